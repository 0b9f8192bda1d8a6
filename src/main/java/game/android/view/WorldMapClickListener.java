/*
 * Click handler for the world map: passes the clicked view to World.handleTouch with a null second
 * argument, and returns the main view to its main screen when that call returns true.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.World;

/*
 * event handler of World map touched
 */
final class WorldMapClickListener implements View.OnClickListener {
	WorldMapClickListener(WorldMapLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void onClick(View pointView) {
		if (World.handleTouch(pointView, null)) {
			MainActivity.mainView.resetToMain();
		}
	}

	final WorldMapLayout layout;
}
