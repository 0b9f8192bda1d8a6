/*
 * Builds a match screen with a header bar, a three-tab strip, a back button and a content area
 * whose contents are rebuilt each time a tab is shown. buildLayout creates the fixed header and
 * then calls showTab. showTab releases any previous child layout and fills the content area with
 * one of three things: a panel with two buttons, a cross-realm panel with two buttons, or, on the
 * third tab, a stats list or a help view chosen by World.confirmed. Positions and sizes are scaled
 * from a reference screen 320 wide and 480 tall. Picking a list row reaches onLayOut, which posts
 * handler messages and sends a screen request. The back button releases the child and notifies the
 * listener with action 2.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.GameHelp;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MatchView extends MMO2LayOut implements LayOutCallback {
   /**
    * Integer arithmetic truncates the scaled value: on a 480-wide screen this is 480*55/320 = 82
    * pixels, not 82.5.
    */
   public static final int tabWidth = ViewDraw.screenWidth * 55 / 320;
   public static final int tabSpan = ViewDraw.screenWidth * 135 / 320;
   /**
    * The constructor sets this, so it points at the most recently constructed MatchView.
    */
   public static MatchView instance = null;
   public static int pendingCount = 0;
   public AnimationDrawable animation;
   public Tab_MMO2 tabs;
   private AbsoluteLayout.LayoutParams layoutParams = null;
   private ImageView backButton = null;
   public ImageView sideButton = null;
   /**
    * Starts at -1 so the first buildLayout call passes its currentTab != 0 check.
    */
   int currentTab = -1;
   public AbsoluteLayout contentLayout = null;
   public MMO2LayOut childLayout = null;
   int padding = 40;
   public AbsoluteLayout extraLayout = null;
   public ImageView[] icons = new ImageView[4];
   public MarqueeTextView[] labels = new MarqueeTextView[4];
   public ImageView iconView = null;
   public boolean refreshing = false;
   boolean pending = false;
   short helpType = 0;
   public Button_MMO2 matchButton = null;
   public Button_MMO2 enrollButton = null;
   public Button_MMO2 registerButton = null;
   public Button_MMO2 ruleButton = null;
   int selectedIndex = 0;
   Context context;
   public Player player;
   public Skill[] skills;
   /**
    * One listener instance serves both the back and side buttons; it tells them apart by view id.
    */
   MatchView.ButtonClickListener clickListener;

   /**
    * Only stores the collaborators; no child views exist until buildLayout runs.
    */
   public MatchView(Context context, short type, Player player, Skill[] skills) {
      super(context, type);
      instance = this;
      this.context = context;
      this.player = player;
      this.skills = skills;
      this.clickListener = new MatchView.ButtonClickListener();
   }

   /**
    * While currentTab is already 0, a call does nothing, so the header is not rebuilt on repeated
    * calls.
    */
   public final void buildLayout() {
      if(this.currentTab != 0) {
         if(this.getChildCount() > 0) {
            this.removeAllViews();
         }

         // Set before the tabs are created, then read back from tabs below so the field matches
         // the tab that Tab_MMO2 actually selected.
         this.currentTab = 0;
         this.setBackgroundColor(0);
         ImageView barView;
         (barView = new ImageView(this.context)).setBackgroundResource(R.drawable.bg_bar);
         // The bar is 48/320 of the screen width tall, e.g. 72 px on a 480-wide screen; the
         // content panels start at 50/320 so they sit just below it.
         this.addView(barView, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 48 / 320, 0, 0));
         this.tabs = new Tab_MMO2(this.context);
         Tab_MMO2 tabView = this.tabs;
         String[] tabNames = new String[]{Common.getString(R.string.GAME_MATCH_BTN), Common.getString(R.string.CROSS_REALM_PK), Common.getString(R.string.GAME_HELP)};
         tabView.setTabs(tabNames, -1);
         this.tabs.setCurrentTab(this.currentTab);
         this.currentTab = this.tabs.getCurrentTab();
         // The tab strip begins at x = 44/320 of the width, directly right of the 44/320-wide back
         // button.
         AbsoluteLayout.LayoutParams tabParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 184 / 320, ViewDraw.screenWidth * 37 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 11 / 320);
         this.addView(this.tabs, tabParams);
         this.tabs.setOnTabChangedListener(new MatchTabChangeListener(this));
         // The side button is created only for layoutId 1003, so for every other layout sideButton
         // stays null.
         if(layoutId == 1003) {
            this.sideButton = new ImageView(this.context);
            this.sideButton.setId(20001);
            this.sideButton.setOnClickListener(this.clickListener);
            AbsoluteLayout.LayoutParams sideParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 38 / 320, ViewDraw.screenWidth * 33 / 320, ViewDraw.screenWidth * 235 / 320, ViewDraw.screenWidth * 6 / 320);
            this.addView(this.sideButton, sideParams);
         }

         this.backButton = new ImageView(this.context);
         StateListDrawable backDrawable;
         (backDrawable = new StateListDrawable()).addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_8_2));
         backDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_8_1));
         this.backButton.setBackgroundDrawable(backDrawable);
         // ButtonClickListener matches this id to handle the back action.
         this.backButton.setId(20000);
         this.backButton.setOnClickListener(this.clickListener);
         AbsoluteLayout.LayoutParams backParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth * 44 / 320, 0, ViewDraw.screenWidth * 2 / 320);
         this.addView(this.backButton, backParams);
         // The content container fills the screen at the origin and is added last, so it draws
         // over the header children; showTab clears and refills only this container.
         this.contentLayout = new AbsoluteLayout(this.context);
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
         this.addView(this.contentLayout, this.layoutParams);
         this.showTab(this.currentTab);
      }
   }

   /**
    * Any previous child is released and nulled first, so draw never paints a stale layout; a tab
    * index outside 0 to 2 leaves the content area as it was but with no child layout.
    */
   public final void showTab(int tab) {
      if(this.childLayout != null) {
         this.childLayout.release();
      }

      this.childLayout = null;
      switch(tab) {
      case 0:
         // Old panel views are removed so panels don't stack on repeated tab switches.
         if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
         }

         // For a layoutId other than 1003 or 48, helpType keeps its previous value.
         if(layoutId == 1003) {
            this.helpType = 29;
         } else if(layoutId == 48) {
            this.helpType = 49;
         }

         AbsoluteLayout matchLayout = new AbsoluteLayout(this.context);
         // A width of -1 is the platform's match-parent value; the height is 520/320 of the screen
         // width and the top offset is 50/320, below the header bar.
         this.layoutParams = new AbsoluteLayout.LayoutParams(-1, ViewDraw.screenWidth * 520 / 320, 0, ViewDraw.screenWidth * 50 / 320);
         matchLayout.setBackgroundResource(R.drawable.bg_pk_title_wide);
         this.contentLayout.addView(matchLayout, this.layoutParams);
         this.matchButton = new Button_MMO2(this.context);
         StateListDrawable matchDrawable;
         (matchDrawable = new StateListDrawable()).addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng2));
         matchDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng));
         Button_MMO2 button = this.matchButton;
         // The text Y offset scales by screen height over 480, while every other measure scales by
         // width over 320.
         int textX = ViewDraw.screenWidth * 20 / 320;
         int textY = ViewDraw.screenHeight * 20 / 480;
         button.addButton(textX, textY, Common.getString(R.string.GO_MATCH_BTN), 2, 0, -1, Common.buttonStyle, true);
         this.matchButton.setBackgroundDrawable(matchDrawable);
         this.matchButton.setOnClickListener(new MatchCloseListener(this));
         // In reference units the match button is 120x40 at (30, 420), and the enroll button below
         // sits beside it at (180, 420).
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 420 / 320);
         matchLayout.addView(this.matchButton, this.layoutParams);
         this.enrollButton = new Button_MMO2(this.context);
         (matchDrawable = new StateListDrawable()).addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng2));
         matchDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng));
         button = this.enrollButton;
         textX = ViewDraw.screenWidth * 20 / 320;
         textY = ViewDraw.screenHeight * 20 / 480;
         button.addButton(textX, textY, Common.getString(R.string.GO_ENROLL_BTN), 2, 0, -1, Common.buttonStyle, true);
         this.enrollButton.setBackgroundDrawable(matchDrawable);
         this.enrollButton.setOnClickListener(new MatchRequestListener(this));
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 180 / 320, ViewDraw.screenWidth * 420 / 320);
         matchLayout.addView(this.enrollButton, this.layoutParams);
         // Returning here keeps this case from falling into the cross-realm case.
         return;
      case 1:
         if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
         }

         if(layoutId == 1003) {
            this.helpType = 29;
         } else if(layoutId == 48) {
            this.helpType = 49;
         }

         AbsoluteLayout crossRealmLayout = new AbsoluteLayout(this.context);
         this.layoutParams = new AbsoluteLayout.LayoutParams(-1, ViewDraw.screenWidth * 520 / 320, 0, ViewDraw.screenWidth * 50 / 320);
         crossRealmLayout.setBackgroundResource(R.drawable.bg_cressrealm_pk);
         this.contentLayout.addView(crossRealmLayout, this.layoutParams);
         this.registerButton = new Button_MMO2(this.context);
         StateListDrawable crossRealmDrawable;
         (crossRealmDrawable = new StateListDrawable()).addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng2));
         crossRealmDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng));
         Button_MMO2 crossRealmButton = this.registerButton;
         int buttonTextX = ViewDraw.screenWidth * 20 / 320;
         int buttonTextY = ViewDraw.screenHeight * 20 / 480;
         crossRealmButton.addButton(buttonTextX, buttonTextY, Common.getString(R.string.REGISTRATION_BTN), 2, 0, -1, Common.buttonStyle, true);
         this.registerButton.setBackgroundDrawable(crossRealmDrawable);
         this.registerButton.setOnClickListener(new MatchPkApplyListener(this));
         // In reference units the register button sits at (180, 340) and the rule button at (180,
         // 400), stacked in one column.
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 180 / 320, ViewDraw.screenWidth * 340 / 320);
         crossRealmLayout.addView(this.registerButton, this.layoutParams);
         this.ruleButton = new Button_MMO2(this.context);
         (crossRealmDrawable = new StateListDrawable()).addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng2));
         crossRealmDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_xuexijineng));
         crossRealmButton = this.ruleButton;
         buttonTextX = ViewDraw.screenWidth * 20 / 320;
         buttonTextY = ViewDraw.screenHeight * 20 / 480;
         crossRealmButton.addButton(buttonTextX, buttonTextY, Common.getString(R.string.SEE_RULE_BTN), 2, 0, -1, Common.buttonStyle, true);
         this.ruleButton.setBackgroundDrawable(crossRealmDrawable);
         this.ruleButton.setOnClickListener(new MatchCrossRealmRuleListener(this));
         this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 40 / 320, ViewDraw.screenWidth * 180 / 320, ViewDraw.screenWidth * 400 / 320);
         crossRealmLayout.addView(this.ruleButton, this.layoutParams);
         return;
      case 2:
         // With World.confirmed set, this tab shows the player stats list; otherwise it falls
         // through to the help view below.
         if(World.confirmed) {
            if(this.contentLayout.getChildCount() > 0) {
               this.contentLayout.removeAllViews();
            }

            String[] titles;
            if(World.confirmed) {
               // This variant has eleven titles, ending with the PK fraction; the values array is
               // index-aligned with it.
               titles = new String[]{Common.getString(R.string.PLAYER_TITLE), Common.getString(R.string.CREDIT), Common.getString(R.string.COUNTRY_BELONG), Common.getString(R.string.COUNTRY_RANK), Common.getString(R.string.COUNTRY_CONTRIBUTE), Common.getString(R.string.MARROW), Common.getString(R.string.WIN_COUNT), Common.getString(R.string.KILL_COUNT), Common.getString(R.string.STORE_COUNT), Common.getString(R.string.STORE_RAND_DOOR), Common.getString(R.string.PKFRACTION)};
            } else {
               titles = new String[]{Common.getString(R.string.PLAYER_TITLE), Common.getString(R.string.CREDIT), Common.getString(R.string.COUNTRY_BELONG), Common.getString(R.string.COUNTRY_RANK), Common.getString(R.string.COUNTRY_CONTRIBUTE), Common.getString(R.string.MARROW), Common.getString(R.string.WIN_COUNT), Common.getString(R.string.KILL_COUNT), Common.getString(R.string.STORE_COUNT), Common.getString(R.string.STORE_RAND_DOOR)};
            }

            String[] values;
            if(layoutId == 1003) {
               // A player with no bag shows a store count of 0 instead of reading boxRows.
               int storeCount = this.player.bag == null ? 0 : this.player.bag.boxRows;
               String stateText = AndroidText.stateOffText;
               if(this.player.matchState > 0) {
                  stateText = AndroidText.stateOnText;
               }

               if(World.confirmed) {
                  // Each entry fills the row with the same index in titles, so rankPoints lands
                  // beside the last title; adding or reordering a title needs the same change
                  // here.
                  values = new String[]{this.player.title, "" + this.player.getStat((byte)96), this.player.getStatText((byte)93), this.player.getStatText((byte)94), "" + this.player.getStat((byte)95), this.player.getStatText((byte)97), "" + this.player.getStat((byte)98), "" + this.player.getStat((byte)99), "" + storeCount, (this.player.hasStateMark() ? Common.getString(R.string.ALREADY1) : Common.getString(R.string.NO_1)) + Common.getString(R.string.OPEN_1), "" + this.player.rankPoints};
               } else {
                  values = new String[]{this.player.title, "" + this.player.getStat((byte)96), this.player.getStatText((byte)93), this.player.getStatText((byte)94), "" + this.player.getStat((byte)95), this.player.getStatText((byte)97), "" + this.player.getStat((byte)98), "" + this.player.getStat((byte)99), "" + storeCount, (this.player.hasStateMark() ? Common.getString(R.string.ALREADY1) : Common.getString(R.string.NO_1)) + Common.getString(R.string.OPEN_1)};
               }
            } else {
               // For layoutId values other than 1003, ListLayout receives titles with no values.
               values = null;
            }

            // The last argument is a width of 51/320 of the screen passed into the list layout.
            ListLayout statsList = new ListLayout(this.context, (short)36, null, null, titles, values, ViewDraw.screenWidth * 51 / 320);
            // Registering this view as listener routes row selections to onLayOut.
            statsList.setListener(this);
            this.childLayout = statsList;
            this.contentLayout.addView(this.childLayout);
            return;
         }

         if(this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
         }

         // The help view gets MainActivity.mainView as its listener and is bound back to this view
         // after it is added, so it can reach the match screen.
         this.childLayout = new MatchGameHelpView(this.context, this, (short)93, "");
         this.childLayout.setListener(MainActivity.mainView);
         this.contentLayout.addView(this.childLayout);
         ((MatchGameHelpView)this.childLayout).bindMatchView(this);
         MainView.useItem(0, (byte)0);
      default:
      }
   }

   @Override
   public final void draw(Canvas canvas, int x, int y, Paint paint) {
      // The background is always painted; the child and the animation are handled only when a
      // child layout exists.
      ViewDraw.drawBackground(canvas, paint);
      if(this.childLayout != null) {
         this.childLayout.draw(canvas, x, y, paint);
         if(this.animation != null) {
            this.animation.start();
         }
      }

   }

   /**
    * Help data is dropped unless the current child is the help view, e.g. after switching to tab 0
    * the child is null and the call has no effect.
    */
   public final void setHelpItems(Vector<GameHelp> helps) {
      if(this.childLayout != null && this.childLayout instanceof MatchGameHelpView) {
         ((MatchGameHelpView)this.childLayout).setHelpList(helps);
      }

   }

   /**
    * The row index is ignored. The handler first gets message 50 carrying the layout, then message
    * 2001, and only then the screen-47 request is sent and the waiting indicator for 47 is shown.
    */
   @Override
   public final void onLayOut(MMO2LayOut layout, int index) {
      System.out.println("layout.type--" + (int)layout.layoutId);
      Message message = MainView.messageHandler2.obtainMessage(50, layout);
      MainView.messageHandler2.sendMessage(message);
      message = MainView.messageHandler2.obtainMessage(2001);
      MainView.messageHandler2.sendMessage(message);
      World.sendRequest(World.createScreen47Request());
      MainView.showWaiting(47);
   }

   @Override
   public final void reload() {
   }

   @Override
   public final void onUpdate() {
   }

   /**
    * This does not release childLayout. The back button releases it itself before notifying action 2.
    */
   @Override
   public final void release() {
   }

   /**
    * An inner class, so it reaches the screen's child layout and notifyListener through
    * MatchView.this.
    */
   final class ButtonClickListener implements View.OnClickListener {
      @Override
      public final void onClick(View view) {
         // Null views are ignored, and World.handleTouch must return true before any id is
         // dispatched.
         if(view != null) {
            int id = view.getId();
            if(World.handleTouch(view, null)) {
               // The side button's id 20001 reaches the default branch, so this listener takes no
               // action for it.
               switch(id) {
               // back button
               case 20000:
                  // The child is released here because release() on this view does not do it, and
                  // it must happen before the listener acts on action 2.
                  if(MatchView.this.childLayout != null) {
                     MatchView.this.childLayout.release();
                  }

                  MatchView.this.notifyListener(2);
                  break;
               default:
               }
            }
         }
      }
   }
}
