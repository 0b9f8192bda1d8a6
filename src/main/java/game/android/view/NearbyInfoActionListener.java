/*
 * Click handler that plays sound 1 and hands the clicked view's id to handleAction on the info
 * view, so the button's id selects the action.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class NearbyInfoActionListener implements View.OnClickListener {

	final NearbyPlayerInfoView infoView;

	NearbyInfoActionListener(NearbyPlayerInfoView nearbyplayerinfoview) {
		super();
		infoView = nearbyplayerinfoview;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		infoView.handleAction(view.getId());
	}

}
