/*
 * Click handler that ignores the clicked view and calls notifyListener(2) on the nearby player
 * view.
 */
package game.android.view;

import android.view.View;

final class NearbyPlayerTabListener implements View.OnClickListener {

	final NearbyPlayerView playerView;

	NearbyPlayerTabListener(NearbyPlayerView nearbyplayerview) {
		super();
		playerView = nearbyplayerview;
	}

	public final void onClick(View view) {
		playerView.notifyListener(2);
	}

}
