/*
 * Dispatches a click on a message table action. Each listener is built with a row index and an
 * action byte. On an accepted touch it sets the table's layoutId to 1005, then sends -50000 for
 * any positive index. For an index of zero or below it forwards the action itself as the listener
 * code. Actions 1 through 23 map to the same code, and any other value sends nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MessageTableActionListener implements View.OnClickListener {
    final MessageTableMix messageTable;
    /**
     * Only its sign matters here: any value above zero takes the -50000 path and skips the action.
     */
    final int index;
    /**
     * Read only when index is zero or negative; for example, index 0 with action 7 sends code 7.
     */
    final byte action;

    MessageTableActionListener(MessageTableMix table, int index, byte action) {
        this.messageTable = table;
        this.index = index;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // A rejected touch returns before any state changes.
        if (!World.handleTouch(view, null)) {
            return;
        }
        // This is set before both branches, so layoutId is 1005 even when no notification follows.
        messageTable.layoutId = 1005;
        if (index > 0) {
            messageTable.notifyListener(-50000);
            return;
        }
        // An action of 0, a negative action or one above 23 matches no case.
        switch (action) {
            case 1:
                messageTable.notifyListener(1);
                break;
            case 2:
                messageTable.notifyListener(2);
                break;
            case 3:
                messageTable.notifyListener(3);
                break;
            case 4:
                messageTable.notifyListener(4);
                break;
            case 5:
                messageTable.notifyListener(5);
                break;
            case 6:
                messageTable.notifyListener(6);
                break;
            case 7:
                messageTable.notifyListener(7);
                break;
            case 8:
                messageTable.notifyListener(8);
                break;
            case 9:
                messageTable.notifyListener(9);
                break;
            case 10:
                messageTable.notifyListener(10);
                break;
            case 11:
                messageTable.notifyListener(11);
                break;
            case 12:
                messageTable.notifyListener(12);
                break;
            case 13:
                messageTable.notifyListener(13);
                break;
            case 14:
                messageTable.notifyListener(14);
                break;
            case 15:
                messageTable.notifyListener(15);
                break;
            case 16:
                messageTable.notifyListener(16);
                break;
            case 17:
                messageTable.notifyListener(17);
                break;
            case 18:
                messageTable.notifyListener(18);
                break;
            case 19:
                messageTable.notifyListener(19);
                break;
            case 20:
                messageTable.notifyListener(20);
                break;
            case 21:
                messageTable.notifyListener(21);
                break;
            case 22:
                messageTable.notifyListener(22);
                break;
            case 23:
                messageTable.notifyListener(23);
                break;
        }
    }
}
