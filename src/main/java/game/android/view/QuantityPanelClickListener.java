package game.android.view;

import android.view.View;

final class QuantityPanelClickListener implements View.OnClickListener {
    final ExchangeView owner;

    QuantityPanelClickListener(ExchangeView view) {
        this.owner = view;
    }

    // Makes the order form take its taps, so they do not reach the detail card below it.
    @Override
    public final void onClick(View v) {
    }
}
