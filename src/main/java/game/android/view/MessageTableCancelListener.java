/*
 * Sends listener code 2 to the message table when World.handleTouch accepts the touch; a rejected
 * touch does nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MessageTableCancelListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MessageTableCancelListener(MessageTableMix table) {
        this.messageTable = table;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            messageTable.notifyListener(2);
        }
    }
}
