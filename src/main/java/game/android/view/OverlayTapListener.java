package game.android.view;

import android.view.View;

/**
 * The transparent overlay of the batch modes takes the taps above the bag, so they do not reach
 * the equipment slots below while items are being picked.
 */
final class OverlayTapListener implements View.OnClickListener {
	final EquipView owner;

	OverlayTapListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
	}
}
