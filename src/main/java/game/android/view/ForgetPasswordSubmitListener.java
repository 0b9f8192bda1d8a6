/*
 * On submit, plays sound 1, hides the soft keyboard and asks the shared main view to close the
 * layout held in the forgot-password screen's self field.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class ForgetPasswordSubmitListener implements View.OnClickListener {
	final ForgetPassword forgetPassword;
	
	ForgetPasswordSubmitListener(ForgetPassword instance)
	{
		super();
		forgetPassword = instance;
	}
	
	@Override
	public final void onClick(View v) {
				Common.playSound(1);
				Common.hideSoftKeyboard();
				MainActivity.mainView.closeLayout(forgetPassword.self);
	}

}
