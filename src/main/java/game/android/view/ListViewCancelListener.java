/*
 * Any tap on the cancel control notifies the list view with code 2, with no other state change.
 */
package game.android.view;

import android.view.View;

final class ListViewCancelListener implements View.OnClickListener {
	
	final ListView_MMO2 listView;
	
	ListViewCancelListener(ListView_MMO2 instance) {
		super();
		listView = instance;
	}
	
	@Override
	public final void onClick(View v) {
				listView.notifyListener(2);				
	}
}
