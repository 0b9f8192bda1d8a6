package game.android.main;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import game.android.view.BattleLayout;
import game.android.view.BuildingPanel;
import game.android.view.EmpireBuildingView;
import game.android.view.EmpireContributionView;
import game.android.view.EmpireMemberListView;
import game.android.view.EmpireOverviewView;
import game.android.view.FarmBuildingView;
import game.android.view.FarmProduceDetailView;
import game.android.view.ForgetPassword;
import game.android.view.GameHelpImageView;
import game.android.view.LayOutCallback;
import game.android.view.ListView_MMO2;
import game.android.view.LoginView;
import game.android.view.MailContactGMView;
import game.android.view.MailContactPlayerView;
import game.android.view.MailListView;
import game.android.view.MailReadView;
import game.android.view.MessageView;
import game.android.view.PlayerListView;
import game.android.view.TableView;

/**
 * Surface view that also serves as the LayOutCallback for the game panels. Each handleXxxAction
 * method maps a panel's numeric action code to requests, dialogs and view changes.
 */
public class MainView extends SurfaceView implements
		SurfaceHolder.Callback,LayOutCallback{

    public static boolean paused3 = false;
	public static int menuState2;
	public static boolean paused = false;
	public static String pendingCommand = "";
	public static boolean paused4 = false;
	public static boolean hasLoaded = false;
	public static BattleLayout battleLayout =null;
	public static boolean hasPending = false;
	public static Context appContext;
	public static MainActivity mainActivity;
	public static Handler messageHandler = new AddViewHandler();
	public static int nextScreen = 0;
	public static int serverMode = 1;
	public static boolean connectRequested = false;
	public static String serverUrl = "http://203.0.113.10:9090/m/h?";
	public static int selectedIndex2 = -1;
	public static int listPage = 0;
	public static byte listType = 4;
	public static byte contactType = 1;
	public static int cardIndex = 0;
	private static int lastTabIndex = 0;
	public static int battleRound = 0;
	public MainThread mainThread = null;
	public boolean running2 = false;
	Paint paint = null;
	public int frameCount = 0;
	public int countdown = -1;
	public MailContactPlayerView mailContactPlayerView = null;
	private MailListView mailList = null;
	private PlayerListView playerListView = null;
	private TableView friendTable = null;
	private MailReadView mailReadPanel = null;
	Mail currentMail = null;
	private Country selectedCountry = null;
	private EmpireMemberListView empireMemberListView = null;
	EmpireBuildingView empireBuildingView = null;
	private EmpireContributionView contributionPanel = null;
	private FarmBuilding farmBuilding = null;
	private int selectedFarmIndex = -1;
	private TableView farmListTable = null;
	Model targetModel = null;
	public int nextState = 0;

	private void handleEmpireMemberListAction(EmpireMemberListView view, int action) {
		if (action == 2) {  // close
			closeLayout(view);
			view.clearMembers();
			return;
		}
		if (action == 22) {  // next page
			// battleRound is the page number here. Action 13 opens the list at 1, so the first
			// "next page" asks for page 2.
			battleRound++;
			// lastTabIndex is taken from the view's tag before the query is built. The tag must be
			// an Integer, which action 13 of the overview sets, or the cast throws.
			World.sendRequest(World.buildRankQuery(lastTabIndex = ((Integer)view.getTag()).intValue(), battleRound, Common.queryOffset, Common.queryMode));
			nextScreen = 85;
            beginWait();
            return;
		}
		if (action == 21) {  // options for the selected member
			targetModel = view.getSelectedModel();
			short viewId = view.layoutId;
			// Extra options appear only when the player is in a country whose id equals
			// World.dataVersion. Action 16 of the overview stores the chosen country index there.
			boolean canViewMore = World.localPlayer.isInCountry() && World.localPlayer.countryId == World.dataVersion;
			String[] options = Common.getMemberOptions(World.localPlayer.rank, targetModel.rank, canViewMore);
			// The options table is kept in farmListTable, replacing any earlier table held in that
			// field.
			farmListTable = TableView.create(appContext, (short)176, options, true, targetModel.name, null);
			farmListTable.setCallback(this);
			MainActivity.mainLayout.addView(farmListTable, MainActivity.mainLP);
			return;
		}
		if (action == 23) {
			Integer tabData = (Integer)view.getTag();
			showCountryRank(tabData);
		}
	}

	private void handleEmpireOverviewAction(EmpireOverviewView view, int action) {
		if (action == 2) {  // apply the changed settings
			// Slots 0 to 4 are message lines, and only changed ones are sent. Slot 0 uses the bare
			// command, and slot i appends i+1. For example, slot 2 sends CMD_MSG_MODIFY + "3" + "
			// " + its text.
			for (int i = 0; i < 5; i++) {
				if (!view.changed[i]) continue;
				String cmd;
				if (i == 0) {
					cmd = "";
				} else {
					cmd = "" + (i + 1);
				}
				cmd = Common.getString(R.string.CMD_MSG_MODIFY) + cmd;
				cmd = cmd + " " + view.messages[i];
				appendChatText(cmd);
			}
			// changed needs at least 7 entries: 0 to 4 are messages, 5 is the tax rate, 6 is the
			// three entry fees.
			if (view.changed[5]) {
				String cmd = Common.getString(R.string.CMD_TAXRATE_MODIFY) + " " + view.taxRate;
				appendChatText(cmd);
			}
			if (view.changed[6]) {
				String cmd = Common.getString(R.string.CMD_ENTERFEE_MODIFY);
				cmd = cmd + " " + view.enterFees[0];
				cmd = cmd + " " + view.enterFees[1];
				cmd = cmd + " " + view.enterFees[2];
				appendChatText(cmd);
			}
			closeLayout(view);
			return;
		}
		if (action == 11) {
			World.sendRequest(World.buildCardQuery(3, World.localPlayer.countryId));
			nextScreen = 83;
			beginWait();
			return;
		}
		if (action == 12) {  // building view
			selectedCountry = view.getSelectedCountry();
			// Built on first use and reused afterwards, so the callback is set only once.
			if (empireBuildingView == null) {
				empireBuildingView = new EmpireBuildingView(appContext, (short)144);
				empireBuildingView.setCallback(this);
			}
			// With no country selected, the local player's war flag picks the map.
			if (selectedCountry == null) {
				empireBuildingView.setMapType(World.localPlayer.warFlag);
			} else {
				empireBuildingView.setMapType(selectedCountry.warFlag);
			}
			pushView(empireBuildingView);
			World.sendRequest(World.buildCardQuery(2, World.localPlayer.countryId));
			nextScreen = 83;
			beginWait();
			return;
		}
		if (action == 13) {  // member list
			selectedCountry = view.getSelectedCountry();
			if (empireMemberListView == null) {
				empireMemberListView = new EmpireMemberListView(appContext, (short)164);
				empireMemberListView.setCallback(this);
			}
			// With no selection the view is still created, but nothing is pushed or requested.
			if (selectedCountry != null) {
				pushView(empireMemberListView);
				battleRound = 1;
				lastTabIndex = selectedCountry.countryIndex;
				empireMemberListView.setTag(new Integer(selectedCountry.countryIndex));
				Common.queryOffset = 0;
				Common.queryMode = 0;
				// Only the last assignment, 4, reaches the query.
				Common.queryMode = 4;
				World.sendRequest(World.buildRankQuery(lastTabIndex, battleRound, Common.queryOffset, Common.queryMode));
				nextScreen = 85;
				beginWait();
			}
			return;
		}
		if (action == 14) {  // contribution
			if (contributionPanel == null) {
				contributionPanel = new EmpireContributionView(appContext, (short)145);
				contributionPanel.setCallback(this);
			}
			// setLimits takes the values in this fixed order: contribution, donation, merit, then
			// three bag item counts. Without a local player the panel is not shown.
			if (World.localPlayer != null) {
				int[] stats = new int[6];
				stats[0] = World.localPlayer.contribution;
				stats[1] = World.localPlayer.donation;
				stats[2] = World.localPlayer.merit;
				stats[3] = World.localPlayer.bag.countItem(0xB3EC);
				stats[4] = World.localPlayer.bag.countItem(0xB3EE);
				stats[5] = World.localPlayer.bag.countItem(0xB3ED);
				contributionPanel.setLimits(stats);
				pushView(contributionPanel);
			}
			return;
		}
		if (action == 15) {
			selectedCountry = view.getSelectedCountry();
			// With no selection this returns to the main screen on the local player's own country
			// map.
			if (selectedCountry == null) {
				resetToMain();
                addMapControl(World.localPlayer.countryId);
                return;
			}
			showCountryInfo();
            return;
		}
		if (action == 16) {  // declare war
			selectedCountry = view.getSelectedCountry();
			// Only the king of the player's own country gets past this check.
			if (!World.localPlayer.isKingOf(World.localPlayer.countryId)) {
				String title = Common.getString(R.string.TIPS);
				String content = Common.getString(R.string.DECLARE_ERROR_IS_NOT_KING);
				showMessageView(title, content);
				return;
			}
			// The target index is kept in World.dataVersion while confirmation dialog 172 is open.
			World.dataVersion = selectedCountry.countryIndex;
			String info = Common.formatString(R.string.DECLARE_INFO, new Object[]{selectedCountry.name});
			MessageView msgView = MessageView.create(appContext, (short)172, Common.getString(R.string.COUNTRY_PK), info, null, 0);
			if (msgView == null) return;
			msgView.setCallback(this);
			// The dialog goes to messageHandler as message 27 instead of being added to the layout
			// here.
			Message msg = messageHandler.obtainMessage(27, msgView);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 17) {  // join country
			selectedCountry = view.getSelectedCountry();
			if (World.localPlayer.isInCountry()) {
				showMessageView(Common.getString(R.string.TIPS), AndroidText.alreadyInCountry);
			} else {
				resetToMain();
				String cmd = Common.getString(R.string.CMD_COUNTRYJOIN) + " " + selectedCountry.countryIndex;
				appendChatText(cmd);
				showMessageView(Common.getString(R.string.TIPS), AndroidText.joinRequestSent);
			}
		}
	}

	private void handleFarmBuildingAction(FarmBuildingView view, int action) {
		if (action == 2) {
			closeLayout(view);
			// Actions 2 and 23 do the same thing: close, then request farm positions and wait for
			// screen 105.
			World.sendRequest(World.buildPosQuery((byte)1, World.localPlayer.id, -1));
			nextScreen = 105;
			beginWait();
			return;
		}
		if (action == 3) return;  // nothing to do
		if (action == 21) {
			showFarmDeleteConfirm();
			return;
		}
		if (action == 22) {
			jumpToMap(World.localPlayer.id);
			resetToMain();
			return;
		}
		if (action == 23) {
			closeLayout(view);
			World.sendRequest(World.buildPosQuery((byte)1, World.localPlayer.id, -1));
			nextScreen = 105;
			beginWait();
			return;
		}
		if (action == 24) {  // building info
			FarmBuildingView.FarmBuildingData data = view.getBuildingData();
			// farmBuilding is overwritten before the checks below, so an early return still leaves
			// the new value.
			farmBuilding = BuildingPanel.getBuilding(view.getSelectedIndex());
			if (data == null) return;
			if (data.type <= 0) return;
			if (farmBuilding == null) return;
			String typeName = FarmBuilding.getTypeName(data.type);
			String infoName = FarmBuilding.getInfoName(data.type);
			String detail = farmBuilding.getDetailText();
			String formatted = BuildingPanel.formatBuildingInfo(data.level, typeName, infoName, detail);
			MessageView msgView = MessageView.newFlaggedMessage(appContext, (short)37, Common.getString(R.string.BUILDING_INFO), formatted, "", false, true);
			msgView.setCallback(this);
			Message msg = messageHandler.obtainMessage(12, msgView);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 25) {  // upgrade building
			farmBuilding = BuildingPanel.getBuilding(view.getSelectedIndex());
			// The pending index is saved for when a row of upgrade table 185 is picked.
			selectedFarmIndex = view.pendingIndex;
			if (farmBuilding == null) return;
			String[] options = new String[2];
			options[0] = Common.getString(R.string.FARM_UPGRADE_MONEY4);
			options[1] = Common.getString(R.string.FARM_UPGRADE_ITEM);
			TableView upgradeTable = TableView.create(appContext, (short)185, options, true, AndroidText.notice, null);
			upgradeTable.setCallback(this);
			Message msg = messageHandler.obtainMessage(50, upgradeTable);
			messageHandler.sendMessage(msg);
		}
	}

	private void handleFarmProduceDetailAction(FarmProduceDetailView view, int action) {
		if (action == 2) {  // close
			resetToMain();
			return;
		}
		FarmBuilding building = view.building;
		if (building == null) return;
		if (action == 21) {  // choose grade
			String[] levels = new String[4];
			levels[0] = "1" + AndroidText.gradeUnit;
			levels[1] = "2" + AndroidText.gradeUnit;
			levels[2] = "3" + AndroidText.gradeUnit;
			levels[3] = "4" + AndroidText.gradeUnit;
			TableView gradeTable = TableView.create(appContext, (short)188, levels, true, AndroidText.gradeTitle, null);
			gradeTable.setCallback(this);
			Message msg = messageHandler.obtainMessage(50, gradeTable);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 22) {
			showBuildingItemPicker(building, 1);
			return;
		}
		if (action == 23) {
			showBuildingItemPicker(building, 3);
			return;
		}
		if (action == 24) {  // start production
			// Format is "xfarmproduce type grade item1 item2". For example, type 3, grade 2, items
			// 101 and 0 give "xfarmproduce 3 2 101 0". The int cast makes the type print as a
			// number.
			String cmd = "xfarmproduce " + (int)building.type;
			cmd = cmd + " " + building.grade;
			cmd = cmd + " " + building.item1Id;
			cmd = cmd + " " + building.item2Id;
			World.sendSystemMessage(cmd);
			// beginWait runs before resetToMain, so the wait for screen 15 is already set when the
			// panels close.
			nextScreen = 15;
			beginWait();
			resetToMain();
			return;
		}
		if (action == 25) {  // harvest
			String cmd = "xfarmharvest " + (int)building.type;
			World.sendSystemMessage(cmd);
			nextScreen = 15;
			beginWait();
			resetToMain();
			return;
		}
		if (action == 26) {  // view output
			int baseOutput = FarmBuilding.calcProduction(building.level, building.grade, building.bonus);
			// Integer math truncates. 250 at 90 percent gives 22500 / 100 = 225, and 7 at 50
			// percent gives 350 / 100 = 3. The product must stay within int range.
			int adjusted = baseOutput * World.outputPercent / 100;
			// The subtraction runs before the string join, so a deduction of 20 shows "80%".
			String info1 = Common.colorText(100 - World.deductionPercent + "%", 0xFF0000);
			String info2 = Common.colorText("" + adjusted, 0xFF0000);
			String info3 = Common.colorText("" + World.localPlayer.farmPoints, 0xFF00);
			String formatted = Common.formatString(R.string.FARM_INFO1, new Object[]{info1, info2, info3});
			String title = AndroidText.farmInfoTitle;
			MessageView msgView = MessageView.create(appContext, (short)222, title, formatted, null, 0);
			msgView.setCallback(this);
			msgView.setFarmBuilding(building);
			Message msg = messageHandler.obtainMessage(27, msgView);
			messageHandler.sendMessage(msg);
		}
	}

	private void handleGameHelpAction(GameHelpImageView view, int action) {
		if (action == 2) {  // close
			if (view == null) return;
			closeLayout(view);
		}
	}

	private void handleListViewAction(ListView_MMO2 mmo, int action) {
		if (action == 2) {  // close
			closeLayout(mmo);
		}
	}

	private void handleLoginAction(LoginView view, int action) {
		Common.onAction();
		switch (action) {
		case 0:
		case 1: {
			Common.loginType = Common.accountLoginType;
			World.lastResponse = view.getAccount();
			World.password = view.getPassword();
			String credentials = "id=" + World.lastResponse + ",pwd=" + World.password;
			Common.prepareLogin();
			Common.loginSource = LoginView.getLoginSource();
			// The server choice is cleared on every login attempt, including ones that fail the
			// check below.
			Common.selectedServer = -1;
			
			// Both the id and the password must be filled in
			if ("".equals(World.lastResponse) || "".equals(World.password)) {
				String errorTitle = Common.getString(R.string.ERROR);
				String errorMsg = AndroidText.emptyLogin;
				showMessageView(errorTitle, errorMsg);
				// nextState 1 is set on an empty field, the same as case 3.
				nextState = 1;
				World.loggingIn = false;
				break;
			}
			
			// Connect straight to the last used server when it is known
			if (action == 0 && Common.lastServerName != null && !Common.lastServerName.equals("")) {
				int serverIndex = Common.findServerIndex(Common.serverNames, Common.lastServerName);
				// The index must also fall inside serverAddresses, because names and addresses are
				// separate arrays.
				if (serverIndex >= 0 && serverIndex < Common.serverAddresses.length) {
					connectRequested = true;
					Common.connectionState = 2;
					Common.initConnection();
					serverUrl = "http://" + Common.serverAddresses[serverIndex];
					serverMode = 1;
					Common.selectedServer = -1;
					nextState = 7;
					World.loggingIn = false;
					break;
				}
			}
			
			// Otherwise look the region up first
			if (!hasLoaded) {
				beginWait();
				hasPending = true;
				RegionThread regionThread = new RegionThread();
				regionThread.start();
			}
			break;
		}
		case 2: {  // forget password
			ForgetPassword forgetPassword = new ForgetPassword(appContext, (short)76);
			forgetPassword.setCallback(this);
			pushView(forgetPassword);
			break;
		}
		case 3:
			nextState = 1;
			break;
		case 4: {
			view.showOptions(appContext);
			break;
		}
		}
	}

	private void handleMailContactGMAction(MailContactGMView view, int action) {
		if (action == 2) {  // close
			closeLayout(view);
			return;
		}
		if (action == 12) {  // choose category
			if (friendTable == null) {
				friendTable = TableView.create(appContext, (short)175, MailContactGMView.categories, true, AndroidText.contactGmTitle, null);
				friendTable.setCallback(this);
			}
			// Covers TableView.create returning null, which the check above cannot catch.
			if (friendTable == null) return;
			Message msg = messageHandler.obtainMessage(50, friendTable);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 13) {  // send
			String subject = view.title;
			String body = view.content;
			Mail mail = new Mail();
			// GM mail always goes to receiver 9999 named "GM". contactType 1 marks it, and player
			// mail uses 0.
			mail.receiverId = 9999;
			mail.receiverName = "GM";
			mail.senderId = World.localPlayer.id;
			mail.senderName = World.localPlayer.name;
			mail.title = subject;
			mail.content = body;
			contactType = 1;
			String query = World.buildMailQuery(mail);
			// nextScreen and the wait are set before the request is sent.
			nextScreen = 21;
			beginWait();
			World.sendRequest(query);
		}
	}

	private void handleMailContactPlayerAction(MailContactPlayerView view, int action) {
		if (action == 2) {  // close
			view.reset();
			closeLayout(view);
			return;
		}
		if (action == 12) {  // choose recipient
			if (playerListView == null) {
				playerListView = new PlayerListView(appContext, (short)174, 2);
				playerListView.setCallback(this);
			}
			pushView(playerListView);
			// Recipient selection always restarts at page 0.
			selectedIndex2 = 0;
			cardIndex = 0;
			World.sendRequest(World.buildPagedTypeQuery((byte)1, (byte)cardIndex, 0));
			nextScreen = 40;
			beginWait();
			return;
		}
		if (action == 13) {  // choose item
			showItemList(false, (short)224);
			return;
		}
		if (action == 14) {  // send mail
			contactType = 0;
			Mail mail = view.getMail();
			String query = World.buildMailQuery(mail);
			nextScreen = 21;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 15) {
			MessageView msgView = MessageView.create(appContext, (short)242, AndroidText.notice, view.getPreviewText(), null, 0);
			if (msgView == null) return;
			msgView.setCallback(this);
			msgView.setMail(view.getMail());
			MainActivity.mainLayout.addView(msgView, MainActivity.mainLP);
		}
	}

	private void handleMailListAction(MailListView view, int action) {
		if (action == 2) {  // close
			closeLayout(view);
			// Closing the list requests page 0 of list type 100.
			World.sendRequest(World.buildListPageQuery(0, (byte)100, -1));
			nextScreen = 20;
			beginWait();
			return;
		}
		if (action == 11) {  // open the selected mail
			currentMail = view.getSelectedMail();
			short readPanelType = 0;
			// Each mail list layout id has its own read panel id. Any other id leaves the panel
			// type 0.
			if (view.layoutId == 0x7C) {
				readPanelType = 0x83;
			} else if (view.layoutId == 0x7D) {
				readPanelType = 0x84;
			} else if (view.layoutId == 0x7E) {
				readPanelType = 0x85;
			} else if (view.layoutId == 0x7F) {
				readPanelType = 0x86;
			} else if (view.layoutId == 0xBF) {
				readPanelType = 0xC1;
			} else if (view.layoutId == 0xC0) {
				readPanelType = 0xC2;
			}
			mailReadPanel = new MailReadView(appContext, (short)readPanelType, currentMail);
			mailReadPanel.setCallback(this);
			pushView(mailReadPanel);
			return;
		}
		if (action == 12) {  // next page
			// listPage is advanced before the query, so it names the page being requested.
			listPage++;
			String query = World.buildListPageQuery(listPage, listType, -1);
			nextScreen = 20;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 13) {
			currentMail = view.getSelectedMail();
			showSpendPrompt();
			return;
		}
		if (action == 14) {
			// Batch receive works on the mailList field, not on the view passed in, and stops if
			// that list is missing.
			if (mailList == null || mailList.mails == null) return;
			Common.refreshBag();
			// A negative result means no empty slot, so nothing is requested.
			if (World.localPlayer.bag.findEmptySlot() < 0) {
				String fullMsg = Common.getString(R.string.FULL_BAG);
				sendAlert(fullMsg);
				return;
			}
			
			// Count the free bag slots
			int bagSlots = 0;
			// Only slots 20 to 49, thirty in all, are counted as free bag space.
			int slot = 20;
			while (slot < 50) {
				if (World.localPlayer.bag.items[slot] == null) {
					bagSlots++;
				}
				slot = (short)(slot + 1);
			}
			// The count is capped at the number of mails. When there are fewer slots than mails,
			// the player is told how many will be received. For example, 5 slots and 8 mails shows
			// 5 and stops once 5 mails with items are handled.
			if (bagSlots >= mailList.mails.size()) {
				bagSlots = mailList.mails.size();
			} else {
				String fullMsg = Common.formatString(R.string.BATCH_RECEIVE_FULL_TIPS, new Object[]{Integer.valueOf(bagSlots)});
				sendAlert(fullMsg);
			}
			
			// Process each mail until the free slots are used up
			int processed = 0;
			for (int i = 0; i < mailList.mails.size(); i++) {
				Mail mail = mailList.mails.get(i);
				// Only list types 2 and 6 send requests. Mails without an item are requested but
				// do not use up a slot.
				if (listType == 2 || listType == 6) {
					mailList.batchReceiving = true;
					// Each mail gets action 1 and then action 2, both waiting for screen 22.
					String action1 = World.buildActionQuery((byte)1, mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(action1);
					String action2 = World.buildActionQuery((byte)2, mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(action2);
					if (mail.item != null) {
						processed++;
					}
				}
				// Once the free slots are used up, the remaining mails are left untouched.
				if (processed == bagSlots) return;
			}
			return;
		}
		if (action == 15) {
			if (mailList == null || mailList.mails == null) return;
			// No full-bag check here. With no free slot, needed is 0 and the loop returns after
			// the first mail.
			int needed = 0;
			int slot = 20;
			while (slot < 50) {
				if (World.localPlayer.bag.items[slot] == null) {
					needed++;
				}
				slot = (short)(slot + 1);
			}
			if (needed >= mailList.mails.size()) {
				needed = mailList.mails.size();
			} else {
				String msg = Common.formatString(R.string.BATCH_RECEIVE_FULL_TIPS, new Object[]{Integer.valueOf(needed)});
				sendAlert(msg);
			}
			int processed = 0;
			for (int i = 0; i < mailList.mails.size(); i++) {
				Mail mail = mailList.mails.get(i);
				if (listType == 2 || listType == 6) {
					// This variant sends only action 2 per mail and marks the world busy.
					World.isBusy = true;
					mailList.batchReceiving = true;
					String action3 = World.buildActionQuery((byte)2, mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(action3);
					if (mail.item != null) {
						processed++;
					}
				}
				if (processed == needed) return;
			}
		}
	}

	private void handleMailReadAction(MailReadView view, int action) {
		Common.onAction();
		if (action == 2) {  // close
			closeLayout(view);
			return;
		}
		if (action == 11) {
			showNearbyPlayer(view.mail.senderId);
			return;
		}
		if (action == 21) {  // attached item
			Item itemObj = view.mail.item;
			if (itemObj == null) {
				String noTitle = Common.getString(R.string.TIPS);
				String noItem = Common.getString(R.string.NO_ITEM);
				showMessageView(noTitle, noItem);
				return;
			}
			// A pet attachment asks the server for pet trade data by colour instead of showing
			// item text.
			if (itemObj.isPet()) {
				int petColor = itemObj.getPetColor();
				MainActivity.mainView.running2 = true;
				World.sendRequest(World.buildPetTradeQuery(-1, petColor));
				nextScreen = 43;
				beginWait();
				return;
			}
			String title2 = Common.getString(R.string.ITEM_INFO);
			String title = itemObj.describe();
			showMessageView(title2, title);
			return;
		}
		if (action == 13) {
			Common.refreshBag();
			// This uses currentMail, set when a mail was opened from the list, not view.mail.
			String query = World.buildActionQuery((byte)2, currentMail.id);
			nextScreen = 22;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 22) {
			MessageView msgView = MessageView.create(appContext, (short)243, AndroidText.notice, view.getShareText(), null, 0);
			if (msgView == null) return;
			msgView.setCallback(MainActivity.mainView);
			msgView.setMail(view.mail);
			MainActivity.mainLayout.addView(msgView, MainActivity.mainLP);
			return;
		}
		if (action == 14) {
			showSpendPrompt();
			return;
		}
		if (action == 15) {
			resetToMain();
			String query = World.buildActionQuery((byte)3, currentMail.id);
			nextScreen = 22;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 16) {  // write to the sender
			if (mailContactPlayerView == null) {
				// A single contact panel is shared by actions 16 and 18. The recipient or content
				// is filled in after the push.
				mailContactPlayerView = new MailContactPlayerView(appContext, (short)129);
				mailContactPlayerView.setCallback(this);
			}
			pushView(mailContactPlayerView);
			mailContactPlayerView.setRecipient(view.mail.senderName);
			return;
		}
		if (action == 17) {
			String content = AndroidText.senderPrefix + "<font color='red'>" + currentMail.senderName + "</font>" + AndroidText.senderSuffix;
			MessageView msgView = MessageView.create(appContext, (short)223, AndroidText.notice, content, null, 0);
			if (msgView == null) return;
			msgView.setCallback(this);
			Message msg = messageHandler.obtainMessage(27, msgView);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 23) {
			MessageView msgView = MessageView.create(appContext, (short)243, AndroidText.notice, view.getShareText(), null, 0);
			if (msgView != null) {
				msgView.setCallback(MainActivity.mainView);
				msgView.setMail(view.mail);
				MainActivity.mainLayout.addView(msgView, MainActivity.mainLP);
			}
			// mailViewOpened is set even when the dialog could not be created.
			World.mailViewOpened = true;
			return;
		}
		if (action == 18) {
			if (mailContactPlayerView == null) {
				mailContactPlayerView = new MailContactPlayerView(appContext, (short)129);
				mailContactPlayerView.setCallback(this);
			}
			pushView(mailContactPlayerView);
			mailContactPlayerView.setContent(view.mail.content);
			return;
		}
		if (action == 19) {  // add friend
			addFriend(view.mail.senderName);
			return;
		}
		if (action == 20) {  // add to blacklist
			addToBlacklist(view.mail.senderName);
		}
	}
}
