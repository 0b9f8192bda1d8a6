package game.android.view;

import android.view.View;

import game.android.main.Common;

final class BattleItemClickListener implements View.OnClickListener {
	final EquipView owner;
	final String title;

	BattleItemClickListener(EquipView view, String title) {
		this.owner = view;
		this.title = title;
	}

	@Override
	public final void onClick(View v) {
		// Battle slot icons have ids 10004 to 10007, for World.skillSlots 4 to 7. The table of
		// usable items is titled with the item in the slot, or the list title for an empty slot.
		Common.playSound(1);
		this.owner.showItemMenu(v.getId() - 10000, this.title);
	}
}
