/*
 * Forwards any click it receives to the player list view's listeners as event code 2, the same
 * code the reload listener sends.
 */
package game.android.view;

import android.view.View;

final class PlayerListRefreshClickListener implements View.OnClickListener {
    final PlayerListView playerListView;

    PlayerListRefreshClickListener(PlayerListView playerListView) {
        this.playerListView = playerListView;
    }

    @Override
    public final void onClick(View view) {
        this.playerListView.notifyListener(2);
    }
}
