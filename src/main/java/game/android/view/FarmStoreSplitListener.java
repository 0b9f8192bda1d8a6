/*
 * On a tap with a table shown, hands the table to messageHandler2 as message 38, then calls
 * sellItem with false and the tapped view's id.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class FarmStoreSplitListener implements View.OnClickListener {
    final FarmStoreView owner;

    FarmStoreSplitListener(FarmStoreView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the single and use buttons, this one passes false to sellItem.
        short id = (short) v.getId();
        if (this.owner.messageTable != null) {
            MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, this.owner.messageTable));
            this.owner.sellItem(false, id);
        }
    }
}
