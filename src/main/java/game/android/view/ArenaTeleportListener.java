/*
 * Click handler that sends a social request built with type byte 1, value 0 and two -1 arguments.
 * It then shows the waiting indicator with id 118.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class ArenaTeleportListener implements View.OnClickListener {

	final ArenaView arenaView;

	ArenaTeleportListener(ArenaView arenaview) {
		super();
		arenaView = arenaview;
	}

	public final void onClick(View view) {
		World.sendRequest(World.buildSocialRequest((byte) 1, 0, -1, -1));
		MainView.showWaiting(118);
	}

}
