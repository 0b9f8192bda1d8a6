/*
 * MessageView builds the game's popup dialogs and tutorial overlays as absolute-positioned view
 * trees, scaling every size from a 320-unit-wide design by ViewDraw.screenWidth. Each constructor
 * builds one dialog family: guide masks with finger animations, tabbed notice and login-reward
 * lists, one- or two-field input dialogs, info dialogs with optional item lines, and mission or
 * item panels. The static factory methods choose a constructor and a numeric type code. Taps reach
 * the shared ButtonClickListener, which dispatches on view id. Depending on the id it reports a
 * code through notifyListener, sends a server request through World, or fetches and shows item
 * details. Static fields such as selectedIndex, busy, isShowing, STATE_NONE and setVisible carry
 * state between instances, between the click listener and the list builders, and between the UI
 * thread and the item-detail timer.
 */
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
import android.text.Html;
import game.android.main.AndroidText;
import game.android.main.World;
import android.text.method.DigitsKeyListener;
import android.view.inputmethod.EditorInfo;
import com.ddle.qihoo.R;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import java.util.Vector;
import game.android.main.Mission;
import android.graphics.Canvas;
import game.android.main.MainView;
import game.android.main.Skill;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import game.android.main.EventNode;
import android.view.LayoutInflater;
import java.util.ArrayList;
import game.android.main.Mail;
import android.os.Message;

public class MessageView extends MMO2LayOut {

	 /**
	  * Opens item details for reward slots in the login-reward list. populateList attaches an
	  * instance to each visible slot layout and stores the slot's Item as the view tag. A tap on
	  * any view whose tag is not an Item does nothing.
	  */
	 final class ItemClickListener implements OnClickListener{
		 @Override
		 public final void onClick(View arg0) {
			 System.out.println("点击查看每个item信息");
	        	if(arg0 != null){
	    			// The tag is the Item stored by populateList with setTag. showItemDetail is
	    			// called with it directly, without the server round trip that
	    			// ButtonClickListener makes for item tags.
	    			Object obj = arg0.getTag();
	    			if(obj != null &&  obj instanceof Item){
	    				showItemDetail((Item)obj);
	    			}
	    		}
	     }
	 }

	// hides the scroll hint once the content is scrolled to its bottom
	private final class ScrollHintTouchListener implements View.OnTouchListener {
		/**
		 * Private constructor. The outer class can still call it as new ScrollHintTouchListener();
		 * the byte overload below just delegates to it.
		 */
		private ScrollHintTouchListener() {}

