package game.android.view;

import android.widget.TabHost;

import game.android.main.Common;
import game.android.main.MainView;

final class tabChangeListener implements TabHost.OnTabChangeListener {

	final ChatView chatView;

	tabChangeListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onTabChanged(String tabId) {
		// Tab tags are their positions; each tab shows the channel of the same place in keycode.
		Common.playSound(1);
		chatView.currentTab = Integer.parseInt(tabId);
		MainView.keyDownCode = ChatView.keycode[chatView.currentTab];
		chatView.refreshMessages();
	}
}
