/*
 * Moves the player to the map linked from a help entry. It first leaves the current screen, by
 * posting code 38 with the farm table or by resetting to main. It then uses helpButton.sortIndex
 * as the map id. Values below 1000 show the MAP_NO_ARRIVE tips text and stop. Others queue a
 * Control built from the entry's type and category, the player's area and that id, and set the
 * main view's nextState to 11.
 */
package game.android.main;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

final class MapArriveClickListener implements View.OnClickListener {
	
	final MainView mainView;
	final GameHelp helpButton;
	
	MapArriveClickListener(MainView mainView, GameHelp helpButton)
	{
		this.mainView = mainView;
		this.helpButton = helpButton;	
	}

	@Override
	public final void onClick(View view) {
		if(mainView.farmTable != null ) {
			Message msg = MainView.messageHandler2
					.obtainMessage(38, mainView.farmTable);
			MainView.messageHandler2.sendMessage(msg);
		} else {
			mainView.resetToMain();
		}
		
		int mapHelp = helpButton.sortIndex;
		if(mapHelp < 1000) {
            R.string rString = RClassReader.string; MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.MAP_NO_ARRIVE)); 
            return;
		}
		Control control = null;
		byte mapType = helpButton.type;
		short mapCategory = helpButton.category;
		int areaCode = World.localPlayer.areaId;
		control = Control.create(mapType, mapCategory, areaCode,
				(short) mapHelp);
		Control.controls.addElement(control);
		MainActivity.mainView.nextState = 11;
	}
}
