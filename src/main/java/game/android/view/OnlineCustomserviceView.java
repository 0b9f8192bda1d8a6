/*
 * Sets up an otherwise empty full-screen panel: it adds the standard background through ViewDraw
 * and a child AbsoluteLayout that fills the view, while the update, reload, release and draw hooks
 * all do nothing.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.widget.AbsoluteLayout;

import game.android.main.Common;
import game.android.main.ViewDraw;

public class OnlineCustomserviceView extends MMO2LayOut {
	
	private AbsoluteLayout chatLayout = null;
	public MMO2LayOut contentView = null;
	
	private AbsoluteLayout.LayoutParams layoutParams = null;
	private StateListDrawable background = null;
	private Button_MMO2 sendButton = null;
	
	public OnlineCustomserviceView(Context context, short layoutId) {
		super(context, layoutId);
		ViewDraw.addBackground(context, this, false);
		
		chatLayout = new AbsoluteLayout(context);
		// FILL_PARENT at (0, 0) makes the chat layout cover the whole view.
		layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0);
		addView(chatLayout, layoutParams);
		
		Paint paint = new Paint();
		paint.setTextSize(Common.defaultTextSize);
	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void release() {
	}
	
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
	}
}
