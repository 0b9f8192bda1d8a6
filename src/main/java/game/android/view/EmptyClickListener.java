/*
 * Click listener whose onClick returns at once, so taps on its view have no effect.
 */
package game.android.view;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final MainLayout layout;

    EmptyClickListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        return;
    }
}
