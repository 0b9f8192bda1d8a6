package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.MainView;

final class PlayerInfoPlayerClickListener implements View.OnClickListener {
    final PlayerInfoView playerInfoView;

    PlayerInfoPlayerClickListener(PlayerInfoView playerInfoView) {
        this.playerInfoView = playerInfoView;
    }

    @Override
    public final void onClick(View view) {
        // Delete mode is set before the skill list opens for the viewed player's job code.
        MainView.isDeleteMode = true;
        MainActivity.mainView.showSkillLearn(this.playerInfoView.player.getJobCode());
    }
}
