/*
 * Base click handler for a pair of sibling buttons that behave like radio buttons. The clicked
 * view becomes selected and its sibling is deselected. Clicking an already selected button changes
 * nothing. The pair must be children 0 and 1 of the clicked view's parent, and both subclasses
 * call this first.
 */
package game.android.view;

import android.view.View;
import android.view.ViewGroup;

import game.android.main.Common;

class NearbyPlayerToggleListener implements View.OnClickListener {

	final NearbyPlayerView playerView;

	NearbyPlayerToggleListener(NearbyPlayerView nearbyplayerview) {
		super();
		playerView = nearbyplayerview;
	}

	public void onClick(View view) {
		Common.playSound(1);
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		View button;
		if (view == viewgroup.getChildAt(0))
			button = viewgroup.getChildAt(1);
		else
			button = viewgroup.getChildAt(0);
		if (!view.isSelected()) {
			view.setSelected(!view.isSelected());
			button.setSelected(false);
		}
	}
}
