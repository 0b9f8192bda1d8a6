/*
 * Click listener for a LinearLayout row that, when World.handleTouch accepts the tap, takes the
 * text of one AutoScrollTextView child as the mix table's title and sends command 1.
 */
package game.android.view;

import android.view.View;
import android.widget.LinearLayout;

import game.android.main.World;

final class MixTableTextItemClick implements View.OnClickListener {
    final MessageTableMix mixTable;

    MixTableTextItemClick(MessageTableMix mixTable) {
        this.mixTable = mixTable;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            LinearLayout row = (LinearLayout) view;
            // The row's own view id is used as the child index, so it must be a valid position and
            // that child must be an AutoScrollTextView.
            AutoScrollTextView textView = (AutoScrollTextView) row.getChildAt(view.getId());
            // Set before notifyListener so the result handler reads the chosen text.
            this.mixTable.title = textView.getText().toString();
            this.mixTable.notifyListener(1);
        }

    }
}
