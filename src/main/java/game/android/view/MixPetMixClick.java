/*
 * Click listener that, once World.handleTouch accepts the tap, builds a flagged confirmation
 * MessageView for the pet mix and hands it to MainView.messageHandler. Before sending, it attaches
 * the two chosen bag indexes with their pet colors as user data, then the MixPetView itself.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.World;

final class MixPetMixClick implements View.OnClickListener {
    final MixPetView mixPetView;

    MixPetMixClick(MixPetView mixPetView) {
        this.mixPetView = mixPetView;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            Common.playSound(1);
            MessageView dialog = MessageView.newFlaggedMessage(this.mixPetView.context, (short) 2, AndroidText.mixConfirmTitle, this.mixPetView.buildConfirmMessage(), AndroidText.confirmLabel, true, true);
            // newFlaggedMessage may return null, in which case nothing is sent.
            if (dialog != null) {
                // Color stays -1 when the bag has no item at that index.
                int color = -1;
                // Layout is [left index, left color, right index, right color]. For example, {4,
                // 2, 7, -1} when bag slot 7 is empty.
                int[] petData = new int[4];
                Item leftItem = World.getPlayerBag().getItem((short) this.mixPetView.leftPetIndex);
                if (leftItem != null) {
                    color = leftItem.getPetColor();
                }

                petData[0] = this.mixPetView.leftPetIndex;
                petData[1] = color;
                Item rightItem = World.getPlayerBag().getItem((short) this.mixPetView.rightPetIndex);
                if (rightItem != null) {
                    color = rightItem.getPetColor();
                } else {
                    // Reset so the left pet's color cannot carry over into the right entry.
                    color = -1;
                }

                petData[2] = this.mixPetView.rightPetIndex;
                petData[3] = color;
                dialog.setUserData(petData);
                dialog.setUserData(this.mixPetView);
                // The dialog travels as obj of a message with what code 27, so the handler's
                // thread processes it.
                Message message = MainView.messageHandler.obtainMessage(27, dialog);
                MainView.messageHandler.sendMessage(message);
            }
        }

    }
}
