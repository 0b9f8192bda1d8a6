/*
 * Selects option 1 of filter group 1: plays sound 1, highlights index 1 in choiceButtons[1], then
 * stores 1 for group 1 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter11Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter11Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(1, this.mercenarySearchView.choiceButtons[1]);
        MercenarySearchView.setChoiceState(1, (byte) 1);
    }
}
