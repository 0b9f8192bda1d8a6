/*
 * Click handler that ignores the clicked view and calls notifyListener(2) on the page list view.
 */
package game.android.view;

import android.view.View;

final class PageListTabListener implements View.OnClickListener {

	final PageListView pageList;

	PageListTabListener(PageListView pagelistview) {
		super();
		pageList = pagelistview;
	}

	public final void onClick(View view) {
		pageList.notifyListener(2);
	}

}
