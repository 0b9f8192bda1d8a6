/*
 * First button of the country overview: plays the click sound, then reports action 12 to the
 * view's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireFirstButtonListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireFirstButtonListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 12 opens the country's buildings.
		Common.playSound(1);
		this.owner.notifyListener(12);
	}
}
