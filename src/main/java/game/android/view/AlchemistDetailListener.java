package game.android.view;

import android.view.View;

final class AlchemistDetailListener implements View.OnClickListener {
	final AlchemistView owner;

	AlchemistDetailListener(AlchemistView view) {
		this.owner = view;
	}

	// Makes the detail panel take its taps, so they do not reach the list or grid below it.
	@Override
	public final void onClick(View v) {
	}
}
