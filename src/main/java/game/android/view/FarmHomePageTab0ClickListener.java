/*
 * Plays the click sound, selects tab 0 of the farm home page, then refreshes the tabs; the index
 * is stored before refreshTabs runs.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class FarmHomePageTab0ClickListener implements View.OnClickListener {
    final FarmHomePageView owner;

    FarmHomePageTab0ClickListener(FarmHomePageView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        this.owner.selectedTab_ = 0;
        this.owner.refreshTabs();
    }
}
