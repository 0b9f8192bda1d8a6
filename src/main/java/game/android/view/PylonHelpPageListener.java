/*
 * Keeps the help view's page indicator in step with the selected page, shown as a one-based
 * position over the page count.
 */
package game.android.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 翻页时更新页码显示
 */
final class PylonHelpPageListener implements AdapterView.OnItemSelectedListener {

    final PylonHelpView pylonHelpView;

    /**
     * Only the length of this array is read, as the total page count.
     */
    final int[] pageTotals;

    PylonHelpPageListener(final PylonHelpView pylonHelpView, final int[] pageTotals) {
        super();
        this.pylonHelpView = pylonHelpView;
        this.pageTotals = pageTotals;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Position is zero-based, so position 0 with 5 pages shows "1/5".
        final String strIndicator = (position + 1) + "/" + this.pageTotals.length;
        this.pylonHelpView.pageIndicator.setText(strIndicator);
    }

    /**
     * With nothing selected, the indicator keeps its last text.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
