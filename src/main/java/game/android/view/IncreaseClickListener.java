/*
 * Increase-button handler for the batch-use popup: reads the amount field, adds 10 and writes the
 * result back, capped at the popup's maxCount.
 */
package game.android.view;

import android.view.View;
import android.widget.EditText;

import game.android.main.Common;

/**
 * 功能：批量使用提示界面 increase item listener
 */
final class IncreaseClickListener implements View.OnClickListener {
	IncreaseClickListener(BatchUseLayout batchUseLayout, EditText amountView) {
		super();
		this.owner = batchUseLayout;
		this.amountView = amountView;
	}

	@Override
	public void onClick(View v) {
		Common.playSound(1);

		// current amount
		int current = 0;
		// A null or blank field counts as 0.
		if (amountView.getText() != null
				&& !amountView.getText().toString().trim().equals("")) {
			current = Integer.parseInt(amountView.getText().toString().trim());
		}

		current += 10;
		// With maxCount 15, a value of 7 becomes 17 and is then cut to 15. A value already above
		// the cap is pulled down to it too.
		if (current >= this.owner.maxCount) {
			current = this.owner.maxCount;
		}

		// set
		amountView.setText("" + current);
	}

	final BatchUseLayout owner;
	final EditText amountView;
}
