/*
 * Close button for the social view; it hides the soft keyboard and then notifies the view's
 * listener with code 2.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SocialCloseListener implements View.OnClickListener {
	final SocialView owner;

	SocialCloseListener(SocialView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();
		owner.notifyListener(2);
	}
}
