/*
 * World war link of the home page: plays the click sound, then reports event 30, the same event as
 * the eighth menu entry.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireWorldWarListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireWorldWarListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 30: the world war view.
		Common.playSound(1);
		this.owner.notifyListener(30);
	}
}
