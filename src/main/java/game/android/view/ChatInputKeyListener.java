/*
 * Sends the chat line when Enter or Back is released in the chat input, then hides the input and
 * its icons. The text is passed through Html.toHtml, then Common.filterText, then back through
 * Html.fromHtml to plain text, and trailing newlines are cut. With item chat on, the message goes
 * out as a control plus text if the bag holds the needed item; otherwise a dialog is shown.
 * Without item chat it goes through World.sendChat.
 */
package game.android.view;

import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.World;

final class ChatInputKeyListener implements View.OnKeyListener {

    final MainLayout layout;

    ChatInputKeyListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-up events count, so each press is handled once.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {

            if (World.hasPending()) {
                // While a World state is pending, Back sends nothing and is left to other
                // handlers; Enter clears the pending state and goes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                World.clearPending();
            }
            layout.hideSoftInput();
            String msg = Html.toHtml(((EditText_MMO2) view).getText());
            msg = Common.filterText(msg);
            // Example: text ending in two line breaks loses both, since the pattern removes one or
            // more newlines at the very end.
            msg = Html.fromHtml(
                    msg).toString().replaceAll("\\n+$", "");
            if (World.localPlayer.itemChatEnabled) {
                // 46575 is the item consumed by item chat
                Item item = World.localPlayer.bag
                        .findItemByType(46575);
                if (item == null) {
                    ViewFactory
                            .showNoHomDialog(new ChatInputResetCallback(this));
                    // ChatInputResetCallback clears this flag again when the dialog reports a
                    // result.
                    World.localPlayer.itemPromptShown = true;
                } else {
                    // The control is built from the item's equipSlot and itemId and queued before
                    // the text send that follows.
                    Control.controls
                            .addElement(Control.create(
                                    (byte) 5,
                                    (byte) 0,
                                    (byte) item.equipSlot,
                                    World.localPlayer.modelId,
                                    item.itemId));
                    World.sendControlsWithText(
                            false,
                            (byte) 4,
                            msg,
                            null,
                            (short) -1,
                            (byte) -1);
                    MainActivity.mainView
                            .showWaiting(15);
                }
            } else {
                World.sendChat(msg);
            }

            // The input is cleared and hidden on every path, including after the no-item dialog.
            MainLayout.chatInput
                    .setText("");
            MainLayout.chatInput
                    .setVisibility(View.INVISIBLE);
            MainLayout.systemIcon
                    .setVisibility(View.INVISIBLE);
            MainLayout.chatTypeIcon
                    .setVisibility(View.INVISIBLE);
            MainLayout.homeToggle
                    .setVisibility(View.INVISIBLE);
            com.ddle.qihoo.MainActivity.mainLayout
                    .removeView(MainView.sixthOverlayLayout);
            // The channel menu is removed only when it exists and is still attached to a parent.
            if (MainView.channelMenuLayout != null
                    && MainView.channelMenuLayout
                    .getParent() != null) {
                com.ddle.qihoo.MainActivity.mainLayout
                        .removeView(MainView.channelMenuLayout);
            }
        }
        return false;
    }
}
