/*
 * Closes the send step of the GM mail view in a fixed order: reset the view, notify it with code
 * 2, then reload it.
 */
package game.android.view;

import android.view.View;

final class MailGMSendCloseListener implements android.view.View.OnClickListener {
	
	final MailContactGMView mailContactGMView;
	
	MailGMSendCloseListener(MailContactGMView instance)
	{
		super();
		mailContactGMView=instance;
	}
	
	@Override
	public final void onClick(View arg) {
		mailContactGMView.reset();
		mailContactGMView.notifyListener(2);
		mailContactGMView.reload();
	}

}
