/*
 * Submits a password from the settings view. The two inputs are read, a first entry shorter than
 * six characters gets an error dialog, and matching entries are sent as a password URL with mode
 * byte 1 while waiting state 28 shows. A mismatch only switches the indicator icon to the wrong
 * mark.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class PasswordConfirmListener implements View.OnClickListener {
	final SettingView owner;

	PasswordConfirmListener(SettingView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		Common.hideSoftKeyboard();
		if (owner.newPasswordInput == null
				|| owner.oldPasswordInput == null)
			return;
		String s3 = owner.oldPasswordInput.getText().toString();
		String s4 = owner.newPasswordInput.getText().toString();

		// Only the first field's length is checked; for example "abc12" (5 characters) shows the
		// too-short error and sends nothing.
		if (s3.length() < 6) {
			MainView.showMessageView(
					Common.getString(RClassReader.strings.ERROR),
					AndroidText.passwordTooShort);
		} else {
			owner.wrongNumIcon.setVisibility(View.VISIBLE);
			// The indicator becomes visible in both outcomes, but only identical entries are sent.
			if (s3.equals(s4)) {
				owner.wrongNumIcon
						.setBackgroundResource(RClassReader.drawables.right_num);
				String s = World.buildPasswordUrl(
						(byte) 1, s3);
				World.sendRequest(s);
				MainView.showWaiting(28);
			} else {
				owner.wrongNumIcon
						.setBackgroundResource(RClassReader.drawables.wrong_num);
			}
		}
	}
}
