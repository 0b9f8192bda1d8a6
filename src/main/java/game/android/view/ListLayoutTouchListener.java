/*
 * Decides whether list touches are consumed; with no pending world action, the event is never
 * consumed.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;

import game.android.main.World;

final class ListLayoutTouchListener implements View.OnTouchListener {
	final ListLayout listLayout;
	
	ListLayoutTouchListener(ListLayout instance)
	{
		super();
		listLayout = instance;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (World.hasPending())
		{
			// While an action is pending, the event is consumed unless the scroll view has focus
			// and the action is none of move, cancel, outside or mask.
			return !(listLayout.scrollView.isFocused() && event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_OUTSIDE && event.getAction() != MotionEvent.ACTION_MASK);
		}
		return false;
	}

}
