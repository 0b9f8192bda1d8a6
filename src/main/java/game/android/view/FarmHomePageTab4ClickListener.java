/*
 * Plays the click sound, selects tab 4 of the farm home page, then refreshes the tabs; the index
 * is stored before refreshTabs runs.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class FarmHomePageTab4ClickListener implements View.OnClickListener {
    final FarmHomePageView owner;

    FarmHomePageTab4ClickListener(FarmHomePageView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        this.owner.selectedTab_ = 4;
        this.owner.refreshTabs();
    }
}
