/*
 * Applies each seek bar progress change, from the user or from code, to the shared
 * MainView.volume. It also sends a tenth of the progress to Common.setVolume and passes the value
 * to the settings view's volumeSeekBar.setValue.
 */
package game.android.view;

import android.widget.SeekBar;

import game.android.main.Common;
import game.android.main.MainView;

/**
 * 设置界面调整音量滑动条监听器
 */
final class SettingVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SettingView settingView;

    SettingVolumeSeekListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
            final boolean fromUser) {
        this.settingView.volumeSeekBar.setValue(progress);
        MainView.volume = progress;
        // Integer division, so progress 47 gives level 4.
        Common.setVolume(progress / 10);
    }

    /**
     * Touch start and stop need no action; progress changes alone drive the volume.
     */
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
