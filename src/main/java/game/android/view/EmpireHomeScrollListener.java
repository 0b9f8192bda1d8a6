package game.android.view;

import android.widget.AbsListView;

final class EmpireHomeScrollListener implements AbsListView.OnScrollListener {
	final EmpireHomePageView owner;

	EmpireHomeScrollListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// setCountries scrolls back to this row after the next page is added.
		this.owner.selectedIndex = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
