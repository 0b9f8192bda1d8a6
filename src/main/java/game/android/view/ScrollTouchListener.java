package game.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

final class ScrollTouchListener implements View.OnTouchListener {
	final EventMissionView owner;
	final ImageView cursor;

	ScrollTouchListener(EventMissionView view, ImageView cursor) {
		this.owner = view;
		this.cursor = cursor;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The "more below" cursor is hidden once the body is scrolled to its end.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			View content = ((ScrollView) v).getChildAt(0);
			if (content.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
				this.cursor.setVisibility(View.INVISIBLE);
			} else {
				this.cursor.setVisibility(View.VISIBLE);
			}
		}
		// false leaves the scrolling itself to the scroll view.
		return false;
	}
}
