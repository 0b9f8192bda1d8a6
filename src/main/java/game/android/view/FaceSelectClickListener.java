/*
 * Inserts the tapped emoticon into the chat input that matches the owning face view's faceType,
 * then closes that emoticon panel and shows the soft keyboard. The clicked view's id is passed as
 * the image identifier, so each emoticon view's id must hold the value the chat input appends.
 */
package game.android.view;

import android.view.View;
import android.widget.ImageView;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class FaceSelectClickListener implements View.OnClickListener {
    final FaceView owner;

    FaceSelectClickListener(FaceView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must be an ImageView; any other view type makes this cast throw.
        ImageView iv = (ImageView) v;
        // 30 targets the chat box, 31 the main layout input, 91 the battle layout input and 92 the
        // OB layout input.
        switch (this.owner.faceType) {
            case 30:
                if (!(MainView.faceView3 == null || MainView.faceView3.getParent() == null)) {
                    // The image is appended only while the panel is attached, and before the panel
                    // is removed from the layout.
                    ChatView.chatBox.appendImage(iv.getId());
                    MainActivity.mainLayout.removeView(MainView.faceView3);
                }
                break;
            case 31:
                if (!(MainView.iconFaceView == null || MainView.iconFaceView.getParent() == null)) {
                    MainLayout.chatInput.appendImage(iv.getId());
                    MainActivity.mainLayout.removeView(MainView.iconFaceView);
                }
                break;
            case 91:
                if (!(MainView.faceView == null || MainView.faceView.getParent() == null)) {
                    BattleLayout.chatInput.appendImage(iv.getId());
                    MainActivity.mainLayout.removeView(MainView.faceView);
                }
                break;
            case 92:
                if (!(MainView.faceView2 == null || MainView.faceView2.getParent() == null)) {
                    OBLayout.chatInput.appendImage(iv.getId());
                    MainActivity.mainLayout.removeView(MainView.faceView2);
                }
                break;
            default:
                break;
        }
        // The keyboard comes back even when the face type matched no panel.
        Common.showSoftInput();
    }
}
