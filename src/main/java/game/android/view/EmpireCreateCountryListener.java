package game.android.view;

import android.view.View;

import game.android.main.Common;

final class EmpireCreateCountryListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireCreateCountryListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Event 21 founds a country named by the input; getTitle hands the name on, and an empty
		// name is ignored there.
		Common.playSound(1);
		Common.hideSoftKeyboard();
		this.owner.title = this.owner.passwordField.getText().toString().trim();
		this.owner.notifyListener(21);
	}
}