		ScrollHintTouchListener(byte unused) {
			this();
		}

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_MOVE is examined, so the hint changes only while the finger drags, not
			// on a fling that continues after release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The bottom test allows 5 pixels of slack. Example: scrollY 400 plus a visible
				// height of 350 is 750, and 750 is at least a child height of 754 minus 5, so the
				// hint is hidden. This needs scrollView to hold a child, which populateList always
				// adds before the list is shown.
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
			// Returning false leaves the event unconsumed, so the ScrollView still performs the
			// scroll itself.
			return false;
		}
	}
    
    /**
     * Despite its name, this holds the 1-based day whose reward was last claimed. Cases 5003 and
     * 5111 of ButtonClickListener write it and then use STATE_NONE - 1 to index World.mailArray.
     */
    public static int          STATE_NONE   = 0;

	/**
	 * Shared by all instances: the reward status of the selected day, using the values 0, 1 and 2
	 * from populateList's switch. populateList sets it for the row of World.day - 1, and
	 * setSlotAndMode and case 5111 overwrite it. Cases 5003 and 5111 read it to reject claims.
	 */
	public static int selectedIndex = -1;	
	/**
	 * Case 5100 (skip) sets this true. From then on ButtonClickListener no longer plays the close
	 * sound or asks World.handleTouch before dispatching, for every instance, because the field is
	 * static.
	 */
	public static boolean isShowing = false;
    /**
     * Written by addMissionSections: reset to false on entry and set true when more than two
     * content rows were added. The mission constructor reads it right after that call to decide
     * whether to add the "more" hint image.
     */
    public static boolean busy = false;
	public static int frameCount = 0;
	/**
	 * Example: with a 480-pixel-wide screen this is 480 * 294 / 320 = 441 pixels. The
	 * multiplication comes first, so precision is kept before the integer division.
	 */
	public static final int PANEL_WIDTH = ViewDraw.screenWidth*294/320;
	
	/**
	 * Used as a downward offset when the input and info dialogs compute the reference top for
	 * their sprite image. Example: 480 * 42 / 320 = 63 pixels.
	 */
	public static final int BUTTON_SIZE=ViewDraw.screenWidth*42/320;

    public static final int   MARGIN_SMALL   = ViewDraw.screenWidth * 11 / 320;
	public static int ITEM_HEIGHT = ViewDraw.screenWidth*210/320;
	public static final int ICON_SIZE = ViewDraw.screenWidth*22/320;
	/**
	 * Only read, as a horizontal offset subtracted when placing the second text of the 1053 input
	 * dialog. Nothing in this class assigns it, so it stays 0 there.
	 */
	private static int instanceCount = 0;
	public static int LINE_SPACING = 83;
	public static ActivityData currentActivity = null;
	public static boolean isVisible = true;
	// 图片缓存，以物品编号为键
	public HashMap<Integer, Bitmap> bitmapCache;
	/**
	 * These layout and image fields belong to the item-detail and list layouts. None of them is
	 * read in this class, so they hold nothing the dialogs depend on.
	 */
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
	/**
	 * The index of the page currently shown. No code in this class changes it from 0.
	 */
	private int currentPage = 0;
	public byte state = 0;
	LinearLayout listLayout = null;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	String message = null;
	int defaultWidth = ViewDraw.screenWidth * 2 / 3;
	int defaultHeight = ViewDraw.screenHeight * 2 / 3;
	/**
	 * Seven rows, one per day of the week-long reward cycle that the seven-entry day arrays below
	 * also assume.
	 */
	LinearLayout[] rowLayouts = new LinearLayout[7];
	BorderTextView[] rowLabels = new BorderTextView[7];
	private final byte typeNone = 0;
		private final byte typeSingle = 1;
		private final byte typeDouble = 2;
		public String title = "";
		public String secondText = "";
		public EditText_MMO2 firstInput = null;
		public EditText_MMO2 secondInput = null;
		/**
		 * Display mode passed by the list and info constructors. The field initializer sets it to
		 * typeSingle, and each constructor that takes a mode overwrites it.
		 */
		int mode = typeSingle;
		/**
		 * Shared with ScrollHintTouchListener, which measures this ScrollView's first child. It
		 * must therefore be assigned, and must have a child, before the listener sees a move
		 * event.
		 */
		private ScrollView scrollView = null;
		/**
		 * The arrow image that ScrollHintTouchListener hides once the list is scrolled to the
		 * bottom.
		 */
		private ImageView scrollHint = null;
		public boolean active = true;
		public ImageView arrowButton = null;
		/**
		 * The tab strip is created only by the tabbed list constructor. Its current tab comes from
		 * columnCount.
		 */
		Tab_MMO2 tabBar = null;// Tab界面

    /**
     * The tab index given to tabBar.setCurrentTab: 0 for the notice list (id 5001) and 1 for the
     * login-reward list (id 5002). Any other id keeps this initial 1.
     */
    private int columnCount = 1;
    /**
     * Row height of the mission panel's bottom button strip and the height of its buttons.
     * Example: 480 * 38 / 320 = 57 pixels.
     */
    int iconSize = ViewDraw.screenWidth * 38 / 320;

    /**
     * 道具或者技能的显示图标
     */
    Bitmap bitmap = null;
		/**
		 * Reused as the previous sprite argument to World.buildSprite when the equipment image for
		 * an item detail is built. A pet detail replaces it with a freshly loaded pet sprite.
		 */
		GameSprite sprite = null;
		/**
		 * Set from a constructor argument and exposed through isDismissed. In the guide
		 * constructor it also turns the message text into a tappable id-9999 target and clears
		 * noTarget.
		 */
		private boolean dismissed = false;
		/**
		 * Opaque payload stored by setArrayData and returned by getArrayData. This class never
		 * reads it itself.
		 */
		private Object[] extras = null;
		/**
		 * The activity records that populateList showed in the notice list. The shown rows use the
		 * same array indices as their view ids.
		 */
		ActivityData[] activities = null;
		LinearLayout contentLayout = null;
		TextView titleView = null;
		TextView subtitleView = null;
		ImageView iconView = null;
    /**
     * Base height from which showItemDetail places its close icon. Example: 480 * 44 / 320 = 66,
     * plus 60 gives a y of 126 pixels.
     */
    int rowHeight = ViewDraw.screenWidth * 44 / 320;
		/**
		 * One status label per mail that carries an item, in list order. Case 5111 recomputes
		 * which label belongs to the tapped day by counting only mails that have items.
		 */
		private List<BorderTextView> borderTextViews = null;
		ViewGroup.LayoutParams genericParams = null;
		LinearLayout.LayoutParams linearParams = null;

    /**
     * Timer behind the three-second timeout of the item-detail request. A cancelled Timer cannot
     * schedule again, so onClick replaces it with a new one each time and release cancels the
     * current one.
     */
    Timer timer = new Timer();	
		/**
		 * Every tap target built here reports to this one listener instance, which branches on
		 * view id or on an Item tag.
		 */
		ButtonClickListener clickListener = new ButtonClickListener();
	ImageView backgroundImage;
	public View guideView;
	/**
	 * Target rectangle (x, y, width, height) that the guide constructor uses when no guide view is
	 * given. When it is non-null, showMask does not make the mask itself clickable.
	 */
	public PointerData pointer;
	ScrollView contentScroll;
	TextView_MMO2 messageText2;
	StateListDrawable background;
	/**
	 * Set to this by the list and panel constructors. closeItemDetail removes the detail popup's
	 * views from it.
	 */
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

	/**
	 * Bare dialog: only the base layout and a click listener are set up, and the caller adds any
	 * content.
	 */
	public MessageView(Context p_context, short p_orientation) {
		super(p_context, p_orientation);
		clickListener = new ButtonClickListener();
	}

	/**
	 * Tutorial overlay with a circular opening around (p_target_x, p_target_y). A dark mask fades
	 * in, and a transparent square tap target of side 2 * p_radius covers the opening. With the
	 * new-user flag a finger animation points at it. Example: target (160, 240) and radius 30 give
	 * a 60x60 target at (130, 210).
	 */
	public MessageView(Context p_context,short p_orientation,int p_target_x,int p_target_y,int p_radius,boolean p_new_user_flag) {
		super(p_context, p_orientation);
		clickListener = new ButtonClickListener();
		// The mask bitmap is built before the next step wraps ViewDraw.maskBitmap in a drawable,
		// so the order of these two calls matters.
		ViewDraw.createCircleMask(p_target_x,p_target_y, p_radius);
		backgroundImage = new ImageView(p_context);//半透明背景遮罩
		backgroundImage.setBackgroundDrawable(new BitmapDrawable(ViewDraw.maskBitmap));
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight,0, 0);
		// The mask fades from transparent to half opacity in 300 ms. setFillAfter keeps it at 0.5
		// when the animation ends instead of snapping back to full opacity.
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f,0.5f);
		alphaAnimation1.setDuration(300);
		backgroundImage.setAnimation(alphaAnimation1);
		alphaAnimation1.setFillAfter(true); 
		backgroundImage.setOnClickListener(this.clickListener);
		// Id 4005 has no case in ButtonClickListener. A tap on the mask only runs the
		// World.handleTouch check that precedes the switch.
		backgroundImage.setId(4005);
		// The view-tree observer gets a MessageAnimationStarter holding this view and the fade. It
		// is called on global layout events of the mask's view tree.
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationStarter(this,alphaAnimation1));
		addView(backgroundImage,layoutParams);
		
		ImageView im = new ImageView(p_context);
		im.setOnClickListener(this.clickListener);
		// Tapping the target reaches case 9999 of ButtonClickListener, which calls
		// World.clearPending.
		im.setId(9999);
		im.setBackgroundColor(0);
		// The square's top-left is the centre minus the radius, so it encloses the circle drawn
		// into the mask.
		layoutParams = new AbsoluteLayout.LayoutParams(p_radius*2, p_radius*2, p_target_x-p_radius, p_target_y-p_radius);
		this.addView(im,layoutParams);
		guideView = im;
		if(p_new_user_flag){
			// addFingerGuide places the finger near the centre of this square by offsetting from
			// its top-left by half its size.
			addFingerGuide(p_context, guideView, p_target_x-p_radius, p_target_y-p_radius, p_radius*2, p_radius*2, false);
		}
	}
	
	/**
	 * Convenience form of the guide constructor. The slide flag becomes dismissed and deep becomes
	 * showFinger; useGivenRect and cornerMode are false, so a given guide view is always measured
	 * on screen.
	 */
	public MessageView(Context main_activity, short orientation, String text, int types,final int center_x, final int center_y,
			 int bg_width, int bg_height, final boolean slide, final View guideView, final PointerData data, int x_offset, int y_offset, int width_offset, int height_offset, boolean deep,boolean part) {
		this(main_activity, orientation, text, types, center_x, center_y, bg_width, bg_height, slide, guideView,
				data, x_offset, y_offset, width_offset, height_offset, deep, false,false,part);
	}

    /**
     * Full guide overlay. It picks a highlight rectangle, from the guide view, else pointer, else
     * non-negative offsets, and draws the dimming mask. It then adds a type 1 or type 2 message
     * box, an optional finger and a skip button (id 5100) in the top-right corner. Tapping the
     * skip button asks for confirmation through a type-290 item message.
     */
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
		// noTarget ends up as the withHole argument of showMask. It stays true only in the offset
		// branch, without dismissed, so only then does showMask add the transparent id-9999 tap
		// view over the rectangle. The guide-view and pointer branches dim around the rectangle
		// without adding that view.
		boolean noTarget = true;
		// With a guide view, the rectangle comes from the view's on-screen position and size
		// unless useGivenRect asks for the passed offsets.
		if (guideView != null) {
			if (!useGivenRect) {
				guideView.getLeft();
				guideView.getTop();
				width_offset = guideView.getWidth();
				height_offset = guideView.getHeight();
				// getLocationOnScreen returns absolute screen coordinates, and they replace the
				// offsets passed in.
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
		// A dismissable message is closed through its own text, so no transparent tap view is
		// added over the rectangle.
		if (dismissed) {
			noTarget = false;
		}
		// Corner mode dims the whole screen with a full-screen tap view and points the finger at a
		// 44-unit square near the top-left. Example: on a 480-pixel-wide screen the finger
		// rectangle is 66x66 at (0, 4).
		if (cornerMode) {
			maskY = ViewDraw.screenWidth*3/320;
			maskW = ViewDraw.screenWidth*44/320;
			maskH = ViewDraw.screenWidth*44/320;
			showMask(main_activity, true, 0, 0, ViewDraw.screenWidth, ViewDraw.screenHeight);
			maskX = 0;
		} else {
			showMask(main_activity, noTarget, maskX, maskY, maskW, maskH);
		}
		// Type 1 uses buildMessageBox, sized from the text. Type 2 sizes the box from the bg_2_1
		// image, and an empty or null text adds no box.
		if (types == 1) {
			buildMessageBox(main_activity, text, dismissed, center_x, center_y, bg_width, bg_height);
		} else if (types == 2 && text != null && !"".equals(text)) {
			Resources res = MainActivity.res;
			// The bitmap is decoded only to read its size. The scroll view below sets the same
			// drawable as its background by resource id.
			Bitmap bgBitmap = BitmapFactory.decodeResource(res, RClassReader.drawables.bg_2_1);
			int padding = ViewDraw.screenWidth*16/320;
			int bgWidth = bgBitmap.getWidth()*ViewDraw.screenWidth/320;
			int bgHeight = bgBitmap.getHeight()*ViewDraw.screenWidth/320;
			// The box is as wide as bg_width or the scaled image plus padding, whichever is
			// larger, capped at the screen width minus 10 units. Example on a 480-pixel screen: a
			// 200-pixel image scales to 300, plus 24 is 324; bg_width 250 loses to 324; the cap is
			// 465, so mw = 324.
			int mw = Math.min(Math.max(bg_width, bgWidth + padding), ViewDraw.screenWidth - ViewDraw.screenWidth*10/320);
			int mh = Math.min(bgHeight + padding, ViewDraw.screenHeight - ViewDraw.screenWidth*10/320);
			LinearLayout linearLayout1 = new LinearLayout(main_activity);
			linearLayout1.setBackgroundResource(RClassReader.drawables.ui_001_9);
			linearLayout1.setOrientation(LinearLayout.VERTICAL);
			// -1 centres the box on that axis. The next checks pull a box that would reach the
			// right or bottom edge back inside, with a 4-unit margin.
			if (center_x == -1) {
				center_x = (ViewDraw.screenWidth - mw) / 2;
			}
			if (center_y == -1) {
				center_y = (ViewDraw.screenHeight - mh) / 2;
			}
			if (center_y + mh >= ViewDraw.screenHeight) {
				center_y = ViewDraw.screenHeight - mh - 4*ViewDraw.screenWidth/320;
			}
			if (center_x + mw >= ViewDraw.screenWidth) {
				center_x = ViewDraw.screenWidth - mw - 4*ViewDraw.screenWidth/320;
			}
			layoutParams = new AbsoluteLayout.LayoutParams(mw, mh, center_x, center_y);
			addView(linearLayout1, layoutParams);
			// For a dismissable message a small finger hint sits in the box's bottom-right corner,
			// 32x26 pixels, not scaled.
			if (dismissed) {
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
			String transformedText = TextView_MMO2.toColorCodes(text);
			messageText2.setColoredText(transformedText);
			messageText2.setTextSize(Common.textSize);
			// The text becomes a tap target with id 9999, so tapping it reaches case 9999
			// (World.clearPending).
			if (dismissed) {
				messageText2.setOnClickListener(this.clickListener);
				messageText2.setId(9999);
			}
			messageText2.setTextColor(Color.BLACK);
			
			LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -1);
			localLayoutParams4.setMargins(4*ViewDraw.screenWidth/320,2*ViewDraw.screenWidth/320, 4*ViewDraw.screenWidth/320, 2*ViewDraw.screenWidth/320);
			localLinearLayout.addView(this.messageText2, localLayoutParams4);
		}
		// The finger points at the same rectangle that was chosen for the mask. part is passed
		// through as addFingerGuide's monster flag.
		if (showFinger) {
			addFingerGuide(main_activity, guideView, maskX, maskY, maskW, maskH, part);
		}
		// The skip button is added whatever the message type. Its id 5100 bypasses the handleTouch
		// check in ButtonClickListener.
		Button button = new Button(main_activity);
		StateListDrawable localStateListDrawable2 = new StateListDrawable();
		int[] arrayOfInt1 = android.view.View.PRESSED_ENABLED_STATE_SET;
    	Resources resources = getResources();
		localStateListDrawable2.addState(arrayOfInt1, resources.getDrawable(RClassReader.drawables.ipad_but_sort2));
		arrayOfInt1 = android.view.View.ENABLED_STATE_SET;
    	resources = getResources();
		localStateListDrawable2.addState(arrayOfInt1, resources.getDrawable(RClassReader.drawables.ipad_but_sort1));
    	button.setBackgroundDrawable(localStateListDrawable2);
    	button.setId(5100);
    	button.setOnClickListener(this.clickListener);
		// Anchored 57 units from the right edge and 2 units from the top, 55x30 units. Example on
		// a 480-pixel screen: 82x45 pixels at (395, 3).
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*55/320, ViewDraw.screenWidth*30/320,
				ViewDraw.screenWidth - ViewDraw.screenWidth*57/320, ViewDraw.screenWidth*2/320);
		addView(button, layoutParams);
		// The SKIP label is a separate view drawn over the button, 45 units from the right edge
		// and 8 units down.
		BorderTextView borderTextView = new BorderTextView(main_activity,2,0,16777215);
		borderTextView.setText(Common.getString(RClassReader.strings.SKIP));
		borderTextView.setTextSize(Common.labelSize);
		layoutParams = new AbsoluteLayout.LayoutParams( -2,-2,
				ViewDraw.screenWidth-45*ViewDraw.screenWidth/320, ViewDraw.screenWidth*8/320);
		addView(borderTextView, layoutParams);
	}
	

	/**
	 * Guide overlay whose dimmed area is cut by a path: one or two rectangles from oldLocation and
	 * newLocation, each given as {left, top, right, bottom}. When neither array is given, a
	 * rounded frame inset 20 pixels is used instead. A message box follows, and for new users a
	 * finger slides from the first rectangle to the second.
	 */
	public MessageView(Context context, short type, String str, View view, int screenW,
			int p_screenH, int[] oldLocation, int[] newLocation, boolean newUser) {
		super(context, type);
		clickListener = new ButtonClickListener();

		Path localPath = new Path();
		
		final int curViewW =ViewDraw.screenWidth - 20;
		final int curViewH = ViewDraw.screenHeight - 20;
		if ((oldLocation == null) && (newLocation == null))
		{
			// The rounded rectangle is inset 20 pixels on every side with corner radii of 14.
			localPath.addRoundRect(new RectF(20.0f, 20.0f, curViewW,
					curViewH), 14.0f, 14.0f, Path.Direction.CW);
		}
		// Arrays whose length is not 4 are ignored, so one valid rectangle still cuts a single
		// opening.
		if ((oldLocation != null) && (oldLocation.length == 4)) {
			localPath.addRect(oldLocation[0], oldLocation[1],
					oldLocation[2], oldLocation[3], Path.Direction.CW);
		}
		
		if ((newLocation != null) && (newLocation.length == 4)) {
			localPath.addRect(newLocation[0], newLocation[1],
					newLocation[2], newLocation[3], Path.Direction.CW);
		}
		// The mask bitmap is built from the path before the next step reads ViewDraw.maskBitmap.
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
		// screenW and p_screenH are the box position passed to buildMessageBox; -1 centres it. The
		// text width is three quarters of the screen and the height limit is ViewDraw.centerY.
		buildMessageBox(context, str, false, screenW, p_screenH, (ViewDraw.screenWidth * 3)/4, ViewDraw.centerY);
		// This assigns the guideView field; showMask is not called here, so it has no effect on
		// the mask.
		guideView = view;
		
		if(newUser){
			int x = ViewDraw.centerX, y =  ViewDraw.centerY;
			int deltaX = 0, deltaY = 0; 
			if((oldLocation !=null)&&(newLocation != null)
					&&(oldLocation.length == 4)&&(newLocation.length == 4)){
				// Each finger point is the rectangle's centre shifted by (-6, -16), so the
				// fingertip rather than the image corner lands on the centre. Example: old {100,
				// 200, 160, 260} gives (124, 214).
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
	    	// Three frames shown for 500, 500 and 1000 ms. The final true flag is passed to
	    	// GifView_MMO2.createAnimation.
	    	guideHintViewAnimationDrawable = GifView_MMO2.createAnimation(context, new int[]{RClassReader.drawables.finger01,RClassReader.drawables.finger02,RClassReader.drawables.finger02}, new int[]{500,500,1000},true);
	    	guideHintView.setBackgroundDrawable(guideHintViewAnimationDrawable);
	    	
	    	// The translation runs from (1, 1) to (deltaX, deltaY) in absolute pixels, starts
	    	// after a one-second delay, lasts a second and repeats forever. The finger therefore
	    	// rests, then slides to the new rectangle, again and again.
	    	TranslateAnimation guideHintViewTranslateAnimation = new TranslateAnimation(1.0f, deltaX, 1.0f, deltaY);
	    	guideHintViewTranslateAnimation.setStartOffset(1000);
	    	guideHintViewTranslateAnimation.setDuration(1000);
	    	guideHintViewTranslateAnimation.setRepeatCount(-1);
	    	animationSet.addAnimation(guideHintViewTranslateAnimation);
	    	
	    	// The fade to half opacity starts at 1.5 s, during the second half of the slide, and
	    	// repeats with it.
	    	Animation guideHintViewAlphaAnimation = new AlphaAnimation(1.0f, 0.5f);
	    	guideHintViewAlphaAnimation.setStartOffset(1500);
	    	guideHintViewAlphaAnimation.setDuration(500);
	    	guideHintViewAlphaAnimation.setRepeatCount(-1);
	    	animationSet.addAnimation(guideHintViewAlphaAnimation);
	    	guideHintView.startAnimation(animationSet);
	    	// The frame animation is handed to a global-layout listener together with this view,
	    	// and the view-tree observer calls it on layout events.
	    	guideHintView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationDrawableStarterTwo(this,guideHintViewAnimationDrawable));
			// The finger view is a fixed 64x52 pixels and is not scaled.
			layoutParams = new AbsoluteLayout.LayoutParams(64, 52, x, y);
			addView(guideHintView,layoutParams);
		}	
	}
	
	boolean dismissed2 = false;
	
	/**
	 * The 1-based day chosen in the login-reward list. Cases 5003 and 5111 compare it with
	 * World.day, and setSlotAndMode and case 5111 write it.
	 */
	private int animationState = 0;
	/**
	 * Holds the text given to the info dialog's main button.
	 */
	String title2 = null;
	
	public boolean enabled = true;

	/**
	 * Two-tab panel for the notice list (viewId 5001) or the login-reward list (5002). It builds a
	 * background, a scrollable list filled by populateList and two tab buttons: login reward (id
	 * 5002, notifyListener 9) and notice (id 5001, notifyListener 10). A close button (4001)
	 * completes it. dismiss and hasMeg pick which tab button looks selected.
	 */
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
		
		// Panel width is the screen minus 26 units. Example: 480 - 39 = 441 pixels.
		int width = ViewDraw.screenWidth-ViewDraw.screenWidth*26/320;
		int row_space = 6*ViewDraw.screenWidth/320;

		int size = ViewDraw.screenHeight/5*6;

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
		int realHeight = Common.countOccurrences(htmlText, "\n") * (lineHeight) ;
		int textWidth2 = this.messageText.getLineHeight();

		// x centres the panel horizontally. Example: 240 - 441 / 2 = 240 - 220 = 20 (integer
		// division). y is the full screen height; the buttons below use half of it.
		int x = ViewDraw.centerX - width/2;
		int y = ViewDraw.screenHeight;
		
		LinearLayout container = new LinearLayout(context);
		container.setBackgroundResource(RClassReader.drawable.bg_daily_11);
		container.setOrientation(LinearLayout.VERTICAL) ;
		layoutParams = new AbsoluteLayout.LayoutParams(width, 430*ViewDraw.screenHeight/480, x, 35*ViewDraw.screenHeight/480);
		this.addView(container,layoutParams);

		scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		// Hides the "more" arrow once the list is scrolled to the bottom; the arrow sits below the
		// panel's list area.
		scrollView.setOnTouchListener(new ScrollHintTouchListener());
		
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

		// Both list ids get a top margin of 45 / 480 of the screen height. Any other id gets none.
		switch(viewId) {
		case 5001:
			linearParams2.setMargins(row_space*0, 45*ViewDraw.screenHeight/480, row_space*0, 0*ViewDraw.screenHeight/480);
			break;
		case 5002:
			linearParams2.setMargins(row_space*0, 45*ViewDraw.screenHeight/480, row_space*0, 0*ViewDraw.screenHeight/480);
			break;		
		}
		container.addView(scrollView, linearParams2);
		
		// Defaults the selected day to today before populateList may change selectedIndex.
		this.animationState = World.day;
		
		// Fills the scroll view with one inflated row per entry. populateList also assigns
		// borderTextViews and contentLayout as it goes.
		populateList(context, scrollView, viewId);
		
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
		// Centres the label in a 90-unit button. Example: button 135 pixels, text 75 pixels gives
		// x = 30; y is half of the text height plus 35 units.
		int textX = (btnWidth - textWidth_) / 2 ;
		int textY = (textHeight+ViewDraw.screenWidth*35/320)/2;
		
		backgroundPressed = new StateListDrawable() ;
		// lable2 is also the pressed image, so a dismiss flag makes the login-reward tab look
		// pressed, with the text in a different colour. hasMeg does the same for the notice tab.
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
		// Both tab buttons share a top of y / 2 - 3 * gap + 39 units. Example on 480x800: gap 51,
		// so 400 - 153 + 58 = 305. The notice tab sits at x + 20 units and the login tab at x +
		// 108 units.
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
		// The close label is empty and uses size 18 without screen scaling. The button shows only
		// its but_del_10 images.
		closeButton2.addButton(0, 0, text, 2, 0, 0xffffff,18,true);
		closeButton2.setId(4001);
		closeButton2.setOnClickListener(clickListener);
		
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
		closeButton.addButton(textX,textY-2, " "+text, 2, 0, 0xffffff,18*ViewDraw.screenWidth/320,true);
		closeButton.setId(4002);
		closeButton.setOnClickListener(clickListener);
		achievementBackground.addState(PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.button_daily_2));
		achievementBackground.addState(ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.button_daily_1));
		closeButton.setBackgroundDrawable(achievementBackground);
		layoutParams = new AbsoluteLayout.LayoutParams
		(ViewDraw.screenWidth*265/320,ViewDraw.screenWidth*36/320,width/11*1,ViewDraw.screenHeight-ViewDraw.screenWidth*97/320);
	    
	    // closeButton and achievementBackground are reassigned, so the fields end up holding this
	    // second button (id 5003).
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
	
	public byte mode2 = 0;
	public boolean arrowOnRight = true;

	/**
	 * Tabbed variant of the list panel: the same list, "more" arrow and close button (4001), with
	 * a Tab_MMO2 strip and an arrow toggle in place of the two tab buttons. The id picks the list
	 * through populateList and the first selected tab through columnCount.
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
		// The third tab label is a fixed literal rather than a string resource.
		tabLabels[2] = "首次充值";

		setupBackground(context);

		this.parentView = this;
		int width = ViewDraw.screenWidth - ViewDraw.screenWidth * 26 / 320;
		int margin = ViewDraw.screenWidth * 6 / 320;
		int listHeight = ViewDraw.centerY;

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundResource(R.drawable.bg_daily_11);
		// Orientation 1 is LinearLayout.VERTICAL.
		contentLayout.setOrientation(1);
		// Despite its name, this is the panel's top y: 35 / 480 of the screen height.
		int contentWidth = ViewDraw.screenHeight * 35 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(
				width, ViewDraw.screenHeight * 430 / 480,
				ViewDraw.screenWidth * 10 / 320, contentWidth);
		addView(contentLayout, layoutParams);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		this.scrollView = scrollView;
		scrollView.setOnTouchListener(new ScrollHintTouchListener());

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
		// The id chooses which tab starts selected: 0 for the notice list, 1 for login rewards.
		// Both list ids also add the 45 / 480 top margin.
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
		animationState = World.day;
		populateList(context, scrollView, id);

		arrowButton = new ImageView(context);
		pressedBackground = new StateListDrawable();
		leftArrowDrawable = new StateListDrawable();
		pressedBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_right_4));
		pressedBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_right_3));
		leftArrowDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_left_4));
		leftArrowDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_left_3));
		// Field initializers run before this body, so arrowOnRight is still true here and the
		// right-arrow drawable is the one set at construction.
		if (this.arrowOnRight)
			this.arrowButton.setBackgroundDrawable(pressedBackground);
		else
			this.arrowButton.setBackgroundDrawable(leftArrowDrawable);

		// The arrow's taps go to MessageToggleClick, which is given this view.
		arrowButton.setOnClickListener(new MessageToggleClick(this));

		// The width, margin, listHeight and buttonY variables are reused as the arrow's width,
		// height, x and y. Example on 480x800: 57x49 pixels at (345, 113).
		width = ViewDraw.screenWidth * 38 / 320;
		margin = ViewDraw.screenWidth * 33 / 320;
		listHeight = ViewDraw.screenWidth * 230 / 320;
		int buttonY = ViewDraw.screenHeight * 68 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(width, margin, listHeight, buttonY);
		addView(this.arrowButton, layoutParams);

		tabBar = new Tab_MMO2(context);
		// The labels are set with -1 as the second argument. The starting tab comes from
		// columnCount, and changes go to MessageTabChangeListener.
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
		closeButton2.addButton(0, 0, "", 2, 0, 16777215, 18, true);
		closeButton2.setId(4001);
		closeButton2.setOnClickListener(this.clickListener);
		this.background.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_2));
		this.background.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_1));
		closeButton2.setBackgroundDrawable(this.background);
		width = ViewDraw.screenWidth * 64 / 320;
		margin = ViewDraw.screenHeight * 34 / 480;
		// The close button sits at x 240 units, 35 / 480 down, 64 units wide and 34 / 480 of the
		// height tall.
		listHeight = ViewDraw.screenWidth * 240 / 320;
		buttonY = ViewDraw.screenHeight * 35 / 480;
		layoutParams = new AbsoluteLayout.LayoutParams(width, margin, listHeight, buttonY);
		addView(closeButton2, layoutParams);
	}

	/**
	 * Input dialog with one or two text fields. Each field has an explanatory text, and the dialog
	 * has a title, an optional sprite image above the panel, an OK button (MessageTextSubmitClick)
	 * and a close button. inputType 2 limits the first field to digits and a decimal point.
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
		// Hides the soft keyboard before the new fields are created.
		Common.hideSoftKeyboard();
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
		messageText = TextView_MMO2.toColorCodes(messageText);
		this.messageText2.setColoredText(messageText);
		// Estimates wrapped lines as the text's pixel width divided by the screen width minus 60
		// units, plus one. Example: 900 pixels on a 480-pixel screen gives 900 / 390 = 2, plus 1 =
		// 3.
		int lineCount = ViewDraw.getTextWidth(this.messageText2.getText().toString(), this.paint) / (ViewDraw.screenWidth - ViewDraw.screenWidth * 60/320) + 1;
		// Explicit newlines add lines, with one dropped when there are more than three and one
		// more dropped before the sum. Example: 5 newlines become 4, then 3, so 3 lines are added;
		// a single newline adds nothing.
		int sepCount = Common.countOccurrences(messageText, "\n");
		if (sepCount > 3)
			sepCount--;
		if (--sepCount > 0)
			lineCount += sepCount;
		// One extra line of slack before converting lines to pixels.
		lineCount++;
		// Height is the lines times the line height, plus one lineOffset per input field, plus
		// fixed margins. It is then capped at ViewDraw.centerY.
		int contentHeight = lineCount * this.messageText2.getLineHeight()
				+ lineOffset * inputCount + messageOffset * 2 + baseHeight * 2;
		if (contentHeight <= maxHeight)
			maxHeight = contentHeight;
		
		// A button row is at least as tall as its text plus padding.
		int minRowHeight = padding + textSize + margin;
		if (minRowHeight >= buttonRowHeight)
			buttonRowHeight = minRowHeight;
		// Close counts one button row and OK counts two, so with both the area is three rows.
		int buttonAreaHeight = 0;
		if (showClose)
			buttonAreaHeight = buttonRowHeight;
		if (showOk)
			buttonAreaHeight += buttonRowHeight * 2;
		boolean hasButtons = buttonAreaHeight != 0;
		
		setupBackground(context);
		int panelLeft = ViewDraw.centerX - panelWidth / 2;
		// This total height only sets panelTop, the reference line above which the sprite sits.
		// The panel itself is laid out with fixed sizes below.
		int panelHeight = (hasButtons ? buttonOffset : 0)
				+ (titleBarHeight + maxHeight) + buttonAreaHeight + titlePadding;
		int panelTop = ViewDraw.centerY - panelHeight / 2 + BUTTON_SIZE;
		LinearLayout contentPanel = new LinearLayout(context);
		contentPanel.setBackgroundResource(R.drawable.bg_daily_11);
		contentPanel.setOrientation(1);
		// The names are swapped: statsY is the panel height (half the screen) and statsX its top
		// (a quarter of the screen). Example: on an 800-pixel-high screen the panel is 400 tall at
		// y = 200.
		int statsY = ViewDraw.centerY;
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
		
		this.paint.setTextSize(Common.titlePaintTextSize);
		this.titleText = new TextView(context);
		this.titleText.setTextSize(0, Common.titleTextSize);
		this.titleText.setSingleLine(true);
		this.titleText.setTextColor(ViewDraw.toColor(2692104));
		if (titleValue == null)
			titleValue = "";
		// The title is measured with the title paint size so it can be centred on
		// ViewDraw.centerX.
		int titleWidth = ViewDraw.getTextWidth(titleValue, this.paint);
		int titleHeight = ViewDraw.getTextHeight(titleValue, this.paint);
		String boldText = "<b>" + titleValue + "</b>";
		this.titleText.getPaint().setFakeBoldText(true);
		this.titleText.setText(Html.fromHtml(boldText));
		
		int titleX = ViewDraw.centerX - titleWidth / 2;
		int titleY = ViewDraw.centerY / 2 + messageOffset * 3;
		// The title's y adds three messageOffsets twice and centres the text in a 32-unit strip.
		titleY = (ViewDraw.screenWidth*32/320 - titleHeight)/2 + titleY + messageOffset * 3;
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				-2, -2, titleX, titleY);
		addView(this.titleText, this.layoutParams);
		if (sprite != null) {
			ImageView spriteView = new ImageView(context);
			Bitmap spriteBitmap = ViewDraw.getSpriteBitmap(sprite);
			if (spriteBitmap != null) {
				spriteView.setImageBitmap(spriteBitmap);
				int spriteWidth = spriteBitmap.getWidth() * ViewDraw.screenWidth / 320;
				int spriteHeight = spriteBitmap.getHeight() * ViewDraw.screenWidth / 320;
				// Large sprites are shrunk to 80%, dividing before multiplying. Example: a 90x70
				// bitmap on a 480-pixel screen scales to 135x105, then 13 * 8 = 104 by 10 * 8 =
				// 80.
				if (spriteWidth > 100 || spriteHeight > 100) {
					spriteWidth = spriteWidth / 10 * 8;
					spriteHeight = spriteHeight / 10 * 8;
				}
				int spriteX = ViewDraw.screenWidth * 16/320 + panelLeft;
				// The sprite's y subtracts the bitmap's unscaled height, not spriteHeight, from 10
				// units above panelTop.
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
		// The top padding of 34 units puts the field area below the banner drawn by the
		// money_banner background.
		contentScroll.setPadding(0, ViewDraw.screenWidth * 34 / 320, 0, 0);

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
		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
		if (inputType == 2) {
			this.firstInput.setKeyListener(new DigitsKeyListener(false, true));
		}
		// Inside the scrolling area the first field sits at the top and its explanation one
		// lineOffset lower. A second field and text follow at two and three lineOffsets.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				inputWidth, inputHeight, messageOffset2, messageOffset);
		panelContent.addView(this.firstInput, this.layoutParams);
		
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				inputWidth, -2, messageOffset2, messageOffset + lineOffset);
		panelContent.addView(this.messageText2, this.layoutParams);
		
		// From here messageText2 refers to the second explanation; the first text view stays in
		// the layout.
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
			
			this.messageText2 = new TextView_MMO2(context);
			this.messageText2.setTextSize(Common.textSize);
			this.messageText2.setTextColor(-16777216);
			message2 = TextView_MMO2.toColorCodes(message2);
			
			this.messageText2.setColoredText(message2);
			
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					inputWidth, -2, messageOffset2, lineOffset * 3 + messageOffset);
			panelContent.addView(this.messageText2, this.layoutParams);
		}
		if (showOk)
		{
			StateListDrawable okBackground = new StateListDrawable();
			okBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_2));
			okBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_1));
			Button okButton = new Button(context);
			okButton.setText(Common.getString(R.string.CMD_OK));
			okButton.setTextColor(-16777216);
			okButton.setTextSize(0, textSize);
			okButton.setBackgroundDrawable(okBackground);
			// The OK button's taps go to MessageTextSubmitClick. The close button added next uses
			// MessagePlainCommand2Click.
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
			// The close button sits on the panel's right edge at a quarter of the screen height,
			// the same as the panel's top.
			int closeX = panelLeft + panelWidth - ViewDraw.screenWidth * 64 / 320;
			int closeY = ViewDraw.centerY / 2;
			addView(cancelButton, new AbsoluteLayout.LayoutParams(
					closeWidth, closeHeight, closeX, closeY));
		}
		// A dialog without OK but with close gets a close button that reports through
		// MessageCommand2ClickD instead.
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
	public Button_MMO2 actionButton;
	StateListDrawable buttonBackground;
	
	/**
	 * Input dialog variant in which the message comes first, then one field with BtnText1 as its
	 * hint, then BtnText2 as a centred text. bNpc and bCommandPair each add an OK button with its
	 * own handler, and a close button is added with the pair or with bCommandCancel alone.
	 */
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
		Common.hideSoftKeyboard();
		this.clickListener = new ButtonClickListener();
		this.background = new StateListDrawable();
		final int width = (ViewDraw.screenWidth * 34) / 320;// layout_title_height
		final int height = (ViewDraw.screenWidth * 10) / 320;// layout_title_margin2
		final int marginHeight = (ViewDraw.screenWidth * 11) / 320;// layout_margin_height
		final int textMargin = (ViewDraw.screenWidth * 6) / 320;// layout_typeInput_margin2
		final int itemMinHeight = (ViewDraw.screenWidth * 41) / 320;// layout_item_min_height
		final int itemMargin1 = (ViewDraw.screenWidth * 5) / 320;// layout_item_margin1
		final int itemMargin2 = (ViewDraw.screenWidth * 6) / 320;// layout_item_margin2
		final int layoutWidth = ViewDraw.screenWidth - (ViewDraw.screenWidth * 26) / 320;// layout_width
		final int inputHeight = (ViewDraw.screenWidth * 27) / 320;// layout_it_height
		final int inputWidth = ViewDraw.screenWidth - (ViewDraw.screenWidth * 105) / 320;// layout_typeInput_width
		final int inputMargin1 = (ViewDraw.screenWidth * 6) / 320;// layout_typeInput_margin1
		final int inputMargin3 = (ViewDraw.screenWidth * 7) / 320;// layout_typeInput_margin3
		final int rowSpacing = (ViewDraw.screenWidth * 30) / 320;// layout_typeInput_margin5
		final int inputLeft = (ViewDraw.screenWidth * 13) / 320;// layout_typeInput_margin4
		// Starts at half the screen height and shrinks to the estimated content height when that
		// is smaller.
		int contentHeight = ViewDraw.centerY;
		
		this.paint = new Paint();
		this.paint.setTextSize((float)Common.measureFontSize);
		
		final int fontSize = Common.fontSize;
		this.messageText2 = new TextView_MMO2(context);
		this.messageText2.setTextSize((float)Common.fontSize);
		this.messageText2.setTextColor(-16777216);
		msg = TextView_MMO2.toColorCodes(msg);
		this.messageText2.setColoredText(msg);
		// estimate how many lines the message takes, counting explicit line breaks
		int lineCount = ViewDraw.getTextWidth(this.messageText2.getText().toString(), this.paint)/(ViewDraw.screenWidth-(ViewDraw.screenWidth*(60)/320))+1;
		// Same newline correction as the other input dialog: more than three newlines lose one,
		// one more is dropped, and only a positive remainder is added.
		int newlineCount = Common.countOccurrences(msg, "\n");
		if(newlineCount>3)
			--newlineCount;
		if (--newlineCount > 0) {
			lineCount += newlineCount;
		}
		// The pre-increment adds one line of slack before multiplying. Example: 3 lines of 20
		// pixels with one field and 45-pixel spacing give 4 * 20 + 45 + the margins.
		lineCount = ++lineCount * this.messageText2.getLineHeight() + rowSpacing * msgScrollCnt + inputMargin3 * 2 + textMargin * 2;
		if (lineCount <= contentHeight) { contentHeight = lineCount; }
		// A button row is at least its minimum height, or the text size plus margins when that is
		// larger.
		int itemHeight = itemMargin1 + fontSize + itemMargin2;
		if (itemHeight < itemMinHeight) { itemHeight = itemMinHeight; }
		int buttonAreaHeight = 0;
		if (bCommandCancel) { buttonAreaHeight = 0 + itemHeight; }
		if(bCommandPair)
			buttonAreaHeight += itemHeight * 2;
		final boolean hasButtons = buttonAreaHeight != 0;
		this.setupBackground(context);
		final int left = ViewDraw.centerX - layoutWidth / 2;
		int totalHeight = (width + contentHeight) + buttonAreaHeight + height;
		if (hasButtons) { totalHeight += marginHeight; }
		// top is only the line above which the sprite is placed; the panel itself is fixed at half
		// the screen height.
		final int top = ViewDraw.centerY - totalHeight / 2 + BUTTON_SIZE;
		final LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.bg_daily_11);
		layout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new AbsoluteLayout.LayoutParams(layoutWidth, ViewDraw.centerY, left, ViewDraw.centerY/2);
		this.addView(layout, (ViewGroup.LayoutParams)layoutParams);
		
		this.paint.setTextSize((float)Common.titleMeasureFontSize);
		this.titleText = new TextView(context);// layout_title_bar
		this.titleText.setTextSize(0, (float)Common.titleFontSize);
		this.titleText.setSingleLine(true);
		this.titleText.setTextColor(ViewDraw.toColor(2692104));// layout_title_color
		if (title == null) { title = ""; }
		
		ViewDraw.getTextWidth(title, this.paint);
		ViewDraw.getTextWidth(title, this.paint);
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
		final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(-1, scrollHeight + (ViewDraw.screenWidth * 17) / 320);
		lParams.setMargins(inputMargin1 * 0, inputMargin3 * 3, inputMargin1 * 0, inputMargin3);
		layout.addView((View)scrollView, (ViewGroup.LayoutParams)lParams);

		final LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams((ViewDraw.screenWidth * 100) / 320, (ViewDraw.screenWidth * 30) / 320);
		// The large negative top margin lifts the title back up over the scroll view added just
		// before it. The left margin centres a 100-unit strip: on a 480-pixel screen (480 - 150) /
		// 2 = 165.
		titleParam.setMargins((ViewDraw.screenWidth-(ViewDraw.screenWidth * 100) / 320) / 2, -(inputLeft * 2 + contentHeight), inputLeft * 0, 0);
		layout.addView((View)this.titleText, (ViewGroup.LayoutParams)titleParam);
		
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
		this.firstInput.setHint("<" + BtnText1 + ">");
		// IME option 6 is EditorInfo.IME_ACTION_DONE, the same action the other dialog sets by
		// name.
		this.firstInput.setImeOptions(6);
		if (typeInput == 2) {
			this.firstInput.setKeyListener(new DigitsKeyListener(false,true));
		}
		layoutParams = new AbsoluteLayout.LayoutParams(inputWidth, inputHeight, inputLeft, inputMargin3 + rowSpacing);
		absoluteLayout.addView((View)this.firstInput, (ViewGroup.LayoutParams)layoutParams);

		////////////////////////// input second ////////////////////////////
		this.messageText2 = new TextView_MMO2(context);
		this.messageText2.setTextSize((float)Common.fontSize);
		this.messageText2.setTextColor(-16777216);
		this.paint.setTextSize((float)Common.measureFontSize);
		BtnText2 = TextView_MMO2.toColorCodes(BtnText2);
		this.messageText2.setColoredText(BtnText2);
		final int secondTextWidth = ViewDraw.getTextWidth(this.messageText2.getText().toString(), this.paint);
		// Centres the second text under the field using its measured width. Example on a 480-pixel
		// screen: field width 323, half is 161, plus the 19-pixel indent, minus half of a
		// 100-pixel text gives x = 130.
		layoutParams = new AbsoluteLayout.LayoutParams(inputWidth, -2, inputWidth/2+inputLeft-secondTextWidth/2-instanceCount, rowSpacing*2+inputMargin3);
		absoluteLayout.addView((View)this.messageText2, (ViewGroup.LayoutParams)layoutParams);
		
		LinearLayout.LayoutParams linearParams = null;
		
		/////////////////确定/////////////////////////
		if (bNpc) {
			final StateListDrawable background4 = new StateListDrawable();
			background4.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_2));
			background4.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_daily_1));
			final Button button = new Button(context);
			button.setText(Common.getString(R.string.CMD_OK));
			button.setTextColor(-16777216);
			button.setTextSize(0, fontSize);
			button.setBackgroundDrawable(background4);
			// The NPC OK button reports through MessageTextSubmitClickB, and the pair's OK through
			// MessageTextSubmitClickC. With both flags set, the panel shows two OK buttons.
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
			// This OK button's top margin includes contentHeight, which pushes it below the
			// message area.
			linearParams.setMargins((ViewDraw.screenWidth*12)/320, contentHeight+(ViewDraw.screenWidth*0)/320+inputMargin3, (ViewDraw.screenWidth*12)/320, 0);
			layout.addView((View)button2, (ViewGroup.LayoutParams)linearParams);
			
			/////////////////关闭按钮///////////////////////
			final StateListDrawable background3 = new StateListDrawable();
			background3.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_2));
			background3.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_del_10_1));
			final Button button3 = new Button(context);
			button3.setBackgroundDrawable(background3);
			// The paired close button uses MessageCommand2ClickE, and a cancel-only dialog uses
			// MessageCommand2ClickF. Both sit on the panel's top-right corner.
			button3.setOnClickListener((View.OnClickListener)new MessageCommand2ClickE(this));
			addView((View)button3, (ViewGroup.LayoutParams)new AbsoluteLayout.
					LayoutParams((ViewDraw.screenWidth * 64) / 320, (ViewDraw.screenWidth * 39) / 320, left + layoutWidth - (ViewDraw.screenWidth * 64) / 320, ViewDraw.centerY / 2));
		}
		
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
	 * Info dialog with id 99999: a title, a scrollable text, an optional item line and up to three
	 * buttons. hasButton adds buttonText as id 4002. dualButton adds OK (4003) and a close icon
	 * (4004). singleButton without dualButton adds id 4001: a close icon when hasButton is set,
	 * otherwise a full-width OK button. Ids 4002/4003 report notifyListener 1, and 4001/4004
	 * report 2.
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
		int horizontalPadding = ViewDraw.screenWidth - 26 * ViewDraw.screenWidth / 320;
		int horizontalPadding2 = 6 * ViewDraw.screenWidth / 320;
		int verticalPadding2 = 8 * ViewDraw.screenWidth / 320;
		Paint localPaint1 = new Paint();
		paint = localPaint1;
		paint.setTextSize(Common.buttonTextSize);
		int defaultTextHeight = Common.textSize;
		// In the complex layout the text is parsed as HTML and web addresses become tappable links
		// through LinkMovementMethod. The simple layout converts colour codes through
		// TextView_MMO2 instead.
		if (isComplexLayout)
		{
			captionView = new TextView(activity);
			captionView.setText(Html.fromHtml(htmlText));
			captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
			captionView.setAutoLinkMask(Linkify.WEB_URLS);
			captionView.setTextColor(0xFF000000);
			captionView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
		{
			messageText2 = new TextView_MMO2(activity);
			// A trailing space is appended before the colour-code conversion.
			htmlText +=" ";
			htmlText = TextView_MMO2.toColorCodes(htmlText);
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

		Common.splitString(htmlText, "\n");
		if (isComplexLayout)
			captionView.getLineHeight();
		else
			messageText2.getLineHeight();
		// The division comes first. Example: centerY 400 gives 80 * 6 = 480, and 403 gives the
		// same 480.
		int MsgHeight = ViewDraw.centerY / 5 * 6;
		int MinHeight = defaultTextHeight + buttonHeight + buttonPadding;
		if (MinHeight < itemSelectViewHeight)
			MinHeight = itemSelectViewHeight;
		int bottomY = 0;
		// A main or single button counts one row and a dual pair two. bottomFlag only adds the
		// imageHeight gap to layoutY.
		if ((hasButton) || (singleButton))
			bottomY += MinHeight;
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
		// The panel is the screen height minus two title heights tall and starts three title
		// heights above a quarter of the screen. Example on 480x800: 698 tall at 200 - 153 = 47.
		layoutParams = new AbsoluteLayout.LayoutParams(horizontalPadding,
				ViewDraw.screenHeight - topPadding * 2, xCoordinate, ViewDraw.centerY / 2 - topPadding * 3);
		addView(localLinearLayout, layoutParams);
		paint.setTextSize(Common.titleTextSize);
		borderText = new BorderTextView(activity, 3, 0, 0xFFFFFF);
		borderText.setTextSize(Common.titleTextSize);
		if (title == null)
		{
			title = "";
		}
		// MaxWidth2 now holds the title's pixel width. The title margin below scales it again by
		// screenWidth / 320 when centring.
		MaxWidth2 = ViewDraw.getTextWidth(title, paint);
		ViewDraw.getTextHeight(title, paint);
		borderText.setText(title);
		
		if (sprite != null)
		{
			ImageView imageViews = new ImageView(activity);
			Bitmap bitmap = ViewDraw.getSpriteBitmap(sprite);
			if (bitmap != null)
			{
				imageViews.setImageBitmap(bitmap);
				// The names are swapped: yCoor is the scaled width and xCoor the scaled height.
				// Both are shrunk to 80% when either exceeds 100.
				int yCoor = bitmap.getWidth() * ViewDraw.screenWidth/ 320;
				int xCoor = bitmap.getHeight() * ViewDraw.screenWidth/ 320;
				if (yCoor > 100 || xCoor > 100)
				{
					yCoor = yCoor / 10 * 8;
					xCoor = xCoor / 10 * 8;
				}
				layoutParams = new AbsoluteLayout.LayoutParams(yCoor, xCoor, 26 * ViewDraw.screenWidth / 320 + xCoordinate, yCoordinate - 27
						* ViewDraw.screenWidth / 320 - xCoor);
				addView(imageViews, layoutParams);
			}

		}
		LinearLayout localLinearLayout3 = new LinearLayout(activity);
		// A dialog with a sprite gets the description-box background for its message, otherwise
		// the money banner.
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
          // The item line shows the item's icon with the count badge and then "name X count". The
          // name view's negative top margin pulls it up beside the icon.
          localIconImageView = new IconImageView_MMO2(activity, itemCount, true, false);
          localIconImageView.setBackgroundResource(Common.getItemIconId(infoItem.iconGroup, infoItem.iconIndex));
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
          layoutParams5.setMargins(55 * ViewDraw.screenWidth / 320 , -30 * ViewDraw.screenWidth / 320, 0, 0);
          localLinearLayout5.addView(textview, layoutParams5);

        }

		// All full-width buttons measure their label against 255 units to centre it.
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
			// Both branches build the same button (id 4002, notifyListener 1). They differ only in
			// the top margin: 15 units for a lone button and 20 units when other buttons follow.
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
			// The cancel button built next has no label; only its but_del_10 images show.
			Common.getString(R.string.CMD_CANCEL);
			new Paint();
			Button_MMO2 localButton_MMO3 = new Button_MMO2(
					activity);
			
			localButton_MMO3.setId(4004);
			localButton_MMO3.setBackgroundDrawable(but3State);
			localButton_MMO3.setOnClickListener(this.clickListener);
			// Pinned to the panel's top-right corner, three title heights above a quarter of the
			// screen, like the panel's top edge.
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
				// With hasButton the id-4001 button is a close icon and gets no text drawn; the
				// CLOSE string is measured but not shown. Without hasButton it is a full-width OK
				// button.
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
    ImageView itemImage;
    boolean handled = false;
    private AbsoluteLayout.LayoutParams absoluteLayoutParams = null;
    String pendingText = null;
    public boolean visible = true;

    /**
     * Mission and item panel with id 99999. Five stacked strips (header, body, separator, button
     * strip, bottom) form the frame, with content chosen by messageType. Type 9 shows plain info,
     * 288/289 list received items, 291 shows a mission and 292-294 a mission with rewards. Types
     * 9, 288 and 289 sit flush right; other types are centred. Every type gets a close icon
     * (MessageGuardedCommand2Click).
     */
    public MessageView(Context context, short messageType, Vector<Item> items, byte buttonRows, String header,
            String text, Mission mission) {
        super(context, messageType);
        setId(99999);
        clickListener = new ButtonClickListener();
        setupBackground(context);
        this.parentView = this;
        int messageLayoutWidth = ViewDraw.screenWidth * 280 / 320;
        int messageLayoutHeight = ViewDraw.screenWidth * 348 / 320;
        // This Paint keeps its default text size. The button captions below are measured with it,
        // not with the size they are drawn at.
        Paint paint = new Paint();
        int topOffset;
        // Each button row adds one icon height plus 5 units to the button strip. Example on a
        // 480-pixel screen: 57 + 7 = 64 pixels per row, so two rows take 128.
        switch (buttonRows) {
            case 0:
                topOffset = 0;
                break;
            case 1:
                topOffset = iconSize + ViewDraw.screenWidth * 5 / 320;
                break;
            case 2:
                topOffset = (iconSize + ViewDraw.screenWidth * 5 / 320) * 2;
                break;
            default:
                topOffset = 0;
                break;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The right-aligned types put the panel against the right edge; all others centre it both
        // ways.
        if (messageType != 288 && messageType != 289 && messageType != 9) {
            int left = (ViewDraw.screenWidth - messageLayoutWidth) / 2;
            int top = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(messageLayoutWidth, messageLayoutHeight, left, top);
        } else {
            int left = ViewDraw.screenWidth - messageLayoutWidth;
            int top = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(messageLayoutWidth, messageLayoutHeight, left, top);
        }
        addView(linearLayout, absoluteLayoutParams);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundResource(R.drawable.bg_36);
        int headerHeight = ViewDraw.screenWidth * 34 / 320;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(messageLayoutWidth, headerHeight);
        headerParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(mainLayout, headerParams);
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setBackgroundResource(R.drawable.ipad_bg_21);
        // The body shrinks by the button strip's height so the total frame stays 348 units tall.
        // Example: 438 - 128 = 310 pixels for two rows.
        int statusHeight = ViewDraw.screenWidth * 292 / 320 - topOffset;
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(messageLayoutWidth, statusHeight);
        statusParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(layout3, statusParams);
        LinearLayout layout4 = new LinearLayout(context);
        layout4.setBackgroundResource(R.drawable.ipad_bg_22);
        int separatorHeight = ViewDraw.screenWidth * 11 / 320;
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(messageLayoutWidth,
                separatorHeight);
        separatorParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(layout4, separatorParams);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setBackgroundResource(R.drawable.ipad_bg_23);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(messageLayoutWidth, topOffset);
        buttonLayoutParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(buttonLayout, buttonLayoutParams);
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setBackgroundResource(R.drawable.ipad_bg_24);
        int bottomHeight = ViewDraw.screenWidth * 6 / 320;
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(messageLayoutWidth, bottomHeight);
        bottomParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(bottomLayout, bottomParams);
        LinearLayout innerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(-1, -1);
        innerParams.setMargins(ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 10 / 320,
                ViewDraw.screenWidth * 10 / 320, 0);
        layout3.addView(innerLayout, innerParams);
        int buttonHeight = iconSize;
        LinearLayout buttonColumn = new LinearLayout(context);
        buttonColumn.setOrientation(LinearLayout.VERTICAL);
        switch (messageType) {
            // Type 9 shows MISSION_INFO_1 as the title, the text in a scroll view and a button
            // with id 4002, which reports notifyListener 1.
            case 9: {
                ImageView titleBackground = new ImageView(context);
                titleBackground.setBackgroundResource(R.drawable.bg_19);
                int titleWidth = ViewDraw.screenWidth * 245 / 320;
                int titleHeight = ViewDraw.screenWidth * 25 / 320;
                int titleX = ViewDraw.screenWidth - messageLayoutWidth;
                int titleY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(titleWidth, titleHeight, titleX, titleY);
                addView(titleBackground, absoluteLayoutParams);
                BorderTextView titleTextView = new BorderTextView(context, 3, 0, 16776960);
                titleTextView.setText(Common.getString(R.string.MISSION_INFO_1));
                titleTextView.setTextSize(Common.textSize);
                int titleTextX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 15 / 320;
                int titleTextY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, titleTextX, titleTextY);
                addView(titleTextView, absoluteLayoutParams);
                ScrollView messageScroll = new ScrollView(context);
                messageScroll.setHorizontalScrollBarEnabled(false);
                messageScroll.setVerticalScrollBarEnabled(false);
                LinearLayout messageInnerLayout = new LinearLayout(context);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(-1, -1);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                messageScroll.addView(messageInnerLayout);
                TextView messageView = new TextView(context);
                messageView.setTextColor(-1);
                messageView.setText(text);
                messageView.setTextSize(Common.textSize);
                messageInnerLayout.addView(messageView, textViewLayoutParams);
                textViewLayoutParams.setMargins(ViewDraw.screenWidth * 5 / 320, ViewDraw.screenWidth * 15 / 320,
                        ViewDraw.screenWidth * 5 / 320, 10);
                innerLayout.addView(messageScroll, textViewLayoutParams);
                ImageView okButton = new ImageView(context);
                StateListDrawable buttonDrawable = new StateListDrawable();
                buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_2_new));
                buttonDrawable.addState(View.ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_1_new));
                okButton.setBackgroundDrawable(buttonDrawable);
                okButton.setId(4002);
                okButton.setBackgroundDrawable(buttonDrawable);
                okButton.setOnClickListener(clickListener);
                int okWidth = ViewDraw.screenWidth * 276 / 320;
                int okHeight = ViewDraw.screenWidth * 38 / 320;
                int okX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 2 / 320;
                int okY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                        + messageLayoutHeight;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(okWidth, okHeight, okX, okY);
                addView(okButton, absoluteLayoutParams);
                BorderTextView okTextView = new BorderTextView(context, 3, 0, 16776960);
                okTextView.setText(AndroidText.missionInfoButton);
                okTextView.setTextSize(Common.buttonTextSize);
                int textWidth = ViewDraw.getTextWidth(AndroidText.missionInfoButton, paint);
                int textHeight = ViewDraw.getTextHeight(AndroidText.missionInfoButton, paint);
                int panelX = ViewDraw.screenWidth - messageLayoutWidth;
                int okTextX = (messageLayoutWidth - textWidth) / 2 + panelX - ViewDraw.screenWidth * 5 / 320;
                int okTextBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                        + messageLayoutHeight;
                // The caption's y adds half the measured text height, scaled by screenWidth / 320,
                // to a base 45 units above the panel bottom.
                int okTextY = textHeight / 2 * ViewDraw.screenWidth / 320 + okTextBase;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, okTextX, okTextY);
                addView(okTextView, absoluteLayoutParams);
                break;
            }
            // Weapon types list the received items through fillItemDetails, so items must be
            // non-null. Type 288 adds an equip button (MessageCommand5007Click) and type 289 an
            // open-bag button (MessageCommand5008Click).
            case 288:
            case 289: {
                ImageView titleBackground = new ImageView(context);
                titleBackground.setBackgroundResource(R.drawable.bg_19);
                int titleWidth = ViewDraw.screenWidth * 245 / 320;
                int titleHeight = ViewDraw.screenWidth * 25 / 320;
                int titleX = ViewDraw.screenWidth - messageLayoutWidth;
                int titleY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(titleWidth, titleHeight, titleX, titleY);
                addView(titleBackground, absoluteLayoutParams);
                BorderTextView titleTextView = new BorderTextView(context, 3, 0, 16776960);
                titleTextView.setText(Common.getString(R.string.GET_WEAPON));
                titleTextView.setTextSize(Common.textSize);
                int titleTextX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 15 / 320;
                int titleTextY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, titleTextX, titleTextY);
                addView(titleTextView, absoluteLayoutParams);
                fillItemDetails(context, innerLayout, items);
                if (messageType == 288) {
                    ImageView equipButton = new ImageView(context);
                    StateListDrawable buttonDrawable = new StateListDrawable();
                    buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_2_new));
                    buttonDrawable.addState(View.ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_1_new));
                    equipButton.setBackgroundDrawable(buttonDrawable);
                    equipButton.setOnClickListener(new MessageCommand5007Click(this));
                    int buttonWidth = ViewDraw.screenWidth * 276 / 320;
                    int equipHeight = ViewDraw.screenWidth * 38 / 320;
                    int buttonX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 2 / 320;
                    int buttonY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                            + messageLayoutHeight;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(buttonWidth, equipHeight, buttonX, buttonY);
                    addView(equipButton, absoluteLayoutParams);
                    BorderTextView buttonTextView = new BorderTextView(context, 3, 0, 16776960);
                    buttonTextView.setText(Common.getString(R.string.NOW_EQUIP));
                    buttonTextView.setTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.getTextWidth(Common.getString(R.string.NOW_EQUIP), paint);
                    int textHeight = ViewDraw.getTextHeight(Common.getString(R.string.NOW_EQUIP), paint);
                    int panelX = ViewDraw.screenWidth - messageLayoutWidth;
                    int textX = (messageLayoutWidth - textWidth) / 2 + panelX - ViewDraw.screenWidth * 5 / 320;
                    int textBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                            + messageLayoutHeight;
                    int textY = textHeight / 2 * ViewDraw.screenWidth / 320 + textBase;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, textX, textY);
                    addView(buttonTextView, absoluteLayoutParams);
                    // This break leaves the switch, so the type-289 check after it runs only for
                    // 289.
                    break;
                }
                if (messageType == 289) {
                    ImageView bagButton = new ImageView(context);
                    StateListDrawable buttonDrawable = new StateListDrawable();
                    buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_2_new));
                    buttonDrawable.addState(View.ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_1_new));
                    bagButton.setBackgroundDrawable(buttonDrawable);
                    bagButton.setOnClickListener(new MessageCommand5008Click(this));
                    int buttonWidth = ViewDraw.screenWidth * 276 / 320;
                    int bagHeight = ViewDraw.screenWidth * 38 / 320;
                    int buttonX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 2 / 320;
                    int buttonY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                            + messageLayoutHeight;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(buttonWidth, bagHeight, buttonX, buttonY);
                    addView(bagButton, absoluteLayoutParams);
                    BorderTextView buttonTextView = new BorderTextView(context, 3, 0, 16776960);
                    buttonTextView.setText(Common.getString(R.string.OPEN_BAG));
                    buttonTextView.setTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.getTextWidth(Common.getString(R.string.OPEN_BAG), paint);
                    int textHeight = ViewDraw.getTextHeight(Common.getString(R.string.OPEN_BAG), paint);
                    int panelX = ViewDraw.screenWidth - messageLayoutWidth;
                    int textX = (messageLayoutWidth - textWidth) / 2 + panelX - ViewDraw.screenWidth * 5 / 320;
                    int textBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                            + messageLayoutHeight;
                    int textY = textHeight / 2 * ViewDraw.screenWidth / 320 + textBase;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, textX, textY);
                    addView(buttonTextView, absoluteLayoutParams);
                }
                break;
            }
            // Mission type: mission must be non-null with a non-null name, because its length
            // decides between a scrolling and a centred title.
            case 291: {
                String missionName = mission.name;
                // Long names scroll inside the header, short ones are drawn centred on it.
                if (missionName.length() > 7) {
                    LinearLayout titleLayout = new LinearLayout(context);
                    titleLayout.setOrientation(LinearLayout.VERTICAL);
                    ImageView titleBackground = new ImageView(context);
                    titleBackground.setBackgroundResource(R.drawable.bg_24);
                    int backgroundWidth = ViewDraw.screenWidth * 189 / 320;
                    int backgroundHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(backgroundWidth,
                            backgroundHeight);
                    backgroundParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(titleBackground, backgroundParams);
                    AutoScrollTextView scrollingTitle = new AutoScrollTextView(context);
                    scrollingTitle.setTextSize(0, Common.smallTextSize);
                    scrollingTitle.setTextColor(-256);
                    scrollingTitle.setSingleLine();
                    scrollingTitle.setFocusable(true);
                    scrollingTitle.setText(missionName);
                    scrollingTitle.setScrollSpeed(0.5F);
                    scrollingTitle.setStartOffset(ViewDraw.screenWidth * 20 / 320);
                    scrollingTitle.startScrolling();
                    int scrollWidth = ViewDraw.screenWidth * 140 / 320;
                    int scrollHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams scrollingParams = new LinearLayout.LayoutParams(scrollWidth,
                            scrollHeight);
                    scrollingParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * -25 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(scrollingTitle, scrollingParams);
                    int layoutWidth = ViewDraw.screenWidth * 189 / 320;
                    int layoutHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleLayout, titleParams);
                } else {
                    Paint titlePaint = new Paint();
                    Button_MMO2 titleButton = new Button_MMO2(context);
                    titlePaint.setTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.getTextWidth(missionName, titlePaint);
                    int textHeight = ViewDraw.getTextHeight(missionName, titlePaint);
                    titleButton.addButton((ViewDraw.screenWidth * 189 / 320 - textWidth) / 2,
                            (ViewDraw.screenWidth * 35 / 320 + textHeight) / 2,
                            " " + Html.fromHtml(missionName), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320, true);
                    titleButton.setBackgroundResource(R.drawable.bg_24);
                    int titleWidth = ViewDraw.screenWidth * 189 / 320;
                    int titleHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(titleWidth, titleHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleButton, titleParams);
                }
                ScrollView messageScroll = new ScrollView(context);
                messageScroll.setHorizontalScrollBarEnabled(false);
                messageScroll.setVerticalScrollBarEnabled(false);
                LinearLayout messageInnerLayout = new LinearLayout(context);
                messageInnerLayout.setOrientation(LinearLayout.VERTICAL);
                messageScroll.addView(messageInnerLayout);
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -1);
                scrollParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 10 / 320,
                        ViewDraw.screenWidth * 30 / 320, 10);
                // addMissionSections fills the scroll content and sets busy. It must run before
                // busy is checked to decide on the "more" hint.
                addMissionSections(context, messageInnerLayout, messageType, mission, items, null);
                ImageView moreHint = new ImageView(context);
                moreHint.setBackgroundResource(R.drawable.ipad_icon_bg_17_2);
                int hintWidth = ViewDraw.screenWidth * 22 / 320;
                int hintHeight = ViewDraw.screenWidth * 27 / 320;
                int hintX = ViewDraw.screenWidth - ViewDraw.screenWidth * 46 / 320;
                int hintY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 292 / 320
                        - topOffset;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(hintWidth, hintHeight, hintX, hintY);
                if (busy) {
                    addView(moreHint, absoluteLayoutParams);
                }
                // MessageListScrollTouch receives the hint image to control while the list
                // scrolls.
                messageScroll.setOnTouchListener(new MessageListScrollTouch(this, moreHint));
                innerLayout.addView(messageScroll, scrollParams);
                Paint firstPaint = new Paint();
                Button_MMO2 firstButton = new Button_MMO2(context);
                firstPaint.setTextSize(Common.buttonTextSize);
                String firstText = Common.toHtml(AndroidText.missionFirstButton);
                int firstWidth = ViewDraw.getTextWidth(firstText, firstPaint);
                int firstHeight = ViewDraw.getTextHeight(firstText, firstPaint);
                firstButton.addButton((ViewDraw.screenWidth * 276 / 320 - firstWidth) / 2,
                        (buttonHeight + firstHeight) / 2 - ViewDraw.screenWidth * 2 / 320,
                        " " + Html.fromHtml(firstText), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320, true);
                // The first button always appears (MessageCommand5009Click). A second one
                // (MessageCommand5010Click) is added only when mission.linkedId is not -1.
                firstButton.setOnClickListener(new MessageCommand5009Click(this));
                this.achievementBackground = new StateListDrawable();
                this.achievementBackground.addState(View.PRESSED_ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_2_new));
                this.achievementBackground.addState(View.ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_1_new));
                firstButton.setBackgroundDrawable(this.achievementBackground);
                int firstButtonWidth = ViewDraw.screenWidth * 276 / 320;
                LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(firstButtonWidth, buttonHeight);
                firstParams.setMargins(ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 5 / 320,
                        ViewDraw.screenWidth * 0 / 320, 0);
                buttonColumn.addView(firstButton, firstParams);
                Paint secondPaint = new Paint();
                if (mission.linkedId != -1) {
                    Button_MMO2 secondButton = new Button_MMO2(context);
                    secondPaint.setTextSize(Common.buttonTextSize);
                    String secondButtonText = Common.toHtml(AndroidText.missionSecondButton);
                    int secondWidth = ViewDraw.getTextWidth(secondButtonText, secondPaint);
                    int secondHeight = ViewDraw.getTextHeight(secondButtonText, secondPaint);
                    secondButton.addButton((ViewDraw.screenWidth * 276 / 320 - secondWidth) / 2,
                            (buttonHeight + secondHeight) / 2 - ViewDraw.screenWidth * 2 / 320,
                            " " + Html.fromHtml(secondButtonText), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320,
                            true);
                    secondButton.setOnClickListener(new MessageCommand5010Click(this));
                    this.achievementBackground = new StateListDrawable();
                    this.achievementBackground.addState(View.PRESSED_ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_2_new));
                    this.achievementBackground.addState(View.ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_1_new));
                    secondButton.setBackgroundDrawable(this.achievementBackground);
                    int secondButtonWidth = ViewDraw.screenWidth * 276 / 320;
                    LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(secondButtonWidth,
                            buttonHeight);
                    secondParams.setMargins(ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 5 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    buttonColumn.addView(secondButton, secondParams);
                }
                // The button column goes into the strip whose height was reserved from buttonRows.
                buttonLayout.addView(buttonColumn);
                break;
            }
            // Reward mission types take their title from header, which must be non-null, and pass
            // text to addMissionSections as the description.
            case 292:
            case 293:
            case 294: {
                // Long names scroll inside the header, short ones are drawn centred on it.
                if (header.length() > 7) {
                    LinearLayout titleLayout = new LinearLayout(context);
                    titleLayout.setOrientation(LinearLayout.VERTICAL);
                    ImageView titleBackground = new ImageView(context);
                    titleBackground.setBackgroundResource(R.drawable.bg_24);
                    int backgroundWidth = ViewDraw.screenWidth * 189 / 320;
                    int backgroundHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(backgroundWidth,
                            backgroundHeight);
                    backgroundParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(titleBackground, backgroundParams);
                    AutoScrollTextView scrollingTitle = new AutoScrollTextView(context);
                    scrollingTitle.setTextSize(0, Common.smallTextSize);
                    scrollingTitle.setTextColor(-256);
                    scrollingTitle.setSingleLine();
                    scrollingTitle.setFocusable(true);
                    scrollingTitle.setText(header);
                    scrollingTitle.setScrollSpeed(0.5F);
                    scrollingTitle.setStartOffset(ViewDraw.screenWidth * 20 / 320);
                    scrollingTitle.startScrolling();
                    int scrollWidth = ViewDraw.screenWidth * 140 / 320;
                    int scrollHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams scrollingParams = new LinearLayout.LayoutParams(scrollWidth,
                            scrollHeight);
                    scrollingParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * -25 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(scrollingTitle, scrollingParams);
                    int layoutWidth = ViewDraw.screenWidth * 189 / 320;
                    int layoutHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleLayout, titleParams);
                } else {
                    Paint titlePaint = new Paint();
                    Button_MMO2 titleButton = new Button_MMO2(context);
                    titlePaint.setTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.getTextWidth(header, titlePaint);
                    int textHeight = ViewDraw.getTextHeight(header, titlePaint);
                    titleButton.addButton((ViewDraw.screenWidth * 189 / 320 - textWidth) / 2,
                            (ViewDraw.screenWidth * 35 / 320 + textHeight) / 2,
                            " " + Html.fromHtml(header), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320, true);
                    titleButton.setBackgroundResource(R.drawable.bg_24);
                    int titleWidth = ViewDraw.screenWidth * 189 / 320;
                    int titleHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(titleWidth, titleHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleButton, titleParams);
                }
                ScrollView messageScroll = new ScrollView(context);
                messageScroll.setHorizontalScrollBarEnabled(false);
                messageScroll.setVerticalScrollBarEnabled(false);
                LinearLayout messageInnerLayout = new LinearLayout(context);
                messageInnerLayout.setOrientation(LinearLayout.VERTICAL);
                messageScroll.addView(messageInnerLayout);
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -1);
                scrollParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 10 / 320,
                        ViewDraw.screenWidth * 30 / 320, 10);
                addMissionSections(context, messageInnerLayout, messageType, mission, items, text);
                ImageView moreHint = new ImageView(context);
                moreHint.setBackgroundResource(R.drawable.ipad_icon_bg_17_2);
                int hintWidth = ViewDraw.screenWidth * 22 / 320;
                int hintHeight = ViewDraw.screenWidth * 27 / 320;
                int hintX = ViewDraw.screenWidth - ViewDraw.screenWidth * 46 / 320;
                int hintY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 292 / 320
                        - topOffset;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(hintWidth, hintHeight, hintX, hintY);
                if (busy) {
                    addView(moreHint, absoluteLayoutParams);
                }
                messageScroll.setOnTouchListener(new MessageScrollIndicatorTouch(this, moreHint));
                innerLayout.addView(messageScroll, scrollParams);
                ImageView npcButton = new ImageView(context);
                StateListDrawable buttonDrawable = new StateListDrawable();
                buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_2_new));
                buttonDrawable.addState(View.ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_1_new));
                npcButton.setBackgroundDrawable(buttonDrawable);
                npcButton.setId(5011);
                // Id 5011 lies in ButtonClickListener's 5006-5012 range, but this image has its
                // own MessageCommand5011Click listener, so that switch is not involved.
                npcButton.setOnClickListener(new MessageCommand5011Click(this));
                int npcWidth = ViewDraw.screenWidth * 276 / 320;
                int npcHeight = ViewDraw.screenWidth * 38 / 320;
                // Unlike the weapon buttons, this button is centred, matching the centred panel of
                // these types.
                int npcX = (ViewDraw.screenWidth - messageLayoutWidth) / 2 + ViewDraw.screenWidth * 2 / 320;
                int npcY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                        + messageLayoutHeight;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(npcWidth, npcHeight, npcX, npcY);
                addView(npcButton, absoluteLayoutParams);
                BorderTextView npcTextView = new BorderTextView(context, 3, 0, 16776960);
                npcTextView.setText(Common.getString(R.string.MISSION_TO_NPC));
                npcTextView.setTextSize(Common.buttonTextSize);
                int textWidth = ViewDraw.getTextWidth(Common.getString(R.string.MISSION_TO_NPC), paint);
                int textHeight = ViewDraw.getTextHeight(Common.getString(R.string.MISSION_TO_NPC), paint);
                // The caption is centred on the whole screen, less 5 units.
                int textX = (ViewDraw.screenWidth - textWidth) / 2 - ViewDraw.screenWidth * 5 / 320;
                int textBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                        + messageLayoutHeight;
                int textY = textHeight / 2 * ViewDraw.screenWidth / 320 + textBase;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, textX, textY);
                addView(npcTextView, absoluteLayoutParams);
                break;
            }
            default:
                break;
        }
        ImageView closeButton = new ImageView(context);
        StateListDrawable closeDrawable = new StateListDrawable();
        closeDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                getResources().getDrawable(R.drawable.ipad_icon_bg_26_2));
        closeDrawable.addState(View.ENABLED_STATE_SET,
                getResources().getDrawable(R.drawable.ipad_icon_bg_26_1));
        closeButton.setBackgroundDrawable(closeDrawable);
        closeButton.setOnClickListener(new MessageGuardedCommand2Click(this));
        // The close icon sits in the panel's top-right corner: the centred panel's right edge
        // minus 28 units, or the screen's right edge minus 28 units for the right-aligned types.
        if (messageType != 288 && messageType != 289 && messageType != 9) {
            int closeWidth = ViewDraw.screenWidth * 28 / 320;
            int closeHeight = ViewDraw.screenWidth * 28 / 320;
            int closeX = (ViewDraw.screenWidth - messageLayoutWidth) / 2 - ViewDraw.screenWidth * 28 / 320
                    + messageLayoutWidth;
            int closeY = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(closeWidth, closeHeight, closeX, closeY);
        } else {
            int closeWidth = ViewDraw.screenWidth * 28 / 320;
            int closeHeight = ViewDraw.screenWidth * 28 / 320;
            int closeX = ViewDraw.screenWidth - messageLayoutWidth - ViewDraw.screenWidth * 28 / 320
                    + messageLayoutWidth;
            int closeY = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(closeWidth, closeHeight, closeX, closeY);
        }
        addView(closeButton, absoluteLayoutParams);
    }

    private static int height = 0;

    int pageIndex = 1;

    TextView_MMO2 mainText;

    ImageView headerImage;

    /**
     * Exchange tip overlay. A full-screen background reports taps to MessageCommand2ClickC, a
     * centred tip image reports to MessageCommand2Click, and a finger points at a fixed area. The
     * guideView field is still null here, so addFingerGuide skips its id-55555 check.
     */
    public MessageView(Context context, short messageCode, boolean isExchangeMessage) {
        super(context, messageCode);

        backgroundImage = new ImageView(context);
        backgroundImage.setImageResource(RClassReader.drawable.bg);
        layoutParams = new AbsoluteLayout.LayoutParams((380 * ViewDraw.screenWidth) / 320,
                (570 * ViewDraw.screenWidth) / 320, 0, (0 * ViewDraw.screenWidth) / 320);
        backgroundImage.setOnClickListener(new MessageCommand2ClickC(this));
        addView(backgroundImage, layoutParams);

        ImageView exchangeImage = new ImageView(context);
        exchangeImage.setBackgroundResource(RClassReader.drawable.guild_tips);
        layoutParams = new AbsoluteLayout.LayoutParams((240 * ViewDraw.screenWidth) / 320,
                (300 * ViewDraw.screenWidth) / 320,
                (ViewDraw.screenWidth - (240 * ViewDraw.screenWidth) / 320) / 2, (100 * ViewDraw.screenWidth) / 320);
        exchangeImage.setOnClickListener(new MessageCommand2Click(this));
        addView(exchangeImage, layoutParams);

        // 添加动态手指
        addFingerGuide(context, guideView, (84 * ViewDraw.screenWidth) / 320, (82 * ViewDraw.screenWidth) / 320,
                (104 * ViewDraw.screenWidth) / 320, (262 * ViewDraw.screenWidth) / 320, false);
    }

    /**
     * 平铺图片
     * 
     * @param height
     *            平铺的总高度
     * @param bitmap
     *            需要平铺的图片
     */
    private static Bitmap tileBitmap(int height, Bitmap bitmap) {
        // Rounds the repeat count up so the tiles cover the full height; the last tile is clipped
        // by the target bitmap. Example: height 132 and a 50-pixel tile give (132 + 49) / 50 = 3
        // copies at y 0, 50 and 100. A zero-height source would divide by zero.
        int repeat = (height + bitmap.getHeight() - 1) / bitmap.getHeight();
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        for (int i = 0; i < repeat; i++) {
            canvas.drawBitmap(bitmap, 0, bitmap.getHeight() * i, null);
        }
        return target;
    }

    public static MessageView newTextMessage(Context context, String text) {
        // Uses the mission panel's type-9 layout, which does not read items or mission, so nulls
        // are accepted; one button row is reserved.
        return new MessageView(context, (short) 9, null, (byte) 1, null, text, null);
    }

    public static MessageView newConfirmMessage(Context context, String title, String description0, String description1,
            int mode2, int defaultIcon, boolean isChecked, boolean isSpace) {
        // Goes to the two-tab list constructor: mode2 becomes the view id (5001 or 5002),
        // isChecked the notice highlight (hasMeg) and isSpace the login-reward highlight
        // (dismiss).
        return new MessageView(context, (short) 37, title, description0, description1, 1, mode2, false,
                defaultIcon, isChecked, isSpace, null);
    }

    public static MessageView newTitledMessage(Context context, String title, String description0, String description1,
            String description2) {
        // Sets the static height to 115 before building the dialog.
        height = 115;
        Common.hideSoftKeyboard();
        // Goes to the 1053 input dialog: description0 is the message, description1 the field's
        // hint and description2 the centred text, with the OK and close pair shown.
        return new MessageView(context, (short) 17, title, description0, null, description1, description2, true,
                false, 2, 1, null, false);
    }

    public static MessageView newDoubleTitledMessage(Context context, String title, String description0,
            String description1, String description2, String description3, String description4) {
        Common.hideSoftKeyboard();
        // Goes to the two-field input dialog: description0 is the message, description2 and
        // description4 are the hints, and description3 is the second explanation. inputType 1
        // leaves both fields unrestricted.
        return new MessageView(context, (short) 181, title, description0, description1, description2,
                description3, description4, true, true, 2, 1, null);
    }

    public static MessageView newActivityMessage(Context context, String title, ActivityData[] activities,
            String url, int tabIndex) {
        // A notice list (id 5001) with the notice tab highlighted. title and url are passed to
        // parameters the constructor does not display.
        return new MessageView(context, (short) 37, title, null, url, 1, 5001,
                false, tabIndex, true, false, activities);
    }

    public static MessageView newMissionMessage(Context context, Mission mission, Vector<Item> itemList) {
        // Missions with mapId -1 reserve one button row; all others reserve two, even though the
        // second button also depends on linkedId.
        int type = mission.mapId == -1 ? 1 : 2;
        return new MessageView(context, (short) 291, itemList, (byte) type, null, null, mission);
    }

    public static MessageView newShortCodeMessage(Context context, short code, String title, String description0,
            String description1) {
        Common.hideSoftKeyboard();
        // Info dialog whose main button (id 4002) shows description1, with a close icon (4001) in
        // the corner.
        return new MessageView(context, code, title, description0, description1, true, true, false, 2, null,
                null, 0, false);
    }

    public static MessageView newShortCodeDualMessage(Context context, short code, String title, String description0,
            String description1, String description2) {
        Common.hideSoftKeyboard();
        // One digit-only input field: description1 is the unused hint text and description2 the
        // field hint.
        return new MessageView(context, code, title, description0, description1, description2, null, null, true, true,
                1, 2, null);
    }

    public static MessageView newFlaggedMessage(Context context, short code, String title, String description,
            String imageKey, boolean imageDown, boolean showClose) {
        Common.hideSoftKeyboard();
        // The flags are passed to hasButton and singleButton: imageKey labels button 4002 when
        // imageDown is set, and showClose adds button 4001.
        return new MessageView(context, code, title, description, imageKey, imageDown, showClose, false, 1,
                null, null, 0, false);
    }

    public static MessageView newItemMessage(Context context, short code, String title, String description,
            Item item, int level) {
        Common.hideSoftKeyboard();
        // OK (4003) plus a close icon (4004), with the item's icon and "name X level" line when
        // item is non-null. Case 5100 uses it with a null item for the skip confirmation.
        return new MessageView(context, code, title, description, "", false, false, true, 2, null, item, level,
                false);
    }

    public static MessageView newItemListMessage(Context context, short code, Vector<Item> itemList) {
        // code is used as messageType, so 288 or 289 give the weapon layouts that list itemList.
        return new MessageView(context, code, itemList, (byte) 1, null, null, null);
    }

    public static MessageView newItemListMissionMessage(Context context, short code, Vector<Item> itemList,
            String title, String description, Mission mission) {
        return new MessageView(context, code, itemList, (byte) 1, title, description, mission);
    }

    public static MessageView newOptionalMessage(String title, String description) {
        // A null description returns null instead of a dialog, so callers must check. Otherwise
        // the dialog has one full-width OK button (id 4001).
        if (description != null) {
            Common.hideSoftKeyboard();
            return new MessageView(MainView.appContext, (short) 12, title, description, null, false, true,
                    false, 2, null, null, 0, false);
        }
        return null;
    }

    private void setupBackground(Context context) {
        // A dim overlay at alpha 160, sized 380x570 units so it covers the screen. Its taps go to
        // MessageEmptyClick rather than the shared listener.
        backgroundImage = new ImageView(context);
        backgroundImage.setImageResource(RClassReader.drawable.bg);
        backgroundImage.setAlpha(160);
        layoutParams = new AbsoluteLayout.LayoutParams((380 * ViewDraw.screenWidth) / 320,
                (570 * ViewDraw.screenWidth) / 320, 0, (0 * ViewDraw.screenWidth) / 320);
        backgroundImage.setOnClickListener(new MessageEmptyClick(this));
        addView(backgroundImage, layoutParams);
    }

    private void addFingerHint(Context context, int l, int t, int w, int h) {
        // Three frames shown for 200, 200 and 500 ms. The frame animation is handed to a
        // global-layout listener with this view.
        AnimationDrawable anim = GifView_MMO2.createAnimation(context, new int[] { RClassReader.drawable.finger01,
                RClassReader.drawable.finger02, RClassReader.drawable.finger01 }, new int[] { 200, 200, 500 }, true);

        View fingerView = new View(context);
        fingerView.setBackgroundDrawable(anim);
        fingerView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationDrawableStarterCopy(this, anim));

        layoutParams = new AbsoluteLayout.LayoutParams(w, h, l, t);
        addView(fingerView, layoutParams);
    }

    /** 控制手指动画 */
    private void addFingerGuide(Context context, View guideView, int l, int t, int w, int h, boolean monster) {
        // The finger's top-left is the target's centre shifted by (-6, -16) units, so the
        // fingertip lands on the centre. Example: l 100, w 60, on 480 pixels gives left = 30 + 100
        // - 9 = 121.
        int left = (w / 2) + l - (6 * ViewDraw.screenWidth) / 320;
        int top = (h / 2) + t - (16 * ViewDraw.screenWidth) / 320;

        // A guide view with id 55555 instead gets the finger 10 pixels right of the target's left
        // edge.
        if (guideView != null && guideView.getId() == 55555) {
            left = l + 10;
        }

        int[] image = { RClassReader.drawable.finger01, RClassReader.drawable.finger02, RClassReader.drawable.finger01,
                RClassReader.drawable.finger02, RClassReader.drawable.finger01, RClassReader.drawable.finger02,
                RClassReader.drawable.finger03, RClassReader.drawable.finger04, RClassReader.drawable.finger05 };
        // Nine frames: three taps of 200 ms each way, two quick 50 ms frames and a 2 s hold, 3.3 s
        // per cycle.
        int[] times = { 200, 200, 200, 200, 200, 200, 50, 50, 2000 };
        // All nine scaled bitmaps are loaded on every call, although only the monster branch uses
        // them.
        Bitmap[] biamBitmaps = {

                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger01)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger02)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger01)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger02)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger01)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger02)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger03)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger04)),
                Common.scaleBitmap(ViewDraw.loadBitmap(context, RClassReader.drawable.finger05)), };

        AnimationDrawable anim;
        // Monster mode puts the finger 50 pixels left of the target and uses the pre-scaled
        // bitmaps. Otherwise the frames are built from resource ids.
        if (monster) {
            left = l - 50;
            anim = GifView_MMO2.createBitmapAnimation(biamBitmaps, times);
        } else
            anim = GifView_MMO2.createAnimation(context, image, times, true);

        View fingerView = new View(context);
        fingerView.setBackgroundDrawable(anim);
        fingerView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationDrawableStarter(this, anim));

        // The finger view is a fixed 64x52 pixels whatever the screen size.
        layoutParams = new AbsoluteLayout.LayoutParams(64, 52, left, top);
        addView(fingerView, layoutParams);
    }

    /**
     * Lists items in a scroll view inside l: each item gets an icon, its name and a text of its
     * effects, set bonus and stat requirements. The one-item and many-item branches build the same
     * rows. itemList must be non-null, and an empty list leaves the scroll view empty.
     */
    private static void fillItemDetails(Context context, LinearLayout l, Vector<Item> itemList) {

        ScrollView sv = new ScrollView(context);
        sv.setHorizontalScrollBarEnabled(false);
        sv.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        l.addView(sv, layoutParams);

        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.VERTICAL);
        sv.addView(hLayout);
        if (itemList.size() > 0) {
            // 只有一个道具
            if (itemList.size() == 1) {

                Item item = itemList.get(0);

                IconImageView_MMO2 icon = new IconImageView_MMO2(context, 1, true, false);
                icon.setBackgroundResource(Common.getItemIconId(item.extraG, item.grade));

                layoutParams = new LinearLayout.LayoutParams((32 * ViewDraw.screenWidth) / 320,
                        (32 * ViewDraw.screenWidth) / 320);
                layoutParams.setMargins((15 * ViewDraw.screenWidth) / 320, (30 * ViewDraw.screenWidth) / 320, 0, 0);
                hLayout.addView(icon, layoutParams);

                TextView_MMO2 itemTitle = new TextView_MMO2(context);
                itemTitle.setTextColor(ViewDraw.toColor(38655));
                itemTitle.setColoredText(item.name);
                itemTitle.setTextSize(Common.textSize);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layoutParams.setMargins((70 * ViewDraw.screenWidth) / 320, (-30 * ViewDraw.screenWidth) / 320, 0, 0);
                hLayout.addView(itemTitle, layoutParams);

                /** effects */
                String tmp = "";

                // Effects are listed unless their id is 0 or below, 106 or 99. Effect 99 replaces
                // the whole text with requirements further down.
                if ((item.effect1Id > 0) && (item.effect1Id != 106) && (item.effect1Id != 99)) {
                    R.string strRef = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef.TARGT_AFFECT) + "："
                            + Skill.formatEffect(item.effect1Id, item.effect1Value) + "\n";
                }
                if ((item.effect2Id > 0) && (item.effect2Id != 106) && (item.effect2Id != 99)) {
                    R.string strRef2 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef2.TARGT_AFFECT) + "："
                            + Skill.formatEffect(item.effect2Id, item.effect2Value) + "\n";
                }

                if (item.bindEffect1Id > 0) {
                    R.string strRef4 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef4.BIND_EFFECT) + ":"
                            + Skill.formatEffect(item.bindEffect1Id, item.bindEffect1Value) + "\n";
                }
                if (item.bindEffect2Id > 0) {
                    R.string strRef6 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef6.BIND_EFFECT) + ":"
                            + Skill.formatEffect(item.bindEffect2Id, item.bindEffect2Value) + "\n";
                }

                // A set bonus is shown only when setCount is positive and is formatted from setId
                // and setValue.
                if (item.setCount > 0) {
                    R.string strRef8 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef8.ITEM_SET) + ":"
                            + Skill.formatEffect(item.setId, item.setValue) + "\n";
                }
                // If either effect is 99, everything gathered so far is replaced by six stat
                // requirements in a fixed order. The base attack range is appended when both
                // bounds are positive.
                if ((item.effect1Id == 99) || (item.effect2Id == 99)) {
                    tmp = "\n" + Common.getAttributeName(4) + ":" + item.statReq4 + "\n" + Common.getAttributeName(5) + ":"
                            + item.statReq5 + "\n" + Common.getAttributeName(9) + ":" + item.statReq9 + "\n"
                            + Common.getAttributeName(8) + ":" + item.statReq8 + "\n" + Common.getAttributeName(7) + ":"
                            + item.statReq7 + "\n" + Common.getAttributeName(6) + ":" + item.statReq6 + "\n";

                    if (item.attackMin > 0 && item.attackMax > 0) {
                        R.string strRef = RClassReader.string;
                        String standard = Common.getString(strRef.BASE);
                        R.string strRef1 = RClassReader.string;
                        tmp += standard + Common.getString(strRef1.ATTACK_POWER) + ":" + item.attackMin + "-"
                                + item.attackMax;
                    }
                }

                // The effect text is one TextView; the newlines added above separate the entries.
                TextView_MMO2 effect = new TextView_MMO2(context);
                effect.setTextColor(ViewDraw.toColor(16761608));
                effect.setColoredText(tmp);
                effect.setTextSize(Common.textSize);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layoutParams.setMargins((18 * ViewDraw.screenWidth) / 320, (0 * ViewDraw.screenWidth) / 320, 0, 0);
                hLayout.addView(effect, layoutParams);
            } else {
                // 如果有多个道具，逐个列出
                for (int j = 0; j < itemList.size(); j++) {
                    Item item = itemList.get(j);

                    IconImageView_MMO2 icon = new IconImageView_MMO2(context, 1, true, false);
                    icon.setBackgroundResource(Common.getItemIconId(item.extraG, item.grade));

                    layoutParams = new LinearLayout.LayoutParams((32 * ViewDraw.screenWidth) / 320,
                            (32 * ViewDraw.screenWidth) / 320);
                    layoutParams.setMargins((15 * ViewDraw.screenWidth) / 320, (30 * ViewDraw.screenWidth) / 320, 0,
                            0);
                    hLayout.addView(icon, layoutParams);

                    TextView_MMO2 itemTitle = new TextView_MMO2(context);
                    itemTitle.setTextColor(ViewDraw.toColor(38655));
                    itemTitle.setColoredText(item.name);
                    itemTitle.setTextSize(Common.textSize);

                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    layoutParams.setMargins((70 * ViewDraw.screenWidth) / 320, (-30 * ViewDraw.screenWidth) / 320, 0,
                            0);
                    hLayout.addView(itemTitle, layoutParams);

                    /** effects */

                    String tmp = "";

                    if ((item.effect1Id > 0) && (item.effect1Id != 106) && (item.effect1Id != 99)) {
                        R.string strRef35 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef35.TARGT_AFFECT) + "："
                                + Skill.formatEffect(item.effect1Id, item.effect1Value) + "\n";
                    }
                    if ((item.effect2Id > 0) && (item.effect2Id != 106) && (item.effect2Id != 99)) {
                        R.string strRef37 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef37.TARGT_AFFECT) + "："
                                + Skill.formatEffect(item.effect2Id, item.effect2Value) + "\n";
                    }
                    if (item.bindEffect1Id > 0) {
                        R.string strRef39 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef39.BIND_EFFECT) + ":"
                                + Skill.formatEffect(item.bindEffect1Id, item.bindEffect1Value) + "\n";
                    }
                    if (item.bindEffect2Id > 0) {
                        R.string strRef41 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef41.BIND_EFFECT) + ":"
                                + Skill.formatEffect(item.bindEffect2Id, item.bindEffect2Value) + "\n";
                    }
                    if (item.setCount > 0) {
                        R.string strRef43 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef43.ITEM_SET) + ":"
                                + Skill.formatEffect(item.setId, item.setValue) + "\n";
                    }
                    if ((item.effect1Id == 99) || (item.effect2Id == 99)) {
                        tmp = "\n" + Common.getAttributeName(4) + ":" + item.statReq4 + "\n" + Common.getAttributeName(5)
                                + ":" + item.statReq5 + "\n" + Common.getAttributeName(9) + ":" + item.statReq9 + "\n"
                                + Common.getAttributeName(8) + ":" + item.statReq8 + "\n" + Common.getAttributeName(7) + ":"
                                + item.statReq7 + "\n" + Common.getAttributeName(6) + ":" + item.statReq6 + "\n";

                        if (item.attackMin > 0 && item.attackMax > 0) {
                            R.string strRef = RClassReader.string;
                            String standard = Common.getString(strRef.BASE);
                            R.string strRef1 = RClassReader.string;
                            tmp += standard + Common.getString(strRef1.ATTACK_POWER) + ":" + item.attackMin + "-"
                                    + item.attackMax;
                        }
                    }

                    TextView_MMO2 effect = new TextView_MMO2(context);
                    effect.setTextColor(ViewDraw.toColor(16761608));
                    effect.setColoredText(tmp);
                    effect.setTextSize(Common.textSize);

                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    layoutParams.setMargins((18 * ViewDraw.screenWidth) / 320, (0 * ViewDraw.screenWidth) / 320, 0,
                            0);
                    hLayout.addView(effect, layoutParams);
                }

            }
        }
    }
	public boolean selected ;
	
	/**
	 * Adds a horizontal row with the item's icon and its name, followed by "x" and the count when
	 * num is non-zero. Both views carry the Item as a tag, so tapping either one makes
	 * ButtonClickListener request item details.
	 */
	private void addItemRow(Context activity, LinearLayout layout, Item item,
			String name, int num, byte kind) {
		LinearLayout llb = new LinearLayout(activity);
		llb.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 
				0);
		layout.addView(llb, layoutParams);

		IconImageView_MMO2 iconImageView = new IconImageView_MMO2(
				activity, num, false, false);
		// The background is the item's own icon, chosen by its type and grade.
		iconImageView
				.setBackgroundResource(Common.getItemIconId(item.extraG, item.grade));
		iconImageView.setTag(item);
		iconImageView.setOnClickListener(clickListener);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 15 / 320,
				0, 0);
		llb.addView(iconImageView, layoutParams2);

		TextView t = new TextView(activity);
		// A zero count shows the name alone. Callers pass negated counts for selectable rewards,
		// so those show as positive numbers.
		if (num != 0) {
			t.setText(name + "x" + num);
		} else {
			t.setText(name);
		}
		t.setTextColor(Color.WHITE);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
		
		Paint p = t.getPaint();
		t.setGravity(Gravity.BOTTOM);
		t.setTag(item);
		t.setOnClickListener(clickListener);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 15 / 320, 0, 0);
		llb.addView(t, layoutParams1);
	}

	/**
	 * Appends mission sections to layout in a fixed order. The type decides the first section: an
	 * info heading for 9, the mission text for 291, and a reward heading with item rows for
	 * 292-294. If a02 is non-null, requirements, fast rewards, selectable rewards, the description
	 * and the request owner follow. busy is set when the rows counted exceed two.
	 */
	private void addMissionSections(Context activity, LinearLayout layout, short type, Mission a02,
			Vector<Item> markerItems, String content) {
		int rowCount = 0;
		
		String texts = content;
		// Reset first, so a previous panel's value cannot leak into this one.
		busy = false;
		switch (type) {
		case 9: {
			String info = Common.toHtml("");
			Paint p1 = new Paint();
			Button_MMO2 tt1 = new Button_MMO2(activity);

			p1.setTextSize(Common.titleTextSize);
			String infoTitle = (String) Common
					.getString(R.string.MISSION_INFO_1);
			int h = ViewDraw.getTextHeight(infoTitle, p1);

			tt1.addButton(
					ViewDraw.screenWidth * 18 / 320,
					(h + (ViewDraw.screenWidth * 30 / 320))
							/ 2 - ViewDraw.screenWidth*2/320, " "
							+ Html.fromHtml(infoTitle), 2, 0, 0xffff00,
					ViewDraw.screenWidth * 16 / 320, true);
			
			tt1.setBackgroundResource(R.drawable.bg_19);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 276 / 320,
					ViewDraw.screenWidth * 30 / 320);
			
			layoutParams1
					.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
			layout.addView(tt1, layoutParams1);

			TextView t = new TextView(activity);
			t.setTextColor(Color.WHITE);
			t.setText(Html.fromHtml(info));
			t.setTextSize(Common.infoTextSize);
			layout.addView(t);
			texts = "";
			break;
		}

		// Mission type 291 takes its text from the description, or the completion text when the
		// description is empty. a02 must be non-null here, since it is dereferenced before the
		// null check below.
		case 291:

			if (a02.description != null && !a02.description.equals("")) {
				texts = a02.description;
			} else {
				texts = a02.completeText;
			}
			break;

		case 292:
		case 293:
		case 294: {
			Paint p1 = new Paint();
			Button_MMO2 tt1 = new Button_MMO2(activity);

			p1.setTextSize(Common.titleTextSize);
			String rewardTitle = (String) Common
					.getString(R.string.MISSION_REWARD);
			int h = ViewDraw.getTextHeight(rewardTitle, p1);

			tt1.addButton(
					ViewDraw.screenWidth * 18 / 320,
					(h + (ViewDraw.screenWidth * 30 / 320))
							/ 2 - ViewDraw.screenWidth*2/320, " "
							+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
					ViewDraw.screenWidth * 16 / 320, true);
			
			tt1.setBackgroundResource(R.drawable.bg_19);

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 276 / 320,
					ViewDraw.screenWidth * 30 / 320);
			
			layoutParams1
					.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
			layout.addView(tt1, layoutParams1);

			// markerItems must be non-null for these types. Null entries are skipped, and each row
			// shows the item's own quantity.
			for (int i = 0; i < markerItems.size(); i++) {
				Item e = markerItems.get(i);

				if (e != null)
					addItemRow(activity, layout, e, e.name, e.quantity, (byte) i);
			}

			// Up to two items count as one row; more count as two.
			if(markerItems.size()>2){
				rowCount = 2;
			}else{
				rowCount = 1;
			}
			break;
		}

		default:
			texts = "";
			break;
		}

		if (a02 != null) {
			String tag = "mission:" + a02.toString();
			Common.refresh();

			// Requirement lines come from up to three conditions, each included when its id is
			// positive and described against World.localPlayer.
			if (a02.hasRequirement()) {
				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getString(R.string.TARGET);
				int h = ViewDraw.getTextHeight(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 28 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1
						.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);
				
				StringBuilder sb = new StringBuilder();
				if (a02.cond1Id > 0) {
					String s = Mission
							.describeRequirement(a02.cond1Id, a02.cond1Name,
									a02.cond1Progress, a02.cond1Target,
									World.localPlayer);
					sb.append(s);
				}

				if (a02.cond2Id > 0) {
					String s = Mission
							.describeRequirement(a02.cond2Id, a02.cond2Name,
									a02.cond2Progress, a02.cond2Target,
									World.localPlayer);
					sb.append(s);
				}
				
				if (a02.cond3Id > 0) {
					String s = Mission
							.describeRequirement(a02.cond3Id, a02.cond3Name,
									a02.cond3Progress, a02.cond3Target,
									World.localPlayer);
					sb.append(s);
				}
				TextView t2 = new TextView(activity);
				t2.setText(Html.fromHtml(Common
						.toHtml(sb.toString())));
				t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
				t2.setTextColor(Color.WHITE);
				LinearLayout.LayoutParams layoutParamsT2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParamsT2.setMargins(ViewDraw.screenWidth * 8 / 320,
						0, 0, 0);
				layout.addView(t2, layoutParamsT2);
				
				rowCount += 1;
			}

			// Each reward row is {condition id, count}. Condition i is paired with
			// markerItems.elementAt(i) whenever its name resolves, so markerItems needs an entry
			// at every such index or elementAt throws.
			int[][] conds = EventNode.getRewardItems(a02);
			boolean hasSel = false;
			boolean hasFast = false;

			if (conds == null || conds.length == 0) {
				hasSel = false;
				hasFast = false;
			}
			
			if(markerItems ==null||markerItems.isEmpty()){
				hasSel = false;
				hasFast = false;
			}

			// This scan only sets the two flags: hasFast for a matched positive count, hasSel for
			// a zero or negative count.
			if (markerItems != null && conds != null) {
				for (int i = 0; i < conds.length; i++) {
					int id = conds[i][0];
					int num = conds[i][1];
					String name = Mission.getConditionName(a02, id);
					Item item = null;
					if (name != null) {
						item = markerItems.elementAt(i);
					}

					if (item != null) {
						if (num > 0) {
							hasFast = true;
						} else {
							hasSel = true;
						}
					}
				}
			}
			
			// The fast-reward section appears for experience, either currency, or a positive-count
			// item reward.
			if (a02.extraCount > 0 || a02.rewardMoney > 0
					|| a02.extraB > 0||hasFast) {

				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getString(R.string.FAST_AWARD);
				int h = ViewDraw.getTextHeight(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1
						.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);

				if (a02.extraCount > 0) {
					String exp = (String) Common
							.getString(R.string.ATTRIBUTE_741)
							+ ":";
					String cont = "+" + a02.extraCount;

					// "[pic]" is a placeholder that an ImageSpan replaces with the icon, and the
					// amount after it is coloured white. Example: extraCount 50 gives "[pic]+50",
					// with the image over characters 0-5 and white over 5-8. An ImageSpan
					// alignment of 1 is ALIGN_BASELINE.
					String js = "[pic]" + cont;
					Drawable drawable = null;
					drawable = getResources().getDrawable(
							R.drawable.icon_exp);

					drawable.setBounds(0, 0, drawable
							.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());

					SpannableString span = new SpannableString(js);
					ForegroundColorSpan span1 = new ForegroundColorSpan(
							Color.WHITE);

					int ix = js.indexOf(cont);
					span.setSpan(span1, ix, ix + cont.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					ImageSpan span2 = new ImageSpan(drawable, 1);
					int ix1 = js.indexOf("[pic]");
					span.setSpan(span2, ix1, ix1 + "[pic]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					TextView t1 = new TextView(activity);
					t1.setText(span);
					t1.setTextColor(Color.BLACK);
					t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 0);
					layout.addView(t1, lp);
				}

				if (a02.rewardMoney > 0) {
					String money = (String) Common
							.getString(R.string.MONEY2)
							+ ":";
					// rewardMoney is cast to int for display, so any fractional part is dropped.
					String cont = "+" + (int) a02.rewardMoney;
					String js = "[pic]" + cont;

					Drawable drawable = null;
					drawable = getResources().getDrawable(
							R.drawable.icon_money_silver);
					drawable.setBounds(0, 0, drawable
							.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());

					SpannableString span = new SpannableString(js);
					ForegroundColorSpan span1 = new ForegroundColorSpan(
							Color.WHITE);

					int ix = js.indexOf(cont);
					span.setSpan(span1, ix, ix + cont.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					ImageSpan span2 = new ImageSpan(drawable, 1);
					int ix1 = js.indexOf("[pic]");
					span.setSpan(span2, ix1, ix1 + "[pic]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					TextView t1 = new TextView(activity);
					t1.setText(span);
					t1.setTextColor(Color.BLACK);
					t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 0);

					layout.addView(t1, lp);
				}

				if (a02.extraB > 0) {
					String money = (String) Common
							.getString(R.string.MONEY3)
							+ ":";

					String cont = "+" + (int) a02.extraB;
					String js = "[pic]" + cont;
					Drawable drawable = null;
					drawable = getResources().getDrawable(
							R.drawable.icon_money_copper);
					drawable.setBounds(0, 0, drawable
							.getIntrinsicWidth(), drawable
							.getIntrinsicHeight());

					SpannableString span = new SpannableString(js);
					ForegroundColorSpan span1 = new ForegroundColorSpan(
							Color.WHITE);

					int ix = js.indexOf(cont);
					span.setSpan(span1, ix, ix + cont.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					ImageSpan span2 = new ImageSpan(drawable, 1);
					int ix1 = js.indexOf("[pic]");
					span.setSpan(span2, ix1, ix1 + "[pic]".length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					TextView t1 = new TextView(activity);
					t1.setText(span);
					t1.setTextColor(Color.BLACK);
					t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0, 0);
					layout.addView(t1, lp);
				}
				
				if (hasFast) {
					// Rows are added again only for positive counts with a resolvable name, in
					// condition order.
					for (int i = 0; i < conds.length; i++) {
						int id = conds[i][0];
						int num = conds[i][1];

						String name = Mission.getConditionName(a02, id);

						// Fast items have positive counts. Zero and negative counts are choices.
						if (num > 0 && name != null) {
							Item item = markerItems.elementAt(i);

							if (item != null) {
								addItemRow(activity, layout, item, name, num,
										(byte) i);
							}
						}
					}
				}
				rowCount += 1;
			}

			if (hasSel) {

				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getString(R.string.AWARD_SELECT);
				int h = ViewDraw.getTextHeight(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
			
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);

				// de counts the selectable rows shown. Every row after the first is preceded by a
				// bold "or" line, and the count is negated so it displays as positive.
				int de = 0;
				for (int i = 0; i < conds.length; i++) {
					int id = conds[i][0];
					int num = conds[i][1];

					String name = Mission.getConditionName(a02, id);

					Item item = null;

					if (num > 0 || name == null)
						continue;

					item = markerItems.elementAt(i);

					if (item == null) {
						continue;
					}

					if (de > 0) {
						TextView t = new TextView(activity);

						String s = Common.colorText((String) Common.getString(R.string.OR), Color.WHITE);
						t.setText(Html.fromHtml(s));
						t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
						t.setTextColor(Color.WHITE);
						Paint pe = t.getPaint();
						pe.setFakeBoldText(true);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						layoutParams.setMargins(ViewDraw.screenWidth * 8 / 320, 0, 0,
								0);
						layout.addView(t, layoutParams);
					}
					addItemRow(activity, layout, item, name, -num, (byte) i);
					de++;
				}
				rowCount += de;
			}

			// The description section appears only for non-empty text. Over 90 characters it
			// counts as two rows toward busy.
			if (texts != null && !texts.equals("")) {

				Paint p1 = new Paint();
				Button_MMO2 tt1 = new Button_MMO2(activity);

				p1.setTextSize(Common.titleTextSize);
				String rewardTitle = (String) Common
						.getString(R.string.MISSION_INFO_1);
				int h = ViewDraw.getTextHeight(rewardTitle, p1);

				tt1.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(h + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rewardTitle), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt1.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt1, layoutParams1);

				String s = Common.toHtml(texts);

				TextView t = new TextView(activity);
				t.setTextColor(Color.WHITE);
				t.setText(Html.fromHtml(
						s));
				t.setTextSize(Common.infoTextSize);
				layout.addView(t);
				
				// long texts take two rows
				if(texts.length()>90){
					rowCount += 2;
				}else{
					rowCount += 1;
				}
			}
			
			if (a02.ownerTitle != null && !a02.ownerTitle.equals("")) {
				
				Common.toHtml(texts);

				Paint p = new Paint();
				Button_MMO2 tt = new Button_MMO2(activity);

				p.setTextSize(Common.titleTextSize);
				String rt = (String) Common
						.getString(R.string.REQUEST_INFORMATION);
				int hh = ViewDraw.getTextHeight(rt, p);

				tt.addButton(
						ViewDraw.screenWidth * 18 / 320,
						(hh + (ViewDraw.screenWidth * 30 / 320))
								/ 2 - ViewDraw.screenWidth*2/320, " "
								+ Html.fromHtml(rt), 2, 0, 0xffff00,
						ViewDraw.screenWidth * 16 / 320, true);
				
				tt.setBackgroundResource(R.drawable.bg_19);

				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 276 / 320,
						ViewDraw.screenWidth * 30 / 320);
				
				layoutParams1
						.setMargins(ViewDraw.screenWidth*2/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth * 0 / 320, 0);
				layout.addView(tt, layoutParams1);

				// The owner line reads: title, name, then (kind,sub) with both values cast to int.
				rt = a02.ownerTitle + " " + a02.ownerName + "("
						+ (int) a02.ownerKind + "," + (int) a02.ownerSub + ")";
				
				TextView tiii = new TextView(activity);
				tiii.setTextColor(Color.WHITE);
				tiii.setText(Html.fromHtml(rt));
				tiii.setTextSize(Common.infoTextSize);
				layout.addView(tiii);
				
				rowCount += 1;
			}
			
			// More than two counted rows set busy, which makes the calling constructor add the
			// scroll hint image.
			if(rowCount > 2){
				busy = true;
			}
		}
	}

	/**
	 * These match the view ids used by the list constructors and select populateList's branch.
	 */
	private static final int MESSAGE_LIST = 5001;
	private static final int LOGIN_REWARD = 5002;

	ViewGroup.LayoutParams contentParams;
	
	private RelativeLayout titleLayout;
	private ImageView titleIcon;
	
	private LinearLayout itemOneLayout,itemOneQuantityLayout,
						 itemTwoLayout,itemTwoQuantityLayout,
						 itemThreeLayout,itemThreeQuantityLayout,
						 itemFourLayout,itemFourQuantityLayout;
	private ImageView itemOneImage,itemTwoImage,itemThreeImage,itemFourImage;

	Button_MMO2 extraButton;

	LinearLayout contentLayout2 = null;
    int                        bannerHeight = (ViewDraw.screenWidth * 2) / 3;

	int marginY = ViewDraw.screenHeight * 2 / 3;

	public boolean checked;
    
    /**
     * Tag stored on each day's claim button in the login-reward list. Case 5111 reads it back to
     * learn the day and that day's status.
     */
    class DayStatus
    {
        public int day;
        public int rewardType;
        
        public DayStatus(int d, int rt)
        {
            day = d;
            rewardType = rt;
        }
    }

	/**
	 * 按类型填充列表：登录奖励日志或活动公告
	 */
	private void populateList(Context context, ScrollView scrollView,
			int id) {
		// Builds a vertical list inside scrollView. For LOGIN_REWARD it adds one row per mail in
		// World.mailArray that has an item: the day label, a claim button tagged with DayStatus, a
		// status label, and up to four reward slots. For MESSAGE_LIST it adds one row per activity
		// with its name and subtitle. Any other id leaves the list empty.
		LinearLayout linearLayout = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.setMargins(ViewDraw.screenWidth * 18 / 320, ViewDraw.screenHeight * 8 / 320, ViewDraw.screenWidth*18/320, ViewDraw.screenHeight * 8 / 320);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		switch(id){
		case LOGIN_REWARD:
			if (World.mailArray.length > 0) {
				// Rebuilt on each call, with one status label per listed mail, so case 5111 can
				// find the label of a day.
				borderTextViews = new ArrayList<BorderTextView>();
				for (int i = 0; i < World.mailArray.length; i++) {
					Item item = World.mailArray[i].item;
					if(item != null){
						// World.day is 1-based, so mail index World.day - 1 is today's reward and
						// sets the shared selectedIndex.
						if(i == (World.day-1)){
							selectedIndex = World.mailArray[i].status;
						}
						Mail mail = World.mailArray[i];
						String itemName = item.name;
						short itemAmount = item.quantity;
						byte slotDay = (byte) World.mailArray[i].status;
					
						int day = i+1;
					
						LayoutInflater inflater = LayoutInflater.from(context);
					
						View itemView = inflater.inflate(
								R.layout.login_reward_list_item, null);//登陆奖励日志列表
						contentLayout = (LinearLayout) itemView
								.findViewById(R.id.log_centerLayout);
						contentParams = contentLayout.getLayoutParams();
						contentLayout.setPadding(ViewDraw.screenWidth * 20 / 320,
								ViewDraw.screenHeight * 20 / 480,
								ViewDraw.screenWidth * 20 / 320,
								ViewDraw.screenHeight * 0 / 480);
						
						titleLayout = (RelativeLayout)itemView.findViewById(R.id.log_titel);
						contentParams = titleLayout.getLayoutParams();
						contentParams.width=ViewDraw.screenWidth*240/320;
						contentParams.height=ViewDraw.screenHeight*25/480;
						
						titleIcon =(ImageView)itemView.findViewById(R.id.log_top_btn);
						contentParams = titleIcon.getLayoutParams();
						contentParams.width=ViewDraw.screenWidth*70/320;
						contentParams.height=ViewDraw.screenHeight*25/480;
						
						BorderTextView dateName = new BorderTextView(context,
								3, 0, 0xFFFFFF);
						dateName.setText(Common.getString(R.string.WITCH_DAY, new Object[]{Integer.valueOf(day)}));
						dateName.setTextSize(Common.labelTextSize);
						RelativeLayout.LayoutParams ps  = new RelativeLayout.LayoutParams(ViewDraw.screenWidth*105/320,ViewDraw.screenHeight*18/480);
						ps.leftMargin = ViewDraw.screenWidth*30/320;
						ps.topMargin = ViewDraw.screenHeight*3/480;
						titleLayout.addView(dateName,ps);
						String status = "";
						DayStatus dayStatus = new DayStatus(day,slotDay);
						// The status picks the button image and label: 0 already claimed, 1
						// claimable, 2 not yet claimable. All three get id 5111 and route to
						// ButtonClickListener; other values leave the button without a listener.
						switch (slotDay) {//根据时间变化显示日志奖励状态
						case 0://已领取
							
							titleIcon.setBackgroundResource(R.drawable.but_25_1);
							titleIcon.setId(5111);
							titleIcon.setTag(dayStatus);
							titleIcon.setOnClickListener(clickListener);
							status = Common.getString(R.string.DAILY_MISSION_READ_REWARD_ALREADY_GET);
							break;
						case 1://可领取
							titleIcon.setBackgroundResource(R.drawable.but_26_1);
							titleIcon.setId(5111);
							titleIcon.setTag(dayStatus);
							titleIcon.setOnClickListener(clickListener);
							status = Common.getString(R.string.DAILY_MISSION_REWARD_GET);
							break;
							
						case 2://尚未可领取
							titleIcon.setBackgroundResource(R.drawable.but_27_1);
							titleIcon.setId(5111);
							titleIcon.setTag(dayStatus);
							titleIcon.setOnClickListener(clickListener);
							status = Common.getString(R.string.DAILY_MISSION_READ_REWARD_WILL_GET);
							break;
							
						default:
							break;
						}
					
						BorderTextView stateName = new BorderTextView(context,
								3, 0, 0xFFFFFF);
						stateName.setText(status);
						stateName.setTextSize(Common.labelTextSize);
						RelativeLayout.LayoutParams ppa = new RelativeLayout.LayoutParams(ViewDraw.screenWidth*40/320,ViewDraw.screenHeight*11/320);
						ppa.rightMargin = ViewDraw.screenWidth*15/320;
						ppa.topMargin = ViewDraw.screenWidth*3/320;
						ppa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
						titleLayout.addView(stateName,ppa);
						
						borderTextViews.add(stateName);
						
						itemOneLayout=(LinearLayout)itemView.findViewById(R.id.log_itemOne);
						itemOneImage=(ImageView)itemView.findViewById(R.id.log_itemOne_img);
						contentParams = itemOneImage.getLayoutParams();
						contentParams.width=ViewDraw.screenWidth*35/320;
						contentParams.height=ViewDraw.screenHeight*30/480;
						
						itemTwoLayout=(LinearLayout)itemView.findViewById(R.id.log_itemTwo);
						itemThreeLayout=(LinearLayout)itemView.findViewById(R.id.log_itemThree);
						itemFourLayout=(LinearLayout)itemView.findViewById(R.id.log_itemFour);
						
						// Only slot one starts visible. Slots two to four appear as rewards are
						// filled in.
						itemTwoLayout.setVisibility(View.INVISIBLE);
						itemThreeLayout.setVisibility(View.INVISIBLE);
						itemFourLayout.setVisibility(View.INVISIBLE);
						
						ItemClickListener newitemClickListener = new ItemClickListener();
						
						LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(ViewDraw.screenWidth*20/320,ViewDraw.screenHeight*12/480);
						sp.setMargins(ViewDraw.screenWidth*18/320, ViewDraw.screenHeight*1/480, 0, 0);
						
						// With money, slot one shows the first positive amount (gold, then silver,
						// then copper) and the items move to slots two to four. Without money, the
						// items fill slots one to three.
						if(mail.money1 > 0 || mail.money2 > 0||mail.money3>0)
						{
							String content;
							int imgId;
							if(mail.money1 > 0){
								content = mail.money1+Common.getString(R.string.DAILY_MISSION_M1);
								imgId = R.drawable.icon_gold_kr;
							}else if(mail.money2  > 0){
								content = mail.money2+Common.getString(R.string.DAILY_MISSION_M2);
								imgId = R.drawable.icon_silver_kr;
							}else{
								content =mail.money3+Common.getString(R.string.DAILY_MISSION_M3);
								imgId = R.drawable.icon_copper_kr;
							}
							// addLabel ignores a null text and makes labels longer than eight
							// characters scroll.
							addLabel(context, content, itemOneLayout);
							itemOneImage.setBackgroundResource(imgId);
							
							
							if(mail.item != null){
								itemTwoLayout.setVisibility(View.VISIBLE);
								itemTwoLayout.setTag(mail.item);
								itemTwoLayout.setOnClickListener(newitemClickListener);
								itemTwoImage = (ImageView)itemView.findViewById(R.id.log_itemTwo_img);
								contentParams = itemTwoImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemTwoQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemTwo_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setTextSize(Common.countTextSize);
								itemCountL.setText("X" + (int) mail.itemCount);
								itemTwoQuantityLayout.addView(itemCountL,sp);
									
				
								int itemIcon = Common.getItemIconId(mail.item.extraG,mail.item.grade);
								
								itemTwoImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.item.name, itemTwoLayout);
							}
							if(mail.secondItem != null){
								itemThreeLayout.setVisibility(View.VISIBLE);
								itemThreeLayout.setTag(mail.secondItem);
								itemThreeLayout.setOnClickListener(newitemClickListener);
								itemThreeImage = (ImageView)itemView.findViewById(R.id.log_itemThree_img);
								contentParams = itemThreeImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemThreeQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemThree_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setTextSize(Common.countTextSize);
								String title = "" + (int) mail.secondItem.quantity;
								Common.refresh();
								itemCountL.setText("X" + (int) mail.secondItemCount);
								itemThreeQuantityLayout.addView(itemCountL,sp);
							
								
								int itemIcon = Common.getItemIconId(mail.secondItem.extraG,mail.secondItem.grade);
									
									
								itemThreeImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.secondItem.name, itemThreeLayout);
							}
							if(mail.thirdItem != null){
								itemFourLayout.setVisibility(View.VISIBLE);
								itemFourLayout.setTag(mail.thirdItem);
								itemFourLayout.setOnClickListener(newitemClickListener);
								itemFourImage = (ImageView)itemView.findViewById(R.id.log_itemFour_img);
								contentParams = itemFourImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemFourQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemFour_quantity);
								
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setTextSize(Common.countTextSize);
								itemCountL.setText("X" + (int) mail.thirdItemCount);
								itemFourQuantityLayout.addView(itemCountL,sp);
									
		
								int itemIcon = Common.getItemIconId(mail.thirdItem.extraG,mail.thirdItem.grade);
							
								itemFourImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.thirdItem.name, itemFourLayout);
							}
							
						}else {//没有金钱奖励时只显示物品
							if(mail.item != null)
							{
								itemOneLayout.setOnClickListener(newitemClickListener);
								itemOneLayout.setTag(mail.item);
								itemOneQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemOne_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setTextSize(Common.countTextSize);
								itemCountL.setText("X" + (int) mail.itemCount);
								itemOneQuantityLayout.addView(itemCountL,sp);
								
								int itemIcon = Common.getItemIconId(mail.item.extraG, mail.item.grade);
								itemOneImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.item.name, itemOneLayout);
							}
							
							if(mail.secondItem != null){
								itemTwoLayout.setVisibility(View.VISIBLE);
								itemTwoLayout.setTag(mail.secondItem);
								itemTwoLayout.setOnClickListener(newitemClickListener);
								itemTwoImage = (ImageView)itemView.findViewById(R.id.log_itemTwo_img);
								contentParams = itemTwoImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemTwoQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemTwo_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setTextSize(Common.countTextSize);
								itemCountL.setText("X" + (int) mail.secondItemCount);
								itemTwoQuantityLayout.addView(itemCountL,sp);
									
				
								int itemIcon = Common.getItemIconId(mail.secondItem.extraG,mail.secondItem.grade);
								
								itemTwoImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.secondItem.name, itemTwoLayout);
							}
							if(mail.thirdItem != null)
							{
								itemThreeLayout.setVisibility(View.VISIBLE);
								itemThreeLayout.setTag(mail.thirdItem);
								itemThreeLayout.setOnClickListener(newitemClickListener);
								
								itemThreeImage = (ImageView)itemView.findViewById(R.id.log_itemThree_img);
								contentParams = itemThreeImage.getLayoutParams();
								contentParams.width=ViewDraw.screenWidth*35/320;
								contentParams.height=ViewDraw.screenHeight*30/480;
								itemThreeQuantityLayout = (LinearLayout)itemView
										.findViewById(R.id.log_itemThree_quantity);
								BorderTextView itemCountL = new BorderTextView(context,
										3, -1, Color.RED);
								itemCountL.setTextSize(Common.countTextSize);
								itemCountL.setText("X" + (int) mail.thirdItemCount);
								itemThreeQuantityLayout.addView(itemCountL,sp);
							
								
								int itemIcon = Common.getItemIconId(mail.thirdItem.extraG,mail.thirdItem.grade);
								
								
								itemThreeImage.setBackgroundResource(itemIcon);
								addLabel(context, mail.thirdItem.name, itemThreeLayout);
							}
						}

						Resources res=this.getResources();
						Bitmap bg = BitmapFactory.decodeResource(res,R.drawable.window_2_2);
				    	// The row background repeats window_2_2 down to 88 units. Example on 480
				    	// pixels: a height of 132.
				    	BitmapDrawable newBitmapDrawable=new BitmapDrawable( tileBitmap(ViewDraw.screenWidth*88/320, bg)  );
						contentLayout.setBackgroundDrawable(newBitmapDrawable);
						
						linearLayout.addView(itemView);
					}
					
				}
			}
			break;
			
		case MESSAGE_LIST:
			ActivityData[] activityList = MainView.activityDataList;
			// 活动数据未加载时不等待，列表留空
			if (activityList == null) {
				activityList = MainView.activityDataList;
			}
			// Stored even when null, so activities reflects what the list shows.
			this.activities = activityList;
			if (activityList != null && activityList.length > 0) {
				for (int i = 0; i < activityList.length; i++) {
				
					ActivityData aData = activityList[i];
				
					LayoutInflater inflater = LayoutInflater.from(context);
					View itemView = inflater.inflate(
							R.layout.message_notice_list_item, null);
					// The row's view id is its index in activityList; MessageSlotSelectClick gets
					// this panel.
					itemView.setId(i);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
							ViewDraw.screenWidth*100/320, ViewDraw.screenWidth*35/320);
					contentLayout = (LinearLayout) itemView
							.findViewById(R.id.centerLayout);
					contentLayout.setPadding(ViewDraw.screenWidth * 20 / 320,
							ViewDraw.screenHeight * 0 / 480,
							ViewDraw.screenWidth * 20 / 320,
							ViewDraw.screenHeight * 0 / 480);
					
					Resources res=this.getResources();
				    Bitmap bg = BitmapFactory.decodeResource(res,R.drawable.window_2_2);
				    // The tile height here is a fixed 44 pixels, not scaled with the screen.
				    BitmapDrawable newBitmapDrawable=new BitmapDrawable( tileBitmap(44, bg)  );
					contentLayout.setBackgroundDrawable(newBitmapDrawable);
					if (aData.name != null) {
						RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
								ViewDraw.screenWidth*210/320, ViewDraw.screenHeight * 18 / 480);
						ps.leftMargin = ViewDraw.screenWidth*30/320;
						// Names longer than 25 characters scroll automatically; shorter ones are
						// centred and static. Subtitles switch at 16 characters.
						if (aData.name.length() > 25) {
							
							AutoScrollTextView autoScrollTextView=new AutoScrollTextView(context);
							autoScrollTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.titleTextSize);
							autoScrollTextView.setTextColor(Color.BLACK);
							autoScrollTextView.setSingleLine();
							autoScrollTextView.setClickable(false);
							autoScrollTextView.setText(aData.name);
							autoScrollTextView.setScrollSpeed(0.8f);

							autoScrollTextView.setStartOffset(ViewDraw.screenWidth*20/320);
							autoScrollTextView.startScrolling();

							
							contentLayout.addView(autoScrollTextView, ps);
							
						} else {
							TextView name = new TextView(context);
							name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.titleTextSize);
							name.setTextColor(Color.BLACK);
							name.setText(aData.name);
							name.setGravity(Gravity.CENTER);
							contentLayout.addView(name, ps);
						}
					}

					if (aData.subtitle != null) {
						RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
								ViewDraw.screenWidth*210/320, ViewDraw.screenHeight * 18 / 480);
						ps.leftMargin = ViewDraw.screenWidth*30/320;
						if (aData.subtitle.length() > 16) {
							AutoScrollTextView autoScrollTextView=new AutoScrollTextView(context);
							autoScrollTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.subtitleTextSize);
							autoScrollTextView.setTextColor(Color.RED);
							autoScrollTextView.setSingleLine();
							autoScrollTextView.setClickable(false);
							autoScrollTextView.setText(aData.subtitle);
							autoScrollTextView.setScrollSpeed(0.8f);

							autoScrollTextView.setStartOffset(ViewDraw.screenWidth*20/320);
							autoScrollTextView.startScrolling();
							contentLayout.addView(autoScrollTextView, ps);
						} else {
							TextView subtitle = new TextView(context);
							subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.subtitleTextSize);
							subtitle.setTextColor(Color.RED);
							subtitle.setText(aData.subtitle);
							subtitle.setGravity(Gravity.CENTER);
							contentLayout.addView(subtitle, ps);
						}
					}
					
					itemView.setOnClickListener(new MessageSlotSelectClick(this));
					
					linearLayout.addView(itemView);
				}
			}
		
			break;
		default:
			break;
		
		}
		
	}
	public static int messageState = 0;
	public static boolean messageFlag = false;
	public boolean ready;
	Object itemTag;

	public String getTitle() {
		return title;
	}

	public String getSecondText() {
		return secondText;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	private static void addLabel(Context context, String text, LinearLayout layout) {
		// A null text adds nothing. Every label gets a 50-unit by 22 / 480 slot, and text longer
		// than eight characters scrolls.
		if (text != null) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewDraw.screenWidth * 50 / 320, ViewDraw.screenHeight * 22 / 480);
			if (text.length() > 8) {
				AutoScrollTextView label = new AutoScrollTextView(context);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLabel);
				label.setTextColor(Color.BLACK);
				label.setSingleLine();
				label.setFocusable(true);
				label.setText(text);
				label.setScrollSpeed(.8f);
				label.setStartOffset(ViewDraw.screenWidth * 2 / 320);
				label.startScrolling();
				layout.addView(label, rlp);
			} else {
				TextView label = new TextView(context);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLabel);
				label.setTextColor(Color.BLACK);
				label.setText(text);
				layout.addView(label, rlp);
			}
		}
	}

	private void buildMessageBox(Context context, String text, boolean clickable, int x, int y,
			int textWidth, int maxHeight) {
		// Adds a ui_001_9 box sized from the text, up to maxHeight tall, at (x, y). Null or empty
		// text adds nothing. clickable turns the text into the id-9999 target and adds a finger
		// hint.
		if (text != null && !"".equals(text)) {
			LinearLayout boxLayout = new LinearLayout(context);
			boxLayout.setBackgroundResource(R.drawable.ui_001_9);
			boxLayout.setOrientation(LinearLayout.VERTICAL);
			contentScroll = new ScrollView(context);
			contentScroll.setHorizontalScrollBarEnabled(false);
			contentScroll.setVerticalScrollBarEnabled(false);
			contentScroll.setFillViewport(true);
			LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			boxLayout.addView(contentScroll, slp);
			LinearLayout textLayout = new LinearLayout(context);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			contentScroll.addView(textLayout);
			messageText2 = new TextView_MMO2(context);
			String formatted = TextView_MMO2.toColorCodes(text);
			messageText2.setColoredText(formatted);
			messageText2.setTextSize(Common.textSizeNormal);
			if (clickable) {
				messageText2.setOnClickListener(clickListener);
				messageText2.setId(9999);
			}
			messageText2.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			textParams.setMargins(4, 2, 4, 2);
			textLayout.addView(messageText2, textParams);
			// 根据文字宽度和行高计算消息框的大小
			int textPixels = ViewDraw.getTextWidth(messageText2.getText().toString(),
					messageText2.getPaint());
			int lineHeight = messageText2.getLineHeight();
			// A partly filled last line adds two lines rather than one, and at least one line is
			// kept. Example: 500 text pixels in a 240-pixel width give 2 full lines plus a
			// remainder, so 4 lines.
			int lines = textPixels / textWidth;
			lines = Math.max(1, textPixels % textWidth != 0 ? lines + 2 : lines);
			int maxLines = maxHeight / lineHeight;
			// maxLines also rounds up. The text height is lines * lineHeight while under that
			// limit, else maxHeight. Example: lineHeight 30 and maxHeight 200 give 7 lines, so 4
			// lines take 120 pixels and the box is 264x140.
			maxLines = Math.max(1, maxHeight % lineHeight != 0 ? maxLines + 1 : maxLines);
			int textHeight = lines < maxLines ? lines * lineHeight : maxHeight;
			int boxWidth = textWidth + 24;
			int boxHeight = textHeight + 20;
			// x -1 centres horizontally. y -1 centres vertically and -2 docks the box to the
			// bottom. The checks after that pull the box 4 pixels inside the right and bottom
			// edges.
			if (x == -1) {
				x = (ViewDraw.screenWidth - boxWidth) / 2;
			}
			if (y == -1) {
				y = (ViewDraw.screenHeight - boxHeight) / 2;
			} else if (y == -2) {
				y = ViewDraw.screenHeight - boxHeight;
			}
			if (y + boxHeight >= ViewDraw.screenHeight) {
				y = ViewDraw.screenHeight - boxHeight - 4;
			}
			if (x + boxWidth >= ViewDraw.screenWidth) {
				x = ViewDraw.screenWidth - boxWidth - 4;
			}
			layoutParams = new AbsoluteLayout.LayoutParams(boxWidth, boxHeight, x, y);
			addView(boxLayout, layoutParams);
			if (clickable) {
				// The 64x52 finger is placed at the box's bottom-right corner, offset by (32, 26).
				addFingerHint(context, x + boxWidth - 32, y + boxHeight - 26, 64, 52);
			}
		}
	}

	// 显示半透明遮罩，可在指定区域留出可点击的位置
	private void showMask(Context context, boolean withHole, int x, int y, int width, int height) {
		// The mask opening is passed as left, top, right, bottom. The full-screen mask fades to
		// half opacity. With no guide view and no pointer the mask itself becomes tap target 4005.
		// withHole with a positive rectangle adds a transparent id-9999 target there, tagged with
		// the old guide view, and it then becomes guideView.
		ViewDraw.prepareMask(x, y, x + width, y + height);
		backgroundImage = new ImageView(context);
		backgroundImage.setBackgroundDrawable(new BitmapDrawable(ViewDraw.maskBitmap));
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				ViewDraw.screenHeight, 0, 0);
		addView(backgroundImage, layoutParams);
		Animation animation = new AlphaAnimation(0.0F, 0.5F);
		animation.setDuration(300L);
		animation.setFillAfter(true);
		backgroundImage.setAnimation(animation);
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new MessageAnimationStarterThree(this, animation));
		// With a guide view or a pointer the mask is not clickable, so taps outside the target do
		// nothing here.
		if (guideView == null && pointer == null) {
			backgroundImage.setId(4005);
			backgroundImage.setOnClickListener(clickListener);
		}
		if (withHole && x >= 0 && y >= 0 && width > 0 && height > 0) {
			ImageView holeView = new ImageView(context);
			holeView.setBackgroundColor(Color.TRANSPARENT);
			holeView.setOnClickListener(clickListener);
			holeView.setId(9999);
			if (guideView != null) {
				holeView.setTag(guideView);
			}
			layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
			addView(holeView, layoutParams);
			// Replaces the caller's guide view with the tap view; the original stays reachable
			// through the tap view's tag.
			guideView = holeView;
		}
	}

	public static MessageView createSimpleMessage(Context context, String text,
			String text2, String text3, String text4) {
		// Builds a message with the fixed id 251 and no Common.hideSoftKeyboard call, unlike
		// createMessage.
		MessageView mv = new MessageView(context, (short) 251, text, text2,
				text3, text4, null, null, true, true, 1, 1, null);
		return mv;
	}

	public static MessageView createMessage(Context context, short id,
			String text, String text2, String text3, String text4) {
		// Common.hideSoftKeyboard runs before the view is built.
		Common.hideSoftKeyboard();
		MessageView mv = new MessageView(context, id, text, text2, text3,
				text4, null, null, true, true, 1, 1, null);
		return mv;
	}

	// 移除物品详情弹出框
	static void closeItemDetail(MessageView view) {
		// Removes the three views added by showItemDetail: panel, dim background and close icon.
		// It does nothing when no panel is showing or parentView is unset.
		if (view.parentView != null && view.contentLayout2 != null
				&& view.parentView instanceof ViewGroup) {
			view.parentView.removeView(view.contentLayout2);
			view.contentLayout2 = null;
			view.parentView.removeView(view.headerImage);
			view.headerImage = null;
			view.parentView.removeView(view.iconView);
			view.iconView = null;
		}
	}

	public void setSlotAndMode(int slot, byte btn) {
		// slot is the 1-based day and btn its status; selectedIndex is static, so every instance
		// sees the change.
		this.animationState = slot;
		MessageView.selectedIndex = btn;
	}

	@Override
	public void release() {
		// Cancelling stops a pending timeout task. onClick creates a fresh Timer before it
		// schedules again.
		timer.cancel();
		layoutParams = null;
		paint = null;
	}

	public void setArrayData(Object data[]) {
		this.extras = data;
	}

	public void showItemDetail(Item item) {
		// A null item does nothing. Otherwise this adds a dim background (MessageNoopClick), a
		// panel with id 5005 and a close icon (MessageRefreshClick). The panel holds a header row,
		// a separator and the item's scrolling description.
		if (item == null) {
			return;
		}
		Context cont = MainView.appContext;
		headerImage = new ImageView(cont);
		headerImage.setImageResource(R.drawable.bg);
		headerImage.setAlpha(160);
		int width1 = ViewDraw.screenWidth * 380 / 320;
		int height1 = ViewDraw.screenWidth * 570 / 320;
		layoutParams = new AbsoluteLayout.LayoutParams(width1, height1, 0,
				ViewDraw.screenWidth * 0 / 320);
		headerImage.setOnClickListener(new MessageNoopClick(this));
		this.addView(headerImage, layoutParams);

		contentLayout2 = new LinearLayout(MainView.appContext);
		contentLayout2.setOrientation(LinearLayout.VERTICAL);
		width1 = ViewDraw.screenWidth * 269 / 320;
		height1 = ViewDraw.screenWidth * 274 / 320;
		contentLayout2.setBackgroundResource(R.drawable.ipad_bg_38);
		layoutParams = new AbsoluteLayout.LayoutParams(width1, height1,
				ViewDraw.screenWidth - ViewDraw.screenWidth * 293
						/ 320, ViewDraw.screenWidth * 84
						/ 320);
		// Id 5005 has no case in ButtonClickListener; a tap on the panel only runs the handleTouch
		// check.
		contentLayout2.setOnClickListener(clickListener);
		contentLayout2.setId(5005);
		this.addView(contentLayout2, layoutParams);

		iconView = new ImageView(MainActivity.mainContext);

		StateListDrawable sld = new StateListDrawable();
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(
				R.drawable.icon_bg_30_2));
		sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
				R.drawable.icon_bg_30_1));
		iconView.setBackgroundDrawable(sld);

		iconView.setOnClickListener(new MessageRefreshClick(this));
		width1 = ViewDraw.screenWidth * 28 / 320;
		height1 = ViewDraw.screenWidth * 28 / 320;
		int x1 = ViewDraw.screenWidth - ViewDraw.screenWidth * 54
				/ 320;
		// The close icon sits 54 units from the right edge, at rowHeight plus 40 units down.
		int y = rowHeight + ViewDraw.screenWidth * 40 / 320;
		layoutParams = new AbsoluteLayout.LayoutParams(width1, height1, x1, y);
		this.addView(iconView, layoutParams);

		LinearLayout itemLayout = new LinearLayout(MainView.appContext);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Plain items get an icon and name row. Equipment and pets need their picture in
		// bitmapCache. A null cache or a cache miss adds no header row, only the separator
		// and the description.
		if (!item.isEquipment() && !item.isPet()) {
			LinearLayout descriptionLayout = new LinearLayout(
					MainView.appContext);
			descriptionLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 250 / 320,
					ViewDraw.screenWidth * 96 / 320);
			slp.setMargins(0, ViewDraw.screenWidth * 0 / 320, 0, 0);
			itemLayout.addView(descriptionLayout, slp);
			IconImageView_MMO2 itemIcon = new IconImageView_MMO2(
					MainActivity.mainContext, item.quantity, false, false);

			itemIcon.setBackgroundResource(Common.getItemIconId(
					item.extraG, item.grade));
			slp = new LinearLayout.LayoutParams(ViewDraw.screenWidth * 32
					/ 320, ViewDraw.screenWidth * 32 / 320);
			slp.setMargins(ViewDraw.screenWidth * 20 / 320,
					ViewDraw.screenWidth * 10 / 320, 0, 0);
			descriptionLayout.addView(itemIcon, slp);
			AutoScrollTextView itemName = new AutoScrollTextView(
					MainActivity.mainContext);
			itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
			itemName.setTextColor(Color.RED);
			itemName.setSingleLine();
			itemName.setFocusable(true);
			itemName.setText(item.name + "x" + item.quantity);
			itemName.setScrollSpeed(.8f);
			itemName.setStartOffset(ViewDraw.screenWidth * 60 / 320);
			itemName.startScrolling();
			slp = new LinearLayout.LayoutParams(
					ViewDraw.screenWidth * 160 / 320,
					ViewDraw.screenWidth * 35 / 320);
			slp.setMargins(ViewDraw.screenWidth * 10 / 320,
					ViewDraw.screenWidth * 12 / 320,
					ViewDraw.screenWidth * 0 / 320, 0);
			descriptionLayout.addView(itemName, slp);
			slp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					ViewDraw.screenWidth * 50 / 320);
			slp.setMargins(ViewDraw.screenWidth * 20 / 320,
					ViewDraw.screenWidth * 15 / 320,
					ViewDraw.screenWidth * 20 / 320, 0);
			contentLayout2.addView(itemLayout, slp);
		} else {
			if (bitmapCache != null && !bitmapCache.isEmpty()
					&& bitmapCache.containsKey(item.itemId)) {
				// The cached picture is scaled into a 125-unit square whose negative left margin
				// overlaps the description box beside it.
				bitmap = bitmapCache.get(item.itemId);
				if (bitmap != null) {
					// 显示图片信息
					ImageView petIcon = new ImageView(MainActivity.mainContext);
					petIcon.setImageDrawable(new BitmapDrawable(
							MessageView.this.bitmap));
					int width = ViewDraw.screenWidth
							* MessageView.this.bitmap.getWidth()
							/ 320;
					int hegiht = ViewDraw.screenWidth
							* MessageView.this.bitmap.getHeight()
							/ 320;
					LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
							ViewDraw.screenWidth * 125 / 320,
							ViewDraw.screenWidth * 125 / 320);
					slp.setMargins(ViewDraw.screenWidth * -20 / 320,
							ViewDraw.screenWidth * 0 / 320, 0, 0);
					itemLayout.addView(petIcon, slp);
				}
				LinearLayout descriptionLayout = new LinearLayout(
						MainView.appContext);
				descriptionLayout.setOrientation(LinearLayout.VERTICAL);
				descriptionLayout.setBackgroundResource(R.drawable.bg_31);
				LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 125 / 320,
						ViewDraw.screenWidth * 96 / 320);
				slp.setMargins(ViewDraw.screenWidth * -40 / 320,
						ViewDraw.screenWidth * 0 / 320, 0, 0);
				itemLayout.addView(descriptionLayout, slp);
				IconImageView_MMO2 itemIcon = new IconImageView_MMO2(
						MainActivity.mainContext, item.quantity, false, false);

				itemIcon.setBackgroundResource(Common.getItemIconId(
						item.extraG, item.grade));
				slp = new LinearLayout.LayoutParams(ViewDraw.screenWidth * 32
						/ 320, ViewDraw.screenWidth * 32 / 320);
				slp.setMargins(ViewDraw.screenWidth * 65 / 320,
						ViewDraw.screenWidth * 10 / 320, 0, 0);
				descriptionLayout.addView(itemIcon, slp);
				AutoScrollTextView itemName = new AutoScrollTextView(
						MainActivity.mainContext);
				itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
				itemName.setTextColor(Color.RED);
				itemName.setSingleLine();
				itemName.setFocusable(true);
				itemName.setText(item.name + "x" + item.quantity);
				itemName.setScrollSpeed(.8f);
				itemName.setStartOffset(ViewDraw.screenWidth * 20
						/ 320);
				itemName.startScrolling();
				slp = new LinearLayout.LayoutParams(
						ViewDraw.screenWidth * 100 / 320,
						ViewDraw.screenWidth * 35 / 320);
				slp.setMargins(ViewDraw.screenWidth * 40 / 320,
						ViewDraw.screenWidth * 10 / 320,
						ViewDraw.screenWidth * 0 / 320, 0);
				descriptionLayout.addView(itemName, slp);
				slp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						ViewDraw.screenWidth * 100 / 320);
				slp.setMargins(ViewDraw.screenWidth * 20 / 320,
						ViewDraw.screenWidth * 15 / 320,
						ViewDraw.screenWidth * 20 / 320, 0);
				contentLayout2.addView(itemLayout, slp);
			}
		}

		ImageView splitLine = new ImageView(MainActivity.mainContext);
		splitLine.setBackgroundResource(R.drawable.nine_separator_2);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ViewDraw.screenWidth * 5
						/ 320);
		slp.setMargins(ViewDraw.screenWidth * 20 / 320,
				ViewDraw.screenWidth * 1 / 320,
				ViewDraw.screenWidth * 20 / 320, 0);
		contentLayout2.addView(splitLine, slp);
		ScrollView sv = new ScrollView(MainActivity.mainContext);
		sv.setVerticalScrollBarEnabled(false);
		sv.setHorizontalScrollBarEnabled(false);

		slp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		slp.setMargins(ViewDraw.screenWidth * 20 / 320, 0,
				ViewDraw.screenWidth * 20 / 320,
				ViewDraw.screenWidth * 20 / 320);
		contentLayout2.addView(sv, slp);
		TextView contentMessage = new TextView(MainActivity.mainContext);
		// Sets EventMissionView.itemInfoShown so other code can tell that an item detail popup is
		// open.
		EventMissionView.itemInfoShown = true;
		contentMessage.setText(Html.fromHtml(Common.toHtml(item
				.describe())));
		contentMessage.setTextColor(Color.BLACK);
		contentMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
		sv.addView(contentMessage);
	}

	public Object[] getArrayData() {
		return this.extras;
	}

	public void setUserData(Object data) {
		this.itemTag = data;
	}

	/** Given a layout or MainView, the message's buttons report to it (its onLayOut). */
	public void setUserData(LayOutCallback callback) {
		// Passes the callback to setListener, the same target that notifyListener reports to.
		setListener(callback);
	}

	public Object getUserData() {
		return this.itemTag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Measurements of the detail panel are taken on ACTION_DOWN, but the result always comes
		// from the superclass.
		int action = ev.getAction();

		if (contentLayout2 != null && action == MotionEvent.ACTION_DOWN) {
			int location[] = { 0, 0 };
			int location2[] = { 0, 0 };
			contentLayout2.getLocationOnScreen(location2);
			location[0] = contentLayout2.getWidth();
			location[1] = contentLayout2.getHeight();
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, Paint paint) {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void reload() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches on this container unconsumed; the child views still
		// receive their own taps.
		return false;
	}
    
    public boolean restricted;
    
    /**
     * Shared click handler for the dialogs. A view tagged with an Item triggers a server request
     * for its details, and the listener then waits for the answer. Other views are dispatched by
     * id to listener codes, reward claims, the skip confirmation, guide completion or day
     * selection.
     */
    final class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View v)
        {
            
            if (v == null) { return; }
            
            Object tempTag = v.getTag();
            if (tempTag != null && (tempTag instanceof Item))
            {
                // Cleared before the request. The timer task scheduled below sets it again after
                // three seconds, ending the wait without an answer.
                setVisible = false;
                int id = ((Item) tempTag).itemId;
                
                int[] ids =
                new int[] { id };
                // The list is emptied first, so the check below only succeeds for items that
                // arrive in reply to this request.
                MainView.itemList.clear();
                
                MainView.dispatchItemOrder(ids);
                // The previous Timer is cancelled and replaced, because a cancelled Timer cannot
                // schedule the new timeout.
                MessageClearFlagTimerTask ct = new MessageClearFlagTimerTask(this);
                timer.cancel();
                timer = new Timer();
               
                timer.schedule(ct, 3000L);
                // Poll for the item detail answer until the timer task sets setVisible again
                while (!setVisible)
                {
                    byte[] itemdetail = null;
                    // The loop runs inside onClick and pulls raw packets from World until a
                    // matching one arrives or the timeout sets setVisible. Every packet is handed
                    // to handleServerPacket first, which must fill MainView.itemList before the
                    // check below can pass.
                    itemdetail = World.takePacket();
                    if (itemdetail != null)
                    {
                        if (itemdetail != null)
                        {
                            MainActivity.mainView.handleServerPacket(itemdetail);
                        }
                        // A packet of at least three bytes with first byte 81 and a non-empty item
                        // list is taken as the detail answer; the first item in the list is shown.
                        if (itemdetail.length >= 3 && itemdetail[0] == 81
                                && MainView.itemList != null && MainView.itemList.size() > 0)
                        {
                            Item item = null;
                            item = MainView.itemList.get(0);
                            
                            bitmapCache = new HashMap<>();
                            // Equipment is drawn on the local player's sprite and pets from their
                            // own sprite. Either picture is stored in bitmapCache under the item
                            // id for showItemDetail, and other items get no picture.
                            if (item.isEquipment())
                            {
                                sprite = World.buildSprite(World.localPlayer, sprite, item);
                                bitmap =
                                ViewDraw.getScaledSpriteBitmap(sprite, ViewDraw.screenWidth * 125 / 320,
                                    ViewDraw.screenWidth * 168 / 320);
                                bitmapCache.put(item.itemId, bitmap);
                            }
                            else if (item.isPet())
                            {
                                // The low byte of appearance is the first pet type and the next
                                // byte the second. Example: 0x0203 gives type1 3 and type2 2.
                                byte type1 = (byte) (item.appearance & 0XFF);
                                byte type2 = (byte) ((item.appearance >> 8) & 0XFF);
                                sprite = GameSprite.loadPetSprite(type1, type2, false);
                                bitmap =
                                ViewDraw.getScaledSpriteBitmap(sprite, ViewDraw.screenWidth * 125 / 320,
                                    ViewDraw.screenWidth * 168 / 320);
                                bitmapCache.put(item.itemId, bitmap);
                            }
                            
                            showItemDetail(item);
                            MainView.itemList.clear();
                            timer.cancel();
                            return;
                        }
                    }
                }
                timer.cancel();
                
                return;
            }

            int id = v.getId();
            // Apart from the skip button, and while isShowing is false, a tap must pass
            // World.handleTouch or it is dropped. Id 4001 is the exception: it plays sound 1
            // instead of asking.
            if (id != 5100 && !isShowing)
            {
                if (id == 4001)
                {
                    new StringBuilder("id==4001").append(id == 4001).toString();
                    Common.playSound(1);
                }
                else if (!World.handleTouch(v, null)) { return; }
            }
            
            switch (id)
            {
            case 4001:
            case 4004:
                
                // Close reports code 2 first. A pending return-to-list then requests list page 0
                // unless the player is busy, and a pending lottery runs screen command 3.
                notifyListener(2);
                if (World.localPlayer != null)
                {
                    if (World.localPlayer.returnToList)
                    {
                        World.localPlayer.returnToList = false;
                        if (!World.localPlayer.isBusy())
                        {
                            String buffer = World.buildListPageQuery(0, (byte) 100, -1);
                            World.sendRequest(buffer);
                            MainView.showWaiting(20);
                        }
                    }
                    else if (World.localPlayer.pendingLottery)
                    {
                        int i = Common.getScreenCommand(3);
                        
                        MainActivity.mainView.handleCommand((short) i);
                        World.localPlayer.pendingLottery = false;
                    }
                }
                break;
            
            case 4002:
                
            // Ids 4002 and 4003 both report code 1. When layoutId is 500, code 500 is reported
            // before it.
            case 4003:
                if (layoutId == 500)
                {
                    
                    notifyListener(500);
                }
                notifyListener(1);
                break;
            case 5001:
                notifyListener(10);
                break;
            case 5002:
                notifyListener(9);
                break;
            case 5003:
                // A claim is refused for a future day still marked 2, for a past or current day
                // already marked 0, or when the bag has no empty slot. Otherwise the day query is
                // sent and the mail marked claimed (0). animationState must be at least 1 to index
                // the mail.
                if (animationState > World.day && selectedIndex == 2)
                {
                    String error = Common.getString(R.string.TIPS);
                    
                    String errorInfo = Common.getString(R.string.GET_PRISE_ERROR);
                    
                    MainView.showMessageView(error, errorInfo);
                    
                    return;
                }
                else if (animationState <= World.day && selectedIndex == 0)
                {
                    String error = Common.getString(R.string.TIPS);
                    
                    String errorInfo = Common.getString(R.string.GET_PRISE_ERROR1);
                    
                    MainView.showMessageView(error, errorInfo);
                    
                    return;
                }
                else if (World.localPlayer.bag.countEmptyBagSlots() <= 0)
                {
                    String error = Common.getString(R.string.TIPS);
                    
                    String errorInfo =
                    Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START) + "1"
                            + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END);
                    
                    MainView.showMessageView(error, errorInfo);
                    
                    return;
                }
                STATE_NONE = animationState;
                String dayPacket = World.buildDayQuery(STATE_NONE);
                World.sendRequest(dayPacket);
                MainView.showWaiting(122);
                World.mailArray[STATE_NONE - 1].status = 0;
                notifyListener(2);
                break;
            case 5100:
                // Setting isShowing lets the confirmation's own buttons skip the handleTouch
                // check. The confirmation is posted to MainView.messageHandler as message 27 and
                // reports to the main view.
                MessageView.isShowing = true;
                String GUILD_CLOSE_TIPS = Common.getString(R.string.GUILD_CLOSE_TIPS);
                MessageView guildClose_message =
                newItemMessage(MainView.appContext, (short) 290, AndroidText.tipTitle,
                    GUILD_CLOSE_TIPS, null, 0);
                if (guildClose_message != null)
                {
                    guildClose_message.setUserData(MainActivity.mainView);
                    Message message = MainView.messageHandler.obtainMessage(27, guildClose_message);
                    MainView.messageHandler.sendMessage(message);
                }
                break;
            case 5111:
                {
                    Common.playSound(1);
                    // The tag is the DayStatus set by populateList. Its day and status replace the
                    // selection before the same checks as case 5003 run.
                    DayStatus status = (DayStatus) v.getTag();
                    animationState = status.day;
                    selectedIndex = status.rewardType;
                    if (animationState > World.day && selectedIndex == 2)
                    {
                        String error = Common.getString(R.string.TIPS);
                        
                        String errorInfo = Common.getString(R.string.GET_PRISE_ERROR);
                        
                        MainView.showMessageView(error, errorInfo);
                        
                        return;
                    }
                    else if (animationState <= World.day && selectedIndex == 0)
                    {
                        String error = Common.getString(R.string.TIPS);
                        
                        String errorInfo = Common.getString(R.string.GET_PRISE_ERROR1);
                        
                        MainView.showMessageView(error, errorInfo);
                        
                        return;
                    }
                    else if (World.localPlayer.bag.countEmptyBagSlots() <= 0)
                    {
                        String error = Common.getString(R.string.TIPS);
                        
                        String errorInfo =
                        Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START) + "1"
                                + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END);
                        
                        MainView.showMessageView(error, errorInfo);
                        
                        return;
                    }
                    // After the checks pass, the button shows the claimed image at once. The label
                    // is updated and the mail marked 0 without waiting for the server's answer.
                    v.setBackgroundResource(R.drawable.but_25_1);
                    STATE_NONE = animationState;
                    // borderTextViews holds one label per mail with an item, so earlier mails
                    // without an item are not counted.
                    int labelIndex = 0;
                    // Example: with mail 2 lacking an item and day 4 tapped, k runs over 0, 1 and
                    // 2 and counts mails 0 and 2, so label 2 belongs to day 4.
                    for (int k = 0; k < animationState - 1; k++)
                    {
                        if (World.mailArray[k].item != null)
                        {
                            labelIndex++;
                        }
                    }
                    BorderTextView rewardLabel = borderTextViews.get(labelIndex);
                    rewardLabel.setText(Common.getString(R.string.DAILY_MISSION_READ_REWARD_ALREADY_GET));
                    World.sendRequest(World.buildDayQuery(STATE_NONE));
                    MainView.showWaiting(122);
                    World.mailArray[STATE_NONE - 1].status = 0;
                }
                break;
            case 9999:
                // the guide's hole: the guide step is done and play goes on
                World.clearPending();
                break;
            // Ids 5006-5012 stand for days 1-7. Every banner is redrawn from its mail status, only
            // the tapped day's label is shown, and the selection is set to that day and status.
            // dayBanners and dayLabels need an entry for each mail.
            case 5006:
            case 5007:
            case 5008:
            case 5009:
            case 5010:
            case 5011:
            case 5012:
                
                for (int i = 0;i < World.mailArray.length;i++)
                {
                    if (i != id - 5006)
                    {
                        switch (World.mailArray[i].status)
                        {
                        case 0:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_1);
                            break;
                        case 1:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_2);
                            break;
                        case 2:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_3);
                            break;
                        }
                        
                        dayLabels[i].setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        switch (World.mailArray[i].status)
                        {
                        case 0:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_1);
                            break;
                        case 1:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_2);
                            break;
                        case 2:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_3);
                            break;
                        }
                        
                        dayLabels[i].setVisibility(View.VISIBLE);
                        
                        setSlotAndMode(id - 5006 + 1, (byte) World.mailArray[i].status);
                    }
                }
                break;
            
            }
        }
    }
    MessageView               linkedView;
    /**
     * Seven entries each, one per day, indexed by id - 5006 in ButtonClickListener.
     */
    LinearLayout[]              dayBanners =
    new LinearLayout[7];
    BorderTextView[]           dayLabels =
    new BorderTextView[7];
    private ImageView         hintImage;
    /**
     * Volatile because the Timer runs its task on a background thread that sets this flag, while
     * the wait loop in onClick reads it on the thread handling the click.
     */
    public static volatile boolean setVisible  = true;

}
