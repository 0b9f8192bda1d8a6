/*
 * Switches the match view's shown tab: the tab tag is parsed as an int, stored in currentTab and
 * passed to showTab.
 */
package game.android.view;

import android.widget.TabHost;

import game.android.main.World;

final class MatchTabChangeListener implements TabHost.OnTabChangeListener {
    final MatchView matchView;

    MatchTabChangeListener(MatchView view) {
        this.matchView = view;
    }

    @Override
    public final void onTabChanged(String s) {
        // While the local player is locked, the call does nothing and currentTab keeps its old
        // value.
        if (!World.localPlayer.isLocked) {
            matchView.currentTab = Integer.parseInt(s);
            matchView.showTab(matchView.currentTab);
        }
    }
}
