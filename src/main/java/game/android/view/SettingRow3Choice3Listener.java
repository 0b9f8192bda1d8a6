/*
 * Selects choice 3 of settings row 3. It plays sound 1, marks icon 3 in that row's icon group as
 * selected, and records value 3 for row 3 through the static updateFlagBits.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面第3项选项3监听器
 */
final class SettingRow3Choice3Listener implements View.OnClickListener {

    final SettingView settingView;

    SettingRow3Choice3Listener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 3;
        Common.setSelectedIndex(3, this.settingView.optionIcons[index]);
        SettingView.updateFlagBits(index, 3);
    }
}
