/*
 * Opens the help image for a tapped help entry. It first leaves the current screen, either by
 * posting code 38 with the farm table to MainView.messageHandler2 or by resetting to the main
 * view. It then looks the image index up from the entry's title. An index of -1 shows the
 * NO_RESOURCE tips message instead. Any other index pushes a GameHelpImageView with id 95 whose
 * listener is the main view.
 */
package game.android.main;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import game.android.view.GameHelpImageView;

final class GameHelpImageClickListener
	implements View.OnClickListener
{
	final MainView mainView;
	final GameHelp helpButton;
	
	GameHelpImageClickListener(MainView mainView, GameHelp helpButton)
    {
		this.mainView = mainView;
		this.helpButton = helpButton;
    }

	@Override
	public final void onClick(View view)
	{
		if(mainView.farmTable != null ) {
			Message msg = MainView.messageHandler2
					.obtainMessage(38, mainView.farmTable);
			MainView.messageHandler2.sendMessage(msg);
		} else {
			mainView.resetToMain();
		}
		
		int index = Common.getHelpImageIndex(helpButton.title);
		if(index == -1) {
			R.string rString = RClassReader.string; MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.NO_RESOURCE)); 
			return;
		}
		GameHelpImageView helpImageView = new GameHelpImageView(MainView.appContext,
				(short) 95, index);
		helpImageView.setListener(MainActivity.mainView);
		mainView.pushView(helpImageView);
	}
}
