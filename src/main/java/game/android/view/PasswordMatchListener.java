/*
 * Gives live feedback on whether the two password fields agree, without sending anything; the
 * indicator icon shows a right or a wrong mark.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;

final class PasswordMatchListener implements View.OnClickListener {
	final SettingView owner;

	PasswordMatchListener(SettingView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();
		if (owner.newPasswordInput == null
				|| owner.oldPasswordInput == null)
			return;
		String oldPassword = owner.oldPasswordInput.getText().toString(), newPassword = owner.newPasswordInput
				.getText().toString();
		// An empty field leaves the indicator as it was, so no mark appears until both fields hold
		// text.
		if (oldPassword.equals("") || newPassword.equals(""))
			return;
		owner.wrongNumIcon.setVisibility(View.VISIBLE);
		if (oldPassword.equals(newPassword))
			owner.wrongNumIcon.setBackgroundResource(RClassReader.drawables.right_num);
		else
			owner.wrongNumIcon.setBackgroundResource(RClassReader.drawables.wrong_num);
	}
}
