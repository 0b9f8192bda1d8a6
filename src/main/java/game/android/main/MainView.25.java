package game.android.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import com.ddle.qihoo.MainActivity;
import com.lakoo.empire.utility.RClassReader;
import java.util.Timer;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.AllMissionView;
import game.android.view.BattleLayout;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

   public static int pendingAction = 0;
   public static boolean paused = false;
   public static int phase = 2;
   public static boolean running = true;
   public static int focusIndex = 0;
   public static int retryCount = 0;
   public static MainLayout mainLayout;
   public static int selectedIndex3 = 0;
   public static boolean paused4 = false;
   public static byte bgmState = 0;
   public static boolean touchDown = false;
   public static MainActivity mainActivity;
   public static Battle currentBattle = null;
   public static Battle pendingBattle = null;
   public static BattleAniEngine battleAniEngine = null;
   public static BattleLayout battleLayout = null;
   public static String pendingText = "";
   public static String pendingText2 = "";
   public static boolean paused3;
   public static boolean buttonPressed = false;
   public static Context appContext;
   public static int countryMoneyStep = 0;
   public static Handler messageHandler = new AddViewHandler();
   public static Handler messageHandler2 = new RemoveViewHandler();
   public static Handler eventHandler = new MainViewActionHandler();
   public static int nextScreen = 0;
   public static PlayerInfoView playerInfoView = null;
   static ActivityData activityData;
   public static boolean needReload = false;
   Bitmap[] bitmaps;
   public AllMissionView allMissionView;
   public static boolean rewardReady = false;
   public static boolean isSellMode = true;
   MessageTableMix messageTable;
   TableView itemTableView;
   SurfaceHolder surfaceHolder;
   public MainThread mainThread = null;
   public boolean running2 = false;
   Paint paint = null;
   boolean drawing = false;

   public int countdown = -1;

   public boolean dirty = false;
   public Handler layoutHandler = new LayoutHandler(this);
   public Handler battleHandler = new AlchemistHandler(this);

   private Vector pendingViews = new Vector();

   class TimerThread extends Thread {
      public TimerThread() {
      }

      public void run() {
         // The thread gets its own Looper, and loop() blocks, so this thread lives as long as its
         // looper runs.
         Looper.prepare();
         // The first tick comes after 1000 ms, then one every 1000 ms.
         new Timer().schedule(new CountdownTask(this), 1000, 1000);
         Looper.loop();
      }
   }

   public final void startTimer() {
      // The flag lets the timer start only once; calling again while it is set does nothing.
      if (!rewardReady) {
         new TimerThread().start();
         rewardReady = true;
      }
   }


   public final void showMission(Vector v, int type) {
      allMissionView.setDailyMissions(v, type);
   }

   public final void showActivity(ActivityData ad) {
      boolean jump = true;
      if ((ad != null) && (ad instanceof ActivityData)) {
         activityData = ad;
         // With no detail text, the detail is requested first. nextScreen is set to 91 before
         // beginWait, and no view is shown on this call.
         if ((activityData.detail == null) || ("".equals(activityData.detail))) {
            World.sendRequest(World.buildActivityRequest(activityData.id, (byte)1));
            nextScreen = 91;
            beginWait();
         } else {
            if (activityData.listType >= 0) {
               Common.prepareView();
               messageTable = MessageTableMix.create(appContext, activityData.viewType, activityData);
            } else {
               Button btn2 = new Button(appContext);
               btn2.setTextColor(Color.BLACK);
               btn2.setTextSize(Common.textSize);
               btn2.setText(Common.getString(RClassReader.string.BACK));

               StateListDrawable somd2 = new StateListDrawable();
               somd2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_2));
               somd2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_1));
               btn2.setBackgroundDrawable(somd2);
               btn2.setOnClickListener(new CloseLayoutClickListener(this));

               Button btn3= new Button(appContext);
               // The jump button goes into the table only when jumpMapId is positive; otherwise
               // the list passed on is empty.
               if ( activityData.jumpMapId > 0){
            	   StateListDrawable somd1 = new StateListDrawable();
    			   somd1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_2));
    			   somd1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_1));
    			   btn3.setTextColor(Color.BLACK);
    			   btn3.setTextSize(ViewDraw.screenWidth * 16 / 320);
    			   btn3.setText(Common.getString(RClassReader.string.JUMP_TO_ACTIVITY_MAP));
    			   btn3.setBackgroundDrawable(somd1);
    			   btn3.setOnClickListener(new JumpClickListener(this));
               }else{
            	   jump = false;
               }

               Vector arrayList = new Vector();
               if( jump ) arrayList.add(btn3);
               messageTable = MessageTableMix.create(appContext, (short)75, Common.getString(RClassReader.string.ACTIVITY_DETAIL), activityData.detail, 0, arrayList);
            }
           // If create returns null, nothing is added and no listener is set.
           if ( messageTable != null ){
           	messageTable.setListener(this);
           	MainActivity.mainLayout.addView(messageTable, MainActivity.mainLP);
           }
         }
      }
   }

   public final void showItemSelection(Item item, byte type) {
      PlayerBag bag = World.getBag();
      if (bag != null) {
         Vector vector2 = new Vector();
         Vector vector = new Vector();
         // Only bag slots 20 to 49 inclusive (30 slots) are scanned.
         for (int i = 20; i <= 49; i++) {
            Item item2 = bag.getItem((short)i);
            // Type 1 keeps gems, type 2 keeps skill items, and type 3 keeps items that are neither
            // stackable nor identified. Any other type keeps every item.
            if ((item2 != null)
                    && ((type != 1) || item2.isGem())
                    && ((type != 2) || item2.isSkillItem())
                    && ((type != 3) || (!item2.isStackable()
                    && !item2.isIdentified()))) {
               vector2.addElement(item2);
               String str = item2.name;
               // Stackable items show their count, as the name followed by " x 5"; other items
               // show the bare name.
               vector.addElement(str + (item2.isStackable() ? " x " + (int) item2.quantity : ""));
            }
         }
         int size = vector2.size();
         // When nothing matched, an info message is shown instead of an empty list. A type other
         // than 1, 2 or 3 gets no type-specific text.
         if (size == 0) {
            String str2 = "";
            if (type == 1) {
               str2 = Common.getString(RClassReader.string.NO_GEM);
            } else if (type == 2) {
               str2 = Common.getString(RClassReader.string.NO_SKILL_ITEM_INFO);
            } else if (type == 3) {
               str2 = Common.getString(RClassReader.string.NO_IDENTIFY_ITEM);
            }
            showMessageView(Common.getString(RClassReader.string.INFO), str2);
         } else {
            // Labels and items share indexes, so a chosen row maps to its Item through setExtras.
            String[] vector3 = new String[size];
            Item[] items = new Item[size];
            for (int i2 = 0; i2 < size; i2++) {
               vector3[i2] = (String) vector.elementAt(i2);
               items[i2] = (Item) vector2.elementAt(i2);
            }
            TableView EEditView =TableView.create(appContext, (short)138, vector3, true, AndroidText.itemListTitle, null);
            // Types 2 and 3 replace the layout type given to create (138) with 139 or 140.
            if (type ==2) {
               EEditView.layoutType = 139;
            }else if(type==3){
        	   EEditView.layoutType = 140;
            }
            if (EEditView != null ){
          	  EEditView.setExtras( items );
                EEditView.setSelectedItem(item);
                EEditView.setListener(this);
                MainActivity.mainLayout.addView(EEditView, MainActivity.mainLP);
            }
         }
      }
   }

   public final void useItem(Item item, boolean b) {
      if (item != null) {
         // Message 50 on messageHandler2 is sent for the item table view before the item is
         // handled, except for special equipment, which opens an input view instead.
         if (b && !item.isSpecialEquip()) {
            Message localMessage = messageHandler2.obtainMessage(50, itemTableView);
            messageHandler2.sendMessage(localMessage);
         }
         // Branch order matters: token items go to identification before any usability check.
         if (item.isTokenItem()) {
            showItemSelection(item, (byte)3);
            showMessageView(AndroidText.identifyTitle, Common.getString(RClassReader.string.IDENTIFY_INFO));
         } else if(!item.isTradeRestricted()) {
            showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NOT_WORLDUSEABLE));
         }else {
            StringBuffer stringBuffer = new StringBuffer();
            // checkUsable writes the refusal reason into the buffer, which is then shown. A hidden
            // player also gets animFrame 2 and an item notice.
            if (!item.checkUsable(World.player, stringBuffer)) {
               showMessageView(Common.getString(RClassReader.string.TIPS), stringBuffer.toString());
               if (World.player.isHidden) {
                  World.player.animFrame = 2;
                  MainView mainView = com.ddle.qihoo.MainActivity.mainView;
                  addItemNotice(stringBuffer.toString());
               }
            } else if (Common.isChest((int)item.effectType, (int)item.effectValue) && (World.getBag().countFreeSlots()  < item.effect2Value)) {
               showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NEED)+(int)item.effect2Value+Common.getString(RClassReader.string.CHEST_USE_INFO));
               if(World.player.isHidden){
            	   World.player.animFrame = 2;
                   MainView mainView = com.ddle.qihoo.MainActivity.mainView;
                   addItemNotice(Common.getString(RClassReader.string.NEED)+(int)item.effect2Value+Common.getString(RClassReader.string.CHEST_USE_INFO));
               }
            }else if( item.itemId == 46580 ) {
             	   Message localMessage = messageHandler2.obtainMessage(50, itemTableView);
                    messageHandler2.sendMessage(localMessage);
                    resetToMain();
                    playerInfoView = new PlayerInfoView(appContext, (short)18, World.player, Player.infoMode);
                    playerInfoView.openTab(-1);
                    playerInfoView.setListener(this);
             	   this.replaceView(playerInfoView);
                   World.sendRequest(World.buildInfoRequest(0, (byte)0));
               	   nextScreen = 96;
                   beginWait();
            } else if (item.isSpecialEquip()) {
               String prompt = Common.getString(RClassReader.string.INPUT);
               // For item 46575 the prompt is extended with the speaker title and content text.
               if (item.itemId == 46575) {
                  prompt = prompt+Common.getString(RClassReader.string.SPEAKER_TITLE)+Common.getString(RClassReader.string.CONTENT);
               }

               MessageView messageView = null;
                  switch (item.itemId) {
                     case 46651:
                     		messageView = MessageView.createInputView(appContext,item.name, Common.getString(RClassReader.string.REGISTER_PLAYER_NAME_INFO), Common.getString(RClassReader.string.OK), Common.getString(RClassReader.string.INPUT_NAME));
                     break;
                     default:
                     		messageView = MessageView.createInputView(appContext,(short)251, item.name, Common.getString(RClassReader.string.SPEAKER_TITLE), Common.getString(RClassReader.string.CMD_SEND), prompt);
                  }
               // The view is added through messageHandler (what 27), and the item is kept as user
               // data for the listener.
               if (messageView != null) {
                  messageView.setListener(this);
                  messageView.setUserData(item);
                  Message message = messageHandler.obtainMessage(27, messageView);
                  messageHandler.sendMessage(message);
               }
            }  else if (item.isSpecialItem()&&!World.player.hasEquippedPet()) {
            showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NO_EQUIP_PET));
            }else {
               if (item.itemId == 46576) {
            	  World.prepareItemUse();
               }

               String msg = item.getEffectDescription();
               // Empty descriptions and effect types 108, 109, 111 and 112 show no toast.
               if ((msg.length() > 0) && ((item.effectType != 109)
                       && (item.effectType != 111)
                       && (item.effectType != 108)
                       && (item.effectType != 112))) {

                  // 1 when the player info view currently shows the sub view of type 34
                  int isUseInPerson = (topView() != null && topView().layoutType == 18
                          && (playerInfoView = (PlayerInfoView) topView()).currentView != null
                          && playerInfoView.currentView.layoutType == 34) ? 1 : 0;
                  // The check above also stores the top view in the static playerInfoView field,
                  // so later readers of that field see the current info view.
                  if( isUseInPerson < 1 ){
                	  showGameToast(msg,false);
                  }else{
                	  showToast2(msg);
                  }
               }
               // The use is queued as a Control with action 5, the item's equip slot, the player
               // id and the item id.
               Control control = Control.create((byte) 5, (byte) 0, (byte) item.equipSlot, World.player.id,item.itemId);
               Control.queue.addElement(control);

               World.requestRefresh(item.effectType == 83,(byte)4);
               if(item.effectType == 98 ){
                  needReload = true;
               }
               // Effect 83 also passes true to requestRefresh above and sends message 50 for the
               // item table.
               if(item.effectType == 83 ){
                      	   Message localMessage = messageHandler2.obtainMessage(50, itemTableView);
                          messageHandler2.sendMessage(localMessage);
               }

               // nextScreen 15 is set before beginWait.
               nextScreen = 15;
               beginWait();
            }
         }
      }
   }

   public final void closeLayout( MMO2LayOut toclose ){
      MMO2LayOut oldtop = null;
      if( toclose != null ){
         // The first occurrence of the closed layout is removed wherever it sits in the stack, not
         // only from the top; null skips removal.
         pendingViews.removeElement(toclose);
      }
      // While a battle is running, the battle layout must stay the only view. Every stacked layout
      // is popped and the battle layout is pushed back, so closing any overlay returns to the
      // battle.
      if (battleAniEngine != null && battleLayout != null) {
         battleLayout.setListener(this);
         BattleLayout top = battleLayout;
         while( !pendingViews.isEmpty() ){
         	popLayout();
         }
         pushView(top);
      } else{
         oldtop = topView();
         if( oldtop != null ) {
            layoutHandler.sendEmptyMessage(oldtop.layoutType);
            // A top layout of type -1 restores sell mode.
            if (oldtop.layoutType == -1) {
                isSellMode = true;
            }
         }
         else {
            // When the stack is empty, the main layout is put back as the base view so the stack
            // is not left empty, and the current target is cleared.
            if( mainLayout != null ){
               pendingViews.addElement(mainLayout);
               layoutHandler.sendEmptyMessage(-1);
               eventHandler.sendEmptyMessage(10);
            }
            World.currentTarget = null;
            isSellMode = true;
         }
      }
   }
}
