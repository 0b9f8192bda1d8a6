/*
 * Builds modal list popups for the game UI: each full constructor lays a dimmed tap-catching
 * backdrop over the screen with initBackground, then adds a panel with a title, an optional sprite
 * image, an optional close control and a scrolling column of rows. The rows come from addRows
 * (framed text rows) or addButtons (image buttons). Every row gets the index of its label as its
 * view id, so a click can be traced back to a position in labels. selectedIndex, labels, extras
 * and valueArray are parallel by index: code that records a pick writes selectedIndex, and
 * getSelectedLabel, getSelectedExtra and getSelectedValue read it back. Pixel sizes are written
 * for a 320-pixel-wide layout and scaled by screenWidth / 320.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import caltetec.android.aniObject.GameSprite;
import game.android.main.Common;
import game.android.main.ViewDraw;

/**
 * Absolute-position popup container. The constructors pick the panel art and geometry. addRows and
 * addButtons fill the option list, and the listener objects attached there receive this instance.
 */
public class TableView extends MMO2LayOut {

	/**
	 * Copied from ViewDraw once, when the class is initialised, so the halves below and every
	 * static size here reflect the screen size at that moment.
	 */
	public static short screenWidth = ViewDraw.screenWidth;
	public static short screenHeight = ViewDraw.screenHeight;
	/**
	 * Shifting right by one halves the value, e.g. 480 >> 1 = 240.
	 */
	public static short halfScreenWidth = (short) (screenWidth >> 1);
	public static short halfScreenHeight = (short) (screenHeight >> 1);
	public int itemCount = 0;
	int state = 0;
	TextView titleView;
	boolean hasExit = false;
	/**
	 * Half plus a quarter of the screen width, so three quarters across; 320 gives 160 + 80 = 240.
	 */
	int offsetX = halfScreenWidth + (screenWidth >> 2);
	private AbsoluteLayout.LayoutParams layoutParams = null;
	public int[] valueArray;
	/**
	 * Index into labels of the chosen row; -1 means no choice, and the getters below test for it,
	 * except getSelectedLabel.
	 */
	int selectedIndex = -1;
	/**
	 * Design sizes scale linearly with screen width: 6 on a 320-wide screen becomes 12 on a
	 * 640-wide one, and integer division truncates, so 6 * 480 / 320 = 9.
	 */
	final int paddingSmall = 6 * ViewDraw.screenWidth / 320;
	final int itemHeight = 41 * ViewDraw.screenWidth / 320;
	final int spacingTiny = 5 * ViewDraw.screenWidth / 320;
	final int paddingTiny = 6 * ViewDraw.screenWidth / 320;
	final int innerGap = 34 * ViewDraw.screenWidth / 320;
	final int buttonSize = 38 * ViewDraw.screenWidth / 320;
	final int bottomOffset = 44 * ViewDraw.screenWidth / 320;
	/**
	 * Set by blockTouch; dispatchTouchEvent then drops move events.
	 */
	private boolean touchBlocked = false;
	int totalHeight = 0;
	/**
	 * Read by getSelectedExtra at selectedIndex; expected to line up by index with labels.
	 */
	public Object[] extras = null;
	ScrollView scrollView;
	int[] iconIds;
	String[] labels;
	boolean[] clickable;
	/**
	 * Static finals are computed from ViewDraw.screenWidth at class load and are not recomputed if
	 * the screen size changes later.
	 */
	public static final int contentWidth = 294 * ViewDraw.screenWidth / 320;
	Paint paint;
	StateListDrawable stateBackground;
	Button_MMO2 closeButton;
	public static final int textSizeLarge = Common.itemTextSize;
	public static final int rowSpacing = 35 * ViewDraw.screenWidth / 320;
	public static int marginSmall = 16 * ViewDraw.screenWidth / 320;
	public static int maxListHeight = 280 * ViewDraw.screenWidth / 320;
	/**
	 * Static and overwritten by every full constructor, so it holds the table id of the TableView
	 * built most recently, shared across all instances.
	 */
	public static int tableId = -1;
	public static final int closeButtonHeight = 39 * ViewDraw.screenWidth / 320;
	public static final int gapSmall = 4 * ViewDraw.screenWidth / 320;
	public static final int iconSize = 29 * ViewDraw.screenWidth / 320;
	public static final int textMaxWidth = 224 * ViewDraw.screenWidth / 320;
	public static final int textSizeSmall = Common.titleTextSize;
	ImageView background;
	/**
	 * Only the option-list constructor that takes showExit before text and no style byte assigns
	 * this; for other layouts getContentHeight returns 0.
	 */
	int contentHeight;
	Object tag;

	/**
	 * Passes straight to the base class and builds no views, so labels, scrollView and iconIds
	 * stay null and the lookup methods return null.
	 */
	public TableView(Context context, short id) {
		super(context, id);
	}

	/**
	 * Text-row list with a title. It sizes the panel from an estimate of the wrapped text height,
	 * then fills a scroll view from addRows. icon must be non-null and at least as long as
	 * itemArray, because it is indexed for every label.
	 */
	public TableView(Context context, short tableID, int id, int type,
			String[] itemArray, int icon[], String text, boolean[] clickable,
			GameSprite gs, boolean showExit) {
		super(context, tableID);

		this.tableId = tableID;
		setId(88888);

		// Parallel to labels; an entry above zero draws that drawable id beside the row text, and
		// zero means no icon.
		iconIds = icon;

		int height = 0;

		// 总高度
		int tempTotalHeight = 0;

		itemCount = itemArray.length;
		this.labels = itemArray;
		this.clickable = clickable;
		// A null clickable array means every row is clickable; otherwise the caller's array must
		// cover every label, since addRows indexes it by row.
		if (this.clickable == null) {
			this.clickable = new boolean[labels.length];
			for (int i = 0; i < labels.length; i++) {
				this.clickable[i] = true;
			}
		}

		// 获得文本高度
		paint = new Paint();

		// 具体高度
		paint.setTextSize(Common.measureTextSize);
		int w = 0;

		// Estimates total height by treating each label as wrapped text: the number of lines is
		// roughly measured width divided by usable width. With a width of 448, a text size of 20
		// and tw 224, a row adds 448 * 20 / 224 = 40 plus rowSpacing.
		for (int i = 0; i < itemCount; i++) {

			w = ViewDraw.getTextWidth(Common.removeEnclosed(itemArray[i], "<", ">"), paint);

			int size = i == itemCount - 1 ? textSizeLarge : textSizeLarge;
			int tw = textMaxWidth;
			// Rows with an icon lose 20 scaled pixels of text width, so the same label wraps into
			// more estimated height.
			if (icon[i] != 0) {
				tw -= 20 * ViewDraw.screenWidth / 320;
			}
			tempTotalHeight += w * size / tw + rowSpacing;
		}

		if (showExit) {
			tempTotalHeight += rowSpacing;
		}
		// Adds about 4 scaled pixels per row for the row margins.
		tempTotalHeight += itemCount * 4 * ViewDraw.screenWidth / 320;

		int totalH = 0;
		// Caps the estimate at maxListHeight (280 scaled); longer lists scroll instead of growing
		// the panel.
		if (tempTotalHeight > maxListHeight) {
			totalH = maxListHeight;
		} else {
			totalH = tempTotalHeight;
		}

		// Adds 49 scaled pixels to the capped list height for the title band; height then centres
		// the title vertically.
		height = totalH + 49 * ViewDraw.screenWidth / 320;

		// Called before the panel is added, so the backdrop sits beneath every later child and
		// catches taps outside the panel.
		initBackground(context);

		// 选中状态
		stateBackground = new StateListDrawable();

		int ww = MessageView.PANEL_WIDTH;
		int hh = MessageView.BUTTON_SIZE;

		// Centres a MessageView.PANEL_WIDTH-wide box on ViewDraw.centerX; x also anchors the
		// sprite image.
		int x = (ViewDraw.centerX - ww / 2) ;
		int y = (ViewDraw.centerY - height / 2) ;
		int dtY = y + hh;

		w = ViewDraw.screenWidth - 26 * ViewDraw.screenWidth / 320;

		Common.hideSoftKeyboard();

		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_daily_1);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The panel is the screen width minus 26 scaled pixels, and the screen height minus two
		// innerGap margins, and starts three innerGaps above the quarter-height line.
		layoutParams = new AbsoluteLayout.LayoutParams(w, ViewDraw.screenHeight - innerGap * 2, x,
				ViewDraw.centerY / 2 - innerGap * 3);
		addView(layout, layoutParams);

