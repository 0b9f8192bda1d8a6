/*
 * Handles the age use button, and only while the player can act: it either shows a tip and stops,
 * or records menu state 5 and queues a confirm prompt with short code 301, attached to the main
 * view, as message 27.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Player;

final class InfoBaseAgeUseListener implements View.OnClickListener {
	
	final InfoBase infoBase;
	
	InfoBaseAgeUseListener(InfoBase instance)
	{
		super();
		infoBase = instance;
	}
	
	@Override
	public final void onClick(View v) {			
					MessageView msgView;
					if (infoBase.player.canAct()) 
					{
						// The tip path is taken while levelPoints is below Player.getLevelCap for
						// the player's grade, and then no prompt is built.
						if (infoBase.player.levelPoints < Player.getLevelCap(infoBase.player.grade))  
						{
							MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.AGE_FULL_TIPS));
							return;
						}
						
						// This is set before the prompt is built, so it stays 5 even when no
						// message view comes back.
						MainView.menuState2	= 5;
						msgView = MessageView.newShortCodeMessage(MainView.appContext, (short)(301), AndroidText.ib,
								Common.getString(R.string.AGE_RESUME_TIPS, new Object[]{Integer.valueOf(150)}),  Common.getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN));
						if (msgView != null)
						{
							msgView.setUserData(MainActivity.mainView);
							Message message = MainView.messageHandler.obtainMessage(27, msgView);
							MainView.messageHandler.sendMessage(message);
						}		
											
					}		
	}

}
