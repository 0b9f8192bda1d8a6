/*
 * Handles the close tap on the all-missions view: when World.handleTouch accepts the tap, the soft
 * keyboard is hidden and the view is notified with code 2.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.World;

final class AllMissionCloseListener implements View.OnClickListener {
	
	final AllMissionView allMissionView;
	
	AllMissionCloseListener(AllMissionView instance)
	{
		super();
		allMissionView = instance;
	}
	
	@Override
	public final void onClick(View v) {
				if (World.handleTouch(v, null))
				{
					Common.hideSoftKeyboard();
					allMissionView.notifyListener(2);
				}
	}

}
