/*
 * Callback for the first-use dialog opened by the item-chat toggle. On any result it deselects the
 * toggle view and turns item chat off for the local player.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

class ItemToggleCancelCallback implements ViewFactory.Callback {

    final ItemToggleClickListener parent;
    final View anchor;

    ItemToggleCancelCallback(ItemToggleClickListener parent,
                             View anchor) {
        this.parent = parent;
        this.anchor = anchor;
    }

    @Override
    public void onResult(Object... params) {
        anchor.setSelected(false);
        World.localPlayer.itemChatEnabled = false;
    }

}
