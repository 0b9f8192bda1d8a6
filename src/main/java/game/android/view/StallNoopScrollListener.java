/*
 * Scroll listener for a stall list whose two callbacks are both empty, so scrolling and scroll
 * state changes trigger no stall updates.
 */
package game.android.view;

import android.widget.AbsListView;

final class StallNoopScrollListener implements AbsListView.OnScrollListener {
  final StallView stall;

  StallNoopScrollListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
  }
}
