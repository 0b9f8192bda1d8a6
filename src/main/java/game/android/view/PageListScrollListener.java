/*
 * Keeps the page list's scrollPosition equal to the first visible item index reported on each
 * scroll callback, while scroll state changes are ignored entirely.
 */
package game.android.view;

import android.widget.AbsListView;

final class PageListScrollListener implements AbsListView.OnScrollListener {
    final PageListView pageListView;

    PageListScrollListener(PageListView pageListView) {
        this.pageListView = pageListView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        this.pageListView.scrollPosition = i;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
