package game.android.view;

import android.view.View;

final class MailGMCloseListener implements android.view.View.OnClickListener {
	
	final MailContactGMView mailContactGMView;
	
	MailGMCloseListener(MailContactGMView instance)
	{
		super();
		mailContactGMView = instance;
	}
	
	@Override
	public final void onClick(View arg) {
		// Resets the mail form; the listener is not told.
		mailContactGMView.reset();
	}

}
