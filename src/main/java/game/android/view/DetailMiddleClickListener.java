package game.android.view;

import android.view.View;

final class DetailMiddleClickListener implements View.OnClickListener {
	final EquipView owner;

	DetailMiddleClickListener(EquipView view) {
		this.owner = view;
	}

	// The middle piece of the detail panel takes its taps, so they do not reach the slots below.
	@Override
	public final void onClick(View v) {
	}
}
