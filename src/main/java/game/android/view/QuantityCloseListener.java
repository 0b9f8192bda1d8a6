package game.android.view;

import android.view.View;

import game.android.main.Common;

final class QuantityCloseListener implements View.OnClickListener {
    final ExchangeView owner;

    QuantityCloseListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Only the order form is removed; the detail card under it stays.
        Common.playSound(1);
        Common.hideSoftKeyboard();
        if (this.owner.detailPanel != null) {
            this.owner.detailPanel.removeView((View) v.getParent());
        }
    }
}
