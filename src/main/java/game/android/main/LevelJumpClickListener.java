/*
 * Moves the player to the current activity's map after a click sound. A player whose arenaRank is
 * below MainView.activityData.minLevel gets a tips message naming that level. Otherwise the view
 * returns to main, and a Control is queued on Control.controls. It is built from the activity's
 * control type and parameter, the player's area and the activity's map id. Then waiting indicator
 * 12 is shown.
 */
package game.android.main;

import android.view.View;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

final class LevelJumpClickListener implements View.OnClickListener {
	final MainView mainView;

	LevelJumpClickListener(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public final void onClick(View view) {
		Common.playSound(1);
		if (World.localPlayer.arenaRank < MainView.activityData.minLevel) {
			R.string rString = RClassReader.string;
			// minLevel is passed boxed as a Byte format argument for the limit text.
			String str = Common.getString(R.string.JUMP_LEVEL_LIMIT1, new Object[]{Byte.valueOf(MainView.activityData.minLevel)});
			rString = RClassReader.string; MainView.showMessageView(Common.getString(R.string.TIPS), str); 
		} else {
			mainView.resetToMain();
			Control control = null;
			byte transportation = MainView.activityData.controlType;
			short i = MainView.activityData.controlParam;
			int j = World.localPlayer.areaId;
			int k = MainView.activityData.mapId;
			control = Control.create(transportation, i, j, (short)k);
			Control.controls.addElement(control);
			MainView.lastActionTime = 0L;
			MainView.showWaiting(12);
		}
	}
}
