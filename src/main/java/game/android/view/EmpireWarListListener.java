/*
 * War list link of the country home page: plays the click sound, then reports event 29 to the
 * page's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireWarListListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireWarListListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 29: the list of country wars.
		Common.playSound(1);
		this.owner.notifyListener(29);
	}
}
