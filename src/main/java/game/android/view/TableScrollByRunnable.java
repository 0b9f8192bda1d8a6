/*
 * When run, scrolls the table's scroll view vertically by the stored y offset, with x fixed at 0.
 */
package game.android.view;

final class TableScrollByRunnable implements Runnable {
  final TableView table;
  final int x;
  final int y;

  TableScrollByRunnable(TableView tableView, int y) {
    this.table = tableView;
    this.x = 0;
    this.y = y;
  }

  @Override
  public final void run() {
    table.scrollView.scrollBy(x, y);
  }
}
