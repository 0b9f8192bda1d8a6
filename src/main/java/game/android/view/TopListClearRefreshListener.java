/*
 * On click, clears clickLocked when in debug mode, resets MainView.battleHealing to 0, and
 * notifies the top list's listener with code 43.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class TopListClearRefreshListener implements View.OnClickListener {
  final TopListView list;

  TopListClearRefreshListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onClick(View v) {
    if (World.debugMode) list.clickLocked = false;
    MainView.battleHealing = 0;
    list.notifyListener(43);
  }
}
