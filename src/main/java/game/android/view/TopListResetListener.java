/*
 * Zeroes MainView.battleHealing, then notifies the top list's listener with code 44, leaving
 * clickLocked untouched.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class TopListResetListener implements View.OnClickListener {
  final TopListView list;

  TopListResetListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onClick(View v) {
    MainView.battleHealing = 0;
    list.notifyListener(44);
  }
}
