/*
 * Close-button handler for the batch-use popup: plays a sound, then detaches the button's parent
 * (the popup layout) from that layout's own parent.
 */
package game.android.view;

import android.view.View;
import android.view.ViewGroup;

import game.android.main.Common;

/**
 * 功能：批量使用提示界面 close item listener
 */
final class CloseClickListener3 implements View.OnClickListener {
	CloseClickListener3(BatchUseLayout batchUseLayout) {
		super();
		this.batchUseLayout = batchUseLayout;
	}

	@Override
	public void onClick(View v) {
		Common.playSound(1);
		View lay = (View) v.getParent();
		ViewGroup sub = (ViewGroup) lay.getParent();
		sub.removeView(lay);
	}

	final BatchUseLayout batchUseLayout;
}
