/*
 * Lowers MainView.volume by 10, clamped at 0, then moves the slider and sets the audio volume to
 * volume / 10; for example, 35 becomes 25, which gives level 2.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;

final class VolumeDownClickListener implements View.OnClickListener {
    final MainMenuSettingView settingView;

    VolumeDownClickListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        MainView.volume -= 10;
        if (MainView.volume <= 0) {
            MainView.volume = 0;
        }
        settingView.volumeSlider.setProgress(MainView.volume);
        Common.setVolume(MainView.volume / 10);
    }
}
