/*
 * Selects a farm plot by using the clicked view's id as the index into buildings, stores that
 * building as buildingData, then notifies the listener with code 24.
 */
package game.android.view;

import android.view.View;

final class FarmBuildingPlotSelectClickListener implements View.OnClickListener {
    final FarmBuildingView owner;

    FarmBuildingPlotSelectClickListener(FarmBuildingView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.selectedIndex = v.getId();
        this.owner.buildingData = this.owner.buildings[this.owner.selectedIndex];
        this.owner.notifyListener(24);
    }
}
