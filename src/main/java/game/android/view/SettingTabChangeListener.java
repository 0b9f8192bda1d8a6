/*
 * Tracks the settings view's current tab from the tab id and redraws the page through showPage
 * only when the tab really changes.
 */
package game.android.view;

import android.widget.TabHost;

/**
 * 设置界面Tab切换监听器
 */
final class SettingTabChangeListener implements TabHost.OnTabChangeListener {

    final SettingView settingView;

    SettingTabChangeListener(final SettingView settingView) {
        super();
        this.settingView = settingView;
    }

    @Override
    public final void onTabChanged(final String tabId) {
        // A tab id that is not a decimal integer makes parseInt throw NumberFormatException; a
        // repeat of the current tab skips the redraw.
        if (this.settingView.currentTab != Integer.parseInt(tabId)) {
            this.settingView.currentTab = Integer.parseInt(tabId);
            this.settingView.showPage(this.settingView.currentTab);
        }
    }
}
