/*
 * Opens the trade panel for the stall's detail item. It does nothing when no item is selected, and
 * shows a tip instead when the item is bound.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.MainView;

final class StallTradeListener implements View.OnClickListener {
  final StallView stall;

  StallTradeListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    if (stall.detailItem == null) return;
    if (stall.detailItem.isBound()) {
      MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.CAN_NOT_TRADE_BINDED_ITEM));
    } else {
      stall.showTradePanel();
    }
  }
}
