/*
 * Builds a stall screen from absolute-positioned child views: an icon grid of bag slots 20 to 49,
 * a detail card, a four-field trade form, and list panels of World.itemList entries. The
 * constructor lays out a fixed frame and a bar of three resist stats, then takes one of three
 * paths. If player1.state is 3 it sends a shop query and waits. Otherwise it shows an error,
 * unless World.localPlayer.isOrphan() is true, in which case it builds detailLayout and the grid.
 * Listener objects given this view handle taps, and each public show or build method rebuilds one
 * area. Shared state links them: items feeds every adapter through a clone, detailItem picks what
 * the card and form show, and itemList and detailLayout exist only after the builder or
 * constructor path that creates them.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.PlayerBag;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * As a LayOutCallback it receives onLayOut, and only layoutId 0 is acted on there. The draw,
 * reload, onUpdate and release hooks are empty, so everything on screen comes from child views
 * added by the constructor and the build and show methods.
 */
public class StallView extends MMO2LayOut implements LayOutCallback
{

    /**
     * Binds Item rows for the stall list. getView fetches each row from the enclosing view's items
     * field by position, not from the list handed to this adapter. If the adapter's list is longer
     * than items, the extra positions show a placeholder.
     */
    public class ItemListAdapter extends ArrayAdapter<Item>
    {

