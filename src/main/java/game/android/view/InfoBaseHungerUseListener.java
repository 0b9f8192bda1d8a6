/*
 * Handles the hunger use button, and only while the player can act and action points are below the
 * maximum: it records menu state 6 and queues a confirm prompt with short code 300, with its text
 * filled with 5000, as message 27.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class InfoBaseHungerUseListener implements View.OnClickListener {
	
	final InfoBase infoBase;
	
	InfoBaseHungerUseListener(InfoBase instance)
	{
		super();
		infoBase = instance;
	}
	
	@Override
	public final void onClick(View v) {
			MessageView msgView;
			if (infoBase.player.canAct()) 
			{
				// Only an exact match with maxActionPoints counts as full; in that case the tip is
				// shown and no prompt is made.
				if (infoBase.player.actionPoints == infoBase.player.maxActionPoints)
				{
					MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.HUNGER_FULL_TIPS));
					return;
				}
				
				MainView.menuState2	= 6;
				msgView = MessageView.newShortCodeMessage(MainView.appContext, (short)(300), AndroidText.ib,
																				Common.getString(R.string.HUNGER_RESUME_TIPS, new Object[]{Integer.valueOf(5000)}), Common.getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN));
				if (msgView != null)
				{
					msgView.setUserData(MainActivity.mainView);
					Message message = MainView.messageHandler.obtainMessage(27, msgView);
					MainView.messageHandler.sendMessage(message);
				}		
				
			}		
	}

}
