/*
 * Sixth menu entry of the country home page: plays the click sound, then reports event 20 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem6Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem6Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 20: the contribution panel.
		Common.playSound(1);
		this.owner.notifyListener(20);
	}
}
