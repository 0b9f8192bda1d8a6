/*
 * Hides the soft keyboard and then sets the player mail view to state 13, the same steps the send
 * control takes.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailPlayerConfirmListener implements android.view.View.OnClickListener {
	final MailContactPlayerView mailContactPlayerView;
	
	MailPlayerConfirmListener(MailContactPlayerView instance)
	{
		super();
		mailContactPlayerView = instance;
	}
	
	@Override
	public final void onClick(View arg0) {
		Common.hideSoftKeyboard();
		mailContactPlayerView.setState(13);
	}

}
