/*
 * Logs the produce detail view's mode to standard output and, only in mode 1, notifies its
 * listener with action code 21.
 */
package game.android.view;

import android.view.View;

final class FarmProduceDetailUiTypeClickListener implements View.OnClickListener {
    final FarmProduceDetailView owner;

    FarmProduceDetailUiTypeClickListener(FarmProduceDetailView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        System.out.println("uiType : " + this.owner.mode);
        if (this.owner.mode == 1) {
            this.owner.notifyListener(21);
        }
    }
}
