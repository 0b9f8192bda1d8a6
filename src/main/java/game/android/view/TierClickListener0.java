/*
 * Stores 0 as the equip view's chargeIndex and marks entry 0 of icon row cellIcons[0] after the
 * click sound, then calls showTierCost.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/** Picks roll tier 0 on the pylon panel. */
final class TierClickListener0 implements View.OnClickListener {
	final EquipView owner;

	TierClickListener0(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		this.owner.chargeIndex = 0;
		Common.setSelectedIndex(0, this.owner.cellIcons[0]);
		this.owner.showTierCost();
	}
}
