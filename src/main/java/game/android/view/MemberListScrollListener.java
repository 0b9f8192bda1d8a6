package game.android.view;

import android.widget.AbsListView;

final class MemberListScrollListener implements AbsListView.OnScrollListener {
	final EmpireMemberListView owner;

	MemberListScrollListener(EmpireMemberListView view) {
		this.owner = view;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// refreshAdapter scrolls back to this row after the list is rebuilt.
		this.owner.selection = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
