/*
 * Click listener that plays sound 1 and then opens its MixPetView's pet chooser with argument 0,
 * without any touch guard.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MixPetCommand0Click implements View.OnClickListener {
    final MixPetView mixPetView;

    MixPetCommand0Click(MixPetView mixPetView) {
        this.mixPetView = mixPetView;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        this.mixPetView.showPetChooser((short) 0);
    }
}
