/*
 * Hides the soft keyboard when the back control of the forgot-password screen is tapped; nothing
 * else about the screen changes.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class ForgetPasswordBackListener implements View.OnClickListener {
   final ForgetPassword forgetPassword;
			
	ForgetPasswordBackListener(ForgetPassword instance)
	{
		super();
		forgetPassword=instance;
	}
	
	@Override
	public final void onClick(View arg0) {
		Common.hideSoftKeyboard();
	}
	
}
