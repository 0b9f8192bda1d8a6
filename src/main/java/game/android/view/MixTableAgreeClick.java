/*
 * Records an agree choice for one mix-table entry and shows it by selecting one image and
 * deselecting the other.
 */
package game.android.view;

import android.view.View;
import android.widget.ImageView;

import game.android.main.Common;

final class MixTableAgreeClick implements View.OnClickListener {
    final MessageTableMix messageTable;
    final int index;
    final ImageView selectedView;
    final ImageView unselectedView;

    MixTableAgreeClick(MessageTableMix table, int index, ImageView selected, ImageView unselected) {
        this.messageTable = table;
        this.index = index;
        this.selectedView = selected;
        this.unselectedView = unselected;
    }

    @Override
    public final void onClick(View view) {
        // Sets this listener's slot to true in the static array; MixTableDisagreeClick writes
        // false to the same slot.
        MessageTableMix.choiceSelected[index] = true;
        Common.playSound(1);
        selectedView.setSelected(true);
        unselectedView.setSelected(false);
    }
}
