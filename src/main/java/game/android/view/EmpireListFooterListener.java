/*
 * Footer of the country list on the home page: plays the click sound, then reports event 14 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireListFooterListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireListFooterListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 14: the next page of countries.
		Common.playSound(1);
		this.owner.notifyListener(14);
	}
}
