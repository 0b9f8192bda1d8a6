package game.android.view;

import android.widget.TabHost;

import game.android.main.Common;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    final ExchangeView owner;

    TabChangeListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onTabChanged(String tag) {
        // The tab tag is the mode index: 0 search, then the tabs of tabTitles.
        Common.playSound(1);
        Common.hideSoftKeyboard();
        this.owner.mode = Integer.parseInt(tag);
        this.owner.showModePanel();
    }
}
