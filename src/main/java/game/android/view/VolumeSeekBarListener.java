/*
 * Tracks the volume seek bar. Each progress change, from the user or from code, is stored in
 * MainView.volume and applied as Common.setVolume(progress / 10).
 */
package game.android.view;

import android.widget.SeekBar;

import game.android.main.Common;
import game.android.main.MainView;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MainMenuSettingView settingView;

    VolumeSeekBarListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        settingView.volumeSlider.setValue(progress);
        MainView.volume = progress;
        // Integer division, so progress 0 to 9 gives level 0 and 100 gives 10.
        Common.setVolume(MainView.volume / 10);
    }
}
