/*
 * Stores 2 as the equip view's chargeIndex and marks entry 2 of the same icon row cellIcons[0],
 * then calls showTierCost.
 */
package game.android.view;

import android.view.View;

import game.android.main.Common;

/** Picks roll tier 2 on the pylon panel. */
final class TierClickListener2 implements View.OnClickListener {
	final EquipView owner;

	TierClickListener2(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		Common.playSound(1);
		this.owner.chargeIndex = 2;
		Common.setSelectedIndex(2, this.owner.cellIcons[0]);
		this.owner.showTierCost();
	}
}
