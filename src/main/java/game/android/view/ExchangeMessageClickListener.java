/*
 * Handles the message option on an exchange item entry. It dismisses the pending table message and
 * queues an order message view that describes the selected item.
 */
package game.android.view;

import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class ExchangeMessageClickListener implements View.OnClickListener {
    final ExchangeView.ItemClickListener owner;

    ExchangeMessageClickListener(ExchangeView.ItemClickListener v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless the owning exchange view still holds a table message; that same
        // object is posted with code 38 on the second handler.
        if (this.owner.owner.tableMessage != null) {
            Common.playSound(1);
            MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, this.owner.owner.tableMessage));
            MessageView messageView = MessageView.newFlaggedMessage(this.owner.owner.context, (short) 8, AndroidText.orderLabel, ExchangeView.describeItem(this.owner.owner.selectedItem), AndroidText.confirmLabel, true, true);
            // If no view is created, nothing is queued; otherwise the view carries the exchange
            // view instance as user data and is posted with code 12.
            if (messageView != null) {
                messageView.setUserData(ExchangeView.instance);
                MainView.messageHandler.sendMessage(MainView.messageHandler.obtainMessage(12, messageView));
            }
        }
    }
}
