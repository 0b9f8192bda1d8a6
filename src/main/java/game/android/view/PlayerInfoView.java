/*
 * Builds the tabbed information screen for a player, either the full player view (layout 18) or a
 * shorter variant (layout 48), and swaps a single content view under a fixed tab strip. open() or
 * openTab() clears the screen, calls initTabs() to rebuild the tab bar and buttons, adds a fresh
 * contentLayout and then calls switchView(), which releases the previous currentView and builds
 * the page for the chosen tab. Child views report back through onLayOut(), which chains the skill
 * detail, drop confirmation and point allocation dialogs and turns confirmed actions into Control
 * messages sent through World. State is also shared through statics: instance, monsterAlmanacView,
 * pageOffset and the skill shortcut slots held in World.skillSlots.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.Achievement;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Also serves as the listener for the lists and dialogs it creates, so every confirmation those
 * children raise comes back through onLayOut with the child's layoutId and an action code, where 1
 * means the positive choice.
 */
public class PlayerInfoView extends MMO2LayOut implements LayOutCallback {

    /**
     * Scratch layout parameters, reassigned before each addView; a value is only meaningful for
     * the addView call that directly follows its assignment.
     */
    private AbsoluteLayout.LayoutParams layoutParams = null;
    private ImageView backButton = null;
    private ImageView extraButton = null;
    /**
     * Arrow button that scrolls the tab strip; it exists only after initTabs has run for layout 18
     * and is otherwise left null.
     */
    public ImageView toggleButton = null;

    private final String[] fullTabNames = new String[]{
        Common.getString(RClassReader.string.BASE),
        Common.getString(RClassReader.string.EQUIP_ITEM),
        AndroidText.tabSkill,
        AndroidText.tabMonsterAlmanac,
        AndroidText.tabAttribute,
        Common.getString(RClassReader.string.GAME_HELP),
        AndroidText.tabPlayerInfo,
        Common.getString(RClassReader.string.ACHIEVEMENT),
        Common.getString(RClassReader.string.PLAYER_TITLE)
    };
    /**
     * Labels used by layout 48 when the shown player is the local one or skills are locked;
     * minimalTabNames below is the same list without the skill tab.
     */
    private final String[] shortTabNames = new String[]{
        Common.getString(RClassReader.string.BASE),
        AndroidText.tabMixAttribute,
        AndroidText.tabSkill,
        AndroidText.tabAttribute
    };
    private final String[] minimalTabNames = new String[]{
        Common.getString(RClassReader.string.BASE),
        AndroidText.tabMixAttribute,
        AndroidText.tabAttribute
    };

    Context context;
    public Player player;
    public Skill[] skills;

    /**
     * Tab index whose page is showing; -1 until the first open, and reset from the tab bar in
     * initTabs so it follows what the bar actually selected.
     */
    int currentTab;
    public Tab_MMO2 tabBar;
    public AbsoluteLayout contentLayout;
    public MMO2LayOut currentView;
    /**
     * Static so the almanac page built for tab 3 stays reachable from outside this view after
     * switchView creates it.
     */
    public static MonsterAlmanacView monsterAlmanacView;
    PlayerInfoView.ClickHandler clickHandler;
    public static PlayerInfoView instance;
    /**
     * Widths are design values for a 320-pixel-wide layout scaled to the real screen with integer
     * division; at a width of 480 they give 82 and 202 pixels.
     */
    public static final int smallSlotWidth = 55 * ViewDraw.screenWidth / 320;
    public static final int largeSlotWidth = 135 * ViewDraw.screenWidth / 320;
    /**
     * skillCount is the total number of rows in the skill list and skillListEnd is the first row
     * after the last group header; both are set by showSkills.
     */
    int skillCount;
    int skillListEnd;
    int slotHeight;
    public AbsoluteLayout skillPanel;
    public ImageView[] skillIcons;
    public MarqueeTextView[] skillLabels;
    /**
     * Shine animation over the skill shop button; draw() starts it on every frame once showSkills
     * has created it.
     */
    public AnimationDrawable shineAnimation;
    public Button_MMO2 skillShopButton;
    public ImageView shineView;
    /**
     * false shows the right arrow and true the left one; ClickHandler flips it, and initTabs picks
     * the matching arrow image when it rebuilds the bar.
     */
    public boolean toggleState;
    public StateListDrawable rightArrowBackground;
    public StateListDrawable leftArrowBackground;
    /**
     * Set by markSkillsLocked so that layout 48 keeps the skill tab even for a player who is not
     * the local one.
     */
    boolean skillsLocked;
    short viewType;
    public MercenaryListView mercenaryList;
    private AchievementView achievementView;
    private PageListView pageListView;
    /**
     * Offset of the next page for the title and achievement lists, shared statically and reset to
     * 0 whenever either list is opened.
     */
    public static int pageOffset = 0;
    /**
     * Scroll offset of the skill list, saved by dropSkill so that the rebuilt list scrolls back to
     * the same place.
     */
    int selectedIndex;

    /**
     * Publishes itself in the static instance field and starts with currentTab at -1, so the first
     * open() always builds the screen.
     */
    public PlayerInfoView(Context context, short type, Player player, Skill[] skills) {
        super(context, type);
        this.slotHeight = 40;
        this.skillPanel = null;
        this.skillIcons = new ImageView[4];
        this.skillLabels = new MarqueeTextView[4];
        this.skillShopButton = null;
        this.shineView = null;
        this.toggleState = false;
        this.skillsLocked = false;
        this.viewType = 0;
        this.mercenaryList = null;
        this.pageListView = null;
        this.achievementView = null;
        this.currentTab = -1;
        this.contentLayout = null;
        this.currentView = null;
        instance = this;
        this.context = context;
        this.player = player;
        this.skills = skills;
        // One handler serves the back, arrow and skills ids, telling the buttons apart by view id.
        this.clickHandler = new PlayerInfoView.ClickHandler();
    }

    /**
     * Splits the packed value into a level and an enhancement index; a level of 0 or below gives
     * "--", otherwise the formatted level followed by a colored "+index", for example level 12
     * with index 3 becoming the level text plus "+3".
     */
    public static String formatEnhanceLevel(int value) {
        int level = Player.decodeLevel(value);
        int enhance = Player.decodeIndex(value);
        return level <= 0 ? "--" : Common.formatLevel(level) + Common.colorText("+" + enhance, "#508702");
    }

