/*
 * Switches the nearby list mode after the shared toggle runs. It clears the button in the second
 * tab strip and re-adds it with the label TEAM when the NPC tab's second button was clicked, and
 * MISSION otherwise. It then sets npcMode from that button's selection and refreshes the list.
 */
package game.android.view;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.ViewDraw;

final class NearbyPlayerTabSwitchListener extends NearbyPlayerToggleListener {

	final NearbyPlayerView playerView3;
	final LinearLayout npcTab;
	final LinearLayout allTab;

	NearbyPlayerTabSwitchListener(NearbyPlayerView nearbyplayerview, LinearLayout linearlayout, LinearLayout linearlayout1) {
		super(nearbyplayerview);
		playerView3 = nearbyplayerview;
		npcTab = linearlayout;
		allTab = linearlayout1;
	}

	public final void onClick(View view) {
		super.onClick(view);
		Button button = (Button) npcTab.getChildAt(1);
		Button_MMO2 button_mmo2 = (Button_MMO2) allTab.getChildAt(1);
		button_mmo2.clearViews();
		if (view == button)
			button_mmo2.addButton(15 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenHeight / 480, playerView3.getContext().getString(R.string.TEAM), 0, 0, Color.BLACK, Common.textStyle, true);
		else
			button_mmo2.addButton(15 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenHeight / 480, playerView3.getContext().getString(R.string.MISSION), 0, 0, Color.BLACK, Common.textStyle, true);
		// This is read after super.onClick, so it reflects the selection the toggle just set.
		playerView3.npcMode = !button.isSelected();
		playerView3.refreshList();
	}

}
