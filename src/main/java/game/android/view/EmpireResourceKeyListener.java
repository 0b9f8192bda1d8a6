package game.android.view;

import android.view.KeyEvent;
import android.view.View;

final class EmpireResourceKeyListener implements View.OnKeyListener {
	final EmpireOverviewView owner;

	EmpireResourceKeyListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter takes the edited resources over; every other key goes to the input.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			EmpireOverviewView.applyResourceEdits(this.owner);
			EmpireOverviewView.validateResources(this.owner);
			return true;
		}
		return false;
	}
}
