/*
 * Builds and runs the on-map interface of the game: a status bar, a bottom command menu, a chat
 * input row, a mission list, team slots and icons painted each frame. Every child is placed in an
 * AbsoluteLayout by scaling a 320-unit design width to ViewDraw.screenWidth. Most buttons share
 * one ButtonClickListener, which acts only when World.handleTouch accepts the tap and then maps
 * the view id to a notifyListener code or a local action. Static vectors filled by loadMissionList
 * feed fillMissionList and onClick4AutoWalk, which are linked by row ids of index plus 100. draw()
 * paints bitmaps over invisible tap targets, and onUpdate keeps nearbyModels current for the team
 * slots.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.EventNode;
import game.android.main.MainView;
import game.android.main.Mission;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Selfmission;
import game.android.main.ViewDraw;
import game.android.main.World;
import caltetec.android.map.Map;

/**
 * Positions and sizes are written as screenWidth * n / 320. Multiplying before dividing keeps the
 * integer rounding to one step, so on a 480-pixel-wide screen 44 units become 480 * 44 / 320 = 66
 * pixels. Heights use the same width-based factor, which keeps the shapes' proportions. Views
 * pinned to the bottom subtract a scaled offset from screenHeight. Children added later draw on
 * top of earlier ones, so the order of addView calls decides which view covers another.
 */
public class MainLayout extends MMO2LayOut {
   /**
    * Static, so other classes reach the chat line of the latest instance; each constructor call
    * replaces both chat views with new ones.
    */
   public static TextView chatText;
   public static ScrollForeverTextView scrollChatText;
   /**
    * Assigned only when MainView.chatMuted is true at construction or in updateChatButton. It
    * keeps the AnimationDrawable behind chatBtn so that a later call can stop it before replacing
    * it.
    */
   public static AnimationDrawable chatAnimation;
   /**
    * These lists are rebuilt from scratch by loadMissionList. missionNames, missionStates and
    * missionIds share an index for each listed mission, and the three detail lists hold one
    * condition line per regular mission, with "--" meaning no line. A regular mission with a null
    * name adds "--" to missionNames only, so the lists can differ in length. Every reader checks
    * its index against the list it reads.
    */
   public static Vector missionNames;
   public static Vector missionStates;
   public static Vector<Integer> missionIds;
   public static Vector missionDetailOne;
   public static Vector missionDetailTwo;
   public static Vector missionDetailThree;
   /**
    * Height of the top status bar, 44 design units, for example 66 pixels on a 480-wide screen. As
    * a static final it is computed once, when the class is initialised, from the screenWidth that
    * applies at that moment.
    */
   public static final int navBarHeight = ViewDraw.screenWidth * 44 / 320;
   /**
    * Static, so the choice made by togglePadMode carries over to MainLayout instances built later.
    * The constructor reads it to show or hide the server, team, login info, nearby and match
    * controls, and draw() reads it to paint the nearby and match icons and the clock.
    */
   public static boolean isPadMode = true;
   public static int layoutValueOne = 0;
   public static int layoutValueTwo = 0;
   public static int layoutValueThree = 0;
   public static int layoutValueFour = 0;
   /**
    * Value 1 means new mail. Both the mail icon and the avatar button act on it only while
    * World.hasPending() is false.
    */
   public static byte hasNewMail = 0;
   /**
    * Value 1 shows chatMailIcon beside the mission header, again only while World.hasPending() is
    * false.
    */
   public static byte hasUnreadChat = 0;
   /**
    * Counts as active controls for the control button and icon even when Control.requests is
    * empty.
    */
   public static boolean hasPendingControl = false;
   public static final int missionTextSize = Common.textSizeMission;
   /**
    * onClick4AutoWalk looks a row's id up here when it is not found in Mission.missions.
    * loadMissionList only tests the map's size and never fills it.
    */
   public static HashMap<Integer, Selfmission> selfMissionMap = new HashMap<>();
   /**
    * Set the first time the player opens the mission list. Because it is static, no later
    * constructor call adds the first-run finger hint again.
    */
   public static boolean fingerTipShown = false;
   /** Cleared by MainView when the map is left for the waiting screen, a battle starts or ends, and on logout. */
   public static boolean initialized = false;
   public static boolean X = false;
   public static boolean battleActive = false;
   public static int state = 0;
   /**
    * Finger hint size and offsets in design units. On a 320-wide screen the finger is 64 by 52
    * pixels and is raised 16 pixels from the middle of the button it points at.
    */
   public static final int fingerWidth = ViewDraw.screenWidth * 64 / 320;
   public static final int fingerHeight = ViewDraw.screenWidth * 52 / 320;
   public static final int fingerMargin = ViewDraw.screenWidth * 6 / 320;
   public static final int fingerOffsetY = ViewDraw.screenWidth * 16 / 320;
   public static ImageView systemIcon = null;
   public static EditText_MMO2 chatInput = null;
   public static ImageView homeToggle = null;
   public static ImageView chatTypeIcon = null;
   /**
    * Other models that share the local player's rootModel, kept by onUpdate. refreshTeamSlots
    * shows at most the first four.
    */
   public static Vector nearbyModels = new Vector<>();
   ScrollView missionScroll;
   ImageView missionHeader;
   ImageView missionFooter;
   ImageView missionCollapseBtn;
   ImageView missionExpandBtn;
   BorderTextView levelText;
   ImageView expBar;
   ImageView hpBar;
   ImageView mpBar;
   BorderTextView enterMissionText;
   public ImageView mailIcon;
   public ImageView chatMailIcon;
   public ImageView petHungerIcon;
   /**
    * Hour and minute text rebuilt by draw() from World.serverTime while pad mode is on.
    */
   public String clockText;
   ImageView topBarBg;
   /**
    * Each array holds four entries, created by buildTeamSlots. Index i of the three arrays
    * together forms one team slot.
    */
   ImageView[] teamSlots;
   ImageView[] teamPortraits;
   ImageView[] teamFlags;
   ImageView extraButton;
   ImageView controlBtn;
   ImageView mailBtn;
   ImageView repairBtn;
   ImageView avatarBtn;
   ImageView avatarImage;
   /**
    * Mirrored copy of the player's first sprite frame. It is made once per instance and reused
    * whenever initStatusBar runs again.
    */
   Bitmap avatarBitmap;
   ImageView menuBtnOne;
   /**
    * Scratch field reused before every addView. Each use builds a new params object, so
    * overwriting the field afterwards does not move views that were already added.
    */
   private AbsoluteLayout.LayoutParams layoutParams = null;
   /**
    * Created, with alpha 150, only when World.confirmed is set while the status bar is built.
    * draw() passes it for the login info and match icons, so those icons are dimmed in that mode;
    * otherwise they are drawn with a null paint.
    */
   private Paint glowPaint = null;
   Context context;
   MainLayout.ButtonClickListener clickListener;
   /**
    * Mirror transform for the avatar. postScale accumulates on this shared matrix, which is why
    * the mirrored copy is made only while avatarBitmap is still null.
    */
   Matrix matrix;
   /**
    * Pressed and normal images for the buttons. The pressed pair is always added before the
    * enabled one, because StateListDrawable uses the first state set that matches and
    * ENABLED_STATE_SET also matches a pressed view.
    */
   StateListDrawable avatarState;
   StateListDrawable petAvatarState;
   StateListDrawable moreBtnState;
   StateListDrawable unusedStateOne;
   StateListDrawable outBtnState;
   StateListDrawable rankBtnState;
   StateListDrawable storeBtnState;
   StateListDrawable shopBtnState;
   StateListDrawable friendBtnState;
   StateListDrawable teamBtnState;
   public StateListDrawable expandBtnState;
   StateListDrawable chatBtnState;
   StateListDrawable unusedStateTwo;
   StateListDrawable exchangeBtnState;
   StateListDrawable nearbyBtnState;
   StateListDrawable smallBtnState;
   StateListDrawable aiBtnState;
   StateListDrawable unusedStateThree;
   StateListDrawable toggleBgState;
   StateListDrawable unusedStateFour;
   ImageView backgroundImage;
   ImageView menuBgImage;
   ImageView outBtn;
   BorderTextView outLabel;
   ImageView rankBtn;
   BorderTextView rankLabel;
   ImageView storeBtn;
   BorderTextView storeLabel;
   ImageView shopBtn;
   BorderTextView refreshLabel;
   ImageView friendBtn;
   BorderTextView friendLabel;
   ImageView moreBtn;
   BorderTextView moreLabel;
   ImageView teamBtn;
   BorderTextView teamLabel;
   public ImageView chatBtn;
   ImageView serverBtn;
   public static Button_MMO2 chatButton;
   TextView statusLabel;
   ImageView exchangeBtn;
   BorderTextView exchangeLabel;
   BorderTextView loginInfoLabel;
   ImageView nearbyBtn;
   BorderTextView nearbyLabel;
   ImageView matchBtn;
   BorderTextView matchLabel;
   ImageView nearbyIconBtn;
   BorderTextView nearbyIconLabel;
   ImageView smallIconBtn;
   ImageView aiIconBtn;
   BorderTextView aiIconLabel;
   ImageView overlayBtn;
   ImageView bottomRightBtn;
   ImageView toggleBtn;
   /**
    * The most recently added finger hint. hideFingerTip and toggleMissionList remove it, and
    * showFingerTip replaces the reference with a new view.
    */
   public View fingerView;
   /**
    * Reused by draw() on each call instead of building a new Time each frame.
    */
   public Time clock;

