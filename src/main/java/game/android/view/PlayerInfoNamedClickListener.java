/*
 * Passes the tapped view's id and the text fixed at construction to selectSkillTarget on the
 * player info view, but only while World reports nothing pending.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class PlayerInfoNamedClickListener implements View.OnClickListener {
    final PlayerInfoView playerInfoView;
    final String text;

    PlayerInfoNamedClickListener(PlayerInfoView playerInfoView, String str) {
        this.playerInfoView = playerInfoView;
        this.text = str;
    }

    @Override
    public final void onClick(View view) {
        if (!World.hasPending()) {
            this.playerInfoView.selectSkillTarget(view.getId(), this.text);
        }
    }
}
