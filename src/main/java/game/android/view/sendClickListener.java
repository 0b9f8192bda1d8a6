package game.android.view;

import android.text.Html;
import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.World;

final class sendClickListener implements View.OnClickListener {

	final ChatView chatView;

	sendClickListener(ChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public final void onClick(View v) {
		ChatView.hideKeyboard();
		// Round-trips through HTML so the filter sees the face markup, then back to plain text.
		String msg = Html.toHtml(ChatView.chatBox.getText());
		msg = Common.filterText(msg);
		msg = Html.fromHtml(msg).toString().replaceAll("\\n+$", "");
		// A world message with the horn toggle on uses up item 46575
		if (MainView.chatChannel == 'q' && World.localPlayer.homeSelected) {
			Item item = World.localPlayer.bag.findItemByType(46575);
			if (item == null) {
				ViewFactory.showNoHomDialog(null);
				return;
			}
			Control.controls.addElement(Control.create((byte) 5, (byte) 0, (byte) item.equipSlot, World.localPlayer.modelId, item.itemId));
			World.sendControlsWithText(false, (byte) 4, msg, null, (short) -1, (byte) -1);
			MainActivity.mainView.showWaiting(15);
		} else {
			World.sendChat(msg);
		}
		ChatView.chatBox.setText("");
	}
}
