/*
 * Back button handler for the shop view; a click only hides the soft keyboard.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class ShopBackListener implements View.OnClickListener {
	final ShopView owner;

	ShopBackListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();
	}
}
