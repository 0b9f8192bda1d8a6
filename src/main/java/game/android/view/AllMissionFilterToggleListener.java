/*
 * Toggles the mission filter on click: once World.handleTouch accepts the touch, it flips
 * waitingLeft on the shared AllMissionView, scrolls its tab bar to one of two fixed tabs and sets
 * the clicked image's background to match.
 */
package game.android.view;

import android.view.View;
import android.widget.ImageView;

import game.android.main.Common;
import game.android.main.World;

final class AllMissionFilterToggleListener implements View.OnClickListener {
    final AllMissionView allMissionView;

    AllMissionFilterToggleListener(AllMissionView view) {
        this.allMissionView = view;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            Common.playSound(1);
            // Each accepted click inverts the flag, so two clicks restore the starting state.
            allMissionView.waitingLeft = !allMissionView.waitingLeft;
            ImageView imageView = (ImageView) view;
            if (allMissionView.waitingLeft) {
                allMissionView.tabBar.scrollToTab(66);
                imageView.setBackgroundDrawable(allMissionView.leftBg);
            } else {
                allMissionView.tabBar.scrollToTab(17);
                imageView.setBackgroundDrawable(allMissionView.rightBg);
            }
        }
    }
}
