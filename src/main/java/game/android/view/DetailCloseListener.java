package game.android.view;

import android.view.View;

import game.android.main.Common;

final class DetailCloseListener implements View.OnClickListener {
    final ExchangeView owner;

    DetailCloseListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // The close button sits on the detail card; the card is taken out of detailPanel.
        Common.playSound(1);
        if (this.owner.detailPanel != null) {
            this.owner.detailPanel.removeView((View) v.getParent());
        }
    }
}
