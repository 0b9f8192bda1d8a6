package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireWarStatusClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireWarStatusClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The war status line asks for the war card of the country (action 11).
		Common.playSound(1);
		this.owner.notifyListener(11);
	}
}
