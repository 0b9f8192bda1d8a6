/*
 * Editor action handler of the resource inputs: every editor action, whatever its id, commits the
 * resource edits and then validates them.
 */
package game.android.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmpireResourceEditorListener implements TextView.OnEditorActionListener {
	final EmpireOverviewView owner;

	EmpireResourceEditorListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's done action takes the edited resources over.
		EmpireOverviewView.applyResourceEdits(this.owner);
		// Validation follows applying, the same order the key listener and the background taps
		// use.
		EmpireOverviewView.validateResources(this.owner);
		return false;
	}
}
