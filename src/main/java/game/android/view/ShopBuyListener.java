/*
 * Handles the shop's buy button for pet items. The selected item's pet colour is compared with the
 * other player's model id. On a match, with skills loaded, a player info view opens on tab 11 with
 * skills marked locked and is pushed onto the main view. Otherwise a pet trade query for the
 * current shop model and that colour is sent and waiting state 43 shown.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.World;

final class ShopBuyListener implements View.OnClickListener {
	final ShopView owner;

	ShopBuyListener(ShopView shopview) {
		owner = shopview;
	}

	public final void onClick(View view) {
		Common.playSound(1);
		// Nothing happens unless the item list exists, the selected entry is a pet, and the
		// current shop id resolves to a model.
		if (owner.items != null) {
			final Item item = (Item) owner.items.get(owner.selectedIndex);
			if (item != null && item.isPet()) {
				int i = item.getPetColor();
				int modelId = World.currentShopId;
				final Model model = World.getModel(modelId);
				if (model != null) {
					World.serverMessage = model.name;
					boolean flag = false;
					if (World.otherPlayer != null
							&& World.skills != null
							&& i == World.otherPlayer.modelId) {
						flag = true;
					}

					if (flag) {
						PlayerInfoView PVInfo = 
								 new PlayerInfoView(
								ShopView.appContext,
								(short) 48,
								World.otherPlayer, World.skills);

						PVInfo.markSkillsLocked();
						PVInfo.openTab(11);
						PVInfo.setListener(MainActivity.mainView);
						MainActivity.mainView.pushView(PVInfo);
					} else {
						MainActivity.mainView.running2 = true;
						String s = World.buildPetTradeQuery(modelId, i);
						World.sendRequest(s);
						MainView.showWaiting(43);
					}
				}
			}
		}
	}
}
