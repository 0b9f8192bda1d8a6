/*
 * Handles a tap on one of the four channel icons built by the chat menu listener. The icon's id (0
 * to 3) indexes tabChannels, and that entry becomes the global chat channel. The popup is then
 * removed, and the chat icon and input hint switch to the new channel.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class OBLayoutChatChannelListener implements View.OnClickListener {

	final OBLayoutChatMenuListener chatMenuListener;

	OBLayoutChatChannelListener(OBLayoutChatMenuListener chatMenuListener){
		super();
		this.chatMenuListener = chatMenuListener;
	}


	// 单击选择聊天频道方式
	public final void onClick(View view) {
		MainView.chatChannel = ChatView.tabChannels[view.getId()];
		MainActivity.mainLayout.removeView(MainView.fourthOverlayLayout);
		ChatView.setChannelIcon(MainView.chatChannel, OBLayout.chatIcon);
		OBLayout.chatInput.setHint((new StringBuilder()).append("<").append(ChatView.getChannelName(MainView.chatChannel)).append(Common.getString(R.string.CHAT)).append(">").toString());
	}

}
