/*
 * Sends action 2 to the owning table view on a tap; the clicked view itself only feeds the touch
 * check.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TableHideListener implements View.OnClickListener {
  final TableView table;

  TableHideListener(TableView tableView) {
    table = tableView;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    // Action 2 runs only when World.handleTouch accepts the touch.
    table.notifyListener(2);
  }
}
