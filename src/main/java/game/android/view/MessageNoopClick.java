package game.android.view;

import android.view.View;

/**
 * Attaching this makes the view clickable, so taps are consumed and ignored.
 */
final class MessageNoopClick implements View.OnClickListener {
    final MessageView messageView;

    MessageNoopClick(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
    }
}
