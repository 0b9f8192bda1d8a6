package game.android.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import game.android.view.ChatView;
import game.android.view.EmpireMemberListView;
import game.android.view.EquipView;
import game.android.view.EventMissionView;
import game.android.view.LayOutCallback;
import game.android.view.MainMenuHelpView;
import game.android.view.MessageView;
import game.android.view.MissionView;
import game.android.view.PlayerInfoView;
import game.android.view.SettingView;
import game.android.view.ShopView;
import game.android.view.StallView;
import game.android.view.TableView;

/**
 * 游戏绘制view实现了SurfaceHolder的Callback接口
 */
public class MainView extends SurfaceView implements
		SurfaceHolder.Callback, LayOutCallback {

	public static Context appContext;

	public static MainActivity mainActivity;

	public static ChatView chatView;

	public static ActivityData[] activityDataList;

	public static MissionView missionView;

	public static Mission currentMission;

	public static short pendingMissionId;

	public static boolean activeFlag;

	public static String pendingCommand = "";

	public static int pendingCount = 0;

	public static boolean requestFlag = false;

	public static boolean readyFlag = false;

	public static String statusText = "";

	public static byte statusCode = 0;

	public static boolean updateFlag = false;

	public static int statusValue = 0;

	public static String pendingText = "";
	public static boolean hasPending = false;

	public static Handler uiHandler = new UiHandler();
	public static Handler messageHandler = new ShowViewHandler();
	public static Handler messageHandler2 = new DismissViewHandler();
	public static Handler alertHandler = new AlertHandler();

	public static long lastActionTime = 0L;

	public static int nextScreen = 0;

	public static int serverMode = 1;
	public static boolean fromLink = false;

	public static boolean connectRequested = false;

	// 服务器地址
	public static String serverUrl = "http://203.0.113.60:9090/m/h?";
	public static boolean buildingsDirty = false;
	public static String inviteePrefix = "";

	public static byte chatMode = 0;

	public static int missionId = 0;

	public static byte armyState = 0;
	public static byte armyLevel = 0;
	public static byte equipIndex = 0;

	public static boolean autoSelectShopItem = false;

	public static String pendingDialogText = null;

	public static PlayerInfoView playerInfoView = null;

	private static int lastTabIndex = 0;

	public static int rankQueryMode = 0;

	private MainMenuHelpView helpPanel;

	private TableView rankMenu;

	public MainThread mainThread = null;

	public boolean running2 = false;

	Paint paint = null;

	public int currentScreen = 3;

	public int mapIndex = 0;

	Model targetModel = null;

	public int nextState = 0;

	private Vector pendingViews = new Vector();

	/**
	 * Result codes: 2 only dismisses, 1 dismisses and asks for activity awards, 10 and 9 replace
	 * the dialog with confirm dialog 5001 or 5002. Dismiss and show both go through handlers with
	 * what 12, so the views change on the handler thread, not here.
	 */
	private static void handleSystemMessage(MessageView source, int result) {
		if (result == 2) {
			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);
			World.dialogShowing = false;
			World.noticePending = false;
		} else if (result == 1) {
			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);

			// 活动奖励
			String command = World.buildAwardQuery(-1, (byte) 0);

			World.sendRequest(command);
			nextScreen = 91;
			beginWait();
			World.dialogShowing = false;
			World.noticePending = false;
		} else if (result == 10) {

			// Awards are requested only while no activity data is loaded. The invitee dialog is
			// shown either way.
			if (activityDataList == null) {
				String command = World.buildAwardQuery(-1, (byte) 0);

				World.sendRequest(command);
				nextScreen = 91;
				beginWait();
				World.dialogShowing = false;
				World.noticePending = false;
			}

			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);
			MessageView dialog = MessageView
					.newConfirmMessage(appContext, Common.getString(R.string.SYSTEM_INFO),
							inviteePrefix, AndroidText.ignoreLabel, 5001, World.day,
							true, false);
			dialog.setUserData(MainActivity.mainView);
			m = messageHandler.obtainMessage(12, dialog);
			messageHandler.sendMessage(m);
			World.dialogShowing = true;

		} else if (result == 9) {
			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);

			MessageView dialog = MessageView
					.newConfirmMessage(appContext, Common.getString(R.string.SYSTEM_INFO),
							World.mailNote, AndroidText.ignoreLabel, 5002, World.day,
							false, true);
			dialog.setUserData(MainActivity.mainView);
			m = messageHandler.obtainMessage(12, dialog);
			messageHandler.sendMessage(m);
			World.dialogShowing = true;
		}
	}

	/**
	 * Result 2 is cancel and 1 is confirm, and the menu is removed from the layout on both. The
	 * action is chosen by matching the selected label text against the localized strings.
	 */
	private void handleFriendMenu(TableView menu, int result) {

		if (result == 2) {
			// 取消
			MainActivity.mainLayout.removeView(menu);

		} else if (result == 1) {
			MainActivity.mainLayout.removeView(menu);
			if (targetModel == null) {
				return;
			}
			int index = menu.getSelectedIndex();
			String label = menu.getSelectedLabel();
			Model localP = World.localPlayer;
			if (localP == null) {
				return;
			}
			String n0 = targetModel.name;
			// Self is detected by equal names, not by id.
			boolean isLocal = localP.name.equals(n0);
			if (label.equals(Common.getString(R.string.PRIVATE_CHAT))) {

				if (isLocal) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CAN_NOT_TALK_SELF));
				} else if (!targetModel.isFlagged()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_OFFLINE));
				} else {
					pendingText = n0;
					showChat(false);
				}
			} else if (label.equals(Common.getString(R.string.VIEW_INFO))) {

				// 查看信息
				showNearbyPlayer(targetModel.modelId);

			} else if (label.equals(Common.getString(R.string.DELETE_FRIEND))) {

				// 删除好友
				final String hint = AndroidText.deleteFriendPrefix + "<font color='red'>"
						+ targetModel.name + "</font>" + AndroidText.confirmSuffix;
				// Dialog 182 is posted with what 27 and may be null. The friend is only deleted
				// later, when the dialog's answer comes back.
				MessageView dialog = MessageView.newItemMessage(appContext,
						(short) 182, AndroidText.promptTitle, hint, null, 0);
				if (dialog != null) {
					dialog.setUserData(this);
					Message m = messageHandler.obtainMessage(27, dialog);
					messageHandler.sendMessage(m);
				}

			} else if (label.equals(AndroidText.summonLabel)) {
				if (!targetModel.isFlagged()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_OFFLINE));
				} else if (targetModel.isActive()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_IN_BATTLE));
				} else {
					appendChatText("xinvitee_summon_req");
					resetToMain();
				}
			} else if (label.equals(AndroidText.challengeLabel)) {
				if (!targetModel.isFlagged()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_OFFLINE));
				} else {
					// Sets bit 30 on the target id before it goes into the invite, e.g. modelId 5
					// becomes 0x40000005. The other bits keep the plain id.
					int rsultId = targetModel.modelId | 0x40000000;
					Control inviteeChallengeCtl = Control.createInvite(
							targetModel.gridX, targetModel.gridY,
							World.localPlayer.modelId, rsultId);
					Control.requestQueue.addElement(inviteeChallengeCtl);

					// Only requests state 11. The invite itself waits in requestQueue.
					nextState = 11;

				}
			}
		}
	}

	private void openShop(int vendorId) {

		Vector v = World.getPendingList();
		int shopId = 41;

		String commerceTitle = Common.getString(R.string.SHOP);

		// When the local player owns the shop, no shop is built. The open stall is refreshed
		// through uiHandler only if the player info view is on top, and the method returns either
		// way.
		if (World.shopOwnerId == World.localPlayer.modelId) {
			if (playerInfoView != null && topView() instanceof PlayerInfoView) {
				StallView sv = (StallView) (playerInfoView.currentView);
				Message msg = uiHandler.obtainMessage(43, sv);
				uiHandler.sendMessage(msg);
			}
			return;
		}

		// Picks the shop id. Owner tier 1 gives 0x2C (44). Otherwise a max-tier vendor gives 0x99
		// (153) with the farm title. Anything else keeps the default 41.
		if (World.getLevelTier(World.shopOwnerId) == 1) {
			shopId = 0x2C;

		} else if (World.isMaxTier(vendorId)) {
			commerceTitle = Common.getString(R.string.FARM_SHOP);
			shopId = 0x99;
		}

		// Only owners 1 and 6 move currentScreen. For any other owner it keeps its value, which
		// the 0x2C alert check below reads.
		switch (World.shopOwnerId) {
		case 1:
			currentScreen = 3;
			break;
		case 6:
			currentScreen = 8;
			break;
		}

		ShopView shop = new ShopView(appContext, (short) shopId, v, commerceTitle);
		// One-shot flag, cleared before use. The loop does not break, so if item 52006 appears
		// more than once the last match stays selected with quantity 1.
		if (autoSelectShopItem) {
			autoSelectShopItem = false;
			for (int i = 0; i < shop.items.size(); i++) {
				Item item = (Item) shop.items.get(i);
				if (item.itemId == 52006) {
					shop.selectedIndex = i;
					Common.selectItem(shop.selectedIndex, shop.itemViews);
					shop.quantity = 1;
					shop.updateSelection();
				}
			}
		}
		shop.setUserData(this);

		// Pops every stacked view first, so the shop becomes the only view on the stack. Views
		// opened before it are not returned to.
		while (!pendingViews.isEmpty()) {
			popLayout();

		}
		pushView(shop);
		// The alert is posted at most once per shop, because useAlternate is set first. It fires
		// only when currentScreen is 5 or more.
		if (shopId == 0x2c && !shop.useAlternate) {
			if (currentScreen >= 5) {
				shop.useAlternate = true;
				Message m = alertHandler.obtainMessage(0, shop);
				alertHandler.sendMessage(m);
			}
		}

		if (shopId == 0xf4 && !shop.useAlternate) {
			if (mapIndex >= 4) {
				shop.useAlternate = true;
				Message m = alertHandler.obtainMessage(0, shop);
				alertHandler.sendMessage(m);
			}
		}

	}

	/**
	 * The dialog is dismissed before the result is read, so it closes for every answer.
	 */
	private static void confirmRemoveControl(MessageView msg, int result) {
		Message m = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(m);

		if (result == 1) {
			Control ctl = Control.createMissionAbandon(World.localPlayer.modelId, missionId);
			ctl.prepare();
			Control.syncQueue.addElement(ctl);
			World.sendCommand(true, (byte) 1);

			// Record key is the player id, "M", then the mission id, e.g. 1234M56. The records are
			// saved only when that key existed.
			String key = World.localPlayer.modelId + "M" + missionId;
			if (Common.missionRecords.containsKey(key)) {
				Common.missionRecords.remove(key);
				String log = "remove id:" + key;
				Common.saveRecords();
			}
			Common.refreshMissionState();

			missionView.showMode((short) 0x47);
		}
	}

	private void handleRankTypeMenu(TableView menu, int result) {
		if (result == 2) {
			Message m = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(m);
		} else if (result == 1) {
			Message m = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(m);
			// The menu tag must be an Integer; it is unboxed, so a null tag throws. lastTabIndex
			// is static and outlives the menu.
			Integer tagObj = (Integer) menu.getTag();
			lastTabIndex = tagObj;
			int selected = menu.getSelectedIndex();
			// Index 0 opens a second menu to pick a category. That menu is built once, then reused
			// with a fresh tag.
			if (selected == 0) {
				// 首项需要再选择一次类别
				if (rankMenu == null) {
					rankMenu = TableView.create(appContext, (short) 180, Common.rankOptions, false,
							AndroidText.promptTitle, null);
					rankMenu.setUserData(this);
				}
				rankMenu.setTag(tagObj);
				Message m1 = messageHandler.obtainMessage(50, rankMenu);
				messageHandler.sendMessage(m1);
			} else {
				// Menu index maps to scope: 1 gives 1, 2 gives 3, 3 gives 4. Any other index keeps
				// the previous rankScope.
				switch (selected) {
				case 1:
					Common.rankScope = 1;
					break;
				case 2:
					Common.rankScope = 3;
					break;
				case 3:
					Common.rankScope = 4;
					break;
				default:
					break;
				}
				rankQueryMode = 1;
				World.sendRequest(World.buildRankQuery(lastTabIndex, rankQueryMode,
						Common.rankCategory, Common.rankScope));
				nextScreen = 85;
				beginWait();
			}
		}
	}

	private void handleMainMenuAction(int action) {
		if (action == 0) {
			byte region = 0;
			Common.resetInput();
			// The index is looked up before loadServerConfig may run, so it reflects the server
			// list as it stood before reloading.
			byte prevRegion = Common.findServerIndex(Common.serverNames, Common.selectedServer);
			connectRequested = true;
			Common.connectMode = 2;
			if (!World.confirmed) {
				Common.loadServerConfig();
			}
			// This server name always maps to address index 0, whatever its own position in the
			// list.
			if (Common.selectedServer.equals("跨服PK战")) {
				region = 0;
			} else {
				region = prevRegion;
			}
			Common.saveServerChoice();
			// The region is a byte index into serverAddresses, with no range check here.
			serverUrl = "http://" + Common.serverAddresses[region];
			serverMode = 1;
			nextState = 7;

		} else if (action == 7) {
			// Same as action 0, but connectRequested stays false and serverMode and the saved
			// choice are left unchanged.
			byte newRegion = 0;
			newRegion = Common.findServerIndex(Common.serverNames, Common.selectedServer);
			Common.connectMode = 2;
			connectRequested = false;

			if (!World.confirmed) {
				Common.loadServerConfig();
			}
			if (Common.selectedServer.equals("跨服PK战")) {
				newRegion = 0;
			}

			serverUrl = "http://" + Common.serverAddresses[newRegion];
			nextState = 7;
		} else if (action == 1) {
			nextState = 6;
		} else if (action == 2) {
			int id = 0;
			boolean flag = Common.isNoticeLoaded();

			if (!(flag)) {
				id = 1;
			} else {
				id = 0;
			}
			// The region list is fetched in the background only when the notice is loaded and no
			// addresses are known yet. State 34 is requested in every case.
			if (id == 0) {
				if (Common.serverAddresses == null
						|| Common.serverAddresses.length <= 0) {
					buildingsDirty = true;
					beginWait();

					hasPending = true;
					new RegionThread().start();
				}
			}
			nextState = 34;
		} else if (action == 3) {
			nextState = 46;
		} else if (action == 6) {
			// 论坛
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri
							.parse("http://forum.example/g/s?aid=g_netSubject&cpId=CP_ID&gameId=GAME_ID&g_f=261&cid=3g"));
			this.getContext().startActivity(i);
		} else if (action == 4) {
			// 主官网
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://studio.example/rpg/empire/"));
			this.getContext().startActivity(i);
		} else if (action == 5) {
			// 帮助
			helpPanel = new MainMenuHelpView(appContext,
					(short) 0x73);
			helpPanel.setUserData(this);
			pushView(helpPanel);
		} else if (action == 8) {
			// 快速进入
			if (Common.selectedServer != null && !Common.selectedServer.equals("")) {
				byte idx = Common.findServerIndex(Common.serverNames, Common.selectedServer);
				// Unlike actions 0 and 7, the index is range-checked. An unknown or empty server
				// name leaves every field unchanged.
				if (idx >= 0 && idx < Common.serverAddresses.length) {
					connectRequested = true;
					Common.connectMode = 2;
					Common.saveServerChoice();
					serverUrl = "http://" + Common.serverAddresses[idx];
					serverMode = 1;
					Common.selectedServerIndex = -1;
					nextState = 7;
					fromLink = true;
					World.reconnectFlag = false;
				}
			}
		}
	}

	/**
	 * The dialog is dismissed before the answer is checked.
	 */
	private static void confirmEquip(MessageView msg, int result) {

		Message m = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(m);

		if (result == 1) {
			// equipIndex is passed twice, once as a byte and once widened to a short.
			Control ctl = Control.createEquip(armyState, armyLevel, equipIndex,
					(short) equipIndex, World.localPlayer.modelId,
					(byte) 1);
			if (ctl != null) {
				// shopOwnerId is reset to -1 only when the equip control was created.
				World.shopOwnerId = -1;
				EquipView.bagOpen = true;
				Control.syncQueue.addElement(ctl);
				World.sendCommand(false, (byte) 4);
				nextScreen = 15;
				beginWait();
			}
		}

	}

	/**
	 * The selected row index becomes rankCategory as a byte. Then the country rank for the tab
	 * stored in the menu tag is shown.
	 */
	private void handleTableSelection2(TableView menu, int result) {

		if (result == 2) {
			// 取消
			Message msg = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(msg);

		} else if (result == 1) {
			Message m = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(m);

			Integer tagObj = (Integer) menu.getTag();
			Common.rankCategory = (byte) menu.getSelectedIndex();
			showCountryRank(tagObj);
		}
	}

	private void returnToMain(int result) {
		if (result == 1) {
			nextState = 1;
		}
	}

	private static void confirmMission(MessageView msg, int result) {
		Message m = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(m);

		if (result == 1) {
			Mission mission = MainView.currentMission;
			short missionId = MainView.pendingMissionId;
			// The pending mission, id and dialog text are cleared only after a successful jump. If
			// the jump is not possible they stay set for a later try.
			if (canJumpToMission(mission)) {
				MainActivity.mainView.resetToMain();
				handleMission(MainView.currentMission, MainView.pendingMissionId);
				EventMissionView.applyEntryByLabel(pendingDialogText);
				MainView.pendingMissionId = 0;
				MainView.currentMission = null;
				pendingDialogText = null;
			}
		}
	}

	private void handleMemberMenu(TableView menu, int result) {
		Common.resetInput();
		if (result == 2) {
			// 取消
			MainActivity.mainLayout.removeView(menu);
			return;
		}

		if (result == 1) {
			MainActivity.mainLayout.removeView(menu);
			int index = menu.getSelectedIndex();
			Model local = World.localPlayer;
			boolean isLocal = local.name.equals(targetModel.name);
			String label = menu.getSelectedLabel();
			int version = World.dataVersion;
			if (targetModel == null) {
				return;
			}

			EmpireMemberListView memberView = null;
			if (topView() instanceof EmpireMemberListView) {
				memberView = (EmpireMemberListView) topView();
				if (memberView == null) {
					return;
				}
			}
			int tid = targetModel.modelId;
			String n1 = targetModel.name;
			if (label.equals(Common.getString(R.string.KING_PASS))) {
				Common.closePopups();
				// 传国玉玺
				MessageView dialog = MessageView.createMessage(appContext,
						(short) 226, Common.getString(R.string.KING_PASS), Common.getString(R.string.KING_PASS)
								+ AndroidText.kingPassInfix + n1, Common.getString(R.string.CMD_OK),
						Common.getString(R.string.INPUT) + "123");
				if (dialog != null) {
					dialog.setUserData(this);
					MainActivity.mainLayout.addView(dialog,
							MainActivity.mainLP);
				}
			} else if (label.startsWith(Common.getString(R.string.UPGRADE_RANK))) {
				// 提升权限
				Common.closePopups();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYUPGRADERANK) + " " + tid);
				// A negative result means no change. Only a value of 0 or more is written to the
				// target and to the member list.
				byte payloadSize = Common.upgradeRank(local.rank, targetModel.rank);
				if (payloadSize >= 0) {
					targetModel.rank = payloadSize;
					memberView.setMemberStatus(targetModel, payloadSize);
				}
			} else if (label.startsWith(Common.getString(R.string.DEGRADE_RANK))) {
				// 降低权限
				Common.closePopups();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYDEGRADERANK) + " " + tid);
				byte payloadSize = Common.degradeRank(local.rank, targetModel.rank);
				if (payloadSize >= 0) {
					targetModel.rank = payloadSize;
					memberView.setMemberStatus(targetModel, payloadSize);
				}
			} else if (label.equals(Common.getString(R.string.ACCEPT_JOIN))) {
				// 接受加入
				Common.closePopups();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYACCEPT) + " " + tid);
				// Only a local rank of 3 or 4 accepting a rank-1 target shows it as rank 7
				// locally. The server command is sent regardless.
				if ((local.rank == 4 || local.rank == 3)
						&& targetModel.rank == 1) {
					targetModel.rank = 7;
					memberView
							.setMemberStatus(targetModel, (byte) 7);
				}
			} else if (label.equals(Common.getString(R.string.KICK_MEMBER))) {
				// 逐出国家
				Common.closePopups();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYKICK) + " " + tid);

				showMessageView(Common.getString(R.string.SYSTEM), AndroidText.kickMemberText);


			} else if (label.equals(Common.getString(R.string.ADD_TO_FRIEND_LIST))) {

				if (isLocal) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ADD_FRIEND_SELF));
				} else {
					addFriend(targetModel.name);
				}
			} 

			else if (label.equals(Common.getString(R.string.PRIVATE_CHAT))) {

				if (isLocal) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CAN_NOT_TALK_SELF));
				} else {
					pendingText = targetModel.name;
					showChat(false);
				}
			}
		}

	}

	/**
	 * chatView must already be set, since it is not null-checked here.
	 */
	public static void refreshChat() {
		chatView.refreshMessages();
	}

	private void handleSettingMenu(int result) {
		if (result == 2) {
			resetToMain();

			// Two state changes are queued in order: flag bits under 0x20, then extra state under
			// 0x71, both taken from the local player.
			Control ctl = Control.createStateChange((byte) 0x20, (short) 0,
					World.localPlayer.modelId, World.localPlayer.flagBits);
			Control.requestQueue.addElement(ctl);

			ctl = Control.createStateChange((byte) 0x71, (short) 0,
					World.localPlayer.modelId, World.localPlayer.extraState);
			Control.requestQueue.addElement(ctl);
			lastActionTime = 0;
		}
		// Results 12, 8 and 11 each read the password, set chatMode 0, 1 or 4, and wait for screen
		// 115. They differ only in the request they send.
		if (result == 12) {
			String num = SettingView.getPassword();
			chatMode = 0;
			String command = World.buildKeyLoginUrl(num);
			nextScreen = 115;
			beginWait();
			World.sendRequest(command);
		}

		if (result == 8) {
			String num = SettingView.getPassword();
			chatMode = 1;
			String command = World.buildEmailLoginUrl(num);
			nextScreen = 115;
			beginWait();
			World.sendRequest(command);
		}

		if (result == 11) {
			String num = SettingView.getPassword();
			chatMode = 4;
			String command = World.buildEmailQuery(num);
			nextScreen = 115;
			beginWait();
			World.sendRequest(command);
		}

	}

}
