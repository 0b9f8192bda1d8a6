/*
 * Shows a tips message whose text is the info base's addPointInfo entry at the tapped view's id,
 * so each tip view's id must be a valid index into that array.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

final class InfoBaseTipListener implements View.OnClickListener {
	
	final InfoBase infoBase;
	
	InfoBaseTipListener(InfoBase instance)
	{
		super();
		infoBase = instance;
	}
	
	@Override
	public final void onClick(View v) {
		MainView mainView = MainActivity.mainView;
		MainView.showMessageView(Common.getString(R.string.TIPS),infoBase.addPointInfo[v.getId()]);								
	}

}
