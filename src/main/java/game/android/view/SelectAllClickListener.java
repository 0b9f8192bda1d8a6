package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * The "select all" button of a batch mode: the first press marks every item of the bag page
 * for the mode's list, the next press unmarks them again.
 */
final class SelectAllClickListener implements View.OnClickListener {
	final EquipView owner;
	final int mode;

	SelectAllClickListener(EquipView view, int mode) {
		this.owner = view;
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		if (v.isSelected()) {
			this.owner.unmarkBagItems(this.mode);
		} else {
			this.owner.markBagItems(this.mode);
		}
		v.setSelected(!v.isSelected());
	}
}
