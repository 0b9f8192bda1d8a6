/*
 * Editor action handler of the percentage input: every editor action, whatever its id, commits the
 * percentage edit.
 */
package game.android.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmpirePercentEditorListener implements TextView.OnEditorActionListener {
	final EmpireOverviewView owner;

	EmpirePercentEditorListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's done action takes the edited percentage over.
		EmpireOverviewView.applyPercentEdit(this.owner);
		// Returning false leaves the action unconsumed, so the input's default handling still
		// runs.
		return false;
	}
}
