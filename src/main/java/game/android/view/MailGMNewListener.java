package game.android.view;

import android.view.View;

final class MailGMNewListener implements android.view.View.OnClickListener {
	final MailContactGMView mailContactGMView;
	
	MailGMNewListener(MailContactGMView instance)
	{
		super();
		mailContactGMView=instance;
	}
	
	@Override
	public final void onClick(View arg) {
		// The form is reset before state 12 is entered.
		mailContactGMView.reset();
		mailContactGMView.notifyListener(12);
	}
}
