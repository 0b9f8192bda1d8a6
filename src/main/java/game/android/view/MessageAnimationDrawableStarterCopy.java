/*
 * Global layout listener that starts the given AnimationDrawable after the view tree is laid out,
 * so playback begins on a sized view.
 */
package game.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class MessageAnimationDrawableStarterCopy implements ViewTreeObserver.OnGlobalLayoutListener {
    final MessageView messageView;
    final AnimationDrawable drawable;

    MessageAnimationDrawableStarterCopy(MessageView messageView, AnimationDrawable drawable) {
        this.messageView = messageView;
        this.drawable = drawable;
    }

    @Override
    public final void onGlobalLayout() {
        // A null drawable is skipped. The listener stays registered here, so each later global
        // layout calls start() again.
        if (drawable != null) {
            drawable.start();
        }

    }
}
