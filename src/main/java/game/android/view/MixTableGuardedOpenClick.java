/*
 * Click listener that notifies its MessageTableMix with command 2, provided World.handleTouch
 * returns true for the view; otherwise nothing happens.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MixTableGuardedOpenClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableGuardedOpenClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            this.mixTable.notifyListener(2);
        }

    }
}
