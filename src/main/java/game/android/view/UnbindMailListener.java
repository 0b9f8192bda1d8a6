/*
 * Checks the trimmed settings password and, if non-empty and accepted by Common.isValidInput,
 * posts an unbind confirmation dialog to the main message handler as message 27; otherwise shows
 * the invalid-input tip.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class UnbindMailListener implements View.OnClickListener {
	final SettingView owner;

	UnbindMailListener(SettingView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.hideSoftKeyboard();
		String pwd = SettingView.passwordField.getText().toString().trim();
		// An empty password is rejected even when isValidInput accepts it.
		if (Common.isValidInput(pwd) && !pwd.equals("")) {
			final String cTitle = AndroidText.bindTitle;
			final String cContent = Common
					.getString(RClassReader.strings.UNBIND_TIPS);
			final MessageView mv = MessageView.newItemMessage(
					MainView.appContext,
					(short) 268, cTitle,
					cContent, null, 0);
			// When newItemMessage returns null, no dialog is posted and the click has no visible
			// effect.
			if (null != mv) {
				mv.setUserData(MainActivity.mainView);
				final Message msg = MainView.messageHandler
						.obtainMessage(27, mv);
				MainView.messageHandler.sendMessage(msg);
			}
		} else {
			MainView.showMessageView(
					Common.getString(RClassReader.strings.TIPS),
					AndroidText.invalidInputTips);
		}
	}
}
