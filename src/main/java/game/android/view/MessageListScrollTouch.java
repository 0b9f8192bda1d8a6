/*
 * Touch listener for a ScrollView that shows or hides a "more below" indicator image during drags,
 * depending on whether the bottom of the content is in view.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

final class MessageListScrollTouch implements View.OnTouchListener {

    final MessageView messageView;
    final ImageView scrollIndicator;

    MessageListScrollTouch(MessageView messageView1, ImageView indicator) {
        messageView = messageView1;
        scrollIndicator = indicator;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 2 is MotionEvent.ACTION_MOVE, so the indicator updates only while dragging, not
        // on press or release.
        if (event.getAction() == 2) {
            View content = ((ScrollView) view).getChildAt(0);
            // Content height at or below scrollY plus viewport height means the end is visible.
            // For example, content 800, scrollY 500 and height 300 hide the indicator; scrollY 400
            // shows it.
            if (content.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                scrollIndicator.setVisibility(4);
            } else {
                scrollIndicator.setVisibility(0);
            }

            // Returns false in both branches, so the ScrollView still receives the event and
            // actually scrolls.
            return false;
        } else {
            return false;
        }
    }
}
