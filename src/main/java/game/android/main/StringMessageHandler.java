/*
 * Shows obj as a toast for code 577, and ignores every other code or a null obj.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

final class StringMessageHandler extends Handler {
    StringMessageHandler() {
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 577:
                if (msg.obj != null) {
                    MainView.showToast((String) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
