/*
 * Reads the contact type and the message body, both trimmed, into the GM mail view, and moves on
 * with code 13 only when both are non-empty.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class MailGMSendListener implements android.view.View.OnClickListener {
	final MailContactGMView mailContactGMView;
	
	MailGMSendListener(MailContactGMView instance)
	{
		super();
		mailContactGMView = instance;
	}
	
	@Override
	public final void onClick(View arg) {
		mailContactGMView.contactValue = mailContactGMView.typeView.getText().toString().trim();
		mailContactGMView.contactNote	= mailContactGMView.contentEdit.getText().toString().trim();	
		// A field of only spaces trims to empty, so it shows the tips message with AndroidText.er
		// and leaves the state as it was.
		if ((mailContactGMView.contactValue == null) || (mailContactGMView.contactValue.equals("")) || (mailContactGMView.contactNote == null) || (mailContactGMView.contactNote.equals("")))
		{
			MainView.showMessageView(Common.getString(R.string.TIPS),AndroidText.er );
		}
		else 
			mailContactGMView.notifyListener(13);			
	}

}
