/*
 * Handles a tap on one row of the nearby list, where the view id indexes the view's models vector.
 * In NPC mode, an NPC row sets the cursor, moves the local player to the NPC's pixel position and
 * calls notifyListener(2). Any other model stores its id in farmIndex, sets menuState to 1, sends
 * a task request and shows waiting indicator 41.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.NPC;
import game.android.main.World;

final class NearbyPlayerEntryClickListener implements View.OnClickListener {

	final NearbyPlayerView playerView;

	NearbyPlayerEntryClickListener(NearbyPlayerView nearbyplayerview) {
		super();
		playerView = nearbyplayerview;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		int k = view.getId();
		// A null vector, an out-of-range id or a null entry does nothing beyond the sound.
		if (playerView.models != null && k >= 0 && k < playerView.models.size()) {
			Model model = (Model) playerView.models.elementAt(k);
			if (model != null)
				if (playerView.npcMode && (model instanceof NPC)) {
					MainView.hasTargetNpc = true;
					MainView.cursorX = model.pixelX;
					MainView.cursorY = model.pixelY;
					MainView.moveModelTo(World.localPlayer, model.pixelX, model.pixelY);
					playerView.notifyListener(2);
				} else {
					MainView.farmIndex = model.modelId;
					MainView.menuState = 1;
					World.sendRequest(World.buildTaskUrl(model.modelId));
					MainView.showWaiting(41);
				}
		}
	}

}
