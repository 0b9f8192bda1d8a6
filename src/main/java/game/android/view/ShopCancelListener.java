/*
 * Cancel handler for the shop view; a click only hides the soft keyboard and leaves the shop state
 * as it is.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

// Referenced classes of package caltetec.android.view:
// ShopView

final class ShopCancelListener implements View.OnClickListener {
	final ShopView owner;

	ShopCancelListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();
	}
}
