/*
 * Builds a leaderboard screen on an absolute layout, scaling every position and size from a
 * 320-unit-wide design by ViewDraw.screenWidth. The constructor places the title, rank line, tab
 * buttons, caption bar, column headers and a ListView with a "load more" footer. setMode then
 * rewrites the title, caption and column headers for the list kind being shown, and re-places the
 * rank line from MainView.topListRank. updateList appends one page of PlayerOnTopList entries to
 * the shared players list, shows the footer only after a full page, and rebuilds the adapter. The
 * adapter's rows read that players list by position, and a row click sets MainView state and sends
 * a request through World.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.PlayerOnTopList;
import game.android.main.ViewDraw;
import game.android.main.World;

public class TopListView extends MMO2LayOut{
	/**
	 * Decoded once, when the class is first loaded, and shared by every instance; draw skips
	 * painting when it is null.
	 */
	private static final Bitmap background = BitmapFactory.decodeResource(com.ddle.qihoo.MainActivity.res, R.drawable.bg_2_1);
	public int rankMode = 1;
	/**
	 * 0 makes the value column show each entry's score; any other value shows its title instead,
	 * in both the header text and the rows.
	 */
	public int ownerMode = 0;
	/**
	 * Set by updateList from the size of the last page and used to decide whether the footer is
	 * attached.
	 */
	public boolean hasMore = false;
	/**
	 * While true, taps on real entries do nothing, but a tap past the end of the list still
	 * notifies listener 46.
	 */
	public boolean clickLocked = false;
	private Context context;
	public Player player;
	private AbsoluteLayout container = null;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * Accumulates every page received; the adapter's row views and the row click handler both
	 * index into this list by position.
	 */
	private ArrayList<PlayerOnTopList> players = new ArrayList<PlayerOnTopList>();

	private TopListAdapter adapter = null;
	private ScrollForeverTextView titleView;
	private TextView rankView,extraView;
	private ImageView barView;
	private BorderTextView borderView;
	private TextView nameView;
	private TextView actionView;
	private TextView totalView,levelView;
	private View footerView = null;
	/**
	 * Passed to setSelection after every adapter rebuild, so the list reopens at this row instead
	 * of the top.
	 */
	int selectedIndex = 0;
	private ListView listView = null;
	/**
	 * Scratch width of the most recently measured string, used to centre the next view placed;
	 * each placement overwrites it.
	 */
	private int textWidth = 0;
	private Paint textPaint = new Paint();

	public TopListView(Context paramContext, short paramShort){
		super(paramContext, paramShort);
		context = paramContext;
		//背景
		this.container = new AbsoluteLayout(paramContext);
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*310/320, ViewDraw.screenWidth*120/320,ViewDraw.screenWidth*4/320,ViewDraw.screenWidth*48/320);
		addView(container);

		// Sized at 15/320 of the screen width only to measure the title, so its width can be
		// centred below.
		textPaint.setTextSize(ViewDraw.screenWidth*15/320);
		//标题
		this.titleView = new ScrollForeverTextView(paramContext);
		if (!World.debugMode){
			titleView.setText(AndroidText.topListTitle);
			this.textWidth = ViewDraw.getTextWidth(AndroidText.topListTitle, this.textPaint);
		}else{
			titleView.setText(AndroidText.rankPointsLabel+":"+World.localPlayer.rankPoints);
			this.textWidth = ViewDraw.getTextWidth(AndroidText.rankPointsLabel, this.textPaint);
		}
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(0, Common.textSizeNormal);
		// The x position centres the title on the design's midline: with screenWidth 480 and a
		// title 100 px wide, 480*160/320 - 100/2 = 240 - 50 = 190.
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*160/320-this.textWidth/2, ViewDraw.screenWidth*80/320);
		addView(titleView, this.layoutParams);

		//玩家排名
		rankView = new TextView(paramContext);
		if(World.debugMode){
			extraView = new TextView(paramContext);
		}
		LinearLayout hsllButtons = new LinearLayout(getContext());
		hsllButtons.setOrientation(LinearLayout.HORIZONTAL);

		//按钮状态
		StateListDrawable stateListSel = new StateListDrawable();
		// The pressed set is added before the plain enabled set because StateListDrawable picks
		// the first matching entry, and a pressed button also matches ENABLED_STATE_SET.
		stateListSel.addState(PRESSED_ENABLED_STATE_SET,
				paramContext.getResources().getDrawable(R.drawable.but_21_1));
		stateListSel.addState(ENABLED_STATE_SET,
				paramContext.getResources().getDrawable(R.drawable.but_21a_1));

		Button btnHSOS = new Button(paramContext);
		btnHSOS.setTextColor(Color.BLACK);
		if (World.debugMode){
			btnHSOS.setText(AndroidText.tabFirstAlt);
		}else{
			btnHSOS.setText(AndroidText.tabFirst);
		}
		btnHSOS.setPadding(0, 0, 0, 0);
		btnHSOS.setBackgroundDrawable(stateListSel);
		btnHSOS.setGravity(Gravity.CENTER);
		// Each tab hands this view to its own listener class, which holds the click behaviour.
		btnHSOS.setOnClickListener(new TopListRefreshDayListener(this));
		btnHSOS.setTextSize(0, Common.textSizeNormal);
		hsllButtons.addView(btnHSOS);

		StateListDrawable stateListTdszcx = new StateListDrawable();
		stateListTdszcx.addState(PRESSED_ENABLED_STATE_SET,
				paramContext.getResources().getDrawable(R.drawable.but_21_1));
		stateListTdszcx.addState(ENABLED_STATE_SET,
				paramContext.getResources().getDrawable(R.drawable.but_21a_1));

		Button btnTdszcx = new Button(paramContext);
		btnTdszcx.setTextColor(Color.BLACK);
		if (World.debugMode){
			btnTdszcx.setText(AndroidText.tabSecondAlt);
		}else{
			btnTdszcx.setText(AndroidText.tabSecond);
		}		
		btnTdszcx.setPadding(0, 0, 0, 0);
		btnTdszcx.setBackgroundDrawable(stateListTdszcx);
		btnTdszcx.setGravity(Gravity.CENTER);
		btnTdszcx.setOnClickListener(new TopListClearRefreshListener(this));
		btnTdszcx.setTextSize(0, Common.textSizeNormal);
		hsllButtons.addView(btnTdszcx);

		StateListDrawable stateListXsxy = new StateListDrawable();
		stateListXsxy.addState(PRESSED_ENABLED_STATE_SET,
				paramContext.getResources().getDrawable(R.drawable.but_21_1));
		stateListXsxy.addState(ENABLED_STATE_SET,
				paramContext.getResources().getDrawable(R.drawable.but_21a_1));

		Button btnXsxy = new Button(paramContext);
		btnXsxy.setTextColor(Color.BLACK);
		btnXsxy.setText(AndroidText.tabThird);
		btnXsxy.setPadding(0, 0, 0, 0);
		btnXsxy.setBackgroundDrawable(stateListXsxy);
		btnXsxy.setGravity(Gravity.CENTER);
		btnXsxy.setOnClickListener(new TopListResetListener(this));
		btnXsxy.setTextSize(0, Common.textSizeNormal);
		// These params are for the whole tab row, which is added below: full width, 32/320 tall,
		// at y 135/320. Outside debug mode all four tabs are added; in debug mode only the first
		// two are.
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*3/320, ViewDraw.screenWidth*135/320);
		if(!World.debugMode)hsllButtons.addView(btnXsxy);

		StateListDrawable stateListTdpm = new StateListDrawable();
		stateListTdpm.addState(PRESSED_ENABLED_STATE_SET, paramContext.getResources().getDrawable(R.drawable.but_21_1));
		stateListTdpm.addState(ENABLED_STATE_SET, paramContext.getResources().getDrawable(R.drawable.but_21a_1));

		Button btnTdpm = new Button(paramContext);
		btnTdpm.setTextColor(Color.BLACK);

		Resources localResources2 = getResources();
		R.string localString2 = RClassReader.strings;
		btnTdpm.setText(localResources2.getString(R.string.TOP_LIST_PERSON));
		btnTdpm.setPadding(0, 0, 0, 0);
		btnTdpm.setBackgroundDrawable(stateListTdpm);
		btnTdpm.setGravity(Gravity.CENTER);
		btnTdpm.setOnClickListener(new TopListRefreshAllListener(this));
		btnTdpm.setTextSize(0, Common.textSizeNormal);
		if (!World.debugMode)hsllButtons.addView(btnTdpm);
		addView(hsllButtons, this.layoutParams);

		//导航条
		this.barView = new ImageView(paramContext);
		R.drawable localDrawable2 = RClassReader.drawables;
		this.barView.setBackgroundResource(R.drawable.bg_i_bar);
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*310/320, ViewDraw.screenWidth*28/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth*170/320);
		addView(this.barView, this.layoutParams);

		// The paint is switched to caption size before measuring, so the caption is centred on
		// ViewDraw.centerX at its real width.
		this.textPaint.setTextSize(Common.textSizeCaption);
		this.textWidth = ViewDraw.getTextWidth(AndroidText.topListCaption, this.textPaint);
		this.borderView = new BorderTextView(paramContext, 2, 0, 16777215);
		if(World.debugMode){
			this.borderView.setText(AndroidText.topListCaptionAlt);
		}else{
			this.borderView.setText(AndroidText.topListCaption);
		}
		this.borderView.setTextSize(Common.textSizeCaption);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-this.textWidth/2, ViewDraw.screenWidth*173/320);
		addView(this.borderView, this.layoutParams);
		// The four column headers share y 203/320 and sit at x 20, 70, 167 and 266, close to the
		// row columns at 21, 64, 163 and 261 in getView.
		this.nameView = new TextView(paramContext);
		this.nameView.setText(AndroidText.columnRank);
		this.nameView.setTextColor(Color.BLACK);
		this.nameView.setTextSize(0, Common.textSizeNormal);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*20/320,ViewDraw.screenWidth*203/320);
		addView(this.nameView, this.layoutParams);
		this.actionView = new TextView(paramContext);
		this.actionView.setText(AndroidText.columnName);
		this.actionView.setSingleLine();
		this.actionView.setTextColor(Color.BLACK);
		this.actionView.setTextSize(0, Common.textSizeNormal);
		// Tapping the name header is the only view here wired to TopListModeListener; setMode
		// later adds an underlined red hint to this header in modes 2, 3 and 4.
		this.actionView.setOnClickListener(new TopListModeListener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*70/320, ViewDraw.screenWidth*203/320);
		addView(this.actionView, this.layoutParams);
		this.totalView = new TextView(paramContext);
		this.totalView.setText(AndroidText.columnValue);
		this.totalView.setTextColor(Color.BLACK);
		this.totalView.setTextSize(0, Common.textSizeNormal);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*167/320, ViewDraw.screenWidth*203/320);
		addView(this.totalView, this.layoutParams);
		levelView = new TextView(paramContext);
		levelView.setText(AndroidText.columnClass);
		levelView.setTextColor(Color.BLACK);
		levelView.setTextSize(0, Common.textSizeNormal);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*266/320, ViewDraw.screenWidth*203/320);
		addView(levelView, layoutParams);

		// The local player's sprite is drawn next to the rank line until setMode switches to pet
		// mode.
		this.player = World.localPlayer;
		// The adapter starts empty with list type 1; updateList replaces it with each new page.
		this.adapter = new TopListAdapter(paramContext, this.players, 1);
		this.listView = new ListView(paramContext);
		this.footerView = createFooterView();
		this.listView.setDividerHeight(0);
		this.listView.setCacheColorHint(Color.GRAY);
		// The footer is attached before setAdapter, which older ListView versions require.
		this.listView.addFooterView(this.footerView);
		// hasMore is still false here, so the footer stays hidden until a full page arrives and
		// updateList replaces it with a visible one.
		if (!this.hasMore)
			this.footerView.setVisibility(View.INVISIBLE);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnScrollListener(new TopListScrollListener(this));
		// The list fills the screen below y 227/320: with screenWidth 480 and screenHeight 800, it
		// is 800 - 345 = 455 px tall and starts at y 340.
		this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*308/320, ViewDraw.screenHeight-ViewDraw.screenWidth*230/320, ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*227/320);
		addView(this.listView, this.layoutParams);
	}
	/**
	 * The footer sits at position players.size(), so choosing its background by that parity
	 * continues getView's row striping: after 4 rows it takes list_2_2, after 5 it takes list_2_1.
	 * The pressed image is the same in both branches.
	 */
	private View createFooterView(){
		StateListDrawable stateListTextView = new StateListDrawable();
		if (this.players.size()%2 == 0){
			int[] a = PRESSED_ENABLED_STATE_SET;
			Resources localResources = getResources();
			R.drawable localDrawable = RClassReader.drawables;
			Drawable localDrawable4 = localResources.getDrawable(R.drawable.list_2_3);
			stateListTextView.addState(a, localDrawable4);
			int[] b = ENABLED_STATE_SET;
			Resources localResources4 = getResources();
			R.drawable localDrawable2 = RClassReader.drawables;
			Drawable localDrawable6 = localResources4.getDrawable(R.drawable.list_2_2);
			stateListTextView.addState(b, localDrawable6);

		}else{
			int[] c = PRESSED_ENABLED_STATE_SET;
			Resources localResources2 = getResources();
			R.drawable localDrawable3 = RClassReader.drawables;
			Drawable localDrawable5 = localResources2.getDrawable(R.drawable.list_2_3);
			stateListTextView.addState(c, localDrawable5);
			int[] d = ENABLED_STATE_SET;
			Resources localResources3 = getResources();
			R.drawable localDrawable4 = RClassReader.drawables;
			Drawable localDrawable7 = localResources3.getDrawable(R.drawable.list_2_1);
			stateListTextView.addState(d, localDrawable7);
		}

		TextView localTextView = new TextView(context);
		localTextView.setBackgroundDrawable(stateListTextView);
		localTextView.setText(AndroidText.loadMore);
		localTextView.setTextColor(Color.BLACK);
		// Top and bottom padding are each 4/320 of the screen width; the row click handler
		// notifies listener 46 for any position past the last entry, and the footer itself reloads
		// through TopListReloadListener.
		localTextView.setTextSize(0, Common.textSizeFooter);
		int i = ViewDraw.screenWidth*4/320;
		int j = ViewDraw.screenWidth*4/320;
		localTextView.setPadding(0, i, 0, j);
		localTextView.setGravity(Gravity.CENTER);
		localTextView.setOnClickListener(new TopListReloadListener(this));
		return localTextView;
	}

	/**
	 * Holds a row's layout and four text views; getView stores it as the row's tag, so a recycled
	 * row is rebound without rebuilding its children.
	 */
	static final class RowHolder{
		TextView rankView;
		AbsoluteLayout layout;
		ScrollForeverTextView nameView;
		ScrollForeverTextView valueView;
		TextView scoreView;
	  }
	
	//设置列表标题
	public final void setMode(int paramInt1, int paramInt2, String nameString)
	{
		// Stored before anything else because the value header below and the adapter's value
		// column both read it.
		this.ownerMode = paramInt2;
		
		// The caption is always removed first and re-created inside each case; a list kind outside
		// 1 to 4 leaves the screen with no caption.
		removeView(borderView);
		titleView.setSingleLine();
		// Kind 1 is the plain ranking, kinds 2 and 4 share a group layout, and kind 3 is the pet
		// list; kind 4 is then adjusted further in the block after the switch.
		switch (paramInt1)
		  {
		  case 1:
			removeView(titleView);
			// Title size is used only for measuring the centred title; the paint goes back to
			// caption size before the caption is measured.
			this.textPaint.setTextSize(Common.textSizeTitle);
			String str2;
			if (World.debugMode){
				R.string localString2 = RClassReader.strings;
				str2 = Common.getString(R.string.RANK_TIPS_TOP_LIST);
			}else{
				str2 = AndroidText.topListTitle;
			}
			titleView.setText(str2);
			textWidth = ViewDraw.getTextWidth(str2, textPaint);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(0, Common.textSizeNormal);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*160/320-textWidth/2, ViewDraw.screenWidth*80/320);
			addView(titleView, layoutParams);
			this.textPaint.setTextSize(Common.textSizeCaption);
			this.textWidth = ViewDraw.getTextWidth(AndroidText.topListCaption, this.textPaint);
			this.borderView = new BorderTextView(context, 2, 0, 16777215);
			this.borderView.setText(AndroidText.topListCaption);
			this.borderView.setTextSize(Common.textSizeCaption);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-this.textWidth/2, ViewDraw.screenWidth*173/320);
			addView(this.borderView, this.layoutParams);
			actionView.setText(AndroidText.columnName);
			totalView.setText(AndroidText.columnValue);
			levelView.setText(AndroidText.columnClass);
			player = World.localPlayer;
			break;
		  case 2:
		  case 4:
			removeView(titleView);
			this.textPaint.setTextSize(Common.textSizeCaption);
			// With no name, the title is centred like in kind 1. With a name, the title instead
			// gets a fixed box 120/320 wide at x 100/320 and scrolls as a marquee, so long names
			// do not push it off-centre.
			if (nameString == null){
				String groupTitle;
				if (World.debugMode){
					R.string localString6 = RClassReader.strings;
					groupTitle = Common.getString(R.string.RANK_TIPS_TOP_LIST);
				}else{
					groupTitle = AndroidText.groupTitle;
				}
				titleView.setText(groupTitle);
				textWidth = ViewDraw.getTextWidth(groupTitle, textPaint);
				titleView.setTextColor(Color.BLACK);
				titleView.setTextSize(0, Common.textSizeNormal);
				layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*160/320-textWidth/2, ViewDraw.screenWidth*80/320);
				addView(titleView, layoutParams);
				textWidth = ViewDraw.getTextWidth(AndroidText.groupCaption, textPaint);
				borderView = new BorderTextView(context, 2, 0, 16777215);
				borderView.setText(AndroidText.groupCaption);
			}else{
				String caption = AndroidText.captionPrefix + nameString + AndroidText.captionSuffix;
				titleView.setText(AndroidText.titlePrefix + nameString + AndroidText.columnRank);
				textWidth = ViewDraw.getTextWidth(AndroidText.titlePrefix + nameString + AndroidText.columnRank, textPaint);
				titleView.setTextColor(Color.BLACK);
				titleView.setTextSize(0, Common.textSizeNormal);
				// These focus, single-line and marquee settings are not undone by the other cases,
				// so they stay on the title for later calls.
				titleView.setFocusable(true);
				titleView.setSingleLine(true);
				titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				titleView.setMarqueeRepeatLimit(-1);
				layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*120/320, -2, ViewDraw.screenWidth*100/320, ViewDraw.screenWidth*80/320);
				addView(titleView, layoutParams);
				textWidth = ViewDraw.getTextWidth(caption, textPaint);
				borderView = new BorderTextView(context, 2, 0, 16777215);
				borderView.setText(caption);
			}
			borderView.setTextSize(Common.textSizeCaption);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-textWidth/2, ViewDraw.screenWidth*173/320);
			addView(borderView, layoutParams);
			// The hint is rendered from HTML, underlined and in red, after the column label.
			actionView.setText(Html.fromHtml(AndroidText.columnName + "<u><font color='#ff0000'>(" + AndroidText.switchHint + ")</font></u>"));
			actionView.setSingleLine();
			// This header follows the same ownerMode rule as the rows, so the column shows score
			// when ownerMode is 0 and title otherwise.
			if (this.ownerMode == 0){
				totalView.setText(AndroidText.columnValue);
			}else{
				totalView.setText(AndroidText.columnValueAlt);
			}
			levelView.setText(AndroidText.columnClass);
			player = World.localPlayer;
			break;
		  case 3:
			removeView(titleView);
			titleView.setText(AndroidText.petTitle);
			textWidth = ViewDraw.getTextWidth(AndroidText.petTitle, textPaint);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(0, Common.textSizeNormal);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*160/320-textWidth/2, ViewDraw.screenWidth*80/320);
			addView(titleView, layoutParams);
			textPaint.setTextSize(Common.textSizeCaption);
			// The caption was already removed at the start of setMode, so this second removal has
			// no further effect.
			removeView(borderView);
			String str1;
			if(nameString != null){
				str1 = nameString;
			}else{
				str1 = AndroidText.petCaption;
			}
			// The name given by the caller takes the place of the default pet caption when
			// present.
			textWidth = ViewDraw.getTextWidth(str1, textPaint);
			borderView = new BorderTextView(context, 2, 0, 16777215);
			borderView.setText(str1);
			borderView.setTextSize(Common.textSizeCaption);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-textWidth/2, ViewDraw.screenWidth*173/320);
			addView(borderView, layoutParams);
			actionView.setText(Html.fromHtml(AndroidText.columnNameAlt + "<u><font color='#ff0000'>(" + AndroidText.switchHint + ")</font></u>"));
			actionView.setSingleLine();
			totalView.setText(AndroidText.columnOwner);
			levelView.setText(AndroidText.columnValue);
			// In pet mode the sprite drawn by draw is the local player's linked model; if that is
			// null, draw paints no sprite.
			player = (Player)World.localPlayer.linkedModel;
			break;
		  }
		
		// Kind 4 first runs the shared case 2/4 branch, then this block replaces its caption,
		// title, total header and level header; the caption is measured at the caption size set in
		// that branch.
		if (paramInt1 == 4)
		  {
		    removeView(this.borderView);
		    String str3;
		    if(nameString == null){
		    	R.string str4 = RClassReader.strings;
		    	str3 = getResources().getString(R.string.TOP_LIST_PERSON);
		    }else{
		      str3 = nameString + AndroidText.captionSuffix;
		    }
		    textWidth = ViewDraw.getTextWidth(str3, textPaint);
		    this.borderView = new BorderTextView(context, 2, 0, 16777215);
		    borderView.setText(str3);
		    this.borderView.setTextSize(Common.textSizeCaption);
		    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-this.textWidth/2, ViewDraw.screenWidth*173/320);
		    addView(borderView, layoutParams);
		    
		    if(nameString == null){
		    	R.string localString3 = RClassReader.strings;
		    	titleView.setText(getResources().getString(R.string.TOP_LIST_MY_OWNER_RANK));
		    }else{
		    	R.string str = RClassReader.strings;
		    	// With a name, the title comes from a formatted resource string that takes the
		    	// name as its only argument.
		    	titleView.setText(Common.getString(R.string.TOP_LIST_MY_OWNER_RANK_2, new Object[]{nameString}));
		    }

		    titleView.setGravity(Gravity.CENTER);
		    R.string localString4 = RClassReader.strings;
		    totalView.setText(getResources().getString(R.string.TOP_LIST_TOTAL));
		    R.string localString5 = RClassReader.strings;
		    levelView.setText(getResources().getString(R.string.TOP_LIST_LEVEL));
		  }
		
		//刷新玩家排名
		removeView(rankView);
		rankView.setSingleLine(true);
		if (MainView.topListRank <= 1000){
			rankView.setText(AndroidText.rankPrefix + MainView.topListRank + AndroidText.rankSuffix);
			textWidth = ViewDraw.getTextWidth(AndroidText.rankPrefix + MainView.topListRank + AndroidText.rankSuffix, textPaint);
		}else{
			rankView.setText(AndroidText.rankOutOfRange);
			textWidth = ViewDraw.getTextWidth(AndroidText.rankOutOfRange, textPaint);
		}
		
		// -1 passes the <= 1000 test above, so in pet mode this check replaces the rank text with
		// a fixed message.
		if (MainView.topListRank==-1&&paramInt1==3){
			rankView.setText("您没有携带宠物");
			textWidth = ViewDraw.getTextWidth("您没有携带宠物", textPaint);
		}
		rankView.setTextColor(Color.BLACK);
		rankView.setTextSize(0, Common.textSizeNormal);
		// Centred on the design's midline at y 115/320, using the width measured at the paint's
		// current caption size.
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*160/320-textWidth/2, ViewDraw.screenWidth*115/320);
		addView(rankView, layoutParams);
	}
	
	@Override
	public final void draw(Canvas paramCanvas, int paramInt1, int paramInt2, Paint paramPaint)
	{
		//背景
		if (background == null){	  }else{
			// The background is stretched across the full width from y 48/320 to 227/320; passing
			// a null source rect draws the whole bitmap.
			Rect localRect = new Rect(0, ViewDraw.screenWidth*48/320, ViewDraw.screenWidth*320/320, ViewDraw.screenWidth*227/320);
			paramCanvas.drawBitmap(background, null, localRect, paramPaint);
		}
		// 画角色
		if (this.player != null)
		{
			// The direction is forced and the frame advanced on every draw call, so the sprite's
			// animation speed follows how often the screen is redrawn.
			player.setDirection((byte)1);
			player.sprite.advanceFrame();
			player.sprite.draw(paramCanvas, ViewDraw.screenWidth*55/320, ViewDraw.screenWidth*140/320, paramPaint);
		}
	}

	/**
	 * Receives one page of entries: clear true replaces the list, false appends the page for
	 * paging. Every element of the vector must be a PlayerOnTopList, or the cast throws.
	 */
	public final void updateList(Vector vector, int listType, boolean clear)
	{
		if (clear){
			this.players.clear();
		}
		int size = vector.size();
		for (int index = 0; index < size; index++){
			this.players.add((PlayerOnTopList)vector.get(index));
		}
		// a full page of 20 entries means more entries may follow
		if (size == 20){
			this.hasMore = true;
		}else{
			this.hasMore = false;
		}
		boolean more = this.hasMore;
		// The footer is always removed and, when needed, re-created, so its stripe matches the new
		// row count.
		listView.removeFooterView(footerView);
		if (more){
			footerView = createFooterView();
			listView.addFooterView(footerView);
		}
		// The adapter receives a shallow copy, so its item count is fixed at this moment, while
		// getView and row clicks still read the live players field.
		List list = (List)this.players.clone();
		if (!World.debugMode){
			adapter = new TopListAdapter(context, list, listType);
		}else{
			// In debug mode the list type is forced to 1, whatever the caller passes.
			adapter = new TopListAdapter(context, list, 1);
		}
		listView.setAdapter(adapter);
		listView.setSelection(selectedIndex);
		// Only in debug mode is the rank line refreshed here, with the same 1000 cut-off as
		// setMode.
		if (World.debugMode){
			removeView(rankView);
			rankView.setSingleLine(true);
			if (MainView.topListRank <= 1000){
				rankView.setText(AndroidText.rankPrefix + MainView.topListRank + AndroidText.rankSuffix);
				textWidth = ViewDraw.getTextWidth(AndroidText.rankPrefix + MainView.topListRank + AndroidText.rankSuffix, textPaint);
			}else{
				rankView.setText(AndroidText.rankOutOfRange);
				textWidth = ViewDraw.getTextWidth(AndroidText.rankOutOfRange, textPaint);
			}
			rankView.setTextColor(Color.BLACK);
			rankView.setTextSize(0, Common.textSizeNormal);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*160/320-textWidth/2, ViewDraw.screenWidth*115/320);
			addView(rankView, layoutParams);
		}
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
	
	// 直接造成排行榜列表，建立内容在个adapter里面
	public class TopListAdapter  extends ArrayAdapter  
	  {
	    int listType;

	    public TopListAdapter(Context paramList, List paramInt, int arg4)
	    {
	      super(paramList, 0, paramInt);
	      this.listType = arg4;
	    }

	    @Override
	    @SuppressWarnings("deprecation")
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	    {
	    	// The entry is taken from the outer players list at the same position the ListView
	    	// asks for.
	    	final PlayerOnTopList player = (PlayerOnTopList)players.get(paramInt);
	    	View rowView;
			RowHolder rowHolder;
			// Rows are built only when there is no recycled view; otherwise the cached RowHolder
			// from the tag is rebound.
			if(paramView == null){
				//创建行
				rowHolder = new RowHolder();
				AbsoluteLayout absLayout = new AbsoluteLayout(context);
				rowView = absLayout;
				rowHolder.layout = absLayout;
				//列表文字
				TextView textView = new TextView(context);
				textView.setTextColor(Color.rgb(58, 42, 16));
				textView.setTextSize(0, Common.textSizeList);
				// The columns sit at x 21, 64, 163 and 261 out of 320. The name and value columns
				// are 80/320 wide and scroll as marquees, and the last column is offset 8/320
				// down.
				absLayout.addView(textView, new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*21/320, ViewDraw.screenWidth*0/320));
				rowHolder.rankView = textView;

				ScrollForeverTextView scrollTextView = new ScrollForeverTextView(context);
				scrollTextView.setTextColor(Color.rgb(58, 42, 16));
				scrollTextView.setTextSize(0, Common.textSizeList);
				scrollTextView.setSingleLine(true);
				scrollTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				scrollTextView.setMarqueeRepeatLimit(-1);
				absLayout.addView(scrollTextView, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*80/320, -2, ViewDraw.screenWidth*64/320, ViewDraw.screenWidth*0/320));
				rowHolder.nameView = scrollTextView;

				ScrollForeverTextView valueText = new ScrollForeverTextView(context);
				valueText.setTextColor(Color.rgb(58, 42, 16));
				valueText.setTextSize(0, Common.textSizeList);
				valueText.setSingleLine(true);
				valueText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				valueText.setMarqueeRepeatLimit(-1);
				absLayout.addView(valueText, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*80/320, -2, ViewDraw.screenWidth*163/320, ViewDraw.screenWidth*0/320));
				rowHolder.valueView = valueText;

				TextView scoreText = new TextView(context);
				scoreText.setTextColor(Color.rgb(58, 42, 16));
				scoreText.setTextSize(0, Common.textSizeList);
				absLayout.addView(scoreText, new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*261/320, ViewDraw.screenWidth*8/320));
				rowHolder.scoreView = scoreText;

				int i = ViewDraw.screenWidth*5/320;
				int j = ViewDraw.screenWidth*5/320;
				absLayout.setPadding(0, i, 0, j);
				rowView.setTag(rowHolder);
			}else{
				rowView = paramView;
				rowHolder = (RowHolder)rowView.getTag();
			}
			//列表背景
			StateListDrawable stateListRow = new StateListDrawable();
			Resources res;
			R.drawable dwb; 
			if (paramInt % 2 == 0){
				res = getResources();
				dwb = RClassReader.drawables;
				stateListRow.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.list_2_3));
				res = getResources();
				dwb = RClassReader.drawables;
				stateListRow.addState(ENABLED_STATE_SET, res.getDrawable(R.drawable.list_2_2));
			}else{
				res = getResources();
				dwb = RClassReader.drawables;
				stateListRow.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.list_2_3));
				res = getResources();
				dwb = RClassReader.drawables;
				stateListRow.addState(ENABLED_STATE_SET, res.getDrawable(R.drawable.list_2_1));
			}
			rowHolder.layout.setBackgroundDrawable(stateListRow);

			rowHolder.rankView.setText("" + player.rank);
			switch (this.listType)
			{
				case 1:
				case 2:
				case 4:
					rowHolder.nameView.setText(player.playerName);
					if (ownerMode == 0){
						rowHolder.valueView.setText("" + player.score);
					}else{
						rowHolder.valueView.setText(player.title);
					}
					// The last column first shows the whole-number score, then class types 1 to 6
					// replace it with a class name; any other class type keeps the number.
					rowHolder.scoreView.setText(""+(int)player.score);
					switch (player.classType){
					case 1:
						rowHolder.scoreView.setText(AndroidText.className1);
						break;
					case 2:
						rowHolder.scoreView.setText(AndroidText.className2);
						break;
					case 3:
						rowHolder.scoreView.setText(AndroidText.className3);
						break;
					case 4:
						rowHolder.scoreView.setText(AndroidText.className4);
						break;
					case 5:
						rowHolder.scoreView.setText(AndroidText.className5);
						break;
					case 6:
						rowHolder.scoreView.setText(AndroidText.className6);
						break;
					}
					// Kind 4 overrides both columns with the score, which drops the title and the
					// class name set above.
					if (this.listType == 4){
						rowHolder.valueView.setText(""+player.score);
						rowHolder.scoreView.setText(""+(int)player.score);
					}
					break;
				// Pet rows put the guild name in the name column and the player name in the value
				// column.
				case 3:
					rowHolder.nameView.setText(player.guildName);
					rowHolder.valueView.setText(player.playerName);
					rowHolder.scoreView.setText("" + player.score);
					break;
			}
			
			// A new listener is attached on every bind, so a recycled row always carries its
			// current position.
			rowHolder.layout.setOnClickListener(new RowClickListener(paramInt));
			return rowView;
	    }
	    
	    final class RowClickListener implements View.OnClickListener
	    {
	      private int position;

	      RowClickListener(int arg2)
	      {
	        this.position = arg2;
	      }

	      @Override
	      public final void onClick(View paramView)
	      {
	        // A position past the last entry notifies listener 46, and this check comes before
	        // clickLocked, so it still fires while clicks are locked.
	        if (this.position >= players.size()){
	          TopListView.this.notifyListener(46);
	        }else if (!TopListView.this.clickLocked){
	          // farmIndex is set first because the pet request below reads it back when it is
	          // built.
	          MainView.farmIndex = ((PlayerOnTopList)TopListView.this.players.get(this.position)).level;
	          switch (TopListView.TopListAdapter.this.listType){
	          case 1:
	          case 2:
	          case 4:
	            MainView.menuState = 3;
	            // For person lists the request is built from the entry's level, after which the
	            // waiting screen 41 is shown.
	            World.sendRequest(World.buildTaskUrl(((PlayerOnTopList)TopListView.this.players.get(this.position)).level));
	            MainView.showWaiting(41);
	            break;
	          case 3:
	            // In pet lists the entry's guildId field holds the pet ID sent with the trade
	            // query.
	            int petID = ((PlayerOnTopList)TopListView.this.players.get(this.position)).guildId;
	            MainView.menuState = 1;
	            World.sendRequest(World.buildPetTradeQuery(MainView.farmIndex, petID));
	            MainView.showWaiting(43);
	            break;
	          }
	        }
	      }
	    }
	  }
}
