/*
 * Selects the shop tab whose index is the clicked view's id, clears the fast-pay price and
 * quantity, sends the tab's request and highlights its item view.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.FastPay;
import game.android.main.MainView;
import game.android.main.World;

final class TabSelectListener implements View.OnClickListener {
	final ShopView owner;

	TabSelectListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		// The id must be a valid index into tabIds, or the lookup throws.
		int i = view.getId();
		owner.selectedIndex = i;
		FastPay.unitPrice = 0;
		FastPay.quantity = 0;
		Common.selectedTabId = owner.tabIds[owner.selectedIndex];
		int tabid = owner.tabIds[owner.selectedIndex].intValue();
		String buildRequest = World.buildRequest(tabid);
		MainView.beginWait();
		World.sendRequest(buildRequest);
		Common.setSelectedIndex(owner.selectedIndex, owner.itemViews);
	}
}
