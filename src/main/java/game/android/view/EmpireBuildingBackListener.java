/*
 * Back button of the building view: plays the click sound and passes code 2, cast to short, to the
 * view's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireBuildingBackListener implements View.OnClickListener {
	final EmpireBuildingView owner;

	EmpireBuildingBackListener(EmpireBuildingView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Code 2 closes the building view.
		Common.playSound(1);
		this.owner.notifyListener((short) 2);
	}
}
