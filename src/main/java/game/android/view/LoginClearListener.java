/*
 * Moves the login view to state 1 only when World holds both an account name and a password;
 * otherwise it shows the NO_PASSWORD_CHOOSE_SERVER tip.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class LoginClearListener implements android.view.View.OnClickListener {
	
	final LoginView loginView;
	
	LoginClearListener(LoginView instance) {
		super();
		loginView = instance;
	}
		
	@Override
	public final void onClick(View view) {
				// For either field, a null and an empty string both count as missing.
				if ((World.accountName == null) || (World.accountName.equals("")) || (World.password == null) || (World.password.equals("")))
				{
					MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.NO_PASSWORD_CHOOSE_SERVER));
				}
				else
				loginView.setState(1);								
	}
	
}
