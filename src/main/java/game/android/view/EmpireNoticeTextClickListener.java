package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireNoticeTextClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpireNoticeTextClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Only the own country's notice can be edited; the edit box takes the place of the text.
		if (this.owner.isOwnCountry && this.owner.tabEdit != null) {
			this.owner.selectedText.setVisibility(View.INVISIBLE);
			this.owner.tabEdit.setVisibility(View.VISIBLE);
			this.owner.tabEdit.requestFocus();
			Common.showSoftInput();
		}
	}
}
