/*
 * Builds a full-screen help page from absolutely positioned image strips, a pressable close button
 * and a centred title. Every size and position is a design unit on a 480-unit height, scaled by
 * ViewDraw.screenHeight. The constructor only prepares the paint; buildLayout creates and adds the
 * child views, and release clears the params, image view, title and paint references. The draw,
 * reload and update hooks do nothing, so the page's look comes entirely from the child views.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.ViewDraw;

public class HelpLayout extends MMO2LayOut {
	
	protected  StateListDrawable stateDrawable;	
	/**
	 * Reused for each addView call in buildLayout; every child gets a freshly created params
	 * object, so reassigning this field does not move children added earlier.
	 */
	protected  AbsoluteLayout.LayoutParams layoutParams = null;
	protected  ImageView barView = null;
	protected  ImageView contentView = null;	
	protected  BorderTextView titleText = null;
	protected  ImageView closeButton = null;
	protected  Paint textPaint = null;

	public HelpLayout(Context context, short id) {
		super(context, id);
		textPaint = new Paint();
	}

	protected final void buildLayout(Context context) {
		String title = AndroidText.helpTitle;
		
		setBackgroundColor(Color.rgb(214, 198, 165));
		
		ImageView backgroundView = new ImageView(context);
		
		backgroundView.setBackgroundResource(R.drawable.bg_bar);
		// Design units are scaled with integer division: on an 800-pixel-tall screen this 48-unit
		// bar is 48 * 800 / 480 = 80 pixels. The strips below start at 48, 60, 441 and 480 units,
		// so top frame, content and bottom frame together fill exactly 480 units.
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 48 * ViewDraw.screenHeight / 480, 0, 0);
		addView(backgroundView, this.layoutParams);		
		
		ImageView frameView = new ImageView(context);		
		frameView.setBackgroundResource(R.drawable.kuangkuang_top);		
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 12 * ViewDraw.screenHeight / 480, 0, 48 * ViewDraw.screenHeight / 480);
		addView(frameView, this.layoutParams);		
		
		backgroundView = new ImageView(context);		
		backgroundView.setBackgroundResource(R.drawable.kuangkuang_content);		
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 381 * ViewDraw.screenHeight / 480, 0, 60 * ViewDraw.screenHeight / 480);
		addView(backgroundView, this.layoutParams);		
		
		frameView = new ImageView(context);		
		frameView.setBackgroundResource(R.drawable.kuangkuang_bottom);		
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 39 * ViewDraw.screenHeight / 480, 0, 441 * ViewDraw.screenHeight / 480);
		addView(frameView, this.layoutParams);		
		
		backgroundView = new ImageView(context);		
		backgroundView.setBackgroundResource(R.drawable.bottom);		
		// Placed at y = screenHeight with a height of (screenHeight - 480) units, so on a
		// 480-pixel screen its height works out to 0.
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenHeight - 480) * ViewDraw.screenHeight / 480, 0, 480 * ViewDraw.screenHeight / 480);
		addView(backgroundView, this.layoutParams);
		
		this.stateDrawable = new StateListDrawable();
		StateListDrawable buttonDrawable = this.stateDrawable;
		// The pressed state is added before the plain enabled one because a StateListDrawable uses
		// the first entry that matches; in the other order the pressed image would never show.
		int[] stateSet = View.PRESSED_ENABLED_STATE_SET;
		buttonDrawable.addState(stateSet, context.getResources().getDrawable(R.drawable.but_8_2));
		buttonDrawable = this.stateDrawable;
		stateSet = View.ENABLED_STATE_SET;
		buttonDrawable.addState(stateSet, context.getResources().getDrawable(R.drawable.but_8_1));
		this.closeButton = new ImageView(context);
		this.closeButton.setImageDrawable(this.stateDrawable);
		this.closeButton.setOnClickListener(new HelpLayoutPageListener(this));
		
		this.layoutParams = new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenHeight / 480, 44 * ViewDraw.screenHeight / 480, 0, 3 * ViewDraw.screenHeight / 480);
		addView(this.closeButton, this.layoutParams);
		this.textPaint.setTextSize(20 * ViewDraw.screenHeight / 480);
		// Measured with textPaint at the same 20-unit size, so the title's left edge can be set
		// half its width to the left of ViewDraw.centerX.
		int titleWidth = ViewDraw.getTextWidth(title, this.textPaint);
		this.titleText = new BorderTextView(context, 4, 0, 16777215);
		this.titleText.setText(title);
		this.titleText.setTextSize(20 * ViewDraw.screenHeight / 480);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - titleWidth / 2, 15 * ViewDraw.screenHeight / 480);
		addView(this.titleText, this.layoutParams);
	}

	@Override
	public void draw(Canvas canvas, int x, int y,
			Paint paint) {

	}

	@Override
	public void reload() {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void release() {
		 // textPaint is left null, so buildLayout must not run again after release.
		 this.layoutParams = null;
		 this.barView = null;
		 this.contentView = null;
		 this.titleText = null;
		 this.textPaint = null;
	}
}
