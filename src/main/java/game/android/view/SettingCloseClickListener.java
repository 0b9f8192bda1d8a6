/*
 * Closes the settings screen: settings are saved first, then the setting view's listener gets code
 * 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SettingCloseClickListener implements View.OnClickListener {

    final MainMenuSettingView settingView;

    SettingCloseClickListener(
            MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View arg0) {
        Common.saveSettings();
        settingView.notifyListener(1);
    }

}
