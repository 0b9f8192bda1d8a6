package game.android.view;

import android.view.View;

final class MessageRefreshClick implements View.OnClickListener {
    final MessageView messageView;

    MessageRefreshClick(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        // Closes the item detail panel this view shows.
        MessageView.closeItemDetail(this.messageView);
    }
}
