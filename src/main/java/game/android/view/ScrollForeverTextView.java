package game.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line label whose text, when too long, keeps scrolling without needing the focus.
 */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * A marquee only runs in a focused view, so the label always reports focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
