/*
 * Flips item chat on or off when the toggle is tapped, keeping the view's selected state in step
 * with itemChatEnabled.
 */
package game.android.view;

import android.view.View;

import game.android.main.Item;
import game.android.main.World;

final class ItemToggleClickListener implements View.OnClickListener {

    final MainLayout layout;

    ItemToggleClickListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // Turning item chat on first checks the bag for the needed item. Without the item a
        // no-item dialog opens; with it a first-use dialog opens whose callback can undo the
        // switch.
        if (!World.localPlayer.itemChatEnabled) {
            // 46575 is the item consumed by item chat
            Item item = World.localPlayer.bag
                    .findItemByType(46575);
            if (item == null) {
                ViewFactory
                        .showNoHomDialog(new ItemToggleResetCallback(this, view));
                World.localPlayer.itemPromptShown = true;
            } else {
                World.localPlayer.itemPromptShown = false;
                ViewFactory
                        .showFirstUseDialog(new ItemToggleCancelCallback(this, view));
            }
        }
        // The flip happens even when a dialog was opened above; the dialogs' callbacks reset both
        // the flag and the view later.
        view.setSelected(!view.isSelected());

        World.localPlayer.itemChatEnabled = !World.localPlayer.itemChatEnabled;
    }
}
