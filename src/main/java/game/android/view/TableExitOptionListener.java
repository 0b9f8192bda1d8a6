/*
 * Stores this row's index as the table's selection and notifies the table with code 2, differing
 * from TableExitListener only in that code.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TableExitOptionListener implements View.OnClickListener {
  final TableView table;
  final int index;

  TableExitOptionListener(TableView tableView, int index) {
    table = tableView;
    this.index = index;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    table.selectedIndex = index;
    table.notifyListener(2);
  }
}
