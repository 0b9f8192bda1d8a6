/*
 * Selects a report list tab by storing the clicked view's id as selectedIndex before code 1 fires,
 * so the listener sees the new index.
 */
package game.android.view;

import android.view.View;

final class MatchReportListTabSelectListener implements View.OnClickListener {
    final MatchReportListView reportListView;

    MatchReportListTabSelectListener(MatchReportListView view) {
        this.reportListView = view;
    }

    @Override
    public final void onClick(View view) {
        reportListView.selectedIndex = view.getId();
        reportListView.notifyListener(1);
    }
}
