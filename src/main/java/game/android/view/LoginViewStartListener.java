package game.android.view;

import android.view.View;

final class LoginViewStartListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginViewStartListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View view) {
				// Every click moves the login view to state 0.
				loginView.setState(0);	
	}
	
}
