/*
 * Builds an absolutely positioned, full-screen panel for another player. It shows the player's
 * portrait, the items in their bag and either a scrolling stat sheet with a grid of action buttons
 * or, in mode 205, an item-repair screen with balance labels and a repair-all button. Every
 * coordinate is written for a 320-unit-wide screen and scaled by ViewDraw.screenWidth / 320. The
 * constructor stores the player's modelId in MainView.farmIndex, and the button builder and
 * handleAction read it back to look up the Model. On the target-action path handleAction resets it
 * to 0. Repairs go through repair() for one item or through onLayOut for all items; each queues a
 * Control, sends it and refreshes the balance labels.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.Mail;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Panel for one Player. The layout chosen depends on viewMode, which the superclass keeps as
 * layoutId; it is also the LayOutCallback for the dialogs it opens.
 */
public class NearbyPlayerInfoView extends MMO2LayOut implements LayOutCallback {
    /**
     * Top-left corner of each action button inside buttonLayer, indexed by button number. Visible
     * buttons fall on three columns at x 0, 100 and 200 units, with rows 31 units apart.
     */
    private static final int[][] buttonOffsets;
    /**
     * Button captions, indexed the same way as buttonIcons and buttonOffsets.
     */
    private static final String[] buttonLabels;
    /**
     * Top-left corner of each bag slot's icon, indexed by slot number. addItemSlots reads entries
     * 0 to 16.
     */
    private static final int[][] slotPositions;
    /**
     * Shows World.localPlayer.resistWater; built only in mode 205 and refreshed after each repair.
     */
    TextView silverText;
    /**
     * Shows World.localPlayer.resistFire; built only in mode 205.
     */
    TextView copperText;
    /**
     * Shows World.localPlayer.resistEarth, the balance that repair() compares with an item's
     * repair cost; built only in mode 205.
     */
    TextView goldText;
    /**
     * Holds the action buttons; it sits inside a ScrollView, so a grid taller than the screen can
     * scroll.
     */
    AbsoluteLayout buttonLayer;
    NearbyPlayerInfoView self;
    Player player;
    Context context;
    /**
     * Item summary in mode 205; stays null in every other mode, and showItemInfo checks that
     * before writing to it.
     */
    TextView repairHintText = null;
    /**
     * Full item description in mode 205, shown inside a ScrollView.
     */
    TextView detailText = null;
    /**
     * Starts INVISIBLE; showItemInfo shows it only for repairable items.
     */
    ImageView hammerIcon = null;
    BorderTextView repairLabel = null;
    Item selectedItem = null;
    /**
     * Item that repair() acts on; while it is null, repair() does nothing.
     */
    Item repairItem;
    /**
     * Scratch parameters, overwritten before every addView call.
     */
    private AbsoluteLayout.LayoutParams layoutParams = null;
    /**
     * Second id passed with MainView.farmIndex to the pet trade query when MainView.autoSave is
     * false.
     */
    public static int targetId;
    // Per action button: disabled, normal and pressed icon.
    private static final int[][] buttonIcons = {
            {R.drawable.icon_prchat1, R.drawable.icon_prchat1, R.drawable.icon_prchat2},
            {R.drawable.icon_befre1, R.drawable.icon_befre1, R.drawable.icon_befre2},
            {R.drawable.icon_sendmail1, R.drawable.icon_sendmail1, R.drawable.icon_sendmail2},
            {R.drawable.icon_checkpet0, R.drawable.icon_checkpet1, R.drawable.icon_checkpet2},
            {R.drawable.icon_list1, R.drawable.icon_list1, R.drawable.icon_list2},
            {R.drawable.icon_list1, R.drawable.icon_list1, R.drawable.icon_list2},
            {R.drawable.icon_tran0, R.drawable.icon_tran1, R.drawable.icon_tran2},
            {R.drawable.icon_watchingbat0, R.drawable.icon_watchingbat1, R.drawable.icon_watchingbat2},
            {R.drawable.icon_pk0, R.drawable.icon_pk1, R.drawable.icon_pk2},
            {R.drawable.icon_empire0, R.drawable.icon_empire1, R.drawable.icon_empire2},
            {R.drawable.icon_invi0, R.drawable.icon_invi1, R.drawable.icon_invi2},
            {R.drawable.icon_join0, R.drawable.icon_join1, R.drawable.icon_join2},
            {R.drawable.icon_leave0, R.drawable.icon_leave1, R.drawable.icon_leave2},
            {R.drawable.icon_getout0, R.drawable.icon_getout1, R.drawable.icon_getout2}};

