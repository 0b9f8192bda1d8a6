/*
 * Forwards a click to the MercenaryRentView's listener as code 10, with nothing set on the view
 * beforehand.
 */
package game.android.view;

import android.view.View;

final class MercenaryRentConfirmListener implements View.OnClickListener {
    final MercenaryRentView mercenaryRentView;

    MercenaryRentConfirmListener(MercenaryRentView view) {
        this.mercenaryRentView = view;
    }

    @Override
    public final void onClick(View view) {
        mercenaryRentView.notifyListener(10);
    }
}
