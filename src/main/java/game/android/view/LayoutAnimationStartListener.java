package game.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * Starts the animation once layout has run. A null animation is skipped. The listener
 * removes itself after the first layout pass, so start() runs only once.
 */
final class LayoutAnimationStartListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    final MainLayout layout;
    final AnimationDrawable animation;

    LayoutAnimationStartListener(MainLayout layout,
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