    static {
        // Scales each 320-unit design value to the screen with integer math. For example, on a
        // 480-wide screen the 31-unit row becomes 480*31/320 = 46 (46.5 truncated). The tables are
        // built once, when the class loads, so ViewDraw.screenWidth must already be set by then.
        buttonOffsets = new int[][]{{ViewDraw.screenWidth * 0 / 320, 0}, {ViewDraw.screenWidth * 100 / 320, 0}, {ViewDraw.screenWidth * 200 / 320, 0}, {0, ViewDraw.screenWidth * 31 / 320}, {ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 31 / 320}, {ViewDraw.screenWidth * 200 / 320, ViewDraw.screenWidth * 31 / 320}, {0, ViewDraw.screenWidth * 62 / 320}, {ViewDraw.screenWidth * 200 / 320, ViewDraw.screenWidth * 62 / 320}, {0, ViewDraw.screenWidth * 62 / 320}, {0, ViewDraw.screenWidth * 93 / 320}, {ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 31 / 320}, {ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 62 / 320}, {0, ViewDraw.screenWidth * 31 / 320}, {ViewDraw.screenWidth * 200 / 320, ViewDraw.screenWidth * 31 / 320}, {ViewDraw.screenWidth * 200 / 320, ViewDraw.screenWidth * 124 / 320}};

        // Built from AndroidText fields when the class loads, so later changes to those strings do
        // not reach these labels.
        buttonLabels = new String[]{AndroidText.chatLabel, AndroidText.befriendLabel, AndroidText.sendMailLabel, AndroidText.checkPetLabel, AndroidText.listLabel, AndroidText.addToListLabel, AndroidText.tradeLabel, AndroidText.watchBattleLabel, AndroidText.pkLabel, AndroidText.empireLabel, AndroidText.inviteLabel, AndroidText.joinLabel, AndroidText.leaveLabel, AndroidText.kickOutLabel};

        // Each pair is an x, y position for a 32x32-unit slot icon, scaled the same way as the
        // button offsets.
        slotPositions = new int[][]{{ViewDraw.screenWidth * 23 / 320, ViewDraw.screenWidth * 69 / 320}, {ViewDraw.screenWidth * 69 / 320, ViewDraw.screenWidth * 58 / 320}, {ViewDraw.screenWidth * 114 / 320, ViewDraw.screenWidth * 69 / 320}, {ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 112 / 320}, {ViewDraw.screenWidth * 125 / 320, ViewDraw.screenWidth * 112 / 320}, {ViewDraw.screenWidth * 23 / 320, ViewDraw.screenWidth * 155 / 320}, {ViewDraw.screenWidth * 69 / 320, ViewDraw.screenWidth * 165 / 320}, {ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 205 / 320}, {ViewDraw.screenWidth * 52 / 320, ViewDraw.screenWidth * 205 / 320}, {ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 241 / 320}, {ViewDraw.screenWidth * 52 / 320, ViewDraw.screenWidth * 241 / 320}, {ViewDraw.screenWidth * 14 / 320, ViewDraw.screenWidth * 277 / 320}, {ViewDraw.screenWidth * 52 / 320, ViewDraw.screenWidth * 277 / 320}, {ViewDraw.screenWidth * 125 / 320, ViewDraw.screenWidth * 205 / 320}, {ViewDraw.screenWidth * 125 / 320, ViewDraw.screenWidth * 241 / 320}, {ViewDraw.screenWidth * 89 / 320, ViewDraw.screenWidth * 205 / 320}, {ViewDraw.screenWidth * 115 / 320, ViewDraw.screenWidth * 155 / 320}, {ViewDraw.screenWidth * 89 / 320, ViewDraw.screenWidth * 241 / 320}, {ViewDraw.screenWidth * 89 / 320, ViewDraw.screenWidth * 241 / 320}};
    }

