package game.android.view;

import android.view.View;

import game.android.main.Common;

final class DetailCloseClickListener implements View.OnClickListener {
	final EquipView owner;

	DetailCloseClickListener(EquipView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// layoutDetail put the panel into layer 0 and its shade into layer 1; both are emptied.
		Common.playSound(1);
		this.owner.detailLayers[0].removeAllViews();
		this.owner.detailLayers[1].removeAllViews();
		// The pylon panel and the charge list are not opened again on a rebuild.
		EquipView.pendingChoice = false;
		EquipView.pendingItemList = false;
	}
}
