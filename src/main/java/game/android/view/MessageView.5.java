package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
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

public class MessageView extends MMO2LayOut
{
	// Opens the info of the item stored in the clicked view's tag
	final class ItemClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View view)
		{
			System.out.println("\u70b9\u51fb\u67e5\u770b\u6bcf\u4e2aitem\u4fe1\u606f");
			if (view != null)
			{
				Object tag = view.getTag();
				if (tag != null && tag instanceof Item)
				{
					MessageView.this.showItemInfo((Item) tag);
				}
			}
		}
	}

	// Hides the scroll hint once the content has been scrolled to its end
	private final class ScrollTouchListener implements View.OnTouchListener
	{
		public final boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				// The end counts as reached within 5 px of the child's measured height. This reads
				// child 0, so the scroll view needs its content view attached first.
				if (view.getScrollY() + view.getHeight() >= MessageView.this.scrollView.getChildAt(0).getMeasuredHeight()
						- 5)
					MessageView.this.scrollHint.setVisibility(INVISIBLE);
				else
					MessageView.this.scrollHint.setVisibility(VISIBLE);
			}
			// Returning false leaves the event unconsumed, so the scroll view still scrolls.
			return false;
		}
	}

	/**
	 * Static, so one value is shared by every MessageView.
	 */
	public static int selectedIndex = -1;
	private final byte typeNone = 0;
	private final byte typeSingle = 1;
	private final byte typeDouble = 2;
	/**
	 * Sizes are scaled from a 320 px wide baseline, multiplying before dividing to keep precision:
	 * 42 * 480 / 320 = 63. As static finals, these are fixed on first use of the class, so
	 * ViewDraw.screenWidth must already be set by then.
	 */
	public static final int BUTTON_SIZE = 42 * ViewDraw.screenWidth / 320;
	public static final int ICON_SIZE = 22 * ViewDraw.screenWidth / 320;
	boolean dismissed2 = false;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	MessageView parentView;
	public String title = "";
	public String secondText = "";
	public EditText_MMO2 firstInput = null;
	public EditText_MMO2 secondInput = null;
	String title2 = null;
	int mode = 1;
	TextView_MMO2 messageText2;
	TextView captionView;
	private ScrollView scrollView = null;
	private ImageView scrollHint = null;
	public boolean active = true;
	StateListDrawable background;
	StateListDrawable actionBackground;
	BorderTextView borderText;
	public Button_MMO2 cancelButton;
	public ImageView arrowButton = null;
	Tab_MMO2 tabBar = null;
	private int columnCount = 1;
	final int iconSize = 38 * ViewDraw.screenWidth / 320;
	Paint paint;
	Bitmap bitmap = null;
	GameSprite sprite = null;
	private boolean dismissed = false;
	private Object[] extras = null;
	ActivityData[] activities = null;
	LinearLayout contentLayout = null;
	TextView titleView = null;
	TextView subtitleView = null;
	ImageView iconView = null;
	int rowHeight = 44 * ViewDraw.screenWidth / 320;
	private List<BorderTextView> borderTextViews = null;
	ViewGroup.LayoutParams genericParams = null;
	LinearLayout.LayoutParams linearParams = null;
	/**
	 * java.util.Timer starts its own thread when constructed, one per MessageView.
	 */
	Timer timer = new Timer();

	ButtonClickListener clickListener = new ButtonClickListener();

	/**
	 * hasButton adds a button labelled buttonText. With singleButton and no dualButton, it also
	 * adds a top-right close icon. dualButton adds an OK button and a top-right cancel icon.
	 * isComplexLayout shows htmlText as HTML with clickable web links; otherwise the text goes
	 * through the game's colour codes.
	 */
	public MessageView(Context activity, short screenWidth, String title, String htmlText, String buttonText,
			boolean hasButton, boolean singleButton, boolean dualButton, int viewMode, GameSprite sprite, Item infoItem,
			int itemCount, boolean isComplexLayout)
	{
		super(activity, screenWidth);
		setId(99999);
		this.mode = viewMode;
		this.background = new StateListDrawable();
		int topPadding = 34 * ViewDraw.screenWidth / 320;
		int bottomPadding = 10 * ViewDraw.screenWidth / 320;
		int imageHeight = 11 * ViewDraw.screenWidth / 320;
		int itemSelectViewHeight = 41 * ViewDraw.screenWidth / 320;
		int buttonHeight = 5 * ViewDraw.screenWidth / 320;
		int buttonPadding = 6 * ViewDraw.screenWidth / 320;
		// Despite its name, this is the dialog width, the screen less 26 scaled units: at 480 px
		// wide, 480 - 26 * 480 / 320 = 441.
		int horizontalPadding = ViewDraw.screenWidth - 26 * ViewDraw.screenWidth / 320;
		int horizontalPadding2 = 6 * ViewDraw.screenWidth / 320;
		int verticalPadding2 = 8 * ViewDraw.screenWidth / 320;
		Paint localPaint1 = new Paint();
		paint = localPaint1;
		paint.setTextSize(Common.buttonTextSize);
		int defaultTextHeight = Common.textSize;
		if (isComplexLayout)
		{
			captionView = new TextView(activity);
			captionView.setText(Html.fromHtml(htmlText));
			captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
			// Web URLs become links, and LinkMovementMethod makes them respond to taps.
			captionView.setAutoLinkMask(Linkify.WEB_URLS);
			captionView.setTextColor(0xFF000000);
			captionView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			messageText2 = new TextView_MMO2(activity);
			htmlText +=" ";
			htmlText = TextView_MMO2.toColorCodes(htmlText);
			// -16777216 is 0xFF000000, opaque black, the same colour as the HTML branch uses.
			messageText2.setTextColor(-16777216);
			messageText2.setTextSize(Common.textSize);
			messageText2.setColoredText(htmlText);
			
		}
	
		int MaxWidth2;
		if (isComplexLayout)
			MaxWidth2 = ViewDraw
					.getTextWidth(captionView.getText().toString(), paint);
		else
			MaxWidth2 = ViewDraw.getTextWidth(messageText2.getText().toString(), paint);

		Common.split(htmlText, "\n");
		if (isComplexLayout)
			captionView.getLineHeight();
		else
			messageText2.getLineHeight();
		// centerY is divided before multiplying, so the remainder is lost: 400 and 403 both give
		// 480.
		int MsgHeight = ViewDraw.centerY / 5 * 6;
		int MinHeight = defaultTextHeight + buttonHeight + buttonPadding;
		// Each button row is at least one item-select row high.
		if (MinHeight < itemSelectViewHeight)
			MinHeight = itemSelectViewHeight;
		int bottomY = 0;
		if ((hasButton) || (singleButton))
			bottomY += MinHeight;
		// Two buttons reserve two rows of MinHeight.
		if (dualButton)
			bottomY += MinHeight * 2;
		boolean bottomFlag = bottomY != 0;
		setupBackground(activity);
		// Left edge of the centred dialog
		int xCoordinate = ViewDraw.centerX - horizontalPadding / 2;
		int layoutY = 0;
		if (bottomFlag)
			layoutY += imageHeight;
		layoutY += topPadding + MsgHeight;
		layoutY += bottomY;
		layoutY += bottomPadding;
		// Reference line above which the sprite image is placed
		int yCoordinate = ViewDraw.centerY - layoutY / 2 + BUTTON_SIZE;
		LinearLayout localLinearLayout = new LinearLayout(activity);
		localLinearLayout.setBackgroundResource (R.drawable.bg_daily_11);
		localLinearLayout.setId(4006);
		localLinearLayout.setOrientation(1);
		// The dialog starts 3 * topPadding above a quarter of the screen height and is 2 *
		// topPadding shorter than the screen.
		layoutParams = new AbsoluteLayout.LayoutParams(horizontalPadding,
				ViewDraw.screenHeight - topPadding * 2, xCoordinate, ViewDraw.centerY / 2 - topPadding * 3);
		addView(localLinearLayout, layoutParams);
		paint.setTextSize(Common.titleTextSize);
		borderText = new BorderTextView(activity, 3, 0, 0xFFFFFF);
		borderText.setBorderTextSize(Common.titleTextSize);
		// This replaces a null title parameter only, not the title field, so the width measurement
		// below never receives null.
		if (title == null)
		{
			title = "";
		}
		// MaxWidth2 is overwritten here with the title's width; the message width measured above
		// is not used for layout.
		MaxWidth2 = ViewDraw.getTextWidth(title, paint);
		ViewDraw.getTextHeight(title, paint);
		borderText.setBorderText(title);
		
		if (sprite != null)
		{
			ImageView imageViews = new ImageView(activity);
			Bitmap bitmap = ViewDraw.getSpriteBitmap(sprite);
			if (bitmap != null)
			{
				imageViews.setImageBitmap(bitmap);
				// yCoor holds the scaled bitmap width and xCoor the scaled height, matching the
				// (width, height, x, y) order of the layout params below.
				int yCoor = bitmap.getWidth() * ViewDraw.screenWidth/ 320;
				int xCoor = bitmap.getHeight() * ViewDraw.screenWidth/ 320;
				// Sprites over 100 px on either side shrink to 80%, dividing first: a 130 px side
				// becomes 130 / 10 * 8 = 104.
				if (yCoor > 100 || xCoor > 100)
				{
					yCoor = yCoor / 10 * 8;
					xCoor = xCoor / 10 * 8;
				}
				// The image's bottom edge sits 27 scaled units above yCoordinate, so a taller
				// image extends further up.
				layoutParams = new AbsoluteLayout.LayoutParams(yCoor, xCoor, 26 * ViewDraw.screenWidth / 320 + xCoordinate, yCoordinate - 27
						* ViewDraw.screenWidth / 320 - xCoor);
				addView(imageViews, layoutParams);
			}

		}
		LinearLayout localLinearLayout3 = new LinearLayout(activity);
		if (sprite != null){
			localLinearLayout3.setBackgroundResource (R.drawable.nine_description_box);
		}else {
			localLinearLayout3.setBackgroundResource (R.drawable.money_banner);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, MsgHeight);
		params.setMargins(-300 * 0, verticalPadding2 * 4, -300 * 0, verticalPadding2);
		localLinearLayout.addView(localLinearLayout3, params);
		params = new LinearLayout.LayoutParams(-1, 30 * ViewDraw.screenWidth/ 320);
		// Centre the title over the dialog, overlapping the top of the message box
		params.setMargins((horizontalPadding - ViewDraw.screenWidth * MaxWidth2 / 320) / 2 - 20 * 
		ViewDraw.screenWidth/ 320, - (MsgHeight + horizontalPadding2), -300 * 0, 0 );
		localLinearLayout.addView(borderText, params);
		ScrollView contentScrollView = new ScrollView(
				activity);
		contentScrollView.setHorizontalScrollBarEnabled(false);
		contentScrollView.setVerticalScrollBarEnabled(false);
		contentScrollView.setBackgroundResource (R.drawable.bg_daily_2);
		localLinearLayout3.addView(contentScrollView,
				new LinearLayout.LayoutParams(-1, -1));
		LinearLayout localLinearLayout5 = new LinearLayout(
				activity);
		localLinearLayout5.setOrientation(1);
		contentScrollView.addView(localLinearLayout5);
		// -2 is WRAP_CONTENT wide and -1 is MATCH_PARENT high.
		params = new LinearLayout.LayoutParams(-2, -1);
		params.setMargins(4 * ViewDraw.screenWidth/ 320, 10 * ViewDraw.screenWidth/ 320, 0 * ViewDraw.screenWidth/ 320,
				4 * ViewDraw.screenWidth/ 320);
		
		if (isComplexLayout)
		{
			localLinearLayout5.addView(captionView, params);
		}
		else
		{
			localLinearLayout5.addView(messageText2, params);
		}
		
		
        IconImageView_MMO2 localIconImageView;
        if (infoItem != null) {
          localIconImageView = new IconImageView_MMO2(activity, itemCount, true, false);
          localIconImageView.setBackgroundResource(Common.getItemIconId(infoItem.iconType, infoItem.iconIndex));
          LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320);
          layoutParams4.setMargins(15 * ViewDraw.screenWidth / 320,
                  20 * ViewDraw.screenWidth / 320 ,  0, 0);
          localLinearLayout5.addView(localIconImageView, layoutParams4);
      	  String itemname = infoItem.name + "X" + itemCount;
      	  TextView_MMO2 textview = new TextView_MMO2(activity);
          textview.setTextColor(ViewDraw.toColor(0xFFC308));
          textview.setColoredText(itemname);
          textview.setTextSize(Common.textSize);
          LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -1);
          // The 55-unit left margin clears the 32-unit icon and its 15-unit margin. The -30 top
          // margin lifts the name level with the icon.
          layoutParams5.setMargins(55 * ViewDraw.screenWidth / 320 , -30 * ViewDraw.screenWidth / 320, 0, 0);
          localLinearLayout5.addView(textview, layoutParams5);

        }

		// Labels are centred in a 255-unit-wide, 36-unit-high button. At 320 px wide, a 55 px
		// label starts at (255 - 55) / 2 = 100.
		int buttonWidth = 255 * ViewDraw.screenWidth/ 320;
		if (hasButton)
		{
			StateListDrawable but2State = new StateListDrawable();
			but2State.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(
							R.drawable.button_daily_2));
			but2State
					.addState(
							View.ENABLED_STATE_SET,
							getResources().getDrawable( R.drawable.button_daily_1));
			Button_MMO2 button2 = new Button_MMO2(activity);
			Paint paint2 = new Paint();
			String temp = buttonText;
			title2 = temp;
			// Both branches build the same button. They differ only in its top margin, 15 or 20
			// scaled units below the message box.
			if (!dualButton && singleButton)
			{
				paint2.setTextSize(Common.buttonTextSize);
				int textWidth = ViewDraw.getTextWidth(temp, paint2);
				int textHeight = ViewDraw.getTextHeight(temp, paint2);
				Bitmap localBitmap = BitmapFactory.decodeResource(
						getResources(),
						 R.drawable.button_daily_2);
				localBitmap.getWidth();
				localBitmap.getHeight();
				button2.addButton((buttonWidth - textWidth) / 2, (36* ViewDraw.screenWidth/ 320 + textHeight) / 2 - 2, temp, 2, 0,
						0xFFFFFF, 16 * ViewDraw.screenWidth/ 320, true);
				
				// All buttons share clickListener, so each one is given a distinct id.
				button2.setId(4002);
				button2.setBackgroundDrawable(but2State);
				button2.setOnClickListener(this.clickListener);
				params = new LinearLayout.LayoutParams(-1, 36 * ViewDraw.screenWidth/ 320);
				params.setMargins(0 * ViewDraw.screenWidth/ 320, MsgHeight - 15 * ViewDraw.screenWidth/ 320, 0 * ViewDraw.screenWidth/ 320, 0);
				localLinearLayout.addView(button2, params);
			}
			else
			{
				paint2.setTextSize(Common.buttonTextSize);
				int textWidth = ViewDraw.getTextWidth(temp, paint2);
				int textHeight = ViewDraw.getTextHeight(temp, paint2);
				Bitmap localBitmap = BitmapFactory.decodeResource(
						getResources(),
						R.drawable.button_02);
				localBitmap.getHeight();
				button2.addButton((buttonWidth - textWidth) / 2, ((36* ViewDraw.screenWidth/ 320 + textHeight) / 2 - 2), temp, 2, 0,
						0xFFFFFF,  	16 * ViewDraw.screenWidth/ 320, true);

				button2.setId(4002);
				button2.setBackgroundDrawable(but2State);
				button2.setOnClickListener(this.clickListener);
				params = new LinearLayout.LayoutParams(-1, 36 * ViewDraw.screenWidth/ 320);
				params.setMargins(0 * ViewDraw.screenWidth/ 320, MsgHeight - 20 * ViewDraw.screenWidth/ 320, 0 * ViewDraw.screenWidth/ 320, 0);
				localLinearLayout.addView(button2, params);
			}

		}
		if (dualButton)
		{
			StateListDrawable but2State = new StateListDrawable();
			but2State.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(
							R.drawable.button_daily_2));
			but2State
					.addState(
							View.ENABLED_STATE_SET,
							getResources().getDrawable( R.drawable.button_daily_1));

			Button_MMO2 button2 = new Button_MMO2(activity);
			String temp = Common.getString(R.string.CMD_OK);
			Paint paint2 = new Paint();
			paint2.setTextSize(Common.buttonTextSize);
			int textWidth = ViewDraw.getTextWidth(temp, paint2);
			int textHeight = ViewDraw.getTextHeight(temp, paint2);
			Bitmap localBitmap = BitmapFactory.decodeResource(
					getResources(),
					R.drawable.button_02);
			localBitmap.getHeight();
			button2
					.addButton((buttonWidth - textWidth) / 2, (36
							* ViewDraw.screenWidth/ 320 + textHeight) / 2-2, temp, 2, 0, 0xFFFFFF,
							16 * ViewDraw.screenWidth/ 320, true);
			
			button2.setId(4003);
			button2.setBackgroundDrawable(but2State);
			button2.setOnClickListener(this.clickListener);
			params = new LinearLayout.LayoutParams(-1, 36 * ViewDraw.screenWidth/ 320);
			params.setMargins(0 * ViewDraw.screenWidth/ 320, MsgHeight - 20 * ViewDraw.screenWidth/ 320, 0 * ViewDraw.screenWidth/ 320, 0);
			localLinearLayout.addView(button2, params);
			StateListDrawable but3State = new StateListDrawable();
			but3State.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(
							R.drawable.but_del_10_2));
			but3State
					.addState(
							View.ENABLED_STATE_SET,
							getResources().getDrawable( R.drawable.but_del_10_1));
			Common.getString(R.string.CMD_CANCEL);
			new Paint();
			Button_MMO2 localButton_MMO3 = new Button_MMO2(
					activity);
			
			localButton_MMO3.setId(4004);
			localButton_MMO3.setBackgroundDrawable(but3State);
			localButton_MMO3.setOnClickListener(this.clickListener);
			// This is pinned to the dialog's top-right corner: left edge plus width minus the
			// 64-unit icon width, at the dialog's top.
			addView(localButton_MMO3, new AbsoluteLayout.LayoutParams(64 * ViewDraw.screenWidth
					/ 320, 39 * ViewDraw.screenWidth/ 320, xCoordinate
					+ horizontalPadding - 64 * ViewDraw.screenWidth/ 320, ViewDraw.centerY
					/ 2 - topPadding * 3));
		}

		if (!dualButton)
		{
			if (singleButton)
			{
				Button_MMO2 localButton_MMO4 = new Button_MMO2(
						activity);
				String temp = Common.getString(R.string.CMD_OK);
				// With hasButton set, this becomes the corner close icon. addButton is skipped, so
				// it carries no text label.
				if (hasButton)
					temp = Common.getString(R.string.CLOSE);
				Paint localPaint4 = new Paint();
				localPaint4.setTextSize(Common.buttonTextSize);
				int textWidth = ViewDraw.getTextWidth(temp, localPaint4);
				int textHeight = ViewDraw.getTextHeight(temp, localPaint4);
				Bitmap localBitmap = BitmapFactory.decodeResource(
						getResources(),
						R.drawable.button_02);
				localBitmap.getHeight();
				int msgWidth1 = (buttonWidth - textWidth) / 2;
				int msgWidth2 = (36* ViewDraw.screenWidth/ 320 + textHeight) / 2;
				if (!hasButton)
					localButton_MMO4
							.addButton(msgWidth1, msgWidth2-2, temp, 2, 0,
									0xFFFFFF, 16 * ViewDraw.screenWidth/ 320,
									true);
				StateListDrawable localStateListDrawable3 = new StateListDrawable();
				if (hasButton)
				{
					localStateListDrawable3.addState(
							View.PRESSED_ENABLED_STATE_SET, getResources()
									.getDrawable(
											R.drawable.but_del_10_2));
					localStateListDrawable3
							.addState(
									View.ENABLED_STATE_SET,
									getResources().getDrawable(
											R.drawable.but_del_10_1));
				}
				else
				{
					localStateListDrawable3
							.addState(
									View.PRESSED_ENABLED_STATE_SET,
									getResources()
											.getDrawable(
													R.drawable.button_daily_2));
					localStateListDrawable3.addState(View.ENABLED_STATE_SET,
							getResources().getDrawable( R.drawable.button_daily_1));
				}
				localButton_MMO4.setId(4001);
				localButton_MMO4.setBackgroundDrawable(localStateListDrawable3);
				localButton_MMO4.setOnClickListener(this.clickListener);
				if (hasButton)
				{
					addView(localButton_MMO4, new AbsoluteLayout.LayoutParams(
							64 * ViewDraw.screenWidth/ 320, 39
									* ViewDraw.screenWidth/ 320, xCoordinate
									+ horizontalPadding - 64 * ViewDraw.screenWidth/ 320,
							ViewDraw.centerY / 2 - topPadding * 3));
				}
				else
				{
					params = new LinearLayout.LayoutParams(
							-1, 36 * ViewDraw.screenWidth/ 320);
					params.setMargins(0 * ViewDraw.screenWidth/ 320, MsgHeight
								- 20 * ViewDraw.screenWidth/ 320, 0 * ViewDraw.screenWidth / 320, 0);
					localLinearLayout.addView(localButton_MMO4,
							params);
				}
			}
		}
	}

}
