/*
 * Records the newly chosen tab on the player info view and switches the shown view, doing nothing
 * while the local player is dead. Layout 48 numbers its tabs 11 above their tags, so tag "2"
 * becomes tab 13 there.
 */
package game.android.view;

import android.widget.TabHost;

import game.android.main.World;

final class PlayerInfoTabChangeListener implements TabHost.OnTabChangeListener {
    final PlayerInfoView playerInfoView;

    PlayerInfoTabChangeListener(PlayerInfoView playerInfoView) {
        this.playerInfoView = playerInfoView;
    }

    @Override
    public final void onTabChanged(String str) {
        if (!World.localPlayer.isDead()) {
            if (World.hasPending()) {
                // While something is pending, only the guide view's tab is accepted; any other
                // choice is reverted by converting the stored tab back to its tag.
                if (this.playerInfoView.tabBar.getCurrentTab() != World.messageView.guideView.getId()) {
                    this.playerInfoView.tabBar.setCurrentTabByTag(String.valueOf(this.playerInfoView.layoutId == 48
                            ? this.playerInfoView.currentTab - 11 : this.playerInfoView.currentTab));
                    return;
                }
                // Accepting the guide tab clears the pending state before the switch goes ahead.
                World.clearPending();
                this.playerInfoView.currentTab = this.playerInfoView.tabBar.getCurrentTab();
                this.playerInfoView.tabBar.setCurrentTab(this.playerInfoView.currentTab);
                if (this.playerInfoView.layoutId == 48) {
                    this.playerInfoView.currentTab = Integer.parseInt(str) + 11;
                } else {
                    this.playerInfoView.currentTab = Integer.parseInt(str);
                }
                this.playerInfoView.switchView(this.playerInfoView.currentTab);
                return;
            }
            if (this.playerInfoView.layoutId == 48) {
                this.playerInfoView.currentTab = Integer.parseInt(str) + 11;
            } else {
                this.playerInfoView.currentTab = Integer.parseInt(str);
            }
            this.playerInfoView.switchView(this.playerInfoView.currentTab);
        }
    }
}
