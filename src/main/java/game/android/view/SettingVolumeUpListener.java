/*
 * Raises the shared volume by 10 on click, capped at 100. It then moves the seek bar to match and
 * sets the audio level to the volume divided by 10.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;

/**
 * 设置界面调高音量界面监听器
 */
final class SettingVolumeUpListener implements View.OnClickListener {

    final SettingView settingView;

    SettingVolumeUpListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        MainView.volume = MainView.volume + 10;
        // Example: 95 rises to 105 and is capped at 100.
        if (MainView.volume >= 100) {
            MainView.volume = 100;
        }
        this.settingView.volumeSeekBar.setProgress(MainView.volume);
        // Integer division, so a volume of 100 gives level 10.
        Common.setVolume(MainView.volume / 10);
    }
}
