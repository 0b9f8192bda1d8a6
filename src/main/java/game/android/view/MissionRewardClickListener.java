package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.DailyMission;
import game.android.main.MainView;

final class MissionRewardClickListener implements View.OnClickListener {
	final DailyMissionView.MissionListAdapter adapter;

	MissionRewardClickListener(DailyMissionView.MissionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// A reward not yet collected is asked for by stage 16 for the mission in lastSiegeId; the
		// answer comes back to updateMissions as type 3.
		DailyMission dm = MissionItemClickListener.findChild(this.adapter, v.getId());
		if (dm != null && dm.rewardState == 0) {
			Common.playSound(1);
			MainView.lastSiegeId = dm.id;
			MainActivity.mainView.allMissionView.notifyListener(16);
		}
	}
}
