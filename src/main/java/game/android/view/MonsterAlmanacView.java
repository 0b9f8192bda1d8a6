/*
 * Shows the player's monster almanac: a scrollable list of entries from the server, three card
 * slots holding equipped cards, a detail panel for the chosen entry with its animated sprite, and
 * a challenge mode with a quantity stepper. Entries arrive in the static pendingAlmanacs vector,
 * and refreshList copies them into almanacs, which MonsterAlmanacListAdapter binds into rows.
 * Tapping a row sets the shared static selectedAlmanac, runs updateDetailText to fill the text
 * fields, and then builds a panel from those fields. Clicks on the slots, buttons and footer all
 * go through one ButtonClickListener that dispatches on view id, and several actions are passed on
 * through notifyListener. toggleEquip sends equip or unequip controls and updates the slot views
 * at once, while refreshSlots rebuilds the slots from the player's bag. All positions are in a
 * 320-unit-wide design grid scaled by ViewDraw.screenWidth, so on a 640-pixel screen 48 units
 * become 96 pixels.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.MonsterAlmanac;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Overrides draw to paint a background bitmap and the selected sprite, and implements
 * LayOutCallback through onLayOut.
 */
public class MonsterAlmanacView extends MMO2LayOut implements LayOutCallback {
	public static int selectedIndex;
	/**
	 * Incoming page of entries. refreshList appends its contents to almanacs and treats exactly 20
	 * elements as a full page, after which more may follow.
	 */
	public static Vector<MonsterAlmanac> pendingAlmanacs;
	private AbsoluteLayout panel;
	private int spare;

	/**
	 * Entries shown in the list. Each adapter is built over this same list, so clearing or
	 * appending here changes the rows once refreshList installs a new adapter.
	 */
	ArrayList<MonsterAlmanac> almanacs;
	private MonsterAlmanacListAdapter adapter;
	private View footerView;
	ListView listView;
	/**
	 * Set by refreshList when the last page was full. While false, the footer row is hidden or
	 * left out.
	 */
	private boolean hasMore;
	/**
	 * One icon, two text lines and one filled flag per card slot, indexed 0..2 for slot ids 1..3
	 * and bag positions 17..19.
	 */
	private ImageView[] slotIcons;
	private ScrollForeverTextView[][] slotLabels;
	private boolean[] slotFilled;
	/**
	 * While true, onInterceptTouchEvent takes ACTION_DOWN and ACTION_UP from the children and
	 * moves dragIcon on ACTION_MOVE. ACTION_UP sets it back to false.
	 */
	boolean dragging;
	private String emptyText;
	AbsoluteLayout detailPanel = null;
	ButtonClickListener clickHandler = null;
	int touchX;
	int touchY;
	/**
	 * List position that refreshList restores after it replaces the adapter. The full constructor
	 * resets it to 0.
	 */
	public static int scrollPosition = 0;
	public static boolean loaded;
	Player player;
	/**
	 * Shown as currentPage/pageCount by updateCounter. When the two are equal, the challenge icon
	 * only shows a limit alert.
	 */
	public static int currentPage;
	public static int pageCount;
	/**
	 * Entry whose details are shown, or null when none is picked. Because it is static, every
	 * instance shares it and it outlives this view.
	 */
	public static MonsterAlmanac selectedAlmanac = null;
	/**
	 * Set to 0 on construction and to 1 when challenge mode is entered.
	 */
	public static int pageMode = 0;
	/**
	 * When true, refreshList clears almanacs before copying the pending page. When false, it
	 * appends the page, as when loading more.
	 */
	public static boolean refreshList = true;
	public static boolean iconShown = false;
	/**
	 * Card image that follows the finger during a drag. It is removed on every ACTION_UP.
	 */
	public static MovingIconView dragIcon;
	/**
	 * Decoded once in the static initializer and drawn behind the sprite by draw.
	 */
	static final Bitmap background;
	/**
	 * The text fields below are filled by updateDetailText and read when a panel is built. Each
	 * branch there sets only some of them, so skipped fields keep the previous entry's values.
	 */
	private String rankText;
	private String skillsText;
	private String skillSummary;
	String levelText;
	private String expText;
	private String nameText;
	private String typeText;
	String firstStat;
	String secondStat;
	String selectedTitle;
	private String skillText1;
	private String skillText2;
	String extraText;

	/**
	 * Must be true, together with slotHovered, for a release over a slot to send
	 * notifyListener(0). It is reset to false there.
	 */
	boolean tapReady = false;

	public Context context;
	GameSprite sprite = null;
	String equipLabel;
	boolean challengeMode;
	ImageView challengeIcon;
	static BorderTextView challengeLabel;
	BorderTextView quantityLabel;
	/**
	 * Stepper value that the +/- buttons keep between 1 and 10. It starts at 2 from the static
	 * initializer and persists across instances.
	 */
	public static int quantity;
	Button_MMO2 actionButton;
	/**
	 * Chooses the branch of toggleEquip: true equips selectedAlmanac, false unequips the selected
	 * slot.
	 */
	boolean canEquip;
	/**
	 * 0 until a slot is picked, then 1..3. selectedSlot + 16 gives the bag position, so slot 2 is
	 * position 18.
	 */
	int selectedSlot;
	private boolean slotHovered;
	/**
	 * Set when a filled slot is clicked, so that the next refreshList reopens the card held in
	 * that slot.
	 */
	private boolean pendingEquipRefresh;
	/**
	 * Set when a challenge query is sent. The static initializer starts it false.
	 */
	public static boolean inTransition;
	static BorderTextView countLabel;
	/**
	 * Writes, for example, "2/5" for page 2 of 5. countLabel is created only by the full
	 * constructor, so one must have run before this is called.
	 */
	public static void updateCounter() {
		countLabel.setText(currentPage + "/" + pageCount);
	}

	/**
	 * Removed and set to null when a drag ends.
	 */
	ImageView selectionMark;
	/**
	 * Ring drawn around the chosen slot. It is created on first use and only moved after that.
	 */
	private ImageView selectionIcon;
	/**
	 * Subtracted from the touch point so dragIcon keeps the same grip offset while moving.
	 */
	int dragOffsetX;
	int dragOffsetY;

