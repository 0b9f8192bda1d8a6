/*
 * Forwards a click to the farm home page view's listener as action code 22 and does nothing else.
 */
package game.android.view;

import android.view.View;

final class FarmHomePageAction22ClickListener implements View.OnClickListener {
    final FarmHomePageView owner;

    FarmHomePageAction22ClickListener(FarmHomePageView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyListener(22);
    }
}
