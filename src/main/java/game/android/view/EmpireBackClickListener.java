/*
 * Back button of the country overview: commits any pending notice, percentage and resource edits,
 * validates the resources, gathers the changes, then reports action 2.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireBackClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireBackClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Action 2 sends whatever collectChanges marked as changed and closes the view.
		Common.hideSoftKeyboard();
		EmpireOverviewView.applyNoticeEdit(this.owner);
		EmpireOverviewView.applyPercentEdit(this.owner);
		EmpireOverviewView.applyResourceEdits(this.owner);
		EmpireOverviewView.validateResources(this.owner);
		// Changes are gathered only after all three edits are applied and checked, and just before
		// action 2 goes out.
		EmpireOverviewView.collectChanges(this.owner);
		this.owner.notifyListener(2);
	}
}
