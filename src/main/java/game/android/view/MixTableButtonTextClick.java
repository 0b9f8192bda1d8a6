/*
 * Click listener that, when World.handleTouch accepts the tap, copies the Button_MMO2 label into
 * the mix table's title and sends command 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MixTableButtonTextClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableButtonTextClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            Button_MMO2 button = (Button_MMO2) view;
            // Title is set before notifying so the command 1 handler reads the tapped label.
            this.mixTable.title = button.getText().toString();
            this.mixTable.notifyListener(1);
        }

    }
}
