package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailGMCloseListener implements android.view.View.OnClickListener {
	
	final MailContactGMView mailContactGMView;
	
	MailGMCloseListener(MailContactGMView instance)
	{
		super();
		mailContactGMView = instance;
	}
	
	@Override
	public final void onClick(View arg) {
		// Dismisses the soft keyboard; the mail form is kept as typed.
		Common.hideSoftKeyboard();
	}

}
