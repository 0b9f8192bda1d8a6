package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class FooterClickListener implements View.OnClickListener {
    final ExchangeListView owner;

    FooterClickListener(ExchangeListView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Asks for the next page of the same order list: lists 63, 64 and 65 are list types 1, 2
        // and 3, and only list 64 is for one item. A nonzero retryCount makes the reply refill
        // this list instead of building a new one.
        Common.playSound(1);
        this.owner.pageIndex++;
        MainView.retryCount = this.owner.pageIndex;
        int itemId = this.owner.layoutId == 64 ? this.owner.selectedItem : 0;
        World.sendRequest(World.buildOrderListRequest(this.owner.layoutId - 62, itemId, MainView.retryCount));
        MainView.showWaiting(95);
    }
}
