package game.android.view;

import android.view.View;

final class DetailPanelClickListener implements View.OnClickListener {
    final ExchangeView owner;

    DetailPanelClickListener(ExchangeView view) {
        this.owner = view;
    }

    // Makes the detail card take its taps, so they do not reach the grid below it.
    @Override
    public final void onClick(View v) {
    }
}
