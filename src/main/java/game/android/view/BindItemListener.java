package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * The bind button of an equipped item's panel asks, like the bag panel's bind button (20006),
 * before the selected item is bound.
 */
final class BindItemListener implements View.OnClickListener {
	final EquipView owner;

	BindItemListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		EquipView.showItemPrompt(this.owner);
	}
}
