package game.android.view;

import android.view.View;

/**
 * Listener with an empty body, for clicks that should do nothing.
 */
final class MessageTableNoOpListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MessageTableNoOpListener(MessageTableMix table) {
        this.messageTable = table;
    }

    // Consumes the click without doing anything.
    @Override
    public final void onClick(View view) {
    }
}
