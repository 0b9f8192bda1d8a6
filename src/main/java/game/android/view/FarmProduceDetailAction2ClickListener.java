/*
 * Forwards a click to the produce detail view's listener as action code 2 and does nothing else.
 */
package game.android.view;

import android.view.View;

final class FarmProduceDetailAction2ClickListener implements View.OnClickListener {
    final FarmProduceDetailView owner;

    FarmProduceDetailAction2ClickListener(FarmProduceDetailView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyListener(2);
    }
}
