package game.android.view;

import android.view.View;

final class PanelBottomClickListener implements View.OnClickListener {
	final EquipView owner;

	PanelBottomClickListener(EquipView view) {
		this.owner = view;
	}

	// The bottom piece of an item panel takes its taps, so they do not reach the slots below.
	@Override
	public final void onClick(View v) {
	}
}
