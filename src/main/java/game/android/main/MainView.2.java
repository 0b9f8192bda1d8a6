package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.ArrayList;
import java.util.Vector;
import game.android.view.ChatMessageView;
import game.android.view.FaceView;
import game.android.view.LayOutCallback;
import game.android.view.MailListView;
import game.android.view.MercenaryRentView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.ShopView;
import game.android.view.SoldierInfoView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

	public static Context appContext;

	public static MainActivity mainActivity;

	public static FaceView faceView;

	public static int selectedModelIndex;

	public static boolean suspended;

	public static int menuState2;

	public static boolean paused = false;

	public static int phase = 2;

	public static String pendingCommand = "";

	public static int selectedIndex3 = 0;

	public static boolean locked = false;

	public static byte bgmState = 0;

	public static float touchX = -1.0F;
	public static float touchY = -1.0F;
	public static boolean touchDown = false;

	public static Battle currentBattle = null;
	public static Battle pendingBattle = null;

	public static String pendingText = "";
	public static int chatScroll = 0;

	public static String pendingText2 = "";
	public static boolean hasPending = false;

	public static Handler mainHandler = new ChatMessageHandler();

	public static int activeKey = 0;

	public static Handler messageHandler = new DialogHandler();
	public static Handler eventHandler = new ChatHandler();

	public static long lastPingTime = 0L;
	public static int lastSlot = -1;
	public static int nextScreen = 0;

	public static String lastName = "";

	public static Vector createPlayerData = null;

	public static PlayerInfoView playerInfoView = null;

	public static byte listType = 4;

	Model model;

	public MainThread mainThread = null;

	public boolean running = false;

	boolean drawing = false;

	public int touchState = 0;

	boolean surfaceReady = false;

	public int currentScreen = 39;

	private MailListView mailList = null;

	public int nextState = 0;

	private Vector pendingViews = new Vector<>();

	private static void handleControlRequests() {
		if (!World.skipPending)
			return;
		World.skipPending = false;

		boolean onMission = MissionTracker.activeNode != null;
		int size = Control.requests.size();

		// The message is sent before the empty check, so it goes out on every pass that clears the
		// skip flag, even with no requests.
		eventHandler.sendEmptyMessage(2);

		if (size == 0)
			return;

		// Walks the request list from the end, skipping null entries and requests whose source
		// model is not found.
		for (int i = size - 1; i >= 0; i--) {
			Control control = (Control) Control.requests.elementAt(i);

			if (control == null)
				continue;

			int sourceId = control.sourceId;
			int targetId = control.targetId;
			Model requester = World.getModel(sourceId);

			if (requester == null)
				continue;

			switch (control.type) {
			case 37:
				if (World.hasPlayerFlag(16384)) {
					processControl(control);
					ChatMessageView.addText(Common
							.getString(R.string.AUTO_ACCEPT_JOIN)
							+ requester.name
							+ Common.getString(R.string.AUTO_ACCEPT_JOIN_END));
					// an auto-accepted join ends the whole pass
					return;
				} else if (World.hasPlayerFlag(32768)) {
					appendPrivateChat(requester.name,
							Common.getString(R.string.AUTO_REJECT));
				} else if (onMission) {
					appendPrivateChat(requester.name,
							Common.getString(R.string.DOING_MISSION));
				}
				break;
			case 38:
				if (World.hasPlayerFlag(2048)) {
					processControl(control);
					ChatMessageView.addText(Common
							.getString(R.string.AUTO_ACCEPT_INVITE)
							+ requester.name
							+ Common.getString(R.string.AUTO_ACCEPT_INVITE_END));
				} else if (World.hasPlayerFlag(4096)) {
					appendPrivateChat(requester.name,
							Common.getString(R.string.AUTO_REJECT));
				} else if (onMission) {
					appendPrivateChat(requester.name,
							Common.getString(R.string.DOING_MISSION));
				}
				break;
			case 40:
			case 41:
				if (onMission) {
					appendPrivateChat(requester.name,
							Common.getString(R.string.DOING_MISSION));
				}
				break;
			default:
				break;
			}
		}

		// The size is read again after the loop, so the notice reflects the list as it stands now,
		// not the count taken before.
		size = Control.requests.size();

		if (size != 0) {
			ChatMessageView.addText(Common.getString(R.string.HAS_NEW_REQ));
		}
	}

	private void handleAction(int action) {
		if (action == 2) {
			resetToMain();
		} else if (action == 11) {
			// sortInput[0] picks the sort order, and the entries after it are copied as the sort
			// keys. sortInput[4] also gives the list kind.
			for (int i = 0; i < Common.sortKeys.length; i++) {
				Common.sortKeys[i] = Common.sortInput[i + 1];
			}

			int sortIndex = Common.findIndex(Common.sortTable, Common.sortKeys);
			byte listKind = Common.sortInput[4];
			byte order = Common.sortOrders[Common.sortInput[0]];
			// The list restarts at page 0. The same value is sent as the page byte of the query.
			chatScroll = 0;
			String query = World.buildSortedListQuery(listKind, (byte) chatScroll,
					sortIndex, order);
			nextScreen = 45;
			showWaitScreen();
			World.sendRequest(query);
		}
	}

	private static void onMessageDismissed(MessageView view, int result) {
		MainActivity.mainLayout.removeView(view);

		// Result 1 also resets the world state. The showing flag is cleared for every result.
		if (result == 1) {
			World.resetState(true);
		}

		MessageView.isShowing = false;
	}

	private void onTableResult(TableView view, int result) {
		// Unlike the player menus, result 1 keeps this table open. Only result 2 removes it.
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			Match match = (Match) view.getTarget();
			String label = view.getSelectedLabel();

			if (match != null) {
				if (AndroidText.matchDetail.equals(label)) {
					showMessageView(
							Match.buildTitle(match.category, match.group, match.round),
							Match.buildDetail(match));
				} else {
					if (AndroidText.matchJoin.equals(label)) {
						World.sendRequest(World.buildMatchRequest(match.id));
						nextScreen = 48;
						showWaitScreen();
					} else if (AndroidText.matchConfirm
							.equals(label)) {
						Match.selectedId = match.id;
						MessageView messageView = MessageView
								.newItemMessage(appContext, (short) 500,
										AndroidText.matchConfirm, Match.buildConfirmText(match), null, 0);
						// The match is stored as user data so the confirm handler can read it
						// back.
						if (messageView != null) {
							messageView.setClickListener(this);
							messageView.setUserData(match);
							MainActivity.mainLayout.addView(messageView);
						}
					}
				}
			}
		}
	}

	private static void loadModelSprites() {
		if (createPlayerData != null) {
			for (int i = 0; i < createPlayerData.size(); i++) {
				Model entry = (Model) createPlayerData.elementAt(i);
				if (entry != null && entry.sprite == null) {
					// A collection is requested before each sprite build. Only entries still
					// lacking a sprite are built.
					System.gc();
					entry.sprite = entry.buildCurrentSprite(false);
				}
			}
		}
	}

	/**
	 * Entry element 0 is the command, and element 1 is parsed as an int with 0 as the fallback. A
	 * missing key or a short array ends up in the error handler.
	 */
	private static void selectEntry(int key) {
		try {
			String[] pendingData = Common.remindEntries.get(key);
			pendingCommand = pendingData[0];
			selectedIndex3 = Common.parseInt(pendingData[1], 0);
		} catch (Exception e) {
			Common.handleError();
		}
	}

	private void onShopResult(MessageView view, int result) {
		MainActivity.mainLayout.removeView(view);

		if (result == 1) {
			currentScreen = 38;
			// The page index is reset so the shop opens on its first page.
			MainActivity.mainView.pageIndex = 0;

			ShopView shopView = new ShopView(appContext,
					(short) 44, null, null);
			shopView.setClickListener(this);

			// Every stacked view is popped before the shop is pushed, so the shop is the only one
			// left.
			while (!pendingViews.isEmpty()) {
				popLayout();
			}

			pushView(shopView);
		} else if (result == 2) {
			showReviveOptions();
		}
	}

	private void onPlayerMenuResult(TableView view, int result) {
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			MainActivity.mainLayout.removeView(view);
			Player player = (Player) view.getTarget();
			String selectedLabel = view.getSelectedLabel();

			if (player != null) {
				if (AndroidText.playerMessage
						.equals(selectedLabel)) {
					String pendingMessage = player.pendingMessage;
					// A null or empty message is replaced with the no-message text.
					if (pendingMessage == null || pendingMessage.equals("")) {
						pendingMessage = AndroidText.noMessage;
					}

					showMessageView(
							AndroidText.playerMessage,
							pendingMessage);
				} else {
					if (Common.getString(R.string.VIEW_INFO)
							.equals(selectedLabel)) {
						// The sprite is built on demand. The info view opens only when the build
						// produced one.
						if (player.sprite == null) {
							player.sprite = player.buildCurrentSprite(false);
						}

						if (player.sprite != null) {
							SoldierInfoView currentView = new SoldierInfoView(
									appContext, (short) 505,
									player);
							currentView.setClickListener(this);
							pushView(currentView);
						}
					} else if (AndroidText.hire
							.equals(selectedLabel)) {
						String orderText;
						if (player == null) {
							orderText = "";
						} else {
							int costMoney1 = player.costMoney1;
							int costMoney2 = player.costMoney2;
							int costMoney3 = player.costMoney3;
							StringBuffer buffer = new StringBuffer();
							buffer.append(AndroidText.hireCost);
							buffer.append("\n");
							// required amounts are green when affordable, red otherwise
							if (costMoney1 > 0) {
								buffer.append(Common.getString(R.string.REQ_MONEY1));
								buffer.append(Common.colorText("" + costMoney1,
										World.player.money1 >= costMoney1 ? 65280 : 16711680));
								buffer.append("\n");
								buffer.append(AndroidText.owned + "(" + Common.getString(R.string.MONEY1) + "):"
										+ World.player.getPropertyText((byte) 15));
								buffer.append("\n");
							}
							if (costMoney2 > 0) {
								buffer.append(Common.getString(R.string.REQ_MONEY2));
								buffer.append(Common.colorText("" + costMoney2,
										World.player.money2 >= costMoney2 ? 65280 : 16711680));
								buffer.append("\n");
								buffer.append(AndroidText.owned + "(" + Common.getString(R.string.MONEY2) + "):"
										+ World.player.getPropertyText((byte) 16));
								buffer.append("\n");
							}
							if (costMoney3 > 0) {
								buffer.append(Common.getString(R.string.REQ_MONEY3));
								// The comparison is written the other way round from the two above
								// but gives the same colours: red only when the owned amount is
								// below the cost.
								buffer.append(Common.colorText("" + costMoney3,
										World.player.money3 < costMoney3 ? 16711680 : 65280));
								buffer.append("\n");
								buffer.append(AndroidText.owned + "(" + Common.getString(R.string.MONEY3) + "):"
										+ World.player.getPropertyText((byte) 17));
								buffer.append("\n");
							}
							orderText = buffer.toString().trim();
						}

						MessageView orderForm = MessageView.newItemMessage(
								appContext, (short) 504,
								AndroidText.hire,
								orderText, null, 0);

						if (orderForm != null) {
							orderForm.setClickListener(this);
							orderForm.setUserData(player);
							MainActivity.mainLayout.addView(orderForm);
						}
					}
				}
			}
		}
	}

	private void updateSelectedModel() {
		if (createPlayerData != null) {
			// The model is cleared first, so an index past the end leaves it null. When there is
			// no player data, the model is left as it was.
			model = null;
			if (selectedModelIndex < createPlayerData.size()) {
				model = (Model) createPlayerData.elementAt(selectedModelIndex);
			}
		}
	}

	private void onCancelled(int action) {
		if (action == 2)
			resetToMain();
	}

	private void onRevivePrompt(MessageView view, int result) {
		MainActivity.mainLayout.removeView(view);
		if (result == 1) {
			// Revival costs money2. When the player has less than reviveMoney, a notice is posted
			// through the message handler and nothing is sent.
			if (World.player.money2 < World.reviveMoney) {
				String text = Common.formatString(R.string.NOT_ENOUGH_MONEY_TO_REVIVE,
						new Object[] { Integer.valueOf(World.player.money2),
								Integer.valueOf(World.reviveMoney) });
				MessageView notice = MessageView.newItemMessage(appContext,
						(short) 575,
						AndroidText.revive, text,
						(String) null, 0);
				if (notice != null) {
					notice.setClickListener(this);
					Message message = messageHandler.obtainMessage(
							27, notice);
					messageHandler.sendMessage(message);
				}
			} else {
				Control control = Control.create((byte) 3);
				// The outgoing queue is cleared so that the revive control is the only one pending
				// when the battle tip closes.
				Control.outgoing.removeAllElements();
				Control.outgoing.addElement(control);
				nextState = 11;
				showBattleTip();
			}
		} else if (result == 2) {
			showReviveOptions();
		}
	}

	private void onPlayerRecycle(TableView view, int result) {
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			MainActivity.mainLayout.removeView(view);
			Player player = (Player) view.getTarget();
			String label = view.getSelectedLabel();
			if (player != null) {
				if (AndroidText.playerMessage.equals(label)) {
					String message = player.pendingMessage;
					if (message == null || message.equals(""))
						message = AndroidText.noMessage;
					showMessageView(AndroidText.playerMessage,
							message);
				} else if (Common.getString(R.string.VIEW_INFO).equals(label)) {

					if (player.sprite == null)
						player.sprite = player.buildCurrentSprite(false);
					if (player.sprite != null) {
						SoldierInfoView infoView = new SoldierInfoView(appContext,
								(short) 505, player);
						infoView.setClickListener(this);
						pushView(infoView);
					}
				} else if (AndroidText.recycle.equals(label)) {
					// The screen is reset to the main view before the recycle command is sent. The
					// wait screen then shows until screen 15.
					resetToMain();
					String command = "xrecyclesoldier " + player.soldierId;
					World.sendSystemMessage(command);
					nextScreen = 15;
					showWaitScreen();
				}
			}
		}
	}

	private void showBattleTip() {
		// Touch state is reset before the tip table is posted through the message handler.
		resetTouch();
		Resources resources = getResources();
		String[] tips = resources.getStringArray(R.array.TIP_MSGS);
		MessageTableMix tipTable = MessageTableMix.createTable(appContext,
				(short) 201, Common.getString(R.string.BATTLE_TIP),
				getResources().getString(R.string.TIP_MSG), 0, tips);
		if (tipTable != null) {
			Message message = messageHandler.obtainMessage(
					38, tipTable);
			tipTable.setClickListener(this);
			messageHandler.sendMessage(message);
		}
	}

	private void onBack(int action) {
		if (action == 2) {
			resetToMain();
		}
	}

	private void onItemUse(MessageView view, int result) {
		if (result == 1) {
			// The view's user data must be the Integer slot set when it opened. The view is
			// removed whatever the result.
			int slot = ((Integer) view.getUserData()).intValue();
			Item item = World.player.bag.getItem(slot);
			if (item != null) {
				useItem(item, false);
			}
		}

		MainActivity.mainLayout.removeView(view);
	}

	private static void onRentResult(TableView view, int result) {
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			MainActivity.mainLayout.removeView(view);
			int index = view.getSelectedIndex();
			MercenaryRentView rentView = (MercenaryRentView) view.getTarget();
			Player renter = (Player) rentView.rentEntries.get(index);
			rentView.setRenter(renter);
			// Builds the label as name, two spaces, grade name, two spaces, then the level
			// followed by the level word.
			String namePart = renter.name + "  ";
			String gradePart = Common.getString(Common.gradeNames[renter.gradeIndex])
					+ "  ";
			byte level = renter.level;
			String label = namePart + gradePart
					+ (int) level + Common.getString(R.string.LEVEL);
			rentView.renterLabel = label;
			rentView.refreshRow(index);
			String request = World
					.buildTeamRequest(renter.teamId);
			World.sendRequest(request);
			nextScreen = 46;
			showWaitScreen();
		}
	}

	private void showPlayerInfo() {
		// Without an equipped pet, a tip is shown instead. Otherwise the stacked views are cleared
		// and the pet info opens on tab 2.
		if (!World.player.hasPetEquipped())
			showMessageView(
					Common.getString(R.string.TIPS),
					Common
							.getString(R.string.NO_EQUIP_PET));
		else {
			Player pet = (Player) World.player.pet;
			playerInfoView = new PlayerInfoView(appContext,
					(short) 48, pet, Player.petSkills);
			playerInfoView.openTab(2);
			playerInfoView.setClickListener(this);
			PlayerInfoView infoView = playerInfoView;

			while (!pendingViews.isEmpty())
				popLayout();

			pushView(infoView);
		}
	}

	private void onBatchReceive(MessageView view, int result) {
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			MainActivity.mainLayout.removeView(view);
			Common.prepareBatch();
			int freeSlots = 0;

			// Only bag slots 20 to 49 are counted, so at most 30 mails can be received in one
			// batch.
			for (int slot = 20; slot < 50; ++slot) {
				if (World.player.bag.slots[slot] == null) {
					++freeSlots;
				}
			}

			// Caps the target at the mail count. With 30 free slots and 12 mails, the loop stops
			// after 12. With 5 free slots and 12 mails, the player is alerted and the loop stops
			// after 5.
			if (freeSlots >= this.mailList.mails.size()) {
				freeSlots = this.mailList.mails.size();
			} else {
				sendAlert(Common.formatString(
						R.string.BATCH_RECEIVE_FULL_TIPS,
						new Object[] { Integer.valueOf(freeSlots) }));
			}

			int received = 0;

			for (int i = 0; i < this.mailList.mails.size(); ++i) {
				Mail mail = (Mail) this.mailList.mails.get(i);
				// Redeem requests go out only for list types 2 and 6. Other list types send
				// nothing here.
				if (listType == 2 || listType == 6) {
					World.isBusy = true;
					this.mailList.needsRefresh = true;
					String query = World.buildCodeRedeemQuery((byte) 2,
							mail.mailId);
					nextScreen = 22;
					showWaitScreen();
					World.sendRequest(query);
					if (mail.attachments != null) {
						++received;
					}
				}

				// Only mails with attachments count toward the target. The check runs after every
				// mail, including mails not sent because of the list type.
				if (received == freeSlots) {
					return;
				}
			}
		}

	}

	private static void onSkillSelect(TableView view, int result) {
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			// The table's view id serves as the row to update in the rent view.
			int row = view.getId();
			Integer extra = (Integer) view.getSelectedExtra();
			if (extra != null) {
				int skillIndex = extra;
				String label = view.getSelectedLabel();
				MercenaryRentView rentView = (MercenaryRentView) view.getTarget();
				Skill skill = rentView.skills[skillIndex];
				// The skill is checked against lootCount only when flagX is positive, and against
				// 0 otherwise. An invalid skill returns early and leaves the table open.
				if (skill == null
						|| !skill.isValidFor(rentView.renter.flagX > 0 ? rentView.renter.lootCount
								: 0)) {
					return;
				}

				if (skill != null) {
					// Slot 1 sets the class line, and slot 2 sets the armor line.
					if (rentView.getSlot() == 1) {
						rentView.className = label;
						rentView.selectedSkill = skill;
						rentView.rowLabels[row] = rentView.getTypeLine();
					} else if (rentView.getSlot() == 2) {
						rentView.armorName = label;
						rentView.pendingSkill = skill;
						rentView.rowLabels[row] = rentView.getArmorLine();
					}
				}

				rentView.refreshRow(row);
				MainActivity.mainLayout.removeView(view);
			}
		}

	}

	private static void showFunctionRemind() {
		// Nothing is shown while the player is dead.
		if (!World.player.isDead()) {
			int count = Common.remindEntries.size();
			ArrayList keys = new ArrayList();
			if (count > 0) {
				String[] labels = new String[count];

				for (java.util.Map.Entry entry : Common.remindEntries.entrySet()) {
					keys.add(Integer.valueOf(((Integer) entry.getKey()).intValue()));
				}

				try {
					// The property asks java.util.Arrays for its legacy merge sort, which does not
					// throw on a comparator that breaks its contract. Any failure of the sort is
					// swallowed, and the keys then keep the map's iteration order.
					System.setProperty("java.util.Arrays.useLegacyMergeSort",
							"true");
					Common.sortList(keys);
				} catch (Exception e) {
				}

				// With a single entry the reminder opens directly and the selection table is
				// skipped.
				if (count == 1) {
					selectEntry(menuState2 = ((Integer) keys.get(0))
							.intValue());
					showRemind(menuState2, pendingCommand);
				} else {
					// Keys outside 1 to 9 leave their label null.
					for (int i = 0; i < count; ++i) {
						switch (((Integer) keys.get(i)).intValue()) {
						case 1:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_ATTRIBUTE);
							break;
						case 2:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_PLAYER_SKILL);
							break;
						case 3:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_PET_SKILL);
							break;
						case 4:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_RESUME);
							break;
						case 5:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_PET_REBURN);
							break;
						case 6:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_HUNGER);
							break;
						case 7:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_MOUNT_);
							break;
						case 8:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_FASHION);
							break;
						case 9:
							labels[i] = Common
									.getString(R.string.FUNCTION_REMIND_BTN_ARENA);
							break;
						default:
							break;
						}
					}

					String title = Common
							.getString(R.string.SECRETARY);
					TableView table = TableView.createSimple(appContext, labels,
							title);
					if (table != null) {
						table.setClickListener(MainActivity.mainView);
						Message message = messageHandler.obtainMessage(
								50, table);
						messageHandler.sendMessage(message);
						table.setExtras(labels);
					}
				}

			}
		}
	}

}
