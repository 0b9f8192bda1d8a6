/*
 * Builds the game's modal popup tables from Android views placed at absolute positions. The kinds
 * are a titled message panel, a password prompt, an illustrated panel with image buttons, an
 * activity page and a full-screen agreement page. The message panel can carry an icon, an item
 * image, extra views or text buttons. The activity page shows either per-level reward rows or an
 * HTML description in a WebView. Most sizes are written for a 320-pixel-wide reference screen and
 * scaled by ViewDraw.screenWidth / 320, a few by screenHeight / 480. The shared buildItemLayout
 * must run before addButton, addButtons or appended views, because it creates contentLayout, which
 * they fill; item taps open an overlay built by showItem and removed by removeItemDetail.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.ActivityData;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MessageTableMix extends MMO2LayOut {
	/**
	 * These class-wide sizes are computed once, when the class is first loaded, from
	 * ViewDraw.screenWidth. That width must therefore already be set at that moment, and later
	 * changes to it never reach these constants. Each value is a 320-wide reference size scaled to
	 * the real width, so at width 640, 294 becomes 588 and 22 becomes 44. Integer division
	 * truncates, so at width 480 the 11 becomes 16 (5280 / 320 = 16.5).
	 */
	public static final int PANEL_WIDTH = ((294 * ViewDraw.screenWidth) / 320); // 294;
	public static final int FOOTER_HEIGHT = ((42 * ViewDraw.screenWidth) / 320); // 42;
	public static final int LINEHEIGHT = ((22 * ViewDraw.screenWidth) / 320); // 22;
	public static final int PADDING_SMALL = ((11 * ViewDraw.screenWidth) / 320); // 11;
	private static final int TITLE_WIDTH = (154 * ViewDraw.screenWidth) / 320; // 154;
	private static final int ICON_WIDTH = ((32 * ViewDraw.screenWidth) / 320); // 32;
	private static final int ICON_HEIGHT = ((32 * ViewDraw.screenWidth) / 320); // 32;
	/**
	 * Holds one agree flag per agreement choice, indexed 0 to 3 as passed to
	 * createAgreementChoice. The array is static, so every table shares it, and building a choice
	 * resets that slot to false.
	 */
	static boolean[] choiceSelected = new boolean[4];
	/**
	 * Holds the dimmed backdrop made by addBackgroundImage; each call to that method reassigns it.
	 */
	ImageView backgroundImage;
	/**
	 * Holds arbitrary caller data that goes in through setExtraData and comes out through
	 * getExtraData; nothing else in this class reads it.
	 */
	Object extraData;
	/**
	 * These are the views of the four reward slots in a row built by addItemRow. Every row
	 * overwrites them, so on a page with several rows they point into the last row built.
	 */
	private LinearLayout itemOneLayout;
	private ImageView itemOneImage;
	private LinearLayout itemOneQuantity;
	private LinearLayout itemTwoLayout;
	private ImageView itemTwoImage;
	private LinearLayout itemTwoQuantity;
	private LinearLayout itemThreeLayout;
	private ImageView itemThreeImage;
	private LinearLayout itemThreeQuantity;
	private LinearLayout itemFourLayout;
	private ImageView itemFourImage;
	private LinearLayout itemFourQuantity;
	/**
	 * Maps item ids to sprite bitmaps. showItem replaces the whole map on every call, so it only
	 * ever holds the item currently shown.
	 */
	public HashMap<Integer, Bitmap> bitmapCache;
	/**
	 * Absolute Layout for each indivisual widgets.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * These per-instance sizes are scaled the same way as the static ones, but they are computed
	 * each time a table is built.
	 */
	final int TOP_MARGIN = (42 * ViewDraw.screenWidth) / 320; // 42;
	final int SPACING = (14 * ViewDraw.screenWidth) / 320; // 14;
	final int SPACING_SMALL = (11 * ViewDraw.screenWidth) / 320; // 11;
	final int MARGIN = (6 * ViewDraw.screenWidth) / 320; // 6;
	final int ITEM_HEIGHT_SMALL = (41 * ViewDraw.screenWidth) / 320; // 41;
	final int PADDING_SMALL1 = (5 * ViewDraw.screenWidth) / 320; // 5;
	final int PADDING_S = (6 * ViewDraw.screenWidth) / 320; // 6;

	/**
	 * Position and size of the full-screen agreement page; only the agreement constructor sets
	 * them.
	 */
	public int posX = 0;
	public int posY = 0;
	public int height = 0;
	public int width = 0;
	/**
	 * Holds the agreement type the page was built for; it stays null for every other kind of
	 * table.
	 */
	private AgreementType ag_type = null;
	private final int MODE_NONE = 0;
	private final int MODE_ONE = 1;
	private final int MODE_TWO = 2;
	private final int MODE_THREE = 3;

	private ScrollView scrollView = null;
	private ImageView forwardImage = null;

	/**
	 * Receives messages from the WebView script bridge. JavaScriptinterface.showToast sends it
	 * message what 1, with the matching Item as obj.
	 */
	public Handler handler = new MixTableItemHandler(this);

	/**
	 * Header and middle parts of the reward row inflated most recently; addItemRow reassigns them
	 * for each row.
	 */
	private LinearLayout topLayout = null;
	private LinearLayout centerLayout = null;
	private View currentItemView = null;

	/**
	 * itemClickListener is created only by the activity constructor. The four views after
	 * itemSprite are the overlay parts that showItem adds and removeItemDetail removes.
	 */
	ItemClickListener itemClickListener = null;
	Bitmap itemBitmap = null;
	GameSprite itemSprite = null;
	ImageView itemBackgroundImage = null;
	LinearLayout panelLayout = null;
	ImageView closeButton = null;
	String title = "";
	Context context;

	/**
	 * Password box of the password dialog; null for every other kind of table.
	 */
	public EditText_MMO2 inputField;

	/**
	 * Only the activity constructor sets this, to the table itself; removeItemDetail does nothing
	 * while it is null.
	 */
	MessageTableMix parentView;
	private LinearLayout mainLayout;
	/**
	 * Vertical list below the message that receives extra views and text buttons. buildItemLayout
	 * creates it, and so does the agreement constructor.
	 */
	LinearLayout contentLayout;

	/**
	 * Builds a plain message panel from the shared layout. The close button is added last because
	 * later children of this layout are drawn above earlier ones, which keeps it on top of the
	 * panel.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final int image,
			final Item item) {
		super(context, tag);
		setId(888888);
		this.context = context;
		buildItemLayout(context, title, content, image, item);
		addCloseButton();
	}

	/**
	 * Builds a message panel with one extra view, such as a button, shown under the message.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final int image,
			final Item item, final View view) {
		super(context, tag);
		setId(888888);
		this.context = context;
		buildItemLayout(context, title, content, image, item);
		// The view is added only when buildItemLayout produced contentLayout and a view was given.
		// A null view leaves just the message and the close button.
		if (contentLayout != null && view != null) {
			// The view fills the list width at one small-row height. Button is tested first even
			// though it is itself a TextView, and both branches set the same size in pixels,
			// because unit 0 is TypedValue.COMPLEX_UNIT_PX.
			final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					-1, ITEM_HEIGHT_SMALL);
			if (view instanceof Button) {
				((Button) view).setTextSize(0, Common.fontSizeNormal);
			} else if (view instanceof TextView) {
				((TextView) view).setTextSize(0, Common.fontSizeNormal);
			}
			layout.setMargins((12 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(10 * ViewDraw.screenWidth) / 320, 0);
			contentLayout.addView(view, layout);
		}
		addCloseButton();
	}

	/**
	 * Builds a message panel with a single text button, which addButton places under the message.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final int image,
			final Item item, final String message) {
		super(context, tag);
		setId(888888);
		this.context = context;
		buildItemLayout(context, title, content, image, item);
		addButton(message);
		addCloseButton();
	}

	/**
	 * Builds a message panel with any number of extra views stacked under the message in Vector
	 * order.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final int image,
			final Item item, final Vector<View> items) {
		super(context, tag);
		setId(888888);
		this.context = context;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i);
			}
		}
		buildItemLayout(context, title, content, image, item);
		// Null entries are skipped. Each remaining view gets the small-row height and no top or
		// bottom margin, so the rows sit directly on one another.
		if (contentLayout != null && items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				final View it = items.get(i);
				if (it != null) {
					final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							-1, ITEM_HEIGHT_SMALL);
					if (it instanceof Button) {
						((Button) it).setTextSize(0, Common.fontSizeNormal);
					} else if (it instanceof TextView) {
						((TextView) it).setTextSize(0, Common.fontSizeNormal);
					}
					layout.setMargins((6 * ViewDraw.screenWidth) / 320, 0,
							(12 * ViewDraw.screenWidth) / 320,
							(0 * ViewDraw.screenWidth) / 320);
					contentLayout.addView(it, layout);
				}
			}
		}
		addCloseButton();
	}

	/**
	 * Builds a message panel with one text button per string, in array order, followed by the
	 * close button.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final int image,
			final Item item, final String[] items) {
		super(context, tag);
		setId(888888);
		this.context = context;
		buildItemLayout(context, title, content, image, item);
		addButtons(items);
		addCloseButton();
	}

	/**
	 * Same as the string-array constructor, but the close button is optional.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final int image,
			final Item item, final String[] items, final boolean add_close) {
		super(context, tag);
		setId(888888);
		this.context = context;
		buildItemLayout(context, title, content, image, item);
		addButtons(items);
		// When add_close is false, no close button is added, and the only controls are the string
		// buttons.
		if (add_close) {
			addCloseButton();
		}
	}

	/**
	 * Dialog with a password field placed between two texts.
	 */
	public MessageTableMix(final Context context, final short tag,
			String title, final String firstText, final String secondText) {
		// This dialog places a password box between two texts. It has its own panel and title
		// layout, does not use buildItemLayout, and adds two buttons instead of a close button.
		super(context, tag);
		this.context = context;
		new StateListDrawable();
		// These locals shadow the class constants. The panel is the screen width minus 26 units,
		// which is 294 at width 320, and the text column leaves 90 units for margins.
		final int PANEL_WIDTH = ViewDraw.screenWidth
				- ((26 * ViewDraw.screenWidth) / 320);
		final int inputHeight = (27 * ViewDraw.screenWidth) / 320;
		final int textWidth = ViewDraw.screenWidth
				- ((90 * ViewDraw.screenWidth) / 320);
		final int marginLeft = (6 * ViewDraw.screenWidth) / 320;
		final int marginSmall = (7 * ViewDraw.screenWidth) / 320;
		final int inputSpacing = (30 * ViewDraw.screenWidth) / 320;
		final int textLeft = (13 * ViewDraw.screenWidth) / 320;
		// The content area starts at ViewDraw.centerY and shrinks to the measured height when the
		// texts need less. It never grows past centerY, so longer text scrolls inside it.
		int contentHeight = ViewDraw.centerY;
		final Paint paint = new Paint();
		paint.setTextSize(Common.fontSizeMeasure);
		final TextView_MMO2 firstView = new TextView_MMO2(this.context);
		firstView.setTextSize(Common.fontSizeContent);
		firstView.setTextColor(Color.rgb(45, 39, 15));
		firstView.setColoredText(Common.toHtml(firstText));
		final TextView_MMO2 secondView = new TextView_MMO2(this.context);
		secondView.setTextSize(Common.fontSizeContent);
		secondView.setTextColor(Color.rgb(45, 39, 15));
		secondView.setColoredText(Common.toHtml(secondText));
		// Estimates the height as the lines of both texts together times one line height, plus
		// inputSpacing twice, marginSmall twice and MARGIN twice. For example, at width 320 with 5
		// lines of 20 px, the result is 100 + 60 + 14 + 12 = 186.
		final int measuredHeight = measureLines(firstView.getText().toString()
				+ secondView.getText().toString(), paint)
				* firstView.getLineHeight() + inputSpacing * 2 + marginSmall * 2
				+ MARGIN * 2;
		if (measuredHeight <= contentHeight) {
			contentHeight = measuredHeight;
		}
		// Reserves room for the OK and close buttons, one small row each.
		final int buttonsHeight = ITEM_HEIGHT_SMALL * 2 + 0;
		addBackgroundImage(this.context);
		// panelHeight is used only to centre the panel and the title vertically; the panel itself
		// wraps its content (-2 is WRAP_CONTENT).
		final int panelleft = ViewDraw.centerX - PANEL_WIDTH / 2;
		final int panelHeight = buttonsHeight
				+ (TOP_MARGIN + contentHeight + SPACING_SMALL) + SPACING;
		final LinearLayout panel = new LinearLayout(this.context);
		panel.setBackgroundResource(R.drawable.nine_window_3);
		panel.setOrientation(LinearLayout.VERTICAL);
		// The panel top is centerY minus half the estimated height, so the panel is vertically
		// centred whenever the estimate matches the real height.
		layoutParams = new AbsoluteLayout.LayoutParams(PANEL_WIDTH, -2,
				panelleft, ViewDraw.centerY - panelHeight / 2);
		this.addView(panel, layoutParams);

		// The title is measured with the title paint size so that it can be centred by hand on
		// this absolute layout.
		paint.setTextSize(Common.fontSizeTitlePaint);
		final TextView mTitle = new TextView(this.context);
		mTitle.setTextSize(0, Common.fontSizeTitle);
		mTitle.setSingleLine(true);
		mTitle.setTextColor(ViewDraw.toColor(2692104));
		// A null title is treated as empty, so the measuring and the bold markup below still work.
		if (title == null) {
			title = "";
		}
		final int tw = ViewDraw.getTextWidth(title, paint);
		final int th = ViewDraw.getTextHeight(title, paint);
		final String boldTitle = "<b>" + title + "</b>";
		mTitle.getPaint().setFakeBoldText(true);
		mTitle.setText(Html.fromHtml(boldTitle));
		// The title is centred horizontally. Its top is centerY - (panelHeight - th) / 2, which
		// equals the panel top plus th / 2. It is a child of this layout rather than of the panel,
		// so it follows the panel only through these numbers.
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				ViewDraw.centerX - tw / 2, ViewDraw.centerY
						- (panelHeight - th) / 2);
		this.addView(mTitle, layoutParams);

		// The scroller holds an AbsoluteLayout. The first text, the password box and the second
		// text are placed in it at computed y offsets.
		final ScrollView contentScroller = new ScrollView(this.context);
		contentScroller.setHorizontalScrollBarEnabled(false);
		contentScroller.setVerticalScrollBarEnabled(false);
		contentScroller.setBackgroundResource(R.drawable.nine_description_box);
		final AbsoluteLayout messageTable = new AbsoluteLayout(this.context);
		contentScroller.addView(messageTable);
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				-1, contentHeight);
		layout.setMargins(marginLeft, marginSmall, marginSmall, marginSmall);
		panel.addView(contentScroller, layout);
		layoutParams = new AbsoluteLayout.LayoutParams(textWidth, -2, textLeft, 0);
		messageTable.addView(firstView, layoutParams);

		// The password is limited to 10 characters and masked by the password transformation.
		final InputFilter[] filters = { new InputFilter.LengthFilter(10) };
		this.inputField = new EditText_MMO2(this.context);
		this.inputField.setBackgroundResource(R.drawable.input_pw);
		this.inputField.setPadding((2 * ViewDraw.screenWidth) / 320,
				(2 * ViewDraw.screenWidth) / 320,
				(2 * ViewDraw.screenWidth) / 320,
				(2 * ViewDraw.screenWidth) / 320);
		this.inputField.setSingleLine();
		this.inputField.setTransformationMethod(new PasswordTransformationMethod());
		this.inputField.setFilters(filters);
		// The box sits one small margin below the measured first text. The second text starts
		// inputSpacing (30 units) below the box top, which leaves 3 units under the box's 27-unit
		// height.
		final int inputTop = measureLines(firstView.getText().toString(), paint)
				* firstView.getLineHeight() + marginSmall;
		layoutParams = new AbsoluteLayout.LayoutParams(textWidth, inputHeight,
				textLeft, inputTop);
		messageTable.addView(this.inputField, layoutParams);
		layoutParams = new AbsoluteLayout.LayoutParams(textWidth, -2, textLeft,
				inputTop + inputSpacing);
		messageTable.addView(secondView, layoutParams);

		final ImageView separator = new ImageView(this.context);
		separator.setBackgroundResource(R.drawable.nine_separator_1);
		panel.addView(separator, new LinearLayout.LayoutParams(-1, -2));

		// Each button gets its own StateListDrawable with the pressed state added first. The first
		// matching state wins, and the plain enabled set would also match while the button is
		// pressed.
		final StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.button_daily_2));
		drawable2.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.button_daily_1));
		final Button okButton1 = new Button(this.context);
		okButton1.setText(Common.getString(R.string.CMD_OK));
		okButton1.setTextColor(-16777216);
		okButton1.setTextSize(0, Common.fontSizeNormal);
		okButton1.setBackgroundDrawable(drawable2);
		// OK is bound to a MixTableRefreshImageClick and close to a MixTableGuardedActionClick,
		// both given this table, through which the public inputField can be reached.
		okButton1.setOnClickListener(new MixTableRefreshImageClick(this));
		panel.addView(okButton1, new LinearLayout.LayoutParams(-1, -2));

		final StateListDrawable drawable3 = new StateListDrawable();
		drawable3.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.button_daily_2));
		drawable3.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.button_daily_1));
		final Button cancleButton = new Button(this.context);
		cancleButton.setText(Common.getString(R.string.CLOSE));
		cancleButton.setTextColor(-16777216);
		cancleButton.setTextSize(0, Common.fontSizeNormal);
		cancleButton.setBackgroundDrawable(drawable3);
		cancleButton.setOnClickListener(new MixTableGuardedActionClick(this));
		panel.addView(cancleButton, new LinearLayout.LayoutParams(-1, -2));
	}

	/**
	 * Builds an illustrated panel with a scrolling message and a list of image buttons that use
	 * the given normal and pressed drawables.
	 */
	public MessageTableMix(final Context context, final short tag,
			final String title, final String content, final Item object,
			final String[] buttons, final int normal, final int press,
			final int extraFirst, final int extraSecond) {
		super(context, tag);
		setId(888888);
		this.context = context;
		int len = 0;
		// len stays 0 for a null or empty array, and the button list further down is only built
		// when the array has entries.
		if (buttons != null && buttons.length > 0) {
			len = buttons.length;
		}
		// bottom_logo_h is used as the panel width and bottom_logo_w as its height. The panel is
		// centred on screen: at 320 by 480 it is 250 wide and 267 high, with its corner at (35,
		// 106).
		final int bottom_logo_h = (250 * ViewDraw.screenWidth) / 320;
		final int bottom_logo_w = (267 * ViewDraw.screenWidth) / 320;
		addBackgroundImage(context);
		final LinearLayout panel = new LinearLayout(this.context);
		panel.setBackgroundResource(R.drawable.bg_41);
		panel.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new AbsoluteLayout.LayoutParams(bottom_logo_h,
				bottom_logo_w, (ViewDraw.screenWidth - bottom_logo_h) / 2,
				(ViewDraw.screenHeight - bottom_logo_w) / 2);
		this.addView(panel, layoutParams);

		final BorderTextView titleTextView = new BorderTextView(this.context, 3,
				0, 16776960);
		titleTextView.setText(title);
		titleTextView.setTextSize(Common.fontSizeHeader);
		new Paint().setTextSize(Common.fontSizeHeader);
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				(100 * ViewDraw.screenWidth) / 320,
				(20 * ViewDraw.screenWidth) / 320);
		// The title, message and buttons are indented 135, 95 and 95 units from the panel's left
		// edge.
		layout.setMargins((135 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320, 0, 0);
		panel.addView(titleTextView, layout);

		final Button_MMO2 closeOK = new Button_MMO2(this.context);
		final StateListDrawable clsdrawable = new StateListDrawable();
		clsdrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.but_xzs_4));
		clsdrawable.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.but_xzs_3));
		closeOK.setBackgroundDrawable(clsdrawable);
		closeOK.setOnClickListener(new MixTableGuardedOpenClick(this));
		// The close control sits at the panel's top-right corner: its x is the panel left plus the
		// panel width minus its own 40-unit width, and its y is the panel top.
		layoutParams = new AbsoluteLayout.LayoutParams(
				(40 * ViewDraw.screenWidth) / 320,
				(25 * ViewDraw.screenWidth) / 320,
				(ViewDraw.screenWidth - bottom_logo_h) / 2 + bottom_logo_h
						- (40 * ViewDraw.screenWidth) / 320,
				(ViewDraw.screenHeight - bottom_logo_w) / 2);
		this.addView(closeOK, layoutParams);

		final ScrollView scrollView = new ScrollView(this.context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setBackgroundResource(R.drawable.bg_42);
		final LinearLayout scrollViewLayout = new LinearLayout(this.context);
		scrollViewLayout.setOrientation(LinearLayout.VERTICAL);

		final ImageView forwardImage = new ImageView(this.context);
		forwardImage.setBackgroundResource(R.drawable.ipad_icon_bg_17_2);
		// The marker sits 27 units in from the panel's right edge and 135 units below the panel
		// top (160 minus 25).
		layoutParams = new AbsoluteLayout.LayoutParams(
				(20 * ViewDraw.screenWidth) / 320,
				(25 * ViewDraw.screenWidth) / 320,
				bottom_logo_h + (ViewDraw.screenWidth - bottom_logo_h) / 2
						- (27 * ViewDraw.screenWidth) / 320,
				(ViewDraw.screenHeight - bottom_logo_w) / 2
						- (25 * ViewDraw.screenWidth) / 320
						+ (160 * ViewDraw.screenWidth) / 320);
		// the "more" marker is only shown for long texts
		if (Html.fromHtml(content).length() > 42 && buttons != null) {
			this.addView(forwardImage, layoutParams);
		}
		// The touch listener receives the marker even when the marker was not added to the layout.
		scrollView.setOnTouchListener(new MixTableScrollVisibilityTouch(this,
				forwardImage));

		final TextView messageTextView = new TextView(context);
		messageTextView.setText(Html.fromHtml(content));
		messageTextView.setTextSize(0, Common.fontSizeNormal);
		messageTextView.setTextColor(-16777216);
		final LinearLayout.LayoutParams message_layout = new LinearLayout.LayoutParams(
				-2, -2);
		message_layout.setMargins((15 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320);
		scrollViewLayout.addView(messageTextView, message_layout);
		final LinearLayout.LayoutParams scrollViewLayoutInfo = new LinearLayout.LayoutParams(
				-2, -2);
		scrollViewLayoutInfo.setMargins((10 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320);
		scrollView.addView(scrollViewLayout, scrollViewLayoutInfo);
		// The message area is 220 units tall when there are no buttons, and 130 units when buttons
		// share the panel.
		final int scrollHeight = buttons == null ? (220 * ViewDraw.screenWidth) / 320
				: (130 * ViewDraw.screenWidth) / 320;
		final LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams(
				-1, scrollHeight);
		scrollLayout.setMargins((95 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320);
		panel.addView(scrollView, scrollLayout);

		final ScrollView buttonScroller = new ScrollView(this.context);
		buttonScroller.setHorizontalScrollBarEnabled(false);
		buttonScroller.setVerticalScrollBarEnabled(false);
		final LinearLayout buttonLayout = new LinearLayout(this.context);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		// Each button is 143 by 36 units, and the button scroller fills the rest of the panel.
		if (buttons != null && buttons.length > 0) {
			addButtonList(context, buttonLayout, buttons, len, normal, press,
					(143 * ViewDraw.screenWidth) / 320,
					(36 * ViewDraw.screenWidth) / 320);
		}
		buttonScroller.addView(buttonLayout);
		final LinearLayout.LayoutParams buttonScrollLayout = new LinearLayout.LayoutParams(
				-1, -1);
		buttonScrollLayout.setMargins((95 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320, 0,
				(10 * ViewDraw.screenWidth) / 320);
		panel.addView(buttonScroller, buttonScrollLayout);

		// The figure image is added last, so it is drawn above the panel's left part. It starts at
		// the screen's left edge, 20 units above the panel top.
		final ImageView figureImage = new ImageView(this.context);
		figureImage.setBackgroundResource(R.drawable.bg_40);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(168 * ViewDraw.screenWidth) / 320,
				(283 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(ViewDraw.screenHeight - bottom_logo_w) / 2
						- (20 * ViewDraw.screenWidth) / 320);
		this.addView(figureImage, layoutParams);
	}

	/**
	 * Builds the activity page, a fixed-size panel whose scroller holds either one reward row per
	 * level or the description in a WebView. It also creates the item click listener and sets
	 * parentView, so item details can be opened and removed only on this kind of table.
	 */
	public MessageTableMix(Context context, short tag, String title,
			ActivityData activityData) {
		super(context, tag);
		setId(888888);
		this.context = context;
		this.itemClickListener = new ItemClickListener();
		this.parentView = this;
		// These locals shadow class members: MARGIN equals the field's 6 units, but PADDING_SMALL
		// is 8 units here against 11 for the static constant.
		int MARGIN = (6 * ViewDraw.screenWidth) / 320;
		int PADDING_SMALL = (8 * ViewDraw.screenWidth) / 320;
		final int PANEL_WIDTH = ViewDraw.screenWidth
				- ((26 * ViewDraw.screenWidth) / 320);
		final int mTopMargin = TOP_MARGIN;
		addBackgroundImage(this.context);
		final int panelleft = ViewDraw.centerX - PANEL_WIDTH / 2;
		Common.hideSoftKeyboard();
		final LinearLayout panel = new LinearLayout(this.context);
		panel.setBackgroundResource(R.drawable.bg_daily_11);
		panel.setOrientation(LinearLayout.VERTICAL);
		// The panel is screenHeight minus two top margins tall, and its top is centerY / 2 - 2 *
		// TOP_MARGIN - 20. With centerY 240 at width 320 that is 120 - 84 - 20 = 16. The title,
		// guide button and OK button reuse this top with small offsets, so they move with it.
		layoutParams = new AbsoluteLayout.LayoutParams(PANEL_WIDTH,
				ViewDraw.screenHeight - mTopMargin * 2, panelleft,
				ViewDraw.centerY / 2 - mTopMargin * 2 - 20);
		this.addView(panel, layoutParams);

		final AutoScrollTextView titleTextView = new AutoScrollTextView(this.context);
		titleTextView.setTextSize(0, Common.fontSizeTitle);
		titleTextView.setTextColor(-1);
		titleTextView.setSingleLine();
		titleTextView.setFocusable(false);
		titleTextView.setText(title);
		titleTextView.setScrollSpeed(1.8f);
		titleTextView.setStartOffset((2 * ViewDraw.screenWidth) / 320);
		// Titles longer than 9 characters scroll and shorter ones stay still. Unlike
		// buildItemLayout, this constructor needs a non-null title.
		if (title.length() > 9) {
			titleTextView.startScrolling();
		}
		layoutParams = new AbsoluteLayout.LayoutParams(
				(160 * ViewDraw.screenWidth) / 320, -2,
				(70 * ViewDraw.screenWidth) / 320, ViewDraw.centerY / 2
						- mTopMargin * 2);
		this.addView(titleTextView, layoutParams);
		final ScrollView scrollView = new ScrollView(this.context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		this.scrollView = scrollView;
		// Touching the scroller updates the "more" marker through ScrollTouchListener, which reads
		// the scrollView and forwardImage fields set here.
		this.scrollView.setOnTouchListener(new ScrollTouchListener());
		this.forwardImage = new ImageView(this.context);
		this.forwardImage.setBackgroundResource(R.drawable.list_more1);
		// The marker's height and top scale with screenHeight / 480, unlike the width-based sizes
		// used elsewhere.
		layoutParams = new AbsoluteLayout.LayoutParams(
				(18 * ViewDraw.screenWidth) / 320,
				(20 * ViewDraw.screenHeight) / 480,
				(270 * ViewDraw.screenWidth) / 320,
				(415 * ViewDraw.screenHeight) / 480);
		this.addView(forwardImage, layoutParams);
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				-1, (340 * ViewDraw.screenHeight) / 480);
		layout.setMargins(MARGIN * 0, (30 * ViewDraw.screenHeight) / 480,
				MARGIN * 0, PADDING_SMALL * 2);
		panel.addView(scrollView, layout);
		// repeatType is used as the number of level rows. A value of zero or less falls back to
		// the HTML description.
		if (activityData.repeatType > 0) {
			addActivityContent(this.context, scrollView, activityData);
		} else {
			final WebView webView = new WebView(context);
			// JavaScript is enabled so that a link's onClick can call the bridge registered under
			// the name "android", as window.android.showToast.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JavaScriptinterface(
					activityData.items), "android");
			// Link navigation is intercepted by UrlViewClient instead of loading inside the
			// WebView.
			webView.setWebViewClient(new UrlViewClient());
			String content = activityData.description.replaceAll("\n", "<br/>");
			if (activityData.sortOrder > 0) {
				// item names marked as #name# become clickable links
				for (Item item : activityData.items) {
					// Each #name# marker becomes an anchor whose text is the HTML-escaped name and
					// whose click passes the numeric itemId to showToast. The marker must match
					// the raw name exactly. For example, #Sword# with itemId 12 turns into a link
					// that calls showToast('12').
					content = content.replace("#" + item.name + "#",
							"<a style=\"color:blue;\" onClick=\"window.android.showToast('"
									+ item.itemId + "')\"><u>"
									+ TextUtils.htmlEncode(item.name)
									+ "</u></a>");
				}
			}
			// The HTML is loaded as UTF-8 with a null base URL, so relative links have no base to
			// resolve against.
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			scrollView.addView(webView);
			scrollView.setBackgroundResource(R.drawable.money_banner);
			final String temp = "Thread----" + Thread.currentThread();
			Common.getMainView();
		}
		// The guide button appears when the activity has a non-zero end minute or a positive start
		// time. Both values are captured for its listener.
		if (activityData.endMinute != 0 || activityData.startTime > 0) {
			final byte minutes = activityData.endMinute;
			final int logTime = activityData.startTime;
			final int mTop = TOP_MARGIN;
			final StateListDrawable drawable6 = new StateListDrawable();
			drawable6.addState(View.PRESSED_ENABLED_STATE_SET,
					this.getResources().getDrawable(R.drawable.but_29_2));
			drawable6.addState(View.ENABLED_STATE_SET, this.getResources()
					.getDrawable(R.drawable.but_29_1));
			final Button_MMO2 guideButton = new Button_MMO2(this.context);
			int posleft = (15 * ViewDraw.screenWidth) / 320;
			int postop = (18 * ViewDraw.screenHeight) / 480;
			guideButton.addButton(posleft, postop,
					Common.getString(R.string.GO_TO_BTN), 2, 0, -1,
					Common.fontSizeSmall, true);
			guideButton.setBackgroundDrawable(drawable6);
			guideButton.setOnClickListener(new MessageTableActionListener(this,
					logTime, minutes));
			int layoutWidth = (60 * ViewDraw.screenWidth) / 320;
			int layoutHeight = (30 * ViewDraw.screenHeight) / 480;
			// The guide button sits at x 230 units, 3 px above the shared panel top.
			layoutParams = new AbsoluteLayout.LayoutParams(layoutWidth,
					layoutHeight, (230 * ViewDraw.screenWidth) / 320,
					ViewDraw.centerY / 2 - mTop * 2 - 3);
			this.addView(guideButton, layoutParams);
		}
		final int mTop = TOP_MARGIN;
		final StateListDrawable drawable7 = new StateListDrawable();
		drawable7.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.but_8_2));
		drawable7.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.but_8_1));
		final Button okButton = new Button(this.context);
		okButton.setBackgroundDrawable(drawable7);
		// OK is bound to a MessageTableCancelListener for this table and placed near the panel's
		// top-left corner, 8 px above the shared top.
		okButton.setOnClickListener(new MessageTableCancelListener(this));

		int okwidth = (44 * ViewDraw.screenWidth) / 320;
		int okheight = (44 * ViewDraw.screenWidth) / 320;
		int okleft = (24 * ViewDraw.screenWidth) / 320;
		int oktop = ViewDraw.centerY / 2 - mTop * 2 - 8;
		layoutParams = new AbsoluteLayout.LayoutParams(okwidth, okheight,
				okleft, oktop);
		this.addView(okButton, layoutParams);
	}

	/**
	 * Full screen agreement page with agree / disagree choices.
	 */
	public MessageTableMix(final Context context, final short tag,
			final AgreementType type) {
		super(context, tag);
		setId(888888);
		this.context = context;
		this.ag_type = type;
		// The agreement page covers the whole screen from (0, 0), so the same four numbers drive
		// both the panel and the title.
		posX = 0;
		posY = 0;
		width = ViewDraw.screenWidth;
		height = ViewDraw.screenHeight;
		new StateListDrawable();
		addBackgroundImage(this.context);
		mainLayout = new LinearLayout(this.context);
		mainLayout.setBackgroundResource(R.drawable.nine_window_3);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new AbsoluteLayout.LayoutParams(width, height, posX, posY);
		this.addView(mainLayout, layoutParams);

		final String agreementTitle = Common
				.getString(R.string.NEXON_AGREEMENT_AGREEMENT_TITLE);
		final TextView mTitle = new TextView(this.context);
		mTitle.setTextSize(0, Common.fontSizeTitle);
		mTitle.setSingleLine(true);
		mTitle.setTextColor(ViewDraw.toColor(2692104));
		// Gravity 17 is Gravity.CENTER, so the title is centred in its full-width box, which is
		// TOP_MARGIN tall.
		mTitle.setGravity(17);
		// A null string lookup falls back to an empty title.
		mTitle.setText(agreementTitle == null ? "" : agreementTitle);
		mTitle.getPaint().setFakeBoldText(true);
		layoutParams = new AbsoluteLayout.LayoutParams(width, TOP_MARGIN, posX,
				posY);
		this.addView(mTitle, layoutParams);

		final ScrollView textScroller = new ScrollView(this.context);
		textScroller.setHorizontalScrollBarEnabled(false);
		textScroller.setVerticalScrollBarEnabled(true);
		// The text area is the screen height minus the title, the spacing and the button row. The
		// conditional picks the smaller of one row and three rows, which for a positive row height
		// is always one. At 320 by 480 this gives 480 - 42 - 14 - 41 = 383.
		final int scrollHeight = height - TOP_MARGIN - SPACING;
		final int oneRow = ITEM_HEIGHT_SMALL * 1;
		final int threeRows = ITEM_HEIGHT_SMALL * 3;
		mainLayout.addView(textScroller, -1, scrollHeight
				- (oneRow <= threeRows ? oneRow : threeRows));
		final LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		// The padding here is in raw pixels and the float text sizes below are in sp; neither is
		// scaled by screen width.
		textLayout.setPadding(20, 10, 20, 10);
		textScroller.addView(textLayout);
		// Type ONE shows one section with a single choice at index 0. Any other type shows three
		// sections with choices 1, 2 and 3, so the four slots of choiceSelected cover both pages.
		if (type == AgreementType.ONE) {
			final TextView touTitle = new TextView(context);
			touTitle.setTextSize(18.0f);
			touTitle.setTextColor(-16777216);
			touTitle.getPaint().setFakeBoldText(true);
			touTitle.setText(Common.getString(R.string.NEXON_AGREEMENT_TOU_TITLE));
			touTitle.setPadding(0, 0, 0, 40);
			textLayout.addView(touTitle);
			final TextView touDesc = new TextView(this.context);
			touDesc.setTextSize(13.0f);
			touDesc.setTextColor(-16777216);
			touDesc.setText(Common.getString(R.string.NEXON_AGREEMENT_TOU_DESC));
			touDesc.setPadding(0, 0, 0, 30);
			textLayout.addView(touDesc);
			final TextView touContent1 = new TextView(this.context);
			touContent1.setTextSize(12.0f);
			touContent1.setTextColor(-16777216);
			touContent1.setText(Common
					.getString(R.string.NEXON_AGREEMENT_TOU_CONTENT_1));
			textLayout.addView(touContent1);
			final TextView touContent2 = new TextView(this.context);
			touContent2.setTextSize(12.0f);
			touContent2.setTextColor(-16777216);
			touContent2.setText(Common
					.getString(R.string.NEXON_AGREEMENT_TOU_CONTENT_2));
			touContent2.setPadding(0, 0, 0, 20);
			textLayout.addView(touContent2);
			final LinearLayout touChoice = new LinearLayout(context);
			touChoice.setOrientation(LinearLayout.VERTICAL);
			// Gravity 1 is CENTER_HORIZONTAL, so each choice row is centred.
			touChoice.setGravity(1);
			touChoice.addView(createAgreementChoice(0), -2, -2);
			textLayout.addView(touChoice);
		} else {
			final TextView collectionTitle = new TextView(context);
			collectionTitle.setTextSize(18.0f);
			collectionTitle.setTextColor(-16777216);
			collectionTitle.getPaint().setFakeBoldText(true);
			collectionTitle.setText(Common
					.getString(R.string.NEXON_AGREEMENT_COLLECTION_TITLE));
			collectionTitle.setPadding(0, 0, 0, 40);
			textLayout.addView(collectionTitle);
			final TextView collectionDesc = new TextView(this.context);
			collectionDesc.setTextSize(13.0f);
			collectionDesc.setTextColor(-16777216);
			collectionDesc.setText(Common
					.getString(R.string.NEXON_AGREEMENT_COLLECTION_DESC));
			collectionDesc.setPadding(0, 0, 0, 30);
			textLayout.addView(collectionDesc);
			final TextView collectionContent = new TextView(this.context);
			collectionContent.setTextSize(12.0f);
			collectionContent.setTextColor(-16777216);
			collectionContent.setText(Common
					.getString(R.string.NEXON_AGREEMENT_COLLECTION_CONTENT));
			textLayout.addView(collectionContent);
			final TextView collectionSpacer = new TextView(this.context);
			collectionSpacer.setPadding(0, 0, 0, 20);
			textLayout.addView(collectionSpacer);
			final LinearLayout collectionChoice = new LinearLayout(context);
			collectionChoice.setOrientation(LinearLayout.VERTICAL);
			collectionChoice.setGravity(1);
			collectionChoice.addView(createAgreementChoice(1), -2, -2);
			collectionChoice.setPadding(0, 0, 0, 40);
			textLayout.addView(collectionChoice);
			final TextView consignmentContent = new TextView(this.context);
			consignmentContent.setTextSize(12.0f);
			consignmentContent.setTextColor(-16777216);
			consignmentContent.setText(Common
					.getString(R.string.NEXON_AGREEMENT_CONSIGMENT_CONTENT));
			textLayout.addView(consignmentContent);
			final TextView consignmentSpacer = new TextView(this.context);
			consignmentSpacer.setPadding(0, 0, 0, 20);
			textLayout.addView(consignmentSpacer);
			final LinearLayout consignmentChoice = new LinearLayout(context);
			consignmentChoice.setOrientation(LinearLayout.VERTICAL);
			consignmentChoice.setGravity(1);
			consignmentChoice.addView(createAgreementChoice(2), -2, -2);
			consignmentChoice.setPadding(0, 0, 0, 40);
			textLayout.addView(consignmentChoice);
			final TextView provisionContent = new TextView(this.context);
			provisionContent.setTextSize(12.0f);
			provisionContent.setTextColor(-16777216);
			provisionContent.setText(Common
					.getString(R.string.NEXON_AGREEMENT_PROVISION_CONTENT));
			textLayout.addView(provisionContent);
			final TextView provisionSpacer = new TextView(this.context);
			provisionSpacer.setPadding(0, 0, 0, 20);
			textLayout.addView(provisionSpacer);
			final LinearLayout provisionChoice = new LinearLayout(context);
			provisionChoice.setOrientation(LinearLayout.VERTICAL);
			provisionChoice.setGravity(1);
			provisionChoice.addView(createAgreementChoice(3), -2, -2);
			textLayout.addView(provisionChoice);
		}
		final ImageView separator = new ImageView(this.context);
		separator.setBackgroundResource(R.drawable.nine_separator_1);
		mainLayout.addView(separator, new LinearLayout.LayoutParams(-1, -2));
		final ScrollView buttonScroller = new ScrollView(this.context);
		buttonScroller.setHorizontalScrollBarEnabled(false);
		buttonScroller.setVerticalScrollBarEnabled(false);
		// contentLayout is created here because addButton does nothing while it is null.
		contentLayout = new LinearLayout(this.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		final int buttonRow = ITEM_HEIGHT_SMALL * 1;
		final int buttonRows = ITEM_HEIGHT_SMALL * 3;
		// Uses the same one-row height as above, applied both to the button list and to its
		// scroller.
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				-1, buttonRow <= buttonRows ? buttonRow : buttonRows);
		buttonScroller.addView(contentLayout, buttonParams);
		mainLayout.addView(buttonScroller, buttonParams);
		// Adds one confirm button; its click is handled by a MixTableTextSelectListener.
		addButton(AndroidText.AGREEMENT_CONFIRM);
	}

	/**
	 * Estimates how many lines a text wraps to: its width divided by the screen width less 60
	 * units, plus one, plus extra newline lines, plus one more. A newline count above 3 drops by
	 * one, then it drops by one again and is added only if still positive. At width 320 (divisor
	 * 260), 600 px of text with 2 newlines gives 3 + 1 + 1 = 5 lines; with 5 newlines it gives 3 +
	 * 3 + 1 = 7.
	 */
	private static int measureLines(String content, Paint paint) {
		int lines = ViewDraw.getTextWidth(content, paint)
				/ (ViewDraw.screenWidth - (60 * ViewDraw.screenWidth) / 320) + 1;
		int count = Common.countOccurrences(content, "\n");
		if (count > 3) {
			count--;
		}
		if (--count > 0) {
			lines += count;
		}
		lines++;
		return lines;
	}

	/**
	 * Repeats the bitmap vertically until the given height is filled.
	 */
	private static Bitmap tileBitmap(final int height, final Bitmap scrollBar) {
		// The tile count is height divided by the bitmap height, rounded up. A 16 px bitmap
		// filling 50 px needs (16 + 49) / 16 = 4 tiles, and the canvas cuts the last one off at 50
		// px. The bitmap must have a non-zero height.
		final int tiles = (scrollBar.getHeight() + height - 1)
				/ scrollBar.getHeight();
		// The result keeps the source width and uses ARGB_8888, so transparent parts of the tile
		// stay transparent.
		final Bitmap bit = Bitmap.createBitmap(scrollBar.getWidth(), height,
				Bitmap.Config.ARGB_8888);
		final Canvas can = new Canvas(bit);
		for (int i = 0; i < tiles; ++i) {
			can.drawBitmap(scrollBar, 0.0f, scrollBar.getHeight() * i, null);
		}
		return bit;
	}

	/**
	 * Builds one agree/disagree row for the given choice index, which must be 0 to 3 to fit
	 * choiceSelected. Both image views go to each click listener together with the index, so
	 * either listener can reach both views of the pair.
	 */
	private LinearLayout createAgreementChoice(final int index) {
		final LinearLayout choiceLayout = new LinearLayout(context);
		choiceLayout.setOrientation(LinearLayout.HORIZONTAL);
		choiceLayout.setGravity(16);
		final ImageView agreeView = new ImageView(context);
		final ImageView disagreeView = new ImageView(context);
		final StateListDrawable agreeDrawable = new StateListDrawable();
		// Each image shows choice_s_1 when selected and choice_s_2 otherwise. The selected state
		// is added first so that it wins over the plain enabled state.
		agreeDrawable.addState(View.ENABLED_SELECTED_STATE_SET, this
				.getResources().getDrawable(R.drawable.choice_s_1));
		agreeDrawable.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.choice_s_2));
		agreeView.setImageDrawable(agreeDrawable);
		agreeView.setOnClickListener(new MixTableAgreeClick(this, index,
				agreeView, disagreeView));
		choiceLayout.addView(agreeView);
		final TextView agreeText = new TextView(context);
		agreeText.setTextSize(0, Common.fontSizeNormal);
		agreeText.setTextColor(-16777216);
		agreeText.setText(Common.getString(R.string.AGREE));
		agreeText.getPaint().setFakeBoldText(true);
		agreeText.setPadding(0, 0, 50, 0);
		choiceLayout.addView(agreeText);
		final StateListDrawable disagreeDrawable = new StateListDrawable();
		disagreeDrawable.addState(View.ENABLED_SELECTED_STATE_SET, this
				.getResources().getDrawable(R.drawable.choice_s_1));
		disagreeDrawable.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.choice_s_2));
		disagreeView.setImageDrawable(disagreeDrawable);
		disagreeView.setOnClickListener(new MixTableDisagreeClick(this, index,
				agreeView, disagreeView));
		// "disagree" is selected by default
		disagreeView.setSelected(true);
		// The shared flag for this index is reset to match the default, so a rebuilt choice always
		// starts at disagree.
		choiceSelected[index] = false;
		choiceLayout.addView(disagreeView);
		final TextView disagreeText = new TextView(context);
		disagreeText.setTextSize(0, Common.fontSizeNormal);
		disagreeText.setTextColor(-16777216);
		disagreeText.setText(Common.getString(R.string.DISAGREE));
		disagreeText.getPaint().setFakeBoldText(true);
		choiceLayout.addView(disagreeText);
		return choiceLayout;
	}

	/**
	 * Builds a table with tag 7 that has an item, an image id and extra views, using the Vector
	 * constructor.
	 */
	public static MessageTableMix createWithItemViews(final Context context,
			final String title, final String content, final int image,
			final Item item, final Vector<View> views) {
		return new MessageTableMix(context, (short) 7, title, content, image,
				item, views);
	}

	/**
	 * Builds a message with one extra view and no icon or item, tag 75.
	 */
	public static MessageTableMix createWithView(final Context context,
			final String title, final String content, final View view) {
		return new MessageTableMix(context, (short) 75, title, content, 0,
				null, view);
	}

	/**
	 * Builds the password dialog: name is the text above the box and msg the text below it; tag
	 * 57.
	 */
	public static MessageTableMix createWithText(final Context context,
			final String title, final String name, final String msg) {
		return new MessageTableMix(context, (short) 57, title, name, msg);
	}

	/**
	 * Builds the activity page with tag 75.
	 */
	public static MessageTableMix createFromActivity(final Context context,
			final String title, final ActivityData data) {
		return new MessageTableMix(context, (short) 75, title, data);
	}

	/**
	 * Builds a plain message with the caller's tag and icon and no item.
	 */
	public static MessageTableMix createWithType(final Context context,
			final short tag, final String title, final String content,
			final int image) {
		return new MessageTableMix(context, tag, title, content, image, null);
	}

	/**
	 * Builds a message with the caller's tag and icon plus one text button.
	 */
	public static MessageTableMix createWithTypeText(final Context context,
			final short tag, final String title, final String content,
			final int image, final String message) {
		return new MessageTableMix(context, tag, title, content, image, null,
				message);
	}

	public static MessageTableMix createWithTypeViews(final Context context,
			final short tag, final String title, final String content,
			final int item, final Vector<View> views) {
		return new MessageTableMix(context, tag, title, content, item, null,
				views);
	}

	public static MessageTableMix createWithTypeStrings(final Context context,
			final short tag, final String title, final String content,
			final int image, final String[] items) {
		return new MessageTableMix(context, tag, title, content, image, null,
				items);
	}

	/**
	 * Builds buttons from strings with no close button (add_close false) and no icon.
	 */
	public static MessageTableMix createWithStringArray(final Context context,
			final short tag, final String title, final String content,
			final String[] items) {
		return new MessageTableMix(context, tag, title, content, 0, null,
				items, false);
	}

	/**
	 * Builds the illustrated panel; its buttons show but_xzs_1 normally and but_xzs_2 when
	 * pressed.
	 */
	public static MessageTableMix createWithButtons(final Context context,
			final short tag, final String title, final String content,
			final String[] buttons, final int extraFirst, final int extraSecond) {
		return new MessageTableMix(context, tag, title, content, null, buttons,
				R.drawable.but_xzs_1, R.drawable.but_xzs_2, extraFirst,
				extraSecond);
	}

	/**
	 * Adds a dimmed backdrop at the top-left, 380 by 570 units with alpha 160 of 255. Giving it a
	 * click listener makes it clickable, so it takes taps that land on it instead of passing them
	 * to views added before it. Callers add it before their panel so that the panel draws above
	 * it.
	 */
	private void addBackgroundImage(final Context context) {
		backgroundImage = new ImageView(context);
		backgroundImage.setImageResource(R.drawable.bg);
		backgroundImage.setAlpha(160);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(380 * ViewDraw.screenWidth) / 320,
				(570 * ViewDraw.screenWidth) / 320, 0,
				(0 * ViewDraw.screenWidth) / 320);
		backgroundImage.setOnClickListener(new MixTableNoopClick(this));
		this.addView(backgroundImage, layoutParams);
	}

	/**
	 * Creates a row for level mapped items
	 */
	private void addItemRow(final Context context,
			final LinearLayout parent, final String label,
			final List<Item> items, final int activityId) {
		// Inflates one reward row, adds its label, fills up to four item slots in list order and
		// adds the row to parent. The row id is the activity id, so every row on a page shares it.
		// items must not be null; the loop stops at the first null entry, and the switch ignores
		// entries past the fourth.
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(
				R.layout.message_activity_list_item, null);
		view.setId(activityId);
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				-1, -2);
		topLayout = ((LinearLayout) view.findViewById(R.id.act_topLayout));
		centerLayout = ((LinearLayout) view.findViewById(R.id.act_centerLayout));
		final AutoScrollTextView tv = new AutoScrollTextView(context);
		tv.setTextSize(0, Common.fontSizeSmall);
		tv.setTextColor(-1);
		tv.setSingleLine();
		tv.setFocusable(true);
		tv.setText(label);
		tv.setScrollSpeed(3.0f);
		tv.setStartOffset((2 * ViewDraw.screenWidth) / 320);
		// Labels longer than 17 characters scroll.
		if (label.length() > 17) {
			tv.startScrolling();
		}
		final LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(
				-1, (15 * ViewDraw.screenHeight) / 480);
		// The negative top margin pulls the label 4 height units up into the row header.
		labelLayout.setMargins((15 * ViewDraw.screenWidth) / 320,
				(-4 * ViewDraw.screenHeight) / 480,
				(10 * ViewDraw.screenWidth) / 320, 0);
		topLayout.addView(tv, labelLayout);
		this.itemOneLayout = ((LinearLayout) view.findViewById(R.id.act_itemOne));
		this.itemTwoLayout = ((LinearLayout) view.findViewById(R.id.act_itemTwo));
		this.itemThreeLayout = ((LinearLayout) view
				.findViewById(R.id.act_itemThree));
		this.itemFourLayout = ((LinearLayout) view
				.findViewById(R.id.act_itemFour));
		// Only the first slot is visible at the start. Each later slot is shown only when an item
		// fills it, and INVISIBLE slots still keep their space in the row.
		itemTwoLayout.setVisibility(View.INVISIBLE);
		itemThreeLayout.setVisibility(View.INVISIBLE);
		itemFourLayout.setVisibility(View.INVISIBLE);
		for (int count = 0; count < items.size() && items.get(count) != null; count++) {
			int itemId = items.get(count).itemId;
			// The icon resource comes from the item's extraG and grade, and extraE is used as the
			// quantity.
			int itemValue = Common.getItemIconId(items.get(count).extraG,
					items.get(count).grade);
			String name = items.get(count).name;
			int itemNum = items.get(count).extraE;

			BorderTextView itemNumTextView = new BorderTextView(context, 3, -1,
					-65536);
			StringBuilder builder = new StringBuilder("X");
			// large amounts are shortened to K (thousands) or W (ten thousands)
			String itemNumText = String.valueOf(itemNum);
			// For a 4-digit quantity the hundreds are kept, and the second digit of that two-digit
			// number picks the format. For example, 1500 becomes 15 and shows as 1.5K, while 2000
			// becomes 20 and shows as 2K. Quantities of up to 3 digits are shown as they are.
			if (itemNumText.length() > 3 && itemNumText.length() < 5) {
				int temp = itemNum / 100;
				if (String.valueOf(temp).charAt(1) == '0') {
					itemNumText = String.valueOf(temp / 10) + "K";
				} else {
					itemNumText = String.valueOf(temp / 10.0f) + "K";
				}
			} else if (itemNumText.length() > 4) {
				// For five or more digits the thousands are kept, and their last digit picks the
				// format. For example, 25000 shows as 2.5W, 30000 as 3W, and 123456 (123) as
				// 12.3W.
				int temp = itemNum / 1000;
				String tempText = String.valueOf(temp);
				if (tempText.charAt(tempText.length() - 1) == '0') {
					itemNumText = String.valueOf(temp / 10) + "W";
				} else {
					itemNumText = String.valueOf(temp / 10.0f) + "W";
				}
			}
			String quantityText = builder.append(itemNumText).toString();
			itemNumTextView.setText(quantityText);
			itemNumTextView.setTextSize(Common.fontSizeQuantity);
			int iew = 22;
			int iel = 12;
			// The badge width and left offset grow with the text length, counting the leading X.
			// X5 keeps 22 and 12, X150 gets 30 and 5, X1.5K gets 38 and 0, and anything over 8
			// characters is shifted 10 units left.
			switch (quantityText.length()) {
			case 1:
			case 2:
				break;
			case 3:
				iew = 25;
				iel = 5;
				break;
			case 4:
				iew = 30;
				iel = 5;
				break;
			case 5:
			case 6:
				iew = 38;
				iel = 0;
				break;
			case 7:
			case 8:
				iew = 38;
				iel = -5;
				break;
			default:
				iew = 38;
				iel = -10;
				break;
			}
			final LinearLayout.LayoutParams qp = new LinearLayout.LayoutParams(
					iew * ViewDraw.screenWidth / 320,
					(11 * ViewDraw.screenHeight) / 480);
			qp.setMargins(iel * ViewDraw.screenWidth / 320,
					(0 * ViewDraw.screenHeight) / 480, 0, 0);

			// count selects the slot. The four cases differ only in which slot views they touch,
			// so any change to one case must be made to all four.
			switch (count) {
			case 0:
				this.itemOneLayout.setVisibility(View.VISIBLE);
				itemOneImage = (ImageView) view
						.findViewById(R.id.act_itemOne_img);
				// The slot image is resized to 35 by 30 units by editing its existing layout
				// params in place.
				ViewGroup.LayoutParams pg0 = this.itemOneImage
						.getLayoutParams();
				pg0.width = (35 * ViewDraw.screenWidth) / 320;
				pg0.height = (30 * ViewDraw.screenHeight) / 480;
				// Three item ids get a fixed currency icon and a name made of the quantity plus a
				// fixed suffix, and this code gives their slots no tag, click listener or quantity
				// badge. Every other item is stored as its slot's tag, which ItemClickListener
				// reads to open the detail overlay.
				if (itemId == 59957) {
					itemValue = R.drawable.icon_copper_kr;
					name = itemNum + "铜币";
				} else if (itemId == 59956) {
					itemValue = R.drawable.icon_silver_kr;
					name = itemNum + "银币";
				} else if (itemId == 59955) {
					itemValue = R.drawable.icon_gold_kr;
					name = itemNum + "黄金";
				} else {
					this.itemOneLayout.setTag(items.get(count));
					itemOneLayout.setOnClickListener(itemClickListener);
					this.itemOneQuantity = ((LinearLayout) view
							.findViewById(R.id.act_itemOne_quantity));
					this.itemOneQuantity.addView(itemNumTextView, qp);
				}
				// The icon is set as the background, so it fills the resized image bounds.
				this.itemOneImage.setBackgroundResource(itemValue);
				addLabel(name, this.itemOneLayout);
				break;
			case 1:
				this.itemTwoLayout.setVisibility(View.VISIBLE);
				itemTwoImage = (ImageView) view
						.findViewById(R.id.act_itemTwo_img);
				ViewGroup.LayoutParams pg1 = itemTwoImage.getLayoutParams();
				pg1.width = (35 * ViewDraw.screenWidth) / 320;
				pg1.height = (30 * ViewDraw.screenHeight) / 480;
				if (itemId == 59957) {
					itemValue = R.drawable.icon_copper_kr;
					name = itemNum + "铜币";
				} else if (itemId == 59956) {
					itemValue = R.drawable.icon_silver_kr;
					name = itemNum + "银币";
				} else if (itemId == 59955) {
					itemValue = R.drawable.icon_gold_kr;
					name = itemNum + "黄金";
				} else {
					this.itemTwoLayout.setTag(items.get(count));
					this.itemTwoLayout.setOnClickListener(itemClickListener);
					this.itemTwoQuantity = ((LinearLayout) view
							.findViewById(R.id.act_itemTwo_quantity));
					this.itemTwoQuantity.addView(itemNumTextView, qp);
				}
				itemTwoImage.setBackgroundResource(itemValue);
				addLabel(name, this.itemTwoLayout);
				break;
			case 2:
				this.itemThreeLayout.setVisibility(View.VISIBLE);
				itemThreeImage = (ImageView) view
						.findViewById(R.id.act_itemThree_img);
				ViewGroup.LayoutParams pg2 = itemThreeImage
						.getLayoutParams();
				pg2.width = (35 * ViewDraw.screenWidth) / 320;
				pg2.height = (30 * ViewDraw.screenHeight) / 480;
				if (itemId == 59957) {
					itemValue = R.drawable.icon_copper_kr;
					name = itemNum + "铜币";
				} else if (itemId == 59956) {
					itemValue = R.drawable.icon_silver_kr;
					name = itemNum + "银币";
				} else if (itemId == 59955) {
					itemValue = R.drawable.icon_gold_kr;
					name = itemNum + "黄金";
				} else {
					this.itemThreeLayout.setTag(items.get(count));
					this.itemThreeLayout
							.setOnClickListener(itemClickListener);
					this.itemThreeQuantity = ((LinearLayout) view
							.findViewById(R.id.act_itemThree_quantity));
					this.itemThreeQuantity.addView(itemNumTextView, qp);
				}
				itemThreeImage.setBackgroundResource(itemValue);
				addLabel(name, this.itemThreeLayout);
				break;
			case 3:
				this.itemFourLayout.setVisibility(View.VISIBLE);
				itemFourImage = (ImageView) view
						.findViewById(R.id.act_itemFour_img);
				ViewGroup.LayoutParams pg3 = itemFourImage
						.getLayoutParams();
				pg3.width = (35 * ViewDraw.screenWidth) / 320;
				pg3.height = (30 * ViewDraw.screenHeight) / 480;
				if (itemId == 59957) {
					itemValue = R.drawable.icon_copper_kr;
					name = itemNum + "铜币";
				} else if (itemId == 59956) {
					itemValue = R.drawable.icon_silver_kr;
					name = itemNum + "银币";
				} else if (itemId == 59955) {
					itemValue = R.drawable.icon_gold_kr;
					name = itemNum + "黄金";
				} else {
					itemFourLayout.setTag(items.get(count));
					itemFourLayout.setOnClickListener(itemClickListener);
					this.itemFourQuantity = ((LinearLayout) view
							.findViewById(R.id.act_itemFour_quantity));
					this.itemFourQuantity.addView(itemNumTextView, qp);
				}
				itemFourImage.setBackgroundResource(itemValue);
				addLabel(name, this.itemFourLayout);
				break;
			default:
				break;
			}
		}
		// The middle part of the row gets window_2_2 tiled to a height of 50 units.
		final Resources r = this.getResources();
		final Bitmap bit = BitmapFactory.decodeResource(r,
				R.drawable.window_2_2);
		centerLayout.setBackgroundDrawable(new BitmapDrawable(tileBitmap(
				(50 * ViewDraw.screenHeight) / 480, bit)));
		parent.addView(view, layout);
	}

	/**
	 * Adds count buttons from items to parent, each with the given normal and pressed drawables;
	 * count must not exceed items.length. The button, or in the long form the scrolling text, gets
	 * its array index as its view id.
	 */
	private void addButtonList(final Context context, final LinearLayout parent,
			final String[] items, final int count, final int normal,
			final int press, final int neededWidth, final int neededHeight) {
		for (int i = 0; i < count; i++) {
			// Each text goes through Common.toHtml, and its visible length after HTML parsing
			// decides the form: more than 14 characters selects the scrolling form.
			String item_text = Common.toHtml(items[i]);

			// long texts get a scrolling label on top of an image button
			if (Html.fromHtml(item_text).length() > 14) {
				// The container holds the image, then the scrolling text, pulled 30 units up over
				// the image by a negative margin. The click listener is on the container, so the
				// whole area responds to taps.
				LinearLayout textButtonLayout = new LinearLayout(context);
				textButtonLayout.setOrientation(LinearLayout.VERTICAL);

				ImageView textButtonImage = new ImageView(context);
				StateListDrawable textButtonListDrawable = new StateListDrawable();
				textButtonListDrawable.addState(
						View.PRESSED_ENABLED_STATE_SET, this.getResources()
								.getDrawable(press));
				textButtonListDrawable.addState(View.ENABLED_STATE_SET,
						this.getResources().getDrawable(normal));
				textButtonImage.setBackgroundDrawable(textButtonListDrawable);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						neededWidth, neededHeight);
				layout.setMargins((0 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				textButtonLayout.addView(textButtonImage, layout);

				final AutoScrollTextView item = new AutoScrollTextView(context);
				item.setTextSize(0, Common.fontSizeNormal);
				item.setTextColor(-1);
				item.setSingleLine();
				item.setFocusable(true);
				item.setText(Html.fromHtml(item_text));
				item.setScrollSpeed(2.5f);
				item.setStartOffset((100 * ViewDraw.screenWidth) / 320);
				item.startScrolling();
				item.setId(i);
				LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(
						(240 * ViewDraw.screenWidth) / 320, neededHeight);
				layout3.setMargins((20 * ViewDraw.screenWidth) / 320,
						(-30 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				textButtonLayout.addView(item, layout3);

				LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(
						(276 * ViewDraw.screenWidth) / 320, neededHeight);
				layout2.setMargins((2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				textButtonLayout.setOnClickListener(new MixTableTextItemClick(
						this));
				parent.addView(textButtonLayout, layout2);
			} else {
				Paint textPaint = new Paint();
				final Button_MMO2 item = new Button_MMO2(context);
				textPaint.setTextSize(Common.fontSizeHeader);
				int itemWidth = ViewDraw.getTextWidth(item_text, textPaint);
				int itemHeight = ViewDraw.getTextHeight(item_text, textPaint);
				// The label is centred by hand. x is half the spare width, and y is the middle
				// plus half the text height, less 2 units. For example, a 143 px button with a 60
				// px text gives x = 41.
				item.addButton((neededWidth - itemWidth) / 2,
						(neededHeight + itemHeight) / 2
								- (2 * ViewDraw.screenWidth) / 320,
						" " + Html.fromHtml(item_text), 2, 0, 16777215,
						(16 * ViewDraw.screenWidth) / 320, true);
				// The array index is stored as the view id, so the shared click handler type can
				// tell the buttons apart.
				item.setId(i);
				item.setOnClickListener(new MixTableButtonTextClick(this));
				StateListDrawable normalClickDrawable = new StateListDrawable();
				normalClickDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
						this.getResources().getDrawable(press));
				normalClickDrawable.addState(View.ENABLED_STATE_SET, this
						.getResources().getDrawable(normal));
				item.setBackgroundDrawable(normalClickDrawable);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						neededWidth, neededHeight);
				layout.setMargins((2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				parent.addView(item, layout);
			}
		}
	}

	/**
	 * Builds up to repeatType rows, taking each label from rules[cursor] and its items from
	 * rewardsByLevel under key cursor. It stops early if rules or rewardsByLevel is null, and
	 * rules must hold at least repeatType entries.
	 */
	private void addActivityContent(final Context context,
			final ScrollView view, final ActivityData activityData) {
		final LinearLayout scrollLayout = new LinearLayout(context);
		new LinearLayout.LayoutParams(-1, -2);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		view.addView(scrollLayout);
		for (int cursor = 0; cursor < activityData.repeatType
				&& activityData.rules != null; cursor++) {
			final String label = activityData.rules[cursor];
			if (activityData.rewardsByLevel == null) {
				break;
			}
			this.addItemRow(context, scrollLayout, label,
					activityData.rewardsByLevel.get(Integer.valueOf(cursor)),
					activityData.activityId);
		}
	}

	/**
	 * Builds the message panel shared by the six item constructors: backdrop, panel, title, and a
	 * content box with an optional icon on the left and an optional item image on the right. Below
	 * that it creates the empty contentLayout for later buttons or views. It reassigns
	 * contentLayout, so it must run before anything is appended to it.
	 */
	private void buildItemLayout(final Context context, String title,
			final String content, final int id, final Item item) {
		new StateListDrawable();
		// These locals shadow class members. PADDING_SMALL is 6 units here against 11 for the
		// static, and SPACING_SMALL is 13 against 11 for the field. PANEL_WIDTH matches the static
		// value apart from rounding.
		final int PANEL_WIDTH = ViewDraw.screenWidth
				- ((26 * ViewDraw.screenWidth) / 320);
		final int PADDING_SMALL = (6 * ViewDraw.screenWidth) / 320;
		final int SPACING_TINY = (7 * ViewDraw.screenWidth) / 320;
		final int SPACING_SMALL = (13 * ViewDraw.screenWidth) / 320;
		final int mTopMargin = TOP_MARGIN;
		int mTitleWidth = 0;
		final Paint paint = new Paint();

		final TextView_MMO2 tv = new TextView_MMO2(this.context);
		// The content is converted to color codes once. The same formatted text feeds the colored
		// view and, in the later branch, the HTML view.
		String formatted = TextView_MMO2.toColorCodes(content);
		tv.setColoredText(formatted);
		tv.setTextSize(Common.fontSizeNormal);
		// mTitleWidth is set only when there is no item: the panel width less padding and spacing
		// on both sides, 294 - (12 + 26) = 256 at width 320. The branch that uses it also requires
		// that there is no item.
		if (item == null) {
			paint.setTextSize(Common.fontSizeHeader);
			mTitleWidth = PANEL_WIDTH - (PADDING_SMALL * 2 + SPACING_SMALL * 2);
			tv.setTextColor(-16777216);
			ViewDraw.getTextWidth(tv.getText().toString(), paint);
			Common.countOccurrences(formatted, "\n");
			tv.getLineHeight();
		}
		addBackgroundImage(this.context);
		final int panelleft = ViewDraw.centerX - PANEL_WIDTH / 2;
		Common.hideSoftKeyboard();
		final LinearLayout panel = new LinearLayout(this.context);
		panel.setBackgroundResource(R.drawable.bg_daily_11);
		panel.setOrientation(LinearLayout.VERTICAL);
		// The panel height and top use the same expressions as the activity page and
		// addCloseButton. Keep them in step, or the close button will no longer sit at the panel's
		// corner.
		final int panelHeight = ViewDraw.screenHeight - mTopMargin * 2;
		final int paneltop = ViewDraw.centerY / 2 - mTopMargin * 2 - 20;
		layoutParams = new AbsoluteLayout.LayoutParams(PANEL_WIDTH, panelHeight,
				panelleft, paneltop);
		this.addView(panel, layoutParams);

		paint.setTextSize(Common.fontSizeTitlePaint);
		final TextView mTitle = new TextView(this.context);
		mTitle.setTextSize(0, Common.fontSizeTitle);
		mTitle.setSingleLine(true);
		mTitle.setTextColor(ViewDraw.toColor(2692104));

		if (title == null) {
			title = "";
		}
		final int tw = ViewDraw.getTextWidth(title, paint);
		final int th = ViewDraw.getTextHeight(title, paint);
		final String boldTitle = "<b>" + title + "</b>";
		mTitle.getPaint().setFakeBoldText(true);
		mTitle.setText(Html.fromHtml(boldTitle));
		final int titleLeft = ViewDraw.centerX - tw / 2;
		final int titleBase = ViewDraw.centerY / 2 - mTopMargin * 2
				+ SPACING_TINY * 8 - 20;
		// Centres the title in a 32-unit band. titleBase is the panel top plus eight tiny spacings
		// (56 units at width 320), and (32 units - th) / 2 adds half of the band's unused height.
		final int titleTop = ((32 * ViewDraw.screenWidth) / 320 - th) / 2
				+ titleBase;
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, titleLeft,
				titleTop);
		this.addView(mTitle, layoutParams);

		final AbsoluteLayout messageTable = new AbsoluteLayout(this.context);
		int img_w = 0;
		if (item != null) {
			// The item image is the player's sprite for this item. Its size is the bitmap's size
			// scaled by screenWidth / 320, and it sits at the right edge, inside the padding and
			// margin.
			Bitmap itemBitmap = ViewDraw.getSpriteBitmap(World.buildSprite(
					World.localPlayer, null, item));
			if (itemBitmap != null) {
				ImageView itemImage = new ImageView(this.context);
				itemImage.setImageDrawable(new BitmapDrawable(itemBitmap));
				img_w = itemBitmap.getWidth() * ViewDraw.screenWidth / 320;
				int iw = itemBitmap.getWidth() * ViewDraw.screenWidth / 320;
				int ih = itemBitmap.getHeight() * ViewDraw.screenWidth / 320;
				int imageLeft = PANEL_WIDTH - img_w - PADDING_SMALL - MARGIN;
				// The term 34 * screenWidth / 320 - 34 is 0 at width 320 and 34 at width 640. The
				// image top is therefore 20 px at width 320 and 74 px at width 640.
				int img_distance = (34 * ViewDraw.screenWidth) / 320 - 34
						+ (20 * ViewDraw.screenWidth) / 320;
				layoutParams = new AbsoluteLayout.LayoutParams(iw, ih,
						imageLeft, img_distance);
				messageTable.addView(itemImage, layoutParams);
			}

			final TextView t = new TextView(context);
			t.setTextSize(0, Common.fontSizeNormal);
			// Heading above the item details; tpw gives it the same left edge as the image.
			t.setText(Html.fromHtml("<b> <font color='#572917'>    "
					+ AndroidText.ITEM_INFO_TITLE
					+ "</font><br/> <font color='#DEC799'>---------------</font></b>"));
			final int tpw = PANEL_WIDTH - img_w - PADDING_SMALL - MARGIN;
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, tpw,
					(34 * ViewDraw.screenWidth) / 320 - 34);
			messageTable.addView(t, layoutParams);
		}
		int talk_w = 0;
		// id is a drawable resource. When it is non-zero, a 32-unit icon is placed at the left,
		// and talk_w shifts the text right by the icon's width.
		if (id != 0) {
			final ImageView imageView = new ImageView(this.context);
			imageView.setImageResource(id);
			layoutParams = new AbsoluteLayout.LayoutParams(ICON_WIDTH,
					ICON_HEIGHT, 0, (34 * ViewDraw.screenWidth) / 320 - 34);
			messageTable.addView(imageView, layoutParams);
			talk_w = ICON_WIDTH;
		}
		final ScrollView contentScroller = new ScrollView(this.context);
		contentScroller.setHorizontalScrollBarEnabled(false);
		contentScroller.setVerticalScrollBarEnabled(false);
		// The text box height is centerY minus the top margin, the same scaled offset and 18 px.
		final int len = ViewDraw.centerY - mTopMargin
				- (34 * ViewDraw.screenWidth) / 320 - 18;
		if (formatted == null) {
			formatted = "";
		}
		// With neither an item nor an icon, the text uses TextView_MMO2 with its color codes and a
		// width based on mTitleWidth. Otherwise the text is rendered as HTML in a plain TextView
		// beside the icon and the image.
		if (item == null && id == 0) {
			contentScroller.addView(tv);
			final int mw = mTitleWidth - (15 * ViewDraw.screenWidth) / 320;
			layoutParams = new AbsoluteLayout.LayoutParams(mw, len, talk_w,
					(34 * ViewDraw.screenWidth) / 320 - 34);
			messageTable.addView(contentScroller, layoutParams);
		} else {
			int mw2 = 0;
			// Without an item image, the box also leaves SPACING_SMALL on each side. At width 320
			// with an icon this gives 294 - (32 + 0 + 12 + 26) - 8 = 216.
			if (img_w == 0) {
				mw2 = PANEL_WIDTH - (talk_w + img_w + PADDING_SMALL * 2 + SPACING_SMALL * 2);
			} else {
				mw2 = PANEL_WIDTH - (talk_w + img_w + PADDING_SMALL * 2);
			}
			mw2 = mw2 - (8 * ViewDraw.screenWidth) / 320;
			layoutParams = new AbsoluteLayout.LayoutParams(mw2, len, talk_w
					+ PADDING_SMALL, (34 * ViewDraw.screenWidth) / 320 - 34);
			messageTable.addView(contentScroller, layoutParams);
			final TextView haveItems = new TextView(this.context);
			haveItems.setTextSize(0, Common.fontSizeContent);
			haveItems.setTextColor(-16777216);
			haveItems.setText(Html.fromHtml(Common.toHtml(formatted)));
			contentScroller.addView(haveItems);
		}
		final int aph = ViewDraw.centerY - mTopMargin - 20;
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				-1, aph);
		layout.setMargins(PADDING_SMALL * 0, SPACING_TINY * 5,
				PADDING_SMALL * 0, SPACING_TINY);
		messageTable.setBackgroundResource(R.drawable.money_banner);
		panel.addView(messageTable, layout);
		final ScrollView scroll = new ScrollView(this.context);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setVerticalScrollBarEnabled(false);
		contentLayout = new LinearLayout(this.context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The button list below the message is three fifths of centerY tall, and the same params
		// serve both the list and its scroller.
		final int h = ViewDraw.centerY / 5 * 3;
		final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				-1, h);
		scroll.addView(contentLayout, layoutParam);
		panel.addView(scroll, layoutParam);
	}

	/**
	 * Installing Button
	 * 
	 * @param name
	 */
	private void addButton(final String name) {
		// Does nothing until contentLayout exists. The 40-unit top margin separates this single
		// button from whatever is above it.
		if (this.contentLayout != null) {
			final TextView button = new TextView(this.context);
			button.setTextColor(-16777216);
			button.setTextSize(0, Common.fontSizeNormal);
			button.setSingleLine();
			button.setGravity(17);
			button.setText(name);
			final StateListDrawable drawable = new StateListDrawable();
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, this
					.getResources().getDrawable(R.drawable.button_daily_2));
			drawable.addState(View.ENABLED_STATE_SET, this.getResources()
					.getDrawable(R.drawable.button_daily_1));
			button.setBackgroundDrawable(drawable);
			button.setOnClickListener(new MixTableTextSelectListener(this));
			final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					-1, ITEM_HEIGHT_SMALL);
			layout.setMargins((4 * ViewDraw.screenWidth) / 320,
					(40 * ViewDraw.screenWidth) / 320,
					(4 * ViewDraw.screenWidth) / 320, 0);
			this.contentLayout.addView(button, layout);
		}
	}

	/**
	 * Installing Label
	 * 
	 * @param label
	 * @param itemLayout
	 */
	private void addLabel(final String label, final LinearLayout itemLayout) {
		// A null label adds nothing. Labels longer than 9 characters scroll and others stay still;
		// both kinds are placed in a 45 by 22 box.
		if (label != null) {
			final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					(45 * ViewDraw.screenWidth) / 320,
					(22 * ViewDraw.screenHeight) / 480);
			if (label.length() > 9) {
				final AutoScrollTextView tv = new AutoScrollTextView(context);
				tv.setTextSize(0, Common.fontSizeLabel);
				tv.setTextColor(-16777216);
				tv.setSingleLine();
				tv.setFocusable(true);
				tv.setText(label);
				tv.setScrollSpeed(0.8f);
				tv.setStartOffset((2 * ViewDraw.screenWidth) / 320);
				tv.startScrolling();
				itemLayout.addView(tv, layout);
			} else {
				final TextView tv = new TextView(context);
				tv.setTextSize(0, Common.fontSizeLabel);
				tv.setTextColor(-16777216);
				tv.setText(label);
				itemLayout.addView(tv, layout);
			}
		}
	}

	/**
	 * Installing Buttons
	 * 
	 * @param items
	 */
	private void addButtons(final String[] items) {
		// Does nothing when contentLayout is missing or the array is null or empty. Each string
		// becomes a full-width text button with an 8-unit gap below it, and each one gets its own
		// MessageTableSelectListener.
		if (this.contentLayout != null && items != null && items.length != 0) {
			for (int i = 0; i < items.length; i++) {
				final TextView it = new TextView(this.context);
				it.setTextColor(-16777216);
				it.setTextSize(0, Common.fontSizeNormal);
				it.setSingleLine();
				it.setGravity(17);
				it.setText(items[i]);
				final StateListDrawable drawable = new StateListDrawable();
				drawable.addState(View.PRESSED_ENABLED_STATE_SET, this
						.getResources().getDrawable(R.drawable.button_daily_2));
				drawable.addState(View.ENABLED_STATE_SET, this.getResources()
						.getDrawable(R.drawable.button_daily_1));
				it.setBackgroundDrawable(drawable);
				it.setOnClickListener(new MessageTableSelectListener(this));
				final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						-1, ITEM_HEIGHT_SMALL);
				layout.setMargins((4 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320,
						(4 * ViewDraw.screenWidth) / 320,
						(8 * ViewDraw.screenWidth) / 320);
				this.contentLayout.addView(it, layout);
			}
		}
	}

	/**
	 * Removes the item detail panel opened by {@link #showItem(Item)}.
	 */
	static void removeItemDetail(final MessageTableMix mix) {
		// Removes the overlay panel, backdrop and close icon, in that order, and clears their
		// fields. It acts only when parentView is set, which happens only in the activity
		// constructor, and only while panelLayout exists, so a second call does nothing.
		if (mix.parentView != null && mix.panelLayout != null
				&& mix.parentView instanceof ViewGroup) {
			mix.parentView.removeView(mix.panelLayout);
			mix.panelLayout = null;
			mix.parentView.removeView(mix.itemBackgroundImage);
			mix.itemBackgroundImage = null;
			mix.parentView.removeView(mix.closeButton);
			mix.closeButton = null;
		}
	}

	/**
	 * Places the close button at the top-right corner of the buildItemLayout panel: x is the panel
	 * left plus the panel width minus 64 units, and y is that panel's top. At width 320 with
	 * centerX 160, x is 13 + 294 - 64 = 243.
	 */
	private void addCloseButton() {
		final int mTopHeight = TOP_MARGIN;
		final int PANEL_WIDTH = ViewDraw.screenWidth - ((26 * ViewDraw.screenWidth) / 320);
		final int panelleft = ViewDraw.centerX - PANEL_WIDTH / 2;
		final StateListDrawable drawable = new StateListDrawable();
		drawable.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.but_del_10_2));
		drawable.addState(View.ENABLED_STATE_SET, this.getResources()
				.getDrawable(R.drawable.but_del_10_1));
		final Button cancleButton = new Button(this.context);
		cancleButton.setBackgroundDrawable(drawable);
		cancleButton.setOnClickListener(new MixTableRefreshClick(this));
		layoutParams = new AbsoluteLayout.LayoutParams(
				(64 * ViewDraw.screenWidth) / 320,
				(39 * ViewDraw.screenWidth) / 320,
				PANEL_WIDTH + panelleft - (64 * ViewDraw.screenWidth) / 320,
				ViewDraw.centerY / 2 - mTopHeight * 2 - 20);
		this.addView(cancleButton, layoutParams);
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * Nothing is drawn here; the table's content is made up of its child views.
	 */
	@Override
	public final void draw(final Canvas canvas, final int x, final int y,
			final Paint paint) {
	}

	public final void setExtraData(final Object data) {
		this.extraData = data;
	}

	/**
	 * Builds the item detail overlay on top of this table: backdrop, panel and close icon, then a
	 * row for the item and a scrolling description. A null item adds nothing. The fields keep only
	 * the latest overlay's views, so calling this twice without removeItemDetail leaves the first
	 * overlay beyond the reach of removeItemDetail.
	 */
	public final void showItem(Item item) {
		int mBtnWidth = (44 * ViewDraw.screenWidth) / 320;
		bitmapCache = new HashMap<Integer, Bitmap>();
		System.out.println("Thread-" + Thread.currentThread());
		if (item != null) {
			itemBackgroundImage = new ImageView(context);
			itemBackgroundImage.setImageResource(R.drawable.bg);
			itemBackgroundImage.setAlpha(160);
			layoutParams = new AbsoluteLayout.LayoutParams(
					(380 * ViewDraw.screenWidth) / 320,
					(570 * ViewDraw.screenWidth) / 320, 0,
					(0 * ViewDraw.screenWidth) / 320);
			itemBackgroundImage.setOnClickListener(new MixTableGuardedOpenClickNoop(this));
			this.addView(itemBackgroundImage, layoutParams);
			panelLayout = new LinearLayout(MainView.appContext);
			panelLayout.setOrientation(LinearLayout.VERTICAL);
			int panelHeight = (274 * ViewDraw.screenWidth) / 320;
			panelLayout.setBackgroundResource(R.drawable.ipad_bg_38);
			// The panel is 269 by 274 units. Its left edge is the screen width minus 274 units
			// minus 20 px, and its top is 78 units plus 40 px.
			layoutParams = new AbsoluteLayout.LayoutParams(
					(269 * ViewDraw.screenWidth) / 320, panelHeight,
					ViewDraw.screenWidth - (274 * ViewDraw.screenWidth) / 320 - 20,
					(78 * ViewDraw.screenWidth) / 320 + 40);
			this.addView(panelLayout, layoutParams);
			closeButton = new ImageView(context);
			StateListDrawable listDrawable5 = new StateListDrawable();
			listDrawable5.addState(View.PRESSED_ENABLED_STATE_SET, this
					.getResources().getDrawable(R.drawable.icon_bg_30_2));
			listDrawable5.addState(View.ENABLED_STATE_SET, this.getResources()
					.getDrawable(R.drawable.icon_bg_30_1));
			closeButton.setBackgroundDrawable(listDrawable5);
			closeButton.setOnClickListener(new MixTableRefreshListener(this));
			// The 28-unit close icon sits 3 units below the panel top and 5 units in from the
			// panel's right edge, by the same offsets.
			layoutParams = new AbsoluteLayout.LayoutParams(
					(28 * ViewDraw.screenWidth) / 320,
					(28 * ViewDraw.screenWidth) / 320,
					ViewDraw.screenWidth - (38 * ViewDraw.screenWidth) / 320 - 20,
					mBtnWidth + (37 * ViewDraw.screenWidth) / 320 + 40);
			this.addView(closeButton, layoutParams);
			// Equipment is drawn through World.buildSprite for the local player, reusing
			// itemSprite. Both equipment and pets are scaled to 125 by 168 units and cached under
			// the item id.
			if (item.isEquipment()) {
				itemSprite = World.buildSprite(World.localPlayer, itemSprite, item);
				itemBitmap = ViewDraw.getScaledSpriteBitmap(itemSprite,
						(125 * ViewDraw.screenWidth) / 320,
						(168 * ViewDraw.screenWidth) / 320);
				bitmapCache.put(item.itemId, itemBitmap);
			} else if (item.isPet()) {
				// A pet's sprite takes the low byte and the next byte of appearance; for example,
				// 0x0203 gives 3 and 2.
				itemSprite = GameSprite.loadPetSprite((byte) (item.appearance & 0xff),
						(byte) (item.appearance >> 8 & 0xff), false);
				itemBitmap = ViewDraw.getScaledSpriteBitmap(itemSprite,
						(125 * ViewDraw.screenWidth) / 320,
						(168 * ViewDraw.screenWidth) / 320);
				bitmapCache.put(item.itemId, itemBitmap);
			}
			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Any other item gets one horizontal row, 50 units tall, with its icon and a red
			// scrolling "name x quantity" text. Equipment and pets take the other branch: the
			// cached sprite beside a boxed icon and name, 100 units tall.
			if (!item.isEquipment() && !item.isPet()) {
				LinearLayout equipParamsLayout = new LinearLayout(context);
				equipParamsLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams equipParamsLayoutInfo = new LinearLayout.LayoutParams(
						(250 * ViewDraw.screenWidth) / 320,
						(96 * ViewDraw.screenWidth) / 320);
				equipParamsLayoutInfo.setMargins((0 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0, 0);
				bottomLayout.addView(equipParamsLayout, equipParamsLayoutInfo);

				IconImageView_MMO2 equipParamsIcon = new IconImageView_MMO2(
						context, item.quantity, false, false);
				equipParamsIcon.setBackgroundResource(Common.getItemIconId(
						item.extraG, item.grade));
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						(32 * ViewDraw.screenWidth) / 320,
						(32 * ViewDraw.screenWidth) / 320);
				layoutParams1.setMargins((20 * ViewDraw.screenWidth) / 320,
						(10 * ViewDraw.screenWidth) / 320, 0, 0);
				equipParamsLayout.addView(equipParamsIcon, layoutParams1);

				// The quantity is cast to int for the text, so a name of Potion with quantity 3
				// reads "Potionx3".
				String nameText = item.name + "x" + (int) item.quantity;
				AutoScrollTextView equipParamsNameScroll = new AutoScrollTextView(
						context);
				equipParamsNameScroll.setTextSize(0, Common.fontSizeNormal);
				equipParamsNameScroll.setTextColor(Color.RED);
				equipParamsNameScroll.setSingleLine();
				equipParamsNameScroll.setFocusable(true);
				equipParamsNameScroll.setText(nameText);
				equipParamsNameScroll.setScrollSpeed(2.0f);
				equipParamsNameScroll
						.setStartOffset((60 * ViewDraw.screenWidth) / 320);
				equipParamsNameScroll.startScrolling();
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						(160 * ViewDraw.screenWidth) / 320,
						(35 * ViewDraw.screenWidth) / 320);
				layoutParams2.setMargins((10 * ViewDraw.screenWidth) / 320,
						(12 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				equipParamsLayout.addView(equipParamsNameScroll, layoutParams2);

				LinearLayout.LayoutParams qwa = new LinearLayout.LayoutParams(-1,
						(50 * ViewDraw.screenWidth) / 320);
				qwa.setMargins((20 * ViewDraw.screenWidth) / 320,
						(15 * ViewDraw.screenWidth) / 320,
						(20 * ViewDraw.screenWidth) / 320, 0);
				panelLayout.addView(bottomLayout, qwa);
			} else if (!bitmapCache.isEmpty()
					&& bitmapCache.containsKey(item.itemId)) {
				itemBitmap = bitmapCache.get(item.itemId);
				if (itemBitmap != null) {
					ImageView itemImage = new ImageView(MainView.appContext);
					itemImage.setImageBitmap(itemBitmap);
					itemBitmap.getWidth();
					itemBitmap.getHeight();
					LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(
							(125 * ViewDraw.screenWidth) / 320,
							(125 * ViewDraw.screenWidth) / 320);
					// The negative left margins pull the sprite and the info box left, so that
					// they overlap.
					itemLayout.setMargins((-20 * ViewDraw.screenWidth) / 320,
							(0 * ViewDraw.screenWidth) / 320, 0, 0);
					bottomLayout.addView(itemImage, itemLayout);
				}

				LinearLayout equipParamsLayout = new LinearLayout(context);
				equipParamsLayout.setOrientation(LinearLayout.VERTICAL);
				equipParamsLayout.setBackgroundResource(R.drawable.bg_31);
				LinearLayout.LayoutParams equipParamsLayoutInfo = new LinearLayout.LayoutParams(
						(125 * ViewDraw.screenWidth) / 320,
						(96 * ViewDraw.screenWidth) / 320);
				equipParamsLayoutInfo.setMargins(
						(-40 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0, 0);
				bottomLayout.addView(equipParamsLayout, equipParamsLayoutInfo);

				IconImageView_MMO2 equipParamsIcon = new IconImageView_MMO2(
						context, item.quantity, false, false);
				equipParamsIcon.setBackgroundResource(Common.getItemIconId(
						item.extraG, item.grade));
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						(32 * ViewDraw.screenWidth) / 320,
						(32 * ViewDraw.screenWidth) / 320);
				layoutParams1.setMargins((65 * ViewDraw.screenWidth) / 320,
						(10 * ViewDraw.screenWidth) / 320, 0, 0);
				equipParamsLayout.addView(equipParamsIcon, layoutParams1);

				AutoScrollTextView equipParamsNameScroll = new AutoScrollTextView(
						context);
				equipParamsNameScroll.setTextSize(0, Common.fontSizeNormal);
				equipParamsNameScroll.setTextColor(Color.RED);
				equipParamsNameScroll.setSingleLine();
				equipParamsNameScroll.setFocusable(true);
				equipParamsNameScroll.setText(item.name + "x" + (int) item.quantity);
				equipParamsNameScroll.setScrollSpeed(0.8f);
				equipParamsNameScroll
						.setStartOffset((20 * ViewDraw.screenWidth) / 320);
				equipParamsNameScroll.startScrolling();
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						(100 * ViewDraw.screenWidth) / 320,
						(35 * ViewDraw.screenWidth) / 320);
				layoutParams2.setMargins((40 * ViewDraw.screenWidth) / 320,
						(10 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				equipParamsLayout.addView(equipParamsNameScroll, layoutParams2);

				LinearLayout.LayoutParams qwa = new LinearLayout.LayoutParams(-1,
						(100 * ViewDraw.screenWidth) / 320);
				qwa.setMargins((20 * ViewDraw.screenWidth) / 320,
						(15 * ViewDraw.screenWidth) / 320,
						(20 * ViewDraw.screenWidth) / 320, 0);
				panelLayout.addView(bottomLayout, qwa);
			}
			// Under the item row come a separator and a scroller holding the item's describe()
			// text converted to HTML.
			ImageView line = new ImageView(MainActivity.mainContext);
			line.setBackgroundResource(R.drawable.nine_separator_2);
			LinearLayout.LayoutParams lineLaout = new LinearLayout.LayoutParams(
					-1, (5 * ViewDraw.screenWidth) / 320);
			lineLaout.setMargins((20 * ViewDraw.screenWidth) / 320,
					(1 * ViewDraw.screenWidth) / 320,
					(20 * ViewDraw.screenWidth) / 320, 0);
			panelLayout.addView(line, lineLaout);

			ScrollView scrollView = new ScrollView(MainActivity.mainContext);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			LinearLayout.LayoutParams scrollViewLayoutInfo = new LinearLayout.LayoutParams(
					-1, -1);
			scrollViewLayoutInfo.setMargins((20 * ViewDraw.screenWidth) / 320,
					0, (20 * ViewDraw.screenWidth) / 320,
					(20 * ViewDraw.screenWidth) / 320);
			panelLayout.addView(scrollView, scrollViewLayoutInfo);

			TextView text = new TextView(MainActivity.mainContext);
			text.setText(Html.fromHtml(Common.toHtml(item.describe())));
			text.setTextColor(-16777216);
			text.setTextSize(0, Common.fontSizeContent);
			scrollView.addView(text);
		}
	}

	public final Object getExtraData() {
		return this.extraData;
	}

	/**
	 * These base-class lifecycle hooks have no work to do in this class.
	 */
	@Override
	public final void reload() {
	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void release() {
	}

	/**
	 * Opens the item detail overlay for the Item stored as the tapped view's tag; views whose tag
	 * is not an Item are ignored.
	 */
	final class ItemClickListener implements View.OnClickListener {
		@Override
		public final void onClick(final View v) {
			System.out.println("点击查看每个item信息");
			if (v != null) {
				final Object object = v.getTag();
				if (object != null && object instanceof Item) {
					MessageTableMix.this.showItem((Item) object);
				}
			}
		}
	}

	/**
	 * Hides the "more" marker once the content is scrolled to the bottom.
	 */
	private final class ScrollTouchListener implements View.OnTouchListener {
		/**
		 * On each move, hides the marker when the visible bottom is within 5 px of the content's
		 * measured height and shows it otherwise. For example, scrollY 300 plus height 340 gives
		 * 640, which is at least 643 - 5, so the marker is hidden. Returning false lets the
		 * ScrollView still handle the scroll.
		 */
		@Override
		public final boolean onTouch(final View v, final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (v.getScrollY() + v.getHeight() >= MessageTableMix.this.scrollView
						.getChildAt(0).getMeasuredHeight() - 5) {
					MessageTableMix.this.forwardImage
							.setVisibility(View.INVISIBLE);
				} else {
					MessageTableMix.this.forwardImage
							.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			return false;
		}
	}

	public class JavaScriptinterface {
		private List<Item> items;

		/**
		 * Keeps the activity's item list so that incoming ids can be matched against it.
		 */
		public JavaScriptinterface(final List<Item> items) {
			this.items = items;
		}

		// Called by an item link's script off the UI thread; the item detail is shown through handler.
		@JavascriptInterface
		public void showToast(final String itemId) {
			// Ids are compared as decimal strings. Only the first match is sent, and an unknown id
			// sends nothing.
			for (Item item : this.items) {
				if (String.valueOf(item.itemId).equals(itemId)) {
					MessageTableMix.this.handler.sendMessage(MessageTableMix.this.handler.obtainMessage(1, item));
					return;
				}
			}
		}
	}

	final class UrlViewClient extends WebViewClient {

		/**
		 * Every navigation is handed to a new WebViewLoadThread along with the view and the URL.
		 * Returning true tells the WebView not to load the URL itself.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			final WebViewLoadThread loadThread = new WebViewLoadThread(
					MessageTableMix.this, view, url);
			loadThread.start();
			return true;
		}
	}

	/**
	 * ONE selects the single-section agreement page; any other value selects the three-section
	 * page.
	 */
	public enum AgreementType {
		ONE,
		TWO
	}
}
