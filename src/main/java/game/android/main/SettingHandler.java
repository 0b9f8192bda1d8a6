/*
 * Relays messages to the settings screen.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import game.android.view.SettingView;

final class SettingHandler extends Handler {
    final MainView view;

    SettingHandler(MainView mainView) {
        this.view = mainView;
    }

    public final void handleMessage(Message msg) {
        // Only a top view with layoutId 123 is cast to SettingView and has its sound page laid out
        // again.
        if (this.view.topView() != null && this.view.topView().layoutId == 123) {
            ((SettingView) this.view.topView()).layoutSoundPage();
        }
    }
}
