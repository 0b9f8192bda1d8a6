/*
 * Click listener that sends command 1 to its MessageTableMix on every click, with no touch guard.
 */
package game.android.view;

import android.view.View;

final class MixTableRefreshClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableRefreshClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
        this.mixTable.notifyListener(1);
    }
}
