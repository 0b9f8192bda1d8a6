/*
 * Handles a click on the arena join control by sending one social request for the local player and
 * showing a waiting state.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class ArenaJoinListener implements View.OnClickListener {
  final ArenaView arena;

  ArenaJoinListener(ArenaView arenaView) {
    arena = arenaView;
  }

  @Override
  public final void onClick(View v) {
    World.sendRequest(World.buildSocialRequest((byte) 9, 2, World.localPlayer.modelId, -1));
    MainView.showWaiting(118);
  }
}
