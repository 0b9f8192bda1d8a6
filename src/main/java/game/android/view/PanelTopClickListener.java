package game.android.view;

import android.view.View;

final class PanelTopClickListener implements View.OnClickListener {
	final EquipView owner;

	PanelTopClickListener(EquipView view) {
		this.owner = view;
	}

	// The top piece of an item panel takes its taps, so they do not reach the slots below.
	@Override
	public final void onClick(View v) {
	}
}
