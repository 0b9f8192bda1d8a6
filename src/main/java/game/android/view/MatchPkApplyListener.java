/*
 * On click, hides the keyboard, releases the match view's child layout, notifies its listener with
 * code 2 and appends a fixed apply command to the chat.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.MainView;

final class MatchPkApplyListener implements View.OnClickListener {
    final MatchView matchView;

    MatchPkApplyListener(MatchView view) {
        this.matchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.hideSoftKeyboard();
        // The check lets the click proceed when no child layout exists.
        if (matchView.childLayout != null) {
            matchView.childLayout.release();
        }
        matchView.notifyListener(2);
        MainView.appendChatText(Common.getString(RClassReader.strings.CMD_PK_SERVER_APPLY));
    }
}
