/*
 * Close handler for the shop view; a click only hides the soft keyboard.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class ShopCloseListener implements View.OnClickListener {
	final ShopView owner;

	ShopCloseListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();
	}
}
