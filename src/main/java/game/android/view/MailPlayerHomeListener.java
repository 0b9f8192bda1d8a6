/*
 * Home on the player mail view hides the keyboard first; if the editor is showing, its text goes
 * to the content view, which is scrolled down and replaces the editor.
 */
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
		// From the editor, a press only leaves the editor, so a second press is needed to reach
		// state 2.
		if (mailContactPlayerView.editorLayout.getVisibility() == View.VISIBLE)
		{
			mailContactPlayerView.contentText.setText(mailContactPlayerView.editorText.getText());
			mailContactPlayerView.contentScroll.fullScroll(View.FOCUS_DOWN);
			mailContactPlayerView.editorLayout.setVisibility(View.INVISIBLE);
			mailContactPlayerView.contentLayout.setVisibility(View.VISIBLE);
		}
		else				
			mailContactPlayerView.setState(2);
	}

}
