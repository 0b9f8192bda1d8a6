/*
 * Scroll listener for a stall list that ignores both position changes and scroll state changes, so
 * attaching it adds no side effects to scrolling.
 */
package game.android.view;

import android.widget.AbsListView;

final class StallIdleScrollListener implements AbsListView.OnScrollListener {
  final StallView stall;

  StallIdleScrollListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
  }
}
