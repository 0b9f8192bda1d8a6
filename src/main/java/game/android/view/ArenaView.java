/*
 * Builds and runs the arena screen. The screen has a header that paints the local player's avatar
 * over a background and a stat hexagon, a bar of column labels and buttons, a list of arena
 * players or battle records, and a skill-slot panel. The constructor places every fixed widget at
 * absolute positions scaled from a 320-unit-wide design and leaves most of them invisible.
 * updateList is the entry point for server data: it fills the shared players list, installs one of
 * two adapters by mode, rebuilds the rank, count and countdown widgets, and decides which labels
 * and tabs show. Row and icon clicks become social requests sent through World, each followed by a
 * waiting dialog.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.ArenaPet;
import game.android.main.ArenaPlayer;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Most widgets are kept in fields so that later updateList calls can remove and recreate them or
 * switch their visibility without rebuilding the whole view.
 */
public class ArenaView extends MMO2LayOut {
	/**
	 * Shared by all instances: each constructor loads both bitmaps again and overwrites these
	 * fields, draw paints them, and release recycles whichever pair was loaded last.
	 */
	private static Bitmap backgroundBitmap = null;
	private static Bitmap hexBitmap = null;
	Context context;
	Player mainPlayer;
	Player mainPartner;
	/**
	 * Outline of the attribute hexagon, built once in the constructor from vertices and kept in
	 * the coordinate box the PathShape is given.
	 */
	Path path = new Path();
	/**
	 * Row index handed to setSelection when updateList shows a player list in mode 2 or 4, so the
	 * list opens at that row instead of the top.
	 */
	int scrollPosition = 0;
	private PlayerListAdapter playerAdapter = null;
	private ListView listView = null;
	private ShapeDrawable hexDrawable;
	private BattleListAdapter battleAdapter = null;
	/**
	 * Backing list of both adapters: updateList passes this same object to each adapter it
	 * creates, then clears and refills it, and getView reads it by position.
	 */
	private ArrayList<ArenaPlayer> players = new ArrayList<ArenaPlayer>();
	/**
	 * Pet of the local arena entry, set only in the full-list branch of updateList and read by
	 * buildSkillPanel for the lower row of slots.
	 */
	private ArenaPet arenaPet;
	Button joinButton = null;
	Button addButton = null;
	Button cleanButton = null;
	TextView rankLabel = null;
	TextView nameLabel = null;
	TextView jobLabel = null;
	TextView levelLabel = null;
	TextView challengeLabel = null;
	TextView battleRecordLabel = null;
	TextView settingLabel = null;
	TextView countdownView = null;
	TextView coldDownLabel = null;
	TextView countText = null;
	TextView timesLabel = null;
	TextView rewardLabel = null;
	TextView rewardText = null;
	TextView rankValue = null;
	TextView myRankLabel = null;
	Button syncButton = null;
	Button equipButton = null;
	AbsoluteLayout skillLayout = null;
	ImageView barImage = null;
	Tab_MMO2 topTabs = null;
	Tab_MMO2 modeTabs = null;
	/**
	 * Four slots each for the player and the pet; buildSkillPanel gives the icons view ids 0 to 3
	 * for the player and 4 to 7 for the pet.
	 */
	ImageView[] skillIcons = new ImageView[4];
	MarqueeTextView[] skillLabels = new MarqueeTextView[4];
	ImageView[] petSkillIcons = new ImageView[4];
	MarqueeTextView[] petSkillLabels = new MarqueeTextView[4];
	int centerX;
	/**
	 * Six x,y corner points of the stat hexagon in the 108 by 91 shape box, filled by
	 * computeVertices.
	 */
	public int[][] vertices;
	int centerY;
	/**
	 * Last mode passed to updateList, Integer.MIN_VALUE until the first call; PlayerClickListener
	 * reads it at click time.
	 */
	int mode = Integer.MIN_VALUE;
	/**
	 * Six stats read from the local player in the constructor; attrCopy is the copy that
	 * computeVertices scales into corner points.
	 */
	public int[] attrValues = null;
	public int[] attrCopy = null;
	/**
	 * Half of the 108-unit shape width, so the largest stat reaches 54 units from the centre.
	 */
	int radius;
	int minStep = 20;
	int maxStep = 60;
	/**
	 * Height of the label bar in design units; each column label is centred in it by adding
	 * (scaled bar height minus text height) / 2 to the bar's top.
	 */
	private static final int	BAR_HEIGHT				= 28;
	/**
	 * Side of the square button at the right end of each row, in design units.
	 */
	private static final int	PLAYER_SELECT_WIDTH		= 36;
	/**
	 * Top and bottom padding of every list row, in design units.
	 */
	private static final int	BORDER_MARGIN			= 5;
	private static final int	WHITE_COLOR				= 0xffffffff;
	private static final int	BLACK_COLOR				= 0xff000000;
	public boolean tabsHidden;
	/**
	 * Single label of the tab strip shown when updateList receives a partial list.
	 */
	public static String[] topTabLabels;

	static {
		// Labels are resolved when the class loads, so Common.getString must already work before the
		// class is first used.
		topTabLabels = new String[] { Common.getString(R.string.ARENA_TOP5) };
	}

	/**
	 * Labels of the tab strip shown for full lists; updateList selects index 0 for mode 2, 1 for
	 * mode 3 and 2 for mode 4.
	 */
	public static String[] mainTabLabels;

	static {
		mainTabLabels = new String[] { Common.getString(R.string.ARENA_CHALLENGE), Common.getString(R.string.ARENA_RECORD),
				Common.getString(R.string.ARENA_TOPLIST), Common.getString(R.string.ARENA_SETTING) };
	}

	/**
	 * The local player's own arena entry, index 0 of MainView.arenaPlayers; its hp is the rank
	 * shown, vipLevel and guildRank form the count text, and lastFightTime controls the clean
	 * button and the challenge icons.
	 */
	ArenaPlayer arenaPlayer;
	/**
	 * Opens a skill picker for one slot s. Slots 0 and 4, the first player and pet slots in
	 * buildSkillPanel, list World.getSkillIds; all others list World.getAutoSkillIds. A null id
	 * array shows a tip instead of a picker. The picker lists each skill's name and then one extra
	 * ARENA_NULL entry, all marked selected; for example three ids give four entries. The table is
	 * not shown here: it is queued on MainView.messageHandler with what code 50 and the table as
	 * obj. MainView.currentPlayer is set to the given player before anything else.
	 */
	public final void chooseSkill(int s,Player player){
		MainView.currentPlayer=player;
        int[] skill;
        if(s==0 || s==4){
        	skill=World.getSkillIds(player);
        }else{
        	skill=World.getAutoSkillIds(player);
        }
        if(skill==null){
        	 MainView.showMessageView(Common.getString(R.string.TIPS),Common.getString(R.string.NO_SKILL_USE));
        }else{
        	int count=skill.length;
		    String[] skillList=new String[count+1];
		    boolean[] skillSelected=new boolean[count+1];
		    for(int i = 0;i < count;i++){
				 skillList[i] = player.getSkill((byte)skill[i]).name;
				 skillSelected[i]=true;
		    }
		    skillList[count] = Common.getString(R.string.ARENA_NULL);
		    skillSelected[count]=true;
		    TableView skillTable = TableView.create(context, (short) 563,skillList, true,Common.getString(R.string.ARENA_CHOOSE_SKILL),skillSelected);
		    if(skillTable != null){//打开窗口,继续沿用main view
		    	   skillTable.setTag(MainActivity.mainView);
		    	   skillTable.setTag(Integer.valueOf(s));
		    	   Message msg = MainView.messageHandler.obtainMessage(50,skillTable);
		           MainView.messageHandler.sendMessage(msg);
		    }   
        }
	}
	/**
	 * Does nothing; the screen's content changes only through updateList.
	 */
	@Override
	public final void reload() {
	}

	/**
	 * Does nothing; per-frame change is limited to the avatar animation in draw.
	 */
	@Override
	public final void onUpdate() {
	}

	/**
	 * Cached children of a battle row so a recycled row can be rebound without searching it; the
	 * row's child at index 1 is the enter button.
	 */
	static final class BattleViewHolder {
		AbsoluteLayout layout;
		TextView label;
	}

	/**
	 * Paints the header: background, hexagon image, hexagon outline, then the avatar. Each
	 * coordinate is a 320-wide design value times screenWidth / 320; with screenWidth 480 the
	 * background rectangle runs from y 72 to y 400. The avatar is turned to direction 1 and
	 * advanced one frame on every call, so its animation speed follows how often draw runs.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
		// Only the background is tested for null; both bitmaps are loaded together in the
		// constructor.
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 48 * ViewDraw.screenWidth / 320, 320 * ViewDraw.screenWidth / 320, 267 * ViewDraw.screenWidth / 320), paint);
			canvas.drawBitmap(hexBitmap, null, new Rect(39 * ViewDraw.screenWidth / 320, 79 * ViewDraw.screenWidth / 320, 146 * ViewDraw.screenWidth / 320, 171 * ViewDraw.screenWidth / 320), paint);// 六边形
		}
		// Bounds are set on every call and the ShapeDrawable scales the 108 by 91 path into them;
		// at screenWidth 320 the box is 37,73 to 145,164, exactly 108 by 91, so the path is drawn
		// unscaled.
		hexDrawable.setBounds(37 * ViewDraw.screenWidth / 320, 73 * ViewDraw.screenWidth / 320, 145 * ViewDraw.screenWidth / 320, 164 * ViewDraw.screenWidth / 320);
		hexDrawable.draw(canvas);
		if (mainPlayer != null) {
			mainPlayer.setDirection((byte) 1);
			mainPlayer.avatarData.advanceFrame();
			mainPlayer.avatarData.draw(canvas, 91 * ViewDraw.screenWidth / 320, 148 * ViewDraw.screenWidth / 320, paint);
		}
	}

	/**
	 * Recycles the shared static bitmaps; draw must not run after this, because its null check
	 * does not detect a recycled bitmap.
	 */
	@Override
	public final void release() {
		backgroundBitmap.recycle();
		hexBitmap.recycle();
	}

