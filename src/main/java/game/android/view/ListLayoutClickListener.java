/*
 * When World.handleTouch accepts a tap, stores the tapped view's id as the list selection and then
 * notifies the list with code 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class ListLayoutClickListener implements View.OnClickListener {
	
	final ListLayout listLayout;
	
	ListLayoutClickListener(ListLayout instance)
	{
		super();
		listLayout = instance;
	}
	
	@Override
	public final void onClick(View v) {			
					if (World.handleTouch(v, null))
					{
						listLayout.selection = v.getId();
						listLayout.notifyListener(1);
					}									
	}
}
