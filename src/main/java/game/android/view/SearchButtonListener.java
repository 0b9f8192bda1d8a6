package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class SearchButtonListener implements View.OnClickListener {
    final ExchangeView owner;

    SearchButtonListener(ExchangeView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        Common.hideSoftKeyboard();
        // A new search starts again at page 0 with an empty list; focusIndex 0 makes refreshList
        // build a new list.
        MainView.dealPage = 0;
        this.owner.items.clear();
        this.owner.listPosition = 0;
        requestPage(this.owner);
    }

    /**
     * Asks for page MainView.dealPage of the current mode's list: the search by keyword (the
     * filters are in Common.filterSelections) in mode 0, the own sell list in mode 2. The reply
     * is answer 93.
     */
    static void requestPage(ExchangeView owner) {
        MainView.focusIndex = MainView.dealPage;
        if (owner.mode == 0) {
            String keyword = owner.keywordEdit.getText().toString().trim();
            World.sendRequest(World.buildSellListRequest(2, MainView.dealPage, keyword, 0));
        } else {
            World.sendRequest(World.buildSellListRequest(1, MainView.dealPage, null, 0));
        }
        MainView.showWaiting(93);
    }
}
