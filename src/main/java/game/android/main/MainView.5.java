package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.BattleLayout;
import game.android.view.ChatMessageView;
import game.android.view.ExchangeListView;
import game.android.view.FaceView;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.PointerData;
import game.android.view.SkillLayout;
import game.android.view.SocialView;
import game.android.view.TableView;
import game.android.view.TextView_MMO2;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

	public static Context appContext;

	public static MainActivity mainActivity;

	public static FaceView faceView;

	public static Toast toast;

	public static Resources resources;

	public static boolean running = true;

	private TableView listTable;

	public static String pendingCommand = "";
	public static boolean paused3;
	public static int selectedIndex3 = 0;

	public static BattleAniEngine battleAniEngine = null;
	public static BattleLayout battleLayout = null;

	public static String pendingText = "";
	public static String pendingText2 = "";

	public static Handler chatHandler = new BattleTextHandler();

	public static Handler messageHandler = new AddViewHandler();
	public static Handler messageHandler2 = new RemoveViewHandler();
	public static Handler eventHandler = new MainViewActionHandler();

	public static long lastActionTime = 0L;
	public static boolean actionPending = false;

	public static int pendingRequest = 0;

	public static SocialView socialView = null;
	public static PlayerInfoView playerInfoView = null;

	public static int contactMode = 1;

	public MainThread mainThread = null;
	boolean surfaceReady = false;
	public boolean layoutLocked = false;

	private Vector pendingViews = new Vector();

	private static void finishExchange(MessageView messageView, int buttonIdx) {
		// The view is removed only if still attached, so a second call on the same dialog does not
		// remove it again.
		if (messageView.getParent() != null) {
			MainActivity.mainLayout.removeView(messageView);
		}
		if (buttonIdx == 1) {
			Common.reset();
			ExchangeListView exchangeLayout = (ExchangeListView) messageView.getUserData();
			int exchangeType = exchangeLayout.type;
			PlayerBag bag = World.getPlayerBag();
			BuyOrder order = exchangeLayout.selectedOrder;
			if (order != null && MainActivity.mainView.exchangeListView != null) {
				int available = bag.getCount(MainActivity.mainView.exchangeListView.selectedItem);
				String input = messageView.getTitle();
				// Input that does not parse gives 0, which fails the range check below. The amount
				// must be 1 up to the count of the selected item in the bag.
				exchangeLayout.reduceAmount = Common.parseIntOr(input, 0);
				if (exchangeLayout.reduceAmount > 0 && exchangeLayout.reduceAmount <= available) {
					String url = World.buildMidUrl((byte) 3, order.orderId, exchangeLayout.reduceAmount);
					url += "&pos=" + (int) MainActivity.mainView.exchangeListView.selectedItem;
					World.sendRequest(url);
					pendingRequest = 94;
					beginWait();
				} else {
					showMessageView(Common.getString(R.string.ERROR),
							Common.getString(R.string.ERROR_OUT_OF_BOUND));
				}
			}
		}
	}

	private static void cancelExchange(MessageView messageView, int buttonIndex) {
		// Unlike finishExchange, removal is posted to the handler as message 12, not done in
		// place.
		Message msgRemove = messageHandler2.obtainMessage(12, messageView);
		messageHandler2.sendMessage(msgRemove);
		
		if (buttonIndex == 1) {
			ExchangeListView exchangeLayout = (ExchangeListView) messageView.getUserData();
			// Cancelling sends action 4 with amount -1; confirming sends action 3 with the entered
			// amount.
			String url = World.buildMidUrl((byte) 4, exchangeLayout.selectedOrder.orderId, -1);
			World.sendRequest(url);
			pendingRequest = 94;

			beginWait();
		}
	}

	public static int findBattleTarget(int side) {
		int index = 0;
		if (battleAniEngine != null) {
			byte position;
			if (World.player != null) {
				position = World.player.battlePos;
			} else {
				position = 0;
			}
			// Positions 0-9 and 10-19 are the two sides of the battle
			int last;
			int first;
			// Side 1 scans the half that isPlayerSide reports for the player's position, side 2
			// scans the other half, and any other value scans all 20 slots.
			switch (side) {
			case 1:
				if (!BattleAniEngine.isPlayerSide(position)) {
					first = 10;
					last = 19;
					break;
				}
				last = 9;
				first = 0;
				break;
			case 2:
				if (BattleAniEngine.isPlayerSide(position)) {
					first = 10;
					last = 19;
					break;
				}
				last = 9;
				first = 0;
				break;
			default:
				last = 19;
				first = 0;
				break;
			}
			// Side 1 checks the player's own position first, so the player is chosen before any
			// ally when alive and without status 1.
			if (side == 1) {
				Player player = BattleAniEngine.getPlayer((int) position);
				if (player.getAttribute((byte) 0) > 0 && !player.hasStatus(1)) {
					return position;
				}
			}
			// A target must have attribute 0 above zero and must not have status 1. If no slot
			// qualifies, the first slot of the range is returned anyway, and without a battle
			// engine the result is 0.
			for (index = first; index <= last; index++) {
				Player player = BattleAniEngine.getPlayer(index);
				if (player != null && player.getAttribute((byte) 0) > 0 && !player.hasStatus(1)) {
					return index;
				}
			}
			return first;
		}
		return index;
	}

	private MMO2LayOut findLayout(Class<? extends MMO2LayOut> layoutClass) {
		// Only an exact class match counts, so a subclass of layoutClass is not returned. An empty
		// stack or no match gives null.
		if (!pendingViews.isEmpty()) {
			Iterator iterator = pendingViews.iterator();
			Object view;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				view = iterator.next();
			} while (view.getClass() != layoutClass);
			return (MMO2LayOut) view;
		}
		return null;
	}

	public static MMO2LayOut showMessageDialog(String title, String content) {
		MMO2LayOut layout = showMessageView(title, content);
		messageHandler.post(new ShowLayoutRunnable(layout));
		return layout;
	}

	private void showSkillLearn(byte skillType) {
		Player owner = null;
		int openType = 45;
		// Skill type 7 lists skills for the player's linked model. Without one it uses a new
		// Player of type 4, and the layout opens with type 20 instead of 45.
		if (skillType != 7) {
			owner = World.player;
		} else {
			openType = 20;
			owner = (Player) World.player.linkedModel;
			if (owner == null) {
				owner = new Player();
				owner.type = 4;
			}
		}

		Skill skills[] = World.filterUsableSkills(World.skillList, owner);
		SkillLayout learner = new SkillLayout(
				appContext, (short) openType, skills, owner);
		learner.attach(this);
		// Every pending view is popped first, so the learner is the only layout on the stack.
		while (!pendingViews.isEmpty()) {
			popLayout();
		}
		pushView(learner);
		SkillTimerTask homeCloseTask = new SkillTimerTask(this, learner);
		(new Timer()).schedule(homeCloseTask, 1000L);
		// The alert appears only when every listed skill is ready and nothing is pending.
		if (allSkillsReady(skills)
				&& !World.hasPending()) {
			sendAlert(Common.getString(R.string.NO_SKILL_TO_LEARN));
		}
	}

	public static void useItem(int itemId, byte pos) {
		String url1 = World.buildHistoryQuery(itemId, pos);
		World.sendRequest(url1);
		pendingRequest = 96;
		beginWait();
	}

	public static void addControl(int hour, int minute, short activityId) {
		// An update counts as recent within 10 seconds of World.lastUpdateTime; a time of 0 never
		// counts. Only recent plus debugMode skips the action.
		boolean lastTurn = World.lastUpdateTime != 0L
				&& System.currentTimeMillis() - World.lastUpdateTime < 10000L;
		if (lastTurn && World.debugMode) {
			return;
		} else {
			beginWait();
			actionPending = true;
			int aniTime = World.player.modelId;
			// A control is queued only when hour is 0. A positive minute is passed on; otherwise 0
			// is.
			if (hour == 0) {
				Control control = minute <= 0 ? Control.create(activityId, aniTime, hour)
						: Control.create(activityId, aniTime, minute);
				Control.queue.addElement(control);
			}
			// Resetting to 0 happens whether or not a control was queued.
			lastActionTime = 0L;
		}
	}

	private static void showRemind(int showType, String content) {
		switch (showType) {
		case 1: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 280,
					Common.getString(R.string.SECRETARY),
					content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_ATTRIBUTE_BTN),
							Common.getString(R.string.FUNCTION_REMIND_ATTRIBUTE_BTN_1) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				// The reminder is attached to the main view before its message is sent, so the
				// handler receives an attached layout.
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 2:
		case 3: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 576,
					Common.getString(R.string.SECRETARY),
					content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_SKILL_BTN),
							Common.getString(R.string.FUNCTION_REMIND_COUNTRY_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 4: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 279,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_SHOP_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 5: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 297,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 6: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 296,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 7: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 279,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_MOUNT_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 8: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 279,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_FASHION_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 9: {
			MessageTableMix sceneMsgReminder = MessageTableMix.create(
					appContext,
					(short) 298,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_ARENA_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.attachTo(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		// Unknown show types display nothing.
		default:
			break;
		}
		
	}

	private String[] farmNames = new String[0];

	private void showCountryRank(Integer lessHp) {
		farmNames = Common.getStringArray(R.array.EMPIRE_MEMBER_SEARCH_FILTER);
		String serverName = Common.colorText(Common.countryNames[Common.countryIndex], 255);
		String countryRankStr = Common.getString(R.string.COUNTRY_RANK) + " "
				+ serverName;
		// The first filter entry is replaced by the rank title plus the highlighted country name;
		// the other entries keep their text.
		farmNames[0] = countryRankStr;
		listTable = TableView.create(
				appContext, (short) 179, farmNames,
				true, AndroidText.tableTitle, null);
		listTable.attach(this);
		listTable.setTag(lessHp);
		Message msg = messageHandler.obtainMessage(50, listTable);
		messageHandler.sendMessage(msg);
	}

	public static Hashtable imageCache = new Hashtable();

	/**
	 * One entry per key: a later call for the same object replaces the earlier pointer.
	 */
	public static void putPointer(Object obj, int width, int height, int frameId) {
		PointerData pointerData = new PointerData(width, height, 38, 54, frameId);
		imageCache.put(obj, pointerData);
	}

	public static void sendAlert(String str) {
		// Null or empty text is dropped without posting.
		boolean str2 = str == null || "".equals(str);
		if (str2) {
			return;
		} else {
			Message msg = messageHandler.obtainMessage(542, str);
			messageHandler.sendMessage(msg);
		}
	}

	public static void showToast(String str, int xRatio) {
		// Only one trailing newline is removed, so "a\n\n" becomes "a\n".
		int lastIndex = str.lastIndexOf("\n");
		if (-1 != lastIndex) {
			String s = str.substring(lastIndex);
			boolean isLineBreak = s != null && "\n".equals(s);
			if (isLineBreak) {
				str = str.substring(0, lastIndex);
			}
		}
		Toast toast = new Toast(appContext);
		TextView tv = new TextView(appContext);
		tv.setBackgroundResource(R.drawable.nine_toast_bg_1);
		tv.setTextColor(-1);
		tv.setTextSize(Common.textSize);
		tv.setText(str);
		// 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
		toast.setGravity(49, 0, ViewDraw.screenWidth * xRatio / 320);
		// Duration 0 is Toast.LENGTH_SHORT.
		toast.setDuration(0);
		toast.setView(tv);
		toast.show();
	}

	private static void showGameToast(String str, boolean isLightToast) {
		Common.stripNewline(str, "\n");
		int lastIndex = str.lastIndexOf("\n");
		if (-1 != lastIndex) {
			String s = str.substring(lastIndex);
			boolean isLineBreak = s != null && "\n".equals(s);
			if (isLineBreak) {
				str = str.substring(0, lastIndex);
			}
		}
		// The previous game toast is cancelled before a new one is built, so these toasts replace
		// each other instead of queueing.
		if (toast == null) {
			toast = new Toast(appContext);
		} else {
			toast.cancel();
			toast = null;
			toast = new Toast(appContext);
		}
		TextView_MMO2 textView = new TextView_MMO2(appContext);
		if (isLightToast) {
			textView.setBackgroundResource(R.drawable.toast_bg);
			// -16777216 is opaque black and -1 is opaque white.
			textView.setTextColor(-16777216);
		} else {
			textView.setBackgroundResource(R.drawable.nine_toast_bg_1);
			textView.setTextColor(-1);
		}
		textView.setTextSize(Common.textSizeAlt);
		// Text wraps at four fifths of the screen width.
		textView.setMaxWidth(ViewDraw.screenWidth * 4 / 5);
		textView.setColoredText(TextView_MMO2.toColorCodes(str));
		if (isLightToast) {
			// 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
			toast.setGravity(49, 0, ViewDraw.screenWidth * 50 / 320);
		} else {
			// 83 = Gravity.BOTTOM | Gravity.LEFT
			toast.setGravity(83, 0, ViewDraw.screenWidth * 75 / 320);
		}
		toast.setDuration(0);
		toast.setView(textView);
		toast.show();
	}

	public static void showAchievements(Vector list) {
		Vector lines = new Vector();
		int itemCount = list.size();
		// Button texts stay aligned with the list index. Items that are null or have no reward
		// title leave a null slot and add no line, so lines can be shorter than rows.
		String[] buttonTexts = new String[itemCount];
		for (int index = 0; index < itemCount; index++) {
			Achievement item = (Achievement) list.elementAt(index);
			if (item != null) {
				String[] entry = new String[2];
				String title = item.rewardTitle;
				if (title != null) {
					entry[0] = title;
					entry[1] = Common.getString(R.string.USE);
					// The title the player wears is highlighted and offers cancel instead of use.
					if (title.equals(World.player.title)) {
						entry[0] = Common.colorText(entry[0], 255);
						entry[1] = Common.getString(R.string.CMD_CANCEL);
					}
					lines.add(entry);
					buttonTexts[index] = entry[1];
				}
			}
		}
		Achievement[] rows = new Achievement[itemCount];
		list.copyInto(rows);
		// The boolean tells the page list whether it is on the first page.
		if (PlayerInfoView.pageOffset == 0) {
			if (playerInfoView != null) {
				playerInfoView.setPageList(lines, true, rows, buttonTexts);
			}
		} else if (playerInfoView != null) {
			playerInfoView.setPageList(lines, false, rows, buttonTexts);
		}
	}

	public static int battleTurn = 0;
	public static String battleLog = null;

	public static void showSocialList(Vector list, int setting3, int setting2) {
		// Turn 0 passes true to the top list update.
		if (battleTurn == 0) {
			socialView.updateTopList(list, setting3, setting2, battleLog, true);
		} else {
			socialView.updateTopList(list, setting3, setting2, battleLog, false);
		}
	}

	public static void showSocialListOptions(Vector items, boolean disabled, int selectedIdx, boolean showRemoveBtn) {
		socialView.updateArena(items, disabled, selectedIdx, showRemoveBtn);
	}

	public static void showSocialIds(Vector battleIds, int[] arenaIds) {
		if (contactMode == 1) {
			socialView.updateHomePage(battleIds, arenaIds, true);
		} else {
			socialView.updateHomePage(battleIds, arenaIds, false);
		}
	}

	public static String battleNote = "";

	public static void addChatMessage(ChatMsg entry) {
		if (entry != null) {
			// The message type is the first character of the entry. For the popup types the shown
			// text drops that character, and text of length 0 or 1 gives an empty string.
			int messageType = entry.getFirstChar();
			// Any message type not in this list sets chatMuted and sends event 10 to eventHandler.
			final boolean notificationTypes = messageType != 122
					&& messageType != 98 && messageType != 107 && messageType != 120
					&& messageType != 112 && messageType != 114 && messageType != 112;
			if (notificationTypes) {
				chatMuted = true;
				eventHandler.sendEmptyMessage(10);
			}
			if (messageType == 98 && !World.hasPending()) {
				String message = entry.text != null && entry.text.length() > 1
						? entry.text.substring(1) : "";
				showToast2(message);
			} else if (messageType == 101 && !World.hasPending()) {
				String message = entry.text != null && entry.text.length() > 1
						? entry.text.substring(1) : "";
				MMO2LayOut speechBubble = showMessageView("", message);
				messageHandler.post(new TitleImageRunnable(speechBubble));
			} else if (messageType == 112 && !World.hasPending()) {
				String message = entry.text != null && entry.text.length() > 1
						? entry.text.substring(1) : "";
				showMessageView(entry.senderName, message);
				return;
			}
			if (messageType == 122) {
				// Type 122 entries go to marketRequests only when flagEnabled is off. When it is
				// on, they are prepended to battleNote instead, and the cap is still applied.
				while (marketRequests.size() >= marketLimit) {
					marketRequests.removeElementAt(marketLimit - 1);
				}
				String earseChar = "";
				if (entry.text != null && entry.text.length() > 1) {
					earseChar = entry.text.substring(1) + "\n";
				}
				if (World.flagEnabled) {
					battleNote = earseChar + battleNote;
					if (battleLayout != null) {
						chatHandler.sendEmptyMessage(101);
					}
				}
				if (!World.flagEnabled) {
					marketRequests.insertElementAt(entry, 0);
				}
			} else {
				// Chat and market lists are kept newest first and capped at marketLimit. The index
				// marketLimit - 1 is the oldest entry, so with a limit of 50 a full list drops one
				// entry and holds 50 again after the insert.
				while (chatMessages.size() >= marketLimit) {
					chatMessages.removeElementAt(marketLimit - 1);
				}
				chatMessages.insertElementAt(entry, 0);
				ChatMessageView.addMessage(entry);
			}
		}
	}

	public static Vector chatMessages = new Vector();
	public static Vector marketRequests = new Vector();
	public static int marketLimit = 50;
	public static boolean chatMuted = false;

}
