/*
 * Touch listener that updates a mix table's scroll indicator while the ScrollView is dragged,
 * hiding it once the content's bottom edge is visible and showing it otherwise.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

final class MixTableScrollVisibilityTouch implements View.OnTouchListener {

    final MessageTableMix mixTable;
    final ImageView scrollIndicator;

    MixTableScrollVisibilityTouch(MessageTableMix mixTable, ImageView scrollIndicator) {
        this.mixTable = mixTable;
        this.scrollIndicator = scrollIndicator;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only action 2 (ACTION_MOVE) updates the indicator.
        if (event.getAction() == 2) {
            View content = ((ScrollView) view).getChildAt(0);
            // A null indicator is tolerated; the visibility check is then skipped.
            if (this.scrollIndicator != null) {
                // Example: content 600, scrollY 350 and height 250 reach the end, so the indicator
                // becomes INVISIBLE; at scrollY 300 it becomes VISIBLE.
                if (content.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) {
                    this.scrollIndicator.setVisibility(4);
                } else {
                    this.scrollIndicator.setVisibility(0);
                }
            }

            // false leaves the event to the ScrollView so it keeps scrolling.
            return false;
        } else {
            return false;
        }
    }
}
