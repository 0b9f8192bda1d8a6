/*
 * Builds and drives a full-screen market exchange panel with four tabs, whose labels come from
 * tabTitles. It has a search form, a paged item list, bag-item pickers, and detail and order-entry
 * panels. Every child is placed on an AbsoluteLayout in units of a 320-wide design, scaled by
 * ViewDraw.screenWidth. The field mode selects which panel showModePanel and buildMarketPanel
 * build. Server requests go out through World.sendRequest. Dialogs are posted to the MainView
 * handlers and report back through onLayOut, which checks balances and sends orders. The list
 * state (items, itemList, hasMoreItems) is shared by refreshList, appendItems, removeItem and the
 * adapter rows.
 */
package game.android.view;

import android.content.Context;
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

import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Implements LayOutCallback so that the tables and message views it opens can return their results
 * to onLayOut. The static field instance lets listeners reach the live view.
 */
public class ExchangeView extends MMO2LayOut
    implements LayOutCallback
{

        /**
         * Builds the fixed chrome once: background bars, the tab bar, the mode button, the money
         * strip with its three labels, and the content area. It then fills the content area with
         * the search panel, because mode starts at 0. Example: on a 640-pixel-wide screen the top
         * bar is 48*640/320 = 96 pixels tall.
         */
        public ExchangeView(Context context1, short word0)
        {
            super(context1, word0);
            mode = -1;
            layoutParams = null;
            contentLayout = null;
            refreshPending = false;
            searchPanel = null;
            listPanel = null;
            itemAdapter = null;
            footerView = null;
            itemList = null;
            hasMoreItems = false;
            listPosition = 0;
            items = new ArrayList<Item>();
            context = context1;
            instance = this;
            mode = 0;
            setBackgroundColor(Color.rgb(52, 35, 80));
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(RClassReader.drawable.bg_bar);
            // Each size and position is a design value times screenWidth/320, with integer
            // division, so fractional pixels are truncated.
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (48 * ViewDraw.screenWidth) / 320, 0, 0);
            addView(imageview, layoutParams);
            imageview = new ImageView(context);
            imageview.setBackgroundResource(RClassReader.drawable.bg_26_4_top);
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (401 * ViewDraw.screenWidth) / 320, 0, (48 * ViewDraw.screenWidth) / 320);
            addView(imageview, layoutParams);
            imageview = new ImageView(context);
            imageview.setBackgroundResource(RClassReader.drawable.bottom);
            // The bottom filler starts at design y 450 and takes whatever height the screen has
            // beyond the 480-unit design height scaled to this width.
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (480 * ViewDraw.screenWidth) / 320, 0, (450 * ViewDraw.screenWidth) / 320);
            addView(imageview, layoutParams);
            // The tab bar opens on mode, which is 0 here. Tab changes go to TabChangeListener with
            // this view as owner.
            tabBar = new Tab_MMO2(context);
            tabBar.setTabs(tabTitles, -1);
            tabBar.setCurrentTab(mode);
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams((184 * ViewDraw.screenWidth) / 320, (37 * ViewDraw.screenWidth) / 320, (44 * ViewDraw.screenWidth) / 320,
                (7 * ViewDraw.screenWidth) / 320);
            addView(tabBar, layoutParams);
            tabBar.setOnTabChangedListener(new TabChangeListener(this));
            imageview = new ImageView(context);
            StateListDrawable statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_1));
            imageview.setBackgroundDrawable(statelistdrawable);
            imageview.setOnClickListener(new ModeButtonListener(this));
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams((44 * ViewDraw.screenWidth) / 320, (44 * ViewDraw.screenWidth) / 320, 0, (3 * ViewDraw.screenWidth) / 320);
            addView(imageview, layoutParams);
            imageview = new ImageView(context);
            imageview.setBackgroundResource(RClassReader.drawable.bar_money);
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (26 * ViewDraw.screenWidth) / 320, 0, ViewDraw.screenHeight
                - (26 * ViewDraw.screenWidth) / 320);
            addView(imageview, layoutParams);
            moneyViewA = new TextView(context);
            moneyViewA.setTextSize(0, Common.textSizeNormal);
            moneyViewA.setTextColor(-1);
            moneyViewA.setGravity(17);
            // A balance above 1,000,000 is shown in whole thousands with a "k" suffix. Example:
            // 2,500,999 becomes "2500k", while 1,000,000 itself is shown in full.
            String s = "" + World.localPlayer.resistEarth;
            if(World.localPlayer.resistEarth > 0xf4240)
                s = World.localPlayer.resistEarth / 1000 + "k";
            moneyViewA.setText(s);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((71 * ViewDraw.screenWidth) / 320, (17 * ViewDraw.screenWidth) / 320, (20 * ViewDraw.screenWidth) / 320,
                ViewDraw.screenHeight - (21 * ViewDraw.screenWidth) / 320);
            addView(moneyViewA, layoutParams);
            moneyViewB = new TextView(context);
            moneyViewB.setTextSize(0, Common.textSizeNormal);
            moneyViewB.setTextColor(-1);
            moneyViewB.setGravity(17);
            s = "" + World.localPlayer.resistWater;
            if(World.localPlayer.resistWater > 0xf4240)
                s = World.localPlayer.resistWater / 1000 + "k";
            moneyViewB.setText(s);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((71 * ViewDraw.screenWidth) / 320, (17 * ViewDraw.screenWidth) / 320, (120 * ViewDraw.screenWidth) / 320,
                ViewDraw.screenHeight - (21 * ViewDraw.screenWidth) / 320);
            addView(moneyViewB, layoutParams);
            moneyViewC = new TextView(context);
            moneyViewC.setTextSize(0, Common.textSizeNormal);
            moneyViewC.setTextColor(-1);
            moneyViewC.setGravity(17);
            s = "" + World.localPlayer.resistFire;
            if(World.localPlayer.resistFire > 0xf4240)
                s = World.localPlayer.resistFire / 1000 + "k";
            moneyViewC.setText(s);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((71 * ViewDraw.screenWidth) / 320, (17 * ViewDraw.screenWidth) / 320, (225 * ViewDraw.screenWidth) / 320,
                ViewDraw.screenHeight - (21 * ViewDraw.screenWidth) / 320);
            addView(moneyViewC, layoutParams);
            // contentLayout sits below the 44-unit header. Each mode panel is added to it and
            // removed again by showModePanel and buildSearchPanel.
            contentLayout = new AbsoluteLayout(context);
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (44 * ViewDraw.screenWidth) / 320, 0,
                (44 * ViewDraw.screenWidth) / 320);
            addView(contentLayout, layoutParams);
            // Runs last because buildSearchPanel adds to contentLayout, which must already exist.
            buildSearchPanel();
    }

    /**
     * Replaces the adapter with one over the given list and scrolls back to listPosition. This
     * keeps the list at the saved position after every rebuild.
     */
    private void refreshAdapter(List<Item> list)
    {
        itemAdapter = new ItemListAdapter(context, list);
        itemList.setAdapter(itemAdapter);
        itemList.setSelection(listPosition);
    }

    /**
     * Appends every item of the batch to items and records whether more may follow. It then posts
     * a ListUpdateRunnable to the list's queue with that flag and rebinds the list to a copy of
     * items. itemList must already exist.
     */
    private void appendItems(Vector<Item> vector)
    {
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            Item item = (Item)vector.get(j);
            items.add(item);
        }

        // A batch of 30 or more sets hasMoreItems. Example: 30 items set it true, 29 set it false,
        // and an empty batch sets it false.
        if(i >= 30)
            hasMoreItems = true;
        else
            hasMoreItems = false;
        boolean flag = hasMoreItems;
        itemList.post(new ListUpdateRunnable(this, flag));
        // ArrayList.clone makes a shallow copy, so the adapter's list no longer changes when items
        // is later edited. Only the next refresh picks up such changes.
        refreshAdapter((List)items.clone());
    }

    @Override
    public final void onUpdate()
    {
    }

    @Override
    public final void reload()
    {
    }

    @Override
    public final void release()
    {
    }

    /**
     * Builds the buy-confirmation text for an item: the title, the name, a cost line, the player's
     * three balances and a confirm-to-buy question. Each cost is shown only when it is positive.
     * It is colored red when the matching balance is too low and black otherwise.
     */
    public static String describeItem(Item item)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(AndroidText.buyConfirmTitle);
        stringbuffer.append("\n");
        stringbuffer.append(AndroidText.itemNameLabel + item.name);
        stringbuffer.append("\n");
        stringbuffer.append(AndroidText.costLabel);
        int i = item.activeA;
        int j = item.activeB;
        int k = item.activeC;
        // The fees from Common.computeFees are added to the second and third costs only. Example:
        // with activeB 100 and fee[0] 5, the second cost shown is 105. The first cost is shown as
        // is.
        int ai[] = Common.computeFees(i, j, k);
        int l = j + ai[0];
        int i1 = k + ai[1];
        // The first cost is checked against resistFire, the second against resistWater and the
        // third against resistEarth. Example: activeA 100 with resistFire 50 prints "100" in red.
        if(i > 0)
            stringbuffer.append(" " + Common.colorText("" + i * 1, World.localPlayer.resistFire >= i * 1 ? "#000000" : "#ff0000") + AndroidText.currencyAUnit);
        if(l > 0)
            stringbuffer.append(" " + Common.colorText("" + l * 1, World.localPlayer.resistWater >= l * 1 ? "#000000" : "#ff0000") + AndroidText.currencyBUnit);
        if(i1 > 0)
            stringbuffer.append(" " + Common.colorText("" + i1 * 1, World.localPlayer.resistEarth >= i1 * 1 ? "#000000" : "#ff0000") + AndroidText.currencyCUnit);
        // The balance line always prints all three balances in red, whatever their values.
        stringbuffer.append("\n").append(" " + AndroidText.balanceLabel + ":").append(Common.colorText("" + World.localPlayer.resistFire, "#FF0000") + AndroidText.currencyAUnit).append(Common.colorText("" + World.localPlayer.resistWater, "#FF0000") + AndroidText.currencyBUnit).append(Common.colorText("" + World.localPlayer.resistEarth, "#FF0000") + AndroidText.currencyCUnit).append("\n").append(Common.getString(RClassReader.string.CONFIRM) + Common.getString(RClassReader.string.BUY) + "?");
        return stringbuffer.toString();
    }

    /**
     * Receives the result of a dialog this view opened. The layout's layoutId selects the
     * handling, and i == 1 is treated as the accepting answer. A null layout is ignored. Every
     * handled case first posts a message to messageHandler2 so the dialog is dealt with before any
     * action is taken.
     */
    @Override
    public final void onLayOut(MMO2LayOut mmo2layout, int i)
    {
        if(mmo2layout == null)
            return;
        switch(mmo2layout.layoutId)
        {
        // Ids 0 to 3 are the four search-filter tables opened through showTable. Message code 50
        // is the same code showTable uses to post the table on the other handler.
        case 0:
        case 1:
        case 2:
        case 3:
        {
            Message message31 = MainView.messageHandler2.obtainMessage(50, mmo2layout);
            MainView.messageHandler2.sendMessage(message31);
            // On acceptance, the label of the chosen filter shows the new choice. Tables 0, 1 and
            // 3 take their text from the Common option id arrays. Table 2 uses the static
            // optionLabels array directly.
            if(i == 1)
            {
                TableView tableview = (TableView)mmo2layout;
                switch(tableview.layoutId)
                {
                case 0:
                    levelText1.setText(Common.getString(Common.firstFilterOptions[tableview.selectedIndex]));
                    break;

                case 1:
                    levelText2.setText(Common.getString(Common.secondFilterOptions[tableview.selectedIndex]));
                    break;

                case 2:
                    String s1 = optionLabels[tableview.selectedIndex];
                    levelText3.setText(s1);
                    break;

                case 3:
                    levelText4.setText(Common.getString(Common.fourthFilterOptions[tableview.selectedIndex]));
                    break;
                }
                // list entries 35 and 36 are stored as option ids 36 and 38
                if(tableview.selectedIndex == 35)
                    tableview.selectedIndex = 36;
                else
                if(tableview.selectedIndex == 36)
                    tableview.selectedIndex = 38;
                // Saves the chosen option, after remapping, as a byte in the shared
                // Common.filterSelections at the table's id. buildSearchPanel reads these slots
                // later to label the filters.
                Common.filterSelections[tableview.layoutId] = (byte)tableview.selectedIndex;
            }
            break;
        }

        // Ids 4 and 5 are order dialogs. Both read tradeCounts as count, price and total, in the
        // layout computeTradeCounts returns.
        case 4:
        case 5:
        {
            MessageView messageview = (MessageView)mmo2layout;
            Message message30 = MainView.messageHandler2.obtainMessage(12, messageview);
            MainView.messageHandler2.sendMessage(message30);
            if(i == 1)
            {
                if(tradeCounts != null)
                {
                    int ai[] = tradeCounts;
                }
                int j1 = tradeCounts[0];
                int k1 = tradeCounts[1];
                int l1 = tradeCounts[2];
                // Fees are computed from the price and the total, with 0 in the middle slot.
                // fee[0] is charged against resistWater and fee[1] is added to the total's cost.
                int ai1[] = Common.computeFees(k1, 0, l1);
                int j;
                if(messageview.layoutId == 4)
                {
                    // Id 4 needs resistFire of at least price times count. It also needs
                    // resistWater of at least fee[0], and resistEarth of at least total times
                    // count plus fee[1]. Example: count 3 and price 10 need 30 resistFire. On a
                    // failure the tip is shown, the counts are zeroed, and nothing is sent.
                    if(World.localPlayer.resistFire < k1 * j1 || World.localPlayer.resistWater < 0 * j1 + ai1[0] || World.localPlayer.resistEarth < l1 * j1 + ai1[1])
                    {
                        MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NOT_ENOUGH_MONEY));
                        tradeCounts[0] = 0;
                        tradeCounts[1] = 0;
                        tradeCounts[2] = 0;
                        break;
                    }
                    // Also rejects the order when Common.meetsMinOrderMoney refuses the two
                    // amounts. The tip shows minOrderMoney and that value divided by 100.
                    if(!Common.meetsMinOrderMoney((k1 + 0) * j1, l1 * j1 + ai1[1]))
                    {
                        MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.BUY_ORDER_MIN_MONEY, new Object[] {
                            Integer.valueOf(Common.minOrderMoney), Integer.valueOf(Common.minOrderMoney / 100)
                        }));
                        tradeCounts[0] = 0;
                        tradeCounts[1] = 0;
                        tradeCounts[2] = 0;
                        break;
                    }
                    // Only after both checks pass does detailItem take the price, 0, the total and
                    // the count, which is narrowed to short. The request type is then 2.
                    detailItem.activate(k1, 0, l1, (short)j1);
                    j = 2;
                } else
                if(messageview.layoutId == 5)
                {
                    // Id 5 skips the balance checks. It activates detailItem the same way, adds it
                    // to World.itemList and uses request type 1.
                    detailItem.activate(k1, 0, l1, (short)j1);
                    World.itemList.addElement(detailItem);
                    j = 1;
                } else
                {
                    j = 2;
                }
                // Packs detailItem's slot, count, three prices and id into order data. This is
                // wrapped in a place-order request of the chosen type. The same number is passed
                // to showWaiting before the request is sent.
                String s = World.buildItemOrderData((byte)detailItem.equipSlot, detailItem.activeValue, detailItem.activeA, detailItem.activeB, detailItem.activeC, detailItem.itemId);
                String s2 = World.buildPlaceOrderRequest(s, (byte)j);
                MainView.showWaiting(j);
                World.sendRequest(s2);
                // The counts are cleared after every send, as in both failure paths. Each accepted
                // dialog starts again from zero.
                tradeCounts[0] = 0;
                tradeCounts[1] = 0;
                tradeCounts[2] = 0;
            }
            break;
        }

        // Id 6 is the message view that ItemClickListener opens in mode 2. On acceptance it sends
        // order action 2 for selectedItem's extraL and waits with code 94.
        case 6:
        {
            MessageView messageview3 = (MessageView)mmo2layout;
            Message message29 = MainView.messageHandler2.obtainMessage(12, messageview3);
            MainView.messageHandler2.sendMessage(message29);
            if(i == 1 && selectedItem != null)
            {
                String s4 = World.buildOrderActionRequest((byte)2, selectedItem.extraL, -1);
                World.sendRequest(s4);
                MainView.showWaiting(94);
            }
            break;
        }

        // Id 7 is the buy table that ItemClickListener opens in mode 0. Here it is only posted
        // with code 38 to messageHandler2, and nothing else is done.
        case 7:
        {
            MessageTableMix messagetablemix = (MessageTableMix)mmo2layout;
            Message message27 = MainView.messageHandler2.obtainMessage(38, messagetablemix);
            MainView.messageHandler2.sendMessage(message27);
            break;
        }

        // Id 8 buys selectedItem through order action 1. It first hides the soft keyboard when the
        // first or second price is positive.
        case 8:
        {
            MessageView messageview4 = (MessageView)mmo2layout;
            Message message26 = MainView.messageHandler2.obtainMessage(12, messageview4);
            MainView.messageHandler2.sendMessage(message26);
            if(i == 1 && selectedItem != null)
            {
                boolean flag1 = false;
                if(selectedItem.activeA > 0 || selectedItem.activeB > 0)
                    flag1 = true;
                if(flag1)
                    Common.hideSoftKeyboard();
                // The bag must hold enough empty slots. A timed-equip item needs one slot and any
                // other item needs one per unit of activeValue. Example: a stack of 5 needs 5
                // empty slots.
                if(World.getPlayerBag().countEmptyBagSlots() >= (selectedItem.isTimedEquip() ? (short)1 : selectedItem.activeValue))
                {
                    // All three balances must cover the listed prices exactly, with no fee.
                    // Otherwise the not-enough-money tip is shown instead of the request.
                    if(World.localPlayer.resistFire >= selectedItem.activeA && World.localPlayer.resistWater >= selectedItem.activeB && World.localPlayer.resistEarth >= selectedItem.activeC)
                    {
                        String s6 = World.buildOrderActionRequest((byte)1, selectedItem.extraL, -1);
                        World.sendRequest(s6);
                        MainView.showWaiting(94);
                    } else
                    {
                        MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NOT_ENOUGH_MONEY));
                    }
                } else
                {
                    MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.FULL_BAG));
                }
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Reads the order panel's fields into an int array of length 4. Index 0 is the count, index 1
     * the price and index 2 the total; index 3 stays 0. priceEdit and totalEdit must already
     * exist, so showQuantityPanel has to run first.
     */
    public final int[] computeTradeCounts(int i)
    {
        int ai[] = new int[4];
        ai[0] = 1;
        // Without a count field the count stays 1.
        if(countEdit != null)
        {
            String s = countEdit.getText().toString();
            byte byte1 = 1;
            int j = Common.parseInt(s, byte1);
            // A count below 0 or above the limit i becomes i. Example: with i = 5, a typed 9 gives
            // 5, and 3 stays 3.
            if(j < 0 || j > i)
                j = i;
            ai[0] = j;
        }
        String s2 = priceEdit.getText().toString();
        byte byte2 = 0;
        ai[1] = Common.parseInt(s2, byte2);
        String s1 = totalEdit.getText().toString();
        int k = 0;
        ai[2] = Common.parseInt(s1, k);
        return ai;
    }

    /**
     * Rebuilds detailPanel as a card for detailItem: HTML description, icon, scrolling name, an
     * action button and a close button. It does nothing unless both detailItem and detailPanel are
     * set.
     */
    public final void showItemDetail()
    {
        if(detailItem != null && detailPanel != null)
        {
            // Old children are removed first so that repeated calls do not stack cards.
            if(detailPanel.getChildCount() > 0)
                detailPanel.removeAllViews();
            AbsoluteLayout absolutelayout = new AbsoluteLayout(context);
            absolutelayout.setBackgroundResource(RClassReader.drawable.bg_buy_detailsbg);
            absolutelayout.setOnClickListener(new DetailPanelClickListener(this));
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (204 * ViewDraw.screenWidth) / 320, 0,
                (44 * ViewDraw.screenWidth) / 320);
            detailPanel.addView(absolutelayout, layoutParams);
            // The item's own description is turned into HTML by Common.toHtml and rendered through
            // Html.fromHtml below.
            String s = Common.toHtml(detailItem.describe());
            int i = Common.getItemIconId(detailItem.extraG, detailItem.grade);
            ScrollView scrollview = new ScrollView(context);
            scrollview.setHorizontalScrollBarEnabled(false);
            scrollview.setVerticalScrollBarEnabled(false);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - (165 * ViewDraw.screenWidth) / 320, (130 * ViewDraw.screenWidth) / 320,
                (15 * ViewDraw.screenWidth) / 320, (52 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(scrollview, layoutParams);
            TextView textview = new TextView(context);
            textview.setTextColor(-16777216);
            textview.setTextSize(0, Common.textSizeSmall);
            textview.setText(Html.fromHtml(s));
            scrollview.addView(textview);
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(i);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((27 * ViewDraw.screenWidth) / 320, (27 * ViewDraw.screenWidth) / 320, (14 * ViewDraw.screenWidth) / 320,
                (10 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(imageview, layoutParams);
            ScrollForeverTextView scrollforevertextview = new ScrollForeverTextView(context);
            scrollforevertextview.setTextSize(0, Common.textSizeButton);
            scrollforevertextview.setTextColor(Color.rgb(45, 28, 29));
            scrollforevertextview.getPaint().setFakeBoldText(true);
            scrollforevertextview.setText(detailItem.name);
            scrollforevertextview.setSingleLine(true);
            scrollforevertextview.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            scrollforevertextview.setMarqueeRepeatLimit(-1);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((220 * ViewDraw.screenWidth) / 320, -2, (50 * ViewDraw.screenWidth) / 320, (15 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(scrollforevertextview, layoutParams);
            TextView textview1 = new TextView(context);
            textview1.setTextColor(Color.rgb(45, 28, 29));
            textview1.setTextSize(0, Common.textSizeSmall);
            textview1.setGravity(17);
            // The action label depends on mode 1, 2 or 3. In mode 0 the button keeps no text.
            switch(mode)
            {
            case 1:
                textview1.setText(AndroidText.tab1Action);
                break;

            case 2:
                textview1.setText(AndroidText.sellText);
                break;

            case 3:
                textview1.setText(AndroidText.requireText);
                break;
            }
            StateListDrawable statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_f_2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_f_1));
            textview1.setBackgroundDrawable(statelistdrawable);
            // The action button and the card's background click go to separate listeners that take
            // this view. The close button follows below.
            textview1.setOnClickListener(new DetailBuyListener(this));
            textview1.setPadding((5 * ViewDraw.screenWidth) / 320, (5 * ViewDraw.screenWidth) / 320, (5 * ViewDraw.screenWidth) / 320, (5 * ViewDraw.screenWidth) / 320);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth - (130 * ViewDraw.screenWidth) / 320, (150 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(textview1, layoutParams);
            ImageView imageview1 = new ImageView(context);
            StateListDrawable statelistdrawable1 = new StateListDrawable();
            statelistdrawable1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_detail_close_2));
            statelistdrawable1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_detail_close_1));
            imageview1.setBackgroundDrawable(statelistdrawable1);
            imageview1.setOnClickListener(new DetailCloseListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((41 * ViewDraw.screenWidth) / 320, (31 * ViewDraw.screenWidth) / 320, ViewDraw.screenWidth
                - (45 * ViewDraw.screenWidth) / 320, (4 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(imageview1, layoutParams);
        }
    }

    /**
     * Adds an order-entry overlay on top of detailPanel for detailItem. The panel's existing
     * children are kept. Items that Item.isAutoBound reports as bound show a tip instead, and
     * their overlay stays empty. detailPanel must be non-null whenever detailItem is.
     */
    public final void showQuantityPanel()
    {
        if(detailItem != null)
        {
            AbsoluteLayout absolutelayout = new AbsoluteLayout(context);
            absolutelayout.setOnClickListener(new QuantityPanelClickListener(this));
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (242 * ViewDraw.screenWidth) / 320, 0, 0);
            detailPanel.addView(absolutelayout, layoutParams);
            if(detailItem.isAutoBound())
            {
                MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.CAN_NOT_TRADE_BINDED_ITEM));
            } else
            {
                Common.hideSoftKeyboard();
                // All three numeric fields share one 6-character length filter.
                int i = 6;
                InputFilter ainputfilter[] = new InputFilter[1];
                ainputfilter[0] = new android.text.InputFilter.LengthFilter(i);
                String s = detailItem.name;
                boolean flag = false;
                // Only timed-equip items get an editable count field, with hint "1". Every other
                // item shows "(quantity 1)" after its name. The flag then moves the price and
                // total rows down by 30 units.
                if(detailItem.isTimedEquip())
                {
                    BorderTextView bordertextview = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
                    bordertextview.setText(AndroidText.quantityLabel);
                    bordertextview.setTextSize(Common.borderTextSize);
                    layoutParams =
                        new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (55 * ViewDraw.screenWidth) / 320, (72 * ViewDraw.screenWidth) / 320);
                    absolutelayout.addView(bordertextview, layoutParams);
                    absolutelayout.setBackgroundResource(RClassReader.drawable.bg_exchange1_2);
                    countEdit = new EditText_MMO2(context);
                    countEdit.setBackgroundColor(0);
                    countEdit.setPadding((2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320);
                    countEdit.setSingleLine();
                    countEdit.setFilters(ainputfilter);
                    // DigitsKeyListener(false, true) accepts digits and a decimal point but no
                    // sign.
                    countEdit.setKeyListener(new DigitsKeyListener(false, true));
                    countEdit.setHint("1");
                    layoutParams =
                        new android.widget.AbsoluteLayout.LayoutParams((105 * ViewDraw.screenWidth) / 320, (25 * ViewDraw.screenWidth) / 320, (116 * ViewDraw.screenWidth) / 320,
                        (70 * ViewDraw.screenWidth) / 320);
                    absolutelayout.addView(countEdit, layoutParams);
                    flag = true;
                } else
                {
                    absolutelayout.setBackgroundResource(RClassReader.drawable.bg_exchange1_1);
                    s = s + "(" + AndroidText.quantityLabel + "1)";
                }
                BorderTextView bordertextview1 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
                // The title reads sell-order in mode 2 and require-order in every other mode.
                if(mode == 2)
                    bordertextview1.setText(AndroidText.sellText + AndroidText.orderText);
                else
                    bordertextview1.setText(AndroidText.requireText + AndroidText.orderText);
                bordertextview1.setTextSize(Common.borderTextSize);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (120 * ViewDraw.screenWidth) / 320, (15 * ViewDraw.screenWidth) / 320);
                absolutelayout.addView(bordertextview1, layoutParams);
                ImageView imageview = new ImageView(context);
                StateListDrawable statelistdrawable = new StateListDrawable();
                statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_i_2));
                statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_i_1));
                imageview.setBackgroundDrawable(statelistdrawable);
                imageview.setOnClickListener(new ExchangeHelpClickListener(this));
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams((36 * ViewDraw.screenWidth) / 320, (35 * ViewDraw.screenWidth) / 320, (5 * ViewDraw.screenWidth) / 320,
                    (5 * ViewDraw.screenWidth) / 320);
                absolutelayout.addView(imageview, layoutParams);
                BorderTextView bordertextview2 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
                bordertextview2.setText(s);
                bordertextview2.setTextSize(Common.borderTextSize);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (55 * ViewDraw.screenWidth) / 320, (43 * ViewDraw.screenWidth) / 320);
                absolutelayout.addView(bordertextview2, layoutParams);
                BorderTextView bordertextview3 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
                bordertextview3.setText(AndroidText.priceEditLabel);
                bordertextview3.setTextSize(Common.borderTextSize);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (55 * ViewDraw.screenWidth) / 320, ((flag ? 30 : 0) + 78) * ViewDraw.screenWidth / 320);
                absolutelayout.addView(bordertextview3, layoutParams);
                priceEdit = new EditText_MMO2(context);
                priceEdit.setBackgroundColor(0);
                priceEdit.setPadding((2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320);
                priceEdit.setSingleLine();
                priceEdit.setFilters(ainputfilter);
                priceEdit.setKeyListener(new DigitsKeyListener(false, true));
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams((105 * ViewDraw.screenWidth) / 320, (25 * ViewDraw.screenWidth) / 320, (116 * ViewDraw.screenWidth) / 320,
                    ((flag ? 30 : 0) + 74) * ViewDraw.screenWidth / 320);
                absolutelayout.addView(priceEdit, layoutParams);
                BorderTextView bordertextview4 = new BorderTextView(context, 3, 0x463322, 0xd2be8b);
                bordertextview4.setText(AndroidText.totalEditLabel);
                bordertextview4.setTextSize(Common.borderTextSize);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (55 * ViewDraw.screenWidth) / 320, ((flag ? 30 : 0) + 110) * ViewDraw.screenWidth / 320);
                absolutelayout.addView(bordertextview4, layoutParams);
                totalEdit = new EditText_MMO2(context);
                totalEdit.setBackgroundColor(0);
                totalEdit.setPadding((2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320);
                totalEdit.setSingleLine();
                totalEdit.setFilters(ainputfilter);
                totalEdit.setKeyListener(new DigitsKeyListener(false, true));
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams((105 * ViewDraw.screenWidth) / 320, (25 * ViewDraw.screenWidth) / 320, (116 * ViewDraw.screenWidth) / 320,
                    ((flag ? 30 : 0) + 110) * ViewDraw.screenWidth / 320);
                absolutelayout.addView(totalEdit, layoutParams);
                TextView textview = new TextView(context);
                StateListDrawable statelistdrawable1 = new StateListDrawable();
                statelistdrawable1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_22_2));
                statelistdrawable1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_22_1));
                textview.setBackgroundDrawable(statelistdrawable1);
                textview.setText(AndroidText.confirmText);
                textview.setTextColor(-16777216);
                textview.setTextSize(0, Common.textSizeButton);
                textview.setGravity(17);
                // The confirm button goes to ExchangeOrderClickListener, and the close button to
                // QuantityCloseListener, both with this view as owner.
                textview.setOnClickListener(new ExchangeOrderClickListener(this));
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (130 * ViewDraw.screenWidth) / 320, (200 * ViewDraw.screenWidth) / 320);
                absolutelayout.addView(textview, layoutParams);
                ImageView imageview1 = new ImageView(context);
                StateListDrawable statelistdrawable2 = new StateListDrawable();
                statelistdrawable2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_detail_close_2));
                statelistdrawable2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_detail_close_1));
                imageview1.setBackgroundDrawable(statelistdrawable2);
                imageview1.setOnClickListener(new QuantityCloseListener(this));
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams((41 * ViewDraw.screenWidth) / 320, (31 * ViewDraw.screenWidth) / 320, ViewDraw.screenWidth
                    - (45 * ViewDraw.screenWidth) / 320, (4 * ViewDraw.screenWidth) / 320);
                absolutelayout.addView(imageview1, layoutParams);
            }
        }
    }

    /**
     * Rebinds the visible list for the current mode and then appends World.itemList through
     * appendItems. Mode 0 puts the list in listPanel under the search form. Mode 2 puts a new list
     * in a titled panel inside detailPanel. Other modes only append, so itemList must already
     * exist there.
     */
    public final void refreshList()
    {
        // The adapter gets a copy of items taken before the new batch. appendItems rebinds again
        // afterwards with the grown list.
        itemAdapter = new ItemListAdapter(context, (List)items.clone());
        if(mode == 0)
        {
            // In mode 0 the ListView is rebuilt only when there is none yet or when
            // MainView.focusIndex is 0. Otherwise the old list, its footer and its scroll listener
            // are reused.
            if(itemList == null || MainView.focusIndex == 0)
            {
                footerView = createFooterView();
                itemList = new ListView(context);
                itemList.setDividerHeight(0);
                itemList.setCacheColorHint(-7829368);
                itemList.addFooterView(footerView);
                // Visibility 4 is View.INVISIBLE. The footer keeps its space in the list but
                // cannot be seen or tapped while no more items are expected.
                if(!hasMoreItems)
                    footerView.setVisibility(4);
                itemList.setAdapter(itemAdapter);
                itemList.setOnScrollListener(new ListScrollListener2(this));
            }
            // listPanel is created once and attached to contentLayout only while it has no parent.
            // It survives showModePanel clearing the content area.
            if(listPanel == null)
                listPanel = new AbsoluteLayout(context);
            if(listPanel.getParent() == null)
            {
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - (16 * ViewDraw.screenWidth) / 320, ViewDraw.screenHeight
                    - (225 * ViewDraw.screenWidth) / 320, (8 * ViewDraw.screenWidth) / 320, (146 * ViewDraw.screenWidth) / 320);
                contentLayout.addView(listPanel, layoutParams);
            }
            // The list is detached from any old contents and added again to fill the panel (-1 is
            // MATCH_PARENT).
            if(listPanel.getChildCount() > 0)
                listPanel.removeAllViews();
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
            listPanel.addView(itemList, layoutParams);
        } else
        if(mode == 2)
        {
            footerView = createFooterView();
            itemList = new ListView(context);
            itemList.setDividerHeight(0);
            itemList.setCacheColorHint(-7829368);
            itemList.addFooterView(footerView);
            if(!hasMoreItems)
                footerView.setVisibility(4);
            itemList.setAdapter(itemAdapter);
            // Without a detailPanel, mode 2 returns here, before appendItems runs.
            if(detailPanel == null)
                return;
            AbsoluteLayout absolutelayout = new AbsoluteLayout(context);
            absolutelayout.setBackgroundResource(RClassReader.drawable.bg_exchange);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (247 * ViewDraw.screenWidth) / 320, 0, 0);
            detailPanel.addView(absolutelayout, layoutParams);
            BorderTextView bordertextview = new BorderTextView(context, 3, 0, 0xffffff);
            bordertextview.setText(AndroidText.sellListTitle);
            bordertextview.setTextSize(Common.textSizeTitle);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (116 * ViewDraw.screenWidth) / 320, (3 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(bordertextview, layoutParams);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (217 * ViewDraw.screenWidth) / 320, 0, (25 * ViewDraw.screenWidth) / 320);
            absolutelayout.addView(itemList, layoutParams);
        }
        // New items are appended to items, so calling this again with the same World.itemList
        // lists them twice.
        appendItems(World.itemList);
    }

    /**
     * Redraws the three balance labels with the same one-million threshold as the constructor.
     * Each label keeps the balance it was given there.
     */
    public final void refreshMoneyLabels()
    {
        String s = "" + World.localPlayer.resistFire;
        if(World.localPlayer.resistFire > 0xf4240)
            s = World.localPlayer.resistFire / 1000 + "k";
        moneyViewC.setText(s);
        String s1 = "" + World.localPlayer.resistWater;
        if(World.localPlayer.resistWater > 0xf4240)
            s1 = World.localPlayer.resistWater / 1000 + "k";
        moneyViewB.setText(s1);
        String s2 = "" + World.localPlayer.resistEarth;
        if(World.localPlayer.resistEarth > 0xf4240)
            s2 = World.localPlayer.resistEarth / 1000 + "k";
        moneyViewA.setText(s2);
    }

    /**
     * Removes one entry from items by equals and refreshes the list from a copy, keeping the
     * current hasMoreItems flag. itemList must exist whenever both arguments are non-null.
     */
    public final void removeItem(Item item)
    {
        if(items != null && item != null)
        {
            items.remove(item);
            boolean flag = hasMoreItems;
            itemList.post(new ListUpdateRunnable(this, flag));
            refreshAdapter((List)items.clone());
        }
    }

    /**
     * Turns string resource ids into labels, one for one, and opens them as a table. A null title
     * or id array does nothing.
     */
    public final void showTableFromCodes(String s, int ai[], short word0)
    {
        if(s != null && ai != null)
        {
            String as[] = new String[ai.length];
            for(int i = 0; i < ai.length; i++)
                as[i] = Common.getString(ai[i]);

            showTable(s, as, word0);
        }
    }

    /**
     * Creates a TableView with layout id word0, tags it with this view and posts it with code 50
     * to MainView.messageHandler. Ids 0 to 3 come back through onLayOut, where the choice is
     * stored.
     */
    public final void showTable(String s, String as[], short word0)
    {
        if(s != null && as != null)
        {
            TableView tableview = TableView.create(context, word0, as, true, s, null);
            if(tableview != null)
            {
                tableview.setTag(this);
                Message message = MainView.messageHandler.obtainMessage(50, tableview);
                MainView.messageHandler.sendMessage(message);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, int i, int j, Paint paint)
    {
    }

    /**
     * Rebuilds the grid of bag items from slots 20 to 49, leaving gaps where a slot is empty. It
     * does nothing until buildMarketPanel has created itemGrid.
     */
    public final void refreshItemGrid()
    {
        if(itemGrid != null)
        {
            if(itemGrid.getChildCount() > 0)
                itemGrid.removeAllViews();
            ImageView aimageview[] = new ImageView[30];
            for(int i = 0; i < 30; i++)
            {
                // The slot number doubles as the view id, so the shared click listener can tell
                // which bag slot was tapped.
                short word0 = (short)(20 + i);
                Item item = World.localPlayer.bag.getItem(word0);
                if(item != null)
                {
                    aimageview[i] = new ImageView(context);
                    int j = Common.getItemIconId(item.extraG, item.grade);
                    aimageview[i].setImageResource(j);
                    aimageview[i].setId(word0);
                    aimageview[i].setOnClickListener(new ItemGridClickListener(this));
                    // Icons are placed 8 to a row, 38 units apart. Example: i = 9 is column 1 of
                    // row 1, so it sits at (38, 38) units.
                    layoutParams =
                        new android.widget.AbsoluteLayout.LayoutParams((32 * ViewDraw.screenWidth) / 320, (32 * ViewDraw.screenWidth) / 320, ((i % 8) * 38 * ViewDraw.screenWidth) / 320,
                        ((i / 8) * 38 * ViewDraw.screenWidth) / 320);
                    itemGrid.addView(aimageview[i], layoutParams);
                }
            }

        }
    }

    /**
     * The first call builds the search form and adds it to contentLayout. Later calls clear
     * contentLayout and re-attach the same searchPanel, so typed keywords and filter labels
     * survive tab switches.
     */
    private void buildSearchPanel()
    {
        if(searchPanel == null)
        {
            searchPanel = new AbsoluteLayout(context);
            searchPanel.setOnClickListener(new SearchAreaClickListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (44 * ViewDraw.screenWidth) / 320, 0, 0);
            contentLayout.addView(searchPanel, layoutParams);
            ImageView imageview = new ImageView(context);
            imageview.setBackgroundResource(RClassReader.drawable.bg_exchange1_3);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (151 * ViewDraw.screenWidth) / 320, 0, 0);
            searchPanel.addView(imageview, layoutParams);
            imageview = new ImageView(context);
            imageview.setBackgroundResource(RClassReader.drawable.bg_exchange1_4);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (225 * ViewDraw.screenWidth) / 320, 0,
                (151 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(imageview, layoutParams);
            TextView textview = new TextView(context);
            textview.setText(AndroidText.filterLabel1);
            textview.setTextColor(-1);
            textview.setTextSize(0, Common.textSizeNormal);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((100 * ViewDraw.screenWidth) / 320, -2, (15 * ViewDraw.screenWidth) / 320, (20 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(textview, layoutParams);
            textview = new TextView(context);
            textview.setText(AndroidText.filterLabel2);
            textview.setTextColor(-1);
            textview.setTextSize(0, Common.textSizeNormal);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((100 * ViewDraw.screenWidth) / 320, -2, (160 * ViewDraw.screenWidth) / 320, (20 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(textview, layoutParams);
            textview = new TextView(context);
            textview.setText(AndroidText.filterLabel3);
            textview.setTextColor(-1);
            textview.setTextSize(0, Common.textSizeNormal);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((100 * ViewDraw.screenWidth) / 320, -2, (15 * ViewDraw.screenWidth) / 320, (52 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(textview, layoutParams);
            textview = new TextView(context);
            textview.setText(AndroidText.filterLabel4);
            textview.setTextColor(-1);
            textview.setTextSize(0, Common.textSizeNormal);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((100 * ViewDraw.screenWidth) / 320, -2, (160 * ViewDraw.screenWidth) / 320, (52 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(textview, layoutParams);
            textview = new TextView(context);
            textview.setText(AndroidText.keywordLabel);
            textview.setTextColor(-1);
            textview.setSingleLine();
            textview.setTextSize(0, Common.textSizeNormal);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (15 * ViewDraw.screenWidth) / 320, (86 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(textview, layoutParams);
            textview = new TextView(context);
            textview.setText(AndroidText.searchLabel);
            textview.setTextColor(-1);
            textview.setTextSize(0, Common.textSizeNormal);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((100 * ViewDraw.screenWidth) / 320, -2, (220 * ViewDraw.screenWidth) / 320,
                (118 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(textview, layoutParams);
            imageview = new ImageView(context);
            StateListDrawable statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.icon_exchangesearch_2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.icon_exchangesearch_1));
            imageview.setBackgroundDrawable(statelistdrawable);
            imageview.setOnClickListener(new SearchButtonListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((46 * ViewDraw.screenWidth) / 320, (40 * ViewDraw.screenWidth) / 320,
                (255 * ViewDraw.screenWidth) / 320, (109 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(imageview, layoutParams);
            // Keywords are limited to 20 characters.
            InputFilter ainputfilter[] = new InputFilter[1];
            ainputfilter[0] = new android.text.InputFilter.LengthFilter(20);
            keywordEdit = new EditText_MMO2(context);
            keywordEdit.setBackgroundColor(0);
            keywordEdit.setPadding((2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320, (2 * ViewDraw.screenWidth) / 320);
            keywordEdit.setSingleLine();
            keywordEdit.setFilters(ainputfilter);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((110 * ViewDraw.screenWidth) / 320, (25 * ViewDraw.screenWidth) / 320, (135 * ViewDraw.screenWidth) / 320,
                (83 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(keywordEdit, layoutParams);
            // Each filter label reads its saved choice from Common.filterSelections at its index
            // (0 to 3). Its text and its arrow button open the same listener.
            byte byte0 = 0;
            levelText1 = new TextView(context);
            // stored option ids 36 and 38 are shown as list entries 35 and 36
            byte byte1 = Common.filterSelections[byte0];
            if(byte1 == 36)
                byte1 = 35;
            else
            if(byte1 == 38)
                byte1 = 36;
            levelText1.setText(Common.getString(Common.firstFilterOptions[byte1]));
            levelText1.setTextColor(-1);
            levelText1.setTextSize(0, Common.textSizeNormal);
            levelText1.setGravity(5);
            levelText1.setOnClickListener(new PriceLevelListener(this));
            layoutParams = new android.widget.AbsoluteLayout.LayoutParams(
            		(80 * ViewDraw.screenWidth) / 320, -2, (40 * ViewDraw.screenWidth) / 320, (20 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(levelText1, layoutParams);
            imageview = new ImageView(context);
            statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more1));
            imageview.setBackgroundDrawable(statelistdrawable);
            imageview.setOnClickListener(new PriceLevelListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((23 * ViewDraw.screenWidth) / 320, (23 * ViewDraw.screenWidth) / 320,
                (125 * ViewDraw.screenWidth) / 320, (20 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(imageview, layoutParams);
            byte0 = 1;
            levelText2 = new TextView(context);
            // Slots 1 and 3 use the saved value directly as an index into their option arrays.
            // Only slot 0 is remapped before lookup.
            levelText2.setText(Common.getString(Common.secondFilterOptions[Common.filterSelections[byte0]]));
            levelText2.setTextColor(-1);
            levelText2.setTextSize(0, Common.textSizeNormal);
            levelText2.setGravity(5);
            levelText2.setOnClickListener(new PriceLevelTextListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((60 * ViewDraw.screenWidth) / 320, -2, (200 * ViewDraw.screenWidth) / 320,
                (20 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(levelText2, layoutParams);
            imageview = new ImageView(context);
            statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more1));
            imageview.setBackgroundDrawable(statelistdrawable);
            imageview.setOnClickListener(new PriceLevelTextListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((23 * ViewDraw.screenWidth) / 320, (23 * ViewDraw.screenWidth) / 320,
                (275 * ViewDraw.screenWidth) / 320, (20 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(imageview, layoutParams);
            byte0 = 2;
            levelText3 = new TextView(context);
            // Slot 2 indexes the static optionLabels strings rather than a resource id array.
            String s = optionLabels[Common.filterSelections[byte0]];
            levelText3.setText(s);
            levelText3.setTextColor(-1);
            levelText3.setTextSize(0, Common.textSizeNormal);
            levelText3.setGravity(5);
            levelText3.setOnClickListener(new ThirdLevelTextListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((80 * ViewDraw.screenWidth) / 320, -2, (40 * ViewDraw.screenWidth) / 320, (52 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(levelText3, layoutParams);
            imageview = new ImageView(context);
            statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more1));
            imageview.setBackgroundDrawable(statelistdrawable);
            imageview.setOnClickListener(new ThirdLevelTextListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((23 * ViewDraw.screenWidth) / 320, (23 * ViewDraw.screenWidth) / 320,
                (125 * ViewDraw.screenWidth) / 320, (52 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(imageview, layoutParams);
            byte0 = 3;
            levelText4 = new TextView(context);
            levelText4.setText(Common.getString(Common.fourthFilterOptions[Common.filterSelections[byte0]]));
            levelText4.setTextColor(-1);
            levelText4.setTextSize(0, Common.textSizeNormal);
            levelText4.setGravity(5);
            levelText4.setOnClickListener(new FourthLevelTextListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((30 * ViewDraw.screenWidth) / 320, -2, (230 * ViewDraw.screenWidth) / 320,
                (52 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(levelText4, layoutParams);
            imageview = new ImageView(context);
            statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more2));
            statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.search_more1));
            imageview.setBackgroundDrawable(statelistdrawable);
            imageview.setOnClickListener(new FourthLevelTextListener(this));
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((23 * ViewDraw.screenWidth) / 320, (23 * ViewDraw.screenWidth) / 320,
                (275 * ViewDraw.screenWidth) / 320, (52 * ViewDraw.screenWidth) / 320);
            searchPanel.addView(imageview, layoutParams);
        } else
        {
            // Reuse path: contentLayout is cleared and the cached panel is added back at full
            // content size.
            if(contentLayout.getChildCount() > 0)
                contentLayout.removeAllViews();
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (44 * ViewDraw.screenWidth) / 320, 0, 0);
            contentLayout.addView(searchPanel, layoutParams);
        }
    }

    /**
     * Builds the load-more row that refreshList adds as the list footer, with a pressed and a
     * normal background. Taps go to AllTabListener with this view.
     */
    final View createFooterView()
    {
        StateListDrawable statelistdrawable = new StateListDrawable();
        statelistdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.list_2_3));
        statelistdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.list_2_2));
        TextView textview = new TextView(context);
        textview.setBackgroundDrawable(statelistdrawable);
        textview.setText(AndroidText.loadMoreText);
        textview.setTextColor(-16777216);
        textview.setTextSize(0, Common.textSizeButton);
        textview.setGravity(17);
        textview.setOnClickListener(new AllTabListener(this));
        return textview;
    }

    /**
     * Clears the content area and builds the panel for the current mode. Tab changes are expected
     * to set mode before calling this. Modes 1 and 4 send an order-list request of type 3 with a
     * fresh retry count and wait with code 95. Mode 4 shows no panel of its own.
     */
    public final void showModePanel()
    {
        if(contentLayout.getChildCount() > 0)
            contentLayout.removeAllViews();
        switch(mode)
        {
        case 0:
            buildSearchPanel();
            break;

        case 1:
            MainView.retryCount = 0;
            World.sendRequest(World.buildOrderListRequest(3, 0, MainView.retryCount));
            MainView.showWaiting(95);
            buildMarketPanel();
            break;

        case 2:
            // Modes 2 and 3 need World.hasMarketCert. Without it the player gets a tip plus a
            // hint-only detailPanel, and no grid or request follows.
            if(!World.hasMarketCert(World.localPlayer))
            {
                String s = Common.getString(RClassReader.string.TIPS);
                String s1 = Common.getString(RClassReader.string.MARKET_SELL) + Common.getString(RClassReader.string.NEED_MARKET_CERT);
                MainView.showMessageView(s, s1);
                detailPanel = new AbsoluteLayout(context);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (247 * ViewDraw.screenWidth) / 320, 0, 0);
                contentLayout.addView(detailPanel, layoutParams);
                ScrollView scrollview = new ScrollView(context);
                scrollview.setHorizontalScrollBarEnabled(false);
                scrollview.setVerticalScrollBarEnabled(false);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams((245 * ViewDraw.screenWidth) / 320, (60 * ViewDraw.screenWidth) / 320,
                    (40 * ViewDraw.screenWidth) / 320, (95 * ViewDraw.screenWidth) / 320);
                detailPanel.addView(scrollview, layoutParams);
                TextView textview = new TextView(context);
                textview.setTextColor(-7829368);
                textview.setTextSize(0, Common.textSizeSmall);
                textview.setText(AndroidText.sellHint);
                scrollview.addView(textview);
                break;
            }
            // With the certificate, mode 2 continues to the bag grid and the sell-list request in
            // buildMarketPanel.
            buildMarketPanel();
            break;

        case 3:
            if(!World.hasMarketCert(World.localPlayer))
            {
                String s2 = Common.getString(RClassReader.string.TIPS);
                String s3 = Common.getString(RClassReader.string.MARKET_REQUIRE) + Common.getString(RClassReader.string.NEED_MARKET_CERT);
                MainView.showMessageView(s2, s3);
                detailPanel = new AbsoluteLayout(context);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (247 * ViewDraw.screenWidth) / 320, 0, 0);
                contentLayout.addView(detailPanel, layoutParams);
                ScrollView scrollview1 = new ScrollView(context);
                scrollview1.setHorizontalScrollBarEnabled(false);
                scrollview1.setVerticalScrollBarEnabled(false);
                layoutParams =
                    new android.widget.AbsoluteLayout.LayoutParams((245 * ViewDraw.screenWidth) / 320, (60 * ViewDraw.screenWidth) / 320,
                    (40 * ViewDraw.screenWidth) / 320, (95 * ViewDraw.screenWidth) / 320);
                detailPanel.addView(scrollview1, layoutParams);
                TextView textview1 = new TextView(context);
                textview1.setTextColor(-7829368);
                textview1.setTextSize(0, Common.textSizeSmall);
                textview1.setText(AndroidText.requireHint);
                scrollview1.addView(textview1);
                break;
            }
            buildMarketPanel();
            break;

        case 4:
            MainView.retryCount = 0;
            World.sendRequest(World.buildOrderListRequest(3, 0, MainView.retryCount));
            MainView.showWaiting(95);
            break;

        default:
            break;
        }
    }

    /**
     * Builds detailPanel with a hint for the mode, then puts the bag grid under it and fills it.
     * Mode 1 sends nothing here, because showModePanel has already sent its request. Mode 2 asks
     * for the sell list and mode 3 for order list type 1.
     */
    private void buildMarketPanel()
    {
        detailPanel = new AbsoluteLayout(context);
        layoutParams = new android.widget.AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (247 * ViewDraw.screenWidth) / 320, 0, 0);
        contentLayout.addView(detailPanel, layoutParams);
        ScrollView scrollview = new ScrollView(context);
        scrollview.setHorizontalScrollBarEnabled(false);
        scrollview.setVerticalScrollBarEnabled(false);
        layoutParams =
            new android.widget.AbsoluteLayout.LayoutParams((245 * ViewDraw.screenWidth) / 320, (60 * ViewDraw.screenWidth) / 320,
            (40 * ViewDraw.screenWidth) / 320, (95 * ViewDraw.screenWidth) / 320);
        detailPanel.addView(scrollview, layoutParams);
        String s = "";
        switch(mode)
        {
        case 1:
            s = AndroidText.tab1Hint;
            break;

        case 2:
            s = AndroidText.sellHint;
            break;

        case 3:
            s = AndroidText.requireHint;
            break;
        }
        TextView textview = new TextView(context);
        textview.setTextColor(-7829368);
        textview.setTextSize(0, Common.textSizeSmall);
        textview.setText(s);
        scrollview.addView(textview);
        // itemGrid is created once and reused on each call.
        if(itemGrid == null)
            itemGrid = new AbsoluteLayout(context);
        // Screens at least 480 pixels tall hold the grid directly. Shorter ones wrap it in a
        // ScrollView whose height is the screen height minus 295 design units.
        if(ViewDraw.screenHeight >= 480)
        {
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((309 * ViewDraw.screenWidth) / 320, (185 * ViewDraw.screenWidth) / 320,
                (11 * ViewDraw.screenWidth) / 320, (255 * ViewDraw.screenWidth) / 320);
            contentLayout.addView(itemGrid, layoutParams);
        } else
        {
            // small screens get a scrollable grid
            ScrollView scrollview1 = new ScrollView(context);
            scrollview1.setHorizontalScrollBarEnabled(false);
            scrollview1.setVerticalScrollBarEnabled(false);
            layoutParams =
                new android.widget.AbsoluteLayout.LayoutParams((309 * ViewDraw.screenWidth) / 320, ViewDraw.screenHeight - (295 * ViewDraw.screenWidth) / 320,
                (11 * ViewDraw.screenWidth) / 320, (255 * ViewDraw.screenWidth) / 320);
            contentLayout.addView(scrollview1, layoutParams);
            scrollview1.addView(itemGrid);
        }
        refreshItemGrid();
        if(mode != 1) {
        	if(mode == 2)
        	{
        		World.sendRequest(World.buildSellListRequest(1, 0, null, 0));
        		MainView.showWaiting(93);
        		// items is cleared after the sell-list request is sent. The list that arrives is
        		// then appended to an empty list.
        		items.clear();
        	}else if(mode == 3){
        		MainView.retryCount = 0;
        		World.sendRequest(World.buildOrderListRequest(1, 0, MainView.retryCount));
        	    MainView.showWaiting(95);
        	}
        }
    }

    /**
     * Scratch layout parameters, overwritten before every addView.
     */
    private AbsoluteLayout.LayoutParams layoutParams;
    ListView itemList;
    ArrayList<Item> items;
    private ItemListAdapter itemAdapter;
    View footerView;
    /**
     * Set by appendItems, and read when a new footer is shown or hidden and when
     * ListUpdateRunnable is posted.
     */
    private boolean hasMoreItems;
    /**
     * Selection restored by refreshAdapter after each rebind.
     */
    int listPosition;
    Context context;
    public static final String tabTitles[] = {
        AndroidText.buyText, AndroidText.tab1Text, AndroidText.sellText, AndroidText.requireText
    };
    /**
     * Index of the current tab: 0 buy, 1 the second tab, 2 sell, 3 require. showModePanel also
     * handles 4.
     */
    public int mode;
    public AbsoluteLayout contentLayout;
    public Tab_MMO2 tabBar;
    AbsoluteLayout listPanel;
    /**
     * Panel for the current market mode. showItemDetail, showQuantityPanel and refreshList in mode
     * 2 draw into it.
     */
    public AbsoluteLayout detailPanel;
    /**
     * Row last tapped in the list. onLayOut cases 6 and 8 act on it.
     */
    public Item selectedItem;
    /**
     * Item shown in the detail and order panels, and the one placed by order dialogs 4 and 5.
     */
    public Item detailItem;
    AbsoluteLayout searchPanel;
    EditText_MMO2 keywordEdit;
    EditText_MMO2 priceEdit;
    EditText_MMO2 totalEdit;
    private TextView moneyViewC;
    private TextView moneyViewB;
    private TextView moneyViewA;
    TextView levelText1;
    TextView levelText2;
    TextView levelText3;
    TextView levelText4;
    AbsoluteLayout itemGrid;
    public boolean refreshPending;
    EditText_MMO2 countEdit;
    MessageTableMix tableMessage;
    /**
     * Labels for filter slot 2, loaded once by the static initializer.
     */
    static final String optionLabels[];
    public static ExchangeView instance;
    /**
     * Count, price and total read by onLayOut for order dialogs. They are zeroed after every
     * attempt.
     */
    int tradeCounts[];
    private final short codeSlot0 = 0;
    private final short codeSlot1 = 1;
    private final short codeSlot2 = 2;
    private final short codeSlot3 = 3;
    private final short codeSlot4 = 4;
    private final short codeSlot5 = 5;
    private final short codeSlot6 = 6;
    private final short codeSlot7 = 7;
    private final short codeSlot8 = 8;

    static
    {
        optionLabels = Common.getStringArray(RClassReader.array.MARKET_BUY_OPTION_LEVEL);
    }

    /**
     * Views of one list row. Each is stored as the row's tag so a recycled row can be refilled
     * without building it again.
     */
    static final class ItemViewHolder
    {

        AbsoluteLayout rowLayout;
        ImageView iconView;
        TextView priceViewA;
        TextView priceViewB;
        TextView priceViewC;
        TextView nameView;

    }

    /**
     * Click handler for one list row, bound to that row's position when the adapter builds it.
     */
    final class ItemClickListener
        implements android.view.View.OnClickListener
    {
        final ExchangeView owner = ExchangeView.this;

        @Override
        public final void onClick(View view)
        {
            // Only modes 0 and 2 react. A position past the end of items, such as the placeholder
            // row, is ignored.
            if(mode == 0)
            {
                if(position < items.size())
                {
                    selectedItem = (Item)items.get(position);
                    Vector<View> vector = new Vector<View>();
                    // Pets get an extra info button before the buy button. Both buttons go into
                    // the table built below.
                    if(selectedItem.isPet())
                    {
                        TextView textview1 = new TextView(context);
                        textview1.setText(AndroidText.petInfoText);
                        textview1.setTextSize(0, Common.textSizeButton);
                        textview1.setTextColor(-16777216);
                        textview1.setGravity(17);
                        StateListDrawable statelistdrawable = new StateListDrawable();
                        statelistdrawable.addState(pressedEnabledStates, getResources().getDrawable(RClassReader.drawable.button_daily_2));
                        statelistdrawable.addState(enabledStates, getResources().getDrawable(RClassReader.drawable.button_daily_1));
                        textview1.setBackgroundDrawable(statelistdrawable);
                        textview1.setOnClickListener(new ExchangePlayerInfoClickListener(this));
                        vector.add(textview1);
                    }
                    TextView textview = new TextView(context);
                    textview.setText(AndroidText.buyText);
                    textview.setTextSize(0, Common.textSizeButton);
                    textview.setTextColor(-16777216);
                    textview.setGravity(17);
                    StateListDrawable statelistdrawable1 = new StateListDrawable();
                    statelistdrawable1.addState(pressedEnabledStates, getResources().getDrawable(RClassReader.drawable.button_daily_2));
                    statelistdrawable1.addState(enabledStates, getResources().getDrawable(RClassReader.drawable.button_daily_1));
                    textview.setBackgroundDrawable(statelistdrawable1);
                    textview.setOnClickListener(new ExchangeMessageClickListener(this));
                    vector.add(textview);
                    int i = Common.getItemIconId(selectedItem.extraG, selectedItem.grade);
                    // The buy table is posted with code 38 and reports to the live instance.
                    // onLayOut case 7 receives it.
                    tableMessage = MessageTableMix.createWithItemViews(context, AndroidText.buyText, selectedItem.describe(), i, selectedItem, vector);
                    if(tableMessage != null)
                    {
                        tableMessage.setListener(instance);
                        Message message = MainView.messageHandler.obtainMessage(38, tableMessage);
                        MainView.messageHandler.sendMessage(message);
                    }
                }
            } else
            if(mode == 2 && position < items.size())
            {
                selectedItem = (Item)items.get(position);
                // In mode 2 a tap opens message view 6 for the order. onLayOut case 6 sends order
                // action 2 when it is accepted.
                MessageView messageview = MessageView.newFlaggedMessage(context, (short)6, AndroidText.orderText, selectedItem.describe(), AndroidText.orderActionText, true, true);
                if(messageview != null)
                {
                    messageview.setUserData(ExchangeView.instance);
                    Message message1 = MainView.messageHandler.obtainMessage(12, messageview);
                    MainView.messageHandler.sendMessage(message1);
                }
            }
        }

        private int position;

          ItemClickListener(int i)
          {
              position = i;
          }
    }


    /**
     * Array adapter that builds its own rows, so the resource id passed to the super constructor
     * is 0.
     */
    public class ItemListAdapter extends ArrayAdapter<Item>
    {

        /**
         * Reads the row's item from the outer items field, not from the adapter's copy. A position
         * past its end gets a placeholder item with a fixed "not in use" name.
         */
        @Override
        public View getView(int pos, View view, ViewGroup viewgroup)
        {

            Item item;
            if(pos >= items.size())
            {
                item = new Item();
                item.name = Common.getString(RClassReader.string.NOT_USE_ITME);
            } else
            {
                item = items.get(pos);
            }
            ItemViewHolder itemviewholder;
            AbsoluteLayout absolutelayout;
            TextView textview;
            TextView textview1;
            TextView textview2;
            TextView textview3;
            ImageView imageview;
            // A new row builds its name, three price labels and icon once and tags the holder onto
            // the row. A recycled row takes the holder from its tag.
            if(view == null)
            {
                itemviewholder = new ItemViewHolder();
                absolutelayout = new AbsoluteLayout(context);
                view = absolutelayout;
                itemviewholder.rowLayout = absolutelayout;
                textview = new ScrollForeverTextView(context);
                textview.setTextSize(0, Common.textSizeNormal);
                textview.setTextColor(-1);
                textview.setText(item.name + "X" + (int)item.activeValue);
                textview.setSingleLine(true);
                textview.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
                textview.setMarqueeRepeatLimit(-1);
                absolutelayout.addView(textview, new android.widget.AbsoluteLayout.LayoutParams(
                    (230 * ViewDraw.screenWidth) / 320, -2, (56 * ViewDraw.screenWidth) / 320,
                    (10 * ViewDraw.screenWidth) / 320));
                itemviewholder.nameView = textview;
                textview1 = new TextView(context);
                textview1.setTextSize(0, Common.textSizeList);
                textview1.setTextColor(-1);
                textview1.setText("" + item.activeC);
                absolutelayout.addView(textview1,
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (78 * ViewDraw.screenWidth) / 320,
                    (34 * ViewDraw.screenWidth) / 320));
                itemviewholder.priceViewC = textview1;
                textview2 = new TextView(context);
                textview2.setTextSize(0, Common.textSizeList);
                textview2.setTextColor(-1);
                textview2.setText("" + item.activeB);
                absolutelayout.addView(textview2,
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (158 * ViewDraw.screenWidth) / 320,
                    (34 * ViewDraw.screenWidth) / 320));
                itemviewholder.priceViewB = textview2;
                textview3 = new TextView(context);
                textview3.setTextSize(0, Common.textSizeList);
                textview3.setTextColor(-1);
                textview3.setText("" + item.activeA);
                absolutelayout.addView(textview3,
                    new android.widget.AbsoluteLayout.LayoutParams(-2, -2, (242 * ViewDraw.screenWidth) / 320,
                    (34 * ViewDraw.screenWidth) / 320));
                itemviewholder.priceViewA = textview3;
                int i_pic = Common.getItemIconId(item.extraG, item.grade);
                imageview = new ImageView(context);
                imageview.setBackgroundResource(i_pic);
                absolutelayout.addView(imageview, new android.widget.AbsoluteLayout.LayoutParams(
                    (32 * ViewDraw.screenWidth) / 320, (32 * ViewDraw.screenWidth) / 320,
                    (12 * ViewDraw.screenWidth) / 320, (15 * ViewDraw.screenWidth) / 320));
                itemviewholder.iconView = imageview;
                absolutelayout.setPadding(0, 0, 0, (10 * ViewDraw.screenWidth) / 320);
                view.setTag(itemviewholder);
            } else
            {
                itemviewholder = (ItemViewHolder)view.getTag();
            }
            // Background, name, icon, prices and click listener are set on every call. A recycled
            // row therefore never keeps the previous item's data.
            StateListDrawable statelistdrawable = new StateListDrawable();
            statelistdrawable.addState(pressedEnabledStates, getResources().getDrawable(RClassReader.drawable.bg_shop_prodbar_2));
            statelistdrawable.addState(enabledStates, getResources().getDrawable(RClassReader.drawable.bg_shop_prodbar_1));
            itemviewholder.rowLayout.setBackgroundDrawable(statelistdrawable);
            itemviewholder.nameView.setText(Html.fromHtml("<b><u>" + item.name + "X" + (int)item.activeValue + "</u></b>"));
            // The displayed prices include the fees. Example: activeC 200 with fee[1] 10 shows
            // 210. The first price is always shown without a fee.
            int ai[] = Common.computeFees(item.activeA, item.activeB, item.activeC);
            int divider = Common.getItemIconId(item.extraG, item.grade);
            itemviewholder.iconView.setBackgroundResource(divider);
            itemviewholder.priceViewC.setText(Html.fromHtml("<b><u>" + (item.activeC + ai[1]) + "</u></b>"));
            // The middle price is shown raw in mode 2 and with fee[0] added in other modes.
            if(mode == 2)
                itemviewholder.priceViewB.setText(Html.fromHtml("<b><u>" + item.activeB + "</u></b>"));
            else
                itemviewholder.priceViewB.setText(Html.fromHtml("<b><u>" + (item.activeB + ai[0]) + "</u></b>"));
            itemviewholder.priceViewA.setText(Html.fromHtml("<b><u>" + item.activeA + "</u></b>"));
            // A fresh listener is attached each time, so a recycled row reports its current
            // position.
            itemviewholder.rowLayout.setOnClickListener(new ItemClickListener(pos));
            return view;
        }

        public ItemListAdapter(Context context1, List<Item> list)
        {
            super(context1, 0, list);
        }
    }

}
