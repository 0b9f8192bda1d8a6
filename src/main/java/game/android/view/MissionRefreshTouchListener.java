package game.android.view;

import android.view.MotionEvent;
import android.view.View;

import com.ddle.qihoo.R;

final class MissionRefreshTouchListener implements View.OnTouchListener {
	final DailyMissionView.MissionListAdapter adapter;

	MissionRefreshTouchListener(DailyMissionView.MissionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The refresh button has a plain background, so the pressed image is swapped in by hand.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.but_21a_2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundResource(R.drawable.but_21a_1);
			break;
		}
		// false lets the click listener still get the tap.
		return false;
	}
}
