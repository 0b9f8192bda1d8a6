package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.MainView;
import game.android.main.World;

final class PlayerInfoOpenClickListener implements View.OnClickListener {
    final PlayerInfoView playerInfoView;

    PlayerInfoOpenClickListener(PlayerInfoView playerInfoView) {
        this.playerInfoView = playerInfoView;
    }

    @Override
    public final void onClick(View view) {
        // Any pending state is cleared, and reopening this view is flagged before the skill list opens.
        if (World.hasPending()) {
            World.clearPending();
        }
        MainView.reopenOwnInfo = true;
        // Any skill type but 7 lists the local player's own skills.
        MainActivity.mainView.showSkillLearn((byte) 0);
    }
}
