/*
 * Handles a click on the login screen: hides the soft keyboard first, then switches the login view
 * to state 4.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class LoginDropdownListener implements android.view.View.OnClickListener {
	final LoginView loginView;
	
	LoginDropdownListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View arg0) {
				Common.hideSoftKeyboard();
				 loginView.setState(4);										
	}
}
