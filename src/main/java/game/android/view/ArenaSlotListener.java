/*
 * Forwards a slot click to ArenaView.chooseSkill with the clicked view's id and the main player;
 * clicks do nothing while no main player is set.
 */
package game.android.view;

import android.view.View;

/**
 * 竞技场格子点击监听器
 */
final class ArenaSlotListener implements View.OnClickListener {

    final ArenaView arenaView;

    ArenaSlotListener(final ArenaView arenaView) {
        super();
        this.arenaView = arenaView;
    }

    @Override
    public final void onClick(final View v) {
        if (null != this.arenaView.mainPlayer) {
            this.arenaView.chooseSkill(v.getId(), this.arenaView.mainPlayer);
        }
    }
}
