/*
 * Records which mercenary row was clicked by storing the view's id as selectedIndex, then fires
 * code 1 so the listener sees it.
 */
package game.android.view;

import android.view.View;

final class MercenaryListSelectListener implements View.OnClickListener {
    final MercenaryListView mercenaryListView;

    MercenaryListSelectListener(MercenaryListView view) {
        this.mercenaryListView = view;
    }

    @Override
    public final void onClick(View view) {
        mercenaryListView.selectedIndex = view.getId();
        mercenaryListView.notifyListener(1);
    }
}
