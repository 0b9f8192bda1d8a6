/*
 * Row selection that depends on the NPC id it was built with. After an accepted touch, the view id
 * becomes the selected index. NPC 5490's row 1 sends code 18 instead of the usual 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class TableNpcClickListener implements View.OnClickListener {
  final TableView table;
  final int npcId;

  TableNpcClickListener(TableView tableView, int npcId) {
    table = tableView;
    this.npcId = npcId;
  }

  @Override
  public final void onClick(View v) {
    if (!World.handleTouch(v, null)) return;
    table.selectedIndex = v.getId();
    if (npcId == 5490 && table.selectedIndex == 1) {
      System.out.println("-----npc_id---" + npcId);
      table.notifyListener(18);

    } else {

      table.notifyListener(1);
    }
  }
}
