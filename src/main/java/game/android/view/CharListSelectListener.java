/*
 * Toggles which server list is expanded in the character list: tapping the open list collapses it,
 * and tapping another list selects it. The view is notified with code 2 or 3 accordingly.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class CharListSelectListener
  implements View.OnClickListener
{
  final CharListView view;

  CharListSelectListener(CharListView paramCharListView)
  {
    view = paramCharListView;
  }

  @Override
  public final void onClick(View v)
  {
    Common.playSound(1);
    // The button's view id is the server list index.
    int serverIndex = ((Button_MMO2)v).getId();
    if (this.view.selectedListIndex == serverIndex)
    {
      // Collapsing sets the index to -1, zeroes the list height and clears hasCharacters before
      // code 2 is sent.
      this.view.selectedListIndex = -1;
      this.view.listHeight = 0;
      this.view.hasCharacters = false;
      this.view.notifyListener(2);
    }
    else
    {
      // Another list is selected directly, without collapsing the previous one first, and code 3
      // is sent.
      this.view.selectedListIndex = serverIndex;
      this.view.notifyListener(3);
    }
  }
}
