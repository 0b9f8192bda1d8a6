/*
 * Notifies the message table with code 2 only when World.handleTouch accepts the click, the same
 * code the cancel listener sends.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MessageTableCloseListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MessageTableCloseListener(MessageTableMix table) {
        this.messageTable = table;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            messageTable.notifyListener(2);
        }
    }
}
