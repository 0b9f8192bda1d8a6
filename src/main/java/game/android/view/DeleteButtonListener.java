package game.android.view;

import android.view.View;

import game.android.main.Common;
import game.android.main.World;

/**
 * The delete button of bag tab 0 (slotIcons[49]) toggles the delete mode like the other batch
 * buttons: the first press starts collecting bag items, the second confirms them through the
 * OK button of the batch overlay.
 */
final class DeleteButtonListener implements View.OnClickListener {
	final EquipView owner;

	DeleteButtonListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		if (World.hasPending()) {
			return;
		}
		if (v.isSelected()) {
			this.owner.clickListener.onClick(this.owner.okButton);
			return;
		}
		Common.playSound(1);
		v.setSelected(true);
		this.owner.bagButton.setSelected(false);
		this.owner.bagToggle.setSelected(false);
		this.owner.batchIcon.setSelected(false);
		this.owner.selectedIcons.clear();
		this.owner.deleteItems.clear();
		if (this.owner.selectedIcon != null && this.owner.selectedIcon.isChecked()) {
			this.owner.selectedIcon.setChecked(false);
			this.owner.selectedIcon.invalidate();
			this.owner.selectedIcon = null;
			this.owner.altLayouts[0].removeAllViews();
		}
		this.owner.clearSelection();
		this.owner.showBatchOverlay(v.getId());
	}
}
