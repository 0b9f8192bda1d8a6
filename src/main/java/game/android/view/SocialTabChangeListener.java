/*
 * Maps a social tab switch to a listener code. The tab tag is parsed as the tab index, the view
 * shows that tab, and indexes 0 to 3 and 6 to 8 each send one code to the view's listener. Indexes
 * 4, 5 and any others send none.
 */
package game.android.view;

import android.widget.TabHost;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class SocialTabChangeListener implements TabHost.OnTabChangeListener 
{
	final SocialView owner;

	SocialTabChangeListener(SocialView view) 
	{
		owner = view;
	}

	public final void onTabChanged(String s) 
	{
		Common.hideSoftKeyboard();
		// The whole handler runs only while World.confirmed is false; otherwise the switch
		// produces no call at all.
		if (!World.confirmed)
		{
			int i = Integer.parseInt(s);
			owner.showTab(i);

			switch (i) 
			{
			case 0:
				if (World.confirmed)
					owner.notifyListener(42);
				else
					owner.notifyListener(11);
				break;

			case 1:
				owner.notifyListener(48);
				break;

			case 2:
				owner.notifyListener(12);
				break;

			case 3:
			{
				// Tab 3 chooses by MainView.lastKind: 2, 3 and 4 give 43, 44 and 51, and 1 or any
				// other value gives 42.
				switch (MainView.lastKind)
				{
					default:
					case 1:
					{
						owner.notifyListener(42);
					} break;

					case 2:
					{
						owner.notifyListener(43);
					} break;

					case 3:
					{
						owner.notifyListener(44);
					} break;

					case 4:
					{
						owner.notifyListener(51);
					} break;
				}
			} break;

			case 6:
				owner.notifyListener(42);
				break;

			case 7:
				owner.notifyListener(13);
				break;

			case 8:
				owner.notifyListener(32);
				break;
			}
		}
	}
}
