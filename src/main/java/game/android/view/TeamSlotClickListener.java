package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.World;

/**
 * A team slot was tapped: its view id indexes nearbyModels, and the member's info is requested
 * the same way as from the nearby player list.
 */
final class TeamSlotClickListener implements View.OnClickListener {

	final MainLayout layout;

	TeamSlotClickListener(MainLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		int i = v.getId();
		if (i >= 0 && i < MainLayout.nearbyModels.size()) {
			Model member = (Model) MainLayout.nearbyModels.elementAt(i);
			MainView.farmIndex = member.modelId;
			MainView.menuState = 1;
			World.sendRequest(World.buildTaskUrl(member.modelId));
			MainView.showWaiting(41);
		}
	}
}
