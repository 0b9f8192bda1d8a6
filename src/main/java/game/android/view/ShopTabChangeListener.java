/*
 * Rebuilds the shop's content when its tab changes. The tab tag is parsed as an integer and used
 * both as a view id for World.handleTouch and as the tab index. A rejected touch snaps the tab
 * host back to the previously selected tab. An accepted change to a new index updates the welcome
 * text and content; reselecting the current tab does nothing.
 */
package game.android.view;

import android.text.Html;
import android.view.View;
import android.widget.TabHost;

import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.World;

// Referenced classes of package caltetec.android.view:
// ShopView

final class ShopTabChangeListener implements TabHost.OnTabChangeListener {
	final ShopView owner;

	ShopTabChangeListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onTabChanged(String s) {
		int tabId;

		Common.hideSoftKeyboard();

		View view = owner.tabView.findViewById(Integer.parseInt(s));
		boolean flag = World.handleTouch(view, null);
		if (!flag) {
			// The tab host has already switched when this callback runs, so restoring the stored
			// index undoes the switch.
			owner.tabView.setCurrentTab(owner.selectedTabIndex);
		} else {
			if (owner.selectedTabIndex != Integer.parseInt(s)) {
				owner.selectedTabIndex = Integer.parseInt(s);

				// Layout 44 has three kinds of tab. Tab 0 opens the charge tab with page index 38.
				// Tab 1 shows the three exchange tips joined by HTML line breaks, plus the filter
				// menu. Any other index is sent to the main view as a screen command. Other
				// layouts have two: 0 for the item list and anything else for the bag grid.
				if (owner.layoutId == 44) {
					if (owner.selectedTabIndex == 0) {
						owner.welcomeText
								.setText(AndroidText.shopWelcome);

						MainActivity.mainView.pageIndex = 38;

						owner.showChargeTab();
					} else if (owner.selectedTabIndex == 1) {
						String url = AndroidText.exchangeTips1 + "<br>" + AndroidText.exchangeTips2 + "<br>" + AndroidText.exchangeTips3;
						owner.welcomeText.setText(Html.fromHtml(url));
						owner.showFilterMenu();
					} else {
						owner.welcomeText.setText(AndroidText.shopWelcome);
						MainActivity.mainView.currentScreen = owner.selectedTabIndex;
						tabId = Common
								.getScreenCommand(MainActivity.mainView.currentScreen);
						MainActivity.mainView.handleCommand((short) tabId);
					}
				} else if (owner.selectedTabIndex == 0) {
					owner.welcomeText
							.setText(AndroidText.shopWelcome);
					// Old content is cleared before either builder runs, so the new tab's views do
					// not pile onto the previous ones.
					if (owner.mainLayout.getChildCount() > 0) {
						owner.mainLayout.removeAllViews();
					}
					owner.showItemTab();
				} else {
					if (owner.mainLayout.getChildCount() > 0) {
						owner.mainLayout.removeAllViews();
					}

					owner.showBagGrid();
				}
			}

		}
	}
}
