package game.android.view;

import android.view.View;

import game.android.main.Common;

final class MailPlayerHomeListener implements View.OnClickListener {
	
	final MailContactPlayerView mailContactPlayerView;
	
	MailPlayerHomeListener(MailContactPlayerView instance)
	{
		super();
		mailContactPlayerView = instance;
	}
	
	@Override
	public final void onClick(View arg0) {
		Common.hideSoftKeyboard();
		// An open reply panel is closed the same way Back does it. Only when the panel is already
		// hidden does Home enter state 2.
		if (mailContactPlayerView.replyPanel.getVisibility() == View.VISIBLE)
		{
			mailContactPlayerView.messageView.setText(mailContactPlayerView.replyInput.getText());
			mailContactPlayerView.scrollView.fullScroll(View.FOCUS_DOWN);
			mailContactPlayerView.replyPanel.setVisibility(View.INVISIBLE);
			mailContactPlayerView.listPanel.setVisibility(View.VISIBLE);
		}
		else				
			mailContactPlayerView.setState(2);
	}

}
