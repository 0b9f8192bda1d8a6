package game.android.view;

import android.view.MotionEvent;
import android.view.View;

final class scrollTouchListener implements View.OnTouchListener {

	final ChatView chatView;

	scrollTouchListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Touching the message list puts the keyboard away; the touch still scrolls.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ChatView.hideKeyboard();
		}
		return false;
	}
}
