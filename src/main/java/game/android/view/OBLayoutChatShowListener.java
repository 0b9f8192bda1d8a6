/*
 * Shows the chat input bar: it raises the soft keyboard, makes the input, service button and
 * channel icon visible, focuses the input, and sets the hint. Channel 109 shows the channel name
 * followed by MainView.pendingText. Any other channel shows the name plus the CHAT string, both
 * forms wrapped in angle brackets.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.MainView;

final class OBLayoutChatShowListener implements View.OnClickListener {

	final OBLayout layout;

	OBLayoutChatShowListener(OBLayout obLayout) {
		super();
		layout = obLayout;
	}

	public final void onClick(View view) {
		Common.showSoftInput();
		OBLayout.chatInput.setVisibility(View.VISIBLE);
		OBLayout.serviceButton.setVisibility(View.VISIBLE);
		ChatView.setChannelIcon(MainView.chatChannel, OBLayout.chatIcon);
		OBLayout.chatIcon.setVisibility(View.VISIBLE);
		OBLayout.chatInput.requestFocus();
		if (MainView.chatChannel == 109)
			OBLayout.chatInput.setHint((new StringBuilder()).append("<").append(ChatView.getChannelName(MainView.chatChannel)).append(">").append(MainView.pendingText).toString());
		else
			OBLayout.chatInput.setHint((new StringBuilder()).append("<").append(ChatView.getChannelName(MainView.chatChannel)).append(Common.getString(R.string.CHAT)).append(">").toString());
	}

}
