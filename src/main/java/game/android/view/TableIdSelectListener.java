/*
 * On a click accepted by World.handleTouch, stores the clicked view's id as the table's selected
 * index and notifies with code 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TableIdSelectListener implements View.OnClickListener {
  final TableView table;

  TableIdSelectListener(TableView tableView) {
    table = tableView;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    table.selectedIndex = v.getId();
    table.notifyListener(1);
  }
}
