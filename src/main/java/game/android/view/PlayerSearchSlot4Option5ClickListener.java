/*
 * Picks option 5 for search slot 4: after sound 1 plays, option 5 is applied to choiceButtons[4]
 * and recorded through the static PlayerSearchView.setChoice(4, 5).
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class PlayerSearchSlot4Option5ClickListener implements View.OnClickListener {
    final PlayerSearchView playerSearchView;

    PlayerSearchSlot4Option5ClickListener(PlayerSearchView playerSearchView) {
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        Common.setSelectedIndex(5, this.playerSearchView.choiceButtons[4]);
        PlayerSearchView.setChoice(4, (byte) 5);
    }
}
