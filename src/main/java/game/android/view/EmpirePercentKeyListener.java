package game.android.view;

import android.view.KeyEvent;
import android.view.View;

final class EmpirePercentKeyListener implements View.OnKeyListener {
	final EmpireOverviewView owner;

	EmpirePercentKeyListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter takes the edited percentage over; every other key goes to the input.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			EmpireOverviewView.applyPercentEdit(this.owner);
			return true;
		}
		return false;
	}
}
