/*
 * Forwards a click to the farm building view's listener as action code 2 and does nothing else.
 */
package game.android.view;

import android.view.View;

final class FarmBuildingSlotOpenClickListener implements View.OnClickListener {
    final FarmBuildingView owner;

    FarmBuildingSlotOpenClickListener(FarmBuildingView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyListener(2);
    }
}
