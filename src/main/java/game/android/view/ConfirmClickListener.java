/*
 * OK-button handler for the batch-use popup: plays a sound and passes the amount field itself, not
 * a parsed number, to the popup's callback.
 */
package game.android.view;

import android.view.View;
import android.widget.EditText;

import game.android.main.Common;

/**
 * 功能：批量使用提示界面 ok item listener
 */
final class ConfirmClickListener implements View.OnClickListener {
	ConfirmClickListener(BatchUseLayout batchUseLayout, EditText amountView) {
		super();
		this.owner = batchUseLayout;
		this.amountView = amountView;
	}

	@Override
	public void onClick(View v) {
		Common.playSound(1);
		// With no callback set, a click only plays the sound.
		if (this.owner.callback != null) {
			this.owner.callback.onResult(this.amountView);
		}
	}

	final BatchUseLayout owner;
	final EditText amountView;
}
