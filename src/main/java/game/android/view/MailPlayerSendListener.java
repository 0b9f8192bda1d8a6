/*
 * Hides the soft keyboard and then sets the player mail view to state 13, the same steps the
 * confirm control takes.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailPlayerSendListener implements android.view.View.OnClickListener {
	final MailContactPlayerView mailContactPlayerView;
	
	MailPlayerSendListener(MailContactPlayerView instance)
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
