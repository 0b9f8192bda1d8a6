/*
 * Handles a jump click against MainView.activityData: a player whose arenaRank is below minLevel
 * gets a tips box naming that level as a whole number; otherwise the view resets to main, a
 * Control built from the activity's type, parameter, map id and the player's modelId is queued,
 * and waiting is shown.
 */
package game.android.main;

import android.view.View;

import com.ddle.qihoo.R;

final class JumpClickListener implements View.OnClickListener {
    final MainView view;

    JumpClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        if (World.localPlayer.arenaRank < MainView.activityData.minLevel) {
            String ss = Common.getString(R.string.JUMP_LEVEL_LIMIT1,
                    new Object[]{"" + (int) MainView.activityData.minLevel});
            MainView.showMessageView(Common.getString(R.string.TIPS), ss);
        } else {
            this.view.resetToMain();
            Control cc = Control.create(
                    MainView.activityData.controlType,
                    MainView.activityData.controlParam,
                    World.localPlayer.modelId,
                    (short) (MainView.activityData.mapId));
            Control.controls.addElement(cc);
            MainView.lastActionTime = 0;
            MainView.showWaiting(12);
        }
    }
}
