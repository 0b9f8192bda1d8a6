/*
 * Runs the repair-all flow for the local player's equipment. It totals the repair cost and counts
 * the repairable pieces. It then does one of three things: tells the player nothing needs repair,
 * reports that funds are short, or posts a confirmation message (type 206) to the main handler as
 * message 27, carrying the info view as user data.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.World;

final class NearbyInfoRepairListener implements View.OnClickListener {

	final NearbyPlayerInfoView infoView;

	NearbyInfoRepairListener(NearbyPlayerInfoView nearbyplayerinfoview) {
		super();
		infoView = nearbyplayerinfoview;
	}

	public final void onClick(View view) {
		// 计算穿戴的所有衣服的修理费用
		int i = World.localPlayer.bag.totalRepairCost();
		// resistEarth is compared against the cost as the player's available funds.
		int hasBv = World.localPlayer.resistEarth;

		int c = World.localPlayer.bag.countRepairable((Model) World.localPlayer);
		// 恢复衣服耐久
		if (c <= 0) {
			String s = Common.getString(R.string.TIPS);
			String s1 = Common.getString(R.string.EQUIP_HAS_NO_REPAIR);
			MainView.showMessageView(s, s1);
		} else {
			String s2 = Common.getString(R.string.REPAIR_ALL_NEED);
			String s3 = (new StringBuilder()).append(s2).append(i).append(Common.getString(R.string.MONEY3)).toString();
			// Example: a cost of 500 with resistEarth 300 shows the shortfall text ending in
			// "(300)". With 500 or more the confirmation is posted, since equal funds pass.
			if (hasBv < i) {
				String s4 = Common.getString(R.string.TIPS);
				String s5 = Common.getString(R.string.YOUR_MOENY_3);

				String s6 = (new StringBuilder()).append(s3).append(",").append(s5).append("(").append(World.localPlayer.resistEarth).append(")").append(Common.getString(R.string.NOT_ENOUGTH)).toString();
				MainView.showMessageView(s4, s6);
			} else {
				Common.playSound(1);
				MessageView messageview = MessageView.newItemMessage(MainView.appContext, (short) 206, AndroidText.repairAllTitle, s3, null, 0);
				if (messageview != null) {
					messageview.setUserData(infoView.self);
					Message message1 = MainView.messageHandler.obtainMessage(27, messageview);
					MainView.messageHandler.sendMessage(message1);
				}
			}
		}
	}

}
