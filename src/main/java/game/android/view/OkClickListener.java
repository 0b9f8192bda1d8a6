package game.android.view;

import android.view.View;

import game.android.main.Common;

final class OkClickListener implements View.OnClickListener {
	final EmpireContributionView owner;

	OkClickListener(EmpireContributionView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The amounts are clamped first; button 1 then sends them, read back through readValues.
		Common.playSound(1);
		Common.hideSoftKeyboard();
		EmpireContributionView.updateTotal(this.owner);
		this.owner.notifyListener(1);
	}
}
