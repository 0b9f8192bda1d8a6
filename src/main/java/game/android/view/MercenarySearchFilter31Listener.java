/*
 * Selects option 1 of filter group 3: plays sound 1, highlights index 1 in choiceButtons[3], then
 * stores 1 for group 3 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter31Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter31Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(1, this.mercenarySearchView.choiceButtons[3]);
        MercenarySearchView.setChoiceState(3, (byte) 1);
    }
}
