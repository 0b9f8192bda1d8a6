package game.android.view;

import android.view.View;

import game.android.main.Common;

final class avatarClickListener implements View.OnClickListener {

	final ChatView chatView;

	avatarClickListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onClick(View v) {
		// The view id is the message index set in layoutMessages; the screen then offers the
		// message menu (action 1).
		Common.playSound(1);
		chatView.selectedIndex = v.getId();
		chatView.notifyListener(1);
	}
}
