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
		// Resets the static mail form but leaves this view's state unchanged.
		MailContactGMView.resetMailForm();
	}

}
