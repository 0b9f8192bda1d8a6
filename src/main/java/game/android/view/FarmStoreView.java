/*
 * Shows a storage screen with a scrolling list of stored items, a grid of the local player's bag
 * slots 20 to 49, and a bottom bar of currency counts. The constructor builds every child view
 * once, and the later methods rebuild parts of it in place. Tapping a list row or a grid icon sets
 * selectedItem and opens a MessageTableMix of action buttons, posted through
 * MainView.messageHandler with message code 38. sellItem builds a Control from selectedItem,
 * applies it locally, queues it and sends it. It then refreshes either the grid or the list,
 * depending on the action type. The layout id, 154 or 235, switches the title, the bottom bar and
 * which buttons are offered.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class FarmStoreView extends MMO2LayOut implements LayOutCallback {

    /**
     * Source vector passed to the constructor; its entries are copied into items by addItems.
     */
    public Vector itemList;

    /**
     * Item the action buttons act on; set by a list row click here and read by sellItem.
     */
    public Item selectedItem;
    /** The item being put into the home store, until the server answers with its store id. */
    public Item pendingStore;

    Context context;
    String title;

    private AbsoluteLayout.LayoutParams layoutParams = null;
    private ItemListAdapter listAdapter = null;
    private ListView listView = null;
    private final short storageSource = 0;
    private final short listSource = 1;
    /**
     * Backing list of the list view: the adapter made in addItems and refreshList wraps this very
     * list, so removing an item and calling refreshList updates the rows and the count in the
     * title.
     */
    public ArrayList<Item> items;
    /**
     * Container for the bag-slot icons; refreshStorageGrid clears and refills it.
     */
    AbsoluteLayout storageGrid;
    TextView firstResourceText;
    TextView secondResourceText;
    TextView thirdResourceText;

    TextView currencyText;
    BorderTextView titleView;
    /**
     * Maximum shown after the slash in the title, e.g. 3 items and capacity 40 give "(3/40)".
     */
    int capacity;
    /**
     * Most recent action table; only the latest one is kept.
     */
    MessageTableMix messageTable;

    /**
     * The fields are reset to defaults before the constructor arguments are stored. The list view
     * must exist before addItems runs, because addItems attaches its adapter to it.
     */
    public FarmStoreView(Context context, short id, Vector list, int i) {
        super(context, id);
        this.itemList = null;
        selectedItem = null;
        this.capacity = 0;
        this.title = null;
        this.layoutParams = null;
        this.listAdapter = null;
        this.listView = null;
        this.items = new ArrayList();

        this.itemList = list;
        this.context = context;
        this.capacity = i;

        this.setBackgroundColor(Color.rgb(52, 35, 80));


        ImageView iv = new ImageView(this.context);
        iv.setBackgroundResource(R.drawable.bg_bar);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 48, 0, 0);
        addView(iv, layoutParams);

        iv = new ImageView(this.context);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
        stateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
        iv.setBackgroundDrawable(stateListDrawable);
        iv.setOnClickListener(new FarmStoreTopButtonListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                0, 2);
        addView(iv, layoutParams);


        // The default title joins two string resources; layout id 235 swaps the first part for
        // AndroidText.storagePrefix.
        title = Common.getString(R.string.FARM) + Common.getString(R.string.STORAGE);
        if (id == 235) {
            title = AndroidText.storagePrefix + Common.getString(R.string.STORAGE);
        }

        titleView = new BorderTextView(this.context, 4, 0, 0xffffff);
        titleView.setText(title);
        titleView.setTextSize(20);
        Paint paint = new Paint();
        paint.setTextSize(20);
        // The measured width centres the title: with centerX 160 and a 100 px title, its left edge
        // is 60.
        int realw = ViewDraw.getTextWidth(title, paint);
        layoutParams = new AbsoluteLayout.LayoutParams(
                300,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                ViewDraw.centerX - realw / 2, 13);
        addView(titleView, layoutParams);


        // The first adapter gets a clone of the still-empty list; addItems replaces it with an
        // adapter over items itself.
        items.clear();
        listAdapter = new ItemListAdapter(this.context, (List) items.clone());
        listView = new ListView(this.context);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0xff888888);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new FarmStoreScrollListener(this));

        AbsoluteLayout listBg = new AbsoluteLayout(this.context);
        listBg.setBackgroundResource(R.drawable.bg_exchange);
        layoutParams = new AbsoluteLayout.LayoutParams(
                320,
                ViewDraw.screenHeight - 240,
                0, 46);
        addView(listBg, layoutParams);

        //count;
        BorderTextView bv = new BorderTextView(this.context, 3, 0, 0xffffff);
        bv.setText(title + ":" + capacity);
        bv.setTextSize(15);
        layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                116, 3);
        listBg.addView(bv, layoutParams);

        // The list sits 25 px below the top of its background, leaving room for the capacity label
        // above it, and is 35 px shorter than that background.
        layoutParams = new AbsoluteLayout.LayoutParams(320, ViewDraw.screenHeight - 275, 0, 25);
        listBg.addView(listView, layoutParams);

        // The title count can only be set after addItems, since it reads items.size().
        addItems(itemList);
        titleView.setText(title + "(" + items.size() + "/" + capacity + ")");


        iv = new ImageView(this.context);
        iv.setBackgroundResource(R.drawable.bg_11_bag);
        layoutParams = new AbsoluteLayout.LayoutParams(
                320, 163, 0, ViewDraw.screenHeight - 194);
        addView(iv, layoutParams);

        // Tall screens (height 480 or more) get the grid at a fixed 185 px height. Shorter screens
        // wrap it in a ScrollView of height screenHeight - 295, so a 320 px screen gets a 25 px
        // scrolling window.
        if (storageGrid == null) {
            storageGrid = new AbsoluteLayout(this.context);
        }

        if (ViewDraw.screenHeight >= 480) {
            layoutParams = new AbsoluteLayout.LayoutParams(
                    309, 185, 11, ViewDraw.screenHeight - 184);
            addView(storageGrid, layoutParams);
        } else {
            ScrollView sv = new ScrollView(this.context);
            sv.setHorizontalScrollBarEnabled(false);
            sv.setVerticalScrollBarEnabled(false);
            layoutParams = new AbsoluteLayout.LayoutParams(
                    309, ViewDraw.screenHeight - 295, 11, ViewDraw.screenHeight - 184);
            addView(sv, layoutParams);
            sv.addView(storageGrid);
        }
        refreshStorageGrid();

        // Layout id 154 shows one farm-point value from resistWind. Every other id shows three
        // values, from resistFire, resistWater and resistEarth.
        if (id == 154) {
            final ImageView iv1 = new ImageView(this.context);
            iv1.setBackgroundResource(R.drawable.bar_money);
            layoutParams = new AbsoluteLayout.LayoutParams(320, 23, 0, ViewDraw.screenHeight - 27);
            addView(iv1, layoutParams);

            final TextView tv = new TextView(this.context);
            tv.setBackgroundResource(R.drawable.bar_farmpt);
            tv.setTextColor(Color.rgb(48, 25, 25));
            tv.setTextSize(14);
            tv.setGravity(Gravity.LEFT);
            tv.getPaint().setFakeBoldText(true);

            tv.setText("      " + AndroidText.farmPoint + ":");

            layoutParams = new AbsoluteLayout.LayoutParams(310, 23, 5, ViewDraw.screenHeight - 27);
            addView(tv, layoutParams);

            currencyText = new TextView(this.context);
            currencyText.setTextSize(13);
            currencyText.setTextColor(0xffffffff);
            currencyText.setGravity(Gravity.CENTER);
            String money = "" + World.localPlayer.resistWind;
            currencyText.setText(money);
            layoutParams = new AbsoluteLayout.LayoutParams(250, 23, 60, ViewDraw.screenHeight - 25);
            addView(currencyText, layoutParams);
        } else {

            //moneyView
            final ImageView iv1 = new ImageView(this.context);
            iv1.setBackgroundResource(R.drawable.bar_money);
            layoutParams = new AbsoluteLayout.LayoutParams(320, 26, 0, ViewDraw.screenHeight - 26);
            addView(iv1, layoutParams);

            firstResourceText = new TextView(this.context);
            firstResourceText.setTextSize(13);
            firstResourceText.setTextColor(0xffffffff);
            firstResourceText.setGravity(Gravity.CENTER);
            String money1 = "" + World.localPlayer.resistFire;
            // Values above 1000000 are shown in thousands with integer division: 1500000 becomes
            // "1500k", while exactly 1000000 stays in full.
            if (World.localPlayer.resistFire > 1000000) {
                money1 = "" + (World.localPlayer.resistFire / 1000) + "k";
            }
            firstResourceText.setText(money1);
            layoutParams = new AbsoluteLayout.LayoutParams(71, 17, 20, ViewDraw.screenHeight - 21);
            addView(firstResourceText, layoutParams);


            secondResourceText = new TextView(this.context);
            secondResourceText.setTextSize(13);
            secondResourceText.setTextColor(0xffffffff);
            secondResourceText.setGravity(Gravity.CENTER);
            String money2 = "" + World.localPlayer.resistWater;
            if (World.localPlayer.resistWater > 1000000) {
                money2 = "" + (World.localPlayer.resistWater / 1000) + "k";
            }
            secondResourceText.setText(money2);
            layoutParams = new AbsoluteLayout.LayoutParams(71, 17, 120, ViewDraw.screenHeight - 21);
            addView(secondResourceText, layoutParams);

            thirdResourceText = new TextView(this.context);
            thirdResourceText.setTextSize(13);
            thirdResourceText.setTextColor(0xffffffff);
            thirdResourceText.setGravity(Gravity.CENTER);
            String money3 = "" + World.localPlayer.resistEarth;
            if (World.localPlayer.resistEarth > 1000000) {
                money3 = "" + (World.localPlayer.resistEarth / 1000) + "k";
            }
            thirdResourceText.setText(money3);
            layoutParams = new AbsoluteLayout.LayoutParams(71, 17, 225, ViewDraw.screenHeight - 21);
            addView(thirdResourceText, layoutParams);
        }
    }

    @Override
    public final void draw(Canvas canvas1, int i, int j, Paint paint) {
    }

    /**
     * Appends every element of the vector to items, then attaches a new adapter over items.
     * Duplicates are kept and nothing is cleared first.
     */
    private void addItems(Vector<Item> vector) {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            items.add(vector.get(i));
        }

        List<Item> list = items;
        listAdapter = new ItemListAdapter(context, list);
        listView.setAdapter(listAdapter);
    }

    /**
     * Rereads the same player fields the constructor displayed and applies the same "k"
     * shortening. It relies on the constructor having created the text views for this layout id:
     * currencyText for 154, the three resource views otherwise.
     */
    public final void refreshCounts() {
        if (layoutId == 154) {
            String money = "" + World.localPlayer.resistWind;
            currencyText.setText(money);
        } else {

            String money3 = "" + World.localPlayer.resistEarth;
            if (World.localPlayer.resistEarth > 1000000) {
                money3 = "" + (World.localPlayer.resistEarth / 1000) + "k";
            }
            thirdResourceText.setText(money3);

            String money2 = "" + World.localPlayer.resistWater;
            if (World.localPlayer.resistWater > 1000000) {
                money2 = "" + (World.localPlayer.resistWater / 1000) + "k";
            }
            secondResourceText.setText(money2);


            String money1 = "" + World.localPlayer.resistFire;
            if (World.localPlayer.resistFire > 1000000) {
                money1 = "" + (World.localPlayer.resistFire / 1000) + "k";
            }
            firstResourceText.setText(money1);
        }
    }

    /**
     * Builds the buttons for one item and hands them to MessageTableMix; a null item does nothing.
     * actionType 0 labels the main button with putInto plus the title, 1 with takeOut; any other
     * value leaves it blank.
     */
    public final void showItemActions(Item item, short actionType) {
        if (item != null) {
            TextView itemSellView = new TextView(context);
            itemSellView.setTextSize(16);
            itemSellView.setTextColor(0xff000000);
            itemSellView.setGravity(Gravity.CENTER);
            // Each button carries actionType as its view id, so its click listener can tell which
            // action table it came from.
            itemSellView.setId(actionType);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_2));
            stateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_1));
            itemSellView.setBackgroundDrawable(stateListDrawable);

            itemSellView.setOnClickListener(new FarmStoreActionListener(this));
            if (actionType == 0) {
                itemSellView.setText(AndroidText.putInto + title);
            } else if (actionType == 1) {
                itemSellView.setText(AndroidText.takeOut);
            }

            Vector actionViews = new Vector();

            // Layout 235 offers only the main button. Other layouts add split and use when the
            // stack holds more than one, or a single operate button otherwise.
            if (layoutId == 235) {
                actionViews.add(itemSellView);
            } else {
                actionViews.add(itemSellView);

                if (item.quantity > 1) {
                    TextView tViewSplit = new TextView(context);
                    tViewSplit.setText(AndroidText.split);
                    tViewSplit.setTextSize(16);
                    tViewSplit.setTextColor(0xff000000);
                    tViewSplit.setGravity(Gravity.CENTER);
                    tViewSplit.setId(actionType);

                    StateListDrawable stateListDrawable2 = new StateListDrawable();
                    stateListDrawable2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_2));
                    stateListDrawable2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_1));
                    tViewSplit.setBackgroundDrawable(stateListDrawable2);
                    tViewSplit.setOnClickListener(new FarmStoreSplitListener(this));
                    actionViews.add(tViewSplit);

                    TextView tViewUse = new TextView(context);
                    tViewUse.setText(AndroidText.use);
                    tViewUse.setTextSize(16);
                    tViewUse.setTextColor(0xff000000);
                    tViewUse.setGravity(Gravity.CENTER);
                    tViewUse.setId(actionType);
                    StateListDrawable stateListDrawable22 = new StateListDrawable();
                    stateListDrawable22.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_2));
                    stateListDrawable22.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_1));
                    tViewUse.setBackgroundDrawable(stateListDrawable22);

                    tViewUse.setOnClickListener(new FarmStoreUseListener(this));
                    actionViews.add(tViewUse);
                } else {


                    TextView tView = new TextView(context);
                    tView.setText(AndroidText.operate);
                    tView.setTextSize(16);
                    tView.setId(actionType);
                    tView.setTextColor(0xff000000);
                    tView.setGravity(Gravity.CENTER);
                    StateListDrawable stateListDrawable2 = new StateListDrawable();
                    stateListDrawable2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_2));
                    stateListDrawable2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.nine_button_2_1));
                    tView.setBackgroundDrawable(stateListDrawable2);
                    tView.setOnClickListener(new FarmStoreSingleListener(this));
                    actionViews.add(tView);
                }
            }

            int resId = Common.getItemIconId(item.extraG, item.grade);
            messageTable = MessageTableMix.createWithTypeViews(context, actionType, Common.getItemName(item), item.describe(), resId, actionViews);
            // The table is posted to the UI handler only when creation succeeded; this view
            // registers as its listener so closing it reaches onLayOut.
            if (null != messageTable) {
                messageTable.setListener(this);
                MainView.messageHandler.sendMessage(MainView.messageHandler.obtainMessage(38, messageTable));
            }
        }
    }

    /**
     * Callback from the action table. Tables with layout id 0 or 1 are handed to messageHandler2
     * with code 38; other ids are ignored.
     */
    @Override
    public final void onLayOut(MMO2LayOut layOut, int eventId) {
        switch (layOut.layoutId) {
            case 0:
            case 1:
                MessageTableMix mixTable = (MessageTableMix) layOut;
                MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, mixTable));
                break;
            default:
                break;
        }
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void onUpdate() {
    }

    /**
     * Sells only items for which isRideItem() is true; any other item only shows an info message.
     * Nothing happens without a selection.
     */
    public final void sellItem(boolean needCheckCount, short actionType) {
        if (selectedItem != null) {
            if (!selectedItem.isRideItem()) {
                MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.ONLY_SELL_FARM_ITEM));
            } else {
                // Without needCheckCount one unit is sold; with it, the whole stack quantity.
                short sellCount = 1;
                if (needCheckCount) {
                    sellCount = selectedItem.quantity;
                }
                Control control = Control.create(
                        (byte) 2, (byte) sellCount,
                        (byte) 0, (short) 3999, selectedItem.equipSlot,
                        World.localPlayer.modelId);
                // The local apply runs before the refresh, so the grid or list is rebuilt from the
                // updated state. Action 0 rebuilds the bag grid; action 1 drops the item from the
                // list.
                control.applyLocally();
                if (0 == actionType) {
                    refreshStorageGrid();
                } else if (1 == actionType) {
                    items.remove(selectedItem);
                    refreshList();
                }
                // The gain shown is extraH times the count, e.g. 3 units at extraH 20 report 60.
                MainView.showMessageView(Common.getString(R.string.TIPS),
                        Common.getString(R.string.SELLED) + selectedItem.name + "x" + sellCount + "," + AndroidText.gained + selectedItem.extraH * sellCount);
                // The control is queued in the shared Control.controls vector and then flushed by
                // World.sendControls.
                Control.controls.addElement(control);

                World.sendControls(true, (byte) 6);
            }
        }
    }

    /**
     * A fresh adapter over items forces the list to redraw after items changed, and the title
     * count is updated with it.
     */
    public final void refreshList() {
        listAdapter = new ItemListAdapter(context, items);
        listView.setAdapter(listAdapter);
        titleView.setText(title + "(" + items.size() + "/" + capacity + ")");

    }

    /**
     * Clears the grid and recreates one icon per occupied bag slot in 20..49; empty slots leave a
     * gap. The icon's view id is the slot number, which its click listener can read.
     */
    public final void refreshStorageGrid() {
        if (storageGrid != null) {
            if (storageGrid.getChildCount() > 0) {
                storageGrid.removeAllViews();
            }
            ImageView iconViews[] = new ImageView[30];
            // the grid shows bag slots 20 to 49
            for (int i = 0; i < iconViews.length; i++) {
                int slot = 20 + i;
                Item item = World.localPlayer.bag.getItem((short) slot);
                if (item != null) {
                    iconViews[i] = new ImageView(context);
                    int resId = Common.getItemIconId(item.extraG, item.grade);
                    iconViews[i].setImageResource(resId);
                    iconViews[i].setId(slot);
                    iconViews[i].setOnClickListener(new FarmStoreSelectClickListener(this));
                    // Eight icons per row at a 38 px pitch: grid index 9 (slot 29) lands at x 38,
                    // y 38.
                    layoutParams = new AbsoluteLayout.LayoutParams(
                            32,
                            32,
                            i % 8 * 38, i / 8 * 38);
                    storageGrid.addView(iconViews[i], layoutParams);
                }
            }
        }
    }

    @Override
    public final void release() {
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the lookup. extraText is
     * set only for layout 154.
     */
    static final class ViewHolder {

        ImageView icon;
        TextView extraText;
        AbsoluteLayout layout;
        TextView nameText;

    }

    /**
     * Adapter whose rows are built in code, hence resource id 0; getView reads from the outer
     * items list, not from the adapter's own list.
     */
    private class ItemListAdapter extends ArrayAdapter<Item> {

        public ItemListAdapter(Context context, List<Item> list) {
            super(context, 0, list);
        }

        /**
         * Positions past the end of items get a placeholder item named by the NOT_USE_ITME string.
         * On the first build of a row, the views are created from that row's item; every call then
         * rebinds text, icon, cost line and background.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FarmStoreView.ViewHolder holder;

            Item item;
            if (position >= items.size()) {
                item = new Item();
                item.name = Common.getString(R.string.NOT_USE_ITME);

            } else {
                item = items.get(position);
            }
            if (convertView == null) {
                holder = new FarmStoreView.ViewHolder();

                AbsoluteLayout layout = new AbsoluteLayout(context);
                convertView = layout;
                holder.layout = layout;

                TextView sizeText = new TextView(context);
                sizeText.setTextSize(13);
                sizeText.setTextColor(0xffffffff);

                // A zero quantity is replaced by MainView.lastCommand in the item itself before
                // the label is built.
                if (item.quantity == 0) {
                    item.quantity = MainView.lastCommand;
                }
                sizeText.setText(item.name + "X" + item.quantity);
                layout.addView(sizeText, new AbsoluteLayout.LayoutParams(
                        236, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 56, 10));
                holder.nameText = sizeText;


                // The cost line exists only for id 154 rows. Binding shows it only for a positive
                // extraH, hence the null check when binding.
                if (layoutId == 154) {
                    TextView costText = new TextView(context);
                    costText.setTextSize(10);
                    costText.setTextColor(0xffffffff);
                    costText.setText(AndroidText.farmPoint + ":" + item.extraH);
                    costText.setSingleLine();
                    layout.addView(costText, new AbsoluteLayout.LayoutParams(
                            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            56, 34));
                    holder.extraText = costText;
                }


                int resId = Common.getItemIconId(item.extraG, item.grade);
                ImageView icon_view = new ImageView(context);
                icon_view.setBackgroundResource(resId);
                layout.addView(icon_view, new AbsoluteLayout.LayoutParams(
                        32,
                        32,
                        12, 15));

                holder.icon = icon_view;
                convertView.setTag(holder);

            } else {
                // A recycled row reuses the holder stored in its tag, so the binding below must
                // reset every field that varies per item.
                holder = (FarmStoreView.ViewHolder) convertView.getTag();
            }


            // A new pressed/normal background is made per bind, so rows do not share one
            // drawable's state.
            StateListDrawable states = new StateListDrawable();
            states.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.bg_shop_prodbar_4));
            states.addState(enabledStates, getResources().getDrawable(R.drawable.bg_shop_prodbar_3));

            holder.layout.setBackgroundDrawable(states);

            {
                holder.nameText.setText(Html.fromHtml("<b><u>" + item.name + "X" + item.quantity + "</u></b>"));

                int resId = Common.getItemIconId(item.extraG, item.grade);

                holder.icon.setBackgroundResource(resId);

                if (holder.extraText != null) {
                    if (item.extraH > 0) {
                        holder.extraText.setText(Html.fromHtml("<b><u>" + AndroidText.farmPoint + ":" + item.extraH + "</u></b>"));
                        holder.extraText.setVisibility(View.VISIBLE);
                    } else {
                        holder.extraText.setVisibility(View.GONE);
                    }
                }
            }

            // A new listener per bind captures the current position, so a recycled row never keeps
            // an old index.
            holder.layout.setOnClickListener(new ItemClickListener(position));


            return convertView;
        }

        /**
         * Opens the take-out action table (type 1) for the row's item and makes it selectedItem.
         */
        final class ItemClickListener implements View.OnClickListener {

            private int position;

            ItemClickListener(int pos) {
                position = pos;
            }

            @Override
            public final void onClick(View view) {


                // The bound position is checked against items at click time, since items can
                // shrink after a sale without this row being rebound yet.
                if (position < items.size()) {
                    selectedItem = items.get(position);
                    showItemActions(selectedItem, (short) 1);
                }
            }
        }
    }
}
