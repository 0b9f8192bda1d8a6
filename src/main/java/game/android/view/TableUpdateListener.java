/*
 * After World.handleTouch accepts a click, notifies the table's listener with code 2 without
 * changing the selected index.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TableUpdateListener implements View.OnClickListener {
  final TableView table;

  TableUpdateListener(TableView tableView) {
    table = tableView;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    table.notifyListener(2);
  }
}
