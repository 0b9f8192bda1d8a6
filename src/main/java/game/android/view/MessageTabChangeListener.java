/*
 * Tab change listener that refreshes shared state on every switch and, unless World.confirmed is
 * set, turns the new tab's tag into a MessageView command.
 */
package game.android.view;

import android.widget.TabHost;

import game.android.main.Common;
import game.android.main.World;

final class MessageTabChangeListener implements TabHost.OnTabChangeListener {

    final MessageView messageView;

    MessageTabChangeListener(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onTabChanged(String cmd) {
        // Runs before the confirmed check, so the refresh happens on every tab change.
        Common.refresh();
        if (!World.confirmed) {
            // Tags must parse as integers or parseInt throws. Tag 0 sends command 10, tag 1 sends
            // 9, and any other tag sends nothing.
            switch (Integer.parseInt(cmd)) {
                case 0:
                    this.messageView.notifyListener(10);
                    break;
                case 1:
                    this.messageView.notifyListener(9);
                    break;
                default:
            }
        }
    }
}
