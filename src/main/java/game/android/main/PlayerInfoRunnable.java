/*
 * Removes its listener's popup and opens a PlayerInfoView on tab 2 as the main view's top screen.
 */
package game.android.main;

import com.ddle.qihoo.MainActivity;

import game.android.view.PlayerInfoView;

final class PlayerInfoRunnable implements Runnable {
    final PlayerInfoClickListener listener;

    PlayerInfoRunnable(PlayerInfoClickListener playerInfoClickListener) {
        this.listener = playerInfoClickListener;
    }

    public final void run() {
        MainActivity.mainLayout.removeView(this.listener.layout);
        // The view is held only in a local variable, so MainView.playerInfoView keeps its earlier
        // value.
        PlayerInfoView playerInfoView = new PlayerInfoView(com.ddle.qihoo.MainActivity.mainContext, (short)18, World.localPlayer, Player.mainSkills);
        playerInfoView.openTab(2);
        playerInfoView.setListener(com.ddle.qihoo.MainActivity.mainView);
        com.ddle.qihoo.MainActivity.mainView.replaceView(playerInfoView);
        // World.pendingIndex is reset to -1 here, before popupShowing is cleared.
        World.pendingIndex = -1;
        World.popupShowing = false;
    }
}
