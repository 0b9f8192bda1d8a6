/*
 * Touch listener that toggles a scroll indicator on a ScrollView while the user drags, hiding it
 * once the content's bottom edge is reached.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

final class MessageScrollIndicatorTouch implements View.OnTouchListener {

    final MessageView messageView;

    final ImageView scrollIndicator;

    MessageScrollIndicatorTouch(MessageView messageView, ImageView scrollIndicator) {
        this.messageView = messageView;
        this.scrollIndicator = scrollIndicator;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only action 2 (ACTION_MOVE) is handled, so taps and releases leave the indicator
        // unchanged.
        if (event.getAction() == 2) {
            // The view must be a ScrollView with at least one child; that first child supplies the
            // full content height.
            View content = ((ScrollView) view).getChildAt(0);
            // Example: content 1000, scrollY 700 and height 300 give 1000 <= 1000, so the
            // indicator becomes INVISIBLE. At scrollY 600 it becomes VISIBLE.
            if (content.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                this.scrollIndicator.setVisibility(4);
            } else {
                this.scrollIndicator.setVisibility(0);
            }

            // false lets the ScrollView process the move itself.
            return false;
        } else {
            return false;
        }
    }
}
