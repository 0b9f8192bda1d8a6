/*
 * Closes the emoticon panel that the owning face view belongs to, chosen by its faceType, by
 * removing that panel from the main layout, then brings the soft keyboard back.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class FaceCloseClickListener implements View.OnClickListener {
    final FaceView owner;

    FaceCloseClickListener(FaceView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        // Codes 30, 31, 91 and 92 map to faceView3, iconFaceView, faceView and faceView2; any
        // other code removes nothing.
        switch (this.owner.faceType) {
            case 30:
                // A panel is removed only if it exists and is still attached, so a second click
                // removes nothing more.
                if (!(MainView.faceView3 == null || MainView.faceView3.getParent() == null)) {
                    MainActivity.mainLayout.removeView(MainView.faceView3);
                }
                break;
            case 31:
                if (!(MainView.iconFaceView == null || MainView.iconFaceView.getParent() == null)) {
                    MainActivity.mainLayout.removeView(MainView.iconFaceView);
                }
                break;
            case 91:
                if (!(MainView.faceView == null || MainView.faceView.getParent() == null)) {
                    MainActivity.mainLayout.removeView(MainView.faceView);
                }
                break;
            case 92:
                if (!(MainView.faceView2 == null || MainView.faceView2.getParent() == null)) {
                    MainActivity.mainLayout.removeView(MainView.faceView2);
                }
                break;
            default:
                break;
        }
        // The keyboard is shown again in every case, including unknown face types.
        Common.showSoftInput();
    }
}
