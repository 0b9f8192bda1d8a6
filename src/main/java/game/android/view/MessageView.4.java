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

public class MessageView extends MMO2LayOut{
	private static int instanceCount = 0;
	boolean dismissed2 = false;
	public byte mode2 = 0;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * This is evaluated once, when the class is initialised. ViewDraw.screenWidth must already be
	 * set by then, and later changes to it are not picked up.
	 */
	public static final int BUTTON_SIZE = (ViewDraw.screenWidth*42/320);
	String title2 = null;
	public static int selectedIndex = -1;
	public static boolean busy = false;
	private final byte typeNone = 0;
	private final byte typeSingle = 1;
	private final byte typeDouble = 2;
	public String title;
	public String secondText;
	public EditText_MMO2 firstInput;
	public EditText_MMO2 secondInput;
	int mode;
	private ScrollView scrollView;
	private ImageView scrollHint;
	public boolean active;
	public ImageView arrowButton;
	Tab_MMO2 tabBar;
	private int columnCount;
	final int iconSize;
	Bitmap bitmap;
	GameSprite sprite;
	private boolean dismissed;
	private Object[] extras;
	ActivityData[] activities;
	LinearLayout contentLayout;
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
	int rowHeight;
	private List<BorderTextView> borderTextViews;
	ViewGroup.LayoutParams genericParams;
	LinearLayout.LayoutParams linearParams;
	Timer timer;
	ButtonClickListener clickListener;
	TextView_MMO2 messageText2;
	StateListDrawable background;
	MessageView parentView;
	Paint paint;
	public Button_MMO2 actionButton;
	StateListDrawable buttonBackground;
	TextView titleText;
	
