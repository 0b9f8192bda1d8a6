/*
 * A tap on the overview's background commits the notice, percentage and resource edits in progress
 * and validates the resources; it plays no sound and reports no action.
 */
package game.android.view;

import android.view.View;


final class EmpireBackgroundClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireBackgroundClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// A tap outside the inputs ends any edit in progress.
		EmpireOverviewView.applyNoticeEdit(this.owner);
		EmpireOverviewView.applyPercentEdit(this.owner);
		EmpireOverviewView.applyResourceEdits(this.owner);
		EmpireOverviewView.validateResources(this.owner);
	}
}
