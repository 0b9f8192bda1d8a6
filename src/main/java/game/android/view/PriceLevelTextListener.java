/*
 * On a tap, plays the click sound and opens the exchange view's second filter table, titled
 * AndroidText.filterLabel2 and filled from Common.secondFilterOptions, with table number 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;

final class PriceLevelTextListener implements View.OnClickListener {
    final ExchangeView owner;

    PriceLevelTextListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Filter table 1; onLayOut writes the choice to levelText2 and Common.filterSelections[1].
        Common.playSound(1);
        this.owner.showTableFromCodes(AndroidText.filterLabel2, Common.secondFilterOptions, (short) 1);
    }
}
