/*
 * Click listener that posts a RemoveLayoutRunnable to the given handler. The runnable removes the
 * stored layout from the main layout and clears World.popupShowing.
 */
package game.android.main;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

final class RemoveLayoutClickListener implements View.OnClickListener {
    final Handler handler;
    final LinearLayout layout;

    RemoveLayoutClickListener(Handler handler, LinearLayout linearLayout) {
        this.handler = handler;
        this.layout = linearLayout;
    }

    public final void onClick(View view) {
        this.handler.post(new RemoveLayoutRunnable(this));
    }
}
