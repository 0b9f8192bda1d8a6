/*
 * Forwards a click to the MercenaryRentView's listener as code 2; no view state changes before the
 * notification.
 */
package game.android.view;

import android.view.View;

final class MercenaryRentCancelListener implements View.OnClickListener {
    final MercenaryRentView mercenaryRentView;

    MercenaryRentCancelListener(MercenaryRentView view) {
        this.mercenaryRentView = view;
    }

    @Override
    public final void onClick(View view) {
        mercenaryRentView.notifyListener(2);
    }
}
