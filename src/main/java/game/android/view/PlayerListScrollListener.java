/*
 * Keeps the player list's selectedIndex equal to the first visible row reported on every scroll
 * callback; scroll state changes are ignored.
 */
package game.android.view;

import android.widget.AbsListView;

final class PlayerListScrollListener implements AbsListView.OnScrollListener {
    final PlayerListView playerListView;

    PlayerListScrollListener(PlayerListView playerListView) {
        this.playerListView = playerListView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        this.playerListView.selectedIndex = i;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
