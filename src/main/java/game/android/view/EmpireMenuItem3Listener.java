/*
 * Third menu entry of the country home page: plays the click sound, then reports event 17 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem3Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem3Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 17: the prompt for an expedition.
		Common.playSound(1);
		this.owner.notifyListener(17);
	}
}
