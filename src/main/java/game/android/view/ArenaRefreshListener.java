/*
 * Handles a click on the arena refresh control by sending a social request with -1 in both id
 * slots and showing a waiting state.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class ArenaRefreshListener implements View.OnClickListener {
  final ArenaView arena;

  ArenaRefreshListener(ArenaView arenaView) {
    arena = arenaView;
  }

  @Override
  public final void onClick(View v) {
    World.sendRequest(World.buildSocialRequest((byte) 7, 0, -1, -1));
    MainView.showWaiting(118);
  }
}
