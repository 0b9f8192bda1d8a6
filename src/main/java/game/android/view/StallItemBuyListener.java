/*
 * Handles a tap on a stall list row by storing that row's item as the stall's pending item. It
 * then posts an item-info dialog with a buy button, with the stall set as the dialog's listener.
 */
package game.android.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import game.android.main.AndroidText;
import game.android.main.Item;
import game.android.main.MainView;

final class StallItemBuyListener implements AdapterView.OnItemClickListener {
  final StallView stall;

  StallItemBuyListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
    // Positions past the end of stall.items are ignored, and pendingItem keeps its old value.
    if (position >= stall.items.size()) return;

    stall.pendingItem = (Item) stall.items.get(position);
    MessageView messageView = MessageView.newFlaggedMessage(stall.context, (short) 0, AndroidText.itemInfoTitle,
        stall.pendingItem.describe(), AndroidText.buyLabel, true, true);
    if (messageView != null) {
      messageView.setListener(stall);
      Message message = MainView.messageHandler.obtainMessage(12, messageView);
      MainView.messageHandler.sendMessage(message);
    }
  }
}
