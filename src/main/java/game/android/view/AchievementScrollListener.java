/*
 * Records the first visible row of an AchievementView's list in its scrollPosition as the list
 * scrolls; changes of scroll state are ignored.
 */
package game.android.view;

import android.widget.AbsListView;

final class AchievementScrollListener
  implements AbsListView.OnScrollListener
{
  final AchievementView view;

  AchievementScrollListener(AchievementView paramAchievementView)
  {
    view = paramAchievementView;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
    // This is overwritten on each scroll callback, so scrollPosition holds the index of the most
    // recent top row.
    this.view.scrollPosition = firstVisibleItem;
  }

  @Override
  public final void onScrollStateChanged(AbsListView arg1, int arg2){}
}
