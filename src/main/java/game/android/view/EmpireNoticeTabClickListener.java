package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireNoticeTabClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireNoticeTabClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// A tab switch keeps the text typed so far in its slot, then shows the selected slot.
		Common.playSound(1);
		EmpireOverviewView.applyNoticeEdit(this.owner);
		this.owner.refreshTab();
	}
}
