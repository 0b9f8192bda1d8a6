package game.android.view;

import android.view.View;

import game.android.main.World;

/**
 * Routes an accepted click to the table as an action code, chosen by index first and then by the
 * action byte.
 */
final class MessageTableActionListener implements View.OnClickListener {
    final MessageTableMix messageTable;
    final int index;
    final byte action;

    MessageTableActionListener(MessageTableMix table, int index, byte action) {
        this.messageTable = table;
        this.index = index;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Rejected touches return before actionId is changed.
        if (!World.handleTouch(view, null)) {
            return;
        }
        // Set on every accepted click, before either branch runs.
        messageTable.actionId = 1005;
        // Any positive index overrides the action with -50000; a zero or negative index uses the
        // switch.
        if (index > 0) {
            messageTable.onAction(-50000);
            return;
        }
        // Actions 1 to 23 pass through unchanged, for example action 7 calls onAction(7). Any
        // other value, including 0, triggers nothing.
        switch (action) {
            case 1:
                messageTable.onAction(1);
                break;
            case 2:
                messageTable.onAction(2);
                break;
            case 3:
                messageTable.onAction(3);
                break;
            case 4:
                messageTable.onAction(4);
                break;
            case 5:
                messageTable.onAction(5);
                break;
            case 6:
                messageTable.onAction(6);
                break;
            case 7:
                messageTable.onAction(7);
                break;
            case 8:
                messageTable.onAction(8);
                break;
            case 9:
                messageTable.onAction(9);
                break;
            case 10:
                messageTable.onAction(10);
                break;
            case 11:
                messageTable.onAction(11);
                break;
            case 12:
                messageTable.onAction(12);
                break;
            case 13:
                messageTable.onAction(13);
                break;
            case 14:
                messageTable.onAction(14);
                break;
            case 15:
                messageTable.onAction(15);
                break;
            case 16:
                messageTable.onAction(16);
                break;
            case 17:
                messageTable.onAction(17);
                break;
            case 18:
                messageTable.onAction(18);
                break;
            case 19:
                messageTable.onAction(19);
                break;
            case 20:
                messageTable.onAction(20);
                break;
            case 21:
                messageTable.onAction(21);
                break;
            case 22:
                messageTable.onAction(22);
                break;
            case 23:
                messageTable.onAction(23);
                break;
        }
    }
}
