/*
 * Click listener that sends command 2 to its MessageView only when World.handleTouch accepts the
 * tapped view; a rejected touch does nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MessageGuardedCommand2Click implements View.OnClickListener {
    final MessageView messageView;

    MessageGuardedCommand2Click(MessageView view) {
        messageView = view;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            messageView.notifyListener(2);
        }
    }
}
