package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireSecondButtonListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireSecondButtonListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 13 opens the member list of the country.
		Common.playSound(1);
		this.owner.notifyListener(13);
	}
}
