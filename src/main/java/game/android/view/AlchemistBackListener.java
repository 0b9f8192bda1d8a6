/*
 * Sends the player back to the main screen when clicked, after playing sound 1.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class AlchemistBackListener implements View.OnClickListener {
	final AlchemistView owner;

	AlchemistBackListener(AlchemistView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Leaves the screen for the main view.
		Common.playSound(1);
		// Goes through the static MainActivity.mainView, so that must be set before any click
		// arrives.
		MainActivity.mainView.resetToMain();
	}
}
