/*
 * Toggles settings row 11 between 0 and 1 on each click. It plays sound 1, then updates the row's
 * stored index and its first icon, then passes the new value to updateFlagBits.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 设置界面第11项开关监听器
 */
final class SettingRow11ToggleListener implements View.OnClickListener {

    final SettingView settingView;

    SettingRow11ToggleListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        final int index = 11;
        // Stored 0 becomes 1 with the icon unselected; any other value becomes 0 with the icon
        // selected. The icon is therefore selected exactly when the value is 0.
        if (this.settingView.selectedIndexes[index] == 0) {
            this.settingView.selectedIndexes[index] = 1;
            this.settingView.optionIcons[index][0].setSelected(false);
        } else {
            this.settingView.selectedIndexes[index] = 0;
            this.settingView.optionIcons[index][0].setSelected(true);
        }
        // The value passed for row 11 is always 0 or 1 after the branch above.
        this.settingView.updateFlagBits(index, this.settingView.selectedIndexes[index]);
    }
}
