/*
 * Click listener that sends command 2 to its MessageTableMix only when World.handleTouch accepts
 * the tapped view; otherwise nothing happens.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MixTableGuardedActionClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableGuardedActionClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            this.mixTable.notifyListener(2);
        }

    }
}
