/*
 * On each click, plays sound 1, flips the static remember-password flag of the login view and
 * shows the new value as the clicked view's selected state.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class LoginRememberListener implements android.view.View.OnClickListener {
   
	final LoginView loginView;
	
	LoginRememberListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View v) {
			Common.playSound(1);
			LoginView.rememberPassword = !LoginView.rememberPassword;
			v.setSelected(LoginView.rememberPassword);			
	}

}
