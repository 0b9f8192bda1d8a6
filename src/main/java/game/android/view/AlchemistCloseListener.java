/*
 * Closes the alchemist detail panel: a tap plays sound 1 and empties detailContainer, and does
 * nothing while that container is null.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class AlchemistCloseListener implements View.OnClickListener {
    final AlchemistView owner;

    AlchemistCloseListener(AlchemistView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.detailContainer != null) {
            Common.playSound(1);
            this.owner.detailContainer.removeAllViews();
        }
    }
}
