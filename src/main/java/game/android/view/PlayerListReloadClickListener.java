/*
 * Forwards any click it receives to the player list view's listeners as event code 2, exactly as
 * the refresh listener does.
 */
package game.android.view;

import android.view.View;

final class PlayerListReloadClickListener implements View.OnClickListener {
    final PlayerListView playerListView;

    PlayerListReloadClickListener(PlayerListView playerListView) {
        this.playerListView = playerListView;
    }

    @Override
    public final void onClick(View view) {
        this.playerListView.notifyListener(2);
    }
}
