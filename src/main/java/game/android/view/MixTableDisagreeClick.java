/*
 * Records a disagree choice for one mix-table entry by clearing its slot in the static choice
 * array and swapping which of two images shows as selected.
 */
package game.android.view;

import android.view.View;
import android.widget.ImageView;

import game.android.main.Common;

final class MixTableDisagreeClick implements View.OnClickListener {
    final MessageTableMix mixTable;
    final int index;
    final ImageView firstButton;
    final ImageView secondButton;

    MixTableDisagreeClick(MessageTableMix mixTable, int index, ImageView firstButton, ImageView secondButton) {
        this.mixTable = mixTable;
        this.index = index;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onClick(View view) {
        // choiceSelected is static, so every mix table sees this change.
        MessageTableMix.choiceSelected[this.index] = false;
        Common.playSound(1);
        // The first image is deselected and the second selected, so the images a table passes in
        // must be in that order.
        this.firstButton.setSelected(false);
        this.secondButton.setSelected(true);
    }
}
