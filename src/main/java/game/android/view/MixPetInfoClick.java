/*
 * Click listener that, when World has nothing pending, plays sound 1 and shows a message view with
 * the pet mix info title and the PET_MIX_INFO string resource. While something is pending, the
 * click is ignored.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class MixPetInfoClick implements View.OnClickListener {
    final MixPetView mixPetView;

    MixPetInfoClick(MixPetView mixPetView) {
        this.mixPetView = mixPetView;
    }

    @Override
    public final void onClick(View view) {
        if (!World.hasPending()) {
            Common.playSound(1);
            String infoText = Common.getString(R.string.PET_MIX_INFO);
            MainView.showMessageView(AndroidText.petMixInfoTitle, infoText);
        }

    }
}
