/*
 * Passes pet data to the mix-pet screen when that screen is on top of the main view.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

import game.android.view.MMO2LayOut;
import game.android.view.MixPetView;

final class MixPetHandler extends Handler {
    final MainView view;

    MixPetHandler(MainView mainView) {
        this.view = mainView;
    }

    public final void handleMessage(Message msg) {
        if (this.view.topView() != null) {
            MMO2LayOut topView = this.view.topView();
            if (msg.obj != null) {
                // obj must be a Vector whose first element is an int[]. It is read only when the
                // top view is a MixPetView.
                Vector v = (Vector) msg.obj;
                if (topView instanceof MixPetView) {
                    ((MixPetView) topView).updatePetInfo((int[]) v.elementAt(0));
                }
            }
        }
    }
}
