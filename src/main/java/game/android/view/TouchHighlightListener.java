/*
 * Gives a touched view a gray background while pressed and clears it to fully transparent on
 * release, move, cancel, outside touch and action value 255.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchHighlightListener implements View.OnTouchListener {

    final MainLayout layout;

    TouchHighlightListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(0xff888888);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundColor(0x00000000);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move clears the highlight, so sliding a finger drops it even while still inside
            // the view.
            view.setBackgroundColor(0x00000000);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(0x00000000);
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            view.setBackgroundColor(0x00000000);
        } else if (event.getAction() == 255) {
            view.setBackgroundColor(0x00000000);
        }

        // Returns false so the touch still reaches the view's other handling, such as clicks.
        return false;
    }
}
