/*
 * Click handler for a face view whose onClick body is empty, so a click on its view triggers no
 * action.
 */
package game.android.view;

import android.view.View;

final class FaceNoOpClickListener implements View.OnClickListener {
    final FaceView owner;

    FaceNoOpClickListener(FaceView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
    }
}
