/*
 * Button of the country overview: plays the click sound, then reports action 17 to the view's
 * listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireSoloButtonListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireSoloButtonListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 17 asks to join the shown country.
		Common.playSound(1);
		this.owner.notifyListener(17);
	}
}
