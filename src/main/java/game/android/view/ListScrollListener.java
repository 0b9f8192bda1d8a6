/*
 * Scroll listener for the exchange list view whose two callbacks are empty, so scrolling changes
 * nothing on its owner.
 */
package game.android.view;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final ExchangeListView owner;

    ListScrollListener(ExchangeListView view) {
        this.owner = view;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
