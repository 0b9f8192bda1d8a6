package game.android.view;

import android.view.View;

import game.android.main.Common;

final class SearchAreaClickListener implements View.OnClickListener {
    final ExchangeView owner;

    SearchAreaClickListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // A tap beside the keyword field closes the keyboard.
        Common.hideSoftKeyboard();
    }
}
