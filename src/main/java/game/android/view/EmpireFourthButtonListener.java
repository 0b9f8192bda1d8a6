package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireFourthButtonListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireFourthButtonListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 15 shows the country's information, or the own country's map.
		Common.playSound(1);
		this.owner.notifyListener(15);
	}
}