		paint.setTextSize(Common.measureTextSize);
		titleView = new TextView(context);
		titleView.setTextSize(0, Common.titleTextSize);
		titleView.setSingleLine(true);
		titleView.setTextColor(ViewDraw.toColor(0x291408));

		if (text == null) {
			text = "";
		}

		// Measured with the measuring paint, not the title's own paint, so the centring below is
		// an approximation of the rendered width.
		int tw = ViewDraw.getTextWidth(text, paint);
		int tH = ViewDraw.getTextHeight(text, paint);
		String contentText = "<b>" + text + "</b>";
		titleView.getPaint().setFakeBoldText(true);

		titleView.setText(Html.fromHtml(contentText));

		// -2 is the wrap-content size for both axes. The left edge is centerX minus half the
		// measured title width, which centres it horizontally.
		layoutParams = new AbsoluteLayout.LayoutParams(-2,-2,
				ViewDraw.centerX - tw / 2, ViewDraw.centerY - (height-tH)/2);
		addView(titleView, layoutParams);

		// 标题旁显示物件图片
		if (gs != null) {
			ImageView iv1 = new ImageView(context);
			Bitmap cv1 = ViewDraw.getSpriteBitmap(gs);
			if (cv1 != null) {
				int npcIconWidth = cv1.getWidth();
				int npcIconHeight = cv1.getHeight();
				npcIconWidth = npcIconWidth * ViewDraw.screenWidth / 320;
				npcIconHeight = npcIconHeight * ViewDraw.screenWidth / 320;

				iv1.setImageBitmap(cv1);
				// Sprites over 100 pixels on either side after scaling are shrunk to 80 percent.
				// Dividing first truncates, so 125 becomes 125 / 10 * 8 = 96.
				if (npcIconWidth > 100 || npcIconHeight > 100) {
					npcIconWidth = npcIconWidth / 10 * 8;
					npcIconHeight = npcIconHeight / 10 * 8;
				}

				// The image bottom is placed 10 scaled pixels above dtY using the unscaled bitmap
				// height, while its size uses the scaled values.
				layoutParams = new AbsoluteLayout.LayoutParams(
						npcIconWidth,
						npcIconHeight,
						x + 16 * ViewDraw.screenWidth / 320,
						dtY - 10 * ViewDraw.screenWidth / 320 - cv1.getHeight());

				addView(iv1, layoutParams);
			}
		}

		scrollView = new ScrollView(context);

		// 不显示滚动条
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setId(10001);

		// addRows returns itemCount rows of 36 scaled pixels each, which seeds the scroll view
		// height.
		int listHeight = addRows(context, l1);

