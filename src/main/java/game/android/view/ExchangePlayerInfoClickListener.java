/*
 * Opens the profile of the player who owns the selected exchange item. After dismissing the
 * pending table message, it reuses the cached other-player data and skills when they match the
 * owner's id, and pushes a player info view with skills locked. Otherwise it sends a query for
 * that owner and shows a waiting indicator.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class ExchangePlayerInfoClickListener implements View.OnClickListener {
    final ExchangeView.ItemClickListener owner;

    ExchangePlayerInfoClickListener(ExchangeView.ItemClickListener v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        if (this.owner.owner.tableMessage != null) {
            MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, this.owner.owner.tableMessage));
            // Continues only when an item is selected and that item has an owner.
            if (!(this.owner.owner.selectedItem == null || !this.owner.owner.selectedItem.hasOwner())) {
                int pid = this.owner.owner.selectedItem.getOwnerId();
                boolean flag = false;
                World.serverMessage = " --";
                // Cached data is reused only when both the other player and the skills are loaded
                // and the model id equals the owner id.
                if (!(World.otherPlayer == null || World.skills == null || pid != World.otherPlayer.modelId)) {
                    flag = true;
                }
                if (flag) {
                    PlayerInfoView playerInfo = new PlayerInfoView(this.owner.owner.context, (short) 48, World.otherPlayer, World.skills);
                    playerInfo.markSkillsLocked();
                    playerInfo.openTab(0);
                    playerInfo.setListener(MainActivity.mainView);
                    MainActivity.mainView.pushView(playerInfo);
                    return;
                }
                // On a cache miss, running2 is set before the request is sent; the query gets -1
                // as its first argument and the owner id as its second.
                MainActivity.mainView.running2 = true;
                World.sendRequest(World.buildPetTradeQuery(-1, pid));
                MainView.showWaiting(43);
            }
        }
    }
}
