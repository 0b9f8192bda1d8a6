/*
 * Editor action handler of the notice input: every editor action, whatever its id, commits the
 * notice edit.
 */
package game.android.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmpireNoticeEditorListener implements TextView.OnEditorActionListener {
	final EmpireOverviewView owner;

	EmpireNoticeEditorListener(EmpireOverviewView view) {
		this.owner = view;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's done action takes the edited notice over.
		EmpireOverviewView.applyNoticeEdit(this.owner);
		// Returning false leaves the action unconsumed, so the input's default handling still
		// runs.
		return false;
	}
}
