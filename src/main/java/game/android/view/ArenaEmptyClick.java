/*
 * Click listener tied to an ArenaView whose onClick has an empty body, so a click on its view
 * triggers no action.
 */
package game.android.view;

import android.view.View;

final class ArenaEmptyClick implements View.OnClickListener {
    final ArenaView arenaView;

    ArenaEmptyClick(ArenaView arenaView) {
        this.arenaView = arenaView;
    }

    @Override
    public final void onClick(View view) {
    }
}
