/*
 * Help link of the country home page: after the click sound, opens a message view titled with the
 * TIPS string that shows the normal country tip text.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class EmpireHomeHelpLinkListener implements View.OnClickListener {
	final EmpireHomePageView owner;

	EmpireHomeHelpLinkListener(EmpireHomePageView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The help link shows the country tips.
		Common.playSound(1);
		MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.countryTipNormal);
	}
}
