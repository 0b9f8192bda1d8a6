/*
 * Closes the contribution panel: plays the click sound, hides the soft keyboard, then reports code
 * 2 to the owning view.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class CloseClickListener implements View.OnClickListener {
	final EmpireContributionView owner;

	CloseClickListener(EmpireContributionView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Button 2 closes the panel without contributing.
		Common.playSound(1);
		Common.hideSoftKeyboard();
		this.owner.notifyListener(2);
	}
}
