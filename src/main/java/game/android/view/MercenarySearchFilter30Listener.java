/*
 * Selects option 0 of filter group 3: plays sound 1, highlights index 0 in choiceButtons[3], then
 * stores 0 for group 3 through the static setChoiceState.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MercenarySearchFilter30Listener implements View.OnClickListener {
    final MercenarySearchView mercenarySearchView;

    MercenarySearchFilter30Listener(MercenarySearchView view) {
        this.mercenarySearchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(0, this.mercenarySearchView.choiceButtons[3]);
        MercenarySearchView.setChoiceState(3, (byte) 0);
    }
}
