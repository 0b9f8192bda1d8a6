package game.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * Calls start() on the first global layout pass; the listener then removes itself. A null
 * animation is ignored.
 */
final class LayoutAnimationReplayListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    final MainLayout layout;
    final AnimationDrawable animation;

    LayoutAnimationReplayListener(MainLayout layout,
                                  AnimationDrawable animation) {
        this.layout = layout;
        this.animation = animation;
    }

    @Override
    public final void onGlobalLayout() {
        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (animation != null) {
            animation.start();
        }

    }

}