    /**
     * viewMode picks the layout: 205 builds the repair screen, 54 adds action buttons, and any
     * other value shows only the portrait, items and info text.
     */
    public NearbyPlayerInfoView(Context context2, short viewMode, Player player2) {
        super(context2, viewMode);
        this.context = context2;
        this.player = player2;
        // Global state: handleAction and the button builder later look up
        // World.getModel(MainView.farmIndex), so this must be set before either runs.
        MainView.farmIndex = player2.modelId;
        if (player2 != null) {
            this.self = this;
            // Fills the view with a dark purple, rgb(52, 35, 80), behind the stacked background
            // images.
            setBackgroundColor(Color.rgb(52, 35, 80));
            ImageView bg = new ImageView(this.context);
            bg.setBackgroundResource(R.drawable.bg_bar);
            // The backgrounds stack from the top: a 48-unit bar, a 276-unit panel ending at 324, a
            // 21-unit strip ending at 345, a body and a 19-unit bottom strip.
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 48 / 320, 0, 0);
            addView(bg, this.layoutParams);
            ImageView bg2 = new ImageView(this.context);
            bg2.setBackgroundResource(R.drawable.bg_17_eq);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 276 / 320, 0, ViewDraw.screenWidth * 48 / 320);
            addView(bg2, this.layoutParams);
            ImageView bg3 = new ImageView(this.context);
            bg3.setBackgroundResource(R.drawable.bg_17_2_top);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 21 / 320, 0, ViewDraw.screenWidth * 324 / 320);
            addView(bg3, this.layoutParams);
            ImageView bg4 = new ImageView(this.context);
            bg4.setBackgroundResource(R.drawable.bg_17_2_butbg_content);
            // The body height is screenHeight minus 364 units, so it fills exactly from 345 units
            // down to the 19-unit bottom strip (345 + 19 = 364).
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (ViewDraw.screenWidth * 364 / 320), 0, ViewDraw.screenWidth * 345 / 320);
            addView(bg4, this.layoutParams);
            ImageView bg5 = new ImageView(this.context);
            bg5.setBackgroundResource(R.drawable.bg_17_2_bottom);
            // Pinned to the bottom edge by taking its height from screenHeight rather than from
            // the 320-unit grid.
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 19 / 320, 0, ViewDraw.screenHeight - (ViewDraw.screenWidth * 19 / 320));
            addView(bg5, this.layoutParams);
            // The Paint only measures the title so it can be centred. It needs the same text size
            // as the title view.
            Paint p = new Paint();
            p.setTextSize(Common.titleTextSize);
            String title = player2.name;
            // Mode 205 replaces the player's name with the repair title.
            if (viewMode == 205) {
                title = AndroidText.repairTitle;
            }
            int tw = ViewDraw.getTextWidth(title, p);
            ViewDraw.getTextHeight(title, p);
            BorderTextView titleView = new BorderTextView(this.context, 4, 0, 16777215);
            titleView.setText(title);
            titleView.setTextSize(Common.titleTextSize);
            // Centres the title horizontally. For example, with centerX 240 and a measured width
            // of 120, the left edge is at 180. The text is not measured again if it changes later.
            this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - (tw / 2), ViewDraw.screenWidth * 13 / 320);
            addView(titleView, this.layoutParams);
            ImageView closeButton = new ImageView(this.context);
            // The pressed state is added before the plain enabled state because a
            // StateListDrawable uses the first matching state set.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
            stateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
            closeButton.setBackgroundDrawable(stateListDrawable);
            closeButton.setOnClickListener(new NearbyInfoTabListener(this));
            // A 44x44-unit button at the left of the top bar.
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, 0, ViewDraw.screenWidth * 3 / 320);
            addView(closeButton, this.layoutParams);
            // Called last, so the portrait, slots and panel draw above the backgrounds added
            // earlier.
            buildInfoPanel();
        }
    }

    /**
     * Everything below depends on the portrait loading: if loadBitmap returns null, no item slots,
     * text or buttons are added at all. Mode 205 returns early after building the repair widgets;
     * otherwise it builds the info text and, for mode 54, the action grid.
     */
    private void buildInfoPanel() {
        Bitmap faceBitmap = ViewDraw.loadBitmap(Model.portraitOf(this.player));
        if (faceBitmap != null) {
            ImageView faceView = new ImageView(this.context);
            faceView.setImageDrawable(new BitmapDrawable(faceBitmap));
            // The portrait is scaled from its own pixel size. For example, a 60x80 bitmap on a
            // 640-wide screen becomes 120x160.
            this.layoutParams = new AbsoluteLayout.LayoutParams(faceBitmap.getWidth() * ViewDraw.screenWidth / 320, faceBitmap.getHeight() * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 35 / 320, ViewDraw.screenWidth * 60 / 320);
            addView(faceView, this.layoutParams);
            addItemSlots();
            // Repair layout: item summary and detail on the right, a hidden hammer and label area,
            // a money bar at the bottom and a repair-all button.
            if (this.layoutId == 205) {
                this.repairHintText = new TextView(this.context);
                // -16777216 is opaque black (0xFF000000); size unit 0 is pixels, so
                // Common.normalTextSize is already a pixel value.
                this.repairHintText.setTextColor(-16777216);
                this.repairHintText.setTextSize(0, Common.normalTextSize);
                this.repairHintText.setText(Html.fromHtml(AndroidText.repairHint));
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.centerX - (ViewDraw.screenWidth * 25 / 320), -2, ViewDraw.centerX + (ViewDraw.screenWidth * 20 / 320), ViewDraw.screenWidth * 60 / 320);
                addView(this.repairHintText, this.layoutParams);
                ScrollView layout = new ScrollView(this.context);
                layout.setHorizontalScrollBarEnabled(false);
                layout.setVerticalScrollBarEnabled(false);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.centerX - (ViewDraw.screenWidth * 20 / 320), ViewDraw.screenWidth * 140 / 320, ViewDraw.centerX + (ViewDraw.screenWidth * 20 / 320), ViewDraw.screenWidth * 135 / 320);
                addView(layout, this.layoutParams);
                this.detailText = new TextView(this.context);
                this.detailText.setTextColor(-16777216);
                this.detailText.setTextSize(0, Common.normalTextSize);
                layout.addView(this.detailText);
                AbsoluteLayout layout2 = new AbsoluteLayout(this.context);
                layout2.setOnClickListener(new NearbyInfoCloseListener(this));
                // Tapping this area only has an effect after showItemInfo makes the hammer and
                // label visible for a repairable item.
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.centerX - (ViewDraw.screenWidth * 20 / 320), ViewDraw.screenWidth * 28 / 320, ViewDraw.screenWidth - (ViewDraw.screenWidth * 125 / 320), ViewDraw.screenWidth * 280 / 320);
                addView(layout2, this.layoutParams);
                this.hammerIcon = new ImageView(this.context);
                this.hammerIcon.setBackgroundResource(R.drawable.icon_hammer);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, ViewDraw.screenWidth * 28 / 320, ViewDraw.screenWidth * 65 / 320, 0);
                layout2.addView(this.hammerIcon, this.layoutParams);
                this.repairLabel = new BorderTextView(this.context, 3, 0, 16777215);
                this.repairLabel.setText(AndroidText.repairText);
                this.repairLabel.setTextSize(Common.buttonTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, ViewDraw.screenWidth * 8 / 320);
                layout2.addView(this.repairLabel, this.layoutParams);
                // Visibility 4 is INVISIBLE: the views keep their space but do not show until
                // showItemInfo sets them to 0 (VISIBLE).
                this.hammerIcon.setVisibility(4);
                this.repairLabel.setVisibility(4);
                ImageView bg_fix = new ImageView(this.context);
                bg_fix.setBackgroundResource(R.drawable.bg_fix);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 310 / 320, ViewDraw.screenWidth * 103 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenWidth * 345 / 320);
                addView(bg_fix, this.layoutParams);
                ImageView bg_i_bar = new ImageView(this.context);
                bg_i_bar.setBackgroundResource(R.drawable.bg_i_bar);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 314 / 320, ViewDraw.screenWidth * 28 / 320, ViewDraw.screenWidth * 3 / 320, ViewDraw.screenWidth * 319 / 320);
                addView(bg_i_bar, this.layoutParams);
                ImageView bar = new ImageView(this.context);
                bar.setBackgroundResource(R.drawable.bar_money);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320, ViewDraw.screenWidth * 26 / 320, 0, ViewDraw.screenHeight - (ViewDraw.screenWidth * 26 / 320));
                addView(bar, this.layoutParams);
                this.goldText = new TextView(this.context);
                this.goldText.setTextSize(0, Common.smallTextSize);
                this.goldText.setTextColor(-1);
                // Gravity 17 is CENTER; colour -1 is opaque white.
                this.goldText.setGravity(17);
                // Balances above 1,000,000 are shortened to thousands with a "k". For example,
                // 2,345,678 shows as "2345k", while exactly 1,000,000 shows in full.
                String settext = "" + World.localPlayer.resistEarth;
                if (World.localPlayer.resistEarth > 1000000) {
                    settext = (World.localPlayer.resistEarth / 1000) + "k";
                }
                this.goldText.setText(settext);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 71 / 320, ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 20 / 320, ViewDraw.screenHeight - (ViewDraw.screenWidth * 21 / 320));
                addView(this.goldText, this.layoutParams);
                this.silverText = new TextView(this.context);
                this.silverText.setTextSize(0, Common.smallTextSize);
                this.silverText.setTextColor(-1);
                this.silverText.setGravity(17);
                settext = "" + World.localPlayer.resistWater;
                if (World.localPlayer.resistWater > 1000000) {
                    settext = (World.localPlayer.resistWater / 1000) + "k";
                }
                this.silverText.setText(settext);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 71 / 320, ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 120 / 320, ViewDraw.screenHeight - (ViewDraw.screenWidth * 21 / 320));
                addView(this.silverText, this.layoutParams);
                this.copperText = new TextView(this.context);
                this.copperText.setTextSize(0, Common.smallTextSize);
                this.copperText.setTextColor(-1);
                this.copperText.setGravity(17);
                settext = "" + World.localPlayer.resistFire;
                if (World.localPlayer.resistFire > 1000000) {
                    settext = (World.localPlayer.resistFire / 1000) + "k";
                }
                this.copperText.setText(settext);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 71 / 320, ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 225 / 320, ViewDraw.screenHeight - (ViewDraw.screenWidth * 21 / 320));
                addView(this.copperText, this.layoutParams);
                // The repair-all button. Its text and hammer are separate views added afterwards,
                // so they draw on top of it.
                ImageView button = new ImageView(this.context);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_03_1_2));
                stateListDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.button_03_1));
                button.setBackgroundDrawable(stateListDrawable);
                button.setOnClickListener(new NearbyInfoRepairListener(this));
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 218 / 320, ViewDraw.screenWidth * 32 / 320, ViewDraw.centerX - (ViewDraw.screenWidth * 109 / 320), ViewDraw.screenWidth * 385 / 320);
                addView(button, this.layoutParams);
                BorderTextView repairText = new BorderTextView(this.context, 3, 0, 16777215);
                repairText.setText(Common.getString(R.string.REPAIR_ALL));
                repairText.setTextSize(Common.buttonTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - (ViewDraw.screenWidth * 59 / 320), ViewDraw.screenWidth * 390 / 320);
                addView(repairText, this.layoutParams);
                ImageView hammerImage = new ImageView(this.context);
                hammerImage.setBackgroundResource(R.drawable.icon_hammer);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, ViewDraw.screenWidth * 28 / 320, ViewDraw.centerX - (ViewDraw.screenWidth * 109 / 320), ViewDraw.screenWidth * 387 / 320);
                addView(hammerImage, this.layoutParams);
                return;
            }
            // Non-repair modes: a tall scrolling text column to the right of the portrait.
            ScrollView layout3 = new ScrollView(this.context);
            layout3.setHorizontalScrollBarEnabled(false);
            layout3.setVerticalScrollBarEnabled(false);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.centerX - (ViewDraw.screenWidth * 20 / 320), ViewDraw.screenWidth * 295 / 320, ViewDraw.centerX + (ViewDraw.screenWidth * 20 / 320), ViewDraw.screenWidth * 56 / 320);
            addView(layout3, this.layoutParams);
            TextView infoText = new TextView(this.context);
            infoText.setTextColor(-16777216);
            infoText.setTextSize(0, Common.normalTextSize);
            String info;
            if (this.player == null) {
                info = null;
            } else {
                StringBuffer buffer = new StringBuffer();
                // In compact mode the first two characters of the id are dropped; for example,
                // 10045 shows as 045. The id must have at least two characters.
                if (MainView.compactInfo) {
                    buffer.append("ID\uff1a" + ("" + this.player.modelId).substring(2) + "<br>");
                } else {
                    buffer.append("ID\uff1a" + this.player.modelId + "<br>");
                }
                // Stat 12 is used as an index into Common.statusNames, and typeIndex as an index
                // into Common.typeNames, so both must be in range.
                buffer.append(Common.getAttributeName(12) + "\uff1a" + Common.statusNames[this.player.getStat((byte) 12)] + "<br>");
                buffer.append(Common.getAttributeName(10) + "\uff1a" + this.player.getStat((byte) 10) + "<br>");
                buffer.append(Common.getAttributeName(14) + "\uff1a" + Common.typeNames[this.player.typeIndex] + "<br>");
                buffer.append(Common.getAttributeName(13) + "\uff1a" + Common.getJobName(this.player.job) + "<br>");
                // The title, credit, country, marrow and win or kill lines appear only when
                // compactInfo is off.
                if (!MainView.compactInfo) {
                    buffer.append(Common.getString(R.string.PLAYER_TITLE) + "\uff1a" + this.player.title + "<br>");
                    buffer.append(Common.getString(R.string.CREDIT) + "\uff1a" + this.player.getStat((byte) 96) + "<br>");
                    buffer.append(Common.getString(R.string.COUNTRY_BELONG) + "\uff1a" + this.player.getStatText((byte) 93) + "<br>");
                    buffer.append(Common.getString(R.string.COUNTRY_RANK) + "\uff1a" + this.player.getStatText((byte) 94) + "<br>");
                    buffer.append(Common.getString(R.string.COUNTRY_CONTRIBUTE) + "\uff1a" + this.player.getStat((byte) 95) + "<br>");
                    buffer.append(Common.getString(R.string.MARROW) + "\uff1a" + this.player.getStatText((byte) 97) + "<br>");
                    buffer.append(Common.getString(R.string.WIN_COUNT) + "\uff1a" + this.player.getStat((byte) 98) + "<br>");
                    buffer.append(Common.getString(R.string.KILL_COUNT) + "\uff1a" + this.player.getStat((byte) 99) + "<br>");
                }
                // The last line has no trailing <br>.
                if (World.confirmed) {
                    buffer.append(Common.getString(R.string.PKFRACTION) + "\uff1a" + this.player.rankPoints);
                }
                info = buffer.toString();
            }
            infoText.setText(Html.fromHtml(info));
            layout3.addView(infoText);
            // Only mode 54 gets the action grid; the buttons go in a scrolling layer that covers
            // the body area from 345 units down.
            if (this.layoutId == 54) {
                ScrollView buttonScroll = new ScrollView(this.context);
                buttonScroll.setHorizontalScrollBarEnabled(false);
                buttonScroll.setVerticalScrollBarEnabled(false);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 300 / 320, ViewDraw.screenHeight - (ViewDraw.screenWidth * 364 / 320), ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 345 / 320);
                addView(buttonScroll, this.layoutParams);
                this.buttonLayer = new AbsoluteLayout(this.context);
                this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
                buttonScroll.addView(this.buttonLayer, this.layoutParams);
                Model model = World.getModel(MainView.farmIndex);
                // If the player's Model is not in the world, no buttons are built, but the rest of
                // the panel stays.
                if (model != null) {
                    // Kept across iterations: a button may reuse the previous button's state.
                    boolean clickable = false;
                    int n = 0;
                    // Only buttons 0, 1, 2, 7, 8, 10, 11, 12 and 13 set show. The other cases
                    // compute clickable but are never drawn, except that their value carries into
                    // the next button.
                    while (n < 14) {
                        boolean show = false;
                        switch (n) {
                            case 0:
                                show = true;
                                clickable = true;
                                break;
                            case 1:
                                show = true;
                                clickable = !World.confirmed;
                                break;
                            case 2:
                                show = true;
                                clickable = !World.confirmed;
                                break;
                            case 3:
                                clickable = model.hasLinked();
                                break;
                            case 4:
                                clickable = false;
                                break;
                            case 5:
                                clickable = true;
                                break;
                            case 6:
                                clickable = false;
                                break;
                            case 7:
                                show = true;
                                // Watching a battle is enabled only when the target's state is 1
                                // and the local player's state is not 3.
                                clickable = model.state == 1 && World.localPlayer.state != 3;
                                break;
                            case 8:
                                show = true;
                                // If the local player is a child, or shares a root with the
                                // target, clickable is not assigned here and keeps button 7's
                                // value. World.confirmed then forces it off in every case.
                                if (!World.localPlayer.isChild() && !Model.sharesRoot(World.localPlayer, model)) {
                                    clickable = !World.isBusy() && !World.isPaused;
                                }
                                if (World.confirmed) {
                                    clickable = false;
                                }
                                break;
                            case 9:
                                // Enabled only for ranks 3 and 4.
                                clickable = World.localPlayer.rank == 4 || World.localPlayer.rank == 3;
                                break;
                            case 10:
                                show = true;
                                if (!World.localPlayer.isChild()) {
                                    model.isOrphan();
                                }
                                clickable = !World.confirmed;
                                break;
                            case 11:
                                show = true;
                                World.localPlayer.isOrphan();
                                clickable = !World.confirmed;
                                break;
                            case 12:
                                show = true;
                                clickable = World.localPlayer.isChild();
                                break;
                            case 13:
                                show = true;
                                // Enabled only when the local player is a root and shares that
                                // root with the target.
                                clickable = World.localPlayer.isRoot() && Model.sharesRoot(World.localPlayer, model);
                                break;
                            default:
                                break;
                        }
                        if (show) {
                            // Every shown button gets the same 100x31-unit backdrop, matching the
                            // 31-unit row spacing of the offsets.
                            ImageView iconBg = new ImageView(this.context);
                            iconBg.setBackgroundResource(R.drawable.but_bg_17);
                            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 31 / 320, buttonOffsets[n][0], buttonOffsets[n][1]);
                            this.buttonLayer.addView(iconBg, this.layoutParams);
                            // An enabled button gets pressed and normal icons (indexes 2 and 1)
                            // and click listeners on both the icon and the label. A disabled one
                            // gets the static icon at index 0 and a grey label with no listener.
                            if (clickable) {
                                ImageView actionIcon = new ImageView(this.context);
                                StateListDrawable iconSlt = new StateListDrawable();
                                iconSlt.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(buttonIcons[n][2]));
                                iconSlt.addState(View.ENABLED_STATE_SET, getResources().getDrawable(buttonIcons[n][1]));
                                actionIcon.setBackgroundDrawable(iconSlt);
                                // The view id is the button index n, which tags the view with the
                                // button it belongs to.
                                actionIcon.setId(n);
                                actionIcon.setOnClickListener(new NearbyInfoActionListener(this));
                                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 23 / 320, buttonOffsets[n][0], buttonOffsets[n][1] + (ViewDraw.screenWidth * 4 / 320));
                                this.buttonLayer.addView(actionIcon, this.layoutParams);
                                TextView actionLabel = new TextView(this.context);
                                actionLabel.setText(buttonLabels[n]);
                                actionLabel.setTextColor(-1);
                                actionLabel.setTextSize(0, Common.normalTextSize);
                                actionLabel.setId(n);
                                actionLabel.setOnClickListener(new NearbyInfoOtherActionListener(this));
                                // The label sits 30 units right of the button's left edge, just
                                // past the 36-unit icon that overlaps it, and 6 units down.
                                this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, buttonOffsets[n][0] + (ViewDraw.screenWidth * 30 / 320), buttonOffsets[n][1] + (ViewDraw.screenWidth * 6 / 320));
                                this.buttonLayer.addView(actionLabel, this.layoutParams);
                            } else {
                                ImageView actionIcon2 = new ImageView(this.context);
                                actionIcon2.setBackgroundResource(buttonIcons[n][0]);
                                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 23 / 320, buttonOffsets[n][0], buttonOffsets[n][1] + (ViewDraw.screenWidth * 4 / 320));
                                this.buttonLayer.addView(actionIcon2, this.layoutParams);
                                TextView actionLabel2 = new TextView(this.context);
                                actionLabel2.setText(buttonLabels[n]);
                                // -7829368 is 0xFF888888, a grey used for disabled captions.
                                actionLabel2.setTextColor(-7829368);
                                actionLabel2.setTextSize(0, Common.normalTextSize);
                                actionLabel2.setId(n);
                                this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, buttonOffsets[n][0] + (ViewDraw.screenWidth * 30 / 320), buttonOffsets[n][1] + (ViewDraw.screenWidth * 6 / 320));
                                this.buttonLayer.addView(actionLabel2, this.layoutParams);
                            }
                        }
                        n++;
                    }
                    return;
                }
                return;
            }
            short s = this.layoutId;
        }
    }

    /**
     * Adds a clickable 32x32-unit icon for each filled bag slot from 0 to 16; empty slots leave no
     * view. Nothing is added if the bag is null.
     */
    private void addItemSlots() {
        if (this.player.bag != null) {
            for (short slotIdx = 0; slotIdx < 17; slotIdx = (short) (slotIdx + 1)) {
                Item item = this.player.bag.getItem(slotIdx);
                if (item != null) {
                    // The icon resource is picked from the item's extraG and grade values.
                    int gradeRes = Common.getItemIconId(item.extraG, item.grade);
                    ImageView slotImage = new ImageView(this.context);
                    slotImage.setImageResource(gradeRes);
                    // The view id is the slot index, tagging each icon with its bag slot.
                    slotImage.setId(slotIdx);
                    slotImage.setOnClickListener(new NearbyInfoItemClickListener(this));
                    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 32 / 320, ViewDraw.screenWidth * 32 / 320, slotPositions[slotIdx][0], slotPositions[slotIdx][1]);
                    addView(slotImage, this.layoutParams);
                }
            }
        }
    }

    /**
     * Stops at the first failing check, so a non-equipment item shows ISNOT_REPAIR_ITEM even when
     * the player could not afford the repair. For example, with resistEarth at 500 and a cost of
     * 800, only NOT_ENOUGH_MONEY3 is shown and nothing is sent.
     */
    public final void repair() {
        if (this.repairItem != null) {
            if (!this.repairItem.isEquipment()) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ISNOT_REPAIR_ITEM));
            } else if (World.localPlayer.resistEarth < this.repairItem.getRepairCost()) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.NOT_ENOUGH_MONEY3));
            } else {
                // The control carries the item's equip slot and id. onLayOut sends the same kind
                // of control with -1 for both.
                Control cont = Control.create((byte) 7, (byte) 0, (byte) this.repairItem.equipSlot, World.localPlayer.modelId, this.repairItem.itemId);
                // Applied locally before it is queued and sent, so the labels refreshed below read
                // the balance after this step.
                cont.applyLocally();
                Control.controls.addElement(cont);
                World.sendControls(true, (byte) 4);
                // Refreshes the item text and then the three currency labels from World.localPlayer,
                // after the request is queued.
                showItemInfo(this.repairItem);
                String settext = "" + World.localPlayer.resistFire;
                if (World.localPlayer.resistFire > 1000000) {
                    settext = (World.localPlayer.resistFire / 1000) + "k";
                }
                this.copperText.setText(settext);
                settext = "" + World.localPlayer.resistWater;
                if (World.localPlayer.resistWater > 1000000) {
                    settext = (World.localPlayer.resistWater / 1000) + "k";
                }
                this.silverText.setText(settext);
                settext = "" + World.localPlayer.resistEarth;
                if (World.localPlayer.resistEarth > 1000000) {
                    settext = (World.localPlayer.resistEarth / 1000) + "k";
                }
                this.goldText.setText(settext);
            }
        }
    }

    /**
     * The action code is the button index. Cases that return are handled on the spot. The rest set
     * op and fall through to the dispatch at the end, which clears World.viewedPlayer.
     */
    public final void handleAction(int action) {
        // May be null when the target has left; most cases check for that before using it.
        Model farm = World.getModel(MainView.farmIndex);
        int op;
        switch (action) {
            case 0:
                if (farm == null) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_HERE));
                    return;
                }
                // Chat keeps no target id: it stores the target's name in MainView.pendingText and
                // opens the chat view.
                MainView.pendingText = farm.name;
                MainView.showChat(false);
                return;
            case 1:
                if (this.player == null || farm == null) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_HERE));
                    return;
                }
                MainView.addFriend(farm.name);
                return;
            case 2: {
                // Reads this.player without a null check, unlike cases 1 and 5.
                if (this.player.modelId == World.localPlayer.modelId) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.cannotMailSelf);
                    return;
                }
                MainActivity.mainView.mailContactPlayerView = new MailContactPlayerView(this.context, (short) 129, this.player.name);
                MainActivity.mainView.mailContactPlayerView.setListener(MainActivity.mainView);
                MainActivity.mainView.pushView(MainActivity.mainView.mailContactPlayerView);
                Mail mail = MainActivity.mainView.mailContactPlayerView.getMail();
                // Returning here skips the dispatch, so World.viewedPlayer is not cleared on this
                // path.
                if (mail == null) {
                    return;
                }
                mail.receiverName = this.player.name;
                op = 0;
                break;
            }
            case 3: {
                // With autoSave off, the query uses farmIndex and the static targetId, and the
                // waiting dialog opens without checking whether farm is present.
                if (!MainView.autoSave) {
                    World.sendRequest(World.buildPetTradeQuery(MainView.farmIndex, targetId));
                    MainView.showWaiting(43);
                    return;
                }
                Model linkFarm = farm != null ? farm.linkedModel : null;
                if (farm == null || linkFarm == null) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_HERE));
                    return;
                }
                World.serverMessage = farm.name;
                // If World.otherPlayer is already the linked model and skills are loaded, the info
                // view opens straight at tab 11 without a request. Otherwise running2 is set and
                // the query is sent.
                boolean hasParsedPlayer = World.otherPlayer != null && World.skills != null && linkFarm.modelId == World.otherPlayer.modelId;
                if (hasParsedPlayer) {
                    MainView.playerInfoView = new PlayerInfoView(this.context, (short) 48, World.otherPlayer, World.skills);
                    MainView.playerInfoView.open();
                    MainView.playerInfoView.openTab(11);
                    MainView.playerInfoView.setListener(MainActivity.mainView);
                    MainActivity.mainView.pushView(MainView.playerInfoView);
                    return;
                }
                MainActivity.mainView.running2 = true;
                World.sendRequest(World.buildPetTradeQuery(farm.modelId, linkFarm.modelId));
                MainView.showWaiting(43);
                return;
            }
            case 4:
                // After jumping to the target's map, op 0 sends control to the dispatch, which
                // only clears World.viewedPlayer.
                MainActivity.mainView.resetToMain();
                MainActivity.mainView.jumpToMap(MainView.farmIndex);
                op = 0;
                break;
            case 5:
                if (this.player == null || farm == null) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_HERE));
                    return;
                }
                MainView.addToBlacklist(farm.name);
                return;
            case 6:
                // Trading needs the target's state to be 3. When farm is null the case returns
                // without any message.
                if (farm != null) {
                    if (farm.state != 3) {
                        MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_NOT_SELLING));
                        return;
                    }
                    String url = World.buildShopQuery(MainView.farmIndex, 0);
                    World.shopOwnerId = MainView.farmIndex;
                    World.sendRequest(url);
                    MainView.showWaiting(80);
                }
                return;
            case 7: {
                if (farm == null) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_HERE));
                    return;
                }
                // The token from Control.buildToken(false) is sent with the watch request.
                String filename = Control.buildToken(false);
                World.sendRequest(World.watchBattleRequest(MainView.farmIndex, filename));
                MainView.showWaiting(35);
                return;
            }
            case 8:
                // Bit 8 of the current map's flags turns off this action there. A local kind below
                // 10 shows a limit message beginning with "10".
                if ((World.currentMap.flags & 8) == 8) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.pkForbidden);
                    return;
                }
                if (World.localPlayer.kind < 10) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), "10" + Common.getString(R.string.LEVEL_LIMIT_INFO));
                    return;
                }
                op = 50;
                break;
            case 9:
                // When farm is null this check is skipped and the action still goes to dispatch
                // with op 41.
                if (farm != null && farm.isSpecial()) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ALREADY_HAS_COUNTRY));
                    return;
                }
                op = 41;
                break;
            case 10:
                // Bit 4 of the map flags turns off both invite and join; the same test guards case
                // 11.
                if ((World.currentMap.flags & 4) == 4) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.teamForbidden);
                    return;
                }
                op = 33;
                // Reads World.viewedPlayer.name, so loadedPlayer must be set before an invite or
                // join. It is cleared in the dispatch below.
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ALREADY_INVITE_TIPS, new Object[]{World.viewedPlayer.name}));
                break;
            case 11:
                if ((World.currentMap.flags & 4) == 4) {
                    MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.teamForbidden);
                    return;
                }
                op = 34;
                // Like case 10, this reads World.viewedPlayer.name before the dispatch below
                // clears it.
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ALREADY_JOIN_TIPS, new Object[]{World.viewedPlayer.name}));
                break;
            case 12:
                op = 36;
                break;
            case 13:
                op = 35;
                break;
            default:
                op = 0;
                break;
        }
        // A non-zero op is either deferred or run at once. With farmIndex 0 it is stored in
        // MainView.pendingCount and this view is popped; for example, button 12 stores 36.
        // Otherwise doTargetAction runs on the target, the main view is restored and farmIndex is
        // reset to 0.
        if (op == 0) {
            World.viewedPlayer = null;
        } else if (MainView.farmIndex == 0) {
            MainView.pendingCount = op;
            World.viewedPlayer = null;
            MainActivity.mainView.popView();
        } else {
            World.viewedPlayer = null;
            MainView.doTargetAction(op, MainView.farmIndex);
            MainActivity.mainView.resetToMain();
            MainView.farmIndex = 0;
        }
    }

    /**
     * Nothing is painted by hand; all content is made of child views.
     */
    @Override
    public final void draw(Canvas canvas, int x, int y, Paint p) {
    }

    /**
     * Renders an item into the repair widgets. detailText, hammerIcon and repairLabel exist only
     * in mode 205, so the method must be called in that mode. Only repairHintText is checked for
     * null.
     */
    public final void showItemInfo(Item item) {
        if (item != null) {
            if (this.repairHintText != null) {
                String info;
                if (item == null) {
                    info = "";
                } else {
                    StringBuffer buffer = new StringBuffer();
                    String itemTitle = item.getName();
                    // Equipment titles gain their level requirement, for example "Sword 20"
                    // followed by the level word. Timed equipment instead gains a fullwidth x and
                    // its quantity, for example "Charm" then x3.
                    if (item.isEquipment()) {
                        itemTitle = itemTitle + " " + (int) item.levelReq + Common.getString(R.string.LEVEL);
                    } else if (item.isTimedEquip()) {
                        itemTitle = itemTitle + "\uff58" + (int) item.quantity;
                    }
                    buffer.append(itemTitle + "<br>");
                    if (item.isEquipment()) {
                        // Durability is shown as current/max, followed by either the repair cost
                        // or a note that no repair is needed.
                        buffer.append(Common.getString(R.string.NAIJIU) + (int) item.durability + "/" + (int) item.maxDurability + "<br>");
                        if (item.isRepairable()) {
                            buffer.append(Common.getString(R.string.REPAIR_MONEY3_COST) + item.getRepairCost() + "<br>");
                        } else {
                            buffer.append(Common.getString(R.string.NONEED_TO_REPAIR) + "<br>");
                        }
                    } else {
                        buffer.append("(" + Common.getString(R.string.CANNOT_REPAIR) + ")<br>");
                    }
                    info = buffer.toString();
                }
                this.repairHintText.setText(Html.fromHtml(info));
            }
            this.detailText.setText(Html.fromHtml(Common.toHtml(item.describe())));
            // The hammer and repair label appear only for repairable items and are hidden again
            // when a later item is not repairable.
            if (item.isRepairable()) {
                this.hammerIcon.setVisibility(0);
                this.repairLabel.setVisibility(0);
                return;
            }
            this.hammerIcon.setVisibility(4);
            this.repairLabel.setVisibility(4);
        }
    }

    /**
     * Called back by layouts this view opened; it dispatches on the caller's layoutId.
     */
    @Override
    public final void onLayOut(MMO2LayOut layout, int subid) {
        switch (layout.layoutId) {
            case 39:
                // Layouts with id 39 are cast to MessageTableMix and handed to MainView's handler
                // as message 38.
                MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(38, (MessageTableMix) layout));
                return;
            case 206:
                // The dialog is handed to the handler as message 27 in every case; only subid 1
                // goes on to send the repair.
                MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(27, (MessageView) layout));
                if (subid == 1) {
                    // Slot -1 and item -1 take the place of a single item's slot and id, and no
                    // equipment or balance check runs on this path. The three labels are refreshed
                    // afterwards, as in repair().
                    Control cont = Control.create((byte) 7, (byte) 0, (byte) -1, World.localPlayer.modelId, -1);
                    cont.applyLocally();
                    Control.controls.addElement(cont);
                    World.sendControls(true, (byte) 4);
                    String settext = "" + World.localPlayer.resistFire;
                    if (World.localPlayer.resistFire > 1000000) {
                        settext = (World.localPlayer.resistFire / 1000) + "k";
                    }
                    this.copperText.setText(settext);
                    settext = "" + World.localPlayer.resistWater;
                    if (World.localPlayer.resistWater > 1000000) {
                        settext = (World.localPlayer.resistWater / 1000) + "k";
                    }
                    this.silverText.setText(settext);
                    settext = "" + World.localPlayer.resistEarth;
                    if (World.localPlayer.resistEarth > 1000000) {
                        settext = (World.localPlayer.resistEarth / 1000) + "k";
                    }
                    this.goldText.setText(settext);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * No periodic refresh; the balance labels change only after a repair.
     */
    @Override
    public final void onUpdate() {
    }

    /**
     * Nothing to reload; the widgets are built once, in the constructor.
     */
    @Override
    public final void reload() {
    }

    /**
     * Holds nothing that needs releasing here.
     */
    @Override
    public final void release() {
    }
}
