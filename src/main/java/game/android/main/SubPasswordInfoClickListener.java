/*
 * On tap, resets the main view, then queues code 38 with the sub-password table on
 * MainView.messageHandler2. It then shows the SUB_PASSWORD_DETAIL text under the INFO title.
 * Unlike SendActionClickListener, the reset comes before the post.
 */
package game.android.main;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

final class SubPasswordInfoClickListener implements View.OnClickListener {

	final MainView mainView;
	
	SubPasswordInfoClickListener(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public final void onClick(View view) {
		mainView.resetToMain();
		Message msg = MainView.messageHandler2
				.obtainMessage(38, mainView.subPasswordTable);
		MainView.messageHandler2.sendMessage(msg);
		R.string rString = RClassReader.string; MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.SUB_PASSWORD_DETAIL));
	}
}
