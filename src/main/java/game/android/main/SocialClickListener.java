/*
 * Click listener that posts a SocialRunnable to its handler, deferring the removal of the stored
 * layout and the opening of the social screen.
 */
package game.android.main;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

final class SocialClickListener implements View.OnClickListener {
    final Handler handler;
    final LinearLayout layout;

    SocialClickListener(Handler handler, LinearLayout linearLayout) {
        this.handler = handler;
        this.layout = linearLayout;
    }

    public final void onClick(View view) {
        this.handler.post(new SocialRunnable(this));
    }
}
