/*
 * Selects option 2 of filter group 3: plays sound 1, highlights index 2 in choiceButtons[3], then
 * stores 2 for group 3 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter32Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter32Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(2, this.mercenarySearchView.choiceButtons[3]);
        MercenarySearchView.setChoiceState(3, (byte) 2);
    }
}
