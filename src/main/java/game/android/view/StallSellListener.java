/*
 * Validates and applies the sale terms for the stall's detail item. It hides the keyboard, reads a
 * count and three amounts from the trade inputs, and shows an error for the first check that
 * fails. Otherwise it activates the item with those values and rebuilds the stall's item list,
 * grid and exchange panel.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class StallSellListener implements View.OnClickListener {
  final StallView stall;

  StallSellListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    Common.hideSoftKeyboard();
    // With no item selected there is nothing to price, so the click ends after hiding the
    // keyboard.
    if (stall.detailItem == null) return;
    // trades[0] is the count, checked against detailItem.quantity; trades[1..3] are the three
    // amounts.
    int[] trades = stall.readTradeInputs(stall.detailItem.quantity);
    // Checks stop at the first failure. A count of 5 against a held quantity of 3 shows the
    // quantity error ending in 3, and any amount of 50001 or more shows that amount's bound error.
    if (trades[0] > stall.detailItem.quantity) {
      MainView.showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(
          RClassReader.string.WRONG_ITEM_NUM) + (int) stall.detailItem.quantity);
    } else if (trades[1] > 50000) {
      MainView
          .showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.MONEY1)
              + Common.getString(RClassReader.string.ERROR_OUT_OF_BOUND) + "50000");
    } else if (trades[2] > 50000) {
      MainView
          .showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.MONEY2)
              + Common.getString(RClassReader.string.ERROR_OUT_OF_BOUND) + "50000");
    } else if (trades[3] > 50000) {
      MainView
          .showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.MONEY3)
              + Common.getString(RClassReader.string.ERROR_OUT_OF_BOUND) + "50000");
    } else {
      stall.detailItem.activate(trades[1], trades[2], trades[3], (short) trades[0]);
      World.getInstance().collectStallItems(World.itemList);
      if (stall.detailLayout.getChildCount() > 0) stall.detailLayout.removeAllViews();
      if (World.itemList.size() > 0) stall.refreshItemGrid();
      stall.buildExchangePanel();
    }
  }
}
