package game.android.view;

import android.view.View;

final class EmpireHomeFrameClickListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireHomeFrameClickListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The frame of the lock notice takes its taps, like the mask behind it.
	}
}
