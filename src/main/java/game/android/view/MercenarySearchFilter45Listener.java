/*
 * Selects option 5 of filter group 4: plays sound 1, highlights index 5 in choiceButtons[4], then
 * stores 5 for group 4 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter45Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter45Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(5, this.mercenarySearchView.choiceButtons[4]);
        MercenarySearchView.setChoiceState(4, (byte) 5);
    }
}
