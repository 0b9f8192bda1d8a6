/*
 * Returns from the game help view through GameHelpView.goBack whenever a tap arrives with a
 * non-null view.
 */
package game.android.view;

import android.view.View;

final class GameHelpCloseListener implements View.OnClickListener {
		
	final GameHelpView gameHelpView;
	
	GameHelpCloseListener(GameHelpView instance)
	{
		super();
		gameHelpView = instance;
	}
	
	@Override
	public final void onClick(View v) {
				if(v!=null)   GameHelpView.goBack(gameHelpView);
	}

}
