/*
 * Does the same row selection as the id-based listeners, but the clicked view must be a
 * LinearLayout. Its id becomes the selected index before code 1 is sent.
 */
package game.android.view;

import android.view.View;
import android.widget.LinearLayout;

import game.android.main.World;

final class TableLayoutSelectListener implements View.OnClickListener {
  final TableView table;

  TableLayoutSelectListener(TableView tableView) {
    table = tableView;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    LinearLayout layout = (LinearLayout) v;
    table.selectedIndex = layout.getId();
    table.notifyListener(1);
  }
}
