/*
 * Selects choice 0 of settings row 10. It plays sound 1, marks icon 0 in that row's icon group as
 * selected, and records value 0 for row 10 through the static updateFlagBits.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面第10项选项0监听器
 */
final class SettingRow10Choice0Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingRow10Choice0Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 10;
        Common.setSelectedIndex(0, this.settingView.optionIcons[index]);
        SettingView.updateFlagBits(index, 0);
    }
}
