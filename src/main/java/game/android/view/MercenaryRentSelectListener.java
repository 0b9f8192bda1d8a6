/*
 * Stores the clicked view's id in the rent view's slot, then fires code 1; this order lets the
 * listener read the new slot.
 */
package game.android.view;

import android.view.View;

final class MercenaryRentSelectListener implements View.OnClickListener {
    final MercenaryRentView mercenaryRentView;

    MercenaryRentSelectListener(MercenaryRentView view) {
        this.mercenaryRentView = view;
    }

    @Override
    public final void onClick(View view) {
        mercenaryRentView.slot = view.getId();
        mercenaryRentView.notifyListener(1);
    }
}
