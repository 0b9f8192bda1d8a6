package game.android.view;

import android.view.View;

import game.android.main.World;

/**
 * The invisible tap target the item panel adds while a guide step waits: tapping it ends that
 * step.
 */
final class DetachPsiListener implements View.OnClickListener {
	final EquipView owner;

	DetachPsiListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		if (World.hasPending()) {
			World.clearPending();
		}
	}
}
