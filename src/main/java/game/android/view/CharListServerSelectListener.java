package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * A server slot was tapped: its view id is the 1-based server index of the open list.
 */
final class CharListServerSelectListener implements View.OnClickListener {

	final CharListView view;

	CharListServerSelectListener(CharListView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		view.selectedServerIndex = v.getId();
		Common.setSelectedIndex(view.selectedServerIndex - 1, view.slotViews);
	}
}
