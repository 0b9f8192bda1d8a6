/*
 * When tapped, plays click sound 1 and removes the main view's messageTable from
 * MainActivity.mainLayout, taking that table off screen.
 */
package game.android.main;

import android.view.View;

import com.ddle.qihoo.MainActivity;

final class RemoveViewClickListener implements View.OnClickListener {
	
	final MainView mainView;
	
	RemoveViewClickListener(MainView mainView) {
		this.mainView = mainView;
	}


	@Override
	public final void onClick(View view) {
		Common.playSound(1);
		MainActivity.mainLayout.removeView(this.mainView.messageTable);
	}
}
