package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SettingRefreshClickListener implements View.OnClickListener {

    final MainMenuSettingView settingView;

    SettingRefreshClickListener(MainMenuSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public final void onClick(View arg0) {
        // Applies setting 1, then refreshes the setting view through access$800.
        Common.applySetting(1);
        MainMenuSettingView.access$800(settingView);
    }
}
