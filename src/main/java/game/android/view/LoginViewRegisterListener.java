package game.android.view;

import android.view.View;

final class LoginViewRegisterListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginViewRegisterListener(LoginView instance) {
		super();
		loginView = instance;
	}
	
	@Override
	public final void onClick(View view) {
					// Every click moves the login view to state 3.
					loginView.setState(3);										
	}
	
}
