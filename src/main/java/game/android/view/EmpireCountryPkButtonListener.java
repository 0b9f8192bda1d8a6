package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireCountryPkButtonListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireCountryPkButtonListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 16 declares war on the shown country; MainView checks that the player is king.
		Common.playSound(1);
		this.owner.notifyListener(16);
	}
}
