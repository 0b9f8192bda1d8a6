/*
 * A tap on the login background only hides the soft keyboard, and the login view's state is left
 * as it is.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class LoginBackgroundListener implements View.OnClickListener {
	final LoginView loginView;
	
	LoginBackgroundListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View arg0) {
				Common.hideSoftKeyboard();				
	}
	
}
