/*
 * Opens the mix-pet view's pet chooser with argument 1, playing sound 1 first, when
 * World.handleTouch accepts the click.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.World;

final class MixPetRightSelectClick implements View.OnClickListener {
    final MixPetView mixPetView;

    MixPetRightSelectClick(MixPetView mixPetView) {
        this.mixPetView = mixPetView;
    }

    @Override
    public final void onClick(View view) {
        // A false result from handleTouch drops the click without sound or chooser.
        if (World.handleTouch(view, null)) {
            Common.playSound(1);
            this.mixPetView.showPetChooser((short) 1);
        }

    }
}
