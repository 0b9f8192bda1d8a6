package game.android.view;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;

/**
 * Starts the mask's fade once the mask is laid out.
 */
final class MaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final MessageView messageView;
	final Animation animation;

	MaskLayoutListener(MessageView messageView, Animation animation) {
		this.messageView = messageView;
		this.animation = animation;
	}

	@Override
	public final void onGlobalLayout() {
		if (animation != null) {
			animation.start();
		}
	}
}
