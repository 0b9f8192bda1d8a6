package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireResourceClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;
	final int index;

	EmpireResourceClickListener(EmpireOverviewView view, int index) {
		this.owner = view;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		// Only the own country's resources can be edited; the input takes the place of its text.
		if (this.owner.isOwnCountry) {
			this.owner.inputs[this.index].setText(this.owner.resourceViews[this.index].getText());
			this.owner.resourceViews[this.index].setVisibility(View.INVISIBLE);
			this.owner.inputs[this.index].setVisibility(View.VISIBLE);
			this.owner.inputs[this.index].requestFocus();
			Common.showSoftInput();
		}
	}
}
