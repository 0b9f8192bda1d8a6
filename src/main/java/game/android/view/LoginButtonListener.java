/*
 * A tap switches the login view to state 0, with no check and no sound.
 */
package game.android.view;

import android.view.View;

final class LoginButtonListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginButtonListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View view) {
				loginView.setState(0);	
	}
	
}
