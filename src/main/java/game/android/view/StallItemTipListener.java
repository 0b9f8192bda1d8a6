/*
 * Handles a tap on a stall list row by storing that row's item as the pending item and showing a
 * plain info message with its description, without a buy option.
 */
package game.android.view;

import android.view.View;
import android.widget.AdapterView;

import game.android.main.AndroidText;
import game.android.main.Item;
import game.android.main.MainView;

final class StallItemTipListener implements AdapterView.OnItemClickListener {
  final StallView stall;

  StallItemTipListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
    if (position >= stall.items.size()) return;

    stall.pendingItem = (Item) stall.items.get(position);
    MainView.showMessageView(AndroidText.itemInfoTitle, stall.pendingItem.describe());
  }
}
