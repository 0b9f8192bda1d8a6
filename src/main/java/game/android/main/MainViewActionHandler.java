package game.android.main;

import android.os.Handler;
import android.os.Message;

/**
 * Maps each code to one part of the main layout to refresh. Nothing happens before the main layout
 * exists.
 */
final class MainViewActionHandler extends Handler {
    MainViewActionHandler() {
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.reload();
                    return;
                }
                return;
            case 1:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateStatusBar();
                    return;
                }
                return;
            // Code 2 updates the team panel and then falls through to the button update of code 3.
            // A break here would stop the buttons refreshing with it.
            case 2:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateTeamPanel();
                }
                // falls through to case 3
            case 3:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateButtons();
                    return;
                }
                return;
            case 4:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateChatBar();
                    return;
                }
                return;
            case 6:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateMenu();
                    return;
                }
                return;
            case 7:
                // Target info is not refreshed while World.debugMode is on.
                if (MainView.mainLayout != null && !World.debugMode) {
                    MainView.mainLayout.updateTargetInfo();
                    return;
                }
                return;
            case 8:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateTopBar();
                    return;
                }
                return;
            case 9:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateBottomBar();
                    return;
                }
                return;
            case 10:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateSideBar();
                    return;
                }
                return;
            case 11:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateIcons();
                    return;
                }
                return;
            case 12:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateNotice();
                    return;
                }
                return;
            case 13:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateShortcuts();
                    return;
                }
                return;
            case 14:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateEffects();
                    return;
                }
                return;
            // Code 5 and unknown codes do nothing.
            default:
                return;
        }
    }
}
