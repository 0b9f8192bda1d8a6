package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailPlayerBackListener implements View.OnClickListener {
	
	final MailContactPlayerView mailContactPlayerView;
	
	MailPlayerBackListener(MailContactPlayerView instance)
	{
		super();
		mailContactPlayerView = instance;
	}
	
	@Override
	public final void onClick(View arg0) {
		// With the reply panel open, its text goes to the message view, which scrolls to the
		// bottom, and the list panel replaces the reply panel.
		if (mailContactPlayerView.replyPanel.getVisibility() == View.VISIBLE)
		{
			mailContactPlayerView.messageView.setText(mailContactPlayerView.replyInput.getText());
			mailContactPlayerView.scrollView.fullScroll(View.FOCUS_DOWN);
			mailContactPlayerView.replyPanel.setVisibility(View.INVISIBLE);
			mailContactPlayerView.listPanel.setVisibility(View.VISIBLE);
		}
		
		Common.hideSoftKeyboard();
	}
}
