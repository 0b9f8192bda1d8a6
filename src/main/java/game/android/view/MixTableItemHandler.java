/*
 * Handler that passes the Item carried by a what-1 message to the mix table's showItem.
 */
package game.android.view;

import android.os.Handler;
import android.os.Message;

import game.android.main.Item;

final class MixTableItemHandler extends Handler {
    final MessageTableMix mixTable;

    MixTableItemHandler(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Item item;
                // A null obj leads to showItem(null); messages with any other what code are
                // ignored.
                if (message.obj != null) {
                    item = (Item) message.obj;
                } else {
                    item = null;
                }

                this.mixTable.showItem(item);
            default:
        }
    }
}
