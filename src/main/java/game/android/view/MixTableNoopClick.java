/*
 * Click listener holding a MessageTableMix whose onClick body is empty, so a click here has no
 * effect.
 */
package game.android.view;

import android.view.View;

final class MixTableNoopClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableNoopClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
    }
}
