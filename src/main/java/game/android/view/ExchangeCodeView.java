/*
 * Builds a code-entry screen with a single-line input, a centred OK button, a title and a tips
 * line, all on an inner container whose positions scale from a 320-pixel-wide design. Pressing OK
 * only notifies the listener with the exchange-code mode, and the handler then reads the typed
 * text through the static getCode. The input field is held in a static, so getCode reads the field
 * of whichever instance built one last. release clears that static only while the field still
 * belongs to this instance's container.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * 兑换码输入画面
 */
public class ExchangeCodeView extends MMO2LayOut {
	/* UI content */
	private static EditText inputField = null;
	
	private StateListDrawable buttonBackground = null;
	private Button_MMO2 okButton = null;
	
	private TextView tipsView = null;
	private TextView titleView = null;

	/**
	 * Holds every child view; it fills this layout from its top-left corner.
	 */
	private AbsoluteLayout container = null;
	public MMO2LayOut contentLayout = null;
	
	/**
	 * Reused for each child; each addView keeps the params object it was given, so reassigning
	 * this field afterwards does not move earlier children.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
	
	ViewClickListener clickListener;

	/**
	 * 构造器
	 */
	public ExchangeCodeView(Context context, short layoutAttribute) {
		super(context, layoutAttribute);
		/* 背景画面 */
		ViewDraw.addBackground(context, this, false);

		/* 内容区域 */
		container = new AbsoluteLayout(context);
		layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
		this.addView(container, layoutParams);	
		
		clickListener = new ViewClickListener();
		
		
		Paint p = new Paint();
		
		/* 输入框 */
		inputField = new EditText(context);
		inputField.setBackgroundResource(R.drawable.input_pw);
		inputField.setPadding(
				ViewDraw.screenWidth * 5 / 320
				, ViewDraw.screenWidth * 6 / 320
				, ViewDraw.screenWidth * 8 / 320
				, ViewDraw.screenWidth * 8 / 320);
		inputField.setSingleLine();
		inputField.setHint(Common.getString(R.string.EXCHANGE_GIFT_HINT));
		inputField.setGravity(Gravity.LEFT);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.itemTextSize);
		// Input box 200/320 wide at (60/320, 130/320) of the width; on a 480-wide screen that is
		// 300 x 52 at (90, 195).
		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*200/320
				, ViewDraw.screenWidth * 35 / 320
				
				, ViewDraw.screenWidth * 60 / 320
				, ViewDraw.screenWidth * 130 / 320);
		container.addView(inputField, layoutParams);

		/* 确认按钮 */ 
		buttonBackground = new StateListDrawable();
		okButton = new Button_MMO2(context);
		
		int okWidth = 0, okHeight = 0;
		
		p.setTextSize(Common.buttonTextSize);
  
		// Measured at buttonTextSize, the same size passed to addButton, so the centring below
		// matches the drawn label.
		okWidth = ViewDraw.getTextWidth(Common.getString(R.string.CMD_OK), p);
		okHeight = ViewDraw.getTextHeight(Common.getString(R.string.CMD_OK), p);
		
		Bitmap okButBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.button_02);
		int okButWidth = okButBitmap.getWidth();
		int okButHeight = okButBitmap.getHeight();
		
		// Centres the label in a button 108/320 wide; on a 320-wide screen with a 28-pixel label,
		// x = (108 - 28) / 2 = 40.
		final int okTextPX = (ViewDraw.screenWidth * 108 / 320 - okWidth) / 2;
		// Vertical label offset: half the label height plus the button height, less 2; a 14-pixel
		// label in a 32-pixel button gives (14 + 32) / 2 - 2 = 21.
		final int okTextPY = (okHeight + ViewDraw.screenWidth * 32 / 320)
				/ 2 - 2;
		okButton.addButton(okTextPX, okTextPY, Common.getString(R.string.CMD_OK), 2, 0, 0xffffff, Common.buttonTextSize, true);
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only notifies; reading the code is left to the handler through getCode.
				ExchangeCodeView.this.notifyListener(Common.VIEW_MODE_EXCHANGE_CODE_OK);
			}
		});
		
		buttonBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_02_2));
		buttonBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_02));		
		okButton.setBackgroundDrawable(buttonBackground);

		// Centred horizontally as (screenWidth - buttonWidth) / 2; a 480-wide screen gives (480 -
		// 162) / 2 = 159.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 108 / 320
				, ViewDraw.screenWidth * 32 / 320
				, (ViewDraw.screenWidth-ViewDraw.screenWidth*108/320)/2
				, ViewDraw.screenWidth * 180 / 320);
		container.addView(okButton, layoutParams);

		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
		titleView.setText(Common.getString(R.string.EXCHANGE_GIFT_TITLE));
		
		
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 208 / 320
				, ViewDraw.screenWidth * 32 / 320
				, ViewDraw.screenWidth * 30 / 320
				, ViewDraw.screenWidth * 70/ 320);
		container.addView(titleView, layoutParams);

		
		tipsView = new TextView(context);
		tipsView.setTextColor(Color.BLACK);
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.tipsTextSize);
		tipsView.setText(Common.getString(R.string.EXCHANGE_GIFT_TIPS));
		
		
		// Fixed width with wrapping height, so long tips wrap within 290/320 of the screen width.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 290 / 320
				, AbsoluteLayout.LayoutParams.WRAP_CONTENT
				, ViewDraw.screenWidth * 30 / 320
				, ViewDraw.screenWidth * 260/ 320);
		container.addView(tipsView, layoutParams);
	}
	
	/**
	 * 取得兑换码
	 * 
	 * @return 兑换码
	 */
	public static String getCode() {
		// Returns the empty string when no instance has built the field or after release cleared
		// it.
		return inputField == null ? "" : inputField.getText().toString();
	} 

	/********************************* 基本方法 ***************************************/
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {

	}

	@Override
	public final void onUpdate() {

	}

	@Override
	public final void reload() {

	}

	@Override
	public final void release() {
		// The parent check keeps an older instance's release from clearing the field of a newer
		// instance that has since replaced the static.
		if (inputField != null && inputField.getParent() == container) {
			inputField = null;
		}
	}

	/********************************* 按钮监听内部类 ***************************************/
	final class ViewClickListener implements OnClickListener {
		@Override
		public final void onClick(View v) {
			int id = v.getId();
			// World.handleTouch gets the click first; the switch on the view id runs only when it
			// returns false.
			if (!World.handleTouch(v, null)) {
				switch (id) {

				default:
					break;
				}
			}
		}
	}
}
