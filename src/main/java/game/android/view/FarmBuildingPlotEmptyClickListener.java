/*
 * Handles a tap on a farm plot, using the clicked view's id as the plot index; only an unbuilt
 * plot raises action 25.
 */
package game.android.view;

import android.view.View;

final class FarmBuildingPlotEmptyClickListener implements View.OnClickListener {
    final FarmBuildingView owner;

    FarmBuildingPlotEmptyClickListener(FarmBuildingView v) {
        this.owner = v;
    }

    @Override
    public final void onClick(View v) {
        this.owner.selectedIndex = v.getId();
        // A level of zero or below counts as empty. selectedIndex changes on every click, but
        // pendingIndex and buildingData change only here.
        if (this.owner.buildings[this.owner.selectedIndex].level <= 0) {
            this.owner.pendingIndex = this.owner.selectedIndex;
            this.owner.buildingData = this.owner.buildings[this.owner.selectedIndex];
            this.owner.notifyListener(25);
        }
    }
}
