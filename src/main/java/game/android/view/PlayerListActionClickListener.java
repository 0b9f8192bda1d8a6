/*
 * Forwards any click it receives to the player list view's listeners as event code 11, whatever
 * view was clicked.
 */
package game.android.view;

import android.view.View;

final class PlayerListActionClickListener implements View.OnClickListener {
    final PlayerListView playerListView;

    PlayerListActionClickListener(PlayerListView playerListView) {
        this.playerListView = playerListView;
    }

    @Override
    public final void onClick(View view) {
        this.playerListView.notifyListener(11);
    }
}
