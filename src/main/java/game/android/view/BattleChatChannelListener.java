/*
 * Switches the battle chat to the channel whose tab was tapped, closes the channel picker, and
 * updates the chat input's icon and hint to match.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.MainView;

final class BattleChatChannelListener
  implements View.OnClickListener
{
  final BattleLayout layout;

  BattleChatChannelListener(BattleLayout paramBattleLayout)
  {
    layout = paramBattleLayout;
  }

  @Override
  public final void onClick(View v) {
    // The tab's view id indexes tabChannels, so tab ids must stay within that array.
    MainView.chatChannel = ChatView.tabChannels[v.getId()];    
	MainActivity.mainLayout.removeView(MainView.absoluteLayout2);
    ChatView.setChannelIcon(MainView.chatChannel, BattleLayout.chatChannelIcon);
    // The hint is the channel name in angle brackets followed by a fixed suffix.
    BattleLayout.chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + "聊天>");
  }
}
