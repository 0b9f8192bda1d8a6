package game.android.view;

import android.view.View;

final class AlchemistCancelSkillListener implements View.OnClickListener {
	final AlchemistView owner;

	AlchemistCancelSkillListener(AlchemistView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Asks to confirm the removal; the answer comes back to onLayOut, case 2.
		owner.performAction(AlchemistView.PendingAction.REMOVE_ITEM_SKILL);
	}
}
