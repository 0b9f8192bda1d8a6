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
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Moves to stage 12 only when scrolling stops and the adapter holds exactly loadedCount
        // rows.
        if (listView.lastIndex == listView.adapter
                .getCount() && scrollState == SCROLL_STATE_IDLE) {
            listView.notifyListener(12);
        }
    }

}
