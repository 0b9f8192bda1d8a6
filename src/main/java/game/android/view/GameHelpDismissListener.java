/*
 * Works like the close handler: any tap with a non-null view calls GameHelpView.goBack on the help
 * view.
 */
package game.android.view;

import android.view.View;

final class GameHelpDismissListener implements View.OnClickListener {
	
	final GameHelpView gameHelpView;
	
	GameHelpDismissListener(GameHelpView instance)
	{
		super();
		gameHelpView=instance;
	}
	
	@Override
	public final void onClick(View v) {
				if(v!=null)   
					GameHelpView.goBack(gameHelpView);
	}

}
