package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import java.util.List;
import java.util.Timer;

import caltetec.android.aniObject.GameSprite;
import game.android.main.ActivityData;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Full-screen daily panel: a scrolling list plus two toggle-style buttons and a close button, all
 * placed by absolute coordinates.
 */
public class MessageView extends MMO2LayOut {
	public static int selectedIndex=-1;

	/**
	 * Evaluated once when the class initialises, so it keeps whatever ViewDraw.screenWidth was
	 * then. Sizes here scale from a 320-wide base: at screenWidth 480, 42*480/320 = 63.
	 */
	public final static int BUTTON_SIZE = 42 * ViewDraw.screenWidth / 320;
	
	boolean dismissed2 = false;
	
	private int animationState = 0;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	String title2 = null;

	private final byte typeNone = 0;
	private final byte typeSingle = 1;
	private final byte typeDouble = 2;

	public String title = "";
	public String secondText = "";
	
	public EditText_MMO2 firstInput = null;
	public EditText_MMO2 secondInput = null;
	int mode = 1;
	private ScrollView scrollView = null;
	private ImageView scrollHint = null;
	
	public boolean enabled = true;
	
	public ImageView arrowButton = null ;
	
	Tab_MMO2 tabBar = null ;
	private int columnCount = 1 ;
	final int iconSize = 38*ViewDraw.screenWidth/320 ;
	
	Bitmap bitmap = null ;
	GameSprite sprite = null ;
	
	private boolean dismissed = false;
	private Object[] extras = null;
	
	ActivityData[] activities = null;
	
	LinearLayout contentLayout = null ;
	TextView titleView = null ;
	TextView subtitleView = null;
	ImageView iconView = null ;
	
	int rowHeight = 44*ViewDraw.screenWidth/320;
	
	private List<BorderTextView> borderTextViews = null;
	ViewGroup.LayoutParams genericParams = null ;
	LinearLayout.LayoutParams linearParams = null;
	Timer timer = new Timer() ;
	ButtonClickListener clickListener = new ButtonClickListener() ;
	StateListDrawable background ;
	MessageView parentView ;
	Paint paint;
	TextView_MMO2 messageText ;
	public Button_MMO2 confirmButton;
	StateListDrawable backgroundPressed ;
	public Button_MMO2 cancelButton;
	StateListDrawable actionBackground ;
	Button_MMO2 closeButton2;
	StateListDrawable achievementBackground;
	Button_MMO2 closeButton;

	/**
	 * Only views tagged with an Item open the detail. A null view, a missing tag or any other tag
	 * type is ignored.
	 */
	final class ItemClickListener implements View.OnClickListener{
		@Override
		public final void onClick(View v) {
			System.out.println("点击查看每个item信息");
			if(v!=null) {
				final Object object = v.getTag();
				if (object != null && object instanceof Item) {
					showItemDetail((Item) object);
				}
			}
		}
	}
	
	private final class ScrollTouchListener implements View.OnTouchListener {
		@Override
		public final boolean onTouch(View view,MotionEvent event) {	
			// Shows the arrow hint while more content lies below and hides it once the bottom is
			// within 5 px. For example, scrollY 300 + height 350 = 650 >= 652 - 5, so the hint
			// hides.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE :
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				// Assumes the scroll view already holds its content at child index 0.
				int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
				if((scrollY+height)>=(scrollViewMeasuredHeight-5))
					scrollHint.setVisibility(View.INVISIBLE);
				else
					scrollHint.setVisibility(View.VISIBLE);
				break ;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the ScrollView still performs the
			// scroll itself.
			return false;
		}
	}

