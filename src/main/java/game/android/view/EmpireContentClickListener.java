package game.android.view;

import android.view.View;

final class EmpireContentClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireContentClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Taps on the content behind the fields end any edit in progress, as on the background.
		EmpireOverviewView.applyNoticeEdit(this.owner);
		EmpireOverviewView.applyPercentEdit(this.owner);
		EmpireOverviewView.applyResourceEdits(this.owner);
		EmpireOverviewView.validateResources(this.owner);
	}
}
