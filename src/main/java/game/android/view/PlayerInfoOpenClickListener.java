package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class PlayerInfoOpenClickListener implements View.OnClickListener {
    final PlayerInfoView playerInfoView;

    PlayerInfoOpenClickListener(PlayerInfoView playerInfoView) {
        this.playerInfoView = playerInfoView;
    }

    @Override
    public final void onClick(View view) {
        // Any pending state is cleared and a refresh is flagged before the war list is shown.
        if (World.hasPending()) {
            World.clearPending();
        }
        MainView.isRefreshRequested = true;
        MainView.showWarList(World.localPlayer.warList);
    }
}
