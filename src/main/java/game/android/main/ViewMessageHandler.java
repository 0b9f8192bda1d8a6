/*
 * Routes equipment, stall, player info and help messages to views named in the message or held in
 * MainView static fields. Codes that carry a view in obj cast it straight away, so the sender must
 * pass the right type: EquipView for 0 and 34, StallView for 43. Codes 29, 49 and 101 act on
 * MainView.playerInfoView instead and do nothing while it is null.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

import game.android.view.EquipView;
import game.android.view.StallView;

final class ViewMessageHandler extends Handler {
    ViewMessageHandler() {
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    ((EquipView) msg.obj).updateValueTexts();
                    return;
                }
                return;
            // A dialog answered in the equipment screen closes: 27 a message view, 38 a message
            // table, taken off the layout as messageHandler2 does.
            case 27:
            // The message is passed on unchanged, so MainView.messageHandler2 sees the same what
            // and obj.
            case 38:
                MainView.messageHandler2.handleMessage(msg);
                return;
            case 29:
                // Codes 29 and 49 do the same thing.
                if (MainView.playerInfoView != null) {
                    MainView.playerInfoView.showBaseInfo();
                    return;
                }
                return;
            // Code 34 selects the tab given by PlayerBag.unset, narrowed to int.
            case 34:
                if (msg.obj != null) {
                    ((EquipView) msg.obj).selectTab((int) PlayerBag.unset);
                    return;
                }
                return;
            case 43:
                if (msg.obj != null) {
                    ((StallView) msg.obj).buildShopPanel();
                    return;
                }
                return;
            case 49:
                if (MainView.playerInfoView != null) {
                    MainView.playerInfoView.showBaseInfo();
                    return;
                }
                return;
            case 88:
                if (msg.obj != null) {
                    MainView.showAchievements((Vector)msg.obj);
                    return;
                }
                return;
            case 96:
                if (msg.obj != null) {
                    Vector x = (Vector) msg.obj;
                    // The list goes to the help view only when player info is the top screen and
                    // is showing a GameHelpView. Otherwise it goes to the match panel if one
                    // exists, and it is dropped if neither applies.
                    if (x != null && MainView.playerInfoView != null && com.ddle.qihoo.MainActivity.mainView.topView() == MainView.playerInfoView
                            && MainView.playerInfoView.currentView instanceof game.android.view.GameHelpView) {
                        ((game.android.view.GameHelpView) MainView.playerInfoView.currentView).setHelpList(x);
                    } else if (x != null && MainView.matchPanel != null) {
                        MainView.matchPanel.setHelpItems(x);
                    }
                    return;
                }
                return;
            case 101:
                // The equipment view is shown again only when player info is already displaying an
                // EquipView.
                if (MainView.playerInfoView != null && (MainView.playerInfoView.currentView instanceof EquipView)) {
                    MainView.playerInfoView.showEquipView();
                    return;
                }
                return;
            case 107:
                if (msg.obj != null) {
                    MainView.updatePlayerInfo((Vector) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
