/*
 * Turns horizontal flings into MainView.flingDirection: 4 for a rightward fling and 3 for a
 * leftward one.
 */
package game.android.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final MainView view;

    FlingListener(MainView mainView) {
        this.view = mainView;
    }

    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f2) {
        if (motionEvent == null || motionEvent1 == null) {
            return false;
        }
        // A fling counts only when the finger moved more than 30 pixels sideways and horizontal
        // speed beats vertical speed. For example, dx 50, vx 800, vy 200 sets 4, while dx 20
        // returns false.
        if (Math.abs((int)(motionEvent1.getX() - motionEvent.getX())) <= 30 || Math.abs(f) <= Math.abs(f2)) {
            return false;
        }
        if (f > 0.0f) {
            MainView.flingDirection = 4;
        } else {
            MainView.flingDirection = 3;
        }
        return true;
    }
}
