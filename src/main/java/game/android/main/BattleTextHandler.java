/*
 * Drives the battle and observer layouts from messages: it enables or locks the command icons,
 * switches panels, and writes HTML text into the battle message view or the observer hint view.
 * The html field keeps the last text received, so codes 10 and 11 sent with a null obj redraw the
 * previous text. Both text codes also copy the text into MainView.cachedCode.
 */
package game.android.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.ddle.qihoo.MainActivity;

import game.android.view.BattleLayout;
import game.android.view.OBLayout;

final class BattleTextHandler extends Handler {
    /**
     * Shared by codes 10 and 11, so text set by one is reused by the other when that one arrives
     * without an obj.
     */
    String html = "";
    BattleTextHandler() {
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MainView.battleLayout.setCommandsEnabled(true);
                // Both enabling (code 1) and disabling (code 3) reset the command selection to the
                // first icon.
                Common.setSelectedIndex((int) 0, MainView.battleLayout.commandIcons);
                return;
            case 3:
                MainView.battleLayout.setCommandsEnabled(false);
                Common.setSelectedIndex((int) 0, MainView.battleLayout.commandIcons);
                return;
            case 5:
                MainView.battleLayout.setCommandsClickable(false);
                MainView.battleLayout.setPanelVisibility(24);
                return;
            case 10:
                if (msg.obj != null) {
                    html = (String) msg.obj;
                }
                if (BattleLayout.messageView != null) {
                    // Empty text gets a fully transparent background. Any other text gets black at
                    // alpha 127, about half opacity, behind it.
                    if (html.equals("")) {
                        BattleLayout.messageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    } else {
                        BattleLayout.messageView.setBackgroundColor(Color.argb(127, 0, 0, 0));
                    }
                    // An arg1 of 1 places the message with messageParamsAbove; any other value
                    // uses messageParams.
                    if (1 == msg.arg1) {
                        BattleLayout.messageView.setLayoutParams(BattleLayout.messageParamsAbove);
                    } else {
                        BattleLayout.messageView.setLayoutParams(BattleLayout.messageParams);
                    }
                    // Html.fromHtml turns tags in the string into styled text; for example,
                    // "<b>Hit</b>" shows Hit in bold.
                    BattleLayout.messageView.setText(Html.fromHtml(html));
                    MainView.cachedCode = html;
                    BattleLayout.messageView.invalidate();
                    return;
                }
                return;
            case 11:
                if (msg.obj != null) {
                    html = (String) msg.obj;
                }
                if (OBLayout.hintView != null) {
                    if (html.equals("")) {
                        OBLayout.hintView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    } else {
                        OBLayout.hintView.setBackgroundColor(Color.argb(127, 0, 0, 0));
                    }
                    OBLayout.hintView.setText(Html.fromHtml(html));
                    MainView.cachedCode = html;
                    OBLayout.hintView.invalidate();
                    return;
                }
                return;
            case 100:
                MainView.battleLayout.setCommandsEnabled(true);
                // The command list is rebuilt only while World.flagEnabled is false. Enabling,
                // clickability, panel 21 and the touch reset happen either way.
                if (!World.flagEnabled) {
                    MainView.battleLayout.refreshCommands();
                }
                MainView.battleLayout.setCommandsClickable(true);
                MainView.battleLayout.setPanelVisibility(21);
                MainActivity.mainView.resetTouch();
                return;
            case 101:
                MainView.battleLayout.showToast();
                return;
            case 102:
                MainView.battleLayout.hideSlots();
                return;
            default:
                return;
        }
    }
}
