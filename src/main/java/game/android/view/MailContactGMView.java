/*
 * Builds a support-contact form: a tappable category row, a scrolling multi-line text box, two
 * labels and a send button. The constructor places each child at absolute coordinates, mostly
 * scaled from a 320-unit-wide design by ViewDraw.screenWidth, and hands this view to the listeners
 * on the backdrop, close button, category row and send button. selectType records the chosen
 * category and shows its label, and reset clears that choice, both public strings and both text
 * widgets. The update, draw, reload and release overrides do nothing.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;

public class MailContactGMView extends MMO2LayOut {

	/**
	 * Assigned in the constructor, so reset and selectType can use these widgets without null
	 * checks once the view exists.
	 */
	TextView typeView = null;
	EditText contentEdit = null;

	/**
	 * Holds -1 while no category is chosen; selectType sets it and reset puts -1 back.
	 */
	private int selectedIndex = -1;

	/**
	 * Built once when the class loads, so Common.getString must already work by then; selectType
	 * indexes this array, so valid indices run from 0 to 9.
	 */
	public static final String[] questionLabels;

	static
	{
		questionLabels = new String[]{Common.getString(RClassReader.string.PAY_QUESTION), Common.getString(RClassReader.string.ACCOUNT_QUESTION), Common.getString(RClassReader.string.PASSWORD_QUESTION),
				Common.getString(RClassReader.string.LOSE_ITEM), Common.getString(RClassReader.string.ACCOUNT_RESUME), Common.getString(RClassReader.string.GAME_REPORT), Common.getString(RClassReader.string.NETWORK_QUESTION), 
				Common.getString(RClassReader.string.GAME_SUGGEST), Common.getString(RClassReader.string.OTHERS_PROBLEM), Common.getString(RClassReader.string.RECHAGE_ERROR_REPORT)};
		
	}
	
	
	/**
	 * Public, and reset is the only code here that touches contactValue and contactNote, clearing
	 * both to empty.
	 */
	public String contactValue = "";

	public String contactNote = "";

	public final void reset() {
		selectedIndex = -1;
		contactValue = "";
		contactNote = "";
		// Empty text lets the hint set in the constructor show again.
		typeView.setText("");
		contentEdit.setText("");
	}

	@Override
	public final void onUpdate() {
	}

	/**
	 * There is no range check: i = 2 shows the third label, while -1 or 10 throws
	 * ArrayIndexOutOfBoundsException before the text changes, although selectedIndex has already
	 * been overwritten.
	 */
	public final void selectType(int i) {
		selectedIndex = i;
		typeView.setText(questionLabels[selectedIndex]);
	}

	// Hides the soft keyboard if a focused view holds a window token.
	static void hideSoftKeyboard() {
		// The flag 2 passed below is InputMethodManager.HIDE_NOT_ALWAYS.
		InputMethodManager imm = (InputMethodManager) MainActivity.mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (MainActivity.mainActivity.getCurrentFocus() != null
				&& MainActivity.mainActivity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(MainActivity.mainActivity.getCurrentFocus().getWindowToken(), 2);
		}
	}

	public MailContactGMView(Context context, short r) {
		super(context, r);

		Paint paint = new Paint();

		ImageView imgv = new ImageView(context);
		imgv.setImageResource(RClassReader.drawable.bg);
		imgv.setOnClickListener(new MailGMCloseListener(this));
		// Added first, so every later child draws over this full-screen image.
		addView(imgv, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0,
				0));

		ViewDraw.addBackground(context, this);

		// The pressed state goes in before the plain enabled state because StateListDrawable uses
		// the first entry that matches. In the other order the enabled image would also match
		// while pressed, and the pressed image would never show.
		StateListDrawable states = new StateListDrawable();
		states.addState(PRESSED_ENABLED_STATE_SET, context.getResources()
				.getDrawable(RClassReader.drawable.but_8_2));

		states.addState(ENABLED_STATE_SET, context.getResources().getDrawable(
				RClassReader.drawable.but_8_1));

		ImageView closeImgv = new ImageView(context);
		closeImgv.setImageDrawable(states);

		closeImgv.setOnClickListener(new MailGMSendCloseListener(this));
		// Each size multiplies by ViewDraw.screenWidth before dividing by 320 to keep precision: with b =
		// 480, 44/320 gives 66, but dividing first would give 0.
		addView(closeImgv, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44
				/ 320, ViewDraw.screenWidth * 44 / 320, 0, ViewDraw.screenWidth * 3 / 320));

		paint.setTextSize(Common.z);
		// The width is measured at the same size as the title, so centerX - textW / 2 centres it;
		// with textW 100 and centerX 240 the title starts at x 190.
		int textW = ViewDraw
				.getTextWidth(AndroidText.dZ, paint);

		BorderTextView titltView = new BorderTextView(context, 4, 0, 0xFFFFFF);
		titltView.setText(AndroidText.dZ);
		titltView.setTextSize(Common.z);

		addView(titltView, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.centerX - textW / 2, ViewDraw.screenWidth * 13 / 320));

		ImageView img = new ImageView(context);
		img.setImageResource(RClassReader.drawable.mailhead);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 31 / 320,
				ViewDraw.screenWidth * 31 / 320, ViewDraw.screenWidth * 11 / 320, ViewDraw.screenWidth * 54
						/ 320));

		// The next three images frame the category row in three pieces: a 2-unit left cap at x 50,
		// a 259-unit middle at x 52 and a 2-unit right cap at x 311. The pieces join because 50 +
		// 2 = 52 and 52 + 259 = 311.
		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.window_contents_1);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 2 / 320,
				ViewDraw.screenWidth * 31 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 55
						/ 320));

		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.window_contents_2);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 259 / 320,
				ViewDraw.screenWidth * 31 / 320, ViewDraw.screenWidth * 52 / 320, ViewDraw.screenWidth * 55
						/ 320));

		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.window_contents_3);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 2 / 320,
				ViewDraw.screenWidth * 31 / 320, ViewDraw.screenWidth * 311 / 320, ViewDraw.screenWidth * 55
						/ 320));

		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.wp3);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 20 / 320,
				ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 290 / 320, ViewDraw.screenWidth * 57
						/ 320));

		// A transparent image spans x 51 to 312 across the framed row and acts as its tap target
		// for MailGMNewListener.
		img = new ImageView(context);
		img.setBackgroundColor(0);
		img.setOnClickListener(new MailGMNewListener(this));
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 261 / 320,
				ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth * 51 / 320, ViewDraw.screenWidth * 56
						/ 320));

		typeView = new TextView(context);
		// COMPLEX_UNIT_PX makes Common.g a raw pixel size rather than a scaled one.
		typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.g);
		typeView.setTextColor(0xFF000000);
		typeView.setHint("<" + AndroidText.el + ">");

		addView(typeView, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 60 / 320, ViewDraw.screenWidth * 60 / 320));

		TextView t = new TextView(context);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.g);
		t.setText("+");
		addView(t, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth * 295 / 320, ViewDraw.screenWidth
						* 60 / 320));

		// The three content-box images stack without gaps: a top strip at y 91 of height 2, a body
		// at y 93 of height 202, and a bottom strip at y 295, since 91 + 2 = 93 and 93 + 202 =
		// 295.
		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.window_mailcontent_1);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 306 / 320,
				ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 7 / 320, ViewDraw.screenWidth * 91
						/ 320));

		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.window_mailcontent_2);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 306 / 320,
				ViewDraw.screenWidth * 202 / 320, ViewDraw.screenWidth * 7 / 320, ViewDraw.screenWidth * 93
						/ 320));

		img = new ImageView(context);
		img.setBackgroundResource(RClassReader.drawable.window_mailcontent_3);
		addView(img, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 306 / 320,
				ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 7 / 320, ViewDraw.screenWidth * 295
						/ 320));

		ScrollView scrolV = new ScrollView(context);

		contentEdit = new EditText(context);
		contentEdit.setBackgroundColor(0);
		contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.g);
		// The minimum height equals the 195-unit height of the scroll view, so the whole box area
		// is the editor even when it holds little text.
		contentEdit.setMinHeight(ViewDraw.screenWidth * 195 / 320);
		contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
		contentEdit.setHint(AndroidText.ej);
		contentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

		scrolV.addView(contentEdit);

		addView(scrolV, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 304 / 320,
				ViewDraw.screenWidth * 195 / 320, ViewDraw.screenWidth * 8 / 320, ViewDraw.screenWidth * 92
						/ 320));

		BorderTextView txtView = new BorderTextView(context, 4, 0x3E2118,
				0xFFFFFF);
		txtView.setText(AndroidText.qF);
		txtView.setTextSize(Common.t);
		// Here the division comes before the multiplication: a screenHeight of 320 gives 320 / 3 =
		// 106 and then 212, not 213.
		addView(txtView, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 50 / 320, ViewDraw.screenHeight / 3 * 2));

		txtView = new BorderTextView(context, 4, 0x3E2118, 0xFFFFFF);
		txtView.setText(AndroidText.ek);
		txtView.setTextSize(Common.t);

		// This label is anchored to the bottom edge, 42 width units above it.
		addView(txtView, new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth * 206 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 42 / 320));

		states = new StateListDrawable();
		states.addState(PRESSED_ENABLED_STATE_SET, context.getResources()
				.getDrawable(RClassReader.drawable.ok_4_2));

		states.addState(ENABLED_STATE_SET, context.getResources().getDrawable(
				RClassReader.drawable.ok_4_1));

		ImageView okImgv = new ImageView(context);
		okImgv.setImageDrawable(states);
		okImgv.setOnClickListener(new MailGMSendListener(this));
		// The button sits 57 width units above the bottom edge; with a screen width of 480 that is
		// 57 * 480 / 320 = 85 pixels after integer division.
		addView(okImgv, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 45 / 320,
				ViewDraw.screenWidth * 39 / 320, ViewDraw.screenWidth * 268 / 320, ViewDraw.screenHeight
						- ViewDraw.screenWidth * 57 / 320));

	}

	/**
	 * Adds no drawing of its own; what the form shows comes from the children added in the
	 * constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {

	}

	@Override
	public final void reload() {
	}

	@Override
	public final void release() {
	}
}
