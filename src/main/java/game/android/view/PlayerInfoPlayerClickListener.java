package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class PlayerInfoPlayerClickListener implements View.OnClickListener {
    final PlayerInfoView playerInfoView;

    PlayerInfoPlayerClickListener(PlayerInfoView playerInfoView) {
        this.playerInfoView = playerInfoView;
    }

    @Override
    public final void onClick(View view) {
        // Delete mode is set before the war list is built from the viewed player's job code.
        MainView.isDeleteMode = true;
        MainView.showWarList(this.playerInfoView.player.getJobCode());
    }
}