   /**
    * Builds every child in a fixed order: the status bar, the bottom menu, the chat controls, the
    * pad-mode controls, the two chat text lines, the team slots, the pad toggle, and last the
    * mission list and finger hint. The result depends on static state read at this moment:
    * World.confirmed, World.localPlayer, MainView.cameraLocked, MainView.chatMuted,
    * MainView.chatChannel and isPadMode. The flags argument is only passed to MMO2LayOut.
    */
   public MainLayout(Context context, short flags) {
      super(context, flags);
      this.context = context;
      // Colour 0 has zero alpha, so the game map drawn behind this layout stays visible.
      this.setBackgroundColor(0);
      this.clickListener = new MainLayout.ButtonClickListener();
      this.matrix = new Matrix();
      this.avatarState = new StateListDrawable();
      this.petAvatarState = new StateListDrawable();
      this.moreBtnState = new StateListDrawable();
      this.unusedStateOne = new StateListDrawable();
      this.outBtnState = new StateListDrawable();
      this.rankBtnState = new StateListDrawable();
      this.storeBtnState = new StateListDrawable();
      this.shopBtnState = new StateListDrawable();
      this.friendBtnState = new StateListDrawable();
      this.teamBtnState = new StateListDrawable();
      this.expandBtnState = new StateListDrawable();
      this.chatBtnState = new StateListDrawable();
      this.unusedStateTwo = new StateListDrawable();
      this.exchangeBtnState = new StateListDrawable();
      this.nearbyBtnState = new StateListDrawable();
      this.smallBtnState = new StateListDrawable();
      this.aiBtnState = new StateListDrawable();
      this.unusedStateThree = new StateListDrawable();
      this.toggleBgState = new StateListDrawable();
      this.unusedStateFour = new StateListDrawable();
      // Runs first so the status bar views are the earliest children and every later view draws
      // over them.
      this.initStatusBar();
      this.backgroundImage = new ImageView(this.context);
      this.backgroundImage.setImageResource(R.drawable.bg_menu_1);
      // A full-width strip 99 units tall, pinned to the bottom edge by putting its top at
      // screenHeight minus the scaled height. For example, a 480x800 screen gives 148 pixels at y
      // = 800 - 148 = 652.
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 99 / 320, 0, ViewDraw.screenHeight - ViewDraw.screenWidth * 99 / 320);
      this.addView(this.backgroundImage, this.layoutParams);
      this.menuBgImage = new ImageView(this.context);
      this.menuBgImage.setImageResource(R.drawable.bg_menu_2);
      // Backdrop for the more-menu row of out, rank, store, shop and friend buttons. It always
      // shares their visibility, here and in toggleMoreMenu.
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 226 / 320, ViewDraw.screenWidth * 32 / 320, ViewDraw.screenWidth * 53 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 82 / 320);
      this.addView(this.menuBgImage, this.layoutParams);
      this.outBtn = new ImageView(this.context);
      this.outBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_out_2));
      this.outBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_out_1));
      this.outBtn.setBackgroundDrawable(this.outBtnState);
      // The id is the key that ButtonClickListener switches on; id 5 sends notifyListener(1).
      this.outBtn.setId(5);
      this.outBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 74 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 107 / 320);
      this.addView(this.outBtn, this.layoutParams);
      this.outLabel = new BorderTextView(this.context, 3, 0, 16777215);
      this.outLabel.setText(AndroidText.BTN_OUT);
      this.outLabel.setTextSize(Common.textSizeSmall);
      // -2 is LayoutParams.WRAP_CONTENT, so each label sizes to its text and only its top-left
      // corner is fixed.
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 79 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 69 / 320);
      this.addView(this.outLabel, this.layoutParams);
      this.rankBtn = new ImageView(this.context);
      this.rankBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_26_2));
      this.rankBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_26_1));
      this.rankBtn.setBackgroundDrawable(this.rankBtnState);
      this.rankBtn.setId(6);
      this.rankBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 112 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 107 / 320);
      // Under World.confirmed the rank button is dimmed to alpha 150 and made unclickable.
      // setClickable(false) has to come after setOnClickListener, because attaching a listener
      // makes the view clickable again. The exchange, nearby icon and small status bar buttons
      // follow the same order.
      if(World.confirmed) {
         this.rankBtn.getBackground().setAlpha(150);
         this.rankBtn.setClickable(false);
      }

      this.addView(this.rankBtn, this.layoutParams);
      this.rankLabel = new BorderTextView(this.context, 3, 0, 16777215);
      this.rankLabel.setText(AndroidText.BTN_RANK);
      this.rankLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 120 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 69 / 320);
      this.addView(this.rankLabel, this.layoutParams);
      this.storeBtn = new ImageView(this.context);
      this.storeBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_28_2));
      this.storeBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_28_1));
      this.storeBtn.setBackgroundDrawable(this.storeBtnState);
      this.storeBtn.setId(7);
      this.storeBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 155 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 107 / 320);
      this.addView(this.storeBtn, this.layoutParams);
      this.storeLabel = new BorderTextView(this.context, 3, 0, 16777215);
      this.storeLabel.setText(AndroidText.BTN_STORE);
      this.storeLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 161 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 69 / 320);
      this.addView(this.storeLabel, this.layoutParams);
      this.shopBtn = new ImageView(this.context);
      this.shopBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_27_2));
      this.shopBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_27_1));
      this.shopBtn.setBackgroundDrawable(this.shopBtnState);
      this.shopBtn.setId(8);
      this.shopBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 195 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 107 / 320);
      this.addView(this.shopBtn, this.layoutParams);
      this.refreshLabel = new BorderTextView(this.context, 3, 0, 16777215);
      this.refreshLabel.setText(Common.getString(R.string.REFRESH));
      this.refreshLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 202 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 69 / 320);
      this.addView(this.refreshLabel, this.layoutParams);
      this.friendBtn = new ImageView(this.context);
      this.friendBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_24_2));
      this.friendBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_24_1));
      this.friendBtn.setBackgroundDrawable(this.friendBtnState);
      this.friendBtn.setId(9);
      this.friendBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 235 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 107 / 320);
      this.addView(this.friendBtn, this.layoutParams);
      this.friendLabel = new BorderTextView(this.context, 3, 0, 16777215);
      this.friendLabel.setText(AndroidText.BTN_FRIEND);
      this.friendLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 242 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 69 / 320);
      this.addView(this.friendLabel, this.layoutParams);
      // MainView.cameraLocked also serves as the open flag of the more menu, so the row is
      // restored to the state toggleMoreMenu last left it in. Visibility 4 is View.INVISIBLE,
      // which hides a view but keeps its place, and 0 is View.VISIBLE.
      if(!MainView.cameraLocked) {
         this.menuBgImage.setVisibility(4);
         this.outBtn.setVisibility(4);
         this.outLabel.setVisibility(4);
         this.rankBtn.setVisibility(4);
         this.rankLabel.setVisibility(4);
         this.storeBtn.setVisibility(4);
         this.storeLabel.setVisibility(4);
         this.shopBtn.setVisibility(4);
         this.refreshLabel.setVisibility(4);
         this.friendBtn.setVisibility(4);
         this.friendLabel.setVisibility(4);
      } else {
         this.menuBgImage.setVisibility(0);
         this.outBtn.setVisibility(0);
         this.outLabel.setVisibility(0);
         this.rankBtn.setVisibility(0);
         this.rankLabel.setVisibility(0);
         this.storeBtn.setVisibility(0);
         this.storeLabel.setVisibility(0);
         this.shopBtn.setVisibility(0);
         this.refreshLabel.setVisibility(0);
         this.friendBtn.setVisibility(0);
         this.friendLabel.setVisibility(0);
      }

      // Id 10 makes ButtonClickListener call toggleMoreMenu, which also switches this button's
      // label between MORE and HIDDEN.
      this.moreBtn = new ImageView(this.context);
      this.moreBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_23_2));
      this.moreBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_23_1));
      this.moreBtn.setBackgroundDrawable(this.moreBtnState);
      this.moreBtn.setId(10);
      this.moreBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 280 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 100 / 320);
      this.addView(this.moreBtn, this.layoutParams);
      this.moreLabel = new BorderTextView(this.context, 3, 0, 16777215);
      this.moreLabel.setText(Common.getString(R.string.MORE));
      this.moreLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 284 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 69 / 320);
      this.addView(this.moreLabel, this.layoutParams);
      // Id 11 sends notifyListener(4). The button and its label are shown only in pad mode.
      this.teamBtn = new ImageView(this.context);
      this.teamBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_22_2));
      this.teamBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_22_1));
      this.teamBtn.setBackgroundDrawable(this.teamBtnState);
      this.teamBtn.setId(11);
      this.teamBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 280 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 150 / 320);
      if(isPadMode) {
         this.teamBtn.setVisibility(0);
      } else {
         this.teamBtn.setVisibility(4);
      }

      this.addView(this.teamBtn, this.layoutParams);
      this.teamLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.teamLabel.setText(AndroidText.id);
      this.teamLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 284 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 119 / 320);
      if(isPadMode) {
         this.teamLabel.setVisibility(0);
      } else {
         this.teamLabel.setVisibility(4);
      }

      this.addView(this.teamLabel, this.layoutParams);
      // The look depends on MainView.chatMuted: an animation resource at 47x50 units, or a
      // pressed/normal pair at 47x33 units. The taller form starts 53 units above the bottom
      // instead of 37, so the two bottom edges end up 3 and 4 units above the screen bottom.
      // updateChatButton reapplies the same two layouts.
      this.chatBtn = new ImageView(this.context);
      this.chatBtn.setId(12);
      this.chatBtn.setOnClickListener(this.clickListener);
      if(MainView.chatMuted) {
         this.chatBtn.setBackgroundResource(R.anim.chat_ani);
         // The cast relies on R.anim.chat_ani giving an AnimationDrawable. The reference is kept
         // so updateChatButton can stop it and start a new one; nothing here starts it.
         chatAnimation = (AnimationDrawable)this.chatBtn.getBackground();
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 53 / 320);
      } else {
         this.expandBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_18_2));
         this.expandBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_18_1));
         this.chatBtn.setBackgroundDrawable(this.expandBtnState);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 37 / 320);
      }

      this.addView(this.chatBtn, this.layoutParams);
      // serverBtn exists only when a local player is present at construction; otherwise the field
      // stays null.
      if(World.localPlayer != null) {
         this.serverBtn = new ImageView(this.context);
         this.serverBtn.setImageResource(R.drawable.mainlayout_button_bg);
         this.serverBtn.setId(21);
         // Under World.confirmed no listener is attached, so tapping this button reaches no
         // handler.
         if(!World.confirmed) {
            this.serverBtn.setOnClickListener(this.clickListener);
         }

         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 50 / 320);
         if(isPadMode) {
            this.serverBtn.setVisibility(0);
         } else {
            this.serverBtn.setVisibility(4);
         }

         this.addView(this.serverBtn, this.layoutParams);
      }

      boolean guestMode = World.confirmed;
      InputFilter[] lengthFilters = new InputFilter[1];
      lengthFilters[0] = new InputFilter.LengthFilter(40);
      // A new EditText_MMO2 replaces the static chatInput on each construction. It starts hidden
      // until openChatInput shows it.
      chatInput = new EditText_MMO2(this.context);
      chatInput.setSingleLine();
      chatInput.setBackgroundResource(R.drawable.chat_bar_1);
      // Left padding of 48 units and right padding of 42 keep typed text clear of the channel
      // icon, which covers x 6 to 35, and the system icon, which covers x 278 to 300. Both icons
      // lie over this bar.
      chatInput.setPadding(ViewDraw.screenWidth * 48 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenWidth * 42 / 320, ViewDraw.screenWidth * 5 / 320);
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so Common.textSizeNormal is taken as raw pixels.
      chatInput.setTextSize(0, Common.textSizeNormal);
      // For channel 109 the hint shows MainView.pendingText after the channel name instead of the
      // word for chat. openChatInput builds the same hint, so the two stay in step.
      if(MainView.chatChannel == 109) {
         chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + ">" + MainView.pendingText);
      } else {
         chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + Common.getString(R.string.CHAT) + ">");
      }

      chatInput.setImeOptions(4);
      chatInput.setOnKeyListener(new ChatInputKeyListener(this));
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320 / 320, ViewDraw.screenWidth * 41 / 320, ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 44 / 320);
      if(chatInput.getParent() == null) {
         this.addView(chatInput, this.layoutParams);
      }

      chatInput.setVisibility(4);
      systemIcon = new ImageView(this.context);
      systemIcon.setImageResource(R.drawable.icon_sys_07_1);
      systemIcon.setId(14);
      systemIcon.setOnClickListener(this.clickListener);
      // Id 14 opens the chat menu through showChatMenu. It is hidden until the chat input is
      // opened.
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 278 / 320, ViewDraw.screenWidth * 54 / 320);
      this.addView(systemIcon, this.layoutParams);
      systemIcon.setVisibility(4);
      // Shown only for chat channel 113 while the input row is open, with its selected state taken
      // from World.localPlayer.isMoving. It has its own ItemToggleClickListener, so tapping it
      // goes through neither World.handleTouch nor closeChatInput.
      homeToggle = new ImageView(this.context);
      StateListDrawable homeToggleState = new StateListDrawable();
      homeToggleState.addState(MMO2LayOut.selectedStates, this.context.getResources().getDrawable(R.drawable.max_hom_selct));
      homeToggleState.addState(MMO2LayOut.enabledStates, this.context.getResources().getDrawable(R.drawable.max_hom_normal));
      homeToggle.setBackgroundDrawable(homeToggleState);
      homeToggle.setOnClickListener(new ItemToggleClickListener(this));
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 42 / 320, ViewDraw.screenWidth * 233 / 320, ViewDraw.screenWidth * 46 / 320);
      this.addView(homeToggle, this.layoutParams);
      homeToggle.setVisibility(4);
      chatTypeIcon = new ImageView(this.context);
      ChatView.setChannelIcon(MainView.chatChannel, chatTypeIcon);
      // chatInput was hidden just above, so copying its visibility keeps homeToggle hidden as
      // well. For channel 113 World.localPlayer must be non-null here, since isMoving is read
      // without a check.
      if(MainView.chatChannel == 113) {
         homeToggle.setVisibility(chatInput.getVisibility());
         homeToggle.setSelected(World.localPlayer.isMoving);
      } else {
         homeToggle.setVisibility(4);
      }

      // Id 15 opens the channel picker through showChannelMenu.
      chatTypeIcon.setId(15);
      chatTypeIcon.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth * 35 / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 49 / 320);
      this.addView(chatTypeIcon, this.layoutParams);
      chatTypeIcon.setVisibility(4);
      // Id 16 calls openChatInput. Ids 14, 15 and 16 are the only ones for which
      // ButtonClickListener skips closeChatInput.
      this.chatButton = new Button_MMO2(this.context);
      this.chatBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_chat_2_2));
      this.chatBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_chat_1_2_1));
      this.chatButton.setBackgroundDrawable(this.chatBtnState);
      this.chatButton.setId(16);
      this.chatButton.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 75 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 52 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 37 / 320);
      this.addView(this.chatButton, this.layoutParams);
      this.statusLabel = new TextView(this.context);
      this.statusLabel.setText(AndroidText.BTN_CHAT);
      this.statusLabel.setTextSize(0, Common.textSizeTiny);
      this.statusLabel.setTextColor(-16777216);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 57 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 29 / 320);
      this.addView(this.statusLabel, this.layoutParams);
      // Id 41 calls showExchangeDialog. Like the rank button, it is dimmed and made unclickable
      // under World.confirmed.
      this.exchangeBtn = new ImageView(this.context);
      this.exchangeBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_37_2));
      this.exchangeBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_37_1));
      this.exchangeBtn.setBackgroundDrawable(this.exchangeBtnState);
      this.exchangeBtn.setId(41);
      this.exchangeBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 136 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 44 / 320);
      if(World.confirmed) {
         this.exchangeBtn.getBackground().setAlpha(150);
         this.exchangeBtn.setClickable(false);
      }

      this.addView(this.exchangeBtn, this.layoutParams);
      this.exchangeLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.exchangeLabel.setText(Common.getString(R.string.EXCHANGE_TEXT));
      this.exchangeLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 133 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 15 / 320);
      this.addView(this.exchangeLabel, this.layoutParams);
      // Shown only in pad mode. draw() paints ViewDraw.loginInfoIcon above it, at x 30 to 75 and y
      // 45 to 93.
      this.loginInfoLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.loginInfoLabel.setText(Common.getString(R.string.LOGININFO));
      this.loginInfoLabel.setTextSize(Common.textSizeMedium);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 34 / 320, ViewDraw.screenWidth * 86 / 320);
      if(isPadMode) {
         this.loginInfoLabel.setVisibility(0);
      } else {
         this.loginInfoLabel.setVisibility(4);
      }

      this.addView(this.loginInfoLabel, this.layoutParams);
      // Has no image of its own. In pad mode draw() paints ViewDraw.nearbyIcon over exactly this
      // 40x46 area at x 90, y 50, so this view only catches taps (id 17, notifyListener(8)).
      this.nearbyBtn = new ImageView(this.context);
      this.nearbyBtn.setId(17);
      this.nearbyBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 90 / 320, ViewDraw.screenWidth * 50 / 320);
      if(isPadMode) {
         this.nearbyBtn.setVisibility(0);
      } else {
         this.nearbyBtn.setVisibility(4);
      }

      this.addView(this.nearbyBtn, this.layoutParams);
      this.nearbyLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.nearbyLabel.setText(Common.getString(R.string.NEARBY_PERSON));
      this.nearbyLabel.setTextSize(Common.textSizeMedium);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 87 / 320, ViewDraw.screenWidth * 86 / 320);
      if(isPadMode) {
         this.nearbyLabel.setVisibility(0);
      } else {
         this.nearbyLabel.setVisibility(4);
      }

      this.addView(this.nearbyLabel, this.layoutParams);
      // Also has no image. draw() paints one of three match icons over x 140 to 184, y 50 to 94,
      // chosen by ViewDraw.matchIconState. Under World.confirmed no listener is attached.
      this.matchBtn = new ImageView(this.context);
      this.matchBtn.setId(42);
      if(!World.confirmed) {
         this.matchBtn.setOnClickListener(this.clickListener);
      }

      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 140 / 320, ViewDraw.screenWidth * 50 / 320);
      if(isPadMode) {
         this.matchBtn.setVisibility(0);
      } else {
         this.matchBtn.setVisibility(4);
      }

      this.addView(this.matchBtn, this.layoutParams);
      this.matchLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.matchLabel.setText(Common.getString(R.string.GAME_MATCH));
      this.matchLabel.setTextSize(Common.textSizeMedium);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 140 / 320, ViewDraw.screenWidth * 86 / 320);
      if(isPadMode) {
         this.matchLabel.setVisibility(0);
      } else {
         this.matchLabel.setVisibility(4);
      }

      this.addView(this.matchLabel, this.layoutParams);
      // Uses icon set 32 while World.isBusy is true and set 29 otherwise. updateNearbyIconButton
      // makes the same choice when it rebuilds the images.
      this.nearbyIconBtn = new ImageView(this.context);
      if(World.isBusy) {
         this.nearbyBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_32_2));
         this.nearbyBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_32_1));
      } else {
         this.nearbyBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_29_2));
         this.nearbyBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_29_1));
      }

      this.nearbyIconBtn.setBackgroundDrawable(this.nearbyBtnState);
      this.nearbyIconBtn.setId(18);
      this.nearbyIconBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 185 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 44 / 320);
      if(World.confirmed) {
         this.nearbyIconBtn.getBackground().setAlpha(150);
         this.nearbyIconBtn.setClickable(false);
      }

      this.addView(this.nearbyIconBtn, this.layoutParams);
      this.nearbyIconLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.nearbyIconLabel.setText(AndroidText.BTN_NEARBY);
      this.nearbyIconLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 191 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 15 / 320);
      this.addView(this.nearbyIconLabel, this.layoutParams);
      // Id 19 sends notifyListener(16).
      this.smallIconBtn = new ImageView(this.context);
      this.smallBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_20_2));
      this.smallBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_20_1));
      this.smallIconBtn.setBackgroundDrawable(this.smallBtnState);
      this.smallIconBtn.setId(19);
      this.smallIconBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 230 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 44 / 320);
      this.addView(this.smallIconBtn, this.layoutParams);
      BorderTextView smallIconLabel = new BorderTextView(this.context, 3, -16777216, -1);
      smallIconLabel.setText(AndroidText.BTN_SMALL_ICON);
      smallIconLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 236 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 15 / 320);
      this.addView(smallIconLabel, this.layoutParams);
      // The state list is set as the image rather than the background, so it is drawn through the
      // ImageView's scale type; id 20 sends notifyListener(17).
      this.aiIconBtn = new ImageView(this.context);
      this.aiBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_21_2));
      this.aiBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_21_1));
      this.aiIconBtn.setImageDrawable(this.aiBtnState);
      this.aiIconBtn.setId(20);
      this.aiIconBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 46 / 320, ViewDraw.screenWidth * 273 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 44 / 320);
      this.addView(this.aiIconBtn, this.layoutParams);
      this.aiIconLabel = new BorderTextView(this.context, 3, -16777216, -1);
      this.aiIconLabel.setText(AndroidText.BTN_AI);
      this.aiIconLabel.setTextSize(Common.textSizeSmall);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 279 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 15 / 320);
      this.addView(this.aiIconLabel, this.layoutParams);
      // Both chat lines share one spot, ChatMessageView.MARGIN across and ITEM_HEIGHT down, with
      // ChatMessageView.WIDTH width. scrollChatText is a single-line marquee that repeats without
      // end (-1), while chatText wraps.
      AbsoluteLayout.LayoutParams scrollTextParams = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, -2, ChatMessageView.MARGIN, ChatMessageView.ITEM_HEIGHT);
      scrollChatText = new ScrollForeverTextView(this.context);
      scrollChatText.setSingleLine(true);
      scrollChatText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      scrollChatText.setMarqueeRepeatLimit(-1);
      scrollChatText.setTextSize(0, ChatView.textSize);
      scrollChatText.setTextColor(-1);
      scrollChatText.setBackgroundColor(Color.argb(0, 0, 0, 0));
      scrollChatText.setText(Html.fromHtml("", ChatMessageView.imageGetter, null));
      scrollChatText.setLayoutParams(scrollTextParams);
      if(scrollChatText.getParent() == null) {
         this.addView(scrollChatText);
      }

      AbsoluteLayout.LayoutParams chatTextParams = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, -2, ChatMessageView.MARGIN, ChatMessageView.ITEM_HEIGHT);
      chatText = new TextView(this.context);
      chatText.setTextSize(0, ChatView.textSize);
      chatText.setTextColor(-1);
      chatText.setBackgroundColor(Color.argb(0, 0, 0, 0));
      chatText.setText(Html.fromHtml("", ChatMessageView.imageGetter, null));
      chatText.setLayoutParams(chatTextParams);
      if(chatText.getParent() == null) {
         this.addView(chatText);
      }

      // Tap target for the reward icon that draw() paints at the same spot, x 10 and 100 units
      // above the bottom. It starts unclickable, and draw() switches its clickability on each
      // call. The click itself still checks World.rewardReady before notifying code 25.
      this.overlayBtn = new ImageView(this.context);
      this.overlayBtn.setImageResource(R.drawable.mainlayout_button_bg);
      this.overlayBtn.setId(26);
      this.overlayBtn.setOnClickListener(this.clickListener);
      this.overlayBtn.setClickable(false);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 10 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 100 / 320);
      this.addView(this.overlayBtn, this.layoutParams);
      // A 65-unit square whose right edge meets the screen's right edge, 60 units from the top. It
      // uses its own EmptyClickListener instead of the shared one. openChatInput hides it because
      // the input bar overlaps it, and closeChatInput shows it again when there is a local player.
      this.bottomRightBtn = new ImageView(this.context);
      this.bottomRightBtn.setOnClickListener(new EmptyClickListener(this));
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 65 / 320, ViewDraw.screenWidth * 65 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 65 / 320, ViewDraw.screenWidth * 60 / 320);
      this.addView(this.bottomRightBtn, this.layoutParams);
      this.buildTeamSlots();
      // Id 44 calls togglePadMode. The button sits under the strip the chat input bar occupies at
      // y 44, which is why openChatInput hides it and closeChatInput shows it again.
      this.toggleBtn = new ImageView(this.context);
      this.toggleBgState = new StateListDrawable();
      if(isPadMode) {
         this.toggleBgState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_33_2));
         this.toggleBgState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_33_1));
      } else {
         this.toggleBgState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_34_2));
         this.toggleBgState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_34_1));
      }

      this.toggleBtn.setBackgroundDrawable(this.toggleBgState);
      this.toggleBtn.setId(44);
      this.toggleBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 45 / 320);
      this.addView(this.toggleBtn, this.layoutParams);
      // Under World.confirmed the mission panel and finger hint are never built, and
      // rebuildMissionList does not add the id-27 buttons in that mode, so toggleMissionList has
      // no button that reaches it.
      if(!World.confirmed) {
         Common.refresh();
         // When MainView.autoScroll is set, MainView.flagMap, keyed by the player's model id as a
         // string, restores whether the mission list was open. rebuildMissionList below reads
         // MainView.helpShown to set the panel's visibility.
         if(MainView.autoScroll && MainView.flagMap.containsKey("" + World.localPlayer.modelId)) {
            MainView.helpShown = MainView.flagMap.get("" + World.localPlayer.modelId).booleanValue();
         }

         this.rebuildMissionList();
         // Animated finger pointing at the mission list for low-level players
         if(World.localPlayer != null && !World.hasPending() && World.localPlayer.kind >= 2 && World.localPlayer.kind <= 39 && !MainView.helpShown && !fingerTipShown) {
            // The finger points at missionExpandBtn, which sits at x 305 units and y
            // screenHeight/4 + 43 units and is 30 units tall. On a 320x480 screen: x = 305 - 50 =
            // 255, listTop = 120 + 10 + 33 = 163, and y = 163 + 15 - 16 = 162.
            int fingerX = ViewDraw.screenWidth * 305 / 320;
            int listTop = ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 10 / 320 + ViewDraw.screenWidth * 33 / 320;
            short screenWidth = ViewDraw.screenWidth;
            int buttonHeight = ViewDraw.screenWidth * 30 / 320;
            int margin = fingerMargin;
            int y = listTop + buttonHeight / 2 - fingerOffsetY;
            // Nine frames alternate finger01 and finger02 three times, then play finger03,
            // finger04 and finger05. The durations given below sum to 3300 per cycle, with the
            // long 2000 pause on the last frame.
            Bitmap[] frames = new Bitmap[9];
            frames[0] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger01));
            frames[1] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger02));
            frames[2] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger01));
            frames[3] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger02));
            frames[4] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger01));
            frames[5] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger02));
            frames[6] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger03));
            frames[7] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger04));
            frames[8] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger05));
            int x = fingerX - ViewDraw.screenWidth * 50 / 320;
            Context myContext = this.context;
            AnimationDrawable animation = GifView_MMO2.createBitmapAnimation(frames, new int[]{200, 200, 200, 200, 200, 200, 50, 50, 2000});
            this.fingerView = new View(this.context);
            this.fingerView.setBackgroundDrawable(animation);
            // The animation is handed to a LayoutAnimationStartListener on the view's global
            // layout event instead of being started here, before the view is attached.
            this.fingerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAnimationStartListener(this, animation));
            this.layoutParams = new AbsoluteLayout.LayoutParams(fingerWidth, fingerHeight, x, y);
            this.addView(this.fingerView, this.layoutParams);
         }
      }

      this.clock = new Time();
   }

   /**
    * Starts auto-walking toward the mission in list row index. The row's id is looked up in
    * Mission.missions and also in selfMissionMap. A regular mission whose requirements are all met
    * goes through autoWalkTo. One not yet met heads for its targetX/targetY, by a move request
    * when it is on another map or by World.findPath on this map. When the id is only a self
    * mission, autoWalkTo handles it. Any exception is caught and logged, so the tap then does
    * nothing.
    */
   private static void onClick4AutoWalk(int index) {
      // the mission's walk takes the place of the walk to the spot last tapped on the map
      MainActivity.mainView.resetTouch();
      // Acts only when the current map's flags value is at most 100000 and the row index has an
      // id; for example, index 3 needs at least 4 entries in missionIds.
      if(World.currentMap != null && World.localPlayer != null && World.currentMap.flags <= 100000 && index + 1 <= missionIds.size()) {
         try {
            int missionId = missionIds.get(index).intValue();
            Mission mission = null;
            // Stops at the first empty slot of the mission table
            for(int i = 0; i < Mission.missions.length; ++i) {
               if(Mission.missions[i] == null) {
                  break;
               }

               if(Mission.missions[i].missionId == missionId) {
                  mission = Mission.missions[i];
                  break;
               }
            }

            Selfmission selfmission = selfMissionMap.get(missionId);
            Mission selfMission;
            if(selfmission != null) {
               selfMission = selfmission.getMission();
            } else {
               selfMission = null;
            }

            // An id missing from Mission.missions falls back to the self mission. When neither
            // exists, the tap does nothing beyond resetting the touch.
            if(mission == null) {
               if(selfMission != null) {
                  autoWalkTo(selfMission);
               }
            } else if(missionId == mission.missionId) {
               if(Mission.meetsAllRequirements(mission, World.localPlayer)) {
                  autoWalkTo(mission);
               } else if(mission != null) {
                  byte goalX = mission.targetX;
                  byte goalY = mission.targetY;
                  byte fromX = World.localPlayer.gridX;
                  byte fromY = World.localPlayer.gridY;
                  // A negative mapId only shows the NO_AUTO_WALK_TIPS alert.
                  if(mission.mapId < 0) {
                     MainView.sendAlert(Common.getString(R.string.NO_AUTO_WALK_TIPS));
                  } else if(World.currentMap.flags != mission.mapId) {
                     // On another map a move request built by World.buildMoveUrl is sent, and
                     // World.selectedIndex records the mission id. This path does not call
                     // MainView.showWaiting, unlike autoWalkTo.
                     String url = World.buildMoveUrl(World.currentMap.flags, mission.mapId, goalX, goalY);
                     World.selectedIndex = mission.missionId;
                     World.sendRequest(url);
                  } else {
                     // On the current map the path runs from the player's grid cell to the target
                     // cell, and auto-walking is switched on.
                     World.findPath(fromX, fromY, (byte)goalX, (byte)goalY);
                     World.autoWalking = true;
                  }
               }
            } else if(selfMission != null) {
               autoWalkTo(selfMission);
            }
         } catch (Exception e) {
            String message = "MainLayout onClick4AutoWalk:" + e.toString();
            Common.debugLog();
         }
      }
   }

   /**
    * Adds one row per missionNames entry to mainNavLayout, which the caller then places in
    * missionScroll. Each row takes 61 units: separator lines at i*61 and (i+1)*61, a vertical text
    * column at i*61+4 and a state icon at i*61+14. For i = 2 on a 320-wide screen the lines fall
    * at 122 and 183. loadMissionList must run first, because the vectors are read without null
    * checks.
    */
   private void fillMissionList(AbsoluteLayout mainNavLayout) {
      int missionCount = missionNames.size();

      for(int i = 0; i < missionCount; ++i) {
         ImageView topLine = new ImageView(this.context);
         topLine.setBackgroundResource(R.drawable.bg3);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 110 / 320, ViewDraw.screenWidth * 2 / 320, 0, i * 61 * ViewDraw.screenWidth / 320);
         mainNavLayout.addView(topLine, this.layoutParams);
         ImageView bottomLine = new ImageView(this.context);
         bottomLine.setBackgroundResource(R.drawable.bg3);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 110 / 320, ViewDraw.screenWidth * 2 / 320, 0, (i + 1) * 61 * ViewDraw.screenWidth / 320);
         mainNavLayout.addView(bottomLine, this.layoutParams);
         new LinearLayout(this.context);
         TextView barText = new TextView(this.context);
         barText.setTextSize(0, missionTextSize);
         if(i < 0 || i >= missionNames.size()) {
            break;
         }

         String msgStr = (String)missionNames.elementAt(i);
         LinearLayout layout2 = new LinearLayout(this.context);
         // Orientation 1 is LinearLayout.VERTICAL, so the title and up to three condition lines
         // stack downward.
         layout2.setOrientation(1);
         // The text style follows the state string. COMPLETE rows get plain text in one colour;
         // MISSION rows are self missions whose names carry HTML font tags and so go through
         // Html.fromHtml; any other state gets a second colour. If missionStates is empty the
         // title stays blank. If missionStates runs out before missionNames, the method returns at
         // that row.
         if(!missionStates.isEmpty()) {
            if(i >= missionStates.size()) {
               return;
            }

            if(missionStates.elementAt(i).equals(Common.getString(R.string.COMPLETE))) {
               barText.setTextColor(-16711936);
               barText.setText(msgStr);
            } else if(missionStates.elementAt(i).equals(Common.getString(R.string.MISSION))) {
               barText.setText(Html.fromHtml(msgStr));
            } else {
               barText.setTextColor(-1440890113);
               barText.setText(msgStr);
            }
         }

         LinearLayout.LayoutParams tv = new LinearLayout.LayoutParams(-2, -2);
         if(!missionStates.isEmpty()) {
            if(i >= missionStates.size()) {
               return;
            }

            // Completed rows show no condition lines, so their title gets a 15-unit top margin to
            // sit lower in the row. Other rows get 1 unit, leaving room for the detail lines.
            if(missionStates.elementAt(i).equals(Common.getString(R.string.COMPLETE))) {
               tv.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 15 / 320, ViewDraw.screenWidth * 5 / 320, 0);
            } else {
               tv.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 1 / 320, ViewDraw.screenWidth * 5 / 320, 0);
            }
         }

         layout2.addView(barText, tv);
         // Condition lines appear only for rows not in COMPLETE state that have an entry in
         // missionDetailOne, and each list is skipped where it holds "--". Self-mission rows never
         // get them: they are listed only when no regular mission was, and the detail lists are
         // then empty.
         if(!missionDetailOne.isEmpty() && !missionStates.isEmpty() && i < missionStates.size()) {
            if(!missionStates.elementAt(i).equals(Common.getString(R.string.COMPLETE)) && !missionDetailOne.isEmpty() && i < missionDetailOne.size()) {
               if(!missionDetailOne.elementAt(i).equals("--")) {
                  String detail = (String)missionDetailOne.elementAt(i);
                  TextView detailText = new TextView(this.context);
                  detailText.setTextSize(0, Common.textSizeSmaller);
                  detailText.setText(detail);
                  // Gravity 3 is Gravity.LEFT.
                  detailText.setGravity(3);
                  detailText.setTextColor(-1);
                  LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-2, -2);
                  detailParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 0 / 320, 0, 0);
                  layout2.addView(detailText, detailParams);
               }

               if(!missionDetailTwo.isEmpty() && i < missionDetailTwo.size() && !missionDetailTwo.elementAt(i).equals("--")) {
                  String detail = (String)missionDetailTwo.elementAt(i);
                  TextView detailText = new TextView(this.context);
                  detailText.setTextSize(0, Common.textSizeSmaller);
                  detailText.setText(detail);
                  detailText.setGravity(3);
                  detailText.setTextColor(-1);
                  LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-2, -2);
                  // Negative top margins of -2 units here and -3 units below pull the second and
                  // third lines up against the line before them.
                  detailParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * -2 / 320, 0, 0);
                  layout2.addView(detailText, detailParams);
               }

               if(!missionDetailThree.isEmpty() && i < missionDetailThree.size() && !missionDetailThree.elementAt(i).equals("--")) {
                  String detail = (String)missionDetailThree.elementAt(i);
                  TextView detailText = new TextView(this.context);
                  detailText.setTextSize(0, Common.textSizeSmaller);
                  detailText.setText(detail);
                  detailText.setGravity(3);
                  detailText.setTextColor(-1);
                  LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-2, ViewDraw.screenWidth * 98 / 320);
                  detailParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * -3 / 320, 0, 0);
                  layout2.addView(detailText, detailParams);
               }
            }
         }

         // The text column is 100x60 units, inset 5 units from the row's left edge and 4 units
         // below its top line.
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 60 / 320, ViewDraw.screenWidth * 5 / 320, (i * 61 - 1 + 5) * ViewDraw.screenWidth / 320);
         if(!missionStates.isEmpty()) {
            if(i >= missionStates.size()) {
               return;
            }

            // Row ids start at 100 so ButtonClickListener can tell a mission row from the fixed
            // button ids and pass id - 100 to onClick4AutoWalk. A TouchHighlightListener is
            // attached as well. The column is added only when missionStates is not empty.
            layout2.setId(i + 100);
            layout2.setOnClickListener(this.clickListener);
            layout2.setOnTouchListener(new TouchHighlightListener(this));
            mainNavLayout.addView(layout2, this.layoutParams);
         }

         // The state icon uses one image for COMPLETE, one for MISSION and one for any other
         // state, each 17x23 units at i*61+14.
         ImageView stateIcon = new ImageView(this.context);
         if(i < missionStates.size()) {
            if(missionStates.elementAt(i).equals(Common.getString(R.string.COMPLETE))) {
               this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 23 / 320, ViewDraw.screenWidth * 5 / 320, (i * 61 - 1 + 15) * ViewDraw.screenWidth / 320);
               stateIcon.setBackgroundResource(R.drawable.mission_2);
               mainNavLayout.addView(stateIcon, this.layoutParams);
            } else if(missionStates.elementAt(i).equals(Common.getString(R.string.MISSION))) {
               this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 23 / 320, ViewDraw.screenWidth * 5 / 320, (i * 61 + 15 - 1) * ViewDraw.screenWidth / 320);
               stateIcon.setBackgroundResource(R.drawable.e4);
               mainNavLayout.addView(stateIcon, this.layoutParams);
            } else {
               this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth * 23 / 320, ViewDraw.screenWidth * 5 / 320, (i * 61 - 1 + 15) * ViewDraw.screenWidth / 320);
               stateIcon.setBackgroundResource(R.drawable.e6);
               mainNavLayout.addView(stateIcon, this.layoutParams);
            }
         }
      }

   }

   /**
    * Walks the player toward a mission's destination or starts a map change. With hasRange() the
    * goal is the mission's target cell, reached on map destId or mapId. Without it, the goal is
    * the cell ownerKind/ownerSub on map ownerId. A map change goes through World.buildMoveUrl and
    * World.sendRequest and shows waiting screen 123. On the same map, auto-walk starts only when
    * World.findPath leaves pathNodes non-empty; otherwise an alert is shown. A null mission only
    * shows the alert.
    */
   private static void autoWalkTo(Mission mission) {
      if(mission == null) {
         MainView.sendAlert(Common.getString(R.string.NO_AUTO_WALK_TIPS));
      } else {
         byte x = mission.ownerKind;
         byte y = mission.ownerSub;
         if(mission.hasRange()) {
            x = mission.targetX;
            y = mission.targetY;
            // World.targetMapId is reset to this mission's destination only while it differs from
            // the current map. Example: with the current map 7, targetMapId 3 and destId 7,
            // targetMapId becomes 7, so the next test fails and the mapId branch decides between a
            // move request and a path.
            if(World.currentMap.flags != World.targetMapId) {
               World.targetMapId = mission.destId;
               World.targetEntrance = (byte) mission.destType;
            }
         }

         byte fromX = World.localPlayer.gridX;
         byte fromY = World.localPlayer.gridY;
         if(World.currentMap.flags != World.targetMapId && mission.hasRange()) {
            String url = World.buildMoveUrl(World.currentMap.flags, mission.destId, x, y);
            World.selectedIndex = mission.missionId;
            World.sendRequest(url);
            MainView.showWaiting(123);
         } else if(mission.hasRange()) {
            if(World.currentMap.flags != mission.mapId) {
               String url = World.buildMoveUrl(World.currentMap.flags, mission.mapId, x, y);
               World.selectedIndex = mission.missionId;
               World.sendRequest(url);
               MainView.showWaiting(123);
            } else {
               World.findPath(fromX, fromY, (byte)x, (byte)y);
               if(World.pathNodes.isEmpty()) {
                  MainView.sendAlert(Common.getString(R.string.NO_AUTO_WALK_TIPS));
               } else {
                  World.autoWalking = true;
               }
            }
         } else if(World.currentMap.flags != mission.ownerId) {
            String url = World.buildMoveUrl(World.currentMap.flags, mission.ownerId, mission.ownerKind, mission.ownerSub);
            World.selectedIndex = mission.missionId;
            World.sendRequest(url);
            MainView.showWaiting(123);
         } else if(fromX == x && fromY == y) {
            if(MainView.handleNpcTouch((int)World.localPlayer.gridX, (int)World.localPlayer.gridY)) {
               EventNode.current = EventNode.forNpc(World.currentMap.findNpcAt(World.localPlayer.gridX, World.localPlayer.gridY));
            }
         } else {
            World.findPath(fromX, fromY, (byte)x, (byte)y);
            if(World.pathNodes.isEmpty()) {
               MainView.sendAlert(Common.getString(R.string.NO_AUTO_WALK_TIPS));
            } else {
               World.autoWalking = true;
            }
         }
      }
   }

   /**
    * Shows or hides the more-menu row, using MainView.cameraLocked as its open flag. When the flag
    * is false the row is shown and the label reads HIDDEN; when it is true the row is hidden and
    * the label reads MORE. The flag is flipped last, so the branch always tests the old state.
    */
   private void toggleMoreMenu() {
      Common.playSound(1);
      if(!MainView.cameraLocked) {
         this.moreLabel.setText(Common.getString(R.string.HIDDEN));
         this.menuBgImage.setVisibility(0);
         this.outBtn.setVisibility(0);
         this.outLabel.setVisibility(0);
         this.rankBtn.setVisibility(0);
         this.rankLabel.setVisibility(0);
         this.storeBtn.setVisibility(0);
         this.storeLabel.setVisibility(0);
         this.shopBtn.setVisibility(0);
         this.refreshLabel.setVisibility(0);
         this.friendBtn.setVisibility(0);
         this.friendLabel.setVisibility(0);
      } else {
         this.moreLabel.setText(Common.getString(R.string.MORE));
         this.menuBgImage.setVisibility(4);
         this.outBtn.setVisibility(4);
         this.outLabel.setVisibility(4);
         this.rankBtn.setVisibility(4);
         this.rankLabel.setVisibility(4);
         this.storeBtn.setVisibility(4);
         this.storeLabel.setVisibility(4);
         this.shopBtn.setVisibility(4);
         this.refreshLabel.setVisibility(4);
         this.friendBtn.setVisibility(4);
         this.friendLabel.setVisibility(4);
      }

      MainView.cameraLocked = !MainView.cameraLocked;
   }

   /**
    * With no Control.requests and no hasPendingControl, the tap only makes the control button
    * unclickable; otherwise it notifies code 20. updateControlButton makes the button clickable
    * again once a request or pending control appears.
    */
   private void onControlClick(View view) {
      if(Control.requests.size() <= 0 && !hasPendingControl) {
         view.setClickable(false);
      } else {
         this.notifyListener(20);
      }
   }

   /**
    * Builds MainView.sixthOverlayLayout once, then toggles it: removed from
    * MainActivity.mainLayout if attached, added at (75, 76) units if not. Rows are 58 units for
    * the first item, 44 for the last and 36 between, with buttons from y 22 in 36-unit steps. For
    * three items the rows start at 0, 58 and 94 and the buttons at 22, 58 and 94. The panel is
    * cached, so later changes to Common.chatMenuItems do not appear. With one item, index 0 takes
    * the first-row image.
    */
   private void showChatMenu() {
      Common.hideSoftKeyboard();
      if(MainView.sixthOverlayLayout == null) {
         MainView.sixthOverlayLayout = new AbsoluteLayout(this.context);
         int buttonTop = 22;
         int rowTop = 0;

         for(int index = 0; index < Common.chatMenuItems.length; ++index) {
            ImageView rowBg = new ImageView(this.context);
            int rowHeight;
            if(index == 0) {
               rowBg.setBackgroundResource(R.drawable.window_4_3);
               rowHeight = 58;
            } else if(index == Common.chatMenuItems.length - 1) {
               rowBg.setBackgroundResource(R.drawable.window_4_1_1);
               rowHeight = 44;
            } else {
               rowBg.setBackgroundResource(R.drawable.window_4_2);
               rowHeight = 36;
            }

            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 246 / 320, ViewDraw.screenWidth * rowHeight / 320, 0, ViewDraw.screenWidth * rowTop / 320);
            MainView.sixthOverlayLayout.addView(rowBg, this.layoutParams);
            rowTop += rowHeight;
            Button_MMO2 menuButton = new Button_MMO2(this.context);
            StateListDrawable buttonState = new StateListDrawable();
            buttonState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.list_3_2));
            buttonState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.list_3_1));
            menuButton.setBackgroundDrawable(buttonState);
            menuButton.setOnClickListener(new ChatInputMenuClickListener(this));
            menuButton.setTextColor(-16777216);
            menuButton.setText(Common.chatMenuItems[index]);
            // The button id is its index in Common.chatMenuItems.
            menuButton.setId(index);
            menuButton.setTextSize(0, Common.textSizeNormal);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 232 / 320, ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 7 / 320, ViewDraw.screenWidth * buttonTop / 320);
            MainView.sixthOverlayLayout.addView(menuButton, this.layoutParams);
            buttonTop += 36;
         }
      }

      if(MainView.sixthOverlayLayout != null) {
         if(MainView.sixthOverlayLayout.getParent() != null) {
            MainActivity.mainLayout.removeView(MainView.sixthOverlayLayout);
         } else {
            this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 75 / 320, ViewDraw.screenWidth * 76 / 320);
            MainActivity.mainLayout.addView(MainView.sixthOverlayLayout, this.layoutParams);
         }
      }
   }

   /**
    * Builds MainView.channelMenuLayout once: a 13-unit cap image, a body menuHeight tall, four
    * channel icons and a 2-unit foot. Unlike showChatMenu it does not toggle: an attached menu is
    * removed and added again, so each call leaves it shown. menuHeight is four icon sizes plus
    * four margins; if marketIconSize were 35 and marketIconMarginLeft 5, that would be 160, and
    * icon c would start 13 units + 40c down.
    */
   private void showChannelMenu() {
      int iconsHeight = ChatView.marketIconSize * 4;
      int menuHeight = ChatView.marketIconMarginLeft * 4 + iconsHeight;
      if(MainView.channelMenuLayout == null) {
         MainView.channelMenuLayout = new AbsoluteLayout(this.context);
         ChatView.hConnect = new ImageView(this.context);
         ChatView.hConnect.setImageResource(R.drawable.window_chat_1);
         ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 41 / 320, ViewDraw.screenWidth * 13 / 320, 0, 0);
         MainView.channelMenuLayout.addView(ChatView.hConnect, ChatView.sharedLayoutParams);
         ChatView.hPrivate = new ImageView(this.context);
         ChatView.hPrivate.setBackgroundResource(R.drawable.window_chat_2);
         ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 41 / 320, menuHeight, 0, ViewDraw.screenWidth * 13 / 320);
         MainView.channelMenuLayout.addView(ChatView.hPrivate, ChatView.sharedLayoutParams);

         for(int channel = 0; channel < 4; ++channel) {
            ImageView channelIcon = new ImageView(this.context);
            channelIcon.setImageResource(ChatView.tabIds[channel]);
            // Ids 0 to 3 are read by ChatChannelClickListener, not by the shared
            // ButtonClickListener, so they do not clash with the fixed button ids.
            channelIcon.setId(channel);
            channelIcon.setOnClickListener(new ChatChannelClickListener(this));
            ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth * 35 / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 13 / 320 + (ChatView.marketIconMarginLeft + ChatView.marketIconSize) * channel);
            MainView.channelMenuLayout.addView(channelIcon, ChatView.sharedLayoutParams);
         }

         ChatView.hFollow = new ImageView(this.context);
         ChatView.hFollow.setImageResource(R.drawable.window_chat_3);
         ChatView.sharedLayoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 41 / 320, ViewDraw.screenWidth * 2 / 320, 0, ViewDraw.screenWidth * 13 / 320 + menuHeight);
         MainView.channelMenuLayout.addView(ChatView.hFollow, ChatView.sharedLayoutParams);
      }

      if(MainView.channelMenuLayout != null && MainView.channelMenuLayout.getParent() != null) {
         MainActivity.mainLayout.removeView(MainView.channelMenuLayout);
      }

      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 41 / 320, menuHeight + ViewDraw.screenWidth * 35 / 320, ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 76 / 320);
      MainActivity.mainLayout.addView(MainView.channelMenuLayout, this.layoutParams);
   }

   /**
    * Swaps the pad-area controls for the chat input row. toggleBtn and bottomRightBtn are hidden
    * because the input bar covers their strip. The nearby, match and login info labels go
    * invisible, and the nearby and match buttons stop taking taps. The soft keyboard is requested,
    * the channel icon is refreshed, and the hint is rebuilt from the current MainView.chatChannel
    * as in the constructor. closeChatInput reverses these steps.
    */
   private void openChatInput() {
      this.toggleBtn.setVisibility(4);
      Common.showSoftInput();
      chatInput.setVisibility(0);
      systemIcon.setVisibility(0);
      ChatView.setChannelIcon(MainView.chatChannel, chatTypeIcon);
      if(MainView.chatChannel == 113) {
         homeToggle.setVisibility(0);
         // World.localPlayer must be non-null when the channel is 113, since isMoving is read here
         // without a check.
         homeToggle.setSelected(World.localPlayer.isMoving);
      } else {
         homeToggle.setVisibility(4);
      }

      chatTypeIcon.setVisibility(0);
      this.nearbyLabel.setVisibility(4);
      this.loginInfoLabel.setVisibility(4);
      this.matchLabel.setVisibility(4);
      this.nearbyBtn.setClickable(false);
      this.matchBtn.setClickable(false);
      this.bottomRightBtn.setVisibility(4);
      chatInput.requestFocus();
      if(MainView.chatChannel == 109) {
         chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + ">" + MainView.pendingText);
      } else {
         chatInput.setHint("<" + ChatView.getChannelName(MainView.chatChannel) + Common.getString(R.string.CHAT) + ">");
      }
   }

   /**
    * Reached through id 22, which both missionHeader and the extra button from prepareExtraButton
    * carry.
    */
   private void openMissionHeader() {
      this.notifyListener(18);
   }

   /**
    * Uses MainView.helpShown as the open flag of the mission list. When it is true the list,
    * header, footer, mail icon and collapse button are hidden and only missionExpandBtn stays.
    * When it is false they appear and fingerTipShown is set, so no later constructor call adds the
    * first-run finger. The finger hint is removed in both cases, and the flag is flipped after the
    * branch has read it.
    */
   private void toggleMissionList() {
      Common.playSound(1);
      if(MainView.helpShown) {
         this.missionScroll.setVisibility(4);
         this.missionCollapseBtn.setVisibility(4);
         this.missionHeader.setVisibility(4);
         this.chatMailIcon.setVisibility(4);
         this.enterMissionText.setVisibility(4);
         this.missionFooter.setVisibility(4);
         this.missionExpandBtn.setVisibility(0);
         if(this.fingerView != null) {
            this.fingerView.setVisibility(8);
            this.removeView(this.fingerView);
         }
      } else {
         this.missionScroll.setVisibility(0);
         this.missionCollapseBtn.setVisibility(0);
         this.missionHeader.setVisibility(0);
         if(hasUnreadChat == 1 && !World.hasPending()) {
            this.chatMailIcon.setVisibility(0);
         }

         this.enterMissionText.setVisibility(0);
         this.missionFooter.setVisibility(0);
         this.missionExpandBtn.setVisibility(4);
         fingerTipShown = true;
         if(this.fingerView != null) {
            this.fingerView.setVisibility(8);
            this.removeView(this.fingerView);
         }
      }

      MainView.helpShown = !MainView.helpShown;
   }

   /**
    * Offers two choices, buying an exchange ticket or entering the exchange. The dialog is posted
    * to MainView.messageHandler as message 38 with MainActivity.mainView as its listener.
    * Nothing is posted if creation returns null.
    */
   private void showExchangeDialog() {
      String tips = Common.getString(R.string.EXCHANGE_TIPS);
      String[] choices = new String[2];
      choices[0] = Common.getString(R.string.BUY_EXCHANGE_TICKET);
      choices[1] = Common.getString(R.string.ENTER_TO_EXCHANGE);
      MessageTableMix mix = MessageTableMix.createWithTypeStrings(this.context, (short)287, Common.getString(R.string.TIPS), tips, 0, choices);
      if(mix != null) {
         Message message = MainView.messageHandler.obtainMessage(38, mix);
         mix.setListener(MainActivity.mainView);
         MainView.messageHandler.sendMessage(message);
      }
   }

   /**
    * Hides the keyboard for whichever view of MainActivity.mainActivity has focus, and does
    * nothing when there is no focused view or it has no window token. "input_method" is
    * Context.INPUT_METHOD_SERVICE, and flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
    */
   public static void hideSoftInput() {
      InputMethodManager inputManager = (InputMethodManager)MainActivity.mainActivity.getSystemService("input_method");
      if(MainActivity.mainActivity.getCurrentFocus() != null && MainActivity.mainActivity.getCurrentFocus().getWindowToken() != null) {
         inputManager.hideSoftInputFromWindow(MainActivity.mainActivity.getCurrentFocus().getWindowToken(), 2);
      }
   }

   /**
    * Returns true, after showing LEVEL_LIMIT_TIPS, when the local player's kind is below 5; kind 4
    * is blocked and kind 5 passes. With no local player it returns false and shows nothing. The
    * store button (id 7) calls it.
    */
   private static boolean isLevelTooLow() {
      boolean tooLow;
      if(World.localPlayer != null && World.localPlayer.kind < 5) {
         MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.LEVEL_LIMIT_TIPS);
         tooLow = true;
      } else {
         tooLow = false;
      }

      return tooLow;
   }

   /**
    * Builds the top bar: a background, the avatar button (id 55555) and, with a local player, the
    * mirrored avatar, level text, EXP/HP/MP bars, the linked pet's panel when there is one, the
    * mail icon and two small buttons. Bar widths are percentages scaled to 62 design units for EXP
    * and 55 for HP and MP. For example, 450 of 1000 EXP gives 45% and 45 * 62 / 100 = 27 units. A
    * zero maximum gives a 0% bar instead of a division by zero.
    */
   private void initStatusBar() {
      if(World.confirmed) {
         this.glowPaint = new Paint();
         this.glowPaint.setAlpha(150);
      }

      this.topBarBg = new ImageView(this.context);
      this.topBarBg.setImageResource(R.drawable.bg_bar_4);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, navBarHeight, 0, 0);
      this.addView(this.topBarBg, this.layoutParams);
      this.avatarBtn = new ImageView(this.context);
      this.avatarState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.player_1_2));
      this.avatarState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.player_1_1));
      this.avatarBtn.setBackgroundDrawable(this.avatarState);
      this.avatarBtn.setId(55555);
      this.avatarBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 131 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 3 / 320, ViewDraw.screenWidth * 4 / 320);
      this.addView(this.avatarBtn, this.layoutParams);
      if(World.localPlayer != null) {
         if(this.avatarBitmap == null) {
            // Returns early when the sprite has no first image, skipping everything below.
            // mailIcon, petHungerIcon and menuBtnOne then stay null, which is why updateMailIcon,
            // updatePetHunger and updateScreenModeIcon check them for null.
            if(World.localPlayer == null || GameSprite.getFirstImage(World.localPlayer.sprite) == null) {
               return;
            }

            this.avatarBitmap = GameSprite.getFirstImage(World.localPlayer.sprite).getBitmap();
            // postScale(-1, 1) mirrors horizontally, and createBitmap with that matrix returns a
            // flipped copy of the same width and height.
            this.matrix.postScale(-1.0F, 1.0F);
            this.avatarBitmap = Bitmap.createBitmap(this.avatarBitmap, 0, 0, this.avatarBitmap.getWidth(), this.avatarBitmap.getHeight(), this.matrix, true);
         }

         this.avatarImage = new ImageView(this.context);
         BitmapDrawable bitmapDrawable = new BitmapDrawable(this.avatarBitmap);
         this.avatarImage.setImageDrawable(bitmapDrawable);
         // The bitmap's pixel size is treated as design units and scaled by screenWidth / 320 like
         // every other size.
         this.layoutParams = new AbsoluteLayout.LayoutParams(this.avatarBitmap.getWidth() * ViewDraw.screenWidth / 320, this.avatarBitmap.getHeight() * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 12 / 320, ViewDraw.screenWidth * 10 / 320);
         this.addView(this.avatarImage, this.layoutParams);
         this.levelText = new BorderTextView(this.context, 3, 0, 1046271);
         // The player's kind is shown as the level number.
         this.levelText.setText("Lv" + (int)World.localPlayer.kind);
         this.levelText.setTextSize(Common.textSizeSmall);
         this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 12 / 320, ViewDraw.screenWidth * 28 / 320);
         this.addView(this.levelText, this.layoutParams);
         int expRatio;
         // The exp_1 bar uses stat 11 over stat 80, the hp_1 bar stat 0 over stat 2, and the mp_1
         // bar stat 1 over stat 3, each as an integer percent.
         if(World.localPlayer.getStat((byte)80) != 0) {
            expRatio = World.localPlayer.getStat((byte)11) * 100 / World.localPlayer.getStat((byte)80);
         } else {
            expRatio = 0;
         }

         int hpRatio;
         if(World.localPlayer.getStat((byte)2) != 0) {
            hpRatio = World.localPlayer.getStat((byte)0) * 100 / World.localPlayer.getStat((byte)2);
         } else {
            hpRatio = 0;
         }

         int mpRatio;
         if(World.localPlayer.getStat((byte)3) != 0) {
            mpRatio = World.localPlayer.getStat((byte)1) * 100 / World.localPlayer.getStat((byte)3);
         } else {
            mpRatio = 0;
         }

         // HP example: 730 of 1000 gives 73%, and 73 * 55 / 100 = 40 units wide before screen
         // scaling.
         int expWidth = expRatio * 62 / 100;
         int hpWidth = hpRatio * 55 / 100;
         int mpWidth = mpRatio * 55 / 100;
         this.expBar = new ImageView(this.context);
         this.expBar.setImageResource(R.drawable.exp_1);
         this.expBar.setScaleType(ImageView.ScaleType.FIT_XY);
         this.layoutParams = new AbsoluteLayout.LayoutParams(expWidth * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 68 / 320, ViewDraw.screenWidth * 9 / 320);
         this.addView(this.expBar, this.layoutParams);
         this.hpBar = new ImageView(this.context);
         this.hpBar.setImageResource(R.drawable.hp_1);
         this.hpBar.setScaleType(ImageView.ScaleType.FIT_XY);
         this.layoutParams = new AbsoluteLayout.LayoutParams(hpWidth * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 66 / 320, ViewDraw.screenWidth * 20 / 320);
         this.addView(this.hpBar, this.layoutParams);
         this.mpBar = new ImageView(this.context);
         this.mpBar.setImageResource(R.drawable.mp_1);
         this.mpBar.setScaleType(ImageView.ScaleType.FIT_XY);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * mpWidth / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 64 / 320, ViewDraw.screenWidth * 31 / 320);
         this.addView(this.mpBar, this.layoutParams);
         // When the player has a linkedModel, a matching panel is built 155 units to the right: an
         // avatar button (id 22222, notifyListener(15)), a head image, a hunger icon, level text
         // and three bars.
         Player playerRef = (Player)World.localPlayer.linkedModel;
         if(playerRef != null) {
            ImageView avatar = new ImageView(this.context);
            this.petAvatarState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.player_1_2));
            this.petAvatarState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.player_1_1));
            avatar.setBackgroundDrawable(this.petAvatarState);
            avatar.setId(22222);
            avatar.setOnClickListener(this.clickListener);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 131 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 158 / 320, ViewDraw.screenWidth * 4 / 320);
            this.addView(avatar, this.layoutParams);
            ImageView avatarPreview = new ImageView(this.context);
            // pet_head1 is used when the pet is alive, its levelPoints do not exceed
            // Player.getLevelCap for its grade, and the player's kind is at least the pet's;
            // otherwise pet_head2 is used.
            if(!playerRef.isDead() && playerRef.levelPoints <= Player.getLevelCap(playerRef.grade) && World.localPlayer.kind >= World.localPlayer.linkedModel.kind) {
               avatarPreview.setBackgroundResource(R.drawable.pet_head1);
            } else {
               avatarPreview.setBackgroundResource(R.drawable.pet_head2);
            }

            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 25 / 320, ViewDraw.screenWidth * 25 / 320, ViewDraw.screenWidth * 167 / 320, ViewDraw.screenWidth * 10 / 320);
            this.addView(avatarPreview, this.layoutParams);
            this.petHungerIcon = new ImageView(this.context);
            this.petHungerIcon.setBackgroundResource(R.drawable.icon_pet_hunger);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 25 / 320, ViewDraw.screenWidth * 25 / 320, ViewDraw.screenWidth * 175 / 320, ViewDraw.screenWidth * 5 / 320);
            // The hunger icon shows while the pet's actionPoints are exactly 0. updatePetHunger
            // applies the same rule later.
            if(playerRef.actionPoints == 0) {
               this.petHungerIcon.setVisibility(0);
            } else {
               this.petHungerIcon.setVisibility(4);
            }

            this.addView(this.petHungerIcon, this.layoutParams);
            BorderTextView tv = new BorderTextView(this.context, 3, 0, 1046271);
            String petLvText = "Lv " + (int)playerRef.kind;
            tv.setText("Lv " + (int)playerRef.kind);
            tv.setTextSize(Common.textSizeSmall);
            this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 167 / 320, ViewDraw.screenWidth * 28 / 320);
            this.addView(tv, this.layoutParams);
            // A stat without a maximum falls back to the player's own ratio
            int petExpRatio = playerRef.getStat((byte)80) != 0 ? playerRef.getStat((byte)11) * 100 / playerRef.getStat((byte)80) : expRatio;
            int petHpRatio = playerRef.getStat((byte)2) != 0 ? playerRef.getStat((byte)0) * 100 / playerRef.getStat((byte)2) : hpRatio;
            int petMpRatio = playerRef.getStat((byte)3) != 0 ? playerRef.getStat((byte)1) * 100 / playerRef.getStat((byte)3) : mpRatio;
            int petExpWidth = petExpRatio * 62 / 100;
            int petHpWidth = petHpRatio * 55 / 100;
            int petMpWidth = petMpRatio * 55 / 100;
            ImageView petExpBar = new ImageView(this.context);
            petExpBar.setImageResource(R.drawable.exp_1);
            petExpBar.setScaleType(ImageView.ScaleType.FIT_XY);
            this.layoutParams = new AbsoluteLayout.LayoutParams(petExpWidth * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 223 / 320, ViewDraw.screenWidth * 9 / 320);
            this.addView(petExpBar, this.layoutParams);
            ImageView petHpBar = new ImageView(this.context);
            petHpBar.setImageResource(R.drawable.hp_1);
            petHpBar.setScaleType(ImageView.ScaleType.FIT_XY);
            this.layoutParams = new AbsoluteLayout.LayoutParams(petHpWidth * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 221 / 320, ViewDraw.screenWidth * 20 / 320);
            this.addView(petHpBar, this.layoutParams);
            ImageView petMpBar = new ImageView(this.context);
            petMpBar.setImageResource(R.drawable.mp_1);
            petMpBar.setScaleType(ImageView.ScaleType.FIT_XY);
            this.layoutParams = new AbsoluteLayout.LayoutParams(petMpWidth * ViewDraw.screenWidth / 320, ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * 219 / 320, ViewDraw.screenWidth * 31 / 320);
            this.addView(petMpBar, this.layoutParams);
         }

         this.mailIcon = new ImageView(this.context);
         this.mailIcon.setBackgroundResource(R.drawable.e7);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 18 / 320, ViewDraw.screenWidth * 18 / 320, ViewDraw.screenWidth * 23 / 320, ViewDraw.screenWidth * 0 / 320);
         // Same rule as updateMailIcon: visible only for hasNewMail == 1 while nothing is pending.
         if(hasNewMail == 1 && !World.hasPending()) {
            this.mailIcon.setVisibility(0);
         } else {
            this.mailIcon.setVisibility(4);
         }

         this.addView(this.mailIcon, this.layoutParams);
         // Id 3 sends notifyListener(14). updateScreenModeIcon later replaces this state list with
         // a single image chosen by ViewDraw.screenMode.
         this.menuBtnOne = new ImageView(this.context);
         this.toggleBgState = new StateListDrawable();
         this.toggleBgState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.icon_1_2));
         this.toggleBgState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.icon_1));
         this.menuBtnOne.setBackgroundDrawable(this.toggleBgState);
         this.menuBtnOne.setId(3);
         this.menuBtnOne.setOnClickListener(this.clickListener);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth * 130 / 320, ViewDraw.screenWidth * 10 / 320);
         this.addView(this.menuBtnOne, this.layoutParams);
         // Id 4 opens the map only for players at or above Common.minLevel. Under World.confirmed
         // it is dimmed and unclickable, with setClickable(false) placed after the listener for
         // the same reason as on the rank button.
         ImageView smallButton = new ImageView(this.context);
         StateListDrawable smallBg = new StateListDrawable();
         smallBg.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.icon_2_2));
         smallBg.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.icon_2));
         smallButton.setBackgroundDrawable(smallBg);
         smallButton.setId(4);
         smallButton.setOnClickListener(this.clickListener);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 29 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 35 / 320, ViewDraw.screenWidth * 10 / 320);
         if(World.confirmed) {
            smallButton.setClickable(false);
            smallButton.getBackground().setAlpha(150);
         }

         this.addView(smallButton, this.layoutParams);
      }
   }

   /**
    * Rebuilds the six static mission lists from scratch. Each non-null Mission.missions entry is
    * listed unless Common.tracingStatus maps modelId + "M" + missionId to 1; for example, player
    * 42 and mission 7 give the key "42M7". A listed mission gets state COMPLETE when
    * Mission.meetsAllRequirements holds and NOT_COMPLETE otherwise. Only when no regular mission
    * was listed are self missions from Common.loadSelfMissions groups 292, 293 and 294 added, with
    * state MISSION.
    */
   private static void loadMissionList() {
      missionNames = new Vector<>();
      missionStates = new Vector<>();
      missionIds = new Vector<>();
      missionDetailOne = new Vector<>();
      missionDetailTwo = new Vector<>();
      missionDetailThree = new Vector<>();
      // Needs a local player. Without one the lists stay empty, and rebuildMissionList then sizes
      // the panel for a single empty row.
      if((Mission.missions != null || selfMissionMap.size() > 0) && World.localPlayer != null) {
         int length = Mission.missions.length;

         for(int index = 0; index < length; ++index) {
            Mission mission = Mission.missions[index];
            if(mission != null) {
               String missionID = World.localPlayer.modelId + "M" + (int)mission.missionId;
               if(!Common.tracingStatus.containsKey(missionID) || Common.tracingStatus.get(missionID).intValue() != 1) {
                  if(mission.name == null) {
                     missionNames.addElement("--");
                  } else {
                     missionNames.addElement(mission.name);
                     missionIds.addElement((int)mission.missionId);
                     if(Mission.meetsAllRequirements(mission, World.localPlayer)) {
                        missionStates.addElement(Common.getString(R.string.COMPLETE));
                     } else {
                        missionStates.addElement(Common.getString(R.string.NOT_COMPLETE));
                     }

                     if(mission.cond1Name == null) {
                        missionDetailOne.addElement("--");
                        missionDetailTwo.addElement("--");
                        missionDetailThree.addElement("--");
                     } else {
                        // Each condition line is the name followed by progress/target; a name
                        // "Wolves " with 3 of 10 gives "Wolves 3/10". A null or empty second name
                        // ends the list, and the remaining lines get "--".
                        missionDetailOne.addElement(mission.cond1Name + (int)mission.cond1Progress + "/" + (int)mission.cond1Target);
                        if(mission.cond2Name != null && !mission.cond2Name.equals("")) {
                           missionDetailTwo.addElement(mission.cond2Name + (int)mission.cond2Progress + "/" + (int)mission.cond2Target);
                           if(mission.cond3Name != null && !mission.cond3Name.equals("")) {
                              missionDetailThree.addElement(mission.cond3Name + (int)mission.cond3Progress + "/" + (int)mission.cond3Target);
                           } else {
                              missionDetailThree.addElement("--");
                           }
                        } else {
                           missionDetailTwo.addElement("--");
                           missionDetailThree.addElement("--");
                        }
                     }
                  }
               }
            }
         }

         new Vector<>();
         // Self missions are loaded only when no regular mission made it into missionNames.
         if(missionNames.isEmpty()) {
            Vector<Selfmission> dailyMissions = Common.loadSelfMissions((short)292);
            int dailyCount = dailyMissions.size();
            if(dailyCount > 0) {
               for(int index = 0; index < dailyCount; ++index) {
                  Selfmission selfmission = dailyMissions.get(index);
                  String missionID = World.localPlayer.modelId + "MG" + (int)selfmission.getId();
                  // Self missions with a null or empty name are skipped, and the key modelId +
                  // "MG" + id (for example "42MG5") hides one whose tracing status is 1, as for
                  // regular missions.
                  if((!Common.tracingStatus.containsKey(missionID) || Common.tracingStatus.get(missionID).intValue() != 1) && selfmission.getName() != null && !selfmission.getName().equals("")) {
                     // The name is wrapped in HTML font tags and followed by a line break and the
                     // completion rate, for example a rate of 40 gives "COMPLETE_RATE:40%".
                     // fillMissionList renders this through Html.fromHtml.
                     missionNames.addElement("<font color='#00ff00'>" + selfmission.getName() + "</font></u><br><font color='#ffffff'>" + Common.getString(R.string.COMPLETE_RATE) + ":" + selfmission.getCompleteRate() + "%</font></u>");
                     missionStates.addElement(Common.getString(R.string.MISSION));
                     missionIds.addElement((int)selfmission.getId());
                  }
               }
            }

            Vector<Selfmission> secondMissions = Common.loadSelfMissions((short)293);
            int secondCount = secondMissions.size();
            if(secondCount > 0) {
               for(int index = 0; index < secondCount; ++index) {
                  Selfmission selfmission = secondMissions.get(index);
                  String missionID = World.localPlayer.modelId + "MG" + (int)selfmission.getId();
                  if((!Common.tracingStatus.containsKey(missionID) || Common.tracingStatus.get(missionID).intValue() != 1) && selfmission.getName() != null && !selfmission.getName().equals("")) {
                     missionNames.addElement("<font color='#00ff00'>" + selfmission.getName() + "</font><br><font color='#ffffff'>" + Common.getString(R.string.COMPLETE_RATE) + ":" + selfmission.getCompleteRate() + "%</font>");
                     missionStates.addElement(Common.getString(R.string.MISSION));
                     missionIds.addElement((int)selfmission.getId());
                  }
               }
            }

            Vector<Selfmission> thirdMissions = Common.loadSelfMissions((short)294);
            int thirdCount = thirdMissions.size();
            if(thirdCount > 0) {
               for(int index = 0; index < thirdCount; ++index) {
                  Selfmission selfmission = thirdMissions.get(index);
                  String missionID = World.localPlayer.modelId + "MG" + (int)selfmission.getId();
                  if((!Common.tracingStatus.containsKey(missionID) || Common.tracingStatus.get(missionID).intValue() != 1) && selfmission.getName() != null && !selfmission.getName().equals("")) {
                     missionNames.addElement("<font color='#00ff00'>" + selfmission.getName() + "</font><br><font color='#ffffff'>" + Common.getString(R.string.COMPLETE_RATE) + ":" + selfmission.getCompleteRate() + "%</font>");
                     missionStates.addElement(Common.getString(R.string.MISSION));
                     missionIds.addElement((int)selfmission.getId());
                  }
               }
            }
         }
      }
   }

   /**
    * Runs initStatusBar again, adding a fresh set of status bar views. The cached avatarBitmap is
    * reused rather than mirrored again.
    */
   public final void rebuildStatusBar() {
      this.initStatusBar();
   }

   /**
    * Left empty: taps on this layout are handled by the click listeners of its child views.
    */
   @Override
   public final void onTouchEvent(float x, float y, byte action) {
   }

   /**
    * On each call, paints the icons that are bitmaps rather than views, and also polls state. It
    * posts event 12 while the repair button is missing or unclickable, toggles overlayBtn's
    * clickability, and may open the system notice once. Several images line up with image-less tap
    * targets: control at x 216 to 260, and nearby and match in pad mode. One branch of the notice
    * check returns early, so that call skips everything drawn after it.
    */
   @Override
   public final void draw(Canvas canvas, int x, int y, Paint paint) {
      // Tests the same World.mode bit as updateRepairButton. Event 12 is posted to
      // MainView.eventHandler on every call until repairBtn exists and is clickable.
      if((World.mode & 2) != 0) {
         if(this.repairBtn == null) {
            MainView.eventHandler.sendEmptyMessage(12);
         }

         if(this.repairBtn != null && !this.repairBtn.isClickable()) {
            MainView.eventHandler.sendEmptyMessage(12);
         }

         // Screen mode 0 uses the first bitmap of each icon pair and any other mode uses the Alt
         // bitmap. Each is drawn only when it is non-null.
         if(ViewDraw.screenMode == 0) {
            if(ViewDraw.repairIcon != null) {
               canvas.drawBitmap(ViewDraw.repairIcon, null, new Rect(ViewDraw.screenWidth * 172 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 216 / 320, ViewDraw.screenWidth * 83 / 320), null);
            }
         } else if(ViewDraw.repairIconAlt != null) {
            canvas.drawBitmap(ViewDraw.repairIconAlt, null, new Rect(ViewDraw.screenWidth * 172 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 216 / 320, ViewDraw.screenWidth * 83 / 320), null);
         }
      }

      if(World.localPlayer != null) {
         if(isPadMode && ViewDraw.loginInfoIcon != null) {
            canvas.drawBitmap(ViewDraw.loginInfoIcon, null, new Rect(ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 45 / 320, ViewDraw.screenWidth * 75 / 320, ViewDraw.screenWidth * 93 / 320), this.glowPaint);
         }

         // All of these must hold for the notice: not under World.confirmed, kind above 0 and at
         // least Common.minLevel, a non-negative Common.minLevel, a non-null MainView.noticeText,
         // and MainView.autoScroll set. autoScroll is cleared afterwards, so later calls skip this
         // block. An activity request is sent and waiting screen 91 shown before the dialog is
         // built.
         if(!World.confirmed && World.localPlayer.kind > 0 && MainView.noticeText != null && Common.minLevel >= 0 && World.localPlayer.kind >= Common.minLevel && MainView.autoScroll) {
            World.sendRequest(World.buildActivityRequest(-1, (byte)0));
            MainView.showWaiting(91);
            MessageView view;
            // World.noticeMode is compared with the string "true", not parsed as a boolean.
            if(World.noticeMode.equals("true")) {
               String text = "";
               int type;
               boolean first;
               if(World.noticeList != null) {
                  // With a notice list, the entry at noticeIndex - 1 decides, so noticeIndex must
                  // be at least 1 here. Status 0 sets the flags and returns from draw with no
                  // dialog. Any other status builds a type 5002 confirm message with empty text,
                  // not flagged as the first.
                  if(World.noticeList[World.noticeIndex - 1].status == 0) {
                     String notice = MainView.noticeText;
                     MainView.autoScroll = false;
                     World.noticeShown = true;
                     World.openRequested = true;
                     return;
                  }

                  type = 5002;
                  first = false;
               } else {
                  // Without a list, the notice text itself is shown as type 5001 and flagged as
                  // the first message.
                  type = 5001;
                  text = MainView.noticeText;
                  first = true;
               }

               view = MessageView.newConfirmMessage(MainView.appContext, Common.getString(R.string.SYSTEM_INFO), text, AndroidText.BTN_OK, type, World.noticeIndex, first, !first);
            } else {
               // Any noticeMode other than "true" shows the notice as a flagged message of type
               // 37.
               view = MessageView.newFlaggedMessage(MainView.appContext, (short)37, Common.getString(R.string.SYSTEM_INFO), MainView.noticeText, AndroidText.BTN_OK, true, true);
            }

            // The dialog is not shown from inside draw: it is posted to MainView.messageHandler as
            // message 12, with MainActivity.mainView as its user data.
            view.setUserData(MainActivity.mainView);
            Message message = MainView.messageHandler.obtainMessage(12, view);
            MainView.messageHandler.sendMessage(message);
            MainView.autoScroll = false;
            World.noticeShown = true;
         }
      }

      // The reward overlay becomes tappable and is painted when World.rewardReady is set or the
      // player's eventState is 1 with Common.eventEnabled. This never happens under
      // World.confirmed, and with no local player the overlay stays unclickable.
      if(World.localPlayer != null && (World.rewardReady || World.localPlayer.eventState == 1 && Common.eventEnabled || World.rewardReady) && !World.confirmed) {
         this.overlayBtn.setClickable(true);
         if(ViewDraw.screenMode == 0) {
            if(ViewDraw.overlayIcon != null) {
               canvas.drawBitmap(ViewDraw.overlayIcon, ViewDraw.screenWidth * 10 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 100 / 320, null);
            }
         } else if(ViewDraw.overlayIconAlt != null) {
            canvas.drawBitmap(ViewDraw.overlayIconAlt, ViewDraw.screenWidth * 10 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 100 / 320, null);
         }
      } else {
         this.overlayBtn.setClickable(false);
      }

      // The control icon appears under the same test as updateControlButton, drawn over the
      // control button's area at x 216 to 260.
      if(Control.requests.size() > 0 || hasPendingControl) {
         if(ViewDraw.screenMode == 0) {
            if(ViewDraw.controlIcon != null) {
               canvas.drawBitmap(ViewDraw.controlIcon, null, new Rect(ViewDraw.screenWidth * 216 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 260 / 320, ViewDraw.screenWidth * 83 / 320), null);
            }
         } else if(ViewDraw.controlIconAlt != null) {
            canvas.drawBitmap(ViewDraw.controlIconAlt, null, new Rect(ViewDraw.screenWidth * 216 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 260 / 320, ViewDraw.screenWidth * 83 / 320), null);
         }
      }

      if(isPadMode) {
         if(ViewDraw.nearbyIcon != null) {
            canvas.drawBitmap(ViewDraw.nearbyIcon, null, new Rect(ViewDraw.screenWidth * 90 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 130 / 320, ViewDraw.screenWidth * 96 / 320), null);
         }

         if(isPadMode) {
            // ViewDraw.matchIconState 0 and 1 pick the first and second match icons; any other
            // value picks the third.
            if(ViewDraw.matchIconState == 0) {
               if(ViewDraw.matchIconFirst != null) {
                  canvas.drawBitmap(ViewDraw.matchIconFirst, null, new Rect(ViewDraw.screenWidth * 140 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 184 / 320, ViewDraw.screenWidth * 94 / 320), this.glowPaint);
               }
            } else if(ViewDraw.matchIconState == 1) {
               if(ViewDraw.matchIconSecond != null) {
                  canvas.drawBitmap(ViewDraw.matchIconSecond, null, new Rect(ViewDraw.screenWidth * 140 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 184 / 320, ViewDraw.screenWidth * 94 / 320), this.glowPaint);
               }
            } else if(ViewDraw.matchIconThird != null) {
               canvas.drawBitmap(ViewDraw.matchIconThird, null, new Rect(ViewDraw.screenWidth * 140 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 184 / 320, ViewDraw.screenWidth * 94 / 320), this.glowPaint);
            }
         }

         // Time.set takes World.serverTime on each call. Minutes below 10 get a leading zero and
         // hours do not, so 9 hours 5 minutes reads "9:05".
         this.clock.set(World.serverTime);
         if(this.clock.minute < 10) {
            this.clockText = this.clock.hour + ":0" + this.clock.minute;
         } else {
            this.clockText = this.clock.hour + ":" + this.clock.minute;
         }

         ViewDraw.drawBorderText(canvas, -256, 0, this.clockText, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 83 / 320, paint, 1, Common.textSizeClock);
      }

      // The mark is anchored 12 pixels into the player's sprite, in map pixels plus
      // Map.offsetX/offsetY. It is drawn 45 units wide, ending at that point's y, and only in
      // screen mode 0.
      if(World.showPlayerMark && ViewDraw.screenMode == 0 && ViewDraw.playerMarkIcon != null) {
         int markX = Map.offsetX + (World.localPlayer.pixelX + 12);
         int markY = Map.offsetY + (World.localPlayer.pixelY + 12);
         canvas.drawBitmap(ViewDraw.playerMarkIcon, null, new Rect(markX - ViewDraw.screenWidth * 22 / 320, markY - ViewDraw.screenWidth * 20 / 320, markX + ViewDraw.screenWidth * 23 / 320, markY), null);
      }

      // The guild tip uses the same anchor in every screen mode. Its bubble spans from 20 units
      // left to 65 units right of the anchor, and from 27 units above to 13 below.
      if(World.showGuildTip && ViewDraw.guildTipBubble != null) {
         int tipX = Map.offsetX + (World.localPlayer.pixelX + 12);
         int mapOffsetY = Map.offsetY;
         int tipY = World.localPlayer.pixelY + 12 + mapOffsetY;
         canvas.drawBitmap(ViewDraw.guildTipBubble, null, new Rect(tipX - ViewDraw.screenWidth * 20 / 320, tipY - ViewDraw.screenWidth * 27 / 320, ViewDraw.screenWidth * 65 / 320 + tipX, ViewDraw.screenWidth * 13 / 320 + tipY), null);
         ViewDraw.drawBorderText(canvas, 3737344, 16765184, Common.getString(R.string.NEW_GUILD_CONTEXT_TIPS), tipX - ViewDraw.screenWidth * 10 / 320, tipY - ViewDraw.screenWidth * 5 / 320, paint, 2);
      }

      // The path-search banner is 191 units wide and centred, with its left edge at (screenWidth -
      // 191 units) / 2, for example (320 - 191) / 2 = 64 on a 320-wide screen. The text starts 55
      // units in from that edge.
      if(World.autoWalking && ViewDraw.searchPathBanner != null) {
         canvas.drawBitmap(ViewDraw.searchPathBanner, null, new Rect((ViewDraw.screenWidth - ViewDraw.screenWidth * 191 / 320) / 2, ViewDraw.screenWidth * 130 / 320, (ViewDraw.screenWidth - ViewDraw.screenWidth * 191 / 320) / 2 + ViewDraw.screenWidth * 191 / 320, ViewDraw.screenWidth * 158 / 320), null);
         String searching = Common.getString(R.string.SEARCH_PATH_ING);
         int bannerLeft = (ViewDraw.screenWidth - ViewDraw.screenWidth * 191 / 320) / 2;
         ViewDraw.drawBorderText(canvas, 3737344, 16765184, searching, ViewDraw.screenWidth * 55 / 320 + bannerLeft, ViewDraw.screenWidth * 150 / 320, paint, 2, Common.textSizeBanner);
      }
   }

   /**
    * Tears down and rebuilds the whole mission panel. The old header, footer, toggle buttons, mail
    * icon and scroll view are removed first, so repeated calls do not stack copies.
    * loadMissionList then fills the static lists and fillMissionList turns them into rows, in that
    * order. The viewport shows between 1 and 4 rows of 50 units: 0 missions still give one row,
    * and 6 give 4 rows, 200 units tall, with the rest reached by scrolling. Visibility comes from
    * MainView.helpShown.
    */
   public final void rebuildMissionList() {
      if(this.missionExpandBtn != null) {
         this.removeView(this.missionExpandBtn);
      }

      if(this.missionFooter != null) {
         this.removeView(this.missionFooter);
      }

      if(this.missionHeader != null) {
         this.removeView(this.missionHeader);
         // enterMissionText is created together with missionHeader, so a non-null header means it
         // exists as well.
         this.removeView(this.enterMissionText);
      }

      if(this.chatMailIcon != null) {
         this.removeView(this.chatMailIcon);
      }

      if(this.missionCollapseBtn != null) {
         this.removeView(this.missionCollapseBtn);
      }

      if(this.missionScroll != null) {
         this.missionScroll.removeAllViews();
         this.removeView(this.missionScroll);
      }

      Common.refresh();
      this.missionScroll = new ScrollView(this.context);
      loadMissionList();
      AbsoluteLayout mainNavLayout = new AbsoluteLayout(this.context);
      this.fillMissionList(mainNavLayout);
      if(this.missionScroll.getChildCount() > 0) {
         this.missionScroll.removeAllViews();
      }

      this.missionScroll.addView(mainNavLayout);
      int visibleRows = missionNames.size();
      if(visibleRows >= 4) {
         visibleRows = 4;
      }

      if(visibleRows == 0) {
         visibleRows = 1;
      }

      // The panel is 110 units wide against the right edge, with its top 50 units (17 + 33) below
      // a quarter of the screen height.
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 110 / 320, visibleRows * 50 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 110 / 320, ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 17 / 320 + ViewDraw.screenWidth * 33 / 320);
      this.missionScroll.setBackgroundResource(R.drawable.bg7);
      this.missionScroll.setScrollbarFadingEnabled(true);
      this.addView(this.missionScroll, this.layoutParams);
      // missionExpandBtn shows while the list is closed, at the right edge; missionCollapseBtn
      // shows while it is open, just left of the panel. Both carry id 27, so either one toggles
      // the list. Neither is added under World.confirmed.
      this.missionExpandBtn = new ImageView(this.context);
      this.missionExpandBtn.setBackgroundResource(R.drawable.bg1);
      this.missionExpandBtn.setId(27);
      this.missionExpandBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 15 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 15 / 320, ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 10 / 320 + ViewDraw.screenWidth * 33 / 320);
      if(!World.confirmed) {
         this.addView(this.missionExpandBtn, this.layoutParams);
      }

      this.missionCollapseBtn = new ImageView(this.context);
      this.missionCollapseBtn.setBackgroundResource(R.drawable.bg1);
      this.missionCollapseBtn.setId(27);
      this.missionCollapseBtn.setOnClickListener(this.clickListener);
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 15 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 110 / 320 - ViewDraw.screenWidth * 15 / 320, ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 10 / 320 + ViewDraw.screenWidth * 33 / 320);
      if(!World.confirmed) {
         this.addView(this.missionCollapseBtn, this.layoutParams);
      }

      this.missionHeader = new ImageView(this.context);
      StateListDrawable background = new StateListDrawable();
      background.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.bg8_2b));
      background.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.bg8_2a));
      this.missionHeader.setBackgroundDrawable(background);
      // Id 22 leads to openMissionHeader and notifyListener(18).
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 110 / 320, ViewDraw.screenWidth * 32 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 110 / 320, ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 18 / 320);
      this.missionHeader.setId(22);
      this.missionHeader.setOnClickListener(this.clickListener);
      this.addView(this.missionHeader, this.layoutParams);
      this.missionFooter = new ImageView(this.context);
      this.missionFooter.setBackgroundResource(R.drawable.bg4);
      // Placed at (rows*50 + 17) units plus screenHeight/4 plus 32 units, which is just under the
      // scroll view. For 4 rows on 320x480 the footer starts at 217 + 120 + 32 = 369, while the
      // viewport runs from 170 to 370.
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 110 / 320, ViewDraw.screenWidth * 17 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 110 / 320, (visibleRows * 50 + 17) * ViewDraw.screenWidth / 320 + ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 32 / 320);
      this.addView(this.missionFooter, this.layoutParams);
      this.enterMissionText = new BorderTextView(this.context, 4, 0, 16776960);
      this.enterMissionText.setText("" + Common.getString(R.string.ENTER_MISSION));
      this.enterMissionText.setTextSize(Common.textSizeMedium);
      this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth - ViewDraw.screenWidth * 65 / 320, ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 22 / 320);
      this.addView(this.enterMissionText, this.layoutParams);
      this.chatMailIcon = new ImageView(this.context);
      this.chatMailIcon.setBackgroundResource(R.drawable.e7);
      // Sits 13 units into the panel and 20 units above the bottom of the header area.
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 18 / 320, ViewDraw.screenWidth * 18 / 320, ViewDraw.screenWidth - ViewDraw.screenWidth * 110 / 320 + ViewDraw.screenWidth * 13 / 320, ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 33 / 320 - ViewDraw.screenWidth * 20 / 320);
      if(hasUnreadChat == 1 && !World.hasPending()) {
         this.chatMailIcon.setVisibility(0);
      } else {
         this.chatMailIcon.setVisibility(4);
      }

      this.addView(this.chatMailIcon, this.layoutParams);
      if(MainView.helpShown) {
         this.missionScroll.setVisibility(0);
         this.missionCollapseBtn.setVisibility(0);
         this.missionHeader.setVisibility(0);
         if(hasUnreadChat == 1 && !World.hasPending()) {
            this.chatMailIcon.setVisibility(0);
         }

         this.enterMissionText.setVisibility(0);
         this.missionFooter.setVisibility(0);
         this.missionExpandBtn.setVisibility(4);
      } else {
         this.missionScroll.setVisibility(4);
         this.missionCollapseBtn.setVisibility(4);
         this.missionHeader.setVisibility(4);
         this.chatMailIcon.setVisibility(4);
         this.enterMissionText.setVisibility(4);
         this.missionFooter.setVisibility(4);
         this.missionExpandBtn.setVisibility(0);
      }

   }

   /**
    * Creates four hidden slots down the left edge, 50 units apart from y 100. Each slot has a
    * 36-unit background, a 22x26 portrait 7 units in and a small flag 21 units down.
    * refreshTeamSlots then shows the slots that have a member. The slots carry ids 0 to 3 and use
    * ModelInfoClickListener.
    */
   public final void buildTeamSlots() {
      this.teamSlots = new ImageView[4];
      this.teamPortraits = new ImageView[4];
      this.teamFlags = new ImageView[4];

      for(int i = 0; i < 4; ++i) {
         this.teamSlots[i] = new ImageView(this.context);
         StateListDrawable bgState = new StateListDrawable();
         bgState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.icon_bg_1));
         bgState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.icon_bg_2));
         this.teamSlots[i].setImageDrawable(bgState);
         this.teamSlots[i].setId(i);
         this.teamSlots[i].setOnClickListener(new ModelInfoClickListener(this));
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 36 / 320, ViewDraw.screenWidth * 10 / 320, (i * 50 + 100) * ViewDraw.screenWidth / 320);
         this.addView(this.teamSlots[i], this.layoutParams);
         this.teamSlots[i].setVisibility(4);
         this.teamPortraits[i] = new ImageView(this.context);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * 26 / 320, ViewDraw.screenWidth * 17 / 320, (i * 50 + 107) * ViewDraw.screenWidth / 320);
         this.addView(this.teamPortraits[i], this.layoutParams);
         this.teamPortraits[i].setVisibility(4);
         this.teamFlags[i] = new ImageView(this.context);
         this.teamFlags[i].setBackgroundResource(R.drawable.icon_bg_1_flag);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 13 / 320, ViewDraw.screenWidth * 15 / 320, ViewDraw.screenWidth * 33 / 320, (i * 50 + 121) * ViewDraw.screenWidth / 320);
         this.addView(this.teamFlags[i], this.layoutParams);
         this.teamFlags[i].setVisibility(4);
      }

      this.refreshTeamSlots();
   }

   /**
    * Fills slot i from nearbyModels entry i for the first four entries, hides the other slots, and
    * does nothing without a local player. A member whose teamStatus equals Model.teamStatusOffline
    * gets portrait alpha 50. The flag shows on the slot whose member has the same modelId as the
    * local player's rootModel, and stays hidden when rootModel is null.
    */
   public final void refreshTeamSlots() {
      if(World.localPlayer != null) {
         for(int i = 0; i < 4; ++i) {
            if(i < nearbyModels.size()) {
               Model member = (Model)nearbyModels.elementAt(i);
               Bitmap portrait = GameSprite.getFirstImage(member.sprite).getBitmap();
               this.teamPortraits[i].setImageBitmap(portrait);
               String status = "p.teamstatus=" + (int)member.teamStatus;
               Common.debugLog();
               if(member.teamStatus == Model.teamStatusOffline) {
                  this.teamPortraits[i].setAlpha(50);
               }

               // Ids 0 to 3 are reused here, but these slots use ModelInfoClickListener, so they
               // never reach the switch in ButtonClickListener.
               this.teamSlots[i].setId(i);
               this.teamSlots[i].setVisibility(0);
               this.teamPortraits[i].setVisibility(0);
               this.teamPortraits[i].invalidate();
               if(World.localPlayer.rootModel != null) {
                  if(member == null || World.localPlayer.rootModel == null) {
                     continue;
                  }

                  if(member.modelId == World.localPlayer.rootModel.modelId) {
                     this.teamFlags[i].setVisibility(0);
                     continue;
                  }
               }

               this.teamFlags[i].setVisibility(4);
            } else {
               this.teamSlots[i].setVisibility(4);
               this.teamPortraits[i].setVisibility(4);
               this.teamFlags[i].setVisibility(4);
            }
         }
      }

   }

   /**
    * Creates the id-22 button at x 44, y 50 once. While it is still attached, later calls only
    * reset its image and make it clickable. If it has been removed from its parent, a new one is
    * made.
    */
   public final void prepareExtraButton() {
      if(this.extraButton != null && this.extraButton.getParent() != null) {
         this.extraButton.setImageResource(R.drawable.mainlayout_button_bg);
         this.extraButton.setClickable(true);
      } else {
         this.extraButton = new ImageView(this.context);
         this.extraButton.setImageResource(R.drawable.mainlayout_button_bg);
         this.extraButton.setId(22);
         this.extraButton.setOnClickListener(this.clickListener);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 50 / 320);
         this.addView(this.extraButton, this.layoutParams);
      }
   }

   /**
    * Collects every model in World.modelCache whose rootModel is the same object as the local
    * player's, leaving out the player. The list is replaced, and event 4 posted to
    * MainView.eventHandler, only when the count differs from nearbyModels. With no player or no
    * rootModel a non-empty list is cleared and event 4 posted; an empty list stays as it is.
    */
   @Override
   public final void onUpdate() {
      if(World.localPlayer != null && World.localPlayer.rootModel != null) {
         Vector eligible = new Vector<>();
         Enumeration en = World.modelCache.elements();

         while(en.hasMoreElements()) {
            Model m = (Model)en.nextElement();
            if(m.rootModel == World.localPlayer.rootModel && m.modelId != World.localPlayer.modelId) {
               eligible.add(m);
            }
         }

         if(eligible.size() != nearbyModels.size()) {
            nearbyModels.removeAllElements();

            for(int index = 0; index < eligible.size(); ++index) {
               nearbyModels.add(eligible.elementAt(index));
            }

            MainView.eventHandler.sendEmptyMessage(4);
         }
      } else if(nearbyModels.size() > 0) {
         nearbyModels.removeAllElements();
         MainView.eventHandler.sendEmptyMessage(4);
      }

   }

   @Override
   public final void reload() {
   }

   @Override
   public final void release() {
   }

   /**
    * While World.isBusy is true, makes sure an id-25 button exists at x 165, y 50 and is
    * clickable. Otherwise an attached one only stops taking taps. Its click notifies code 13 and
    * hides the button, or makes it unclickable if World.isBusy has been cleared by then.
    */
   public final void updateMailButton() {
      if(World.isBusy) {
         if(this.mailBtn != null && this.mailBtn.getParent() != null) {
            this.mailBtn.setClickable(true);
         } else {
            this.mailBtn = new ImageView(this.context);
            this.mailBtn.setImageResource(R.drawable.mail_status_00);
            this.mailBtn.setId(25);
            this.mailBtn.setOnClickListener(this.clickListener);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 165 / 320, ViewDraw.screenWidth * 50 / 320);
            this.addView(this.mailBtn, this.layoutParams);
         }
      } else if(this.mailBtn != null && this.mailBtn.getParent() != null) {
         this.mailBtn.setClickable(false);
      }

   }

   /**
    * Same pattern for the image-less repair target, id 43 at x 195, y 50; draw() paints the repair
    * icon at x 172 to 216. draw() keeps posting event 12 until this button exists and is
    * clickable.
    */
   public final void updateRepairButton() {
      if((World.mode & 2) != 0) {
         if(this.repairBtn != null && this.repairBtn.getParent() != null) {
            this.repairBtn.setClickable(true);
         } else {
            this.repairBtn = new ImageView(this.context);
            this.repairBtn.setId(43);
            this.repairBtn.setOnClickListener(this.clickListener);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 195 / 320, ViewDraw.screenWidth * 50 / 320);
            this.addView(this.repairBtn, this.layoutParams);
         }
      } else if(this.repairBtn != null && this.repairBtn.getParent() != null) {
         this.repairBtn.setClickable(false);
      }

   }

   /**
    * Adds a new finger hint when the mission list is open (MainView.helpShown) and
    * MainView.hasWarning is set. It uses the constructor's nine frames, but with fingerX 265, so x
    * = 215 units. y starts from a quarter of the height plus 55 units: on 320x480 that is 120 + 55
    * + 15 - 16 = 174, beside the first row. A mission-row tap calls hideFingerTip while hasWarning
    * is set.
    */
   public final void showFingerTip() {
      if(MainView.helpShown && MainView.hasWarning) {
         int fingerX = ViewDraw.screenWidth * 265 / 320;
         int listTop = ViewDraw.screenHeight / 4 + ViewDraw.screenWidth * 55 / 320;
         short screenWidth = ViewDraw.screenWidth;
         int buttonHeight = ViewDraw.screenWidth * 30 / 320;
         int margin = fingerMargin;
         int y = listTop + buttonHeight / 2 - fingerOffsetY;
         Bitmap[] frames = new Bitmap[9];
         frames[0] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger01));
         frames[1] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger02));
         frames[2] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger01));
         frames[3] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger02));
         frames[4] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger01));
         frames[5] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger02));
         frames[6] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger03));
         frames[7] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger04));
         frames[8] = Common.scaleBitmap(ViewDraw.loadBitmap(this.context, R.drawable.finger05));
         int x = fingerX - ViewDraw.screenWidth * 50 / 320;
         Context myContext = this.context;
         AnimationDrawable animation = GifView_MMO2.createBitmapAnimation(frames, new int[]{200, 200, 200, 200, 200, 200, 50, 50, 2000});
         this.fingerView = new View(this.context);
         this.fingerView.setBackgroundDrawable(animation);
         // Uses a LayoutAnimationReplayListener, where the constructor's hint uses a
         // LayoutAnimationStartListener.
         this.fingerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAnimationReplayListener(this, animation));
         this.layoutParams = new AbsoluteLayout.LayoutParams(fingerWidth, fingerHeight, x, y);
         this.addView(this.fingerView, this.layoutParams);
      }

   }

   /**
    * Visibility 8 is View.GONE. fingerView is not cleared, so a later call repeats the removal on
    * the same view.
    */
   public final void hideFingerTip() {
      if(this.fingerView != null) {
         this.fingerView.setVisibility(8);
         this.removeView(this.fingerView);
      }

   }

   /**
    * Same create-once pattern for the id-23 control target at x 216, y 50. It is clickable while
    * there are Control.requests or hasPendingControl is set, and draw() paints the control icon
    * over the same area.
    */
   public final void updateControlButton() {
      if(Control.requests.size() <= 0 && !hasPendingControl) {
         if(this.controlBtn != null && this.controlBtn.getParent() != null) {
            this.controlBtn.setClickable(false);
         }
      } else if(this.controlBtn != null && this.controlBtn.getParent() != null) {
         this.controlBtn.setClickable(true);
      } else {
         this.controlBtn = new ImageView(this.context);
         this.controlBtn.setImageResource(R.drawable.mainlayout_button_bg);
         this.controlBtn.setId(23);
         this.controlBtn.setOnClickListener(this.clickListener);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 216 / 320, ViewDraw.screenWidth * 50 / 320);
         this.addView(this.controlBtn, this.layoutParams);
      }

   }

   /**
    * Replaces menuBtnOne's pressed/normal state list with a single image, one for screen mode 0
    * and another otherwise. Does nothing when the status bar was built without it.
    */
   public final void updateScreenModeIcon() {
      if(this.menuBtnOne != null) {
         if(ViewDraw.screenMode == 0) {
            this.menuBtnOne.setBackgroundResource(R.drawable.icon_1);
         } else {
            this.menuBtnOne.setBackgroundResource(R.drawable.icon_1_2);
         }
      }

   }

   /**
    * Builds a new state list each time instead of adding to the old one, using the same icon sets
    * as the constructor: 32 while World.isBusy is true, 29 otherwise.
    */
   public final void updateNearbyIconButton() {
      if(this.nearbyIconBtn != null) {
         if(World.isBusy) {
            this.nearbyBtnState = null;
            this.nearbyBtnState = new StateListDrawable();
            this.nearbyBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_32_2));
            this.nearbyBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_32_1));
            this.nearbyIconBtn.setBackgroundDrawable(this.nearbyBtnState);
            this.nearbyIconBtn.invalidate();
            Common.debugLog();
         } else {
            this.nearbyBtnState = null;
            this.nearbyBtnState = new StateListDrawable();
            this.nearbyBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_29_2));
            this.nearbyBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_29_1));
            this.nearbyIconBtn.setBackgroundDrawable(this.nearbyBtnState);
            this.nearbyIconBtn.invalidate();
            Common.debugLog();
         }
      }

   }

   /**
    * Reapplies the chat button look for the current MainView.chatMuted. When muted, the old
    * animation is stopped, the new background's animation is taken and started, and the button is
    * resized to 47x50 units. Otherwise the pressed/normal pair is applied at 47x33 units.
    * setLayoutParams is needed because the two looks differ in height and top position.
    */
   public final void updateChatButton() {
      if(this.chatBtn != null) {
         if(MainView.chatMuted) {
            this.chatBtn.setBackgroundResource(R.anim.chat_ani);
            if(chatAnimation != null) {
               chatAnimation.stop();
               chatAnimation = null;
            }

            chatAnimation = (AnimationDrawable)this.chatBtn.getBackground();
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 53 / 320);
            this.chatBtn.setLayoutParams(this.layoutParams);
            this.chatBtn.invalidate();
            if(chatAnimation != null) {
               chatAnimation.start();
            } else {
               Common.debugLog();
            }

            Common.debugLog();
         } else {
            this.expandBtnState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_18_2));
            this.expandBtnState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.battle_icon_18_1));
            this.chatBtn.setBackgroundDrawable(this.expandBtnState);
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 5 / 320, ViewDraw.screenHeight - ViewDraw.screenWidth * 37 / 320);
            this.chatBtn.setLayoutParams(this.layoutParams);
            this.chatBtn.invalidate();
            Common.debugLog();
         }
      }
   }

   /**
    * Same visibility rule as initStatusBar. Does nothing when the status bar was built without
    * mailIcon.
    */
   public final void updateMailIcon() {
      if(this.mailIcon != null) {
         if(hasNewMail == 1 && !World.hasPending()) {
            this.mailIcon.setVisibility(0);
         } else {
            this.mailIcon.setVisibility(4);
         }
      }

   }

   /**
    * Keeps the hunger icon in step with the pet's actionPoints, showing it at 0. Does nothing
    * without the icon, a local player or a linked model.
    */
   public final void updatePetHunger() {
      if(this.petHungerIcon != null && World.localPlayer != null) {
         Player playerRef = (Player)World.localPlayer.linkedModel;
         if(playerRef != null) {
            if(playerRef.actionPoints == 0) {
               this.petHungerIcon.setVisibility(0);
            } else {
               this.petHungerIcon.setVisibility(4);
            }
         }
      }

   }

   /**
    * The mode is flipped before the branch, so each branch sets up the new mode.
    * Common.refresh runs after either branch.
    */
   public final void togglePadMode() {
      isPadMode = !isPadMode;
      if(isPadMode) {
         this.toggleBgState = null;
         this.toggleBgState = new StateListDrawable();
         this.toggleBgState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_34_2));
         this.toggleBgState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_34_1));
         this.toggleBtn.setBackgroundDrawable(this.toggleBgState);
         this.toggleBtn.invalidate();
         // serverBtn exists only if a local player was present at construction.
         this.serverBtn.setVisibility(0);
         this.teamBtn.setVisibility(0);
         this.teamLabel.setVisibility(0);
         this.loginInfoLabel.setVisibility(0);
         this.nearbyBtn.setVisibility(0);
         this.nearbyLabel.setVisibility(0);
         this.matchBtn.setVisibility(0);
         this.matchLabel.setVisibility(0);
      } else {
         this.toggleBgState = null;
         this.toggleBgState = new StateListDrawable();
         this.toggleBgState.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_33_2));
         this.toggleBgState.addState(ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.ipad_icon_bg_33_1));
         this.toggleBtn.setBackgroundDrawable(this.toggleBgState);
         this.toggleBtn.invalidate();
         this.serverBtn.setVisibility(4);
         this.teamBtn.setVisibility(4);
         this.teamLabel.setVisibility(4);
         this.loginInfoLabel.setVisibility(4);
         this.nearbyBtn.setVisibility(4);
         this.nearbyLabel.setVisibility(4);
         this.matchBtn.setVisibility(4);
         this.matchLabel.setVisibility(4);
      }

      Common.refresh();
   }

   /**
    * Reverses openChatInput and also closes the channel picker and chat menu if they are attached.
    * The pad-mode labels and the nearby and match taps come back only in pad mode with a local
    * player, while toggleBtn is shown in every case. ButtonClickListener calls this for every
    * handled tap except ids 14, 15 and 16.
    */
   public final void closeChatInput() {
      if(MainView.channelMenuLayout != null && MainView.channelMenuLayout.getParent() != null) {
         MainActivity.mainLayout.removeView(MainView.channelMenuLayout);
      }

      if(MainView.sixthOverlayLayout != null && MainView.sixthOverlayLayout.getParent() != null) {
         MainActivity.mainLayout.removeView(MainView.sixthOverlayLayout);
      }

      Common.hideSoftKeyboard();
      chatInput.setVisibility(4);
      systemIcon.setVisibility(4);
      homeToggle.setVisibility(4);
      chatTypeIcon.setVisibility(4);
      this.toggleBtn.setVisibility(0);
      if(World.localPlayer != null) {
         if(isPadMode) {
            this.nearbyLabel.setVisibility(0);
            this.matchLabel.setVisibility(0);
            this.nearbyBtn.setClickable(true);
            this.matchBtn.setClickable(true);
            this.loginInfoLabel.setVisibility(0);
         }

         this.bottomRightBtn.setVisibility(0);
      }

   }

   /**
    * Shared click handler for the views that carry a fixed id. A click counts only when
    * World.handleTouch(view, null) returns true. Most ids forward a code to the enclosing layout's
    * notifyListener, while a few act locally: toggling the more menu or mission list, opening chat
    * widgets, repair and exchange dialogs, or switching pad mode.
    */
   final class ButtonClickListener implements View.OnClickListener {
      @Override
      public final void onClick(View view) {
         if(view != null) {
            int id = view.getId();
            if(World.handleTouch(view, null)) {
               // Ids 14, 15 and 16 (system icon, channel icon, chat button) belong to the chat
               // row, so they keep the input open; any other handled tap closes it first.
               if(id != 16 && id != 15 && id != 14) {
                  MainLayout.this.closeChatInput();
               }

               // Mission rows carry ids starting at 100
               if(MainLayout.missionNames != null && id >= 100 && id < MainLayout.missionNames.size() + 100) {
                  MainLayout.onClick4AutoWalk(id - 100);
                  if(MainView.hasWarning) {
                     MainLayout.this.hideFingerTip();
                  }
               }

               switch(id) {
               case 3:
                  MainLayout.this.notifyListener(14);
                  break;
               case 4:
                  // Map button: players whose kind is below Common.minLevel get the
                  // LOWER_15_TO_MAP tip filled with that level; for example kind 12 against a
                  // minimum of 15 is blocked.
                  if(World.localPlayer.kind >= Common.minLevel) {
                     MainLayout.this.notifyListener(19);
                     break;
                  }

                  MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.LOWER_15_TO_MAP, Common.minLevel));
                  break;
               case 5:
                  MainLayout.this.notifyListener(1);
                  break;
               case 6:
                  // Id 6 (rank) and id 21 (server) both set World.openRequested and send code 12.
                  World.openRequested = true;
                  MainLayout.this.notifyListener(12);
                  break;
               case 7:
                  // The store opens with code 2 only when isLevelTooLow returns false.
                  if(!MainLayout.isLevelTooLow()) {
                     MainLayout.this.notifyListener(2);
                  }
                  break;
               case 8:
                  MainLayout.this.notifyListener(3);
                  break;
               case 9:
                  MainLayout.this.notifyListener(10);
                  break;
               case 10:
                  MainLayout.this.toggleMoreMenu();
                  break;
               case 11:
                  MainLayout.this.notifyListener(4);
                  break;
               case 12:
                  MainLayout.this.notifyListener(6);
                  break;
               case 14:
                  MainLayout.this.showChatMenu();
                  break;
               case 15:
                  MainLayout.this.showChannelMenu();
                  break;
               case 16:
                  MainLayout.this.openChatInput();
                  break;
               case 17:
                  MainLayout.this.notifyListener(8);
                  break;
               case 18:
                  MainLayout.this.notifyListener(13);
                  break;
               case 19:
                  MainLayout.this.notifyListener(16);
                  break;
               case 20:
                  MainLayout.this.notifyListener(17);
                  break;
               case 21:
                  World.openRequested = true;
                  MainLayout.this.notifyListener(12);
                  break;
               case 22:
                  MainLayout.this.openMissionHeader();
                  break;
               case 23:
                  MainLayout.this.onControlClick(view);
                  break;
               case 24:
                  MainLayout.this.notifyListener(21);
                  break;
               case 25:
                  // While World.isBusy is true the mail button notifies code 13 and hides itself.
                  // Otherwise it only stops taking taps.
                  if(World.isBusy) {
                     MainLayout.this.notifyListener(13);
                     view.setVisibility(4);
                     break;
                  }

                  view.setClickable(false);
                  break;
               case 26:
                  // The overlay notifies code 25 only while World.rewardReady is still set; the
                  // event-state condition in draw() can make it tappable without sending anything.
                  if(World.rewardReady) {
                     MainLayout.this.notifyListener(25);
                  }
                  break;
               case 27:
                  MainLayout.this.toggleMissionList();
                  break;
               case 41:
                  MainLayout.this.showExchangeDialog();
                  break;
               case 42:
                  MainLayout.this.notifyListener(33);
                  break;
               case 43:
                  // Repair: with no repairable equipment a tip is shown. Otherwise the cost from
                  // bag.totalRepairCost() is compared with resistEarth, which this code shows as
                  // the player's money. Example: a cost of 300 with 250 shows the shortfall
                  // message ending "(250)"; 300 or more opens the type 206 repair dialog, posted
                  // as message 27.
                  int cost = World.localPlayer.bag.totalRepairCost();
                  int money = World.localPlayer.resistEarth;
                  if(World.localPlayer.bag.countRepairable((Model)World.localPlayer) <= 0) {
                     MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.EQUIP_HAS_NO_REPAIR));
                     break;
                  }

                  String repairNeed = Common.getString(R.string.REPAIR_ALL_NEED);
                  String repairText = repairNeed + cost + Common.getString(R.string.MONEY3);
                  if(money < cost) {
                     String failTitle = Common.getString(R.string.TIPS);
                     String yourMoney = Common.getString(R.string.YOUR_MOENY_3);
                     int currentMoney = World.localPlayer.resistEarth;
                     MainView.showMessageView(failTitle, repairText + "," + yourMoney + "(" + currentMoney + ")" + Common.getString(R.string.NOT_ENOUGTH));
                     break;
                  }

                  Common.playSound(1);
                  MessageView repairView = MessageView.newItemMessage(MainView.appContext, (short)206, AndroidText.REPAIR_TITLE, repairText, null, 0);
                  if(repairView != null) {
                     repairView.setUserData(MainActivity.mainView);
                     Message itemMessage = MainView.messageHandler.obtainMessage(27, repairView);
                     MainView.messageHandler.sendMessage(itemMessage);
                  }
                  break;
               case 44:
                  MainLayout.this.togglePadMode();
                  break;
               // Pet avatar button from the status bar.
               case 22222:
                  MainLayout.this.notifyListener(15);
                  break;
               case 55555:
                  // Player avatar: opens with code 34 when new mail is waiting and nothing is
                  // pending, else code 5.
                  if(MainLayout.hasNewMail == 1 && !World.hasPending()) {
                     MainLayout.this.notifyListener(34);
                     break;
                  }

                  MainLayout.this.notifyListener(5);
                  break;
               default:
                  break;
               }
            }
         }
      }
   }
}
