/*
 * Marks choice 1 in the settings choice icons. Only when the lock is enabled does it send a
 * password request with mode byte 4 and a null password, showing waiting state 28.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class StartTradingListener implements View.OnClickListener {
	final SettingView owner;

	StartTradingListener(SettingView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.playSound(1);

		Common.setSelectedIndex(1, owner.choiceIcons);
		if (Common.isLockEnabled()) {
			String buildPasswordUrl = World
					.buildPasswordUrl((byte) 4, null);
			World.sendRequest(buildPasswordUrl);
			MainView.showWaiting(28);
		}
	}
}
