package game.android.view;

import android.view.View;
import android.widget.ImageView;

import game.android.main.Common;

final class MessageToggleClick implements View.OnClickListener {
    final MessageView messageView;

    MessageToggleClick(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        // Flips on each click: the arrow turned left selects tab 66 with the left-arrow
        // background, turned right selects tab 17 with the pressed background.
        this.messageView.arrowOnRight = !this.messageView.arrowOnRight;
        ImageView button = (ImageView) view;
        if (!this.messageView.arrowOnRight) {
            this.messageView.tabBar.scrollToTab(66);
            button.setBackgroundDrawable(this.messageView.leftArrowDrawable);
        } else {
            this.messageView.tabBar.scrollToTab(17);
            button.setBackgroundDrawable(this.messageView.pressedBackground);
        }

    }
}
