/*
 * Builds the account registration screen: a tappable full-screen background, a back button and a
 * centred title. It adds account and password fields prefilled from World's saved values, an
 * agreement toggle, a register button and a translucent notice strip. Positions use a
 * 320-unit-wide reference scaled by ViewDraw.screenWidth/320 on both axes. Clicks go to listener
 * classes that receive this view, and typed values are read back through the three getters.
 * release drops the widget references, after which those getters return empty strings.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;
import game.android.main.World;

public class RegisterView extends MMO2LayOut {

	public RegisterView(Context context, short chunkType) {
		super(context, chunkType);
		// One Paint is reused to measure text at the title, normal and button sizes in turn.
		Paint paint = new Paint();
		this.checkBackground = new StateListDrawable();
		this.registerBackground = new StateListDrawable();
		//Background
		ImageView background = new ImageView(context);
		// The full-screen image is added first so everything added later draws above it; taps on
		// it go to RegisterHelpListener.
		background.setImageResource(RClassReader.drawable.bg);
		background.setOnClickListener(new RegisterHelpListener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				ViewDraw.screenHeight, 0, 0);
		this.addView(background, this.layoutParams);
		//Foreground
		ViewDraw.addBackground(context, this);
		//Back button
		this.backButton = new ImageView(context);
		backButton.setImageResource(RClassReader.drawable.but_8_1);
		backButton.setOnClickListener(new RegisterButton2Listener(this));
		// A square 44-unit back button in the top-left corner, 3 units down.
		this.layoutParams = new AbsoluteLayout.LayoutParams(44*ViewDraw.screenWidth/320, 44*ViewDraw.screenWidth/320, 
			0, (int)(3*ViewDraw.screenWidth/320));
		this.addView(backButton, this.layoutParams);
		//Title label
		paint.setTextSize(Common.fontSizeTitle);
		// The measured title width centres the label: with centerX at 160 and an 80-px title, x =
		// 160 - 40 = 120.
		int width = ViewDraw.getTextWidth(AndroidText.registerText, paint);
		int height = ViewDraw.getTextHeight(AndroidText.registerText, paint);
		titleLabel = new BorderTextView(context, 4, 0, 0xffffff);
		titleLabel.setText(AndroidText.registerText);
		titleLabel.setTextSize(Common.fontSizeTitle);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				ViewDraw.centerX-width/2, 
				(int)(15.f*ViewDraw.screenWidth/320.f));
		this.addView(titleLabel, this.layoutParams);
		//Account input
		accountInput = new EditText(context);
		accountInput.setBackgroundResource(RClassReader.drawable.inputbox_02);
		// A left padding of 95 units keeps typed text clear of the left part of the box, which
		// starts at x 47, where the field label at x 66 is drawn.
		accountInput.setPadding((int)(95.f * ViewDraw.screenWidth / 320.f),(int)(6.f * ViewDraw.screenWidth / 320.f),
				(int)(8.f * ViewDraw.screenWidth / 320.f),(int)(8.f * ViewDraw.screenWidth / 320.f));
		accountInput.setSingleLine();
		// A null or empty saved account shows the ZHANG_HAO string as a hint instead of prefilling
		// the field.
		if(World.savedAccount == null || World.savedAccount.equals(""))
			accountInput.setHint(Common.getString(RClassReader.string.ZHANG_HAO));
		else accountInput.setText(World.savedAccount);
		
		accountInput.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		// The box spans y 91 to 136 in reference units, and the password box starts at 137.
		this.layoutParams = new AbsoluteLayout.LayoutParams(230*ViewDraw.screenWidth/320, 
			45*ViewDraw.screenWidth/320, 
			47*ViewDraw.screenWidth/320, 
			91*ViewDraw.screenWidth/320);
		this.addView(accountInput, this.layoutParams);
		//Password input
		passwordInput = new EditText(context);
		passwordInput.setBackgroundResource(RClassReader.drawable.inputbox_02);
		passwordInput.setPadding((int)(95.f * ViewDraw.screenWidth / 320.f),(int)(6.f * ViewDraw.screenWidth / 320.f),
				(int)(8.f * ViewDraw.screenWidth / 320.f),(int)(8.f * ViewDraw.screenWidth / 320.f));
		passwordInput.setSingleLine();
		if(World.savedPassword == null || World.savedPassword.equals(""))
			passwordInput.setHint(AndroidText.passwordHint);
		else passwordInput.setText(World.savedPassword);
		passwordInput.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		// Masks the password characters, both typed and prefilled.
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		this.layoutParams = new AbsoluteLayout.LayoutParams(230*ViewDraw.screenWidth/320, 
			45*ViewDraw.screenWidth/320, 
			47*ViewDraw.screenWidth/320, 
			137*ViewDraw.screenWidth/320);
		this.addView(passwordInput, this.layoutParams);
		//Confirm input
		confirmInput = new EditText(context);
		confirmInput.setBackgroundResource(RClassReader.drawable.inputbox_02);
		confirmInput.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		confirmInput.setPadding((int)(95.f * ViewDraw.screenWidth / 320.f),(int)(6.f * ViewDraw.screenWidth / 320.f),
				(int)(8.f * ViewDraw.screenWidth / 320.f),(int)(8.f * ViewDraw.screenWidth / 320.f));
		confirmInput.setSingleLine();
		confirmInput.setHint(AndroidText.confirmText);
		// Prefilled only when World.savedConfirm is non-empty; otherwise the hint stays.
		if(!World.savedConfirm.equals(""))
			confirmInput.setText(World.savedConfirm);
		this.layoutParams = new AbsoluteLayout.LayoutParams(230*ViewDraw.screenWidth/320, 
			45*ViewDraw.screenWidth/320, 
			47*ViewDraw.screenWidth/320, 
			153*ViewDraw.screenWidth/320);
		//Account label
		accountLabel = new BorderTextView(context, 3, 0, 0xffffff);
		accountLabel.setText(Common.getString(RClassReader.string.ZHANG_HAO));
		accountLabel.setTextSize(Common.fontSizeLabel);
		// At y 102 the account label falls inside the account box (91 to 136), over its padded
		// left area.
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				66*ViewDraw.screenWidth/320, 
				(int)(102.f*ViewDraw.screenWidth/320.f));
		this.addView(accountLabel, this.layoutParams);
		//Password label
		passwordLabel = new BorderTextView(context, 3, 0, 0xffffff);
		passwordLabel.setText(AndroidText.passwordText);
		passwordLabel.setTextSize(Common.fontSizeLabel);
		// At y 150 the password label falls inside the password box (137 to 182).
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				66*ViewDraw.screenWidth/320, 
				(int)(150.f*ViewDraw.screenWidth/320.f));
		this.addView(passwordLabel, this.layoutParams);
		//Confirm label
		confirmLabel = new BorderTextView(context, 3, 0, 0xffffff);
		confirmLabel.setText(AndroidText.confirmText);
		confirmLabel.setTextSize(Common.fontSizeLabel);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				66*ViewDraw.screenWidth/320, 
				(int)(165.f*ViewDraw.screenWidth/320.f));
		//Left chain
		this.chainLeft = new ImageView(context);
		// Two chain images, at x 50 and x 268, each span y 125 to 145 and straddle the join
		// between the account box (ending at 136) and the password box (starting at 137).
		chainLeft.setImageResource(RClassReader.drawable.chain_1);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
			7*ViewDraw.screenWidth/320,
			(int)(20.f*ViewDraw.screenWidth/320.f), 
			(int)(50.f*ViewDraw.screenWidth/320.f), 
			(int)(125.f*ViewDraw.screenWidth/320.f));
		this.addView(chainLeft, this.layoutParams);
		// chainLeft is reassigned, so after construction it refers to the right-hand chain.
		this.chainLeft = new ImageView(context);
		chainLeft.setImageResource(RClassReader.drawable.chain_1);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
			7*ViewDraw.screenWidth/320,
			(int)(20.f*ViewDraw.screenWidth/320.f), 
			(int)(268.f*ViewDraw.screenWidth/320.f), 
			(int)(125.f*ViewDraw.screenWidth/320.f));
		this.addView(chainLeft, this.layoutParams);
		//Agree button
		Button agreeButton = new Button(context);
		// selected starts true, so the toggle opens in the selected state.
		agreeButton.setSelected(selected);
		// The selected entry is listed first because StateListDrawable takes the first matching
		// entry: a selected, enabled button shows ok_su and an unselected one shows ok_su_2.
		checkBackground.addState(View.SELECTED_STATE_SET, getResources().getDrawable(RClassReader.drawable.ok_su));
		checkBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.ok_su_2));
		agreeButton.setBackgroundDrawable(checkBackground);
		agreeButton.setOnClickListener(new RegisterToggleListener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(
			32*ViewDraw.screenWidth/320,
			32*ViewDraw.screenWidth/320,
			52*ViewDraw.screenWidth/320, 
			202*ViewDraw.screenWidth/320);
		//Agree terms label
		TextView agreeTermsLabel = new TextView(context);
		agreeTermsLabel.setText(AndroidText.agreeTermsText);
		agreeTermsLabel.setTextColor(Color.rgb(55,37,75));
		paint.setTextSize(Common.fontSizeNormal);
		// The measured text height centres the label on reference y 208: top = 208*w/320 -
		// height/2.
		height = ViewDraw.getTextHeight(AndroidText.agreeTermsText, paint);
		agreeTermsLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				90*ViewDraw.screenWidth/320, 208*ViewDraw.screenWidth/320-height/2);
		//Register button
		registerButton = new Button_MMO2(context);    
		paint.setTextSize(Common.fontSizeButton);
	    int sx = ViewDraw.getTextWidth(AndroidText.registerText,paint);
		int sy = ViewDraw.getTextHeight(AndroidText.registerText,paint);
		Bitmap bmpTemp = android.graphics.BitmapFactory.decodeResource(getResources(), RClassReader.drawable.button_02);
		bmpTemp.getWidth();
		bmpTemp.getHeight();
		// Centring works as for other buttons but on a 98-unit width: with 40 by 12 px text at
		// width 320, left = (98-40)/2 = 29 and top = 22, passed as 20.
		int left = (( 98* ViewDraw.screenWidth/320-sx))/2;
		int top = (( 32* ViewDraw.screenWidth/320+sy))/2;
				
		registerButton.addButton(left, top-2, AndroidText.registerText, 2, 0, 0xff0000, 18*ViewDraw.screenWidth/320,true);
		
		registerButton.setOnClickListener(new RegisterButton0Listener(this));
		
		// The pressed entry comes before the enabled one so the first-match rule can pick it while
		// the button is held.
		registerBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_02_2));
		registerBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_02));
		registerButton.setBackgroundDrawable(registerBackground);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
			( 98* ViewDraw.screenWidth/320), 
			( 32* ViewDraw.screenWidth/320),
			114*ViewDraw.screenWidth/320,
			260*ViewDraw.screenWidth/320);
		this.addView(registerButton, this.layoutParams);
		//Notice overlay
		int[] pixels = new int[20480];
		for(int i = 0; i<pixels.length; i++){
			// An alpha of 128 out of 255 makes the strip roughly half transparent.
			pixels[i] = Color.argb(128, 235, 225, 200);
		}
		overlayBitmap = Bitmap.createBitmap(pixels, 320, 64, Bitmap.Config.ARGB_8888);
		overlayView = new ImageView(context); 
		overlayView.setImageBitmap(overlayBitmap);
		// The 320x64 bitmap is stretched to the screen width, and its top at y 319 sits one unit
		// above the notice text.
		this.layoutParams = new AbsoluteLayout.LayoutParams(320*ViewDraw.screenWidth/320, 64*ViewDraw.screenWidth/320, 0, 319*ViewDraw.screenWidth/320);
		this.addView(overlayView,this.layoutParams);
		//Notice label
		noticeText = new TextView(context);
		noticeText.setGravity(Gravity.CENTER);
		noticeText.setText(AndroidText.registerNoticeText);
		noticeText.setTextColor(Color.rgb(53, 35, 73));
		noticeText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNotice);
		// The width leaves 20 units on each side: on a 480 screen the label is 480 - 60 = 420 px
		// wide and starts at x 30.
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth-ViewDraw.screenWidth*40/320, -2,
				20*ViewDraw.screenWidth/320, 320*ViewDraw.screenWidth/320);
		this.addView(noticeText, this.layoutParams);
		agreeLabel = new TextView(context);
		agreeLabel.setText(AndroidText.agreeTermsText);
		agreeLabel.setTextColor(Color.rgb(55, 37, 75));
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				60*ViewDraw.screenWidth/320, 369*ViewDraw.screenWidth/320);
	}
	
	
	@Override
	public final void draw(Canvas canvas, int offsetX, int offsetY,Paint p) {
		
	}
	/**
	 * Each getter returns an empty string once release has cleared its field.
	 */
	public final String getAccountText(){
		return accountInput == null ? "" : accountInput.getText().toString();
	}
	public final String getPasswordText(){
		return passwordInput == null ? "" : passwordInput.getText().toString();
	}
	public final String getConfirmText(){
		return confirmInput == null ? "" : confirmInput.getText().toString();
	}
	private AbsoluteLayout.LayoutParams layoutParams = null;
	private ImageView backgroundView = null;
	private ImageView backButton = null;
	private BorderTextView titleLabel = null;
	private EditText accountInput = null;
	private EditText passwordInput = null;
	private EditText confirmInput = null;
	private BorderTextView accountLabel = null;
	private BorderTextView passwordLabel = null;
	private BorderTextView confirmLabel = null;
	private ImageView chainLeft = null;
	private TextView agreeLabel = null;
	private Button_MMO2 registerButton = null;
	private Bitmap overlayBitmap = null;
	private ImageView overlayView = null;
	private TextView noticeText = null;
	private StateListDrawable checkBackground = null;
	private StateListDrawable registerBackground = null;
	/**
	 * Initial state of the agree toggle, applied in the constructor.
	 */
	boolean selected = true;
	@Override
	public final void onUpdate() {
		
	}

	
	@Override
	public final void reload() {
		
	}
	@Override
	public final void release() {
		// Clears references only; no child view is removed here.
		this.layoutParams = null;
		this.backgroundView = null;
		this.backButton = null;
		this.titleLabel = null;
		this.accountInput = null;
		this.passwordInput = null;
		this.confirmInput = null;
		this.accountLabel = null;
		this.passwordLabel = null;
		this.confirmLabel = null;
		this.chainLeft = null;
		this.agreeLabel = null;
		this.registerButton = null;
		this.overlayBitmap = null;
		this.overlayView = null;
		this.noticeText = null;
		this.checkBackground = null;
		this.registerBackground = null;
	}
}
