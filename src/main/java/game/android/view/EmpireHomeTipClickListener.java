package game.android.view;

import android.view.View;

final class EmpireHomeTipClickListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireHomeTipClickListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The lock notice text takes its taps, like the mask behind it.
	}
}
