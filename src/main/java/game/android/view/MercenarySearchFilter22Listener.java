/*
 * Selects option 2 of filter group 2: plays sound 1, highlights index 2 in choiceButtons[2], then
 * stores 2 for group 2 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter22Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter22Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(2, this.mercenarySearchView.choiceButtons[2]);
        MercenarySearchView.setChoiceState(2, (byte) 2);
    }
}
