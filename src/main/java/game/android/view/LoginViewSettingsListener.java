package game.android.view;

import android.view.View;

final class LoginViewSettingsListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginViewSettingsListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View view) {
				// Every click moves the login view to state 2.
				loginView.setState(2);				
	}
	
}
