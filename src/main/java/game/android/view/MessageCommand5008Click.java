/*
 * Click listener that sends command 5008 to its MessageView only when World.handleTouch returns
 * true for the tapped view; other clicks do nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MessageCommand5008Click implements View.OnClickListener {
    final MessageView messageView;

    MessageCommand5008Click(MessageView view) {
        messageView = view;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            messageView.notifyListener(5008);
        }
    }
}
