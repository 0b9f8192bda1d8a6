/*
 * Runs the shared two-button toggle first, then stores the first sibling's selection as showAll.
 * It logs both flags to standard output and rebuilds the list.
 */
package game.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

final class NearbyPlayerShowAllListener extends NearbyPlayerToggleListener {

	final NearbyPlayerView playerView2;

	NearbyPlayerShowAllListener(NearbyPlayerView nearbyplayerview) {
		super(nearbyplayerview);
		playerView2 = nearbyplayerview;
	}

	public final void onClick(View view) {
		super.onClick(view);
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		Button button = (Button) viewgroup.getChildAt(0);
		// Because the toggle has already run, a click on the first child always leaves showAll
		// true.
		playerView2.showAll = button.isSelected();
		System.out.println((new StringBuilder()).append("showNpc is :").append(playerView2.npcMode).toString());
		System.out.println((new StringBuilder()).append("showAll is : ").append(playerView2.showAll).toString());
		playerView2.refreshList();
	}

}
