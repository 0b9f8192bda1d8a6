/*
 * Forwards a click to the farm home page view's listener as action code 25, the same code another
 * handler sends.
 */
package game.android.view;

import android.view.View;

final class FarmHomePageAction25bClickListener implements View.OnClickListener {
    final FarmHomePageView owner;

    FarmHomePageAction25bClickListener(FarmHomePageView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyListener(25);
    }
}
