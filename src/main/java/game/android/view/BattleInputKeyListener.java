/*
 * Key listener for the battle chat input: on release of Enter or Back it sends the typed text as
 * chat, then clears and hides the input widgets.
 */
package game.android.view;

import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class BattleInputKeyListener
  implements View.OnKeyListener
{
  final BattleLayout layout;

  BattleInputKeyListener(BattleLayout paramBattleLayout)
  {
    layout = paramBattleLayout;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // Both keys act only on ACTION_UP, so the key-down event of each press is ignored and each
    // press sends at most once.
    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK) ) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        Common.hideSoftKeyboard();
     
        // The text goes through HTML so that Common.filterText sees the styled markup; it is then
        // turned back into plain text.
        String str = Html.toHtml(((EditText_MMO2)v).getText());
        str = Common.filterText(str);
        // Trailing newlines are stripped, so "hi\n\n" is sent as "hi". Newlines inside the text
        // are kept.
        String text = Html.fromHtml(str).toString().replaceAll("\\n+$", "");

        World.sendChat(text);
        BattleLayout.chatInput.setText("");
        BattleLayout.chatInput.setVisibility(View.INVISIBLE);
        BattleLayout.chatIcon.setVisibility(View.INVISIBLE);
        BattleLayout.chatChannelIcon.setVisibility(View.INVISIBLE);
        // The parent is checked first so that removeView is called only while the overlay is
        // actually attached to a layout.
        if ((MainView.absoluteLayout2 != null) && (MainView.absoluteLayout2.getParent() != null))
          MainActivity.mainLayout.removeView(MainView.absoluteLayout2);
      }
    }
    // Returning false leaves the event unconsumed, so the EditText and other handlers still
    // receive the key.
    return false;
  }
}
