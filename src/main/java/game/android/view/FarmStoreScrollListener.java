/*
 * Scroll listener for the farm store list whose two callbacks have empty bodies, so scrolling
 * triggers no work in the store view.
 */
package game.android.view;

import android.widget.AbsListView;

final class FarmStoreScrollListener implements AbsListView.OnScrollListener {
    final FarmStoreView owner;

    FarmStoreScrollListener(FarmStoreView v) {
        this.owner = v;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
