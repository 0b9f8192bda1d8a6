/*
 * Picks option 1 for search slot 1: after sound 1 plays, option 1 is applied to choiceButtons[1]
 * and recorded through the static PlayerSearchView.setChoice(1, 1).
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class PlayerSearchSlot1Option1ClickListener implements View.OnClickListener {
    final PlayerSearchView playerSearchView;

    PlayerSearchSlot1Option1ClickListener(PlayerSearchView playerSearchView) {
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(1, this.playerSearchView.choiceButtons[1]);
        PlayerSearchView.setChoice(1, (byte) 1);
    }
}
