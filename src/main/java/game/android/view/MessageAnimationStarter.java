/*
 * Global layout listener that starts a view Animation once the view tree has been laid out, so it
 * runs against final sizes.
 */
package game.android.view;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

final class MessageAnimationStarter implements ViewTreeObserver.OnGlobalLayoutListener {
    final MessageView messageView;
    final Animation animation;

    MessageAnimationStarter(MessageView messageView, Animation animation) {
        this.messageView = messageView;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        // A null animation is skipped. start() is called again on each layout pass while the
        // listener is registered.
        if (this.animation != null) {
            this.animation.start();
        }

    }
}
