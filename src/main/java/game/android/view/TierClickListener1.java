/*
 * Stores 1 as the equip view's chargeIndex and marks entry 1 of the same icon row cellIcons[0],
 * then calls showTierCost.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/** Picks roll tier 1 on the pylon panel. */
final class TierClickListener1 implements View.OnClickListener {
	final EquipView owner;

	TierClickListener1(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		this.owner.chargeIndex = 1;
		Common.setSelectedIndex(1, this.owner.cellIcons[0]);
		this.owner.showTierCost();
	}
}
