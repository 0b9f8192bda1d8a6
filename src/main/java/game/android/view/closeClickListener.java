/*
 * On a tap, plays the click sound, hides the keyboard through ChatView, then sends action 2 to the
 * chat view's listener.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class closeClickListener implements View.OnClickListener {

	final ChatView chatView;

	closeClickListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		ChatView.hideKeyboard();
		chatView.notifyListener(2);
	}
}
