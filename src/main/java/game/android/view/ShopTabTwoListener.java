/*
 * Switches the charge panel to its second page. The silver button is selected, the gold one
 * deselected, and a charge request for page 1 is sent while waiting state 87 shows. Tapping while
 * already on page 1 sends nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

// Referenced classes of package caltetec.android.view:
// ShopView

final class ShopTabTwoListener implements View.OnClickListener {
	final ShopView owner;

	ShopTabTwoListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		if (owner.pageIndex != 1) {
			owner.pageIndex = 1;
			owner.chargeSilverButton.setSelected(true);
			owner.chargeGoldButton.setSelected(false);
			String url = World.buildChargeRequest(owner.pageIndex);
			World.sendRequest(url);
			MainView.showWaiting(87);
		}
	}
}
