/*
 * Any tap on the help layout's page control notifies the layout with code 2, whatever view was
 * tapped.
 */
package game.android.view;

import android.view.View;

final class HelpLayoutPageListener implements View.OnClickListener {
	
	final HelpLayout helpLayout;
	
	HelpLayoutPageListener(HelpLayout instance)
	{
		super();
		helpLayout = instance;
	}
	
	@Override
	public final void onClick(View view) {
						helpLayout.notifyListener(2);
					
	}

}
