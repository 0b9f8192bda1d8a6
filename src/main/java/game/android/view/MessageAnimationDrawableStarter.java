/*
 * Global layout listener that starts a frame-by-frame AnimationDrawable once the view tree has
 * been laid out, so the frames play at their measured size.
 */
package game.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class MessageAnimationDrawableStarter implements ViewTreeObserver.OnGlobalLayoutListener {

    final MessageView messageView;
    final AnimationDrawable drawable;

    MessageAnimationDrawableStarter(MessageView messageView, AnimationDrawable animationDrawable) {
        this.messageView = messageView;
        this.drawable = animationDrawable;
    }

    @Override
    public final void onGlobalLayout() {
        // A null drawable is allowed and skipped. start() runs again on each later layout pass
        // unless the listener is removed elsewhere.
        if (drawable != null) {
            drawable.start();
        }

    }
}
