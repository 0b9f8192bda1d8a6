/*
 * Handles a tap on an item slot of the nearby-player info view; a found item becomes both
 * selectedItem and repairItem. In layout 205 the item's info is shown directly. Otherwise, a pet
 * triggers action 3 with its color as the target, unless the arena is joined. Any other item opens
 * a message table colored by its extra value and grade, posted to the main handler as message 38.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;

final class NearbyInfoItemClickListener implements View.OnClickListener {

	final NearbyPlayerInfoView infoView;

	NearbyInfoItemClickListener(NearbyPlayerInfoView nearbyplayerinfoview) {
		super();
		infoView = nearbyplayerinfoview;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		// The button id doubles as the bag index.
		short s = (short) view.getId();
		Item item = infoView.player.bag.getItem(s);
		if (item != null) {
			infoView.selectedItem = item;
			// the item the repair screen's hammer (repair()) mends
			infoView.repairItem = item;
			if (infoView.self.layoutId == 205)
				infoView.showItemInfo(item);
			else if (item.isPet()) {
				if (!MainView.arenaJoined) {
					NearbyPlayerInfoView.targetId = item.getPetColor();
					infoView.handleAction(3);
				}
			} else {
				String s1 = item.describe();

				s1 = Common.toHtml(s1);
				int i = Common.getItemColor(item.extraG, item.grade);
				MessageTableMix messagetablemix = MessageTableMix.createWithType(infoView.context, (short) 39, item.getName(), s1, i);
				if (messagetablemix != null) {
					Message message1 = MainView.messageHandler.obtainMessage(38, messagetablemix);
					messagetablemix.setListener(infoView.self);
					MainView.messageHandler.sendMessage(message1);
				}
			}
		}
	}

}
