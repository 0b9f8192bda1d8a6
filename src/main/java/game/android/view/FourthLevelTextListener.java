/*
 * Opens the choice table for the fourth filter on the exchange view when its label is tapped. It
 * plays the click sound first, and passes the filter's label and option codes with table number 3.
 */
package game.android.view;

import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;

final class FourthLevelTextListener implements View.OnClickListener {
    final ExchangeView owner;

    FourthLevelTextListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Filter table 3; onLayOut writes the choice to levelText4 and Common.filterSelections[3].
        Common.playSound(1);
        // The label, the option codes and the table number must all belong to the fourth filter.
        this.owner.showTableFromCodes(AndroidText.filterLabel4, Common.fourthFilterOptions, (short) 3);
    }
}
