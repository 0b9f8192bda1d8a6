/*
 * Global layout listener that starts its AnimationDrawable once layout has finished, so the frames
 * run on a view with known bounds.
 */
package game.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class MessageAnimationDrawableStarterTwo implements ViewTreeObserver.OnGlobalLayoutListener {
    final MessageView messageView;
    final AnimationDrawable drawable;

    MessageAnimationDrawableStarterTwo(MessageView messageView, AnimationDrawable drawable) {
        this.messageView = messageView;
        this.drawable = drawable;
    }

    @Override
    public final void onGlobalLayout() {
        // A null drawable does nothing. Every global layout pass repeats start() for as long as
        // the listener stays attached.
        if (this.drawable != null) {
            this.drawable.start();
        }

    }
}
