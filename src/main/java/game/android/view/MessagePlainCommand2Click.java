package game.android.view;

import android.view.View;

final class MessagePlainCommand2Click implements View.OnClickListener {
    final MessageView messageView;

    MessagePlainCommand2Click(MessageView messageView) {
        this.messageView = messageView;
    }

    /**
     * Sends result 2 on every click; no handleTouch check is made.
     */
    @Override
    public final void onClick(View view) {
        this.messageView.notifyListener(2);
    }
}
