/*
 * Scroll listener attached for a MissionView. Both callbacks have empty bodies, so list scrolling
 * and scroll-state changes trigger nothing here.
 */
package game.android.view;

import android.widget.AbsListView;

final class MissionScrollListener implements AbsListView.OnScrollListener {
    final MissionView missionView;

    MissionScrollListener(MissionView missionView) {
        this.missionView = missionView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
