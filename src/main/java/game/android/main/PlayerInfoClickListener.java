/*
 * Click listener that defers its action by posting a PlayerInfoRunnable to the handler. The
 * runnable later removes the stored layout and opens tab 2.
 */
package game.android.main;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

final class PlayerInfoClickListener implements View.OnClickListener {
    final Handler handler;
    final LinearLayout layout;

    PlayerInfoClickListener(Handler handler, LinearLayout linearLayout) {
        this.handler = handler;
        this.layout = linearLayout;
    }

    public final void onClick(View view) {
        this.handler.post(new PlayerInfoRunnable(this));
    }
}
