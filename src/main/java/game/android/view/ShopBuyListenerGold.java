/*
 * Switches the shop to charge page 0, marking the gold button selected, then asks the server for
 * that page and shows a wait.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class ShopBuyListenerGold implements View.OnClickListener {
	final ShopView owner;

	ShopBuyListenerGold(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		// When the shop is already on page 0, the click does nothing, so no repeated request is
		// sent.
		if (owner.pageIndex != 0) {
			owner.pageIndex = 0;
			owner.chargeGoldButton.setSelected(true);
			owner.chargeSilverButton.setSelected(false);
			String url = World.buildChargeRequest(owner.pageIndex);
			World.sendRequest(url);
			MainView.showWaiting(87);
		}
	}
}
