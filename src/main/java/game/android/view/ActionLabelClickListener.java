/*
 * Plays sound 1 on click, then hands its stored MainMenuSettingView to the static resetVolume
 * method to reset that screen's volume.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class ActionLabelClickListener implements View.OnClickListener {

    /**
     * The screen passed to resetVolume; the constructor sets it once.
     */
    final MainMenuSettingView settingView;

    ActionLabelClickListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View arg0) {
        // Applies setting 1, then resets the volume through resetVolume.
        Common.playSound(1);
        MainMenuSettingView.resetVolume(settingView);
    }
}
