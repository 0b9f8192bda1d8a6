/*
 * Seventh menu entry of the country home page: plays the click sound, then reports event 22 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem7Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem7Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 22: the country declaration.
		Common.playSound(1);
		this.owner.notifyListener(22);
	}
}
