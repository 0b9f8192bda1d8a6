package game.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import caltetec.android.map.Map;
import game.android.view.AlchemistView;
import game.android.view.BattleLayout;
import game.android.view.ChatMessageView;
import game.android.view.EmpireMemberListView;
import game.android.view.ExchangeView;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MailListView;
import game.android.view.MercenarySearchView;
import game.android.view.MessageView;
import game.android.view.MixPetView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.PlayerInfoView;
import game.android.view.PlayerListView;
import game.android.view.PointerData;
import game.android.view.ShopView;
import game.android.view.SocialView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {
	public static Context appContext;
	public static MainActivity activity;
	public static AbsoluteLayout absoluteLayout;
	public static boolean paused3;
	public static int pendingAction = 0;
	public static boolean paused = false;
	public static int phase = 2;// 当前界面
	public static int frameCounter = 0;
	public static boolean paused2 = false;
	/**
	 * Written by onKeyDown and consumed by updateState.
	 */
	private static int lastKeyCode = 0;
	private static int heldKeyCode = 0;
	public static int focusIndex = 0;
	public static String pendingText = "";
	public static int selectedIndex3 = 0;
	public static boolean paused4 = false;
	public static boolean suspended = false;
	public static int selectedIndex4 = 0;
	public static Battle currentBattle = null;
	public static BattleAniEngine battleAniEngine = null;
	public static String pendingText2 = "";
	public static int pendingCount = 0;
	public static String pendingCommand = "";
	public static boolean hasPending = false;
	static String cachedCode = "";
	static String cachedName = "";
	public static Handler mainHandler = new ChatMessageHandler();
	public static Handler messageHandler = new AddViewHandler();
	public static Handler messageHandler2 = new RemoveViewHandler();
	public static Handler eventHandler = new MainViewActionHandler();
	public static boolean helpShown = false;
	static int cacheSlotA = 0;
	static int cacheSlotB = 0;
	static int cacheSlotC = 0;
	static int cacheSlotD = 0;
	static int cacheSlotE = 0;
	static int cacheSlotF = 0;
	public static Vector controlList = new Vector<>();
	public static boolean battleStarted = false;
	public static int nextScreen = 0;
	public static int selectedIndex2 = -1;
	public static SocialView socialView = null;
	public static PlayerInfoView playerInfoView = null;
	public static int mailPage = 0;
	public static int chatTarget = -1;
	public static int listPage = 0;
	public static int battleRound = 0;
	public static byte arenaRank = 0;
	public static boolean awaitingLayout = true;
	public static boolean pointerEnabled = false;
	/**
	 * Keys are read as Integer ids and values as PointerData by handlePointerDown.
	 */
	public static Hashtable imageCache = new Hashtable<>();
	Canvas canvas;
	public MainThread mainThread = null;
	public boolean running2 = false;
	Paint paint = null;
	public int frameCount = 0;
	long lastFrameTime = 0L;
	public Handler layoutHandler = new LayoutHandler(this);
	long lastDrawTime = 0L;
	public byte selectedSlot = 0;
	NPC targetNpc = null;
	public int screenMode = 3;
	public int currentScreen = 39;
	private MailListView mailList = null;
	private PlayerListView playerListView = null;
	private EmpireMemberListView empireMemberListView = null;
	private PlayerListView playerList = null;
	public int nextState = 0;
	/**
	 * Stack of shown views; the last element is the top one drawn and returned by topView.
	 */
	private Vector pendingViews = new Vector<>();
	SurfaceHolder surfaceHolder;

	/**
	 * Order matters: a command that getCommandType maps to 5 or 10 is routed there before any
	 * explicit check listed after that test. Commands 25 and 26 are caught before the 24 to 31
	 * range, so only the other values in that range show the update notice.
	 */
	public final void onCommand(short command) {
		if (command == 42) {
			MercenarySearchView view = new MercenarySearchView(MainActivity.mainContext, (short) 501);
			view.setCallback(this);
			while (!pendingViews.isEmpty()) {
				popLayout();
			}
			pushView(view);
		} else if (command == 40) {
			resetToMain();
			World.sendRequest(World.createScreen46Request());
			nextScreen = 46;
			beginWait();
		} else if (command == 41) {
			resetToMain();
			World.sendRequest(World.createScreen45Request());
			nextScreen = 45;
			beginWait();
		} else if (command == 43) {
			resetToMain();
			World.sendRequest(World.createScreen47Request());
			nextScreen = 47;
			beginWait();
		} else if (command == 38) {
			currentScreen = 38;
			MainActivity.mainView.screenMode = 0;
			ShopView view = new ShopView(appContext, (short) 44, null, null);
			view.setCallback(this);
			while (!pendingViews.isEmpty()) {
				popLayout();
			}
			pushView(view);
		} else if (command == 39) {
			currentScreen = 39;
			MainActivity.mainView.screenMode = 0;
			ShopView view = new ShopView(appContext, (short) 44, null, null);
			view.setCallback(this);
			while (!pendingViews.isEmpty()) {
				popLayout();
			}
			pushView(view);
		} else if (command == 35) {
			resetToMain();
			MessageView myMessage = MessageView.createInputView(
					MainView.appContext,
					(short) 239,
					Common.getString(R.string.REWARD_CODE),
					Common.getString(R.string.REWARD_CODE),
					Common.getString(R.string.CMD_OK),
					Common.getString(R.string.INPUT) + Common.getString(R.string.REWARD_CODE));
			if (myMessage != null) {
				myMessage.setCallback(this);
				Message message;
				// Handler.sendMessage only queues the view, so it is added after this call
				// returns, not here.
				message = messageHandler.obtainMessage(27, myMessage);
				messageHandler.sendMessage(message);
			}
		} else if (command == 33) {
			AlchemistView view = new AlchemistView(appContext, (short) 195);
			view.setCallback(this);
			replaceView(view);
		} else if (World.getCommandType(command) == 5) {
			resetToMain();
			World.sendRequest(World.createActivityRequest(command));
			nextScreen = 76;
			beginWait();
		} else if (World.getCommandType(command) == 10) {
			resetToMain();
			World.sendRequest(World.createWishRequest(command));
			nextScreen = 108;
			beginWait();
		} else if (command == 34) {
			AlchemistView view = new AlchemistView(appContext, (short) 196);
			view.setCallback(this);
			replaceView(view);
		} else if (command == 32) {
			resetToMain();
			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 89, Common.merchantCommands,
					true, AndroidText.merchantTitle, null);

			if (cmdTable != null) {
				cmdTable.setCallback(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 20) {
			NearbyPlayerInfoView nearbyPlayerInfoView = new NearbyPlayerInfoView(appContext, (short) 205, World.localPlayer);

			nearbyPlayerInfoView.setCallback(this);
			replaceView(nearbyPlayerInfoView);
		} else if (command == 36) {
			resetToMain();
			showFarmMenu();
		} else if (command == 3999) {
			resetToMain();

			// The farm store opens only on the player's own farm; otherwise a notice is shown and
			// no request is sent.
			if (!World.isOwnFarm()) {
				showMessageView(Common.getString(R.string.INFO),
						Common.getString(R.string.CAN_NOT_VIEW_OTHER_FARM_STORE));
			} else {
				World.sendRequest(World.createStoreRequest(3));
				nextScreen = 42;
				beginWait();
			}
		} else if (command == 56) {
			World.sendRequest(World.createSocialRequest((byte) 1, (String) null));
			MainView.nextScreen = 38;
			MainView.beginWait();
		} else if (command == 8888) {
			SocialView.openArena = true;
			socialView = new SocialView(appContext, (short) 142);
			socialView.setCallback(this);
			replaceView(socialView);
			World.sendRequest(World.createArenaRequest(arenaRank, 0, -1, -1));
			nextScreen = 118;
			beginWait();
		} else if (command == 57) {
			SocialView.openPromotion = true;
			socialView = new SocialView(appContext, (short) 142);
			socialView.setCallback(this);
			replaceView(socialView);
			World.sendRequest(World.createSocialRequest((byte) 2, (String) null));
			MainView.nextScreen = 38;
			beginWait();
		} else if (command == 37) {
			MixPetView mixpetview = new MixPetView(appContext);
			mixpetview.setCallback(this);
			replaceView(mixpetview);
		} else if (command == 49) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.flowerShopOption1);
			commands.addElement(AndroidText.flowerShopOption2);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 234, cmd, true,
					AndroidText.flowerShopTitle, null);

			if (cmdTable != null) {
				cmdTable.setCallback(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 50) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.flowerRecordOption1);
			commands.addElement(AndroidText.flowerRecordOption2);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 233, cmd, true,
					AndroidText.flowerRecordTitle, null);

			if (cmdTable != null) {
				cmdTable.setCallback(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 44) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.helpOption1);
			commands.addElement(AndroidText.helpOption2);
			commands.addElement(AndroidText.helpOption3);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 240, cmd, true,
					AndroidText.helpTitle, null);

			if (cmdTable != null) {
				cmdTable.setCallback(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 52) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.romanceOption1);
			commands.addElement(AndroidText.romanceOption2);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 241, cmd, true,
					AndroidText.weddingDetailTitle, null);

			if (cmdTable != null) {
				cmdTable.setCallback(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 45) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.weddingOption1);
			commands.addElement(AndroidText.weddingOption2);
			commands.addElement(AndroidText.weddingOption3);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 241, cmd, true,
					AndroidText.weddingDetailTitle, null);

			if (cmdTable != null) {
				cmdTable.setCallback(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 46) {
			resetToMain();
			listPage = 0;
			selectedIndex2 = 3;
			World.sendRequest(World.createListRequest((byte) 16, (byte) listPage, 0));
			nextScreen = 40;
			beginWait();
		} else if (command == 47) {
			resetToMain();
			World.sendScriptCommand("xwedding_ready");
			nextScreen = 15;
			beginWait();
		} else if (command == 48) {
			resetToMain();
			World.sendScriptCommand("xwedding_candy");
			nextScreen = 15;
			beginWait();
		} else if (command == 51) {
			resetToMain();
			World.sendScriptCommand("xwedding_restart");
			nextScreen = 15;
			beginWait();
		} else if (command == 23) {
			ExchangeView view = new ExchangeView(appContext, (short) 60);
			view.setCallback(this);
			replaceView(view);
		} else if (command == 26) {
			resetToMain();
			World.sendRequest(World.createResultRequest(-1, (byte) 0));
			nextScreen = 91;
			beginWait();
		} else if (command == 25) {
			resetToMain();
			playerInfoView = new PlayerInfoView(appContext, (short) 18,
					World.localPlayer, Player.infoMode);
			playerInfoView.setSelection(-1);
			playerInfoView.setCallback(this);
			replaceView(playerInfoView);

			World.sendRequest(World.createStatisticsRequest(0, (byte) 0));
			nextScreen = 96;
			beginWait();
		} else if (command >= 24 && command <= 31) {
			resetToMain();
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.UPDATE_CLIENT));
		} else {
			// Any other command goes to the server as a plain command request
			World.lastCommand = command;

			World.sendRequest(World.createCommandRequest(command, 0));
			nextScreen = 80;
			beginWait();
		}
	}

	public final boolean handlePointerDown(float gameX, float gameY) {
		if (gameX < 0 && gameY < 0) {
			return false;
		}

		if (pointerEnabled == false) {
			return false;
		}

		// Only the first pointer area under the touch is considered
		Object key = null;
		for (Enumeration e = imageCache.keys(); e.hasMoreElements();) {
			Object candidate = e.nextElement();
			PointerData pd = (PointerData) imageCache.get(candidate);
			if (pd == null || !pd.contains(gameX, gameY)) {
				continue;
			}
			if ((World.battleMode && BattleLayout.animationSkipped == true)
					|| World.handlePointer(null, pd)) {
				key = candidate;
			}
			break;
		}

		if (key != null) {
			// Keys must be Integer, or this cast throws.
			int id = (Integer) key;
			if (id >= 0) {
				// Only a second touch on the same id returns true. The first touch only records
				// the id in frameCount. Negative ids never change it.
				if (id == frameCount) {
					return true;
				}
				frameCount = id;
			}
		}
		return false;
	}

	public final void startPasswordReset() {
		beginWait();
		// hasPending must be set before the thread starts, or the next updateState could clear the
		// wait state at once.
		hasPending = true;
		Thread thread = new ResetPasswordThread();
		thread.start();
	}

	public final void pushView(MMO2LayOut layout) {
		if (layout != null) {
			pendingViews.addElement(layout);
			// Only a layoutType of -1 sets awaitingLayout. The type also becomes the message code
			// sent to layoutHandler. A null layout is ignored.
			if (layout.layoutType != -1) {
				awaitingLayout = false;
			} else {
				awaitingLayout = true;
			}

			layoutHandler.sendEmptyMessage(layout.layoutType);
		}
	}

	public final void replaceView(MMO2LayOut layout) {
		// Every stacked view is popped first, so the new view is the only one left.
		while (!pendingViews.isEmpty()) {
			popLayout();
		}

		pushView(layout);
	}

	public final void drawFrame() {
		if (canvas == null) {
			return;
		}

		// The phase gets its draw call (4) before any view is drawn on top.
		dispatch(phase, 4, 0);
		MMO2LayOut pView = topView();
		// pendingViews holds the stacked views; see-through ones need all of them drawn
		if (pView != null) {
			if (pView.isTransparent()) {
				Canvas target = MainView.this.canvas;
				for (int i = 0; i < pendingViews.size(); i++) {
					MMO2LayOut layout = (MMO2LayOut) pendingViews.elementAt(i);
					if (layout != null) {
						layout.drawContent(target, 0, 0, paint);
					}
				}
			} else {
				pView.drawContent(canvas, 0, 0, paint);
			}

			if (ViewDraw.overlayIcon != -1) {
				if (phase == 10 && pView.layoutType == -1) {
					ViewDraw.drawOverlay(canvas, ViewDraw.overlayIcon);
				}
			}
			boolean actionHandled = false;
			if (phase == 10 && pView.layoutType == -1) {
				// Refresh the state panel when the player's or partner's values change
				if (World.localPlayer != null) {
					if (cacheSlotA != World.localPlayer.getAttribute((byte) 0)
							|| cacheSlotB != World.localPlayer.getAttribute((byte) 1)
							|| cacheSlotC != World.localPlayer.getAttribute((byte) 11)) {
						cacheSlotA = World.localPlayer.getAttribute((byte) 0);
						cacheSlotB = World.localPlayer.getAttribute((byte) 1);
						cacheSlotC = World.localPlayer.getAttribute((byte) 11);
						actionHandled = true;
					} else if (World.localPlayer.partner != null
							&& (cacheSlotD != ((Player) World.localPlayer.partner).getAttribute((byte) 0)
									|| cacheSlotE != ((Player) World.localPlayer.partner).getAttribute((byte) 1)
									|| cacheSlotF != ((Player) World.localPlayer.partner).getAttribute((byte) 11))) {
						cacheSlotD = ((Player) World.localPlayer.partner).getAttribute((byte) 0);
						cacheSlotE = ((Player) World.localPlayer.partner).getAttribute((byte) 1);
						cacheSlotF = ((Player) World.localPlayer.partner).getAttribute((byte) 11);
						actionHandled = true;
					}
				}

				if (actionHandled) {
					eventHandler.sendEmptyMessage(0);
				}

				// Message 13 is sent on every frame while in phase 10 with a plain top view,
				// whether or not anything changed.
				eventHandler.sendEmptyMessage(13);
				if (World.refreshPending) {
					eventHandler.sendEmptyMessage(6);
				}
			}

			// Chat text is compared at most once every 500 ms, and a refresh is posted only when
			// it differs from the cached copy.
			if (System.currentTimeMillis() - lastDrawTime > 500) {
				ChatMessageView.init();
				if (!cachedCode.equals(ChatMessageView.instance.getRecentMessages())) {
					mainHandler.sendEmptyMessage(0);
				}
				if (!cachedName.equals(ChatMessageView.instance.getSystemMessages())) {
					mainHandler.sendEmptyMessage(1);
				}
				lastDrawTime = System.currentTimeMillis();
			}
		}
	}

	public final void jumpToMap(int accessibleIndex) {
		// Team members cannot jump. They get a notice, and nothing is queued.
		if (World.localPlayer.isTeamMember()) {
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.MEMBER_CAN_NOT_JUMP_FARM));
			return;
		}

		int mapId = Map.getMapId(accessibleIndex);
		Control control = Control.create((byte) 10, (byte) 10, World.localPlayer.id, mapId);
		// The jump is only queued here; nextState 11 takes effect later.
		Control.queue.addElement(control);
		nextState = 11;
	}

	public final void setMailList(Vector mailVector) {
		// A null or empty list clears World.mails and shows the no-mail notice instead of updating
		// the list.
		if (mailVector == null || mailVector.size() <= 0) {
			World.mails = null;
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.NO_MAIL));
		} else {
			World.mails = mailVector;
			// The first page passes true to setList, and any later page passes false.
			if (mailPage == 0) {
				mailList.setList(mailVector, true);
			} else {
				mailList.setList(mailVector, false);
			}
		}
	}

	public final void useSelectedSlot() {
		// The selected slot is used once, only if some queued control has type 56, however many
		// such controls there are.
		if (controlList != null) {
			for (int i = 0; i < controlList.size(); i++) {
				if (((Control) controlList.elementAt(i)).type == 56) {
					World.getInventory().useItem((short) selectedSlot, 1);
					return;
				}
			}
		}
	}

	public final void showMissionTable(int inboxState) {
		chatTarget = inboxState;
		int size = 0;
		if (Mission.missions != null) {
			// Only the first 20 mission slots are scanned, so a non-null Mission.missions needs at
			// least 20 entries. A slot counts only when it has a name.
			for (int i = 0; i < 20; i++) {
				if (Mission.missions[i] != null
						&& Mission.missions[i].name != null) {
					size++;
				}
			}
		}

		// With no named missions a tip is shown instead of a table.
		if (size <= 0) {
			showMessageView(Common.getString(R.string.TIPS),
					AndroidText.noMissionText);
		} else {
			String missions[] = new String[size];

			for (int i = 0; i < size; i++) {
				if (Mission.missions[i] != null
						&& Mission.missions[i].name != null) {
					missions[i] = Mission.missions[i].name;
				}
			}
			String missionTitle = AndroidText.missionListTitle;
			TableView cmdTable = TableView.create(appContext,
					(short) 230, missions, true, missionTitle, null);

			cmdTable.setCallback(this);
			cmdTable.extras = Mission.missions;

			Message message = messageHandler.obtainMessage(50, cmdTable);
			messageHandler.sendMessage(message);
		}
	}

	public final void updateList(Vector accounts) {
		// Page 0 passes true and later pages pass false. selectedIndex2 picks the target: 1 or 2
		// the social view, 0 playerListView, 3 playerList. Any other value drops the list.
		if (listPage == 0) {
			if (selectedIndex2 == 1 || selectedIndex2 == 2) {
				if (socialView != null) {
					socialView.setList(accounts, true);
				}
			} else if (selectedIndex2 == 0) {
				if (playerListView != null) {
					playerListView.setList(accounts, true);
				}
			} else {
				if (selectedIndex2 == 3
						&& playerList != null) {
					playerList.setList(accounts, true);
				}
			}
		} else {
			if (selectedIndex2 == 1 || selectedIndex2 == 2) {
				if (socialView != null) {
					socialView.setList(accounts, false);
				}
			} else if (selectedIndex2 == 0) {
				if (playerListView != null) {
					playerListView.setList(accounts, false);
				}
			} else {
				if (selectedIndex2 == 3
						&& playerList != null) {
					playerList.setList(accounts, false);
				}
			}

		}
	}

	public final void openDetail(int inbox) {
		chatTarget = inbox;
		showListView(true, (short) 229);
	}

	public final void setMemberList(Vector accounts) {
		// true is passed only when battleRound is 1.
		if (battleRound == 1) {
			empireMemberListView.setList(accounts, true);
		} else {
			empireMemberListView.setList(accounts, false);
		}
	}

	public final void checkNpcInteraction() {
		// battleStarted is cleared even when nothing below runs, as when the world is busy or
		// locked or no NPC is targeted.
		battleStarted = false;
		if (!World.isBusy() && !World.isLocked()) {
			if (targetNpc == null) {
			} else {
				if (targetNpc.canTalk()) {
					resetToMain();
					EventNode.activeNode = EventNode.buildForNpc(targetNpc);
					// Once mission 97 or 98 is completed, the event node just built is discarded.
					if (Mission.isCompleted(97) || Mission.isCompleted(98)) {
						EventNode.activeNode = null;
					}
				} else {
					Mission.eventShown = true;
				}
			}
		}
	}

	public final void updateState() {
		// Each key press is read once and then cleared, so it reaches only one tick's dispatch.
		int keyCode = lastKeyCode;
		lastKeyCode = 0;
		int status = dispatch(phase, 2, keyCode);

		// The wait state is cleared once no response is outstanding, unless hasPending is set;
		// startPasswordReset sets it so its thread keeps the wait alive.
		if ((paused3 && !World.isWaitingResponse() || helpShown && !World.isWaitingResponse()) && !hasPending) {
			clearWaitState();
		}

		// A status of 0, or one equal to the current phase, keeps the current phase with no exit
		// or entry calls.
		if (status != 0 && status != phase) {
			dispatch(phase, 3, 0);
			// The low byte of status is the next phase and bits 8 to 15 are passed to it on entry;
			// for example 0x030A leaves the current phase and enters phase 10 with argument 3. The
			// old phase gets its exit call (3) before phase changes, so it still sees its own
			// number.
			phase = status & 0xFF;
			dispatch(phase, 1, (status >> 8) & 0xFF);
		}
	}

	public final MMO2LayOut topView() {
		if (pendingViews.isEmpty() == false) {

			// A null top entry yields null, the same as an empty stack.
			if (pendingViews.lastElement() == null) {
				return null;
			}
			return (MMO2LayOut) pendingViews.lastElement();
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		World.lastInputTime = System.currentTimeMillis();
		MainView.lastKeyCode = keyCode;
		heldKeyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clearing the held key only on key up means heldKeyCode stays set for as long as the key
		// is down. Returning false leaves the event unconsumed.
		heldKeyCode = 0;
		return false;
	}
}
