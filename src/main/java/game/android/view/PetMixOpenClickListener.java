/*
 * When World.handleTouch accepts the tapped view, the main view is sent command 37; otherwise the
 * tap is dropped without effect.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.World;

final class PetMixOpenClickListener implements View.OnClickListener {
    final PetMixAtrr petMixAttr;

    PetMixOpenClickListener(PetMixAtrr petMixAtrr) {
        this.petMixAttr = petMixAtrr;
    }

    @Override
    public final void onClick(View view) {
        if (World.handleTouch(view, null)) {
            MainActivity.mainView.handleCommand((short) 37);
        }
    }
}
