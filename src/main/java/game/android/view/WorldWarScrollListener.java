/*
 * Scroll listener that stores the list's first visible item index in the WorldWarView's
 * selectedIndex on each scroll event and ignores scroll-state changes.
 */
package game.android.view;

import android.widget.AbsListView;

final class WorldWarScrollListener implements AbsListView.OnScrollListener {
	WorldWarScrollListener(WorldWarView worldWarView) {
		super();
		view = worldWarView;
	}

	@Override
	public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		this.view.selectedIndex = arg1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	final WorldWarView view;
}
