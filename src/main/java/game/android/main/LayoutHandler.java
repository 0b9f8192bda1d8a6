/*
 * On any message, makes the main view's top screen the activity's current layout, and reloads it
 * when its layoutId is -1.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;

final class LayoutHandler extends Handler {
    final MainView view;

    LayoutHandler(MainView mainView) {
        this.view = mainView;
    }

    public final void handleMessage(Message msg) {
        MMO2LayOut topView = this.view.topView();
        if (topView != null) {
            MainActivity.mainActivity.setCurrentLayout(topView);
            // A layoutId of -1 is cast to MainLayout, so only a MainLayout may carry that id.
            if (topView.layoutId == -1) {
                ((MainLayout) topView).reload();
            }
        }
    }
}