	/**
	 * Builds the "load more" row. Its id 9 makes ButtonClickListener forward a tap as
	 * notifyListener(9). It reads clickHandler, so it must run after the listener exists, and
	 * refreshList rebuilds it whenever the list changes.
	 */
	private View createFooterView() {
		StateListDrawable sld = new StateListDrawable();
		// The idle background depends on the entry count: an even count such as 20 gives list_2_2
		// and an odd count gives list_2_1. The pressed state is list_2_3 either way.
		if (almanacs.size() % 2 == 0) {
			sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
			sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_2));
		} else {
			sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
			sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_1));
		}
		TextView loadingTextView = new TextView(context);
		loadingTextView.setId(9);
		loadingTextView.setBackgroundDrawable(sld);
		loadingTextView.setText(AndroidText.loadMore);
		loadingTextView.setTextColor(Color.BLACK);
		// Unit 0 is pixels and gravity 17 is Gravity.CENTER, so the text is centered at a pixel
		// size taken from Common.
		loadingTextView.setTextSize(0, Common.footerTextSize);
		loadingTextView.setGravity(17);
		loadingTextView.setOnClickListener(clickHandler);
		return loadingTextView;
	}

	/**
	 * Light constructor that only sets defaults. It builds no layout and leaves detailPanel,
	 * clickHandler, slotFilled, the slot arrays and listView null, so methods that use them need
	 * the three-argument constructor.
	 */
	public MonsterAlmanacView(Context context, short layoutType) {
		super(context, layoutType);
		this.panel = null;
		this.spare = 0;
		this.almanacs = new ArrayList<MonsterAlmanac>();
		this.adapter = null;
		this.footerView = null;
		this.listView = null;
		this.hasMore = false;
		this.dragging = false;
		this.emptyText = "";
		this.detailPanel = null;
		this.clickHandler = null;
		this.sprite = null;
		this.equipLabel = Common.getString(R.string.EQUIP_ITEM);
		this.challengeMode = false;
		this.challengeIcon = null;
		this.quantityLabel = null;
		this.actionButton = null;
		this.canEquip = true;
		this.selectedSlot = 0;
		this.slotHovered = false;
		this.pendingEquipRefresh = false;
		this.context = context;
		return;

	}

	/**
	 * Full constructor: builds the screen, resets the shared static list and selection state, and
	 * asks the server for the almanac with World.sendRequest.
	 */
	public MonsterAlmanacView(Context context, short layoutType, Player player1) {
		super(context, layoutType);
		this.panel = null;
		this.spare = 0;
		this.almanacs = new ArrayList<MonsterAlmanac>();
		this.adapter = null;
		this.footerView = null;
		this.listView = null;
		this.hasMore = false;
		this.dragging = false;
		this.emptyText = "";
		this.detailPanel = null;
		this.clickHandler = null;
		this.sprite = null;
		this.equipLabel = Common.getString(R.string.EQUIP_ITEM);
		this.challengeMode = false;
		this.challengeIcon = null;
		this.quantityLabel = null;
		this.actionButton = null;
		this.canEquip = true;
		this.selectedSlot = 0;
		this.slotHovered = false;
		this.pendingEquipRefresh = false;
		// detailPanel and clickHandler must exist before buildLayout, which attaches clickHandler
		// to the slot icons, the sort button and the footer.
		this.detailPanel = new AbsoluteLayout(context);
		this.clickHandler = new ButtonClickListener();
		loaded = false;
		// One flag per card slot. refreshSlots and toggleEquip keep these in step with the slot
		// views.
		this.slotFilled = new boolean[3];
		this.player = player1;
		this.context = context;
		buildLayout(context);
		// Static state is reset here because it outlives earlier instances of this view.
		pageMode = 0;
		refreshList = true;
		scrollPosition = 0;
		selectedIndex = 0;
		World.sendRequest(World.buildAlmanacRequest());
		// The action button (id 0) is added after buildLayout so it sits above the earlier views.
		// It starts disabled with no label until a slot or an entry makes equip or unequip
		// possible.
		this.actionButton = new Button_MMO2(this.context);
		this.actionButton.setId(0);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_2));
		sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_1));
		this.actionButton.setBackgroundDrawable(sld);
		this.actionButton.setOnClickListener(this.clickHandler);
		this.actionButton.setEnabled(false);
		this.actionButton.setTextSize(0, Common.smallTextSize);
		// On a 320 screen the button is 48 by 27 at (258, 130). On a 640 screen every value
		// doubles.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				(ViewDraw.screenWidth * 48) / 320, (ViewDraw.screenWidth * 27) / 320,
				(ViewDraw.screenWidth * 258) / 320, (ViewDraw.screenWidth * 130) / 320);
		this.addView(this.actionButton, layoutParams);
		// Id 6 sends taps to the challenge branch of ButtonClickListener.
		this.challengeIcon = new ImageView(this.context);
		this.challengeIcon.setId(6);
		this.challengeIcon.setOnClickListener(this.clickHandler);
		this.challengeIcon.setBackgroundResource(R.drawable.icon_chanllenge);
		layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320,
				(ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 264) / 320,
				(ViewDraw.screenWidth * 66) / 320);
		this.addView(this.challengeIcon, layoutParams);
		// challengeLabel and countLabel are static so that the static updateCounter and row clicks
		// can reach them. Each new full instance replaces them.
		challengeLabel = new BorderTextView(this.context, 3, 0x00000000, 0x00FFFFFF);
		challengeLabel.setText(AndroidText.almanacChallenge);
		challengeLabel.setTextSize(Common.tipTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 269) / 320,
				(ViewDraw.screenWidth * 99) / 320);
		this.addView(challengeLabel, layoutParams);
		// Stays empty until updateCounter writes the page count.
		countLabel = new BorderTextView(this.context, 3, 0x00000000, 0x00FFFFFF);
		countLabel.setTextSize(Common.tipTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 269) / 320,
				(ViewDraw.screenWidth * 111) / 320);
		this.addView(countLabel, layoutParams);
		return;

	}

	/**
	 * Lays out the fixed parts: the slot box with three card slots, a small side box, the detail
	 * area, the column header bar with the sort button, and the list with its footer. It reads
	 * almanacs and hasMore, so at construction the list is empty and the footer hidden.
	 */
	private void buildLayout(Context context) {
		AbsoluteLayout.LayoutParams layoutParams;
		int j1;
		// i, j, k and l are the slot box's x, y, width and height. On a 320 screen that is (10,
		// 51) and 242 by 80, since k is the screen width minus 78 units.
		int i = (ViewDraw.screenWidth * 10) / 320;
		int j = (ViewDraw.screenWidth * 51) / 320;
		int k = ViewDraw.screenWidth - ((ViewDraw.screenWidth * 78) / 320);
		int l = (ViewDraw.screenWidth * 80) / 320;
		LinearLayout background = new LinearLayout(context);
		background.setBackgroundResource(R.drawable.bg_short_1);
		background.setOrientation(1);
		addView(background, new AbsoluteLayout.LayoutParams(k, l, i, j));
		BorderTextView header = new BorderTextView(context, 3, 0x00000000, 0x00FFFFFF);
		header.setText(Common.getString(R.string.PLAYERINFO_ALMANAC_TITLE));
		header.setTextSize(Common.headerTextSize);
		addView(header, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, i + ((ViewDraw.screenWidth * 5) / 320), j
						- ((ViewDraw.screenWidth * 3) / 320)));
		this.slotIcons = new ImageView[3];
		this.slotLabels = new ScrollForeverTextView[3][2];
		// Each slot is 68 units right of the previous one: icons sit at x 45, 113 and 181 and y
		// 51+16 = 67. Their ids 1..3 let ButtonClickListener map them to slots.
		for (j1 = 0; j1 < 3; j1++) {
			this.slotIcons[j1] = new ImageView(context);
			this.slotIcons[j1].setId(j1 + 1);
			this.slotIcons[j1].setOnClickListener(this.clickHandler);
			this.slotIcons[j1].setBackgroundResource(R.drawable.icon_selectcard);
			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320,
					(ViewDraw.screenWidth * 32) / 320, ((j1 * 68) + 45) * ViewDraw.screenWidth / 320, j
							+ (ViewDraw.screenWidth * 16) / 320);
			addView(this.slotIcons[j1], layoutParams);
			this.slotLabels[j1][0] = new ScrollForeverTextView(context);
			this.slotLabels[j1][0].setText(AndroidText.almanacEmptySlot);
			this.slotLabels[j1][0].setTextSize(0, Common.slotTextSize);
			this.slotLabels[j1][0].setTextColor(Color.rgb(62, 33, 24));
			this.slotLabels[j1][1] = new ScrollForeverTextView(context);
			this.slotLabels[j1][1].setTextSize(0, Common.slotTextSize);
			this.slotLabels[j1][1].setTextColor(Color.rgb(62, 33, 24));
			this.slotLabels[j1][0].setSingleLine(true);
			this.slotLabels[j1][0].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.slotLabels[j1][0].setMarqueeRepeatLimit(-1);
			this.slotLabels[j1][1].setSingleLine(true);
			this.slotLabels[j1][1].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.slotLabels[j1][1].setMarqueeRepeatLimit(-1);
			// Labels sit at x 49 + 68*slot and y 51+52 = 103 and 51+66 = 117. These are the same
			// positions refreshSlots and toggleEquip use for an empty slot.
			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60) / 320,
					LayoutParams.WRAP_CONTENT, ((j1 * 68) + 49) * ViewDraw.screenWidth / 320, j
							+ (ViewDraw.screenWidth * 52) / 320);
			addView(this.slotLabels[j1][0], layoutParams);
			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60) / 320,
					LayoutParams.WRAP_CONTENT, ((j1 * 68) + 49) * ViewDraw.screenWidth / 320, j
							+ (ViewDraw.screenWidth * 66) / 320);
			addView(this.slotLabels[j1][1], layoutParams);
		}

		// The variables are reused for the side box: x = 242+10 = 252, y 51, 58 by 80 on a 320
		// screen. That box encloses the challenge icon at (264, 66) and the labels at y 99 and 111
		// placed by the constructor.
		i = k + ((ViewDraw.screenWidth * 10) / 320);
		k = (ViewDraw.screenWidth * 51) / 320;
		l = (ViewDraw.screenWidth * 58) / 320;
		j1 = (ViewDraw.screenWidth * 80) / 320;
		background = new LinearLayout(context);
		background.setBackgroundResource(R.drawable.bg_short_1);
		background.setOrientation(1);
		addView(background, new AbsoluteLayout.LayoutParams(l, j1, i, k));
		// Area spanning nearly the full width from y 48 to 168 units, covering the slot box and
		// side box.
		this.panel = new AbsoluteLayout(context);
		addView(this.panel, new AbsoluteLayout.LayoutParams(
				(ViewDraw.screenWidth * 316) / 320, (ViewDraw.screenWidth * 120) / 320,
				(ViewDraw.screenWidth * 2) / 320, (ViewDraw.screenWidth * 48) / 320));
		ImageView barView = new ImageView(context);
		barView.setBackgroundResource(R.drawable.bg_4_bar_2);
		addView(barView, new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 316) / 320,
				(ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 2) / 320,
				(ViewDraw.screenWidth * 226) / 320));
		// The list background fills from y 257 to the bottom. Its height is screenHeight minus 260
		// units, so on a 320 by 480 screen it is 220 pixels.
		ImageView listBackground = new ImageView(context);
		listBackground.setBackgroundResource(R.drawable.bg_2_1);
		addView(listBackground, new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320) / 320,
				ViewDraw.screenHeight - ((ViewDraw.screenWidth * 260) / 320), 0,
				(ViewDraw.screenWidth * 257) / 320));
		header = new BorderTextView(context, 3, 0x00000000, 0x00FFFFFF);
		header.setText("ID");
		header.setTextSize(Common.columnTextSize);
		addView(header, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 8) / 320, (ViewDraw.screenWidth * 230)
						/ 320));
		// The name header's text width is measured at the same size, so the sort button can start
		// at text width + 81 units, just right of the header at x 80.
		Paint paint = new Paint();
		header = new BorderTextView(context, 3, 0x00000000, 0x00FFFFFF);
		header.setText(AndroidText.almanacNameColumn);
		paint.setTextSize(Common.columnTextSize);
		j1 = ViewDraw.getTextWidth(AndroidText.almanacNameColumn, paint);
		header.setTextSize(Common.columnTextSize);
		addView(header, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 80) / 320, (ViewDraw.screenWidth * 230)
						/ 320));
		StateListDrawable sld1 = new StateListDrawable();
		sld1.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_2_s_2));
		sld1.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_2_s_1));
		Button sortButton = new Button(context);
		sortButton.setPadding(0, 0, 0, 0);
		sortButton.setBackgroundDrawable(sld1);
		sortButton.setGravity(17);
		// Id 7 makes ButtonClickListener forward the press as notifyListener(7).
		sortButton.setId(7);
		sortButton.setText(AndroidText.almanacSortButton);
		sortButton.setTextSize(0, Common.nameTextSize);
		sortButton.setPadding((ViewDraw.screenWidth * 5) / 320, 0, (ViewDraw.screenWidth * 5) / 320, 0);
		addView(sortButton, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				(ViewDraw.screenWidth * 25) / 320, j1 + ((ViewDraw.screenWidth * 81) / 320),
				(ViewDraw.screenWidth * 227) / 320));
		sortButton.setOnClickListener(this.clickHandler);
		header = new BorderTextView(context, 3, 0x00000000, 0x00FFFFFF);
		header.setText(AndroidText.almanacSortButton);
		header.setTextSize(Common.columnTextSize);
		new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 120) / 320, (ViewDraw.screenWidth * 230)
						/ 320);
		header = new BorderTextView(context, 3, 0x00000000, 0x00FFFFFF);
		header.setText(AndroidText.almanacLevelColumn);
		header.setTextSize(Common.columnTextSize);
		addView(header, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 200) / 320, (ViewDraw.screenWidth * 230)
						/ 320));
		header = new BorderTextView(context, 3, 0x00000000, 0x00FFFFFF);
		header.setText(AndroidText.almanacTypeColumn);
		header.setTextSize(Common.columnTextSize);
		addView(header, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 248) / 320, (ViewDraw.screenWidth * 230)
						/ 320));
		adapter = new MonsterAlmanacListAdapter(context, almanacs);
		footerView = createFooterView();
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.GRAY);
		listView.addFooterView(footerView);
		// The footer stays in the list but is INVISIBLE while hasMore is false.
		if (!hasMore) {
			footerView.setVisibility(4);
		}
		listView.setAdapter(adapter);
		// The scroll listener receives this view so it can act on the list's scrolling.
		listView.setOnScrollListener(new AlmanacScrollListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 314) / 320,
				ViewDraw.screenHeight - ((ViewDraw.screenWidth * 260) / 320),
				(ViewDraw.screenWidth * 3) / 320, (ViewDraw.screenWidth * 257) / 320);
		addView(listView, layoutParams);
	}

	/**
	 * Turns selectedAlmanac into the text fields read by showDetailPanel and the challenge panel,
	 * so selectedAlmanac must be non-null. The behavior value decides how much is revealed: zero
	 * hides nearly everything, non-zero with bit 0 clear shows all but the effects, and bit 0 set
	 * shows everything, or in challenge mode only what the challenge panel uses.
	 */
	final void updateDetailText() {
		// The model kind is printed as the level, so kind 3 gives the name followed by " lv3".
		this.selectedTitle = this.selectedAlmanac.getModel().name + " lv"
				+ (int) this.selectedAlmanac.getModel().kind;
		// Spawn rates 0..3 map to the four rank texts. Any other value leaves rankText from the
		// previous entry.
		switch (this.selectedAlmanac.getSpawnRate()) {
		case 0:
			this.rankText = AndroidText.almanacRank0;
			break;
		case 1:
			this.rankText = AndroidText.almanacRank1;
			break;
		case 2:
			this.rankText = AndroidText.almanacRank2;
			break;
		case 3:
			this.rankText = AndroidText.almanacRank3;
			break;
		}
		// OR with 0 leaves the value unchanged, so this tests behavior == 0. Only the description
		// is shown, and every other field becomes "???".
		if ((this.selectedAlmanac.getBehavior() | 0) == 0) {
			this.nameText = this.selectedAlmanac.getDescription();
			this.rankText = "???";
			this.skillsText = "???";
			this.skillSummary = "???";
			this.levelText = "?/?";
			this.expText = "???";
			this.typeText = "???";
			this.firstStat = "???";
			this.secondStat = "???";
		} else if ((this.selectedAlmanac.getBehavior() | 0) != 0 && (this.selectedAlmanac.getBehavior() & 1) == 0) {
			this.nameText = this.selectedAlmanac.getDescription();
			this.skillsText = "";
			// Skill names are joined with two spaces, leaving a trailing pair. An empty skill list
			// gives an empty string.
			for (int i = 0; i < this.selectedAlmanac.getSkills().size(); i++) {
				this.skillsText += ((Skill) this.selectedAlmanac.getSkills().get(i)).name + "  ";
			}
			this.skillSummary = "???";
			// levelText is size/rarity, so 3 of 5 gives "3/5". expText is the habitat followed by
			// the level suffix.
			this.levelText = (int) this.selectedAlmanac.getSize() + "/" + (int) this.selectedAlmanac.getRarity();
			this.expText = (int) this.selectedAlmanac.getHabitat() + AndroidText.levelSuffix;
			this.typeText = this.selectedAlmanac.getName();
			// The model is cast to Player to read its two stats, so getModel must return a Player
			// for revealed entries.
			this.firstStat = ((Player) this.selectedAlmanac.getModel()).getStat((byte) 0) + "";
			this.secondStat = ((Player) this.selectedAlmanac.getModel()).getStat((byte) 1) + "";
		} else if (!this.challengeMode) {
			this.nameText = this.selectedAlmanac.getDescription();
			this.skillsText = "";
			for (int i = 0; i < this.selectedAlmanac.getSkills().size(); i++) {
				this.skillsText += ((Skill) this.selectedAlmanac.getSkills().get(i)).name + "  ";
			}
			this.skillText1 = Skill.formatEffect(this.selectedAlmanac.getElementType(),
					this.selectedAlmanac.getAttack());
			this.skillText2 = Skill.formatEffect(this.selectedAlmanac.getArmorType(),
					this.selectedAlmanac.getExperience());
			this.skillSummary = this.skillText1 + "  " + this.skillText2;
			this.levelText = (int) this.selectedAlmanac.getSize() + "/" + (int) this.selectedAlmanac.getRarity();
			this.expText = (int) this.selectedAlmanac.getHabitat() + AndroidText.levelSuffix;
			this.typeText = this.selectedAlmanac.getName();
			this.firstStat = ((Player) this.selectedAlmanac.getModel()).getStat((byte) 0) + "";
			this.secondStat = ((Player) this.selectedAlmanac.getModel()).getStat((byte) 1) + "";
		} else if (this.challengeMode) {
			this.skillText1 = Skill.formatEffect(this.selectedAlmanac.getElementType(),
					this.selectedAlmanac.getAttack());
			this.skillText2 = Skill.formatEffect(this.selectedAlmanac.getArmorType(),
					this.selectedAlmanac.getExperience());
			this.levelText = (int) this.selectedAlmanac.getSize() + "/" + (int) this.selectedAlmanac.getRarity();
			this.typeText = this.selectedAlmanac.getName();
			this.firstStat = ((Player) this.selectedAlmanac.getModel()).getStat((byte) 0) + "";
			this.secondStat = ((Player) this.selectedAlmanac.getModel()).getStat((byte) 1) + "";
			this.extraText = selectedAlmanac.getImageName();

		}
	}

	/** Dims the detail panel while an entry is dragged out of the list. */
	final void updateDetailBackground() {
		this.detailPanel.setBackgroundColor(Color.argb(80, 0, 0, 0));
	}

	/** A tip that names the entry at this position of the list. */
	final void showToolTip(int position) {
		// position must index almanacs, or get throws.
		MainView.sendAlert(almanacs.get(position).getModel().name);
	}

	/**
	 * Rebuilds the standard detail panel from the text fields, so updateDetailText must run first.
	 * The panel is emptied and detached, and the sprite is loaded. Then the title, HP and MP
	 * labels with their bars, the two stats and a scrolling block of label/value lines are added,
	 * and the panel is reattached.
	 */
	final void showDetailPanel() {
		this.detailPanel.removeAllViewsInLayout();
		removeView(this.detailPanel);
		// Sprite data is looked up in three World caches, keyed by the model's equipBitsA narrowed
		// to short. The resulting sprite is what draw and SpriteView animate.
		Short shortLocal = new Short((short) selectedAlmanac.getModel().equipBitsA);
		byte[] tableA = (byte[]) World.cacheTableA.get(shortLocal);
		byte[][] cachedItems = (byte[][]) World.itemCache.get(shortLocal);
		byte[][] tableB = (byte[][]) World.cacheTableB.get(shortLocal);
		boolean flag = false;
		sprite = GameSprite.loadSpriteFromData(selectedAlmanac.getModel().equipBitsA, tableA, tableB, cachedItems,
				flag);
		ScrollForeverTextView titleView = new ScrollForeverTextView(context);
		titleView.setText(this.selectedTitle);
		titleView.setTextSize(0, Common.nameTextSize);
		titleView.setTextColor(Color.RED);
		titleView.setFocusable(true);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(-1);
		titleView.setWidth((ViewDraw.screenWidth * 70) / 320);
		AbsoluteLayout.LayoutParams titleParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 18) / 320,
				(ViewDraw.screenWidth * 207) / 320);
		this.detailPanel.addView(titleView, titleParams);
		BorderTextView statLabel = new BorderTextView(context, 2, 0x00FF0000, 0x00FFFFFF);
		AbsoluteLayout.LayoutParams labelParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth * 95) / 320, (ViewDraw.screenWidth * 127)
						/ 320);
		statLabel.setText("HP");
		statLabel.setTextSize(ViewDraw.screenWidth * 13 / 320);
		this.detailPanel.addView(statLabel, labelParams);
		LinearLayout barLayout = new LinearLayout(context);
		barLayout.setBackgroundResource(R.drawable.hp_1);
		barLayout.setOrientation(1);
		AbsoluteLayout.LayoutParams blockParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 35)
				/ 320, (ViewDraw.screenWidth * 8) / 320, (ViewDraw.screenWidth * 113) / 320,
				(ViewDraw.screenWidth * 132) / 320);
		this.detailPanel.addView(barLayout, blockParams);
		statLabel = new BorderTextView(context, 2, 0x00FF0000, 0x00FFFFFF);
		statLabel.setText("MP");
		statLabel.setTextSize(ViewDraw.screenWidth * 13 / 320);
		labelParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(ViewDraw.screenWidth * 158) / 320, (ViewDraw.screenWidth * 127) / 320);
		this.detailPanel.addView(statLabel, labelParams);
		barLayout = new LinearLayout(context);
		barLayout.setBackgroundResource(R.drawable.mp_1);
		barLayout.setOrientation(1);
		blockParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 37) / 320,
				(ViewDraw.screenWidth * 7) / 320, (ViewDraw.screenWidth * 177) / 320,
				(ViewDraw.screenWidth * 133) / 320);
		this.detailPanel.addView(barLayout, blockParams);
		statLabel = new BorderTextView(context, 2, 0x00000000, 0x00FFFFFF);
		statLabel.setText(this.firstStat);
		statLabel.setTextSize(ViewDraw.screenWidth * 10 / 320);
		labelParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(ViewDraw.screenWidth * 120) / 320, (ViewDraw.screenWidth * 127) / 320);
		this.detailPanel.addView(statLabel, labelParams);
		statLabel = new BorderTextView(context, 2, 0x00000000, 0x00FFFFFF);
		statLabel.setText(this.secondStat);
		statLabel.setTextSize(ViewDraw.screenWidth * 10 / 320);
		labelParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				(ViewDraw.screenWidth * 185) / 320, (ViewDraw.screenWidth * 127) / 320);
		this.detailPanel.addView(statLabel, labelParams);
		ScrollView sv = new ScrollView(context);
		TextView detailText = new TextView(context);
		// Each line is a label in #692c40 followed by a value in red, separated by <br>. The
		// labels come from AndroidText and the values from updateDetailText.
		detailText.setText(Html.fromHtml("<font color='#692c40'>" + AndroidText.almanacRankLabel
				+ "：</font><font color='red'>" + this.rankText + "</font>" + "<br>"
				+ "<font color='#692c40'>" + AndroidText.almanacSkillsLabel + "："
				+ "</font><font color='red'>" + this.skillsText + "</font>" + "<br>"
				+ "<font color='#692c40'>" + AndroidText.almanacEffectLabel + "："
				+ "</font><font color='red'>" + this.skillSummary + "</font>"
				+ "<font color='#692c40'><br>" + AndroidText.almanacCountLabel + "："
				+ "</font><font color='red'>" + this.levelText + "</font><font color='#692c40'><br>"
				+ AndroidText.almanacLevelLabel + "：" + "</font><font color='red'>" + this.expText
				+ "</font><font color='#692c40'><br>" + AndroidText.almanacDescriptionLabel + "："
				+ "</font><font color='red'>" + this.nameText + "</font><font color='#692c40'><br>"
				+ AndroidText.almanacNameLabel + "：" + "</font><font color='red'>" + this.typeText + "</font>"));
		detailText.setTextSize(0, Common.detailTextSize);
		sv.addView(detailText);
		blockParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 220) / 320,
				(ViewDraw.screenWidth * 81) / 320, (ViewDraw.screenWidth * 93) / 320,
				(ViewDraw.screenWidth * 142) / 320);
		this.detailPanel.addView(sv, blockParams);
		// Adding the panel last puts it on top, so the action button is raised afterwards to stay
		// above it.
		addView(this.detailPanel);
		this.actionButton.bringToFront();
	}

	/**
	 * Syncs the three slots with the player's bag. A card shows its two effect texts, smaller, at
	 * x 32 + 68*slot and y 100 and 112, with the icon for its grade; an empty slot gets the empty
	 * text at the build-time positions. The loop condition rechecks player and bag, so if either
	 * is null nothing changes.
	 */
	public final void refreshSlots() {
		// Equipment positions 17..19 correspond to the three card slots.
		for (int i = 17; i < 20 && player != null && player.bag != null; ++i) {
			Item item = player.bag.getItem((short) i);
			// For a filled slot, the labels move 17 units left and 3 up from the empty layout to
			// fit the smaller effect text.
			if (item != null) {
				slotFilled[i - 17] = true;
				slotLabels[i - 17][0].setText(Skill.formatEffect(item.effect1Id, item.effect1Value));
				slotLabels[i - 17][1].setText(Skill.formatEffect(item.effect2Id, item.effect2Value));
				slotLabels[i - 17][0].setTextSize(0, Common.smallTextSize);
				slotLabels[i - 17][1].setTextSize(0, Common.smallTextSize);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						(ViewDraw.screenWidth * 60) / 320, LayoutParams.WRAP_CONTENT, (((i - 17) * 68) + 32)
								* ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 100) / 320);
				slotLabels[i - 17][0].setLayoutParams(params);
				params = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60) / 320,
						LayoutParams.WRAP_CONTENT, (((i - 17) * 68) + 32) * ViewDraw.screenWidth / 320,
						(ViewDraw.screenWidth * 112) / 320);
				slotLabels[i - 17][1].setLayoutParams(params);
				// Card icons are consecutive drawables starting at this resource id.
				slotIcons[i - 17].setImageResource((item.grade + R.drawable.almanac_card_0));
				continue;
			}
			// For an empty slot, the label positions and sizes are restored to those set by
			// buildLayout.
			slotFilled[i - 17] = false;
			slotLabels[i - 17][0].setText(AndroidText.almanacEmptySlot);
			slotLabels[i - 17][1].setText("");
			slotLabels[i - 17][0].setTextSize(0, Common.slotTextSize);
			slotLabels[i - 17][1].setTextSize(0, Common.slotTextSize);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					(ViewDraw.screenWidth * 60) / 320, LayoutParams.WRAP_CONTENT, (((i - 17) * 68) + 49)
							* ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 103) / 320);
			slotLabels[i - 17][0].setLayoutParams(params);
			params = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60) / 320,
					LayoutParams.WRAP_CONTENT, (((i - 17) * 68) + 49) * ViewDraw.screenWidth / 320,
					(ViewDraw.screenWidth * 117) / 320);
			slotLabels[i - 17][1].setLayoutParams(params);
			// Resource 0 clears the image, so only the slot background shows.
			slotIcons[i - 17].setImageResource(0);
		}
	}

	static {
		// Runs once when the class loads. MainActivity.res must already be set, because the
		// background is decoded from it here.
		background = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_war);
		iconShown = false;
		pendingAlmanacs = new Vector<MonsterAlmanac>();
		// The stepper starts at 2, inside its 1..10 range.
		quantity = 2;
		inTransition = false;

	}

	/**
	 * Layout that only paints the enclosing view's shared sprite at its own origin. Its lifecycle
	 * hooks do nothing.
	 */
	class SpriteView extends MMO2LayOut {
		public SpriteView(Context context1, short layoutType) {
			super(context1, layoutType);
			return;
		}

		@Override
		public final void reload() {
			return;
		}

		@Override
		public final void onUpdate() {
			return;
		}

		@Override
		public final void release() {
			return;
		}

		@Override
		public final void draw(Canvas canvas, int x, int y, Paint paint) {
			// Each draw advances the animation by one frame, so its speed follows how often draw
			// is called.
			if (sprite != null) {
				sprite.setMirrored(true);
				sprite.advanceFrame();
				sprite.draw(canvas, 0, 0, paint);
				return;
			} else {
				return;
			}

		}
	}

	/**
	 * Card image used for dragging. Creating one sets the static iconShown flag, and iconIndex is
	 * an offset from almanac_card_0, as with the slot icons.
	 */
	public class MovingIconView extends ImageView {
		protected int iconOffsetX = 0;
		protected int iconOffsetY = 0;

		public MovingIconView(Context context, int iconIndex) {
			super(context);
			iconShown = true;
			setBackgroundResource(R.drawable.almanac_card_0 + iconIndex);
			return;
		}
	}

	/**
	 * Child views of one list row, stored as the row's tag so recycled rows skip rebuilding.
	 * almanacType keeps the spawn rate that picks the row's card icon.
	 */
	final class ItemViewHolder {
		AbsoluteLayout row;
		TextView idText;
		TextView levelText;
		ScrollForeverTextView nameText;
		TextView typeText;
		TextView iconView;
		int almanacType;
		boolean selected = false;
	}

	/**
	 * Single click handler for the whole screen, dispatching on view id: 1..3 are the slots, 0 the
	 * action button, 4 and 5 the stepper, 6 the challenge icon, 7 sort and 9 the footer. Ids 0, 7
	 * and 9 are only forwarded to notifyListener.
	 */
	final class ButtonClickListener implements View.OnClickListener {
		final MonsterAlmanacView outer = MonsterAlmanacView.this;

		@Override
		public final void onClick(View view) {
			if (view != null) {
				int id = view.getId();
				switch (id) {
				case 1:
				case 2:
				case 3:
					// Choosing a slot leaves challenge mode, clears the detail panel and sprite,
					// and restores the normal challenge icon and label.
					challengeMode = false;
					removeView(detailPanel);
					selectedAlmanac = null;
					sprite = null;
					challengeIcon.setBackgroundResource(R.drawable.icon_chanllenge);
					updateCounter();
					MonsterAlmanacView.challengeLabel.setText(AndroidText.almanacChallenge);
					// The ring is 47 units square at x 38 + 68*(id-1), y 59. Around slot 1's
					// 32-unit icon at (45, 67), it extends 7 units on the left and 8 on the right.
					if (selectionIcon == null) {
						selectionIcon = new ImageView(context);
						selectionIcon.setBackgroundResource(R.drawable.icon_selected);
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								(ViewDraw.screenWidth * 47) / 320, (ViewDraw.screenWidth * 47) / 320,
								(((id - 1) * 68) + 38) * ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 59)
										/ 320);
						addView(selectionIcon, params);
					} else {
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								(ViewDraw.screenWidth * 47) / 320, (ViewDraw.screenWidth * 47) / 320,
								(((id - 1) * 68) + 38) * ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 59)
										/ 320);
						selectionIcon.setLayoutParams(params);
					}
					// selectedSlot is set before notifyListener(3), so a listener reading it
					// during that call sees the new slot.
					selectedSlot = id;
					notifyListener(3);
					// A filled slot offers unequip and sets pendingEquipRefresh, so the next
					// refreshList reopens the card held there.
					if (slotFilled[selectedSlot - 1]) {
						pendingEquipRefresh = true;
						actionButton.clearViews();
						Paint paint = new Paint();
						int i = (ViewDraw.screenWidth * 13) / 320;
						paint.setTextSize(i);
						int width = ViewDraw.getTextWidth(AndroidText.unequip, paint);
						int height = ViewDraw.getTextHeight(AndroidText.unequip, paint);
						// Text is centered in the 48 by 27 button. On a 320 screen, text 30 wide
						// and 13 high gives x = (48-30)/2 = 9 and y = (13+27)/2 = 20.
						int x = ((ViewDraw.screenWidth * 48) / 320 - width) / 2;
						int textHeight = (height + (ViewDraw.screenWidth * 27) / 320) / 2;
						actionButton.addButton(x, textHeight, AndroidText.unequip, 3, 0, 0x00FFFFFF, i, true);
						actionButton.setEnabled(true);
						canEquip = false;
						break;
					} else if (!slotFilled[selectedSlot - 1] && selectedAlmanac != null
							&& (selectedAlmanac.getBehavior() & 1) != 0) {
						actionButton.clearViews();
						Paint paint = new Paint();
						int i = (ViewDraw.screenWidth * 13) / 320;
						paint.setTextSize(i);
						int width = ViewDraw.getTextWidth(equipLabel, paint);
						int height = ViewDraw.getTextHeight(equipLabel, paint);
						int x = ((ViewDraw.screenWidth * 48) / 320 - width) / 2;
						int textHeight = (height + (ViewDraw.screenWidth * 27) / 320) / 2;
						actionButton.addButton(x, textHeight, equipLabel, 3, 0, 0x00FFFFFF, i, true);
						actionButton.setEnabled(true);
						canEquip = true;
						break;
					} else {
						actionButton.clearViews();
						actionButton.setEnabled(false);
						break;
					}
				case 4:
					// Quantity stays within 1..10, so at 10 another + leaves it at 10. The label
					// update is posted to quantityLabel's queue. quantityLabel and the stepper
					// buttons exist only once the challenge panel has been built.
					if (quantity != 10) {
						quantity++;
					}
					quantityLabel.post(new AlmanacTipUpdater(this));
					break;
				case 5:
					if (quantity != 1) {
						quantity--;
					}
					quantityLabel.post(new AlmanacTipRefresher(this));
					break;
				case 6:
					// On the last page, for example 5/5, no challenge starts.
					if (currentPage == pageCount) {
						MainView.sendAlert(AndroidText.almanacChallengeLimit);
					} else {
						// In challenge mode with a revealed entry, a non-zero hit point value is
						// sent as the query. Zero only raises an alert.
						if (challengeMode && selectedAlmanac != null
								&& (selectedAlmanac.getBehavior() & 1) != 0) {
							if (selectedAlmanac.getHitPoints() == 0) {
								MainView.sendAlert(AndroidText.almanacNoChallenge);
							} else {
								inTransition = true;
								World.sendRequest(World.buildAlmanacQuery(selectedAlmanac.getHitPoints()));
								MainView.showWaiting(53);
							}
						} else {
							// Otherwise the press enters challenge mode: the selection is dropped,
							// pageMode becomes 1, and listeners get 3 before challengeMode turns
							// true. A listener reading challengeMode during that call still sees
							// false.
							removeView(detailPanel);
							selectedAlmanac = null;
							sprite = null;
							pageMode = 1;
							notifyListener(3);
							challengeMode = true;
						}
					}
					break;
				case 7:
					notifyListener(7);
					break;
				case 9:
					notifyListener(9);
					break;
				case 0:
					notifyListener(0);
					break;
				}
			}
		}
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void onUpdate() {
	}

	/**
	 * Drops the player and sprite. refreshSlots then does nothing, but toggleEquip and row clicks
	 * still read player.bag, so they must not run after this.
	 */
	@Override
	public final void release() {
		player = null;
		sprite = null;
		return;
	}

	/**
	 * Handles card dragging over the list. Every event records touchX and touchY. While dragging,
	 * the drag icon follows the finger and the slot under it is tracked, and a release over a
	 * hovered slot sends notifyListener(0).
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is taken from the children only while a drag is in progress.
			if (dragging) {

				return true;
			} else {
				return false;
			}

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// The icon keeps a constant grip offset: a touch at (200, 150) with offsets (16,
				// 16) puts it at (184, 134).
				AbsoluteLayout.LayoutParams iconParams = new AbsoluteLayout.LayoutParams(
						32, 32, touchX - dragOffsetX, touchY - dragOffsetY);
				dragIcon.setLayoutParams(iconParams);
				// Hit-test the three card slots.
				for (int i = 0; i < 3; i++) {
					// In 320-wide units, slot i spans x from i*68+38 to i*68+70 and y from 59 to
					// 91, e.g. slot 1 covers x 106..138; both are scaled to the screen width.
					if (event.getX() >= (i * 68 + 38) * ViewDraw.screenWidth / 320
							&& event.getX() <= (i * 68 + 38 + 32) * ViewDraw.screenWidth / 320
							&& event.getY() >= 59 * ViewDraw.screenWidth / 320
							&& event.getY() <= 91 * ViewDraw.screenWidth / 320) {
						if (selectionIcon == null) {
							selectionIcon = new ImageView(context);
							selectionIcon
									.setBackgroundResource(R.drawable.icon_selected);
							AbsoluteLayout.LayoutParams newParams = new AbsoluteLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, i * 68 + 38, 59);
							addView(selectionIcon, newParams);
						} else {
							AbsoluteLayout.LayoutParams movedParams = new AbsoluteLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, i * 68 + 38, 59);
							selectionIcon.setLayoutParams(movedParams);
						}
						selectedSlot = i + 1;
						slotHovered = true;
						break;
					} else {
						// A miss clears slotHovered, but a hit breaks out first, so after the loop
						// slotHovered is true only when the point lies in some slot.
						slotHovered = false;
					}
				}

				// MOVE returns false, so the children still receive the movement.
				return false;
			}
			break;

		case MotionEvent.ACTION_UP:
			// The list is re-enabled and the drag icon removed on every release, whether or not a
			// drag was active.
			listView.setEnabled(true);
			removeView(dragIcon);
			for (int i = 0; i < 3; i++) {
				if (event.getX() >= (i * 68 + 38) * ViewDraw.screenWidth / 320
						&& event.getX() <= (i * 68 + 38 + 32) * ViewDraw.screenWidth / 320
						&& event.getY() >= 59 * ViewDraw.screenWidth / 320
						&& event.getY() <= 91 * ViewDraw.screenWidth / 320) {
					// Both slotHovered and tapReady must be set. They are cleared and canEquip is
					// set to true before sending 0, the same code the action button forwards.
					if (slotHovered && tapReady) {
						canEquip = true;
						slotHovered = false;
						tapReady = false;
						notifyListener(0);
						break;
					}
				}
			}

			// A finished drag consumes the UP event and drops the selection mark.
			if (dragging) {
				dragging = false;
				removeView(selectionMark);
				selectionMark = null;

				return true;
			}

			return false;
		}
		return false;
	}

	/**
	 * Merges the pending page into the list and rebinds it. It replaces or appends according to
	 * refreshList, shows the footer only after a full page of 20, installs a new adapter, restores
	 * scrollPosition, and, if pendingEquipRefresh is set, reopens the card in the selected slot.
	 */
	public final void refreshList() {
		if (refreshList) {
			almanacs.clear();
		}
		for (int i = 0; i < pendingAlmanacs.size(); i++) {
			almanacs.add(pendingAlmanacs.get(i));
		}
		// Exactly 20 entries means another page may exist: 20 sets hasMore, while 13 clears it.
		if (pendingAlmanacs.size() == 20) {
			hasMore = true;
		} else {
			hasMore = false;
		}
		boolean ret = hasMore;
		// The footer is always removed and recreated, so its background follows the new entry
		// count.
		listView.removeFooterView(footerView);
		if (ret) {
			footerView = createFooterView();
			listView.addFooterView(footerView);
		}
		adapter = new MonsterAlmanacListAdapter(context, almanacs);
		listView.setAdapter(adapter);
		listView.setSelection(scrollPosition);
		if (pendingEquipRefresh) {
			try {
				pendingEquipRefresh = false;
				// Finds the entry whose computeEquipStats equals the slot item's attachValue. With
				// no match, i ends at the list size and get throws; with an empty slot,
				// equippedItem is null. Both cases are caught and no panel is shown.
				Item equippedItem = player.bag.getItem((short) (selectedSlot + 16));
				ArrayList<MonsterAlmanac> list = almanacs;
				short value = equippedItem.attachValue;
				int i = 0;
				for (; i < almanacs.size(); i++) {
					if (almanacs.get(i).computeEquipStats() == value) {
						break;
					}
				}
				selectedAlmanac = list.get(i);
				updateDetailText();
				showDetailPanel();
			} catch (Exception e) {
			}
		}
		return;
	}

	/**
	 * Binds almanacs entries to rows. The list passed in is this same almanacs list, and getView
	 * reads the outer field directly.
	 */
	public class MonsterAlmanacListAdapter extends ArrayAdapter<MonsterAlmanac> {
		final MonsterAlmanacView outer = MonsterAlmanacView.this;

		public MonsterAlmanacListAdapter(Context context,
				List<MonsterAlmanac> objects) {
			super(context, 0, objects);
		}

		/**
		 * Returns null when almanacs is null or the position is out of range. A new row builds the
		 * id, card icon, name, level and type views at fixed design positions; a recycled row
		 * reuses them through its tag. Every call refreshes the background and the texts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (almanacs == null) {
				view = null;
			} else if (position >= 0 && position < almanacs.size()) {
				MonsterAlmanac almanacItem = almanacs.get(position);
				ItemViewHolder almanacListViewHolder;
				if (convertView == null) {
					almanacListViewHolder = new ItemViewHolder();
					view = new AbsoluteLayout(context);
					almanacListViewHolder.row = ((AbsoluteLayout) view);

					TextView idText = new TextView(context);
					idText.setTextColor(Color.rgb(58, 42, 16));
					idText.setTextSize(0, Common.listTextSize);
					AbsoluteLayout
							.LayoutParams idTextParams = new AbsoluteLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT,
									(ViewDraw.screenWidth * 5) / 320,
									(ViewDraw.screenWidth * 6) / 320);
					almanacListViewHolder.row.addView(idText, idTextParams);
					almanacListViewHolder.idText = idText;

					TextView iconText = new TextView(context);
					AbsoluteLayout.LayoutParams iconTextParams = new AbsoluteLayout.LayoutParams(
							(ViewDraw.screenWidth * 32) / 320,
							(ViewDraw.screenWidth * 32) / 320,
							(ViewDraw.screenWidth * 35) / 320,
							(ViewDraw.screenWidth * 2 / 320));
					almanacListViewHolder.row.addView(iconText, iconTextParams);
					almanacListViewHolder.iconView = iconText;
					almanacListViewHolder.iconView
							.setOnTouchListener(new AlmanacItemTouchListener(
									this, position, almanacListViewHolder));

					ScrollForeverTextView nameText = new ScrollForeverTextView(
							context);
					nameText.setTextColor(Color.rgb(58, 42, 16));
					nameText.setTextSize(0, Common.listTextSize);
					nameText.setSingleLine(true);
					nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					nameText.setMarqueeRepeatLimit(-1);
					nameText.setWidth((ViewDraw.screenWidth * 120) / 320);
					AbsoluteLayout.LayoutParams nameTextParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 72) / 320,
							(ViewDraw.screenWidth * 6) / 320);
					almanacListViewHolder.row.addView(nameText, nameTextParams);
					almanacListViewHolder.nameText = nameText;

					TextView levelText = new TextView(context);
					levelText.setTextColor(Color.rgb(58, 42, 16));
					levelText.setTextSize(0, Common.listTextSize);
					levelText.setGravity(17);
					AbsoluteLayout.LayoutParams levelTextParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 205) / 320,
							(ViewDraw.screenWidth * 6) / 320);
					almanacListViewHolder.row.addView(levelText, levelTextParams);
					almanacListViewHolder.levelText = levelText;

					TextView typeText = new TextView(context);
					typeText.setTextColor(Color.rgb(58, 42, 16));
					typeText.setTextSize(0, Common.listTextSize);
					typeText.setGravity(17);
					AbsoluteLayout.LayoutParams typeTextParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 250) / 320,
							(ViewDraw.screenWidth * 6) / 320);
					almanacListViewHolder.row.addView(typeText, typeTextParams);
					almanacListViewHolder.typeText = typeText;

					view.setTag(almanacListViewHolder);
				} else {
					view = convertView;
					almanacListViewHolder = (ItemViewHolder) view.getTag();
				}

				StateListDrawable sld = new StateListDrawable();
				// Rows alternate: even positions idle on list_2_1 and odd ones on list_2_2, and
				// both use list_2_3 when pressed.
				if (position % 2 == 0) {
					sld.addState(MonsterAlmanacView.pressedEnabledStates, MonsterAlmanacView.this.getResources()
							.getDrawable(R.drawable.list_2_3));
					sld.addState(MonsterAlmanacView.enabledStates, MonsterAlmanacView.this.getResources()
							.getDrawable(R.drawable.list_2_1));
				} else {
					sld.addState(MonsterAlmanacView.pressedEnabledStates, MonsterAlmanacView.this.getResources()
							.getDrawable(R.drawable.list_2_3));
					sld.addState(MonsterAlmanacView.enabledStates, MonsterAlmanacView.this.getResources()
							.getDrawable(R.drawable.list_2_2));
				}
				almanacListViewHolder.row.setBackgroundDrawable(sld);

				// The id column shows computeEquipStats as an int. This is the same value that is
				// matched against a slot item's attachValue when equipping.
				almanacListViewHolder.idText
						.setText(Html.fromHtml("<b>" + "<u>"
								+ (int) almanacItem.computeEquipStats() + "</u>"
								+ "</b>"));
				almanacListViewHolder.nameText.setText(Html.fromHtml("<b>"
						+ "<u>" + almanacItem.getModel().name + "</u>" + "</b>"));
				almanacListViewHolder.levelText
						.setText(Html.fromHtml("<b>" + "<u>"
								+ (int) almanacItem.getModel().kind + "</u>" + "</b>"));
				String typeName = "";
				// Each thousand-wide level range chooses a type text, so 2500 gives
				// monsterType2000. Values outside 1000..4999 leave it empty.
				int level = almanacItem.getLevel();
				if (level >= 1000 && level <= 1999) {
					typeName = AndroidText.monsterType1000;
				} else if (level >= 2000 && level <= 2999) {
					typeName = AndroidText.monsterType2000;
				} else if (level >= 3000 && level <= 3999) {
					typeName = AndroidText.monsterType3000;
				} else if (level >= 4000 && level <= 4999) {
					typeName = AndroidText.monsterType4000;
				}
				almanacListViewHolder.typeText.setText(Html.fromHtml("<b>"
						+ "<u>" + typeName + "</u>" + "</b>"));
				almanacListViewHolder.almanacType = almanacItem.getSpawnRate();
				// Only entries with behavior bit 0 set show a card icon, offset from
				// almanac_card_0 by the spawn rate. Other entries have the icon cleared.
				if ((almanacItem.getBehavior() & 1) != 0) {
					almanacListViewHolder.iconView
							.setBackgroundResource((R.drawable.almanac_card_0 + almanacListViewHolder.almanacType));
				} else {
					almanacListViewHolder.iconView.setBackgroundResource(0);
				}
				// A new click listener is made on every bind, so a recycled row uses its current
				// position.
				almanacListViewHolder.row
						.setOnClickListener(new ItemClickListener(position));
			}

			return view;
		}

		/**
		 * Selects a row: sets selectedAlmanac and fills the texts, then shows either the challenge
		 * panel or the standard panel. Finally it enables equip when a slot is chosen and the
		 * entry is revealed and not already in a slot.
		 */
		final class ItemClickListener implements View.OnClickListener {
			private int position;

			ItemClickListener(int pos) {
				position = pos;
			}

			@Override
			public final void onClick(View view) {
				selectedAlmanac = almanacs.get(position);
				updateDetailText();
				// Challenge panel path, taken when bit 0 is set in challenge mode. It builds the
				// same title, HP/MP and stat views as showDetailPanel, followed by a short info
				// block and the quantity stepper.
				if ((almanacs.get(position).getBehavior() & 1) != 0
						&& challengeMode) {

					detailPanel.removeAllViewsInLayout();
					removeView(detailPanel);
					Short shortLocal = new Short(
							(short) selectedAlmanac.getModel().equipBitsA);
					byte[] tableA = (byte[]) World.cacheTableA.get(shortLocal);
					byte[][] cachedItems = (byte[][]) World.itemCache.get(shortLocal);
					byte[][] tableB = (byte[][]) World.cacheTableB.get(shortLocal);
					boolean flag = false;
					sprite = GameSprite.loadSpriteFromData(
							selectedAlmanac.getModel().equipBitsA, tableA, tableB,
							cachedItems, flag);

					ScrollForeverTextView titleView = new ScrollForeverTextView(context);
					titleView.setText(selectedTitle);
					titleView.setTextSize(0, Common.nameTextSize);
					titleView.setTextColor(Color.RED);
					titleView.setFocusable(true);
					titleView.setSingleLine(true);
					titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					titleView.setMarqueeRepeatLimit(-1);
					titleView.setWidth((ViewDraw.screenWidth * 70) / 320);
					// The title's y is the background bitmap's pixel height plus 28, scaled like
					// the other design units.
					AbsoluteLayout.LayoutParams titleParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 18) / 320, (background
									.getHeight() + 28)
									* ViewDraw.screenWidth / 320);
					detailPanel.addView(titleView, titleParams);
					BorderTextView statLabel = new BorderTextView(context,
							2, 0x00FF0000, 0x00FFFFFF);
					AbsoluteLayout.LayoutParams labelParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 95) / 320,
							(ViewDraw.screenWidth * 127) / 320);
					statLabel.setText("HP");
					statLabel.setTextSize(ViewDraw.screenWidth * 13 / 320);
					detailPanel.addView(statLabel, labelParams);
					LinearLayout barLayout = new LinearLayout(context);
					barLayout.setBackgroundResource(R.drawable.hp_1);
					barLayout.setOrientation(1);
					AbsoluteLayout.LayoutParams blockParams = new AbsoluteLayout.LayoutParams(
							(ViewDraw.screenWidth * 35) / 320,
							(ViewDraw.screenWidth * 8) / 320,
							(ViewDraw.screenWidth * 113) / 320,
							(ViewDraw.screenWidth * 132) / 320);
					detailPanel.addView(barLayout, blockParams);
					statLabel = new BorderTextView(context,
							2, 0x00FF0000, 0x00FFFFFF);
					statLabel.setText("MP");
					statLabel.setTextSize(ViewDraw.screenWidth * 13 / 320);
					labelParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 158) / 320,
							(ViewDraw.screenWidth * 127) / 320);
					detailPanel.addView(statLabel, labelParams);
					barLayout = new LinearLayout(context);
					barLayout.setBackgroundResource(R.drawable.mp_1);
					barLayout.setOrientation(1);
					blockParams = new AbsoluteLayout.LayoutParams(
							(ViewDraw.screenWidth * 37) / 320,
							(ViewDraw.screenWidth * 7) / 320,
							(ViewDraw.screenWidth * 177) / 320,
							(ViewDraw.screenWidth * 133) / 320);
					detailPanel.addView(barLayout, blockParams);
					statLabel = new BorderTextView(context,
							2, 0x00000000, 0x00FFFFFF);
					statLabel.setText(firstStat);
					statLabel.setTextSize(ViewDraw.screenWidth * 10 / 320);
					labelParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 120) / 320,
							(ViewDraw.screenWidth * 127) / 320);
					detailPanel.addView(statLabel, labelParams);
					statLabel = new BorderTextView(context,
							2, 0x00000000, 0x00FFFFFF);
					statLabel.setText(secondStat);
					statLabel.setTextSize(ViewDraw.screenWidth * 10 / 320);
					labelParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 185) / 320,
							(ViewDraw.screenWidth * 127) / 320);
					detailPanel.addView(statLabel, labelParams);

					TextView infoLabel = new TextView(context);
					infoLabel.setText(AndroidText.almanacChallengeInfo);
					infoLabel.setTextSize(0, Common.detailTextSize);
					infoLabel.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					infoLabel.setTextColor(Color.rgb(105, 44, 64));
					blockParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 93) / 320,
							(ViewDraw.screenWidth * 142) / 320);
					detailPanel.addView(infoLabel, blockParams);

					TextView detailText = new TextView(context);
					// Shows levelText (size/rarity) and extraText, each on its own tab-indented
					// line.
					String txt = "\t  " + levelText + "\n\t  "
							+ extraText + "\n\t  ";
					detailText.setText(txt);
					detailText.setTextSize(0, Common.detailTextSize);
					detailText.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					detailText.setTextColor(Color.RED);
					blockParams = new AbsoluteLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT,
							(ViewDraw.screenWidth * 133) / 320,
							(ViewDraw.screenWidth * 142) / 320);
					detailPanel.addView(detailText, blockParams);

					// The stepper buttons take ids 4 (+) and 5 (-), which ButtonClickListener
					// handles. The label between them shows the current quantity.
					Button_MMO2 stepButton = new Button_MMO2(context);
					StateListDrawable sld = new StateListDrawable();
					sld.addState(View.PRESSED_ENABLED_STATE_SET,
							getResources().getDrawable(R.drawable.add_1_2));
					sld.addState(View.ENABLED_STATE_SET,
							getResources().getDrawable(R.drawable.add_1_1));
					stepButton.setBackgroundDrawable(sld);
					stepButton.setId(4);
					stepButton.setOnClickListener(clickHandler);
					AbsoluteLayout.LayoutParams buttonParams = new AbsoluteLayout.LayoutParams(
							(ViewDraw.screenWidth * 20) / 320,
							(ViewDraw.screenWidth * 20) / 320,
							(ViewDraw.screenWidth * 270) / 320,
							(ViewDraw.screenWidth * 205) / 320);
					detailPanel.addView(stepButton, buttonParams);
					stepButton = new Button_MMO2(context);
					sld = new StateListDrawable();
					sld.addState(View.PRESSED_ENABLED_STATE_SET,
							getResources().getDrawable(R.drawable.dec_1_2));
					sld.addState(View.ENABLED_STATE_SET,
							getResources().getDrawable(R.drawable.dec_1_1));
					stepButton.setBackgroundDrawable(sld);
					stepButton.setId(5);
					stepButton.setOnClickListener(clickHandler);
					buttonParams = new AbsoluteLayout.LayoutParams(
							(ViewDraw.screenWidth * 20) / 320,
							(ViewDraw.screenWidth * 20) / 320,
							(ViewDraw.screenWidth * 200) / 320,
							(ViewDraw.screenWidth * 205) / 320);
					detailPanel.addView(stepButton, buttonParams);
					quantityLabel = new BorderTextView(context,
							2, 0x00000000, 0x00FFFFFF);
					quantityLabel.setText("   " + quantity);
					quantityLabel.setTextSize(ViewDraw.screenWidth * 15 / 320);
					quantityLabel.setBackgroundResource(R.drawable.but_bg_17);
					buttonParams = new AbsoluteLayout.LayoutParams(
							(ViewDraw.screenWidth * 35) / 320,
							(ViewDraw.screenWidth * 20) / 320,
							(ViewDraw.screenWidth * 228) / 320,
							(ViewDraw.screenWidth * 205) / 320);
					detailPanel.addView(quantityLabel, buttonParams);

					addView(detailPanel);
					// An entry whose size is below its rarity, for example 3/5, is marked
					// incomplete and its counter is blanked. A complete entry such as 5/5 gets
					// icon_chanllenge0 and the page counter.
					if (selectedAlmanac.getSize() < selectedAlmanac
							.getRarity()) {
						challengeIcon
								.setBackgroundResource(R.drawable.icon_chanllenge);
						challengeLabel.setText(AndroidText.almanacIncomplete);
						countLabel.setText("");
					} else {
						challengeIcon
								.setBackgroundResource(R.drawable.icon_chanllenge0);
						challengeLabel.setText(AndroidText.almanacChallenge);
						updateCounter();
					}
				} else {
					// In challenge mode, an entry with bit 0 clear gets the standard panel and the
					// normal challenge icon.
					if (challengeMode) {
						showDetailPanel();
						challengeLabel.setText(AndroidText.almanacChallenge);
						challengeIcon
								.setBackgroundResource(R.drawable.icon_chanllenge);
						updateCounter();
					} else {
						showDetailPanel();
					}
				}
				// Equip is offered only when a slot is chosen and the entry is revealed. An entry
				// already attached to any slot raises an alert and returns, leaving the action
				// button as it was.
				if (selectedSlot > 0
						&& (almanacs.get(position).getBehavior() & 1) != 0) {
					{
						for (int i = 17; i < 20; i++) {
							if (player.bag.getItem((short) i) != null
									&& player.bag.getItem((short) i).attachValue == selectedAlmanac
											.computeEquipStats()) {
								MainView.sendAlert(AndroidText.almanacAlreadyEquipped);
								return;
							}
						}
					}

					actionButton.clearViews();
					Paint paint = new Paint();
					int i = (ViewDraw.screenWidth * 13) / 320;
					paint.setTextSize(i);
					int width = ViewDraw.getTextWidth(equipLabel, paint);
					int height = ViewDraw.getTextHeight(equipLabel, paint);
					int x = ((ViewDraw.screenWidth * 48) / 320 - width) / 2;
					int textHeight = (height + (ViewDraw.screenWidth * 27) / 320) / 2;
					actionButton.addButton(x, textHeight, equipLabel, 3, 0,
							0x00FFFFFF, i, true);
					actionButton.setEnabled(true);
					canEquip = true;
				} else {
					actionButton.setEnabled(false);
					actionButton.clearViews();
				}
			}
		}
	}

	/**
	 * Runs equip or unequip for the chosen slot, depending on canEquip. It sends a Control and
	 * updates the slot views right away, without waiting for refreshSlots. selectedSlot must be
	 * 1..3 because it indexes the slot arrays as selectedSlot - 1.
	 */
	public final void toggleEquip() {
		if (canEquip) {
			if (selectedAlmanac == null) {
				MainView.sendAlert(Common.getString(R.string.EQUIP_TIPS));
				return;
			} else {
				// The entry's habitat is compared with player.kind: habitat 12 against kind 10 is
				// refused as level too low.
				if (selectedAlmanac.getHabitat() > player.kind) {
					MainView.sendAlert(AndroidText.almanacLevelTooLow);
					return;
				}
				// An entry can sit in only one slot. If any of positions 17..19 already holds its
				// computeEquipStats value, the equip stops.
				for (int i = 17; i < 20; i++) {
					if (player.bag.getItem((short) i) != null
							&& player.bag.getItem((short) i).attachValue == selectedAlmanac
									.computeEquipStats()) {
						MainView.sendAlert(AndroidText.almanacAlreadyEquipped);
						return;
					}
				}
				// The control carries the bag position selectedSlot + 16, the local player's model
				// id and the entry's computeEquipStats. It is queued, then sent along with a
				// request while a waiting screen shows.
				Control control = Control.create((byte) 17, (byte) 0,
						(byte) (selectedSlot + 16), World.localPlayer.modelId,
						selectedAlmanac.computeEquipStats());
				Control.controls.addElement(control);
				World.sendControls(true, (byte) 4);
				World.sendRequest(World.buildRequest(World.nextRequestType(),
						null, true, false));
				MainView.showWaiting(13);
				// The slot shows the entry's card by spawn rate and its effect texts from
				// updateDetailText, using the filled-slot layout that refreshSlots also uses.
				slotIcons[selectedSlot - 1]
						.setImageResource((R.drawable.almanac_card_0 + selectedAlmanac
								.getSpawnRate()));
				slotLabels[selectedSlot - 1][0].setText(skillText1);
				slotLabels[selectedSlot - 1][1].setText(skillText2);
				slotLabels[selectedSlot - 1][0].setTextSize(0, Common.smallTextSize);
				slotLabels[selectedSlot - 1][1].setTextSize(0, Common.smallTextSize);
				slotLabels[selectedSlot - 1][0].setVisibility(4);
				slotLabels[selectedSlot - 1][0].setVisibility(0);
				slotLabels[selectedSlot - 1][1].setVisibility(4);
				slotLabels[selectedSlot - 1][1].setVisibility(0);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						(ViewDraw.screenWidth * 60) / 320,
						LayoutParams.WRAP_CONTENT, (((selectedSlot - 1) * 68) + 32)
								* ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 100) / 320);
				slotLabels[selectedSlot - 1][0].setLayoutParams(params);
				params = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60) / 320,
						LayoutParams.WRAP_CONTENT, (((selectedSlot - 1) * 68) + 32)
								* ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 112) / 320);
				slotLabels[selectedSlot - 1][1].setLayoutParams(params);
				slotFilled[selectedSlot - 1] = true;
				actionButton.clearViews();
				Paint paint = new Paint();
				int i = (ViewDraw.screenWidth * 13) / 320;
				paint.setTextSize(i);
				int width = ViewDraw.getTextWidth(AndroidText.unequip, paint);
				int height = ViewDraw.getTextHeight(AndroidText.unequip, paint);
				int x = ((ViewDraw.screenWidth * 48) / 320 - width) / 2;
				int textHeight = (height + (ViewDraw.screenWidth * 27) / 320) / 2;
				actionButton.addButton(x, textHeight, AndroidText.unequip, 3, 0,
						0x00FFFFFF, 13 * ViewDraw.screenWidth / 320, true);
				actionButton.setEnabled(true);
				// After equipping, the button turns into unequip, so the next call takes the other
				// branch.
				canEquip = false;
				MainView.sendAlert(Common.getString(R.string.EQUIP_ITEM) + AndroidText.successSuffix);
				return;
			}
		} else {
			// Unequip sends the slot position with value 0. It then resets the slot to its empty
			// layout and closes the detail panel.
			Control control = Control.create((byte) 18, (byte) 0,
					(byte) (selectedSlot + 16), World.localPlayer.modelId, 0);
			Control.controls.addElement(control);
			World.sendControls(true, (byte) 4);
			World.sendRequest(World.buildRequest(World.nextRequestType(),
					null, true, false));
			actionButton.setEnabled(false);
			actionButton.clearViews();
			slotFilled[selectedSlot - 1] = false;
			slotIcons[selectedSlot - 1].setImageResource(0);
			slotLabels[selectedSlot - 1][0].setText(AndroidText.almanacEmptySlot);
			slotLabels[selectedSlot - 1][1].setText("");
			slotLabels[selectedSlot - 1][0].setTextSize(0, Common.slotTextSize);
			slotLabels[selectedSlot - 1][1].setTextSize(0, Common.slotTextSize);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					(ViewDraw.screenWidth * 60) / 320, LayoutParams.WRAP_CONTENT, (((selectedSlot - 1) * 68) + 49)
							* ViewDraw.screenWidth / 320, (ViewDraw.screenWidth * 103) / 320);
			slotLabels[selectedSlot - 1][0].setLayoutParams(params);
			params = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60) / 320,
					LayoutParams.WRAP_CONTENT, (((selectedSlot - 1) * 68) + 49) * ViewDraw.screenWidth / 320,
					(ViewDraw.screenWidth * 117) / 320);
			slotLabels[selectedSlot - 1][1].setLayoutParams(params);
			removeView(detailPanel);
			selectedAlmanac = null;
			sprite = null;
			MainView.sendAlert(AndroidText.unequip + AndroidText.successSuffix);
			return;
		}

	}

	/**
	 * Paints the background bitmap stretched across the full width from y 48 to 227 units. It then
	 * draws the selected entry's sprite mirrored at (50, 200), advancing one frame per call.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
		if (this.background != null) {
			canvas.drawBitmap(background, null, new Rect(0,
					ViewDraw.screenWidth * 48 / 320, ViewDraw.screenWidth,
					ViewDraw.screenWidth * 227 / 320), paint);
		}
		if (this.sprite != null) {
			this.sprite.setMirrored(true);
			this.sprite.advanceFrame();
			this.sprite.draw(canvas, ViewDraw.screenWidth * 50 / 320,
					ViewDraw.screenWidth * 200 / 320, paint);
		}
	}

	/**
	 * Forwards the parameter to this view's listener only for a layout whose layoutId is 270. A
	 * null layout or any other id is ignored.
	 */
	@Override
	public final void onLayOut(MMO2LayOut layout, int param) {
		if (layout != null && layout.layoutId == 270) {
			notifyListener(param);
		}
		return;

	}
}
