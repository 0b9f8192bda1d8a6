/*
 * Holds a table view and the label its button was made for; a tap reaches the table only after
 * World.handleTouch accepts it.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class TableDescCloseListener implements View.OnClickListener {
  final TableView table;
  final String label;

  TableDescCloseListener(TableView tableView, String label) {
    table = tableView;
    this.label = label;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    // Labels matching the localized price-tips text show a tip instead of running action 2.
    if (Common.getString(RClassReader.string.GET_PRICE_TIPS).equals(label)) {
      // The tip is a second localized string, posted through MainView, so the table's listener
      // never hears of this tap.
      MainView.postTipMessage(Common.getString(RClassReader.string.GET_PRICE_TIPS_1));
    } else {
      table.notifyListener(2);
    }
  }
}
