/*
 * Builds and runs the equipment and bag screen. Equipped items sit on slots 0 to 18 around the
 * character sprite, the current bag or storage page fills cells 19 to 48, and cell 49 is the
 * discard target; slotIcons, slotLocked, slotPositions and the drop areas all use that one
 * numbering. Touches select or drag icons, and drops, button taps and dialog answers update
 * PlayerBag locally and queue Control commands that World sends. Item panels, the pylon roll panel
 * and the pylon charge list are drawn into altLayouts and detailLayers, while static flags and
 * pylon lists outlive a rebuilt view.
 */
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
import com.ddle.qihoo.MainActivity;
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
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.method.SingleLineTransformationMethod;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.lakoo.empire.utility.RClassReader;
import game.android.main.AndroidText;
import game.android.main.MainView;
import game.android.main.PlayerBag;
import java.lang.reflect.Array;
import game.android.main.Model;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import game.android.main.Skill;
import android.util.TypedValue;
import android.text.TextPaint;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import java.util.Enumeration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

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
        /**
         * GemListAdapter.getView fills this when it first builds a row and stores it as that row's
         * tag. When a row is recycled the holder comes back from the tag, so only the icon and
         * label are reset and no new views are built.
         */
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
     * Discard cell position, also used to place the batch buttons and slotPositions[49]. Like
     * defaultPos and listHeight, it is computed once when the class loads, so ViewDraw.screenWidth
     * must already hold the real width by then. At 480 px wide the cell lands at 480*234/320 = 351
     * and 480*407/320 = 610.
     */
    private static final int deleteButtonX = ViewDraw.screenWidth * 234 / 320;
    private static final int deleteButtonY = ViewDraw.screenWidth * 407 / 320;
    /**
     * Decoded from MainActivity.res when the class loads, so those resources must be available
     * before EquipView is first used. draw stretches it over the equipment band from 48 to 248
     * units down.
     */
    private static final Bitmap backgroundTop =
            BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_11_eq);                // equipment page
    /**
     * draw stretches this under the bag grid, between 286 and 449 units down; initSlots places the
     * bag cells from 297 units down.
     */
    private static final Bitmap backgroundBottom =
            BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_11_bag);           // bag page

    /**
     * Builds the screen in a fixed order. initSlots first fills the slot arrays that every later
     * step reads. Then the shortcuts, equipped icons, buttons, tabs and bag cells are added. The
     * detail layers and item panels come last, so they draw above the grid. The player passed in
     * supplies the bag, stats and money shown, and the layout page id goes to MMO2LayOut.
     */
    public EquipView(Context context, short layoutPageId, Player player) {
        super(context, layoutPageId);
        // Heights of the two item panels, 245 and 193 units. The panels themselves sit at 48 and
        // 283 units down, and layoutPanel, showGemList and buildActionButtons size their contents
        // from these values.
        this.panelHeights = new int[]{ViewDraw.screenWidth * 245 / 320, ViewDraw.screenWidth * 193 / 320};
        this.selectedSlot = -1;
        // Prices come from World only when the server is at least minServerVersion; on older
        // servers every lock and roll price stays 0. baseKey is parsed from the second entry of
        // pylonLockCost and is charged once per locked pylon through sumSelectedTabs.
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
        // One flag per storage page, read by selectBag. A set flag shows the page at once; a clear
        // flag first asks the server for the page.
        this.bagSelected = new boolean[]{
                false, false, false
        };
        this.batchMode = false;
        this.pageOffset = 0;
        this.dragActive = false;
        // No slot touched yet. onTouch later stores the touched icon's id here, and that id is its
        // slot number.
        this.bagStart = -1;
        // No pylon tier chosen yet; in that case buildPanel and showTierCost show tier 0 prices.
        this.chargeIndex = -1;
        this.slotFlags = null;
        // dropAreas and iconCache are the same table. initSlots fills it with one PointerData area
        // per slot, and onTouch searches it for the area under a drop.
        this.iconCache = new Hashtable();
        this.dropAreas = this.iconCache;
        this.layout = null;
        this.layoutParams = null;
        this.selectedIcons = new Vector();
        this.deleteItems = new Vector();
        this.bagItems = new Vector();
        this.bagItems2 = new Vector();
        this.equippedItems = new Vector();
        this.pendingUpdate = false;
        // Self reference that the static helpers and the inner listeners pass to dialogs as their
        // listener and use in removeOverlay.
        this.equipView = this;
        // onTouch forwards touch events here. Of the gesture callbacks, only onScroll does any
        // work: it drags the selected icon.
        this.gestureDetector = new GestureDetector(this);
        this.slotMap = new Hashtable();
        this.clickListener = new EquipClickListener();
        this.player = player;
        this.context = context;
        // Must run before any icon is placed. It creates slotIcons, equipIcons and slotLocked and
        // fills slotPositions, bagPos and the drop areas, which the rest of the constructor reads.
        this.initSlots();
        this.button = new Button(this.context);
        StateListDrawable buttonStates = new StateListDrawable();
        buttonStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_9_1));
        buttonStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_9_2));
        this.button.setBackgroundDrawable(buttonStates);
        // Help button of the pylon charge list; EquipClickListener opens help page 0 for id 20022.
        // It stays hidden until showChargeBar shows it.
        this.button.setId(20022);
        this.button.setOnClickListener(this.clickListener);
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
        // Help button of the pylon roll panel; id 20023 opens help page 1, and buildPanel is what
        // makes it visible.
        this.cancelButton.setId(20023);
        this.cancelButton.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth
                - ViewDraw.screenWidth * 46 / 320, 0);
        this.addView(this.cancelButton, this.layoutParams);
        // Both help buttons start hidden and disabled (visibility 4 is INVISIBLE). showChargeBar,
        // buildPanel and release switch them on and off.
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
        // Battle shortcuts and equipped icons are added to this view itself, not to layout.
        // Rebuilding the bag page through buildSlots therefore leaves them in place.
        this.loadBattleItems();
        this.loadEquipIcons();
        ImageView hungerIcon = new ImageView(this.context);
        hungerIcon.setBackgroundResource(R.drawable.icon_pet_hunger);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                ViewDraw.screenWidth * 25 / 320, ViewDraw.screenWidth * 25 / 320,
                ViewDraw.screenWidth * 280 / 320, ViewDraw.screenWidth * 100 / 320);
        // The hunger icon is added only when the player's linked model exists and its actionPoints
        // are 0, as read at construction time.
        if (((Player) World.localPlayer.linkedModel) != null && ((Player) World.localPlayer.linkedModel).actionPoints == 0) {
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
        // For id 20024, EquipClickListener starts the repair-all flow: it checks the repair cost
        // against resistEarth and then asks for confirmation in dialog 206.
        battleButton.setId(20024);
        battleButton.setOnClickListener(this.clickListener);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(battleIconWidth, battleIconHeight,
                        battleIconX, battleIconY);
        this.addView(battleButton, this.layoutParams);

        this.batchIcon = new ImageView(this.context);
        StateListDrawable iconStates = new StateListDrawable();
        iconStates.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_bag_1_2));
        iconStates.addState(ENABLED_SELECTED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_bag_1_2));
        iconStates.addState(ENABLED_STATE_SET, this.getResources().getDrawable(
                R.drawable.but_bag_1));
        this.batchIcon.setBackgroundDrawable(iconStates);
        // Id 20026 starts and then confirms batch selling. Its own selected state marks that the
        // mode is on, and the picked items collect in equippedItems.
        this.batchIcon.setId(20026);
        this.batchIcon.setOnClickListener(this.clickListener);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320,
                        ViewDraw.screenWidth * 43 / 320,
                        deleteButtonX + ViewDraw.screenWidth * 40 / 320, deleteButtonY);
        this.addView(this.batchIcon, this.layoutParams);

        // Id 20025 starts batch storing. Its mode is recorded in bagToggle's selected state and
        // its items in bagItems2, which is how EquipClickListener and onTouch read it.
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

        // Id 20027 starts taking items out to the bag. Its mode is recorded in bagButton's
        // selected state and its items in bagItems. It starts hidden, and selectBag shows it on
        // storage pages.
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
        this.bagToggle.setVisibility(4);
        this.addView(this.bagToggle, this.layoutParams);

        // Holds only the bag cells, the discard cell and the pack-up button. selectTab and
        // refreshView clear it and call buildSlots to fill it again.
        this.layout = new AbsoluteLayout(this.context);
        this.tabBar = new Tab_MMO2(this.context);
        this.tabBar.setTabs(Common.equipTabNames, -1);
        this.currentTab = this.tabBar.getCurrentTab();
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 200 / 320,
                        ViewDraw.screenWidth * 37 / 320, ViewDraw.screenWidth * 11 / 320,
                        ViewDraw.screenWidth * 250 / 320);
        this.addView(this.tabBar, this.layoutParams);

        this.tabBar.setOnTabChangedListener(new TabChangedListener(this));
        this.pageOffset = 0;
        if (this.layout.getChildCount() > 0) {
            this.layout.removeAllViews();
        }

        buildSlots();

        // Added at full screen size at the origin. The absolute positions in slotPositions, used
        // for its children, are therefore the same screen positions that the drop areas compare
        // against.
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
        this.addView(this.layout, this.layoutParams);

        ImageView moneyBar = new ImageView(context);
        moneyBar.setBackgroundResource(R.drawable.bar_money);
        // Money bar pinned to the bottom edge, 26 units tall; the three money labels added next
        // sit on top of it.
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320, ViewDraw.screenWidth * 26 / 320, 0, ViewDraw.screenHeight - ViewDraw.screenWidth * 26 / 320);
        this.addView(moneyBar, this.layoutParams);

        // Amounts above one million are shown in thousands.
        this.goldLabel = new TextView(this.context);
        this.goldLabel.setTextSize(0, Common.fontSize);
        this.goldLabel.setTextColor(-1);
        this.goldLabel.setGravity(17);
        // For example, 2500000 is shown as 2500k, while exactly 1000000 is shown in full because
        // the test is strictly greater than.
        String goldText = "" + this.player.resistEarth;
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
        // The three labels show resistEarth, resistWater and resistFire, the amounts
        // EquipClickListener checks for the m3, m2 and m1 charge currencies. updateValueTexts and
        // the repair answer refresh them.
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
        // Fills whatever lies below a 480-unit tall layout. At 320 by 533 px it is 533 - 480 = 53
        // px tall, starting at 450.
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320,
                        ViewDraw.screenHeight - ViewDraw.screenWidth * 480 / 320, 0,
                        ViewDraw.screenWidth * 450 / 320);
        this.addView(bottomView, this.layoutParams);

        // Two full-screen layers, added after the grid so their children draw on top. Layer 0
        // starts 48 units down and holds the charge list and the roll panel. Layer 1 starts at 253
        // and holds the item detail shown with the charge list.
        this.detailLayers = new AbsoluteLayout[2];
        this.detailLayers[0] = new AbsoluteLayout(context);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, ViewDraw.screenWidth * 48 / 320);
        this.addView(this.detailLayers[0], this.layoutParams);
        this.detailLayers[1] = new AbsoluteLayout(context);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, ViewDraw.screenWidth * 253 / 320);
        this.addView(this.detailLayers[1], this.layoutParams);
        // The two item action panels, added after detailLayers so they draw above them.
        // buildActionButtons fills altLayouts[currentPage], and showGemList fills the other one.
        this.altLayouts = new AbsoluteLayout[2];
        this.altLayouts[0] = new AbsoluteLayout(context);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, this.panelHeights[0], 0,
                        ViewDraw.screenWidth * 48 / 320);
        this.addView(this.altLayouts[0], this.layoutParams);
        this.altLayouts[1] = new AbsoluteLayout(context);
        this.layoutParams =
                new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, this.panelHeights[1], 0,
                        ViewDraw.screenWidth * 283 / 320);
        this.addView(this.altLayouts[1], this.layoutParams);


        // Runs last because it may open an item panel at once, and that needs altLayouts and the
        // bag cells already in place.
        this.checkPendingSelection();


    }

    /**
     * Scratch params for the next addView. Each placement assigns a new instance, so no two views
     * share one.
     */
    AbsoluteLayout.LayoutParams layoutParams;
    public final int buttonInset = 46;
    public final int cellWidth = 71;
    public final int rowCount = 38;
    public final int baseKey;
    /**
     * Roll prices by tier, as the roll button checks them. Tier 0 costs attackBonus of resistEarth
     * plus attackBonusAlt honor. Tier 1 costs costLevel1 of resistWater plus costLevelAlt honor.
     * Tier 2 costs costLevel2 of resistFire plus bonus2 honor. Each lock adds baseKey honor on
     * top.
     */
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
    /**
     * True for each slot 0 to 49 that holds an icon or item. Drops and moveToFreeBagSlot refuse a
     * locked target, and moves and removals clear the flag again.
     */
    boolean[] slotLocked;
    public AbsoluteLayout[] detailLayers;
    int[] panelHeights;
    public AbsoluteLayout[] altLayouts;
    /**
     * Icons of the pylon charge list, kept index-aligned with the static items list and with
     * equipSlots.
     */
    IconImageView_MMO2[] equipIcons;
    ImageView[][] cellIcons = null;
    int selectedSlot;
    /**
     * Maps a suit's setId to the slotOrder value its icons get; cleared at the start of each
     * loadEquipIcons.
     */
    Hashtable<Integer, Integer> slotMap;
    /**
     * Tab index. 0 shows the carried bag; tab n above 0 shows storage page n - 1, as set by
     * selectBag.
     */
    int currentTab;
    public boolean[] bagSelected;
    public boolean batchMode;
    /**
     * Bag slot offset of the current tab, 30 per tab. Cell c on the page is bag slot pageOffset +
     * c + 1, so cell 19 on tab 1 is slot 50.
     */
    int pageOffset;
    /**
     * onScroll sets this while a touch drags an icon. On release, onTouch reads it to choose
     * between a drop and a tap, and clears it.
     */
    boolean dragActive;
    public ImageView iconView = null;
    /**
     * Slot number of the icon last touched, taken from the icon's id. Bag cells are 19 to 48 and
     * equipment slots are below 19. The charge list stores a bag slot minus one here.
     */
    int bagStart;
    /**
     * Pylon tier 0 to 2 chosen on the roll panel, or -1 for none. showChargeBar also stores its
     * row count here.
     */
    int chargeIndex;
    public BorderTextView titleLabel2 = null;
    public BorderTextView hintLabel = null;
    public ListView gemList = null;
    private GemListAdapter gemAdapter = null;
    public AnimationDrawable animation;
    /**
     * Character sprite built from the player. draw advances and paints it, and reloadPlayer
     * rebuilds it after each gear change.
     */
    public GameSprite sprite;
    ImageView frameView;
    ImageView backgroundImage;
    ImageView expIcon;
    TextView slotView;
    Button undoButton;
    Button confirmButton;
    /**
     * Last Control queued by a move, unequip or discard; only the latest command is kept.
     */
    Control pendingControl;
    Item selectedGem;
    /**
     * Icon that is currently checked or being dragged; null while a batch mode is active.
     */
    IconImageView_MMO2 selectedIcon;
    /**
     * Lock state of each pylon row from the last roll request, so that buildPanel shows the same
     * locks when it draws the panel again.
     */
    boolean[] slotFlags;
    /**
     * Items picked in each batch mode: equippedItems for batch selling, bagItems for taking out of
     * storage, bagItems2 for storing. deleteItems holds the items picked for discarding.
     */
    private Vector<Item> equippedItems;
    private Vector<Item> bagItems;
    private Vector<Item> bagItems2;
    /**
     * Icons picked in the current batch mode. Every add or remove here is paired with the same
     * change to the mode's item vector, so onLayOut can pop both from the end in step.
     */
    Vector<IconImageView_MMO2> selectedIcons;
    Hashtable iconCache;
    Vector<Item> deleteItems;
    boolean pendingUpdate;

    EquipView equipView;
    GestureDetector gestureDetector;
    /**
     * Preview pylons of the item on the roll panel. They are static, so they outlive a rebuilt
     * view. buildPanel fills them from basePylons only while the list is empty; sendEquipControl
     * and release clear them.
     */
    public static List<Pylon> pylons = new ArrayList();
    /**
     * Pylons currently on the item shown on the roll panel, filled from attachedPylons only while
     * the list is empty. The inject confirmation walks them to list unlocked ones above type 2.
     */
    public static List<Pylon> backupPylons = new ArrayList();
    public ImageView closeIcon = null;
    public static int selectedIndex = -1;

    public static int pendingCount = 0;
    /**
     * When set, the next constructor runs checkPendingSelection, which clears it again.
     */
    public static boolean refreshing = false;
    private Bitmap backdrop = null;
    private Bitmap bagBitmap = null;

    // ===== Constants ===================================================
    public static final int[] slotOrder = {-9116673, -17920, -8519892, -3973377, -45747, -4560, -13796448};
    /**
     * Number of tabs; selectTab ignores any tab at or past this count.
     */
    public static final byte categoryCount = (byte) Common.equipTabNames.length;
    /**
     * Positions of the 30 charge list icons, 8 to a row, with rows 38 units apart starting 50
     * units down; filled by initSlots.
     */
    private static int[][] bagPos;
    /**
     * Scaled top-left corner of every slot 0 to 49: equipment slots from defaultPos, bag cells in
     * rows from 297 units down, and the discard cell. Because it is static, the last constructed
     * view's values are the ones the static helpers read.
     */
    private static int[][] slotPositions;
    public static IconImageView_MMO2[] iconSlots;
    /**
     * Bag slot of each item in the charge list, by list index; filled by collectSellableItems.
     */
    public static int[] equipSlots;
    /**
     * Set by sendPackUp once a pack-up request has gone out.
     */
    public static boolean inEquipMode = false;
    /**
     * When set, showGemList skips the no-gem dialog. showGemList clears it in either case.
     */
    public static boolean bagOpen = false;
    public static boolean equipOpen = false;
    public static boolean detailOpen = false;
    /**
     * Set when a money charge dialog was shown from the charge list; cleared when showChargeBar
     * draws the list again.
     */
    public static boolean chargeShown = false;
    /**
     * Written before an item is used: useSelectedItem, showItemConfirm and the 581 answer each set
     * or clear it.
     */
    public static boolean canStack = false;
    /**
     * On tab 0, a bag item released at or above this height (198 units down) counts as dropped on
     * the equipment area.
     */
    public final static int listHeight = ViewDraw.screenWidth * 198 / 320;

	// Object
	public static Vector<Item> items;

	// View
	public ImageView background;
	/**
	 * Icons by array slot. swapSlots and drops change an icon's id without moving it in the array,
	 * so the id, not the index, names the slot the icon now shows. indexOfId finds an icon by
	 * slot.
	 */
	IconImageView_MMO2[] slotIcons;

	/**
	 * Item of the icon last tapped, read from the bag by slot; every action button works on this
	 * item.
	 */
	Item selectedItem;


	public static boolean statusFlag;

	/**
	 * Which item panel, 0 or 1, buildActionButtons fills next. Closing one panel makes the other
	 * one current.
	 */
	int currentPage;

	/**
	 * Fills the charge list in detailLayers[0]. Each item in items gets an icon at its bagPos
	 * position, acting as a toggle through SlotClickListener. i is the row count (2 to 4) and j
	 * the y of the gauge row. The item the list was opened from starts checked, and its detail is
	 * shown.
	 */
	private void loadItems(int i, int j) {
		// Bag slot of the item the list was opened from. On tab 0, cell c is bag slot c + 1, so
		// this can be matched against equipSlots.
		int k = bagStart + 1;
		for (int l = 0; l < items.size(); l++) {

			Item item = (Item) items.get(l);
			equipIcons[l] = new IconImageView_MMO2(context,
					item.quantity, false, true);

			int i1 = Common.getItemIconId(item.iconGroup,
					item.iconIndex);
			equipIcons[l].setImageResource(i1);
			equipIcons[l].setId(l);
			if (equipSlots[l] == k) {
				equipIcons[l].setChecked(true);
				item = (Item) items.get(l);
				addPanelBackgrounds(i);
				showItemDetail(item, i);
			}
			// The listener gets the row count and the gauge row, so a later toggle redraws the
			// detail and the gauge in the same places.
			equipIcons[l].setOnClickListener(new SlotClickListener(this, i, j));
			layoutParams = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320,
					32 * ViewDraw.screenWidth / 320, bagPos[l][0], bagPos[l][1]);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320,
					32 * ViewDraw.screenWidth / 320, bagPos[l][0], bagPos[l][1]);
			equipIcons[l].setLayoutParams(params);
				detailLayers[0].addView(equipIcons[l], layoutParams);
		}

		// j is the gauge row's y, so the gauge immediately counts the points of the pre-checked
		// item.
		updateCount(j);
	}

	/**
	 * Shows help page i over this view: 0 for the charge list, 1 for the roll panel. The help view
	 * reports back through onLayOut case 117, which removes it on the second answer.
	 */
	static void showPylonHelp(EquipView view, int i) {
		Common.playSound(1);
		PylonHelpView helpView = new PylonHelpView(view.context, (short) 117, i);
		helpView.setListener(view.equipView);
		view.addView(helpView);
	}

	/**
	 * Builds confirm dialog 546 with amount i and text s inside its message. The answer goes to
	 * MainActivity.mainView, not to this view.
	 */
	static void showPylonConfirm(EquipView view, int i, String s) {
		String[] buttons = { AndroidText.pylonConfirmLabel, AndroidText.pylonCancelLabel };
		String msg = AndroidText.pylonMessagePrefix + i + AndroidText.pylonMessageMiddle + s;
		MessageTableMix mix = MessageTableMix.createWithTypeStrings(view.context, (short) 546,
				AndroidText.noticeTitle, msg, 0, buttons);
		if (mix != null) {
			mix.setListener(MainActivity.mainView);
			MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
		}
	}

	/**
	 * target is null only for id 20013, the identify button on an equipped item; that case just
	 * shows a message that it cannot be identified. Otherwise identifying needs player state other
	 * than 3, an unblocked world, a bag and a selected item. If any of these is missing, nothing
	 * happens.
	 */
	static void identifyItem(EquipView view, View target) {
		if (target == null) {
			R.string string = RClassReader.strings;
			String s = Common.getString(R.string.TIPS);
			R.string string1 = RClassReader.strings;
			MainView.showMessageView(s, Common.getString(R.string.EQUIP_UNABLE_IDENTIFY));
		} else if (view.player.state == 3) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.busyStateText);
		} else if (World.isActionBlocked()) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.actionBlockedText);
		} else if (view.player.bag != null && view.selectedItem != null) {
			// look for an identify scroll in bag slots 20 to 49
			boolean hasScroll = false;
			for (int slot = 20; slot <= 49; slot++) {
				Item item = view.player.bag.getItem((short) slot);
				if (item != null && item.isIdentifyScroll()) {
					hasScroll = true;
					break;
				}
			}
			// Without a scroll, no identify request is made; dialog 207 offers a way to go buy one
			// instead.
			if (!hasScroll) {
				R.string string = RClassReader.strings;
				String s = Common.getString(R.string.GOTO_BUY_IDENTIFY_SCROLL_CONTENT);
				R.string string1 = RClassReader.strings;
				String s1 = Common.getString(R.string.TIPS);
				R.string string2 = RClassReader.strings;
				MessageTableMix mix = MessageTableMix.createWithTypeText(view.context, (short) 207, s1, s, 0,
						Common.getString(R.string.GOTO_BUY_IDENTIFY_SCROLL));
				if (mix != null) {
					mix.setListener(MainActivity.mainView);
					MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
				}
				return;
			}
			R.string string = RClassReader.strings;
			String s = Common.getString(R.string.TIPS);
			R.string string1 = RClassReader.strings;
			// Dialog 208 carries the selected item as user data, so mainView's handler knows which
			// item to identify when the player confirms.
			MessageView messageview = MessageView.newItemMessage(view.context, (short) 208, s,
					Common.getString(R.string.IDENTIFY_CONFIRM_CONTENT), null, 0);
			if (messageview != null) {
				messageview.setUserData((Object) view.selectedItem);
				messageview.setListener(MainActivity.mainView);
				MainActivity.mainLayout.addView(messageview, MainActivity.mainLP);
			}
		}
	}

/**
 * Draws the selected item against the item equipped in its slot, into the current panel: the icon,
 * a scrolling name, then a table inside a scroll view that is i minus 42 units tall. The header
 * row labels the selected and equipped columns, and each row of as supplies a label and both
 * values.
 */
