/*
 * Refreshes the chat on each message while holding chatView's lock, excluding other code
 * synchronized on it.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

final class RefreshMainViewHandler extends Handler  {
    @Override
    public final void handleMessage(Message msg) {
        synchronized (MainView.chatView) {
            MainView.refreshChat();
        }
    }
}