	public MessageView(Context context,short messageId, String messageTitle,
			String messageText, String portraitResourceId, final int displayMode,
			int viewId,boolean isBoss,int optionId, boolean hasMeg, boolean dismiss, ActivityData[] activityList) {
		super(context, messageId);
		
		this.setId(viewId);
		mode = displayMode;
		background = new StateListDrawable();
		
		int gap = 34*ViewDraw.screenWidth/320;
		
		setupBackground(context) ; 	
		parentView = this ;	
		
		// The panel is 26 base units narrower than the screen and centred: at width 320 it is 294
		// wide, and x = centerX - 147.
		int width = ViewDraw.screenWidth-ViewDraw.screenWidth*26/320;
		int row_space = 6*ViewDraw.screenWidth/320;

		// Divides before multiplying, so the remainder is dropped first: 480 gives 576, and 482
		// also gives 96*6 = 576.
		int size = ViewDraw.canvasHeight/5*6;

		paint = new Paint() ;
		paint.setTextSize(Common.textSize);
		int msgLnHeight = Common.messageTextSize;
		this.messageText = new TextView_MMO2(context);
		this.messageText.setTextSize(Common.messageTextSize);
		this.messageText.setTextColor(0xff000000) ;
		String htmlText = TextView_MMO2.toColorCodes(messageText);
		this.messageText.setText(Html.fromHtml(htmlText));
		int textRealWidth = ViewDraw.getTextWidth(this.messageText.getText().toString(), paint) ;
		
		int lineHeight = ViewDraw.screenWidth;
		// One screenWidth per newline: three "\n" at width 320 give 960.
		int realHeight = Common.countOccurrences(htmlText, "\n") * (lineHeight) ;
		int textWidth2 = this.messageText.getLineHeight();

		int x = ViewDraw.centerX - width/2;
		int y = ViewDraw.canvasHeight;
		
		LinearLayout container = new LinearLayout(context);
		container.setBackgroundResource(RClassReader.drawable.bg_daily_11);
		container.setOrientation(LinearLayout.VERTICAL) ;
		// Each addView keeps the params object current at that call. Reassigning the field builds
		// a new one, so earlier children are unaffected.
		layoutParams = new AbsoluteLayout.LayoutParams(width, 430*ViewDraw.screenHeight/480, x, 35*ViewDraw.screenHeight/480);
		this.addView(container,layoutParams);

		scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOnTouchListener(new ScrollTouchListener());
		
		/**
		 * 箭头
		 */
		scrollHint = new ImageView(context);
		this.scrollHint.setBackgroundResource(RClassReader.drawable.list_more1);
		layoutParams = new AbsoluteLayout.LayoutParams
		(18*ViewDraw.screenWidth/320,20*ViewDraw.screenHeight/480,265*ViewDraw.screenWidth/320,435*ViewDraw.screenHeight/480);
		this.addView(scrollHint,layoutParams);
		
		
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,size);
		
		LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams((int)250*ViewDraw.screenWidth/320,(int)350*ViewDraw.screenHeight/480);

		// Only ids 5001 and 5002 push the list down by 45 base units; any other id leaves no
		// margin.
		switch(viewId) {
		case 5001:
			linearParams2.setMargins(row_space*0, 45*ViewDraw.screenHeight/480, row_space*0, 0*ViewDraw.screenHeight/480);
			break;
		case 5002:
			linearParams2.setMargins(row_space*0, 45*ViewDraw.screenHeight/480, row_space*0, 0*ViewDraw.screenHeight/480);
			break;		
		}
		container.addView(scrollView, linearParams2);
		
		this.animationState = World.day;
		
		populateScrollView(context, scrollView, viewId);
		
		String text = Common.getString(RClassReader.string.DENGLU);
		text +=Common.getString(RClassReader.string.REWARD);
		
		Paint textPaint = new Paint() ;
		confirmButton = new Button_MMO2(context) ;
		textPaint.setTextSize(Common.textSize);

		int textWidth_ = ViewDraw.getTextWidth(text, textPaint);
		int textHeight = ViewDraw.getTextHeight(text, textPaint);
		Bitmap button = BitmapFactory.decodeResource(this.getResources(),RClassReader.drawable.button_02);
		int btnWidth = ViewDraw.screenWidth*90/320 ;
		int btnHeight = button.getHeight();
		// Centres the label in the 90-unit button: at width 320, a 50 px label gives (90 - 50) / 2
		// = 20. A label wider than the button gives a negative offset.
		int textX = (btnWidth - textWidth_) / 2 ;
		int textY = (textHeight+ViewDraw.screenWidth*35/320)/2;
		
