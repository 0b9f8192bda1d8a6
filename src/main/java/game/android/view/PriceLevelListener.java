/*
 * On a tap, plays the click sound and opens the exchange view's first filter table, titled
 * AndroidText.filterLabel1 and filled from Common.firstFilterOptions, with table number 0.
 */
package game.android.view;

import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;

final class PriceLevelListener implements View.OnClickListener {
    final ExchangeView owner;

    PriceLevelListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Filter table 0; onLayOut writes the choice to levelText1 and Common.filterSelections[0].
        Common.playSound(1);
        this.owner.showTableFromCodes(AndroidText.filterLabel1, Common.firstFilterOptions, (short) 0);
    }
}
