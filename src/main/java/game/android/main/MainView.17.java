package game.android.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.lakoo.empire.utility.RClassReader;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import caltetec.android.map.Map;
import game.android.view.BattleLayout;
import game.android.view.ChatView;
import game.android.view.EmpireBuildingView;
import game.android.view.FarmStoreView;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;
import game.android.view.MainMenuView;
import game.android.view.MercenaryListView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.MissionView;
import game.android.view.OBLayout;
import game.android.view.SocialView;
import game.android.view.TableView;
import game.android.view.WaitingView;

/**
 * A surface view that also holds game-wide state in static fields. It dispatches server text
 * commands and receives button results from the layouts it shows.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

    public static Context appContext;
    public static MainActivity activity;
    public static AbsoluteLayout absoluteLayout;
    public static Toast toast;
    public static ActivityData[] activityData;
    public static MissionView missionView;
    public static String inviteePrefix;
    public static boolean ready;
    public static int gameMode;
    public static int currentState = 0;
    public static boolean loaded = false;
    public static int phase = 2;
    public static int subPhase = 0;
    public static boolean running = true;
    public static int stepIndex = 0;
    public static String statusText = "";
    public static int counter = 0;
    public static boolean paused = false;
    public static String lastInput = "";
    public static Battle battle = null;
    public static BattleAniEngine battleAniEngine = null;
    public static String accountName = "";
    public static int pageIndex = 0;
    public static String lastMessage = "";
    public static boolean connected = false;
    public static int maxCount = 50;
    public static Handler uiHandler = new UiHandler();
    public static int pendingCount = 0;
    public static Handler messageHandler = new MessageHandler();
    public static Handler messageHandler2 = new MessageHandler2();
    public static Handler eventHandler = new EventHandler();
    public static Handler updateHandler = new UpdateHandler();
    public static Handler refreshHandler = new RefreshHandler();
    public static Handler menuHandler = new MenuHandler();
    public static short selectedSlot = -1;
    public static Handler farmHandler = new FarmHandler();
    static int cacheSlotC = 0;
    static int cacheSlotD = 0;
    static int cacheSlotE = 0;
    static int cacheSlotF = 0;
    public static boolean loggedIn = false;
    public static Vector pendingCommands = new Vector<>();
    public static boolean inBattle = false;
    public static boolean busy = false;
    public static long lastActionTime = 0L;
    public static int nextScreen = 0;
    public static SocialView socialView = null;
    public static String socialTarget = "";
    public static boolean reconnecting = false;
    /**
     * Values 30, 31, 91 and 92 select which chat input receives item text. -1 matches none of
     * them.
     */
    public static int chatTarget = -1;
    public static boolean exiting = false;
    public static int verifyCode = 0;
    Bitmap[] bitmaps;
    MainMenuView mainMenuView;
    WaitingView waitingView;
    public MainThread mainThread = null;
    public boolean started = false;
    boolean drawing = false;
    int defaultLimit = 50;
    boolean surfaceReady = false;
    public Handler viewHandler = new ViewHandler(this);
    long lastFrameTime = 0L;
    public byte menuIndex = 0;
    public byte subMenuIndex = 0;
    Handler eventHandler2 = new EventHandler2(this);
    boolean hasCouple = false;
    public boolean dialogShown = false;
    private EmpireBuildingView.Building selectedBuilding = null;
    SurfaceHolder surfaceHolder;

    // Handles a text command pushed by the server; the first token names the command.
    public static void handleCommand(String command) {
        String logMsg = "";
        logMsg = "msg=" + command;
        Common.debugLog();
        String[] parts = Common.split(command," ");
        // Commands with fewer than two tokens are dropped. Even commands that read no argument,
        // such as "xreset" or "xfullupdate", must arrive with at least one extra token.
        if(parts == null || parts.length < 2) return;
        if("xalter_skill_list".equals(parts[0])) {
            World.send(World.buildRequest(2, null, false, false));
            nextScreen = 13;
            beginWait();
        }else if(Common.activityCommand.equals(parts[0])){
            int itype = 0;
            if(parts.length > 2){
                String[] detail = null;
                itype = Common.parseInt(parts[1],0);
                detail = new String[3];
                detail[0] = parts[2];
                // status "0" removes the activity from the list
                if(!detail[0].equals("0")){
                    detail[1] = parts[3];
                }
                // An existing entry is removed first and put back only when the new status isn't
                // "0". So "0" clears that type, and any other status replaces the whole detail
                // array. A "0" for a type not in the map changes nothing.
                if(Common.activityMap.containsKey(itype) == false){
                    if(!detail[0].equals("0")){
                        Common.activityMap.put(itype, detail);
                        logMsg = "type = " + itype; Common.debugLog();
                    }
                }else{
                    Common.activityMap.remove(itype);
                    if(!detail[0].equals("0")){
                        Common.activityMap.put(itype, detail);
                        logMsg = "type = " + itype; Common.debugLog();
                    }
                }
                // hasActivity is recomputed from the map after every update, so it turns false
                // once the last type is cleared.
                if(Common.activityMap.size() > 0){
                    World.hasActivity = true;
                }else{
                    World.hasActivity = false;
                } 
            }
        }else if("xalterplayer".equals(parts[0])) {
            if(parts.length >= 4) {
                final int pi = Common.parseInt(parts[1], 0);
                final int type = Common.parseInt(parts[2], 0);
                final int num = Common.parseInt(parts[3], 0);
                Player p = World.myPlayer;
                if(p != null && p.id == pi) {
                    // Only the local player is updated; alterations for other ids are dropped. The
                    // property type is narrowed to a byte, so type 300 becomes 44.
                    p.setProperty((byte) type, num);
                }
            }
        }else if ("xalter_verify2".equals(parts[0])){
            if(parts.length >= 3) {
                verifyCode = Common.parseInt(parts[1],0);
                String keyPart1 = parts[2];
                String [] personalKeyParts = new String[3];
                for(int vc=0; vc<3; vc++){
                    personalKeyParts[vc] = parts[vc+3];
                }
                // Tokens 3 to 5 form the three personal key parts. The table is handed to
                // messageHandler with what 38 rather than added here, and its callback returns
                // buttons to the main view.
                MessageTableMix table = MessageTableMix.create(appContext, (short) 559, Common.getString(RClassReader.strings.VERIFY_TIPS), keyPart1, personalKeyParts);
                if(table != null){
                    table.setCallback(MainActivity.mainView);
                    Message m = MainView.messageHandler.obtainMessage(38, table);
                    MainView.messageHandler.sendMessage(m);
                }
            }
        } else if ("xalterpet".equals(parts[0])){
            if(parts.length >= 4) {
                final int pi = Common.parseInt(parts[1], 0);
                final int type = Common.parseInt(parts[2], 0);
                final int num = Common.parseInt(parts[3], 0);
                // Only the local player's pet is matched here, never another player's pet.
                Model p = World.myPlayer.pet;
                if(p != null && p.id == pi) {
                    p.setProperty((byte) type, num);
                }
            }
        }else if("xalteropenmail".equals(parts[0])){
        	if(parts.length >= 2) {
        		  // The mail command does nothing unless phase is 10 and the world is not busy.
        		  if(phase != 10 || World.isBusy()) return;
        		  Common.parseInt(parts[1], 0);
        	}
        }else if(Common.getString(RClassReader.strings.CMD_XALTER_PETNAME).equals(parts[0])
        		|| "xalter_playername".equals(parts[0])){    
            if(parts.length >= 3) {
                final int pi = Common.parseInt(parts[1], 0);
                final String name = parts[2];
                // set name
                if(name != null) {
                    Model m = World.findModel(pi);
                    if(m != null) {
                        // One lookup serves both commands. The player-name command renames the
                        // model itself. The pet-name command renames its pet and, for the local
                        // player only, also the pet item, when that item's pet id matches the pet.
                        if("xalter_playername".equals(parts[0])){
                            m.name = name;
                        }else if(m.hasPet()){
                            m.pet.name = name;
                            if(World.myPlayer != null && m.id == World.myPlayer.id){
                                Item item = m.getPetItem();
                                Player p1 = (Player)m.pet;
                                if(item != null && p1 != null){
                                	if(item.getPetId() == p1.id)
                                		item.name = name;
                                }
                            }
                        }
                    }
                } 
            }
        }else if("xalter_wedding_ready".endsWith(parts[0])) {
        	if(parts.length >= 2) {
        		// A negative readiness value shows the not-ready tip. Otherwise the dialog depends
        		// on weddingState: state 0 shows dialog 530, state 1 shows dialog 531, and any
        		// other state shows nothing.
        		if(Common.parseInt(parts[1], 0) < 0) {
        			showMessageView(Common.getString(RClassReader.strings.TIPS), AndroidText.weddingNotReady);
				} else {
					switch(World.weddingState) {
					case 0:
						String msg = AndroidText.weddingConfirmPrefix + World.myPlayer.name + AndroidText.weddingConfirmSuffix;
						MessageView m = MessageView.create(appContext, (short) 530, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, true);
						m.setCallback(MainActivity.mainView);
				        Message message = messageHandler.obtainMessage(12, m);
				        messageHandler.sendMessage(message);
						break;
					case 1:
						msg = "";
						String title = "";
						// Type 2099 builds the text from both names, with the alternate wording
						// when gender is 1. Type 1099 uses fixed text. Any other type leaves the
						// message empty.
						if(World.weddingType == 2099) {
							title = AndroidText.largeWeddingTitle;
							msg = World.myPlayer.name + AndroidText.weddingStartText + World.myPlayer.coupleName + AndroidText.weddingPartnerText + AndroidText.weddingEndText;
							if(World.myPlayer.gender == 1) {
								msg = World.myPlayer.name + AndroidText.weddingStartTextAlt + World.myPlayer.coupleName + AndroidText.weddingPartnerTextAlt + AndroidText.weddingEndTextAlt; 
							}
						} else if(World.weddingType == 1099) {
							title = AndroidText.smallWeddingTitle;
							msg = AndroidText.smallWeddingText;
						}						
						m = MessageView.create(appContext, (short) 531, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, false);
				        m.setCallback(MainActivity.mainView);
				        message = messageHandler.obtainMessage(12, m);
				        messageHandler.sendMessage(message);						
						break;
					}
				}
        	}
        } else if("xalter_wedding_state".equals(parts[0])) {
        	if(parts.length >= 2) {
        		// The wedding state only moves forward. A pushed value not greater than the
        		// current weddingState is ignored, so a repeated or stale push reopens no dialog.
        		// For example, at state 1 a push of "0" or "1" does nothing.
        		if(World.weddingState >= Common.parseInt(parts[1], 0)) {
        			return;
        		}
        		World.weddingState = Common.parseInt(parts[1], 0);
				switch(World.weddingState) {
				case 0:
					String msg = AndroidText.weddingConfirmPrefix + World.myPlayer.name + AndroidText.weddingConfirmSuffix;
					MessageView m = MessageView.create(appContext, (short) 530, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, true);
					m.setCallback(MainActivity.mainView);
			        Message message = messageHandler.obtainMessage(12, m);
			        messageHandler.sendMessage(message);
					break;
				case 1:
					msg = "";
					String title = "";
					if(World.weddingType == 2099) {
						title = AndroidText.largeWeddingTitle;
						msg = World.myPlayer.name + AndroidText.weddingStartText + World.myPlayer.coupleName + AndroidText.weddingPartnerText + AndroidText.weddingEndText;
						if(World.myPlayer.gender == 1) {
							msg = World.myPlayer.name + AndroidText.weddingStartTextAlt + World.myPlayer.coupleName + AndroidText.weddingPartnerTextAlt + AndroidText.weddingEndTextAlt; 
						}
					} else if(World.weddingType == 1099) {
						title = AndroidText.smallWeddingTitle;
						msg = AndroidText.smallWeddingText;
					}						
		        	m = MessageView.create(appContext, (short) 531, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, false);
			        m.setCallback(MainActivity.mainView);
			        message = messageHandler.obtainMessage(12, m);
			        messageHandler.sendMessage(message);						
					break;
				}   
        	}
        } else if("xalter_recover_soldier".equals(parts[0])){
            if(parts.length >= 3) {
                final int pi = Common.parseInt(parts[1], 0);
                final int num = Common.parseInt(parts[2], 0);
                // A zero count is skipped. The count is written as property 100 on both the list's
                // player and the world object with id pi, and then 1260 is posted to the view's
                // handler.
                if(num != 0){
                    // The top view is assumed to be the mercenary list when this command arrives.
                    MercenaryListView mercenaryListView = (MercenaryListView) MainActivity.mainView.topView();
                    if(mercenaryListView != null){
                        Player p = mercenaryListView.getPlayer();
                        if(p != null){
                            p.setProperty((byte) 100, num);
                            Player p1 = (Player)World.findObject(pi);
                            if(p1 != null){
                                p1.setProperty((byte) 100, num);
                            }
                            MainActivity.mainView.eventHandler2.sendEmptyMessage(1260);
                        }
                    }
                }
            }
        }else if("xalter_remove_soldier".equals(parts[0])){
            final int pi = Common.parseInt(parts[1], 0);
            // remove the soldier from its owner
            World.soldiers.remove(new Integer(pi));
            // remove from the control list
            Control.remove(pi);
        }else if("xalter_title".equals(parts[0])){
            if(parts.length >= 3) {
                final int pi = Common.parseInt(parts[1], 0);
                final String title = parts[2];
                if(title != null){
                        Model m = World.findModel(pi);
                        if(m != null) {
                            // A lone "x" clears the title, since an empty title cannot travel as a
                            // space-separated token.
                            m.title = "x".equals(title)?"":title;
                        }
                }
            }
        }else if("xalter_store_id".equals(parts[0])){
            if(parts.length >= 2) {
                final int storeId = Common.parseInt(parts[1], 0);
                MMO2LayOut currentLayout = MainActivity.mainView.topView();
                // The store id is taken only while the top view is layout 235. It goes to that
                // view's pending store, which is then appended and reported to farmHandler.
                if(currentLayout != null && currentLayout.layoutId == 235){
                    FarmStoreView f = (FarmStoreView) currentLayout;
                    if(f.pendingStore != null){
                        f.pendingStore.storeId = storeId;
                        f.stores.add(f.pendingStore);
                        Message message = farmHandler.obtainMessage(0, f);
                        farmHandler.sendMessage(message);
                    }
                }
            }
        }else if(Common.getString(RClassReader.strings.CMD_XALTER_CONTROLID).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            // Negative ids are ignored, while 0 is accepted.
            if(pi >= 0) {
                World.myPlayer.countryId = pi;
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUNTRYRANK).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            if(pi >= 0) {
                // The rank is narrowed to a byte, so a value above 127 wraps. For example, 200
                // becomes -56.
                World.myPlayer.countryRank = (byte)pi;
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUNTRYNAME).equals(parts[0])) {
            final String name = parts[1];
            // An empty name is ignored. Clearing the country goes through "xreset_country"
            // instead.
            if(!"".equals(name)) {
                World.myPlayer.countryName = name;
            }
        }
        else if("xreset_country".equals(parts[0])) {
            World.myPlayer.countryName = "";
            World.myPlayer.countryRank = 0;
            World.myPlayer.countryId = 0;
        }
        else if("xalter_invitee_summon_req".equals(parts[0])) {
            World.inviterId = Common.parseInt(parts[1], 0);
            inviteePrefix = parts[2];
            World.summonX = Common.parseInt(parts[4], 0);
            World.summonY = Common.parseInt(parts[5], 0);
            // The inviter id is combined with 0x40000000. For example, id 5 gives 0x40000005,
            // which is 1073741829. An id that already has that bit set is unchanged. Token 3 is
            // not read.
            World.inviterKey = World.inviterId | 0x40000000;
            MainLayout.summonPending = true;
            Message message = eventHandler.obtainMessage(2, null);
            eventHandler.sendMessage(message);
        }
        else if("xenter_farm".equals(parts[0])) {
            int root = Common.parseInt(parts[1], 0);
            int mapId = Map.farmMapId(root);
            // Entering the farm queues a control for the farm map derived from the root id, the
            // same way a reset queues one for the country map.
            Control c = Control.create((byte)10, (byte)10, World.myPlayer.id, mapId);
            Control.queue.addElement(c);
            lastActionTime = 0;
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_MONEY1).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            // The three money commands set properties 15, 16 and 17 to the value sent. They
            // replace the amount rather than add to it.
            World.myPlayer.setProperty((byte)15, pi);
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_MONEY2).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            World.myPlayer.setProperty((byte)16, pi);
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_MONEY3).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            World.myPlayer.setProperty((byte)17, pi);
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_BAG_CHANGE).equals(parts[0])) {
            int gift_id = Common.parseInt(parts[1], 0);
            int amount = Common.parseInt(parts[2], 0);
            // Only a negative amount acts here: it consumes the item by its absolute value, so -3
            // consumes 3. Zero and positive amounts change nothing.
            if(amount <= 0 && amount < 0){ 
            	// < 0 consume
            	World.myPlayer.bag.consume(gift_id, -amount);
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XNEWMAIL).equals(parts[0])) {
            int n = Common.parseInt(parts[1],0);
            World.hasNewMail = true;
            Message m2 = eventHandler.obtainMessage(9, null);
            eventHandler.sendMessage(m2);
            addChatLine("", "x" + Common.getString(RClassReader.strings.RECEIVE) + n + Common.getString(RClassReader.strings.NEWMAIL));
        }
        else if(AndroidText.silentCommand.equals(parts[0])) {
            // nothing to do for this command
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUPLEID).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            if(pi >= 0) {
                World.myPlayer.coupleId = pi;
                // A couple id of 0 also clears the couple name. Negative ids are ignored.
                if(pi == 0)	World.myPlayer.coupleName = "";
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUPLENAME).equals(parts[0])) {
            final String name = parts[1];
            if(!"".equals(name)) {
                World.myPlayer.coupleName = name;
            }
        }else if("xalterphoto".equals(parts[0])) {
            // The photo index is narrowed to a byte.
            World.myPlayer.photo = (byte) (Common.parseInt(parts[1], 0));
        }else if("xreset".equals(parts[0])) {
            boolean isUsed = false;
            // The reset is skipped entirely while a battle animation engine exists.
            if(battleAniEngine != null){
                isUsed = true;
            }
            if(isUsed == false){
                // A countryId of -1 sends the player to map 1. Note that "xreset_country" sets
                // countryId to 0, not -1, so a later reset goes through Map.countryMapId(0).
                int mapId = World.myPlayer.countryId != -1 ? Map.countryMapId(World.myPlayer.countryId): 1;
                Control c = Control.create((byte)0, (byte)0, World.myPlayer.id, mapId);
                Control.queue.addElement(c);
                lastActionTime = 0;
            }
        }else if("xalterplayerdetailupdate".equals(parts[0])) {
            // autoEquip is held as text and compared with "true". The tip is shown only when the
            // world is not busy, but request 274 is sent either way.
            if(World.autoEquip.equals("true")){
                World.send(World.buildRequest(274, null, true, false));
                if(!World.isBusy()){
                    String title = Common.getString(RClassReader.strings.TIPS);
                    String content = parts[1] + Common.getString(RClassReader.strings.AUTO_EQUIP);
                    showMessageView(title, content);
                }
            }
        }else if("xfullupdate".equals(parts[0])) {
            World.send(World.buildRequest(World.fullUpdateFlags(),null,true,false));
        }else if("xalter_player_edit".equals(parts[0])||
        "xunread_pay_mail".equals(parts[0])||
        "xunread_system_mail".equals(parts[0])||
        "xunread_normal_mail".equals(parts[0])) {
        }else if("xopen_mail".equals(parts[0])) {
            int mailId1 = Common.parseInt(parts[1], 0);
            // Mail ids of zero or below are ignored.
            if(mailId1 > 0){
               String cmd = World.buildMailRequest(0,(byte)5, mailId1);
                nextScreen = 20;
                beginWait();
                World.send(cmd);
            }
        }
       
    }

    /**
     * The table is always removed. Only button 1 sends action 10 and waits for screen 118.
     */
    private static void handleMixResult(MessageTableMix table, int buttonNo) {
        MainActivity.mainLayout.removeView(table);
        if(buttonNo == 1) {
            World.send(World.buildActionRequest((byte) 10, 0, 0, 1));
            nextScreen = 118;
            beginWait();
        }
    }

    /**
     * The dialog goes to messageHandler2 with what 27 whatever the button. Button 1 additionally
     * returns to the main screen and sends the upgrade command for selectedBuilding, which must be
     * set by then.
     */
    private void handleMessageResult2(MessageView message, int buttonNo){
        Message message2 = messageHandler2.obtainMessage(27, message);
        messageHandler2.sendMessage(message2);
        if(buttonNo == 1) {
            resetToMain();
            String bbMsg = Common.getString(RClassReader.strings.CMD_COUNTRYUPGRADE)+" "+selectedBuilding.id;
            appendChatText(bbMsg);
            String tips = Common.getString(RClassReader.strings.TIPS);
            String content = AndroidText.countryUpgradeTips;
            showMessageView(tips, content);
        }
    }

    /**
     * Button 2 only closes the table. Button 1 closes it and inserts the selected item's chat text
     * into the input picked by chatTarget. Any other button leaves the table in place, and input
     * is reset in every case.
     */
    private static void handleTableResult(TableView table, int whichButton) {
        if(whichButton == 2) {
            MainActivity.mainLayout.removeView(table);
        } else if(whichButton == 1) {
            MainActivity.mainLayout.removeView(table);
            Item item = (Item) table.getSelected();
            String itemName = item.name;
            String str = Common.toChatText(item.template);
            switch(chatTarget) {
                case 30:
                    // Text is appended only if the combined length stays within 40 characters;
                    // otherwise it is dropped without notice. For example, 30 existing characters
                    // plus 12 new ones gives 42, so nothing is added.
                    if(ChatView.chatInput != null
                            && str.length()
                            + ChatView.chatInput.getText().toString().length() <= 40) {
                        ChatView.chatInput.appendText(str);
                        ChatView.chatInput.setVisibility(View.INVISIBLE);
                        ChatView.chatInput.setVisibility(View.VISIBLE);
                        ChatView.chatInput.requestFocus();
                    }
                    break;
                case 31:
                    if(MainLayout.chatInput != null
                            && str.length()
                            + MainLayout.chatInput.getText().toString()
                            .length() <= 40) {
                        MainLayout.chatInput.appendText(str);
                        MainLayout.chatInput.setVisibility(View.INVISIBLE);
                        MainLayout.chatInput.setVisibility(View.VISIBLE);
                        MainLayout.chatInput.requestFocus();
                    }
                    break;
                case 91:
                    if(BattleLayout.chatInput != null
                            && str.length()
                                   + BattleLayout.chatInput.getText().toString()
                                   .length() <= 40) {
                        BattleLayout.chatInput.appendText(str);
                        BattleLayout.chatInput.setVisibility(View.INVISIBLE);
                        BattleLayout.chatInput.setVisibility(View.VISIBLE);
                        BattleLayout.chatInput.requestFocus();
                    }
                    break;
                case 92:
                    if(OBLayout.chatInput != null
                            && str.length()
                            + OBLayout.chatInput.getText().toString().length() <= 40) {
                        OBLayout.chatInput.appendText(str);
                        OBLayout.chatInput.setVisibility(View.INVISIBLE);
                        OBLayout.chatInput.setVisibility(View.VISIBLE);
                        OBLayout.chatInput.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        Common.resetInput();
    }
}
