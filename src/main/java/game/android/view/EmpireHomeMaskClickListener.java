package game.android.view;

import android.view.View;

final class EmpireHomeMaskClickListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireHomeMaskClickListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The mask over a locked page takes the taps, so the list below cannot be used.
	}
}
