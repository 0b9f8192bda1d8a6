/*
 * Builds and drives the in-battle screen overlay: a drawn status strip for the local player and
 * the linked partner, skill and item shortcut slots, command icons, chat controls and message
 * views, placed in absolute coordinates scaled from a 320-unit-wide design by
 * ViewDraw.screenWidth. The byte field state drives updateBattle, which each tick moves from a
 * countdown through the player's and partner's turns into targeting states 5 to 8, where a touch
 * (real or synthetic) becomes a Control through applyCommand. Clicks reach ButtonClickListener by
 * view id; a slot tap preselects through useSkill or useItem, and a second tap on the same slot
 * confirms by setting the touch to the current target and entering state 6 or 7. Chosen controls
 * gather in the shared MainView.controlList alongside the static playerControl and targetControl,
 * and the skill and item tables report back through onLayOut. Many views and bitmaps exist only
 * when World.flagEnabled is false.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.battle.BattleAniEngine;
import game.android.main.AndroidText;
import game.android.main.Battle;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Implements LayOutCallback so the skill and item TableViews and the help view it opens can report
 * results back through onLayOut.
 */
public class BattleLayout extends MMO2LayOut implements LayOutCallback {
    /**
     * These statics are shared by all instances and by the static helpers below; every
     * construction overwrites them, so the helpers act on the views of the most recently built
     * layout.
     */
    public static TextView messageView;
    public static TextView topMessageView;
    /**
     * Command chosen for the local player this turn; applyCommand sets it, isWaitingForInput reads
     * it, and resetControls and cancelTurn clear it.
     */
    public static Control playerControl = null;
    /**
     * Command for the linked partner, either picked by the user while battlePlayer is the partner
     * or produced by MainView.currentBattle.aiControl in applyCommand.
     */
    public static Control targetControl = null;
    public static EditText_MMO2 chatInput = null;
    public static ImageView chatIcon = null;
    public static ImageView chatChannelIcon = null;
    /**
     * messageParams is the position messageView is attached at; messageParamsAbove is an
     * alternative 26 units higher. Both are static and nulled by release.
     */
    public static AbsoluteLayout.LayoutParams messageParamsAbove = null;
    public static AbsoluteLayout.LayoutParams messageParams = null;
    public static final int messageTextSize = Common.textSizeLarge;
    /**
     * Whose command is being chosen: the local player from state 1 and after cancelTurn, the
     * linked partner from state 3 on. applyCommand files the result under playerControl or
     * targetControl by comparing this with World.localPlayer.
     */
    public static Player battlePlayer = null;
    /**
     * Set by a confirming slot tap while World.battleGuideShown is true, and cleared again after
     * the guided targeting tick in updateBattle.
     */
    public static boolean animationSkipped = false;
    private MainView mainView = null;
    private BattleAniEngine aniEngine = null;
    /**
     * Top-right button art drawn by draw, activeBitmap while the engine is in skip mode; both are
     * loaded only when World.flagEnabled is false and stay null otherwise.
     */
    Bitmap idleBitmap = null;
    Bitmap activeBitmap = null;
    /**
     * Note view created by showToast in the World.flagEnabled mode; each call removes the previous
     * one first.
     */
    TextView toastView = null;
    /**
     * Turn state read by updateBattle: 0 counts down pendingStep, 1 and 3 decide whose turn it is,
     * 4 opens attack targeting, 5 to 8 are targeting modes. It starts at -1, which updateBattle
     * ignores like state 2.
     */
    public byte state = -1;
    /**
     * Scratch LayoutParams reused by every addView call; it only holds the last value assigned.
     */
    AbsoluteLayout.LayoutParams layoutParams = null;
    BorderTextView menuLabelOne = null;
    BorderTextView menuLabelTwo = null;
    Button autoButton = null;
    Button toggleButton = null;
    Button actionButton = null;
    BorderTextView cancelLabel = null;
    Button cancelButton = null;
    Button helpButton = null;
    Button chatOpenButton = null;
    Button chatToggleButton = null;
    AbsoluteLayout menuLayout = null;
    /**
     * Six icons: attack, skill, item, defend, escape and an extra one with id 1010 at index 5;
     * commandLabels has only the first five.
     */
    public ImageView[] commandIcons = null;
    TextView[] commandLabels = null;
    boolean chatExpanded = false;
    /**
     * Strip behind the slot row, added once by initButtons and shown or hidden together with the
     * slots.
     */
    ImageView barImage = null;
    /**
     * Eight slot views, 0 to 3 for skills and 4 to 7 for items; entries stay null for empty
     * World.skillSlots entries, so every loop over them checks for null.
     */
    public IconImageView_MMO2[] slotIcons = null;
    /**
     * 0 to 7 names a highlighted slot, 1005 the attack icon and -1 nothing; a repeat tap on the
     * value stored here confirms the target instead of reselecting.
     */
    int selectedSlot = -1;
    /**
     * Set when autoSelectSkill meets a skill with status -3 and consumed at slot 3 to fall back to
     * items; it keeps its value between calls until consumed.
     */
    boolean skillShortage = false;
    /**
     * Slot picked by autoSelectSkill or autoSelectItem; refreshCommands re-highlights it unless a
     * cancel was requested.
     */
    public int selectedIndex = -1;
    /**
     * Target aimed at by autoSelectSkill, taken before any range-6 remap.
     */
    public int chosenCommand = -1;
    /**
     * Skill index last chosen by autoSelectSkill; this class only writes it.
     */
    public int lastSkill = -1;
    /**
     * Status strip bitmaps used by draw and drawPlayerStatus; they are loaded together in the
     * normal mode and recycled together by release.
     */
    Bitmap barBitmap = null;
    Bitmap playerFrameBitmap = null;
    Bitmap petIconBitmap = null;
    Bitmap weaponDamageBitmap = null;
    Bitmap hpBitmap = null;
    Bitmap mpBitmap = null;
    Bitmap statusBitmap = null;
    /**
     * Mirrored copy of the local player's first sprite image, made once per layout in the
     * constructor.
     */
    Bitmap portraitBitmap = null;
    /**
     * Hold the masked icon of the slot initButtons is currently building; each is reset before its
     * slot is handled.
     */
    Bitmap skillIconBitmap = null;
    Bitmap itemIconBitmap = null;
    /**
     * When true applyCommand passes a snapshot of the whole controlList to currentBattle.savePlan;
     * when false it calls useSelectedSlot once isWaitingForInput says so.
     */
    boolean autoMode = true;
    /**
     * Set by the cancel button so the refreshCommands call inside cancelTurn falls back to attack
     * instead of auto-selecting a skill; refreshCommands clears it.
     */
    public boolean cancelRequested = false;
    /**
     * Cleared when useSkill refuses a skill; a second tap on a skill slot only confirms while this
     * is true.
     */
    boolean actionAllowed = true;
    /**
     * Item counterpart of actionAllowed: cleared when useItem refuses, and a second tap on an item
     * slot only confirms while true.
     */
    boolean itemAllowed = true;
    /**
     * A single listener instance serves every button and dispatches on the view id.
     */
    ButtonClickListener clickListener = new ButtonClickListener();
    Context context;

