/*
 * Keeps the top list's selected index in step with scrolling. Each onScroll call stores the first
 * visible row, for example 12 once rows from 12 onward are in view, while scroll state changes are
 * ignored.
 */
package game.android.view;

import android.widget.AbsListView;

final class TopListScrollListener implements AbsListView.OnScrollListener {
  final TopListView list;

  TopListScrollListener(TopListView topListView) {
    list = topListView;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // 修改当前选中位置
    list.selectedIndex = firstVisibleItem;
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
  }
}
