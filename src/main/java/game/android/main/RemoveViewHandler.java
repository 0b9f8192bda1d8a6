/*
 * Detaches dialogs and tables from the shared main layout by message code, using the same codes
 * 12, 27, 38 and 50 as AddViewHandler. It ends every message by invalidating the main layout. A
 * few codes do other things: 539 attaches a view, 540 removes one and sets World.isClosing, and
 * 2001 cancels the toast.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.TableView;

final class RemoveViewHandler extends Handler {
    RemoveViewHandler() {
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 12:
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    // Views without a parent are skipped, so a second remove message for the same
                    // view has no effect.
                    if (messageView.getParent() != null) {
                        MainActivity.mainLayout.removeView(messageView);
                        break;
                    }
                }
                break;
            case 27:
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    if (messageView.getParent() != null) {
                        MainActivity.mainLayout.removeView(messageView);
                        break;
                    }
                }
                break;
            case 38:
                if (msg.obj != null) {
                    MessageTableMix messageTableMix = (MessageTableMix) msg.obj;
                    if (messageTableMix.getParent() != null) {
                        MainActivity.mainLayout.removeView(messageTableMix);
                        break;
                    }
                }
                break;
            case 50:
                if (msg.obj != null) {
                    TableView tableView = (TableView) msg.obj;
                    if (tableView.getParent() != null) {
                        MainActivity.mainLayout.removeView(tableView);
                        break;
                    }
                }
                break;
            case 539:
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    if (messageView.getParent() == null) {
                        // Code 539 attaches instead, using the one-argument addView, so mainLP is
                        // not applied here.
                        MainActivity.mainLayout.addView(messageView);
                        break;
                    }
                }
                break;
            case 540:
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    // Code 540 removes the view without a parent check and marks World.isClosing.
                    MainActivity.mainLayout.removeView(messageView);
                    World.isClosing = true;
                    break;
                }
                break;
            case 2001:
                MainView.cancelToast();
                break;
        }
        // Every message ends here, including unknown codes and null obj, because the switch uses
        // only break.
        MainActivity.mainLayout.invalidate();
    }
}
