/*
 * Carries out the two buttons of the farm store's action table: button 0 puts the selected item
 * into the store, and button 1 takes it out. With layout 235, both go to the server as text
 * commands, and a take-out also drops the item from the view's list at once. On any other layout,
 * they go as queued store controls, and the list is changed before any reply. Each path first
 * hands the table to messageHandler2 as message 38.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.World;

final class FarmStoreActionListener implements View.OnClickListener {
    final FarmStoreView owner;

    FarmStoreActionListener(FarmStoreView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        String content;
        Common.playSound(1);
        // Without a table, the tap only plays the sound. The button is told apart by the tapped
        // view's id, cut to a short.
        if (this.owner.messageTable != null) {
            MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, this.owner.messageTable));
            short button = (short) v.getId();
            if (this.owner.layoutId == (short) 235) {
                if (button == (short) 0) {
                    Common.hideSoftKeyboard();
                    // A full store stops the put before anything is sent; with capacity 20, the
                    // 21st item gets the full-store notice.
                    if (this.owner.items.size() >= this.owner.capacity) {
                        MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.farmStoreFull);
                        return;
                    }
                    // lastCommand keeps the quantity being put, and pendingStore keeps a copy of
                    // the item.
                    MainView.lastCommand = this.owner.selectedItem.quantity;
                    // The copy waits for the store id the server sends back (xalter_store_id).
                    this.owner.pendingStore = new Item();
                    this.owner.pendingStore.copyFrom(this.owner.selectedItem);
                    World.sendSystemMessage("xhomestore_put " + this.owner.selectedItem.itemId + " " + this.owner.selectedItem.equipSlot);
                    MainView.showWaiting(15);
                } else if (button == (short) 1) {
                    Common.hideSoftKeyboard();
                    // A timed equipment needs one free bag slot, and any other item needs one per
                    // unit: a stack of 5 needs 5 empty slots.
                    if (World.localPlayer.bag.countEmptyBagSlots() < (this.owner.selectedItem.isTimedEquip() ? (short) 1 : this.owner.selectedItem.quantity)) {
                        content = Common.getString(R.string.FULL_BAG);
                        MainView.showMessageView(Common.getString(R.string.TIPS), content);
                        return;
                    }
                    World.sendSystemMessage("xhomestore_get " + this.owner.selectedItem.equipSlot);
                    MainView.showWaiting(15);
                    // The item leaves the store list as soon as the request is sent, without
                    // waiting for the server's answer.
                    this.owner.items.remove(this.owner.selectedItem);
                }
            } else {
                Control cmd = null;
                if (button == 0) {
                    // Only farm items may be stored; any other item gets a notice, and no control
                    // is made.
                    if (this.owner.selectedItem.isFarmItem()) {
                        cmd = Control.storeControl((byte) 5, (byte) 3, this.owner.selectedItem.itemId, this.owner.selectedItem.quantity, World.localPlayer.modelId);
                        this.owner.items.add(this.owner.selectedItem);
                    } else {
                        MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.ONLY_FARM_ITEM));
                        return;
                    }
                } else if (button == (short) 1) {
                    cmd = Control.storeControl((byte) 6, (byte) 3, this.owner.selectedItem.itemId, this.owner.selectedItem.quantity, World.localPlayer.modelId);
                    this.owner.items.remove(this.owner.selectedItem);
                }
                // The control is applied locally, then queued in Control.controls, sent with
                // sendControls and followed by a wait of 15.
                cmd.applyLocally();
                if (cmd != null) {
                    Control.controls.addElement(cmd);
                    World.sendControls(false, (byte) 5);
                    MainView.showWaiting(15);
                }
            }
        }
    }
}
