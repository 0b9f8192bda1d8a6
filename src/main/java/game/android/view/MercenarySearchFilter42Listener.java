/*
 * Selects option 2 of filter group 4: plays sound 1, highlights index 2 in choiceButtons[4], then
 * stores 2 for group 4 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter42Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter42Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(2, this.mercenarySearchView.choiceButtons[4]);
        MercenarySearchView.setChoiceState(4, (byte) 2);
    }
}
