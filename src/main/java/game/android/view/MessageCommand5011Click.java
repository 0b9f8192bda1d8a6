/*
 * Click listener that passes command 5011 to its MessageView only when World.handleTouch returns
 * true for the view; a false result drops the click.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MessageCommand5011Click implements View.OnClickListener {
    final MessageView messageView;

    MessageCommand5011Click(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            this.messageView.notifyListener(5011);
        }
    }
}
