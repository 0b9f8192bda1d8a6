/*
 * Toggles one face picker on and off the main layout. The picker is created on the first click in
 * the shared MainView.faceView3 and bound to ChatView.chatBox.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class emoticonClickListener implements View.OnClickListener {

	final ChatView chatView;

	emoticonClickListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onClick(View v) {
		// Face picker 30 inserts into ChatView's input; a second click closes it again.
		Common.playSound(1);
		ChatView.hideKeyboard();
		// Only the first click builds the picker; later clicks reuse this same instance.
		if (MainView.faceView3 == null) {
			MainView.faceView3 = new FaceView(chatView.ctx, (short) 30, ChatView.chatBox);
		}
		// A parent means the picker is currently shown, so this check decides between closing and
		// opening it.
		if (MainView.faceView3.getParent() != null) {
			MainActivity.mainLayout.removeView(MainView.faceView3);
		} else {
			MainActivity.mainLayout.addView(MainView.faceView3, MainActivity.mainLP);
		}
	}
}
