package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireMenuItem1Listener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireMenuItem1Listener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 15: the list of countries, with its sort choices.
		Common.playSound(1);
		this.owner.notifyListener(15);
	}
}
