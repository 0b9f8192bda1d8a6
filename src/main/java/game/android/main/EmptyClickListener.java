/*
 * Click listener whose onClick does nothing.
 */
package game.android.main;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener() {
    }

    public final void onClick(View view) {
    }
}
