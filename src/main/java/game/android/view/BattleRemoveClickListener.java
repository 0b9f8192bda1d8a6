/*
 * Handles a tap on a battle chat phrase menu item: it removes the phrase overlay and lets
 * Common.handleTextMenu act on the chat input using the item's view id.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class BattleRemoveClickListener
  implements View.OnClickListener
{
  final BattleLayout layout;

  BattleRemoveClickListener(BattleLayout paramBattleLayout)
  {
    layout = paramBattleLayout;
  }

  @Override
  public final void onClick(View arg1)
  {
    Common.playSound(1);
    int id = arg1.getId();
	MainActivity.mainLayout.removeView(MainView.phraseLayout);
    // The item's view id selects the menu action. The constant 91 and the layout's context go
    // along with the chat input field.
    Common.handleTextMenu(id, (short)91, BattleLayout.chatInput, layout.context);
  }
}
