/*
 * Forwards a click to the MercenarySearchView's listener as code 2 without changing any search
 * filter state.
 */
package game.android.view;

import android.view.View;

final class MercenarySearchCancelListener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchCancelListener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        mercenarySearchView.notifyListener(2);
    }
}
