/*
 * Click handler that plays sound 1 and then calls repair on the nearby-player info view it was
 * built with.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class NearbyInfoCloseListener implements View.OnClickListener {

	final NearbyPlayerInfoView infoView;

	NearbyInfoCloseListener(NearbyPlayerInfoView nearbyplayerinfoview) {
		super();
		infoView = nearbyplayerinfoview;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		infoView.repair();
	}

}
