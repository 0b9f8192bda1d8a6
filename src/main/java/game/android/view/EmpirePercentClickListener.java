package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpirePercentClickListener implements View.OnClickListener {
	final EmpireOverviewView owner;

	EmpirePercentClickListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Only the own country's score can be edited; the input takes the place of the score text.
		if (this.owner.isOwnCountry) {
			this.owner.singleInput.setText(this.owner.scoreText.getText());
			this.owner.scoreText.setVisibility(View.INVISIBLE);
			this.owner.singleInput.setVisibility(View.VISIBLE);
			this.owner.singleInput.requestFocus();
			Common.showSoftInput();
		}
	}
}
