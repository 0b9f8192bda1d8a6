/*
 * Sends a quick-chat phrase when one of the battle menu's buttons is tapped, and collapses that
 * menu first.
 */
package game.android.view;

import android.view.View;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.World;

final class BattleButtonClickListener
  implements View.OnClickListener
{
  final BattleLayout layout;

  BattleButtonClickListener(BattleLayout paramBattleLayout)
  {
    layout = paramBattleLayout;
  }

  @Override
  public final void onClick(View v)
  {
    Common.playSound(1);
    // The button's view id is used as the index into quickChatTexts, so every button id must fall
    // inside that array.
    int id = v.getId();
    // The flag is cleared before it is passed on, so setLayoutVisible receives false and hides the
    // menu layout.
    layout.chatExpanded = false;
    Common.setLayoutVisible(layout.chatExpanded, layout.menuLayout);
    World.sendChat(AndroidText.quickChatTexts[id]);
  }
}
