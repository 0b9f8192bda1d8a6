/*
 * Selects option 1 of filter group 0: plays sound 1, highlights index 1 in choiceButtons[0], then
 * stores 1 for group 0 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter01Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter01Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(1, this.mercenarySearchView.choiceButtons[0]);
        MercenarySearchView.setChoiceState(0, (byte) 1);
    }
}