        @Override
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            ItemViewHolder itemviewholder;
            Item item;
            // A position at or past the end of items gets a fresh Item named with the NOT_USE_ITME
            // string; its other fields keep whatever new Item() gives them.
            if(i >= items.size())
            {
                item = new Item();
                R.string string = RClassReader.strings;
                item.name = Common.getString(R.string.NOT_USE_ITME);
            } else
            {
                item = (Item)items.get(i);
            }
            // A null view means there is no recycled row: the row layout is built once, its
            // children are kept in an ItemViewHolder stored as the view's tag, and later binds
            // reuse them.
            if(view == null)
            {
                itemviewholder = new ItemViewHolder();
                view = new AbsoluteLayout(context);
                itemviewholder.layout = (AbsoluteLayout)view;
                TextView textview = new TextView(context);
                textview.setTextSize(10F);
                textview.setTextColor(-1);
                // Initial text is plain, e.g. name Sword with activeValue 3 gives SwordX3; the
                // shared bind step below replaces it with a bold underlined version.
                textview.setText((new StringBuilder()).append(item.name).append("X").append((int)item.activeValue).toString());
                ((AbsoluteLayout)view).addView(textview, new android.widget.AbsoluteLayout.LayoutParams(236, -2, 56, 10));
                itemviewholder.nameView = textview;
                // Count views are created for every new row. On each bind a count that is not
                // positive is shown as empty text, so a recycled row keeps no old number.
                if(itemviewholder.thirdCountView == null)
                {
                    // The three counts share the row at y 34: activeC at x 78, activeB at x 158,
                    // activeA at x 242.
                    TextView textview1 = new TextView(context);
                    textview1.setTextSize(10F);
                    textview1.setTextColor(-1);
                    textview1.setText((new StringBuilder()).append(item.activeC).append("").toString());
                    ((AbsoluteLayout)view).addView(textview1, new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 78, 34));
                    itemviewholder.thirdCountView = textview1;
                }
                if(itemviewholder.secondCountView == null)
                {
                    TextView textview2 = new TextView(context);
                    textview2.setTextSize(10F);
                    textview2.setTextColor(-1);
                    textview2.setText((new StringBuilder()).append(item.activeB).append("").toString());
                    ((AbsoluteLayout)view).addView(textview2, new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 158, 34));
                    itemviewholder.secondCountView = textview2;
                }
                if(itemviewholder.firstCountView == null)
                {
                    TextView textview3 = new TextView(context);
                    textview3.setTextSize(10F);
                    textview3.setTextColor(-1);
                    textview3.setText((new StringBuilder()).append(item.activeA).append("").toString());
                    ((AbsoluteLayout)view).addView(textview3, new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 242, 34));
                    itemviewholder.firstCountView = textview3;
                }
                // Common.getItemIconId picks the icon from extraG and grade; the bind step repeats
                // the call so recycled rows also get the current item's icon.
                int iconRes = Common.getItemIconId(item.extraG, item.grade);
                ImageView imageview = new ImageView(context);
                imageview.setBackgroundResource(iconRes);
                ((AbsoluteLayout)view).addView(imageview, new android.widget.AbsoluteLayout.LayoutParams(32, 32, 12, 15));
                itemviewholder.icon = imageview;
                // Tagging the row with its holder is what lets the else branch recover the child
                // views from a recycled row.
                view.setTag(itemviewholder);
            } else
            {
                itemviewholder = (ItemViewHolder)view.getTag();
            }
            // Runs for new and recycled rows alike; everything item-specific is set from here on,
            // so a reused row shows none of the previous item's data.
            StateListDrawable statelistdrawable = new StateListDrawable();
            int pressedStates[] = StallView.pressedEnabledStates;
            Resources resources = getResources();
            R.drawable drawable = RClassReader.drawables;
            // The pressed state set is added before the plain enabled set because
            // StateListDrawable uses the first set that matches. A pressed row also matches the
            // enabled set, so reversing the order would hide the pressed background.
            statelistdrawable.addState(pressedStates, resources.getDrawable(R.drawable.bg_shop_prodbar_2));
            int enabledStates[] = StallView.enabledStates;
            Resources resources1 = getResources();
            R.drawable drawable1 = RClassReader.drawables;
            statelistdrawable.addState(enabledStates, resources1.getDrawable(R.drawable.bg_shop_prodbar_1));
            itemviewholder.layout.setBackgroundDrawable(statelistdrawable);
            // The name is rewrapped as bold underlined HTML, e.g. <b><u>SwordX3</u></b>,
            // overwriting the plain text set when the row was created.
            itemviewholder.nameView.setText(Html.fromHtml((new StringBuilder()).append("<b><u>").append(item.name).append("X").append((int)item.activeValue).append("</u></b>").toString()));
            int iconRes = Common.getItemIconId(item.extraG, item.grade);
            itemviewholder.icon.setBackgroundResource(iconRes);
            // For example, activeC 4 shows an underlined 4, while activeC 0 leaves the cell blank.
            if(itemviewholder.thirdCountView != null)
                itemviewholder.thirdCountView.setText(item.activeC > 0 ? (CharSequence)Html.fromHtml((new StringBuilder()).append("<b><u>").append(item.activeC).append("</u></b>").toString()) : "");
            if(itemviewholder.secondCountView != null)
                itemviewholder.secondCountView.setText(item.activeB > 0 ? (CharSequence)Html.fromHtml((new StringBuilder()).append("<b><u>").append(item.activeB).append("</u></b>").toString()) : "");
            if(itemviewholder.firstCountView != null)
                itemviewholder.firstCountView.setText(item.activeA > 0 ? (CharSequence)Html.fromHtml((new StringBuilder()).append("<b><u>").append(item.activeA).append("</u></b>").toString()) : "");
            return view;
        }

        /**
         * Resource id 0 is passed because getView builds every row itself and never inflates a
         * layout from the superclass.
         */
        public ItemListAdapter(Context context1, List<Item> list)
        {
            super(context1, 0, list);
        }
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without re-creating or
     * searching for its children.
     */
    static final class ItemViewHolder
    {

        AbsoluteLayout layout;
        TextView nameView;
        TextView thirdCountView;
        TextView secondCountView;
        TextView firstCountView;
        ImageView icon;

        ItemViewHolder()
        {
        }
    }


    /**
     * The four numeric trade inputs are recreated by each showTradePanel call. readTradeInputs
     * reads them by field, not by the label shown beside each one. maxInput is non-null only when
     * the item is a timed equip.
     */
    EditText_MMO2 amountInput;
    EditText_MMO2 priceInput;
    EditText_MMO2 taxInput;
    EditText_MMO2 maxInput;
    /**
     * Created by buildExchangePanel or buildShopPanel. addItems and onLayOut call setAdapter on
     * it, so neither may run before one of those builders.
     */
    private ListView itemList;
    /**
     * Master list of listed items. Every adapter in this class is built over a clone of it, so a
     * change here shows only after a new adapter is set.
     */
    ArrayList<Item> items;
    public AbsoluteLayout contentLayout;
    /**
     * Created only on the isOrphan path of the constructor. showItemDetail returns when it is
     * null, while buildExchangePanel and showTradePanel use it directly.
     */
    public AbsoluteLayout detailLayout;
    Context context;
    private android.widget.AbsoluteLayout.LayoutParams layoutParams;
    TextView firstStatView;
    TextView secondStatView;
    TextView thirdStatView;
    /**
     * Holds the icons of bag slots 20 to 49; on screens shorter than 480 px it sits inside a
     * ScrollView.
     */
    AbsoluteLayout itemGridLayout;
    Player player;
    /**
     * The item whose detail card or trade form is shown. It is not assigned anywhere in this
     * class, and both show methods do nothing while it is null.
     */
    Item detailItem;
    private ItemListAdapter listAdapter;
    /**
     * The item removed from the list in onLayOut when a message view closes with result 1. It is
     * not assigned anywhere in this class.
     */
    Item pendingItem;

    /**
     * Adds the fixed background, money bar, stat texts and bottom image, then the content area,
     * before branching. The branch tests player1.state, but the orphan check reads
     * World.localPlayer, not player1.
     */
    public StallView(Context context1, short type, Player player1)
    {
        super(context1, type);
        listAdapter = null;
        itemList = null;
        contentLayout = null;
        layoutParams = null;
        items = new ArrayList<>();
        player = player1;
        context = context1;
        ImageView imageview = new ImageView(context);
        R.drawable drawable = RClassReader.drawables;
        imageview.setBackgroundResource(R.drawable.bg_26_4_top);
        // Main background, 320 by 401, starting at y 48.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 401, 0, 48);
        addView(imageview, layoutParams);
        imageview = new ImageView(context1);
        R.drawable drawable3 = RClassReader.drawables;
        imageview.setBackgroundResource(R.drawable.bar_money);
        // Money bar pinned 26 px from the bottom of the screen; the three stat texts below sit 21
        // px from the bottom, inside it.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 26, 0, ViewDraw.screenHeight - 26);
        addView(imageview, layoutParams);
        firstStatView = new TextView(context);
        firstStatView.setTextSize(13F);
        firstStatView.setTextColor(-1);
        // 17 is Gravity.CENTER, so each value is centred in its 71 by 17 cell.
        firstStatView.setGravity(17);
        // Values above one million are shown divided by 1000 with a k suffix; exactly 1000000 is
        // still printed in full because the test is strictly greater. resistWater and resistFire
        // follow the same rule.
        String s = (new StringBuilder()).append("").append(player1.resistEarth).toString();
        if(player1.resistEarth > 1000000)
            s = (new StringBuilder()).append(player1.resistEarth / 1000).append("k").toString();
        firstStatView.setText(s);
        // The three cells sit at x 20, 120 and 225.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(71, 17, 20, ViewDraw.screenHeight - 21);
        addView(firstStatView, layoutParams);
        secondStatView = new TextView(context);
        secondStatView.setTextSize(13F);
        secondStatView.setTextColor(-1);
        secondStatView.setGravity(17);
        String s1 = (new StringBuilder()).append("").append(player1.resistWater).toString();
        if(player1.resistWater > 1000000)
            s1 = (new StringBuilder()).append(player1.resistWater / 1000).append("k").toString();
        secondStatView.setText(s1);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(71, 17, 120, ViewDraw.screenHeight - 21);
        addView(secondStatView, layoutParams);
        thirdStatView = new TextView(context);
        thirdStatView.setTextSize(13F);
        thirdStatView.setTextColor(-1);
        thirdStatView.setGravity(17);
        String s2 = (new StringBuilder()).append("").append(player1.resistFire).toString();
        if(player1.resistFire > 1000000)
            s2 = (new StringBuilder()).append(player1.resistFire / 1000).append("k").toString();
        thirdStatView.setText(s2);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(71, 17, 225, ViewDraw.screenHeight - 21);
        addView(thirdStatView, layoutParams);
        imageview = new ImageView(context);
        R.drawable drawable6 = RClassReader.drawables;
        imageview.setBackgroundResource(R.drawable.bottom);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, ViewDraw.screenHeight - 480, 0, 450);
        addView(imageview, layoutParams);
        contentLayout = new AbsoluteLayout(context);
        // The content area spans the full screen width, from y 44 down to 35 px above the bottom
        // edge, because its height is screenHeight - 79.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - 79, 0, 44);
        addView(contentLayout, layoutParams);
        if(player1.state == 3)
        {
            AbsoluteLayout absolutelayout = contentLayout;
            R.drawable drawable12 = RClassReader.drawables;
            absolutelayout.setBackgroundResource(R.drawable.bg_supply_list2);
            // Queries the shop of the local player's model id with second argument 0, records that
            // id as World.currentShopId and shows the waiting indicator; no list or grid is built
            // on this path.
            World.sendRequest(World.buildShopQuery(World.localPlayer.modelId, 0));
            World.currentShopId = World.localPlayer.modelId;
            MainView.showWaiting(80);
        } else
        {
            // The keyboard is hidden before either outcome of the orphan check.
            Common.hideSoftKeyboard();
            // When isOrphan() is false, only the ERROR message with IN_TEAM_CANNOT_TRADE is shown;
            // detailLayout stays null and no grid is built.
            if(!World.localPlayer.isOrphan())
            {
                R.string string16 = RClassReader.strings;
                String s7 = Common.getString(R.string.ERROR);
                R.string string17 = RClassReader.strings;
                MainView.showMessageView(s7, Common.getString(R.string.IN_TEAM_CANNOT_TRADE));
            } else
            {
                PlayerBag playerbag = World.getPlayerBag();
                // With no bag the content area stays empty, and detailLayout and itemGridLayout
                // stay null.
                if(playerbag != null)
                {
                    // Placeholders are cleared before refreshItemGrid below fills the grid for the
                    // first time.
                    playerbag.clearPlaceholders();
                    detailLayout = new AbsoluteLayout(context);
                    // The detail area takes the top 252 px of the content area; the grid starts
                    // just below it at y 254.
                    layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 252, 0, 0);
                    contentLayout.addView(detailLayout, layoutParams);
                    if(itemGridLayout == null)
                        itemGridLayout = new AbsoluteLayout(context);
                    // At 480 px or taller the grid gets a fixed 185 px height. Shorter screens
                    // wrap it in a ScrollView that is screenHeight - 295 high, e.g. 105 px on a
                    // 400 px screen, with both scroll bars hidden.
                    if(ViewDraw.screenHeight >= 480)
                    {
                        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(309, 185, 11, 254);
                        contentLayout.addView(itemGridLayout, layoutParams);
                    } else
                    {
                        ScrollView scrollview = new ScrollView(context);
                        scrollview.setHorizontalScrollBarEnabled(false);
                        scrollview.setVerticalScrollBarEnabled(false);
                        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(309, ViewDraw.screenHeight - 295, 11, 254);
                        contentLayout.addView(scrollview, layoutParams);
                        scrollview.addView(itemGridLayout);
                    }
                    refreshItemGrid();
                }
            }
        }
    }

    /**
     * Appends every element of vector to items, keeping duplicates, so two calls list each entry
     * twice. It then replaces the adapter with one over a fresh clone. itemList must already
     * exist.
     */
    private void addItems(Vector<Item> vector)
    {
        int i = vector.size();
        for(int j = 0; j < i; j++)
            items.add(vector.get(j));

        // The clone is shallow: rows share the same Item objects, but later adds or removes on
        // items do not reach this adapter.
        java.util.List list = (java.util.List)items.clone();
        listAdapter = new ItemListAdapter(context, list);
        itemList.setAdapter(listAdapter);
    }

    /**
     * Builds the list panel inside detailLayout, so it needs the isOrphan path of the constructor
     * to have run. items is cleared and the ListView is created with an empty adapter first.
     * addItems then fills items from World.itemList and sets a second adapter; it needs itemList
     * to exist, so it must come after setAdapter here.
     */
    public final void buildExchangePanel()
    {
        AbsoluteLayout absolutelayout = new AbsoluteLayout(context);
        R.drawable drawable = RClassReader.drawables;
        absolutelayout.setBackgroundResource(R.drawable.bg_exchange);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 252, 0, 0);
        detailLayout.addView(absolutelayout, layoutParams);
        BorderTextView bordertextview = new BorderTextView(context, 3, 0, 0xffffff);
        bordertextview.setText(AndroidText.listTitle);
        bordertextview.setTextSize(15);
        // The title is wrap-content at x 116, y 3, and the list starts at y 25, just below it.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 116, 3);
        absolutelayout.addView(bordertextview, layoutParams);
        items.clear();
        java.util.List list = (java.util.List)items.clone();
        listAdapter = new ItemListAdapter(context, list);
        itemList = new ListView(context);
        itemList.setDividerHeight(0);
        itemList.setCacheColorHint(-7829368);
        itemList.setAdapter(listAdapter);
        // Row taps go to StallItemBuyListener, and scrolling goes to StallNoopScrollListener; both
        // are given this view.
        itemList.setOnItemClickListener(new StallItemBuyListener(this));
        itemList.setOnScrollListener(new StallNoopScrollListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 172, 0, 25);
        absolutelayout.addView(itemList, layoutParams);
        addItems(World.itemList);
        ImageView imageview = new ImageView(context);
        R.drawable drawable2 = RClassReader.drawables;
        imageview.setBackgroundResource(R.drawable.bar_myshop);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 50, 0, 197);
        // The bar image spans y 197 to 247, and the button below is placed over it at y 207.
        absolutelayout.addView(imageview, layoutParams);
        TextView textview = new TextView(context);
        textview.setTextColor(Color.rgb(45, 28, 29));
        textview.setTextSize(14F);
        textview.setGravity(17);
        textview.setText(AndroidText.myShopLabel);
        StateListDrawable statelistdrawable = new StateListDrawable();
        int pressedStates[] = PRESSED_ENABLED_STATE_SET;
        Resources resources = getResources();
        R.drawable drawable5 = RClassReader.drawables;
        statelistdrawable.addState(pressedStates, resources.getDrawable(R.drawable.but_f_2));
        int enabledStates[] = ENABLED_STATE_SET;
        Resources resources1 = getResources();
        R.drawable drawable6 = RClassReader.drawables;
        statelistdrawable.addState(enabledStates, resources1.getDrawable(R.drawable.but_f_1));
        textview.setBackgroundDrawable(statelistdrawable);
        // The button's click is handled by StallShopListListener, which is given this view.
        textview.setOnClickListener(new StallShopListListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(77, 31, ViewDraw.screenWidth - 38, 207);
        absolutelayout.addView(textview, layoutParams);
    }

    /**
     * Builds the same kind of list as buildExchangePanel, but directly in contentLayout with a 324
     * px list height; row taps go to StallItemTipListener. It does not touch detailLayout, so it
     * also works on the state-3 path of the constructor.
     */
    public final void buildShopPanel()
    {
        BorderTextView bordertextview = new BorderTextView(context, 3, 0, 0xffffff);
        bordertextview.setText(AndroidText.listTitle);
        bordertextview.setTextSize(15);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 116, 3);
        contentLayout.addView(bordertextview, layoutParams);
        items.clear();
        java.util.List list = (java.util.List)items.clone();
        listAdapter = new ItemListAdapter(context, list);
        itemList = new ListView(context);
        itemList.setDividerHeight(0);
        itemList.setCacheColorHint(-7829368);
        itemList.setAdapter(listAdapter);
        itemList.setOnItemClickListener(new StallItemTipListener(this));
        itemList.setOnScrollListener(new StallIdleScrollListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 324, 0, 25);
        contentLayout.addView(itemList, layoutParams);
        addItems(World.itemList);
        ImageView imageview = new ImageView(context);
        R.drawable drawable = RClassReader.drawables;
        imageview.setBackgroundResource(R.drawable.bar_myshop);
        // The bar and button are placed from contentLayout's measured height at the time of this
        // call; e.g. a height of 401 puts the bar at y 351 and the button at y 361.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 50, 0, contentLayout.getHeight() - 50);
        contentLayout.addView(imageview, layoutParams);
        TextView textview = new TextView(context);
        textview.setTextColor(Color.rgb(45, 28, 29));
        textview.setTextSize(14F);
        textview.setGravity(17);
        String s = AndroidText.shopPrefix;
        R.string string = RClassReader.strings;
        String s1 = Common.getString(R.string.SHOP);
        // The label is AndroidText.shopPrefix followed directly by the SHOP string, with no
        // separator.
        textview.setText((new StringBuilder()).append(s).append(s1).toString());
        StateListDrawable statelistdrawable = new StateListDrawable();
        int pressedStates[] = PRESSED_ENABLED_STATE_SET;
        Resources resources = getResources();
        R.drawable drawable4 = RClassReader.drawables;
        statelistdrawable.addState(pressedStates, resources.getDrawable(R.drawable.but_f_2));
        int enabledStates[] = ENABLED_STATE_SET;
        Resources resources1 = getResources();
        R.drawable drawable5 = RClassReader.drawables;
        statelistdrawable.addState(enabledStates, resources1.getDrawable(R.drawable.but_f_1));
        textview.setBackgroundDrawable(statelistdrawable);
        // StallCreateControlListener handles the button and is given this view.
        textview.setOnClickListener(new StallCreateControlListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(77, 31, ViewDraw.screenWidth - 38, contentLayout.getHeight() - 40);
        contentLayout.addView(textview, layoutParams);
    }

    @Override
    public final void draw(Canvas canvas, int i, int j, Paint paint)
    {
    }

    @Override
    public final void reload()
    {
    }

    @Override
    public final void onUpdate()
    {
    }

    /**
     * Handles a closed child layout. Only layoutId 0 is handled: the layout is cast to MessageView
     * and posted to MainView.messageHandler2 as message 12. A result of 1 with pendingItem set
     * also takes that item out of the list.
     */
    @Override
    public final void onLayOut(MMO2LayOut mmo2layout, int i)
    {
        if(mmo2layout != null)
            switch(mmo2layout.layoutId)
            {
            case 0:
                MessageView messageview = (MessageView)mmo2layout;
                Message message = MainView.messageHandler2.obtainMessage(12, messageview);
                MainView.messageHandler2.sendMessage(message);
                if(i == 1 && pendingItem != null)
                {
                    // refreshItemGrid, called last, skips items whose active flag is set. Whether
                    // this item reappears in the grid therefore depends on what resetActivation
                    // leaves in that flag.
                    pendingItem.resetActivation();
                    Item item = pendingItem;
                    if(items != null && item != null)
                    {
                        // remove(Object) drops only the first element equal to the item, so a
                        // duplicate entry stays listed. itemList must exist because the rebuilt
                        // adapter is set on it.
                        items.remove(item);
                        java.util.List list = (java.util.List)items.clone();
                        listAdapter = new ItemListAdapter(context, list);
                        itemList.setAdapter(listAdapter);
                    }
                    // The bag collects into World.itemList after the local list update; items
                    // itself is not refilled from it here.
                    World.getPlayerBag().collectLimitedItems(World.itemList);
                    refreshItemGrid();
                }
                break;

            default:
                break;
            }
    }

    @Override
    public final void release()
    {
    }

    /**
     * Returns an array of quantity, amountInput, priceInput and taxInput parsed as ints, in that
     * order. i bounds the quantity. With no quantity row (maxInput null), the quantity is 1.
     * Common.parseInt gets 1 as its second argument for the quantity and 0 for the others.
     */
    public final int[] readTradeInputs(int i)
    {
        int inputs[] = new int[4];
        inputs[0] = 1;
        if(maxInput != null)
        {
            // values outside 0..i fall back to i
            int quantity = Common.parseInt(maxInput.getText().toString(), 1);
            inputs[0] = quantity;
            // With i = 5: text 3 gives 3, while 7 or -2 both give 5.
            if(quantity < 0 || quantity > i)
                inputs[0] = i;
        }
        // Indexes follow fields, not labels: in showTradePanel amountInput sits beside priceLabel,
        // priceInput beside taxLabel and taxInput beside maxLabel. All three must be non-null, so
        // showTradePanel must have built the form first.
        int amount = Common.parseInt(amountInput.getText().toString(), 0);
        inputs[1] = amount;
        inputs[2] = Common.parseInt(priceInput.getText().toString(), 0);
        inputs[3] = Common.parseInt(taxInput.getText().toString(), 0);
        return inputs;
    }

    /**
     * Rebuilds the grid from scratch: all icons are removed, then bag slots 20 to 49 are read from
     * World.localPlayer.bag. Each slot holding an item whose active flag is false gets a clickable
     * icon; empty or active slots leave their cell blank. It does nothing while itemGridLayout is
     * null.
     */
    public final void refreshItemGrid()
    {
        if(itemGridLayout != null)
        {
            if(itemGridLayout.getChildCount() > 0)
                itemGridLayout.removeAllViews();
            ImageView slotViews[] = new ImageView[30];
            for(int slot = 0; slot < 30; slot++)
            {
                // bag slots shown here start at 20
                short bagSlot = (short)(slot + 20);
                Item item = World.localPlayer.bag.getItem(bagSlot);
                if(item != null && !item.active)
                {
                    slotViews[slot] = new ImageView(context);
                    int iconRes = Common.getItemIconId(item.extraG, item.grade);
                    slotViews[slot].setImageResource(iconRes);
                    // The view id is the bag slot number, so a click handler can read from the
                    // clicked view which slot was chosen.
                    slotViews[slot].setId(bagSlot);
                    slotViews[slot].setOnClickListener(new StallItemSelectListener(this));
                    // Eight icons per row on a 38 px pitch: grid slot 9 (bag slot 29) lands at x
                    // 38, y 38, and slot 29 (bag slot 49) at x 190, y 114.
                    layoutParams = new android.widget.AbsoluteLayout.LayoutParams(32, 32, (slot % 8) * 38, (slot / 8) * 38);
                    itemGridLayout.addView(slotViews[slot], layoutParams);
                }
            }

        }
    }

    /**
     * Replaces the detail area with a card for detailItem: a scrolling description, the icon, a
     * bold name and a close button. An item whose active flag is false also gets a MYSHOP button
     * handled by StallTradeListener. It returns when detailItem or detailLayout is null.
     */
    public final void showItemDetail()
    {
        if(detailItem == null || detailLayout == null)
            return;
        if(detailLayout.getChildCount() > 0)
            detailLayout.removeAllViews();
        AbsoluteLayout absolutelayout = new AbsoluteLayout(context);
        R.drawable drawable = RClassReader.drawables;
        absolutelayout.setBackgroundResource(R.drawable.bg_buy_detailsbg);
        // Setting a click listener makes the card clickable, so the card consumes taps on its
        // empty areas instead of passing them to views beneath it.
        absolutelayout.setOnClickListener(new StallNoopClickListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 204, 0, 48);
        detailLayout.addView(absolutelayout, layoutParams);
        // describe() text goes through Common.toHtml, and the result is parsed by Html.fromHtml
        // for the text view.
        String s = Common.toHtml(detailItem.describe());
        int i = Common.getItemIconId(detailItem.extraG, detailItem.grade);
        ScrollView scrollview = new ScrollView(context);
        scrollview.setHorizontalScrollBarEnabled(false);
        scrollview.setVerticalScrollBarEnabled(false);
        // The text area is screenWidth - 165 wide, e.g. 155 px on a 320 px screen, and 130 high;
        // longer descriptions scroll.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - 165, 130, 15, 52);
        absolutelayout.addView(scrollview, layoutParams);
        TextView textview = new TextView(context);
        textview.setTextColor(0xff000000);
        textview.setTextSize(14F);
        textview.setText(Html.fromHtml(s));
        scrollview.addView(textview);
        ImageView imageview = new ImageView(context);
        imageview.setBackgroundResource(i);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(27, 27, 14, 10);
        absolutelayout.addView(imageview, layoutParams);
        TextView textview1 = new TextView(context);
        textview1.setTextSize(16F);
        textview1.setTextColor(Color.rgb(45, 28, 29));
        textview1.getPaint().setFakeBoldText(true);
        textview1.setText(detailItem.name);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 50, 15);
        absolutelayout.addView(textview1, layoutParams);
        StateListDrawable statelistdrawable = new StateListDrawable();
        if(!detailItem.active)
        {
            TextView textview2 = new TextView(context);
            textview2.setTextColor(Color.rgb(45, 28, 29));
            textview2.setTextSize(14F);
            textview2.setGravity(17);
            R.string string = RClassReader.strings;
            textview2.setText(Common.getString(R.string.MYSHOP));
            int pressedStates[] = PRESSED_ENABLED_STATE_SET;
            Resources resources = getResources();
            R.drawable drawable7 = RClassReader.drawables;
            statelistdrawable.addState(pressedStates, resources.getDrawable(R.drawable.but_f_2));
            int enabledStates[] = ENABLED_STATE_SET;
            Resources resources1 = getResources();
            R.drawable drawable8 = RClassReader.drawables;
            statelistdrawable.addState(enabledStates, resources1.getDrawable(R.drawable.but_f_1));
            textview2.setBackgroundDrawable(statelistdrawable);
            textview2.setOnClickListener(new StallTradeListener(this));
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth - 120, 150);
            absolutelayout.addView(textview2, layoutParams);
        }
        ImageView imageview1 = new ImageView(context);
        StateListDrawable statelistdrawable1 = new StateListDrawable();
        int closePressedStates[] = PRESSED_ENABLED_STATE_SET;
        Resources resources2 = getResources();
        R.drawable drawable11 = RClassReader.drawables;
        statelistdrawable1.addState(closePressedStates, resources2.getDrawable(R.drawable.but_detail_close_2));
        int closeEnabledStates[] = ENABLED_STATE_SET;
        Resources resources3 = getResources();
        R.drawable drawable12 = RClassReader.drawables;
        statelistdrawable1.addState(closeEnabledStates, resources3.getDrawable(R.drawable.but_detail_close_1));
        imageview1.setBackgroundDrawable(statelistdrawable1);
        imageview1.setOnClickListener(new StallClearReloadListener(this));
        // The close button is 41 by 31, placed 45 px from the right edge; StallClearReloadListener
        // handles it.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(41, 31, ViewDraw.screenWidth - 45, 4);
        absolutelayout.addView(imageview1, layoutParams);
    }

    /**
     * Replaces the detail area with the trade form for detailItem. It returns at once if
     * detailItem is null, and detailLayout must be non-null. Each call creates new input fields,
     * so values typed into an earlier form are not carried over.
     */
    public final void showTradePanel()
    {
        if(detailItem == null)
            return;
        if(detailLayout.getChildCount() > 0)
            detailLayout.removeAllViews();
        AbsoluteLayout absolutelayout = new AbsoluteLayout(context);
        // As on the detail card, the click listener makes the panel consume taps on its blank
        // areas.
        absolutelayout.setOnClickListener(new StallCommonClickListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(320, 252, 0, 0);
        detailLayout.addView(absolutelayout, layoutParams);
        // The bound check runs after the old contents are cleared and the blank panel is added.
        // For a bound item the area is left with an empty panel while the TIPS message shows, and
        // no new inputs are created, so the input fields keep the objects they held before.
        if(detailItem.isAutoBound())
        {
            R.string string7 = RClassReader.strings;
            String title = Common.getString(R.string.TIPS);
            R.string string8 = RClassReader.strings;
            MainView.showMessageView(title, Common.getString(R.string.CAN_NOT_TRADE_BINDED_ITEM));
            return;
        }
        Common.hideSoftKeyboard();
        // One LengthFilter(5) array is shared by all four inputs, capping each at five characters,
        // e.g. 99999.
        InputFilter filters[] = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(5);
        String s1 = detailItem.name;
        // extra vertical offset when the quantity row is shown
        int offset = 0;
        // Timed equips get an extra quantity row near y 70, a taller background and a hint showing
        // the item's quantity. offset 28 then pushes the rows below down, e.g. the price row moves
        // from y 75 to 103.
        if(detailItem.isTimedEquip())
        {
            BorderTextView bordertextview5 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
            bordertextview5.setText(AndroidText.quantityLabel);
            bordertextview5.setTextSize(15);
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 55, 70);
            absolutelayout.addView(bordertextview5, layoutParams);
            R.drawable drawable2 = RClassReader.drawables;
            absolutelayout.setBackgroundResource(R.drawable.bg_exchange1_2);
            maxInput = new EditText_MMO2(context);
            maxInput.setBackgroundColor(0);
            maxInput.setPadding(2, 2, 2, 2);
            maxInput.setSingleLine();
            maxInput.setFilters(filters);
            // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
            maxInput.setKeyListener(new DigitsKeyListener(false, true));
            String s3 = (new StringBuilder()).append("").append((int)detailItem.quantity).toString();
            maxInput.setHint(s3);
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(105, 25, 116, 68);
            absolutelayout.addView(maxInput, layoutParams);
            offset = 28;
        } else
        {
            R.drawable drawable3 = RClassReader.drawables;
            absolutelayout.setBackgroundResource(R.drawable.bg_exchange1_1);
            // Without a quantity row, maxInput is set to null, which makes readTradeInputs use
            // quantity 1. The name label instead gets the quantity label and 1 appended in
            // parentheses.
            maxInput = null;
            s1 = (new StringBuilder()).append(s1).append("(").append(AndroidText.quantityLabel).append("1").append(")").toString();
        }
        BorderTextView bordertextview = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
        R.string string = RClassReader.strings;
        // The heading is the MYSHOP string followed by AndroidText.priceSuffix.
        String s2 = (new StringBuilder()).append(Common.getString(R.string.MYSHOP)).append(AndroidText.priceSuffix).toString();
        bordertextview.setText(s2);
        bordertextview.setTextSize(15);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 120, 15);
        absolutelayout.addView(bordertextview, layoutParams);
        BorderTextView bordertextview1 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
        bordertextview1.setText(s1);
        bordertextview1.setTextSize(15);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 55, 43);
        absolutelayout.addView(bordertextview1, layoutParams);
        BorderTextView bordertextview2 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
        bordertextview2.setText(AndroidText.priceLabel);
        bordertextview2.setTextSize(15);
        int i = offset + 75;
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 55, i);
        absolutelayout.addView(bordertextview2, layoutParams);
        amountInput = new EditText_MMO2(context);
        amountInput.setBackgroundColor(0);
        amountInput.setPadding(2, 2, 2, 2);
        amountInput.setSingleLine();
        amountInput.setFilters(filters);
        amountInput.setKeyListener(new DigitsKeyListener(false, true));
        // amountInput is the box on the priceLabel row and is returned at index 1 by
        // readTradeInputs.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(105, 25, 116, offset + 74);
        absolutelayout.addView(amountInput, layoutParams);
        BorderTextView bordertextview3 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
        bordertextview3.setText(AndroidText.taxLabel);
        bordertextview3.setTextSize(15);
        int j = offset + 107;
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 55, j);
        absolutelayout.addView(bordertextview3, layoutParams);
        priceInput = new EditText_MMO2(context);
        priceInput.setBackgroundColor(0);
        priceInput.setPadding(2, 2, 2, 2);
        priceInput.setSingleLine();
        priceInput.setFilters(filters);
        priceInput.setKeyListener(new DigitsKeyListener(false, true));
        // priceInput is the box on the taxLabel row (index 2 in readTradeInputs) and is 108 px
        // wide, 3 px wider than the other boxes.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(108, 25, 116, offset + 110);
        absolutelayout.addView(priceInput, layoutParams);
        BorderTextView bordertextview4 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
        bordertextview4.setText(AndroidText.maxLabel);
        bordertextview4.setTextSize(15);
        int k = offset + 143;
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 55, k);
        absolutelayout.addView(bordertextview4, layoutParams);
        taxInput = new EditText_MMO2(context);
        taxInput.setBackgroundColor(0);
        taxInput.setPadding(2, 2, 2, 2);
        taxInput.setSingleLine();
        taxInput.setFilters(filters);
        taxInput.setKeyListener(new DigitsKeyListener(false, true));
        // taxInput is the box on the maxLabel row (index 3 in readTradeInputs).
        int l = offset + 144;
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(105, 25, 116, l);
        absolutelayout.addView(taxInput, layoutParams);
        TextView textview1 = new TextView(context);
        StateListDrawable statelistdrawable = new StateListDrawable();
        int pressedStates[] = PRESSED_ENABLED_STATE_SET;
        Resources resources = getResources();
        R.drawable drawable4 = RClassReader.drawables;
        statelistdrawable.addState(pressedStates, resources.getDrawable(R.drawable.but_22_2));
        int enabledStates[] = ENABLED_STATE_SET;
        Resources resources1 = getResources();
        R.drawable drawable5 = RClassReader.drawables;
        statelistdrawable.addState(enabledStates, resources1.getDrawable(R.drawable.but_22_1));
        textview1.setBackgroundDrawable(statelistdrawable);
        textview1.setText(AndroidText.confirmText);
        textview1.setTextColor(0xff000000);
        textview1.setTextSize(16F);
        textview1.setGravity(17);
        textview1.setOnClickListener(new StallSellListener(this));
        // The confirm button stays at x 130, y 210 whatever the offset; StallSellListener handles
        // the tap.
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-2, -2, 130, 210);
        absolutelayout.addView(textview1, layoutParams);
        ImageView imageview = new ImageView(context);
        StateListDrawable statelistdrawable1 = new StateListDrawable();
        int closePressedStates[] = PRESSED_ENABLED_STATE_SET;
        Resources resources2 = getResources();
        R.drawable drawable6 = RClassReader.drawables;
        statelistdrawable1.addState(closePressedStates, resources2.getDrawable(R.drawable.but_detail_close_2));
        int closeEnabledStates[] = ENABLED_STATE_SET;
        Resources resources3 = getResources();
        R.drawable drawable7 = RClassReader.drawables;
        statelistdrawable1.addState(closeEnabledStates, resources3.getDrawable(R.drawable.but_detail_close_1));
        imageview.setBackgroundDrawable(statelistdrawable1);
        // Unlike the detail card's close button, this one is handled by StallReloadListener.
        imageview.setOnClickListener(new StallReloadListener(this));
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(41, 31, ViewDraw.screenWidth - 45, 4);
        absolutelayout.addView(imageview, layoutParams);
    }


}