    /**
     * Order matters: attachEngine runs autoSelectSkill before initButtons, so selectedSlot is
     * already set when initButtons decides which slot or the attack icon starts highlighted.
     */
    public BattleLayout(Context context, short type, MainView mainView, BattleAniEngine engine, boolean autoMode) {
        super(context, type);
        this.context = context;
        // Top-right button art is loaded only in the normal mode; with World.flagEnabled the
        // layout shows a toast instead and attaches far fewer views.
        if (!World.flagEnabled) {
            this.idleBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.but_12_1);
            this.activeBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.but_12_2);
        }
        attachEngine(mainView, engine, autoMode);
        // Fully transparent background, alpha 0.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        if (World.flagEnabled) {
            showToast();
        }
        if (!World.flagEnabled) {
            this.barBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.bg_bar);
            this.playerFrameBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.player_4);
            this.petIconBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.pet_1);
            this.weaponDamageBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.weapondamage_3);
            this.hpBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.hp_3);
            this.mpBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.mp_3);
            this.statusBitmap = ViewDraw.loadBitmap(context, RClassReader.drawable.bg_playerfight_status);
            // The portrait comes from the first image of the local player's sprite; when the
            // player or that image is missing it stays null and drawPlayerStatus leaves it out.
            if (World.localPlayer != null && this.portraitBitmap == null && World.localPlayer != null && GameSprite.getFirstImage(World.localPlayer.sprite) != null) {
                this.portraitBitmap = GameSprite.getFirstImage(World.localPlayer.sprite).getBitmap();
                // mirror the portrait horizontally
                Matrix matrix = new Matrix();
                matrix.postScale(-1.0f, 1.0f);
                // Scaling by -1 on x keeps the size, so the copy has the same width and height
                // that drawPlayerStatus uses to size the portrait.
                this.portraitBitmap = Bitmap.createBitmap(this.portraitBitmap, 0, 0, this.portraitBitmap.getWidth(), this.portraitBitmap.getHeight(), matrix, true);
            }
        }
        // initButtons also creates the static chatInput and messageView, so openChatInput and
        // focusChatInput need a built layout first.
        initButtons();
        topMessageView = new TextView(context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so Common text sizes are raw pixels; colour -1 is
        // opaque white.
        topMessageView.setTextSize(0, Common.textSizeNormal);
        topMessageView.setTextColor(-1);
        topMessageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        topMessageView.setText(Html.fromHtml("", ChatMessageView.imageGetter, null));
        // Width ChatMessageView.WIDTH, height -2 (WRAP_CONTENT), placed at x MARGIN and y
        // ITEM_HEIGHT.
        this.layoutParams = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, -2, ChatMessageView.MARGIN, ChatMessageView.ITEM_HEIGHT);
        // topMessageView is still created in the World.flagEnabled mode, just never attached.
        if (!World.flagEnabled) {
            addView(topMessageView, this.layoutParams);
        }
    }

    /**
     * Draws one status card at offsetX in 320-unit design coordinates: each rectangle edge is
     * multiplied by ViewDraw.screenWidth and divided by 320 with integer division. On a
     * 480-pixel-wide screen the frame spans x 0 to 178 (480*119/320) and y 4 to 61. The whole card
     * is skipped when playerFrameBitmap is null, as it is when World.flagEnabled was set at
     * construction.
     */
    private void drawPlayerStatus(Canvas g, Player player, boolean delegate, int offsetX) {
        if (this.playerFrameBitmap != null) {
            g.drawBitmap(this.playerFrameBitmap, (Rect) null, new Rect((ViewDraw.screenWidth * offsetX) / 320, (ViewDraw.screenWidth * 3) / 320, (ViewDraw.screenWidth * (offsetX + 119)) / 320, (ViewDraw.screenWidth * 41) / 320), (Paint) null);
            int portraitDx = 7;
            // delegate marks the linked partner's card: it shows the pet icon instead of the
            // portrait and never the weapon-damage mark.
            if (delegate) {
                g.drawBitmap(this.petIconBitmap, (Rect) null, new Rect((ViewDraw.screenWidth * (offsetX + 11)) / 320, (ViewDraw.screenWidth * 10) / 320, (ViewDraw.screenWidth * (offsetX + 11 + 17)) / 320, (ViewDraw.screenWidth * (10 + 16)) / 320), (Paint) null);
            } else {
                // portraitShift 1 moves the portrait 2 units right, to x 9; the portrait x does
                // not add offsetX, which matches the player card drawn at offset 0.
                if (player.portraitShift == 1) {
                    portraitDx = 7 + 2;
                }
                if (this.portraitBitmap != null) {
                    g.drawBitmap(this.portraitBitmap, (Rect) null, new Rect((ViewDraw.screenWidth * portraitDx) / 320, (ViewDraw.screenWidth * 10) / 320, (ViewDraw.screenWidth * (portraitDx + this.portraitBitmap.getWidth())) / 320, (ViewDraw.screenWidth * (10 + this.portraitBitmap.getHeight())) / 320), (Paint) null);
                }
                // The weapon-damage mark appears only while the bit with value 2 of World.mode is
                // set.
                if ((World.mode & 2) != 0) {
                    g.drawBitmap(this.weaponDamageBitmap, (Rect) null, new Rect((ViewDraw.screenWidth * 9) / 320, (ViewDraw.screenWidth * 30) / 320, (ViewDraw.screenWidth * 27) / 320, (ViewDraw.screenWidth * 42) / 320), (Paint) null);
                }
            }
            // The first bar is fed stat 0 against stat 2 and the one below it stat 1 against stat
            // 3, using the hp and mp bitmaps.
            ViewDraw.drawBar(g, this.hpBitmap, player.getStat((byte) 0), player.getStat((byte) 2), (ViewDraw.screenWidth * (offsetX + 59)) / 320, (ViewDraw.screenWidth * 9) / 320, 0);
            ViewDraw.drawBar(g, this.mpBitmap, player.getStat((byte) 1), player.getStat((byte) 3), (ViewDraw.screenWidth * (offsetX + 57)) / 320, (ViewDraw.screenWidth * 21) / 320, 0);
            g.drawBitmap(this.statusBitmap, (Rect) null, new Rect((ViewDraw.screenWidth * (offsetX + 47)) / 320, (ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * (offsetX + 122)) / 320, (ViewDraw.screenWidth * 42) / 320), (Paint) null);
            // The battle position icon is drawn at the same origin as the status strip, 47 units
            // into the card.
            ViewDraw.drawIcon(g, player.battlePosition, (ViewDraw.screenWidth * (offsetX + 47)) / 320, (ViewDraw.screenWidth * 32) / 320);
        }
    }

    /**
     * Stacks one background image and one button per AndroidText.menuTitles entry. Backgrounds are
     * 44 units tall for the first entry, 58 for the last and 36 otherwise, placed at the running
     * cumTraverse; buttons are 36 tall from y 8 on. With three titles backgrounds start at 0, 44
     * and 80 and buttons at 8, 44 and 80, all times screenWidth/320; a single title takes the
     * first-entry branch.
     */
    private void buildMenuButtons(AbsoluteLayout parentView, Context context) {
        int itemHeight;
        int cumY = 8;
        int cumTraverse = 0;
        for (int i = 0; i < AndroidText.menuTitles.length; i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setBackgroundResource(RClassReader.drawable.window_4_1);
                itemHeight = 44;
            } else if (i == AndroidText.menuTitles.length - 1) {
                imageView.setBackgroundResource(RClassReader.drawable.window_4_3_1);
                itemHeight = 58;
            } else {
                imageView.setBackgroundResource(RClassReader.drawable.window_4_2);
                itemHeight = 36;
            }
            // Backgrounds are 246 units wide while buttons are 232 wide and inset by 7, so each
            // button sits inside its frame.
            this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 246) / 320, (ViewDraw.screenWidth * itemHeight) / 320, 0, (ViewDraw.screenWidth * cumTraverse) / 320);
            parentView.addView(imageView, this.layoutParams);
            cumTraverse += itemHeight;
            Button_MMO2 button = new Button_MMO2(context);
            StateListDrawable drawable = new StateListDrawable();
            int[] iArr = View.PRESSED_ENABLED_STATE_SET;
            Resources resources = getResources();
            // Pressed state is added before plain enabled because StateListDrawable uses the first
            // state set that matches; the other order would never show the pressed art.
            drawable.addState(iArr, resources.getDrawable(RClassReader.drawable.list_3_2));
            int[] iArr2 = View.ENABLED_STATE_SET;
            Resources resources2 = getResources();
            drawable.addState(iArr2, resources2.getDrawable(RClassReader.drawable.list_3_1));
            button.setBackgroundDrawable(drawable);
            button.setOnClickListener(new BattleButtonClickListener(this));
            // -16777216 is opaque black.
            button.setTextColor(-16777216);
            button.setText(AndroidText.menuTitles[i]);
            // The id is the title index, the only value that tells these buttons apart.
            button.setId(i);
            button.setTextSize(0, Common.textSizeSmall);
            this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 232) / 320, (ViewDraw.screenWidth * 36) / 320, (ViewDraw.screenWidth * 7) / 320, (ViewDraw.screenWidth * cumY) / 320);
            parentView.addView(button, this.layoutParams);
            cumY += 36;
        }
    }

    /**
     * Adds a FightHelpView with layout id 102 on top of the battle screen; its listener is
     * MainView.battleLayout, and onLayOut removes a 102 view when it reports code 2.
     */
    static void showFightHelp(BattleLayout layout) {
        Common.playSound(1);
        FightHelpView fightHelpView = new FightHelpView(layout.context, (short) 102);
        fightHelpView.setListener(MainView.battleLayout);
        layout.addView(fightHelpView);
    }

    /**
     * Flips Common.skipAnimation, swapping autoButton between choice_2_1 (on) and choice_2 (off),
     * and persists it with saveSettings. When the local player's kind is below 20 a tip is shown
     * and nothing changes; initButtons forces the flag off in that case too.
     */
    static void toggleSkipAnimation(BattleLayout layout) {
        Common.playSound(1);
        if (World.localPlayer.kind < 20) {
            MainView.showMessageView(Common.getString(RClassReader.string.TIPS), "20级之后才能使用跳过动画的功能！");
        } else if (layout.autoButton != null) {
            if (Common.skipAnimation) {
                layout.autoButton.setBackgroundResource(RClassReader.drawable.choice_2);
                Common.skipAnimation = false;
            } else {
                layout.autoButton.setBackgroundResource(RClassReader.drawable.choice_2_1);
                Common.skipAnimation = true;
            }
            Common.saveSettings();
        }
    }

    /**
     * Clears both per-turn controls without touching MainView.controlList or the state.
     */
    public static void resetControls() {
        playerControl = null;
        targetControl = null;
    }

    /**
     * Switches to attack targeting. It highlights the attack icon, clears any skill target
     * preview, aims at the battler findBattleTarget(2) returns, and enters state 5.
     */
    static void selectAttack(BattleLayout layout) {
        Common.playSound(1);
        Common.setSelectedIndex(0, layout.commandIcons);
        layout.aniEngine.setUseFirstSprite(true);
        layout.aniEngine.setTargets((byte[]) null);
        layout.mainView.frameCount = MainView.findBattleTarget(2);
        layout.state = (byte) 5;
    }

    /**
     * Builds the shared MainView.phraseLayout once from Common.chatPhrases and then toggles it:
     * when attached to MainActivity.mainLayout it is removed, otherwise it is added. Backgrounds
     * here are 58 units tall first and 44 last, the reverse of buildMenuButtons, and buttons start
     * at y 22.
     */
    static void togglePhraseMenu(BattleLayout layout) {
        Common.hideSoftKeyboard();
        if (MainView.phraseLayout == null) {
            MainView.phraseLayout = new AbsoluteLayout(layout.context);
            int cumY = 22;
            int cumTraverse = 0;
            for (int i = 0; i < Common.chatPhrases.length; i++) {
                ImageView imageView = new ImageView(layout.context);
                int itemHeight;
                if (i == 0) {
                    imageView.setBackgroundResource(RClassReader.drawable.window_4_3);
                    itemHeight = 58;
                } else if (i == Common.chatPhrases.length - 1) {
                    imageView.setBackgroundResource(RClassReader.drawable.window_4_1_1);
                    itemHeight = 44;
                } else {
                    imageView.setBackgroundResource(RClassReader.drawable.window_4_2);
                    itemHeight = 36;
                }
                layout.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 246) / 320, (ViewDraw.screenWidth * itemHeight) / 320, 0, (ViewDraw.screenWidth * cumTraverse) / 320);
                MainView.phraseLayout.addView(imageView, layout.layoutParams);
                cumTraverse += itemHeight;
                Button_MMO2 button = new Button_MMO2(layout.context);
                StateListDrawable drawable = new StateListDrawable();
                int[] iArr = View.PRESSED_ENABLED_STATE_SET;
                Resources resources = layout.getResources();
                drawable.addState(iArr, resources.getDrawable(RClassReader.drawable.list_3_2));
                int[] iArr2 = View.ENABLED_STATE_SET;
                Resources resources2 = layout.getResources();
                drawable.addState(iArr2, resources2.getDrawable(RClassReader.drawable.list_3_1));
                button.setBackgroundDrawable(drawable);
                // Each phrase button carries its index as id and its own BattleRemoveClickListener
                // bound to this layout.
                button.setOnClickListener(new BattleRemoveClickListener(layout));
                button.setTextColor(-16777216);
                button.setText(Common.chatPhrases[i]);
                button.setId(i);
                button.setTextSize(0, Common.textSizeMedium);
                layout.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 232) / 320, (ViewDraw.screenWidth * 36) / 320, (ViewDraw.screenWidth * 7) / 320, (ViewDraw.screenWidth * cumY) / 320);
                MainView.phraseLayout.addView(button, layout.layoutParams);
                cumY += 36;
            }
        }
        // Always true after the build above; the getParent check is what makes repeated calls
        // alternate between showing and hiding.
        if (MainView.phraseLayout != null) {
            if (MainView.phraseLayout.getParent() != null) {
                MainActivity.mainLayout.removeView(MainView.phraseLayout);
            } else {
                // Position 75,76 is in raw pixels, not scaled by screenWidth like the entries
                // inside.
                layout.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 75, 76);
                MainActivity.mainLayout.addView(MainView.phraseLayout, layout.layoutParams);
            }
        }
    }

    /**
     * Builds MainView.absoluteLayout2 once in raw pixels: a 13-pixel header, a body of height i5,
     * four channel tabs and a 2-pixel footer. i3 is four icon sizes and i5 adds four left margins,
     * so with size 35 and margin 5 the body is 160 tall, tabs sit at y 13, 53, 93 and 133, and the
     * footer at 173.
     */
    static void toggleChannelMenu(BattleLayout layout) {
        int i3 = ChatView.marketIconSize * 4;
        int i5 = ChatView.marketIconMarginLeft * 4 + i3;
        if (MainView.absoluteLayout2 == null) {
            MainView.absoluteLayout2 = new AbsoluteLayout(layout.context);
            ChatView.hConnect = new ImageView(layout.context);
            ChatView.hConnect.setImageResource(RClassReader.drawable.window_chat_1);
            ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(41, 13, 0, 0);
            MainView.absoluteLayout2.addView(ChatView.hConnect, ChatView.sharedLayoutParams);
            ChatView.hPrivate = new ImageView(layout.context);
            ChatView.hPrivate.setBackgroundResource(RClassReader.drawable.window_chat_2);
            ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(41, i5, 0, 13);
            MainView.absoluteLayout2.addView(ChatView.hPrivate, ChatView.sharedLayoutParams);
            for (int i6 = 0; i6 < 4; i6++) {
                ImageView imageView = new ImageView(layout.context);
                imageView.setImageResource(ChatView.tabIds[i6]);
                imageView.setId(i6);
                // Tabs carry ids 0 to 3 and each gets its own BattleChatChannelListener bound to
                // this layout.
                imageView.setOnClickListener(new BattleChatChannelListener(layout));
                ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(29, 35, 6, (ChatView.marketIconMarginLeft + ChatView.marketIconSize) * i6 + 13);
                MainView.absoluteLayout2.addView(imageView, ChatView.sharedLayoutParams);
            }
            ChatView.hFollow = new ImageView(layout.context);
            ChatView.hFollow.setImageResource(RClassReader.drawable.window_chat_3);
            ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(41, 2, 0, i5 + 13);
            MainView.absoluteLayout2.addView(ChatView.hFollow, ChatView.sharedLayoutParams);
        }
        // A panel that is already attached is detached and then added again, so every call ends
        // with it shown at x 2, y 76 with height i5 + 35.
        if (MainView.absoluteLayout2 != null && MainView.absoluteLayout2.getParent() != null) {
            MainActivity.mainLayout.removeView(MainView.absoluteLayout2);
        }
        layout.layoutParams = new AbsoluteLayout.LayoutParams(41, i5 + 35, 2, 76);
        MainActivity.mainLayout.addView(MainView.absoluteLayout2, layout.layoutParams);
    }

    /**
     * Only sets Common.autoFight; the button with id 1015 that calls it is added only when
     * World.flagEnabled is true.
     */
    static void requestAutoFight() {
        Common.playSound(1);
        Common.autoFight = true;
    }

    /**
     * Shows the chat row (input, send icon and channel icon) and focuses the input. The hint names
     * the current channel; channel 109 appends MainView.pendingText, every other channel a fixed
     * suffix. Relies on the static views made by initButtons.
     */
    static void openChatInput() {
        Common.hideSoftKeyboard();
        chatInput.setVisibility(0);
        chatIcon.setVisibility(0);
        ChatView.setChannelIcon(MainView.chatChannel, chatChannelIcon);
        chatChannelIcon.setVisibility(0);
        chatInput.requestFocus();
        if (MainView.chatChannel == 109) {
            chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + ">" + MainView.pendingText);
        } else {
            chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + "聊天>");
        }
    }

    /**
     * Like openChatInput but leaves the channel icon and the hint as they are.
     */
    static void focusChatInput() {
        Common.hideSoftKeyboard();
        chatInput.setVisibility(0);
        chatIcon.setVisibility(0);
        chatInput.requestFocus();
    }

    /**
     * Falls back to attack. selectedSlot 1005 is the attack icon's id, so initButtons and
     * setPanelVisibility highlight commandIcons[0]. State 5 is attack targeting, aimed at the
     * battler findBattleTarget(2) returns.
     */
    private void resetAction() {
        // selectedIndex -1 makes the next refreshCommands highlight the attack command instead of
        // a slot.
        this.selectedIndex = -1;
        this.selectedSlot = 1005;
        this.aniEngine.setUseFirstSprite(true);
        this.aniEngine.setTargets((byte[]) null);
        this.mainView.frameCount = MainView.findBattleTarget(2);
        this.state = (byte) 5;
    }

    /**
     * Scans skill slots 0 to 3 for the first skill World.getSkillStatus reports as 0 and
     * preselects it: it stores the skill index, aims at a target, enters state 6 and marks the
     * slot. If a -3 status was seen and slot 3 gives no usable skill it tries items through
     * autoSelectItem; any other miss ends in resetAction, the attack default.
     */
    private void autoSelectSkill() {
        for (int slot = 0; slot <= 3; slot++) {
            int skID = World.skillSlots[slot];
            // This check does not depend on the slot, so a null list skips all four slots and ends
            // in resetAction.
            if (World.getPassiveSkillIds(battlePlayer) != null) {
                // World.skillSlots holds skill ids; indexOfSkill turns the id into the index that
                // getSkill and getSkillStatus take.
                byte slotIndex = battlePlayer.indexOfSkill(skID);
                Skill sk = World.localPlayer.getSkill(slotIndex);
                if (sk == null) {
                    if (this.skillShortage && slot == 3) {
                        this.skillShortage = false;
                        autoSelectItem();
                        return;
                    }
                } else {
                    // Status 0 means selectable; -3 is remembered in skillShortage; any other
                    // non-zero value moves on to the next slot.
                    byte flag = World.getSkillStatus(battlePlayer, slotIndex);
                    if (flag == 0) {
                        if (World.localPlayer != null) {
                            this.mainView.slotSkillIndex = slotIndex;
                            this.lastSkill = slotIndex;
                            // targetRange / 10 == 2 covers ranges 20 to 29, which aim with
                            // findBattleTarget(1); any other range goes through findTargetSlot.
                            // Range 24 uses findBattleTarget(1), range 6 uses findTargetSlot(6).
                            if (sk != null && sk.targetRange / 10 == 2) {
                                this.mainView.frameCount = MainView.findBattleTarget(1);
                            } else {
                                this.mainView.frameCount = MainView.findTargetSlot(sk.targetRange);
                            }
                            // chosenCommand keeps the target as aimed, before the range-6 remap
                            // below.
                            this.chosenCommand = this.mainView.frameCount;
                            // Range 6 remaps the target through Battle.resolveSkillTarget; a
                            // result outside 0 to 19 is ignored and the earlier target stays.
                            if (sk != null && sk.targetRange == 6) {
                                byte target = Battle.resolveSkillTarget(World.localPlayer.battlePosition, (byte) this.mainView.frameCount, sk);
                                if (target >= 0 && target < 20) {
                                    this.mainView.frameCount = target;
                                }
                            }
                            // State 6 makes updateBattle treat the next touch as the skill target
                            // and preview the affected battlers.
                            this.aniEngine.setSelecting(true);
                            this.state = (byte) 6;
                            Common.playSound(1);
                            // Both fields get the slot, so the next tap on it confirms and
                            // refreshCommands can re-highlight it.
                            this.selectedSlot = slot;
                            this.selectedIndex = slot;
                            this.actionAllowed = true;
                        }
                        // This return also covers a null World.localPlayer, in which case nothing
                        // is selected and resetAction is not reached.
                        return;
                    }
                    if (flag == -3) {
                        this.skillShortage = true;
                    }
                    if (this.skillShortage && slot == 3) {
                        this.skillShortage = false;
                        autoSelectItem();
                        return;
                    }
                }
            }
        }
        resetAction();
    }

    /**
     * Scans item slots 4 to 7 for the first bag item of the slot's type whose appendConditions
     * accepts the local player and whose effect1Id is 44, and preselects it for state 7 with a
     * target from findBattleTarget(1). Each checked miss clears itemAllowed; finding nothing ends
     * in resetAction.
     */
    private void autoSelectItem() {
        for (int slot = 4; slot <= 7; slot++) {
            int skID = World.skillSlots[slot];
            if (World.getSpecialItemSlots() != null) {
                // mainView.selectedSlot is overwritten for each slot checked, so after a failed
                // scan it holds the bag slot found for the last type tried.
                this.mainView.selectedSlot = (byte) World.localPlayer.bag.findBagSlotByType(skID);
                StringBuffer sb = new StringBuffer();
                Item item = World.localPlayer.bag.getItem((short) this.mainView.selectedSlot);
                // Taken together the clauses need a non-null item, an accepting appendConditions
                // and effect1Id 44; a null item fails at the second clause, and the reasons
                // collected in the buffer are discarded.
                if ((item == null || item.appendConditions(World.localPlayer, sb)) && item != null && item.effect1Id == 44) {
                    this.aniEngine.setMessage(Common.getString(RClassReader.string.TEXT_CONVENIENT), item.name, true);
                    this.mainView.frameCount = MainView.findBattleTarget(1);
                    this.aniEngine.setSelecting(true);
                    this.state = (byte) 7;
                    this.selectedSlot = slot;
                    this.selectedIndex = slot;
                    this.itemAllowed = true;
                    return;
                }
                this.itemAllowed = false;
            }
        }
        resetAction();
    }

    /**
     * Creates every control view and places it in 320-unit design coordinates scaled by
     * screenWidth; most are added only when World.flagEnabled is false, while the cancel button
     * and label, the bottom bar background and messageView are always added. View ids route clicks
     * in ButtonClickListener: 0 to 7 slots, 1001 help, 1002 cancel, 1003 skip animation, 1004 open
     * chat, 1005 to 1009 commands, 1010 extra command, 1011 to 1014 chat controls, 1015 action,
     * 1016 option toggle.
     */
    private void initButtons() {
        Paint paint = new Paint();
        StateListDrawable drawable = new StateListDrawable();
        int[] iArr = View.PRESSED_ENABLED_STATE_SET;
        Resources resources = getResources();
        drawable.addState(iArr, resources.getDrawable(RClassReader.drawable.but_9_2));
        int[] iArr2 = View.ENABLED_STATE_SET;
        Resources resources2 = getResources();
        drawable.addState(iArr2, resources2.getDrawable(RClassReader.drawable.but_9_1));
        this.helpButton = new Button_MMO2(this.context);
        this.helpButton.setBackgroundDrawable(drawable);
        this.helpButton.setId(1001);
        this.helpButton.setOnClickListener(this.clickListener);
        // Help button, 45 units square, 50 units in from the right edge: on a 480-pixel screen its
        // x is 480 - 75 = 405.
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 45) / 320, (ViewDraw.screenWidth * 45) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 50) / 320), (ViewDraw.screenWidth * 3) / 320);
        if (!World.flagEnabled) {
            addView(this.helpButton, this.layoutParams);
        }
        this.cancelButton = new Button_MMO2(this.context);
        StateListDrawable drawable2 = new StateListDrawable();
        int[] iArr3 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources3 = getResources();
        drawable2.addState(iArr3, resources3.getDrawable(RClassReader.drawable.battle_icon_cancelr_2));
        int[] iArr4 = View.ENABLED_STATE_SET;
        Resources resources4 = getResources();
        drawable2.addState(iArr4, resources4.getDrawable(RClassReader.drawable.battle_icon_cancelr_1));
        this.cancelButton.setBackgroundDrawable(drawable2);
        this.cancelButton.setId(1002);
        this.cancelButton.setOnClickListener(this.clickListener);
        // The 44-unit cancel button is centred near ViewDraw.panelX by shifting 21 units left, and
        // placed 66 units below panelY.
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 44) / 320, (ViewDraw.screenWidth * 44) / 320, ViewDraw.panelX - ((ViewDraw.screenWidth * 21) / 320), ViewDraw.panelY + ((ViewDraw.screenWidth * 66) / 320));
        addView(this.cancelButton, this.layoutParams);
        this.cancelLabel = new BorderTextView(this.context, 3, 0, 16777215);
        paint.setTextSize(Common.textSizeBorder);
        // Measuring the text lets the label's x subtract half its width from panelX, centring it
        // under the button; both menu labels below use the same pattern.
        int xoff = ViewDraw.getTextWidth(Common.getString(RClassReader.string.CMD_BACK), paint);
        this.cancelLabel.setTextSize(Common.textSizeBorder);
        this.cancelLabel.setText(Common.getString(RClassReader.string.CMD_BACK));
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.panelX - (xoff / 2), ViewDraw.panelY + ((ViewDraw.screenWidth * 92) / 320));
        addView(this.cancelLabel, this.layoutParams);
        this.actionButton = new Button_MMO2(this.context);
        StateListDrawable drawable3 = new StateListDrawable();
        int[] iArr5 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources5 = getResources();
        drawable3.addState(iArr5, resources5.getDrawable(RClassReader.drawable.but_8_1));
        int[] iArr6 = View.ENABLED_STATE_SET;
        Resources resources6 = getResources();
        drawable3.addState(iArr6, resources6.getDrawable(RClassReader.drawable.but_8_2));
        this.actionButton.setBackgroundDrawable(drawable3);
        this.actionButton.setId(1015);
        this.actionButton.setOnClickListener(this.clickListener);
        // Placed at the origin and added only with World.flagEnabled, the one control that appears
        // only in that mode.
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 44) / 320, (ViewDraw.screenWidth * 44) / 320, (ViewDraw.screenWidth * 0) / 320, (ViewDraw.screenWidth * 0) / 320);
        if (World.flagEnabled) {
            addView(this.actionButton, this.layoutParams);
        }
        this.autoButton = new Button_MMO2(this.context);
        // Below kind 20 the skip-animation setting is forced off before the button art is chosen,
        // matching the refusal in toggleSkipAnimation.
        if (World.localPlayer.kind < 20) {
            Common.skipAnimation = false;
        }
        if (Common.skipAnimation) {
            this.autoButton.setBackgroundResource(RClassReader.drawable.choice_2_1);
        } else {
            this.autoButton.setBackgroundResource(RClassReader.drawable.choice_2);
        }
        this.autoButton.setId(1003);
        this.autoButton.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 26) / 320, (ViewDraw.screenWidth * 26) / 320, ViewDraw.panelX - ((ViewDraw.screenWidth * 13) / 320), ViewDraw.panelY + ((ViewDraw.screenWidth * 30) / 320));
        if (!World.flagEnabled) {
            addView(this.autoButton, this.layoutParams);
        }
        this.menuLabelOne = new BorderTextView(this.context, 3, 0, 16777215);
        paint.setTextSize(Common.textSizeBorder);
        int xoff2 = ViewDraw.getTextWidth(AndroidText.autoLabel, paint);
        this.menuLabelOne.setTextSize(Common.textSizeBorder);
        this.menuLabelOne.setText(AndroidText.autoLabel);
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.panelX - (xoff2 / 2), ViewDraw.panelY + ((ViewDraw.screenWidth * 56) / 320));
        if (!World.flagEnabled) {
            addView(this.menuLabelOne, this.layoutParams);
        }
        this.toggleButton = new Button_MMO2(this.context);
        if (Common.skipEffects) {
            this.toggleButton.setBackgroundResource(RClassReader.drawable.choice_2_1);
        } else {
            this.toggleButton.setBackgroundResource(RClassReader.drawable.choice_2);
        }
        this.toggleButton.setId(1016);
        this.toggleButton.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 26) / 320, (ViewDraw.screenWidth * 26) / 320, ViewDraw.panelX - ((ViewDraw.screenWidth * 13) / 320), ViewDraw.panelY + ((ViewDraw.screenWidth * 114) / 320));
        if (!World.flagEnabled) {
            addView(this.toggleButton, this.layoutParams);
        }
        this.menuLabelTwo = new BorderTextView(this.context, 3, 0, 16777215);
        paint.setTextSize(Common.textSizeBorder);
        int xoff3 = ViewDraw.getTextWidth(AndroidText.toggleLabel, paint);
        this.menuLabelTwo.setTextSize(Common.textSizeBorder);
        this.menuLabelTwo.setText(AndroidText.toggleLabel);
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.panelX - (xoff3 / 2), ViewDraw.panelY + ((ViewDraw.screenWidth * 140) / 320));
        if (!World.flagEnabled) {
            addView(this.menuLabelTwo, this.layoutParams);
        }
        ImageView background = new ImageView(this.context);
        background.setImageResource(RClassReader.drawable.bg_bar_3);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320) / 320, (ViewDraw.screenWidth * 26) / 320, 0, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 26) / 320));
        addView(background, this.layoutParams);
        this.barImage = new ImageView(this.context);
        this.barImage.setImageResource(RClassReader.drawable.bg_bar_3);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320) / 320, (ViewDraw.screenWidth * 26) / 320, 0, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 70) / 320));
        // World.barShown is reset here so the loop below adds barImage once, at the first
        // non-empty slot.
        if (World.barShown) {
            World.barShown = false;
        }
        // slots 0-3 hold skills, slots 4-7 hold items
        this.slotIcons = new IconImageView_MMO2[8];
        // xBasePos is in design units and advances past empty slots too, so each slot keeps a
        // fixed place: slots 0 to 3 sit at 165, 200, 235 and 270, and slots 4 to 7 wrap to 25, 60,
        // 95 and 130.
        int xBasePos = 165;
        for (int i = 0; i < 8; i++) {
            if (World.skillSlots[i] == 0) {
                // From slot 3 on, the next x is 25 + (i - 3) * 35, restarting the row at the left.
                if (i < 3) {
                    xBasePos += 35;
                } else {
                    xBasePos = 25 + ((i - 3) * 35);
                }
            } else {
                if (!World.barShown) {
                    World.barShown = true;
                    if (!World.flagEnabled) {
                        addView(this.barImage, this.layoutParams);
                    }
                }
                this.slotIcons[i] = new IconImageView_MMO2(this.context);
                this.slotIcons[i].setId(i);
                StateListDrawable drawable4 = new StateListDrawable();
                int resId = 0;
                if (i < 4) {
                    this.skillIconBitmap = null;
                    Skill skill = World.localPlayer.findSkill(World.skillSlots[i]);
                    if (skill != null) {
                        int gCode = skill.extraValue;
                        int art = skill.extraParam + 1;
                        // The icon resource name is built from extraValue and extraParam + 1, so
                        // extraValue 3 with extraParam 0 gives s_3_1; a resId that is not positive
                        // falls back to the generic skill icon below.
                        resId = Common.getDrawableId("s_" + gCode + "_" + art);
                        Bitmap bm = ViewDraw.loadBitmap(getResources(), resId);
                        Resources resources7 = getResources();
                        // Unselected art is the bitmap masked with mask28, while the selected
                        // state uses the unmasked resource.
                        this.skillIconBitmap = ViewDraw.applyMask(bm, ViewDraw.loadBitmap(resources7, RClassReader.drawable.mask28));
                    }
                    int[] iArr8 = View.ENABLED_SELECTED_STATE_SET;
                    if (resId > 0) {
                        drawable4.addState(iArr8, getResources().getDrawable(resId));
                    } else {
                        Resources resources8 = getResources();
                        drawable4.addState(iArr8, resources8.getDrawable(RClassReader.drawable.battle_icon_12_2));
                    }
                    if (this.skillIconBitmap != null) {
                        BitmapDrawable skillBitmapDrawable = new BitmapDrawable(getResources(), this.skillIconBitmap);
                        drawable4.addState(View.ENABLED_STATE_SET, skillBitmapDrawable);
                    } else {
                        int[] iArr9 = View.ENABLED_STATE_SET;
                        Resources resources9 = getResources();
                        drawable4.addState(iArr9, resources9.getDrawable(RClassReader.drawable.battle_icon_12_1));
                    }
                } else {
                    this.itemIconBitmap = null;
                    Item item = World.localPlayer.bag.findItemByType(World.skillSlots[i]);
                    if (item != null) {
                        // Filled item slots are rebuilt with the item's quantity so the icon can
                        // show a count; empty item types keep the plain view made above.
                        this.slotIcons[i] = new IconImageView_MMO2(this.context, item.quantity, false, true);
                        this.slotIcons[i].setId(i);
                        resId = Common.getItemIconId(item.extraG, item.grade);
                        Bitmap bm2 = ViewDraw.loadBitmap(getResources(), resId);
                        Resources resources10 = getResources();
                        // Item icons use the larger mask32 rather than the skill mask.
                        this.itemIconBitmap = ViewDraw.applyMask(bm2, ViewDraw.loadBitmap(resources10, RClassReader.drawable.mask32));
                    }
                    int[] iArr10 = View.ENABLED_SELECTED_STATE_SET;
                    if (resId > 0) {
                        drawable4.addState(iArr10, getResources().getDrawable(resId));
                    } else {
                        Resources resources11 = getResources();
                        drawable4.addState(iArr10, resources11.getDrawable(RClassReader.drawable.battle_icon_13_2));
                    }
                    if (this.itemIconBitmap != null) {
                        BitmapDrawable itemBitmapDrawable = new BitmapDrawable(getResources(), this.itemIconBitmap);
                        drawable4.addState(View.ENABLED_STATE_SET, itemBitmapDrawable);
                    } else {
                        int[] iArr11 = View.ENABLED_STATE_SET;
                        Resources resources12 = getResources();
                        drawable4.addState(iArr11, resources12.getDrawable(RClassReader.drawable.battle_icon_13_1));
                    }
                }
                this.slotIcons[i].setBackgroundDrawable(drawable4);
                this.slotIcons[i].setSelected(false);
                this.slotIcons[i].setOnClickListener(this.clickListener);
                this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * xBasePos) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 76) / 320));
                if (!World.flagEnabled) {
                    addView(this.slotIcons[i], this.layoutParams);
                }
                if (i < 3) {
                    xBasePos += 35;
                } else {
                    xBasePos = 25 + ((i - 3) * 35);
                }
            }
        }
        // Restores the highlight chosen by autoSelectSkill during attachEngine, which ran before
        // these views existed.
        if (this.selectedSlot >= 0 && this.selectedSlot <= 7) {
            this.slotIcons[this.selectedSlot].setSelected(true);
        }
        // Five command columns at x 121, 159, 197, 235 and 273 units, each an icon whose top is 40
        // units above the bottom and a label 20 units above it; label and icon share the id, so
        // tapping either does the same.
        this.commandIcons = new ImageView[6];
        this.commandLabels = new TextView[5];
        this.commandIcons[0] = new ImageView(this.context);
        StateListDrawable drawable5 = new StateListDrawable();
        int[] iArr12 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources13 = getResources();
        drawable5.addState(iArr12, resources13.getDrawable(RClassReader.drawable.battle_icon_11_2));
        int[] iArr13 = View.ENABLED_STATE_SET;
        Resources resources14 = getResources();
        drawable5.addState(iArr13, resources14.getDrawable(RClassReader.drawable.battle_icon_11_1));
        this.commandIcons[0].setBackgroundDrawable(drawable5);
        // 1005 is the value resetAction stores for attack.
        if (this.selectedSlot == 1005) {
            this.commandIcons[0].setSelected(true);
        } else {
            this.commandIcons[0].setSelected(false);
        }
        this.commandIcons[0].setId(1005);
        this.commandIcons[0].setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 121) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 40) / 320));
        if (!World.flagEnabled) {
            addView(this.commandIcons[0], this.layoutParams);
        }
        this.commandLabels[0] = new TextView(this.context);
        this.commandLabels[0].setTextColor(-1);
        this.commandLabels[0].setText(Common.getString(RClassReader.string.ATTACK));
        this.commandLabels[0].setId(1005);
        this.commandLabels[0].setOnClickListener(this.clickListener);
        this.commandLabels[0].setTextSize(0, Common.textSizeNormal);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 20) / 320, (ViewDraw.screenWidth * 121) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 20) / 320));
        if (!World.flagEnabled) {
            addView(this.commandLabels[0], this.layoutParams);
        }
        this.commandIcons[1] = new ImageView(this.context);
        StateListDrawable drawable6 = new StateListDrawable();
        int[] iArr14 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources15 = getResources();
        drawable6.addState(iArr14, resources15.getDrawable(RClassReader.drawable.battle_icon_12_2));
        int[] iArr15 = View.ENABLED_STATE_SET;
        Resources resources16 = getResources();
        drawable6.addState(iArr15, resources16.getDrawable(RClassReader.drawable.battle_icon_12_1));
        this.commandIcons[1].setBackgroundDrawable(drawable6);
        this.commandIcons[1].setId(1006);
        this.commandIcons[1].setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 159) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 40) / 320));
        if (!World.flagEnabled) {
            addView(this.commandIcons[1], this.layoutParams);
        }
        this.commandLabels[1] = new TextView(this.context);
        this.commandLabels[1].setTextColor(-1);
        this.commandLabels[1].setText(Common.getString(RClassReader.string.SKILL));
        this.commandLabels[1].setId(1006);
        this.commandLabels[1].setOnClickListener(this.clickListener);
        this.commandLabels[1].setTextSize(0, Common.textSizeNormal);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 20) / 320, (ViewDraw.screenWidth * 159) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 20) / 320));
        if (!World.flagEnabled) {
            addView(this.commandLabels[1], this.layoutParams);
        }
        this.commandIcons[2] = new ImageView(this.context);
        StateListDrawable drawable7 = new StateListDrawable();
        int[] iArr16 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources17 = getResources();
        drawable7.addState(iArr16, resources17.getDrawable(RClassReader.drawable.battle_icon_13_2));
        int[] iArr17 = View.ENABLED_STATE_SET;
        Resources resources18 = getResources();
        drawable7.addState(iArr17, resources18.getDrawable(RClassReader.drawable.battle_icon_13_1));
        this.commandIcons[2].setBackgroundDrawable(drawable7);
        this.commandIcons[2].setId(1007);
        this.commandIcons[2].setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 197) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 40) / 320));
        if (!World.flagEnabled) {
            addView(this.commandIcons[2], this.layoutParams);
        }
        this.commandLabels[2] = new TextView(this.context);
        this.commandLabels[2].setTextColor(-1);
        this.commandLabels[2].setText(Common.getString(RClassReader.string.ITEM));
        this.commandLabels[2].setId(1007);
        this.commandLabels[2].setOnClickListener(this.clickListener);
        this.commandLabels[2].setTextSize(0, Common.textSizeNormal);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 20) / 320, (ViewDraw.screenWidth * 197) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 20) / 320));
        if (!World.flagEnabled) {
            addView(this.commandLabels[2], this.layoutParams);
        }
        this.commandIcons[3] = new ImageView(this.context);
        StateListDrawable drawable8 = new StateListDrawable();
        int[] iArr18 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources19 = getResources();
        drawable8.addState(iArr18, resources19.getDrawable(RClassReader.drawable.battle_icon_14_2));
        int[] iArr19 = View.ENABLED_STATE_SET;
        Resources resources20 = getResources();
        drawable8.addState(iArr19, resources20.getDrawable(RClassReader.drawable.battle_icon_14_1));
        this.commandIcons[3].setBackgroundDrawable(drawable8);
        this.commandIcons[3].setId(1008);
        this.commandIcons[3].setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 235) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 40) / 320));
        if (!World.flagEnabled) {
            addView(this.commandIcons[3], this.layoutParams);
        }
        this.commandLabels[3] = new TextView(this.context);
        this.commandLabels[3].setTextColor(-1);
        this.commandLabels[3].setText(Common.getString(RClassReader.string.DEFEND));
        this.commandLabels[3].setId(1008);
        this.commandLabels[3].setOnClickListener(this.clickListener);
        this.commandLabels[3].setTextSize(0, Common.textSizeNormal);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 20) / 320, (ViewDraw.screenWidth * 235) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 20) / 320));
        if (!World.flagEnabled) {
            addView(this.commandLabels[3], this.layoutParams);
        }
        this.commandIcons[4] = new ImageView(this.context);
        StateListDrawable drawable9 = new StateListDrawable();
        int[] iArr20 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources21 = getResources();
        drawable9.addState(iArr20, resources21.getDrawable(RClassReader.drawable.battle_icon_15_2));
        int[] iArr21 = View.ENABLED_STATE_SET;
        Resources resources22 = getResources();
        drawable9.addState(iArr21, resources22.getDrawable(RClassReader.drawable.battle_icon_15_1));
        this.commandIcons[4].setBackgroundDrawable(drawable9);
        this.commandIcons[4].setId(1009);
        this.commandIcons[4].setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 273) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 40) / 320));
        if (!World.flagEnabled) {
            addView(this.commandIcons[4], this.layoutParams);
        }
        this.commandLabels[4] = new TextView(this.context);
        this.commandLabels[4].setTextColor(-1);
        this.commandLabels[4].setText(Common.getString(RClassReader.string.ESCAPE));
        this.commandLabels[4].setId(1009);
        this.commandLabels[4].setOnClickListener(this.clickListener);
        this.commandLabels[4].setTextSize(0, Common.textSizeNormal);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 20) / 320, (ViewDraw.screenWidth * 273) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 20) / 320));
        if (!World.flagEnabled) {
            addView(this.commandLabels[4], this.layoutParams);
        }
        this.commandIcons[5] = new ImageView(this.context);
        StateListDrawable drawable10 = new StateListDrawable();
        int[] iArr22 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources23 = getResources();
        // The sixth icon uses the same art for selected and unselected, so selecting it leaves its
        // look unchanged.
        drawable10.addState(iArr22, resources23.getDrawable(RClassReader.drawable.mainlayout_button_bg));
        int[] iArr23 = View.ENABLED_STATE_SET;
        Resources resources24 = getResources();
        drawable10.addState(iArr23, resources24.getDrawable(RClassReader.drawable.mainlayout_button_bg));
        this.commandIcons[5].setBackgroundDrawable(drawable10);
        this.commandIcons[5].setId(1010);
        this.commandIcons[5].setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 40) / 320, (ViewDraw.screenWidth * 40) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 80) / 320), (ViewDraw.screenWidth * 3) / 320);
        if (!World.flagEnabled) {
            addView(this.commandIcons[5], this.layoutParams);
        }
        // Chat input is capped at 40 characters by a LengthFilter.
        InputFilter[] filterArray = {new InputFilter.LengthFilter(40)};
        chatInput = new EditText_MMO2(this.context);
        chatInput.setSingleLine();
        chatInput.setBackgroundResource(RClassReader.drawable.chat_bar_1);
        chatInput.setPadding((ViewDraw.screenWidth * 48) / 320, (ViewDraw.screenWidth * 5) / 320, (ViewDraw.screenWidth * 42) / 320, (ViewDraw.screenWidth * 5) / 320);
        chatInput.setFilters(filterArray);
        chatInput.setTextSize(0, Common.textSizeMedium);
        if (MainView.chatChannel == 109) {
            chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + ">" + MainView.pendingText);
        } else {
            String channelName = ChatView.getChannelName(MainView.chatChannel);
            chatInput.setHint("<" + channelName + Common.getString(RClassReader.string.CHAT) + ">");
        }
        // IME option 4 is EditorInfo.IME_ACTION_SEND; key events go to BattleInputKeyListener
        // bound to this layout.
        chatInput.setImeOptions(4);
        chatInput.setOnKeyListener(new BattleInputKeyListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320) / 320, (ViewDraw.screenWidth * 41) / 320, 0, (ViewDraw.screenWidth * 44) / 320);
        if (!World.flagEnabled) {
            addView(chatInput, this.layoutParams);
        }
        // Visibility 4 is INVISIBLE: the chat row keeps its place but stays hidden until
        // openChatInput or focusChatInput sets VISIBLE (0).
        chatInput.setVisibility(4);
        chatIcon = new ImageView(this.context);
        chatIcon.setImageResource(RClassReader.drawable.icon_sys_07_1);
        chatIcon.setId(1011);
        chatIcon.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 22) / 320, (ViewDraw.screenWidth * 22) / 320, (ViewDraw.screenWidth * 278) / 320, (ViewDraw.screenWidth * 54) / 320);
        if (!World.flagEnabled) {
            addView(chatIcon, this.layoutParams);
        }
        chatIcon.setVisibility(4);
        chatChannelIcon = new ImageView(this.context);
        ChatView.setChannelIcon(MainView.chatChannel, chatChannelIcon);
        chatChannelIcon.setId(1012);
        chatChannelIcon.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 29) / 320, (ViewDraw.screenWidth * 35) / 320, (ViewDraw.screenWidth * 6) / 320, (ViewDraw.screenWidth * 49) / 320);
        if (!World.flagEnabled) {
            addView(chatChannelIcon, this.layoutParams);
        }
        chatChannelIcon.setVisibility(4);
        this.chatOpenButton = new Button_MMO2(this.context);
        StateListDrawable drawable11 = new StateListDrawable();
        int[] iArr24 = View.PRESSED_ENABLED_STATE_SET;
        Resources resources25 = getResources();
        drawable11.addState(iArr24, resources25.getDrawable(RClassReader.drawable.battle_icon_17_2));
        int[] iArr25 = View.ENABLED_STATE_SET;
        Resources resources26 = getResources();
        drawable11.addState(iArr25, resources26.getDrawable(RClassReader.drawable.battle_icon_17_1));
        this.chatOpenButton.setBackgroundDrawable(drawable11);
        this.chatOpenButton.setId(1004);
        this.chatOpenButton.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 40) / 320, (ViewDraw.screenWidth * 46) / 320, (ViewDraw.screenWidth * 7) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 49) / 320));
        if (!World.flagEnabled) {
            addView(this.chatOpenButton, this.layoutParams);
        }
        TextView chatTitle = new TextView(this.context);
        chatTitle.setTextColor(-1);
        chatTitle.setText(Common.getString(RClassReader.string.CHAT));
        chatTitle.setId(1013);
        chatTitle.setOnClickListener(this.clickListener);
        chatTitle.setTextSize(0, Common.textSizeNormal);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 20) / 320, (ViewDraw.screenWidth * 17) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 20) / 320));
        if (!World.flagEnabled) {
            addView(chatTitle, this.layoutParams);
        }
        this.chatToggleButton = new Button_MMO2(this.context);
        StateListDrawable drawable12 = new StateListDrawable();
        int[] iArr26 = View.ENABLED_SELECTED_STATE_SET;
        Resources resources27 = getResources();
        drawable12.addState(iArr26, resources27.getDrawable(RClassReader.drawable.chat_2_2));
        int[] iArr27 = View.ENABLED_STATE_SET;
        Resources resources28 = getResources();
        drawable12.addState(iArr27, resources28.getDrawable(RClassReader.drawable.chat_2_1));
        this.chatToggleButton.setBackgroundDrawable(drawable12);
        this.chatToggleButton.setId(1014);
        this.chatToggleButton.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 66) / 320, (ViewDraw.screenWidth * 33) / 320, (ViewDraw.screenWidth * 47) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 42) / 320));
        if (!World.flagEnabled) {
            addView(this.chatToggleButton, this.layoutParams);
        }
        // Label drawn at the same spot as chatToggleButton, with no listener of its own.
        TextView menuButton = new TextView(this.context);
        menuButton.setGravity(17);
        menuButton.setTextColor(-16777216);
        menuButton.setTextSize(0, Common.textSizeSmall);
        menuButton.setText(AndroidText.helpLabel);
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 55) / 320, (ViewDraw.screenWidth * 33) / 320, (ViewDraw.screenWidth * 47) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 42) / 320));
        if (!World.flagEnabled) {
            addView(menuButton, this.layoutParams);
        }
        // The menu starts hidden because chatExpanded is false; button 1014 flips it.
        this.menuLayout = new AbsoluteLayout(this.context);
        buildMenuButtons(this.menuLayout, this.context);
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth * 47) / 320, ViewDraw.screenHeight - ((ViewDraw.screenWidth * 278) / 320));
        Common.setLayoutVisible(this.chatExpanded, this.menuLayout);
        if (!World.flagEnabled) {
            addView(this.menuLayout, this.layoutParams);
        }
        messageView = new TextView(this.context);
        messageView.setTextSize(0, Common.textSizeLarge);
        messageView.setTextColor(-1);
        messageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        messageView.setGravity(17);
        messageView.setText(Html.fromHtml("", ChatMessageView.imageGetter, null));
        // messageView sits 10 units below the top of the engine's bottom area,
        // BattleAniEngine.BOTTOM_HEIGHT above the screen bottom; messageParamsAbove, built but not
        // attached here, is 16 units above that top instead.
        messageParams = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, -2, ChatMessageView.MARGIN, (ViewDraw.screenHeight - BattleAniEngine.BOTTOM_HEIGHT) + ((ViewDraw.screenWidth * 10) / 320));
        addView(messageView, messageParams);
        messageParamsAbove = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, -2, ChatMessageView.MARGIN, (ViewDraw.screenHeight - BattleAniEngine.BOTTOM_HEIGHT) - ((ViewDraw.screenWidth * 16) / 320));
    }

    public final void setState(byte state) {
        this.state = state;
    }

    /**
     * Mode 24 hides the cancel controls, the slot bar and slots; any other mode shows them, clears
     * slot highlights and reapplies selectedSlot. Both branches first refresh the item slot badges
     * from the bag, passing a count of 0 with the last flag set when the item is gone.
     */
    public final void setPanelVisibility(int mdState) {
        switch (mdState) {
            case 24:
                this.cancelButton.setVisibility(4);
                this.cancelLabel.setVisibility(4);
                for (int i = 0; i < 8; i++) {
                    if (this.slotIcons[i] != null) {
                        if (i >= 4) {
                            Item item = World.localPlayer.bag.findItemByType(World.skillSlots[i]);
                            if (item == null) {
                                this.slotIcons[i].setBadge(0, true, true);
                            } else {
                                this.slotIcons[i].setBadge(item.quantity, true, false);
                            }
                        }
                        this.barImage.setVisibility(4);
                        this.slotIcons[i].setVisibility(4);
                    }
                }
                return;
            default:
                this.cancelButton.setVisibility(0);
                this.cancelLabel.setVisibility(0);
                for (int i2 = 0; i2 < 8; i2++) {
                    if (this.slotIcons[i2] != null) {
                        if (i2 >= 4) {
                            Item item2 = World.localPlayer.bag.findItemByType(World.skillSlots[i2]);
                            if (item2 == null) {
                                this.slotIcons[i2].setBadge(0, true, true);
                            } else {
                                this.slotIcons[i2].setBadge(item2.quantity, true, false);
                            }
                        }
                        this.barImage.setVisibility(0);
                        this.slotIcons[i2].setVisibility(0);
                        this.slotIcons[i2].setSelected(false);
                    }
                }
                // Slot highlight and attack highlight are exclusive; a selectedSlot of -1 leaves
                // every icon as it was just set, unhighlighted.
                if (this.selectedSlot >= 0 && this.selectedSlot <= 7) {
                    this.slotIcons[this.selectedSlot].setSelected(true);
                    this.commandIcons[0].setSelected(false);
                    return;
                } else if (this.selectedSlot == 1005) {
                    this.commandIcons[0].setSelected(true);
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Paints the top status strip: a 48-unit bar, the local player's card at offset 0 and the
     * linked partner's card at offset 119, directly right of the 119-unit-wide player card. The
     * top-right button shows activeBitmap and the engine's selected status in skip mode,
     * idleBitmap otherwise.
     */
    @Override
    public final void draw(Canvas g, int x, int y, Paint paint) {
        Player player = World.localPlayer;
        boolean hasPartner = this.aniEngine.petPartner;
        // barBitmap is null when World.flagEnabled was set at construction, so that mode draws no
        // status strip.
        if (player != null && this.barBitmap != null) {
            g.drawBitmap(this.barBitmap, (Rect) null, new Rect(0, 0, (ViewDraw.screenWidth * 320) / 320, (ViewDraw.screenWidth * 48) / 320), (Paint) null);
            drawPlayerStatus(g, player, false, 0);
            // The partner is the player's linkedModel cast to Player; without one only the player
            // card is drawn.
            Player partner = (Player) player.linkedModel;
            if (partner != null) {
                drawPlayerStatus(g, partner, true, 119);
            }
        }
        // In skip mode the method returns after the top-right art, so idleBitmap is not drawn over
        // it.
        if (this.aniEngine.skipMode) {
            if (this.activeBitmap != null) {
                g.drawBitmap(this.activeBitmap, (Rect) null, new Rect(ViewDraw.screenWidth - ((ViewDraw.screenWidth * 90) / 320), (ViewDraw.screenWidth * 3) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 46) / 320), (ViewDraw.screenWidth * 47) / 320), (Paint) null);
                this.aniEngine.drawSelectedStatus(g, paint);
                return;
            }
            return;
        }
        if (this.idleBitmap != null) {
            g.drawBitmap(this.idleBitmap, (Rect) null, new Rect(ViewDraw.screenWidth - ((ViewDraw.screenWidth * 90) / 320), (ViewDraw.screenWidth * 3) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 46) / 320), (ViewDraw.screenWidth * 47) / 320), (Paint) null);
        }
    }

    /**
     * Binds the view and engine, aims at findBattleTarget(0), empties the shared command list and
     * resets the engine's timer and targets; the local player becomes battlePlayer. Unless
     * World.flagEnabled, autoSelectSkill then picks a default action and sets the state.
     */
    public final void attachEngine(MainView mainView, BattleAniEngine engine, boolean autoMode) {
        this.mainView = mainView;
        this.aniEngine = engine;
        this.autoMode = autoMode;
        this.mainView.frameCount = MainView.findBattleTarget(0);
        MainView.controlList.removeAllElements();
        if (this.aniEngine != null) {
            this.aniEngine.setTimerEnabled(true);
            this.aniEngine.setTargets((byte[]) null);
            this.aniEngine.drawHpLabels();
        }
        battlePlayer = World.localPlayer;
        if (!World.flagEnabled) {
            autoSelectSkill();
        }
    }

    /**
     * Lists every skill id from World.getPassiveSkillIds in a TableView with layout id 16; skills
     * whose status is not 0 are disabled and labelled with a reason, -2 for the weapon check and
     * -3 for shortage. The table is posted to MainView.messageHandler with what 50, and its
     * valueArray and tag carry the ids and the player so onLayOut case 16 can act on the pick.
     */
    public final void showSkillMenu(Player origin) {
        int[] skills = World.getPassiveSkillIds(origin);
        if (skills == null) {
            String title = Common.getString(RClassReader.string.TIPS);
            MainView.showMessageView(title, Common.getString(RClassReader.string.NO_SKILL_USE));
            return;
        }
        int length = skills.length;
        String[] items = new String[length];
        boolean[] enabled = new boolean[length];
        for (int slotIndex = 0; slotIndex < length; slotIndex++) {
            Skill sk = origin.getSkill((byte) skills[slotIndex]);
            byte flag = World.getSkillStatus(origin, (byte) skills[slotIndex]);
            if (flag != 0) {
                String t = sk.name;
                if (flag == -2) {
                    Item item = null;
                    if (origin.bag != null) {
                        item = origin.bag.getItem((short) 3);
                    }
                    // For -2 the suffix depends on whether the item in bag slot 3 suits the skill
                    // by isValidFor: one message when it does, a weapon-mismatch message
                    // otherwise.
                    if (item != null && sk.isValidFor((int) item.itemType)) {
                        String leftHand = Common.getString(RClassReader.string.LEFT_HAND_WEAPON);
                        t = t + "(" + leftHand + Common.getString(RClassReader.string.HAS_MANGLE) + ")";
                    } else {
                        t = t + "(" + Common.getString(RClassReader.string.ERROR_SKILL_WEAPON_NOT_MATCH) + ")";
                    }
                } else if (flag == -3) {
                    t = t + "(" + Common.getString(RClassReader.string.ERROR_SKILL_NOT_ENOUGH) + ")";
                }
                items[slotIndex] = t;
                enabled[slotIndex] = false;
            } else {
                items[slotIndex] = sk.name;
                enabled[slotIndex] = true;
            }
        }
        TableView tv = TableView.create(this.context, (short) 16, items, true, AndroidText.skillListTitle, enabled);
        if (tv != null) {
            tv.setListener(this);
            Message msg = MainView.messageHandler.obtainMessage(50, tv);
            MainView.messageHandler.sendMessage(msg);
        }
        tv.valueArray = skills;
        tv.setTag(origin);
    }

    /**
     * Preselects one skill by id for a slot tap. A missing skill list, a missing skill or a
     * non-zero status shows a tip and clears actionAllowed, which keeps the next tap on that slot
     * from confirming; on success it aims like autoSelectSkill and enters state 6.
     */
    public final void useSkill(Player origin, int skillIndex) {
        if (World.getPassiveSkillIds(origin) == null) {
            String title = Common.getString(RClassReader.string.TIPS);
            MainView.showMessageView(title, Common.getString(RClassReader.string.NO_SKILL_USE));
            this.actionAllowed = false;
            return;
        }
        // skillIndex is a skill id from World.skillSlots; indexOfSkill turns it into the origin's
        // skill index.
        byte skillIndex2 = origin.indexOfSkill(skillIndex);
        Skill sk = World.localPlayer.getSkill(skillIndex2);
        if (sk == null) {
            String title = Common.getString(RClassReader.string.TIPS);
            MainView.showMessageView(title, Common.getString(RClassReader.string.NO_SKILL_USE));
            this.actionAllowed = false;
            return;
        }
        byte flag = World.getSkillStatus(origin, skillIndex2);
        if (flag != 0) {
            String t = sk.name;
            if (flag == -2) {
                Item item = null;
                if (World.localPlayer.bag != null) {
                    item = World.localPlayer.bag.getItem((short) 3);
                }
                if (item != null && sk.isValidFor((int) item.itemType)) {
                    String leftHand = Common.getString(RClassReader.string.LEFT_HAND_WEAPON);
                    t = t + "(" + leftHand + Common.getString(RClassReader.string.HAS_MANGLE) + ")";
                } else {
                    t = t + "(" + Common.getString(RClassReader.string.ERROR_SKILL_WEAPON_NOT_MATCH) + ")";
                }
            } else if (flag == -3) {
                t = t + "(" + Common.getString(RClassReader.string.ERROR_SKILL_NOT_ENOUGH) + ")";
            }
            MainView.showMessageView(Common.getString(RClassReader.string.TIPS), t);
            this.actionAllowed = false;
            return;
        }
        if (!World.battleGuideShown) {
            this.aniEngine.setMessage(Common.getString(RClassReader.string.TEXT_CONVENIENT), sk.name, true);
            World.battleGuideShown = false;
        }
        if (World.localPlayer != null) {
            this.mainView.slotSkillIndex = skillIndex2;
            // Same targeting rule as autoSelectSkill: ranges 20 to 29 use findBattleTarget(1),
            // others findTargetSlot, and range 6 is remapped when the result lies in 0 to 19.
            if (sk != null && sk.targetRange / 10 == 2) {
                this.mainView.frameCount = MainView.findBattleTarget(1);
            } else {
                this.mainView.frameCount = MainView.findTargetSlot(sk.targetRange);
            }
            if (sk != null && sk.targetRange == 6) {
                byte target = Battle.resolveSkillTarget(World.localPlayer.battlePosition, (byte) this.mainView.frameCount, sk);
                if (target >= 0 && target < 20) {
                    this.mainView.frameCount = target;
                }
            }
            this.aniEngine.setSelecting(true);
            this.state = (byte) 6;
            this.actionAllowed = true;
        }
    }

    /**
     * Handles results from the tables and help view this layout opened, keyed by layoutId: 15 item
     * list, 16 skill list, 102 help. Code 2 closes a table through MainView.messageHandler2 with
     * what 50 and cancels the turn; code 1 applies the pick.
     */
    @Override
    public final void onLayOut(MMO2LayOut layout, int code) {
        if (layout != null) {
            switch (layout.layoutId) {
                case 15:
                    // This break leaves the switch, so a code-2 item table also reaches the
                    // removeView check at the end, whereas the skill branch returns first.
                    if (code == 2) {
                        Message msg = MainView.messageHandler2.obtainMessage(50, layout);
                        MainView.messageHandler2.sendMessage(msg);
                        cancelTurn();
                        break;
                    }
                    if (code == 1) {
                        // The selected value comes from the valueArray set in showItemMenu, a bag
                        // slot number.
                        this.mainView.selectedSlot = (byte) ((TableView) layout).getSelectedValue();
                        StringBuffer sb = new StringBuffer();
                        Item item = World.localPlayer.bag.getItem((short) this.mainView.selectedSlot);
                        // A failed appendConditions shows the collected reasons and leaves the
                        // table open for another pick.
                        if (item != null && !item.appendConditions(World.localPlayer, sb)) {
                            MainView.showMessageView(Common.getString(RClassReader.string.TIPS), sb.toString());
                            break;
                        }
                        Message msg2 = MainView.messageHandler2.obtainMessage(50, layout);
                        MainView.messageHandler2.sendMessage(msg2);
                        this.mainView.frameCount = MainView.findBattleTarget(1);
                        this.aniEngine.setSelecting(true);
                        this.state = (byte) 7;
                    }
                    break;
                case 16:
                    if (code == 2) {
                        Message msg3 = MainView.messageHandler2.obtainMessage(50, layout);
                        MainView.messageHandler2.sendMessage(msg3);
                        cancelTurn();
                        return;
                    }
                    if (code == 1) {
                        TableView bView = (TableView) layout;
                        Player p = (Player) bView.getTag();
                        if (p != null) {
                            // The selected value is a skill index from valueArray and the tag is
                            // the player set in showSkillMenu; a skill whose status is not 0 is
                            // ignored and the table stays open.
                            this.mainView.slotSkillIndex = (byte) bView.getSelectedValue();
                            Skill sk = p.getSkill(this.mainView.slotSkillIndex);
                            if (World.getSkillStatus(p, this.mainView.slotSkillIndex) == 0) {
                                Message msg4 = MainView.messageHandler2.obtainMessage(50, layout);
                                MainView.messageHandler2.sendMessage(msg4);
                                if (sk != null && sk.targetRange / 10 == 2) {
                                    this.mainView.frameCount = MainView.findBattleTarget(1);
                                } else {
                                    this.mainView.frameCount = MainView.findTargetSlot(sk.targetRange);
                                }
                                if (sk != null && sk.targetRange == 6) {
                                    byte target = Battle.resolveSkillTarget(p.battlePosition, (byte) this.mainView.frameCount, sk);
                                    if (target >= 0 && target < 20) {
                                        this.mainView.frameCount = target;
                                    }
                                }
                                this.aniEngine.setSelecting(true);
                                this.state = (byte) 6;
                            }
                            return;
                        }
                    }
                    return;
                // Help view: breaks out to the code-2 removal below.
                case 102:
                    break;
                default:
                    return;
            }
            if (code == 2) {
                removeView(layout);
            }
        }
    }

    /**
     * Locks or unlocks all six command icons and the cancel button; labels and slots keep their
     * state.
     */
    public final void setCommandsClickable(boolean clickable) {
        for (int i = 0; i < this.commandIcons.length; i++) {
            this.commandIcons[i].setClickable(clickable);
        }
        this.cancelButton.setClickable(clickable);
    }

    /**
     * Returns false while the local player can act and has no control yet; otherwise true when the
     * partner is not ready or already has a control. For example, player control set, partner
     * ready and targetControl null gives false.
     */
    public final boolean isWaitingForInput() {
        if (World.localPlayer.canAct() && playerControl == null) {
            return false;
        }
        if (!isPlayerReady()) {
            return true;
        }
        if (targetControl != null) {
            return true;
        }
        return false;
    }

    /**
     * Turns command 0 to 4 into a Control for battlePlayer, using mainView.frameCount as target:
     * 0, 1 and 2 come from targeting states 5, 6 and 7, 3 and 4 from the defend and escape
     * buttons. A null control (unknown command, or a skill with no valid target) leaves everything
     * as it was; otherwise the control joins MainView.controlList, is stored as playerControl or
     * targetControl, and the partner may get an AI control.
     */
    public final void applyCommand(int command) {
        if (battlePlayer != null) {
            Control control = null;
            switch (command) {
                case 0:
                    control = Control.createAttack(battlePlayer.battlePosition, (byte) this.mainView.frameCount);
                    break;
                case 1:
                    byte frameCount = (byte) this.mainView.frameCount;
                    Skill sk = battlePlayer.getSkill(this.mainView.slotSkillIndex);
                    if (sk != null) {
                        byte kind = battlePlayer.battlePosition;
                        // The skill is accepted only when sk.hasTargetIn finds a battler of
                        // currentBattle among the targets derived from the resolved target.
                        byte target = Battle.resolveSkillTarget(kind, frameCount, sk);
                        byte[] targets = Battle.targetsOf(target);
                        if (sk.hasTargetIn(MainView.currentBattle.players, targets)) {
                            control = Control.createSkill(kind, target, this.mainView.slotSkillIndex);
                            break;
                        }
                    }
                    break;
                case 2:
                    Item item2 = World.localPlayer.bag.getItem((short) this.mainView.selectedSlot);
                    // Items with targetRange 21 or more are refused across the 10 boundary: a
                    // player at position 12 cannot aim at target 3, and a player at position 10 or
                    // below cannot aim at 10 or above.
                    if (item2.targetRange >= 21 && this.mainView.frameCount < 10 && World.localPlayer.battlePosition > 10) {
                        String bufStr = Common.getString(RClassReader.string.CAN_NOT_USE, new Object[]{item2.name});
                        MainView.showMessageView(Common.getString(RClassReader.string.TIPS), bufStr);
                        return;
                    } else if (item2.targetRange >= 21 && this.mainView.frameCount >= 10 && World.localPlayer.battlePosition <= 10) {
                        String bufStr2 = Common.getString(RClassReader.string.CAN_NOT_USE, new Object[]{item2.name});
                        MainView.showMessageView(Common.getString(RClassReader.string.TIPS), bufStr2);
                        return;
                    } else {
                        control = Control.itemControl(battlePlayer.battlePosition, (byte) this.mainView.frameCount, (byte) this.mainView.selectedSlot);
                        // For isChild or isRoot players the control is queued and useSelectedSlot
                        // runs at once; the common path below still runs, clearing the list first
                        // when battlePlayer is the local player and adding the control again.
                        if (World.localPlayer.isChild() || World.localPlayer.isRoot()) {
                            MainView.controlList.add(control);
                            this.mainView.useSelectedSlot();
                            break;
                        }
                    }
                    break;
                case 3:
                    control = Control.createDefend(battlePlayer.battlePosition);
                    // Defend and escape reset the state to 0, so updateBattle restarts its
                    // pendingStep countdown.
                    this.state = (byte) 0;
                    break;
                case 4:
                    control = Control.escapeControl(battlePlayer.battlePosition);
                    this.state = (byte) 0;
                    break;
                default:
                    break;
            }
            if (control == null) {
                return;
            }
            // A new local-player command replaces the whole list, dropping earlier player and
            // partner controls.
            if (battlePlayer == World.localPlayer) {
                MainView.controlList.removeAllElements();
            }
            // The engine stops showing a selection once a command is accepted.
            this.aniEngine.setSelecting(false);
            MainView.controlList.addElement(control);
            if (battlePlayer == World.localPlayer) {
                playerControl = control;
                // With a ready partner: if World.hasPlayerFlag(268435456) the user picks the
                // partner's command through state 3; otherwise currentBattle.aiControl fills
                // targetControl and it is queued too.
                if (isPlayerReady()) {
                    if (World.hasPlayerFlag(268435456)) {
                        this.state = (byte) 3;
                    } else if (MainView.currentBattle != null && World.localPlayer.linkedModel != null) {
                        Player p = (Player) World.localPlayer.linkedModel;
                        targetControl = MainView.currentBattle.aiControl(p);
                        if (targetControl != null) {
                            MainView.controlList.addElement(targetControl);
                        }
                    }
                }
            } else {
                // When the partner is choosing, its command is only recorded; playerControl is
                // left as it was.
                targetControl = control;
            }
            // autoMode submits a snapshot array of the list to currentBattle.savePlan on every
            // accepted command; manual mode calls useSelectedSlot only when isWaitingForInput is
            // true.
            if (this.autoMode) {
                Control[] asa = new Control[MainView.controlList.size()];
                for (int i = 0; i < MainView.controlList.size(); i++) {
                    asa[i] = (Control) MainView.controlList.elementAt(i);
                }
                if (MainView.currentBattle != null) {
                    MainView.currentBattle.savePlan(asa);
                }
            } else if (isWaitingForInput()) {
                this.mainView.useSelectedSlot();
            }
        }
    }

    /**
     * Enables or disables only the item and escape commands (indexes 2 and 4) and shows or hides
     * their labels with them; nothing happens until initButtons has made the arrays.
     */
    public final void setCommandsEnabled(boolean state) {
        if (this.commandIcons != null && this.commandLabels != null && this.commandIcons[2] != null && this.commandIcons[4] != null) {
            this.commandIcons[2].setEnabled(state);
            this.commandIcons[4].setEnabled(state);
            if (this.commandLabels[2] != null && this.commandLabels[4] != null) {
                if (state) {
                    this.commandLabels[2].setVisibility(0);
                    this.commandLabels[4].setVisibility(0);
                    return;
                }
                this.commandLabels[2].setVisibility(4);
                this.commandLabels[4].setVisibility(4);
            }
        }
    }

    /**
     * True only when the local player has a linked model, the engine reports a partner and that
     * partner canAct; updateBattle state 3 waits on this.
     */
    public final boolean isPlayerReady() {
        Player p = (Player) World.localPlayer.linkedModel;
        if (p == null) {
            return false;
        }
        if (!this.aniEngine.hasPartner()) {
            return false;
        }
        return p.canAct();
    }

    /**
     * Preselects the bag item whose type matches the tapped slot's type and enters state 7 with a
     * target from findBattleTarget(1). A failed appendConditions shows its reasons and a missing
     * item shows a notice through the engine; both clear itemAllowed so a second tap does not
     * confirm.
     */
    public final void useItem(int slot) {
        if (World.getSpecialItemSlots() == null) {
            String title = Common.getString(RClassReader.string.ERROR);
            MainView.showMessageView(title, Common.getString(RClassReader.string.NO_ITEM_USE));
            return;
        }
        this.mainView.selectedSlot = (byte) World.localPlayer.bag.findBagSlotByType(slot);
        StringBuffer sb3 = new StringBuffer();
        Item item = World.localPlayer.bag.getItem((short) this.mainView.selectedSlot);
        if (item != null && !item.appendConditions(World.localPlayer, sb3)) {
            MainView.showMessageView(Common.getString(RClassReader.string.TIPS), sb3.toString());
            this.itemAllowed = false;
        } else if (item != null) {
            this.aniEngine.setMessage(Common.getString(RClassReader.string.TEXT_CONVENIENT), item.name, true);
            this.mainView.frameCount = MainView.findBattleTarget(1);
            this.aniEngine.setSelecting(true);
            this.state = (byte) 7;
            this.itemAllowed = true;
        } else {
            String title = Common.getString(RClassReader.string.TEXT_CONVENIENT);
            this.aniEngine.setMessage(title, Common.getString(RClassReader.string.CONVENIENTITEM_NONE), true);
            this.itemAllowed = false;
        }
    }

    /**
     * Replaces any previous toast with MainView.battleNote rendered as HTML; a converted text
     * equal to "null" leaves the view empty. The view is 9/10 of the screen width wide and 200
     * units tall, 15 units from the left and 396 units from the top.
     */
    public final void showToast() {
        removeView(this.toastView);
        this.toastView = new TextView(this.context);
        this.toastView.setTextSize(0, Common.textSizeNormal);
        this.toastView.setBackgroundResource(RClassReader.drawable.nine_toast_bg_1);
        this.toastView.setTextColor(-1);
        String text = Common.toHtml(MainView.battleNote);
        if (!text.equals("null")) {
            this.toastView.setText(Html.fromHtml(text));
        }
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 9) / 10, (ViewDraw.screenWidth * 200) / 320, (ViewDraw.screenWidth * 15) / 320, (ViewDraw.screenWidth * 396) / 320);
        addView(this.toastView, params);
    }

    /**
     * Re-arms the command bar for a new choice: a kept auto-selected slot is highlighted and the
     * commands cleared, otherwise the attack command is highlighted. battlePlayer returns to the
     * local player; a requested cancel then resets to attack and clears the request, while any
     * other call reruns autoSelectSkill. Nothing happens before initButtons made the chat buttons
     * or after release nulled them.
     */
    public final void refreshCommands() {
        if (this.chatOpenButton != null && this.chatToggleButton != null) {
            this.chatOpenButton.setSelected(false);
            this.chatToggleButton.setSelected(false);
            if (this.selectedIndex != -1 && !this.cancelRequested) {
                this.slotIcons[this.selectedIndex].setSelected(true);
                Common.setSelectedIndex(-1, this.commandIcons);
            } else {
                Common.setSelectedIndex(0, this.commandIcons);
            }
            battlePlayer = World.localPlayer;
            if (this.cancelRequested) {
                this.selectedIndex = -1;
                resetAction();
                this.cancelRequested = false;
            } else {
                autoSelectSkill();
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
     * Drops view references and recycles bitmaps; barBitmap stands for the whole set loaded in the
     * normal mode. Methods that read commandIcons, cancelButton or the message params need them
     * non-null and so depend on release not having run.
     */
    @Override
    public final void release() {
        this.layoutParams = null;
        this.cancelButton = null;
        this.chatOpenButton = null;
        this.chatToggleButton = null;
        this.menuLayout = null;
        this.commandIcons = null;
        this.commandLabels = null;
        messageParamsAbove = null;
        messageParams = null;
        if (this.barBitmap != null) {
            this.barBitmap.recycle();
            this.playerFrameBitmap.recycle();
            this.petIconBitmap.recycle();
            this.weaponDamageBitmap.recycle();
            this.hpBitmap.recycle();
            this.mpBitmap.recycle();
            this.statusBitmap.recycle();
            this.idleBitmap.recycle();
            this.activeBitmap.recycle();
        }
    }

    /**
     * Hides barImage and every existing slot icon, like the hiding branch of setPanelVisibility
     * but without the badge refresh.
     */
    public final void hideSlots() {
        for (int i = 0; i < 8; i++) {
            if (this.slotIcons[i] != null) {
                this.barImage.setVisibility(4);
                this.slotIcons[i].setVisibility(4);
            }
        }
    }

    /**
     * Advances the turn machine one tick and then always updates the engine. 0 decrements
     * pendingStep and moves to 1 once it is zero or below; 1 sends chatHandler message 1 and waits
     * in 2 when the local player can act, else moves to 3; 3 switches battlePlayer to the partner
     * and, once isPlayerReady, sends message 3 and moves to 4; 4 sends 102 and enters attack
     * targeting through resetAction. State 2 and unknown values leave the state as is.
     */
    public final void updateBattle() {
        if (this.aniEngine != null) {
            switch (this.state) {
                case 0:
                    this.mainView.pendingStep--;
                    // pendingStep is decremented before the check, so a value of 3 takes three
                    // ticks and zero or less moves on at the first tick.
                    if (this.mainView.pendingStep <= 0) {
                        this.state = (byte) 1;
                    }
                    break;
                case 1:
                    // Each state-1 tick resets battlePlayer to the local player, so a round starts
                    // with the player's own choice.
                    battlePlayer = World.localPlayer;
                    if (!World.localPlayer.canAct()) {
                        this.state = (byte) 3;
                        break;
                    }
                    MainView.chatHandler.sendEmptyMessage(1);
                    this.state = (byte) 2;
                    break;
                case 3:
                    // State 3 repeats every tick until the partner is ready; battlePlayer points
                    // at the partner meanwhile, so applyCommand stores its command as
                    // targetControl.
                    battlePlayer = (Player) World.localPlayer.linkedModel;
                    if (isPlayerReady()) {
                        MainView.chatHandler.sendEmptyMessage(3);
                        this.state = (byte) 4;
                    }
                    break;
                case 4:
                    MainView.chatHandler.sendEmptyMessage(102);
                    resetAction();
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    boolean useSlot;
                    // During the battle guide the touch point is the current target's slot
                    // position instead of the last real touch, and handlePointerDown's result
                    // decides whether to commit.
                    if (World.battleGuideShown) {
                        MainView.awaitingLayout = true;
                        useSlot = this.mainView.handlePointerDown((float) this.aniEngine.getSlotPos(this.mainView.frameCount, 0), (float) this.aniEngine.getSlotPos(this.mainView.frameCount, 1));
                        animationSkipped = false;
                    } else {
                        useSlot = this.mainView.handlePointerDown(MainView.touchX, MainView.touchY);
                    }
                    // The touch is consumed on every targeting tick, so the synthetic coordinates
                    // of a confirming tap are used once.
                    this.mainView.resetTouch();
                    this.aniEngine.setSelected(this.mainView.frameCount);
                    this.aniEngine.setSelecting(true);
                    // State 8 only inspects: skip mode on, selected info shown, no command
                    // submitted.
                    if (this.state == 8) {
                        this.aniEngine.setSkipMode(true);
                        this.aniEngine.showSelectedInfo();
                        break;
                    }
                    this.aniEngine.setSkipMode(false);
                    if (useSlot) {
                        this.selectedSlot = -1;
                        // 6 submits a skill, 7 an item, 5 an attack; selectedSlot -1 makes the
                        // next slot tap a fresh selection.
                        applyCommand(this.state == 6 ? 1 : this.state == 7 ? 2 : 0);
                    }
                    // In skill targeting the preview is rebuilt every tick: the battlers from
                    // targetsForSkill are shown when hasTargetIn finds one in World.players,
                    // otherwise first-sprite use is switched off.
                    if (this.state == 6) {
                        this.aniEngine.setTargets((byte[]) null);
                        this.aniEngine.setUseFirstSprite(true);
                        Skill sk = battlePlayer.getSkill(this.mainView.slotSkillIndex);
                        byte kind = battlePlayer.battlePosition;
                        if (sk != null) {
                            byte[] targets = Battle.targetsForSkill(kind, (byte) this.mainView.frameCount, sk);
                            if (sk.hasTargetIn(World.players, targets)) {
                                this.aniEngine.setTargets(targets);
                                break;
                            }
                        }
                        this.aniEngine.setUseFirstSprite(false);
                    }
                    break;
                default:
                    break;
            }
            this.aniEngine.update();
        }
    }

    /**
     * Drops both controls and the shared list, clears the engine's selection and preview,
     * re-enables item and escape, returns to state 1, and lets refreshCommands pick a default
     * again.
     */
    public final void cancelTurn() {
        this.aniEngine.setSkipMode(false);
        this.aniEngine.setSelecting(false);
        this.aniEngine.setTargets((byte[]) null);
        this.aniEngine.setUseFirstSprite(true);
        MainView.controlList.removeAllElements();
        playerControl = null;
        targetControl = null;
        setCommandsEnabled(true);
        this.state = (byte) 1;
        refreshCommands();
    }

    /**
     * Lists the bag slots from World.getSpecialItemSlots in a TableView with layout id 15;
     * timed-equip items add their quantity, as the name followed by " x 3". valueArray holds the
     * bag slots, which onLayOut case 15 copies into mainView.selectedSlot.
     */
    public final void showItemMenu() {
        int[] sis = World.getSpecialItemSlots();
        if (sis == null) {
            String title = Common.getString(RClassReader.string.ERROR);
            MainView.showMessageView(title, Common.getString(RClassReader.string.NO_ITEM_USE));
            return;
        }
        String[] items = new String[sis.length];
        for (int i = 0; i < items.length; i++) {
            Item item = World.localPlayer.bag.getItem((short) sis[i]);
            items[i] = item.name + (item.isTimedEquip() ? " x " + ((int) item.quantity) : "");
        }
        TableView tb = TableView.create(this.context, (short) 15, items, true, AndroidText.itemListTitle, null);
        if (tb != null) {
            tb.setListener(this);
            Message msg = MainView.messageHandler.obtainMessage(50, tb);
            MainView.messageHandler.sendMessage(msg);
        }
        tb.valueArray = sis;
    }

    /**
     * Flips Common.skipEffects and the toggle button art like toggleSkipAnimation, but with no
     * level check, and saves settings.
     */
    public final void toggleOption() {
        Common.playSound(1);
        if (this.toggleButton != null) {
            if (Common.skipEffects) {
                this.toggleButton.setBackgroundResource(RClassReader.drawable.choice_2);
                Common.skipEffects = false;
            } else {
                this.toggleButton.setBackgroundResource(RClassReader.drawable.choice_2_1);
                Common.skipEffects = true;
            }
            Common.saveSettings();
        }
    }

    /**
     * Dispatches every click by view id once World.handleTouch accepts it; a null view is ignored.
     */
    final class ButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (v != null) {
                int id = v.getId();
                // Clicks that World.handleTouch rejects are dropped entirely, with no highlight
                // change.
                if (World.handleTouch(v, null)) {
                    // any button other than a slot or attack clears the current selection
                    if ((id > 7 || id < 0) && id != 1005) {
                        if (BattleLayout.this.selectedSlot >= 0 && BattleLayout.this.selectedSlot <= 7) {
                            BattleLayout.this.slotIcons[BattleLayout.this.selectedSlot].setSelected(false);
                        } else if (BattleLayout.this.selectedSlot == 1005) {
                            BattleLayout.this.commandIcons[0].setSelected(false);
                        }
                        BattleLayout.this.selectedSlot = -1;
                    }
                    switch (id) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            // A tap on the slot already selected, while the last useSkill
                            // succeeded, confirms: the current target's slot position becomes the
                            // touch point and state 6 lets the next updateBattle tick submit the
                            // skill.
                            if (BattleLayout.this.selectedSlot == id && BattleLayout.this.actionAllowed) {
                                // During the battle guide a confirm also sets animationSkipped and
                                // clears World.skillGuidePending.
                                if (World.battleGuideShown) {
                                    BattleLayout.animationSkipped = true;
                                    World.skillGuidePending = false;
                                }
                                Common.playSound(1);
                                MainView.touchX = BattleLayout.this.aniEngine.getSlotPos(BattleLayout.this.mainView.frameCount, 0);
                                MainView.touchY = BattleLayout.this.aniEngine.getSlotPos(BattleLayout.this.mainView.frameCount, 1);
                                MainView.awaitingLayout = true;
                                BattleLayout.this.setState((byte) 6);
                                BattleLayout.this.selectedSlot = -1;
                                break;
                            }
                            // Otherwise the tap highlights this slot, clears the command highlight
                            // and preselects the slot's skill id; selectedSlot is set after
                            // useSkill, so a refused skill stays selected while actionAllowed
                            // false blocks the confirm.
                            int i = World.skillSlots[id];
                            Common.playSound(1);
                            Common.setSelectedIndex(id, BattleLayout.this.slotIcons);
                            Common.setSelectedIndex(-1, BattleLayout.this.commandIcons);
                            BattleLayout.this.useSkill(BattleLayout.battlePlayer, i);
                            BattleLayout.this.selectedSlot = id;
                            break;
                        }
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            // Item slots follow the same two-tap pattern, gated by itemAllowed and
                            // confirming through state 7.
                            if (BattleLayout.this.selectedSlot == id && BattleLayout.this.itemAllowed) {
                                Common.playSound(1);
                                MainView.touchX = BattleLayout.this.aniEngine.getSlotPos(BattleLayout.this.mainView.frameCount, 0);
                                MainView.touchY = BattleLayout.this.aniEngine.getSlotPos(BattleLayout.this.mainView.frameCount, 1);
                                MainView.awaitingLayout = true;
                                BattleLayout.this.setState((byte) 7);
                                BattleLayout.this.selectedSlot = -1;
                                break;
                            }
                            int i2 = World.skillSlots[id];
                            Common.playSound(1);
                            Common.setSelectedIndex(id, BattleLayout.this.slotIcons);
                            Common.setSelectedIndex(-1, BattleLayout.this.commandIcons);
                            BattleLayout.this.useItem(i2);
                            BattleLayout.this.selectedSlot = id;
                            break;
                        }
                        case 1001:
                            BattleLayout.showFightHelp(BattleLayout.this);
                            break;
                        case 1002:
                            Common.playSound(1);
                            BattleLayout.this.selectedSlot = -1;
                            // cancelRequested makes the refreshCommands call inside cancelTurn
                            // reset to attack rather than auto-select a skill.
                            BattleLayout.this.cancelRequested = true;
                            BattleLayout.this.cancelTurn();
                            break;
                        case 1003:
                            BattleLayout.toggleSkipAnimation(BattleLayout.this);
                            break;
                        case 1004:
                            BattleLayout.openChatInput();
                            break;
                        case 1005:
                            // Second tap on attack: the old target's position becomes the touch,
                            // so the next state-5 tick commits there. selectAttack still runs
                            // afterwards and re-aims at findBattleTarget(2).
                            if (BattleLayout.this.selectedSlot == id) {
                                MainView.touchX = BattleLayout.this.aniEngine.getSlotPos(BattleLayout.this.mainView.frameCount, 0);
                                MainView.touchY = BattleLayout.this.aniEngine.getSlotPos(BattleLayout.this.mainView.frameCount, 1);
                                MainView.awaitingLayout = true;
                                BattleLayout.this.selectedSlot = -1;
                            } else {
                                // First tap on attack: unhighlight any slot and remember attack so
                                // the next tap confirms.
                                if (BattleLayout.this.selectedSlot >= 0 && BattleLayout.this.selectedSlot <= 7) {
                                    BattleLayout.this.slotIcons[BattleLayout.this.selectedSlot].setSelected(false);
                                }
                                BattleLayout.this.selectedSlot = id;
                            }
                            BattleLayout.selectAttack(BattleLayout.this);
                            break;
                        case 1006:
                            Common.playSound(1);
                            // Skill and item commands open the list tables instead of targeting;
                            // the pick comes back through onLayOut.
                            Common.setSelectedIndex(1, BattleLayout.this.commandIcons);
                            BattleLayout.this.showSkillMenu(BattleLayout.battlePlayer);
                            break;
                        case 1007:
                            Common.playSound(1);
                            Common.setSelectedIndex(2, BattleLayout.this.commandIcons);
                            BattleLayout.this.showItemMenu();
                            break;
                        case 1008:
                            Common.playSound(1);
                            Common.setSelectedIndex(3, BattleLayout.this.commandIcons);
                            // Defend and escape submit at once, with no targeting step.
                            BattleLayout.this.applyCommand(3);
                            break;
                        case 1009:
                            Common.playSound(1);
                            Common.setSelectedIndex(4, BattleLayout.this.commandIcons);
                            BattleLayout.this.applyCommand(4);
                            break;
                        case 1010:
                            Common.playSound(1);
                            Common.setSelectedIndex(5, BattleLayout.this.commandIcons);
                            BattleLayout.this.aniEngine.setTargets((byte[]) null);
                            // Inspect mode: previews cleared, target from findBattleTarget(0),
                            // state 8.
                            BattleLayout.this.mainView.frameCount = MainView.findBattleTarget(0);
                            BattleLayout.this.setState((byte) 8);
                            break;
                        case 1011:
                            BattleLayout.togglePhraseMenu(BattleLayout.this);
                            break;
                        case 1012:
                            BattleLayout.toggleChannelMenu(BattleLayout.this);
                            break;
                        case 1013:
                            BattleLayout.focusChatInput();
                            break;
                        case 1014:
                            Common.playSound(1);
                            // The same chatExpanded value drives the button's selected look and
                            // the menu's visibility, keeping the two in step.
                            BattleLayout.this.chatExpanded = !BattleLayout.this.chatExpanded;
                            BattleLayout.this.chatToggleButton.setSelected(BattleLayout.this.chatExpanded);
                            Common.setLayoutVisible(BattleLayout.this.chatExpanded, BattleLayout.this.menuLayout);
                            break;
                        case 1015:
                            BattleLayout.requestAutoFight();
                            break;
                        case 1016:
                            BattleLayout.this.toggleOption();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
