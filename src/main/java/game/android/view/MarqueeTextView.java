package game.android.view;

import android.content.Context;

/**
 * A one-line label whose overlong text scrolls as a marquee.
 */
public class MarqueeTextView extends ScrollForeverTextView {

	public MarqueeTextView(Context context) {
		super(context);
	}
}
