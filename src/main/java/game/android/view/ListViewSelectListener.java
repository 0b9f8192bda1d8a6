/*
 * Stores the tapped view's id as the list view's selected index, then notifies the list view with
 * code 1.
 */
package game.android.view;

import android.view.View;

final class ListViewSelectListener implements View.OnClickListener {
	
	final ListView_MMO2 listView;
	
	ListViewSelectListener(ListView_MMO2 instance)
	{
		super();
		listView=instance;
	}
	
	@Override
	public final void onClick(View v) {			
					listView.selectedIndex = v.getId();	
					listView.notifyListener(1);									
	}

}
