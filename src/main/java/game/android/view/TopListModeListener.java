/*
 * Sends a code chosen by the list's rank mode. Mode 2 gives 45 and mode 4 gives 500, both skipped
 * in debug mode, while mode 3 gives 600. Other modes do nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TopListModeListener implements View.OnClickListener {
  final TopListView list;

  TopListModeListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onClick(View v) {
    if (list.rankMode == 2) {
      if (!World.debugMode) list.notifyListener(45);
    } else if (list.rankMode == 4) {
      if (!World.debugMode) list.notifyListener(500);
    } else if (list.rankMode == 3) {
      list.notifyListener(600);
    }
  }
}
