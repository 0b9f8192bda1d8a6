/*
 * Maps the produce detail view's mode to an action code for its listener: mode 1 sends 24, mode 2
 * sends 25 and mode 3 sends 26.
 */
package game.android.view;

import android.view.View;

final class FarmProduceDetailUiTypeActionClickListener implements View.OnClickListener {
    final FarmProduceDetailView owner;

    FarmProduceDetailUiTypeActionClickListener(FarmProduceDetailView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        // Any other mode, including 0, sends nothing.
        if (this.owner.mode == 1) {
            this.owner.notifyListener(24);
        } else if (this.owner.mode == 2) {
            this.owner.notifyListener(25);
        } else if (this.owner.mode == 3) {
            this.owner.notifyListener(26);
        }
    }
}
