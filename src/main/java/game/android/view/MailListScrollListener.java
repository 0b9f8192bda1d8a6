package game.android.view;

import android.widget.AbsListView;

final class MailListScrollListener implements AbsListView.OnScrollListener {

    final MailListView listView;

    MailListScrollListener(MailListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Remembers the first visible row on every scroll.
        listView.scrollIndex = firstVisibleItem;
        // Position of the last visible row. The "more" footer sits at position mails.size(),
        // which is the adapter's count, so it equals that count only while the footer shows.
        listView.lastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Moves to stage 12 only when scrolling stops with the "more" footer as the last visible
        // row.
        if (listView.lastIndex == listView.adapter
                .getCount() && scrollState == SCROLL_STATE_IDLE) {
            listView.notifyListener(12);
        }
    }

}
