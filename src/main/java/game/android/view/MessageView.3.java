package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import java.util.List;
import java.util.Timer;

import caltetec.android.aniObject.GameSprite;
import game.android.main.ActivityData;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * A popup layout. The first constructor builds the tabbed notice and reward panel chosen by id.
 * The second builds a dialog with one or two text inputs, an optional sprite, and OK and close
 * buttons.
 */
public class MessageView extends MMO2LayOut {
	/**
	 * Scaled from a 320-wide layout, so a 480 px wide screen gives 63. Being static, it keeps the
	 * screenWidth in effect when the class is initialized.
	 */
	public static final int BUTTON_SIZE = ViewDraw.screenWidth * 42 / 320;

	public static int selectedIndex=-1;
	public static boolean busy = false;
	
	boolean dismissed2 = false;
	
	private int animationState = 0;
	
	public byte mode2 = 0;
	private final byte typeNone = 0;
	private final byte typeSingle = 1;
	private final byte typeDouble = 2;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	String title2 = null;

	public String title = "";
	public String secondText = "";
	public EditText_MMO2 firstInput = null;
	public EditText_MMO2 secondInput = null;
	int mode = 1;
	private ScrollView scrollView = null;
	private ImageView scrollHint = null;
	public boolean arrowOnRight = true;
	public ImageView arrowButton = null;
	Tab_MMO2 tabBar = null;
	private int columnCount = 1;
	final int iconSize = ViewDraw.screenWidth * 38 / 320;
	Bitmap bitmap = null;
	GameSprite sprite = null;
	private boolean dismissed = false;
	private Object[] extras = null;
	ActivityData[] activities = null;
	LinearLayout contentLayout = null;
	TextView titleView = null;
	TextView subtitleView = null;
	ImageView iconView = null;
	int rowHeight = ViewDraw.screenWidth * 44 / 320;
	private List<BorderTextView> borderTextViews = null;
	ViewGroup.LayoutParams genericParams = null;
	LinearLayout.LayoutParams linearParams = null;
	Timer timer = new Timer();

	ButtonClickListener clickListener = new ButtonClickListener();
	TextView_MMO2 messageText2;
	StateListDrawable background;
	MessageView parentView;
	Paint paint;
	public Button_MMO2 cancelButton;
	StateListDrawable actionBackground;
	Button_MMO2 closeButton2;
	public StateListDrawable pressedBackground;
	public StateListDrawable leftArrowDrawable;
	TextView titleText;

