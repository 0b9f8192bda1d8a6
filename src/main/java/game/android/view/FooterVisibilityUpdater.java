package game.android.view;

import android.view.View;

final class FooterVisibilityUpdater implements Runnable {
    final ExchangeListView owner;
    final boolean hasMore;

    FooterVisibilityUpdater(ExchangeListView view, boolean hasMore) {
        this.owner = view;
        this.hasMore = hasMore;
    }

    @Override
    public final void run() {
        // The footer keeps its row but is hidden when no further page is expected.
        this.owner.footerView.setVisibility(this.hasMore ? View.VISIBLE : View.INVISIBLE);
    }
}
