/*
 * Click listener with an empty handler, holding only its table reference.
 */
package game.android.view;

import android.view.View;

final class TableNoopClickListener implements View.OnClickListener {
  final TableView table;

  TableNoopClickListener(TableView tableView) {
    table = tableView;
  }

  @Override
  public final void onClick(View v) {
  }
}
