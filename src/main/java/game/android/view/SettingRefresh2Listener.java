/*
 * On click, plays sound 1, then passes this settings view to the static
 * SettingView.resetToDefaults to restore its default values.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面按钮监听器
 */
final class SettingRefresh2Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingRefresh2Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        SettingView.resetToDefaults(this.settingView);
    }
}
