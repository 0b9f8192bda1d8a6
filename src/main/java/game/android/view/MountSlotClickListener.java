package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MountSlotClickListener implements View.OnClickListener {
	final EquipView owner;

	MountSlotClickListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The mount icon's id is its slot, 18. Tapping it selects the mount and opens its item
		// panel, as a tap on another slot does.
		Common.playSound(1);
		this.owner.bagStart = v.getId();
		this.owner.selectedItem = this.owner.player.bag.getItem((short) v.getId());
		if (this.owner.selectedItem != null) {
			this.owner.buildActionButtons();
		}
	}
}
