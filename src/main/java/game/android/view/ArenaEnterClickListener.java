/*
 * Click handler that asks the shared main view to switch to the arena page, then sets
 * MainView.arenaShown to record that the arena is showing.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.MainView;

/*
 * opens the arena page
 */
final class ArenaEnterClickListener implements View.OnClickListener {
	ArenaEnterClickListener(ArenaView arenaView) {
		super();
		this.view = arenaView;
	}

	@Override
	public final void onClick(View arg0) {
		MainActivity.mainView.handleCommand((short) MainView.arenaPage);
		MainView.arenaShown = true;
	}

	final ArenaView view;
}
