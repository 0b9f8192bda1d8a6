/*
 * Click listener that calls forward() on the mail read view it was created with.
 */
package game.android.view;

import android.view.View;

final class MailReadClickListener implements View.OnClickListener {

    final MailReadView readView;

    MailReadClickListener(MailReadView readView) {
        this.readView = readView;
    }

    @Override
    public final void onClick(View view) {
        readView.forward();
    }
}