	public MessageView(Context context, short index, String title, String msg,String msg2, String BtnText1,
			String BtnText2, boolean bCommandPair, boolean bCommandCancel,
			int msgScrollCnt, int typeInput, GameSprite _sprite, boolean bNpc) {
		super(context, index);
		this.title = "";
		this.secondText = "";
		this.firstInput = null;
		this.secondInput = null;
		this.mode = 1;
		this.scrollView = null;
		this.scrollHint = null;
		this.active = true;
		this.arrowButton = null;
		this.tabBar = null;
		this.columnCount = 1;
		// Sizes are designed for a 320 px wide screen and scaled by integer division. E.g. 480
		// wide gives 480*38/320 = 57.
		this.iconSize = (ViewDraw.screenWidth * 38) / 320;
		this.bitmap = null;
		this.sprite = null;
		this.dismissed = false;
		this.extras = null;
		this.activities = null;
		this.contentLayout = null;
		this.titleView = null;
		this.subtitleView = null;
		this.iconView = null;
		this.rowHeight = (ViewDraw.screenWidth * 44) / 320;
		this.borderTextViews = null;
		this.genericParams = null;
		this.linearParams = null;
		this.timer = new Timer();
		Common.prepare();
		this.clickListener = new ButtonClickListener();
		this.background = new StateListDrawable();
		final int width = (ViewDraw.screenWidth * 34) / 320;// layout_title_height
		final int height = (ViewDraw.screenWidth * 10) / 320;// layout_title_margin2
		final int marginHeight = (ViewDraw.screenWidth * 11) / 320;// layout_margin_height
		final int textMargin = (ViewDraw.screenWidth * 6) / 320;// layout_typeInput_margin2
		final int itemMinHeight = (ViewDraw.screenWidth * 41) / 320;// layout_item_min_height
		final int itemMargin1 = (ViewDraw.screenWidth * 5) / 320;// layout_item_margin1
		final int itemMargin2 = (ViewDraw.screenWidth * 6) / 320;// layout_item_margin2
		// The panel is 26/320 of the width narrower than the screen, e.g. 294 on a 320 screen.
		final int layoutWidth = ViewDraw.screenWidth - (ViewDraw.screenWidth * 26) / 320;// layout_width
		final int inputHeight = (ViewDraw.screenWidth * 27) / 320;// layout_it_height
		final int inputWidth = ViewDraw.screenWidth - (ViewDraw.screenWidth * 105) / 320;// layout_typeInput_width
		final int inputMargin1 = (ViewDraw.screenWidth * 6) / 320;// layout_typeInput_margin1
		final int inputMargin3 = (ViewDraw.screenWidth * 7) / 320;// layout_typeInput_margin3
		final int rowSpacing = (ViewDraw.screenWidth * 30) / 320;// layout_typeInput_margin5
		final int inputLeft = (ViewDraw.screenWidth * 13) / 320;// layout_typeInput_margin4
		int contentHeight = ViewDraw.centerY;
		
		this.paint = new Paint();
		this.paint.setTextSize((float)Common.measureFontSize);
		
		final int fontSize = Common.fontSize;
		this.messageText2 = new TextView_MMO2(context);
		this.messageText2.setTextSize((float)Common.fontSize);
		// -16777216 is 0xFF000000, opaque black.
		this.messageText2.setTextColor(-16777216);
		msg = TextView_MMO2.formatText(msg);
		this.messageText2.setFormattedText(msg);
		// estimate how many lines the message takes, counting explicit line breaks
		int lineCount = ViewDraw.getStringWidth(this.messageText2.getText().toString(), this.paint)/(ViewDraw.screenWidth-(ViewDraw.screenWidth*(60)/320))+1;
		int newlineCount = Common.countOf(msg, "\n");
		if(newlineCount>3)
			--newlineCount;
		if (--newlineCount > 0) {
			lineCount += newlineCount;
		}
		// Pre-increment adds one line for rounding, then converts lines to pixels. E.g. 2 lines at
		// line height 20, rowSpacing 30, msgScrollCnt 1, margins 7 and 6 on a 320 screen: 3*20 +
		// 30 + 14 + 12 = 116.
		lineCount = ++lineCount * this.messageText2.getLineHeight() + rowSpacing * msgScrollCnt + inputMargin3 * 2 + textMargin * 2;
		// The content height never exceeds centerY; longer messages must scroll inside the
		// ScrollView.
		if (lineCount <= contentHeight) { contentHeight = lineCount; }
		int itemHeight = itemMargin1 + fontSize + itemMargin2;
		// A row is never shorter than itemMinHeight, however small the font.
		if (itemHeight < itemMinHeight) { itemHeight = itemMinHeight; }
		int buttonAreaHeight = 0;
		// A cancel command reserves one item row and a command pair reserves two.
		if (bCommandCancel) { buttonAreaHeight = 0 + itemHeight; }
		if(bCommandPair)
			buttonAreaHeight += itemHeight * 2;
		// Extra bottom margin is added only when some command button is shown.
		final boolean hasButtons = buttonAreaHeight != 0;
		this.setupBackground(context);
		final int left = ViewDraw.centerX - layoutWidth / 2;
		int totalHeight = (width + contentHeight) + buttonAreaHeight + height;
		if (hasButtons) { totalHeight += marginHeight; }
		final int top = ViewDraw.centerY - totalHeight / 2 + BUTTON_SIZE;
		final LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_daily_11);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The panel always gets height centerY at y = centerY/2. totalHeight only feeds top, which
		// places the sprite.
		layoutParams = new AbsoluteLayout.LayoutParams(layoutWidth, ViewDraw.centerY, left, ViewDraw.centerY/2);
		this.addView(layout, (ViewGroup.LayoutParams)layoutParams);
		
		this.paint.setTextSize((float)Common.titleMeasureFontSize);
		this.titleText = new TextView(context);// layout_title_bar
		this.titleText.setTextSize(0, (float)Common.titleFontSize);
		this.titleText.setSingleLine(true);
		this.titleText.setTextColor(ViewDraw.getColor(2692104));// layout_title_color
		// A null title is shown as empty.
		if (title == null) { title = ""; }
		
		ViewDraw.getStringWidth(title, this.paint);
		ViewDraw.splitString(title, this.paint);
		// The title is inserted into HTML as is, so any tags in it are interpreted by
		// Html.fromHtml.
		final String html = "<b>" + title + "</b>";
		this.titleText.getPaint().setFakeBoldText(true);
		final CharSequence fromHtml = Html.fromHtml(html);
		this.titleText.setText(fromHtml);
		
