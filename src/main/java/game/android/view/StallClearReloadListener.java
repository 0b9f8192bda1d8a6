/*
 * Reloads the stall's item grid on click. It removes any views in the detail layout, refills the
 * shared World.itemList with stall items, and redraws the grid only when that list is non-empty.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class StallClearReloadListener implements View.OnClickListener {
  final StallView stall;

  StallClearReloadListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    if (stall.detailLayout.getChildCount() > 0) stall.detailLayout.removeAllViews();
    World.getInstance().collectStallItems(World.itemList);
    if (World.itemList.size() > 0) stall.refreshItemGrid();
  }
}
