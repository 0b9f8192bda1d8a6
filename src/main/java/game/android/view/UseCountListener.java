package game.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class UseCountListener implements ViewFactory.Callback {
	final EquipView owner;

	UseCountListener(EquipView view) {
		this.owner = view;
	}

	/**
	 * The count dialog's confirm hands over its amount field. The dialog is closed and the
	 * selected item is used that many times; an empty or zero amount leaves the dialog open.
	 */
	@Override
	public void onResult(Object... params) {
		EditText amountView = (EditText) params[0];
		int count = Common.parseInt(amountView.getText().toString(), 0);
		if (count <= 0 || this.owner.selectedItem == null) {
			return;
		}
		View popup = (View) amountView.getParent();
		((ViewGroup) popup.getParent()).removeView(popup);
		for (int i = 0; i < count; i++) {
			MainActivity.mainView.useItem(this.owner.selectedItem, false);
		}
	}
}
