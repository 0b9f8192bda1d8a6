/*
 * Maps message codes to refresh calls on MainView.mainLayout. Every code is ignored while
 * mainLayout is null, so messages sent before it exists are dropped, not queued. Code 5 and codes
 * above 14 do nothing.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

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
                    MainView.mainLayout.rebuildStatusBar();
                    return;
                }
                return;
            // Code 2 updates the control button and then falls through to the mail button update of
            // code 3. A break here would stop the mail button refreshing with it.
            case 2:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateControlButton();
                }
                // falls through to case 3
            case 3:
                // Reached directly by code 3 or through code 2.
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateMailButton();
                    return;
                }
                return;
            case 4:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.refreshTeamSlots();
                    return;
                }
                return;
            case 6:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateNearbyIconButton();
                    return;
                }
                return;
            case 7:
                // The mission list is left unchanged while World.debugMode is set.
                if (MainView.mainLayout != null && !World.debugMode) {
                    MainView.mainLayout.rebuildMissionList();
                    return;
                }
                return;
            case 8:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.prepareExtraButton();
                    return;
                }
                return;
            case 9:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateMailIcon();
                    return;
                }
                return;
            case 10:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateChatButton();
                    return;
                }
                return;
            case 11:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateScreenModeIcon();
                    return;
                }
                return;
            case 12:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updateRepairButton();
                    return;
                }
                return;
            case 13:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.updatePetHunger();
                    return;
                }
                return;
            case 14:
                if (MainView.mainLayout != null) {
                    MainView.mainLayout.showFingerTip();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