		backgroundPressed = new StateListDrawable() ;
		// dismiss picks the resting look: lable2 with white text, or lable1 with 0xffab58 text.
		// The pressed image is always lable2.
		if(dismiss){
			backgroundPressed.addState(ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.lable2)) ;
			confirmButton.addButton(textX, textY,text, 2, 0, 0xffffff,16*ViewDraw.screenWidth/320,true);
		}else{
			backgroundPressed.addState(ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.lable1)) ;
			confirmButton.addButton(textX, textY,text, 2, 0, 0xffab58 ,16*ViewDraw.screenWidth/320,true);
		}
		backgroundPressed.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.lable2)) ;
		confirmButton.setId(5002);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setBackgroundDrawable(backgroundPressed);	
		// Rows sit relative to half the canvas height: at 320x480, 240 - 3*34 + 39 = 177.
		layoutParams = new AbsoluteLayout.LayoutParams(90*ViewDraw.screenWidth/320,35*ViewDraw.screenWidth/320,108*ViewDraw.screenWidth/320+x,y/2-gap*3+39*ViewDraw.screenWidth/320);
		this.addView(confirmButton, layoutParams);

		
		text = Common.getString(RClassReader.string.AFFICHE);
		textPaint = new Paint() ;
		cancelButton = new Button_MMO2(context) ;
		textPaint.setTextSize(Common.textSize);
		textWidth_ = ViewDraw.getTextWidth(text, textPaint);
		textHeight = ViewDraw.getTextHeight(text, textPaint);
		button = BitmapFactory.decodeResource(this.getResources(),RClassReader.drawable.button_02);
		btnWidth = ViewDraw.screenWidth*90/320 ;
		btnHeight = button.getHeight();
		textX = (btnWidth - textWidth_) / 2 ;
		textY = (textHeight+ViewDraw.screenWidth*35/320)/2;
		
		actionBackground = new StateListDrawable() ;
		// hasMeg selects the cancel button's resting look the same way dismiss does for the
		// confirm button.
		if(hasMeg){
			
			actionBackground.addState(ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.lable2)) ;
			cancelButton.addButton(textX, textY,text, 2, 0, 0xffffff,16*ViewDraw.screenWidth/320,true);
		}else{
			actionBackground.addState(ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.lable1)) ;
			cancelButton.addButton(textX, textY,text, 2, 0, 0xffab58 ,16*ViewDraw.screenWidth/320,true);
			}
		actionBackground.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.lable2)) ;
		cancelButton.setId(5001);
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setBackgroundDrawable(actionBackground);
		layoutParams = new AbsoluteLayout.LayoutParams(90*ViewDraw.screenWidth/320,35*ViewDraw.screenWidth/320,20*ViewDraw.screenWidth/320+x,y/2-gap*3+39*ViewDraw.screenWidth/320);
		this.addView(cancelButton, layoutParams);
		
		textPaint = new Paint() ;
		
		
		text = Common.getString(RClassReader.string.CLOSE) ;
		closeButton2 = new Button_MMO2(context);
		// Text size 18 is passed as is, unlike the screen-scaled sizes of the two buttons above.
		closeButton2.addButton(0, 0, text, 2, 0, 0xffffff,18,true);
		closeButton2.setId(4001);
		closeButton2.setOnClickListener(clickListener);
		
		// Pressed is added before plain enabled because a StateListDrawable uses the first entry
		// whose states match.
		background.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_del_10_2)) ;
		background.addState(ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_del_10_1)) ;
		closeButton2.setBackgroundDrawable(background);
		
		layoutParams = new AbsoluteLayout.LayoutParams
		(64*ViewDraw.screenWidth/320,39*ViewDraw.screenWidth/320,x+width-64*ViewDraw.screenWidth/320,y/2-gap*3);		
		addView(closeButton2, layoutParams);
	    
	    // Built with its layout params but not attached to this view
	    achievementBackground = new StateListDrawable();
	    
	    textPaint = new Paint();
	    closeButton = new Button_MMO2(context);
	    textPaint.setTextSize(Common.buttonTextSize);
	    text = Common.getString(RClassReader.string.VIEW);
	    text += AndroidText.viewSuffix;	  
		textWidth_ = ViewDraw.getTextWidth(text, textPaint);
		textHeight = ViewDraw.getTextHeight(text, textPaint);
		
		button = BitmapFactory.decodeResource(this.getResources(),RClassReader.drawable.button_02);
		btnWidth = button.getWidth() ;
		btnHeight = button.getHeight();
		
		textX = (ViewDraw.screenWidth*265/320 - textWidth_) / 2;
		textY = (textHeight + ViewDraw.screenWidth*36/320)/2;
		// The label gets one leading space; textY is raised 2 px from its centred value.
		closeButton.addButton(textX,textY-2, " "+text, 2, 0, 0xffffff,18*ViewDraw.screenWidth/320,true);
		closeButton.setId(4002);
		closeButton.setOnClickListener(clickListener);
		achievementBackground.addState(PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.button_daily_2));
		achievementBackground.addState(ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.button_daily_1));
		closeButton.setBackgroundDrawable(achievementBackground);
		layoutParams = new AbsoluteLayout.LayoutParams
		(ViewDraw.screenWidth*265/320,ViewDraw.screenWidth*36/320,width/11*1,ViewDraw.screenHeight-ViewDraw.screenWidth*97/320);
	    
	    // A fresh drawable is built for the next button rather than sharing the previous one's
	    // state list.
	    achievementBackground = new StateListDrawable();
	    
	    textPaint = new Paint();
	    closeButton = new Button_MMO2(context);
	    textPaint.setTextSize(Common.buttonTextSize);
	    text = Common.getString(RClassReader.string.GET_ACHIEVEMENT_REWARD);
		textWidth_ = ViewDraw.getTextWidth(text, textPaint);
		textHeight = ViewDraw.getTextHeight(text, textPaint);
		button = BitmapFactory.decodeResource(this.getResources(),RClassReader.drawable.button_02);
		btnWidth = button.getWidth() ;
		btnHeight = button.getHeight();
		textX = (ViewDraw.screenWidth*265/320 - textWidth_) / 2;
		textY = (textHeight + ViewDraw.screenWidth*36/320)/2;
		closeButton.addButton(textX,textY-2, text, 2, 0, 0xffffff,18*ViewDraw.screenWidth/320,true);
		closeButton.setId(5003);
		closeButton.setOnClickListener(clickListener);
		achievementBackground.addState(PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.button_daily_2));
		achievementBackground.addState(ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.button_daily_1));
		closeButton.setBackgroundDrawable(achievementBackground);
		layoutParams = new AbsoluteLayout.LayoutParams
		(ViewDraw.screenWidth*265/320,ViewDraw.screenWidth*36/320,width/11*1,ViewDraw.screenHeight-ViewDraw.screenWidth*97/320);
	}
}
