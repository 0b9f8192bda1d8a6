package game.android.view;

import android.view.View;

import game.android.main.World;

final class MixTableRefreshImageClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableRefreshImageClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
        // The OK button of the password dialog: result 1 confirms, the close button beside it sends 2.
        if (World.handleTouch(view, null)) {
            this.mixTable.notifyListener(1);
        }
    }
}
