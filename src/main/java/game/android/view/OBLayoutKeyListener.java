/*
 * Sends chat when Enter or Back is released in the chat input. The text is converted to HTML,
 * passed through the game's text filter, turned back into plain text with trailing newlines
 * stripped, and handed to World.sendChat. The input is then cleared and hidden together with its
 * service button and icon, and the second overlay is removed if attached.
 */
package game.android.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class OBLayoutKeyListener implements View.OnKeyListener {

	final OBLayout layout;

	OBLayoutKeyListener(OBLayout layout) {
		super();
		this.layout = layout;
	}

	// 回车:66 返回:4
	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_BACK) {
			// Only the key-up event acts, so one press sends once; returning false lets other
			// handling of the key continue.
			if (keyevent.getAction() == KeyEvent.ACTION_UP) {
				Common.hideSoftKeyboard();
				// 用户通过输入框输入的聊天内容来源
				Editable editable = ((EditText_MMO2) view).getText();
				String s = Html.toHtml(editable);
				s = Common.filterText(s);
				Spanned spanned = Html.fromHtml(s);
				String s1 = spanned.toString().replaceAll("\\n+$", "");
				World.sendChat(s1);
				OBLayout.chatInput.setText("");
				// 隐藏聊天输入框
				OBLayout.chatInput.setVisibility(4);
				OBLayout.serviceButton.setVisibility(4);
				OBLayout.chatIcon.setVisibility(4);
				if (MainView.absoluteLayout2 != null && MainView.absoluteLayout2.getParent() != null)
					MainActivity.mainLayout.removeView(MainView.absoluteLayout2);
			}
		}
		return false;
	}

}
