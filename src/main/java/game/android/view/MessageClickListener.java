package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MessageClickListener implements View.OnClickListener {
	final AchievementView owner;

	MessageClickListener(AchievementView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The load-more footer: action 11 asks for the next page of achievements.
		Common.playSound(1);
		this.owner.notifyListener(11);
	}
}
