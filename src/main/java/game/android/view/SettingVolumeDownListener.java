/*
 * Lowers the shared volume by 10 on click, stopping at 0. It then moves the seek bar to match and
 * sets the audio level to the volume divided by 10.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;

/**
 * 设置界面调低音量界面监听器
 */
final class SettingVolumeDownListener implements View.OnClickListener {

    final SettingView settingView;

    SettingVolumeDownListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        MainView.volume = MainView.volume - 10;
        // Example: 5 drops to -5 and is clamped to 0.
        if (MainView.volume <= 0) {
            MainView.volume = 0;
        }
        this.settingView.volumeSeekBar.setProgress(MainView.volume);
        // Integer division, so a volume of 25 gives level 2.
        Common.setVolume(MainView.volume / 10);
    }
}
