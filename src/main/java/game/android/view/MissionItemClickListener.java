package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.DailyMission;
import game.android.main.MainView;

final class MissionItemClickListener implements View.OnClickListener {
	final DailyMissionView.MissionListAdapter adapter;

	MissionItemClickListener(DailyMissionView.MissionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The row shows at most 7 characters of the name; a tap shows the whole name and progress.
		DailyMission dm = findChild(this.adapter, v.getId());
		if (dm != null) {
			Common.playSound(1);
			MainView.showMessageView(Common.getString(R.string.TIPS), dm.name + "(" + dm.progress + "/" + dm.targetCount + ")");
		}
	}

	/**
	 * The mission row with the given id, searched through the adapter's groups, or null.
	 */
	static DailyMission findChild(DailyMissionView.MissionListAdapter adapter, int id) {
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				DailyMission dm = (DailyMission) adapter.getChild(g, c);
				if (dm != null && dm.id == id) {
					return dm;
				}
			}
		}
		return null;
	}
}
