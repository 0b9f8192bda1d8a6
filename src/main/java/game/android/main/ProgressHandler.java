/*
 * Shows the activity's progress bar on code 0 and dismisses its loading dialog on code 1, then
 * refreshes the screen for every message.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;

final class ProgressHandler extends Handler {
    ProgressHandler() {
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // MainView.helpShown stops repeated code 0 messages from showing the bar twice.
                // Code 1 clears it, so the next code 0 shows the bar again.
                if (!MainView.helpShown) {
                    MainView.helpShown = true;
                    MainActivity.mainActivity.showProgressBar();
                    break;
                }
                break;
            case 1:
                MainView.helpShown = false;
                if (MainActivity.mainActivity.loading_dialog != null) {
                    MainActivity.mainActivity.loading_dialog.dismiss();
                    break;
                }
                break;
        }
        // Runs after the switch for every code, unknown ones included.
        MainActivity.mainActivity.refreshScreen();
    }
}
