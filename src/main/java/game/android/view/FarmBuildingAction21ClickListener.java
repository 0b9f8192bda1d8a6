/*
 * Forwards a click to the farm building view's listener as action code 21 and does nothing else.
 */
package game.android.view;

import android.view.View;

final class FarmBuildingAction21ClickListener implements View.OnClickListener {
    final FarmBuildingView owner;

    FarmBuildingAction21ClickListener(FarmBuildingView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyListener(21);
    }
}