		if (showExit) {
			closeButton = new Button_MMO2(context);
			stateBackground.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources()
							.getDrawable(R.drawable.button_daily_2));
			stateBackground.addState(View.ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.button_daily_1));
			closeButton.setBackgroundDrawable(stateBackground);

			closeButton.setTextSize(0, Common.itemTextSize);

			closeButton.setText(Common.getString(R.string.CLOSE));
			// 点击事件
			closeButton.setOnClickListener(new TableRefreshListener(this));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, itemHeight);
			params.setMargins(12 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320,
					10 * ViewDraw.screenWidth / 320, 0);
			l1.addView(closeButton, params);
			listHeight += itemHeight;
		}

		// The visible list is capped at half the screen height; anything taller scrolls inside the
		// ScrollView.
		int sfc = listHeight > halfScreenHeight ? halfScreenHeight
				: listHeight;

		scrollView.addView(l1);
		LinearLayout.LayoutParams lpScrlollList = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, sfc);
		// A 10 scaled-pixel bottom margin separates the list from the panel's lower edge.
		lpScrlollList.setMargins(0, 0, 0, 10 * ViewDraw.screenWidth / 320);
		layout.addView(scrollView, lpScrlollList);
	}

	// 选项专用
	public TableView(Context context, short tableID, int id, int type,
			String[] itemArray, int icon[], boolean showExit, String text,
			boolean[] clickable, GameSprite gs) {
		// Option-list layout, also used by create. Short lists shift the panel down and shrink it.
		// The top offset totalH is (5 - itemCount) times the row height whenever there are fewer
		// than four items, and zero otherwise.
		super(context, tableID);

		this.tableId = tableID;
		setId(88888);

		iconIds = icon;

		int width = 0;
		int height = 0;

		// 总高度
		int tempTotalHeight = 0;
		itemCount = itemArray.length;
		this.labels = itemArray;
		this.clickable = clickable;
		if (this.clickable == null) {
			this.clickable = new boolean[labels.length];
			for (int i = 0; i < labels.length; i++) {
				this.clickable[i] = true;
			}
		}
		// Shadows the field of the same name with the same formula, so both give 41 scaled pixels.
		int itemHeight = 41 * ViewDraw.screenWidth / 320;

		// 获得文本高度
		paint = new Paint();

		// 具体高度
		paint.setTextSize(Common.measureTextSize);
		int w = 0;

		for (int i = 0; i < itemCount; i++) {

			w = ViewDraw.getTextWidth(Common.removeEnclosed(itemArray[i], "<", ">"), paint);

			int size = i == itemCount - 1 ? textSizeLarge : textSizeLarge;
			int tw = textMaxWidth;
			if (icon[i] != 0) {
				tw -= 20 * ViewDraw.screenWidth / 320;
			}
			tempTotalHeight += w * size / tw + rowSpacing;
		}

		// Unlike the first constructor, this margin allowance is not scaled by screen width.
		tempTotalHeight += itemCount * 4;

		int totalH = 0;

		// With 2 items on a 320-wide screen, totalH = 3 * 41 = 123, so the panel starts 123 pixels
		// lower and is 123 pixels shorter.
		if (itemCount < 4) {
			totalH = (5 - itemCount) * itemHeight;
		}

		width = ViewDraw.screenWidth;

		// Five row heights minus the offset; two items give 205 - 123 = 82 at 320 width.
		height = (5 * itemHeight) - totalH;
		initBackground(context);

		// 选中状态
		stateBackground = new StateListDrawable();

		int ww = MessageView.PANEL_WIDTH;
		int hh = MessageView.BUTTON_SIZE;

		int x = (ViewDraw.centerX - ww / 2) ;
		int y = (ViewDraw.centerY - height / 2) + totalH;
		int dtY = y + hh;

		w = ViewDraw.screenWidth - 26 * ViewDraw.screenWidth / 320;

		Common.hideSoftKeyboard();

		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_daily_11);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The panel is half the screen high minus totalH, so it loses exactly the height it was
		// pushed down.
		layoutParams = new AbsoluteLayout.LayoutParams(w, halfScreenHeight
				- totalH, x, ViewDraw.centerY / 2 + totalH);
		addView(layout, layoutParams);

		paint.setTextSize(Common.measureTextSize);
		titleView = new TextView(context);
		titleView.setTextSize(0, Common.titleTextSize);
		titleView.setSingleLine(true);
		titleView.setTextColor(ViewDraw.toColor(0x291408));

		if (text == null) {
			text = "";
		}

		int tw = ViewDraw.getTextWidth(text, paint);
		int tH = ViewDraw.getTextHeight(text, paint);
		String contentText = "<b>" + text + "</b>";
		titleView.getPaint().setFakeBoldText(true);

		titleView.setText(Html.fromHtml(contentText));

		// The title sits at the panel's top edge (centerY / 2 + totalH), lowered by half the title
		// text height.
		layoutParams = new AbsoluteLayout.LayoutParams(-2,-2,
				ViewDraw.centerX - tw / 2, ViewDraw.centerY / 2 + totalH + tH / 2);
		
		addView(titleView, layoutParams);

		// 标题旁显示物件图片
		if (gs != null) {
			ImageView iv1 = new ImageView(context);
			Bitmap cv1 = ViewDraw.getSpriteBitmap(gs);
			if (cv1 != null) {
				int cvw = cv1.getWidth();
				int cvh = cv1.getHeight();
				cvw = cvw * ViewDraw.screenWidth / 320;
				cvh = cvh * ViewDraw.screenWidth / 320;
				iv1.setImageBitmap(cv1);

				layoutParams = new AbsoluteLayout.LayoutParams(
						cvw,
						cvh,
						x + 16 * ViewDraw.screenWidth / 320,
						ViewDraw.centerY / 2 + totalH - (cv1.getHeight() / 2));

				addView(iv1, layoutParams);
			}
		}

		if (showExit) {
			closeButton = new Button_MMO2(context);
			stateBackground.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_10_2));
			stateBackground.addState(View.ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.but_del_10_1));
			closeButton.setBackgroundDrawable(stateBackground);
			closeButton.setOnClickListener(new TableUpdateListener(this));

			// The 64-scaled-pixel close button is right-aligned to the panel (x + w - 64) on its
			// top edge.
			layoutParams = new AbsoluteLayout.LayoutParams(
					64 * ViewDraw.screenWidth / 320,
					closeButtonHeight,
					x + w - 64 * ViewDraw.screenWidth / 320,
					ViewDraw.centerY / 2 + totalH);

			addView(closeButton, layoutParams);
		}

		scrollView = new ScrollView(context);

		// 不显示滚动条
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setId(10001);

		// Returns 36 scaled pixels per row, e.g. 72 for two rows at 320 width.
		contentHeight = addRows(context, l1);

		// With four or more items totalH is 0, so the threshold is -20 and any content height
		// takes the fixed 80 percent of half the screen. With 2 items at 320 width the threshold
		// is (123 - 5) * 4 = 472, so 72 rows become 72 + 2 * 5 = 82.
		if (contentHeight > (totalH - 5) * 4) {
			contentHeight = halfScreenHeight / 10 * 8;
		} else {
			contentHeight = contentHeight + itemCount * 5 * ViewDraw.screenWidth / 320;
		}

		scrollView.addView(l1);
		LinearLayout.LayoutParams lpScrlollList = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, contentHeight);
		// 15 scaled pixels above keep the list clear of the title, and 10 below keep it off the
		// panel edge.
		lpScrlollList.setMargins(0, 15 * ViewDraw.screenWidth / 320, 0, 10 * ViewDraw.screenWidth
				/ 320);
		layout.addView(scrollView, lpScrlollList);
	}

	// 带人物图的选项列表
	public TableView(Context context, short tableID, int id, int type,
			String[] itemArray, int icon[], boolean showExit, String text,
			boolean[] clickable, GameSprite gs, byte style) {
		// Fixed-size guide list with a figure picture to the left. Rows are image buttons from
		// addButtons, and a down arrow appears past five items. The ScrollView here is local and
		// the scrollView field stays null, so findRowView, getLabel and scrollTo do nothing or
		// return null for this layout.
		super(context, tableID);

		this.tableId = tableID;
		setId(88888);

		iconIds = icon;

		itemCount = itemArray.length;
		this.labels = itemArray;
		this.clickable = clickable;
		if (this.clickable == null) {
			this.clickable = new boolean[labels.length];
			for (int i = 0; i < labels.length; i++) {
				this.clickable[i] = true;
			}
		}

		// A 250 by 267 panel, scaled, centred on both axes by halving the leftover space.
		int panelWidth = 250 * ViewDraw.screenWidth / 320;
		int panelHeight = 267 * ViewDraw.screenWidth / 320;
		int panelX = (ViewDraw.screenWidth - panelWidth) / 2;
		int panelY = (ViewDraw.screenHeight - panelHeight) / 2;

		paint = new Paint();
		paint.setTextSize(Common.measureTextSize);

		initBackground(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_41);
		layout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
				panelX, panelY);
		addView(layout, layoutParams);

		// 标题
		BorderTextView titleText = new BorderTextView(context, 3, 0, 0xFFFF00);
		titleText.setText(text);
		titleText.setTextSize(Common.measureTextSize);
		new Paint().setTextSize(Common.measureTextSize);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				100 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320);
		// A 135 scaled-pixel left margin pushes the title right, past the figure picture.
		titleParams.setMargins(135 * ViewDraw.screenWidth / 320,
				10 * ViewDraw.screenWidth / 320, 0, 0);
		layout.addView(titleText, titleParams);

		// 关闭按钮
		closeButton = new Button_MMO2(context);
		stateBackground = new StateListDrawable();
		stateBackground.addState(View.PRESSED_ENABLED_STATE_SET,
				getResources().getDrawable(R.drawable.but_xzs_4));
		stateBackground.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_xzs_3));
		closeButton.setBackgroundDrawable(stateBackground);
		closeButton.setOnClickListener(new TableGuideCloseListener(this));

		// A 40 by 25 close button flush with the panel's top-right corner.
		layoutParams = new AbsoluteLayout.LayoutParams(
				40 * ViewDraw.screenWidth / 320,
				25 * ViewDraw.screenWidth / 320,
				panelX + panelWidth - 40 * ViewDraw.screenWidth / 320,
				panelY);
		addView(closeButton, layoutParams);

		ScrollView optionScroll = new ScrollView(context);

		// 不显示滚动条
		optionScroll.setHorizontalScrollBarEnabled(false);
		optionScroll.setVerticalScrollBarEnabled(false);

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		// Id 10001 is set on the outer panel here, not on the row column l1.
		layout.setId(10001);

		// A null sprite passes 0 as the id handed to each row's click listener.
		int spriteId = gs != null ? gs.spriteId : 0;
		// Each button is 143 by 36 scaled pixels, using but_xzs_1 when idle and but_xzs_2 when
		// pressed.
		addButtons(context, l1, itemCount, R.drawable.but_xzs_1,
				R.drawable.but_xzs_2, 143 * ViewDraw.screenWidth / 320,
				36 * ViewDraw.screenWidth / 320, spriteId);

		// 选项超过5个时显示向下箭头
		ImageView arrow = new ImageView(context);
		arrow.setBackgroundResource(R.drawable.ipad_icon_bg_17_2);
		layoutParams = new AbsoluteLayout.LayoutParams(
				20 * ViewDraw.screenWidth / 320,
				25 * ViewDraw.screenWidth / 320,
				panelX + panelWidth - 24 * ViewDraw.screenWidth / 320,
				panelY + panelHeight - 31 * ViewDraw.screenWidth / 320);
		// The arrow is only added when there are more than five options, but it is still handed to
		// the touch listener in either case.
		if (itemCount > 5) {
			addView(arrow, layoutParams);
		}

		optionScroll.setOnTouchListener(new TableScrollTouchListener(this, arrow));
		optionScroll.addView(l1);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The 95 scaled-pixel left margin leaves room for the figure, and 30 at the bottom keeps
		// the buttons above the arrow.
		scrollParams.setMargins(95 * ViewDraw.screenWidth / 320, 0, 0,
				30 * ViewDraw.screenWidth / 320);
		layout.addView(optionScroll, scrollParams);

		// 人物图
		ImageView figure = new ImageView(context);
		figure.setBackgroundResource(R.drawable.bg_40);
		// The figure starts at the screen's left edge, 20 scaled pixels above the panel, and is
		// taller than the panel.
		layoutParams = new AbsoluteLayout.LayoutParams(
				168 * ViewDraw.screenWidth / 320,
				283 * ViewDraw.screenWidth / 320,
				0,
				panelY - 20 * ViewDraw.screenWidth / 320);
		addView(figure, layoutParams);
	}

	// 带说明文字的选项列表
	public TableView(Context context, short tableID, String desc, int id,
			int type, String[] itemArray, int icon[], boolean showExit,
			String text, boolean[] clickable, GameSprite gs) {
		// Option list under a scrollable description. A label equal to the EXIT string turns into
		// a close button instead of being drawn as a row.
		super(context, tableID);

		this.tableId = tableID;
		setId(88888);

		int margin = 6 * ViewDraw.screenWidth / 320;
		int marginTop = 7 * ViewDraw.screenWidth / 320;

		iconIds = icon;
		itemCount = itemArray.length;
		this.labels = itemArray;

		// 含退出项时少显示一行并显示关闭按钮
		int exitFlag = 0;
		// itemCount is decremented inside the loop, and that shrinks the loop bound. One EXIT
		// match among 4 labels leaves itemCount 3, so addRows later draws only the first three
		// labels, and a trailing EXIT label is the one dropped.
		for (int i = 0; i < itemCount; i++) {
			if (labels[i].equals(Common.getString(R.string.EXIT))) {
				itemCount--;
				showExit = true;
				exitFlag = 1;
			}
		}
		// The reduced row count, handed to the exit listener.
		int exitCount = itemCount;

		this.clickable = clickable;
		if (this.clickable == null) {
			this.clickable = new boolean[labels.length];
			for (int i = 0; i < labels.length; i++) {
				this.clickable[i] = true;
			}
		}

		paint = new Paint();
		paint.setTextSize(textSizeLarge);

		// 总高度
		int tempTotalHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			int textWidth = ViewDraw.getTextWidth(
					Common.removeEnclosed(labels[i], "<", ">"), paint);
			int maxWidth = textMaxWidth;
			if (icon[i] != 0) {
				maxWidth -= 20 * ViewDraw.screenWidth / 320;
			}
			tempTotalHeight += textWidth * textSizeLarge / maxWidth + rowSpacing;
		}

		// Three and six tenths of a row height; 41 * 3.6 = 147.6 at 320 width, truncated to 147 by
		// the int cast.
		int buttonOffset = (int) (41 * ViewDraw.screenWidth / 320 * 3.6);

		initBackground(context);

		// 选中状态
		stateBackground = new StateListDrawable();

		int x = ViewDraw.centerX - MessageView.PANEL_WIDTH / 2;
		int w = ViewDraw.screenWidth - 26 * ViewDraw.screenWidth / 320;

		Common.hideSoftKeyboard();

		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_daily_11);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The panel is 55 scaled pixels from the top and 100 scaled pixels shorter than the
		// screen.
		layoutParams = new AbsoluteLayout.LayoutParams(w,
				ViewDraw.screenHeight - 100 * ViewDraw.screenWidth / 320, x,
				55 * ViewDraw.screenWidth / 320);
		addView(layout, layoutParams);

		paint.setTextSize(Common.measureTextSize);
		titleView = new TextView(context);
		titleView.setTextSize(0, Common.titleTextSize);
		titleView.setSingleLine(true);
		titleView.setTextColor(ViewDraw.toColor(0x291408));

		if (text == null) {
			text = "";
		}

		int tw = ViewDraw.getTextWidth(text, paint);
		ViewDraw.getTextHeight(text, paint);
		String contentText = "<b>" + text + "</b>";
		titleView.getPaint().setFakeBoldText(true);

		titleView.setText(Html.fromHtml(contentText));

		// The title is centred horizontally and fixed 92 + 3 * 7 = 113 scaled pixels from the top.
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				ViewDraw.centerX - tw / 2,
				92 * ViewDraw.screenWidth / 320 + marginTop * 3);
		addView(titleView, layoutParams);

		// 标题旁显示物件图片
		if (gs != null) {
			ImageView iv1 = new ImageView(context);
			Bitmap cv1 = ViewDraw.getSpriteBitmap(gs);
			if (cv1 != null) {
				iv1.setImageBitmap(cv1);
				int npcIconWidth = cv1.getWidth() * ViewDraw.screenWidth / 320;
				int npcIconHeight = cv1.getHeight() * ViewDraw.screenWidth / 320;
				if (npcIconWidth > 100 || npcIconHeight > 100) {
					npcIconWidth = npcIconWidth / 10 * 8;
					npcIconHeight = npcIconHeight / 10 * 8;
				}

				layoutParams = new AbsoluteLayout.LayoutParams(
						npcIconWidth,
						npcIconHeight,
						26 * ViewDraw.screenWidth / 320 + x,
						ViewDraw.centerY / 2 - innerGap * 3);

				addView(iv1, layoutParams);
			}
		}

		if (showExit) {
			closeButton = new Button_MMO2(context);
			stateBackground.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_10_2));
			stateBackground.addState(View.ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.but_del_10_1));
			closeButton.setBackgroundDrawable(stateBackground);
			// The listener choice follows whether an EXIT label was found, not whether the caller
			// passed showExit.
			if (exitFlag != 0) {
				closeButton.setOnClickListener(new TableExitListener(this, exitCount));
			} else {
				closeButton.setOnClickListener(new TableHideListener(this));
			}

			// The EXIT case puts the button at the panel's top-right corner; otherwise it sits
			// buttonOffset below the quarter-height line.
			if (exitFlag != 0) {
				layoutParams = new AbsoluteLayout.LayoutParams(
						64 * ViewDraw.screenWidth / 320,
						closeButtonHeight,
						x + w - 64 * ViewDraw.screenWidth / 320,
						55 * ViewDraw.screenWidth / 320);
			} else {
				layoutParams = new AbsoluteLayout.LayoutParams(
						64 * ViewDraw.screenWidth / 320,
						closeButtonHeight,
						x + w - 64 * ViewDraw.screenWidth / 320,
						ViewDraw.centerY / 2 + buttonOffset);
			}

			addView(closeButton, layoutParams);
		}

		// 说明文字
		ScrollView descScroll = new ScrollView(context);
		descScroll.setHorizontalScrollBarEnabled(false);
		descScroll.setVerticalScrollBarEnabled(false);
		descScroll.setBackgroundResource(R.drawable.money_banner);

		paint.setTextSize(Common.measureTextSize);
		ViewDraw.getTextWidth(TextView_MMO2.stripColorCodes(desc), paint);
		Common.splitString(desc, "\n");
		// Description text is converted through TextView_MMO2's colour-code helper before
		// setColoredText renders it.
		String descText = TextView_MMO2.toColorCodes(desc);

		TextView_MMO2 descView = new TextView_MMO2(context);
		descView.setColoredText(descText);
		descView.setTextColor(Color.BLACK);
		descView.setTextSize(Common.itemTextSize);
		descView.getLineHeight();

		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth - 50 * ViewDraw.screenWidth / 320
						- 33 * ViewDraw.screenWidth / 320,
				-2, paddingSmall + margin, marginTop + paddingSmall);
		descScroll.setPadding(5 * ViewDraw.screenWidth / 320,
				34 * ViewDraw.screenWidth / 320,
				5 * ViewDraw.screenWidth / 320,
				13 * ViewDraw.screenWidth / 320);
		descScroll.addView(descView, layoutParams);

		// The description fills what is left of the panel after four margins, the button offset
		// and 13 scaled pixels.
		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ViewDraw.screenHeight - 100 * ViewDraw.screenWidth / 320
						- margin * 4 - buttonOffset
						- 13 * ViewDraw.screenWidth / 320);
		descParams.setMargins(0, 31 * ViewDraw.screenWidth / 320, 0, 0);
		layout.addView(descScroll, descParams);

		scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(true);
		scrollView.setVerticalScrollBarEnabled(false);

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setId(10001);

		addRows(context, l1);

		scrollView.addView(l1);
		LinearLayout.LayoutParams lpScrlollList = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				110 * ViewDraw.screenWidth / 320);
		// Short lists get extra top margin to sit lower: 1 item adds 40 scaled pixels, 2 add 20,
		// and 0 add 60.
		if (itemCount <= 2) {
			lpScrlollList.setMargins(0,
					(3 - itemCount) * 20 * ViewDraw.screenWidth / 320, 0, 0);
		}
		layout.addView(scrollView, lpScrlollList);

		ImageView iv2 = new ImageView(context);
		iv2.setBackgroundResource(R.drawable.wp3);
	}

	// 带人物头像和说明的对话列表
	public TableView(Context context, short tableID, String desc,
			String title, String[] itemArray, boolean[] clickable,
			GameSprite gs, int icon[]) {
		// Dialog panel anchored to the right edge, built from stacked top, middle, divider,
		// button-area and bottom strips. It shows a portrait, a title and HTML description in the
		// middle, and option buttons in the bottom area.
		super(context, tableID);

		this.tableId = tableID;
		Common.hideSoftKeyboard();
		new Paint();
		setId(88888);

		if (title == null) {
			title = "";
		}

		initBackground(context);

		iconIds = icon;
		itemCount = itemArray.length;
		this.labels = itemArray;
		this.clickable = clickable;
		if (this.clickable == null) {
			this.clickable = new boolean[labels.length];
			for (int i = 0; i < labels.length; i++) {
				this.clickable[i] = true;
			}
		}

		// 含退出项时少显示一行
		int exitFlag = 0;
		// Same shrinking-bound pattern as the description list: each EXIT match lowers itemCount,
		// so fewer buttons are built.
		for (int i = 0; i < itemCount; i++) {
			if (labels[i].equals(Common.getString(R.string.EXIT))) {
				itemCount--;
				exitFlag = 1;
			}
		}
		int exitCount = itemCount;

		// 按钮区高度
		int buttonAreaHeight = 0;
		// The button area grows with the option count: one row of buttonSize plus 5, two such
		// rows, then a cap of three button heights, with scrolling beyond that. Zero options give
		// a zero-height area.
		switch (itemCount) {
		case 0:
			break;
		case 1:
			buttonAreaHeight = buttonSize + 5 * ViewDraw.screenWidth / 320;
			break;
		case 2:
			buttonAreaHeight = (buttonSize + 5 * ViewDraw.screenWidth / 320) * 2;
			break;
		default:
			buttonAreaHeight = buttonSize * 3;
			break;
		}

		int panelWidth = 280 * ViewDraw.screenWidth / 320;
		int panelHeight = 348 * ViewDraw.screenWidth / 320;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The panel is flush with the right edge (screenWidth - panelWidth) and bottomOffset from
		// the top.
		layoutParams = new AbsoluteLayout.LayoutParams(panelWidth, panelHeight,
				ViewDraw.screenWidth - panelWidth, bottomOffset);
		addView(layout, layoutParams);

		LinearLayout top = new LinearLayout(context);
		top.setBackgroundResource(R.drawable.bg_36);
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
				panelWidth, 34 * ViewDraw.screenWidth / 320);
		topParams.setMargins(0, 0, 0, 0);
		layout.addView(top, topParams);

		LinearLayout middle = new LinearLayout(context);
		middle.setBackgroundResource(R.drawable.ipad_bg_21);
		LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(
				panelWidth, 292 * ViewDraw.screenWidth / 320 - buttonAreaHeight);
		middleParams.setMargins(0, 0, 0, 0);
		layout.addView(middle, middleParams);

		LinearLayout divider = new LinearLayout(context);
		divider.setBackgroundResource(R.drawable.ipad_bg_22);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				panelWidth, 11 * ViewDraw.screenWidth / 320);
		dividerParams.setMargins(0, 0, 0, 0);
		layout.addView(divider, dividerParams);

		LinearLayout buttonArea = new LinearLayout(context);
		buttonArea.setBackgroundResource(R.drawable.ipad_bg_23);
		LinearLayout.LayoutParams buttonAreaParams = new LinearLayout.LayoutParams(
				panelWidth, buttonAreaHeight);
		buttonAreaParams.setMargins(0, 0, 0, 0);
		layout.addView(buttonArea, buttonAreaParams);

		LinearLayout bottom = new LinearLayout(context);
		bottom.setBackgroundResource(R.drawable.ipad_bg_24);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				panelWidth, 6 * ViewDraw.screenWidth / 320);
		bottomParams.setMargins(0, 0, 0, 0);
		layout.addView(bottom, bottomParams);

		ScrollView descScroll = new ScrollView(context);
		descScroll.setHorizontalScrollBarEnabled(false);
		descScroll.setVerticalScrollBarEnabled(false);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(R.drawable.bg_23);

		// 标题过长时使用滚动文字
		AutoScrollTextView scrollTitle = null;
		TextView plainTitle = null;
		// Titles longer than six characters scroll continuously inside the 100-scaled-pixel title
		// box instead of being cut off.
		if (title.length() > 6) {
			scrollTitle = new AutoScrollTextView(context);
			scrollTitle.setTextSize(0, Common.titleTextSize);
			scrollTitle.setTextColor(Color.YELLOW);
			scrollTitle.setSingleLine();
			scrollTitle.setFocusable(true);
			scrollTitle.setText(title);
			scrollTitle.setScrollSpeed(2.5f);
			scrollTitle.setStartOffset(100 * ViewDraw.screenWidth / 320);
			scrollTitle.startScrolling();
		} else {
			plainTitle = new TextView(context);
			plainTitle.setTextSize(0, Common.titleTextSize);
			plainTitle.setTextColor(Color.YELLOW);
			plainTitle.setSingleLine();
			plainTitle.setFocusable(true);
			plainTitle.setText(title);
		}

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				100 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320);
		// With one option or none the title and description start 8 scaled pixels lower, to
		// balance the shorter button area.
		if (itemCount > 1) {
			titleParams.setMargins(100 * ViewDraw.screenWidth / 320,
					17 * ViewDraw.screenWidth / 320, 0, 0);
		} else {
			titleParams.setMargins(100 * ViewDraw.screenWidth / 320,
					25 * ViewDraw.screenWidth / 320, 0, 0);
		}
		if (title.length() > 6) {
			content.addView(scrollTitle, titleParams);
		} else {
			content.addView(plainTitle, titleParams);
		}

		LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				292 * ViewDraw.screenWidth / 320 - buttonAreaHeight
						- 70 * ViewDraw.screenWidth / 320);
		if (itemCount > 1) {
			descParams.setMargins(30 * ViewDraw.screenWidth / 320,
					15 * ViewDraw.screenWidth / 320,
					30 * ViewDraw.screenWidth / 320, 0);
		} else {
			descParams.setMargins(30 * ViewDraw.screenWidth / 320,
					23 * ViewDraw.screenWidth / 320,
					30 * ViewDraw.screenWidth / 320, 0);
		}
		content.addView(descScroll, descParams);

		// A null or empty description leaves descScroll with no child.
		if (desc != null && !desc.equals("")) {
			TextView descView = new TextView(context);
			descView.setTextColor(Color.WHITE);
			descView.setText(Html.fromHtml(desc));
			descView.setTextSize(Common.descTextSize);
			descScroll.addView(descView);
		}

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentParams.setMargins(10 * ViewDraw.screenWidth / 320, 0,
				10 * ViewDraw.screenWidth / 320, 0);
		middle.addView(content, contentParams);

		// 头像居中显示在80x80的区域内
		if (gs != null) {
			ImageView iv1 = new ImageView(context);
			// The sprite is scaled to at most 125 scaled pixels on each side, then centred in an
			// 80 by 80 box. A 60-wide bitmap at 320 width gets dx = (80 - 60) / 2 = 10; bitmaps
			// wider than 80 get a negative offset and spill out to the left.
			Bitmap cv1 = ViewDraw.getScaledSpriteBitmap(gs,
					125 * ViewDraw.screenWidth / 320,
					125 * ViewDraw.screenWidth / 320);
			if (cv1 != null) {
				iv1.setImageBitmap(cv1);
				int bw = cv1.getWidth();
				int bh = cv1.getHeight();
				int iconX = ViewDraw.screenWidth - panelWidth
						+ 25 * ViewDraw.screenWidth / 320;
				int iconY = 30 * ViewDraw.screenWidth / 320;
				int dx = (80 * ViewDraw.screenWidth / 320 - bw) / 2;
				int dy = (80 * ViewDraw.screenWidth / 320 - bh) / 2;
				layoutParams = new AbsoluteLayout.LayoutParams(bw, bh,
						iconX + dx, iconY + dy);
				addView(iv1, layoutParams);
			}
		}

		// 关闭按钮
		ImageView closeIcon = new ImageView(context);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.ipad_icon_bg_26_2));
		bg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
				R.drawable.ipad_icon_bg_26_1));
		closeIcon.setBackgroundDrawable(bg);
		// When an EXIT label was found, the close icon takes the exit listener with the reduced
		// count; otherwise it takes a listener that also receives the description.
		if (exitFlag != 0) {
			closeIcon.setOnClickListener(new TableExitOptionListener(this, exitCount));
		} else {
			closeIcon.setOnClickListener(new TableDescCloseListener(this, desc));
		}
		// A 28 by 28 icon at the screen's right edge, level with the panel top.
		layoutParams = new AbsoluteLayout.LayoutParams(
				28 * ViewDraw.screenWidth / 320,
				28 * ViewDraw.screenWidth / 320,
				ViewDraw.screenWidth - 28 * ViewDraw.screenWidth / 320,
				bottomOffset);
		addView(closeIcon, layoutParams);

		ScrollView buttonScroll = new ScrollView(context);
		buttonScroll.setHorizontalScrollBarEnabled(false);
		buttonScroll.setVerticalScrollBarEnabled(false);
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT).setMargins(0,
				10 * ViewDraw.screenWidth / 320, 0,
				10 * ViewDraw.screenWidth / 320);

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		layout.setId(10001);

		int spriteId = gs != null ? gs.spriteId : 0;
		// Each option is 276 scaled pixels wide and buttonSize high, using btn_1_1_new when idle
		// and btn_1_2_new when pressed.
		addButtons(context, l1, itemCount, R.drawable.btn_1_1_new,
				R.drawable.btn_1_2_new, 276 * ViewDraw.screenWidth / 320,
				buttonSize, spriteId);
		buttonScroll.addView(l1);
		buttonArea.addView(buttonScroll);
	}

	/**
	 * Builds one framed horizontal row per label into layout, with view id equal to its index, and
	 * returns the summed height. Rows are a fixed 36 scaled pixels, so the result is itemCount *
	 * 36 * screenWidth / 320 regardless of text length. labels, clickable and iconIds must all
	 * cover itemCount entries.
	 */
	private int addRows(Context context, LinearLayout layout) {

		int height = 0;
		// Reset here so repeated calls do not accumulate; the field ends up equal to the return
		// value.
		totalHeight = 0;
		int width = 0;

		// 行高固定36
		height = 36 * ViewDraw.screenWidth / 320;

		for (int i = 0; i < itemCount; i++) {

			String tipText = Common.removeEnclosed(labels[i], "<", ">");
			width = ViewDraw.getTextWidth(tipText, paint);

			int size = i == itemCount - 1 ? textSizeLarge : textSizeLarge;
			int tw = textMaxWidth;
			if (iconIds[i] != 0) {
				tw -= 20 * ViewDraw.screenWidth / 320;
			}

			// 选中状态
			LinearLayout layout1 = new LinearLayout(context);
			// The row id equals its label index, which findRowView relies on and which lets a
			// click listener recover the choice.
			layout1.setId(i);
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			StateListDrawable bg = new StateListDrawable();
			bg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.button_daily_2));
			bg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
					R.drawable.button_daily_1));
			layout1.setBackgroundDrawable(bg);

			// Non-clickable rows are still drawn with the pressed-state background but get no
			// click listener.
			if (clickable[i] == true) {
				layout1.setOnClickListener(new TableLayoutSelectListener(this));
			}

			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					255 * ViewDraw.screenWidth / 320, height);

			lps.setMargins(0 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320,
					0 * ViewDraw.screenWidth / 320, 0);

			layout.addView(layout1, lps);

			if (labels[i] != null) {

				ScrollForeverTextView v = new ScrollForeverTextView(context);

				v.setText(Html.fromHtml(Common.toHtml(labels[i])));
				v.setTextSize(0, Common.itemTextSize);
				v.setTextColor(Color.BLACK);
				v.setFocusable(true);

				// Marquee的三个必须属性
				v.setSingleLine(true);
				v.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				v.setMarqueeRepeatLimit(-1);// -1表示无限循环

				// 居中显示
				v.setGravity(Gravity.CENTER);

				v.setPadding(20 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320,
						20 * ViewDraw.screenWidth / 320, 0);

				// Only positive ids draw an icon, so the all-zero arrays from the factories give
				// plain text rows.
				if (iconIds[i] > 0) {

					Drawable s = null;

					String temp = Common.toHtml(labels[i]);

					Paint p = new Paint();
					p.setTextSize(Common.labelTextSize);
					int ww = ViewDraw.getTextWidth(temp, p);

					// Left offset that centres the measured label in the 255 scaled-pixel row
					// after a 20-pixel inset. The icon spans from 27 pixels left of that point to
					// 10 pixels left of it, or to the point itself for ipad_icon_battle3, which
					// makes that icon 10 scaled pixels wider.
					int poffset1 = (255 * ViewDraw.screenWidth / 320
							- 20 * ViewDraw.screenWidth / 320 - ww) / 2;
					int poffsetb = poffset1 - 10 * ViewDraw.screenWidth / 320;

					if (R.drawable.ipad_icon_battle3 == iconIds[i]) {
						poffsetb = poffset1;
					}

					s = getResources().getDrawable(iconIds[i]);
					s.setBounds(new Rect(poffset1 - 27 * ViewDraw.screenWidth / 320,
							0 * ViewDraw.screenWidth / 320, poffsetb,
							23 * ViewDraw.screenWidth / 320));

					v.setCompoundDrawables(s, null, null, null);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout1.addView(v, lp);
			}

			// 计算总高度
			totalHeight += height;
		}

		return totalHeight;
	}

	// 创建列表
	public static TableView create(Context context, short gs, String[] labels,
			boolean exit, String text, boolean[] clickable) {

		// New int arrays are zero-filled, so no row gets an icon.
		int[] icons = new int[labels.length];

		// Uses the option-list constructor, with -1 for both the id and type arguments and no
		// sprite.
		return new TableView(context, gs, -1, -1, labels, icons, exit, text,
				clickable, null);
	}

	// 创建带人物图的选项列表
	public static TableView createSimple(Context context, String[] labels,
			String text) {

		// Builds the guide-style list with a fixed table id, showExit set, every option clickable
		// and no sprite, so the figure list gets a 0 sprite id.
		int[] icons = new int[labels.length];

		return new TableView(context, (short) 263, -1,
				-1, labels, icons, true, text, null, null, (byte) 0);
	}

	// 添加按钮
	private void addButtons(Context context, LinearLayout layout, int count,
			int id1, int id2, int tWidth, int height, int iconId) {

		// Adds count image buttons to layout, with idle background id1, pressed background id2,
		// size tWidth by height, and iconId passed to the short-label listener. Labels whose
		// rendered HTML is longer than 14 characters get a scrolling text over an image. Shorter
		// ones use a Button_MMO2 with text drawn at a computed offset. Every row's id is its index
		// in labels.
		Button_MMO2 cv;

		for (int i = 0; i < count; i++) {
			String strTemp = Common.toHtml(labels[i]);
			// 文字长度超过14时使用滚动文字
			Spanned htmlObj = Html.fromHtml(strTemp);

			// Length is counted on the HTML-decoded text, so tags do not count toward the
			// 14-character limit.
			int length = htmlObj.length();

			if (length > 14) {
				LinearLayout l1 = new LinearLayout(context);
				l1.setOrientation(LinearLayout.VERTICAL);

				// 创建新的底图
				ImageView iv1 = new ImageView(context);
				StateListDrawable bg = new StateListDrawable();
				bg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
						.getDrawable(id2));
				bg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
						id1));
				iv1.setBackgroundDrawable(bg);
				iv1.setId(i);
				iv1.setOnClickListener(new TableIdSelectListener(this));

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						tWidth, height);
				layoutParams.setMargins(0 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth
						/ 320, 0 * ViewDraw.screenWidth / 320, 0);
				l1.addView(iv1, layoutParams);

				AutoScrollTextView cv1 = new AutoScrollTextView(context);
				cv1.setTextSize(0, Common.titleTextSize);
				cv1.setTextColor(Color.WHITE);
				cv1.setSingleLine();

				cv1.setFocusable(true);
				cv1.setText(Html.fromHtml(strTemp));

				cv1.setScrollSpeed(2.5f);// set the scrolling speed
				cv1.setStartOffset(100 * ViewDraw.screenWidth / 320);
				cv1.startScrolling();

				cv1.setId(i);
				cv1.setOnClickListener(new TableIdClickListener(this));

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						240 * ViewDraw.screenWidth / 320, height);
				// The -30 scaled-pixel top margin pulls the scrolling text up onto the image
				// button above it in the same vertical column.
				layoutParams1.setMargins(20 * ViewDraw.screenWidth / 320, -30
						* ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320, 0);
				l1.addView(cv1, layoutParams1);

				if (iconIds[i] > 0) {

					ImageView v1 = new ImageView(context);
					Drawable s;

					s = getResources().getDrawable(iconIds[i]);
					v1.setBackgroundDrawable(s);

					// 添加图片
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							17 * ViewDraw.screenWidth / 320, 23 * ViewDraw.screenWidth / 320);
					// The negative top margin of -3 minus height lifts the icon back over the
					// button, to the left of the text.
					layoutParams2.setMargins(5 * ViewDraw.screenWidth / 320, -3
							* ViewDraw.screenWidth / 320 - height, 0 * ViewDraw.screenWidth / 320, 0);
					l1.addView(v1, layoutParams2);
				}

				layoutParams = new LinearLayout.LayoutParams(276 * ViewDraw.screenWidth
						/ 320, height);
				layoutParams.setMargins(2 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth
						/ 320, 0 * ViewDraw.screenWidth / 320, 0);

				// The image, the text and the wrapper each carry the index id and a listener, so a
				// tap on any of them identifies the same row.
				l1.setId(i);
				l1.setOnClickListener(new TableIdTapListener(this));
				layout.addView(l1, layoutParams);
			} else {

				cv = new Button_MMO2(context);
				Paint p = new Paint();
				p.setTextSize(Common.measureTextSize);
				int ww = ViewDraw.getTextWidth(strTemp, p);
				int hh = ViewDraw.getTextHeight(strTemp, p);

				// Centres the text horizontally and puts its baseline near the middle: with tWidth
				// 143, ww 61, height 36 and hh 12 at 320 width, offset1 = 41 and offset2 = 24 - 2
				// = 22.
				int offset1 = (tWidth - ww) / 2;
				int offset2 = (height + hh) / 2 - 2 * ViewDraw.screenWidth / 320;

				cv.addButton(offset1, offset2, " " + Html.fromHtml(strTemp),
						2, 0, 0xFFFFFF, 16 * ViewDraw.screenWidth / 320,
						true);

				cv.setId(i);

				cv.setOnClickListener(new TableNpcClickListener(this, iconId));

				StateListDrawable bg = new StateListDrawable();
				bg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
						.getDrawable(id2));
				bg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
						id1));
				cv.setBackgroundDrawable(bg);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						tWidth, height);
				layoutParams.setMargins(2 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth
						/ 320, 0 * ViewDraw.screenWidth / 320, 0);

				if (iconIds[i] > 0) {

					Drawable s;

					// The icon ends 10 scaled pixels left of the text start, or at the text start
					// for ipad_icon_battle3.
					int poffsetb = offset1 - 10 * ViewDraw.screenWidth / 320;
					if (R.drawable.ipad_icon_battle3 == iconIds[i]) {
						poffsetb = offset1;
					}

					int dl = 0, dt = 0, db = 0;
					// icon_bg_33_1 is drawn 4 pixels further left, 2 lower, and 5 taller than the
					// default 23-pixel icon box.
					if (R.drawable.icon_bg_33_1 == iconIds[i]) {
						dl = 4 * ViewDraw.screenWidth / 320;
						poffsetb = offset1 - dl;
						dt = 2 * ViewDraw.screenWidth / 320;
						db = 5 * ViewDraw.screenWidth / 320;
					}

					s = getResources().getDrawable(iconIds[i]);
					s.setBounds(new Rect(offset1 - 27 * ViewDraw.screenWidth / 320 - dl, 2
							* ViewDraw.screenWidth / 320 + dt, poffsetb, dt
							+ (db + 25 * ViewDraw.screenWidth / 320)));
					cv.setCompoundDrawables(s, null, null, null);
				}

				layout.addView(cv, layoutParams);
			}
		}
	}

	/**
	 * Returns -1 until a selection has been recorded in selectedIndex.
	 */
	public int getSelectedIndex() {

		return selectedIndex;
	}

	/**
	 * Scrolling goes through runOnUiThread because views may only be changed on the UI thread.
	 * Nothing happens when scrollView was never created.
	 */
	public final void scrollTo(int m) {

		// 线程也不能做UI操作啊
		if (scrollView != null) {
			final int m_ = m;
			MainActivity.mainActivity.runOnUiThread(new TableScrollByRunnable(
					this, m_));
		}
	}

	/**
	 * Adds a dim, screen-covering image at 160/255 opacity at the origin. Its click listener makes
	 * it consume taps that the panel above it does not take.
	 */
	public void initBackground(Context context) {

		background = new ImageView(context);
		background.setImageResource(R.drawable.bg);
		background.setAlpha(160);

		layoutParams = new AbsoluteLayout.LayoutParams(380 * ViewDraw.screenWidth/ 320, 570 * ViewDraw.screenWidth/320, 0, 0 * ViewDraw.screenWidth/320);

		background.setOnClickListener(new TableNoopClickListener(this));
		addView(background, layoutParams);
	}

	/**
	 * Drawing is left to the child views, so this canvas hook does nothing.
	 */
	@Override
	public void draw(Canvas canvas, int drawX, int drawY, Paint p) {

	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final void setExtras(Object[] list) {
		this.extras = list;
	}

	/**
	 * @note 获取列表中指定项的View.
	 * @param index
	 *            索引，范围[0, labels.length)
	 * @return 如果超出范围，或内部状态错误，则返回null.
	 */
	public final View findRowView(int index) {
		// Finds the row column by id 10001 inside scrollView, then the row by its index id. Both
		// lookups rely on the ids set during construction.
		if (labels == null || scrollView == null) {
			return null;
		}

		if (index < 0 || index >= labels.length) {
			return null;
		}

		View listView = scrollView.findViewById(10001);
		if (listView == null) {
			return null;
		}

		return listView.findViewById(index);
	}

	/**
	 * @note 获取列表中指定项的标签字串。
	 * @param index
	 *            索引，范围[0, labels.length)
	 * @return 如果索引越界，或状态错误，则返回null.
	 */
	public final String getLabel(int index) {
		// Same guards as findRowView; scrollView must exist even though only labels is read.
		if (labels == null || scrollView == null) {
			return null;
		}

		if (index < 0 || index >= labels.length) {
			return null;
		}

		return labels[index];
	}

	/**
	 * While blocked, move events are consumed before children see them, so lists cannot scroll or
	 * drag. Down and up events still pass through, so taps keep working.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchBlocked) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				return true;
			}
		}

		return super.dispatchTouchEvent(event);
		
	}

	/**
	 * These base-class hooks have no per-frame or lifecycle work here.
	 */
	@Override
	public void onUpdate() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void release() {
	}

	/**
	 * Needs selectedIndex in range; with the initial -1 the array access throws.
	 */
	public String getSelectedLabel() {
		return labels[selectedIndex];
	}

	/**
	 * Set only by one option-list constructor; 0 for other layouts.
	 */
	public final int getContentHeight() {

		return contentHeight;
	}

	/**
	 * No method shown here clears the flag again.
	 */
	public final void blockTouch() {
		touchBlocked = true;
	}

	public final Object getTag() {
		return tag;
	}

	/**
	 * Returns null when no extras were set or the selection is out of their range.
	 */
	public final Object getSelectedExtra() {
		if (extras == null || selectedIndex < 0 || selectedIndex >= extras.length) {
			return null;
		}

		return extras[selectedIndex];
	}

	/**
	 * Returns 0 when no values were set or the selection is out of their range, so 0 cannot be
	 * told apart from a stored zero.
	 */
	public final int getSelectedValue() {
		if (valueArray == null || selectedIndex < 0 || selectedIndex >= valueArray.length) {
			return 0;
		}
		
		return valueArray[selectedIndex];
	}
}
