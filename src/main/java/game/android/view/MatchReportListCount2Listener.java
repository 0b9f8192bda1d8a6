/*
 * Forwards a click to the MatchReportListView's listener as code 2, carrying no data from the
 * clicked view.
 */
package game.android.view;

import android.view.View;

final class MatchReportListCount2Listener implements View.OnClickListener {
    final MatchReportListView reportListView;

    MatchReportListCount2Listener(MatchReportListView view) {
        this.reportListView = view;
    }

    @Override
    public final void onClick(View view) {
        reportListView.notifyListener(2);
    }
}
