package game.android.view;

import android.widget.TabHost;

import game.android.main.Common;

/**
 * Switches the bag page of the equip view when another tab is picked. Tab 0 is the bag itself,
 * and tab k shows bag page k - 1 through selectBag, which queries a page not yet loaded.
 */
final class TabChangedListener implements TabHost.OnTabChangeListener {
	final EquipView owner;

	TabChangedListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onTabChanged(String tabId) {
		int tab = Integer.parseInt(tabId);
		// selectTab sets the tab bar itself, which calls back here with the tab already shown.
		if (tab == this.owner.currentTab) {
			return;
		}
		Common.playSound(1);
		if (tab == 0) {
			this.owner.selectTab(-1);
		} else {
			this.owner.selectBag(this.owner.player.bag, tab - 1);
		}
	}
}
