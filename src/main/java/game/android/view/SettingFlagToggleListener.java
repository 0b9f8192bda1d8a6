/*
 * Toggles the global music flag between 0 and 1 on each click. It updates the sound toggle's
 * selected look and starts the map music or stops the player to match, then saves the settings.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MMO2Player;
import game.android.main.MainView;

/**
 * 设置界面音乐开关监听器
 */
final class SettingFlagToggleListener implements View.OnClickListener {

    final SettingView settingView;

    SettingFlagToggleListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        // Any value other than 0 counts as on and is turned off.
        if (MMO2Player.musicOn == 0) {
            MMO2Player.musicOn = 1;
            this.settingView.soundToggle.setSelected(true);
            MainView.playMapMusic();
        } else {
            MMO2Player.musicOn = 0;
            this.settingView.soundToggle.setSelected(false);
            MainView.player.stop();
        }
        // Runs after either branch, so the change is saved whichever way the flag went.
        Common.saveSettings();
    }
}
