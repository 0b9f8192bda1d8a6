/*
 * Handles a tap on one quick-menu entry. The overlay is removed first, then the entry's id, which
 * is its index in chatMenuItems, is passed with type 92 and the chat input to
 * Common.handleTextMenu.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class OBLayoutMenuItemListener implements View.OnClickListener {

	final OBLayoutMenuListener menuListener;

	OBLayoutMenuItemListener(OBLayoutMenuListener menuListener){
		super();
		this.menuListener = menuListener;
	}

	// 聊天窗口快捷菜单-发送命令
	public final void onClick(View view) {
		int i1 = view.getId();
		MainActivity.mainLayout.removeView(MainView.eighthOverlayLayout);
		Common.handleTextMenu(i1, (short) 92, OBLayout.chatInput, menuListener.layout.context);
	}
}
