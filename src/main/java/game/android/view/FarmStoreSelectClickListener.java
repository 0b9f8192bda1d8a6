/*
 * On a tap in the farm store, plays the click sound, reads the bag item whose slot index is the
 * clicked view's id, stores it as the selection and shows its actions.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.World;

final class FarmStoreSelectClickListener implements View.OnClickListener {
    final FarmStoreView owner;

    FarmStoreSelectClickListener(FarmStoreView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        // The id is narrowed to short, so only ids within the short range map to their own slot.
        short index = (short) v.getId();
        this.owner.selectedItem = World.localPlayer.bag.getItem(index);
        this.owner.showItemActions(this.owner.selectedItem, (short) 0);
    }
}
