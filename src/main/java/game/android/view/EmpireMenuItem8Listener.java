package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem8Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem8Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 30: the world war view (its join is the head's, MainView.onWorldWarAction).
		Common.playSound(1);
		this.owner.notifyListener(30);
	}
}
