/*
 * Raises MainView.volume by 10, clamped at 100, then moves the slider and sets the audio volume to
 * volume / 10; for example, 95 becomes 100, which gives level 10.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;

final class VolumeUpClickListener implements View.OnClickListener {
    final MainMenuSettingView settingView;

    VolumeUpClickListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        MainView.volume += 10;
        if (MainView.volume >= 100) {
            MainView.volume = 100;
        }
        settingView.volumeSlider.setProgress(MainView.volume);
        Common.setVolume(MainView.volume / 10);
    }
}
