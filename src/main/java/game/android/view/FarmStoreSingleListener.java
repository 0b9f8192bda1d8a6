/*
 * On a tap with a table shown, hands the table to messageHandler2 as message 38, then calls
 * sellItem with true and the tapped view's id.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;

final class FarmStoreSingleListener implements View.OnClickListener {
    final FarmStoreView owner;

    FarmStoreSingleListener(FarmStoreView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        // The id is read before the table check, but it is only used when a table is shown.
        short id = (short) v.getId();
        if (this.owner.messageTable != null) {
            MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, this.owner.messageTable));
            this.owner.sellItem(true, id);
        }
    }
}