    /**
     * Rebuilds the header: background bar, tab strip, the layout 18 arrow button and the back
     * button; callers must have emptied this view first, because every call adds new children.
     */
    private void initTabs() {
        ImageView barView = new ImageView(this.context);
        barView.setBackgroundResource(RClassReader.drawable.bg_bar);
        // All positions here are 320-wide design values scaled by screenWidth/320; the bar is 48
        // design units high, which is 96 pixels on a 640-wide screen.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 48 / 320, 0, 0);
        this.addView(barView, params);
        this.tabBar = new Tab_MMO2(this.context);
        if(layoutId == 18) {
            Tab_MMO2 tabs = this.tabBar;
            tabs.setTabs(World.extendedMode?new String[]{Common.getString(RClassReader.string.BASE), Common.getString(RClassReader.string.EQUIP_ITEM), AndroidText.tabSkill, AndroidText.tabMonsterAlmanac, AndroidText.tabAttribute, AndroidText.tabPlayerInfo, Common.getString(RClassReader.string.ACHIEVEMENT), Common.getString(RClassReader.string.PLAYER_TITLE)}:new String[]{Common.getString(RClassReader.string.BASE), Common.getString(RClassReader.string.EQUIP_ITEM), AndroidText.tabSkill, AndroidText.tabMonsterAlmanac, AndroidText.tabAttribute, AndroidText.tabPlayerInfo, Common.getString(RClassReader.string.ACHIEVEMENT), Common.getString(RClassReader.string.PLAYER_TITLE)}, -1);
        } else if(layoutId == 48) {
            // The short list keeps a skill tab; the minimal list drops it when looking at another
            // player whose skills are not locked.
            if(this.player.isSelf() || this.skillsLocked) {
                this.tabBar.setTabs(this.shortTabNames, -1);
            } else {
                this.tabBar.setTabs(this.minimalTabNames, -1);
            }
        }

        // Hands the bar the requested tab, then reads the index back, so currentTab always matches
        // the highlighted tab even if the bar did not accept the value it was given.
        this.tabBar.setCurrentTab(this.currentTab);
        this.currentTab = this.tabBar.getCurrentTab();
        params = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 184 / 320, ViewDraw.screenWidth * 37 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 11 / 320);
        this.addView(this.tabBar, params);
        // Tab taps go to PlayerInfoTabChangeListener, which receives this view and can switch
        // pages through it.
        this.tabBar.setOnTabChangedListener(new PlayerInfoTabChangeListener(this));
        if(layoutId == 18) {
            this.toggleButton = new ImageView(this.context);
            this.rightArrowBackground = new StateListDrawable();
            this.leftArrowBackground = new StateListDrawable();
            // Each state list puts the pressed-and-enabled entry before the plain enabled one,
            // because a StateListDrawable uses the first state set that matches and the enabled
            // set also matches while pressed.
            this.rightArrowBackground.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_right_4));
            this.rightArrowBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_right_3));
            this.leftArrowBackground.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_left_4));
            this.leftArrowBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_left_3));
            if(this.toggleState) {
                this.toggleButton.setBackgroundDrawable(this.leftArrowBackground);
            } else {
                this.toggleButton.setBackgroundDrawable(this.rightArrowBackground);
            }

            // Id 20001 is the one ClickHandler reacts to by flipping toggleState and scrolling the
            // tab bar.
            this.toggleButton.setId(20001);
            this.toggleButton.setOnClickListener(this.clickHandler);
            params = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 38 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 235 / 320, ViewDraw.screenWidth * 6 / 320);
            this.addView(this.toggleButton, params);
        }

        this.backButton = new ImageView(this.context);
        StateListDrawable backBackground = new StateListDrawable();
        backBackground.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_8_2));
        backBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_8_1));
        this.backButton.setBackgroundDrawable(backBackground);
        // Id 20000 sends ClickHandler down its close path, which releases the page and notifies
        // the listener with 2.
        this.backButton.setId(20000);
        this.backButton.setOnClickListener(this.clickHandler);
        params = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, 0, ViewDraw.screenWidth * 2 / 320);
        this.addView(this.backButton, params);
    }

    /**
     * Shows the attribute list as ListLayout type 35; tapping a row comes back to case 35 of
     * onLayOut, which explains that row.
     */
    private void showStatsList() {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        String[] values = Common.getAttributeValues(this.player);
        // Labels come from Common.getAttributeLabels and values from getAttributeValues for this
        // player; the two arrays pair up by index.
        ListLayout listLayout = new ListLayout(this.context, (short)35, (String)null, (int[])null, Common.getAttributeLabels(), values, 51 * ViewDraw.screenWidth / 320);
        listLayout.setListener(this);
        this.currentView = listLayout;
        this.contentLayout.addView((MMO2LayOut)this.currentView);
    }

    /**
     * Opens the title page and asks the server for its first page; the rows arrive later through
     * setPageList, which does nothing unless pageListView exists.
     */
    private void showTitleList() {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        String[] columns = new String[]{Common.getString(RClassReader.string.PLAYER_TITLE), AndroidText.titleColumnHeader};

        // The page list is created once and reused on later visits; only its listener and the
        // shown rows are refreshed.
        if(this.pageListView == null) {
            this.pageListView = PageListView.createSimple(this.context, columns, Common.getString(RClassReader.string.MORE) + Common.getString(RClassReader.string.PLAYER_TITLE));
        }

        this.pageListView.setListener(MainActivity.mainView);
        this.currentView = this.pageListView;
        this.contentLayout.addView(this.currentView);
        pageOffset = 0;
        byte rid = 2;
        // Requests kind 2 starting at offset 0 with 10 rows, then shows waiting screen 107 until
        // the reply is handled.
        World.sendRequest(World.buildPageUrl(rid, pageOffset, 10));
        MainView.showWaiting(107);
    }

    /**
     * Same flow as showTitleList but for achievements: kind 1, first page of 10 rows, results
     * delivered through setAchievements.
     */
    private void showAchievements() {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        // Created on first use and kept, so later calls to setAchievements still have a target
        // after switching away and back.
        if(this.achievementView == null) {
            this.achievementView = new AchievementView(this.context, (short)85);
        }

        this.achievementView.setListener(MainActivity.mainView);
        this.currentView = this.achievementView;
        this.contentLayout.addView(this.currentView);
        pageOffset = 0;
        byte rid = 1;
        World.sendRequest(World.buildPageUrl(rid, pageOffset, 10));
        MainView.showWaiting(107);
    }

    /**
     * Shows the social and record values as ListLayout type 36, pairing each label with the value
     * at the same index.
     */
    private void showPlayerInfo() {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        // Extended mode adds an eleventh row, PKFRACTION, whose value is the player's rankPoints
        // in the extended value array.
        String[] labels = World.extendedMode?new String[]{Common.getString(RClassReader.string.PLAYER_TITLE), Common.getString(RClassReader.string.CREDIT), Common.getString(RClassReader.string.COUNTRY_BELONG), Common.getString(RClassReader.string.COUNTRY_RANK), Common.getString(RClassReader.string.COUNTRY_CONTRIBUTE), Common.getString(RClassReader.string.MARROW), Common.getString(RClassReader.string.WIN_COUNT), Common.getString(RClassReader.string.KILL_COUNT), Common.getString(RClassReader.string.STORE_COUNT), Common.getString(RClassReader.string.STORE_RAND_DOOR), Common.getString(RClassReader.string.PKFRACTION)}:new String[]{Common.getString(RClassReader.string.PLAYER_TITLE), Common.getString(RClassReader.string.CREDIT), Common.getString(RClassReader.string.COUNTRY_BELONG), Common.getString(RClassReader.string.COUNTRY_RANK), Common.getString(RClassReader.string.COUNTRY_CONTRIBUTE), Common.getString(RClassReader.string.MARROW), Common.getString(RClassReader.string.WIN_COUNT), Common.getString(RClassReader.string.KILL_COUNT), Common.getString(RClassReader.string.STORE_COUNT), Common.getString(RClassReader.string.STORE_RAND_DOOR)};

        String[] values = null;
        // Values are filled only for layout 18; for other layouts the list receives labels with a
        // null value array.
        if(layoutId == 18) {
            int storeCount = 0;
            // A player without a bag reports 0 storage rows instead of reading boxRows.
            if(this.player.bag != null) {
                storeCount = this.player.bag.boxRows;
            }

            String stateLabel = AndroidText.inactiveLabel;
            if(this.player.activeFlag > 0) {
                stateLabel = AndroidText.activeLabel;
            }

            if(World.extendedMode) {
                // Entries with getStat are raw numbers made into text, and getStatText entries are
                // already text; the tenth entry joins ALREADY1 or NO_1, chosen by hasStateMark,
                // with OPEN_1.
                values = new String[]{this.player.title, this.player.getStat((byte)96) + "", this.player.getStatText((byte)93), this.player.getStatText((byte)94), this.player.getStat((byte)95) + "", this.player.getStatText((byte)97), this.player.getStat((byte)98) + "", this.player.getStat((byte)99) + "", storeCount + "", (this.player.hasStateMark()?Common.getString(RClassReader.string.ALREADY1):Common.getString(RClassReader.string.NO_1)) + Common.getString(RClassReader.string.OPEN_1), this.player.rankPoints + ""};
            } else {
                values = new String[]{this.player.title, this.player.getStat((byte)96) + "", this.player.getStatText((byte)93), this.player.getStatText((byte)94), this.player.getStat((byte)95) + "", this.player.getStatText((byte)97), this.player.getStat((byte)98) + "", this.player.getStat((byte)99) + "", storeCount + "", (this.player.hasStateMark()?Common.getString(RClassReader.string.ALREADY1):Common.getString(RClassReader.string.NO_1)) + Common.getString(RClassReader.string.OPEN_1)};
            }
        }

        ListLayout listLayout = new ListLayout(this.context, (short)36, (String)null, (int[])null, labels, values, 51 * ViewDraw.screenWidth / 320);
        listLayout.setListener(this);
        this.currentView = listLayout;
        this.contentLayout.addView((MMO2LayOut)this.currentView);
    }

    /**
     * Builds the skill page: a summary header, three groups of skills each under a header row, and
     * for layout 18 the shortcut slot panel, tips, skill shop button and shine animation, plus
     * toggles on rows of the last group.
     */
    private void showSkills() {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        int offset;
        // Layout 18 uses list type 19 and pushes the list 100 design units lower to leave room for
        // the slot panel; layout 48 uses type 21 with a 25 unit shift.
        if(layoutId == 18) {
            this.viewType = 19;
            this.skillPanel = new AbsoluteLayout(this.context);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 50 * ViewDraw.screenWidth / 320, 0, 75 * ViewDraw.screenWidth / 320);
            offset = 100;
        } else if(layoutId == 48) {
            this.viewType = 21;
            offset = 25;
        } else {
            offset = 0;
        }

        // Summary text: the remaining points (stat 78) on one line and, after the <BR/> break, the
        // learned skill count over getSpriteCode.
        String summary = Common.getString(RClassReader.string.REMAIN_POINT) + " " + this.player.getStat((byte)78) + "<BR/>" + Common.getString(RClassReader.string.SKILL_LEARNED_DESC) + " " + (int)Player.countSkills(this.skills) + "/" + this.player.getSpriteCode();
        byte totalCount = Player.countSkillsOfType(this.skills, (byte)-1);
        byte type1Count = Player.countSkillsOfType(this.skills, (byte)1);
        byte type3Count = Player.countSkillsOfType(this.skills, (byte)3);
        // One row per skill plus three header rows; the parallel arrays rowTexts, rowDetails,
        // rowIcons and rowSkills are indexed the same way.
        String[] rowTexts = new String[totalCount + 3];
        String[] rowDetails = new String[totalCount + 3];
        // positions of the three group header rows
        int[] headerRows = new int[]{0, type1Count + 1, type1Count + type3Count + 1 + 1};
        // With 2 skills of type 1, 1 of type 3 and a totalCount of 5, the arrays have 8 rows,
        // headers sit at 0, 3 and 5, type 1 fills rows 1 and 2, type 3 row 4, the last group rows
        // 6 and 7, and skillListEnd becomes 6.
        this.skillListEnd = headerRows[2] + 1;
        this.skillCount = rowTexts.length;
        Skill[] rowSkills = new Skill[totalCount + 3];
        // Header order is type 1, then type 3, then type 2, and the group fill below uses the same
        // order so each group lands under its own header.
        rowTexts[headerRows[0]] = Skill.TYPE_NAMES[1];
        rowTexts[headerRows[1]] = Skill.TYPE_NAMES[3];
        rowTexts[headerRows[2]] = Skill.TYPE_NAMES[2];
        String[] rowIcons = new String[totalCount + 3];
        // Each fillSkillGroup call gets the row index returned by the previous call as its start,
        // beginning at 0, so groups 1, 3 and 2 are written one after another.
        Common.fillSkillGroup(Common.fillSkillGroup(Common.fillSkillGroup(0, (byte)1, rowTexts, this.player, this.skills, rowIcons, rowDetails, this.viewType, rowSkills), (byte)3, rowTexts, this.player, this.skills, rowIcons, rowDetails, this.viewType, rowSkills), (byte)2, rowTexts, this.player, this.skills, rowIcons, rowDetails, this.viewType, rowSkills);
        ListLayout listLayout;
        if(layoutId == 48) {
            // The list top is (75 + 25) = 100 design units for layout 48 with a row value of 50,
            // and (45 + 100) = 145 for layout 18 with 80.
            listLayout = new ListLayout(this.context, this.viewType, summary, headerRows, rowIcons, rowTexts, rowDetails, (75 + offset) * ViewDraw.screenWidth / 320, 50);
        } else {
            listLayout = new ListLayout(this.context, this.viewType, summary, headerRows, rowIcons, rowTexts, rowDetails, (45 + offset) * ViewDraw.screenWidth / 320, 80);
        }

        // Header rows leave null in rowSkills, so getSelectedItem can return a skill only for a
        // skill row.
        listLayout.setItems(rowSkills);
        listLayout.setListener(this);
        this.currentView = listLayout;
        this.currentView.getId();
        this.contentLayout.addView(this.currentView);
        // The extra controls are left out only when looking at another player's list of type 21.
        if(this.viewType != 21 || this.player.isSelf()) {
            // Restores the offset stored by dropSkill, so a rebuild after dropping keeps the list
            // where it was.
            listLayout.scrollToIndex(this.selectedIndex);
            if(layoutId == 18) {
                // refreshSkillSlots fills the panel, so the panel must be created (layout 18
                // branch above) and attached before it runs.
                listLayout.addView(this.skillPanel, this.layoutParams);
                this.refreshSkillSlots();
                TextView tipsView = new TextView(this.context);
                tipsView.setTextSize(0, Common.textSize);
                tipsView.setTextColor(Color.rgb(58, 42, 16));
                tipsView.setText(RClassReader.string.TEXT_CONVENIENT_TIPS);
                // Negative y inside the list: (35 + 100 - 80) = 55 design units, which puts the
                // tips just under the slot panel placed at 75.
                this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 10 * ViewDraw.screenWidth / 320, (35 + offset - 80) * ViewDraw.screenWidth / 320);
                listLayout.addView(tipsView, this.layoutParams);
                this.skillShopButton = new Button_MMO2(this.context);
                StateListDrawable shopBackground = new StateListDrawable();
                shopBackground.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_xuexijineng2));
                shopBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_xuexijineng));
                // Text and size are set on the button for layout 18, while the layout 48 branch
                // below sets the text with setText; the two layouts also attach different click
                // listeners.
                this.skillShopButton.addButton(22 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenHeight / 480, Common.getString(RClassReader.string.SKILL_SHOP), 2, 0, -1, Common.buttonTextSize, true);
                this.skillShopButton.setBackgroundDrawable(shopBackground);
                this.skillShopButton.setId(20002);
                this.skillShopButton.setOnClickListener(new PlayerInfoOpenClickListener(this));
                this.layoutParams = new AbsoluteLayout.LayoutParams(100 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 135 * ViewDraw.screenWidth / 320);
                listLayout.addView(this.skillShopButton, this.layoutParams);
                this.shineView = new ImageView(this.context);
                this.shineView.setBackgroundResource(RClassReader.anim.shine_ani);
                // The background set from the animation resource is an AnimationDrawable; keeping
                // it lets draw() start it later.
                this.shineAnimation = (AnimationDrawable)this.shineView.getBackground();
                this.layoutParams = new AbsoluteLayout.LayoutParams(110 * ViewDraw.screenWidth / 320, 60 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320, 125 * ViewDraw.screenWidth / 320);
                listLayout.addView(this.shineView, this.layoutParams);
            }

            if(layoutId == 48) {
                this.skillShopButton = new Button_MMO2(this.context);
                StateListDrawable shopBackground = new StateListDrawable();
                shopBackground.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_xuexijineng2));
                shopBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_xuexijineng));
                this.skillShopButton.setBackgroundDrawable(shopBackground);
                this.skillShopButton.setText(Common.getString(RClassReader.string.SKILL_SHOP));
                this.skillShopButton.setId(20002);
                this.skillShopButton.setOnClickListener(new PlayerInfoPlayerClickListener(this));
                this.layoutParams = new AbsoluteLayout.LayoutParams(100 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320, 15 * ViewDraw.screenWidth / 320, 85 * ViewDraw.screenWidth / 320);
                listLayout.addView(this.skillShopButton, this.layoutParams);
                this.shineView = new ImageView(this.context);
                this.shineView.setBackgroundResource(RClassReader.anim.shine_ani);
                this.shineAnimation = (AnimationDrawable)this.shineView.getBackground();
                this.layoutParams = new AbsoluteLayout.LayoutParams(110 * ViewDraw.screenWidth / 320, 60 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320, 75 * ViewDraw.screenWidth / 320);
                listLayout.addView(this.shineView, this.layoutParams);
            }

            // selection toggles for the rows after the last group header
            for(int row = headerRows[2] + 1; row < rowTexts.length; ++row) {
                // Only the rows of the last group get toggles, each selected when the player
                // already holds that skill's code in a slot; they sit 26 design units square at
                // the row's left side.
                Button_MMO2 toggle = new Button_MMO2(this.context);
                StateListDrawable toggleBackground = new StateListDrawable();
                toggleBackground.addState(View.ENABLED_SELECTED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.choice_0));
                toggleBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.invalid));
                toggle.setBackgroundDrawable(toggleBackground);
                toggle.setSelected(this.player.containsSlot(rowSkills[row].code));
                toggle.setOnClickListener(new PlayerInfoSkillUseClickListener(this));
                listLayout.addRowView(ViewDraw.listOffsetX + 40 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, row, 26 * ViewDraw.screenWidth / 320, 26 * ViewDraw.screenWidth / 320, toggle);
            }
        }

    }

    /**
     * Redraws the four shortcut slots from World.skillSlots, looking each code up on the local
     * player; a code that no longer resolves to a skill is reset to 0, so the slot shows as empty
     * from then on.
     */
    private void refreshSkillSlots() {
        if(this.skillPanel != null) {
            if(this.skillPanel.getChildCount() > 0) {
                this.skillPanel.removeAllViews();
            }

            // four icons spread evenly across the width
            int slotX = (ViewDraw.screenWidth - 28 * ViewDraw.screenWidth / 320 * 4) / 5;
            // At a width of 320 the icon is 28 wide, the gap is (320 - 112) / 5 = 41, and the step
            // is 69, giving icons at x 41, 110, 179 and 248.
            int slotStep = slotX + 28 * ViewDraw.screenWidth / 320;
            Paint paint = new Paint();
            paint.setTextSize(Common.textSize);

            // Every slot gets fresh icon and label views, which is why the panel is emptied first;
            // their ids are 10000 plus the slot number.
            for(int slot = 0; slot < 4; ++slot) {
                Skill skill;
                if(World.skillSlots[slot] == 0) {
                    skill = null;
                } else {
                    skill = World.localPlayer.findSkill(World.skillSlots[slot]);
                }

                this.skillIcons[slot] = new ImageView(this.context);
                this.skillLabels[slot] = new MarqueeTextView(this.context);
                // Single line with marquee scrolling, repeated at most 20 times, keeps long skill
                // names inside the slot width.
                this.skillLabels[slot].setTransformationMethod(SingleLineTransformationMethod.getInstance());
                this.skillLabels[slot].setSingleLine(true);
                this.skillLabels[slot].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.skillLabels[slot].setMarqueeRepeatLimit(20);
                if(skill == null) {
                    if(World.skillSlots[slot] != 0) {
                        World.skillSlots[slot] = 0;
                    }

                    this.skillIcons[slot].setImageResource(RClassReader.drawable.battle_icon_12_1);
                } else {
                    if(skill.extraValue < 0 || skill.extraParam < 0) {
                        this.skillIcons[slot].setImageResource(RClassReader.drawable.battle_icon_12_2);
                    }

                    // The icon resource name comes from the skill's two values, for example
                    // extraValue 3 and extraParam 0 give "s_3_1"; a missing resource (id below 0)
                    // falls back to the generic icon.
                    int iconId = Common.getDrawableId("s_" + (int)skill.extraValue + "_" + (skill.extraParam + 1));
                    if(iconId < 0) {
                        this.skillIcons[slot].setImageResource(RClassReader.drawable.battle_icon_12_2);
                    } else {
                        this.skillIcons[slot].setImageResource(iconId);
                    }

                    this.skillLabels[slot].setText(skill.name);
                }

                this.skillIcons[slot].setId(slot + 10000);
                // Empty slots pass the skill list title to the click listener, filled slots pass
                // the skill name.
                String label = skill == null?Common.getString(RClassReader.string.BATTLE_SKILL_LIST):skill.name;
                this.skillIcons[slot].setOnClickListener(new PlayerInfoNamedClickListener(this, label));
                this.layoutParams = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, slotX, 0);
                this.skillPanel.addView(this.skillIcons[slot], this.layoutParams);
                this.skillLabels[slot].setTextColor(Color.parseColor("#3366FF"));
                this.skillLabels[slot].setTextSize(0, (float)Common.textSize);
                int textWidth = ViewDraw.getTextWidth(this.skillLabels[slot].getText().toString(), paint);
                // center the label under its icon
                int halfWidth = slotStep >> 1;
                // Labels narrower than a step are centred on the icon by half their width; wider
                // ones are cut to the step and shifted by half the step, for example a 40-wide
                // label starts at 41 + 14 - 20 = 35, centred on the icon's middle at 55.
                if(textWidth < slotStep) {
                    halfWidth = textWidth >> 1;
                }

                this.layoutParams = new AbsoluteLayout.LayoutParams(slotStep, -2, slotX + 14 * ViewDraw.screenWidth / 320 - halfWidth, 30 * ViewDraw.screenWidth / 320 + 0);
                this.skillPanel.addView(this.skillLabels[slot], this.layoutParams);
                slotX += slotStep;
            }

        }
    }

    /**
     * Performs a drop the user has confirmed: refuses skills that may not be dropped, clears any
     * shortcut slot holding the skill, sends a Control for the drop and rebuilds the skill page;
     * currentView must be the skill ListLayout.
     */
    private void dropSkill() {
        if(World.localPlayer != null) {
            ListLayout listLayout = (ListLayout)this.currentView;
            Skill skill = (Skill)listLayout.getSelectedItem();
            String tips;
            // In the player list (type 19) an equipped skill is refused with a message; in the pet
            // list (type 21) the main pet skill or one belonging to an equip group is refused.
            if(listLayout.layoutId == 19 && Model.isEquippedSkill(skill)) {
                tips = Common.getString(RClassReader.string.TIPS);
                MainView.showMessageView(tips, AndroidText.skillCannotDropTip);
            } else {
                if(listLayout.layoutId == 21) {
                    int code = skill != null?skill.code:-1;
                    if(Model.isMainPetSkill(skill) || this.player.hasEquipGroup(code)) {
                        tips = Common.getString(RClassReader.string.TIPS);
                        MainView.showMessageView(tips, Common.getString(RClassReader.string.TALENT_SKILL_CANNOT_DROP));
                        return;
                    }
                }

                // All four slots are checked and the shortcut keys are saved after each match, so
                // a skill held in two slots clears both.
                for(int slot = 0; slot < 4; ++slot) {
                    Skill slotSkill = World.localPlayer.findSkill(World.skillSlots[slot]);
                    if(slotSkill != null && skill.code == slotSkill.code) {
                        World.skillSlots[slot] = 0;
                        MainView.saveShortcutKeys();
                    }
                }

                // The second byte marks a pet drop with 1 and a player drop with 0; the control is
                // applied locally, queued, and the queue is sent at once.
                Control control = Control.create((byte)4, (byte)(listLayout.layoutId == 21?1:0), (byte)0, (short)-1, (short)skill.code, World.localPlayer.modelId);
                control.applyLocally();
                Control.controls.addElement(control);
                World.sendControls(true, (byte)3);
                // Saving the scroll offset before switchView(2) lets showSkills scroll the rebuilt
                // list back to the same spot.
                this.selectedIndex = listLayout.getScrollOffset();
                this.switchView(2);
            }
        }

    }

    /**
     * Builds the screen on the equipment tab unless that tab is already current; for layout 48 a
     * resulting tab of 1 is turned into 12, the mix attribute page.
     */
    public final void open() {
        if(this.currentTab != 1) {
            if(this.getChildCount() > 0) {
                this.removeAllViews();
            }

            // Set before initTabs so the tab bar starts on this tab; initTabs then copies the
            // bar's index back into currentTab.
            this.currentTab = 1;
            this.setBackgroundColor(0);
            this.initTabs();
            // The content area covers the whole screen and is added after the header views, so it
            // is the last child.
            this.contentLayout = new AbsoluteLayout(this.context);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
            this.addView(this.contentLayout, this.layoutParams);
            if(layoutId == 48) {
                if(this.currentTab == 1) {
                    this.currentTab = 12;
                } else if(this.currentTab == 3) {
                    this.currentTab = 14;
                }
            }

            this.switchView(this.currentTab);
        }

    }

    /**
     * Rebuilds tabs and content for the given tab. Nothing happens if that tab is already current
     * and built; a fresh view is always built, also for the help page (-1).
     */
    public final void openTab(int tab) {
        // The getChildCount check means a view whose children were all removed is rebuilt even
        // when tab equals currentTab.
        if(this.currentTab != tab || this.getChildCount() == 0) {
            if(this.getChildCount() > 0) {
                this.removeAllViews();
            }

            this.currentTab = tab;
            this.setBackgroundColor(0);
            this.initTabs();
            this.contentLayout = new AbsoluteLayout(this.context);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
            this.addView(this.contentLayout, this.layoutParams);
            this.switchView(tab);
        }

    }

    /**
     * Lets the user pick one of the local player's passive skills, or the extra last entry, in a
     * table dialog of type 555; the chosen target is kept as the table's tag.
     */
    public final void selectSkillTarget(int target, String title) {
        int[] skillIds = World.getPassiveSkillIds(World.localPlayer);
        // With no passive skills the dialog is not shown and a NO_SKILL_USE message appears
        // instead.
        if(skillIds == null) {
            String tips = Common.getString(RClassReader.string.TIPS);
            MainView.showMessageView(tips, Common.getString(RClassReader.string.NO_SKILL_USE));
        } else {
            int count = skillIds.length;
            // One more entry than there are skills: the last row holds the WU_1 text and has no
            // matching id in valueArray, so its index equals skillIds.length.
            String[] names = new String[count + 1];
            boolean[] enabled = new boolean[count + 1];

            for(int index = 0; index < count; ++index) {
                names[index] = World.localPlayer.getSkill((byte)skillIds[index]).name;
                enabled[index] = true;
            }

            names[count] = Common.getString(RClassReader.string.WU_1);
            enabled[count] = true;
            TableView tableView = TableView.create(this.context, (short)555, names, true, title, enabled);
            if(tableView != null) {
                tableView.setListener(MainActivity.mainView);
                // The table goes to the main message handler under code 50, and its ids and target
                // tag are filled in after the message is queued.
                Message message = MainView.messageHandler.obtainMessage(50, tableView);
                MainView.messageHandler.sendMessage(message);
                tableView.valueArray = skillIds;
                tableView.setTag(Integer.valueOf(target));
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, int x, int y, Paint paint) {
        ViewDraw.drawBackground(canvas, paint);
        if(this.currentView != null) {
            this.currentView.draw(canvas, x, y, paint);
            if(this.shineAnimation != null) {
                this.shineAnimation.start();
            }
        }

    }

    /**
     * Feeds achievement rows into the achievement page, but only after showAchievements has
     * created it; replace chooses between a new list and an added page.
     */
    public final void setAchievements(Vector<Achievement> achievements, boolean replace) {
        if(this.achievementView != null) {
            this.achievementView.loadAchievements(achievements, replace);
        }

    }

    /**
     * With replace the page data and names are overwritten, for a first page; without it the rows,
     * data and names are appended, for a following page.
     */
    public final void setPageList(Vector<String[]> rows, boolean replace, Object[] data, String[] items) {
        if(this.pageListView != null) {
            this.pageListView.setRows(rows, replace);
            if(!replace) {
                this.pageListView.appendData(data);
                this.pageListView.appendItems(items);
            } else {
                this.pageListView.pageData = data;
                this.pageListView.pageNames = items;
            }
        }

    }

    /**
     * A null view empties the content area but leaves currentView pointing at the old page.
     */
    public final void setCurrentView(MMO2LayOut view) {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        if(view != null) {
            this.currentView = view;
            this.contentLayout.addView(this.currentView);
        }

    }

    @Override
    public final void onLayOut(MMO2LayOut layout, int action) {
        if(layout != null) {
            int value;
            ListLayout listLayout;
            String title;
            MessageView messageView;
            Message message;
            Control control;
            switch(layout.layoutId) {
                case 19:
                case 21:
                    listLayout = (ListLayout)layout;
                    // Only action 1, a row tap, opens the skill detail; other actions are ignored.
                    if(action != 1) {
                        return;
                    }

                    Skill skill = (Skill)listLayout.getSelectedItem();
                    title = AndroidText.skillInfoTitle;
                    // For another player's pet skills only the description is shown; otherwise a
                    // detail view of type 25 follows, with a drop button unless this is the player
                    // list and the local player's kind is below 13.
                    if(this.viewType == 21 && !this.player.isSelf()) {
                        MainView.showMessageView(title, skill.describe());
                    } else {
                        if(this.viewType == 19 && World.localPlayer != null && World.localPlayer.kind < 13) {
                            messageView = MessageView.newFlaggedMessage(this.context, (short)25, title, skill.describe(), (String)null, false, true);
                        } else {
                            messageView = MessageView.newFlaggedMessage(this.context, (short)25, title, skill.describe(), AndroidText.dropSkillLabel, true, true);
                        }

                        if(messageView != null) {
                            messageView.setUserData(this);
                            message = MainView.messageHandler.obtainMessage(12, messageView);
                            MainView.messageHandler.sendMessage(message);
                        }
                    }

                    return;
                case 25:
                    // The dialog is handed back to messageHandler2 under code 12, the code used to
                    // show it, before a choice is acted on.
                    messageView = (MessageView)layout;
                    message = MainView.messageHandler2.obtainMessage(12, messageView);
                    MainView.messageHandler2.sendMessage(message);
                    if(action == 1) {
                        // Drop cost comes from the skill selected in the current list and is put
                        // into the text together with the money name for skillDropMoneyType.
                        value = ((Skill)((ListLayout)this.currentView).getSelectedItem()).getDropCost(this.player);
                        title = Common.getString(RClassReader.string.DROP_SKILL1) + value + Common.getString(RClassReader.string.DROP_SKILL2, new Object[]{Common.getMoneyName(Common.skillDropMoneyType)});
                        MessageView confirmView = MessageView.newItemMessage(MainView.appContext, (short)26, AndroidText.dropSkillTitle, title, null, 0);
                        if(confirmView != null) {
                            confirmView.setUserData(this);
                            Message confirmMessage = MainView.messageHandler.obtainMessage(27, confirmView);
                            MainView.messageHandler.sendMessage(confirmMessage);
                        }
                    }

                    return;
                case 26:
                    messageView = (MessageView)layout;
                    message = MainView.messageHandler2.obtainMessage(27, messageView);
                    MainView.messageHandler2.sendMessage(message);
                    if(action == 1) {
                        // The drop goes ahead only if World.hasPlayerFlag holds for the drop money
                        // type; otherwise the not-enough-money dialog is shown.
                        if(World.hasPlayerFlag(Common.skillDropMoneyType)) {
                            this.dropSkill();
                        } else {
                            MainActivity.mainView.showNotEnoughMoneyDialog();
                        }
                    }

                    return;
                case 33:
                    messageView = (MessageView)layout;
                    message = MainView.messageHandler2.obtainMessage(12, messageView);
                    MainView.messageHandler2.sendMessage(message);
                    if(action == 1) {
                        // Confirms points added on the base info page; pendingAdd must hold
                        // exactly six entries, otherwise nothing is sent.
                        InfoBase infoBase = (InfoBase)this.currentView;
                        int[] addedPoints = infoBase.pendingAdd;
                        if(addedPoints != null && addedPoints.length == 6) {
                            // Change in free points (stat 79) since the page opened; a positive
                            // result also triggers a charge below.
                            int freePointsDelta = this.player.getStat((byte)79) - infoBase.originalFreePoints;
                            // A fresh queue means only the controls built here are sent by this
                            // confirmation.
                            Control.controls = new Vector<>();
                            if(addedPoints[0] != 0) {
                                // Each non-zero entry becomes a control of its own: entries 0 to 5
                                // use codes 4, 5, 9, 8, 7 and 6 in that order.
                                control = Control.create((byte)4, (short)0, this.player.modelId, addedPoints[0]);
                                Control.controls.addElement(control);
                            }

                            if(addedPoints[1] != 0) {
                                control = Control.create((byte)5, (short)0, this.player.modelId, addedPoints[1]);
                                Control.controls.addElement(control);
                            }

                            if(addedPoints[2] != 0) {
                                control = Control.create((byte)9, (short)0, this.player.modelId, addedPoints[2]);
                                Control.controls.addElement(control);
                            }

                            if(addedPoints[3] != 0) {
                                control = Control.create((byte)8, (short)0, this.player.modelId, addedPoints[3]);
                                Control.controls.addElement(control);
                            }

                            if(addedPoints[4] != 0) {
                                control = Control.create((byte)7, (short)0, this.player.modelId, addedPoints[4]);
                                Control.controls.addElement(control);
                            }

                            if(addedPoints[5] != 0) {
                                control = Control.create((byte)6, (short)0, this.player.modelId, addedPoints[5]);
                                Control.controls.addElement(control);
                            }

                            if(freePointsDelta != 0) {
                                control = Control.create((byte)79, (short)0, this.player.modelId, freePointsDelta);
                                Control.controls.addElement(control);
                            }

                            // charge for the extra points
                            if(freePointsDelta > 0) {
                                // resetPointCost holds the charge code at index 0 and the price
                                // per point at index 1; 3 extra points at 10 each queue a control
                                // of -30.
                                byte costType = (byte)Common.resetPointCost[0];
                                int cost = freePointsDelta * Common.resetPointCost[1];
                                control = Control.create(costType, (short)0, this.player.modelId, -cost);
                                Control.controls.addElement(control);
                            }

                            // After sending, the listener gets 2 and the menu state and pending
                            // selection are reset.
                            World.sendControls(true, (byte)2);
                            this.notifyListener(2);
                            MainView.menuState2 = 1;
                            MainView.clearPendingSelection();
                        }
                    }

                    return;
                case 35:
                    listLayout = (ListLayout)layout;
                    if(action != 1) {
                        return;
                    }

                    // Rows 6 to 22 get an explanation; any other row still opens the message with
                    // empty text.
                    value = listLayout.selection;
                    title = Common.getString(RClassReader.string.VIEW);
                    String info = "";
                    switch(value) {
                        case 6:
                            info = AndroidText.attributeInfoRow6;
                            break;
                        case 7:
                            info = AndroidText.attributeInfoRow7;
                            break;
                        case 8:
                            info = AndroidText.attributeInfoRow8;
                            break;
                        case 9:
                            // Defense stats are divided by 10 with integer division, so a stat of
                            // 125 is shown as 12.
                            info = Common.getString(RClassReader.string.CLOSE_DEFENSE_INFO, new Object[]{this.player.getStat((byte)52) / 10 + ""});
                            break;
                        case 10:
                            info = Common.getString(RClassReader.string.DISTANCE_DEFENSE_INFO, new Object[]{this.player.getStat((byte)53) / 10 + ""});
                            break;
                        case 11:
                            info = Common.getString(RClassReader.string.MAGIC_DEFENSE_INFO, new Object[]{this.player.getStat((byte)54) / 10 + ""});
                            break;
                        case 12:
                            info = Common.getString(RClassReader.string.ELEMENT_MAGIC_DEFENSE_INFO);
                            break;
                        case 13:
                            info = AndroidText.attributeInfoRow13;
                            break;
                        case 14:
                            info = AndroidText.attributeInfoRow14;
                            break;
                        case 15:
                            info = AndroidText.attributeInfoRow15;
                            break;
                        case 16:
                            info = AndroidText.attributeInfoRow16;
                            break;
                        case 17:
                            info = AndroidText.attributeInfoRow17;
                            break;
                        case 18:
                            info = Common.getString(RClassReader.string.CRITICAL_INFO);
                            break;
                        case 19:
                            // The same stat 61 value divided by 10 fills both placeholders of the
                            // text.
                            info = Common.getString(RClassReader.string.TOUGH_INFO, new Object[]{Integer.valueOf(this.player.getStat((byte)61) / 10), Integer.valueOf(this.player.getStat((byte)61) / 10)});
                            break;
                        case 20:
                            info = Common.getString(RClassReader.string.BRK_ARMOR_INFO, new Object[]{Integer.valueOf(this.player.getStat((byte)62))});
                            break;
                        case 21:
                            info = Common.getString(RClassReader.string.PASS_MAGIC_INFO, new Object[]{Integer.valueOf(this.player.getStat((byte)74) / 10), Integer.valueOf(this.player.getStat((byte)74) / 10), Integer.valueOf(this.player.getStat((byte)74) / 10)});
                            break;
                        case 22:
                            info = Common.getString(RClassReader.string.STATUSVIEW_DATA2_REFLECTIVE_DAMAGE_DESCRIPTION);
                    }

                    MainView.showMessageView(title, info);
                    return;
                case 281:
                    // Settles a single stat spend of InfoBase.lastSpent points on stat
                    // MainView.selectedIndex3.
                    messageView = (MessageView)layout;
                    message = MainView.messageHandler2.obtainMessage(12, messageView);
                    MainView.messageHandler2.sendMessage(message);
                    if(action == 1) {
                        // Action 1 sends the spend: +value on the stat and -value on free points
                        // (79); 5 points give +5 and -5.
                        Control.controls = new Vector<>();
                        value = InfoBase.lastSpent;
                        control = Control.create((byte)MainView.selectedIndex3, (short)0, World.localPlayer.modelId, value);
                        Control.controls.addElement(control);
                        control = Control.create((byte)79, (short)0, World.localPlayer.modelId, -value);
                        Control.controls.addElement(control);
                        World.sendControls(true, (byte)2);
                    }

                    // Action 2 undoes a spend already applied locally: the stat loses value and
                    // free points get it back.
                    if(action == 2) {
                        value = InfoBase.lastSpent;
                        this.player.applyEvent((byte)MainView.selectedIndex3, -value);
                        this.player.applyEvent((byte)79, value);
                    }

                    return;
                default:
                    return;
            }
        }

    }

    @Override
    public final void reload() {
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public final void release() {
    }

    /**
     * Must be called before initTabs to affect layout 48, which checks skillsLocked when picking
     * the tab labels.
     */
    public final void markSkillsLocked() {
        this.skillsLocked = true;
    }

    /**
     * Releases the old page before building the new one, so it gets release() even when the new
     * tab builds nothing; any tab number not handled leaves currentView null and contentLayout as
     * it was.
     */
    public final void switchView(int tab) {
        if(this.currentView != null) {
            this.currentView.release();
        }

        this.currentView = null;
        switch(tab) {
            case -1:
                // -1 is the help page, except in extended mode where it shows the player info
                // list.
                if(World.extendedMode) {
                    this.showPlayerInfo();
                } else {
                    if(this.contentLayout.getChildCount() > 0) {
                        this.contentLayout.removeAllViews();
                    }

                    this.currentView = new GameHelpView(this.context, this, (short)93, "");
                    this.currentView.setListener(MainActivity.mainView);
                    this.contentLayout.addView((MMO2LayOut)this.currentView);
                    ((GameHelpView)this.currentView).refreshBackButton(this);
                    // Called with 0 and (byte)0 once the help page is attached.
                    MainView.useItem(0, (byte)0);
                }
                break;
            case 0:
                this.showBaseInfo();
                break;
            case 1:
                this.showEquipView();
                break;
            case 2:
                this.showSkills();
                break;
            case 3:
                monsterAlmanacView = new MonsterAlmanacView(this.context, (short)270, this.player);
                monsterAlmanacView.setListener(MainActivity.mainView);
                this.setCurrentView(monsterAlmanacView);
                break;
            case 4:
                this.showStatsList();
                break;
            case 5:
                // Tabs 5 and 6 shift by one page depending on extendedMode, matching the tab label
                // lists.
                if(World.extendedMode) {
                    this.showAchievements();
                } else {
                    this.showPlayerInfo();
                }
                break;
            case 6:
                if(World.extendedMode) {
                    this.showTitleList();
                } else {
                    this.showAchievements();
                }
                break;
            case 7:
                this.showTitleList();
                break;
            case 8:
                if(this.contentLayout.getChildCount() > 0) {
                    this.contentLayout.removeAllViews();
                }

                StallView stallView = new StallView(this.context, (short)43, this.player);
                stallView.setListener(this);
                this.currentView = stallView;
                this.contentLayout.addView((MMO2LayOut)this.currentView);
                break;
            case 9:
                if(this.contentLayout.getChildCount() > 0) {
                    this.contentLayout.removeAllViews();
                }

                // Nothing is shown here: a screen 45 request goes out and the waiting view stays
                // until the reply arrives.
                World.sendRequest(World.createScreen45Request());
                MainView.showWaiting(45);
                break;
            // 11, 13 and 14 build the same pages as 0, 2 and 4.
            case 11:
                this.showBaseInfo();
                break;
            case 12:
                if(this.contentLayout.getChildCount() > 0) {
                    this.contentLayout.removeAllViews();
                }

                PetMixAtrr mixView = new PetMixAtrr(this.context, this.player);
                mixView.setListener(this);
                this.currentView = mixView;
                this.contentLayout.addView((MMO2LayOut)this.currentView);
                break;
            case 13:
                this.showSkills();
                break;
            case 14:
                this.showStatsList();
        }

    }

    /**
     * Shows the base stats page, InfoBase, with type 29 for layout 18 or 49 for layout 48; its
     * point confirmations come back as case 33 of onLayOut.
     */
    public final void showBaseInfo() {
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        if(layoutId == 18) {
            this.viewType = 29;
        } else if(layoutId == 48) {
            this.viewType = 49;
        }

        InfoBase infoBase = new InfoBase(this.context, this.viewType, this.player);
        infoBase.setListener(this);
        this.currentView = infoBase;
        this.contentLayout.addView((MMO2LayOut)this.currentView);
    }

    /**
     * Rebuilds the equipment page while keeping any pending selection, detail, menu, choice or
     * item list state from the EquipView being replaced.
     */
    public final void showEquipView() {
        boolean choicePending = false;
        boolean detailPending = false;
        boolean menuPending = false;
        boolean itemListPending = false;
        boolean selectionPending = false;
        int selectedSlot = -1;
        int listIndex = -1;
        Item selectedItem = null;
        IconImageView_MMO2 selectedIcon = null;
        int selectedMode = -1;
        boolean[] choiceFlags = null;
        int[] itemIds = null;
        Vector<Item> itemList = null;
        // carry the pending selection state over to the new equip view
        if(this.currentView instanceof EquipView) {
            // The pending flags are static on EquipView and are copied before the old view is
            // removed, since only its instance fields are needed from it.
            EquipView oldView = (EquipView)this.currentView;
            selectionPending = EquipView.pendingSelection;
            detailPending = EquipView.pendingDetail;
            menuPending = EquipView.pendingMenu;
            choicePending = EquipView.pendingChoice;
            itemListPending = EquipView.pendingItemList;

            if(selectionPending) {
                selectedSlot = oldView.bagStart;
                listIndex = oldView.selectedIndex;
                selectedItem = oldView.selectedItem;
                selectedIcon = oldView.selectedIcon;
            }

            if(detailPending || menuPending) {
                selectedSlot = oldView.bagStart;
                listIndex = oldView.selectedIndex;
                selectedItem = oldView.selectedItem;
                selectedIcon = oldView.selectedIcon;
            }

            if(choicePending) {
                selectedSlot = oldView.bagStart;
                listIndex = oldView.selectedIndex;
                selectedItem = oldView.selectedItem;
                selectedIcon = oldView.selectedIcon;
                selectedMode = oldView.chargeIndex;
                choiceFlags = oldView.slotFlags;
            }

            if(itemListPending) {
                selectedSlot = oldView.bagStart;
                listIndex = oldView.selectedIndex;
                selectedItem = oldView.selectedItem;
                selectedIcon = oldView.selectedIcon;
                selectedMode = oldView.chargeIndex;
                itemList = EquipView.items;
                itemIds = EquipView.equipSlots;
            }
        }

        // The old view is removed only after its state was read above.
        if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }

        EquipView equipView = new EquipView(this.context, (short)34, this.player);
        equipView.setListener(this);
        // Clears World.equipViewDirty, since a new equip view has just been built.
        World.equipViewDirty = false;
        if(selectionPending) {
            equipView.bagStart = selectedSlot;
            equipView.selectedIndex = listIndex;
            equipView.selectedItem = selectedItem;
            equipView.selectedIcon = selectedIcon;
            // Each restored part runs after bagStart, selectedIndex, selectedItem and selectedIcon
            // have been set on the new view.
            equipView.restoreSelection();
            // Selection is cleared once restored; the detail flag is set again just before
            // showDetail.
            EquipView.pendingSelection = false;
        }

        if(detailPending || menuPending) {
            equipView.bagStart = selectedSlot;
            equipView.selectedIndex = listIndex;
            equipView.selectedItem = selectedItem;
            equipView.selectedIcon = selectedIcon;
            equipView.restoreSelection();
            if(detailPending) {
                EquipView.pendingDetail = detailPending;
                equipView.showDetail();
            }
        }

        if(choicePending) {
            equipView.bagStart = selectedSlot;
            equipView.selectedIndex = listIndex;
            equipView.selectedItem = selectedItem;
            equipView.selectedIcon = selectedIcon;
            equipView.chargeIndex = selectedMode;
            equipView.slotFlags = choiceFlags;
            // The choice panel is rebuilt from the copied charge index and slot flags.
            equipView.buildPanel();
        }

        if(itemListPending) {
            equipView.bagStart = selectedSlot;
            equipView.selectedIndex = listIndex;
            equipView.selectedItem = selectedItem;
            equipView.selectedIcon = selectedIcon;
            equipView.chargeIndex = selectedMode;
            EquipView.items = itemList;
            EquipView.equipSlots = itemIds;
            // The item list and equip slots are static, so assigning them again keeps the values
            // read from the old view before showChargeBar uses selectedMode.
            equipView.showChargeBar(selectedMode);
        }

        this.currentView = equipView;
        this.contentLayout.addView((MMO2LayOut)this.currentView);
    }

    /**
     * Only layout 18 has the shortcut slot panel, so other layouts ignore refresh.
     */
    public final void refresh() {
        if(layoutId == 18) {
            this.refreshSkillSlots();
        }

    }

    /**
     * Handles the header and skill buttons by view id, and only when World.handleTouch accepts the
     * touch.
     */
    final class ClickHandler implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            if(view != null) {
                int id = view.getId();
                if(World.handleTouch(view, null)) {
                    switch(id) {
                        case 20000:
                            // Closing releases the current page first and then notifies the
                            // listener with 2.
                            if(PlayerInfoView.this.currentView != null){
                                PlayerInfoView.this.currentView.release();
                            }

                            PlayerInfoView.this.notifyListener(2);
                            break;
                        case 20001:
                            Common.playSound(1);
                            // Flips the arrow and scrolls the tab bar to 66 when showing the left
                            // arrow or to 17 when showing the right arrow.
                            PlayerInfoView.this.toggleState = !PlayerInfoView.this.toggleState;
                            ImageView arrowView = (ImageView)view;
                            if(PlayerInfoView.this.toggleState) {
                                PlayerInfoView.this.tabBar.scrollToTab(66);
                                arrowView.setBackgroundDrawable(PlayerInfoView.this.leftArrowBackground);
                            } else {
                                PlayerInfoView.this.tabBar.scrollToTab(17);
                                arrowView.setBackgroundDrawable(PlayerInfoView.this.rightArrowBackground);
                            }
                            break;
                        case 20003:
                            // Id 20003 opens the skill page.
                            PlayerInfoView.this.switchView(2);
                    }

                }
            }
        }
    }
}
