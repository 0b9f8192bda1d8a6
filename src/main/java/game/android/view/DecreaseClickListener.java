/*
 * Decrease-button handler for the batch-use popup: reads the amount field, subtracts 10 and writes
 * the result back, never going below zero.
 */
package game.android.view;

import android.view.View;
import android.widget.EditText;

import game.android.main.Common;

/**
 * 功能：批量使用提示界面 decrease item listener
 */
final class DecreaseClickListener implements View.OnClickListener {
	DecreaseClickListener(BatchUseLayout batchUseLayout, EditText amountView) {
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

		current -= 10;
		// For example, 25 gives 15 and 7 gives 0. Writing "0" makes MaxCountWatcher strip it,
		// leaving the field empty.
		if (current < 0) {
			current = 0;
		}

		// set
		amountView.setText("" + current);
	}

	final BatchUseLayout owner;
	final EditText amountView;
}
