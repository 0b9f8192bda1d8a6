package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireCountryIconListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireCountryIconListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 12 with no selected country shows the information of the own country.
		Common.playSound(1);
		this.owner.selectedCountry = null;
		this.owner.notifyListener(12);
	}
}
