/*
 * Closes a message popup. It clears the local player's popupShown flag, which
 * MessageLayoutListener sets while laying the popup out, and then calls notifyListener(2) on the
 * message view.
 */
package game.android.main;

import android.view.View;

import game.android.view.MessageView;

final class MessageCloseClickListener implements View.OnClickListener {
	final MessageView messageView;
	final MessageLayoutListener listener;

	MessageCloseClickListener(MessageLayoutListener listener, MessageView messageView) {
		this.listener = listener;
		this.messageView = messageView;
	}

	@Override
	public final void onClick(View view) {
		World.localPlayer.popupShown = false;
		this.messageView.notifyListener(2);
	}
}
