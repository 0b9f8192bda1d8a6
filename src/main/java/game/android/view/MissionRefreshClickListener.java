package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class MissionRefreshClickListener implements View.OnClickListener {
	final DailyMissionView.MissionListAdapter adapter;

	MissionRefreshClickListener(DailyMissionView.MissionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The button's id is the group id. Stage 15 asks for new missions of the group in
		// lastSiegeId; the answer comes back to updateMissions as type 2.
		Common.playSound(1);
		MainView.lastSiegeId = v.getId();
		MainActivity.mainView.allMissionView.notifyListener(15);
	}
}