	/**
	 * Loads the header bitmaps, makes sure the local player has a sprite, derives the hexagon,
	 * then places every fixed widget: name and level text, background strips, two tab strips, the
	 * column label bar, equip and sync buttons, the list with the skill panel over the same area,
	 * and two bottom buttons. Column labels, buttons and tabs start invisible. Players whose kind
	 * is below World.arenaApplyArenaLevel also get translucent overlays and a tip text.
	 */
	public ArenaView(Context context_, short viewId) {
		super(context_, viewId);
		context = context_;
		Resources resources_ = MainActivity.res;
		backgroundBitmap = ViewDraw.loadBitmap(resources_, R.drawable.bg_2_1);
		Resources resources__ = MainActivity.res;
		hexBitmap = ViewDraw.loadBitmap(resources__, R.drawable.hexagon);
		mainPlayer = World.localPlayer;
		// The sprite is built once and kept on the player so draw can advance and paint it each
		// frame.
		if (mainPlayer.avatarData == null) {
			mainPlayer.avatarData = mainPlayer.buildCurrentSprite(false);
		}
		// The linked model is cast to Player; buildSkillPanel checks this partner for null before
		// using it for pet skills.
		mainPartner = (Player) World.localPlayer.linkedModel;
		// Corner i of the hexagon is placed at angle i * 60 + 30 degrees by computeVertices, so
		// this order fixes which stat sits at which corner.
		attrValues = new int[] { mainPlayer.getStat((byte) 4), mainPlayer.getStat((byte) 5), mainPlayer.getStat((byte) 9),
				mainPlayer.getStat((byte) 8), mainPlayer.getStat((byte) 7), mainPlayer.getStat((byte) 6) };
		attrCopy = new int[6];
		vertices = new int[6][2];
		// A radius of 54 with centerX 54 puts the hexagon's centre in the middle of the
		// 108-unit-wide shape box.
		radius = 108 / 2;
		centerX = radius;
		// Common.sinFixed results are shifted right by 10 here and in computeVertices, so they are
		// treated as sine times 1024. If sin(60) returns 887 (0.866 * 1024), centerY is 887 * 58
		// >> 10 = 50.
		centerY = Common.sinFixed(60) * 58 >> 10;
		// attrCopy starts equal to attrValues, so the first hexagon reflects the player's current
		// stats.
		for (int i = 0; i < 6; i++) {
			attrCopy[i] = attrValues[i];
		}
		// The path is reset and then drawn through the six vertices just computed, closing back to
		// the first one.
		path.reset();
		computeVertices();
		path.moveTo(vertices[0][0], vertices[0][1]);
		for (int i = 1; i < 6; i++) {
			path.lineTo(vertices[i][0], vertices[i][1]);
		}
		path.close();
		// The path is defined in a 108 by 91 box; the ShapeDrawable scales that box to whatever
		// bounds draw sets on it.
		PathShape hexPath = new PathShape(path, 108.0F, 91.0F);
		hexDrawable = new ShapeDrawable(hexPath);
		hexDrawable.getPaint().setStyle(Paint.Style.STROKE);
		hexDrawable.getPaint().setColor(Color.argb(185, 255, 255, 255));
		hexDrawable.getPaint().setStrokeWidth(2);
		TextView name = new TextView(context_);
		TextView level = new TextView(context_);
		ScrollForeverTextView name_ = new ScrollForeverTextView(context_);
		if (mainPlayer != null) {
			name.setText(Common.getString(R.string.ARENA_NAME) + ":");
			// The level shown is the player's kind field, the same field compared with
			// World.arenaApplyArenaLevel further down.
			level.setText(Common.getString(R.string.ARENA_LEVEL) + ": Lv" + (int) mainPlayer.kind);
			name_.setText(mainPlayer.name);
		}
		name_.setTextColor(BLACK_COLOR);
		name_.setSingleLine(true);
		name_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		name_.setMarqueeRepeatLimit(-1);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so every Common font size in this class is used as
		// raw pixels, not scaled points.
		name_.setTextSize(0, Common.fontSizeSmall);
		name.setTextColor(BLACK_COLOR);
		name.setTextSize(0, Common.fontSizeSmall);
		level.setTextColor(BLACK_COLOR);
		level.setTextSize(0, Common.fontSizeSmall);
		addView(name_, new AbsoluteLayout.LayoutParams(75 * ViewDraw.screenWidth / 320, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 230 * ViewDraw.screenWidth / 320, 56 * ViewDraw.screenWidth / 320));
		addView(name, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180 * ViewDraw.screenWidth / 320, 56 * ViewDraw.screenWidth / 320));
		addView(level, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180 * ViewDraw.screenWidth / 320, 86 * ViewDraw.screenWidth / 320));
		ImageView middle = new ImageView(context_);
		middle.setBackgroundResource(R.drawable.bg_middle);
		// Heights based on screenHeight let this strip fill whatever space the device has below
		// the header, while its top stays at design y 264.
		addView(middle, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - 254 * ViewDraw.screenWidth / 320, 0, 264 * ViewDraw.screenWidth / 320));
		ImageView bottom = new ImageView(context_);
		bottom.setBackgroundResource(R.drawable.bg_bottom);
		// The bottom strip is anchored 195 scaled units above the screen's bottom edge, so its
		// position depends on screen height while its size depends only on width.
		addView(bottom, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 195 * ViewDraw.screenWidth / 320, 0, ViewDraw.screenHeight - 195 * ViewDraw.screenWidth / 320));
		tabsHidden = false;
		// Both tab strips use the same rectangle; updateList shows topTabs for partial lists and
		// modeTabs for full lists, never both at once.
		topTabs = new Tab_MMO2(context_);
		topTabs.setTabs(topTabLabels, -1);
		addView(topTabs, new AbsoluteLayout.LayoutParams(250 * ViewDraw.screenWidth / 320, 37 * ViewDraw.screenWidth / 320, 11 * ViewDraw.screenWidth / 320, 227 * ViewDraw.screenWidth / 320));
		modeTabs = new Tab_MMO2(context_);
		modeTabs.setTabs(mainTabLabels, -1);
		// Only modeTabs receives a change listener; topTabs has a single label and no listener.
		modeTabs.setOnTabChangedListener(new ArenaTabChangeListener(this));
		AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(250 * ViewDraw.screenWidth / 320, 37 * ViewDraw.screenWidth / 320, 11 * ViewDraw.screenWidth / 320, 227 * ViewDraw.screenWidth / 320);
		addView(modeTabs, params1);//border tabs
		topTabs.setVisibility(View.INVISIBLE);
		modeTabs.setVisibility(View.INVISIBLE);
		barImage = new ImageView(context_);
		barImage.setBackgroundResource(R.drawable.bg_i_bar);
		AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(314 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth / 320);
		addView(barImage, params2);
		// This paint measures label text at Common.paintTextSize only to compute the centring
		// offset; the labels themselves draw at fontSizeLarge.
		Paint p = new Paint();
		p.setTextSize(Common.paintTextSize);
		rankLabel = new TextView(context_);
		rankLabel.setTextColor(WHITE_COLOR);
		rankLabel.setTextSize(0, Common.fontSizeLarge);
		rankLabel.setText(Common.getString(R.string.ARENA_RANK));
		// w holds a text height. Each label's y is the bar top at 264 units plus half of the space
		// left in the 28-unit bar; at screenWidth 320 with a 16-pixel text height that is 264 +
		// (28 - 16) / 2 = 270.
		int w = ViewDraw.getTextHeight(Common.getString(R.string.ARENA_RANK), p);
		AbsoluteLayout.LayoutParams params3 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 12 * ViewDraw.screenWidth / 320, 264
				* ViewDraw.screenWidth / 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);
		addView(rankLabel, params3);//排名
		nameLabel = new TextView(context_);
		nameLabel.setTextColor(WHITE_COLOR);
		nameLabel.setTextSize(0, Common.fontSizeLarge);
		nameLabel.setText(Common.getString(R.string.ARENA_NAME));
		w = ViewDraw.getTextHeight(Common.getString(R.string.ARENA_NAME), p);
		AbsoluteLayout.LayoutParams params4 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 50 * ViewDraw.screenWidth / 320, 264
				* ViewDraw.screenWidth / 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);
		addView(nameLabel, params4);//名称
		jobLabel = new TextView(context_);
		jobLabel.setTextColor(WHITE_COLOR);
		jobLabel.setTextSize(0, Common.fontSizeLarge);
		jobLabel.setText(Common.getString(R.string.TOP_LIST_JOB));
		w = ViewDraw.getTextHeight(Common.getString(R.string.TOP_LIST_JOB), p);
		AbsoluteLayout.LayoutParams p5 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 143 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth
				/ 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);

		addView(jobLabel, p5);//职业
		levelLabel = new TextView(context_);
		levelLabel.setTextColor(WHITE_COLOR);
		levelLabel.setTextSize(0, Common.fontSizeLarge);
		levelLabel.setText(Common.getString(R.string.ARENA_LEVEL));
		w = ViewDraw.getTextHeight(Common.getString(R.string.ARENA_LEVEL), p);
		AbsoluteLayout.LayoutParams p6 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 203 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth
				/ 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);
		addView(levelLabel, p6);//等级
		//挑战
		challengeLabel = new TextView(context_);
		challengeLabel.setTextColor(WHITE_COLOR);
		challengeLabel.setTextSize(0, Common.fontSizeLarge);
		challengeLabel.setText(Common.getString(R.string.ARENA_CHALLENGE));
		w = ViewDraw.getTextHeight(Common.getString(R.string.ARENA_CHALLENGE), p);
		AbsoluteLayout.LayoutParams p7 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 265 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth
				/ 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);
		addView(challengeLabel, p7);//挑战
		//战报
		battleRecordLabel = new TextView(context_);
		battleRecordLabel.setTextColor(WHITE_COLOR);
		battleRecordLabel.setTextSize(0, Common.fontSizeLarge);
		battleRecordLabel.setText(Common.getString(R.string.ARENA_BATTLE_RECORD));
		w = ViewDraw.getTextHeight(Common.getString(R.string.ARENA_BATTLE_RECORD), p);
		AbsoluteLayout.LayoutParams p8 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 250 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth
				/ 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);
		addView(battleRecordLabel, p8);//战报
		//设置
		settingLabel = new TextView(context_);
		settingLabel.setTextColor(WHITE_COLOR);
		settingLabel.setTextSize(0, Common.fontSizeLarge);
		settingLabel.setText(Common.getString(R.string.ARENA_SETTING));
		w = ViewDraw.getTextHeight(Common.getString(R.string.ARENA_SETTING), p);
		AbsoluteLayout.LayoutParams p9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 12 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth
				/ 320 + (BAR_HEIGHT * ViewDraw.screenWidth / 320 - w) / 2);
		addView(settingLabel, p9);// 设置
		//现世装备
		equipButton = new Button(context_);
		StateListDrawable sd = new StateListDrawable();
		// The pressed state is added before the plain enabled state because a StateListDrawable
		// uses the first set that matches; in the other order the pressed image would never
		// appear.
		sd.addState(View.PRESSED_ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.but_22_2));
		sd.addState(View.ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.but_22_1));
		equipButton.setBackgroundDrawable(sd);
		equipButton.setText(Common.getString(R.string.ARENA_NOW_EQUIP));
		int w2 = ViewDraw.getTextWidth(Common.getString(R.string.ARENA_NOW_EQUIP), p);
		equipButton.setTextSize(0, Common.fontSizeLarge);
		equipButton.setPadding(5 * ViewDraw.screenWidth / 320, 0, 5 * ViewDraw.screenWidth / 320, 0);
		equipButton.setOnClickListener(new ArenaJoinListener(this));
		// The equip button's x is 185 units minus its measured text width, so a longer label moves
		// the button left and keeps its right side near the same spot.
		AbsoluteLayout.LayoutParams params7 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 25 * ViewDraw.screenWidth / 320, 185 * ViewDraw.screenWidth / 320 - w2, 266 * ViewDraw.screenWidth / 320);
		addView(equipButton, params7);//现世装备
		//刷新
		syncButton = new Button(context_);
		StateListDrawable sd2 = new StateListDrawable();
		sd2.addState(View.PRESSED_ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.but_22_2));
		sd2.addState(View.ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.but_22_1));
		syncButton.setBackgroundDrawable(sd2);
		syncButton.setText(Common.getString(R.string.ARENA_SYNC));
		w2 = ViewDraw.getTextWidth(Common.getString(R.string.ARENA_SYNC), p);
		syncButton.setTextSize(0, Common.fontSizeLarge);
		syncButton.setPadding(5 * ViewDraw.screenWidth / 320, 0, 5 * ViewDraw.screenWidth / 320, 0);
		syncButton.setOnClickListener(new ArenaRefreshListener(this));
		// Same placement rule as the equip button, measured from 285 units.
		AbsoluteLayout.LayoutParams p10 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 25 * ViewDraw.screenWidth / 320, 285 * ViewDraw.screenWidth / 320 - w2, 266 * ViewDraw.screenWidth / 320);
		addView(syncButton, p10);// 刷新
		// All column labels and both bar buttons start hidden; updateList makes the ones of the
		// chosen mode visible.
		rankLabel.setVisibility(View.INVISIBLE);
		nameLabel.setVisibility(View.INVISIBLE);
		jobLabel.setVisibility(View.INVISIBLE);
		levelLabel.setVisibility(View.INVISIBLE);
		challengeLabel.setVisibility(View.INVISIBLE);
		battleRecordLabel.setVisibility(View.INVISIBLE);
		settingLabel.setVisibility(View.INVISIBLE);
		syncButton.setVisibility(View.INVISIBLE);
		equipButton.setVisibility(View.INVISIBLE);
		listView = new ListView(context_);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0xff888888);
		listView.setOnScrollListener(new ArenaScrollListener(this));
		// The list starts at design y 292 and its height is screenHeight minus 332 units, so it
		// ends 40 units above the bottom, where the two bottom buttons sit.
		AbsoluteLayout.LayoutParams params8 = new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 332 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 292 * ViewDraw.screenWidth / 320);
		addView(listView, params8);
		// skillLayout covers the same rectangle as the list and is added after it, so its children
		// draw on top; updateList clears it on each call and only modes 5 and 7 refill it.
		skillLayout = new AbsoluteLayout(context_);
		AbsoluteLayout.LayoutParams params9 = new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 332 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 292 * ViewDraw.screenWidth / 320);
		addView(skillLayout, params9);
		StateListDrawable sd7 = new StateListDrawable();
		sd7.addState(PRESSED_ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.button_03_1_2));
		sd7.addState(ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.button_03_1));
		// A local variable, separate from the addButton field; the removeView(addButton) calls in
		// updateList therefore never reach this bottom button.
		Button addButton = new Button(context_);
		addButton.setBackgroundDrawable(sd7);
		addButton.setTextColor(Color.WHITE);
		addButton.setTextSize(0, Common.fontSizeMedium);
		addButton.setText(Common.getString(R.string.ARENA_TIPS));
		addButton.setPadding(0, 0, 0, 0);
		addButton.setGravity(Gravity.CENTER);
		addButton.setOnClickListener(new ArenaTipsClickListener(this));
		// Two 157-unit buttons at x 3 and x 160 fill the bottom 40 units across the screen.
		AbsoluteLayout.LayoutParams params10 = new AbsoluteLayout.LayoutParams(157 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 40 * ViewDraw.screenWidth / 320);
		addView(addButton, params10);
		StateListDrawable sd9 = new StateListDrawable();
		sd9.addState(PRESSED_ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.button_03_1_2));
		sd9.addState(ENABLED_STATE_SET, context_.getResources().getDrawable(R.drawable.button_03_1));
		Button settingButton = new Button(context_);
		settingButton.setBackgroundDrawable(sd9);
		settingButton.setTextColor(Color.WHITE);
		settingButton.setTextSize(0, Common.fontSizeMedium);
		settingButton.setText(Common.getString(R.string.ARENA_SHOP));
		settingButton.setPadding(0, 0, 0, 0);
		settingButton.setGravity(Gravity.CENTER);
		settingButton.setOnClickListener(new ArenaEnterClickListener(this));
		AbsoluteLayout.LayoutParams params11 = new AbsoluteLayout.LayoutParams(157 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320, 160 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 40 * ViewDraw.screenWidth / 320);
		addView(settingButton, params11);
		// Both blocks test the same level condition, so a player below the arena level gets both
		// overlays stacked, the first ending 11 units above the bottom and the second reaching it.
		if (World.localPlayer != null) {
			if (World.localPlayer.kind < World.arenaApplyArenaLevel) {
				ImageView view = new ImageView(context_);
				view.setImageResource(R.drawable.bg);
				view.setAlpha(160);
				// Setting a click listener makes the overlay clickable, so touches on it are taken
				// by the overlay instead of the widgets below.
				view.setOnClickListener(new ArenaFirstPlaceholderListener(this));
				AbsoluteLayout.LayoutParams pp2 = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - 59 * ViewDraw.screenWidth / 320, 0, 48 * ViewDraw.screenWidth / 320);
				addView(view, pp2);
			}
		}
		if (World.localPlayer != null) {
			if (World.localPlayer.kind < World.arenaApplyArenaLevel) {
				ImageView view = new ImageView(context_);
				view.setImageResource(R.drawable.bg);
				view.setAlpha(160);
				view.setOnClickListener(new ArenaSecondPlaceholderListener(this));
				AbsoluteLayout.LayoutParams pp2 = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - 48 * ViewDraw.screenWidth / 320, 0, 48 * ViewDraw.screenWidth / 320);
				addView(view, pp2);
				ImageView view2 = new ImageView(context_);
				view2.setBackgroundResource(R.drawable.bg_33);
				view2.setOnClickListener(new ArenaThirdPlaceholderListener(this));
				AbsoluteLayout.LayoutParams pp3 = new AbsoluteLayout.LayoutParams(320 * ViewDraw.screenWidth / 320, 300 * ViewDraw.screenWidth / 320, 0, 100 * ViewDraw.screenWidth / 320);
				addView(view2, pp3);
				BorderTextView tv = new BorderTextView(context_, 5, 0, 0xf3b716);
				// The tip text is formatted with the required arena level as its only argument.
				tv.setText(Common.getString(R.string.OPEN_LEVEL_TIPS, new Object[] { Integer.valueOf(World.arenaApplyArenaLevel) }));
				tv.setTextSize(Common.tipsTextSize);
				tv.setOnClickListener(new ArenaEmptyClick(this));
				AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 10 * ViewDraw.screenWidth / 320, 360 * ViewDraw.screenWidth / 320);
				addView(tv, p1);
			}
		}
	}

	/**
	 * Adapter for mode 3: each row is one line of text with the time since the entry's createTime,
	 * who fought whom and the result, plus an enter button at the right.
	 */
	public class BattleListAdapter extends ArrayAdapter {
		final ArenaView arenaView = ArenaView.this;

		public BattleListAdapter(Context contex, List list) {
			super(contex, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BattleViewHolder holder = null;
			// Reads the outer players list rather than the adapter's own storage; they are the
			// same object because updateList builds this adapter with players.
			final ArenaPlayer player = (ArenaPlayer) players.get(position);
			// combatPower is the value handed to the enter listener each time the row is bound.
			final int rank = player.combatPower; 
			// The clock is read once per bind and compared with the entry's createTime below.
			long time = System.currentTimeMillis();
			// A row is built only when there is no view to recycle; its children are the label at
			// index 0 and the enter button at index 1, which the rebinding code relies on.
			if (convertView == null) {
				holder = new BattleViewHolder();
				AbsoluteLayout layout = new AbsoluteLayout(context);
				convertView = layout;
				holder.layout = layout;
				TextView label = new TextView(context);
				label.setTextColor(Color.rgb(0x3a, 0x2a, 0x10));
				label.setTextSize(0, Common.fontSizeTiny);
				AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(260 * ViewDraw.screenWidth / 320, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 7 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth / 320);
				layout.addView(label, params2);
				holder.label = label;
				StateListDrawable sd = new StateListDrawable();
				sd.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.but_12_2));
				sd.addState(enabledStates, getResources().getDrawable(R.drawable.but_12_1));
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundDrawable(sd);
				imageView.setOnClickListener(new BattleListEnterListener(this,rank));
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(PLAYER_SELECT_WIDTH * ViewDraw.screenWidth / 320, PLAYER_SELECT_WIDTH * ViewDraw.screenWidth / 320, 270 * ViewDraw.screenWidth
						/ 320, 0);
				layout.addView(imageView, params);
				layout.setPadding(0, BORDER_MARGIN * ViewDraw.screenWidth / 320, 0, BORDER_MARGIN * ViewDraw.screenWidth / 320);
				convertView.setTag(holder);
			} else {
				holder = (BattleViewHolder) convertView.getTag();
			}
			// Row backgrounds alternate by position parity: even rows use list_2_2, odd rows
			// list_2_1, and both use list_2_3 while pressed.
			StateListDrawable p = new StateListDrawable();
			if (position % 2 == 0) {
				p.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
				p.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_2));
			} else {
				p.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
				p.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_1));
			}
			holder.layout.setBackgroundDrawable(p);
			// The button's listener is replaced on every bind because a recycled row may now show
			// a different entry with a different value.
			holder.layout.getChildAt(1).setOnClickListener(new BattleListEnterListener(this, rank));
			// last is in milliseconds. Up to 60 seconds shows seconds, a negative gap shows 1
			// second, up to 60 minutes shows minutes, up to 24 hours shows hours, and anything
			// longer shows whole days. Example: 5,400,000 ms is 5400 s, which is over 60; 90
			// minutes is over 60; 90 / 60 gives 1 hour.
			long last = time - player.createTime;
			long lastMin = last / (60 * 1000);
			String timeText;
			if (last / 1000 <= 60) {
				if (last < 0) {
					timeText = "1" + Common.getString(R.string.ARENA_SECOND);
				} else {
					timeText = Long.toString(last / 1000) + Common.getString(R.string.ARENA_SECOND);
				}
			} else if (lastMin <= 60) {
				timeText = Long.toString(lastMin) + Common.getString(R.string.ARENA_MINUTE);
			} else if (lastMin / 60 <= 24) {
				timeText = Long.toString(lastMin / 60) + Common.getString(R.string.ARENA_HOUR);
			} else {
				timeText = Long.toString(lastMin / 60 / 24) + Common.getString(R.string.ARENA_DAY);
			}
			// When the first name is the local player's it becomes ARENA_YOU; otherwise the second
			// name does, so one side of every line reads ARENA_YOU.
			String p1 = player.playerName;
			String p2 = player.guildName2;
			if (p1.equals(World.localPlayer.name)) {
				p1 = Common.getString(R.string.ARENA_YOU);
			} else {
				p2 = Common.getString(R.string.ARENA_YOU);
			}
			timeText += p1 + Common.getString(R.string.ARENA_C_TO) + p2 + "，";
			// serverId holds the result code here: 1 appends ARENA_WIN, 2 to 5 append ARENA_LOSE,
			// and any other value appends nothing after the comma.
			switch (player.serverId) {
			case 1:
				timeText += Common.getString(R.string.ARENA_WIN);
				break;
			case 2:
				timeText += Common.getString(R.string.ARENA_LOSE);
				break;
			case 3:
				timeText += Common.getString(R.string.ARENA_LOSE);
				break;
			case 4:
				timeText += Common.getString(R.string.ARENA_LOSE);
				break;
			case 5:
				timeText += Common.getString(R.string.ARENA_LOSE);
				break;
			default:
				break;
			}
			holder.label.setText(timeText);
			return convertView;
		}

	}

	/**
	 * Cached children of a player row; challengeIcon is set only when the adapter is clickable and
	 * in mode 2 or 4, and stays null otherwise.
	 */
	static final class PlayerViewHolder {
		AbsoluteLayout layout;
		TextView rankText;
		ScrollForeverTextView nameText;
		TextView jobText;
		TextView levelText;
		ImageView challengeIcon;
	}

    /**
     * Adapter for every mode except 3. Each row shows the entry's hp in the rank column, the name,
     * a job name picked by gender, and the level. A challenge button is added when the adapter is
     * clickable, which updateList sets from isFull, and the mode is 2 or 4.
     */
    public class PlayerListAdapter extends ArrayAdapter {
        boolean clickable;
        int mode;

        public PlayerListAdapter(Context context__, List list_, boolean flag, int mode) {
            super(context__, 0, list_);
            clickable = flag;
            this.mode = mode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlayerViewHolder holder = null;
            final ArenaPlayer player = (ArenaPlayer) players.get(position);
            // hp is the value shown in the rank column; it is also compared with the local entry's
            // hp and used as the button's view id.
            final int rank = player.hp;
            if (convertView == null) {
                holder = new PlayerViewHolder();
                AbsoluteLayout layout = new AbsoluteLayout(context);
                convertView = layout;
                holder.layout = layout;
                TextView rankText = new TextView(context);
                rankText.setTextColor(Color.rgb(0x3a, 0x2a, 0x10));
                rankText.setTextSize(0, Common.fontSizeMedium);
                AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth
                        / 320, 8 * ViewDraw.screenWidth / 320);
                layout.addView(rankText, params2);
                holder.rankText = rankText;
                ScrollForeverTextView nameText = new ScrollForeverTextView(context);
                nameText.setTextColor(Color.rgb(0x3a, 0x2a, 0x10));
                nameText.setTextSize(0, Common.fontSizeMedium);
                nameText.setSingleLine(true);
                nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                nameText.setMarqueeRepeatLimit(-1);
                AbsoluteLayout.LayoutParams params3 = new AbsoluteLayout.LayoutParams(80 * ViewDraw.screenWidth / 320, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 50 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth / 320);
                layout.addView(nameText, params3);
                holder.nameText = nameText;
                TextView jobText = new TextView(context);
                jobText.setTextColor(Color.rgb(0x3a, 0x2a, 0x10));
                jobText.setTextSize(0, Common.fontSizeMedium);
                jobText.setSingleLine(true);
                jobText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                jobText.setMarqueeRepeatLimit(-1);
                AbsoluteLayout.LayoutParams params4 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 143 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth
                        / 320);
                layout.addView(jobText, params4);
                holder.jobText = jobText;
                TextView levelText = new TextView(context);
                levelText.setTextColor(Color.rgb(0x3a, 0x2a, 0x10));
                levelText.setTextSize(0, Common.fontSizeMedium);
                AbsoluteLayout.LayoutParams params5 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 203 * ViewDraw.screenWidth / 320, 8 * ViewDraw.screenWidth
                        / 320);
                layout.addView(levelText, params5);
                holder.levelText = levelText;
                if (clickable) {
                    if (mode == 2 || mode == 4) {
                        StateListDrawable sd = new StateListDrawable();
                        if (mode == 4) {
                            sd.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.but_12_2));
                            sd.addState(enabledStates, getResources().getDrawable(R.drawable.but_12_1));
                        } else if (mode == 2) {
                             // In mode 2 the bright pressed/normal pair is used only when the
                             // local entry's lastFightTime is 0, its vipLevel is above 0 and this
                             // row's rank is below the local rank; any other case gets
                             // icon_chanllenge0 alone. updateList assigns arenaPlayer in the same
                             // call that installs this adapter.
                             if(arenaPlayer.lastFightTime == 0 && arenaPlayer.vipLevel>0 && rank <arenaPlayer.hp){
                            	 sd.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.icon_chanllenge0));
                                 sd.addState(enabledStates, getResources().getDrawable(R.drawable.icon_chanllenge));
                             }else{
                            	 sd.addState(enabledStates, getResources().getDrawable(R.drawable.icon_chanllenge0));	
                             }	   
                        } 
                        ImageView button = new ImageView(context);
                        button.setBackgroundDrawable(sd);
                        button.setId(rank);
                        // The clickable flag is cleared only when lastFightTime is non-zero,
                        // vipLevel is 0 and the row's rank is above the local rank. Example: local
                        // rank 10, lastFightTime 0, vipLevel 2; a row with rank 5 gets the bright
                        // icon and keeps its clickable flag.
                        if(arenaPlayer.lastFightTime != 0 && arenaPlayer.vipLevel==0 && rank>arenaPlayer.hp){
                        	button.setClickable(false);
                        }else{
                        	button.setClickable(true);	
                        }
                        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(PLAYER_SELECT_WIDTH * ViewDraw.screenWidth / 320, PLAYER_SELECT_WIDTH * ViewDraw.screenWidth / 320, 270 * ViewDraw.screenWidth / 320, 0);
                        layout.addView(button, params);
                        holder.challengeIcon = button;
                    }
                }
                layout.setPadding(0, BORDER_MARGIN * ViewDraw.screenWidth / 320, 0, BORDER_MARGIN * ViewDraw.screenWidth / 320);
                convertView.setTag(holder);
            } else {
                holder = (PlayerViewHolder) convertView.getTag();
            }
            StateListDrawable p = new StateListDrawable();
            if (position % 2 == 0) {
                p.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
                p.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_2));
            } else {
                p.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
                p.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_1));
            }
            holder.layout.setBackgroundDrawable(p);
            holder.rankText.setText("" + player.hp);
            holder.nameText.setText(player.playerName);
            // Gender codes 1 to 6 choose a job name; any other code leaves the job text as it was.
            switch (player.gender) {
            case 1:
                holder.jobText.setText(AndroidText.jobName1);
                break;
            case 2:
                holder.jobText.setText(AndroidText.jobName2);
                break;
            case 3:
                holder.jobText.setText(AndroidText.jobName3);
                break;
            case 4:
                holder.jobText.setText(AndroidText.jobName4);
                break;
            case 5:
                holder.jobText.setText(AndroidText.jobName5);
                break;
            case 6:
                holder.jobText.setText(AndroidText.jobName6);
                break;
            default:
                break;
            }
            holder.levelText.setText("" + (int) player.level);
            // The icon listener is rebuilt on each bind with the current position and the
            // adapter's mode, since recycled rows move between positions.
            if (clickable) {
                holder.challengeIcon.setOnClickListener(new OptionClickListener(position, mode));
            }
            // A tap anywhere else on the row goes to PlayerClickListener with the same position.
            holder.layout.setOnClickListener(new PlayerClickListener(position));
            return convertView;
        }

    }

    /**
     * Applies a server list. With refresh false it refills players, with every entry when isFull
     * and at most five otherwise, installs the adapter for the mode, and rebuilds either the
     * partial layout (join button) or the full layout (rank, counts, countdown, add and clean
     * buttons). With refresh true it keeps the current list and widgets and only rebuilds the
     * countdown. The mode is stored in both cases.
     */
    public final void updateList(Vector list, boolean isFull, int mode_, boolean refresh) {
		// The tab the list picks for itself below asks nothing; once it is shown, a tab change asks again.
		MainView.battleOver = true;
		if (!refresh) {
			players.clear();
			int size = list.size();
			if (isFull) {
				for (int i = 0; i < size; i++) {
					players.add((ArenaPlayer) list.get(i));
				}
			} else {
				// A partial list is capped at five rows; a list of eight entries yields players
				// indexes 0 to 4.
				if(size>5){
					size=5;
				}
				for (int i = 0; i < size; i++) {
					players.add((ArenaPlayer) list.get(i));
				}
			}
		}
		players.clone();
		mode = mode_;
		if (refresh) {
			refreshCountdown();
		} else {
			// Mode 3 shows battle records; every other mode shows player rows.
			if (mode_ == 3) {
				battleAdapter = new BattleListAdapter(context, players);
				listView.setAdapter(battleAdapter);
				listView.setOnItemClickListener(new ArenaItemClickNoop(this));
			} else {
				playerAdapter = new PlayerListAdapter(context, players, isFull, mode_);
				listView.setAdapter(playerAdapter);
				if (mode_ == 4 || mode_ == 2) {
					listView.setSelection(scrollPosition);
				}
			}
			// A partial list gets a new join button; the previous one is removed first so repeated
			// calls do not stack buttons.
			if (!isFull) {
				StateListDrawable sd = new StateListDrawable();
				sd.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
				sd.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
				removeView(joinButton);
				joinButton = new Button(context);
				joinButton.setTextColor(Color.BLACK);
				joinButton.setTextSize(0, Common.fontSizeMedium);
				joinButton.setText(Common.getString(R.string.JOIN_ARENA));
				joinButton.setPadding(0, 0, 0, 0);
				joinButton.setBackgroundDrawable(sd);
				joinButton.setGravity(Gravity.CENTER);
				joinButton.setOnClickListener(new ArenaTeleportListener(this));
				AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 230 * ViewDraw.screenWidth / 320, 126 * ViewDraw.screenWidth / 320);
				// The join button is created in every case but added only for players at or above
				// the arena level.
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(joinButton, params2);
					}
				}
			} else {
				// A pending World.waitCount is shown once as a toast and then set to 0, so later
				// calls do not repeat it.
				if (World.waitCount != 0) {
					MainView.showToast2(Common.getString(R.string.ARENA_REWARD_EXP, new Object[] { Integer.valueOf(World.waitCount) }));
					World.waitCount = 0;
				}
				// Widgets built by an earlier full-list call are removed before new ones are made,
				// so each call replaces them instead of adding copies.
				removeView(rankValue);
				removeView(rewardLabel);
				removeView(rewardText);
				removeView(myRankLabel);
				removeView(timesLabel);
				removeView(countText);
				removeView(countdownView);
				removeView(coldDownLabel);
				removeView(addButton);
				removeView(cleanButton);
				// Index 0 of MainView.arenaPlayers is taken as the local player's entry, so that
				// list must be non-empty when a full list arrives.
				ArenaPlayer playerinfo = (ArenaPlayer) MainView.arenaPlayers.get(0);//自己
				arenaPlayer = playerinfo;
				arenaPet = playerinfo.pet;
				// Six stat captions placed at fixed points around the hexagon, each added only at
				// or above the arena level.
				BorderTextView b1 = new BorderTextView(context, 4, 0, 0xffffff);	
				b1.setText(Common.getString(R.string.ATTRIBUTE_734));
				b1.setTextSize(Common.paintTextSize);
				AbsoluteLayout.LayoutParams params9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 40 * ViewDraw.screenWidth
						/ 320, 60 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(b1, params9);
					}
				}
				BorderTextView b3 = new BorderTextView(context, 4, 0, 0xffffff);
				b3.setText(Common.getString(R.string.ATTRIBUTE_736));
				b3.setTextSize(Common.paintTextSize);
				AbsoluteLayout.LayoutParams paramss9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 110 * ViewDraw.screenWidth
						/ 320, 60 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(b3, paramss9);
					}
				}

				BorderTextView b5 = new BorderTextView(context, 4, 0, 0xffffff);
				b5.setText(Common.getString(R.string.ATTRIBUTE_735));
				b5.setTextSize(Common.paintTextSize);
				AbsoluteLayout.LayoutParams paramsss9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 10 * ViewDraw.screenWidth
						/ 320, 110 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(b5, paramsss9);
					}
				}

				BorderTextView b7 = new BorderTextView(context, 4, 0, 0xffffff);
				b7.setText(Common.getString(R.string.ATTRIBUTE_737));
				b7.setTextSize(Common.paintTextSize);
				AbsoluteLayout.LayoutParams pa9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 140 * ViewDraw.screenWidth
						/ 320, 110 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(b7, pa9);
					}
				}

				BorderTextView b9 = new BorderTextView(context, 4, 0, 0xffffff);
				b9.setText(Common.getString(R.string.ATTRIBUTE_739));
				b9.setTextSize(Common.paintTextSize);
				AbsoluteLayout.LayoutParams pams9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 40 * ViewDraw.screenWidth / 320,
						160 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(b9, pams9);
					}
				}
				BorderTextView b11 = new BorderTextView(context, 4, 0, 0xffffff);
				b11.setText(Common.getString(R.string.ATTRIBUTE_738));
				b11.setTextSize(Common.paintTextSize);
				AbsoluteLayout.LayoutParams parap9 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 110 * ViewDraw.screenWidth
						/ 320, 160 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(b11, parap9);
					}
				}
				rewardLabel = new TextView(context);
				rewardLabel.setTextColor(Color.BLACK);
				rewardLabel.setTextSize(0, Common.fontSizeSmall);
				rewardLabel.setText(Common.getString(R.string.ARENA_GET_REWARD));
				AbsoluteLayout.LayoutParams pa2 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180 * ViewDraw.screenWidth / 320, 136
						* ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(rewardLabel, pa2);
					}
				}
				rewardText = new TextView(context);
				rewardText.setText(MainView.rewardText);
				rewardText.setTextColor(Color.RED);
				rewardText.setTextSize(0, Common.fontSizeTiny);
				AbsoluteLayout.LayoutParams p2 = new AbsoluteLayout.LayoutParams(70 * ViewDraw.screenWidth / 320, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 250 * ViewDraw.screenWidth / 320, 136 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(rewardText, p2);
					}
				}
				myRankLabel = new TextView(context);
				myRankLabel.setTextSize(0, Common.fontSizeSmall);
				myRankLabel.setText(Common.getString(R.string.ARENA_MY_RANK) + "：");
				myRankLabel.setTextColor(Color.BLACK);
				AbsoluteLayout.LayoutParams p3 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 180 * ViewDraw.screenWidth / 320, 116 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(myRankLabel, p3);
					}
				}
				rankValue = new TextView(context);
				rankValue.setTextSize(0, Common.fontSizeSmall);
				// The local rank shown is the entry's hp, the same field the rows show in their
				// rank column.
				String rankText = "" + playerinfo.hp;
				rankValue.setText(rankText);
				rankValue.setTextColor(Color.RED);
				AbsoluteLayout.LayoutParams p4 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 250 * ViewDraw.screenWidth / 320, 116 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(rankValue, p4);
					}
				}
				timesLabel = new TextView(context);
				timesLabel.setTextSize(0, Common.fontSizeSmall);
				timesLabel.setText(Common.getString(R.string.ARENA_TIMES) + ":");
				timesLabel.setTextColor(Color.BLACK);
				AbsoluteLayout.LayoutParams p5 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 145 * ViewDraw.screenWidth / 320, 166 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(timesLabel, p5);
					}
				}
				countText = new TextView(context);
				countText.setTextSize(0, Common.fontSizeSmall);
				// Shown as vipLevel/guildRank, for example 3/10.
				String t1 = (int) playerinfo.vipLevel + "/" + (int) playerinfo.guildRank;
				countText.setText(t1);
				countText.setTextColor(Color.RED);
				AbsoluteLayout.LayoutParams p6 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 210 * ViewDraw.screenWidth / 320, 166 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(countText, p6);
					}
				}
				// Builds countdownView at design x 210, y 196, to the right of the cold-down label
				// added next at x 145.
				refreshCountdown();
				coldDownLabel = new TextView(context);
				coldDownLabel.setTextSize(0, Common.fontSizeSmall);
				coldDownLabel.setText(Common.getString(R.string.ARENA_COLDDOWN) + ":");
				coldDownLabel.setTextColor(Color.BLACK);
				AbsoluteLayout.LayoutParams p8 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 145 * ViewDraw.screenWidth / 320, 196 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(coldDownLabel, p8);
					}
				}
				StateListDrawable pp11 = new StateListDrawable();
				pp11.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
				pp11.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
				addButton = new Button(context);
				addButton.setTextColor(Color.BLACK);
				addButton.setTextSize(0, Common.fontSizeMedium);
				addButton.setText(Common.getString(R.string.ARENA_ADD));
				addButton.setPadding(0, 0, 0, 0);
				addButton.setBackgroundDrawable(pp11);
				addButton.setGravity(Gravity.CENTER);
				addButton.setOnClickListener(new ArenaAddClickListener(this));
				AbsoluteLayout.LayoutParams p9 = new AbsoluteLayout.LayoutParams(54 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 250 * ViewDraw.screenWidth / 320, 156 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(addButton, p9);
					}
				}
				StateListDrawable pp12 = new StateListDrawable();
				pp12.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
				pp12.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
				cleanButton = new Button(context);
				cleanButton.setTextColor(Color.BLACK);
				cleanButton.setTextSize(0, Common.fontSizeMedium);
				cleanButton.setText(Common.getString(R.string.ARENA_CLEAN));
				cleanButton.setPadding(0, 0, 0, 0);
				cleanButton.setBackgroundDrawable(pp12);
				cleanButton.setGravity(Gravity.CENTER);
				cleanButton.setOnClickListener(new ArenaCleanListener(this));
				AbsoluteLayout.LayoutParams p10 = new AbsoluteLayout.LayoutParams(54 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 250 * ViewDraw.screenWidth / 320, 186 * ViewDraw.screenWidth / 320);
				if (World.localPlayer != null) {
					if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
						addView(cleanButton, p10);
					}
				}
				// The join button belongs only to the partial layout, so a full list drops it.
				removeView(joinButton);
			}
			// The skill panel is cleared for every mode; only the mode 5 and 7 branch below
			// rebuilds it.
			skillLayout.removeAllViews();
			// Partial list: only the four column headings are shown; the full-layout widgets keep
			// whatever visibility they had.
			if (!isFull) {
				rankLabel.setVisibility(View.VISIBLE);
				nameLabel.setVisibility(View.VISIBLE);
				jobLabel.setVisibility(View.VISIBLE);
				levelLabel.setVisibility(View.VISIBLE);
				challengeLabel.setVisibility(View.INVISIBLE);
				battleRecordLabel.setVisibility(View.INVISIBLE);
				settingLabel.setVisibility(View.INVISIBLE);
				syncButton.setVisibility(View.INVISIBLE);
				equipButton.setVisibility(View.INVISIBLE);
			} else if (mode_ == 2) {
				if (joinButton != null) {
					joinButton.setVisibility(View.INVISIBLE);
				}
				modeTabs.setCurrentTab(0);
				rankLabel.setVisibility(View.VISIBLE);
				nameLabel.setVisibility(View.VISIBLE);
				jobLabel.setVisibility(View.VISIBLE);
				levelLabel.setVisibility(View.VISIBLE);
				challengeLabel.setVisibility(View.VISIBLE);
				battleRecordLabel.setVisibility(View.INVISIBLE);
				settingLabel.setVisibility(View.INVISIBLE);
				syncButton.setVisibility(View.INVISIBLE);
				equipButton.setVisibility(View.INVISIBLE);
				countdownView.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				timesLabel.setVisibility(View.VISIBLE);
				coldDownLabel.setVisibility(View.VISIBLE);
				rankValue.setVisibility(View.VISIBLE);
				myRankLabel.setVisibility(View.VISIBLE);
				rewardText.setVisibility(View.VISIBLE);
				rewardLabel.setVisibility(View.VISIBLE);
				// A vipLevel of 10 greys out the add button with but_2w_0 and clears its clickable
				// flag; any other value restores the normal pressed/enabled pair.
				if (arenaPlayer.vipLevel == 10) {
					addButton.setClickable(false);
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					addButton.setClickable(true);
					StateListDrawable bb = new StateListDrawable();
					bb.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					bb.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					addButton.setBackgroundDrawable(bb);
				}
				// A lastFightTime of 0 greys out the clean button; any other value restores it.
				if (arenaPlayer.lastFightTime == 0L) {
					cleanButton.setClickable(false);
					cleanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					cleanButton.setClickable(true);
					StateListDrawable bb2 = new StateListDrawable();
					bb2.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					bb2.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					cleanButton.setBackgroundDrawable(bb2);
				}
			} else if (mode_ == 3) {
				// Battle records: settingLabel is reused at x 12 to show the ARENA_LOG heading,
				// and tab 1 is selected.
				modeTabs.setCurrentTab(1);
				rankLabel.setVisibility(View.INVISIBLE);
				nameLabel.setVisibility(View.INVISIBLE);
				jobLabel.setVisibility(View.INVISIBLE);
				levelLabel.setVisibility(View.INVISIBLE);
				challengeLabel.setVisibility(View.INVISIBLE);
				battleRecordLabel.setVisibility(View.VISIBLE);
				settingLabel.setVisibility(View.VISIBLE);
				settingLabel.setText(Common.getString(R.string.ARENA_LOG));
				syncButton.setVisibility(View.INVISIBLE);
				equipButton.setVisibility(View.INVISIBLE);
				countdownView.setVisibility(View.VISIBLE);
				coldDownLabel.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				timesLabel.setVisibility(View.VISIBLE);
				rankValue.setVisibility(View.VISIBLE);
				myRankLabel.setVisibility(View.VISIBLE);
				rewardText.setVisibility(View.VISIBLE);
				rewardLabel.setVisibility(View.VISIBLE);
				if (arenaPlayer.vipLevel == 10) {
					addButton.setClickable(false);
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					addButton.setClickable(true);
					StateListDrawable addss = new StateListDrawable();
					addss.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					addss.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					addButton.setBackgroundDrawable(addss);
				}
				if (arenaPlayer.lastFightTime == 0L) {
					cleanButton.setClickable(false);
					cleanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					cleanButton.setClickable(true);
					StateListDrawable bb2 = new StateListDrawable();
					bb2.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					bb2.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					cleanButton.setBackgroundDrawable(bb2);
				}
			} else if (mode_ == 4) {
				// Mode 4 shows the player headings with the record heading, and selects tab 2.
				modeTabs.setCurrentTab(2);
				rankLabel.setVisibility(View.VISIBLE);
				nameLabel.setVisibility(View.VISIBLE);
				jobLabel.setVisibility(View.VISIBLE);
				levelLabel.setVisibility(View.VISIBLE);
				challengeLabel.setVisibility(View.INVISIBLE);
				battleRecordLabel.setVisibility(View.VISIBLE);
				settingLabel.setVisibility(View.INVISIBLE);
				syncButton.setVisibility(View.INVISIBLE);
				equipButton.setVisibility(View.INVISIBLE);
				countdownView.setVisibility(View.VISIBLE);
				coldDownLabel.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				timesLabel.setVisibility(View.VISIBLE);
				rankValue.setVisibility(View.VISIBLE);
				myRankLabel.setVisibility(View.VISIBLE);
				rewardText.setVisibility(View.VISIBLE);
				rewardLabel.setVisibility(View.VISIBLE);
				if (arenaPlayer.lastFightTime == 0L) {
					cleanButton.setClickable(false);
					cleanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					cleanButton.setClickable(true);
					StateListDrawable bb3 = new StateListDrawable();
					bb3.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					bb3.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					cleanButton.setBackgroundDrawable(bb3);
				}
				if (arenaPlayer.vipLevel == 10) {
					addButton.setClickable(false);
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					addButton.setClickable(true);
					StateListDrawable ssd = new StateListDrawable();
					ssd.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					ssd.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					addButton.setBackgroundDrawable(ssd);
				}
			} else if (mode_ == 5 || mode_ == 7) {
				rankLabel.setVisibility(View.INVISIBLE);
				nameLabel.setVisibility(View.INVISIBLE);
				countdownView.setVisibility(View.VISIBLE);
				coldDownLabel.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				timesLabel.setVisibility(View.VISIBLE);
				rewardText.setVisibility(View.VISIBLE);
				rewardLabel.setVisibility(View.VISIBLE);
				rankValue.setVisibility(View.VISIBLE);
				myRankLabel.setVisibility(View.VISIBLE);
				jobLabel.setVisibility(View.INVISIBLE);
				levelLabel.setVisibility(View.INVISIBLE);
				challengeLabel.setVisibility(View.INVISIBLE);
				battleRecordLabel.setVisibility(View.INVISIBLE);
				settingLabel.setVisibility(View.VISIBLE);
				settingLabel.setText("");
				syncButton.setVisibility(View.VISIBLE);
				equipButton.setVisibility(View.VISIBLE);
				if (arenaPlayer.vipLevel == 10) {
					addButton.setClickable(false);
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					addButton.setClickable(true);
					StateListDrawable b = new StateListDrawable();
					b.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					b.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					addButton.setBackgroundDrawable(b);
				}
				if (arenaPlayer.lastFightTime == 0L) {
					cleanButton.setClickable(false);
					cleanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_2w_0));
				} else {
					cleanButton.setClickable(true);
					StateListDrawable bb = new StateListDrawable();
					bb.addState(PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
					bb.addState(ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
					cleanButton.setBackgroundDrawable(bb);
				}
				buildSkillPanel();
				// Mode 7 also shows a toast: Common.syncMessage when it is not blank after
				// trimming, otherwise ARENA_SYNC_SEC.
				if (mode_ == 7) {
					if (!Common.syncMessage.trim().equals("")) {
						MainView.showToast2(Common.syncMessage);
					} else {
						MainView.showToast2(Common.getString(R.string.ARENA_SYNC_SEC));
					}
				}
			}
			// The partial layout uses the single-label tabs and the full layout uses the four mode
			// tabs.
			if (!isFull) {
				topTabs.setVisibility(View.VISIBLE);
				modeTabs.setVisibility(View.INVISIBLE);
			} else {
				topTabs.setVisibility(View.INVISIBLE);
				modeTabs.setVisibility(View.VISIBLE);
			}
		}
		// The flag is set back to false only at the end, so it is true exactly while this method
		// runs.
		MainView.battleOver = false;
	}

	/**
	 * Rebuilds the countdown text, and does so only when MainView.rewardText is non-null. The
	 * local entry's lastFightTime is cast to int and then divided by 1000, giving seconds; 90,000
	 * gives 90. Zero seconds resets rewardText to "0" and arenaLastRank to -99. A non-zero value
	 * while arenaLastRank is below -1 stores the seconds there and starts the main view's timer,
	 * so the timer is not started again until a reset sets -99.
	 */
	private void refreshCountdown() {
		if (MainView.rewardText != null) {
			removeView(countdownView);
			countdownView = new TextView(context);
			countdownView.setTextSize(0, Common.fontSizeSmall);
			int remainSeconds = (int) MainView.arenaPlayers.get(0).lastFightTime / 1000;
			if (remainSeconds == 0) {
				MainView.rewardText = "0";
				MainView.arenaLastRank = -99;
			} else if (MainView.arenaLastRank < -1) {
				MainView.arenaLastRank = remainSeconds;
				MainActivity.mainView.startTimer();
			}
			// The view stays empty when rewardText is the value "0:-99"; a plain "0" is still
			// shown.
			if (!MainView.rewardText.trim().equals("0:-99")) {
				countdownView.setText(MainView.rewardText);
			}
			countdownView.setTextColor(Color.RED);
			AbsoluteLayout.LayoutParams p7 = new AbsoluteLayout.LayoutParams(74 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 210 * ViewDraw.screenWidth / 320, 196 * ViewDraw.screenWidth / 320);
			// Like the other rank widgets, the countdown is added only for players at or above the
			// arena level.
			if (World.localPlayer != null) {
				if (World.localPlayer.kind >= World.arenaApplyArenaLevel) {
					addView(countdownView, p7);
				}
			}
		}
	}

	/**
	 * Fills skillLayout with two rows of four slots: the player's, with skill codes from
	 * MainView.arenaScores[0..3], and the pet's, from arenaScores[4..7]. A code is looked up in
	 * the arena entry's skills first, where the last match wins, then on mainPlayer or
	 * mainPartner. Slots are spaced evenly: at screenWidth 320 the gap is (308 - 112) / 5 = 39 and
	 * the step is 67, so the icons start at x 39, 106, 173 and 240.
	 */
	private void buildSkillPanel() {
		skillLayout.removeAllViews();
		Paint p = new Paint();
		ImageView top = new ImageView(context);
		AbsoluteLayout.LayoutParams params8 = new AbsoluteLayout.LayoutParams(296 * ViewDraw.screenWidth / 320, 70 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320);
		top.setBackgroundResource(R.drawable.bg_short_1);
		skillLayout.addView(top, params8);//上面
		TextView autoSkillText = new TextView(context);
		autoSkillText.setText(Common.getString(R.string.ARENA_PLAYER_SETTING));//玩家
		autoSkillText.setTextColor(Color.BLACK);
		autoSkillText.setTextSize(0, Common.fontSizeMedium);
		AbsoluteLayout.LayoutParams params9 = new AbsoluteLayout.LayoutParams(150 * ViewDraw.screenWidth / 320, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 6 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth
				/ 320);
		skillLayout.addView(autoSkillText, params9);
		int skillX = 308 * ViewDraw.screenWidth / 320 - 28 * ViewDraw.screenWidth / 320 * 4;
		skillX = skillX / 5;
		int dx = 28 * ViewDraw.screenWidth / 320 + skillX;
		int skillY = 26 * ViewDraw.screenWidth / 320;
		for (int i = 0; i < 4; i++) {
			int slot = MainView.arenaScores[i];
			Skill skills = null;
			// A code of 0 is an empty slot and keeps the battle_icon_12_1 image.
			if (slot == 0) {
				skills = null;
			} else {
				for (int ss = 0; ss < arenaPlayer.skills.size(); ss++) {
					Skill skill = ((Skill) ((Skill) arenaPlayer.skills.get(ss)));
					if (skill.code == slot) {
						skills = skill;
					}
				}
				// A skill missing from the arena entry is looked up on the local player instead.
				if (skills == null) {
					skills = mainPlayer.findSkill(slot);//自己的技能
				}
			}
			ImageView skillIcon = new ImageView(context);
			skillIcons[i] = skillIcon;
			if (skills == null) {
				skillIcon.setImageResource(R.drawable.battle_icon_12_1);
			} else {
				if (skills.extraValue < 0 || skills.extraParam < 0) {
					skillIcon.setImageResource(R.drawable.battle_icon_12_2);
				}
				// The icon name is built from extraValue and extraParam plus one, so extraValue 3
				// and extraParam 0 give "s_3_1"; a negative id from Common.getDrawableId falls
				// back to battle_icon_12_2.
				int drawableId = Common.getDrawableId("s_" + (int) skills.extraValue + "_" + (skills.extraParam + 1));
				if (drawableId < 0) {
					skillIcon.setImageResource(R.drawable.battle_icon_12_2);
				} else {
					skillIcon.setImageResource(drawableId);
				}
			}
			skillIcon.setId(i);
			// The view id set just above tells the shared listener which slot was tapped.
			skillIcon.setOnClickListener(new ArenaSlotListener(this));
			AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, skillX, skillY);
			skillLayout.addView(skillIcon, p1);
			skillLabels[i] = new MarqueeTextView(context);
			skillLabels[i].setTransformationMethod(SingleLineTransformationMethod.getInstance());
			skillLabels[i].setSingleLine(true);
			skillLabels[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			skillLabels[i].setMarqueeRepeatLimit(20);
			int len = 0;
			p.setTextSize(Common.labelPaintTextSize); 
			skillLabels[i].setTextSize(0, Common.fontSizeSmall);
			skillLabels[i].setTextColor(BLACK_COLOR);
			// The first slot is labelled MERCENARY_SKILL; slots 1 to 3 get MERCENARY_AUTO_SKILL
			// followed by the slot number.
			if (i == 0) {
				skillLabels[i].setText(Common.getString(R.string.MERCENARY_SKILL));
			} else {
				skillLabels[i].setText(Common.getString(R.string.MERCENARY_AUTO_SKILL) + i);
			}
			len = ViewDraw.getTextWidth(skillLabels[i].getText().toString(), p);
			int skillX2;
			// Labels are centred under the icon, whose half width is 14 units. Text at least one
			// step wide is centred as if it were dx wide. Example at screenWidth 320: slot x 39
			// and text 40 wide give 14 + 39 - 20 = 33.
			if (len >= dx) {
				skillX2 = 14 * ViewDraw.screenWidth / 320 + skillX - dx / 2;
			} else {
				skillX2 = 14 * ViewDraw.screenWidth / 320 + skillX - len / 2;
			}
			AbsoluteLayout.LayoutParams sParams2 = new AbsoluteLayout.LayoutParams(dx, AbsoluteLayout.LayoutParams.WRAP_CONTENT, skillX2, 56 * ViewDraw.screenWidth / 320);
			skillLayout.addView(skillLabels[i], sParams2);
			skillX += dx;
		}
		ImageView bottom = new ImageView(context);
		bottom.setBackgroundResource(R.drawable.bg_short_1);
		AbsoluteLayout.LayoutParams params10 = new AbsoluteLayout.LayoutParams(296 * ViewDraw.screenWidth / 320, 70 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 88 * ViewDraw.screenWidth / 320);
		skillLayout.addView(bottom, params10);//下面
		TextView autoSkillText2 = new TextView(context);
		autoSkillText2.setText(Common.getString(R.string.ARENA_PET_SETTING));//宠物
		autoSkillText2.setTextColor(Color.BLACK);
		autoSkillText2.setTextSize(0, Common.fontSizeMedium);
		AbsoluteLayout.LayoutParams p12 = new AbsoluteLayout.LayoutParams(150 * ViewDraw.screenWidth / 320, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 6 * ViewDraw.screenWidth / 320, 81 * ViewDraw.screenWidth
				/ 320);
		skillLayout.addView(autoSkillText2, p12);
		// The pet row repeats the player row's spacing, starting again from the first slot
		// position.
		skillX = 308 * ViewDraw.screenWidth / 320 - 28 * ViewDraw.screenWidth / 320 * 4;
		skillX = skillX / 5;
		int dx2 = 28 * ViewDraw.screenWidth / 320 + skillX;
		int skillY2 = 104 * ViewDraw.screenWidth / 320;
		for (int i = 0; i < 4; i++) {
			// Pet slots read the second half of arenaScores and carry view ids 4 to 7.
			int slot = MainView.arenaScores[i + 4];
			Skill skills = null;
			if (slot == 0) {
				skills = null;
			} else {
				for (int ss = 0; ss < arenaPet.skills.size(); ss++) {
					Skill skill = ((Skill) ((Skill) arenaPet.skills.get(ss)));
					if (skill.code == slot) {
						skills = skill;
					}
				}
				// With no partner, a code missing from the pet's arena skills leaves the slot
				// showing as empty.
				if (skills == null) {
					if (mainPartner != null) {
						skills = mainPartner.findSkill(slot);//宠物技能
					}
				}
			}
			ImageView skillIcon = new ImageView(context);
			petSkillIcons[i] = skillIcon;
			if (skills == null) {
				skillIcon.setImageResource(R.drawable.battle_icon_12_1);
			} else {
				if (skills.extraValue < 0 || skills.extraParam < 0) {
					skillIcon.setImageResource(R.drawable.battle_icon_12_2);
				}
				int drawableId = Common.getDrawableId("s_" + (int) skills.extraValue + "_" + (skills.extraParam + 1));
				if (drawableId < 0) {
					skillIcon.setImageResource(R.drawable.battle_icon_12_2);
				} else {
					skillIcon.setImageResource(drawableId);
				}
			}
			skillIcon.setId(i + 4);
			skillIcon.setOnClickListener(new ArenaPetListener(this));
			AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, skillX, skillY2);
			skillLayout.addView(skillIcon, p1);
			petSkillLabels[i] = new MarqueeTextView(context);
			petSkillLabels[i].setTransformationMethod(SingleLineTransformationMethod.getInstance());
			petSkillLabels[i].setSingleLine(true);
			petSkillLabels[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			petSkillLabels[i].setMarqueeRepeatLimit(20);
			int len = 0;
			p.setTextSize(Common.labelPaintTextSize);
			petSkillLabels[i].setTextSize(0, Common.fontSizeSmall);
			petSkillLabels[i].setTextColor(BLACK_COLOR);
			if (i == 0) {
				petSkillLabels[i].setText(Common.getString(R.string.MERCENARY_SKILL));
			} else {
				petSkillLabels[i].setText(Common.getString(R.string.MERCENARY_AUTO_SKILL) + i);
			}
			len = ViewDraw.getTextWidth(petSkillLabels[i].getText().toString(), p);
			int skillX2;
			if (len >= dx2) {
				skillX2 = 14 * ViewDraw.screenWidth / 320 + skillX - dx2 / 2;
			} else {
				skillX2 = 14 * ViewDraw.screenWidth / 320 + skillX - len / 2;
			}
			AbsoluteLayout.LayoutParams p2 = new AbsoluteLayout.LayoutParams(dx2, AbsoluteLayout.LayoutParams.WRAP_CONTENT, skillX2, 134 * ViewDraw.screenWidth / 320);
			skillLayout.addView(petSkillLabels[i], p2);
			skillX += dx2;
		}
	}

	/**
	 * Scales each stat against the largest so the largest reaches radius, then places it at angle
	 * i * 60 + 30 degrees around the centre. Example: five stats of 100 and one of 50 give v = 54
	 * for the five and 27 for the other. A largest value of 0 becomes 1 so the division is
	 * defined, and all-zero stats put every vertex on the centre.
	 */
	private void computeVertices() {
		int max = attrCopy[0];
		for (int i = 0; i < 6; i++) {
			max = (max < attrCopy[i]) ? attrCopy[i] : max;
		}
		if (max == 0) {
			max = 1;
		}
		for (int i = 0; i < 6; i++) {
			int v = radius * attrCopy[i] / max;
			int d = i * 60 + 30;
			// Both offsets are subtracted, with sine on x and cosine on y, so at 30 degrees vertex
			// 0 lies up and to the left of the centre, since canvas y grows downward.
			vertices[i][0] = centerX - (v * Common.sinFixed(d) >> 10);
			vertices[i][1] = centerY - (v * Common.cosFixed(d) >> 10);
		}
	}

	/**
	 * Handles a row's challenge icon. Type 2 sends social request 6 with the row index; type 4
	 * sends request 8 with 2 and the index plus one. Both show waiting dialog 118 and store the
	 * type in MainView.arenaRank; other types do nothing.
	 */
	final class OptionClickListener implements View.OnClickListener {

		OptionClickListener(int index_, int type_) {
			index = index_;
			type = type_;
		}

		@Override
		public final void onClick(View view) {
			if (type == 2) {
				World.sendRequest(World.buildSocialRequest((byte) 6, index, 0, 0));
				MainView.showWaiting(118);
				MainView.arenaRank = 2;
			} else if (type == 4) {
				World.sendRequest(World.buildSocialRequest((byte) 8, 2, index + 1, 0));
				MainView.showWaiting(118);
				MainView.arenaRank = 4;
			}
		}

		private int index;
		private int type;
	}

	/**
	 * Handles a tap on a row. It reads the view's current mode at click time: mode 4 sends social
	 * request 9 with 2 and the entry's rank2, mode 2 sends request 9 with 1 and the row index, and
	 * other modes send nothing.
	 */
	final class PlayerClickListener implements View.OnClickListener {

		PlayerClickListener(int index_) {
			index = index_;
		}

		@Override
		public final void onClick(View view) {
			// rank2 is read before the mode check, so the stored index must still be within
			// players even in modes that send nothing.
			int rank = ((ArenaPlayer)players.get(index)).rank2;
			if (mode == 4) {
				World.sendRequest(World.buildSocialRequest((byte) 9, 2, rank, -1));
				MainView.showWaiting(118);
			}
			if (mode == 2) {
				World.sendRequest(World.buildSocialRequest((byte) 9, 1, index, -1));
				MainView.showWaiting(118);
			}
		}

		private int index;
	}
}
