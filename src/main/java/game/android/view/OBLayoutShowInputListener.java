/*
 * Shows the chat input: it raises the soft keyboard, makes the input and service button visible
 * and focuses the input. The channel icon and the hint are left unchanged.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class OBLayoutShowInputListener implements View.OnClickListener {

	final OBLayout layout;

	OBLayoutShowInputListener(OBLayout layout){
		super();
		this.layout = layout;
	}

	// 显示聊天输入框
	public final void onClick(View view) {
		Common.showSoftInput();
		OBLayout.chatInput.setVisibility(View.VISIBLE);
		OBLayout.serviceButton.setVisibility(View.VISIBLE);
		OBLayout.chatInput.requestFocus();
	}

}
