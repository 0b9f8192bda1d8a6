/*
 * Click handler for one row of the arena battle list: it sends a request carrying that row's
 * position, shows a waiting indicator and switches the arena view to tab 1.
 */
package game.android.view;

import android.view.View;

import game.android.main.MainView;
import game.android.main.World;

final class BattleListEnterListener
  implements View.OnClickListener
{
  final ArenaView.BattleListAdapter adapter;
  final int position;

  BattleListEnterListener(ArenaView.BattleListAdapter paramBattleListAdapter, int paramInt)
  {
    adapter = paramBattleListAdapter;
    // The row position is fixed when the listener is created and becomes the third argument of the
    // request.
    position = paramInt;
  }

  @Override
  public final void onClick(View arg1)
  {
    World.sendRequest(World.buildSocialRequest((byte)8, 1, this.position, 0));
    MainView.showWaiting(118);
    MainView.arenaRank = 3;
    // The adapter reaches its enclosing ArenaView through arenaView, and the tab switch happens
    // after the request has been sent.
    adapter.arenaView.modeTabs.setCurrentTab(1);
  }
}
