/*
 * Fourth menu entry of the country home page: plays the click sound, then reports event 18 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem4Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem4Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 18: the members of the own country.
		Common.playSound(1);
		this.owner.notifyListener(18);
	}
}
