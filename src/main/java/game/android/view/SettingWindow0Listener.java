/*
 * On click, plays sound 1, marks background icon 0 as the selected one, and applies mode 0 through
 * the static SettingView.applyMode.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面模式选项0监听器
 */
final class SettingWindow0Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingWindow0Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 0;
        Common.setSelectedIndex(index, this.settingView.backgroundIcons);
        SettingView.applyMode(index);
    }
}
