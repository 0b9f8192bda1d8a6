/*
 * Toggles the social tab bar between two scroll positions. Each click flips useRightArrow and
 * passes 66 or 17 to scrollToTab. The left arrow image shows while useRightArrow is true, and the
 * right arrow otherwise.
 */
package game.android.view;

import android.view.View;
import android.widget.ImageView;

import game.android.main.Common;

final class SocialToggleListener implements View.OnClickListener {
	final SocialView owner;

	SocialToggleListener(SocialView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		owner.useRightArrow = !owner.useRightArrow;
		ImageView imageview = (ImageView) view;
		if (owner.useRightArrow) {
			owner.tabBar.scrollToTab(66);
			imageview.setBackgroundDrawable(owner.leftArrowDrawable);
		} else {
			owner.tabBar.scrollToTab(17);
			imageview.setBackgroundDrawable(owner.rightArrowDrawable);
		}
	}
}
