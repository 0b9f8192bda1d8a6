/*
 * Scroll listener for an AlchemistView whose two callbacks have empty bodies, so scroll events
 * reach it and nothing follows from them.
 */
package game.android.view;

import android.widget.AbsListView;

final class AlchemistScrollListener implements AbsListView.OnScrollListener {
	final AlchemistView owner;

	AlchemistScrollListener(AlchemistView view) {
		this.owner = view;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
