/*
 * Back on the player mail view: if the editor is showing, its text is copied to the content view,
 * which is scrolled to the bottom and shown in place of the editor; the keyboard is hidden in
 * every case.
 */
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
		if (mailContactPlayerView.editorLayout.getVisibility() == View.VISIBLE)
		{
			mailContactPlayerView.contentText.setText(mailContactPlayerView.editorText.getText());
			mailContactPlayerView.contentScroll.fullScroll(View.FOCUS_DOWN);
			mailContactPlayerView.editorLayout.setVisibility(View.INVISIBLE);
			mailContactPlayerView.contentLayout.setVisibility(View.VISIBLE);
		}
		
		Common.hideSoftKeyboard();
	}
}
