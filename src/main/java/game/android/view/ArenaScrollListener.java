/*
 * Scroll listener that copies the list's first visible item index into the owning ArenaView's
 * scrollPosition on every scroll event, and ignores scroll-state changes.
 */
package game.android.view;

import android.widget.AbsListView;

final class ArenaScrollListener implements AbsListView.OnScrollListener {
	ArenaScrollListener(ArenaView arenaView) {
		super();
		this.view = arenaView;
	}

	@Override
	public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		view.scrollPosition = arg1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	final ArenaView view;
}
