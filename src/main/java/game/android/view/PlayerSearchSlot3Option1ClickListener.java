/*
 * Picks option 1 for search slot 3: after sound 1 plays, option 1 is applied to choiceButtons[3]
 * and recorded through the static PlayerSearchView.setChoice(3, 1).
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class PlayerSearchSlot3Option1ClickListener implements View.OnClickListener {
    final PlayerSearchView playerSearchView;

    PlayerSearchSlot3Option1ClickListener(PlayerSearchView playerSearchView) {
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(1, this.playerSearchView.choiceButtons[3]);
        PlayerSearchView.setChoice(3, (byte) 1);
    }
}
