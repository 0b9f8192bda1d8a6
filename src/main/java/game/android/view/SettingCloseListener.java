package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面保存并切换面板监听器
 */
final class SettingCloseListener implements View.OnClickListener {

    final SettingView settingView;

    SettingCloseListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        // Saves first, so the settings are stored before the view is closed (2).
        Common.saveSettings();
        this.settingView.notifyListener(2);
    }
}
