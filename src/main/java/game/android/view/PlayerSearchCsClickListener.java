/*
 * Sends a paged search request of list type 7 from card index 0, using the code resolved from
 * Common.searchCode, after setting selectedIndex2 to 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class PlayerSearchCsClickListener implements View.OnClickListener {
    final PlayerSearchView playerSearchView;

    PlayerSearchCsClickListener(PlayerSearchView playerSearchView) {
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        MainView.selectedIndex2 = 1;
        int code = Common.resolveValue(Common.searchCode);
        MainView.cardIndex = 0;
        // The assignment inside the call both stores 7 in MainView.searchListType and passes 7 on.
        String query = World.buildPagedTypeQuery(MainView.searchListType = 7, (byte) MainView.cardIndex, code);
        MainView.showWaiting(40);
        World.sendRequest(query);
    }
}
