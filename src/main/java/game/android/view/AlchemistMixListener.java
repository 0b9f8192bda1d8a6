package game.android.view;

import android.view.View;

final class AlchemistMixListener implements View.OnClickListener {
	final AlchemistView owner;

	AlchemistMixListener(AlchemistView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Mixing puts the selected item's skill on an item, as the SKILL_ITEM menu choice does.
		owner.performAction(AlchemistView.PendingAction.ITEM_SKILL);
	}
}
