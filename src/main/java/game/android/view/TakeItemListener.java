/*
 * Runs the take-back of one stored item on a tap: after the sound it checks, in order, that an
 * item is selected, store access is open and the bag has room, then queues and sends a control and
 * waits for reply 15.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.PlayerBag;
import game.android.main.World;

/**
 * Takes the selected item of a store page back into the bag, with the checks and the command of
 * the batch take-back (dialog 284).
 */
final class TakeItemListener implements View.OnClickListener {
	final EquipView owner;

	TakeItemListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		Item item = this.owner.selectedItem;
		if (item == null) {
			return;
		}
		// Either World.npcsPending or a state mark on the player lets the take-back go ahead.
		if (!World.npcsPending && !this.owner.player.hasStateMark()) {
			this.owner.showRemoteStoreNotOpen();
			return;
		}
		if (World.localPlayer.bag.countEmptyBagSlots() <= 0) {
			MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.FULL_BAG));
			return;
		}
		this.owner.dismissPanels();
		this.owner.pendingControl = Control.create((byte) 2, PlayerBag.unset, item.equipSlot, item.quantity, World.localPlayer.modelId);
		Control.controls.addElement(this.owner.pendingControl);
		World.sendControls(false, (byte) 5);
		MainView.showWaiting(15);
	}
}
