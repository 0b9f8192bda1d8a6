/*
 * On click, hides the keyboard, posts message 2001 to MainView.messageHandler2, sends the request
 * from World.createScreen47Request and shows waiting screen 47.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class MatchRequestListener implements View.OnClickListener {

    final MatchView matchView;

    MatchRequestListener(MatchView view) {
        this.matchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.hideSoftKeyboard();
        Message msg = MainView.messageHandler2.obtainMessage(2001);
        // sendMessage only queues the message; the handler does not run inside this call.
        MainView.messageHandler2.sendMessage(msg);
        World.sendRequest(World.createScreen47Request());
        MainView.showWaiting(47);
    }
}
