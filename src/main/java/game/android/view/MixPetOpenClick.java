/*
 * Click listener that, when World has nothing pending, plays sound 1 and calls resetToMain on the
 * main activity's view; pending state makes the click do nothing.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.World;

final class MixPetOpenClick implements View.OnClickListener {
    final MixPetView mixPetView;

    MixPetOpenClick(MixPetView mixPetView) {
        this.mixPetView = mixPetView;
    }

    @Override
    public final void onClick(View view) {
        if (!World.hasPending()) {
            Common.playSound(1);
            MainActivity.mainView.resetToMain();
        }

    }
}
