/*
 * A tap switches the login view to state 2; setState decides what that state shows.
 */
package game.android.view;

import android.view.View;

final class LoginBackListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginBackListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View view) {
				loginView.setState(2);				
	}
	
}
