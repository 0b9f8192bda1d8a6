/*
 * Lays out a message popup once its title image has been measured. It centres the title, sizes and
 * places the content layout with view id 4006 below it, sets popupShown, and adds a close button
 * whose taps go to MessageCloseClickListener. Offsets are given for a 320-pixel-wide design and
 * scaled by screenWidth / 320. It needs TitleImageRunnable to have added the title to
 * parent.layout, and that layout must be a MessageView for the cast.
 */
package game.android.main;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import game.android.view.MMO2LayOut;
import game.android.view.MessageView;
import game.android.view.ViewFactory;

final class MessageLayoutListener extends ViewFactory.ConstumLayoutListener {
	final TitleImageRunnable parent;

	MessageLayoutListener(TitleImageRunnable parent, View view) {
		super(view);
		this.parent = parent;
	}

	@Override
	public final void onLayoutView(View view) {
		// ajust title layout
		int titleWidth = view.getMeasuredWidth();
		int titleHeight = view.getMeasuredHeight();
		// The title is centred, e.g. a 200 px title on a 480 px screen gets x = 140. Its height is
		// stretched by 1.3, and its top is 45 scaled, giving 67 px at width 480.
		int x = (ViewDraw.screenWidth - titleWidth) / 2;
		AbsoluteLayout.LayoutParams titleParams = new AbsoluteLayout.LayoutParams(-2, (int) ((float) titleHeight * 1.3), x, 
				(int) (45 * (ViewDraw.screenWidth / 320f))
				);
		view.setLayoutParams(titleParams);
		// ajust content layout
		MessageView messageView = (MessageView) parent.layout;
		// The content layout must already be measured, which holds inside this layout callback.
		LinearLayout contentLayout = (LinearLayout)messageView.findViewById(4006);  
		int contentWidth = (int) contentLayout.getMeasuredWidth();
		int contentHeight = (int) contentLayout.getMeasuredHeight();

		// The content keeps its measured width, is 40 scaled pixels shorter and starts 100 scaled
		// pixels down, e.g. 150 px at width 480.
		AbsoluteLayout.LayoutParams contentParams = new AbsoluteLayout.LayoutParams(
				contentWidth, 
				contentHeight - (int) (40 * (ViewDraw.screenWidth / 320f)),
				(ViewDraw.screenWidth - contentLayout.getMeasuredWidth()) / 2, 
				(int) (100 * (ViewDraw.screenWidth / 320f))
		);
		contentLayout.setLayoutParams(contentParams);
		World.localPlayer.popupShown = true;
		// new close button
		ImageView closeButton = new ImageView(MainView.appContext);
		StateListDrawable states = new StateListDrawable();
		Resources resources = MainView.appContext.getResources();
		R.drawable rDrawable = RClassReader.drawable;
		states.addState(MMO2LayOut.pressedEnabledStates, resources.getDrawable(R.drawable.bg_36_2));
		Resources resources1 = MainView.appContext.getResources();
		rDrawable = RClassReader.drawable;
		states.addState(MMO2LayOut.enabledStates, resources1.getDrawable(R.drawable.icon_bg_36_1));
		closeButton.setBackgroundDrawable(states);
		// The button sits 40 scaled pixels left of the title's right edge (x + titleWidth) and 80
		// scaled pixels from the top. Its drawable shows one image while pressed and another when
		// merely enabled.
		AbsoluteLayout.LayoutParams closeParams = new AbsoluteLayout.LayoutParams(
				-2, -2, 
				(int) (titleWidth + x - (int) (40 * (ViewDraw.screenWidth / 320f)))
				, (int)(80 * (ViewDraw.screenWidth / 320f)));
		parent.layout.addView(closeButton, closeParams);
		closeButton.setOnClickListener(new MessageCloseClickListener(this, messageView));
	}
}
