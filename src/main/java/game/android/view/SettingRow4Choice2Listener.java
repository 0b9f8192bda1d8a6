/*
 * Selects choice 2 of settings row 4. It plays sound 1, marks icon 2 in that row's icon group as
 * selected, and records value 2 for row 4 through the static updateFlagBits.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面第4项选项2监听器
 */
final class SettingRow4Choice2Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingRow4Choice2Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 4;
        Common.setSelectedIndex(2, this.settingView.optionIcons[index]);
        SettingView.updateFlagBits(index, 2);
    }
}
