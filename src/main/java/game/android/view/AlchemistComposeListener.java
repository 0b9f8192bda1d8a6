package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.ComposeInfo;
import game.android.main.MainView;

final class AlchemistComposeListener implements View.OnClickListener {
	final AlchemistView owner;

	AlchemistComposeListener(AlchemistView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		if (owner.selectedIndex == -1 || owner.selectedItem == null) {
			return;
		}
		ComposeInfo info = (ComposeInfo) owner.selectedItem;
		// A recipe the player cannot pay for shows its requirement list, with the shortages in red.
		if (!info.requirementText()) {
			String text = owner.layoutId == 198 ? info.getSmithInfo() : info.getComposeInfo();
			MainView.showMessageView(Common.getString(R.string.TIPS), text);
			return;
		}
		// The compose (197) or smith (198) request is made by the screen's listener, keyed on the
		// button id 555.
		owner.notifyListener(v.getId());
	}
}
