/*
 * Same as SendActionClickListener: on tap, queues code 38 with the sub-password table on
 * MainView.messageHandler2, then resets the main view to main.
 */
package game.android.main;

import android.os.Message;
import android.view.View;

final class SendActionClickListener2 implements View.OnClickListener {

	final MainView mainView;
	
	SendActionClickListener2(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public final void onClick(View view) {
		Message msg = MainView.messageHandler2
				.obtainMessage(38, mainView.subPasswordTable);
		MainView.messageHandler2.sendMessage(msg);
		mainView.resetToMain();
	}
}
