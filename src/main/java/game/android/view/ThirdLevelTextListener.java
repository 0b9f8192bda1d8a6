package game.android.view;

import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;

final class ThirdLevelTextListener implements View.OnClickListener {
    final ExchangeView owner;

    ThirdLevelTextListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Filter table 2 lists the level labels themselves; onLayOut writes the choice to levelText3.
        Common.playSound(1);
        this.owner.showTable(AndroidText.filterLabel3, ExchangeView.optionLabels, (short) 2);
    }
}
