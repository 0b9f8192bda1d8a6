/*
 * Reacts to a tab change in the mission view by selecting the new tab and, for tab 4, possibly
 * notifying its listener with code 14. While a World state is pending, it works from the tab bar's
 * current tab instead of the tabId string; otherwise it parses tabId as an int.
 */
package game.android.view;

import android.widget.TabHost;

import game.android.main.Common;
import game.android.main.World;

final class MissionTabChangeListener implements TabHost.OnTabChangeListener {

    final AllMissionView missionView;

    MissionTabChangeListener(AllMissionView missionView) {
        this.missionView = missionView;
    }

    /**
     * While a World state is pending, a tab change counts only if the current tab equals
     * World.messageView.guideView's id. Then the pending state is cleared.
     */
    @Override
    public final void onTabChanged(String tabId) {
        if (World.hasPending()) {
            if (World.messageView != null) {
                int id = World.messageView.guideView.getId();
                if (missionView.tabBar.getCurrentTab() == id) {
                    World.clearPending();
                    Common.hideSoftKeyboard();
                    id = missionView.tabBar
                            .getCurrentTab();
                    missionView.selectTab(id);
                    switch (id) {
                        case 4:
                            // Tab 4 notifies only when the player's kind is at least
                            // World.dailyMission parsed as an int; a non-numeric dailyMission
                            // throws NumberFormatException.
                            int dailyId = Integer
                                    .parseInt(World.dailyMission);
                            // A null localPlayer skips the notify instead of failing.
                            if (World.localPlayer != null
                                    && World.localPlayer.kind >= dailyId) {
                                missionView.notifyListener(14);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        } else {
            Common.hideSoftKeyboard();
            // tabId must hold a decimal number, or parseInt throws.
            int id = Integer.parseInt(tabId);
            missionView.selectTab(id);
            switch (id) {
                case 4:
                    int dailyId = Integer
                            .parseInt(World.dailyMission);
                    if (World.localPlayer != null && World.localPlayer.kind >= dailyId) {
                        missionView.notifyListener(14);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
