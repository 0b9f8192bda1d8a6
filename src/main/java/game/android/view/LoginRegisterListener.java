/*
 * Handles a click on the login screen by switching the held login view to state 3.
 */
package game.android.view;

import android.view.View;

final class LoginRegisterListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginRegisterListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View view) {
					loginView.setState(3);										
	}
	
}
