package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.World;

final class worldToggleListener implements View.OnClickListener {

	final ChatView chatView;

	worldToggleListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onClick(View v) {
		// The horn toggle of the world channel; sendClickListener reads the flag.
		Common.playSound(1);
		World.localPlayer.homeSelected = !World.localPlayer.homeSelected;
		v.setSelected(World.localPlayer.homeSelected);
	}
}
