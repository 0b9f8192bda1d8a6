/*
 * Click listener that only clears World's pending state when some is pending, and otherwise does
 * nothing.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class MixPetStartClick implements View.OnClickListener {
    final MixPetView mixPetView;

    MixPetStartClick(MixPetView mixPetView) {
        this.mixPetView = mixPetView;
    }

    @Override
    public final void onClick(View view) {
        if (World.hasPending()) {
            World.clearPending();
        }

    }
}
