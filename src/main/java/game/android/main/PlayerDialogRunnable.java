/*
 * Removes its listener's popup layout, then builds a PlayerInfoView on tab 0. It stores the view
 * in MainView.playerInfoView and shows it as the main view's top screen.
 */
package game.android.main;

import com.ddle.qihoo.MainActivity;

import game.android.view.PlayerInfoView;

final class PlayerDialogRunnable implements Runnable {
    final PlayerDialogClickListener listener;

    PlayerDialogRunnable(PlayerDialogClickListener playerDialogClickListener) {
        this.listener = playerDialogClickListener;
    }

    public final void run() {
        MainActivity.mainLayout.removeView(this.listener.layout);
        MainView.playerInfoView = new PlayerInfoView(com.ddle.qihoo.MainActivity.mainContext, (short)18, World.localPlayer, Player.mainSkills);
        MainView.playerInfoView.openTab(0);
        MainView.playerInfoView.setListener(com.ddle.qihoo.MainActivity.mainView);
        com.ddle.qihoo.MainActivity.mainView.replaceView(MainView.playerInfoView);
        // Cleared only after the popup has been removed and the new screen shown.
        World.popupShowing = false;
    }
}
