package game.android.view;

import android.text.Editable;
import android.text.TextWatcher;

final class ValueTextWatcher implements TextWatcher {
	final EmpireContributionView owner;

	ValueTextWatcher(EmpireContributionView view) {
		this.owner = view;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Every edit re-clamps the amounts and refreshes the converted counts and the summary. While
		// the constructor still fills the six inputs one by one, the later ones do not exist yet.
		if (this.owner.inputs[this.owner.inputs.length - 1] != null) {
			EmpireContributionView.updateTotal(this.owner);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
