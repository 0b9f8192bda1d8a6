package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class DetailBuyListener implements View.OnClickListener {
    final ExchangeView owner;

    DetailBuyListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        if (this.owner.detailItem == null) {
            return;
        }
        if (this.owner.mode == 1) {
            // Mode 1 lists the buy orders for this item (list type 2); the reply is shown as list 64.
            MainView.retryCount = 0;
            World.sendRequest(World.buildOrderListRequest(2, this.owner.detailItem.itemId, MainView.retryCount));
            MainView.showWaiting(95);
        } else {
            // Sell (2) and require (3) open the order form over the detail card.
            this.owner.showQuantityPanel();
        }
    }
}
