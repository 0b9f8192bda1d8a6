/*
 * Uses the clicked view's id as a bag slot position, makes that bag item the stall's detail item,
 * and shows its detail panel.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class StallItemSelectListener implements View.OnClickListener {
  final StallView stall;

  StallItemSelectListener(StallView stallView) {
    stall = stallView;
  }

  @Override
  public final void onClick(View v) {
    short slotPos = (short) v.getId();
    stall.detailItem = World.localPlayer.bag.getItem(slotPos);
    stall.showItemDetail();
  }
}
