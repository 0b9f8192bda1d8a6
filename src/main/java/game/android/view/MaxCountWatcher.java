/*
 * Text watcher on the batch-use amount field that strips a leading zero, clamps the value to the
 * popup's maxCount and moves the cursor to the end.
 */
package game.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class MaxCountWatcher implements TextWatcher {
	MaxCountWatcher(BatchUseLayout layout, EditText amountView) {
		super();
		this.owner = layout;
		this.amountView = amountView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().startsWith("0")) {
			// Editing the Editable calls this watcher again, so "05" becomes "5" and a lone "0"
			// becomes empty.
			s.delete(0, 1);
		}
		if (!s.toString().trim().equals("")) {
			// clamp to max count
			if (Integer.parseInt(s.toString().trim()) >= this.owner.maxCount) {
				// The watcher is detached during setText; otherwise writing maxCount would pass
				// this test again and loop. With maxCount 15, typing 20 shows 15.
				this.amountView.removeTextChangedListener(this);

				this.amountView.setText("" + this.owner.maxCount);

				this.amountView.addTextChangedListener(this);
			}

			// focus at last
			this.amountView.setSelection(this.amountView.getText().length());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	final BatchUseLayout owner;
	final EditText amountView;
}
