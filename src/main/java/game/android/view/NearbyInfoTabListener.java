package game.android.view;

import android.view.View;

final class NearbyInfoTabListener implements View.OnClickListener {

	final NearbyPlayerInfoView infoView;

	NearbyInfoTabListener(NearbyPlayerInfoView nearbyplayerinfoview) {
		super();
		infoView = nearbyplayerinfoview;
	}

	public final void onClick(View view) {
		// Closes the view with code 2, the same code the other tab listeners pass.
		infoView.notifyListener(2);
	}

}
