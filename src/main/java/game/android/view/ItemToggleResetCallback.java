/*
 * Callback for the no-item dialog opened by the item-chat toggle. On any result it deselects the
 * toggle view, turns item chat off and clears itemPromptShown, undoing the flip made by the click.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

class ItemToggleResetCallback implements ViewFactory.Callback {
    final ItemToggleClickListener parent;
    final View anchor;

    ItemToggleResetCallback(ItemToggleClickListener parent,
                            View anchor) {
        this.parent = parent;
        this.anchor = anchor;
    }

    @Override
    public void onResult(Object... params) {
        anchor.setSelected(false);
        World.localPlayer.itemChatEnabled = false;
        World.localPlayer.itemPromptShown = false;
    }

}
