package game.android.view;

import android.view.View;

final class InfoOverlayClickListener implements View.OnClickListener {
	final EventMissionView owner;

	InfoOverlayClickListener(EventMissionView view) {
		this.owner = view;
	}

	// The dim overlay behind the item info takes the taps, so the dialog below cannot be used
	// until the info is closed.
	@Override
	public final void onClick(View v) {
	}
}
