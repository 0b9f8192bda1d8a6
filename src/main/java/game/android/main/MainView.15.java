package game.android.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import caltetec.android.map.Building;
import game.android.view.BattleLayout;
import game.android.view.ChatView;
import game.android.view.EquipView;
import game.android.view.LayOutCallback;
import game.android.view.ListView_MMO2;
import game.android.view.MMO2LayOut;
import game.android.view.MailContactPlayerView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.SocialView;
import game.android.view.TableView;
import game.android.view.TextView_MMO2;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback
{
    public static  MainActivity activity=null;
    public static int pendingAction = 0;
	public static boolean paused = false;
    public static int phase = 2;
    public static int frameCounter = 0;
    public static boolean running = true;
    public static boolean paused2 = false;
    public static String pendingCommand = "";
    public static int selectedIndex3 = 0;
    public static boolean paused4 = false;
    public static int pendingCount = 0;
    public static Battle currentBattle = null;
    public static BattleAniEngine battleAniEngine = null;
    public static BattleLayout battleLayout = null;
    public static String pendingText = "";
    public static Handler messageHandler = new AddViewHandler();
    public static Handler messageHandler2 = new RemoveViewHandler();
    public static int nextScreen = 0;
    public static SocialView socialView = null;
    public static int contactMode = 1;
    public static int contactPage = 1;
    
    public static int menuState2;
	Bitmap[] bitmaps;
	WorldWar worldWar;
	public static Vector pendingMessages;
	public static long frameTime;
    public static boolean paused3 = false;
	
    public MainThread mainThread = null;
    public boolean running2 = false;
    public static Context appContext;
    Canvas canvas;
    Paint paint = null;
    private Bitmap backBuffer2 = null;
	int drawMode = 3;
    Bitmap backBuffer = null;
    Bitmap frontBuffer = null;
	int defaultLimit = 50;
	
	boolean isCharListOpen = false;
	public MailContactPlayerView mailContactPlayerView = null;
	
	private Vector pendingViews = new Vector();
	static int buildingType;
	
    private void handleWarAcceptDialog(MessageView messageView, int result) {
        if (result == 2) {
            MainActivity.mainLayout.removeView(messageView);
        }
        else if (result == 1) {
            MainActivity.mainLayout.removeView(messageView);
            String title = Common.getString(com.ddle.qihoo.R.string.CONFIRM) + Common.getString(com.ddle.qihoo.R.string.ACCEPT_WORLD_WAR) + "(" + this.worldWar.title + ")?";
            String btns = Common.getString(com.ddle.qihoo.R.string.ACCEPT_WORLD_WAR);
            MessageView confirmDialog = MessageView.newItemMessage(appContext, (short)81, btns, title, null, 0);
            if (confirmDialog != null) {
                confirmDialog.setCallback(this);
                MainActivity.mainLayout.addView(confirmDialog, MainActivity.mainLP);
            }
        }
    }
    
    /**
     * Steps the title sequence by phase and returns the next phase, or 0 to stay in the current
     * one.
     */
    private int drawTitle(final int n) {
        switch (n) {
            case 1:
                this.backBuffer2 = ViewDraw.loadBitmap(MainView.appContext, com.ddle.qihoo.R.drawable.bg_title_sky_match);
                this.frontBuffer = ViewDraw.loadBitmap(MainView.appContext, com.ddle.qihoo.R.drawable.bg_title_sky_match);
                // The title screen is held for at least 2000 ms before phase 2 can move on.
                MainView.frameTime = System.currentTimeMillis() + 2000L;
                break;
            case 2:
                if (System.currentTimeMillis() > MainView.frameTime) {
                	// The count runs past defaultLimit only after a full pass of the loop below,
                	// so phase 3 is returned on the first call after that pass.
                	if(pendingCount>defaultLimit)
    				{
                		return 3;
    				}
    				// This leaves pendingCount at defaultLimit + 1 (51 with the default of 50),
    				// which the check above then sees on the next call.
    				while (MainView.pendingCount <= defaultLimit) {
    					++MainView.pendingCount;
    					int factor =drawMode;
    					this.backBuffer2 = null;
                        if (this.backBuffer2 != null) {
                            break;
                        }
                    }
                }
                break;
            case 3:
                this.backBuffer2 = null;
                this.backBuffer = null;
                this.frontBuffer = null;
                this.bitmaps = null;
                // Resetting the counter lets a later title sequence wait through phase 2 again.
                MainView.pendingCount = 0;
                System.gc();
                break;
            case 4:
                if (this.backBuffer2 != null) {
                    this.paint.setColor(-1);
                    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.backBuffer2.getWidth();
                    this.backBuffer2.getHeight();
                    this.canvas.drawBitmap(this.backBuffer2, (Rect)null, new Rect(0, 0, ViewDraw.screenWidth, ViewDraw.screenHeight), this.paint);
                    this.paint.setTextSize((float)Common.loadingTextSize);
                    int len=ViewDraw.textWidth("Loading...",this.paint);
                    // Centres the text horizontally, e.g. a 320 px screen and 80 px of text give
                    // startPos 120.
                    int startPos=(ViewDraw.screenWidth-len)/2;
                    // Baseline sits 100 px above the bottom edge, whatever the screen height.
                    int y=ViewDraw.screenHeight-100;
                    ViewDraw.drawString(this.canvas,0xfd6d20, "Loading...", startPos, y, this.paint);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private void handleChatMenu(final TableView tableView, final int n) 
    {    	
        ChatMsg selectedMessage = null;
		Common.clearInput();
		String itemTitle =null;
		if (n == 2) {
			// Message 50 on the remove handler takes the menu off the layout through the handler
			// instead of removing it here.
			Message message = MainView.messageHandler2.obtainMessage(50, tableView);
			MainView.messageHandler2.sendMessage(message);
		}
		else if (n == 1) {
			// The chosen action is matched by its localized label, so every label compared below
			// must come from the same string resources the menu was built from.
			itemTitle = tableView.getSelectedLabel();
			ChatView chatView = (ChatView)tableView.getCallerView();
			if (chatView != null) {
				Model localPlayer = World.localPlayer;
				if (localPlayer != null) {
					String text = chatView.getSelectedText();
					int n2 = 0;
					// n2 marks that the selected sender is the local player; reply, private chat
					// and mail are refused for that case.
					if (localPlayer.name.equals(text)) {
						n2 = 1;
					}
					Message message = MainView.messageHandler2.obtainMessage(50, tableView);
					MainView.messageHandler2.sendMessage(message);
					selectedMessage = chatView.getSelectedMessage();	
					if (selectedMessage != null) 
					{
						 if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.ADD_TO_FRIEND_LIST))) {
							 MainView.addFriend(text);
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.ADD_TO_BLACK_LIST))) {
							 MainView.addToBlacklist(text);
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.EQUIP_VIEW))) {
							 // Items and codes are lists of {hex id, name} pairs that
							 // showPlayerPicker parses.
							 showPlayerPicker(selectedMessage.items);
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.MISSION_VIEW))) {
							 showPlayerPicker(selectedMessage.codes);
						 }
						 else if (itemTitle.equals(AndroidText.countryJoinOption)) {
							 appendChatText(Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYJOIN) + " " + selectedMessage.getCountryName());
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.REPLY)) || itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.PRIVATE_CHAT))) {
							 if (n2 != 0) {
								 String tips = Common.getString(com.ddle.qihoo.R.string.TIPS);
								 showMessageView(tips, Common.getString(com.ddle.qihoo.R.string.CAN_NOT_TALK_SELF));
								 return;
							 }
							 MainView.pendingText = text;
							 showChat(true);
						 }		
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.VIEW_INFO))) {							
							 showNearbyPlayer(selectedMessage.type);							 
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.FARM_ENTER))) {
							 resetToMain();
			                 jumpToMap(selectedMessage.type);
						 }
						 else if (itemTitle.equals(AndroidText.countryJoinOption)) {
                            MainView.appendChatText(Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYJOIN) + " " + selectedMessage.getCountryName());
                            MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), AndroidText.countryJoinTip);
                        }
                        else if (AndroidText.sendMailOption.equals(itemTitle)) {
                            if (n2 != 0) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), AndroidText.cannotMailSelf);
                                return;
                            }
                            // The mail view is pushed before the receiver is set, so the receiver
                            // is filled in on the mail it already holds.
                            this.mailContactPlayerView = new MailContactPlayerView(MainView.appContext, (short)129, text);
                            this.mailContactPlayerView.setCallback(this);
                            this.pushView(this.mailContactPlayerView);
                            final Mail mail = this.mailContactPlayerView.getMail();
                            if (mail != null) {
                                mail.receiver = text;
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void handleTableConfirm(final TableView tableView, final int n) 
    {
    	if (n == 2) 
    	{
	    	Message message = messageHandler2.obtainMessage(50, tableView);
	        messageHandler2.sendMessage(message);
	        
	        // Both buttons close the list and clear the flag; only confirm goes on to talk to an
	        // NPC.
	        isCharListOpen = false;
        }
        if(n==1)
        {
        	Message message = messageHandler2.obtainMessage(50, tableView);
	        messageHandler2.sendMessage(message);
	        
	        isCharListOpen = false;
	        
        	// Selection is 0-based but Building.toIndex takes a 1-based slot, so the first row is
        	// slot 1.
        	byte index = (byte)(tableView.getSelectedIndex() + 1);
            int mapPos = Building.toIndex((byte)buildingType, index);
            NPC npc = World.currentMap.getNpc(mapPos);
            if (npc != null) {
                // NPCs with pending missions need a server query and a wait for screen 129; others
                // get an event node built locally at once.
                if (npc.hasPendingMissions()) {
                    World.sendRequest(World.buildNpcQuery(new short[] { (short)mapPos }));
                    nextScreen = 129;
                    beginWait();
                }
                else {
                	EventNode.activeNode = EventNode.buildForNpc(npc);
                }
            }
        }    
    }
    
	private void showWarList(Vector worldWars) {
        int n2 = worldWars.size();
        String[] itemLabels = new String[] {
          Common.getString(com.ddle.qihoo.R.string.TIME),
          Common.getString(com.ddle.qihoo.R.string.ATTECTER),
          Common.getString(com.ddle.qihoo.R.string.DEFENDER) };
        // Column widths are scaled from a 320 px layout of 60/120/120, e.g. 90/180/180 on a 480 px
        // screen.
        int[] array2 = { ViewDraw.screenWidth * 60 / 320,
          ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 120 / 320 };

        String[][] array3 = new String[n2][itemLabels.length];
        for (int i = 0; i < n2; ++i) {
            final WorldWar element = (WorldWar)worldWars.elementAt(i);
            // A null war leaves its row as nulls but keeps its index, so rows and rowData stay
            // aligned.
            if (element == null) {
                continue;
            }
            array3[i][0] = element.startTime;
            if (World.localPlayer.templateId == element.wood) {
                array3[i][1] = Common.colorText(element.ownerCountry, 255);
            }
            else {
                array3[i][1] = element.ownerCountry;
            }
            if (element.rock == element.wood) {
                final String[] array5 = array3[i];
                final int n4 = 1;
                array5[n4] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.WIN) + ")", 16711680);
            }
            if (World.localPlayer.templateId == element.iron) {
                array3[i][2] = Common.colorText(element.joinEndTime, 255);
            }
            else {
                array3[i][2] = element.joinEndTime;
            }
            // The defender column shows either the win tag or, failing that, whether the war was
            // accepted.
            if (element.rock == element.iron) {
                final String[] array6 = array3[i];
                final int n5 = 2;
                array6[n5] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.WIN) + ")", 16711680);
            }
            else if (element.accepted == 1) {
                final String[] array7 = array3[i];
                final int n6 = 2;
                array7[n6] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.ALREADY1) + Common.getString(com.ddle.qihoo.R.string.ACCEPT) + ")", 16711680);
            }
            else {
                final String[] array8 = array3[i];
                final int n7 = 2;
                array8[n7] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.NO_1) + Common.getString(com.ddle.qihoo.R.string.ACCEPT) + ")", 16711680);
            }
        }
        // rowData holds the wars in row order so the list callback can map a selected row back to
        // its WorldWar.
        final WorldWar[] array9 = new WorldWar[n2];
        worldWars.copyInto(array9);
        final ListView_MMO2 list = ListView_MMO2.create(MainView.appContext, (short)77, Common.getString(com.ddle.qihoo.R.string.COUNTRY_WAR_LIST), array2, itemLabels, array3);
        if (list != null) {
            list.rowData = array9;
            list.setCallback(this);
            this.pushView(list);
        }
    }
    
    private static void handleMixConfirm(final MessageTableMix messageTableMix, final int n) 
    {
        // The dialog is removed and the flags reset whichever button was pressed; only confirm
        // with the matching label sends action 7.
        MainActivity.mainLayout.removeView(messageTableMix);
        if (n == 1) {
            String label = messageTableMix.getSelectedLabel();
            if (AndroidText.mixConfirmLabel.equals(label)) {
                World.sendRequest(World.buildActionQuery(7));
            }
        }
        World.dialogClosed = true;
        World.dialogOpen = false;
    }
    
    private void handleTableChoice(final TableView tableView, final int n) {
        if (n== 2) 
        {
        	Message message = messageHandler2.obtainMessage(50, tableView);
            messageHandler2.sendMessage(message);
        }
        else if (n == 1) {
        	Message message = messageHandler2.obtainMessage(50, tableView);
            messageHandler2.sendMessage(message);
        	int selectedIndex = tableView.getSelectedIndex();
            // The count shown and stored as the tag is 1-based, e.g. row 0 becomes "1".
            String s = selectedIndex + 1 + " " + AndroidText.countSuffix;
            String label = AndroidText.selectConfirmMessage;
            MessageView newItemMessage = MessageView.newItemMessage(this.appContext, (short)189, s, label, null, 0);
            if (newItemMessage != null) {
                newItemMessage.setCallback(this);
                newItemMessage.setTag(selectedIndex + 1);
                // Message 27 on the add handler puts the confirm dialog on the layout through the
                // handler instead of adding it here.
                Message message2 = messageHandler.obtainMessage(27, newItemMessage);
                messageHandler.sendMessage(message2);
            }
        }
    }
    
    public static void resetBattle() {
        // Pending battle messages are always cleared; the rest of the battle state is cleared only
        // when some of it exists.
        MainView.pendingMessages = null;
        if (MainView.battleAniEngine != null || MainView.currentBattle != null) {
            MainView.battleAniEngine.release();
            MainView.battleAniEngine = null;
            MainView.currentBattle = null;
            MainView.battleLayout = null;
            World.players = null;
            System.gc();
        }
    }

    public static void requestById(int id) {
        World.sendRequest(World.buildIdQuery(0, id));
        // nextScreen must be set before beginWait so the wait knows which screen follows the
        // reply.
        MainView.nextScreen = 80;
        MainView.beginWait();
    }

    public static void showToast(String text) {
        // Drop a single trailing line break before showing
        int lastIndexOf = text.lastIndexOf("\n");
        if (-1 != lastIndexOf) {
            String tail = text.substring(lastIndexOf);
            if (tail != null && "\n".equals(tail)) {
                text = text.substring(0, lastIndexOf);
            }
        }
        Toast toast = new Toast(appContext);
        TextView textView = new TextView(appContext);
        textView.setBackgroundResource(com.ddle.qihoo.R.drawable.nine_toast_bg_1);
        textView.setTextColor(-1);
        textView.setTextSize(Common.toastTextSize);
        // The text is read as HTML, so markup in it is rendered rather than shown.
        textView.setText(Html.fromHtml(text));
        // 49 is TOP | CENTER_HORIZONTAL; the offset is 75/320 of the screen width, e.g. 112 px on
        // a 480 px screen.
        toast.setGravity(49, 0, ViewDraw.screenWidth * 75 / 320);
        // 0 is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setView(textView);
        toast.show();
    }

    public static void showChatToast(String text) {
        // Drop a single trailing line break before showing
        int lastIndexOf = text.lastIndexOf("\n");
        if (-1 != lastIndexOf) {
            String tail = text.substring(lastIndexOf);
            if (tail != null && "\n".equals(tail)) {
                text = text.substring(0, lastIndexOf);
            }
        }
        Toast toast = new Toast(appContext);
        TextView_MMO2 textView = new TextView_MMO2(appContext);
        textView.setBackgroundResource(com.ddle.qihoo.R.drawable.nine_toast_bg_1);
        textView.setTextColor(-1);
        textView.setTextSize(Common.chatToastTextSize);
        textView.setWidth(ViewDraw.screenWidth * 4 / 5);
        textView.setHeight(ViewDraw.screenHeight * 1 / 4);
        textView.setRichText(TextView_MMO2.parseRichText(text));
        // 83 is BOTTOM | LEFT, 10 px in from the left.
        toast.setGravity(83, 10, ViewDraw.screenWidth * 70 / 320);
        toast.setDuration(0);
        toast.setView(textView);
        toast.show();
        // With chat toasts turned off the toast is still built and shown, then cancelled straight
        // away.
        if (!World.chatToastEnabled) {
            toast.cancel();
        }
    }
    
    /**
     * Each element is a String[] of {hex id, name}; a single name acts at once, several open a
     * picker.
     */
    private void showPlayerPicker(final Vector vector) {
        if (vector != null) {
        	Vector names=new Vector();
            final int[] array = new int[vector.size()];
            for (int i = 0; i < vector.size(); ++i) {
                final String[] array2 = (String[])vector.elementAt(i);
                if (array2 == null) {
                    continue;
                }
                names.addElement(array2[1]);
                // Ids are hexadecimal, e.g. "1F4" becomes 500; text that is not hex throws
                // NumberFormatException.
                array[i] = Integer.parseInt(array2[0], 16);
            }
            if (names.size() == 1) {
                if (array.length > 0) {
                    final int n = array[0];
                    // Ids up to 4000 are looked up with an xinfo system message; larger ids go
                    // through the use-item request with the whole id array.
                    if (n <= 4000) {
                    	World.sendSystemMessage("xinfo m " + n);
                        MainView.nextScreen = 15;
                        MainView.beginWait();
                    }
                    else {
                    	World.sendRequest(World.buildUseItemUrl(array));
                        MainView.nextScreen = 81;
                        MainView.beginWait();
                    }
                }
            }
            else {
                final String[] array3 = new String[names.size()];
                names.copyInto(array3);
            	TableView tvpc = TableView.create(MainView.appContext, (short)90, array3, true, AndroidText.pickerTitle, null);
				
                tvpc.setIds(array);
                if (tvpc != null) 
                {
                	tvpc.setCallback(this);
                	MainActivity.mainLayout.addView(tvpc, MainActivity.mainLP);
                }
            }
        }
    }
    
    private void handlePageChoice(final PageListView pageListView, final int n) {
        if (n == 2) {
            this.resetToMain();
        }
        else if (n == 1) {
            final int selectedIndex = pageListView.getSelectedIndex();
            final String[] array = { AndroidText.pageItemOption };
            final TableView create = TableView.create(MainView.appContext, (short)525, array, true, AndroidText.pageItemTitle, null);
            if (create != null) {
            	create.setCallback(this);
                // The chosen page's data rides on the option table so its callback can act on that
                // entry.
                create.setExtras(pageListView.pageData[selectedIndex]);
                MainActivity.mainLayout.addView(create);
            }
        }
    }
    
    private void handleFunctionMenu(MessageTableMix messageTableMix, int n) {
        MainActivity.mainLayout.removeView(messageTableMix);
        // The label is trimmed before matching, so surrounding spaces in the menu text do not
        // matter.
        String s = messageTableMix.getSelectedLabel().trim();
        if (n == 1) {
            if (s.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_SKILL_BTN))) {
                MainActivity.mainView.handleCommand((short)MainView.selectedIndex3);
            }
            if (s.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_COUNTRY_BTN))) {
                MainView.socialView = new SocialView(MainView.appContext, (short)142);
                MainView.socialView.setCallback(this);
                SocialView newSocialView = MainView.socialView;
                // Every pushed view is popped so the social view is the only one on the stack.
                while (!this.pendingViews.isEmpty()) {
                    this.popLayout();
                }
                this.pushView(newSocialView);
                // The contact list always opens in mode 1 on page 1, matching the request sent
                // below.
                MainView.contactMode = 1;
                MainView.contactPage = 1;
                World.sendRequest(World.buildNameQuery(MainView.contactMode, 1, 0, null));
                MainView.nextScreen = 84;
                MainView.beginWait();
            }
            // The pending selection is cleared after either button, so a later menu does not reuse
            // it.
            MainView.clearPendingSelection();
        }
        if (n == 2) {
            MainView.clearPendingSelection();
        }
    }
    
    private void handleEquipItemDialog(final MessageView messageView, final int n) {
        if (messageView != null) {
            if (n == 2) {
                MainActivity.mainLayout.removeView(messageView);
            }
            if (n == 1) {
                MainActivity.mainLayout.removeView(messageView);
                // User data must be the Item to equip; without it the dialog only closes.
                final Item item = (Item)messageView.getUserData();
                if (item != null) {
                    final Control control = Control.create((byte)16, (byte)0, (byte)item.bagIndex, World.localPlayer.modelId, item.itemId);
                    if (control != null) {
                        final MMO2LayOut topView = this.topView();
                        // View type 18 with sub-view type 34 is the only case that sets
                        // EquipView.equipOpen before the command is queued.
                        if (topView != null && topView.viewType == 18) {
                            final PlayerInfoView playerInfoView = (PlayerInfoView)topView;
                            if (playerInfoView.subView != null && playerInfoView.subView.viewType == 34) {
                                final MMO2LayOut subView = playerInfoView.subView;
                                EquipView.equipOpen = true;
                            }
                        }
                        // The control is queued before sendCommand so the command carries it, then
                        // the screen waits for reply 15.
                        Control.pendingControls.addElement(control);
                        World.sendCommand(false, (byte)4);
                        MainView.nextScreen = 15;
                        MainView.beginWait();
                    }
                }
            }
        }
    }
}
