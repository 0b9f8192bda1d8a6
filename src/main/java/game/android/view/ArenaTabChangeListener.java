/*
 * Sends one social request whose byte code is the tab tag plus 2, then shows a waiting screen;
 * MainView.battleOver gates this.
 */
package game.android.view;

import android.widget.TabHost;

import game.android.main.MainView;
import game.android.main.World;

final class ArenaTabChangeListener implements TabHost.OnTabChangeListener {
    final ArenaView arenaView;

    ArenaTabChangeListener(ArenaView view) {
        this.arenaView = view;
    }

    @Override
    public final void onTabChanged(String s) {
        if (!MainView.battleOver) {
            // The flag is set before sending, so while it stays true, later tab changes send
            // nothing.
            MainView.battleOver = true;
            // Tag "1" gives code 3.
            World.sendRequest(World.buildSocialRequest(
                    (byte) (Integer.parseInt(s) + 2), 0,
                    -1, -1));
            MainView.showWaiting(118);
        }
    }
}
