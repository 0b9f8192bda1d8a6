/*
 * On click, removes any views in the stall's detail layout, refills the shared World.itemList with
 * stall items, and rebuilds the item grid when that list has entries.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class StallReloadListener implements View.OnClickListener {
  final StallView stall;

  StallReloadListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    if (stall.detailLayout.getChildCount() > 0) stall.detailLayout.removeAllViews();
    World.getInstance().collectStallItems(World.itemList);
    if (World.itemList.size() > 0) stall.refreshItemGrid();
  }
}
