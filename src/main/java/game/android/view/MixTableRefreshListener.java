package game.android.view;

import android.view.View;

final class MixTableRefreshListener implements View.OnClickListener {
    final MessageTableMix messageTable;

    MixTableRefreshListener(MessageTableMix table) {
        this.messageTable = table;
    }

    @Override
    public final void onClick(View view) {
        // Closes the item detail on every click, without the World.handleTouch check other listeners use.
        MessageTableMix.removeItemDetail(messageTable);
    }
}
