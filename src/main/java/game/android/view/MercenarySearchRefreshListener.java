/*
 * Forwards a click to the MercenarySearchView's listener as code 11, leaving the stored filter
 * choices unchanged.
 */
package game.android.view;

import android.view.View;

final class MercenarySearchRefreshListener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchRefreshListener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        mercenarySearchView.notifyListener(11);
    }
}
