package game.android.view;

import android.view.View;

final class DetailTopClickListener implements View.OnClickListener {
	final EquipView owner;

	DetailTopClickListener(EquipView view) {
		this.owner = view;
	}

	// The top piece of the detail panel takes its taps, so they do not reach the slots below.
	@Override
	public final void onClick(View v) {
	}
}
