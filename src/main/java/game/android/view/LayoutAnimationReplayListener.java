package game.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * Calls start() on every global layout pass, since the listener stays registered. A null animation
 * is ignored.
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
        if (animation != null) {
            animation.start();
        }

    }

}
