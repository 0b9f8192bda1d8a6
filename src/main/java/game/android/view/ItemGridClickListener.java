/*
 * Shows the details of a bag item tapped in the exchange view's item grid. It looks the item up by
 * the icon's id, stores it in detailItem, then calls showItemDetail.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.World;

final class ItemGridClickListener implements View.OnClickListener {
    final ExchangeView owner;

    ItemGridClickListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // The icon's id is its bag slot.
        Common.playSound(1);
        this.owner.detailItem = World.localPlayer.bag.getItem((short) v.getId());
        this.owner.showItemDetail();
    }
}
