/*
 * Copies the index of the first visible row of the almanac list into a static field of
 * MonsterAlmanacView on every scroll callback. Scroll-state changes are ignored.
 */
package game.android.view;

import android.widget.AbsListView;

/**
 * 宠物百科列表滚动监听
 */
final class AlmanacScrollListener implements AbsListView.OnScrollListener {

	final MonsterAlmanacView almanacView;

	AlmanacScrollListener(MonsterAlmanacView monsteralmanacview) {
		super();
		almanacView = monsteralmanacview;
	}

	public final void onScroll(AbsListView absListView, int i, int j, int k) {
		MonsterAlmanacView.scrollPosition = i;
	}

	public final void onScrollStateChanged(AbsListView absListView, int i) {
	}

}
