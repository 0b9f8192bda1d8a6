package game.android.view;

import android.view.View;

import game.android.main.Common;

final class InfoCloseClickListener implements View.OnClickListener {
	final EventMissionView owner;

	InfoCloseClickListener(EventMissionView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Removes the item info panel together with its overlay and this button.
		Common.playSound(1);
		EventMissionView.closeItemInfo(this.owner);
	}
}
