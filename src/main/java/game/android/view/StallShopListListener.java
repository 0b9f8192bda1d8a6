/*
 * Submits the player's stall item list on click. After returning to the main view it collects the
 * stall items. If there are none it shows a tip; otherwise it encodes each item's slot, active
 * value, three prices and id into one stall packet, shows a waiting state, and sends the packet as
 * a request.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.World;

final class StallShopListListener implements View.OnClickListener {
  final StallView stall;

  StallShopListListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    MainActivity.mainView.resetToMain();
    World.getInstance().collectStallItems(World.itemList);
    int itemCount = World.itemList.size();
    if (itemCount == 0) {
      MainView.showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NO_SHOP_ITEM));
    } else {
      // Item order records are joined as strings, skipping null entries, and the result is wrapped
      // once by buildStallPacket.
      String items = "";
      Item item = null;
      for (int index = 0; index < itemCount; index++) {
        item = (Item) World.itemList.elementAt(index);
        if (item != null)
          items += World.buildItemOrderData((byte) item.equipSlot, (byte) item.activeValue, item.activeA,
              item.activeB, item.activeC, item.itemId);
      }
      items = World.buildStallPacket(items);
      MainView.showWaiting(77);
      World.sendRequest(items);
    }
  }
}
