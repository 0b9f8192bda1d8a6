/*
 * Hides the soft keyboard and then sets the player mail view to state 12 when the new-mail control
 * is tapped.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailPlayerNewListener implements View.OnClickListener {
	final MailContactPlayerView mailContactPlayerView;
	
	MailPlayerNewListener(MailContactPlayerView instance)
	{
		super();
		mailContactPlayerView=instance;
	}
	
	@Override
	public final void onClick(View arg0) {
		Common.hideSoftKeyboard();
		mailContactPlayerView.setState(12);
	}
}
