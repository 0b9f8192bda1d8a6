/*
 * Cycles the shared MainView.chatChannel through ChatView.tabChannels on each tap of the channel
 * icon.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class channelIconClickListener implements View.OnClickListener {

	final ChatView chatView;

	channelIconClickListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onClick(View v) {
		// Steps to the next channel of tabChannels and brings the icon, hint and horn toggle
		// in line with it.
		Common.playSound(1);
		// If the current channel is not in tabChannels, next stays 0 and the first tab channel is
		// chosen.
		int next = 0;
		for (int i = 0; i < ChatView.tabChannels.length; i++) {
			if (ChatView.tabChannels[i] == MainView.chatChannel) {
				// The modulo wraps the last entry to the first: with four channels, index 3 gives
				// 0.
				next = (i + 1) % ChatView.tabChannels.length;
				break;
			}
		}
		MainView.chatChannel = ChatView.tabChannels[next];
		ChatView.setChannelIcon(MainView.chatChannel, ChatView.chatIcon);
		ChatView.chatBox.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + Common.getString(R.string.CHAT) + ">");
		// Only channel 'q' shows the toggle, preselected from the local player's homeSelected
		// flag.
		if (MainView.chatChannel == 'q') {
			ChatView.btnIcon.setVisibility(View.VISIBLE);
			ChatView.btnIcon.setSelected(World.localPlayer.homeSelected);
		} else {
			ChatView.btnIcon.setVisibility(View.INVISIBLE);
		}
	}
}
