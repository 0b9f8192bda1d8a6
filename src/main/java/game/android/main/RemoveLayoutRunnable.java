/*
 * Removes its listener's popup layout from the main layout and clears World.popupShowing, with no
 * screen opened afterwards.
 */
package game.android.main;

import com.ddle.qihoo.MainActivity;

final class RemoveLayoutRunnable implements Runnable {
    final RemoveLayoutClickListener listener;

    RemoveLayoutRunnable(RemoveLayoutClickListener removeLayoutClickListener) {
        this.listener = removeLayoutClickListener;
    }

    public final void run() {
        MainActivity.mainLayout.removeView(this.listener.layout);
        World.popupShowing = false;
    }
}