private void showCompareTable(String as[][], int i) {
		if (as != null) {
		int j = Common.getItemIconId(selectedItem.iconGroup,
					selectedItem.iconIndex);
			ImageView imageview = new ImageView(context);
			imageview.setBackgroundResource(j);
			layoutParams = new AbsoluteLayout.LayoutParams(
				32 * ViewDraw.screenWidth / 320,
				32 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,
								10 * ViewDraw.screenWidth / 320);
			altLayouts[currentPage].addView(imageview, layoutParams);
			MarqueeTextView marqueetextview = new MarqueeTextView(context);
			marqueetextview.setText(Html.fromHtml(Common.getItemName(selectedItem)));
			marqueetextview.setTextSize(0, Common.titleTextSize);
			marqueetextview.setTextColor(Color.rgb(45, 28, 29));
			marqueetextview.getPaint().setFakeBoldText(true);
			marqueetextview.setSingleLine();
			marqueetextview
					.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
			marqueetextview.setMarqueeRepeatLimit(-1);
			marqueetextview.setFocusable(true);
			marqueetextview.setTransformationMethod(
					SingleLineTransformationMethod.getInstance());
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth - 105 * ViewDraw.screenWidth / 320,
					-2, 50 * ViewDraw.screenWidth / 320,
					15 * ViewDraw.screenWidth / 320);
			altLayouts[currentPage].addView(marqueetextview, layoutParams);
			ScrollView scrollview = new ScrollView(context);
			scrollview.setHorizontalScrollBarEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			layoutParams = new AbsoluteLayout.LayoutParams(
					256 * ViewDraw.screenWidth / 320, i - 42 * ViewDraw.screenWidth / 320,
					10 * ViewDraw.screenWidth / 320, 50 * ViewDraw.screenWidth / 320);
			altLayouts[currentPage].addView(scrollview, layoutParams);
			TableLayout tablelayout = new TableLayout(context);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(-1, -1);
			scrollview.addView(tablelayout, layoutParams);
			// Both value columns are 80 units wide and the label column is 72.
			int k = 80 * ViewDraw.screenWidth / 320;
			TableRow tablerow = new TableRow(context);
			TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
					72 * ViewDraw.screenWidth / 320, -2);
			tablelayout.addView(tablerow);
			TextView textview = new TextView(context);
			textview.setTextSize(0, Common.smallTextSize);
			textview.setText(" ");
			textview.setTextColor(0xff000000);
			tablerow.addView(textview, layoutParams1);
			layoutParams1 = new TableRow.LayoutParams(k, -2);
			textview = new TextView(context);
			R.string string = RClassReader.strings;
			textview.setText(Common.getString(R.string.ITEM_COMPARE_SELECTED));
			textview.setTextColor(0xff000000);
			tablerow.addView(textview, layoutParams1);
			textview = new TextView(context);
			R.string string1 = RClassReader.strings;
			textview.setText(Common.getString(R.string.ITEM_COMPARE_EQUIP));
			textview.setTextColor(0xff000000);
			tablerow.addView(textview, layoutParams1);
			for (int l = 0; l < as.length; l++) {
				String as1[] = as[l];
				// Null rows and rows with fewer than three cells are skipped; a null value prints
				// as an empty cell.
				if (as1 != null && as1.length >= 3) {
					tablerow = new TableRow(MainActivity.mainContext);
					layoutParams1 = new TableRow.LayoutParams(
							72 * ViewDraw.screenWidth / 320, -2);
					tablelayout.addView(tablerow);
					textview = new TextView(MainActivity.mainContext);
					textview.setText(Html.fromHtml(as1[0]));
					textview.setTextSize(0, Common.smallTextSize);
					textview.setTextColor(0xff000000);
					tablerow.addView(textview, layoutParams1);
					layoutParams1 = new TableRow.LayoutParams(k, -2);
					String s = as1[1];
					if (s == null)
						s = "";
					textview = new TextView(MainActivity.mainContext);
					textview.setTextSize(0, Common.smallTextSize);
					textview.setText(Html.fromHtml(s));
					textview.setTextColor(0xff000000);
					tablerow.addView(textview, layoutParams1);
					s = as1[2];
					if (s == null)
						s = "";
					textview = new TextView(MainActivity.mainContext);
					textview.setText(Html.fromHtml(s));
					textview.setTextSize(0, Common.smallTextSize);
					textview.setTextColor(0xff000000);
					tablerow.addView(textview, layoutParams1);
				}
			}

		}
	}

	/**
	 * Draws the icon, the scrolling name and the description s into the current panel. The scroll
	 * view is i - 42 units tall: with i = 245 - 60 = 185 units on panel 0, it is 143.
	 */
	private void showItemInfo(String s, int i) {
		int j;
		j = Common.getItemIconId(selectedItem.iconGroup,
				selectedItem.iconIndex);
		ImageView imageview = new ImageView(context);
		imageview.setBackgroundResource(j);
		layoutParams = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320,
				32 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,
				10 * ViewDraw.screenWidth / 320);
		altLayouts[currentPage].addView(imageview, layoutParams);
		MarqueeTextView marqueetextview = new MarqueeTextView(context);
		marqueetextview.setText(Html.fromHtml(Common.getItemName(selectedItem)));
		marqueetextview.setTextSize(0, Common.titleTextSize);
		marqueetextview.setTextColor(Color.rgb(45, 28, 29));
		marqueetextview.getPaint().setFakeBoldText(true);
		marqueetextview.setSingleLine();
		marqueetextview.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
		marqueetextview.setMarqueeRepeatLimit(-1);
		marqueetextview.setFocusable(true);
		marqueetextview.setTransformationMethod(
				SingleLineTransformationMethod.getInstance());
		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth - 105 * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320,
				15 * ViewDraw.screenWidth / 320);
		altLayouts[currentPage].addView(marqueetextview, layoutParams);
		ScrollView scrollview = new ScrollView(context);
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollview.setVerticalScrollBarEnabled(false);
		layoutParams = new AbsoluteLayout.LayoutParams(
				206 * ViewDraw.screenWidth / 320, i - 42 * ViewDraw.screenWidth / 320,
				10 * ViewDraw.screenWidth / 320, 50 * ViewDraw.screenWidth / 320);
		altLayouts[currentPage].addView(scrollview, layoutParams);
		// A null description is shown as empty text.
		if (s == null)
			s = "";

		TextView textview = new TextView(context);
		textview.setTextSize(0, Common.textSize);
		textview.setTextColor(0xff000000);
		textview.setText(Html.fromHtml(Common.toHtml(s)));
		scrollview.addView(textview);
	}

	/**
	 * Index i gives i + 2 stars: 0 gives two, 2 gives four, and 3 or more gives five. Only the
	 * upper end is clamped.
	 */
	public static String getStarRating(int i) {
		String[] starsStr = { "★ ★ ", "★ ★ ★ ", "★ ★ ★ ★",
				"★ ★ ★ ★ ★" };
		if (i >= starsStr.length) {
			i = starsStr.length - 1;
		}
		return starsStr[i];
	}

	/**
	 * Screen box of the equipment slot that an item value belongs to. slotKindOf gives the slot
	 * kind; the paired kinds -3 and -11 fold onto their first slots 3 and 11, and any kind outside
	 * 0 to 50 yields null. The box is {left, top, right, bottom}, with a fixed 32 added for the
	 * right and bottom edges.
	 */
	public static int[] getSlotBounds(short slot) {
		int[] rect = new int[] { 0, 0, 0, 0 };

		short index = PlayerBag.slotKindOf(slot);
		if (index == -3)
			index = 3;
		else if (index == -11)
			index = 11;

		if (index > 50 || index < 0) {
			rect = null;
			return rect;
		}
		rect[0] = slotPositions[index][0];
		rect[1] = slotPositions[index][1];
		rect[2] = rect[0] + 32;
		rect[3] = rect[1] + 32;
		return rect;
	}

	/**
	 * The icons showing slots a and b trade places: each moves to the other's position and takes
	 * the other's slot as its id. Both lookups happen before anything moves, and if one slot has
	 * no icon only the other moves. For example, swapSlots(11, 25) puts slot 11's icon into cell
	 * 25 and cell 25's icon onto slot 11.
	 */
	private void swapSlots(int a, int b) {
		int ia = indexOfId(a);
		int ib = indexOfId(b);

		if (ia != -1) {
			AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) slotIcons[ia].getLayoutParams();
			layoutparams.x = slotPositions[b][0];
			layoutparams.y = slotPositions[b][1];
			slotIcons[ia].setLayoutParams(layoutparams);
			slotIcons[ia].setId(b);
		
		}
		if (ib != -1) {
			AbsoluteLayout.LayoutParams layoutparams1 = (AbsoluteLayout.LayoutParams) slotIcons[ib].getLayoutParams();
			layoutparams1.x = slotPositions[a][0];
			layoutparams1.y = slotPositions[a][1];
			slotIcons[ib].setLayoutParams(layoutparams1);
			slotIcons[ib].setId(a);
		
		}
	}

	/**
	 * Handles the close buttons to which layoutPanel gives ids 20009 and 20010; any other id is
	 * ignored.
	 */
	static void closeDetailLayer(EquipView view, View target) {
		Common.playSound(1);
		// views with ids 20009 and 20010 close the first and second layer
		int i = target.getId() - 20009;
		if (i >= 0 && i <= 1) {
			view.altLayouts[i].removeAllViews();
			pendingDetail = false;
			// The other panel becomes current for the next buildActionButtons, and pendingDetail
			// is cleared so a rebuilt view does not reopen this panel.
			view.currentPage = 1 - i;
			if (view.selectedIcon != null) {
				view.selectedIcon.setChecked(false);
				view.selectedIcon.invalidate();
			}
		}
	}

	/**
	 * Takes the equipped item in slot bagStart off into bag slot index, which is pageOffset + cell
	 * + 1. PlayerBag.unequip picks where it lands; if that differs from index, the item is moved
	 * there and a kind 4 command follows the kind 3 one. Taking off a pet also clears the player's
	 * controls and linkedModel. Stats and sprite are rebuilt at the end, except when the pet check
	 * stops early.
	 */
	private void equipItem(short index) {
		// Turns the bag slot back into its cell (slot 25 on tab 0 is cell 24), marks that cell
		// taken, and frees the equipment slot.
		slotLocked[index - pageOffset - 1] = true;
		slotLocked[bagStart] = false;

		short oldIndex = (short) bagStart;

		short newIndex = (short) player.bag.unequip(oldIndex);
		pendingControl = Control.create((byte) 3,(byte) 0, (byte) oldIndex, player.modelId, selectedItem.itemId);
		World.pendingIndex = -1;
		Control.controls.addElement(pendingControl);
		World.sendControls(true, (byte) 4);
		// Only when unequip placed the item somewhere else is it moved to the requested slot, with
		// a command of its own.
		if (newIndex != index) {
			player.bag.moveWhole(newIndex, index);
			pendingControl = Control.create((byte) 4, (byte) newIndex,
					(byte) index, player.modelId, selectedItem.itemId);
			Control.controls.addElement(pendingControl);
			World.sendControls(true, (byte) 4);
		}
		if (selectedItem.isPet()) {
			if (World.localPlayer.linkedModel == null) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.ERROR),AndroidText.petErrorText);
				return;
			}
			Control.clearControls(World.localPlayer.modelId);
			player.linkedModel = null;
		}
		World.updateAlertFlags();
		reloadPlayer();
		World.updateBuffFlags();
	}

	/**
	 * Tells the player that storage storageNumber is not open. storeType is the number of storage
	 * rows the player has: 1 gives dialog 135, 2 gives 136, and any other count shows nothing and
	 * leaves the panels open. For storageNumber 2 with one row, dialog 135 names storage 3. The
	 * answer comes back to onLayOut.
	 */
	private void showStorageFullDialog(int storageNumber, int storeType) {
		String strType;
		int messageType;
		if (storeType == 1) {
			strType = Common.getString(Common.storeTypeOneName);
			messageType = 135;
		} else if (storeType == 2) {
			strType = Common.getString(Common.storeTypeTwoName);
			messageType = 136;
		} else {
			return;
		}

		R.string string = RClassReader.strings;
		R.string string1 = RClassReader.strings;
		R.string string2 = RClassReader.strings;
		String msg = Common.getString(R.string.STORAGE) 
				+ (storageNumber + 1) + Common.getString(R.string.NOT_OPEN)
				+ "<br>" + Common.getString(R.string.OPEN_STORE)
				+ strType;
		MessageView messageview = MessageView.newItemMessage(MainView.appContext,
				(short) messageType, AndroidText.noticeTitle, msg, null, 0);
		if (messageview != null) {
			messageview.setListener(this);
			Message message1 = MainView.messageHandler.obtainMessage(27, messageview);
			MainView.messageHandler.sendMessage(message1);
		}
		// The item panel closes only when a dialog was actually built.
		dismissPanels();
	}

	/**
	 * Asks for confirmation in dialog 561, with the item name in red. The bind button (20006)
	 * opens it, and onLayOut sends a kind 8 command when the player confirms.
	 */
	static void showItemPrompt(EquipView view) {
		String s = AndroidText.itemPromptPrefix + Common.colorText(view.selectedItem.name, "#ff0000")
				+ AndroidText.itemQuestionSuffix;
		MessageView messageview = MessageView.newItemMessage(MainView.appContext, (short) 561,
				AndroidText.noticeTitle, s, null, 0);
		if (messageview != null) {
			messageview.setListener(view.equipView);
			Message message = MainView.messageHandler.obtainMessage(27, messageview);
			MainView.messageHandler.sendMessage(message);
		}
	}

	/**
	 * Asks through dialog 40 whether to discard the selected item; onLayOut handles the answer.
	 * canStack is cleared first.
	 */
	static void showItemConfirm(EquipView view) {
		Common.playSound(1);
		if (view.selectedItem != null) {
			canStack = false;
			String s = AndroidText.discardPrefix + Common.colorText(view.selectedItem.name, "#ff0000")
					+ AndroidText.itemQuestionSuffix;
			MessageView messageview = MessageView.newItemMessage(MainView.appContext, (short) 40,
					AndroidText.noticeTitle, s, null, 0);
			if (messageview != null) {
				messageview.setListener(view.equipView);
				Message message = MainView.messageHandler.obtainMessage(27, messageview);
				MainView.messageHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Opens the gem list in the other item panel, then shows the gem tip. Player state 3 or a
	 * blocked world gets a message instead.
	 */
	static void openGems(EquipView view) {
		if (view.player.state == 3) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.busyStateText);
		} else if (World.isActionBlocked()) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.actionBlockedText);
		} else {
			view.showGemList();
			R.string string = RClassReader.strings;
			String s = Common.getString(R.string.TIPS);
			R.string string1 = RClassReader.strings;
			MainView.showMessageView(s, Common.getString(R.string.GEM_INFO));
		}
	}

	/**
	 * Handles the equip button. Type 11 items are refused on the listed map types, then player
	 * state 3 and a blocked world are refused. If tryEquipSelected fails, the selected icon is put
	 * back on its own slot, which undoes any drag; success plays sound 51.
	 */
	static void handleEquipDrop(EquipView view) {
		if (World.localPlayer != null && view.player != null) {
			if (view.selectedItem.itemType == 11 && (World.mapType == 13
					|| World.mapType == 14 || World.mapType == 17
					|| World.mapType == 20 || World.mapType == 19
					|| World.mapType == 21 || World.mapType == 22
					|| World.mapType == 23 || World.mapType == 36
					|| World.mapType == 25)) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.itemRestrictedText);
			} else if (view.player.state == 3) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.busyStateText);
			} else if (World.isActionBlocked()) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.actionBlockedText);
			} else if (!view.tryEquipSelected()) {
				// put the dragged icon back on its slot
				AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) view.selectedIcon
						.getLayoutParams();
				layoutparams.x = slotPositions[view.bagStart][0];
				layoutparams.y = slotPositions[view.bagStart][1];
				view.selectedIcon.setLayoutParams(layoutparams);
			} else {
				Common.playSound(51);
			}
		}
	}
	public BorderTextView titleLabel=null;
    TextView infoLabel;

    static final class ItemHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }

    /**
     * Uses the selected item or asks how many to use. Item 46577 first asks for confirmation
     * through dialog 581. For the counted types, a count overlay appears when at least two can be
     * used; otherwise the item is used once through mainView.
     */
    static void useSelectedItem(EquipView view) {
        int shownCount = 15;
        if (view.player.state == 3) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.useBlockedStateText);
        } else if (World.isBusy()) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.useBlockedText);
        } else if (view.selectedItem.itemId == 46577) {
            // This item asks for confirmation before it is used
            MessageView messageView = MessageView.newItemMessage(MainView.appContext, (short) 581, AndroidText.reincarnationTitle,
                    Common.getString(R.string.REINCARNATION_TIPS), null, 0);
            if (messageView != null) {
                messageView.setListener(view.equipView);
                Message message = MainView.messageHandler.obtainMessage(27, messageView);
                MainView.messageHandler.sendMessage(message);
            }
        } else {
            // Set only for timed items with more than one in the stack; the use step reads it.
            canStack = view.selectedItem.quantity > 1 && view.selectedItem.isTimedEquip();
            PlayerBag bag = World.localPlayer.bag;
            int usable;
            // How many can be used. Types 85, 109 and 111 use the stack size. Types 86 to 89 are
            // also capped by how many items of types 47001 to 47004 the bag holds: type 86 with 10
            // in the stack and 4 of 47001 gives 4. Any other type gives 0.
            switch (view.selectedItem.itemType) {
                case 85:
                case 109:
                case 111:
                    usable = view.selectedItem.quantity;
                    break;
                case 86:
                    usable = Math.min(bag.countByType(47001), view.selectedItem.quantity);
                    break;
                case 87:
                    usable = Math.min(bag.countByType(47002), view.selectedItem.quantity);
                    break;
                case 88:
                    usable = Math.min(bag.countByType(47003), view.selectedItem.quantity);
                    break;
                case 89:
                    usable = Math.min(bag.countByType(47004), view.selectedItem.quantity);
                    break;
                default:
                    usable = 0;
                    break;
            }
            // The overlay offers at most 15. Usable 40 shows 15, usable 6 shows 6, and usable 0 or
            // 1 skips the overlay.
            if (usable <= 15) {
                shownCount = usable;
            }
            if (shownCount >= 2) {
                ViewFactory.addOverlay(view.getContext(), view, view.selectedItem.name, usable, shownCount,
                        new UseCountListener(view));
            } else {
                MainActivity.mainView.useItem(view.selectedItem, false);
            }
        }
    }

    /**
     * Asks the server to pack up the page named by currentPage (0 to 3) with an xpackup request,
     * shows the waiting screen, and leaves every batch mode. Any other page value sends nothing.
     */
    static void sendPackUp(EquipView view) {
        Common.playSound(1);
        String command = "";
        switch (view.currentPage) {
            case 0:
                command = "xpackup 0";
                break;
            case 1:
                command = "xpackup 1";
                break;
            case 2:
                command = "xpackup 2";
                break;
            case 3:
                command = "xpackup 3";
                break;
            default:
                break;
        }
        if (!"".equals(command)) {
            World.sendRequest(command);
            MainView.showWaiting(15);
            inEquipMode = true;
            view.bagButton.setSelected(false);
            view.bagToggle.setSelected(false);
            view.batchIcon.setSelected(false);
        }
    }

    static void moveToFreeBagSlot(EquipView view) {
        // First empty bag slot between 20 and 48, or 0 when the bag is full
        int freeSlot = 0;
        for (short slot = 20; slot < 49; slot++) {
            if (!view.slotLocked[slot]) {
                freeSlot = slot;
                break;
            }
        }
        // A full bag only shows a toast. Otherwise the item is taken off only while no storage
        // page is selected (PlayerBag.unset is -1). The cell becomes bag slot cell + pageOffset +
        // 1, so cell 22 on tab 0 is slot 23.
        if (freeSlot == 0) {
            MainView.showToast(Common.getString(R.string.BAG_FULL_TIPS));
        } else if (PlayerBag.unset == -1) {
            view.equipItem((short) (freeSlot + (view.pageOffset + 20) - 19));
        }
    }

    /**
     * Frames the charge list or roll panel in detailLayers[0] for height rows: a 46-unit top, a
     * middle of height * 38 + 71 units, and a 14-unit bottom. Height 2 gives a middle of 147 units
     * ending at 193; height 8, from buildPanel, gives 375. Both item panels are emptied first.
     */
    private void layoutDetail(int height) {
        this.altLayouts[0].removeAllViews();
        this.altLayouts[1].removeAllViews();
        ImageView detail_Option_image = new ImageView(this.context);
        detail_Option_image.setBackgroundResource(R.drawable.bg_buy_detailsbg_1);
        detail_Option_image.setOnClickListener(new DetailTopClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 46) / 320, 0, 0);
        this.detailLayers[0].addView(detail_Option_image, this.layoutParams);
        int iImageHeight = height * 38;
        int iMiddlePHeight = iImageHeight + 71;
        ImageView detail_Option_middle = new ImageView(this.context);
        detail_Option_middle.setBackgroundResource(R.drawable.bg_buy_detailsbg_2);
        detail_Option_middle.setOnClickListener(new DetailMiddleClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * iMiddlePHeight) / 320, 0, (ViewDraw.screenWidth * 46) / 320);
        this.detailLayers[0].addView(detail_Option_middle, this.layoutParams);
        ImageView detail_Option_down = new ImageView(this.context);
        detail_Option_down.setBackgroundResource(R.drawable.bg_buy_detailsbg_3);
        detail_Option_down.setOnClickListener(new DetailBottomClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 14) / 320, 0, ((iMiddlePHeight + 46) * ViewDraw.screenWidth) / 320);
        this.detailLayers[0].addView(detail_Option_down, this.layoutParams);
        ImageView gw_detail_button_close = new ImageView(this.context);
        StateListDrawable temp = new StateListDrawable();
        temp.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_2));
        temp.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_1));
        gw_detail_button_close.setBackgroundDrawable(temp);
        gw_detail_button_close.setOnClickListener(new DetailCloseClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 41) / 320, (ViewDraw.screenWidth * 31) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 45) / 320), (ViewDraw.screenWidth * 4) / 320);
        this.detailLayers[0].addView(gw_detail_button_close, this.layoutParams);
        ImageView detail_Option_image2 = new ImageView(this.context);
        detail_Option_image2.setBackgroundResource(R.drawable.bg);
        detail_Option_image2.setOnClickListener(new DetailBackgroundClickListener(this));
        // For the charge list sizes (at most 4 rows), layer 1 gets a backdrop that starts z rows
        // down: 3 rows give z = 1, 4 rows give 2, and others give 0. Its height is 248 - z * 38
        // units.
        int z = 0;
        switch (height) {
            case 3:
                z = 1;
                break;
            case 4:
                z = 2;
                break;
        }
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ((248 - (z * 38)) * ViewDraw.screenWidth) / 320, 0, (z * 38 * ViewDraw.screenWidth) / 320);
        if (height <= 4) {
            this.detailLayers[1].addView(detail_Option_image2, this.layoutParams);
        }
    }

    /**
     * Builds the pylon charge list from bag slots 20 to 49. Each occupied slot is marked in
     * slotLocked under index slot + 19. Items that are not trade restricted, not locked and priced
     * above 0 go into items, with their bag slot in equipSlots. The list is then shown with a row
     * count that fits 8 icons per row.
     */
    static void collectSellableItems(EquipView view) {
        items = new Vector<>();
        equipSlots = new int[30];
        int count = 0;
        for (int slot = 1; slot <= 30; slot++) {
            Item item = view.player.bag.getItem((short) (slot + 19));
            if (item != null) {
                view.slotLocked[slot + 19] = true;
                if (!item.isTradeRestricted() && item.isNotLocked() && item.price > 0) {
                    items.add(item);
                    equipSlots[count] = slot + 19;
                    count++;
                }
            }
        }
        int size = items.size();
        // Up to 16 items fit in 2 rows, 17 to 24 need 3, and more need 4; for example, 20 items
        // give 3.
        view.showChargeBar(size <= 16 ? 2 : size > 16 && size <= 24 ? 3 : size > 24 ? 4 : 0);
    }

    /**
     * Frames item panel index with top, middle and bottom images sized from panelHeights, and adds
     * a close button with id 20009 + index, which closeDetailLayer maps back to the panel. For
     * panel 1 at 320 px, the middle is 193 - 60 = 133 tall and the bottom sits at 178. Existing
     * content is removed first.
     */
    private void layoutPanel(int index) {
        if (index >= 0 && index <= 2) {
            if (this.altLayouts[index].getChildCount() > 0) {
                this.altLayouts[index].removeAllViews();
            }
            ImageView detail_Option_image = new ImageView(this.context);
            detail_Option_image.setBackgroundResource(R.drawable.bg_buy_detailsbg_1);
            detail_Option_image.setOnClickListener(new PanelTopClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 46) / 320, 0, 0);
            this.altLayouts[index].addView(detail_Option_image, this.layoutParams);
            ImageView detail_Option_middle = new ImageView(this.context);
            detail_Option_middle.setBackgroundResource(R.drawable.bg_buy_detailsbg_2);
            detail_Option_middle.setOnClickListener(new PanelMiddleClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, this.panelHeights[index] - ((ViewDraw.screenWidth * 60) / 320), 0, (ViewDraw.screenWidth * 46) / 320);
            this.altLayouts[index].addView(detail_Option_middle, this.layoutParams);
            ImageView detail_Option_down = new ImageView(this.context);
            detail_Option_down.setBackgroundResource(R.drawable.bg_buy_detailsbg_3);
            detail_Option_down.setOnClickListener(new PanelBottomClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 14) / 320, 0, this.panelHeights[index] - ((ViewDraw.screenWidth * 15) / 320));
            this.altLayouts[index].addView(detail_Option_down, this.layoutParams);
            ImageView gw_detail_button_close = new ImageView(this.context);
            StateListDrawable temp = new StateListDrawable();
            temp.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_2));
            temp.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_1));
            gw_detail_button_close.setBackgroundDrawable(temp);
            gw_detail_button_close.setId(20009 + index);
            gw_detail_button_close.setOnClickListener(this.clickListener);
            this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 41) / 320, (ViewDraw.screenWidth * 31) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 45) / 320), (ViewDraw.screenWidth * 4) / 320);
            this.altLayouts[index].addView(gw_detail_button_close, this.layoutParams);
        }
    }

    /**
     * Finds the array index of the icon whose id is this slot number, or -1. A lookup is needed
     * because ids change as icons move.
     */
    private int indexOfId(int id) {
        for (int i = 0; i < 50; i++) {
            if (this.slotIcons[i] != null && this.slotIcons[i].getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the slot arrays and fills their positions. Equipment slots copy defaultPos. Bag
     * cells 19 to 48 form 4 rows of up to 8, 38 units apart, from 297 units down; the charge list
     * positions in bagPos use the same grid from 50 units down. Positions and drop areas are
     * filled only when Model.buildSprite returns a sprite.
     */
    private void initSlots() {
        this.sprite = Model.buildSprite(this.player);
        this.slotIcons = new IconImageView_MMO2[50];
        equipIcons = new IconImageView_MMO2[30];
        slotPositions = (int[][]) Array.newInstance(Integer.TYPE, 50, 2);
        bagPos = (int[][]) Array.newInstance(Integer.TYPE, 30, 2);
        this.slotLocked = new boolean[50];
        if (this.sprite != null) {
            this.sprite.getFacingGroup(this.player.mountId);
            for (int i = 0; i < 19; i++) {
                slotPositions[i][0] = defaultPos[i][0];
                slotPositions[i][1] = defaultPos[i][1];
            }
            int startY = 0 + 50;
            int slotY = 297;
            int startX = 11;
            for (int x = 0; x < 4; x++) {
                int startX2 = startX;
                // The bound stops at cell 48, so the rows hold 8, 8, 8 and 6 cells. Cell 27, at
                // row 1 column 0, sits at 11 by 335 units.
                for (int y = 0; y < 8 && ((x * 8) + 19) + y < 49; y++) {
                    bagPos[(x * 8) + y][0] = (ViewDraw.screenWidth * startX2) / 320;
                    bagPos[(x * 8) + y][1] = (ViewDraw.screenWidth * startY) / 320;
                    slotPositions[(x * 8) + 19 + y][0] = (ViewDraw.screenWidth * startX2) / 320;
                    slotPositions[(x * 8) + 19 + y][1] = (ViewDraw.screenWidth * slotY) / 320;
                    startX2 += 38;
                }
                slotY += 38;
                startY += 38;
                startX = 11;
            }
            // Cell 49 is the discard target, at the same spot as the delete button.
            slotPositions[49][0] = deleteButtonX;
            slotPositions[49][1] = deleteButtonY;
            // The second loop writes keys 0 to 49 again, so the entries under keys 0 to 29 end up
            // holding slot areas. The discard area is 59 by 43 units; every other area is 32
            // square.
            for (int y2 = 0; y2 < 30; y2++) {
                this.iconCache.put(y2, new PointerData(bagPos[y2][0], bagPos[y2][1], (ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320));
            }
            for (int x2 = 0; x2 < 50; x2++) {
                this.slotLocked[x2] = false;
                if (x2 == 49) {
                    this.iconCache.put(x2, new PointerData(slotPositions[x2][0], slotPositions[x2][1], (ViewDraw.screenWidth * 59) / 320, (ViewDraw.screenWidth * 43) / 320));
                } else {
                    this.iconCache.put(x2, new PointerData(slotPositions[x2][0], slotPositions[x2][1], (ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320));
                }
            }
        }
    }

    /**
     * Colour by level 0 to 4; any higher level gets the last colour. Callers pass 4 for pylons at
     * their maximum.
     */
    private static int levelColor(int level) {
        int[] colors = {Color.rgb(33, 204, 0), Color.rgb(33, 0, 255), Color.rgb(204, 0, 255), Color.rgb(255, 102, 0), Color.rgb(255, 0, 0)};
        return level >= colors.length ? colors[colors.length - 1] : colors[level];
    }

    /**
     * Adds icons for equipped slots 0 to 16, and for slot 18 when the player is mounted, directly
     * to this view. They receive touches, so they can be dragged off. Each suit item gets an
     * animated icon with its suit's slotOrder value: the first setId met gets slotOrder[0], the
     * second gets slotOrder[1], and a repeat of the first gets slotOrder[0] again.
     */
    private void loadEquipIcons() {
        this.slotMap.clear();
        for (int i = 0; i < 17; i++) {
            Item temp = this.player.bag.getItem((short) i);
            if (temp != null) {
                this.slotLocked[i] = true;
                if (temp.isSuitItem()) {
                    int colorIndex;
                    if (this.slotMap == null) {
                        colorIndex = 0;
                    } else {
                        Integer suitKey = (int) temp.setId;
                        Integer known = this.slotMap.get(suitKey);
                        if (known != null) {
                            colorIndex = known;
                        } else {
                            // Each new suit takes the next color in order
                            int size = this.slotMap.size();
                            // Suits beyond the length of slotOrder all share index 0.
                            // Colors are assigned afresh on every load because slotMap is cleared
                            // first.
                            colorIndex = size >= 0 && size < slotOrder.length ? slotOrder[size] : 0;
                            this.slotMap.put(suitKey, colorIndex);
                        }
                    }
                    this.slotIcons[i] = new IconImageView_MMO2(this.context, colorIndex, IconImageView_MMO2.MODE_ANIMATED);
                } else {
                    this.slotIcons[i] = new IconImageView_MMO2(this.context, temp.quantity, false, true);
                }
                this.slotIcons[i].setImageResource(Common.getItemIconId(temp.iconGroup, temp.iconIndex));
                this.slotIcons[i].setId(i);
                this.slotIcons[i].setOnTouchListener(this);
                this.slotIcons[i].setLongClickable(true);
                this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320, slotPositions[i][0], slotPositions[i][1]);
                AbsoluteLayout.LayoutParams iconParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320, slotPositions[i][0], slotPositions[i][1]);
                this.slotIcons[i].setLayoutParams(iconParams);
                addView(this.slotIcons[i], this.layoutParams);
            }
        }
        // The mount slot is marked taken whenever the player has a mount, even when no icon can be
        // drawn for it.
        if (this.player.mountId > 0) {
            int equipImageId = 0;
            Item temp2 = this.player.bag.getItem((short) 18);
            this.slotLocked[18] = true;
            if (temp2 != null) {
                equipImageId = Common.getItemIconId(temp2.iconGroup, temp2.iconIndex);
            }
            if (equipImageId != 0) {
                this.slotIcons[18] = new IconImageView_MMO2(this.context);
                this.slotIcons[18].setImageResource(equipImageId);
                this.slotIcons[18].setId(18);
                // The mount icon takes clicks only, not touches, so it cannot be dragged.
                this.slotIcons[18].setOnClickListener(new MountSlotClickListener(this));
                this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320, slotPositions[18][0], slotPositions[18][1]);
                addView(this.slotIcons[18], this.layoutParams);
            }
        }
    }

    /**
     * Adds the four battle item shortcuts from World.skillSlots 4 to 7, with ids 10000 + slot. A
     * slot whose item is no longer in the bag is reset to 0 in World. The icons sit on one row at
     * x 169, 205, 242 and 278 units; the gap after slot 5 is one unit wider.
     */
    private void loadBattleItems() {
        String itemName;
        Item skillItem;
        int rx = 169;
        int ry = (ViewDraw.screenWidth * 205) / 320;
        for (int i = 4; i < 8; i++) {
            if (World.skillSlots[i] == 0) {
                skillItem = null;
            } else {
                skillItem = World.localPlayer.bag.findItemByType(World.skillSlots[i]);
            }
            IconImageView_MMO2 imageIcon = new IconImageView_MMO2(this.context);
            if (skillItem == null) {
                if (World.skillSlots[i] != 0) {
                    World.skillSlots[i] = 0;
                }
                imageIcon.setImageResource(R.drawable.battle_icon_13_1);
            } else {
                imageIcon = new IconImageView_MMO2(this.context, skillItem.quantity, false, true);
                int iconId = Common.getItemIconId(skillItem.iconGroup, skillItem.iconIndex);
                // A negative icon id gets the placeholder art.
                if (iconId < 0) {
                    imageIcon.setImageResource(R.drawable.battle_icon_13_2);
                } else {
                    imageIcon.setImageResource(iconId);
                }
            }
            imageIcon.setId(i + 10000);
            if (skillItem == null) {
                itemName = Common.getString(R.string.BATTLE_ITEM_LIST);
            } else {
                itemName = skillItem.name;
            }
            imageIcon.setOnClickListener(new BattleItemClickListener(this, itemName));
            this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * rx) / 320, ry);
            addView(imageIcon, this.layoutParams);
            rx = i == 5 ? rx + 37 : rx + 36;
        }
    }

    /**
     * Sums the pylon points of the checked charge list items and redraws the gauge; itemId is
     * passed on as the gauge row's y. Checked items worth 30 and 50 add 80.
     */
    private void updateCount(int itemId) {
        int money = 0;
        for (int i = 0; i < items.size(); i++) {
            if (equipIcons[i].isChecked()) {
                money += items.get(i).pylonIndex;
            }
        }
        updateGauge(this.context, itemId, money);
    }
    public static boolean updateAll;
    public static boolean updatePending;
    public ImageView backgroundPanel;
    public AnimationDrawable drawable;
    Control controlCmd;
    public ImageView[] slotBackgrounds;
    public ImageView[] slotFrames;
    public BorderTextView descLabel;
    public ImageView iconLabel;
    public ImageView equipIcon;
    public Button actionButton;
    public AbsoluteLayout[] tooltipLayout;

    static final class ViewHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }
    
    /**
     * Fills cells 19 to 48 of the current tab into layout, marks each occupied cell taken, and
     * adds the pack-up button. An item icon is drawn only when extraG and grade are both at least
     * 0, but its cell is marked either way. The discard cell exists only on tab 0, so storage
     * pages have no discard target.
     */
    private void buildSlots() {
        for (int i = 19; i < 49; ++i) {
            Item item = getItemAt(i);
            if (item != null) {
                slotLocked[i] = true;
                slotIcons[i] = new IconImageView_MMO2(context, item.quantity, false, true);
                if (item.extraG >= 0 && item.grade >= 0) {
                    int iconRes = Common.getItemIconId(item.extraG, item.grade);
                    slotIcons[i].setImageResource(iconRes);
                    slotIcons[i].setId(i);
                    slotIcons[i].setOnTouchListener(this);
                    slotIcons[i].setLongClickable(true);                  
                    layoutParams =  new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,slotPositions[i][0], slotPositions[i][1]);
                    AbsoluteLayout.LayoutParams layoutParamstemp = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,slotPositions[i][0], slotPositions[i][1]);
                    slotIcons[i].setLayoutParams(layoutParamstemp);
                    layout.addView(slotIcons[i], layoutParams);
                }
            }
        }
        if (currentTab == 0) {
            // slotIcons[49] is the delete button, with id 20028 and its own listener. onScroll,
            // onTouch and the batch code read its selected state as the delete mode flag.
            slotIcons[49]= new IconImageView_MMO2(context);
            StateListDrawable st = new StateListDrawable(); 
            Drawable pressed = getResources().getDrawable(R.drawable.but_bag_del_2);
            st.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
            st.addState(View.ENABLED_SELECTED_STATE_SET, pressed);  
            st.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_bag_del_1));  
            slotIcons[49].setBackgroundDrawable(st);
            slotIcons[49].setId(20028);
            slotIcons[49].setOnClickListener(new DeleteButtonListener(this));
            layoutParams =  new AbsoluteLayout.LayoutParams(40* ViewDraw.screenWidth / 320, 43* ViewDraw.screenWidth / 320,deleteButtonX,  deleteButtonY);
            layout.addView(slotIcons[49], layoutParams);
            slotLocked[49] = true;
        }

        IconImageView_MMO2 mmo = new IconImageView_MMO2(context);
        StateListDrawable st = new StateListDrawable(); 
        st.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_bg_24_2));
        st.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_bg_24_1));  
        mmo.setBackgroundDrawable(st);
        // Id 20011 sends a pack-up request through sendPackUp.
        mmo.setId(20011);
        mmo.setOnClickListener(clickListener);
        layoutParams =  new AbsoluteLayout.LayoutParams(40* ViewDraw.screenWidth / 320, 36* ViewDraw.screenWidth / 320,deleteButtonX+ 40 * ViewDraw.screenWidth / 320,  250 * ViewDraw.screenWidth / 320 );        
        layout.addView(mmo,layoutParams);
    }
    
    /**
     * Equips the selected bag item from cell bagStart and moves the icons to match. Refused while
     * player state is 3 or on a special tile. canEquip writes its reasons into the buffer, which
     * the closing message shows. On success, the slot kind decides which icons swap, a kind 2
     * command is queued and sent, and the result is true.
     */
    private boolean tryEquipSelected() {
        StringBuffer unused = new StringBuffer();
        boolean result = false;
        if (player.state == 3) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.equipStateTip);
        } else if (World.isSpecialTile()) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.equipPlaceTip);
        } else if (Item.canEquip(player, selectedItem, unused)) {
        	
            final short slotKind = PlayerBag.slotKindOf((short) selectedItem.itemType);
            // Bag slot of the dragged cell; cell 25 on tab 0 is slot 26.
            final short targetSlot = (short) (bagStart + (pageOffset + 20) - 19);
            
            if (player.bag.equip(targetSlot) < 0) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.EQUIP_FAIL));
            } else {
                if (slotKind != -1) {
                    // Kind -11 fills slot 11 or 12. With both taken, slot 11's item returns to the
                    // cell, slot 12's item moves to 11, and the new item goes to 12. With one
                    // taken, the new item goes to the empty one.
                    if (slotKind == -11) {
                        final short count011 = player.bag.countOccupied((short) 11, (short) 12);
                        if (count011 == 2) {
                            swapSlots(11, bagStart);
                            swapSlots(12, 11);
                        } else {
                            int toSlot = (count011 == 1) ? player.bag.findEmptyCharmSlot() : 11;
                            swapSlots(toSlot, bagStart);
                            slotLocked[bagStart] = false;
                        }
                    } else if (slotKind == -3) {
                        // Kind -3 fills slot 3 or 4. With both taken, slot 4's item moves to a
                        // free bag cell (the equip stops here if there is none), slot 3's item
                        // returns to the dragged cell, and the new item takes slot 3.
                        final short count031 = player.bag.countOccupied((short) 3, (short) 4);
                        if (count031 == 2) {
                            short freeSlot = player.bag.findEmptyBagSlot();
                            if (freeSlot < 0) {
                                return result;
                            }
                            swapSlots(4, freeSlot);
                            swapSlots(3, bagStart);
                            slotLocked[freeSlot] = true;
                        } else if (count031 == 1) {
                            final short check03 = player.bag.countOccupied((short) 3, (short) 3);
                            if (check03 == 1) {
                                swapSlots(3, bagStart);
                            } else if (player.bag.countOccupied((short) 4, (short) 4) == 1) {
                                swapSlots(4, bagStart);
                                swapSlots(4, 3);
                            }
                        } else {
                            swapSlots(3, bagStart);
                            slotLocked[bagStart] = false;
                        }
                    } else {
                        // Other kinds map to a single slot. The dragged cell is freed only when
                        // the bag counts that slot as empty.
                        swapSlots((byte) slotKind, bagStart);
                        if (player.bag.countOccupied(slotKind, slotKind) == 0) {
                            slotLocked[bagStart] = false;
                        }
                    }
                    // Kind 2 command carrying the bag slot; World.updateFlag is set to -1 before
                    // sending.
                    controlCmd = Control.create((byte) 2, (byte) 0, (byte) targetSlot, World.localPlayer.modelId, selectedItem.itemId);
                    Control.controls.addElement(controlCmd);
                    World.updateFlag = -1;
                    result = true;
                    // For a pet, the send waits for the server. Other items refresh stats and
                    // sprite at once.
                    if (selectedItem.isPet()) {
                        World.sendControls(false, (byte) 4);
                        MainView.showWaiting(15);
                    } else {
                        World.sendControls(true, (byte) 4);
                        World.updateAlertFlags();
                        reloadPlayer();
                        World.updateBuffFlags();
                    }
                }
            }
        } else if (unused.length() == 0) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.equipItemTip);
        } else {
            MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CANNOT_EQUIP_INFO) + ":<br>" + unused.toString());
        }
        return result;
    }
    
    // Equipped slots keep their index; bag slots are shifted past them and by the current tab's page.
    private int getSlotIndex() {
        // For example, bagStart 25 on tab 2 gives 20 + 6 + 60 = 86, while bagStart 7 stays 7.
        int slotCv = 0;
        if (bagStart < 19) {
            slotCv = bagStart;
        } else {
            slotCv = 20 + (bagStart - 19) + currentTab * 30;
        }
        return slotCv;
    }
    
    /**
     * When refreshing is set, looks for cells holding items listed in Common.pendingItemIds. With
     * exactly one match, that item is selected and its panel opens on page 0. With none or several
     * matches nothing opens, although selectedItem and bagStart keep the last match.
     */
    private void checkPendingSelection() {
        if (refreshing) {
            refreshing = false;
            int slotCount = 0;
            for (int k = 19; k < 49; ++k) {
                Item item = equipView.getItemAt(k);
                if (item != null) {
                    for (int slotIndex = 0; slotIndex < Common.pendingItemIds.length; ++slotIndex) {
                        if (Common.pendingItemIds[slotIndex] == item.itemId) {
                            selectedItem = item;
                            bagStart = k;
                            ++slotCount;
                        }
                    }
                }
            }
            if (slotCount == 1) {
                currentPage = 0;
                buildActionButtons();
            }
        }
    }
    
    /**
     * Refreshes the three money labels from World.localPlayer, applying the same over-one-million
     * rule; 1234567 becomes 1234k.
     */
    public final void updateValueTexts() {
        String text = "" + World.localPlayer.resistEarth;
        if (World.localPlayer.resistEarth > 1000000) {
            text = "" + World.localPlayer.resistEarth / 1000 + "k";
        }
        goldLabel.setText(text);
        String text2;
        
        text2 = "" + World.localPlayer.resistWater;
        if (World.localPlayer.resistWater > 1000000) {
            text2 = "" + World.localPlayer.resistWater / 1000 + "k";
        }
        descText.setText(text2);
        
        String text3 = "" + World.localPlayer.resistFire;
        if (World.localPlayer.resistFire > 1000000) {
            text3 = "" + World.localPlayer.resistFire / 1000 + "k";
        }
        bronzeLabel.setText(text3);
    }

    /**
     * Sends the pylon roll. A bag cell becomes bag slot cell + 1 and an equipment slot is sent as
     * it is; the item id, the tier mode and the lock mask kind go with it. The method waits for
     * the answer and empties pylons, so the next panel reads the preview again.
     */
    public final void sendEquipControl(final byte mode, final byte kind) {
        int index;
        Control command;
        if (bagStart >= 19) {
            index = bagStart + 1;
        } else {
            index = bagStart;
        }
        command = Control.itemCommand(index, selectedItem.itemId, mode, kind);
        Control.controls.addElement(command);
        World.sendControls(false, (byte) 10);
        MainView.showWaiting(15);
        pylons.clear();
    }
    
    /**
     * Shows tab tab + 1, or tab 0 for negative input. selectBag passes the storage index, so
     * storage 0 becomes tab 1 with pageOffset 30. Tabs at or past categoryCount are ignored. Bag
     * cells are unlocked and rebuilt for the new page.
     */
    public final void selectTab(int tab) {
        if (tab < 0) {
            tab = 0;
        } else {
            ++tab;
        }
        if (tab < 0 || tab >= categoryCount) {
            return;
        }
        pageOffset = tab * 30;
        for (int j = 19; j < 49; ++j) {
            slotLocked[j] = false;
        }
        currentTab = tab;
        tabBar.setCurrentTab(tab);
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        buildSlots();
    }
    
    /**
     * Lists the special items from World.getSpecialItemSlots, with stack sizes for timed items,
     * plus a final WU_1 option, in table dialog 555 answered by mainView. The dialog carries the
     * slots in valueArray and bagIndex as its tag. A null slot list gives an error message
     * instead.
     */
    public final void showItemMenu(final int bagIndex, final String title) {
        final int[] itemIndexes = World.getSpecialItemSlots();
        if (itemIndexes == null) {
            MainView.showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.NO_ITEM_USE));
        } else {
            final int len = itemIndexes.length;
            final String[] options = new String[len + 1];
            for (int i = 0; i < len; ++i) {
                final Item item = World.localPlayer.bag.getItem((short) itemIndexes[i]);
                options[i] = item.name + (item.isTimedEquip() ? (" x " + item.quantity) : "");
            }
            options[len] = Common.getString(R.string.WU_1);
            final TableView dialog = TableView.create(context, (short) 555, options, true, title, null);
            if (dialog != null) {
                pendingMenu = true;
                dialog.setListener(MainActivity.mainView);
                 
                 final Message msg = MainView.messageHandler.obtainMessage(50, dialog);
                 MainView.messageHandler.sendMessage(msg);
                dialog.valueArray = itemIndexes;
                dialog.setTag(Integer.valueOf(bagIndex));
            }
        }
    }

    /**
     * Redraws the charge gauge at row y pylonY: background shows the current points and
     * backgroundView the total after adding addCount, capped at pylonMax; both are 195 units wide
     * when full. With 600 of 1000 and 150 added, the widths are 117 and 146 and the label reads
     * +150. With 900 and 300 added, the total is capped and the label reads +100.
     */
    public final void updateGauge(final Context context, final int pylonY, int addCount) {
        int pylonCount = World.localPlayer.pylonCount;
        int currentCount = pylonCount * 195 / World.pylonMax;
        // At least one pixel wide, because Bitmap.createBitmap rejects a width of 0.
        if (currentCount < 1) {
            currentCount = 1;
        }
        backdrop = Bitmap.createBitmap(ViewDraw.loadBitmap(context, R.drawable.younengtiao_2), 0, 0, currentCount, 34);
        int lastCount = pylonCount + addCount;
        if (lastCount > World.pylonMax) {
            lastCount = World.pylonMax;
            addCount = World.pylonMax - pylonCount;
        }
        int newCount = lastCount * 195 / World.pylonMax;
        if (newCount < 1) {
            newCount = 1;
        }
        Bitmap fill = ViewDraw.loadBitmap(context, R.drawable.younengtiao_4);
        String text;
        // Nothing to add: the fill is as wide as the current level and the label stays empty.
        if (lastCount == pylonCount) {
            layoutParams =  new AbsoluteLayout.LayoutParams(currentCount * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,5, pylonY);
            bagBitmap = Bitmap.createBitmap(fill, 0, 0, currentCount, 34);
            text = "";
        } else {
            layoutParams =  new AbsoluteLayout.LayoutParams(newCount * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,5, pylonY);
            bagBitmap = Bitmap.createBitmap(fill, 0, 0, newCount, 34);
            text = "+" + addCount;
        }
        backgroundView.setLayoutParams(layoutParams);
        backgroundView.setImageBitmap(bagBitmap);
        backgroundView.invalidate();
        countLabel.setText(text);
        countLabel.invalidate();
        background.setImageBitmap(backdrop);
        background.invalidate();
    }
    
    /**
     * Paints the two backgrounds and the character sprite, advancing the sprite one frame per
     * call. reloadPlayer rebuilds the sprite after gear changes.
     */
    @Override
    public final void draw(final Canvas canvas, final int offsetX, final int offsetY, final Paint paint) {
        if (backgroundTop != null) {
            canvas.drawBitmap(backgroundTop, null, new Rect(0, 48 * ViewDraw.screenWidth / 320, 320 * ViewDraw.screenWidth / 320, 248 * ViewDraw.screenWidth / 320), paint);
        }
        if (backgroundBottom != null) {
            canvas.drawBitmap(backgroundBottom, null, new Rect(0, 286 * ViewDraw.screenWidth / 320, 320 * ViewDraw.screenWidth / 320, 449 * ViewDraw.screenWidth / 320), paint);
        }
        if (sprite != null) {
        	sprite.advanceFrame();
            sprite.draw(canvas, 88 * ViewDraw.screenWidth / 320, 168 * ViewDraw.screenWidth / 320, paint);
        }
        if (drawable != null) {
        	drawable.start();
        }
    }

    /**
     * Draws the icon, scrolling name and description of item into detailLayers[1], below the
     * charge list. pylonIndex is the list's row count: 3 shifts everything one 38-unit row down, 4
     * shifts it two rows, and others not at all. The text area is 202 - 38 * shift - 42 units
     * tall, which is 160 with no shift.
     */
    public final void showItemDetail(final Item item, final int pylonIndex) {
        int index;
        switch (pylonIndex) {
            case 3:
                 index = 1;
                break;
            case 4: {
                index = 2;
                break;
            }
            default: {
                index = 0;
                break;
            }
        }
        final int pylonH = (202 - index * 38) * ViewDraw.screenWidth / 320;
        final int iconRes = Common.getItemIconId(item.extraG, item.grade);
        final ImageView icon = new ImageView(context);
        icon.setBackgroundResource(iconRes);
        layoutParams =  new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,(index * 38 + 10) * ViewDraw.screenWidth / 320);
        
        detailLayers[1].addView(icon,layoutParams);
        final MarqueeTextView pylonName = new MarqueeTextView(context);
        pylonName.setText(Html.fromHtml(Common.getItemNameHtml(item)));
        pylonName.setTextSize(0, Common.titleTextSize);
        pylonName.setTextColor(Color.rgb(45, 28, 29));
        pylonName.getPaint().setFakeBoldText(true);
        pylonName.setSingleLine();
        pylonName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        pylonName.setMarqueeRepeatLimit(-1);
        pylonName.setFocusable(true);
        pylonName.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        layoutParams =  new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - 105 * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320,(index * 38 + 15) * ViewDraw.screenWidth / 320);
        detailLayers[1].addView(pylonName,layoutParams);
        
        final ScrollView descPanel = new ScrollView(context);
        descPanel.setHorizontalScrollBarEnabled(false);
        descPanel.setVerticalScrollBarEnabled(false);
        layoutParams =  new AbsoluteLayout.LayoutParams(206 * ViewDraw.screenWidth / 320, pylonH - 42 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,(index * 38 + 50) * ViewDraw.screenWidth / 320);
        detailLayers[1].addView(descPanel,layoutParams);
        
        String desc = item.describe();
        if (desc == null) {
            desc = "";
        }
        final TextView itemDesc = new TextView(context);
        itemDesc.setTextSize(0, Common.bodyTextSize);
        itemDesc.setTextColor(-16777216);
        itemDesc.setText(Html.fromHtml(Common.toHtml(desc)));
        descPanel.addView(itemDesc);
    }
    
    /**
     * Sends item to storage page paramVal (0 to 2). If the player has fewer storage rows than the
     * page needs, the not-open dialog shows. If neither World.canShowTips nor the player's state
     * mark is set, the remote store message shows. Otherwise shortcut keys are saved, panels
     * close, and a kind 1 command with page, bag slot and quantity is sent.
     */
    public final void equipItem(final Item item, final PlayerBag bag, final int paramVal) {
        if (bag == null || item == null) {
            return;
        }
        if (paramVal < 0 || paramVal >= 3) {
            return;
        }
        final int bagCapacity = bag.boxRows;
        // For example, page 2 with one storage row shows dialog 135 for storage 3.
        if (bagCapacity < paramVal + 1) {
            showStorageFullDialog(paramVal, bagCapacity);
            return;
        }
        if (item == null) {
            return;
        }
        final boolean timedFlag = World.localPlayer.hasStateMark();
        if (!World.canShowTips && !timedFlag) {
            showRemoteStoreNotOpen();
            return;
        }
        MainView.saveShortcutKeys();
        dismissPanels();
        final short slotFlag = item.quantity;
        Control command = Control.create((byte) 1, (byte) paramVal, item.equipSlot, slotFlag, World.localPlayer.modelId);
        Control.controls.addElement(command);
        World.sendControls(false, (byte) 5);
        MainView.showWaiting(15);
    }
    
    /**
     * Switches to storage page bagIndex (0 to 2) after the same row check as equipItem. A page
     * already loaded is shown at once; otherwise the server is asked for it and the waiting screen
     * shows. In both cases the bag's batch buttons hide and the take-out button appears.
     */
    public final void selectBag(final PlayerBag bag, final int bagIndex) {
        if (bagIndex < 0 || bagIndex >= 3) {
            return;
        }
        final int capacity = bag.boxRows;
        if (capacity < bagIndex + 1) {
            showStorageFullDialog(bagIndex, capacity);
            return;
        }
        // PlayerBag.unset is static. Other code reads it as the open storage page, with -1 meaning
        // none.
        PlayerBag.unset = (byte) bagIndex;
        if (bagSelected[PlayerBag.unset]) {
            selectTab((int) PlayerBag.unset);
            bagButton.setVisibility(View.INVISIBLE);
            bagButton.setSelected(false);
            batchIcon.setVisibility(View.INVISIBLE);
            batchIcon.setSelected(false);
            bagToggle.setVisibility(View.VISIBLE);
            bagToggle.setSelected(false);
        } else {
            World.sendRequest(World.buildBagQuery(PlayerBag.unset));
            MainView.showWaiting(42);
            bagButton.setVisibility(View.INVISIBLE);
            bagButton.setSelected(false);
            batchIcon.setVisibility(View.INVISIBLE);
            batchIcon.setSelected(false);
            bagToggle.setVisibility(View.VISIBLE);
            bagToggle.setSelected(false);
        }
    }
    public static boolean isShowing;
    ImageView frameImage;
    public ImageView titleImage;
    public ImageView headerImage = null;
    public BorderTextView nameLabel = null;
    public BorderTextView levelLabel = null;
    public ListView itemList = null;
    int[] slotTypes;
    int lastTouchSlot;
    EquipView instance;
    public Button closeButton;

    /**
     * Set while a panel is open that PlayerInfoView.showEquipView opens again on the equip view it
     * builds after a server update: a single selection, the item panel, the battle item menu, the
     * pylon roll panel (tier and locks) or the pylon charge list.
     */
    public static boolean pendingSelection = false;
    /**
     * Set when buildActionButtons opens an item panel; cleared by dismissPanels and
     * closeDetailLayer.
     */
    public static boolean pendingDetail = false;
    /**
     * Set by showItemMenu; cleared by release.
     */
    public static boolean pendingMenu = false;
    /**
     * Set when buildPanel draws the roll panel; cleared by release.
     */
    public static boolean pendingChoice = false;
    /**
     * Set by showChargeBar; cleared by release.
     */
    public static boolean pendingItemList = false;
    /** Set when an equip command is sent; MainView queries the open bag page again once. */
    public static boolean needRefresh = false;

    /**
     * Selects on this rebuilt view the slot bagStart names again: its icon is checked and the item
     * read anew from the bag.
     */
    public final void restoreSelection() {
        // bagStart is a slot number, so the icon is looked up by id. If no icon has that id,
        // nothing is selected.
        int index = indexOfId(this.bagStart);
        if (index < 0) {
            this.selectedIcon = null;
            return;
        }
        this.selectedIcon = this.slotIcons[index];
        // The item is read again through getSlotIndex, so it reflects the bag after the server
        // update.
        this.selectedItem = this.player.bag.getItem((short) getSlotIndex());
        this.selectedIcon.setChecked(true);
        this.selectedIcon.invalidate();
    }

    /** Opens the item panel of the restored selection again. */
    public final void showDetail() {
        if (this.selectedItem != null) {
            buildActionButtons();
        }
    }

    /**
     * Shows on the pylon panel the cost, coin and price of the tier in chargeIndex, as buildPanel
     * draws them; no tier chosen counts as tier 0.
     */
    final void showTierCost() {
        int cost;
        int coin;
        int bonus;
        // Tier 1 uses silver and the resistWater prices, tier 2 uses gold and resistFire, and
        // anything else uses copper and tier 0.
        switch (this.chargeIndex) {
            case 1:
                cost = this.costLevel1;
                coin = R.drawable.icon_money_silver;
                bonus = this.costLevelAlt;
                break;
            case 2:
                cost = this.costLevel2;
                coin = R.drawable.icon_money_gold;
                bonus = this.bonus2;
                break;
            default:
                cost = this.attackBonus;
                coin = R.drawable.icon_money_copper;
                bonus = this.attackBonusAlt;
                break;
        }
        this.titleLabel2.setText(cost + "");
        this.iconView.setBackgroundResource(coin);
        // Honor price: one baseKey per locked pylon plus the tier's own price. Two locks at 10 and
        // a tier price of 5 give 25.
        this.hintLabel.setText("" + (this.sumSelectedTabs(this.baseKey) + bonus));
    }

    /**
     * Taps on the pylon panel's three lock toggles (ids 0 to 2), or on an item of the pylon charge
     * list (ids are list positions) of the given page, whose gauge row sits at gaugeY.
     */
    static final class SlotClickListener implements View.OnClickListener {
        /**
         * Owner view, whether this listener serves the charge list, and for that mode the row
         * count and gauge y passed on to showItemDetail and updateCount.
         */
        final EquipView owner;
        final boolean chargeList;
        final int page;
        final int gaugeY;

        /**
         * Lock toggle form, used for the roll panel's three lock icons.
         */
        SlotClickListener(EquipView view) {
            this.owner = view;
            this.chargeList = false;
            this.page = 0;
            this.gaugeY = 0;
        }

        /**
         * Charge list form, used by loadItems for each item icon.
         */
        SlotClickListener(EquipView view, int page, int gaugeY) {
            this.owner = view;
            this.chargeList = true;
            this.page = page;
            this.gaugeY = gaugeY;
        }

        @Override
        public final void onClick(View v) {
            Common.playSound(1);
            int id = v.getId();
            if (!this.chargeList) {
                // A locked slot keeps its pylon in the next roll and adds baseKey to the price.
                boolean locked = !this.owner.tabIcons[id].isSelected();
                // The bottom icon shows that a row is locked, and the price is redrawn at once.
                this.owner.tabIcons[id].setSelected(locked);
                this.owner.bottomIcons[id].setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
                this.owner.showTierCost();
                return;
            }
            // Checked items are the ones the charge (20017) turns into pylon points; the last one
            // checked shows its description.
            IconImageView_MMO2 icon = this.owner.equipIcons[id];
            icon.setChecked(!icon.isChecked());
            icon.invalidate();
            if (icon.isChecked()) {
                // Stores the item's bag slot minus one, which is its cell on tab 0, so later
                // actions find the same item.
                this.owner.bagStart = equipSlots[id] - 1;
                this.owner.detailLayers[1].removeAllViews();
                this.owner.addPanelBackgrounds(this.page);
                this.owner.showItemDetail(items.get(id), this.page);
            }
            // The gauge updates whether the item was checked or unchecked; unchecking leaves the
            // last detail shown.
            this.owner.updateCount(this.gaugeY);
        }
    }

    /**
     * Receives answers from the dialogs this view opened, keyed by the layoutId each was created
     * with. In the branches, clickID 1 carries out the action and 2 backs out, usually by putting
     * the picked icons back on their slots. Most cases first pass the dialog to MainView.uiHandler
     * as message 27 before acting.
     */
    @Override
    public final void onLayOut(MMO2LayOut msgLayout, int clickID) {
        switch (msgLayout.layoutId) {
            case 39:
                Message mixMessage = MainView.uiHandler.obtainMessage(38, (MessageTableMix) msgLayout);
                MainView.uiHandler.sendMessage(mixMessage);
                break;
            case 40:
                Message message = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message);
                // Backing out of a discard puts the dragged icon back on its slot.
                if (clickID == 2) {
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.selectedIcon.getLayoutParams();
                    if (params != null) {
                        params.x = slotPositions[this.bagStart][0];
                        params.y = slotPositions[this.bagStart][1];
                        this.selectedIcon.setLayoutParams(params);
                    }
                } else if (clickID == 1 && this.player != null && this.selectedItem != null) {
                    clearSelection();
                    // bag slot index of the icon on the current page
                    short slotIndex = (short) ((this.pageOffset + 20) - 19 + this.bagStart);
                    byte bagIndex = (byte) this.selectedItem.equipSlot;
                    this.player.bag.moveWhole(bagIndex, slotIndex);
                    this.pendingControl = Control.create((byte) 6, bagIndex, (byte) slotIndex, this.player.modelId, this.selectedItem.itemId);
                    Control.controls.addElement(this.pendingControl);
                    EquipView.needRefresh = true;
                    World.sendControls(true, (byte) 4);
                    break;
                }
                break;
            case 117:
                if (clickID == 2) {
                    removeView(msgLayout);
                }
                break;
            case 135:
            case 136:
                Message message2 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message2);
                // Confirm requires the requirement to hold (bagRequirementAlt for 136,
                // bagRequirement for 135); otherwise the screen returns to main. Then a kind 3
                // command is sent and the waiting screen shows.
                if (clickID == 1 && (msgLayout.layoutId == 135 || msgLayout.layoutId == 136)) {
                    if (!World.checkRequirement(msgLayout.layoutId == 136 ? Common.bagRequirementAlt : Common.bagRequirement)) {
                        MainActivity.mainView.resetToMain();
                        break;
                    }
                    Control control = Control.create((byte) 3, (byte) 0, (short) 0, (short) 0, World.localPlayer.modelId);
                    Control.controls.addElement(control);
                    World.sendControls(false, (byte) 5);
                    MainView.showWaiting(15);
                }
                // The bag page is rebuilt for every answer, and backing out on tab 0 brings
                // bagButton back.
                refreshView();
                if (clickID == 2 && this.tabBar.getCurrentTab() == 0) {
                    this.bagButton.setVisibility(0);
                    break;
                }
                break;
            case 137:
                Message message3 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message3);
                // Confirm requires storeRequirement, otherwise the screen returns to main; then a
                // kind 4 command goes out.
                if (clickID == 1) {
                    if (!World.checkRequirement(Common.storeRequirement)) {
                        MainActivity.mainView.resetToMain();
                        break;
                    } else {
                        Control control = Control.create((byte) 4, (byte) 0, (short) 0, (short) 0, World.localPlayer.modelId);
                        Control.controls.addElement(control);
                        World.sendControls(false, (byte) 5);
                        MainView.showWaiting(15);
                        break;
                    }
                }
                break;
            case 206:
                Message message4 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message4);
                // Confirmed repair: a kind 7 command is applied locally and sent, the money labels
                // are read again from World.localPlayer, and an alert plus event 12 follow.
                if (clickID == 1) {
                    Control control = Control.create((byte) 7, (byte) 0, (byte) -1, World.localPlayer.modelId, -1);
                    control.applyLocally();
                    Control.controls.addElement(control);
                    World.sendControls(true, (byte) 4);
                    String str = "" + World.localPlayer.resistEarth;
                    if (World.localPlayer.resistEarth > 1000000) {
                        str = (World.localPlayer.resistEarth / 1000) + "k";
                    }
                    this.goldLabel.setText(str);
                    String str2 = "" + World.localPlayer.resistWater;
                    if (World.localPlayer.resistWater > 1000000) {
                        str2 = (World.localPlayer.resistWater / 1000) + "k";
                    }
                    this.descText.setText(str2);
                    String str3 = "" + World.localPlayer.resistFire;
                    if (World.localPlayer.resistFire > 1000000) {
                        str3 = (World.localPlayer.resistFire / 1000) + "k";
                    }
                    this.bronzeLabel.setText(str3);
                    MainView.sendAlert(Common.getString(R.string.REPIRE_FINISH));
                    MainView.eventHandler.sendEmptyMessage(12);
                    break;
                }
                break;
            case 265:
                Message message6 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message6);
                // Confirmed batch discard: icons are popped from the end together with
                // deleteItems, removed from layout, and their cells freed. Each item is then moved
                // and sent with a kind 6 command, as in case 40.
                if (clickID == 1) {
                    for (int i15 = this.selectedIcons.size() - 1; i15 >= 0; i15--) {
                        IconImageView_MMO2 view = this.selectedIcons.remove(i15);
                        this.layout.removeView(view);
                        int id = view.getId();
                        this.slotLocked[id] = false;
                        if (indexOfId(id) >= 0 && indexOfId(id) < 50) {
                            this.slotIcons[indexOfId(id)] = null;
                        }
                        Item item = this.deleteItems.remove(i15);
                        this.player.bag.moveWhole(item.equipSlot, (short) ((this.pageOffset + 20) - 19 + id));
                        this.pendingControl = Control.create((byte) 6, (byte) item.equipSlot, (byte) ((this.pageOffset + 20) - 19 + id), this.player.modelId, item.itemId);
                        Control.controls.addElement(this.pendingControl);
                        World.sendControls(true, (byte) 4);
                    }
                    this.batchMode = false;
                    this.slotIcons[49].setSelected(false);
                } else if (clickID == 2) {
                    for (int i17 = this.selectedIcons.size() - 1; i17 >= 0; i17--) {
                        IconImageView_MMO2 view2 = this.selectedIcons.remove(i17);
                        view2.setChecked(false);
                        int id2 = view2.getId();
                        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view2.getLayoutParams();
                        params.x = slotPositions[id2][0];
                        params.y = slotPositions[id2][1];
                        view2.setLayoutParams(params);
                        view2.invalidate();
                    }
                    this.batchMode = false;
                    this.slotIcons[49].setSelected(false);
                    break;
                }
                break;
            case 283:
                MessageTableMix msgTableLayout = (MessageTableMix) msgLayout;
                MainActivity.mainLayout.removeView(msgTableLayout);
                // Storage choice: getTitle is matched against the three storage labels. Storages 2
                // and 3 first need enough storage rows. Each choice then needs World.npcsPending
                // or the player's state mark; without either, the remote store message shows and
                // the icons go back. Otherwise each picked item leaves the grid and equipItem
                // sends it to that storage.
                if (clickID == 1) {
                    String text = msgTableLayout.getTitle();
                    if (Common.getString(R.string.BATCH_TO_STORE1).equals(text)) {
                        boolean marked = World.localPlayer.hasStateMark();
                        if (!World.npcsPending && !marked) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showRemoteStoreNotOpen();
                            for (int i = this.selectedIcons.size() - 1; i >= 0; i--) {
                                IconImageView_MMO2 view3 = this.selectedIcons.remove(i);
                                view3.setChecked(false);
                                int id3 = view3.getId();
                                AbsoluteLayout.LayoutParams params2 = (AbsoluteLayout.LayoutParams) view3.getLayoutParams();
                                params2.x = slotPositions[id3][0];
                                params2.y = slotPositions[id3][1];
                                view3.setLayoutParams(params2);
                                view3.invalidate();
                            }
                            return;
                        }
                        for (int i3 = this.selectedIcons.size() - 1; i3 >= 0; i3--) {
                            IconImageView_MMO2 view4 = this.selectedIcons.remove(i3);
                            this.layout.removeView(view4);
                            int id4 = view4.getId();
                            this.slotLocked[id4] = false;
                            if (indexOfId(id4) >= 0 && indexOfId(id4) < 50) {
                                this.slotIcons[indexOfId(id4)] = null;
                            }
                            // bagItems2 and selectedIcons are popped at the same index, because
                            // they were filled together.
                            equipItem(this.bagItems2.remove(i3), this.player.bag, 0);
                        }
                        return;
                    } else if (Common.getString(R.string.BATCH_TO_STORE2).equals(text)) {
                        int rowCount = this.player.bag.boxRows;
                        if (rowCount < 2) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showStorageFullDialog(1, rowCount);
                            return;
                        }
                        boolean marked2 = World.localPlayer.hasStateMark();
                        if (!World.npcsPending && !marked2) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showRemoteStoreNotOpen();
                            for (int i18 = this.selectedIcons.size() - 1; i18 >= 0; i18--) {
                                IconImageView_MMO2 view5 = this.selectedIcons.remove(i18);
                                view5.setChecked(false);
                                int id5 = view5.getId();
                                AbsoluteLayout.LayoutParams params3 = (AbsoluteLayout.LayoutParams) view5.getLayoutParams();
                                params3.x = slotPositions[id5][0];
                                params3.y = slotPositions[id5][1];
                                view5.setLayoutParams(params3);
                                view5.invalidate();
                            }
                            return;
                        }
                        for (int i19 = this.selectedIcons.size() - 1; i19 >= 0; i19--) {
                            IconImageView_MMO2 view6 = this.selectedIcons.remove(i19);
                            this.layout.removeView(view6);
                            int id6 = view6.getId();
                            this.slotLocked[id6] = false;
                            if (indexOfId(id6) >= 0 && indexOfId(id6) < 50) {
                                this.slotIcons[indexOfId(id6)] = null;
                            }
                            equipItem(this.bagItems2.remove(i19), this.player.bag, 1);
                        }
                        return;
                    } else if (Common.getString(R.string.BATCH_TO_STORE3).equals(text)) {
                        int rowCount = this.player.bag.boxRows;
                        if (rowCount < 3) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showStorageFullDialog(2, rowCount);
                            return;
                        }
                        boolean marked3 = World.localPlayer.hasStateMark();
                        if (!World.npcsPending && !marked3) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showRemoteStoreNotOpen();
                            for (int i20 = this.selectedIcons.size() - 1; i20 >= 0; i20--) {
                                IconImageView_MMO2 view7 = this.selectedIcons.remove(i20);
                                view7.setChecked(false);
                                int id7 = view7.getId();
                                AbsoluteLayout.LayoutParams params4 = (AbsoluteLayout.LayoutParams) view7.getLayoutParams();
                                params4.x = slotPositions[id7][0];
                                params4.y = slotPositions[id7][1];
                                view7.setLayoutParams(params4);
                                view7.invalidate();
                            }
                            return;
                        }
                        for (int i21 = this.selectedIcons.size() - 1; i21 >= 0; i21--) {
                            IconImageView_MMO2 view8 = this.selectedIcons.remove(i21);
                            this.layout.removeView(view8);
                            int id8 = view8.getId();
                            this.slotLocked[id8] = false;
                            if (indexOfId(id8) >= 0 && indexOfId(id8) < 50) {
                                this.slotIcons[indexOfId(id8)] = null;
                            }
                            equipItem(this.bagItems2.remove(i21), this.player.bag, 2);
                        }
                        return;
                    } else {
                        return;
                    }
                } else if (clickID == 2) {
                    for (int i2 = this.selectedIcons.size() - 1; i2 >= 0; i2--) {
                        IconImageView_MMO2 view12 = this.selectedIcons.remove(i2);
                        view12.setChecked(false);
                        int id14 = view12.getId();
                        AbsoluteLayout.LayoutParams params7 = (AbsoluteLayout.LayoutParams) view12.getLayoutParams();
                        params7.x = slotPositions[id14][0];
                        params7.y = slotPositions[id14][1];
                        view12.setLayoutParams(params7);
                        view12.invalidate();
                    }
                    return;
                } else {
                    return;
                }
            case 284:
                Message message7 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message7);
                // Taking items out of storage needs World.npcsPending or the state mark, plus a
                // free bag slot. Without a free slot, the icons go back and a full-bag message
                // shows.
                if (clickID == 1) {
                    boolean marked4 = this.player.hasStateMark();
                    if (!World.npcsPending && !marked4) {
                        showRemoteStoreNotOpen();
                        return;
                    } else if (World.localPlayer.bag.countEmptyBagSlots() <= 0) {
                        for (int i22 = this.selectedIcons.size() - 1; i22 >= 0; i22--) {
                            IconImageView_MMO2 view13 = this.selectedIcons.remove(i22);
                            view13.setChecked(false);
                            int id15 = view13.getId();
                            AbsoluteLayout.LayoutParams params8 = (AbsoluteLayout.LayoutParams) view13.getLayoutParams();
                            params8.x = slotPositions[id15][0];
                            params8.y = slotPositions[id15][1];
                            view13.setLayoutParams(params8);
                            view13.invalidate();
                        }
                        MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.FULL_BAG));
                        return;
                    } else {
                        for (int i23 = this.selectedIcons.size() - 1; i23 >= 0; i23--) {
                            IconImageView_MMO2 view14 = this.selectedIcons.remove(i23);
                            this.layout.removeView(view14);
                            int id16 = view14.getId();
                            this.slotLocked[id16] = false;
                            if (indexOfId(id16) >= 0 && indexOfId(id16) < 50) {
                                this.slotIcons[indexOfId(id16)] = null;
                            }
                            Item item2 = this.bagItems.remove(i23);
                            // One kind 2 command per item, naming storage page PlayerBag.unset and
                            // the item's slot, each followed by its own waiting screen.
                            this.pendingControl = Control.create((byte) 2, PlayerBag.unset, item2.equipSlot, item2.quantity, World.localPlayer.modelId);
                            Control.controls.addElement(this.pendingControl);
                            World.sendControls(false, (byte) 5);
                            MainView.showWaiting(15);
                        }
                        return;
                    }
                } else if (clickID == 2) {
                    for (int i24 = this.selectedIcons.size() - 1; i24 >= 0; i24--) {
                        IconImageView_MMO2 view15 = this.selectedIcons.remove(i24);
                        view15.setChecked(false);
                        int id17 = view15.getId();
                        AbsoluteLayout.LayoutParams params9 = (AbsoluteLayout.LayoutParams) view15.getLayoutParams();
                        params9.x = slotPositions[id17][0];
                        params9.y = slotPositions[id17][1];
                        view15.setLayoutParams(params9);
                        view15.invalidate();
                    }
                    return;
                } else {
                    return;
                }
            case 285:
                Message message8 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message8);
                // Confirmed sale: each picked item is removed from the grid and sold with a kind 2
                // command carrying World.pollCount and its bag slot; the command is applied
                // locally before it is sent.
                if (clickID == 1) {
                    for (int i25 = this.selectedIcons.size() - 1; i25 >= 0; i25--) {
                        IconImageView_MMO2 view16 = this.selectedIcons.remove(i25);
                        this.layout.removeView(view16);
                        int id18 = view16.getId();
                        this.slotLocked[id18] = false;
                        if (indexOfId(id18) >= 0 && indexOfId(id18) < 50) {
                            this.slotIcons[indexOfId(id18)] = null;
                        }
                        Item item3 = this.equippedItems.remove(i25);
                        short s5 = (short) ((this.pageOffset + 20) - 19 + id18);
                        Control control2 = Control.create((byte) 2, (byte) item3.equipSlot, (byte) 0, (short) World.pollCount, s5, World.localPlayer.modelId);
                        control2.applyLocally();
                        Control.controls.addElement(control2);
                        World.sendControls(true, (byte) 6);
                    }
                    this.batchMode = false;
                    this.batchIcon.setSelected(false);
                } else if (clickID == 2) {
                    for (int i26 = this.selectedIcons.size() - 1; i26 >= 0; i26--) {
                        IconImageView_MMO2 view17 = this.selectedIcons.remove(i26);
                        view17.setChecked(false);
                        int id19 = view17.getId();
                        AbsoluteLayout.LayoutParams params10 = (AbsoluteLayout.LayoutParams) view17.getLayoutParams();
                        params10.x = slotPositions[id19][0];
                        params10.y = slotPositions[id19][1];
                        view17.setLayoutParams(params10);
                        view17.invalidate();
                    }
                }
                // Batch selling ends whatever the answer.
                this.batchMode = false;
                this.batchIcon.setSelected(false);
                return;
            case 286:
                MessageTableMix msgTableLayout2 = (MessageTableMix) msgLayout;
                // The no-gem dialog: one label opens the shop for the current screen, the other
                // opens the exchange (command 23).
                if (clickID == 1) {
                    MainActivity.mainLayout.removeView(msgTableLayout2);
                    String text2 = msgTableLayout2.getTitle();
                    if (text2.equals(Common.getString(R.string.ENTER_TO_SHOP))) {
                        MainActivity.mainView.handleCommand((short) Common.getScreenCommand(MainActivity.mainView.currentScreen));
                    } else if (text2.equals(Common.getString(R.string.ENTER_TO_EXCHANGE))) {
                        MainActivity.mainView.handleCommand((short) 23);
                    }
                }
                if (clickID == 2) {
                    MainActivity.mainLayout.removeView(msgTableLayout2);
                    return;
                } else {
                    return;
                }
            case 561:
                Message message10 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message10);
                // Confirmed bind: refused while player state is 3 or on a special tile. Otherwise
                // the kind 8 command is applied locally, and sent only when online.
                if (clickID == 1) {
                    if (this.player.state == 3) {
                        MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.stateBlockedTip);
                        return;
                    } else if (World.isSpecialTile()) {
                        MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.areaBlockedTip);
                        return;
                    } else {
                        Control control3 = Control.create((byte) 8, (byte) 0, (byte) this.selectedItem.equipSlot, this.player.modelId, this.selectedItem.itemId);
                        control3.applyLocally();
                        if (!Common.isOffline) {
                            Control.controls.addElement(control3);
                            World.sendControls(true, (byte) 4);
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            case 572:
                MessageTableMix msgTableLayout3 = (MessageTableMix) msgLayout;
                // Confirmed charge: each checked list item is sent as a slot command, removed from
                // the bag locally, and its cell icon cleared. Then the batch is sent, request 16
                // follows, and the page is rebuilt.
                if (clickID == 1) {
                    for (int i4 = 0; i4 < items.size(); i4++) {
                        if (equipIcons[i4].isChecked()) {
                            Item item4 = items.get(i4);
                            Control control4 = Control.slotCommand((byte) 1, equipSlots[i4], item4.itemId);
                            Control.controls.addElement(control4);
                            World.localPlayer.bag.removeItemsByType(item4.itemId, 1);
                            // equipSlots holds bag slots, so subtracting one gives the cell on tab
                            // 0.
                            this.slotIcons[equipSlots[i4] - 1] = null;
                        }
                    }
                    World.sendControls(false, (byte) 10);
                    MainView.showWaiting(15);
                    World.sendRequest(World.buildRequest(16, null, false, false));
                    MainView.showWaiting(13);
                    refreshView();
                    MainActivity.mainLayout.removeView(msgTableLayout3);
                }
                if (clickID == 2) {
                    MainActivity.mainLayout.removeView(msgTableLayout3);
                    return;
                }
                return;
            case 581:
                Message message11 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message11);
                // Confirmed use of item 46577: canStack is set for trade restricted stacks of more
                // than one, then the item is used.
                if (clickID == 1) {
                    if (this.selectedItem.quantity > 1 && this.selectedItem.isTradeRestricted()) {
                        canStack = true;
                    } else {
                        canStack = false;
                    }
                    MainActivity.mainView.useItem(this.selectedItem, false);
                    return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Item shown in cell i of the current tab, at bag slot pageOffset + i + 1; cell 19 on tab 1 is
     * slot 50. Returns null when the player has no bag.
     */
    public final Item getItemAt(int i) {
        Item item = null;
        if (this.player.bag != null) {
            short slot = (short) (this.pageOffset + 20 + i - 19);
            if (slot >= 0) {
                item = this.player.bag.getItem(slot);
            }
        }
        return item;
    }

  public Button button0;
  TextView infoText;

  /**
   * Unselects the batch-picked icons and unchecks cell icons 19 to 48 whose tab 0 bag slot holds
   * an item. The item lists themselves are left as they are.
   */
  public final void clearSelection()
  {
    if (this.selectedIcons != null)
    {
      for (int i = 0; i < this.selectedIcons.size(); i++)
      {
        this.selectedIcons.get(i).setSelected(false);
        this.selectedIcons.get(i).invalidate();
      }
    }
    for (int i = 19; i < 49; i++)
    {
      if ((this.player == null) || (this.player.bag.getItem((short)(i + 1)) == null) || 
        (this.slotIcons == null))
        continue;
      this.slotIcons[i].setChecked(false);
      this.slotIcons[i].invalidate();
    }
  }

  /**
   * Asks through dialog 570 to turn money into pylon points. size is the money cost, shown with
   * the currency name str. The reminder quotes 10000 points and adds an overflow warning when
   * current points plus 10000 exceed maxPylonPoints, for example 95000 of 100000.
   */
  public final void showChargeMessage(int size, String str){
	  String buttonText = AndroidText.PYLON_CHARGE_BUTTON;
	  String content = Common.getString(R.string.PYLON_MONEY_CHARGE_REMIND, new Object[]{"10000",
              size + " " + str});
      if (World.localPlayer.pylonCount + 10000 > World.maxPylonPoints) 
    	  content += Common.getString(R.string.PYLON_CHARGE_OVER);
    
      MessageTableMix mtMM = MessageTableMix.createWithTypeText(context, (short) 570, AndroidText.PYLON_CHARGE_TITLE,
              content, 0, buttonText);
      if(mtMM != null){
    	  mtMM.setListener(MainActivity.mainView);
    	  MainActivity.mainLayout.addView(mtMM, MainActivity.mainLP);
      }
  }
  /**
   * Recomputes the player's stats from the raw stats and rebuilds the sprite, so draw shows the
   * new gear; called after each equip or unequip.
   */
  public final void reloadPlayer()
  {
    System.gc();
    int[] rawStats = this.player.getRawStats();
    this.player.applyStats(rawStats);
    this.sprite = Model.buildSprite(this.player);
  }
  /**
   * Closes the item panel of the current page and unchecks the icon it was opened for.
   */
  public final void dismissPanels()
  {
    this.altLayouts[this.currentPage].removeAllViews();
    if (this.selectedIcon != null)
    {
      this.selectedIcon.setChecked(false);
      this.selectedIcon.invalidate();
    }
    // Clearing pendingDetail keeps a rebuilt view from opening the panel again.
    pendingDetail = false;
  }
  /**
   * Rebuilds the bag cells of the current tab from the bag.
   */
  public final void refreshView()
  {
    // Cells are unlocked first, because buildSlots only marks occupied cells and never clears
    // flags.
    for (int j = 19; j < 49; ++j)
    {
      this.slotLocked[j] = false;
    }
    if (this.layout.getChildCount() > 0)
    {
      this.layout.removeAllViews();
    }
    buildSlots();
  }
  /**
   * Frames the item detail in detailLayers[1] under a charge list of page rows: 3 rows shift it
   * down one 38-unit row, 4 rows shift it two. The click listeners that do nothing make the frames
   * consume taps, so those taps do not reach views beneath. For page 3 at 320 px: top at 38, body
   * at 84 with height 150, bottom at 234.
   */
  public final void addPanelBackgrounds(int page){
	  int row;
	  switch(page){
	  case 3:
		  row = 1;
		  break;
	  case 4:
		  row = 2;
		  break;
	  default:
		  row = 0;
		  break;
	  }
	  int StartY = row * 38 * ViewDraw.screenWidth / 320;
	  int EndHight = (248 - row * 38) * ViewDraw.screenWidth / 320;
	  
	  ImageView iv_equip_titlebg = new ImageView(this.context);
      iv_equip_titlebg.setBackgroundResource(R.drawable.bg_buy_detailsbg_1);
      iv_equip_titlebg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 46 * ViewDraw.screenWidth / 320, 
    		  0, StartY);
      this.detailLayers[1].addView(iv_equip_titlebg, this.layoutParams);
      
      StartY += 46 * ViewDraw.screenWidth / 320;
      
      ImageView iv_equip_mainbg = new ImageView(this.context);
      iv_equip_mainbg.setBackgroundResource(R.drawable.bg_buy_detailsbg_2);
      iv_equip_mainbg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
      EndHight = EndHight - 60 * ViewDraw.screenWidth / 320;
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 
    		  EndHight, 0, StartY);
      this.detailLayers[1].addView(iv_equip_mainbg, this.layoutParams);
      
      StartY += EndHight;
      
      ImageView iv_equip_bottombg = new ImageView(this.context);
      iv_equip_bottombg.setBackgroundResource(R.drawable.bg_buy_detailsbg_3);
      iv_equip_bottombg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 
    		  14 * ViewDraw.screenWidth / 320, 0, StartY);
      this.detailLayers[1].addView(iv_equip_bottombg, this.layoutParams);
  }
  /**
   * Lists the recipe items in bag slots 20 to 49 in the panel that is not current. If none are
   * found, dialog 286 shows unless bagOpen is set. Gems whose name holds, at positions 2 and 3,
   * the first two characters of the selected item's enchant skill name come first. The rest fill
   * from the end and are then grouped by those two characters.
   */
  public final void showGemList()
  {
    PlayerBag paramPlayerBag = World.getPlayerBag();
    if (paramPlayerBag != null)
    {
      Vector<Item> itemsList = new Vector<Item>();
      Vector<String> strList = new Vector<String>();
      Item item = null;
      int i = 20;
      while (i <= 49)
      {
        item = paramPlayerBag.getItem((short)i);
        if ((item != null) && (item.isRecipeItem()))
        {
          itemsList.addElement(item);
          String str = item.name;
          if (item.isTimedEquip())
            str += " x " + (int) item.quantity;
          strList.addElement(str);
        }
        i++;
      }
      int k = itemsList.size();
      if ((k == 0) && (!bagOpen))
      {
        bagOpen = false;
        String message = Common.getString(R.string.NO_GEM);
        MessageTableMix localMessageTableMix = MessageTableMix.createWithTypeStrings(this.context, (short) 286, Common.getString(R.string.TIPS), 
          	message, 0, new String[]{Common.getString(R.string.ENTER_TO_SHOP),
            Common.getString(R.string.ENTER_TO_EXCHANGE)});
        if (localMessageTableMix != null)
        {
          Message localMessage = (MainView.messageHandler.obtainMessage(38, localMessageTableMix));
          localMessageTableMix.setListener(this);
          MainView.messageHandler.sendMessage(localMessage);
        }
      }
      else
      {
        bagOpen = false;

        // gems matching the selected item come first, the rest fill the array from the end
        Item[] arrayOfItem2 = new Item[k];
        int m = 0; int n = 0; int i1 = k - 1;
        // Non-matching gems are written from the end backwards, so before grouping they sit in
        // reverse order.
        while (n < k)
        {
          Item item2 = itemsList.elementAt(n);
          String str2 = Skill.getSkillName(this.selectedItem.enchantId, this.selectedItem.enchantLevel);
          if (str2.length() > 2)
            str2 = str2.substring(0, 2);
          if (item2.name.substring(2, 4).equals(str2))
          {
            arrayOfItem2[m] = item2;
            m++;
          }
          else
          {
            arrayOfItem2[i1] = item2;
            i1--;
          }
          n++;
        }
        // group the remaining gems of the same kind next to each other
        for (n = m; n < k; n++)
        {
          // Each later gem of the same kind is swapped to just after position n, then n skips past
          // the group. For [X1, Y1, X2] starting at 0, X2 swaps with Y1, giving [X1, X2, Y1].
          int i2 = 0;
          for (int i3 = n + 1; i3 < k; i3++)
          {
            if (!arrayOfItem2[n].name.substring(2, 4).equals(arrayOfItem2[i3].name.substring(2, 4)))
              continue;
            i2++;
            Item item3 = arrayOfItem2[i3];
            arrayOfItem2[i3] = arrayOfItem2[(n + i2)];
            arrayOfItem2[(n + i2)] = item3;
          }
          n += i2;
        }
        // The list goes into the panel that is not current, sized from that panel's height minus
        // 70 px.
        layoutPanel(1 - this.currentPage);
        this.gemAdapter = new GemListAdapter(this.context, arrayOfItem2);
        this.gemList = new GemListView(this, this.context);
        this.gemList.setDividerHeight(0);
        this.gemList.setCacheColorHint(0);
        this.gemList.setAdapter(this.gemAdapter);
        // The array is also set as the list's tag, so the item click listener can find the tapped
        // gem.
        this.gemList.setTag(arrayOfItem2);
        this.gemList.setOnItemClickListener(new GemItemClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - 30, 
            this.panelHeights[(1 - this.currentPage)] - 70, 15, 50);
        this.altLayouts[(1 - this.currentPage)].addView(this.gemList, this.layoutParams);
      }
    }
  }

  /**
   * Shows the pylon charge list with page rows. It shows the help button, frames the panel, and
   * adds the charge button (20017), the gauge at the current points, the points text and the add
   * button (20019); then loadItems adds the item icons. page is also stored as chargeIndex.
   */
  public final void showChargeBar(int page)
  {
	  button.setEnabled(true);
	  button.setVisibility(View.VISIBLE);
	  cancelButton.setEnabled(false);
	  cancelButton.setVisibility(View.INVISIBLE);
	  this.chargeIndex = page;
	  chargeShown = false;
	  pendingItemList = true;
	  // Gauge width out of 195 for the current points, at least one pixel; 300 of 1000 gives 58.
	  int i = World.localPlayer.pylonCount * 195 / World.maxPylonPoints;
    if (i < 1)
      i = 1;
    Bitmap localObject1 = ViewDraw.loadBitmap(this.context, R.drawable.younengtiao_2);
    Bitmap localObject2 = ViewDraw.loadBitmap(this.context, R.drawable.younengtiao_4);
    this.backdrop = Bitmap.createBitmap(localObject1, 0, 0, i, 34);
    this.bagBitmap = Bitmap.createBitmap(localObject2, 0, 0, i, 34);
    layoutDetail(page);
    int add_button_StartX = ViewDraw.screenWidth - ViewDraw.screenWidth * 100 / 320;
    // The button row sits below the icon rows, at (page * 38 + 61) units: 137 for 2 rows.
    int add_button_StatY = (page * 38 + 61) * ViewDraw.screenWidth / 320;
    Button localButton0 = new Button(this.context);
    StateListDrawable localStateListDrawable = new StateListDrawable();
    int[] arrayOfInt1 = View.PRESSED_ENABLED_STATE_SET;
    Drawable localDrawable1 = getResources().getDrawable(R.drawable.but_chongzhi2);
    localStateListDrawable.addState(arrayOfInt1, localDrawable1);
    int[] arrayOfInt2 = View.ENABLED_STATE_SET;
    Drawable localDrawable2 = getResources().getDrawable(R.drawable.but_chongzhi);
    localStateListDrawable.addState(arrayOfInt2, localDrawable2);
    localButton0.setBackgroundDrawable(localStateListDrawable);
    localButton0.setId(20017);
    localButton0.setOnClickListener(this.clickListener);
    localButton0.setPadding(0, 0, 0, 0);
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 87 / 320, ViewDraw.screenWidth * 34 / 320, add_button_StartX, add_button_StatY);
    this.detailLayers[0].addView(localButton0, this.layoutParams);
    
    BorderTextView localBorderTextView = new BorderTextView(this.context, 3, 0, 16776960);
    localBorderTextView.setText(Common.getString(R.string.PYLON_CHARGE));
    localBorderTextView
            .setTextSize(Common.labelStyle);
    this.layoutParams = new AbsoluteLayout.LayoutParams(-2,
    		-2, add_button_StartX + ViewDraw.screenWidth * 20 / 320, ViewDraw.screenWidth * 7 / 320 + add_button_StatY);
    this.detailLayers[0].addView(localBorderTextView, this.layoutParams);

    ImageView bgView = new ImageView(this.context);
    bgView.setBackgroundResource(R.drawable.younengtiao_1);
    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 195 / 320, 
    		ViewDraw.screenWidth * 34 / 320, 5, 
    		add_button_StatY);
    this.detailLayers[0].addView(bgView, this.layoutParams);

    this.backgroundView = new ImageView(this.context);
    this.backgroundView.setImageBitmap(this.bagBitmap);
    this.layoutParams = new AbsoluteLayout.LayoutParams(i * ViewDraw.screenWidth / 320, 
    		ViewDraw.screenWidth * 34 / 320, 5, 
    		add_button_StatY);
    this.detailLayers[0].addView(this.backgroundView, this.layoutParams);

    // background is added after backgroundView at the same spot, so it covers the left part with
    // the current level and only the points being added show in the other bitmap.
    this.background = new ImageView(this.context);
    this.background.setImageBitmap(this.backdrop);
    this.layoutParams = new AbsoluteLayout.LayoutParams(i * ViewDraw.screenWidth / 320, 
    		ViewDraw.screenWidth * 34 / 320, 5, 
    		add_button_StatY);
    this.detailLayers[0].addView(this.background, this.layoutParams);

    int point_text_W, point_text_H;
    point_text_W = ViewDraw.screenWidth * 50 / 320;
    point_text_H = ViewDraw.screenWidth * 34 / 320;
    this.countLabel = 
      new BorderTextView(this.context, 3, 0, 
        16777215);
    this.countLabel.setTextSize(Common.valueStyle);
    this.countLabel.setText("");
    this.layoutParams = new AbsoluteLayout.LayoutParams(point_text_W, point_text_H, ViewDraw.screenWidth * 145 / 320, 
        ViewDraw.screenWidth * 12 / 320 + add_button_StatY);
    this.detailLayers[0].addView(this.countLabel, this.layoutParams);
    Paint localPaint = new Paint();
    String arrayOfString1 = Common.getString(R.string.PYLON_POINT) + ":" + World.localPlayer.pylonCount + "/" + World.maxPylonPoints;  
    
    BorderTextView localBorderTextView2 = new BorderTextView(this.context, 2, 0, 
            14315734);
    localBorderTextView2.setText(arrayOfString1);
    localBorderTextView2
            .setTextSize(Common.labelStyle);
    // Centres the text on a 200-unit bar using its measured width, then moves it 20 units left.
    int str_start = (200 - ViewDraw.getTextWidth(arrayOfString1, localPaint)) / 2;
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 195 / 320, 
    		ViewDraw.screenWidth * 34 / 320, (str_start - 20) * ViewDraw.screenWidth / 320,
    		ViewDraw.screenWidth * 40 / 320 + add_button_StatY);
    this.detailLayers[0].addView(localBorderTextView2, this.layoutParams);


    Button localButton2 = new Button(this.context);
    StateListDrawable localStateListDrawable4 = new StateListDrawable();
    int[] ying = View.PRESSED_ENABLED_STATE_SET;
    Drawable ee = getResources().getDrawable(R.drawable.add_1_2);
    localStateListDrawable4.addState(ying, ee);
    int[] arrayOfInt3 = View.ENABLED_STATE_SET;
    Drawable localDrawable3 = getResources().getDrawable(R.drawable.add_1_1);
    localStateListDrawable4.addState(arrayOfInt3, localDrawable3);
    localButton2.setBackgroundDrawable(localStateListDrawable4);
    
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 18 / 320, ViewDraw.screenWidth * 18 / 320,
    		ViewDraw.screenWidth * 165 / 320, ViewDraw.screenWidth * 37 / 320 + add_button_StatY);
    this.detailLayers[0].addView(localButton2, this.layoutParams);
    // An image view without an image, 30 units square, laid over the small add button as the tap
    // target carrying id 20019.
    ImageView iv = new ImageView(this.context);
    iv.setId(20019);
    iv.setOnClickListener(this.clickListener);
    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 30 / 320, 
    		ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 159 / 320,
    		ViewDraw.screenWidth * 31 / 320 + add_button_StatY);
    this.detailLayers[0].addView(iv, this.layoutParams);
    loadItems(page, add_button_StatY);
  }

	public ImageView overlayImage;
	public ImageView markerImage=null;
	Bitmap backgroundBitmap;
	public AbsoluteLayout[] pageLayouts;
	
	/**
	 * Returns amount once per locked pylon row, that is, per selected lock toggle; two locks with
	 * amount 10 give 20.
	 */
	public final int sumSelectedTabs(int amount)
	{
		int i=0;
		for(int j=0;j<3;j++)
			if(tabIcons[j].isSelected())
				i+=amount;
		return i;
	}
	
	// 物品操作
	public final void buildActionButtons()
	{
		// Opens the item panel for selectedItem in altLayouts[currentPage]. Equipped items
		// (bagStart below 19) get identify, attach, bind, remove and charge buttons plus the
		// description. Bag items on tab 0 get identify, three storages, discard, attach, bind,
		// equip, use and pylon buttons plus a comparison or description. Storage items get only
		// take-out. Bag items first get describeChange against the item equipped in their slot.
		if(currentPage<0||currentPage>2) return;
		pendingDetail = true;
		short preEquipIdx=PlayerBag.slotKindOf((short)selectedItem.itemType);
		// special slot kinds map onto the slot of their base kind
		switch(preEquipIdx){
			case -3:
				preEquipIdx=3;
				break;
			case -11:
				preEquipIdx=11;
				break;
		}
		// Only bag items that have something equipped in the matching slot are compared.
		if(preEquipIdx>=0&&preEquipIdx<World.getPlayerBag().slots.length&&World.getPlayerBag().slots[preEquipIdx]!=null&&bagStart>=19)
		{
			Item preEquipItem=preEquipIdx==-1?null:World.getEquippedItem(preEquipIdx);
			selectedItem.describeChange(preEquipItem);
		}
		
		String s = Common.toHtml(selectedItem.describe());
		
		layoutPanel(currentPage);
		Button showButton,equipmentButton,useButton,takeButton,removeButton,trashButton,bindButton,psiButton,mosaicButton;
		BorderTextView showLabel,equipmentLabel,useLabel,removeLabel,trashLabel,bindLabel,psiLabel,mosaicLabel,bagLabel;
		
		StateListDrawable d;
		
		// Equipped item: the buttons stack upward from 60 units above the panel bottom, in two
		// columns 90 and 45 units from the right edge.
		if(bagStart<19)
		{
			int li=ViewDraw.screenWidth*38/320;
			int removeButtonTop=panelHeights[currentPage]-ViewDraw.screenWidth*60/320;
			int removeButtonLeft=ViewDraw.screenWidth-ViewDraw.screenWidth*90/320;
			int usageButtonLeft=removeButtonLeft+ViewDraw.screenWidth*45/320;
			if((!selectedItem.isTimedEquip())&&(!selectedItem.isIdentified())&&(!selectedItem.isEquippable()))
			{
				showButton=new Button(context);
				showButton.setBackgroundResource(R.drawable.icon_show2);
				showButton.setId(20013); 
				showButton.setOnClickListener(clickListener);
				showButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usageButtonLeft,removeButtonTop-35*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(showButton,layoutParams);
				
				showLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				showLabel.setText(""+Common.getString(R.string.IDENTIFY));
				showLabel.setTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usageButtonLeft+2*ViewDraw.screenWidth/320+4*ViewDraw.screenWidth/320,removeButtonTop-35*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(showLabel,layoutParams);
			}
			if(selectedItem.isAttachable())
			{
				mosaicButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_mosaic2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_mosaic));

				mosaicButton.setBackgroundDrawable(d);
				mosaicButton.setId(20005); 
				mosaicButton.setOnClickListener(clickListener);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,removeButtonLeft,removeButtonTop-70*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(mosaicButton,layoutParams);

				mosaicLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				mosaicLabel.setText(""+Common.getString(R.string.ATTACH));
				mosaicLabel.setTextSize(Common.labelFontSize);
				mosaicLabel.setOnClickListener(clickListener);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,removeButtonLeft+9*ViewDraw.screenWidth/320,removeButtonTop-70*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(mosaicLabel,layoutParams);
			}
			if(selectedItem.isNotPet()&&(!selectedItem.isBound()))
			{
				
				bindButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_binding2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_binding));

				bindButton.setBackgroundDrawable(d);						
				// Binding an equipped item goes through BindItemListener rather than the shared
				// click listener.
				bindButton.setOnClickListener(new BindItemListener(this));
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usageButtonLeft,removeButtonTop-35*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(bindButton,layoutParams);
				
				bindLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				bindLabel.setText(""+Common.getString(R.string.BIND));
				bindLabel.setTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usageButtonLeft+9*ViewDraw.screenWidth/320,removeButtonTop-35*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(bindLabel,layoutParams);
			}
			
			
			// Remove (20014) is always offered for equipped items; moveToFreeBagSlot handles it.
			removeButton=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_remove2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_remove));
			removeButton.setBackgroundDrawable(d);
			removeButton.setId(20014); 
			removeButton.setOnClickListener(clickListener);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,removeButtonLeft,removeButtonTop-35*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(removeButton,layoutParams);
			
			removeLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
			removeLabel.setText(""+Common.getString(R.string.UNEQUIP));
			removeLabel.setTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,removeButtonLeft+10*ViewDraw.screenWidth/320,removeButtonTop+li-45*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(removeLabel,layoutParams);
			
			// Charge (20016) opens the roll panel through buildPanel.
			if((selectedItem.isEquipment())&&(selectedItem.isNotLocked())&&(selectedItem.isInWorldList()))
			{
				psiButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng));

				psiButton.setBackgroundDrawable(d);
				psiButton.setId(20016);
				psiButton.setOnClickListener(clickListener);
				psiButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(31*ViewDraw.screenWidth/320,41*ViewDraw.screenWidth/320,usageButtonLeft,removeButtonTop-70*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(psiButton,layoutParams);
				
				psiLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				psiLabel.setText(""+Common.getString(R.string.GO_PSI));
				psiLabel.setTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usageButtonLeft+2*ViewDraw.screenWidth/320,removeButtonTop-70*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(psiLabel,layoutParams);
			}
			
			
			short toppadding=ViewDraw.screenWidth;
			showItemInfo(s,removeButtonTop);
			// While World.hasPending is true, a tap strip (22222) over the description hands the
			// item to DetachPsiListener.
			if (World.hasPending()) {				
				ImageView tapButton=new ImageView(context);
				tapButton.setId(22222);
				tapButton.setOnClickListener(new DetachPsiListener(this));
				layoutParams=new AbsoluteLayout.LayoutParams(200*ViewDraw.screenWidth/320,20*ViewDraw.screenWidth/320,10*ViewDraw.screenWidth/320,85*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(tapButton,layoutParams);
			}
		}	
		else if(currentTab==0)
		{

			// Bag item on tab 0: positions step in 38-unit rows. The three storage buttons share
			// the row four rows down, at 135, 90 and 45 units left of the first column.
			int insHt=ViewDraw.screenWidth*38/320;
			int usage1Top=ViewDraw.screenWidth*38/320;
			int usage1Left=ViewDraw.screenWidth-ViewDraw.screenWidth*90/320;
			int usage2Left=ViewDraw.screenWidth-ViewDraw.screenWidth*45/320;
			int usage3Top=usage1Top+insHt*4;
			
			
			if((!selectedItem.isTimedEquip())&&(!selectedItem.isIdentified())&&(!selectedItem.isEquippable()))
			{

				showButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_show2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_show));

				showButton.setBackgroundDrawable(d);
				showButton.setId(20012); 
				showButton.setOnClickListener(clickListener);
				showButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left,usage1Top);
				altLayouts[currentPage].addView(showButton,layoutParams);
				
				showLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				showLabel.setText(""+Common.getString(R.string.IDENTIFY));
				showLabel.setTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left+2*ViewDraw.screenWidth/320+5*ViewDraw.screenWidth/320,usage1Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(showLabel,layoutParams);
				
			}
			
			
			
			Button da1,da2,da3;
			BorderTextView da1l,da2l,da3l;
			
			da1=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse));

			da1.setBackgroundDrawable(d);
			da1.setId(20001); 
			da1.setOnClickListener(clickListener);
			da1.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left-135*ViewDraw.screenWidth/320,usage3Top);
			altLayouts[currentPage].addView(da1,layoutParams);
			
			da1l=new BorderTextView(context,3,0,255<<16|255<<8|255);
			da1l.setText(""+Common.getString(R.string.STORE_1));
			da1l.setTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-135*ViewDraw.screenWidth/320+2*ViewDraw.screenWidth/320,usage3Top+insHt-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(da1l,layoutParams);
			
			da2=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse));

			da2.setBackgroundDrawable(d);
			da2.setId(20002); 
			da2.setOnClickListener(clickListener);
			da2.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left-90*ViewDraw.screenWidth/320,usage3Top);
			altLayouts[currentPage].addView(da2,layoutParams);
			
			da2l=new BorderTextView(context,3,0,255<<16|255<<8|255);
			da2l.setText(""+Common.getString(R.string.STORE_2));
			da2l.setTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-90*ViewDraw.screenWidth/320+2*ViewDraw.screenWidth/320,usage3Top+insHt-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(da2l,layoutParams);
			
			da3=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse));

			da3.setBackgroundDrawable(d);
			da3.setId(20003); 
			da3.setOnClickListener(clickListener);
			da3.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left-45*ViewDraw.screenWidth/320,usage3Top);
			altLayouts[currentPage].addView(da3,layoutParams);
				
			da3l=new BorderTextView(context,3,0,255<<16|255<<8|255);
			da3l.setText(""+Common.getString(R.string.STORE_3));
			da3l.setTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-45*ViewDraw.screenWidth/320+2*ViewDraw.screenWidth/320,usage3Top+insHt-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(da3l,layoutParams);
				
			// Discard sits in the right column, three rows down.
			int trashTop=usage1Top+insHt*3;
			
				trashButton=new Button(context);				
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_trash2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_trash));
				trashButton.setBackgroundDrawable(d);							
			
			trashButton.setId(20004); 
			trashButton.setOnClickListener(clickListener);
			trashButton.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,trashTop);

			// equipped gear cannot be dropped
			if((selectedItem.isEquipment())&&(selectedItem.isNotLocked()))
			{
			}else altLayouts[currentPage].addView(trashButton,layoutParams);
				
				trashLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
			trashLabel.setText(""+Common.getString(R.string.DROP));
			trashLabel.setTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+8*ViewDraw.screenWidth/320,trashTop+insHt-10*ViewDraw.screenWidth/320);
			if((selectedItem.isEquipment())&&(selectedItem.isNotLocked()))
			{
			}else altLayouts[currentPage].addView(trashLabel,layoutParams);
			
			
			// The right column fills from the top: attach first, then bind and equip, each moving
			// one row further down only when it is shown, and use one row below those.
			int usage4Top=ViewDraw.screenWidth*38/320;
			
			if(selectedItem.isAttachable())
			{
				mosaicButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_mosaic2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_mosaic));

				mosaicButton.setBackgroundDrawable(d);
				mosaicButton.setId(20005); 
				mosaicButton.setOnClickListener(clickListener);
				mosaicButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,usage4Top);
				altLayouts[currentPage].addView(mosaicButton,layoutParams);
	
				mosaicLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				mosaicLabel.setText(""+Common.getString(R.string.ATTACH));
				mosaicLabel.setTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+9*ViewDraw.screenWidth/320,usage4Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(mosaicLabel,layoutParams);
			}
			
			if(selectedItem.isNotPet()&&!selectedItem.isBound())
			{
				
				bindButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_binding2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_binding));

				bindButton.setBackgroundDrawable(d);
				bindButton.setId(20006); 
				bindButton.setOnClickListener(clickListener);
				usage4Top+=insHt;
				bindButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,usage4Top);
				altLayouts[currentPage].addView(bindButton,layoutParams);
				
				bindLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				bindLabel.setText(""+Common.getString(R.string.BIND));
				bindLabel.setTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+9*ViewDraw.screenWidth/320,usage4Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(bindLabel,layoutParams);

				
			}
		
			
			
			if(selectedItem.isEquipment()||selectedItem.isPet())
			{
				equipmentButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_equipment2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_equipment));

				equipmentButton.setBackgroundDrawable(d);
				equipmentButton.setId(20007); 
				equipmentButton.setOnClickListener(clickListener);
				usage4Top+=insHt;
				equipmentButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,usage4Top);
				altLayouts[currentPage].addView(equipmentButton,layoutParams);
				
				equipmentLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				equipmentLabel.setText(""+Common.getString(R.string.EQUIP_ITEM));
				equipmentLabel.setTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+9*ViewDraw.screenWidth/320,usage4Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(equipmentLabel,layoutParams);
			}
			if(selectedItem.isTradeRestricted())
			{
				useButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_use2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_use));

				useButton.setBackgroundDrawable(d);
				useButton.setId(20008); 
				useButton.setOnClickListener(clickListener);
				int useTop=usage4Top+insHt;
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,useTop);
				altLayouts[currentPage].addView(useButton,layoutParams);
				
				useLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				useLabel.setText(""+Common.getString(R.string.USE));
				useLabel.setTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+10*ViewDraw.screenWidth/320,useTop+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(useLabel,layoutParams);
			}
			
			
			// PSI
			if((selectedItem.isEquipment())&&(selectedItem.isNotLocked())&&(selectedItem.pylonIndex>0))
			{
				// Conversion (20015) builds the charge list and charge (20016) opens the roll
				// panel; they share the row five rows down.
				int tempspace=ViewDraw.screenWidth*38/320;

				psiButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_zhuanhuayouneng2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_zhuanhuayouneng));
				psiButton.setBackgroundDrawable(d);
				psiButton.setId(20015); 
				psiButton.setOnClickListener(clickListener);
				psiButton.setPadding(0, 0, 0, 0);

				layoutParams=new AbsoluteLayout.LayoutParams(32*ViewDraw.screenWidth/320,32*ViewDraw.screenWidth/320,usage1Left,insHt*4+tempspace);
				altLayouts[currentPage].addView(psiButton,layoutParams);
				
				psiLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				psiLabel.setText(""+Common.getString(R.string.GET_PSI));
				psiLabel.setTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-2*ViewDraw.screenWidth/320,insHt*4+tempspace+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(psiLabel,layoutParams);

				if(selectedItem.isInWorldList()){
					psiButton=new Button(context);
					d = new StateListDrawable();
					d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng2));
					d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng));

					psiButton.setBackgroundDrawable(d);
					psiButton.setId(20016);
					psiButton.setOnClickListener(clickListener);
					psiButton.setPadding(0, 0, 0, 0);
					layoutParams=new AbsoluteLayout.LayoutParams(31*ViewDraw.screenWidth/320,41*ViewDraw.screenWidth/320,usage2Left,insHt*4+tempspace);
					altLayouts[currentPage].addView(psiButton,layoutParams);
					
					psiLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
					psiLabel.setText(""+Common.getString(R.string.GO_PSI));
					psiLabel.setTextSize(Common.labelFontSize);						
					layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+2*ViewDraw.screenWidth/320,tempspace+insHt*4+insHt-10*ViewDraw.screenWidth/320);
					altLayouts[currentPage].addView(psiLabel,layoutParams);
				}
			
			}
			
			short equippedIdx=PlayerBag.slotKindOf((short)selectedItem.itemType);
			switch(equippedIdx){
				case -3:
					equippedIdx=3;
					break;
				case -11:
					equippedIdx=11;
					break;
			}
			// The equipped item in the matching slot, or null when there is none.
			Item equippedItem=equippedIdx>=0&&equippedIdx<World.getPlayerBag().slots.length&&World.getPlayerBag().slots[equippedIdx]!=null&&bagStart>=19?World.getEquippedItem(equippedIdx):null;
			
			String compareRows[][];
			compareRows=Item.compareItems(selectedItem,equippedItem);
			
			
			// When there are comparison rows, the table replaces the plain description.
			if(compareRows!=null)
			{
				short toppadding=ViewDraw.screenWidth;
				showCompareTable(compareRows,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
			}
			else
			{
				short toppadding=ViewDraw.screenWidth;
				showItemInfo(s,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
			}
		}
		else
		{
			int li=ViewDraw.screenWidth*38/320;
			// Storage item: only take-out is offered, through TakeItemListener, at the panel
			// bottom.
			takeButton=new Button(context);
			
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_take2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_take));

			takeButton.setBackgroundDrawable(d);						
			takeButton.setOnClickListener(new TakeItemListener(this));
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,ViewDraw.screenWidth-ViewDraw.screenWidth*85/320,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
			altLayouts[currentPage].addView(takeButton,layoutParams);
			
			
			bagLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
			bagLabel.setText(""+Common.getString(R.string.BAG));
			bagLabel.setTextSize(Common.labelFontSize);
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,ViewDraw.screenWidth-ViewDraw.screenWidth*85/320+10*ViewDraw.screenWidth/320,panelHeights[currentPage]-ViewDraw.screenWidth*60/320+li-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(bagLabel,layoutParams);

			short toppadding=ViewDraw.screenWidth;
			
			showItemInfo(s,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
		}
	}
	
	// marks every item in slots 20..49 of the current bag page and files it by the pressed button
	public final void markBagItems(int buttonId)
	{
		// Marks every occupied cell of the open page and files its item into the list of the mode
		// named by buttonId: 20025 bagItems2, 20026 equippedItems, 20027 bagItems, 20028
		// deleteItems. The page's bag slots run from (unset + 1) * 30 + 20 to + 49, and slot s is
		// cell s - (unset + 1) * 30 - 1. With unset -1, that is slots 20 to 49 and cells 19 to 48.
		int slot=(PlayerBag.unset+1)*30+20;
		int lastSlot=(PlayerBag.unset+1)*30+49;
		if(player!=null)
		{
			for(;slot<=lastSlot;slot++)
			{
				Item item=player.bag.getItem((short)slot);
				if(item!=null)
				{
					int iconIndex=slot-(PlayerBag.unset+1)*30;
					selectedIcons.add(slotIcons[iconIndex-1]);
					slotIcons[iconIndex-1].setChecked(true);
					switch(buttonId)
					{
						case 20025:
							bagItems2.add(item);
							break;
						case 20026:
							equippedItems.add(item);
							break;
						case 20027:
							bagItems.add(item);
							break;
						case 20028:
							deleteItems.add(item);
							break;
						default:
							break;
					}
					slotIcons[iconIndex-1].invalidate();
				}
			}
		}
	}
	
	@Override
	public final void onUpdate() {
	}
	
	// unmarks the marked items in slots 20..49 of the current bag page
	public final void unmarkBagItems(int buttonId)
	{
		// Undoes markBagItems for the same slots: each icon found in selectedIcons is removed from
		// it and from the mode's list, then unchecked.
		int slot=(PlayerBag.unset+1)*30+20;
		int lastSlot=(PlayerBag.unset+1)*30+49;
		for(;slot<=lastSlot;slot++)
		{
			Item item=player.bag.getItem((short)slot);
			if(item!=null)
			{
				int iconIndex=slot-(PlayerBag.unset+1)*30;
				if(selectedIcons.contains(slotIcons[iconIndex-1]))
				{
					selectedIcons.remove(slotIcons[iconIndex-1]);
					switch(buttonId)
					{
						case 20025:
							bagItems2.remove(item);
							break;
						case 20026:
							equippedItems.remove(item);
							break;
						case 20027:
							bagItems.remove(item);
							break;
						case 20028:
							deleteItems.remove(item);
							break;
						default:
							break;
					}
					slotIcons[iconIndex-1].setChecked(false);
				}
				slotIcons[iconIndex-1].invalidate();
			}
		}
	}
	
	@Override
	public final void reload() {
	}
	
	/**
	 * Clears the static pylon lists and the pending panel flags so the next screen starts fresh,
	 * and hides both help buttons.
	 */
	@Override
	public final void release()
	{
		pylons.clear();
		backupPylons.clear();
		pendingMenu = false;
		pendingChoice = false;
		pendingItemList = false;
		cancelButton.setEnabled(false);
		cancelButton.setVisibility(View.INVISIBLE);
		button.setEnabled(false);
		button.setVisibility(View.INVISIBLE);
	}
    public static boolean pylonChanged;

    /**
     * Draws the pylon roll panel for the item at bagStart into detailLayers[0]: the pylon bar,
     * points, confirm button (20021), roll button (20018), three tier choices, lock toggles,
     * current pylons with their ranges, the price, and the preview pylons. The roll help button is
     * shown instead of the charge one.
     */
    public final void buildPanel() {
        this.button.setEnabled(false);
        this.button.setVisibility(4);
        this.cancelButton.setEnabled(true);
        this.cancelButton.setVisibility(0);

        pylonChanged = false;
        // The item is read from the bag on every draw, so the panel reflects the latest roll.
        short slotIndex = (short) this.getSlotIndex();
        pendingChoice = true;
        this.selectedItem = this.player.bag.getItem(slotIndex);

        // 368 units down: the y of the bar row near the panel bottom.
        int paddedWidth = 368 * ViewDraw.screenWidth / 320;
        int backBtnX = ViewDraw.screenWidth - 100 * ViewDraw.screenWidth / 320;
        new Paint();
        // Width of the filled part of the pylon bar, at least one pixel
        float barWidth = World.localPlayer.pylonCount * 195 / World.pylonMax;
        if (barWidth < 1.0F) {
            barWidth = 1.0F;
        }

        this.backdrop = Bitmap.createBitmap(
                ViewDraw.loadBitmap(this.context, R.drawable.younengtiao_2), 0, 0,
                (int) barWidth, 34);

        // Eight rows of frame, which makes the middle 8 * 38 + 71 = 375 units.
        layoutDetail(8);
        ImageView imageView = new ImageView(this.context);
        imageView.setBackgroundResource(R.drawable.bg_shorcut);
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                - 20
                * ViewDraw.screenWidth / 320, 170 * ViewDraw.screenWidth / 320,
                10 * ViewDraw.screenWidth / 320, 48 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(imageView, this.layoutParams);
        ImageView iconBg = new ImageView(this.context);
        iconBg.setBackgroundResource(R.drawable.bg_shorcut);
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                - 150
                * ViewDraw.screenWidth / 320, 130 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth
                / 320, 220 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(iconBg, this.layoutParams);


        int itemIconId = Common.getItemIconId(this.selectedItem.extraG,
                this.selectedItem.grade);
        ImageView itemIconView = new ImageView(this.context);
        itemIconView.setBackgroundResource(itemIconId);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,
                10 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(itemIconView, this.layoutParams);
        MarqueeTextView itemNameText = new MarqueeTextView(this.context);
        itemNameText.setText(Html.fromHtml(Common.getItemNameHtml(this.selectedItem)));
        itemNameText.setTextSize(0, Common.itemNameTextSize);
        itemNameText.setTextColor(Color.rgb(45, 28, 29));
        itemNameText.getPaint().setFakeBoldText(true);
        itemNameText.setSingleLine();
        itemNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        itemNameText.setMarqueeRepeatLimit(-1);
        itemNameText.setFocusable(true);
        itemNameText.setTransformationMethod(SingleLineTransformationMethod
                .getInstance());
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                - 105
                * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320,
                15 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(itemNameText, this.layoutParams);

        ImageView younengtiao_1 = new ImageView(this.context);

        younengtiao_1.setBackgroundResource(R.drawable.younengtiao_1);

        this.layoutParams = new AbsoluteLayout.LayoutParams(
                195 * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,
                5 * ViewDraw.screenWidth / 320, paddedWidth);
        this.detailLayers[0].addView(younengtiao_1, this.layoutParams);
        this.background = new ImageView(this.context);
        this.background.setImageBitmap(this.backdrop);
        this.layoutParams = new AbsoluteLayout.LayoutParams((int) barWidth
                * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,
                5 * ViewDraw.screenWidth / 320, paddedWidth);
        this.detailLayers[0].addView(this.background,
                this.layoutParams);
        Paint paintObj = new Paint();

        String pylonText = Common
                .getString(R.string.PYLON_VALUE, new Object[]{
                        World.localPlayer.pylonCount,
                        World.pylonMax});
        BorderTextView pylonLabel = new BorderTextView(this.context, 2, 0x000000,
                0xDA70D6);

        pylonLabel.setText(pylonText);
        pylonLabel.setTextSize(Common.valueTextSize);
        // Centres the text on 200 units by its measured width, then shifts it 20 units left; a
        // 100-unit text starts at 30.
        int textLength = (200 - ViewDraw.getTextWidth(pylonText, paintObj)) / 2;
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                195 * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,
                (textLength - 20) * ViewDraw.screenWidth / 320, paddedWidth
                + 40 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(pylonLabel, this.layoutParams);

        Button addButton = new Button(this.context);
        StateListDrawable addBg = new StateListDrawable();

        addBg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.add_1_2));
        addBg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
                R.drawable.add_1_1));
        addButton.setBackgroundDrawable(addBg);
        this.layoutParams = new AbsoluteLayout.LayoutParams(18 * ViewDraw.screenWidth
                / 320, 18 * ViewDraw.screenWidth / 320, 165 * ViewDraw.screenWidth / 320,
                37 * ViewDraw.screenWidth / 320 + paddedWidth);
        this.detailLayers[0].addView(addButton, this.layoutParams);
        ImageView addIcon = new ImageView(this.context);
        addIcon.setId(20020);
        addIcon.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams(30 * ViewDraw.screenWidth
                / 320, 30 * ViewDraw.screenWidth / 320, 159 * ViewDraw.screenWidth / 320,
                31 * ViewDraw.screenWidth / 320 + paddedWidth);
        this.detailLayers[0].addView(addIcon, this.layoutParams);
        Button chongzhiBtn = new Button(this.context);
        StateListDrawable chongzhiBg = new StateListDrawable();

        chongzhiBg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.but_chongzhi2));
        chongzhiBg.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.but_chongzhi));
        chongzhiBtn.setBackgroundDrawable(chongzhiBg);
        chongzhiBtn.setId(20021);
        chongzhiBtn.setOnClickListener(this.clickListener);
        chongzhiBtn.setPadding(0, 0, 0, 0);
        this.layoutParams = new AbsoluteLayout.LayoutParams(87 * ViewDraw.screenWidth
                / 320, 34 * ViewDraw.screenWidth / 320, backBtnX, paddedWidth);
        this.detailLayers[0].addView(chongzhiBtn, this.layoutParams);
        BorderTextView confirmLabel = new BorderTextView(this.context, 3, 0, 0xFFFF00);
        confirmLabel.setText(Common.getString(R.string.CONFIRM_PYLON));
        confirmLabel.setTextSize(Common.valueTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
                backBtnX + 20 * ViewDraw.screenWidth / 320, paddedWidth + 7 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(confirmLabel, this.layoutParams);


        // Money cost of the chosen tier; any chargeIndex other than 1 or 2 shows tier 0.
        this.titleLabel2 = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        String costText;
        switch (this.chargeIndex) {
            case 0:
                costText = this.attackBonus + "";
                break;
            case 1:
                costText = this.costLevel1 + "";
                break;
            case 2:
                costText = this.costLevel2 + "";
                break;
            default:
                costText = this.attackBonus + "";
        }
        this.titleLabel2.setText(costText);
        this.titleLabel2.setTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                50 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 39 * ViewDraw.screenWidth / 320, 240 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(this.titleLabel2, this.layoutParams);

        ImageView pylonIcon = new ImageView(this.context);
        pylonIcon.setBackgroundResource(R.drawable.icon_zhuanhuayouneng2);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                22 * ViewDraw.screenWidth / 320, 22 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 65 * ViewDraw.screenWidth / 320, 270 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(pylonIcon, this.layoutParams);

        Button_MMO2 youneng02 = new Button_MMO2(this.context);
        StateListDrawable youneng02Bg = new StateListDrawable();
        youneng02Bg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.icon_younengchongneng2));
        youneng02Bg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
                R.drawable.icon_younengchongneng));
        youneng02.setBackgroundDrawable(youneng02Bg);
        youneng02.setGravity(17);
        youneng02.setId(20018);
        youneng02.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                46 * ViewDraw.screenWidth / 320, 56 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 65 * ViewDraw.screenWidth / 320, 300 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(youneng02, this.layoutParams);

        BorderTextView evolveLabel = new BorderTextView(this.context, 3, 0, 0xDA70D6);
        evolveLabel.setText(Common.getString(R.string.PYLON_EVOLVE));
        evolveLabel.setTextSize(Common.evolveTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                66 * ViewDraw.screenWidth / 320, 58 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 73 * ViewDraw.screenWidth / 320, 340 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(evolveLabel, this.layoutParams);

        int iconTop = 240 * ViewDraw.screenWidth / 320;
        int iconLeft = ViewDraw.screenWidth - 140 * ViewDraw.screenWidth / 320;
        int iconSize = 26 * ViewDraw.screenWidth / 320;
        int iconSpacing = 45 * ViewDraw.screenWidth / 320;
        short gridRows = 1;
        short gridCols = 3;
        this.cellIcons = new ImageView[gridRows][gridCols];
        StateListDrawable selectedState = new StateListDrawable();

        selectedState.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_1));
        selectedState.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_2));
        this.cellIcons[0] = new ImageView[3];
        this.cellIcons[0][0] = new ImageView(this.context);
        this.cellIcons[0][0].setImageDrawable(selectedState);
        // The tier cell matching chargeIndex starts selected; when no tier is chosen, tier 0 is
        // selected.
        if (this.chargeIndex < 0 || this.chargeIndex == 0) {
            Common.setSelectedIndex(0, this.cellIcons[0]);
        }

        this.cellIcons[0][0]
                .setOnClickListener(new TierClickListener0(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(iconSize, iconSize,
                iconLeft, iconTop);

        this.detailLayers[0].addView(this.cellIcons[0][0], this.layoutParams);
        BorderTextView juniorLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        juniorLabel.setText(Common.getString(R.string.PYLON_JUNIOR));
        juniorLabel.setTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(39 * ViewDraw.screenWidth / 320,
                28 * ViewDraw.screenWidth / 320, iconLeft + 30 * ViewDraw.screenWidth / 320, iconTop + 5
                * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(juniorLabel, this.layoutParams);
        selectedState = new StateListDrawable();
        selectedState.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_1));
        selectedState.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_2));
        this.cellIcons[0][1] = new ImageView(this.context);
        this.cellIcons[0][1].setImageDrawable(selectedState);
        if (this.chargeIndex == 1) {
            Common.setSelectedIndex(1, this.cellIcons[0]);

        }

        this.cellIcons[0][1]
                .setOnClickListener(new TierClickListener1(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(26 * ViewDraw.screenWidth / 320,
                26 * ViewDraw.screenWidth / 320, iconLeft, iconTop + iconSpacing);
        this.detailLayers[0].addView(this.cellIcons[0][1], this.layoutParams);
        BorderTextView seniorLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        seniorLabel.setText(Common.getString(R.string.PYLON_SENIOR));
        seniorLabel.setTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(35 * ViewDraw.screenWidth / 320,
                28 * ViewDraw.screenWidth / 320, iconLeft + 30 * ViewDraw.screenWidth / 320, iconTop
                + iconSpacing + 5 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(seniorLabel, this.layoutParams);
        selectedState = new StateListDrawable();
        selectedState.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_1));
        selectedState.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_2));
        this.cellIcons[0][2] = new ImageView(this.context);
        this.cellIcons[0][2].setImageDrawable(selectedState);
        if (this.chargeIndex == 2) {
            Common.setSelectedIndex(2, this.cellIcons[0]);

        }

        this.cellIcons[0][2]
                .setOnClickListener(new TierClickListener2(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(26 * ViewDraw.screenWidth / 320,
                26 * ViewDraw.screenWidth / 320, iconLeft, iconTop + iconSpacing * 2);

        this.detailLayers[0].addView(this.cellIcons[0][2], this.layoutParams);
        BorderTextView perfectLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        perfectLabel.setText(Common.getString(R.string.PYLON_PERFECT));
        perfectLabel.setTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(40 * ViewDraw.screenWidth / 320,
                28 * ViewDraw.screenWidth / 320, iconLeft + 30 * ViewDraw.screenWidth / 320, iconTop
                + iconSpacing * 2 + 5 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(perfectLabel, this.layoutParams);
        BorderTextView currentLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        currentLabel.setTextSize(Common.headerTextSize);
        currentLabel.setText(Common.getString(R.string.PYLON_CURRENT) + ":");
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 20 * ViewDraw.screenWidth
                / 320, 50 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(currentLabel, this.layoutParams);

        // Current pylons are copied from the item only while backupPylons is empty, so they stay
        // as first shown until release clears them.
        if (backupPylons.size() <= 0 && this.selectedItem.attachedPylons.size() > 0) {
            for (int backupPy = 0; backupPy < this.selectedItem.attachedPylons
                    .size(); ++backupPy) {
                Pylon pylon = this.selectedItem.attachedPylons.get(backupPy);

                backupPylons.add(pylon);
            }


        }
        // The bag is given the current pylons only when there are at least two.
        if (backupPylons.size() > 1) {
            World.localPlayer.bag.setPylons(slotIndex, backupPylons, null);
        }

        this.tabIcons = new ImageView[3];
        this.bottomIcons = new ImageView[3];

        for (int i = 0; i < 3; ++i) {
            this.tabIcons[i] = new ImageView(this.context);
            StateListDrawable iconState = new StateListDrawable();
            iconState.addState(View.ENABLED_SELECTED_STATE_SET,
                    getResources().getDrawable(R.drawable.item_op_binding2));
            iconState.addState(View.ENABLED_STATE_SET, getResources()
                    .getDrawable(R.drawable.icon_kaisuo2));
            this.tabIcons[i].setBackgroundDrawable(iconState);
            this.bottomIcons[i] = new ImageView(this.context);
            iconState = new StateListDrawable();
            iconState.addState(View.ENABLED_STATE_SET, getResources()
                    .getDrawable(R.drawable.icon_bg_36));
            this.bottomIcons[i].setBackgroundDrawable(iconState);
            this.bottomIcons[i].setVisibility(4);
            // Locks from the last roll request are shown again.
            if (this.slotFlags != null && this.slotFlags[i]) {

                this.tabIcons[i].setSelected(true);
                this.bottomIcons[i].setVisibility(0);

            }

            this.tabIcons[i].setId(i);
            this.tabIcons[i]
                    .setOnClickListener(new SlotClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320,
                    36 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - 60 * ViewDraw.screenWidth / 320,
                    (62 + i * 55) * ViewDraw.screenWidth / 320);
            AbsoluteLayout.LayoutParams bottomParams = new AbsoluteLayout.LayoutParams(
                    36 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                    - 120 * ViewDraw.screenWidth / 320, (62 + i * 55) * ViewDraw.screenWidth / 320);

            // Lock toggles appear only when the item has current pylons.
            if (backupPylons.size() > 0) {
                this.detailLayers[0].addView(this.tabIcons[i],
                        this.layoutParams);
                this.detailLayers[0].addView(this.bottomIcons[i],
                        bottomParams);

            }

        }


        if (!backupPylons.isEmpty()) {


            MarqueeTextView[] effectViews = new MarqueeTextView[backupPylons.size()];
            TextPaint[] effectPaints = new TextPaint[backupPylons.size()];
            for (int index = 0; index < backupPylons.size(); ++index) {
                Pylon pylon = backupPylons.get(index);
                String effectText = Skill.formatEffect((byte) pylon.getGrade(), pylon.getPower());
                effectViews[index] = new MarqueeTextView(this.context);
                effectViews[index].setText(effectText);
                // A pylon above type 2 at its maximum (power equals height) gets the level 4
                // colour and five stars; other pylons use their type for both.
                int color = pylon.getType() > 2 && pylon.getPower() == pylon.getHeight()
                        ? levelColor(4) : levelColor(pylon.getType());
                effectPaints[index] = new TextPaint();
                effectPaints[index] = effectViews[index].getPaint();
                effectPaints[index].setFakeBoldText(true);
                effectViews[index].setMarqueeRepeatLimit(-1);
                effectViews[index].setFocusable(true);
                effectViews[index]
                        .setEllipsize(TextUtils.TruncateAt.MARQUEE);
                effectViews[index]
                        .setTransformationMethod(SingleLineTransformationMethod
                                .getInstance());
                effectViews[index].setSingleLine();
                effectViews[index].setTextColor(color);
                effectViews[index].setTextSize(0, Common.pylonTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                        - 70 * ViewDraw.screenWidth / 320, -2, 20 * ViewDraw.screenWidth
                        / 320, (70 + index * 47) * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(effectViews[index],
                        this.layoutParams);

            }

            BorderTextView[] rangeViews = new BorderTextView[backupPylons.size()];

            for (int index = 0; index < backupPylons.size(); ++index) {
                Pylon pylon = backupPylons.get(index);
                String percent;
                if (Skill.formatEffect((byte) pylon.getGrade(), pylon.getPower()).contains("%")) {
                    percent = "%";
                } else {
                    percent = "";
                }

                int color;
                String stars;
                if (pylon.getType() > 2 && pylon.getPower() == pylon.getHeight()) {
                    color = levelColor(4);
                    stars = getStarRating(3);
                } else {
                    color = levelColor(pylon.getType());
                    stars = getStarRating(pylon.getType());
                }

                // For example, type 1 with range 5 to 20 and a % effect reads "★ ★ ★  [5%~20%]".
                String rangeText = stars + " [" + pylon.getWidth() + percent + "~" + pylon.getHeight() + percent + "]";
                rangeViews[index] = new BorderTextView(this.context, 1,
                        0xFFFFFF, color);
                rangeViews[index].setText(rangeText);
                rangeViews[index].setTextSize(Common.valueTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, -2, 20
                        * ViewDraw.screenWidth / 320, (90 + index * 47) * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(rangeViews[index],
                        this.layoutParams);

            }

        }

        this.iconView = new ImageView(this.context);

        int moneyIcon = R.drawable.icon_money_copper;
        switch (this.chargeIndex) {
            case 1:
                moneyIcon = R.drawable.icon_money_silver;
                break;
            case 2:
                moneyIcon = R.drawable.icon_money_gold;
                break;
            default:
                break;
        }

        this.iconView.setBackgroundResource(moneyIcon);
        this.layoutParams = new AbsoluteLayout.LayoutParams(30 * ViewDraw.screenWidth / 320,
                22 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - 70 * ViewDraw.screenWidth / 320,
                240 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(this.iconView, this.layoutParams);
        this.hintLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        int tabSum = this.sumSelectedTabs(this.baseKey);
        String priceText;
        // Honor price: locks times baseKey plus the tier's own price. With no tier chosen, only
        // the tier 0 price shows, without locks.
        switch (this.chargeIndex) {
            case 0:
                priceText = "" + (tabSum + this.attackBonusAlt);
                break;
            case 1:
                priceText = "" + (tabSum + this.costLevelAlt);
                break;
            case 2:
                priceText = "" + (tabSum + this.bonus2);
                break;
            default:
                priceText = "" + this.attackBonusAlt;
        }

        this.hintLabel.setText(priceText);
        this.hintLabel.setTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(50 * ViewDraw.screenWidth / 320,
                18 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - 39 * ViewDraw.screenWidth / 320,
                270 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(this.hintLabel, this.layoutParams);
        BorderTextView previewLabel = new BorderTextView(this.context, 2, 0x0, 0xFFFFFF);
        previewLabel.setTextSize(Common.headerTextSize);
        previewLabel.setText(Common.getString(R.string.PYLON_PREVIEW) + ":");
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 20 * ViewDraw.screenWidth
                / 320, 220 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(previewLabel, this.layoutParams);


        // Preview pylons come from basePylons only while pylons is empty, so an earlier preview is
        // kept until it is cleared.
        if (pylons.size() <= 0 && this.selectedItem.basePylons.size() > 0) {
            for (int pyui = 0; pyui < this.selectedItem.basePylons.size(); ++pyui) {
                Pylon pylon = this.selectedItem.basePylons.get(pyui);

                pylons.add(pylon);
            }

        }
        // The bag is given the preview list whenever there is one.
        if (pylons.size() > 0) {
            World.localPlayer.bag.setPylons(slotIndex, null, pylons);
        }

        if (pylons != null) {
            MarqueeTextView[] previewViews = new MarqueeTextView[pylons.size()];
            TextPaint[] previewPaints = new TextPaint[pylons.size()];

            for (int i = 0; i < pylons.size(); ++i) {
                Pylon py = pylons.get(i);
                String effectText = Skill.formatEffect((byte) py.getGrade(), py.getPower());
                previewViews[i] = new MarqueeTextView(this.context);
                int color = py.getType() > 2 && py.getPower() == py.getHeight()
                        ? levelColor(4) : levelColor(py.getType());
                previewPaints[i] = new TextPaint();
                previewPaints[i] = previewViews[i].getPaint();
                previewPaints[i].setFakeBoldText(true);
                previewViews[i].setMarqueeRepeatLimit(-1);
                previewViews[i].setFocusable(true);
                previewViews[i]
                        .setTransformationMethod(SingleLineTransformationMethod
                                .getInstance());
                previewViews[i].setSingleLine();
                previewViews[i].setTextColor(color);
                previewViews[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                previewViews[i].setText(effectText);
                previewViews[i].setTextSize(0, Common.previewTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(130 * ViewDraw.screenWidth
                        / 320, -2, 20 * ViewDraw.screenWidth / 320, (240 + i * 35)
                        * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(previewViews[i], this.layoutParams);

            }

            BorderTextView[] previewRanges = new BorderTextView[pylons.size()];

            for (int pyii = 0; pyii < pylons.size(); ++pyii) {
                Pylon py = pylons.get(pyii);

                String percent;
                if (Skill.formatEffect((byte) py.getGrade(), py.getPower()).contains("%")) {
                    percent = "%";
                } else {
                    percent = "";
                }

                int color;
                String stars;
                if (py.getType() > 2 && py.getPower() == py.getHeight()) {
                    color = levelColor(4);
                    stars = getStarRating(3);
                } else {
                    color = levelColor(py.getType());
                    stars = getStarRating(py.getType());
                }

                String rangeText = stars + " [" + py.getWidth() + percent + "~" + py.getHeight() + percent + "]";
                previewRanges[pyii] = new BorderTextView(this.context, 1, 0xFFFFFF,
                        color);
                previewRanges[pyii].setText(" " + rangeText);
                previewRanges[pyii].setTextSize(Common.valueTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, -2, 20
                        * ViewDraw.screenWidth / 320, (258 + pyii * 33) * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(previewRanges[pyii], this.layoutParams);


            }
        }

        BorderTextView confirmLabel2 = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        confirmLabel2.setTextSize(Common.headerTextSize);
        confirmLabel2.setText(Common.getString(R.string.PYLON_PRICE));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, -2, ViewDraw.screenWidth
                - 64 * ViewDraw.screenWidth / 320, 220 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(confirmLabel2, this.layoutParams);


    }
    public static boolean opened = false;
    ImageView okBackground;
    ImageView selectAllBackground;
    ImageView tipBackground;
    TextView tipText;
    Button selectAllButton;
    Button okButton;
    BorderTextView selectAllLabel;
    BorderTextView okLabel;
    ImageView dimOverlay;
    ImageView confirmOverlay;
    public ListView listView = null;
    int dragSource;
    Hashtable dropAreas;
    boolean batchConfirmed;

    /** Shows the batch selection overlay with its "select all" and "OK" buttons. */
    public final void showBatchOverlay(int mode) {
        // Starts a batch mode's overlay over the upper screen. Any earlier overlay is removed
        // first, then two transparent image views cover 50 to 250 units down. confirmOverlay,
        // added later, lies on top and carries id 20031, so taps there cancel the mode. Then a
        // "please choose" hint, the OK button (20030) and select all, which receives mode, are
        // added.
        removeOverlay();
        batchConfirmed = false;
        Bitmap bitmap = Common.toBitmap(ViewDraw.loadBitmap(this.context, RClassReader.drawable.bg));
        BitmapDrawable overlayDrawable = new BitmapDrawable(bitmap);
        dimOverlay = new ImageView(this.context);
        dimOverlay.setBackgroundDrawable(overlayDrawable);
        dimOverlay.setAlpha(0);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 380 / 320, ViewDraw.screenWidth * 200 / 320, 0, ViewDraw.screenWidth * 50 / 320);
        dimOverlay.setOnClickListener(new OverlayTapListener(this));
        addView(dimOverlay, layoutParams);
        confirmOverlay = new ImageView(this.context);
        confirmOverlay.setBackgroundDrawable(overlayDrawable);
        confirmOverlay.setAlpha(0);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 380 / 320, ViewDraw.screenWidth * 200 / 320, 0, ViewDraw.screenWidth * 50 / 320);
        confirmOverlay.setId(20031);
        confirmOverlay.setOnClickListener(clickListener);
        addView(confirmOverlay, layoutParams);
        this.tipBackground = new ImageView(this.context);
        this.tipBackground.setBackgroundResource(RClassReader.drawable.toast_bg);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 32 / 320, ViewDraw.screenWidth * 70 / 320,
                ViewDraw.screenWidth * 218 / 320);
        addView(this.tipBackground, layoutParams);
        this.tipText = new TextView(this.context);
        this.tipText.setText(Common.getString(RClassReader.string.PLEASE_CHOOSE));
        this.tipText.setTextColor(-16777216);
        this.tipText.setTextSize(0, Common.textSize);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 27 / 320, ViewDraw.screenWidth * 78 / 320,
                ViewDraw.screenWidth * 221 / 320);
        addView(this.tipText, layoutParams);
        this.okBackground = new ImageView(this.context);
        this.okBackground.setBackgroundResource(RClassReader.drawable.toast_bg);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 245 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(this.okBackground, layoutParams);
        okButton = new Button(this.context);
        StateListDrawable okDrawable = new StateListDrawable();
        int[] pressedState = View.PRESSED_ENABLED_STATE_SET;
        Resources resources = getResources();
        okDrawable.addState(pressedState, resources.getDrawable(RClassReader.drawable.ipad_but_sort2));
        int[] enabledState = View.ENABLED_STATE_SET;
        Resources resources1 = getResources();
        okDrawable.addState(enabledState, resources1.getDrawable(RClassReader.drawable.ipad_but_sort1));
        okButton.setBackgroundDrawable(okDrawable);
        okButton.setId(20030);
        okButton.setOnClickListener(clickListener);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 245 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(okButton, layoutParams);
        this.okLabel = new BorderTextView(this.context, 2, 0, 16777215);
        this.okLabel.setText(Common.getString(RClassReader.string.CMD_OK));
        this.okLabel.setTextSize(Common.borderTextSize);
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 260 / 320, ViewDraw.screenWidth * 225 / 320);
        addView(this.okLabel, layoutParams);
        this.selectAllBackground = new ImageView(this.context);
        this.selectAllBackground.setBackgroundResource(RClassReader.drawable.toast_bg);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 175 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(this.selectAllBackground, layoutParams);
        selectAllButton = new Button(this.context);
        StateListDrawable selectAllDrawable = new StateListDrawable();
        int[] pressedState2 = View.PRESSED_ENABLED_STATE_SET;
        Resources resources2 = getResources();
        selectAllDrawable.addState(pressedState2, resources2.getDrawable(RClassReader.drawable.ipad_but_sort2));
        int[] enabledState2 = View.ENABLED_STATE_SET;
        Resources resources3 = getResources();
        selectAllDrawable.addState(enabledState2, resources3.getDrawable(RClassReader.drawable.ipad_but_sort1));
        selectAllButton.setBackgroundDrawable(selectAllDrawable);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this, mode));
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 175 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(selectAllButton, layoutParams);
        this.selectAllLabel = new BorderTextView(this.context, 2, 0, 16777215);
        this.selectAllLabel.setText(Common.getString(RClassReader.string.ALL_SELECT));
        this.selectAllLabel.setTextSize(Common.borderTextSize);
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 190 / 320, ViewDraw.screenWidth * 225 / 320);
        addView(this.selectAllLabel, layoutParams);
    }

    /**
     * Removes the selected icon from the grid. For a slot above 0, it also frees the cell and
     * forgets the icon.
     */
    public final void releaseSelectedIcon() {
        layout.removeView(selectedIcon);
        if (bagStart > 0) {
            slotLocked[bagStart] = false;
            if (indexOfId(bagStart) >= 0 && indexOfId(bagStart) < 50) {
                slotIcons[indexOfId(bagStart)] = null;
            }
            selectedIcon = null;
        }
    }

    /**
     * Explains through dialog 137, answered in onLayOut, that the remote store is not open, and
     * ends any batch overlay.
     */
    public final void showRemoteStoreNotOpen() {
        String text = Common.getString(RClassReader.string.REMOTE_STORE_NOT_OPEN);
        String message = text + Common.getString(RClassReader.string.BUY_REMOTE_STORE) + Common.getString(Common.remoteStoreHintId);
        MessageView view = MessageView.newItemMessage(MainView.appContext, (short) 137, AndroidText.messageTitle, message, null, 0);
        if (view != null) {
            view.setListener(this);
            Message msg = MainView.messageHandler.obtainMessage(27, view);
            MainView.messageHandler.sendMessage(msg);
        }
        removeOverlay();
    }

    /**
     * Removes each overlay view that exists and sets its field to null, so a second call does
     * nothing.
     */
    public final void removeOverlay() {
        if (dimOverlay != null) {
            equipView.removeView(dimOverlay);
            dimOverlay = null;
        }
        if (confirmOverlay != null) {
            equipView.removeView(confirmOverlay);
            confirmOverlay = null;
        }
        if (okBackground != null) {
            equipView.removeView(okBackground);
            okBackground = null;
        }
        if (selectAllBackground != null) {
            equipView.removeView(selectAllBackground);
            selectAllBackground = null;
        }
        if (selectAllLabel != null) {
            equipView.removeView(selectAllLabel);
            selectAllLabel = null;
        }
        if (okLabel != null) {
            equipView.removeView(okLabel);
            okLabel = null;
        }
        if (tipBackground != null) {
            equipView.removeView(tipBackground);
            tipBackground = null;
        }
        if (tipText != null) {
            equipView.removeView(tipText);
            tipText = null;
        }
        if (selectAllButton != null) {
            equipView.removeView(selectAllButton);
            selectAllButton = null;
        }
        if (okButton != null) {
            equipView.removeView(okButton);
            okButton = null;
        }
    }

    /**
     * Among the gesture callbacks only onScroll does work; the others return false or do nothing.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        // Nothing moves while World is locked. Otherwise a drag is marked and selectedIcon is
        // moved so its corner is 16 px up and left of the pointer's raw position.
        if (!World.isLocked()) {
            dragActive = true;
            float rawX = event1.getRawX();
            float rawY = event1.getRawY();
            // Dragging cancels any multi-selection mode
            if (slotIcons[49].isSelected() || bagButton.isSelected() || bagToggle.isSelected() || batchIcon.isSelected()) {
                slotIcons[49].setSelected(false);
                bagButton.setSelected(false);
                bagToggle.setSelected(false);
                batchIcon.setSelected(false);
                for (int i = selectedIcons.size() - 1; i >= 0; i--) {
                    selectedIcons.remove(i).setChecked(false);
                }
                deleteItems.clear();
                bagItems.clear();
                bagItems2.clear();
                equippedItems.clear();
            }
            if (selectedIcon != null) {
                AbsoluteLayout.LayoutParams iconParams = (AbsoluteLayout.LayoutParams) selectedIcon.getLayoutParams();
                iconParams.x = (int) (rawX - 16.0F);
                iconParams.y = (int) (rawY - 16.0F);
                selectedIcon.setLayoutParams(iconParams);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Handles touches on slot icons. The icon's id becomes bagStart; an id with no icon goes to
     * the gesture detector. Outside batch modes, the touched item becomes the selection. A release
     * after a drag drops the icon. A release without a drag either toggles the icon in the active
     * batch mode or opens the selection's item panel.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (World.handleTouch(view, null)) {
            this.bagStart = view.getId();
            if (indexOfId(this.bagStart) == -1) {
                handled = gestureDetector.onTouchEvent(event);
            } else {
                IconImageView_MMO2 touchedIcon = slotIcons[indexOfId(this.bagStart)];
                // Each block unchecks the previous selection when its own flag is off. The earlier
                // icon is therefore unchecked whenever a different icon is touched, unless all
                // four mode flags are set at once.
                if (!slotIcons[49].isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                if (!bagButton.isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                if (!bagToggle.isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                if (!batchIcon.isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                short slot = (short) getSlotIndex();
                // Only outside every batch mode does the touch select an item; in a batch mode
                // selectedItem and selectedIcon are cleared.
                if (!slotIcons[49].isSelected() && !bagButton.isSelected() && !bagToggle.isSelected() && !batchIcon.isSelected()) {
                    selectedItem = player.bag.getItem(slot);
                    this.selectedIcon = touchedIcon;
                    this.selectedIcon.setChecked(true);
                    this.selectedIcon.invalidate();
                    pendingSelection = true;
                } else {
                    selectedItem = null;
                    this.selectedIcon = null;
                }
                // Action 1 is ACTION_UP.
                if (event.getAction() == 1) {
                    if (dragActive) {
                        dragActive = false;
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        AbsoluteLayout.LayoutParams iconParams = (AbsoluteLayout.LayoutParams) this.selectedIcon.getLayoutParams();
                        handleDrop: {
                            // On tab 0, a bag item released at or above listHeight is equipped
                            // through tryEquipSelected. Every other drop goes through the
                            // drop-area search.
                            if (currentTab != 0 || this.bagStart < 19 || !(rawY <= listHeight)) {
                                if (World.isLocked()) {
                                    iconParams.x = slotPositions[this.bagStart][0];
                                    iconParams.y = slotPositions[this.bagStart][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    return handled;
                                }
                                if (player.state == 3) {
                                    iconParams.x = slotPositions[this.bagStart][0];
                                    iconParams.y = slotPositions[this.bagStart][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    MainView.showMessageView(Common.getString(RClassReader.string.TIPS), AndroidText.statusBlockedTip);
                                    break handleDrop;
                                }
                                if (World.isRestricted()) {
                                    iconParams.x = slotPositions[this.bagStart][0];
                                    iconParams.y = slotPositions[this.bagStart][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    MainView.showMessageView(Common.getString(RClassReader.string.TIPS), AndroidText.restrictedTip);
                                    break handleDrop;
                                }
                                // Find the drop area under the release point
                                Enumeration keys = dropAreas.keys();
                                PointerData area;
                                Object key;
                                do {
                                    if (!keys.hasMoreElements()) {
                                        key = null;
                                        break;
                                    }
                                    key = keys.nextElement();
                                    area = (PointerData) dropAreas.get(key);
                                } while (area == null || !area.contains(rawX, rawY));
                                int target;
                                if (key != null) {
                                    target = (Integer) key;
                                } else {
                                    target = -1;
                                }
                                // A target is kept only if the move is allowed; otherwise it
                                // becomes -1 and the icon returns to its slot.
                                if (target >= 0) {
                                    if (currentTab != 0 || target != 49) {
                                        int moved;
                                        // Equipped item dropped on a bag cell: allowed only on an
                                        // empty cell while no storage page is selected, and the
                                        // item is taken off into that cell.
                                        if (this.bagStart < 19) {
                                            if (target < 19) {
                                                moved = 0;
                                            } else if (PlayerBag.unset != -1) {
                                                moved = 0;
                                            } else if (slotLocked[target]) {
                                                moved = 0;
                                            } else if (selectedItem == null) {
                                                moved = 0;
                                            } else {
                                                equipItem((short) (pageOffset + 20 + target - 19));
                                                moved = 1;
                                            }
                                        } else if (target < 19) {
                                            moved = 0;
                                        } else if (slotLocked[target]) {
                                            moved = 0;
                                        } else if (selectedItem == null) {
                                            moved = 0;
                                        } else {
                                            slotLocked[target] = true;
                                            slotLocked[this.bagStart] = false;
                                            short fromSlot = (short) (this.bagStart + (pageOffset + 20) - 19);
                                            short toSlot = (short) (pageOffset + 20 + target - 19);
                                            player.bag.moveWhole(fromSlot, toSlot);
                                            pendingControl = Control.create((byte) 4, (byte) fromSlot, (byte) toSlot, player.modelId, selectedItem.itemId);
                                            World.responseCode = -1;
                                            Control.controls.addElement(pendingControl);
                                            World.sendControls(true, (byte) 4);
                                            moved = 1;
                                        }
                                        if (moved != 1) {
                                            target = -1;
                                        }
                                    }
                                } else {
                                    target = -1;
                                }
                                if (target >= 0) {
                                    // On the discard cell, an equipped item bounces back. A bag
                                    // item asks for confirmation through dialog 40 and stays where
                                    // it was dropped until the dialog is answered.
                                    if (target == 49) {
                                        if (this.bagStart < 19) {
                                            iconParams.x = slotPositions[this.bagStart][0];
                                            iconParams.y = slotPositions[this.bagStart][1];
                                            this.selectedIcon.setLayoutParams(iconParams);
                                            MainView.showMessageView(Common.getString(RClassReader.string.TIPS), AndroidText.equippedDiscardTip);
                                            break handleDrop;
                                        }
                                        if (selectedItem != null) {
                                            String text = AndroidText.discardPrefix + Common.colorText(selectedItem.name, "#ff0000") + AndroidText.discardSuffix;
                                            MessageView confirmView = MessageView.newItemMessage(MainView.appContext, (short) 40, AndroidText.messageTitle,
                                                    text, null, 0);
                                            if (confirmView != null) {
                                                confirmView.setListener(this);
                                                Message message = MainView.messageHandler.obtainMessage(27, confirmView);
                                                MainView.messageHandler.sendMessage(message);
                                            }
                                        }
                                        break handleDrop;
                                    }
                                    // The icon settles on the target cell and takes the cell's
                                    // number as its id.
                                    iconParams.x = slotPositions[target][0];
                                    iconParams.y = slotPositions[target][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    this.selectedIcon.setId(target);
                                    break handleDrop;
                                }
                            } else if (tryEquipSelected()) {
                                if (World.isLocked()) {
                                    World.unlock();
                                }
                                Common.playSound(51);
                                break handleDrop;
                            }
                            // Snap the dragged icon back to its own slot
                            iconParams.x = slotPositions[this.bagStart][0];
                            iconParams.y = slotPositions[this.bagStart][1];
                            this.selectedIcon.setLayoutParams(iconParams);
                        }
                        handled = gestureDetector.onTouchEvent(event);
                    } else if (!World.isState(4, -1) && !World.isState(5, 6) && (event.getAction() != 1 || World.handleTouch(view, null))) {
                        if (slotIcons[49].isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                deleteItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                deleteItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        if (bagButton.isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                bagItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                bagItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        if (bagToggle.isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                bagItems2.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                bagItems2.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        if (batchIcon.isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                equippedItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                equippedItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        // Without batch modes, the selected item opens its panel. dragSource
                        // records whether it came from an equipped slot (1) or from the bag (0).
                        if (selectedItem == null) {
                            handled = gestureDetector.onTouchEvent(event);
                        } else {
                            if (this.bagStart < 19) {
                                dragSource = 1;
                            } else {
                                dragSource = 0;
                            }
                            Common.markSelected(this.selectedIcon);
                            buildActionButtons();
                            handled = gestureDetector.onTouchEvent(event);
                        }
                    }
                } else {
                    handled = gestureDetector.onTouchEvent(event);
                }
            }
        }
        return handled;
    }
    Tab_MMO2 tab;
    public static short currentType = -1;

    /**
     * Routes taps by view id, each one gated by World.handleTouch. 20001 to 20003 store, 20004
     * discard, 20005 gems, 20006 bind, 20007 equip, 20008 use, 20009/20010 close, 20011 pack up,
     * 20012/20013 identify, 20014 remove, 20015 charge list, 20016 roll panel, 20017 charge
     * confirm, 20018 roll, 20019/20020 money charge, 20021 inject, 20022/20023 help, 20024 repair,
     * 20025 to 20027 batch modes, 20030 OK, 20031 cancel.
     */
    final class EquipClickListener implements View.OnClickListener {

        @Override
		public final void onClick(final View view) {
            if (view != null) {
                final int id = view.getId();
                if (World.handleTouch(view, null)) {
                    switch (id) {
                        case 20025: { // 批量存入仓库
                            // Ignored while World has a pending request.
                            if (World.hasPending()) {
                                return;
                            }
                            // The first tap enters store mode, flagged on bagToggle with items
                            // collected in bagItems2, and shows the overlay. A second tap leaves
                            // the mode and, if items were picked, asks in dialog 283 which storage
                            // to use.
                            if (bagToggle.isSelected()) {
                                bagToggle.setSelected(false);
                                if (!bagItems2.isEmpty()) {
                                    Common.playSound(1);
                                    String storeDesc = "";
                                    for (int k = 0; k < bagItems2.size(); ++k) {
                                        final Item item = bagItems2.get(k);
                                        storeDesc = storeDesc + Common.colorText(item.name + " X " + item.quantity, "#ff0000") + "\n";
                                    }
                                    final MessageTableMix mix = MessageTableMix.createWithTypeStrings(MainView.appContext, (short) 283, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_STORE, new Object[] { storeDesc }), 0, new String[] { Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE1), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE2), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE3) });
                                    if (mix != null) {
                                        final Message message = MainView.messageHandler.obtainMessage(38, mix);
                                        mix.setListener(equipView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                                removeOverlay();
                                return;
                            } else {
                                bagToggle.setSelected(true);
                                slotIcons[49].setSelected(false);
                                batchIcon.setSelected(false);
                                // Switching mode empties the shared selectedIcons, and an open
                                // item panel on page 0 is closed.
                                selectedIcons.clear();
                                bagItems2.clear();
                                if (selectedIcon != null && selectedIcon.isChecked()) {
                                    selectedIcon.setChecked(false);
                                    selectedIcon.invalidate();
                                    selectedIcon = null;
                                    altLayouts[0].removeAllViews();
                                }
                                clearSelection();
                                showBatchOverlay(20025);
                                return;
                            }
                        }
                        case 20026: { // 批量出售
                            if (World.hasPending()) {
                                return;
                            }
                            // The first tap enters sell mode; a second tap with picked items asks
                            // for confirmation in dialog 285.
                            if (batchIcon.isSelected()) {
                                batchIcon.setSelected(false);
                                if (!equippedItems.isEmpty()) {
                                    int totalSellMoney = 0;
                                    String itemsDesc = "";
                                    for (int i = 0; i < equippedItems.size(); ++i) {
                                        final Item equipItem = equippedItems.get(i);
                                        // Each line's amount is extraH times quantity, summed into
                                        // totalSellMoney; 3 items at 40 give 120.
                                        int extra =  equipItem.extraH * equipItem.quantity;
                                        itemsDesc += Common.colorText(equipItem.name + " X " + equipItem.quantity + "   " + extra + Common.getString(com.ddle.qihoo.R.string.MONEY3), "#ff0000") + "\n";
                                        totalSellMoney += ( equipItem.extraH * equipItem.quantity );
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.newItemMessage(MainView.appContext, (short) 285, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL_1) + "\n" + Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL, new Object[] { totalSellMoney, itemsDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setListener(equipView);
                                        final Message message = MainView.messageHandler.obtainMessage(27, msgView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                                removeOverlay();
                                return;
                            } else {
                                batchIcon.setSelected(true);
                                slotIcons[49].setSelected(false);
                                bagToggle.setSelected(false);
                                selectedIcons.clear();
                                equippedItems.clear();
                                if (selectedIcon != null && selectedIcon.isChecked()) {
                                    selectedIcon.setChecked(false);
                                    selectedIcon.invalidate();
                                    selectedIcon = null;
                                    altLayouts[0].removeAllViews();
                                }
                                clearSelection();
                                showBatchOverlay(20026);
                                return;
                            }
                        }
                        case 20027: { // 批量取回背包
                            if (World.hasPending()) {
                                return;
                            }
                            // The first tap enters take-out mode, flagged on bagButton with items
                            // collected in bagItems; a second tap with picked items asks in dialog
                            // 284.
                            if (bagButton.isSelected()) {
                                bagButton.setSelected(false);
                                if (!bagItems.isEmpty()) {
                                    String bagDesc = "";
                                    for (int j = 0; j < bagItems.size(); ++j) {
                                        final Item item = bagItems.get(j);
                                        bagDesc = bagDesc + Common.colorText(item.name + " X " + item.quantity, "#ff0000") + "\n";
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.newItemMessage(MainView.appContext, (short) 284, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_BAG, new Object[] { bagDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setListener(equipView);
                                        final Message message = MainView.messageHandler.obtainMessage(27, msgView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                                removeOverlay();
                                return;
                            } else {
                                bagButton.setSelected(true);
                                slotIcons[49].setSelected(false);
                                batchIcon.setSelected(false);
                                selectedIcons.clear();
                                bagItems.clear();
                                if (selectedIcon != null && selectedIcon.isChecked()) {
                                    selectedIcon.setChecked(false);
                                    selectedIcon.invalidate();
                                    selectedIcon = null;
                                    altLayouts[0].removeAllViews();
                                }
                                showBatchOverlay(20027);
                                return;
                            }
                        }
                        case 20030: { // 确认批量操作：出售、丢弃、存仓库、取回背包
                            // Every mode flag that is set opens its own confirmation and is
                            // cleared here, so the dialogs' answers act on the collected lists.
                            if (batchIcon.isSelected()) {
                                batchIcon.setSelected(false);
                                if (!equippedItems.isEmpty()) {
                                    int totalSellMoney = 0;
                                    String itemsDesc = "";
                                    for (int i = 0; i < equippedItems.size(); ++i) {
                                        final Item equipItem = equippedItems.get(i);
                                        int extra =  equipItem.extraH * equipItem.quantity;
                                        itemsDesc += Common.colorText(equipItem.name + " X " + equipItem.quantity + "   " + extra + Common.getString(com.ddle.qihoo.R.string.MONEY3), "#ff0000") + "\n";
                                        totalSellMoney += ( equipItem.extraH * equipItem.quantity );
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.newItemMessage(MainView.appContext, (short) 285, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL_1) + "\n" + Common.getString(com.ddle.qihoo.R.string.CONFIRM_SELF_SELL, new Object[] { totalSellMoney, itemsDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setListener(equipView);
                                        final Message message = MainView.messageHandler.obtainMessage(27, msgView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                            }
                            if (slotIcons[49].isSelected()) {
                                slotIcons[49].setSelected(false);
                                if (!deleteItems.isEmpty()) {
                                    Common.playSound(1);
                                    String deleteDesc = "";
                                    int pylonSum = 0;
                                    for (int k = 0; k < deleteItems.size(); ++k) {
                                        final Item item = deleteItems.get(k);
                                        String pylonText = "";
                                        // Items with pylon points list them, and the total is
                                        // reported; items worth 30 and 20 report 50.
                                        if(item.pylonIndex > 0) {
                                            pylonText = Common.getString(com.ddle.qihoo.R.string.MATCH_GET) + item.pylonIndex + Common.getString(com.ddle.qihoo.R.string.PYLON_POINT);
                                            pylonSum = pylonSum + item.pylonIndex;
                                        }
                                        deleteDesc = deleteDesc + Common.colorText(item.name + " X " + item.quantity + pylonText, "#ff0000") + "\n";
                                    }
                                    // With points, the message leads with the points tip; without
                                    // points, it ends with the delete warning.
                                    final String content = AndroidText.deletePrompt + (
                                            (pylonSum != 0) ?
                                            ( Common.getString(com.ddle.qihoo.R.string.DELETE_GET_PYLON_TIPS, new Object[] { pylonSum + "" }) + "\n" + deleteDesc) :
                                            ("\n" + deleteDesc + AndroidText.deleteWarning + "\n")
                                    );
                                    final MessageView msgView = MessageView.newItemMessage(MainView.appContext, (short) 265, AndroidText.tipTitle, content, null, 0);
                                    if (msgView != null) {
                                        msgView.setListener(equipView);
                                        final Message message = MainView.messageHandler.obtainMessage(27, msgView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                            }
                            if (bagToggle.isSelected()) {
                                bagToggle.setSelected(false);
                                if (!bagItems2.isEmpty()) {
                                    Common.playSound(1);
                                    String storeDesc = "";
                                    for (int k = 0; k < bagItems2.size(); ++k) {
                                        final Item item = bagItems2.get(k);
                                        storeDesc = storeDesc + Common.colorText(item.name + " X " + item.quantity, "#ff0000") + "\n";
                                    }
                                    final MessageTableMix mix = MessageTableMix.createWithTypeStrings(MainView.appContext, (short) 283, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_STORE, new Object[] { storeDesc }), 0, new String[] { Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE1), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE2), Common.getString(com.ddle.qihoo.R.string.BATCH_TO_STORE3) });
                                    if (mix != null) {
                                        final Message message = MainView.messageHandler.obtainMessage(38, mix);
                                        mix.setListener(equipView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                            }
                            if (bagButton.isSelected()) {
                                bagButton.setSelected(false);
                                if (!bagItems.isEmpty()) {
                                    String bagDesc = "";
                                    for (int k = 0; k < bagItems.size(); ++k) {
                                        final Item item = bagItems.get(k);
                                        bagDesc = bagDesc + Common.colorText(item.name + " X " + item.quantity, "#ff0000") + "\n";
                                    }
                                    Common.playSound(1);
                                    final MessageView msgView = MessageView.newItemMessage(MainView.appContext, (short) 284, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.CONFIRM_BATCH_TO_BAG, new Object[] { bagDesc }), null, 0);
                                    if (msgView != null) {
                                        msgView.setListener(equipView);
                                        final Message message = MainView.messageHandler.obtainMessage(27, msgView);
                                        MainView.messageHandler.sendMessage(message);
                                    }
                                }
                            }
                            removeOverlay();
                            return;
                        }
                        case 20031: { // 取消批量操作，图标放回原位
                            if (batchIcon.isSelected()) {
                                batchIcon.setSelected(false);
                            }
                            if (slotIcons[49].isSelected()) {
                                slotIcons[49].setSelected(false);
                            }
                            if (bagToggle.isSelected()) {
                                bagToggle.setSelected(false);
                            }
                            if (bagButton.isSelected()) {
                                bagButton.setSelected(false);
                            }
                            // The picked icons are unchecked and returned to their slots; the item
                            // lists are not touched here.
                            for (int k = selectedIcons.size() - 1; k >= 0; --k) {
                                final IconImageView_MMO2 icon = selectedIcons.remove(k);
                                icon.setChecked(false);
                                final int iconId = icon.getId();
                                final AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)icon.getLayoutParams();
                                layoutParams.x = EquipView.slotPositions[iconId][0];
                                layoutParams.y = EquipView.slotPositions[iconId][1];
                                icon.setLayoutParams(layoutParams);
                                icon.invalidate();
                            }
                            removeOverlay();
                            return;
                        }
                        case 20013:{
                            EquipView.identifyItem(EquipView.this, null);
                            return;
                        }
                        case 20019:{ // 花费货币补充玉符点数
                            // chargeCost must hold a currency code and an amount; a shorter array
                            // makes the tap do nothing.
                            if (World.chargeCost.length < 2) break;
                            if (World.localPlayer.honorValue == World.honorLimit) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_FULL));
                                return;
                            }
                            // The currency code picks the balance: m1 checks resistFire, m2
                            // resistWater, m3 resistEarth. For {"m2", "500"}, resistWater must be
                            // at least 500.
                            final int amount = Integer.parseInt(World.chargeCost[1]);
                            if (World.chargeCost[0].equals("m1")) {
                                if (World.localPlayer.resistFire >= amount) {
                                    showChargeMessage(amount, Common.getString(com.ddle.qihoo.R.string.MONEY1));
                                    chargeShown = true;
                                    return;
                                }

                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m2")) {
                                if (World.localPlayer.resistWater >= amount) {
                                    showChargeMessage(amount, Common.getString(com.ddle.qihoo.R.string.MONEY2));
                                    chargeShown = true;
                                    return;
                                }

                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m3")) {
                                if (World.localPlayer.resistEarth >= amount) {
                                    showChargeMessage(amount, Common.getString(com.ddle.qihoo.R.string.MONEY3));
                                    chargeShown = true;
                                    return;
                                }

                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;

                            }
                            break;
                        }
                        // Same checks as 20019, but rollPending is set instead of chargeShown.
                        case 20020: { // 花费货币补充玉符点数后刷新
                            if( World.chargeCost.length < 2 ) break;
                            if (World.localPlayer.honorValue == World.honorLimit) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_FULL));
                                return;
                            }
                            final int amount2 = Integer.parseInt(World.chargeCost[1]);
                            if (World.chargeCost[0].equals("m1")) {
                                if (World.localPlayer.resistFire >= amount2) {
                                    showChargeMessage(amount2, Common.getString(com.ddle.qihoo.R.string.MONEY1));
                                    rollPending = true;
                                    return;
                                }

                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m2")) {
                                if (World.localPlayer.resistWater >= amount2) {
                                    showChargeMessage(amount2, Common.getString(com.ddle.qihoo.R.string.MONEY2));
                                    rollPending = true;
                                    return;
                                }

                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            if (World.chargeCost[0].equals("m3")) {
                                if (World.localPlayer.resistEarth >= amount2) {
                                    showChargeMessage(amount2, Common.getString(com.ddle.qihoo.R.string.MONEY3));
                                    rollPending = true;
                                    return;
                                }
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGH_MONEY));
                                return;
                            }
                            break;
                        }
                        case 20012: {
                            EquipView.identifyItem(EquipView.this, view);
                            return;
                        }
                        case 20009:
                        case 20010:
                            EquipView.closeDetailLayer(EquipView.this, view);
                            return;
                        case 20022: {
                            EquipView.showPylonHelp(EquipView.this, 0);
                            return;
                        }
                        case 20023: {
                            EquipView.showPylonHelp(EquipView.this, 1);
                            return;
                        }
                        case 20018: { // 刷新按钮
                            rollPending = true;
                            byte rollKind = 0;
                            // If several tier cells were selected, the last one wins; chargeIndex
                            // remembers it for the next panel draw.
                            for (int k = 0; k < 3; ++k) {
                                if (cellIcons[0][k].isSelected()) {
                                    rollKind = (byte)k;
                                    chargeIndex = rollKind;
                                }
                            }
                            // Lock bits: row 0 is 1, row 1 is 2, row 2 is 4. slotFlags keeps the
                            // same locks for buildPanel.
                            byte lockMask = 0;
                            slotFlags = new boolean[3];
                            if (tabIcons[0].isSelected()) {
                                lockMask |= 0x1;
                                slotFlags[0] = true;
                            }
                            else {
                                slotFlags[0] = false;
                            }
                            if (tabIcons[1].isSelected()) {
                                lockMask |= 0x2;
                                slotFlags[1] = true;
                            }
                            else {
                                slotFlags[1] = false;
                            }
                            if (tabIcons[2].isSelected()) {
                                lockMask |= 0x4;
                                slotFlags[2] = true;
                            }
                            else {
                                slotFlags[2] = false;
                            }
                            // A roll with all three rows locked is refused.
                            if (slotFlags[0] && slotFlags[1] && slotFlags[2]) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_ALL_LOCK));
                                rollPending = false;
                                return;
                            }
                            // Each tier checks its money balance and its honor price; tier 0 with
                            // two locks at baseKey 10 and attackBonusAlt 5 needs 25 honor.
                            switch (chargeIndex) {
                                case 0:
                                    if (World.localPlayer.resistEarth < attackBonus || World.localPlayer.honorValue < sumSelectedTabs(baseKey) + attackBonusAlt) {
                                        MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_COST_NOT_ENOUGH));
                                        rollPending = false;
                                        return;
                                    }
                                    break;
                                case 1:
                                    if (World.localPlayer.resistWater < costLevel1 || World.localPlayer.honorValue < sumSelectedTabs(baseKey) + costLevelAlt) {
                                        MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_COST_NOT_ENOUGH));
                                        rollPending = false;
                                        return;
                                    }
                                    break;
                                case 2:
                                    if (World.localPlayer.resistFire < costLevel2 || World.localPlayer.honorValue < sumSelectedTabs(baseKey) + bonus2) {
                                        MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_COST_NOT_ENOUGH));
                                        rollPending = false;
                                        return;
                                    }
                                default:
                                    break;
                            }
                            if (pylons.size() > 0) {
                                // 有未锁定的高星玉符时先弹出确认框
                                boolean confirmShown = false;
                                for (int k = 0; k < pylons.size(); ++k) {
                                    final Pylon pylon = pylons.get(k);
                                    final int type = pylon.getType();
                                    // An unlocked preview pylon above type 2 asks for confirmation
                                    // in dialog 573 first. The slot, item, tier and lock mask are
                                    // parked in MainView for that answer.
                                    if (type > 2 && !slotFlags[k]) {
                                        if (bagStart >= 19) {
                                            MainView.slotKindCode = (byte) (bagStart + 1);
                                        }
                                        else {
                                            MainView.slotKindCode = (byte) bagStart;
                                        }
                                        MainView.selectedKindCode = selectedItem.itemId;
                                        MainView.stoneSlot = rollKind;
                                        MainView.secStoneSlot = lockMask;
                                        final MessageTableMix mix = MessageTableMix.createWithTypeText(context, (short) 573, AndroidText.tipTitle, Common.getString(com.ddle.qihoo.R.string.PYLON_ROLL_WHEN_4), 0, AndroidText.confirmButton);
                                        if (mix != null) {
                                            mix.setListener(MainActivity.mainView);
                                            MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
                                        }
                                        confirmShown = true;
                                        break;
                                    }
                                }
                                // Without such a pylon, the roll is sent at once.
                                if (!confirmShown) {
                                    sendEquipControl(rollKind, lockMask);
                                }
                                return;
                            }
                            sendEquipControl(rollKind, lockMask);
                            return;
                        }
                        case 20008:
                            EquipView.useSelectedItem(EquipView.this);
                            return;
                        case 20011:
                            EquipView.sendPackUp(EquipView.this);
                            return;
                        case 20007: {
                            EquipView.handleEquipDrop(EquipView.this);
                            return;
                        }
                        case 20016:
                            buildPanel();
                            return;
                        case 20017: { // 玉符点数充值确认
                            // Sums the same points as updateCount; with nothing checked, only a
                            // tip is shown.
                            int pylonSum = 0;
                            for (int k = 0; k < items.size(); k++) {
                                if (equipIcons[k].isChecked()) {
                                    pylonSum += items.get(k).pylonIndex;
                                }
                            }
                            if (pylonSum == 0) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_CHARGE_TIP));
                                return;
                            }
                            String title = AndroidText.confirmButton;
                            String content = Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_CHARGE_REMIND);
                            // Adds a warning when honorValue plus the charged points would pass
                            // honorLimit.
                            if (World.localPlayer.honorValue + pylonSum > World.honorLimit) {
                                content += Common.getString(com.ddle.qihoo.R.string.PYLON_CHARGE_OVER);
                            }
                            final MessageTableMix mix = MessageTableMix.createWithTypeText(context, (short) 572, AndroidText.tipTitle, content, 0, title);
                            if (mix != null) {
                                mix.setListener(equipView);
                                MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
                            }
                            return;
                        }
                        case 20021: { // 镶嵌玉符确定
                               // Injecting needs a preview to inject.
                               if (pylons.size() <= 0) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_NO_TIP));
                                return;
                            }
                            String title = AndroidText.confirmButton;
                            String content = Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_PYLON_AUTO_BIND);
                            // World.autoBind is compared as the string "true".
                            if (World.autoBind.equals("true")) {
                                content += Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_PYLON_AUTO_BIND_1);
                            }

                            content += Common.getString(com.ddle.qihoo.R.string.PYLON_ITEM_INJECT_REMIND);
                            final String remindText = content;

                            if( slotFlags == null ) {
                                slotFlags = new boolean[3];
                            }

                            // Lists each unlocked current pylon above type 2, with its effect and
                            // stars in the markup these messages use.
                            for( int i = 0; i < backupPylons.size(); ++i ) {
                                Pylon backupPylon = backupPylons.get( i );
                                // 在线玉符列表须有同一位置
                                pylons.get( i );

                                int type3 = backupPylon.getType();

                                if (type3 > 2 && !slotFlags[i]) {
                                    String effectDesc = Skill.formatEffect((byte) backupPylon.getGrade(), backupPylon.getPower());
                                    content += "\n" + "/cff0000/i" + effectDesc + "/c" + "\n" + "/cff0000/i" + getStarRating(backupPylon.getType()) + "/c";
                                }
                            }

                            // The unlock warning is added only when such pylons were listed.
                            if( !content.equals( remindText ) ) {
                                content += Common.getString( com.ddle.qihoo.R.string.PYLON_UNLOCK_WHEN_4 );
                            }

                            // The item id and slot are parked in MainView for mainView's handling
                            // of dialog 571.
                            MainView.selectedKindCode = selectedItem.itemId;
                            if (bagStart >= 19) {
                                MainView.slotKindCode = (byte) (bagStart + 1);
                            }
                            else {
                                MainView.slotKindCode = (byte) bagStart;
                            }

                            final MessageTableMix mix = MessageTableMix.createWithTypeText(context, (short) 571, AndroidText.tipTitle, content, 0, title);
                            if (mix != null) {
                                mix.setListener(MainActivity.mainView);
                                MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
                                return;
                            }
                            break;
                        }
                        case 20024: { // 全部修理
                            // Refuses when nothing needs repair, or when resistEarth is below the
                            // total cost; otherwise asks for confirmation in dialog 206.
                            int repairCost = World.localPlayer.bag.totalRepairCost();
                            int money = World.localPlayer.resistEarth;
                            if (World.localPlayer.bag.countRepairable((Model) World.localPlayer) <= 0) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), Common.getString(com.ddle.qihoo.R.string.EQUIP_HAS_NO_REPAIR));
                                return;
                            }
                            String content = Common.getString(com.ddle.qihoo.R.string.REPAIR_ALL_NEED) + repairCost + Common.getString(com.ddle.qihoo.R.string.MONEY3);
                            if (money < repairCost) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), content + "," + Common.getString(com.ddle.qihoo.R.string.YOUR_MOENY_3) + "(" + World.localPlayer.resistEarth + ")" + Common.getString(com.ddle.qihoo.R.string.NOT_ENOUGTH));
                                return;
                            }
                            Common.playSound(1);
                            final MessageView msgView = MessageView.newItemMessage(MainView.appContext, (short) 206, AndroidText.tipTitle, content, null, 0);
                            if (msgView != null) {
                                msgView.setListener(equipView);
                                final Message message = MainView.messageHandler.obtainMessage(27, msgView);
                                MainView.messageHandler.sendMessage(message);
                            }
                            return;
                        }
                        // The three storage buttons send the selected item to storage pages 0, 1
                        // and 2.
                        case 20001: {
                            Common.playSound(1);
                            equipItem(selectedItem, player.bag, 0);
                            return;
                        }
                        case 20002: {
                            Common.playSound(1);
                            equipItem(selectedItem, player.bag, 1);
                            return;
                        }
                        case 20003: {
                            Common.playSound(1);
                            equipItem(selectedItem, player.bag, 2);
                            return;
                        }
                        // Remove goes to the first free bag cell.
                        case 20014:
                            EquipView.moveToFreeBagSlot(EquipView.this);
                            return;
                        case 20015:
                            EquipView.collectSellableItems(EquipView.this);
                            return;
                        case 20004:
                            EquipView.showItemConfirm(EquipView.this);
                            return;
                        case 20005:
                            EquipView.openGems(EquipView.this);
                            return;
                        case 20006:
                            EquipView.showItemPrompt(EquipView.this);
                            return;
                    }
                }
            }
        }
    }
    public static boolean rollPending;

    /**
     * Adapter for the gem list; each row shows the gem's icon and its name, with the stack size
     * for timed items.
     */
    public class GemListAdapter extends ArrayAdapter<Item> {
        private Item[] items;
        public GemListAdapter( Context context, Item[] items) {
            super(context, 0, items);
            this.items = items;
        }

        /**
         * Reuses convertView when the list passes one back, so only the icon and text change per
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Item itemSlot = this.items[position];
            SlotHolder holder;

            if (convertView == null) {
                holder = new SlotHolder();
                final AbsoluteLayout absLayout = new AbsoluteLayout( EquipView.this.context );
                convertView = absLayout;
                holder.layout = absLayout;

                final ImageView iconView = new ImageView(EquipView.this.context);
                absLayout.addView( iconView, new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,  3 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320) );
                holder.icon = iconView;

                final TextView nameText = new TextView(EquipView.this.context);
                nameText.setTextSize( 0, Common.textSize );
                nameText.setSingleLine();
                nameText.setTextColor(-16777216);
                absLayout.addView( nameText, new AbsoluteLayout.LayoutParams(-2, -2,  45 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320) );
                holder.label = nameText;

                convertView.setTag(holder);
            }
            else {
                holder = (SlotHolder)convertView.getTag();
            }

            // The icon comes from extraG and grade, the same pair buildSlots uses for bag cells.
            int ss = Common.getItemIconId( itemSlot.extraG, itemSlot.grade );

            holder.icon.setBackgroundResource( ss );
            String usableCountDesc = "";
            if( itemSlot.isTimedEquip() )
                usableCountDesc = " x " + itemSlot.quantity;

            String str = itemSlot.name + usableCountDesc;

            holder.label.setText(str);
            return convertView;
        }
    }


}
