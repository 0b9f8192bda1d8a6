/*
 * Fifth menu entry of the country home page: plays the click sound, then reports event 19 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem5Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem5Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 19: the buildings of the own country.
		Common.playSound(1);
		this.owner.notifyListener(19);
	}
}
