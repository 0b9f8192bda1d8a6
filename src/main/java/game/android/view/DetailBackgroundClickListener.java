package game.android.view;

import android.view.View;

final class DetailBackgroundClickListener implements View.OnClickListener {
	final EquipView owner;

	DetailBackgroundClickListener(EquipView view) {
		this.owner = view;
	}

	// The shade behind the detail panel takes the taps around it, so the slots stay out of reach.
	@Override
	public final void onClick(View v) {
	}
}
