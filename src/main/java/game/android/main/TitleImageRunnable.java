/*
 * Adds a popup title image with wrap-content size at the top-left of the given layout. It then
 * registers a MessageLayoutListener on the image's view tree, which sets the real title position,
 * the content layout and the close button. Sizes are known only after layout, so placement waits
 * for that listener rather than using fixed params here.
 */
package game.android.main;

import android.content.res.Resources;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.view.MMO2LayOut;

final class TitleImageRunnable implements Runnable {

	final MMO2LayOut layout;

	TitleImageRunnable(MMO2LayOut layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
		ImageView titleView = new ImageView(MainView.appContext);
		Resources resources = MainView.appContext.getResources();
		titleView.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_32_title));
		layout.addView(titleView, param);
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageLayoutListener(this, titleView));
	}
}
