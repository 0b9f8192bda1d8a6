/*
 * Closes its listener's popup layout and opens a new PlayerInfoView on tab 1. The view is stored
 * in MainView.playerInfoView before it replaces the main view's top screen.
 */
package game.android.main;

import com.ddle.qihoo.MainActivity;

import game.android.view.EquipView;
import game.android.view.PlayerInfoView;

final class EquipRunnable implements Runnable {
    final EquipClickListener listener;

    EquipRunnable(EquipClickListener equipClickListener) {
        this.listener = equipClickListener;
    }

    public final void run() {
        MainActivity.mainLayout.removeView(this.listener.layout);
        // EquipView.refreshing is set before the PlayerInfoView is built, so it already holds
        // while the view is constructed and tab 1 is opened.
        EquipView.refreshing = true;
        MainView.playerInfoView = new PlayerInfoView(com.ddle.qihoo.MainActivity.mainContext, (short)18, World.localPlayer, Player.mainSkills);
        MainView.playerInfoView.openTab(1);
        MainView.playerInfoView.setListener(com.ddle.qihoo.MainActivity.mainView);
        com.ddle.qihoo.MainActivity.mainView.replaceView(MainView.playerInfoView);
        // Cleared last, once the popup is gone and the new screen is in place.
        World.popupShowing = false;
    }
}
