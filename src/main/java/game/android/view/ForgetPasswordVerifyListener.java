/*
 * Copies the entered account and password into the shared main view and starts a password reset
 * there only when both are non-empty; otherwise an error message is shown.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class ForgetPasswordVerifyListener implements View.OnClickListener {
	final ForgetPassword forgetPassword;
	
	ForgetPasswordVerifyListener(ForgetPassword instance)
	{
		super();
		forgetPassword = instance;
	}
	
	@Override
	public final void onClick(View v) {
				Common.playSound(1);
				Common.hideSoftKeyboard();
				// Both fields are stored before the emptiness check, so the main view keeps the
				// entered values even when the reset is not started.
				MainActivity.mainView.userName=forgetPassword.getAccount();
				MainActivity.mainView.password=forgetPassword.getPassword();				
				if(!(MainActivity.mainView.userName.equals("")||MainActivity.mainView.password.equals("")))
					MainActivity.mainView.startPasswordReset();
				else
				{
					R.string stringRes=RClassReader.strings;
					MainView.showMessageView(Common.getString(R.string.ERROR),AndroidText.nY);
				}
	}

}
