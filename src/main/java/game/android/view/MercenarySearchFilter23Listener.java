/*
 * Selects option 3 of filter group 2: plays sound 1, highlights index 3 in choiceButtons[2], then
 * stores 3 for group 2 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter23Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter23Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(3, this.mercenarySearchView.choiceButtons[2]);
        MercenarySearchView.setChoiceState(2, (byte) 3);
    }
}
