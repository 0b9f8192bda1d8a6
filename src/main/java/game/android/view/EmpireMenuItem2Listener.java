/*
 * Second menu entry of the country home page: plays the click sound, then reports event 16 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem2Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem2Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 16: the prompt to found a country.
		Common.playSound(1);
		this.owner.notifyListener(16);
	}
}
