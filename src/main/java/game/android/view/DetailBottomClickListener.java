package game.android.view;

import android.view.View;

final class DetailBottomClickListener implements View.OnClickListener {
	final EquipView owner;

	DetailBottomClickListener(EquipView view) {
		this.owner = view;
	}

	// The bottom piece of the detail panel takes its taps, so they do not reach the slots below.
	@Override
	public final void onClick(View v) {
	}
}
