package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import caltetec.android.aniObject.GameSprite;
import game.android.main.ActivityData;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.ViewDraw;

public class MessageView extends MMO2LayOut {

	 /**
	  * Only views whose tag is an Item open a detail panel. Taps on untagged views or views with
	  * other tags do nothing.
	  */
	 final class ItemClickListener implements OnClickListener{
		 @Override
		 public final void onClick(View arg0) {
			 System.out.println("点击查看每个item信息");
	        	if(arg0 != null){
	    			Object obj = arg0.getTag();
	    			if(obj != null &&  obj instanceof Item){
	    				showItemDetail((Item)obj);
	    			}
	    		}
	     }
	 }

	// hides the scroll hint once the content is scrolled to its bottom
	private final class ScrollHintTouchListener implements View.OnTouchListener {
		private ScrollHintTouchListener() {}

		ScrollHintTouchListener(byte unused) {
			this();
		}

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Hides the hint once the visible bottom is within 5 px of the content's measured
				// height, so a sub-pixel shortfall still counts as the end.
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
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls.
			return false;
		}
	}

	/**
	 * These statics are shared by every MessageView instance, not held per view.
	 */
	public static int STATE_NONE = 0;
	public static int selectedIndex = -1;	
	public static boolean isShowing = false;
	public static boolean busy = false;
	public static int frameCount = 0;
	/**
	 * Sizes are scaled from a 320-px-wide reference. Multiplying before dividing keeps integer
	 * precision, e.g. screenWidth 640 gives PANEL_WIDTH 640*294/320 = 588.
	 */
	public static final int PANEL_WIDTH = ViewDraw.screenWidth*294/320;
	public static final int BUTTON_SIZE = ViewDraw.screenWidth*42/320;
	public static final int MARGIN_SMALL = ViewDraw.screenWidth*11/320;
	public static int ITEM_HEIGHT = ViewDraw.screenWidth*210/320;
	public static final int ICON_SIZE = ViewDraw.screenWidth*22/320;
	private static int instanceCount = 0;
	public static int LINE_SPACING = 83;
	public static ActivityData currentActivity = null;
	public static boolean isVisible = true;
	public HashMap<Integer, Bitmap> bitmapCache;
	private RelativeLayout rootLayout;
	private ImageView headerIcon;
	private LinearLayout headerLayout;
	private ImageView firstIcon;
	private LinearLayout firstRow;
	private LinearLayout firstContent;
	private ImageView secondIcon;
	private LinearLayout secondRow;
	private LinearLayout secondContent;
	private ImageView thirdIcon;
	private LinearLayout thirdRow;
	private LinearLayout thirdContent;
	private ImageView fourthIcon;
	private LinearLayout fourthRow;
	Object tagData;
	ImageView selectedImage;
	boolean closing = false;
	boolean touched = false;
	private int currentPage = 0;
	public byte state = 0;
	LinearLayout listLayout = null;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	String message = null;
	int defaultWidth = ViewDraw.screenWidth * 2 / 3;
	int defaultHeight = ViewDraw.screenHeight * 2 / 3;
	LinearLayout[] rowLayouts = new LinearLayout[7];
	BorderTextView[] rowLabels = new BorderTextView[7];
	private final byte typeNone = 0;
		private final byte typeSingle = 1;
		private final byte typeDouble = 2;
		public String title = "";
		public String secondText = "";
		public EditText_MMO2 firstInput = null;
		public EditText_MMO2 secondInput = null;
		int mode = typeSingle;
		private ScrollView scrollView = null;
		private ImageView scrollHint = null;
		public boolean active = true;
		public ImageView arrowButton = null;
		Tab_MMO2 tabBar = null;
		private int columnCount = 1;
		final int iconSize = ViewDraw.screenWidth*38/320;
		Bitmap bitmap = null;
		GameSprite sprite = null;
		private boolean dismissed = false;
		private Object[] extras = null;
		ActivityData[] activities = null;
		LinearLayout contentLayout = null;
		TextView titleView = null;
		TextView subtitleView = null;
		ImageView iconView = null;
		int rowHeight = ViewDraw.screenWidth*44/320;
		private List<BorderTextView> borderTextViews = null;
		ViewGroup.LayoutParams genericParams = null;
		LinearLayout.LayoutParams linearParams = null;
		Timer timer =  new Timer();	
		ButtonClickListener clickListener;
	ImageView backgroundImage;
	public View guideView;
	public PointerData pointer;
	ScrollView contentScroll;
	TextView_MMO2 messageText2;
	StateListDrawable background;
	MessageView parentView;
	Paint paint;
	TextView_MMO2 messageText;
	public Button_MMO2 confirmButton;
	StateListDrawable backgroundPressed;
	public Button_MMO2 cancelButton;
	StateListDrawable actionBackground;
	Button_MMO2 closeButton2;
	StateListDrawable achievementBackground;
	Button_MMO2 closeButton;
	public StateListDrawable pressedBackground;
	public StateListDrawable leftArrowDrawable;
	TextView titleText;
	TextView captionView;
	BorderTextView borderText;

	public MessageView(Context p_context, short p_orientation) {
		super(p_context, p_orientation);
		clickListener = new ButtonClickListener();
	}

	public MessageView(Context p_context,short p_orientation,int p_target_x,int p_target_y,int p_radius,boolean p_new_user_flag) {
		super(p_context, p_orientation);
		clickListener = new ButtonClickListener();
		// The mask must be created before ViewDraw.maskBitmap is read below, or the overlay shows
		// the previous mask.
		ViewDraw.createCircleMask(p_target_x,p_target_y, p_radius);
		backgroundImage = new ImageView(p_context);//半透明背景遮罩
		backgroundImage.setBackgroundDrawable(new BitmapDrawable(ViewDraw.maskBitmap));
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight,0, 0);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f,0.5f);
		alphaAnimation1.setDuration(300);
		backgroundImage.setAnimation(alphaAnimation1);
		// Fill-after keeps the overlay at 0.5 alpha once the 300 ms fade ends instead of snapping
		// back to transparent.
		alphaAnimation1.setFillAfter(true); 
		backgroundImage.setOnClickListener(this.clickListener);
		backgroundImage.setId(4005);
		// The fade is started by a global-layout listener, so it begins only after the overlay has
		// been laid out.
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationStarter(this,alphaAnimation1));
		addView(backgroundImage,layoutParams);
		
		ImageView im = new ImageView(p_context);
		im.setOnClickListener(this.clickListener);
		im.setId(9999);
		im.setBackgroundColor(0);
		// A transparent, clickable square covers the circle's bounding box. For example, target
		// (100,200) with radius 30 gives a 60x60 box at (70,170).
		layoutParams = new AbsoluteLayout.LayoutParams(p_radius*2, p_radius*2, p_target_x-p_radius, p_target_y-p_radius);
		this.addView(im,layoutParams);
		guideView = im;
		if(p_new_user_flag){
			addFingerGuide(p_context, guideView, p_target_x-p_radius, p_target_y-p_radius, p_radius*2, p_radius*2, false);
		}
	}
	
	/**
	 * Delegates with showFinger = deep, and with useGivenRect and cornerMode both false.
	 */
	public MessageView(Context main_activity, short orientation, String text, int types,final int center_x, final int center_y,
			 int bg_width, int bg_height, final boolean slide, final View guideView, final PointerData data, int x_offset, int y_offset, int width_offset, int height_offset, boolean deep,boolean part) {
		this(main_activity, orientation, text, types, center_x, center_y, bg_width, bg_height, slide, guideView,
				data, x_offset, y_offset, width_offset, height_offset, deep, false,false,part);
	}

    public MessageView(Context main_activity, short orientation, String text, int types, int center_x, int center_y,
			int bg_width, int bg_height, final boolean dismissed, final View guideView, final PointerData pointer, int x_offset, int y_offset, int width_offset, int height_offset, boolean showFinger, boolean useGivenRect, boolean cornerMode, boolean part)
	{
		super(main_activity, orientation);
		Common.refresh();
		clickListener = new ButtonClickListener();
		this.guideView = null;
		this.guideView = guideView;
		this.pointer = pointer;
		this.dismissed = dismissed;
		int maskX = 0;
		int maskY = 0;
		int maskW = 0;
		int maskH = 0;
		boolean noTarget = true;
		// The highlighted rectangle comes first from guideView, then from pointer, then from the
		// given offsets if both are non-negative. If none applies, noTarget stays true.
		if (guideView != null) {
			// Unless useGivenRect is set, the view's on-screen position and size replace the
			// offsets and sizes passed in.
			if (!useGivenRect) {
				guideView.getLeft();
				guideView.getTop();
				width_offset = guideView.getWidth();
				height_offset = guideView.getHeight();
				int[] location = {0, 0};
				guideView.getLocationOnScreen(location);
				x_offset = location[0];
				y_offset = location[1];
			}
			noTarget = false;
			maskH = height_offset;
			maskW = width_offset;
			maskY = y_offset;
			maskX = x_offset;
		} else if (pointer != null) {
			maskX = pointer.x;
			maskY = pointer.y;
			maskW = pointer.width;
			maskH = pointer.height;
			noTarget = false;
		} else if (x_offset >= 0 && y_offset >= 0) {
			maskH = height_offset;
			maskW = width_offset;
			maskY = y_offset;
			maskX = x_offset;
		}
		// A dismissable message never uses the no-target mask, even when the rectangle is still
		// all zeros.
		if (dismissed) {
			noTarget = false;
		}
		// Corner mode dims the whole screen. The 44x44 reference-pixel rectangle at the top-left
		// is then used only for the finger guide.
		if (cornerMode) {
			maskY = ViewDraw.screenWidth*3/320;
			maskW = ViewDraw.screenWidth*44/320;
			maskH = ViewDraw.screenWidth*44/320;
			addMaskLayer(main_activity, true, 0, 0, ViewDraw.screenWidth, ViewDraw.screenHeight);
			maskX = 0;
		} else {
			addMaskLayer(main_activity, noTarget, maskX, maskY, maskW, maskH);
		}
		// Type 1 shows the text panel. Type 2 needs non-empty text. Any other type adds no panel,
		// but the skip button is still added.
		if (types == 1) {
			showTextPanel(main_activity, text, dismissed, center_x, center_y, bg_width, bg_height);
		} else if (types == 2 && text != null && !"".equals(text)) {
			Resources res = MainActivity.res;
			Bitmap bgBitmap = BitmapFactory.decodeResource(res, RClassReader.drawables.bg_2_1);
			int padding = ViewDraw.screenWidth*16/320;
			int bgWidth = bgBitmap.getWidth()*ViewDraw.screenWidth/320;
			int bgHeight = bgBitmap.getHeight()*ViewDraw.screenWidth/320;
			// The width is at least bg_width and the background image plus padding, and at most
			// the screen minus 10 reference px. At 320 wide with a 200-px image: bg_width 100
			// gives 216, and bg_width 400 gives 310.
			int mw = Math.min(Math.max(bg_width, bgWidth + padding), ViewDraw.screenWidth - ViewDraw.screenWidth*10/320);
			int mh = Math.min(bgHeight + padding, ViewDraw.screenHeight - ViewDraw.screenWidth*10/320);
			LinearLayout linearLayout1 = new LinearLayout(main_activity);
			linearLayout1.setBackgroundResource(RClassReader.drawables.ui_001_9);
			linearLayout1.setOrientation(LinearLayout.VERTICAL);
			// -1 asks for centring. The value is then used as the panel's top-left corner, not its
			// centre.
			if (center_x == -1) {
				center_x = (ViewDraw.screenWidth - mw) / 2;
			}
			if (center_y == -1) {
				center_y = (ViewDraw.screenHeight - mh) / 2;
			}
			// Pulls a panel that would overflow the bottom edge back inside, leaving a
			// 4-reference-px margin.
			if (center_y + mh >= ViewDraw.screenHeight) {
				center_y = ViewDraw.screenHeight - mh - 4*ViewDraw.screenWidth/320;
			}
			if (center_x + mw >= ViewDraw.screenWidth) {
				center_x = ViewDraw.screenWidth - mw - 4*ViewDraw.screenWidth/320;
			}
			layoutParams = new AbsoluteLayout.LayoutParams(mw, mh, center_x, center_y);
			addView(linearLayout1, layoutParams);
			if (dismissed) {
				// Places a 32x26 hint in the panel's bottom-right corner. These are raw pixels,
				// not scaled.
				addFingerHint(main_activity, center_x + mw - 32, center_y + mh
						- 26, 32, 26);
			}
			
			contentScroll = new ScrollView(main_activity);
			contentScroll.setHorizontalScrollBarEnabled(false);
			contentScroll.setVerticalScrollBarEnabled(false);
			contentScroll.setBackgroundResource(RClassReader.drawables.bg_2_1);
			contentScroll.setFillViewport(true);
			LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			linearLayout1.addView(this.contentScroll, localLayoutParams3);
			LinearLayout localLinearLayout = new LinearLayout(main_activity);
			localLinearLayout.setOrientation(LinearLayout.VERTICAL);
			localLayoutParams3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			this.contentScroll.addView(localLinearLayout, localLayoutParams3);
			messageText2 = new TextView_MMO2(main_activity);
			String transformedText = TextView_MMO2.formatText(text);
			messageText2.setRichText(transformedText);
			messageText2.setTextSize(Common.textSize);
			// The text is tappable only when dismissable. It shares id 9999 with the target
			// overlay created by the circle-mask constructor.
			if (dismissed) {
				messageText2.setOnClickListener(this.clickListener);
				messageText2.setId(9999);
			}
			messageText2.setTextColor(Color.BLACK);
			
			LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -1);
			localLayoutParams4.setMargins(4*ViewDraw.screenWidth/320,2*ViewDraw.screenWidth/320, 4*ViewDraw.screenWidth/320, 2*ViewDraw.screenWidth/320);
			localLinearLayout.addView(this.messageText2, localLayoutParams4);
		}
		if (showFinger) {
			addFingerGuide(main_activity, guideView, maskX, maskY, maskW, maskH, part);
		}
		Button button = new Button(main_activity);
		StateListDrawable localStateListDrawable2 = new StateListDrawable();
		// The pressed state is added before the enabled state because StateListDrawable uses the
		// first matching entry. A pressed button also matches ENABLED_STATE_SET.
		int[] arrayOfInt1 = android.view.View.PRESSED_ENABLED_STATE_SET;
    	Resources resources = getResources();
		localStateListDrawable2.addState(arrayOfInt1, resources.getDrawable(RClassReader.drawables.ipad_but_sort2));
		arrayOfInt1 = android.view.View.ENABLED_STATE_SET;
    	resources = getResources();
		localStateListDrawable2.addState(arrayOfInt1, resources.getDrawable(RClassReader.drawables.ipad_but_sort1));
    	button.setBackgroundDrawable(localStateListDrawable2);
    	button.setId(5100);
    	button.setOnClickListener(this.clickListener);
		// A 55x30 reference-px button whose left edge is 57 reference px from the right, leaving 2
		// px to the screen edge.
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*55/320, ViewDraw.screenWidth*30/320,
				ViewDraw.screenWidth - ViewDraw.screenWidth*57/320, ViewDraw.screenWidth*2/320);
		addView(button, layoutParams);
		BorderTextView borderTextView = new BorderTextView(main_activity,2,0,16777215);
		borderTextView.setBorderText(Common.getString(RClassReader.strings.SKIP));
		borderTextView.setLabelSize(Common.labelSize);
		layoutParams = new AbsoluteLayout.LayoutParams( -2,-2,
				ViewDraw.screenWidth-45*ViewDraw.screenWidth/320, ViewDraw.screenWidth*8/320);
		addView(borderTextView, layoutParams);
	}
	

	public MessageView(Context context, short type, String str, View view, int screenW,
			int p_screenH, int[] oldLocation, int[] newLocation, boolean newUser) {
		super(context, type);
		clickListener = new ButtonClickListener();

		Path localPath = new Path();
		
		// The rounded rectangle is inset 20 px and is used only when both locations are null.
		final int curViewW =ViewDraw.screenWidth - 20;
		final int curViewH = ViewDraw.screenHeight - 20;
		if ((oldLocation == null) && (newLocation == null))
		{
			localPath.addRoundRect(new RectF(20.0f, 20.0f, curViewW,
					curViewH), 14.0f, 14.0f, Path.Direction.CW);
		}
		// Location arrays are {left, top, right, bottom}. Any length other than 4 is ignored.
		if ((oldLocation != null) && (oldLocation.length == 4)) {
			localPath.addRect(oldLocation[0], oldLocation[1],
					oldLocation[2], oldLocation[3], Path.Direction.CW);
		}
		
		if ((newLocation != null) && (newLocation.length == 4)) {
			localPath.addRect(newLocation[0], newLocation[1],
					newLocation[2], newLocation[3], Path.Direction.CW);
		}
		// Must run before maskBitmap is wrapped below.
		ViewDraw.createPathMask(localPath);
		backgroundImage = new ImageView(context);//半透明背景遮罩
		backgroundImage.setBackgroundDrawable(new BitmapDrawable(ViewDraw.maskBitmap));
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight,0, 0);
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f,0.5f);
		alphaAnimation1.setDuration(300);
		backgroundImage.setAnimation(alphaAnimation1);
		alphaAnimation1.setFillAfter(true); 
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationStarterTwo(this,alphaAnimation1));
		addView(backgroundImage,layoutParams);
		showTextPanel(context, str, false, screenW, p_screenH, (ViewDraw.screenWidth * 3)/4, ViewDraw.halfHeight);
		// This assigns the field, since this constructor has no guideView parameter.
		guideView = view;
		
		if(newUser){
			int x = ViewDraw.halfWidth, y =  ViewDraw.halfHeight;
			int deltaX = 0, deltaY = 0; 
			if((oldLocation !=null)&&(newLocation != null)
					&&(oldLocation.length == 4)&&(newLocation.length == 4)){
				// The finger starts at the old rectangle's centre, shifted by -6,-16. For example,
				// {0,0,100,40} gives x=44, y=4.
				x = oldLocation[0]+(oldLocation[2]-oldLocation[0])/2-6;
				y = oldLocation[1]+(oldLocation[3]-oldLocation[1])/2-16;
				int endX = newLocation[0]+(newLocation[2]-newLocation[0])/2-6;
				int endY = newLocation[1]+(newLocation[3]-newLocation[1])/2-16;
				deltaX = endX-x;
				deltaY = endY-y;
			}
			View guideHintView = new View(context);

	    	AnimationSet animationSet = new AnimationSet(true); 

	    	AnimationDrawable guideHintViewAnimationDrawable = null;
	    	guideHintViewAnimationDrawable = GifView_MMO2.createAnimation(context, new int[]{RClassReader.drawables.finger01,RClassReader.drawables.finger02,RClassReader.drawables.finger02}, new int[]{500,500,1000},true);
	    	guideHintView.setBackgroundDrawable(guideHintViewAnimationDrawable);
	    	
	    	// The deltas are absolute pixels, moving the finger from the old rectangle's centre
	    	// toward the new one. It waits 1000 ms, moves over 1000 ms and repeats forever.
	    	TranslateAnimation guideHintViewTranslateAnimation = new TranslateAnimation(1.0f, deltaX, 1.0f, deltaY);
	    	guideHintViewTranslateAnimation.setStartOffset(1000);
	    	guideHintViewTranslateAnimation.setDuration(1000);
	    	guideHintViewTranslateAnimation.setRepeatCount(-1);
	    	animationSet.addAnimation(guideHintViewTranslateAnimation);
	    	
	    	// The fade starts 500 ms into the move and ends with it.
	    	Animation guideHintViewAlphaAnimation = new AlphaAnimation(1.0f, 0.5f);
	    	guideHintViewAlphaAnimation.setStartOffset(1500);
	    	guideHintViewAlphaAnimation.setDuration(500);
	    	guideHintViewAlphaAnimation.setRepeatCount(-1);
	    	animationSet.addAnimation(guideHintViewAlphaAnimation);
	    	guideHintView.startAnimation(animationSet);
	    	guideHintView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationDrawableStarterTwo(this,guideHintViewAnimationDrawable));
			// 64x52 is in raw pixels and does not scale with screen width.
			layoutParams = new AbsoluteLayout.LayoutParams(64, 52, x, y);
			addView(guideHintView,layoutParams);
		}	
	}

}
