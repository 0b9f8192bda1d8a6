package game.android.view;

import android.content.Context;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Pylon;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * This screen handles equipment, batch actions (sell, delete, store, retrieve) and pylon rolling,
 * charging and injection. One EquipClickListener sends every button by its view id.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener, View.OnTouchListener, LayOutCallback
{
    public AbsoluteLayout[] altLayouts;
    public AbsoluteLayout[] pageLayouts;
    BorderTextView titleText;
    TextView descText;
    Tab_MMO2 tab;
    ImageView batchIcon;
    ImageView bagToggle;
    ImageView bagButton;
    Vector<Item> deleteItems;
    IconImageView_MMO2[] slotIcons;
    Vector<IconImageView_MMO2> selectedIcons;
    public BorderTextView countLabel;
    private Vector<Item> equippedItems;
    private Vector<Item> bagItems;

    public static final byte categoryCount;
    public static IconImageView_MMO2[] equipIcons;
    public static Vector<Item> items;
    private Vector<Item> bagItems2;
    private static int[][] slotPositions;
    /**
     * -1 means no type has been chosen yet.
     */
    public static short currentType = -1;
    private static final int deleteButtonX;

    /**
     * Button handler keyed on view id. Cases that do not recognise their input break out silently,
     * and all others return after acting.
     */
    final class EquipClickListener implements View.OnClickListener {

        @Override
		public final void onClick(final View view) {
            if (view != null) {
                final int id = view.getId();
                // No button acts unless World.handleTouch accepts the touch.
                if (World.handleTouch(view, null)) {
                    switch (id) {
                        case 20025: { // 批量存入仓库
                            // A pending World request blocks both entering and confirming this
                            // mode.
                            if (World.hasPending()) {
                                return;
                            }
                            // Each batch button is a toggle. The first press enters the mode with
                            // an empty list, and the second press confirms whatever was collected
                            // and leaves the mode.
                            if (bagToggle.isSelected()) {
                                bagToggle.setSelected(false);
                                // An empty collection leaves the mode without showing a dialog.
                                if (!bagItems2.isEmpty()) {
                                    Common.playSound(1);
                                    String storeDesc = "";
                                    for (int k = 0; k < bagItems2.size(); ++k) {
                                        final Item item = bagItems2.get(k);
                                        storeDesc = storeDesc + Common.colorText(item.name + " X " + item.slotPos, "#ff0000") + "\n";
                                    }
                                    final MessageTableMix mix = MessageTableMix.create(MainView.instance, (short) 283, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_STORE, new Object[] { storeDesc }), 0, new String[] { Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE1), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE2), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE3) });
                                    if (mix != null) {
                                        // The callback is attached before sendMessage, so the
                                        // dialog already has its listener when the handler shows
                                        // it. Code 38 carries a MessageTableMix, while code 27
                                        // carries a MessageView.
                                        final Message message = MainView.handler.obtainMessage(38, mix);
                                        mix.setCallback(equipView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                                resetBatchButtons();
                                return;
                            } else {
                                // Entering this mode turns off the delete mode and the sell mode.
                                // It also drops any single selection, so no item stays checked
                                // alongside the batch picks.
                                bagToggle.setSelected(true);
                                slotIcons[49].setSelected(false);
                                batchIcon.setSelected(false);
                                selectedIcons.clear();
                                bagItems2.clear();
                                if (selectedIcon != null && selectedIcon.isChecked()) {
                                    selectedIcon.setChecked(false);
                                    selectedIcon.invalidate();
                                    selectedIcon = null;
                                    altLayouts[0].removeAllViews();
                                }
                                clearSelection();
                                startBatchMode(20025);
                                return;
                            }
                        }
                        case 20026: { // 批量出售
                            if (World.hasPending()) {
                                return;
                            }
                            if (batchIcon.isSelected()) {
                                batchIcon.setSelected(false);
                                if (!equippedItems.isEmpty()) {
                                    int totalSellMoney = 0;
                                    String itemsDesc = "";
                                    for (int i = 0; i < equippedItems.size(); ++i) {
                                        final Item equipItem = equippedItems.get(i);
                                        // The sell value of one line is extraH times slotPos, and
                                        // slotPos is shown as the count after " X ". For example,
                                        // extraH 50 with slotPos 3 shows 150. The total is the sum
                                        // of all lines.
                                        int extra =  equipItem.extraH * equipItem.slotPos;
                                        itemsDesc += Common.colorText(equipItem.name + " X " + equipItem.slotPos + "   " + extra + Common.getString(com.ddle.qihoo.R.string.MONEY3), "#ff0000") + "\n";
                                        totalSellMoney += ( equipItem.extraH * equipItem.slotPos );
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.create(MainView.instance, (short) 285, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL_1) + "\n" + Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL, new Object[] { totalSellMoney, itemsDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setCallback(equipView);
                                        final Message message = MainView.handler.obtainMessage(27, msgView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                                resetBatchButtons();
                                return;
                            } else {
                                batchIcon.setSelected(true);
                                slotIcons[49].setSelected(false);
                                bagToggle.setSelected(false);
                                selectedIcons.clear();
                                equippedItems.clear();
                                if (selectedIcon != null && selectedIcon.isChecked()) {
                                    selectedIcon.setChecked(false);
                                    selectedIcon.invalidate();
                                    selectedIcon = null;
                                    altLayouts[0].removeAllViews();
                                }
                                clearSelection();
                                startBatchMode(20026);
                                return;
                            }
                        }
                        case 20027: { // 批量取回背包
                            if (World.hasPending()) {
                                return;
                            }
                            if (bagButton.isSelected()) {
                                bagButton.setSelected(false);
                                if (!bagItems.isEmpty()) {
                                    String bagDesc = "";
                                    for (int j = 0; j < bagItems.size(); ++j) {
                                        final Item item = bagItems.get(j);
                                        bagDesc = bagDesc + Common.colorText(item.name + " X " + item.slotPos, "#ff0000") + "\n";
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.create(MainView.instance, (short) 284, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_BAG, new Object[] { bagDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setCallback(equipView);
                                        final Message message = MainView.handler.obtainMessage(27, msgView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                                resetBatchButtons();
                                return;
                            } else {
                                bagButton.setSelected(true);
                                slotIcons[49].setSelected(false);
                                batchIcon.setSelected(false);
                                selectedIcons.clear();
                                bagItems.clear();
                                if (selectedIcon != null && selectedIcon.isChecked()) {
                                    selectedIcon.setChecked(false);
                                    selectedIcon.invalidate();
                                    selectedIcon = null;
                                    altLayouts[0].removeAllViews();
                                }
                                startBatchMode(20027);
                                return;
                            }
                        }
                        // This confirms every batch mode that is active. Each mode is checked on
                        // its own, switched off before its dialog is built, and shows nothing if
                        // its list is empty. Unlike the mode buttons, it does not check
                        // World.hasPending().
                        case 20030: { // 确认批量操作：出售、丢弃、存仓库、取回背包
                            if (batchIcon.isSelected()) {
                                batchIcon.setSelected(false);
                                if (!equippedItems.isEmpty()) {
                                    int totalSellMoney = 0;
                                    String itemsDesc = "";
                                    for (int i = 0; i < equippedItems.size(); ++i) {
                                        final Item equipItem = equippedItems.get(i);
                                        int extra =  equipItem.extraH * equipItem.slotPos;
                                        itemsDesc += Common.colorText(equipItem.name + " X " + equipItem.slotPos + "   " + extra + Common.getString(com.ddle.qihoo.R.string.MONEY3), "#ff0000") + "\n";
                                        totalSellMoney += ( equipItem.extraH * equipItem.slotPos );
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.create(MainView.instance, (short) 285, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL_1) + "\n" + Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL, new Object[] { totalSellMoney, itemsDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setCallback(equipView);
                                        final Message message = MainView.handler.obtainMessage(27, msgView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                            }
                            if (slotIcons[49].isSelected()) {
                                slotIcons[49].setSelected(false);
                                if (!deleteItems.isEmpty()) {
                                    Common.playSound(1);
                                    String deleteDesc = "";
                                    int pylonSum = 0;
                                    for (int k = 0; k < deleteItems.size(); ++k) {
                                        final Item item = deleteItems.get(k);
                                        String pylonText = "";
                                        // Only items with a positive pylonIndex add the gain text
                                        // and count toward pylonSum.
                                        if(item.pylonIndex > 0) {
                                            pylonText = Common.getString(com.ddle.qihoo.R.string.MATCH_GET) + item.pylonIndex + Common.getString(com.ddle.qihoo.R.string.PYLON_POINT);
                                            pylonSum = pylonSum + item.pylonIndex;
                                        }
                                        deleteDesc = deleteDesc + Common.colorText(item.name + " X " + item.slotPos + pylonText, "#ff0000") + "\n";
                                    }
                                    // A non-zero pylonSum selects the prompt that states the pylon
                                    // gain. Only the zero-sum prompt ends with deleteWarning.
                                    final String content = AndroidText.deletePrompt + (
                                            (pylonSum != 0) ?
                                            ( Common.getString(com.ddle.qihoo.R.string.DELETE_GET_PYLON_TIPS, new Object[] { pylonSum + "" }) + "\n" + deleteDesc) :
                                            ("\n" + deleteDesc + AndroidText.deleteWarning + "\n")
                                    );
                                    final MessageView msgView = MessageView.create(MainView.instance, (short) 265, AndroidText.tipTitle, content, null, 0);
                                    if (msgView != null) {
                                        msgView.setCallback(equipView);
                                        final Message message = MainView.handler.obtainMessage(27, msgView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                            }
                            if (bagToggle.isSelected()) {
                                bagToggle.setSelected(false);
                                if (!bagItems2.isEmpty()) {
                                    Common.playSound(1);
                                    String storeDesc = "";
                                    for (int k = 0; k < bagItems2.size(); ++k) {
                                        final Item item = bagItems2.get(k);
                                        storeDesc = storeDesc + Common.colorText(item.name + " X " + item.slotPos, "#ff0000") + "\n";
                                    }
                                    final MessageTableMix mix = MessageTableMix.create(MainView.instance, (short) 283, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_STORE, new Object[] { storeDesc }), 0, new String[] { Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE1), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE2), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE3) });
                                    if (mix != null) {
                                        final Message message = MainView.handler.obtainMessage(38, mix);
                                        mix.setCallback(equipView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                            }
                            if (bagButton.isSelected()) {
                                bagButton.setSelected(false);
                                if (!bagItems.isEmpty()) {
                                    String bagDesc = "";
                                    for (int k = 0; k < bagItems.size(); ++k) {
                                        final Item item = bagItems.get(k);
                                        bagDesc = bagDesc + Common.colorText(item.name + " X " + item.slotPos, "#ff0000") + "\n";
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.create(MainView.instance, (short) 284, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_BAG, new Object[] { bagDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setCallback(equipView);
                                        final Message message = MainView.handler.obtainMessage(27, msgView);
                                        MainView.handler.sendMessage(message);
                                    }
                                }
                            }
                            // The batch buttons are reset after every confirm, whether or not any
                            // dialog was shown.
                            resetBatchButtons();
                            return;
                        }
                        case 20031: { // 取消批量操作，图标放回原位
                            if (batchIcon.isSelected()) {
                                batchIcon.setSelected(false);
                            }
                            if (slotIcons[49].isSelected()) {
                                slotIcons[49].setSelected(false);
                            }
                            if (bagToggle.isSelected()) {
                                bagToggle.setSelected(false);
                            }
                            if (bagButton.isSelected()) {
                                bagButton.setSelected(false);
                            }
                            // The loop runs backwards because icons are removed by index as it
                            // goes. Each icon's id is its row in slotPositions, so the id must be
                            // a valid index into that table.
                            for (int k = selectedIcons.size() - 1; k >= 0; --k) {
                                final IconImageView_MMO2 icon = selectedIcons.remove(k);
                                icon.setChecked(false);
                                final int iconId = icon.getId();
                                final AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)icon.getLayoutParams();
                                layoutParams.x = EquipView.slotPositions[iconId][0];
                                layoutParams.y = EquipView.slotPositions[iconId][1];
                                icon.setLayoutParams(layoutParams);
                                icon.invalidate();
                            }
                            resetBatchButtons();
                            return;
                        }
                        case 20013:{
                            EquipView.access$1100(EquipView.this, null);
                            return;
                        }
                        case 20019:{ // 花费货币补充玉符点数
                            // chargeCost must have at least two entries: a currency tag in [0] and
                            // a decimal amount in [1]. Fewer entries, or an unknown tag, fall
                            // through to break and nothing is shown. A non-numeric amount makes
                            // parseInt throw NumberFormatException.
                            if (World.chargeCost.length < 2) break;
                            // A full pylon pool is reported before any cost is checked. Only exact
                            // equality with honorLimit counts as full.
                            if (World.player.honorValue == World.honorLimit) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_FULL));
                                return;
                            }
                            final int amount = Integer.parseInt(World.chargeCost[1]);
                            // Currency tags map to balances as follows: "m1" checks resistFire and
                            // is labelled MONEY1, "m2" checks resistWater with MONEY2, and "m3"
                            // checks resistEarth with MONEY3.
                            if (World.chargeCost[0].equals("m1")) {
                                if (World.player.resistFire >= amount) {
                                    showChargeMessage(amount, Common.getString(com.ddle.qihoo.R.string.MONEY1));
                                    // This case differs from 20020 only in the flag set after the
                                    // prompt: chargeShown here, rollPending there.
                                    chargeShown = true;
                                    return;
                                }

                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m2")) {
                                if (World.player.resistWater >= amount) {
                                    showChargeMessage(amount, Common.getString(com.ddle.qihoo.R.string.MONEY2));
                                    chargeShown = true;
                                    return;
                                }

                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m3")) {
                                if (World.player.resistEarth >= amount) {
                                    showChargeMessage(amount, Common.getString(com.ddle.qihoo.R.string.MONEY3));
                                    chargeShown = true;
                                    return;
                                }

                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;

                            }
                            break;
                        }
                        case 20020: { // 花费货币补充玉符点数后刷新
                            if( World.chargeCost.length < 2 ) break;
                            if (World.player.honorValue == World.honorLimit) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_FULL));
                                return;
                            }
                            final int amount2 = Integer.parseInt(World.chargeCost[1]);
                            if (World.chargeCost[0].equals("m1")) {
                                if (World.player.resistFire >= amount2) {
                                    showChargeMessage(amount2, Common.getString(com.ddle.qihoo.R.string.MONEY1));
                                    // This sets rollPending instead of chargeShown, which is the
                                    // only difference from the 20019 handling.
                                    rollPending = true;
                                    return;
                                }

                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m2")) {
                                if (World.player.resistWater >= amount2) {
                                    showChargeMessage(amount2, Common.getString(com.ddle.qihoo.R.string.MONEY2));
                                    rollPending = true;
                                    return;
                                }

                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m3")) {
                                if (World.player.resistEarth >= amount2) {
                                    showChargeMessage(amount2, Common.getString(com.ddle.qihoo.R.string.MONEY3));
                                    rollPending = true;
                                    return;
                                }
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            break;
                        }
                        case 20012: {
                            EquipView.access$1100(EquipView.this, view);
                            return;
                        }
                        case 20009:
                        case 20010:
                            EquipView.access$1300(EquipView.this, view);
                            return;
                        case 20022: {
                            EquipView.access$900(EquipView.this, 0);
                            return;
                        }
                        case 20023: {
                            EquipView.access$900(EquipView.this, 1);
                            return;
                        }
                        case 20018: { // 刷新按钮
                            rollPending = true;
                            byte rollKind = 0;
                            // The roll kind is the index of the selected cell in row 0. If several
                            // are selected, the highest index wins. rollKind defaults to 0, and
                            // chargeIndex is written only when a cell is selected.
                            for (int k = 0; k < 3; ++k) {
                                if (cellIcons[0][k].isSelected()) {
                                    rollKind = (byte)k;
                                    chargeIndex = rollKind;
                                }
                            }
                            // Each locked tab sets one bit: tab 0 is 0x1, tab 1 is 0x2 and tab 2
                            // is 0x4. For example, locking tabs 0 and 2 gives 0x5. slotFlags holds
                            // the same three locks as booleans for the checks below.
                            byte lockMask = 0;
                            slotFlags = new boolean[3];
                            if (tabIcons[0].isSelected()) {
                                lockMask |= 0x1;
                                slotFlags[0] = true;
                            }
                            else {
                                slotFlags[0] = false;
                            }
                            if (tabIcons[1].isSelected()) {
                                lockMask |= 0x2;
                                slotFlags[1] = true;
                            }
                            else {
                                slotFlags[1] = false;
                            }
                            if (tabIcons[2].isSelected()) {
                                lockMask |= 0x4;
                                slotFlags[2] = true;
                            }
                            else {
                                slotFlags[2] = false;
                            }
                            // With all three slots locked there is nothing left to roll. The
                            // request is refused, and rollPending is cleared so the pending state
                            // does not stick.
                            if (slotFlags[0] && slotFlags[1] && slotFlags[2]) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_ALL_LOCK));
                                rollPending = false;
                                return;
                            }
                            // Each roll kind checks its own currency against its own cost. Kind 0
                            // uses resistEarth and attackBonus, kind 1 uses resistWater and
                            // costLevel1, and kind 2 uses resistFire and costLevel2. honorValue
                            // must also cover sumSelectedTabs(baseKey) plus that kind's bonus.
                            // Every refusal clears rollPending before returning.
                            switch (chargeIndex) {
                                case 0:
                                    if (World.player.resistEarth < attackBonus || World.player.honorValue < sumSelectedTabs(baseKey) + attackBonusAlt) {
                                        MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_COST_NOT_ENOUGH));
                                        rollPending = false;
                                        return;
                                    }
                                    break;
                                case 1:
                                    if (World.player.resistWater < costLevel1 || World.player.honorValue < sumSelectedTabs(baseKey) + bonus1) {
                                        MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_COST_NOT_ENOUGH));
                                        rollPending = false;
                                        return;
                                    }
                                    break;
                                case 2:
                                    if (World.player.resistFire < costLevel2 || World.player.honorValue < sumSelectedTabs(baseKey) + bonus2) {
                                        MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_COST_NOT_ENOUGH));
                                        rollPending = false;
                                        return;
                                    }
                                default:
                                    break;
                            }
                            // If any unlocked pylon has a type above 2, the roll is not sent here.
                            // Its slot, item id, roll kind and lock mask are parked in MainView
                            // fields, and a confirmation dialog (code 573) is shown with
                            // MainActivity.mainView as its callback. The request is sent directly
                            // only when no such pylon exists.
                            if (pylons.size() > 0) {
                                // 有未锁定的高星玉符时先弹出确认框
                                boolean confirmShown = false;
                                for (int k = 0; k < pylons.size(); ++k) {
                                    final Pylon pylon = pylons.get(k);
                                    final int type = pylon.getType();
                                    // slotFlags[k] is indexed by pylon position and has exactly
                                    // three entries, so this relies on pylons holding at most
                                    // three entries.
                                    if (type > 2 && !slotFlags[k]) {
                                        // Values of bagStart at 19 or above are stored one higher,
                                        // and lower values are stored as they are. For example, 18
                                        // stays 18 but 19 becomes 20. The same mapping is repeated
                                        // before the inject dialog, so both places must change
                                        // together.
                                        if (bagStart >= 19) {
                                            MainView.pylonSlot = (byte) (bagStart + 1);
                                        }
                                        else {
                                            MainView.pylonSlot = (byte) bagStart;
                                        }
                                        MainView.pylonItemId = selectedItem.itemId;
                                        MainView.pylonRollKind = rollKind;
                                        MainView.pylonLockMask = lockMask;
                                        final MessageTableMix mix = MessageTableMix.create(context, (short) 573, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.PYLON_ROLL_WHEN_4), 0, AndroidText.confirmButton);
                                        if (mix != null) {
                                            mix.setCallback(MainActivity.mainView);
                                            MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
                                        }
                                        confirmShown = true;
                                        // Only the first unlocked high-type pylon triggers the
                                        // dialog. One confirmation covers the whole roll.
                                        break;
                                    }
                                }
                                if (!confirmShown) {
                                    sendEquipControl(rollKind, lockMask);
                                }
                                return;
                            }
                            sendEquipControl(rollKind, lockMask);
                            return;
                        }
                        case 20008:
                            EquipView.access$2000(EquipView.this);
                            return;
                        case 20011:
                            EquipView.access$2100(EquipView.this);
                            return;
                        case 20007: {
                            EquipView.access$1900(EquipView.this);
                            return;
                        }
                        case 20016:
                            openDetail();
                            return;
                        case 20017: { // 玉符点数充值确认
                            // equipIcons and items are indexed together, so each checked icon adds
                            // the pylonIndex of the item at the same position. For example,
                            // checking items worth 3 and 5 gives 8.
                            int pylonSum = 0;
                            for (int k = 0; k < items.size(); k++) {
                                if (equipIcons[k].isChecked()) {
                                    pylonSum += items.get(k).pylonIndex;
                                }
                            }
                            // If the checked items yield no pylon points, a tip is shown instead
                            // of a dialog.
                            if (pylonSum == 0) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_CHARGE_TIP));
                                return;
                            }
                            String title = AndroidText.confirmButton;
                            String content = Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_CHARGE_REMIND);
                            // Going over honorLimit does not block the charge. It only appends a
                            // warning to the confirmation text.
                            if (World.player.honorValue + pylonSum > World.honorLimit) {
                                content += Common.getString(com.ddle.qihoo.R.string.PYLON_CHARGE_OVER);
                            }
                            final MessageTableMix mix = MessageTableMix.create(context, (short) 572, AndroidText.tipTitle, content, 0, title);
                            if (mix != null) {
                                mix.setCallback(equipView);
                                MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
                            }
                            return;
                        }
                        case 20021: { // 镶嵌玉符确定
                               if (pylons.size() <= 0) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_NO_TIP));
                                return;
                            }
                            String title = AndroidText.confirmButton;
                            String content = Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_PYLON_AUTO_BIND);
                            // autoBind is compared as the literal string "true", so any other
                            // value, including "TRUE", skips the extra text.
                            if (World.autoBind.equals("true")) {
                                content += Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_PYLON_AUTO_BIND_1);
                            }

                            content += Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_REMIND);
                            final String remindText = content;

                            // slotFlags stays null until the roll button has been pressed. In that
                            // case every slot counts as unlocked. Because it has three entries,
                            // backupPylons is expected to hold at most three.
                            if( slotFlags == null ) {
                                slotFlags = new boolean[3];
                            }

                            for( int i = 0; i < backupPylons.size(); ++i ) {
                                Pylon backupPylon = backupPylons.get( i );
                                // 在线玉符列表须有同一位置
                                pylons.get( i );

                                int type3 = backupPylon.getType();

                                // Each unlocked backup pylon with a type above 2 appends its
                                // effect and star rating in red to the prompt.
                                if (type3 > 2 && !slotFlags[i]) {
                                    String effectDesc = Skill.formatEffect((byte) backupPylon.getGrade(), backupPylon.getPower());
                                    content += "\n" + "/cff0000/i" + effectDesc + "/c" + "\n" + "/cff0000/i" + getStarRating(backupPylon.getType()) + "/c";
                                }
                            }

                            // The content differs from remindText only when a high-type warning
                            // was appended above. The unlock hint is added in that case only.
                            if( !content.equals( remindText ) ) {
                                content += Common.getString( com.ddle.qihoo.R.string.PYLON_UNLOCK_WHEN_4 );
                            }

                            MainView.pylonItemId = selectedItem.itemId;
                            if (bagStart >= 19) {
                                MainView.pylonSlot = (byte) (bagStart + 1);
                            }
                            else {
                                MainView.pylonSlot = (byte) bagStart;
                            }

                            final MessageTableMix mix = MessageTableMix.create(context, (short) 571, AndroidText.tipTitle, content, 0, title);
                            if (mix != null) {
                                mix.setCallback(MainActivity.mainView);
                                MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
                                return;
                            }
                            break;
                        }
                        case 20024: { // 全部修理
                            int repairCost = World.player.equipment.getRepairCost();
                            int money = World.player.resistEarth;
                            // With nothing to repair, a tip is shown and no cost is checked.
                            if (World.player.equipment.getRepairCount((Model) World.player) <= 0) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.EQUIP_HAS_NO_REPAIR));
                                return;
                            }
                            String content = Common.getString(com.ddle.qihoo.R.string.REPAIR_ALL_NEED) + repairCost + Common.getString(com.ddle.qihoo.R.string.MONEY3);
                            // The cost is paid from resistEarth. When it falls short, the same
                            // cost text is reused with the current balance appended.
                            if (money < repairCost) {
                                MainView.showTip(Common.getString(com.ddle.qihoo.R.string.TIPS), content + "," + Common.getString(com.ddle.qihoo.R.string.YOUR_MOENY_3) + "(" + World.player.resistEarth + ")" + Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGTH));
                                return;
                            }
                            Common.playSound(1);
                            final MessageView msgView = MessageView.create(MainView.instance, (short) 206, AndroidText.tipTitle, content, null, 0);
                            if (msgView != null) {
                                msgView.setCallback(equipView);
                                final Message message = MainView.handler.obtainMessage(27, msgView);
                                MainView.handler.sendMessage(message);
                            }
                            return;
                        }
                        // Buttons 20001 to 20003 equip the selected item into positions 0, 1 and 2
                        // respectively.
                        case 20001: {
                            Common.playSound(1);
                            equipItem(selectedItem, player.equipment, 0);
                            return;
                        }
                        case 20002: {
                            Common.playSound(1);
                            equipItem(selectedItem, player.equipment, 1);
                            return;
                        }
                        case 20003: {
                            Common.playSound(1);
                            equipItem(selectedItem, player.equipment, 2);
                            return;
                        }
                        case 20014:
                            EquipView.access$2200(EquipView.this);
                            return;
                        case 20015:
                            EquipView.access$2300(EquipView.this);
                            return;
                        case 20004:
                            EquipView.access$1700(EquipView.this);
                            return;
                        case 20005:
                            EquipView.access$1800(EquipView.this);
                            return;
                        case 20006:
                            EquipView.access$1400(EquipView.this);
                            return;
                    }
                }
            }
        }
    }
    public ImageView[] tabIcons;
    public ImageView iconView = null;
    public BorderTextView titleLabel2 = null;
    public BorderTextView hintLabel = null;
    EquipView equipView;
    Player player;
    EquipClickListener clickListener;
    Context context;
    ImageView[][] cellIcons = null;
    IconImageView_MMO2 selectedIcon;
    Item selectedItem;
    /**
     * These lists are static, so every EquipView instance shares the same pylon lists.
     * backupPylons is read by position alongside pylons.
     */
    public static List<Pylon> pylons = new ArrayList<>();
    public static List<Pylon> backupPylons = new ArrayList<>();
    public final int attackBonus;
    public final int attackBonusAlt;

    public final int costLevel1;
    public final int bonus1;
    public final int costLevel2;
    public final int bonus2;
    public final int baseKey;
    int bagStart;
    int chargeIndex;
    boolean[] slotFlags;
    int currentPage;
    int[] panelHeights;
    ImageView backgroundImage;
    public ImageView background;
    public final int rowCount;
    public static boolean inEquipMode = false;

    /**
     * These flags are static and outlive any single view. Each path that refuses a roll clears
     * rollPending itself.
     */
    public static int pendingCount = 0;
    public static boolean rollPending;
    public static boolean refreshing;
    public static boolean chargeShown;

    static final class SlotHolder {
        TextView label;
        ImageView icon;
        AbsoluteLayout layout;

        SlotHolder() {
        }
    }

    /**
     * Adapter for item rows. Each row is an AbsoluteLayout with an icon and a one-line name, and
     * the holder is kept in the row's tag so recycled rows skip rebuilding.
     */
    public class GemListAdapter extends ArrayAdapter<Item> {
        private Item[] items;
        public GemListAdapter( Context context, Item[] items) {
            super(context, 0, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Item itemSlot = this.items[position];
            SlotHolder holder;

            if (convertView == null) {
                holder = new SlotHolder();
                final AbsoluteLayout absLayout = new AbsoluteLayout( EquipView.this.context );
                convertView = absLayout;
                holder.layout = absLayout;

                final ImageView iconView = new ImageView(EquipView.this.context);
                // Sizes are designed for a 320-wide screen and scaled by integer division. On a
                // 720-wide screen the 32 icon becomes 32*720/320 = 72 px.
                absLayout.addView( iconView, new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,  3 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320) );
                holder.icon = iconView;

                final TextView nameText = new TextView(EquipView.this.context);
                // Unit 0 is COMPLEX_UNIT_PX, so Common.textSize is taken as raw pixels.
                nameText.setTextSize( 0, Common.textSize );
                nameText.setSingleLine();
                nameText.setTextColor(-16777216);
                // -2 is WRAP_CONTENT, so the label sizes itself to its text.
                absLayout.addView( nameText, new AbsoluteLayout.LayoutParams(-2, -2,  45 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320) );
                holder.label = nameText;

                convertView.setTag(holder);
            }
            else {
                holder = (SlotHolder)convertView.getTag();
            }

            int ss = Common.getIconResource( itemSlot.extraG, itemSlot.grade );

            holder.icon.setBackgroundResource( ss );
            String usableCountDesc = "";
            // Only timed equipment shows the " x " count suffix. Other items show their name
            // alone.
            if( itemSlot.isTimedEquip() )
                usableCountDesc = " x " + itemSlot.slotPos;

            String str = itemSlot.name + usableCountDesc;

            holder.label.setText(str);
            return convertView;
        }
    }
}