		if (_sprite != null) {
			final ImageView imageView = new ImageView(context);
			final Bitmap bitmap = ViewDraw.getSpriteBitmap(_sprite);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				int spriteWidth = bitmap.getWidth() * ViewDraw.screenWidth / 320;// layout_sprite_w
				int spriteHeight = bitmap.getHeight() * ViewDraw.screenWidth / 320;// layout_sprite_h
				// Sprites over 100 px on either axis shrink to 80%. The division comes first, so
				// 125 becomes 12*8 = 96.
				if (spriteWidth > 100 || spriteHeight > 100) {
					spriteWidth = spriteWidth / 10 * 8;
					spriteHeight = spriteHeight / 10 * 8;
				}
				layoutParams = new AbsoluteLayout.LayoutParams(spriteWidth, spriteHeight,
						left + (ViewDraw.screenWidth * 16) / 320,// layout_sprite_margin2
						top - (ViewDraw.screenWidth * 10) / 320- bitmap.getHeight());// layout_sprite_margin3
				this.addView(imageView, (ViewGroup.LayoutParams)layoutParams);
			}
		}
		int scrollHeight = contentHeight;
		// ****ScrollView****
		final ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setBackgroundResource(R.drawable.money_banner);
		final AbsoluteLayout absoluteLayout = new AbsoluteLayout(context);// layout_message_container_
		scrollView.addView((View)absoluteLayout);
		// -1 is MATCH_PARENT. The height adds 17/320 of the width to the content height.
		final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(-1, scrollHeight + (ViewDraw.screenWidth * 17) / 320);
		lParams.setMargins(inputMargin1 * 0, inputMargin3 * 3, inputMargin1 * 0, inputMargin3);
		layout.addView((View)scrollView, (ViewGroup.LayoutParams)lParams);

		final LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams((ViewDraw.screenWidth * 100) / 320, (ViewDraw.screenWidth * 30) / 320);
		// The negative top margin pulls the title back up by contentHeight plus 2*inputLeft, so it
		// overlaps the top of the scroll view.
		titleParam.setMargins((ViewDraw.screenWidth-(ViewDraw.screenWidth * 100) / 320) / 2, -(inputLeft * 2 + contentHeight), inputLeft * 0, 0);
		layout.addView((View)this.titleText, (ViewGroup.LayoutParams)titleParam);
		
		// -2 is WRAP_CONTENT, so the message label grows with its text.
		layoutParams = new AbsoluteLayout.LayoutParams(inputWidth, -2, inputLeft, inputMargin3);
		absoluteLayout.addView((View)messageText2, (ViewGroup.LayoutParams)layoutParams);
		
		/////////////////////////////// input first/////////////////////////////
		final EditText_MMO2 editText = new EditText_MMO2(context);
		this.firstInput = editText;
		editText.setBackgroundResource(R.drawable.input_pw);
		this.firstInput.setSingleLine();
		this.firstInput.setFocusable(true);
		this.firstInput.setPadding((ViewDraw.screenWidth * 2) / 320, (ViewDraw.screenWidth * 2) / 320,(ViewDraw.screenWidth * 2) / 320,(ViewDraw.screenWidth * 2) / 320);
		this.firstInput.setTextSize(0, (float)Common.fontSize);
		// The hint wraps BtnText1 in angle brackets. A null BtnText1 shows as "<null>".
		this.firstInput.setHint("<" + BtnText1 + ">");
		// 6 is EditorInfo.IME_ACTION_DONE.
		this.firstInput.setImeOptions(6);
		if (typeInput == 2) {
			// Input type 2 accepts digits and a decimal point, with no sign.
			this.firstInput.setKeyListener(new DigitsKeyListener(false,true));
		}
		layoutParams = new AbsoluteLayout.LayoutParams(inputWidth, inputHeight, inputLeft, inputMargin3 + rowSpacing);
		absoluteLayout.addView((View)this.firstInput, (ViewGroup.LayoutParams)layoutParams);

		////////////////////////// input second ////////////////////////////
		this.messageText2 = new TextView_MMO2(context);
		this.messageText2.setTextSize((float)Common.fontSize);
		this.messageText2.setTextColor(-16777216);
		this.paint.setTextSize((float)Common.measureFontSize);
		final int secondTextWidth = ViewDraw.getStringWidth(this.messageText2.getText().toString(), this.paint);
		BtnText2 = TextView_MMO2.formatText(BtnText2);
		this.messageText2.setFormattedText(BtnText2);
		layoutParams = new AbsoluteLayout.LayoutParams(inputWidth, -2, inputWidth/2+inputLeft-secondTextWidth/2-instanceCount, rowSpacing*2+inputMargin3);
		absoluteLayout.addView((View)this.messageText2, (ViewGroup.LayoutParams)layoutParams);
		
		LinearLayout.LayoutParams linearParams = null;
		
		/////////////////确定/////////////////////////
		if (bNpc) {
			final StateListDrawable background4 = new StateListDrawable();
			// The pressed state must be added before the enabled one. StateListDrawable uses the
			// first matching state, so in the other order a pressed button would still match plain
			// enabled.
			background4.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_2));
			background4.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_1));
			final Button button = new Button(context);
			button.setText(Common.getString(R.string.CMD_OK));
			button.setTextColor(-16777216);
			button.setTextSize(0, fontSize);
			button.setBackgroundDrawable(background4);
			button.setOnClickListener((View.OnClickListener)new MessageTextSubmitClickB(this));
			linearParams = new LinearLayout.LayoutParams((ViewDraw.screenWidth * 231) / 320, (ViewDraw.screenWidth * 36) / 320);
			linearParams.setMargins((ViewDraw.screenWidth*12)/320, (ViewDraw.screenWidth*0)/320+inputMargin3, (ViewDraw.screenWidth*12)/320, 0);
			layout.addView((View)button, (ViewGroup.LayoutParams)linearParams);
		}
		
		if (bCommandPair) {
			final StateListDrawable background2 = new StateListDrawable();
			background2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_2));
			background2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_1));
			
			/////////////////确定/////////////////////////
			final Button button2 = new Button(context);
			button2.setText(Common.getString(R.string.CMD_OK));
			button2.setTextColor(-16777216);
			button2.setTextSize(0, fontSize);
			button2.setBackgroundDrawable(background2);
			button2.setOnClickListener((View.OnClickListener)new MessageTextSubmitClickC(this));
			linearParams = new LinearLayout.LayoutParams((ViewDraw.screenWidth * 231) / 320, (ViewDraw.screenWidth * 36) / 320);
			// The top margin pushes this button below the content area by contentHeight.
			linearParams.setMargins((ViewDraw.screenWidth*12)/320, contentHeight+(ViewDraw.screenWidth*0)/320+inputMargin3, (ViewDraw.screenWidth*12)/320, 0);
			layout.addView((View)button2, (ViewGroup.LayoutParams)linearParams);
			
			/////////////////关闭按钮///////////////////////
			final StateListDrawable background3 = new StateListDrawable();
			background3.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_2));
			background3.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_1));
			final Button button3 = new Button(context);
			button3.setBackgroundDrawable(background3);
			button3.setOnClickListener((View.OnClickListener)new MessageCommand2ClickE(this));
			// The close button sits at the panel's top right corner, at the same y as the panel.
			addView((View)button3, (ViewGroup.LayoutParams)new AbsoluteLayout.
					LayoutParams((ViewDraw.screenWidth * 64) / 320, (ViewDraw.screenWidth * 39) / 320, left + layoutWidth - (ViewDraw.screenWidth * 64) / 320, ViewDraw.centerY / 2));
		}
		
		// This runs only when no command pair is shown, because the pair block already adds a
		// close button. A dialog never gets two close buttons.
		if (!bCommandPair && bCommandCancel) {
			
			/////////////////关闭按钮///////////////////////
			final StateListDrawable background4 = new StateListDrawable();
			background4.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_2));
			background4.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_1));
			final Button button4 = new Button(context);
			button4.setBackgroundDrawable(background4);
			button4.setOnClickListener((View.OnClickListener)new MessageCommand2ClickF(this));
			addView((View)button4, (ViewGroup.LayoutParams)new AbsoluteLayout.
					LayoutParams((ViewDraw.screenWidth * 64) / 320, (ViewDraw.screenWidth * 39) / 320, left + layoutWidth - (ViewDraw.screenWidth * 64) / 320, ViewDraw.centerY / 2));
		}
	}
    
	/**
	 * Only views whose tag is an Item open details. Null views and other tags are ignored.
	 */
	final class ItemClickListener implements View.OnClickListener
	  {
	    @Override
	    public final void onClick(View view)
	    {
	      System.out.println("点击查看每个item信息");
	      if (view != null)
	      {
	        Object tag = view.getTag();
	        if ((tag != null) && ((tag instanceof Item))) {
	        	MessageView.this.showItemDetail((Item)tag);
	        }
	      }
	    }
	  }

	private final class ScrollTouchListener implements View.OnTouchListener
	{

		@Override
		public final boolean onTouch(final View view, final MotionEvent motionEvent) {
			final int action = motionEvent.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// hide the hint once the content is scrolled to the bottom
				if (view.getScrollY() + view.getHeight() >= scrollView.getChildAt(0).getMeasuredHeight() - 5) {
					// 4 is View.INVISIBLE and 0 below is View.VISIBLE. The space stays reserved
					// either way.
					scrollHint.setVisibility(4);
					break;
				}
				scrollHint.setVisibility(0);
				break;
			}
			default:
				break;
			}
			// Returning false leaves the touch to the scroll view, so scrolling still works.
			return false;
		}
	}
}