	// Shows the details of the item stored in the clicked view's tag.
	final class ItemClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View view) {
			System.out.println("点击查看每个item信息");
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof Item) {
					showItemDetail((Item) tag);
				}
			}
		}
	}

	// Hides the "more" hint once the list has been scrolled to its end.
	private final class ScrollTouchListener implements View.OnTouchListener {
		private ScrollTouchListener() {}

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The hint hides once the visible bottom is within 5 px of the content's end,
					// and it returns on scrolling back up. Only move events update it.
					// getChildAt(0) needs the list child to exist before the first drag.
					if (view.getScrollY() + view.getHeight()
							>= MessageView.this.scrollView.getChildAt(0).getMeasuredHeight() - 5) {
						MessageView.this.scrollHint.setVisibility(View.INVISIBLE);
						break;
					}
					MessageView.this.scrollHint.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			// Returning false leaves the touch to the ScrollView for its own scrolling.
			return false;
		}
	}

	/**
	 * Builds the tabbed panel: a list, the arrow toggle, the tab bar and a close button, each at
	 * an absolute position scaled from a 320 x 480 layout.
	 */
	public MessageView(Context context, short layoutType, String titleValue,
			String messageText, String hintText, int mode, int id, boolean showButtons,
			int columns, boolean secondTab, boolean thirdTab,
			ActivityData[] activitiesData, int itemId)
	{
		super(context, layoutType);
		setId(id);
		this.mode = mode;
		this.background = new StateListDrawable();
		String[] tabLabels = new String[3];
		tabLabels[0] = Common.getString(R.string.AFFICHE);
		tabLabels[1] = Common.getString(R.string.DENGLU) + Common.getString(R.string.REWARD);
		tabLabels[2] = "首次充值";

		setupBackground(context);

		this.parentView = this;
		int width = ViewDraw.screenWidth - ViewDraw.screenWidth * 26 / 320;
		int margin = ViewDraw.screenWidth * 6 / 320;
		int listHeight = ViewDraw.centerY;

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundResource(R.drawable.bg_daily_11);
		contentLayout.setOrientation(1);
		// Despite its name, this is the panel's y coordinate, 35/480 of the screen height.
		int contentWidth = ViewDraw.screenHeight * 35 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(
				width, ViewDraw.screenHeight * 430 / 480,
				ViewDraw.screenWidth * 10 / 320, contentWidth);
		addView(contentLayout, layoutParams);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		this.scrollView = scrollView;
		scrollView.setOnTouchListener(new ScrollTouchListener());

		scrollHint = new ImageView(context);
		scrollHint.setBackgroundResource(R.drawable.list_more1);
		int hintWidth = ViewDraw.screenWidth * 18 / 320;
		int hintHeight = ViewDraw.screenHeight * 20 / 480;
		int hintX = ViewDraw.screenWidth * 265 / 320;
		int hintY = ViewDraw.screenHeight * 435 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(hintWidth, hintHeight, hintX, hintY);
		addView(scrollHint, layoutParams);

		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				ViewDraw.screenWidth * 250 / 320,
				ViewDraw.screenHeight * 350 / 480);
		// The id picks the tab shown first. 5001 opens tab 0 and 5002 opens tab 1, both with a
		// 45/480 top margin. Any other id keeps tab 1 and gets no margin.
		if (id == 5001) {
			columnCount = 0;
			scrollParams.setMargins(margin * 0, ViewDraw.screenHeight * 45 / 480,
					margin * 0,
					ViewDraw.screenHeight * 0 / 480);
		}
		else if (id == 5002) {
			columnCount = 1;
			scrollParams.setMargins(margin * 0, ViewDraw.screenHeight * 45 / 480,
					margin * 0,
					ViewDraw.screenHeight * 0 / 480);
		}
		contentLayout.addView(scrollView, scrollParams);
		animationState = World.animationState;
		populateList(context, scrollView, id);

		arrowButton = new ImageView(context);
		pressedBackground = new StateListDrawable();
		leftArrowDrawable = new StateListDrawable();
		// StateListDrawable picks the first state set that matches, so the pressed state must be
		// added before the plain enabled one. Otherwise the pressed image never shows.
		pressedBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_right_4));
		pressedBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_right_3));
		leftArrowDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_left_4));
		leftArrowDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_left_3));
		if (this.arrowOnRight)
			this.arrowButton.setBackgroundDrawable(pressedBackground);
		else
			this.arrowButton.setBackgroundDrawable(leftArrowDrawable);

		arrowButton.setOnClickListener(new MessageToggleClick(this));

		// From here on, width, margin, listHeight and buttonY are reused as the width, height, x
		// and y of each absolutely placed control.
		width = ViewDraw.screenWidth * 38 / 320;
		margin = ViewDraw.screenWidth * 33 / 320;
		listHeight = ViewDraw.screenWidth * 230 / 320;
		int buttonY = ViewDraw.screenHeight * 68 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(width, margin, listHeight, buttonY);
		addView(this.arrowButton, layoutParams);

		tabBar = new Tab_MMO2(context);
		tabBar.setTabs(tabLabels, -1);
		tabBar.setCurrentTab(columnCount);
		tabBar.setOnTabChangedListener(new MessageTabChangeListener(this));
		width = ViewDraw.screenWidth * 200 / 320;
		margin = ViewDraw.screenHeight * 28 / 480;
		listHeight = ViewDraw.screenWidth * 30 / 320;
		buttonY = ViewDraw.screenHeight * 70 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(width, margin, listHeight, buttonY);
		addView(tabBar, layoutParams);

		closeButton2 = new Button_MMO2(context);
		closeButton2.setup(0, 0, "", 2, 0, 16777215, 18, true);
		closeButton2.setId(4001);
		closeButton2.setOnClickListener(this.clickListener);
		// The same order applies here: pressed before enabled.
		this.background.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_2));
		this.background.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_1));
		closeButton2.setBackgroundDrawable(this.background);
		width = ViewDraw.screenWidth * 64 / 320;
		margin = ViewDraw.screenHeight * 34 / 480;
		listHeight = ViewDraw.screenWidth * 240 / 320;
		buttonY = ViewDraw.screenHeight * 35 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(width, margin, listHeight, buttonY);
		addView(closeButton2, layoutParams);
	}

	/**
	 * Fields are reset to their declared defaults. The sprite argument is only drawn, and
	 * this.sprite stays null.
	 */
	public MessageView(Context context, short layoutType, String titleValue, String messageText,
			String hintText, String inputHint, String message2, String hint2,
			boolean showOk, boolean showClose, int inputCount, int inputType,
			GameSprite sprite)
	{
		super(context, layoutType);
		this.title = "";
		this.secondText = "";
		this.firstInput = null;
		this.secondInput = null;
		this.mode = 1;
		this.scrollView = null;
		this.scrollHint = null;
		this.arrowOnRight = true;
		this.arrowButton = null;
		this.tabBar = null;
		this.columnCount = 1;
		this.bitmap = null;
		this.sprite = null;
		this.dismissed = false;
		this.extras = null;
		this.activities = null;
		this.contentLayout = null;
		this.titleView = null;
		this.subtitleView = null;
		this.iconView = null;
		this.rowHeight = ViewDraw.screenWidth * 44 / 320;
		this.borderTextViews = null;
		this.genericParams = null;
		this.linearParams = null;
		Common.resetState();
		this.background = new StateListDrawable();
		
		int titleBarHeight = ViewDraw.screenWidth * 34 / 320;
		int titlePadding = ViewDraw.screenWidth * 10 / 320;
		int buttonOffset = ViewDraw.screenWidth * 11 / 320;
		
		int baseHeight = ViewDraw.screenWidth * 6 / 320;
		int buttonRowHeight = ViewDraw.screenWidth * 41 / 320;
		int padding = ViewDraw.screenWidth * 5 / 320;
		int margin = ViewDraw.screenWidth * 6 / 320;
		
		int panelWidth = ViewDraw.screenWidth - ViewDraw.screenWidth * 26 / 320;
		int inputHeight = ViewDraw.screenWidth * 27 / 320;
		int inputWidth = ViewDraw.screenWidth - ViewDraw.screenWidth * 105 / 320;
		int bannerMargin = ViewDraw.screenWidth * 6 / 320;
		int messageOffset = ViewDraw.screenWidth * 7 / 320;
		int lineOffset = ViewDraw.screenWidth * 30 / 320;
		int messageOffset2 = ViewDraw.screenWidth * 13 / 320;
		int maxHeight = ViewDraw.centerY;
		this.paint = new Paint();
		this.paint.setTextSize(Common.paintTextSize);
		int textSize = Common.textSize;
		this.messageText2 = new TextView_MMO2(context);
		this.messageText2.setTextSize(Common.textSize);
		this.messageText2.setTextColor(-16777216);
		messageText = TextView_MMO2.formatText(messageText);
		this.messageText2.setFormattedText(messageText);
		// Estimated wrapped line count: total text width divided by the usable width (the screen
		// minus 60/320 of it), plus one. On a 480-wide screen the usable width is 390, so text 800
		// px wide gives 800 / 390 + 1 = 3 lines.
		int lineCount = ViewDraw.textWidth(this.messageText2.getText().toString(), this.paint) / (ViewDraw.screenWidth - ViewDraw.screenWidth * 60/320) + 1;
		int sepCount = Common.countOccurrences(messageText, "\n");
		// Newlines add lines only past the first one, and one more is dropped when there are over
		// three. So 2 newlines add 1, 3 add 2, 4 add 2 and 5 add 3. One spare line follows, so 3
		// wrapped lines with 2 newlines give 5.
		if (sepCount > 3)
			sepCount--;
		if (--sepCount > 0)
			lineCount += sepCount;
		lineCount++;
		// The height counts the first message plus one 30/320 row per input. It is capped at
		// ViewDraw.centerY, so longer text scrolls inside contentScroll instead of growing the
		// panel.
		int contentHeight = lineCount * this.messageText2.getLineHeight()
				+ lineOffset * inputCount + messageOffset * 2 + baseHeight * 2;
		if (contentHeight <= maxHeight)
			maxHeight = contentHeight;
		
		// A button row is at least as tall as its text plus padding.
		int minRowHeight = padding + textSize + margin;
		if (minRowHeight >= buttonRowHeight)
			buttonRowHeight = minRowHeight;
		// Close reserves one button row and OK reserves two. hasButtons is true when either is
		// shown, since buttonRowHeight is always positive.
		int buttonAreaHeight = 0;
		if (showClose)
			buttonAreaHeight = buttonRowHeight;
		if (showOk)
			buttonAreaHeight += buttonRowHeight * 2;
		boolean hasButtons = buttonAreaHeight != 0;
		
		setupBackground(context);
		int panelLeft = ViewDraw.centerX - panelWidth / 2;
		int panelHeight = (hasButtons ? buttonOffset : 0)
				+ (titleBarHeight + maxHeight) + buttonAreaHeight + titlePadding;
		int panelTop = ViewDraw.centerY - panelHeight / 2 + BUTTON_SIZE;
		LinearLayout contentPanel = new LinearLayout(context);
		contentPanel.setBackgroundResource(R.drawable.bg_daily_11);
		contentPanel.setOrientation(1);
		// statsY is the panel's height and statsX its top, so the panel is always centerY high and
		// starts at centerY / 2. panelHeight only feeds panelTop, which is used just to place the
		// sprite.
		short statsY = ViewDraw.centerY;
		int statsX = ViewDraw.centerY / 2;
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				panelWidth, statsY, panelLeft, statsX);
		addView(contentPanel, this.layoutParams);
		
		ImageView statsView = new ImageView(context);
		statsView.setBackgroundResource(R.drawable.money_banner_top);
		int bannerHeight = ViewDraw.screenWidth * 34 / 320;
		int bannerY = ViewDraw.centerY / 2 + messageOffset * 3;
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				panelWidth - bannerMargin * 4, bannerHeight, bannerMargin * 2 + panelLeft, bannerY);
		
		// This must come before the title is measured. Measuring at body size would put the
		// centred title off centre.
		this.paint.setTextSize(Common.titlePaintTextSize);
		this.titleText = new TextView(context);
		this.titleText.setTextSize(0, Common.titleTextSize);
		this.titleText.setSingleLine(true);
		this.titleText.setTextColor(ViewDraw.toColor(2692104));
		// Without this, the concatenations below would show the text "null".
		if (titleValue == null)
			titleValue = "";
		int titleWidth = ViewDraw.textWidth(titleValue, this.paint);
		int titleHeight = ViewDraw.textHeight(titleValue, this.paint);
		// The title goes through Html.fromHtml, so markup characters in it are interpreted rather
		// than shown.
		String boldText = "<b>" + titleValue + "</b>";
		this.titleText.getPaint().setFakeBoldText(true);
		this.titleText.setText(Html.fromHtml(boldText));
		
		int titleX = ViewDraw.centerX - titleWidth / 2;
		int titleY = ViewDraw.centerY / 2 + messageOffset * 3;
		// This centres the title inside a 32/320-high band whose top is centerY / 2 plus six
		// messageOffsets. At width 320 with a 16 px title, (32 - 16) / 2 = 8, so y = centerY / 2 +
		// 21 + 8 + 21.
		titleY = (ViewDraw.screenWidth*32/320 - titleHeight)/2 + titleY + messageOffset * 3;
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				-2, -2, titleX, titleY);
		addView(this.titleText, this.layoutParams);
		if (sprite != null) {
			ImageView spriteView = new ImageView(context);
			Bitmap spriteBitmap = ViewDraw.spriteToBitmap(sprite);
			if (spriteBitmap != null) {
				spriteView.setImageBitmap(spriteBitmap);
				int spriteWidth = spriteBitmap.getWidth() * ViewDraw.screenWidth / 320;
				int spriteHeight = spriteBitmap.getHeight() * ViewDraw.screenWidth / 320;
				// Sprites over 100 px on either side shrink to about 80 percent. The division
				// comes first, so 137 becomes 13 * 8 = 104.
				if (spriteWidth > 100 || spriteHeight > 100) {
					spriteWidth = spriteWidth / 10 * 8;
					spriteHeight = spriteHeight / 10 * 8;
				}
				int spriteX = ViewDraw.screenWidth * 16/320 + panelLeft;
				int spriteY = panelTop - ViewDraw.screenWidth * 10/320 -
						spriteBitmap.getHeight();
				this.layoutParams = new AbsoluteLayout.LayoutParams(
						spriteWidth, spriteHeight, spriteX, spriteY);
				addView(spriteView, this.layoutParams);
			}
		}
		ScrollView contentScroll = new ScrollView(context);
		contentScroll.setHorizontalScrollBarEnabled(false);
		contentScroll.setVerticalScrollBarEnabled(false);
		contentScroll.setBackgroundResource(R.drawable.money_banner);
		// This keeps the content clear of the top 34/320 of the scroll area, the same height as
		// titleBarHeight.
		contentScroll.setPadding(0, ViewDraw.screenWidth * 34 / 320, 0, 0);

		// A ScrollView takes a single child, so the inputs and texts sit at fixed offsets inside
		// this AbsoluteLayout. The rows are at messageOffset plus 0, 1, 2 and 3 lineOffsets: first
		// input, first message, second input, second message.
		AbsoluteLayout panelContent = new AbsoluteLayout(context);
		contentScroll.addView(panelContent);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				-1, maxHeight);
		contentParams.setMargins(bannerMargin * 0, messageOffset * 3,
				bannerMargin * 0,
				messageOffset);
		contentPanel.addView(contentScroll, contentParams);

		this.firstInput = new EditText_MMO2(context);
		EditText_MMO2 editText = this.firstInput;
		editText.setBackgroundResource(R.drawable.input_pw);
		this.firstInput.setSingleLine();
		this.firstInput.setFocusable(true);
		this.firstInput.setPadding(
				ViewDraw.screenWidth * 2/320,
				ViewDraw.screenWidth * 2/320,
				ViewDraw.screenWidth * 2/320,
				ViewDraw.screenWidth * 2/320);
		this.firstInput.setTextSize(0, Common.textSize);
		this.firstInput.setHint("<" + inputHint + ">");
		this.firstInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// This allows digits and a decimal point but no sign.
		if (inputType == 2) {
			this.firstInput.setKeyListener(new DigitsKeyListener(false, true));
		}
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				inputWidth, inputHeight, messageOffset2, messageOffset);
		panelContent.addView(this.firstInput, this.layoutParams);
		
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				inputWidth, -2, messageOffset2, messageOffset + lineOffset);
		panelContent.addView(this.messageText2, this.layoutParams);
		
		// Any count other than 2 gives a single input, and secondInput stays null.
		if (inputCount == 2) {
			this.secondInput = new EditText_MMO2(context);
			EditText_MMO2 editText2 = this.secondInput;
			editText2.setBackgroundResource(R.drawable.input_pw);
			
			this.secondInput.setSingleLine();
			this.secondInput.setFocusable(true);
			this.secondInput.setPadding(
					ViewDraw.screenWidth * 2/320,
					ViewDraw.screenWidth * 2/320,
					ViewDraw.screenWidth * 2/320,
					ViewDraw.screenWidth * 2/320);
			this.secondInput.setTextSize(0, Common.textSize);
			
			this.secondInput.setHint("<" + hint2 + ">");
			this.secondInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					inputWidth, inputHeight, messageOffset2, lineOffset * 2 + messageOffset);
			panelContent.addView(this.secondInput, this.layoutParams);
			
			// From here messageText2 refers to the second message. The first view stays in the
			// layout but is no longer reachable through the field.
			this.messageText2 = new TextView_MMO2(context);
			this.messageText2.setTextSize(Common.textSize);
			this.messageText2.setTextColor(-16777216);
			message2 = TextView_MMO2.formatText(message2);
			
			this.messageText2.setFormattedText(message2);
			
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					inputWidth, -2, messageOffset2, lineOffset * 3 + messageOffset);
			panelContent.addView(this.messageText2, this.layoutParams);
		}
		// The OK button spans the panel width below the text. Its cancel button takes the
		// top-right corner, the same spot the close-only branch uses. With neither flag set there
		// is no close button at all.
		if (showOk)
		{
			StateListDrawable okBackground = new StateListDrawable();
			// Pressed is added before enabled for the same first-match reason.
			okBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_2));
			okBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_1));
			Button okButton = new Button(context);
			okButton.setText(Common.getString(R.string.CMD_OK));
			okButton.setTextColor(-16777216);
			okButton.setTextSize(0, textSize);
			okButton.setBackgroundDrawable(okBackground);
			okButton.setOnClickListener(new MessageTextSubmitClick(this));
			
			int sideMargin = ViewDraw.screenWidth * 12 / 320;
			int topMargin = ViewDraw.screenWidth * 8 / 320;
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					-1, -2);
			layoutParams2.setMargins(sideMargin, topMargin + messageOffset * 3, sideMargin, 0);
			contentPanel.addView(okButton, layoutParams2);
			
			StateListDrawable cancelBackground2 = new StateListDrawable();
			cancelBackground2.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_10_2));
			cancelBackground2.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_10_1));
			Button cancelButton = new Button(context);
			cancelButton.setBackgroundDrawable(cancelBackground2);
			cancelButton.setOnClickListener(new MessagePlainCommand2Click(this));
			int closeWidth = ViewDraw.screenWidth * 64 / 320;
			int closeHeight = ViewDraw.screenWidth * 39 / 320;
			// The button's right edge lines up with the panel's right edge, and closeY is the
			// panel's top.
			int closeX = panelLeft + panelWidth - ViewDraw.screenWidth * 64 / 320;
			int closeY = ViewDraw.centerY / 2;
			addView(cancelButton, new AbsoluteLayout.LayoutParams(
					closeWidth, closeHeight, closeX, closeY));
		}
		if ((!showOk) && (showClose))
		{
			StateListDrawable closeBackground2 = new StateListDrawable();
			closeBackground2.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_10_2));
			closeBackground2.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_10_1));
			Button closeButton2 = new Button(context);
			closeButton2.setBackgroundDrawable(closeBackground2);
			closeButton2.setOnClickListener(new MessageCommand2ClickD(this));
			int closeWidth = ViewDraw.screenWidth * 64 / 320;
			int closeHeight = ViewDraw.screenWidth * 39 / 320;
			int closeX = panelLeft + panelWidth - ViewDraw.screenWidth * 64 / 320;
			int closeY = ViewDraw.centerY / 2;
			addView(closeButton2, new AbsoluteLayout.LayoutParams(
					closeWidth, closeHeight, closeX, closeY));
		}
	}
}
