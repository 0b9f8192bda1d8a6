/*
 * Forwards any click it receives to the page list view's listeners as event code 6; the clicked
 * view itself is ignored.
 */
package game.android.view;

import android.view.View;

final class PageListClickListener implements View.OnClickListener {
    final PageListView pageListView;

    PageListClickListener(PageListView pageListView) {
        this.pageListView = pageListView;
    }

    @Override
    public final void onClick(View view) {
        this.pageListView.notifyListener(6);
    }
}
