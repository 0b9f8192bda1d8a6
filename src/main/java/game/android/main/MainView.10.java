package game.android.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.HashMap;
import java.util.Vector;
import game.android.view.BattleLayout;
import game.android.view.ChatView;
import game.android.view.EmpireBuildingView;
import game.android.view.EmpireContributionView;
import game.android.view.EmpireMemberListView;
import game.android.view.EmpireOverviewView;
import game.android.view.ExchangeCodeView;
import game.android.view.FarmBuildingView;
import game.android.view.LayOutCallback;
import game.android.view.MainMenuView;
import game.android.view.MessageView;
import game.android.view.PromotionView;
import game.android.view.SocialView;
import game.android.view.SoldierInfoView;
import game.android.view.TableView;
import game.android.view.WorldWarView;

/**
 * Main game surface; static fields hold shared UI and battle state, and layout callbacks are
 * routed here by event code.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback
{
	public static Context appContext;
	public static AbsoluteLayout absoluteLayout2;
	public static int stateCode = 0;
	public static boolean paused = false;
	
	public static int phase = 2;
	
	public static boolean paused2 = false;

	public static String pendingCommand = "";
	public static int selectedIndex3 = 0;
	public static boolean paused4 = false;
	public static boolean readyFlag = false;
	public static BattleLayout battleLayout = null;
	public static String pendingText = "";
	public static String pendingText2 = "";
	public static StringBuilder logBuilder;
	public static ChatView chatView;
	public static boolean paused3;
	public static int menuState2;
	public static int limit = 50;
	static String cachedCode = "";
	public static Handler alertHandler2 = new StringMessageHandler();
	public static Handler messageHandler = new AddViewHandler();
	public static HashMap<String, Boolean> flagMap = new HashMap<String, Boolean>();

	public static boolean visibleFlag = false;

	public static boolean battleStarted = false;
	public static boolean attackFlag = false;
	public static int nextScreen = 0;
	public static int selectedIndex2 = -1;
	public static MainActivity mainActivity;

	public static SocialView socialView = null;

	public static int rankPage = 1;
	public static int rankType = 1;
	public static int rankOffset = 0;
	public static int cardIndex = 0;

	private static int lastTabIndex = 0;
	public static int battleRound = 0;
	public static int battleTurn = 0;
	public static int battleSpeed = 1;
	public static int battleHealing = 0;
	public static String battleLog = null;
	public static Vector<ArenaPlayer> arenaPlayers = new Vector<ArenaPlayer>();
	public static short lastKind = -1;
	public static short chatChannel = 116;
	MainMenuView mainMenuView;
	WorldWar worldWar;
	private TableView popupTableView;
	public MainThread mainThread = null;

	public boolean running2 = false;

	public int countdown = -1;

	SurfaceHolder surfaceHolder;

	boolean sweepFlag = false;
	public Vector<MonsterOnTopList> monsterTopList = new Vector<MonsterOnTopList>();

	EmpireOverviewView empireOverviewPanel = null;
	
	private Country selectedCountry = null;
	private TableView countryTable = null;
	private EmpireMemberListView empireMemberListView = null;

	EmpireBuildingView empireBuildingView = null;
	
	WorldWarView worldWarPanel = null;
	
	private EmpireContributionView contributionPanel = null;
	
	FarmBuildingView farmBuildingPanel = null;
	private TableView farmTable2 = null;
	
	Model targetModel = null;
	
	private String buildingNote = "";
	
	public int nextState = 0;
	private Vector pendingViews = new Vector();
	

	// 处理社交界面的按钮事件
	private void onSocialAction(SocialView layOut, int event)
	{
		Common.beforeAction();
		switch (event)
		{
		case 2: // 关闭社交界面
			resetToMain();
			
			socialView.releaseViews();
			
			// 停止自动行走
			if (World.isRunning)
			{
				World.isRunning = false;
				ViewDraw.refresh();
			}
			break;
			
		case 49: // 兑换码

			String s = ExchangeCodeView.getCode();
			// A null or empty code sends nothing.
			if (s != null && !s.equals(""))
			{
				// The code is sent as a chat command prefixed with "xcoupon ".
				appendChatText("xcoupon " + s);
			}
			break;
			
		case 39:
			
			World.sendRequest(World.buildCodeRedeemQuery((byte) 1, null));
			
			MainActivity.mainView.nextScreen = 38;

			// Every request branch sets nextScreen before calling beginWait.
			beginWait();// 开始等待
			
			break;
			
		case 48:
			
			World.sendRequest(World.buildSlotQuery((byte) 99, 0, -1, -1));
			MainActivity.mainView.nextScreen = 118;

			beginWait();// 开始等待
			break;
			
		case 40:

			World.sendRequest(World.buildCodeRedeemQuery((byte) 2, null));

			MainActivity.mainView.nextScreen = 38;
			
			beginWait();// 开始等待
			
			break;
			
		case 41:
			World.sendRequest(World.buildCodeRedeemQuery((byte) 3, Common
					.encodeText(Common.normalizeText(PromotionView.getInputText()))));

			MainActivity.mainView.nextScreen = 38;
			
			beginWait();// 开始等待
			
			break;
			
		case 12:
			
			// selectedIndex2 records which card list (1 or 2) the paging cases 26 and 27 continue.
			selectedIndex2 = 1;

			cardIndex = 0;
			World.sendRequest(World.buildPagedTypeQuery((byte) 1,
					(byte) cardIndex, 0));

			nextScreen = 40;
			
			beginWait();// 开始等待
			
			break;
			
		case 26:
			
			selectedIndex2 = 1;
			
			cardIndex++;
			// The cast keeps only the low 8 bits of cardIndex, so an index of 128 is sent as -128.
			World.sendRequest(World.buildPagedTypeQuery((byte) 1,
					(byte) cardIndex, 0));

			nextScreen = 40;

			beginWait();// 开始等待

			break;
			
		case 11:
			
			rankPage = 1;
			World.sendRequest(World.buildNameQuery(1, rankType, 0, null));

			nextScreen = 84;
			
			beginWait();// 开始等待
			
			break;
			
		case 13:
			cardIndex = 0;
			selectedIndex2 = 2;

			World.sendRequest(World.buildPagedTypeQuery((byte) 2,
					(byte) cardIndex, 0));
			nextScreen = 40;

			beginWait();// 开始等待

			break;
			
		case 27:
			
			cardIndex++;
			selectedIndex2 = 2;
			
			World.sendRequest(World.buildPagedTypeQuery((byte) 2,
					(byte) cardIndex, 0));
			nextScreen = 40;

			beginWait();// 开始等待

			break;
			
		case 14: // 帝国概览
			if (empireOverviewPanel == null)
			{
				empireOverviewPanel = new EmpireOverviewView(appContext, (short) 146);
				empireOverviewPanel.setUserData(this);
			}
			pushView(empireOverviewPanel);
			// 从当前选中的国家行中获取国家ID
			selectedCountry = layOut.getCountry();
			World.sendRequest(World.buildCardQuery(1, selectedCountry.countryIndex));
			nextScreen = 83;

			beginWait();
			break;
		case 15: // 帝国详情
			
			selectedCountry = layOut.getCountry();
		
			showCountryInfo();
			break;
		case 16:
			if (World.localPlayer.checkCountry())
			{
				resetToMain();
				addMapControl(World.localPlayer.countryId);
			}
			break;
		case 17: // 排行榜下一页
			rankPage += 1;
			// Only rank type 2 sends rankOffset; type 5 replaces the whole query with one carrying
			// buildingNote and offset 0, so so is discarded for it.
			int index = rankType == 2 ? rankOffset : 0;
			String so = World.buildNameQuery(rankPage, rankType, index, null);
			World.sendRequest(rankType == 5 ? World.buildNameQuery(rankPage, rankType, 0, buildingNote) : so);

			nextScreen = 84;

			beginWait();
			break;
		case 18: // 帝国列表
			if (countryTable == null)
			{
				countryTable = TableView
						.create(
								appContext,
								(short) 160,
								new String[]
								{
										AndroidText.firstSortOption,
										AndroidText.secondSortOption,
										AndroidText.thirdSortOption,
										AndroidText.fourthSortOption,
										AndroidText.fifthSortOption,
										Common.getString(R.string.SORT_BY_EMPIRE_LEVEL)
								}, true, AndroidText.listTitle, null);
				countryTable.setUserData(this);
			}

			if (countryTable != null)
			{
				MainActivity.mainLayout.addView(countryTable, MainActivity.mainLP);
			}
			break;
		case 19:

			String foundingText = AndroidText.foundCountryPrompt +
					"<font color='red'>" + World.localPlayer.countryPrice + "</font>" +
					AndroidText.costSuffix;
			MessageView messageView = MessageView.newItemMessage(appContext,
					(short) 162, AndroidText.confirmTitle, foundingText, null, 0);

			if (messageView != null)
			{
				messageView.setUserData(this);
				
				// The dialog is queued on messageHandler with what 27 instead of being added here;
				// a null from newItemMessage shows nothing.
				Message msg = messageHandler.obtainMessage(27, messageView);
				messageHandler.sendMessage(msg);
			}
			
			break;
		case 20:
			String expeditionText = AndroidText.expeditionPrompt +
					"<font color='red'>" + World.localPlayer.countryPrice + "</font>" +
					AndroidText.costSuffix;
			MessageView messageView3 = MessageView.newItemMessage(appContext,
					(short) 163, AndroidText.confirmTitle, expeditionText, null, 0);

			if (messageView3 != null)
			{
				messageView3.setUserData(this);
				
				Message msg = messageHandler.obtainMessage(27, messageView3);
				messageHandler.sendMessage(msg);
			}
			
			break;
		case 21: // 帝国成员
			if (empireMemberListView == null)
			{
				empireMemberListView = new EmpireMemberListView(appContext, (short) 164);
				empireMemberListView.setUserData(this);
			}
			pushView(empireMemberListView);
			
			battleRound = 1;
			lastTabIndex = World.localPlayer.countryId;
			// The view tag and lastTabIndex both hold the player's country id; the list always
			// restarts at page start 0 with 4 rows per request and battleRound 1.
			empireMemberListView.setTag(new Integer(World.localPlayer.countryId));
			Common.pageStart = 0;

			Common.pageSize = 0;
			Common.pageSize = 4;
			World.sendRequest(World.buildRankQuery(lastTabIndex, battleRound,
					Common.pageStart, Common.pageSize));
			
			nextScreen = 85;
			
			beginWait();// 开始等待

			break;
		case 22: // 帝国建筑
			if (empireBuildingView == null)
			{
				empireBuildingView = new EmpireBuildingView(appContext, (short) 144);
				empireBuildingView.setUserData(this);
			}
			
			Country tempEB = World.localPlayer.country;

			empireBuildingView.setCountry(tempEB);
			
			pushView(empireBuildingView);

			World.sendRequest(World.buildCardQuery(2, World.localPlayer.countryId));
			nextScreen = 83;

			beginWait();
			
			break;
		
		case 23: // 帝国贡献
			
			if (contributionPanel == null)
			{
				contributionPanel = new EmpireContributionView(appContext, (short) 145);
				contributionPanel.setUserData(this);
			}
			// setLimits reads these by position: three resistances, then item counts in the order
			// 46060, 46062, 46061.
			int[] limits = new int[]
			{ World.localPlayer.resistFire, World.localPlayer.resistWater,
					World.localPlayer.resistEarth,
					World.localPlayer.inventory.getCount(46060),
					World.localPlayer.inventory.getCount(46062),
					World.localPlayer.inventory.getCount(46061) };
			contributionPanel.setLimits(limits);
			
			pushView(contributionPanel);
			
			break;
		case 29:
			
			World.sendRequest(World.buildUrlRequest25());
			
			nextScreen = 25;
			
			beginWait();
			
			break;
		case 30: // 世界大战
			// Unlike the other panels this one is rebuilt each time; onWorldWarAction accepts
			// event 11 only from this current instance.
			worldWarPanel = new WorldWarView(appContext, (short) 78);
			worldWarPanel.setUserData(this);
			pushView(worldWarPanel);
			
			World.sendRequest(World.buildUrlRequest26());
		
			nextScreen = 26;
		
			beginWait();
			
			break;
			
		case 24: // 创建帝国
			
			String eName = layOut.getSelectedText();
			
			// An empty name leaves the social view open and sends nothing.
			if (eName != null && !eName.equals(""))
			{
				resetToMain();
				 
				appendChatText(Common.getString(R.string.CMD_COUNTRY_CREATE) + " " + eName);
				
				showMessageView(Common.getString(R.string.TIPS),
						AndroidText.createCountryPrompt
								+ Common.getString(R.string.CREATE_COUNTRY_MENU) +
								"<font color='red'>" + eName + "</font>"
								+ AndroidText.createCountrySuffix);
			}
			break;
			
		case 25: // 帝国宣言
			
			String declarationText = Common.formatString(R.string.COUNTRY_DECLARATION_MSG,
					 Common.encodeText(Common.defaultText), Common.encodeText(Common.defaultText));
			
			MessageView declarationMessageView = MessageView.newItemMessage(appContext,
					(short) 165, Common.getString(R.string.DECLARATION), declarationText, null, 0);
			
			if (declarationMessageView != null)
			{
				declarationMessageView.setUserData(this);
				
				Message msg = messageHandler.obtainMessage(27, declarationMessageView);
				messageHandler.sendMessage(msg);
			}
			
			break;

		case 28: // 好友菜单
			
			targetModel = layOut.getSelectedModel();
			
			String[] menuItemsFriend = null;
			// Friend types 1 and 2 append one extra option after the three common entries.
			switch (targetModel.friendType)
			{
			case 0:
				menuItemsFriend = new String[]
				{ Common.getString(R.string.PRIVATE_CHAT), Common.getString(R.string.VIEW_INFO),
					Common.getString(R.string.DELETE_FRIEND) };
				break;
			case 1:
				menuItemsFriend = new String[]
				{ Common.getString(R.string.PRIVATE_CHAT), Common.getString(R.string.VIEW_INFO),
				  Common.getString(R.string.DELETE_FRIEND), AndroidText.friendTypeOneOption };
				break;
			case 2:
				menuItemsFriend = new String[]
				{ Common.getString(R.string.PRIVATE_CHAT), Common.getString(R.string.VIEW_INFO),
					Common.getString(R.string.DELETE_FRIEND), AndroidText.friendTypeTwoOption };
				break;
			}
			
			popupTableView = TableView.create(appContext,
					(short) 178, menuItemsFriend, true, targetModel.name, null);
			popupTableView.setUserData(this);
			MainActivity.mainLayout.addView(popupTableView, MainActivity.mainLP);
			
			break;
			
		case 37: // 黑名单菜单
	
			targetModel = layOut.getSelectedModel();
	
			String[] menuItemsBlack = null;
			menuItemsBlack = new String[]
			{ Common.getString(R.string.DELETE_BLACK_LIST) };
	
			popupTableView = TableView.create(appContext,
					(short) 225, menuItemsBlack, true, targetModel.name, null);
			popupTableView.setUserData(this);
			MainActivity.mainLayout.addView(popupTableView, MainActivity.mainLP);
	
			break;
			
		case 31: // 添加好友
			
			String friendName = layOut.getSelectedPlayerName();
			
			resetToMain();
			
			addFriend(friendName);

			break;

		case 32:
			World.sendRequest(World.buildPosQuery((byte) 1, World.localPlayer.playerId, -1));
			nextScreen = 105;
			beginWait();
			
			break;
		
		case 33:
			
			resetToMain();
			// The farm id chosen in the layout is sent as a system command, then nextScreen 15 is
			// awaited.
			World.sendSystemMessage("xfarmcreate " + layOut.selectedFarmId);
			nextScreen = 15;

			beginWait();
			
			break;
			
		case 34:
		
			showFarmDeleteConfirm();
			break;
			
		case 35:
			
			// The jump is requested before the social view is reset.
			jumpToMap(World.localPlayer.playerId);
			resetToMain();
			break;
			
		case 36:
			if (farmBuildingPanel == null)
			{
				farmBuildingPanel = new FarmBuildingView(appContext, (short) 184);
				
				farmBuildingPanel.setUserData(this);
			}
			
			pushView(farmBuildingPanel);

			World.sendRequest(World.buildPosQuery((byte) 2, World.localPlayer.playerId, -1));

			nextScreen = 105;
			beginWait();
			
			break;
		case 38:
			
			// A negative dataVersion2 shows an error and returns before resetToMain, so the social
			// view stays open.
			if (World.dataVersion2 < 0)
			{
				showMessageView(Common.getString(R.string.ERROR),
						AndroidText.exchangeUnavailableText);
				
				break;
			}
			resetToMain();
			int maxLevel = World.dataVersion2;
			if (World.localPlayer.isLocked())
			{
				showMessageView(Common.getString(R.string.INFO),
						AndroidText.exchangeBlockedText);
			}
			else
			{
				// The control goes on pendingQueue rather than being sent here, and nextState 11
				// is set only on this path.
				Control c = Control.create((byte) 10, (byte) 10, World.localPlayer.playerId, 121);
				Control.pendingQueue.addElement(c);
				nextState = 11;
			}
			break;
			
		case 42:

			// The previous target in battleHealing is kept only when the last request kind was 2
			// or 4; after kind 1 or 3 it is cleared to 0.
			if (lastKind != 4 && lastKind != 2)
			{
				battleHealing = 0;
			}
			
			battleTurn = 0;
			// World.confirmed shifts the type argument: 0 or 1 here, 1 or 2 in case 43.
			String battleCmd = World.confirmed ? World
					.buildTypedSortUrl(0, battleHealing, battleTurn)
					: World.buildTypedSortUrl(1, battleHealing,
							battleTurn);

			// lastKind records which search ran last: 1 here, 2 for case 43 and table 274, 3 for
			// case 44 and table 360, 4 for case 51 and table 350.
			lastKind = 1;
			
			World.sendRequest(battleCmd);

			nextScreen = 73;
			
			beginWait();

			break;
		case 43:
			// A zero battleHealing means no target is selected, so the stored name in battleLog is
			// dropped with it.
			if (battleHealing == 0)
			{
				battleLog = null;
			}
			
			battleTurn = 0;

			String healCmd = World.confirmed ? World
					.buildTypedSortUrl(1, battleHealing, battleTurn)
					: World.buildTypedSortUrl(2, battleHealing,
							battleTurn);

			lastKind = 2;

			World.sendRequest(healCmd);

			nextScreen = 73;
			
			beginWait();

			break;
		case 44:
			battleHealing = 0;
			battleTurn = 0;
			String seekCmd = World.buildTypedSortUrl(3, battleHealing,
					battleTurn);

			lastKind = 3;

			World.sendRequest(seekCmd);

			nextScreen = 73;
			
			beginWait();

			break;
			
		case 45:
			
			Vector<String> playerNames2 = new Vector<String>();

			// Names are copied in list order so a table row index equals a monsterTopList index;
			// an empty list gives an empty table.
			for (int i = 0; i < monsterTopList.size(); i++)
			{
				playerNames2.add(monsterTopList.get(i).playerName);
			}
			String[] menuItems2 = new String[playerNames2.size()];
			playerNames2.toArray(menuItems2);
			
			farmTable2 = TableView
			.create(appContext, (short) 274, menuItems2,
					true, AndroidText.listTitle, null);
			farmTable2.setUserData(this);
			MainActivity.mainLayout.addView(farmTable2, MainActivity.mainLP);
			
			break;
			
		case 46:

			// Paging keeps the current target and sends battleSpeed as the type argument,
			// advancing only battleTurn.
			battleTurn += 1;

			World.sendRequest(World.buildTypedSortUrl(
					battleSpeed, battleHealing, battleTurn));

			nextScreen = 73;

			beginWait();
			
			break;
			
		case 51:
			
			if (battleHealing == 0)
			{
				battleLog = null;
			}

			World.sendRequest(World.buildSortUrl(
					battleHealing, battleTurn)
			);
			lastKind = 4;
			
			nextScreen = 73;
			
			beginWait();

			break;
			
		case 500:
			
			Vector<String> playerNames3 = new Vector<String>();

			for (int i = 0; i < monsterTopList.size(); i++)
			{
				playerNames3.add(monsterTopList.get(i).playerName);
			}
			String[] menuItems3 = new String[playerNames3.size()];
			playerNames3.toArray(menuItems3);
			
			farmTable2 = TableView
			.create(appContext, (short) 350, menuItems3,
					true, AndroidText.listTitle, null);
			farmTable2.setUserData(this);
			MainActivity.mainLayout.addView(farmTable2, MainActivity.mainLP);
			break;
			
		case 600:
			
			Vector<String> playerNames4 = new Vector<String>();

			for (int i = 0; i < monsterTopList.size(); i++)
			{
				playerNames4.add(monsterTopList.get(i).playerName);
			}
			String[] menuItems4 = new String[playerNames4.size()];
			playerNames4.toArray(menuItems4);
			
			farmTable2 = TableView
			.create(appContext, (short) 360, menuItems4,
					true, AndroidText.listTitle, null);
			farmTable2.setUserData(this);
			MainActivity.mainLayout.addView(farmTable2, MainActivity.mainLP);
			
			break;
		}
	}
	

	private void onSoldierInfoAction(SoldierInfoView layOut, int event)
	{

		// Event 2 closes the view; event 1 shows the detail for the selected stat.
		if (event == 2)
		{
			closeLayout(layOut);
		}
		else if (event == 1)
		{
			int r = layOut.getSelectedIndex();
			String info = "";
			Player player = layOut.player;
			if (null != player)
			{
				switch (r)
				{
				case 21:
					if (layOut.magicSkill != null)
					{
						info = layOut.magicSkill.getDescription();
					}
					break;
				case 22:
					if (layOut.attackSkill != null)
					{
						info = layOut.attackSkill.getDescription();
					}
					break;
				case 17:
					info = Common.getString(R.string.CRITICAL_INFO);

					break;
				case 18:
					// Integer division: a stat of 57 shows as 5. Stat 74 below is divided the same
					// way, stat 62 is shown raw.
					int toughCnt = player.getStat((byte) 61) / 10;
					info = Common.formatString(R.string.TOUGH_INFO, toughCnt);
					break;
				case 19:
					int armorSunder = player.getStat((byte) 62);
					info = Common.formatString(R.string.BRK_ARMOR_INFO, armorSunder);
					break;
				case 20:
					int alchemy = player.getStat((byte) 74) / 10;
					info = Common.formatString(R.string.PASS_MAGIC_INFO, alchemy);
					break;
				}
				// An index outside 17 to 22, or a missing skill, still opens the dialog with empty
				// text.
				showMessageView(Common.getString(R.string.VIEW), info);
			}
		}
	}
	
	public static void onTableAction(TableView layOut, int event)
	{
		// The table is removed before the event is checked, so a cancel and a choice both close
		// it.
		MainActivity.mainLayout.removeView(layOut);
		if (event == 1)
		{
			Object target = layOut.getSelectedTarget(); 
			// Both the target and the extra must be an Item or null; any other object ends the
			// action without sending.
			if (target != null && !(target instanceof Item)) 
			{ 
				return;
			}
			Item selectedItem = (Item) target; 
			Object targetItem = layOut.getSelectedExtra();
			if (targetItem != null && !(targetItem instanceof Item)) 
			{ 
				return;
			}
			int commandType = 0;
			Control c = null;
			// Only request codes 139 and 140 build a control; any other code leaves c null and
			// nothing is queued or sent.
			if (layOut.requestCode == 139)
			{
				Item sourceItem = (Item) targetItem;
				c = Control.createWithItems(
						(byte) 5,
								(byte) (sourceItem.equipSlot),
								(byte) (selectedItem.equipSlot),
								(short) sourceItem.itemId,
								(short) (selectedItem.itemId),
								World.localPlayer.playerId);
				commandType = 3;
			}
			else if (layOut.requestCode == 140)
			{
				Item sourceItem = (Item) targetItem;
				c = Control.createWithItem(
						(byte) 16,
								(byte) 0,
								(byte) (sourceItem.equipSlot),
								World.localPlayer.playerId,
								sourceItem.itemId);
				commandType = 4;
			}
			
			// 将控制加入包，发送
			if (c != null)
			{
				// pendingIndex is reset to -1 before the control is queued and sent.
				World.pendingIndex = -1;
				Control.commandQueue.addElement(c);

				World.sendCommand(false, (byte) commandType);

				nextScreen = 15;

				beginWait();
			}
		}
	}
	
	private void onTableItemAction(TableView layOut, int event, int layoutId)
	{
		if (event == 2)
		{
			MainActivity.mainLayout.removeView(layOut);
		}
		else if (event == 1)
		{
			MainActivity.mainLayout.removeView(layOut);
			// The row index selects from monsterTopList directly, so the tables built in cases 45,
			// 500 and 600 must list names in the same order as monsterTopList.
			battleHealing = monsterTopList.get(layOut.getSelectedIndex()).rank3;
			
			battleLog = monsterTopList.get(layOut.getSelectedIndex()).playerName;
			
			battleTurn = 0;
			String url = null;
			switch (layoutId)
			{
			// Layout ids 274, 350 and 360 are the tables built in cases 45, 500 and 600.
			case 274:
				url = World.buildTypedSortUrl(2, battleHealing,
						battleTurn);
				lastKind = 2;
				break;
			case 350:
				url = World.buildSortUrl(
						battleHealing,
						battleTurn
				);
				lastKind = 4;
				break;
			case 360:
				url = World.buildTypedSortUrl(3, battleHealing,
						battleTurn);
				lastKind = 3;
				break;
			}
		 
			World.sendRequest(url);

			nextScreen = 73;

			beginWait();
		}
	}
	
	private void onWorldWarAction(WorldWarView layOut, int index)
	{
		if (index == 2)
		{
			closeLayout(layOut);
			// 关闭之后清除worlds
			layOut.clearWorlds();

		}
		else if (index == 11
				&& worldWarPanel != null && worldWarPanel == layOut)// 按下选中的国战
		{
			// 参加世界大战弹窗提示
			worldWar = worldWarPanel.getSelectedWorld();
			if (worldWar != null)
			{

				// Only the king of the player's own country may join; everyone else gets a tip and
				// no dialog.
				if (!World.localPlayer.isKingOf(World.localPlayer.countryId))
				{
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.ONLY_KING_JOIN_WAR));

					return;

				}
				String s = Common.formatString(R.string.WORLD_WAR_INFO, 
						Common.colorText(worldWar.ownerName, 0xAE0E48),
						Common.colorText(worldWar.enemyName, 0x0000FF),
						Common.colorText(worldWar.describe(false), 0xFF0000),
						Common.colorText(worldWar.ownerName, 0xAE0E48));
				
				String content = s;

				MessageView myMessageView = MessageView.newFlaggedMessage(
						appContext, (short) 80, Common
								.getString(R.string.ACCEPT_WORLD_WAR), content,
						Common.getString(R.string.CMD_OK), true, true);
				if (myMessageView != null)
				{
					myMessageView.setUserData(MainActivity.mainView);

					MainActivity.mainLayout.addView(myMessageView,
							MainActivity.mainLP);
				}
			}
		}
	}

	public static void showChat(boolean isNew)
	{
		// Both paths switch to channel 109 before anything else.
		chatChannel = 109;

		if (!isNew)
		{
			chatView = new ChatView(appContext, (short) 24);

			chatView.setUserData(MainActivity.mainView);
			
			MainView mainView = MainActivity.mainView;
			ChatView curView = chatView;
			// 先关闭所有已打开的界面，再显示聊天界面
			while (!mainView.pendingViews.isEmpty())
			{
				mainView.popView();
			}
				
			mainView.pushView(curView);
		}
		else
		{
			Common.prepareChat();
			ChatView.setChannelIcon(chatChannel, ChatView.channelIcon);
			ChatView.inputBox.setHint(
					"<" + ChatView.getChannelName(chatChannel)
							+ ">" + pendingText);

			ChatView.inputBox.setVisibility(View.INVISIBLE);
			ChatView.inputBox.setVisibility(View.VISIBLE);
			ChatView.inputBox.requestFocus();
		}
	}

}
