package game.android.view;

import android.view.View;

import game.android.main.Common;

final class PetIconClickListener implements View.OnClickListener {
	final EventMissionView owner;

	PetIconClickListener(EventMissionView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// The icon's id is its reward row; picking it marks the icon and chooses that reward, as a
		// tap on the row does.
		Common.playSound(1);
		Common.setSelectedIndex(v.getId(), this.owner.petIcons);
		this.owner.selectedIndex = v.getId();
	}
}
