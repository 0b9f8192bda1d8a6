/*
 * Scroll container for the shop that asks World.handleTouch before letting a drag scroll. An
 * action value of 2 (MotionEvent.ACTION_MOVE) reaches the normal dispatch only when that check
 * passes, and every other action passes straight through.
 */
package game.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import game.android.main.World;

final class ShopScrollView extends ScrollView {
	final ShopView owner;

	ShopScrollView(ShopView shopview, Context context) {
		super(context);
		owner = shopview;
	}

	public final boolean dispatchTouchEvent(MotionEvent motionevent) {
		boolean flag = false;
		// Move events are swallowed while touches are blocked
		if (2 != motionevent.getAction()
				|| World.handleTouch((View) null,
						(PointerData) null)) {
			flag = super.dispatchTouchEvent(motionevent);
		}
		// A rejected move returns false, so the event counts as not handled.
		return flag;
	}
}
