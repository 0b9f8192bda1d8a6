/*
 * Selects choice 1 of settings row 6. It plays sound 1, marks icon 1 in that row's icon group as
 * selected, and records value 1 for row 6 through the static updateFlagBits.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面第6项选项1监听器
 */
final class SettingRow6Choice1Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingRow6Choice1Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 6;
        Common.setSelectedIndex(1, this.settingView.optionIcons[index]);
        SettingView.updateFlagBits(index, 1);
    }
}
