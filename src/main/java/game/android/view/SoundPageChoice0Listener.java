package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * Choice 0 of the lock option page: the password lock (settingFlags bit 8) is turned on.
 */
final class SoundPageChoice0Listener implements View.OnClickListener {

	final SettingView settingView;

	SoundPageChoice0Listener(SettingView settingView) {
		this.settingView = settingView;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		Common.setSelectedIndex(0, settingView.choiceIcons);
		Common.settingFlags |= 8;
		Common.saveSettings();
	}
}
