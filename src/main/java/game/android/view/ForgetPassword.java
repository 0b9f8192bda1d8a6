/*
 * Builds a fixed-position form screen with a tappable full-screen background, a centred title, an
 * account box capped at 20 characters, a password box, two chain images and a text button with
 * pressed and normal images. Every size and position is given in a 320-unit-wide design and scaled
 * by ViewDraw.screenWidth. Listeners built with this view are attached to the background, the
 * top-left image and the button. getAccount and getPassword return the boxes' current text. The
 * lifecycle overrides are empty, so all state lives in the child views the constructor makes.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;
import game.android.main.World;

public class ForgetPassword extends MMO2LayOut
{
	/**
	 * Reused as scratch for each child's params; every AbsoluteLayout.LayoutParams here is (width,
	 * height, x, y).
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
	  private EditText accountInput = null;
	  private EditText passwordInput = null;
	  ForgetPassword self = this;

	  public ForgetPassword(Context paramContext, short paramShort)
	  {
	    super(paramContext, paramShort);
	    ImageView localImageView1 = new ImageView(paramContext);
	    R.drawable localDrawable1 = RClassReader.drawable;
	    localImageView1.setImageResource(R.drawable.bg);
	    // The full-screen image is added first, so every later child is drawn above it, and taps
	    // that miss those children land on it and reach ForgetPasswordBackListener.
	    localImageView1.setOnClickListener(new ForgetPasswordBackListener(this));
	    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
	    addView(localImageView1, this.layoutParams);
	    ViewDraw.addBackground(paramContext, this, true);
	    BorderTextView localBorderTextView1 = new BorderTextView(paramContext, 4, 0, 16777215);
	    localBorderTextView1.setText(AndroidText.forgetPasswordTitle);
	    Paint localPaint = new Paint();
	    localPaint.setTextSize(Common.titleTextSize);
	    // The width is measured with a Paint at Common.titleTextSize, the same size set on the
	    // title, so the offset matches the drawn text; e.g. centerX 240 and a width of 100 give x
	    // 190.
	    int titleWidth = ViewDraw.getTextWidth(AndroidText.forgetPasswordTitle, localPaint);
	    localBorderTextView1.setTextSize(Common.titleTextSize);
	    // Title is centred horizontally
	    this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - titleWidth / 2, 13 * ViewDraw.screenWidth / 320);
	    addView(localBorderTextView1, this.layoutParams);
	    ImageView localImageView2 = new ImageView(paramContext);
	    R.drawable localDrawable2 = RClassReader.drawable;
	    localImageView2.setImageResource(R.drawable.but_8_1);
	    localImageView2.setOnClickListener(new ForgetPasswordSubmitListener(this));
	    // Coordinates come from a 320-wide design scaled by ViewDraw.screenWidth, multiplying
	    // before dividing to keep integer precision: on a 480-wide screen this image becomes 66x66
	    // at y 4 (3*480/320 = 4). Heights scale by width too, so shapes keep their proportions.
	    this.layoutParams = new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320, 0, 3 * ViewDraw.screenWidth / 320);
	    addView(localImageView2, this.layoutParams);
	    InputFilter[] arrayOfInputFilter = new InputFilter[1];
	    // This filter array is given only to the account box, limiting it to 20 characters; the
	    // password box has no length limit.
	    arrayOfInputFilter[0] = new InputFilter.LengthFilter(20);
	    this.accountInput = new EditText(paramContext);
	    this.accountInput.setSingleLine();
	    EditText localEditText1 = this.accountInput;
	    R.drawable localDrawable3 = RClassReader.drawable;
	    localEditText1.setBackgroundResource(R.drawable.inputbox_02);
	    // The left padding of 95 units starts the typed text at x 141 (46 + 95), clearing the
	    // label drawn over the box at x 66.
	    this.accountInput.setPadding(95 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth / 320);
	    this.accountInput.setFilters(arrayOfInputFilter);
	    EditText localEditText2 = this.accountInput;
	    R.string localString1 = RClassReader.string;
	    localEditText2.setHint(Common.getString(R.string.ZHANG_HAO));
	    // The account field starts filled with World.accountName.
	    this.accountInput.setText(World.accountName);
	    this.layoutParams = new AbsoluteLayout.LayoutParams(230 * ViewDraw.screenWidth / 320, 45 * ViewDraw.screenWidth / 320, 46 * ViewDraw.screenWidth / 320, 76 * ViewDraw.screenWidth / 320);
	    addView(this.accountInput, this.layoutParams);
	    BorderTextView localBorderTextView2 = new BorderTextView(paramContext, 3, 0, 16777215);
	    R.string localString2 = RClassReader.string;
	    localBorderTextView2.setText(Common.getString(R.string.ZHANG_HAO));
	    localBorderTextView2.setTextSize(Common.labelTextSize);
	    // -2 is WRAP_CONTENT. The label sits 12 units below the top of its box (88 vs 76), the
	    // same offset the password label keeps (139 vs 127).
	    this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 66 * ViewDraw.screenWidth / 320, 88 * ViewDraw.screenWidth / 320);
	    addView(localBorderTextView2, this.layoutParams);
	    this.passwordInput = new EditText(paramContext);
	    EditText localEditText3 = this.passwordInput;
	    R.drawable localDrawable4 = RClassReader.drawable;
	    localEditText3.setBackgroundResource(R.drawable.inputbox_02);
	    this.passwordInput.setPadding(95 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth / 320);
	    this.passwordInput.setSingleLine();
	    this.passwordInput.setHint(AndroidText.passwordLabel);
	    this.layoutParams = new AbsoluteLayout.LayoutParams(230 * ViewDraw.screenWidth / 320, 45 * ViewDraw.screenWidth / 320, 46 * ViewDraw.screenWidth / 320, 127 * ViewDraw.screenWidth / 320);
	    addView(this.passwordInput, this.layoutParams);
	    BorderTextView localBorderTextView3 = new BorderTextView(paramContext, 3, 0, 16777215);
	    localBorderTextView3.setText(AndroidText.passwordLabel);
	    localBorderTextView3.setTextSize(Common.labelTextSize);
	    this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 66 * ViewDraw.screenWidth / 320, 139 * ViewDraw.screenWidth / 320);
	    addView(localBorderTextView3, this.layoutParams);
	    ImageView localImageView3 = new ImageView(paramContext);
	    R.drawable localDrawable5 = RClassReader.drawable;
	    localImageView3.setImageResource(R.drawable.chain_1);
	    // The chain images at x 50 and 266 span y 113 to 133, bridging the account box (ends at
	    // 121) and the password box (starts at 127) near both ends of the boxes' 46-to-276 span.
	    this.layoutParams = new AbsoluteLayout.LayoutParams(7 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320, 50 * ViewDraw.screenWidth / 320, 113 * ViewDraw.screenWidth / 320);
	    addView(localImageView3, this.layoutParams);
	    ImageView localImageView4 = new ImageView(paramContext);
	    R.drawable localDrawable6 = RClassReader.drawable;
	    localImageView4.setImageResource(R.drawable.chain_1);
	    this.layoutParams = new AbsoluteLayout.LayoutParams(7 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320, 266 * ViewDraw.screenWidth / 320, 113 * ViewDraw.screenWidth / 320);
	    addView(localImageView4, this.layoutParams);
	    TextView localTextView = new TextView(paramContext);
	    localTextView.setTextColor(-16777216);
	    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so Common.buttonTextSize is taken in raw pixels;
	    // gravity 17 is Gravity.CENTER.
	    localTextView.setTextSize(0, Common.buttonTextSize);
	    localTextView.setText(AndroidText.forgetPasswordSubmit);
	    localTextView.setGravity(17);
	    StateListDrawable localStateListDrawable = new StateListDrawable();
	    // The pressed state is added before the plain enabled state because StateListDrawable uses
	    // the first matching entry and a pressed button is also enabled; in the reverse order
	    // button_03_1_2 would never show.
	    int[] arrayOfInt1 = PRESSED_ENABLED_STATE_SET;
	    Resources localResources1 = getResources();
	    R.drawable localDrawable7 = RClassReader.drawable;
	    localStateListDrawable.addState(arrayOfInt1, localResources1.getDrawable(R.drawable.button_03_1_2));
	    int[] arrayOfInt2 = ENABLED_STATE_SET;
	    Resources localResources2 = getResources();
	    R.drawable localDrawable8 = RClassReader.drawable;
	    localStateListDrawable.addState(arrayOfInt2, localResources2.getDrawable(R.drawable.button_03_1));
	    localTextView.setBackgroundDrawable(localStateListDrawable);
	    localTextView.setOnClickListener(new ForgetPasswordVerifyListener(this));
	    this.layoutParams = new AbsoluteLayout.LayoutParams(218 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 55 * ViewDraw.screenWidth / 320, 200 * ViewDraw.screenWidth / 320);
	    addView(localTextView, this.layoutParams);
	  }

	  /**
	   * Empty: the screen is built only from child views, so there is nothing to draw by hand, and
	   * reload, onUpdate and release do nothing either.
	   */
	  @Override
	  public final void draw(Canvas paramCanvas, int paramInt, int paramInt2, Paint paramPaint)
	  {
	  }

	  public final String getAccount()
	  {
	    // Returns the box's text, or an empty string if the box was never created; the constructor
	    // always creates both boxes.
	    if (this.accountInput != null)
	      return this.accountInput.getText().toString();
	    return "";
	  }

	  public final String getPassword()
	  {
	    if (this.passwordInput != null)
	      return this.passwordInput.getText().toString();
	    return "";
	  }

	  @Override
	  public final void reload()
	  {
	  }

	  @Override
	  public final void onUpdate()
	  {
	  }

	  @Override
	  public final void release()
	  {
	  }
}
