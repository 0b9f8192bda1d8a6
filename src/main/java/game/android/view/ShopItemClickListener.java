/*
 * Opens the detail for a bag item tapped in the shop, provided World.handleTouch accepts the
 * touch. The tapped view's id is used as the bag slot id, and the owner's selected slot is that id
 * minus 20, so view id 23 selects slot 3.
 */
package game.android.view;

import android.view.View;

import game.android.main.Item;
import game.android.main.World;

// Referenced classes of package caltetec.android.view:
// ShopView

final class ShopItemClickListener implements View.OnClickListener {
	final ShopView owner;

	ShopItemClickListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		boolean flag = World.handleTouch(view, null);
		if (flag) {
			short word0 = (short) view.getId();
			Item item = World.localPlayer.bag.getItem(word0);
			owner.selectedSlot = word0 - 20;
			owner.showItemDetail(item);
		}
	}
}
