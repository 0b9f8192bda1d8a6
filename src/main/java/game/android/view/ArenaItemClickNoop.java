/*
 * Item click listener holding an ArenaView; onItemClick ignores the parent, row view, position and
 * id, so selecting a list entry has no effect.
 */
package game.android.view;

import android.view.View;
import android.widget.AdapterView;

final class ArenaItemClickNoop implements AdapterView.OnItemClickListener {
    final ArenaView arenaView;

    ArenaItemClickNoop(ArenaView arenaView) {
        this.arenaView = arenaView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
