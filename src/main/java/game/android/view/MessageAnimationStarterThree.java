/*
 * Global layout listener that starts its view Animation after layout completes, so the animation
 * uses measured dimensions.
 */
package game.android.view;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

final class MessageAnimationStarterThree implements ViewTreeObserver.OnGlobalLayoutListener {
    final MessageView messageView;
    final Animation animation;

    MessageAnimationStarterThree(MessageView messageView, Animation animation) {
        this.messageView = messageView;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        // A null animation is ignored. Later layout passes call start() again unless the listener
        // is removed elsewhere.
        if (this.animation != null) {
            this.animation.start();
        }

    }
}
