/*
 * Flips the layout's selected flag on each click and mirrors it onto the clicked view. Only a
 * click that turns the flag on calls addMapControl(0); turning it off adds nothing.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class OBLayoutToggleListener implements View.OnClickListener {

	final OBLayout layout;

	OBLayoutToggleListener(OBLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		Common.playSound(1);
		layout.selected = !(layout.selected);
		view.setSelected(layout.selected);
		if (layout.selected) {
			MainActivity.mainView.addMapControl(0);
		}
	}

}
