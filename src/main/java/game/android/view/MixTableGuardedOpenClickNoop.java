/*
 * Attached to a mix-table view so that view becomes clickable and taps on it go no further, with
 * no other effect.
 */
package game.android.view;

import android.view.View;

final class MixTableGuardedOpenClickNoop implements View.OnClickListener {
    final MessageTableMix messageTable;

    MixTableGuardedOpenClickNoop(MessageTableMix table) {
        this.messageTable = table;
    }

    // Consumes the click without doing anything.
    @Override
    public final void onClick(View view) {
    }
}
