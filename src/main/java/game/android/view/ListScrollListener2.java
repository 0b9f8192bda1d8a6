/*
 * Records the exchange view's first visible row in listPosition on every scroll callback. Changes
 * of scroll state are ignored.
 */
package game.android.view;

import android.widget.AbsListView;

final class ListScrollListener2 implements AbsListView.OnScrollListener {
    final ExchangeView owner;

    ListScrollListener2(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // refreshAdapter scrolls back to this row after every adapter swap.
        this.owner.listPosition = firstVisibleItem;
    }

    /**
     * Only the position matters here, so fling and idle state changes need no handling.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
