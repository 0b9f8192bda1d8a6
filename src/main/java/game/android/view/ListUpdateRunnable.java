package game.android.view;

import android.view.View;

final class ListUpdateRunnable implements Runnable {
    final ExchangeView owner;
    final boolean hasMore;

    ListUpdateRunnable(ExchangeView view, boolean hasMore) {
        this.owner = view;
        this.hasMore = hasMore;
    }

    @Override
    public final void run() {
        // The load-more footer stays in the list but is hidden once a short page arrived.
        if (this.owner.footerView != null) {
            this.owner.footerView.setVisibility(this.hasMore ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
