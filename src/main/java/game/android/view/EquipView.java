package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empireCn.MainActivity;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.Player;
import game.android.main.Pylon;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Equipment and bag UI.
 */
public class EquipView extends MMO2LayOut
        implements GestureDetector.OnGestureListener,
        View.OnTouchListener,
        LayOutCallback {

    // ===== Static inner classes ========================================

    /**
     * Reuse-safe holder view for ListView cell rendering.
     */
    static final class SlotHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }

    /**
     * Slot positions, scaled from a 320 px wide layout.
     */
    private static final int[][] defaultPos = {
            {ViewDraw.screenWidth * 26 / 320, ViewDraw.screenWidth * 78 / 320},   // 0
            {ViewDraw.screenWidth * 72 / 320, ViewDraw.screenWidth * 63 / 320},   // 1
            {ViewDraw.screenWidth * 118 / 320, ViewDraw.screenWidth * 78 / 320},   // 2
            {ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 121 / 320},   // 3
            {ViewDraw.screenWidth * 127 / 320, ViewDraw.screenWidth * 121 / 320},   // 4
            {ViewDraw.screenWidth * 27 / 320, ViewDraw.screenWidth * 163 / 320},   // 5
            {ViewDraw.screenWidth * 72 / 320, ViewDraw.screenWidth * 180 / 320},   // 6
            {ViewDraw.screenWidth * 182 / 320, ViewDraw.screenWidth * 68 / 320},   // 7
            {ViewDraw.screenWidth * 225 / 320, ViewDraw.screenWidth * 68 / 320},   // 8
            {ViewDraw.screenWidth * 182 / 320, ViewDraw.screenWidth * 104 / 320},   // 9
            {ViewDraw.screenWidth * 225 / 320, ViewDraw.screenWidth * 104 / 320},   // 10
            {ViewDraw.screenWidth * 182 / 320, ViewDraw.screenWidth * 140 / 320},   // 11
            {ViewDraw.screenWidth * 225 / 320, ViewDraw.screenWidth * 140 / 320},   // 12
            {ViewDraw.screenWidth * 268 / 320, ViewDraw.screenWidth * 104 / 320},   // 13
            {ViewDraw.screenWidth * 268 / 320, ViewDraw.screenWidth * 140 / 320},   // 14
            {ViewDraw.screenWidth * 268 / 320, ViewDraw.screenWidth * 68 / 320},   // 15
            {ViewDraw.screenWidth * 117 / 320, ViewDraw.screenWidth * 162 / 320},   // 16
            {0, 0},                            // 17
            {ViewDraw.screenWidth * 226 / 320, ViewDraw.screenWidth * 168 / 320}    // 18
    };
    /**
     * Static values are fixed when the class loads. ViewDraw.screenWidth must already be set by
     * then, or every scaled position becomes 0.
     */
    private static final int deleteButtonX = ViewDraw.screenWidth * 234 / 320;
    private static final int deleteButtonY = ViewDraw.screenWidth * 407 / 320;
    /**
     * Decoded once when the class loads and shared by all instances. MainActivity.res must be set
     * before the first use of EquipView.
     */
    private static final Bitmap backgroundTop =
            BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_11_eq);                // equipment page
    private static final Bitmap backgroundBottom =
            BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_11_bag);           // bag page

    /**
     * Builds the whole page in one pass. Later views are added on top of earlier ones, so the
     * order of the addView calls sets the stacking order.
     */
    public EquipView(Context context, short layoutPageId, Player player) {
        super(context, layoutPageId);
        this.panelHeights = new int[]{ViewDraw.screenWidth * 245 / 320, ViewDraw.screenWidth * 193 / 320};
        this.selectedSlot = -1;
        // All seven cost fields use the same server-version gate. On an older server each one is 0
        // and the World arrays are never read. On a newer server a non-numeric pylonLockCost[1]
        // makes Integer.parseInt throw NumberFormatException, and the view is not built.
        this.baseKey = (World.serverVersion >= World.minServerVersion) ? Integer
                .parseInt(World.pylonLockCost[1]) : 0;
        this.attackBonus = (World.serverVersion >= World.minServerVersion) ? World.pylonRemouldCostA[0]
                : 0;
        this.costLevel1 = (World.serverVersion >= World.minServerVersion) ? World.pylonRemouldCostB[0]
                : 0;
        this.costLevel2 = (World.serverVersion >= World.minServerVersion) ? World.pylonRemouldCostC[0]
                : 0;
        this.attackBonusAlt = (World.serverVersion >= World.minServerVersion) ? World.pylonRemouldCostA[1]
                : 0;
        this.costLevelAlt = (World.serverVersion >= World.minServerVersion) ? World.pylonRemouldCostB[1]
                : 0;
        this.bonus2 = (World.serverVersion >= World.minServerVersion) ? World.pylonRemouldCostC[1]
                : 0;
        this.slotMap = null;
        this.currentTab = 0;
        this.tabEnabled = new boolean[]{
                false, false, false
        };
        this.batchMode = false;
        this.pageOffset = 0;
        this.dragActive = false;
        this.bagStart = -1;
        this.chargeIndex = -1;
        this.slotFlags = null;
        this.iconCache = new Hashtable();
        this.layout = null;
        this.layoutParams = null;
        this.selectedIcons = new Vector();
        this.deleteItems = new Vector();
        this.bagItems = new Vector();
        this.bagItems2 = new Vector();
        this.equippedItems = new Vector();
        this.pendingUpdate = false;
        this.equipView = this;
        // The listener passed in here is this view. The detector creates its handler on the
        // calling thread, so this constructor must run on a thread with a Looper, such as the UI
        // thread.
        this.gestureDetector = new GestureDetector(this);
        this.slotMap = new Hashtable();
        this.clickListener = new EquipClickListener();
        this.player = player;
        this.context = context;
        this.initSlots();
        this.button = new Button(this.context);
        // Both buttons use the same two images. In a StateListDrawable the first matching state
        // wins, so the pressed state must be added before the plain enabled state.
        StateListDrawable buttonStates = new StateListDrawable();
        buttonStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_9_1));
        buttonStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_9_2));
        this.button.setBackgroundDrawable(buttonStates);
        // Both buttons share one listener and the same position. The ids 20022 and 20023 are the
        // only thing that tells them apart.
        this.button.setId(20022);
        this.button.setOnClickListener(this.clickListener);
        // The button is 44 scaled px square, with its right edge 2 scaled px from the screen edge.
        // At a width of 320 it sits at x = 274, y = 0.
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth
                - ViewDraw.screenWidth * 46 / 320, 0);
        this.addView(this.button, this.layoutParams);
        this.cancelButton = new Button(this.context);
        buttonStates = new StateListDrawable();
        buttonStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_9_1));
        buttonStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_9_2));
        this.cancelButton.setBackgroundDrawable(buttonStates);
        this.cancelButton.setId(20023);
        this.cancelButton.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth
                - ViewDraw.screenWidth * 46 / 320, 0);
        this.addView(this.cancelButton, this.layoutParams);
        // A visibility of 4 is View.INVISIBLE. Both buttons stay hidden and disabled but still
        // keep their place in the layout.
        this.button.setEnabled(false);
        this.button.setVisibility(4);
        this.cancelButton.setEnabled(false);
        this.cancelButton.setVisibility(4);
        ImageView barView = new ImageView(this.context);
        barView.setBackgroundResource(R.drawable.bg_i_bar);
        this.layoutParams = new AbsoluteLayout.LayoutParams(314, 28, 3, 214);
        this.titleText = new BorderTextView(this.context, 3, 0, 16777215);
        this.titleText.setText(Common.getString(R.string.EQUIPVIEW_ITEMNAME_CONVENIENT));
        this.titleText.setTextSize(Common.titleFontSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                -2,
                -2, ViewDraw.screenWidth * 170 / 320, ViewDraw.screenWidth * 184 / 320);
        this.addView(this.titleText, this.layoutParams);
        this.loadBattleItems();
        this.loadEquipIcons();
        ImageView hungerIcon = new ImageView(this.context);
        hungerIcon.setBackgroundResource(R.drawable.icon_pet_hunger);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                ViewDraw.screenWidth * 25 / 320, ViewDraw.screenWidth * 25 / 320,
                ViewDraw.screenWidth * 280 / 320, ViewDraw.screenWidth * 100 / 320);
        // The cast of a null reference does not throw, and && stops before actionPoints is read
        // when there is no linked player. The hunger icon is added only when actionPoints is
        // exactly 0.
        if (((Player) World.localPlayer.linkedPlayer) != null && ((Player) World.localPlayer.linkedPlayer).actionPoints == 0) {
            this.addView(hungerIcon, this.layoutParams);
        }

        int battleIconWidth = ViewDraw.screenWidth * 25 / 320;
        int battleIconHeight = ViewDraw.screenWidth * 25 / 320;
        int battleIconX = ViewDraw.screenWidth * 10 / 320;
        int battleIconY = ViewDraw.screenWidth * 55 / 320;
        ImageView battleButton = new ImageView(this.context);
        buttonStates = new StateListDrawable();
        buttonStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.battle_icon_33_2));
        buttonStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.battle_icon_33_1));
        battleButton.setBackgroundDrawable(buttonStates);
        battleButton.setId(20024);
        battleButton.setOnClickListener(this.clickListener);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(battleIconWidth, battleIconHeight,
                        battleIconX, battleIconY);
        this.addView(battleButton, this.layoutParams);

        this.batchIcon = new ImageView(this.context);
        StateListDrawable iconStates = new StateListDrawable();
        // Selected uses the same image as pressed, so setSelected(true) shows the icon held down.
        // The selected state must come before the plain enabled state, or it would never match.
        iconStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_bag_1_2));
        iconStates.addState(ENABLED_SELECTED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_bag_1_2));
        iconStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_bag_1));
        this.batchIcon.setBackgroundDrawable(iconStates);
        this.batchIcon.setId(20026);
        this.batchIcon.setOnClickListener(this.clickListener);
        // Placed one icon width (40 scaled px) right of deleteButtonX, at the delete-button row.
        // bagToggle uses the same x and y.
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320,
                        ViewDraw.screenWidth * 43 / 320,
                        deleteButtonX + ViewDraw.screenWidth * 40 / 320, deleteButtonY);
        this.addView(this.batchIcon, this.layoutParams);

        this.bagButton = new ImageView(this.context);
        iconStates = new StateListDrawable();
        iconStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.icon_bg_23_1));
        iconStates.addState(ENABLED_SELECTED_STATE_SET, this.getResources().getDrawable(
                R.drawable.icon_bg_23_1));
        iconStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.icon_bg_23_2));
        this.bagButton.setBackgroundDrawable(iconStates);
        this.bagButton.setId(20025);
        this.bagButton.setOnClickListener(this.clickListener);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320,
                        ViewDraw.screenWidth * 36 / 320, deleteButtonX, ViewDraw.screenWidth
                        * 250 / 320);
        this.addView(this.bagButton, this.layoutParams);

        this.bagToggle = new ImageView(this.context);
        iconStates = new StateListDrawable();
        iconStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.icon_bg_23_1));
        iconStates.addState(ENABLED_SELECTED_STATE_SET, this.getResources().getDrawable(
                R.drawable.icon_bg_23_1));
        iconStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.icon_bg_23_2));
        this.bagToggle.setBackgroundDrawable(iconStates);
        this.bagToggle.setId(20027);
        this.bagToggle.setOnClickListener(this.clickListener);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320,
                        ViewDraw.screenWidth * 36 / 320, deleteButtonX + ViewDraw.screenWidth
                        * 40 / 320, deleteButtonY);
        // Starts hidden, so at first only batchIcon shows in the spot it shares with bagToggle.
        this.bagToggle.setVisibility(4);
        this.addView(this.bagToggle, this.layoutParams);

        this.layout = new AbsoluteLayout(this.context);
        this.tabBar = new Tab_MMO2(this.context);
        this.tabBar.setTabs(Common.equipTabNames, -1);
        this.currentTab = this.tabBar.getCurrentTab();
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 200 / 320,
                        ViewDraw.screenWidth * 37 / 320, ViewDraw.screenWidth * 11 / 320,
                        ViewDraw.screenWidth * 250 / 320);
        this.addView(this.tabBar, this.layoutParams);

        // The current tab is read before the listener is attached, so the first value does not
        // pass through the listener.
        this.tabBar.setOnTabChangedListener(new TabChangedListener(this));
        this.pageOffset = 0;
        if (this.layout.getChildCount() > 0) {
            this.layout.removeAllViews();
        }

        // Slots are built into layout before layout is added. Layout fills the screen from 0,0 and
        // is drawn over every view added before it.
        buildSlots();

        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
        this.addView(this.layout, this.layoutParams);

        ImageView moneyBar = new ImageView(context);
        moneyBar.setBackgroundResource(R.drawable.bar_money);
        // The bar is 26 scaled px tall and sits flush with the bottom of the screen.
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320, ViewDraw.screenWidth * 26 / 320, 0, ViewDraw.screenHeight - ViewDraw.screenWidth * 26 / 320);
        this.addView(moneyBar, this.layoutParams);

        // Amounts above one million are shown in thousands.
        this.goldLabel = new TextView(this.context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so Common.fontSize is taken in pixels. Colour -1
        // is opaque white, and gravity 17 is Gravity.CENTER. The two labels below use the same
        // values.
        this.goldLabel.setTextSize(0, Common.fontSize);
        this.goldLabel.setTextColor(-1);
        this.goldLabel.setGravity(17);
        String goldText = "" + this.player.resistEarth;
        // The test is strict, so exactly 1000000 still shows in full. Integer division truncates,
        // so 1234567 shows as "1234k". descText and bronzeLabel follow the same rule.
        if (this.player.resistEarth > 1000000) {
            goldText = this.player.resistEarth / 1000 + "k";
        }
        this.goldLabel.setText(goldText);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 71 / 320,
                        ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 20 / 320,
                        ViewDraw.screenHeight - ViewDraw.screenWidth * 21 / 320);
        this.addView(this.goldLabel, this.layoutParams);

        this.descText = new TextView(this.context);
        this.descText.setTextSize(0, Common.fontSize);
        this.descText.setTextColor(-1);
        this.descText.setGravity(17);
        String descValue = "" + this.player.resistWater;
        if (this.player.resistWater > 1000000) {
            descValue = this.player.resistWater / 1000 + "k";
        }
        this.descText.setText(descValue);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 71 / 320,
                        ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 120 / 320,
                        ViewDraw.screenHeight - ViewDraw.screenWidth * 21 / 320);
        this.addView(this.descText, this.layoutParams);

        this.bronzeLabel = new TextView(this.context);
        this.bronzeLabel.setTextSize(0, Common.fontSize);
        this.bronzeLabel.setTextColor(-1);
        this.bronzeLabel.setGravity(17);
        String bronzeText = "" + this.player.resistFire;
        if (this.player.resistFire > 1000000) {
            bronzeText = this.player.resistFire / 1000 + "k";
        }
        this.bronzeLabel.setText(bronzeText);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 71 / 320,
                        ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 225 / 320,
                        ViewDraw.screenHeight - ViewDraw.screenWidth * 21 / 320);
        this.addView(this.bronzeLabel, this.layoutParams);

        ImageView bottomView = new ImageView(this.context);
        bottomView.setBackgroundResource(R.drawable.bottom);
        // Takes whatever height is left below a page scaled from 480 px, starting at y = 450
        // scaled. At 320x480 the height is 0, and at 320x568 it is 88.
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320,
                        ViewDraw.screenHeight - ViewDraw.screenWidth * 480 / 320, 0,
                        ViewDraw.screenWidth * 450 / 320);
        this.addView(bottomView, this.layoutParams);

        this.detailLayers = new AbsoluteLayout[2];
        this.detailLayers[0] = new AbsoluteLayout(context);
        // The two detail layers are full-screen and start at y = 48 and y = 253 scaled.
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, ViewDraw.screenWidth * 48 / 320);
        this.addView(this.detailLayers[0], this.layoutParams);
        this.detailLayers[1] = new AbsoluteLayout(context);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, ViewDraw.screenWidth * 253 / 320);
        this.addView(this.detailLayers[1], this.layoutParams);
        this.altLayouts = new AbsoluteLayout[2];
        this.altLayouts[0] = new AbsoluteLayout(context);
        // At a width of 320, altLayouts[0] spans y 48 to 293 and altLayouts[1] spans y 283 to 476.
        // The heights come from panelHeights.
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, this.panelHeights[0], 0,
                        ViewDraw.screenWidth * 48 / 320);
        this.addView(this.altLayouts[0], this.layoutParams);
        this.altLayouts[1] = new AbsoluteLayout(context);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, this.panelHeights[1], 0,
                        ViewDraw.screenWidth * 283 / 320);
        this.addView(this.altLayouts[1], this.layoutParams);


        // Runs only after every child view has been created and added.
        this.checkPendingSelection();


    }

    AbsoluteLayout.LayoutParams layoutParams;
    /**
     * The constructor uses the literal values 46 and 71, not these fields, so changing these
     * fields moves no view.
     */
    public final int buttonInset = 46;
    public final int cellWidth = 71;
    public final int rowCount = 38;
    /**
     * Set once in the constructor. All are 0 when the server version is below
     * World.minServerVersion.
     */
    public final int baseKey;
    public final int attackBonus;
    public final int costLevel1;
    public final int costLevel2;
    public final int attackBonusAlt;
    public final int costLevelAlt;
    public final int bonus2;
    EquipClickListener clickListener;
    Player player;
    public Button button;
    public Button cancelButton;
    AbsoluteLayout layout;
    Tab_MMO2 tabBar;
    public ImageView[] bottomIcons;
    public ImageView[] tabIcons;
    public BorderTextView countLabel;
    public ImageView backgroundView;
    public ImageView portraitView;
    ImageView leftArrow;
    ImageView bottomBar;
    TextView goldLabel;
    TextView descText;
    TextView bronzeLabel;
    Context context;
    BorderTextView titleText;
    ImageView batchIcon;
    ImageView bagButton;
    ImageView bagToggle;
    BorderTextView layout2;
    BorderTextView reputationText;
    boolean[] slotLocked;
    public AbsoluteLayout[] detailLayers;
    int[] panelHeights;
    public AbsoluteLayout[] altLayouts;
    IconImageView_MMO2[] equipIcons;
    ImageView[][] cellIcons = null;
    int selectedSlot;
    Hashtable<Integer, Integer> slotMap;
    int currentTab;
    public boolean[] tabEnabled;
    public boolean batchMode;
    int pageOffset;
    boolean dragActive;
    public ImageView iconView = null;
    int bagStart;
    int chargeIndex;
    public BorderTextView titleLabel2 = null;
    public BorderTextView hintLabel = null;
    public ListView gemList = null;
    private GemListAdapter gemAdapter = null;
    public AnimationDrawable animation;
    public GameSprite sprite;
    ImageView frameView;
    ImageView backgroundImage;
    ImageView expIcon;
    TextView slotView;
    Button undoButton;
    Button confirmButton;
    Control pendingControl;
    Item selectedGem;
    IconImageView_MMO2 selectedIcon;
    boolean[] slotFlags;
    private Vector<Item> equippedItems;
    private Vector<Item> bagItems;
    private Vector<Item> bagItems2;
    Vector<IconImageView_MMO2> selectedIcons;
    Hashtable iconCache;
    Vector<Item> deleteItems;
    boolean pendingUpdate;

    EquipView equipView;
    GestureDetector gestureDetector;
    /**
     * Static, so these lists are shared by every EquipView and outlive any single instance.
     */
    public static List<Pylon> pylons = new ArrayList();
    public static List<Pylon> backupPylons = new ArrayList();
    public ImageView closeIcon = null;
    /**
     * Static, so the selection and counters carry over when the view is rebuilt. The selection
     * starts at -1.
     */
    public static short selectedIndex = -1;
    public static int pendingCount = 0;
    public static boolean refreshing = false;
    private Bitmap backdrop = null;
    private Bitmap bagBitmap = null;

    // ===== Constants ===================================================
    public static final int[] slotOrder = {-9116673, -17920, -8519892, -3973377, -45747, -4560, -13796448};
    /**
     * The cast narrows to a byte, so more than 127 tab names would wrap to a negative count. It is
     * read once when the class loads.
     */
    public static final byte categoryCount = (byte) Common.equipTabNames.length;
    private static int[][] bagPos;
    private static int[][] slotPositions;
    public static IconImageView_MMO2[] iconSlots;
    public static int[] equipSlots;
    public static boolean inEquipMode = false;
    public static boolean bagOpen = false;
    public static boolean equipOpen = false;
    public static boolean detailOpen = false;
    public static boolean chargeShown = false;
    public static boolean canStack = false;
    /**
     * Like the other static sizes, this is fixed when the class loads. It is 198 scaled px, or 396
     * at a width of 640.
     */
    public final static int listHeight = ViewDraw.screenWidth * 198 / 320;

    public static Vector<Item> items;


}
