/*
 * Keeps the fight help view's page indicator in step with the selected item, showing the one-based
 * position over the number of image ids.
 */
package game.android.view;

import android.view.View;
import android.widget.AdapterView;

final class FightHelpPageListener implements android.widget.AdapterView.OnItemSelectedListener {
	
	final FightHelpView fightHelpView;
	
	FightHelpPageListener(FightHelpView instance)
	{
		super();
		fightHelpView=instance;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The position is zero-based, so position 0 with 5 image ids gives "1/5".
		String pageStr = (arg2+1)+"/"+fightHelpView.imageIds.length;
		fightHelpView.pageIndicator.setText(pageStr);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {

	}

}
