/*
 * Click listener that holds a reference to an ArenaView; its onClick does nothing.
 */
package game.android.view;

import android.view.View;

final class ArenaFirstPlaceholderListener
  implements View.OnClickListener
{
  final ArenaView arenaView;

  ArenaFirstPlaceholderListener(ArenaView paramArenaView)
  {
    arenaView = paramArenaView;
  }

  @Override
  public final void onClick(View arg1){}
}
