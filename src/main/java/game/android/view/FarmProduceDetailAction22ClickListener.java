/*
 * Forwards a click to the produce detail view's listener as action code 22 and does nothing else.
 */
package game.android.view;

import android.view.View;

final class FarmProduceDetailAction22ClickListener implements View.OnClickListener {
    final FarmProduceDetailView owner;

    FarmProduceDetailAction22ClickListener(FarmProduceDetailView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyListener(22);
    }
}
