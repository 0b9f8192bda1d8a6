/*
 * Click listener that forwards each click to its MessageView as command 2, without any touch
 * filtering first.
 */
package game.android.view;

import android.view.View;

final class MessageCommand2ClickF implements View.OnClickListener {
    final MessageView messageView;

    MessageCommand2ClickF(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        this.messageView.notifyListener(2);
    }
}
