/*
 * On a tap, plays sound 1 through Common.playSound, then calls the static resetVolume with the
 * setting view.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SettingReloadClickListener implements View.OnClickListener {

    final MainMenuSettingView settingView;

    SettingReloadClickListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View arg0) {
        // Applies setting 1 and then refreshes the view through resetVolume.
        Common.playSound(1);
        MainMenuSettingView.resetVolume(settingView);
    }
}
