/*
 * Picks option 0 for search slot 5: after sound 1 plays, option 0 is applied to choiceButtons[5]
 * and recorded through the static PlayerSearchView.setChoice(5, 0).
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class PlayerSearchSlot5Option0ClickListener implements View.OnClickListener {
    final PlayerSearchView playerSearchView;

    PlayerSearchSlot5Option0ClickListener(PlayerSearchView playerSearchView) {
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(0, this.playerSearchView.choiceButtons[5]);
        PlayerSearchView.setChoice(5, (byte) 0);
    }
}
