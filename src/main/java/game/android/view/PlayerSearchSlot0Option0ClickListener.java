/*
 * Picks option 0 for search slot 0: after sound 1 plays, option 0 is applied to choiceButtons[0]
 * and recorded through the static PlayerSearchView.setChoice(0, 0).
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class PlayerSearchSlot0Option0ClickListener implements View.OnClickListener {
    final PlayerSearchView playerSearchView;

    PlayerSearchSlot0Option0ClickListener(PlayerSearchView playerSearchView) {
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(0, this.playerSearchView.choiceButtons[0]);
        PlayerSearchView.setChoice(0, (byte) 0);
    }
}
