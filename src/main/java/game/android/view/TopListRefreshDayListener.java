/*
 * Sets clickLocked in debug mode, unlike the neighbouring refresh listeners which clear it. It
 * also zeroes MainView.battleHealing and notifies with code 42.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class TopListRefreshDayListener implements View.OnClickListener {
  final TopListView list;

  TopListRefreshDayListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onClick(View v) {
    if (World.debugMode) list.clickLocked = true;
    MainView.battleHealing = 0;
    list.notifyListener(42);
  }
}
