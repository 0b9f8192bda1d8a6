package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireThirdButtonListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireThirdButtonListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 14 opens the contribution panel of the own country.
		Common.playSound(1);
		this.owner.notifyListener(14);
	}
}
