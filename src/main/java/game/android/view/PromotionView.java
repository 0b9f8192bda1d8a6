/*
 * Builds a promotion-code screen whose widgets sit on a 320-unit-wide reference grid scaled by
 * ViewDraw.screenWidth/320. The constructor reads World.localPlayer and the static hidden flag
 * once to decide which controls appear. A promotion button appears when arenaRank is above 5.
 * Otherwise a code field and a send button appear, but only while promotionStatus is 0 and hidden
 * is false. The buttons pass clicks to PromotionButton39Listener and PromotionButton41Listener,
 * the typed code is read through the static getInputText, and buildList later appends one row per
 * entry of the static items array.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;
import game.android.main.World;

public class PromotionView extends MMO2LayOut {

	
	public PromotionView(Context context, short chunkType) {
		super(context, chunkType);
		this.context = context;
		// The background is added first so the container and labels added after it draw above it,
		// since later children of a ViewGroup draw on top.
		ViewDraw.addBackground(this.context, this, false);
		
		// The full-size container (-1 is MATCH_PARENT) at the origin holds the code field and
		// buttons, while the labels go straight onto this view.
		this.container = new AbsoluteLayout(context);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
		addView(this.container, this.layoutParams);

		this.clickListener = new ViewClickListener();
		
		Paint paint = new Paint(); 
		
		int left,top,width,height;
		//Title label
		TextView titleLabel = new TextView(this.context);
		titleLabel.setText(AndroidText.promotionTitleText);
		titleLabel.setTextColor(Color.BLACK);
		titleLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		// Vertical positions also scale by screen width, so on a 480-wide screen y = 110*480/320 =
		// 165; -2 is WRAP_CONTENT.
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(16.f*ViewDraw.screenWidth/320.f), (int)(110.f*ViewDraw.screenWidth/320.f));
		this.addView(titleLabel, this.layoutParams);
		
		//Input label
		TextView instructionLabel = new TextView(this.context);
		instructionLabel.setText(AndroidText.promotionInputLabel);
		instructionLabel.setTextColor(Color.BLACK);
		instructionLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(265.f*ViewDraw.screenWidth/320.f), (int)(110.f*ViewDraw.screenWidth/320.f));
		addView(instructionLabel, layoutParams);
		
		//Code input
		inputField = new EditText(this.context);
		inputField.setBackgroundResource(RClassReader.drawable.input_pw);
		inputField.setPadding((int)(5.f * ViewDraw.screenWidth / 320.f),(int)(6.f * ViewDraw.screenWidth / 320.f),
				(int)(8.f * ViewDraw.screenWidth / 320.f),(int)(8.f * ViewDraw.screenWidth / 320.f));
		inputField.setSingleLine();
		inputField.setHint(AndroidText.promotionCodeHint);
		inputField.setGravity(Gravity.LEFT);
		inputField.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		// Multiplying before the integer division keeps precision: at width 480, left =
		// 110*480/320 = 165, top = 105 and width = 195.
		left = 110*ViewDraw.screenWidth/320;
		top = 70*ViewDraw.screenWidth/320;
		width = 130*ViewDraw.screenWidth/320;
		height = (int)(35.f*ViewDraw.screenWidth/320.f);	
						
		layoutParams = new AbsoluteLayout.LayoutParams(width, height, left, top);
		// The field is attached only when arenaRank is at most 5, promotionStatus is 0 and hidden
		// is false; the empty statement is the branch that attaches nothing.
		if(World.localPlayer.arenaRank > 5 || World.localPlayer.promotionStatus != 0 || hidden)
			;
		else container.addView(inputField,layoutParams);
					
		//Promotion button
		buttonBackground = new StateListDrawable();
	    button = new Button_MMO2(context);    
	    // The label is measured at the button font size so its width and height can centre it in
	    // the button.
	    paint.setTextSize(Common.fontSizeButton);
	    int sx = ViewDraw.getTextWidth(AndroidText.promotionButtonText,paint);
		int sy = ViewDraw.getTextHeight(AndroidText.promotionButtonText,paint);
		Bitmap bmpTemp = android.graphics.BitmapFactory.decodeResource(getResources(), RClassReader.drawable.button_02);
		bmpTemp.getWidth();
		bmpTemp.getHeight();
		// The horizontal offset centres the text in the 108-unit button, and the vertical value
		// halves button height plus text height. For example, at width 320 with 40 by 12 px text,
		// left = (108-40)/2 = 34 and top = (32+12)/2 = 22, passed as 20 after the -2.
		left = (( 108* ViewDraw.screenWidth/320-sx))/2;
		top = (( 32* ViewDraw.screenWidth/320+sy))/2;
				
		button.addButton(left, top-2, AndroidText.promotionButtonText, 2, 0, 0xffffff, Common.fontSizeButton,true);
		
		button.setOnClickListener(new PromotionButton39Listener(this));
		
		// StateListDrawable uses the first entry whose states match, so the pressed entry must
		// come before the plain enabled one or the pressed image would never show.
		buttonBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_02_2));
		buttonBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_02));
		button.setBackgroundDrawable(buttonBackground);
		// This is the same slot as the code field (110, 70), and the button takes it only when the
		// field is not attached.
		layoutParams = new AbsoluteLayout.LayoutParams(
				( 108* ViewDraw.screenWidth/320), 
				( 32* ViewDraw.screenWidth/320),
				110*ViewDraw.screenWidth/320,
				70*ViewDraw.screenWidth/320);
		// Shown only when arenaRank is above 5, which is the opposite of the field's rank test.
		if(World.localPlayer.arenaRank > 5)
			container.addView(button, layoutParams);
		
		//send button
		sendBackground = new StateListDrawable();
		sendButton = new Button_MMO2(context);    
	    paint.setTextSize(Common.fontSizeButton);
	    // The send label is measured and centred with the same arithmetic as the promotion button.
	    int sx2 = ViewDraw.getTextWidth(Common.getString(RClassReader.string.CMD_SEND), paint);
		int sy2 = ViewDraw.getTextHeight(Common.getString(RClassReader.string.CMD_SEND), paint);
		Bitmap bmpTemp2 = android.graphics.BitmapFactory.decodeResource(getResources(), RClassReader.drawable.button_02);
		bmpTemp2.getWidth();
		bmpTemp2.getHeight();
		left = (( 108 * ViewDraw.screenWidth/320-sx2))/2;
		top = (( 32 * ViewDraw.screenWidth/320+sy2))/2;
				
		sendButton.addButton(left, top-2, Common.getString(RClassReader.string.CMD_SEND), 2, 0, 0xffffff, Common.fontSizeButton,true);
		
		sendButton.setOnClickListener(new PromotionButton41Listener(this));
		
		sendBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_02_2));
		sendBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_02));
		sendButton.setBackgroundDrawable(sendBackground);
		// Placed 50 reference units below the code field, at y 120.
		layoutParams = new AbsoluteLayout.LayoutParams(
			( 108* ViewDraw.screenWidth/320), 
			( 32* ViewDraw.screenWidth/320),
			110*ViewDraw.screenWidth/320,
			120*ViewDraw.screenWidth/320);
		// Uses the same three conditions as the code field, so the field and the send button
		// appear or stay hidden together.
		if(World.localPlayer.arenaRank > 5 || World.localPlayer.promotionStatus != 0 || hidden)
			;
			else container.addView(sendButton, layoutParams);
	}
	@Override
	public final void draw(Canvas canvas, int offsetX, int offsetY,Paint p) {
		
	}
	/**
	 * Shared across instances; it stays null until the first PromotionView is built.
	 */
	private static EditText inputField = null;
	public static String message = null;
	public static String[] items = null;
	public static String title = null;
	public static byte mode = 0;
	/**
	 * Read only during construction, so it must be set before the view is created to have any
	 * effect.
	 */
	public static boolean hidden = false;
	private Context context;
	 /**
	  * Forwards a click to World.handleTouch with null as the second argument; nothing runs after
	  * that call whatever it returns.
	  */
	 final class ViewClickListener implements android.view.View.OnClickListener{

		@Override
		public final void onClick(View v) {
			v.getId();
			if(World.handleTouch(v,null))
				return;
		}
	}
	 /**
	  * Requires items to be non-null. Each entry gets a row across this view plus a label at x
	  * 259. Rows step 30 units from y 135 and labels sit 5 units lower, so entry 2 at width 320 is
	  * at y 195 with its label at y 200. Each call adds new views without removing earlier ones.
	  */
	 public final void buildList()
	 {
		 int a = PromotionView.items.length;
		 for(int i = 0; i<a;i++)
		 {
			 StateListDrawable backgroundDrawable1=new StateListDrawable();
			 
			 // Even rows use list_2_2 and odd rows list_2_1, giving alternating stripes; both use
			 // list_2_3 when pressed.
			 if (i%2 == 0)
			 {
				backgroundDrawable1.addState(View.PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.list_2_3));
				backgroundDrawable1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.list_2_2));
			 }
			 else
			 {
				 backgroundDrawable1.addState(View.PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.list_2_3));
				 backgroundDrawable1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.list_2_1));
			 }
			 
			 
			    TextView tv = new TextView(this.context);				 			
				 tv.setText(items[i]);
				 tv.setTextColor(Color.BLACK);
				 tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
				 tv.setBackgroundDrawable(backgroundDrawable1);
				 tv.setPadding((int)(10.f * ViewDraw.screenWidth / 320.f),(int)(5.f * ViewDraw.screenWidth / 320.f),
							(int)(-5.f * ViewDraw.screenWidth / 320.f),(int)(0.f * ViewDraw.screenWidth / 320.f));
					
				 // A row width of 308 at x 6 leaves a 6-unit margin on each side of the 320-unit
				 // grid.
				 layoutParams = new AbsoluteLayout.LayoutParams(308*ViewDraw.screenWidth/320, -2, (int)(6.f*ViewDraw.screenWidth/320.f), (135+i*30)*ViewDraw.screenWidth/320);
				 this.addView(tv, layoutParams);	
				 
				 TextView instructionLabel = new TextView(this.context);
					instructionLabel.setText(AndroidText.promotionItemText);
					instructionLabel.setTextColor(Color.BLACK);
					instructionLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
					layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(259.f*ViewDraw.screenWidth/320.f), (140+i*30)*ViewDraw.screenWidth/320);
					addView(instructionLabel, layoutParams);
		 }
	 }
	private StateListDrawable buttonBackground = null;
	private Button_MMO2 button = null;
	private StateListDrawable sendBackground = null;
	private Button_MMO2 sendButton = null;
	/**
	 * Returns the text of the most recently built field, or an empty string if no PromotionView
	 * has been constructed yet.
	 */
	public static String getInputText(){
		return inputField == null ? "" : inputField.getText().toString();
	}
	private AbsoluteLayout.LayoutParams layoutParams = null;
	ViewClickListener clickListener = null;
	private AbsoluteLayout panel = null;
	private AbsoluteLayout container = null;
	@Override
	public final void onUpdate() {
		
	}
	public MMO2LayOut layout = null;
	@Override
	public final void reload() {	
		
	}

	@Override
	public final void release() {
		
	}
}
