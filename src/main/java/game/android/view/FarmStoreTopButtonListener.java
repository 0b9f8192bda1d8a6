/*
 * Plays the tap sound and sends the main view back to its main screen through resetToMain, without
 * any check.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class FarmStoreTopButtonListener implements View.OnClickListener {
    final FarmStoreView owner;

    FarmStoreTopButtonListener(FarmStoreView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        Common.playSound(1);
        MainActivity.mainView.resetToMain();
    }
}
