/*
 * Gates touches on a shop view through World.handleTouch.
 */
package game.android.view;

import android.view.MotionEvent;
import android.view.View;

import game.android.main.World;

// Referenced classes of package caltetec.android.view:
// ShopView

final class QuantityChangeListener implements View.OnTouchListener {
	final ShopView owner;

	QuantityChangeListener(ShopView shopview) {
		owner = shopview;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		boolean flag;
		flag = true;
		// Returning true consumes the event so the view sees no click; false, when handleTouch
		// accepts, lets the touch proceed.
		if (World.handleTouch(view, null)) {
			flag = false;
		}
		return flag;
	}
}
