/*
 * On click, plays sound 1, marks entry 0 of the fourth choice button group as selected, and
 * records choice 0 for slot 3 through the static PlayerSearchView.setChoice.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/**
 * 玩家查询界面选项按钮监听器
 */
final class PlayerSearchSlotListener implements View.OnClickListener {

    final PlayerSearchView playerSearchView;

    PlayerSearchSlotListener(final PlayerSearchView playerSearchView) {
        super();
        this.playerSearchView = playerSearchView;
    }

    @Override
    public final void onClick(final View v) {
        Common.playSound(1);
        Common.setSelectedIndex(0, this.playerSearchView.choiceButtons[3]);
        PlayerSearchView.setChoice(3, (byte) 0);
    }
}
