package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireCountryNameListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireCountryNameListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 13 goes to the own country's map; no list row is meant, so the selection is cleared.
		Common.playSound(1);
		this.owner.selectedCountry = null;
		this.owner.notifyListener(13);
	}
}
