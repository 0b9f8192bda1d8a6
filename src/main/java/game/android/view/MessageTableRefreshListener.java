package game.android.view;

import android.view.View;

final class MessageTableRefreshListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MessageTableRefreshListener(MessageTableMix table) {
        this.messageTable = table;
    }

    @Override
    public final void onClick(View view) {
        // Refreshes on every click, without the World.handleTouch check other listeners use.
        messageTable.refresh();
    }
}
