/*
 * Selects choice 1 of settings row 9. It plays sound 1, marks icon 1 in that row's icon group as
 * selected, and records value 1 for row 9 through the static updateFlagBits.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面第9项选项1监听器
 */
final class SettingRow9Choice1Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingRow9Choice1Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 9;
        Common.setSelectedIndex(1, this.settingView.optionIcons[index]);
        SettingView.updateFlagBits(index, 1);
    }
}
