/*
 * Selects option 0 of filter group 4: plays sound 1, highlights index 0 in choiceButtons[4], then
 * stores 0 for group 4 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter40Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter40Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(0, this.mercenarySearchView.choiceButtons[4]);
        MercenarySearchView.setChoiceState(4, (byte) 0);
    }
}
