package game.android.view;

import android.view.View;

final class PanelMiddleClickListener implements View.OnClickListener {
	final EquipView owner;

	PanelMiddleClickListener(EquipView view) {
		this.owner = view;
	}

	// The middle piece of an item panel takes its taps, so they do not reach the slots below.
	@Override
	public final void onClick(View v) {
	}
}
