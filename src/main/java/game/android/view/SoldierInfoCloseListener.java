/*
 * Close button for the soldier info view; a click only notifies that view's listener with code 2.
 */
package game.android.view;

import android.view.View;

final class SoldierInfoCloseListener implements View.OnClickListener 
{
	final SoldierInfoView owner;

	SoldierInfoCloseListener(SoldierInfoView view) 
	{
		owner = view;
	}

	public final void onClick(View view) 
	{
		owner.notifyListener(2);
	}
}
