/*
 * Handler that attaches dialogs and table views to the shared main layout, or shows toasts and
 * notices, chosen by the message code. Codes 12, 27, 38, 50 and 537 carry a view in obj. Codes
 * 542, 567 and 2000 to 2003 carry a String that is handed to MainView. A null obj makes any code a
 * no-op, and so does any code not listed.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.TableView;

final class AddViewHandler extends Handler {
    AddViewHandler() {
    }

    /**
     * Each branch returns after at most one action, so no code falls through into another.
     */
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 12:
                // Unlike 27 and 537, code 12 records the view in MainActivity.mActionMessage
                // before checking its parent, so the field is updated even when the view is
                // already shown.
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    MainActivity.mActionMessage = messageView;
                    // A view that already has a parent is left alone, because adding it a second
                    // time would make addView throw IllegalStateException.
                    if (messageView.getParent() == null) {
                        MainActivity.mainLayout.addView(messageView, MainActivity.mainLP);
                        return;
                    }
                    return;
                }
                return;
            case 27:
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    if (messageView.getParent() == null) {
                        MainActivity.mainLayout.addView(messageView, MainActivity.mainLP);
                        return;
                    }
                    return;
                }
                return;
            case 38:
                if (msg.obj != null) {
                    // The same attach-once rule applies here, for a MessageTableMix.
                    MessageTableMix messageTableMix = (MessageTableMix) msg.obj;
                    if (messageTableMix.getParent() == null) {
                        MainActivity.mainLayout.addView(messageTableMix, MainActivity.mainLP);
                        return;
                    }
                    return;
                }
                return;
            case 50:
                if (msg.obj != null) {
                    TableView tableView = (TableView) msg.obj;
                    if (tableView.getParent() == null) {
                        MainActivity.mainLayout.addView(tableView, MainActivity.mainLP);
                        return;
                    }
                    return;
                }
                return;
            case 537:
                if (msg.obj != null) {
                    MessageView messageView = (MessageView) msg.obj;
                    if (messageView.getParent() == null) {
                        MainActivity.mainLayout.addView(messageView, MainActivity.mainLP);
                        return;
                    }
                    return;
                }
                return;
            case 542:
                if (msg.obj != null) {
                    MainView.addPlainNotice((String) msg.obj);
                    return;
                }
                return;
            case 567:
                if (msg.obj != null) {
                    MainView.showLongToast((String) msg.obj);
                    return;
                }
                return;
            case 2000:
                if (msg.obj != null) {
                    MainView.showToast2((String) msg.obj);
                    return;
                }
                return;
            case 2001:
                if (msg.obj != null) {
                    MainView.showToast((String) msg.obj);
                    return;
                }
                return;
            case 2002:
                if (msg.obj != null) {
                    // Code 2002 shows the same toast as 2001 but also passes MainView.activeKey.
                    MainView.showToast((String) msg.obj, MainView.activeKey);
                    return;
                }
                return;
            case 2003:
                if (msg.obj != null) {
                    MainView.addNotice((String) msg.obj);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
