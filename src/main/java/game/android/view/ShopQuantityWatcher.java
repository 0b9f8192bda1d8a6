/*
 * Keeps the shop's quantity field and price labels consistent as the player types. onTextChanged
 * parses and clamps the text into the owner's quantity field, rewriting the input when needed.
 * afterTextChanged then multiplies the selected item's unit prices by that quantity. Both read the
 * item at the owner's selected index, so that index must be valid for the owner's item list.
 */
package game.android.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import game.android.main.Common;
import game.android.main.Item;

final class ShopQuantityWatcher implements TextWatcher {
	final ShopView owner;

	ShopQuantityWatcher(ShopView shopview) {
		owner = shopview;
	}

	/**
	 * Every price is the unit price times the quantity. For example, activeA 5 with quantity 3
	 * shows 15.
	 */
	public final void afterTextChanged(Editable editable) {
		Item item = (Item) owner.items.get(owner.selectedIndex);
		if (null != item) {
			// Layout 153 shows a single points price from activeValue. Every other layout shows
			// three prices, from activeC, activeB and activeA.
			if (owner.layoutId == 153) {
				StringBuilder str = new StringBuilder();
				str.append("");
				str.append(item.activeValue * owner.quantity);
				owner.pointsPriceText.setText(str.toString());
			} else {
				StringBuilder str = new StringBuilder();
				str.append("");
				str.append(item.activeC * owner.quantity);
				owner.copperPriceText.setText(str.toString());
				StringBuilder str1 = new StringBuilder();
				str1.append("");
				str1.append(item.activeB * owner.quantity);
				owner.silverPriceText.setText(str1.toString());
				StringBuilder str2 = new StringBuilder();
				str2.append("");
				str2.append(item.activeA * owner.quantity);
				owner.goldPriceText.setText(str2.toString());
			}
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		final Item item = (Item) owner.items.get(owner.selectedIndex);
		if (null != item) {
			final String sTime = owner.quantityInput.getText().toString();
			// A blank field resets the quantity to 1 without touching the text, so the player can
			// clear the field while typing.
			if (null != sTime && sTime.trim().length() > 0) {
				owner.quantity = Common.parseInt(sTime, 100);
				// Any parsed value of 100 or more, or of 0 or below, resets both the field and the
				// quantity to 1, so the accepted quantities are 1 to 99.
				if (owner.quantity >= 100 || owner.quantity <= 0) {
					owner.quantityInput.setText("1");
					owner.quantity = 1;
				} else {
					// When the text differs from the printed number, for instance "07" read as 7,
					// the field is rewritten to "7" and the cursor is moved to its end.
					if (!sTime.equals((new StringBuilder()).append(
							owner.quantity).toString())) {
						StringBuilder strb = new StringBuilder();
						strb.append("");
						strb.append(owner.quantity);
						String quantity = strb.toString();
						owner.quantityInput.setText(quantity);
						Selection.setSelection(
								owner.quantityInput.getEditableText(),
								quantity.length());
					}

					// In mode 42, the quantity is capped at item.quantity. The mode is read from
					// ShopView.currentInstance, not from owner.
					if (ShopView.currentInstance.layoutId == 42
							&& owner.quantity > item.quantity) {
						// For example, with item.quantity 5 and 8 typed in, both the field and the
						// quantity become 5.
						StringBuilder strb = new StringBuilder();
						strb.append("");
						strb.append(item.quantity);
						String quantity = strb.toString();
						owner.quantity = item.quantity;
						owner.quantityInput.setText(quantity);
						Selection.setSelection(
								owner.quantityInput.getEditableText(),
								quantity.length());
					}
				}
			} else {
				owner.quantity = 1;
			}
		}
	}
}
