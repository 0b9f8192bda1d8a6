package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailGMNewListener implements android.view.View.OnClickListener {
	final MailContactGMView mailContactGMView;
	
	MailGMNewListener(MailContactGMView instance)
	{
		super();
		mailContactGMView=instance;
	}
	
	@Override
	public final void onClick(View arg) {
		// The keyboard is closed before state 12 is entered; the form is kept as typed.
		Common.hideSoftKeyboard();
		mailContactGMView.notifyListener(12);
	}
}
