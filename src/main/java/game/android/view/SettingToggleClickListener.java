/*
 * Toggles music between musicOn values 0 and 1, keeping soundToggle's selected state in step. It
 * starts map music or stops the player, and saves settings after either branch.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MMO2Player;
import game.android.main.MainView;

final class SettingToggleClickListener implements View.OnClickListener {

    final MainMenuSettingView settingView;

    SettingToggleClickListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View arg0) {
        // Any value other than 0 counts as on and is switched to 0.
        if (MMO2Player.musicOn == 0) {
            MMO2Player.musicOn = 1;
            settingView.soundToggle.setSelected(true);
            MainView.playMapMusic();
        } else {
            MMO2Player.musicOn = 0;
            settingView.soundToggle.setSelected(false);
            MainView.player.stop();
        }
        Common.saveSettings();
    }
}
