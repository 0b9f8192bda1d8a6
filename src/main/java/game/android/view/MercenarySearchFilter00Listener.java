/*
 * Selects option 0 of filter group 0: plays sound 1, highlights index 0 in choiceButtons[0], then
 * stores 0 for group 0 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter00Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter00Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(0, this.mercenarySearchView.choiceButtons[0]);
        MercenarySearchView.setChoiceState(0, (byte) 0);
    }
}
