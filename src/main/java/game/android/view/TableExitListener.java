/*
 * Once World.handleTouch accepts the click, stores this row's index as the table's selection and
 * notifies the table with code 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TableExitListener implements View.OnClickListener {
  final TableView table;
  final int index;

  TableExitListener(TableView tableView, int index) {
    table = tableView;
    this.index = index;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    table.selectedIndex = index;
    table.notifyListener(1);
  }
}
