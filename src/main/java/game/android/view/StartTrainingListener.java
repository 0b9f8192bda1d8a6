/*
 * Marks choice 0 in the settings choice icons. Only when the lock is disabled does it send a
 * password request with mode byte 3 and a null password, showing waiting state 28; this lock test
 * is the reverse of the other choice's.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class StartTrainingListener implements View.OnClickListener {
	final SettingView owner;

	StartTrainingListener(SettingView view) {
		owner = view;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		Common.setSelectedIndex(0, owner.choiceIcons);
		if (!Common.isLockEnabled()) {
			String buildPasswordUrl = World
					.buildPasswordUrl((byte) 3, null);
			World.sendRequest(buildPasswordUrl);
			MainView.showWaiting(28);
		}
	}
}
