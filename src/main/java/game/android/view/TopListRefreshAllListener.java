/*
 * Clears clickLocked when in debug mode, zeroes MainView.battleHealing, then notifies the top
 * list's listener with code 48.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class TopListRefreshAllListener implements View.OnClickListener {
  final TopListView list;

  TopListRefreshAllListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onClick(View v) {
    if (World.debugMode) list.clickLocked = false;
    MainView.battleHealing = 0;
    list.notifyListener(48);
  }
}
