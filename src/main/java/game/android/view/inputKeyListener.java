package game.android.view;

import android.view.KeyEvent;
import android.view.View;

final class inputKeyListener implements View.OnKeyListener {

	final ChatView chatView;

	inputKeyListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Releasing Enter sends the typed text the same way as the send button. The key is never
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			new sendClickListener(chatView).onClick(v);
		}
		return false;
	}
}
