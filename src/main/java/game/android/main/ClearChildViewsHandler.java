/*
 * On any message, strips MainActivity.mainLayout down to its first two children; with five
 * children, the three at index 2 and above are removed.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

final class ClearChildViewsHandler extends Handler {
    final MainView view;

    ClearChildViewsHandler(MainView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (MainActivity.mainLayout.getChildCount() > 2) {
            MainActivity.mainLayout.removeViews(2, MainActivity.mainLayout.getChildCount() - 2);
        }
    }
}
