package game.android.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.HashMap;
import java.util.Vector;
import caltetec.android.map.Building;
import game.android.view.AchievementView;
import game.android.view.FarmProduceDetailView;
import game.android.view.LayOutCallback;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.TableView;

/**
 * 游戏主界面、逻辑线程 及 事件处理类.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

	public static int pendingAction = 0;
	public static boolean paused = false;
	public static MainActivity activity;
	public static StringBuilder logBuilder;
	public static Context appContext;
	public static int phase = 2;
	public static byte bgmState = 0;
	public static boolean touchDown = false;
	private static Toast toast2 = null;
	public static Battle currentBattle = null;
	public static Battle pendingBattle = null;
	public static String pendingText = "";
	public static String pendingText2 = "";
	public static Handler messageHandler = new AddViewHandler();
	public static Handler messageHandler2 = new RemoveViewHandler();
	public static boolean stateChanged = false;
	public static HashMap<String, Boolean> flagMap = new HashMap<String, Boolean>();
	public static boolean flagBv = false;
	public static int frameCounter = 0;
	public static MMO2Player player;
	public static int retryCount = 0;
	public static String pendingCommand = "";
	public static int nextScreen = 0;
	public static boolean paused3 = false;
	public static boolean paused4;
	public static PlayerInfoView playerInfoView = null;
	public static boolean isRefreshRequested = false;

	SurfaceHolder surfaceHolder;
	public MainThread mainThread = null;
	Paint paint = null;

	int defaultLimit = 50;

	public boolean dirty = false;
	long lastFrameTime = 0;
	boolean farmMenuShown = false;
	FarmProduceDetailView farmDetailPanel = null;
	public int nextState = 0;
	private Vector pendingViews = new Vector();
	// 音乐播放地址
	static Uri downloadUri;

	public static void addNotice(String text) {
		showGameToast(text, true);
	}

	public static void addPlainNotice(String text) {
		showGameToast(text, false);
	}

	private static void appendPrivateChat(String senderName, String content) {

		if (senderName != null && content != null) {
			showChatMessage(Common.getString(R.string.CHAT_PRIVATE) + senderName + " " + content);
		}
	}

	static int buildingType;
	String[] cityNames;

	WorldWar worldWar;

	private void handleTipChoice(MessageTableMix messageTableMix, int choice) {

		// Loaded once and reused. The branches below read indexes 0 to 3, so TIP_MSGS must hold at
		// least four entries.
		if (cityNames == null) {
			cityNames = getResources().getStringArray(R.array.TIP_MSGS);
		}

		if (choice == 1) {
			String actionText = messageTableMix.getSelectedText();
			PlayerBag playerBag = World.getPlayerBag();

			int specialItemSlot = -1;
			Item specialItem = null;
			int cityRetrunSlot = -1;
			Item cityRetrunItem = null;
			int commBoxSlot = -1;
			Item commBoxItem = null;
			int chengdouSlot = -1;
			Item chengdouItem = null;
			int ganduSlot = -1;
			Item ganduItem = null;
			// 在背包第 20~49 格中查找各类可用道具
			for (short i = 20; i <= 49; i++) {

				// Each category keeps only its first usable match, so the lowest slot in 20..49
				// wins; later matches are ignored by the == -1 checks.
				Item item = playerBag.getItem(i);

				if (item != null && item.isUsable()) {
					if (specialItemSlot == -1 && (item.itemId == 46503 || item.itemId == 47084)) {
						specialItem = item;
						specialItemSlot = i;
					}
					if (cityRetrunSlot == -1 && (item.itemId == 46245 || item.itemId == 46246
							|| item.itemId == 46247 || item.itemId == 57720 || item.itemId == 46498)) {
						cityRetrunItem = item;
						cityRetrunSlot = i;
					}
					if (commBoxSlot == -1 && item.itemId == 46248) {
						commBoxItem = item;
						commBoxSlot = i;
					}
					if (chengdouSlot == -1 && (item.itemId == 46576 || item.itemId == 57745)) {
						chengdouItem = item;
						chengdouSlot = i;
					}
					if (ganduSlot == -1 && (item.itemId == 46524 || item.itemId == 46525 || item.itemId == 57723
							|| item.itemId == 57724 || item.itemId == 46546 || item.itemId == 57724)) {
						ganduItem = item;
						ganduSlot = i;
					}

				}
			}
			// Options are compared in this order and the first equal text wins, so two options
			// sharing a label would always take the earlier branch.
			if (Common.getString(R.string.REVIVE_CITY).equals(actionText)) {
				nextState = 1035;
				processNextState();
			} else if (cityNames[0].equals(actionText)) {
				if (World.hasActiveTask()) {
					World.cancelActiveTask();
				}
				isRefreshRequested = true;
				World.sendRequest(World.buildShopQuery(0, (int) World.player.locationId));

				nextScreen = 80;
				beginWait();
			} else if (cityNames[1].equals(actionText)) {
				showGuideTip();
			} else if (cityNames[2].equals(actionText)) {
				showHelpTip();
			} else if (cityNames[3].equals(actionText)) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.player, Player.sharedInfo);
				playerInfoView.openTab(-1);
				playerInfoView.setCurrentView(this);
				PlayerInfoView infoView = playerInfoView;
				// The loop ends only when popPendingView shrinks pendingViews, so each call must
				// remove an element.
				while (!pendingViews.isEmpty()) {
					popPendingView();
				}
				switchToView(infoView);
				World.sendRequest(World.buildHistoryQuery(0, (byte) 0));

				nextScreen = 96;
				beginWait();
			} else if (Common.getString(R.string.REVIVE_HERE).equals(actionText)) {
				String cityName = Common.formatString(R.string.REVIVE_HERE_TEXT, World.reviveCost) + "\n"
						+ Common.getString(R.string.REVIVE_HERE)
						+ Common.formatString(
								R.string.TEXT_INDEX_ATTRIBUTE,
								new Object[] {
										Common.colorText(World.reviveCost + "", "#3366FF")
												+ AndroidText.currencyUnit,
										Common.colorText(
												World.player.money + "",
												World.player.money == 0 ? "#FF0000" : "#3366FF"),
										Common.colorText(
												World.player.gold + "",
												World.player.gold == 0 ? "#FF0000" : "#3366FF"),
										Common.colorText(
												World.player.credits + "",
												World.player.credits == 0 ? "#FF0000" : "#3366FF") });
				MessageView messageView = MessageView.create(appContext, (short) 574,
						AndroidText.dialogTitle, cityName, null, 0);

				if (messageView != null) {
					messageView.setListener(this);
					// The dialog is added through messageHandler with code 27 rather than directly
					// on the layout.
					Message message2 = MainView.messageHandler.obtainMessage(27, messageView);
					MainView.messageHandler.sendMessage(message2);
				}
			} else if (Common.getString(R.string.REVIVE_ITEM).equals(actionText)) {
				short itemSlot = -1;
				if (playerBag != null) {
					itemSlot = (short) playerBag.findSpecialSlot();
				}
				if (itemSlot < 0) {
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.NO_RELIVE_ITEM));
					// Returning here, and in the other not-found branches, skips the removeView at
					// the end, so the tip table stays open.
					return;
				}
				Item targetItem = playerBag.getItem(itemSlot);
				if (targetItem == null) {
					return;
				}
				Control control = Control.createItemUse((byte) 5, (byte) 0, (byte) itemSlot,
						World.player.playerId, targetItem.itemId);
				// The queue is cleared first, so this item use is the only pending control.
				Control.queue.removeAllElements();
				Control.queue.addElement(control);
				nextState = 11;
			} else if (AndroidText.specialItemOption.equals(actionText)) {
				if (specialItemSlot < 0 || specialItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noSpecialItemTip);
					return;
				} else {
					useItem(specialItem);
				}

			} else if (AndroidText.playerAttributeOption.equals(actionText)) {

				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.player, Player.sharedInfo);
				playerInfoView.openTab(0);
				playerInfoView.setCurrentView(this);
				openView(playerInfoView);

				if (World.player.getAttribute((byte) 79) > 0) {
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.PLAYER_PRO_INFO));
				}

			} else if (AndroidText.cityReturnOption.equals(actionText)) {
				if (cityRetrunSlot < 0 || cityRetrunItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noCityReturnItemTip);
					return;
				} else {
					useItem(cityRetrunItem);
				}

			} else if (AndroidText.commBoxOption.equals(actionText)) {
				if (commBoxSlot < 0 || commBoxItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noCommBoxTip);
					return;
				} else {
					useItem(commBoxItem);
				}

			} else if (AndroidText.chengdouOption.equals(actionText)) {
				if (chengdouSlot < 0 || chengdouItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noChengdouTip);
					return;
				} else {
					useItem(chengdouItem);
				}
			} else if (AndroidText.ganduOption.equals(actionText)) {
				if (ganduSlot < 0 || ganduItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noGanduTip);
					return;
				} else {
					useItem(ganduItem);
				}

			}

		}
		// Reached when choice is not 1, and by every branch that does not return early.
		MainActivity.mainLayout.removeView(messageTableMix);
	}

	private static void handleAchievementDialog(MessageView messageView, int choice) {
		if (choice == 1) {
			MainActivity.mainLayout.removeView(messageView);
			World.sendRequest(World.buildPageUrl((byte) 1, 0,
					(PlayerInfoView.pageOffset + 1) * 10));
			MainView.nextScreen = 107;
			beginWait();
			AchievementView.pendingReload = true;
		}
	}

	private static void handleAchievementReward(MessageView messageView, int choice) {

		if (choice == 2) {
			MainActivity.mainLayout.removeView(messageView);
		} else if (choice == 1) {

			// With a full bag the dialog is left open and nothing is sent; it closes only on the
			// path that claims the reward.
			if (World.player != null && World.player.bag.getFreeCount() <= 0) {
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.BAG_NOT_ENOUGH_TIPS));
			} else {
				MainActivity.mainLayout.removeView(messageView);

				Achievement achievement = (Achievement) messageView.getUserData();

				String command = "xachievereward " + achievement.achievementId + " "
						+ (int) achievement.category;
				// These old values are taken before refreshGameInfo sends the command, so they
				// still hold the pre-reward state.
				World.oldLevel = World.player.level;
				World.oldExperience = World.player.experience;
				int combatPower = World.player.getCombatPower();
				World.oldPower = combatPower - Player.getBasePower(Player.sharedInfo);

				World.oldAttributePoints = World.player.getAttribute((byte) 79);
				int srcResource = World.player.getAttribute((byte) 11);
				// The gap is attribute 80 minus attribute 11; with 1000 and 850 it is 150, so an
				// expReward of 200 marks a pending level-up. A gap of zero or less skips the
				// check.
				int barFilled = World.player.getAttribute((byte) 80) - srcResource;
				if (barFilled > 0 && achievement.expReward >= barFilled) {
					World.levelUpPending = true;
					// Level exactly 20 also starts the level guide, and only when a level-up is
					// predicted.
					if (World.player.level == 20) {
						Common.levelGuidePending = true;
						Common.updateGuide();
					}
				}
				World.rewardPending = true;
				World.refreshGameInfo(command);

				MainView.nextScreen = 15;
				beginWait();
			}

		}

	}

	private void handleFarmTableAction(TableView tableView, int choice) {

		// The table is removed and the flag reset before any branch, so cancelling also clears
		// farmMenuShown.
		MainActivity.mainLayout.removeView(tableView);
		farmMenuShown = false;
		if (choice == 1) {
			Building building = (Building) tableView.getUserData();
			// A table without a Building in its user data is closed without any request.
			if (building != null) {
				String selectedMenu = tableView.getSelectedText();
				if (selectedMenu.equals(Common.getString(R.string.FARM_PRODUCE))
						|| selectedMenu.equals(Common.getString(R.string.FARM_STEAL))) {
					World.sendRequest(World.buildPosQuery((byte) 3, World.clientType, building.state));

					MainView.nextScreen = 105;
					beginWait();
				} else if (selectedMenu.equals(Common.getString(R.string.FARM)
						+ Common.getString(R.string.MISSION))) {
					NPC npc = World.currentMap.findNpc(MainView.buildingType);
					if (npc != null) {
						// When the NPC needs a server query, the method returns before activeNode
						// is set, and the wait screen 129 takes over.
						if (npc.needsServerQuery()) {
							World.sendRequest(World.buildNpcQuery(new short[] { (short) MainView.buildingType }));

							MainView.nextScreen = 129;
							beginWait();
							return;

						}
						EventNode.activeNode = EventNode.buildForNpc(npc);
					}
				}
			}
		}
	}

	public static void playMapMusic() {

		// Starts with the field track, so mapType 7 and 8 keep it.
		int musicResId = R.raw.maya_field_music;
		StringBuilder musicUri = new StringBuilder("android.resource://")
				.append(MainActivity.mainActivity.getPackageName()).append("/");
		// 按当前地图区域选择背景音乐
		switch (World.mapType) {
		case 1:
			musicResId = R.raw.east_city_music;
			break;
		case 2:
			musicResId = R.raw.east_field_music;
			break;
		case 3:
			musicResId = R.raw.noreor_city_music;
			break;
		case 4:
			musicResId = R.raw.noreor_field_music;
			break;
		case 5:
			musicResId = R.raw.atlantis_city_music;
			break;
		case 6:
			musicResId = R.raw.atlantis_field_music;
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			musicResId = R.raw.country_music;
			break;
		case 10:
			musicResId = R.raw.home_music;
			break;
		case 11:
			musicResId = R.raw.dangerous_music;
			break;
		case 12:
			musicResId = R.raw.battle_music;
			break;
		case 13:
			musicResId = R.raw.title_music;
			break;
		default:
			musicResId = -1;
			break;
		}
		downloadUri = Uri.parse(musicUri.append(musicResId).toString());
		player.play(appContext, downloadUri);
	}

	public static void showToast(String msg) {
		// Only one trailing newline is dropped: "abc\n" becomes "abc", but "abc\n\n" becomes
		// "abc\n", because the cut happens only when the last newline is the final character.
		int index = msg.lastIndexOf("\n");
		if (-1 != index) {
			String s = msg.substring(index);
			if (s != null && "\n".equals(s)) {
				msg = msg.substring(0, index);
			}
		}
		// The previous toast is cancelled so that a new message replaces it instead of queuing
		// behind it.
		if (toast2 != null) {
			toast2.cancel();
		}
		toast2 = new Toast(appContext);
		TextView tv = new TextView(appContext);
		tv.setBackgroundResource(R.drawable.toast_bg);
		SpannableString ss = new SpannableString(msg);
		// 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE; both spans cover the whole text.
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, msg.length(), 33);
		ss.setSpan(new BackgroundColorSpan(Color.YELLOW), 0, msg.length(), 33);
		tv.setTextSize(Common.textSize);
		// Sizes scale from a 320-wide layout: on a 640-wide screen the max width is 560, and the
		// offsets are x 110 and y 280.
		tv.setMaxWidth(ViewDraw.screenWidth * 280 / 320);
		tv.setText(ss);
		// 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL, and duration 0 is Toast.LENGTH_SHORT.
		toast2.setGravity(19, ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 140 / 320);
		toast2.setDuration(0);
		toast2.setView(tv);
		toast2.show();
	}

	private static void handleArenaTip(MessageTableMix messageTableMix, int choice) {

		if (choice == 1) {
			String actionText = messageTableMix.getSelectedText();

			// The table is removed only for the two arena options; any other text, or a choice
			// other than 1, leaves it on screen.
			if (Common.getString(R.string.ARENA_JOIN_TIPS).equals(actionText)) {
				World.sendRequest(World.buildSlotQuery((byte) 1, 0, -1, -1));
				MainView.nextScreen = 118;
				beginWait();
				MainActivity.mainLayout.removeView(messageTableMix);
			} else if (Common.getString(R.string.ARENA_UNJOIN_TIPS).equals(actionText)) {

				MainActivity.mainLayout.removeView(messageTableMix);

			}

		}

	}

	private void handleWorldWarJoin(MessageView messageView, int choice) {
		if (choice == 2) {
			MainActivity.mainLayout.removeView(messageView);
		} else if (choice == 1) {
			MainActivity.mainLayout.removeView(messageView);
			Common.prepareRequest();
			WorldWar worldWar = this.worldWar;
			if (worldWar != null) {
				showChatMessage("xjoinworldwar " + worldWar.warId + " " + worldWar.formatDate());
			}
			// The view is reset to the main screen before the join tip is shown, so the tip is not
			// covered by the closed dialog's state.
			resetToMain();
			showMessageView(Common.getString(R.string.TIPS),
					Common.getString(R.string.CONTEST_WAR_JOIN_TIPS));

		}

	}

	private static void handleExchangeTip(MessageTableMix messageTableMix, int choice) {

		// The table is removed before dispatch, so it closes even when the text matches neither
		// option.
		MainActivity.mainLayout.removeView(messageTableMix);
		if (choice == 1) {
			String actionText = messageTableMix.getSelectedText();
			if (Common.getString(R.string.ENTER_TO_EXCHANGE).equals(actionText)) {
				MainActivity.mainView.handleCommand((short) 23);
			} else if (Common.getString(R.string.BUY_EXCHANGE_TICKET).equals(actionText)) {
				MainActivity.mainView.handleCommand((short) 229);
			}
		}
	}

	private void handleWeddingList(PageListView pageListView, int choice) {

		if (choice == 2) {

			resetToMain();
		} else if (choice == 1) {
			int mapId = pageListView.getSelectedIndex();
			// The selected index is used directly as an index into items, so it must be inside the
			// array.
			PlayerWedding pw = (PlayerWedding) pageListView.items[mapId];
			// Only entries with status 0 open the detail dialog; any other status shows the
			// unavailable tip.
			if (pw.status == 0) {
				int tabIndex = pageListView.getId();
				MessageView messageView = MessageView.create(appContext, (short) 522,
						AndroidText.weddingTitle, PlayerWedding.describe(pw, tabIndex), null, 0);
				messageView.setListener(this);
				messageView.setUserData(pw);
				MainActivity.mainLayout.addView(messageView);

			} else {
				showMessageView(Common.getString(R.string.TIPS), AndroidText.weddingUnavailableTip);
			}
		}
	}

	private void handleWeddingInvite(PageListView pageListView, int choice) {

		if (choice == 2) {
			resetToMain();
		} else if (choice == 1) {
			int mapId = pageListView.getSelectedIndex();
			PlayerWedding pw = (PlayerWedding) pageListView.items[mapId];
			int tabIndex = pageListView.getId();
			MessageView messageView = MessageView.create(appContext, (short) 523,
					AndroidText.weddingInviteTitle, PlayerWedding.describe(pw, tabIndex), null, 0);
			messageView.setListener(this);
			messageView.setUserData(pw);
			MainActivity.mainLayout.addView(messageView);
		}
	}

	private void handleItemTable(TableView tableView, int choice) {
		if (choice == 2) {
			// Removal is posted to messageHandler2 as code 50 instead of being done inline, so the
			// table is gone only after the handler runs; extraData is still read from the held
			// reference.
			Message message = messageHandler2.obtainMessage(50, tableView);
			messageHandler2.sendMessage(message);
		} else if (choice == 1) {
			Message message = messageHandler2.obtainMessage(50, tableView);
			messageHandler2.sendMessage(message);
			Object[] params = tableView.extraData;
			if (params != null) {
				int indexBy = ((Integer) params[0]).intValue();
				String[] itemName = (String[]) params[1];
				Item[] items = (Item[]) params[2];
				int curIndex = tableView.getSelectedIndex();
				// Row 0 clears the tool for indexBy. Other rows index itemName and items in
				// parallel, so both arrays must line up with the table rows.
				if (curIndex == 0) {
					if (farmDetailPanel != null) {
						farmDetailPanel.setTool(indexBy, "", null);
					}
				} else {
					String titleName = itemName[curIndex];
					Item item = items[curIndex];
					if (item != null) {
						String itemTitle = item.name;
						MessageView messageView = MessageView.create(appContext,
								(short) 221, itemTitle, titleName, null, 0);
						messageView.setListener(this);
						// The order is index, row text, item; the handler of dialog 221 has to
						// unpack it in this order.
						Object[] arrObjs = { new Integer(indexBy), titleName, item };
						messageView.setUserData(arrObjs);
						Message message2 = MainView.messageHandler.obtainMessage(27, messageView);
						MainView.messageHandler.sendMessage(message2);
					}

				}

			}
		}
	}

	private void handlePageListAction2(PageListView pageListView, int choice) {
		if (choice == 2) {
			closeListView(pageListView);
		} else if (choice == 1) {
			Player player = (Player) pageListView.getSelectedItem();
			if (player != null) {

				Vector itemsVector = new Vector();
				itemsVector.addElement(AndroidText.playerActionOption);
				itemsVector.addElement(Common.getString(R.string.VIEW_INFO));
				itemsVector.addElement(AndroidText.playerExtraOption);
				if (itemsVector.size() != 0) {
					String[] items = new String[itemsVector.size()];
					itemsVector.copyInto(items);
					TableView tableView = TableView.create(appContext, (short) 514, items, true,
							AndroidText.dialogTitle, null);
					if (tableView != null) {
						tableView.setListener(this);
						tableView.setUserData(player);

						MainActivity.mainLayout.addView(tableView, MainActivity.mainLP);
					}

				}
			}
		}
	}

}
