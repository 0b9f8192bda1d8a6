package game.android.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import game.android.view.EmpireBuildingView;
import game.android.view.LayOutCallback;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.MissionView;
import game.android.view.MonsterAlmanacView;
import game.android.view.PlayerInfoView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

	public static Context appContext;
	public static MainActivity mainActivity;
	public static MainLayout mainLayout;
	public static ActivityData[] activityDataList;
	public static MissionView missionView;
	public static Player currentPlayer;
	public static boolean paused;
	public static int menuState;
	public static boolean touchDown = false;
	public static String pendingCommand = "";
	public static int selectedIndex3 = 0;
	public static boolean keyPaused = false;
	public static boolean inputPaused = false;
	public static String pendingText = "";
	public static int chatTab = 0;
	public static int chatScroll = 0;
	public static String lastInput = "";
	public static Handler messageHandler = new AddViewHandler();
	public static Handler messageHandler2 = new RemoveViewHandler();
	public static long lastActionTime = 0L;

	/** 下一个场景 */
	public static int nextScreen = 0;

	public static String inviteePrefix = "";
	public static int lastSiegeId = -1;

	/** 显示信息界面 */
	public static PlayerInfoView playerInfoView = null;

	/**
	 * Eight entries, one per slot index dzIndex, each holding the skill id set for that slot.
	 */
	public static int[] arenaScores = { 0, 0, 0, 0, 0, 0, 0, 0 };

	Bitmap[] bitmaps;

	/** 主游戏线程 */
	public MainThread mainThread = null;

	public boolean running2 = false;

	/** 画笔 */
	Paint paint = null;

	boolean drawingEnabled = false;

	int step = 3;

	Bitmap image1 = null;

	Bitmap image2 = null;

	int defaultLimit = 50;

	String errorText = null;
	public byte slotSkillIndex = 0;
	public byte slotItemIndex = 0;

	boolean isNewRole = false;
	boolean reviveOptionD = false;
	boolean reviveOptionE = false;
	boolean isLoggedIn = false;
	boolean isPopupPaused = false;
	boolean reviveOptionF = false;
	boolean reviveOptionG = false;
	boolean reviveOptionH = false;
	boolean reviveOptionI = false;
	boolean reviveOptionJ = false;
	boolean reviveOptionC = false;
	boolean hasCouple = false;

	Model targetModel = null;
	private EmpireBuildingView.Building selectedBuilding = null;

	public int nextState = 0;

	SurfaceHolder surfaceHolder;

	private void onQuickSlotSelected(TableView tableView, int res) {
		// The table is removed through the remove handler whatever the result.
		Message message = messageHandler2.obtainMessage(50, tableView);
		messageHandler2.sendMessage(message);
		if (res == 1) {

			Object objCode = tableView.getData();
			if (objCode != null) {
				if (objCode instanceof Integer) {
					// slot tags are offset by 10000
					int index = ((Integer) objCode).intValue() - 10000;
					// The last row clears the slot; a confirmation dialog carries the slot index
					// and shows it one-based (index 0 is shown as 1).
					if (tableView.getSelectedIndex() == tableView.itemCount - 1) {

						if (World.shortcutIds[index] != 0) {

							MessageView msg = MessageView.create(
									appContext,
									(short) 556,
									AndroidText.CONFIRM_TITLE,
									Common.formatString(R.string.TEXT_DELETE_SKILL_CONVENIENT, new Object[]{Integer.toString(index + 1)}),
									null, 0);

							if (msg != null) {
								msg.setData(Integer.valueOf(index));
								msg.setListener(MainActivity.mainView);
								// add view
								Message message1 = messageHandler
										.obtainMessage(27, msg);
								messageHandler.sendMessage(message1);

							}
						}

					} else {
						// the first four slots hold skills, the others items
						if (4 > index) {
							slotSkillIndex = (byte) tableView.getSelectedId();
							Skill skill = World.player
									.getSkill(slotSkillIndex);
							World.shortcutIds[index] = skill.id;
						} else {
							slotItemIndex = (byte) tableView.getSelectedId();
							Item item = World.player.bag
									.getItem((short) slotItemIndex);
							World.shortcutIds[index] = item.id;
						}
						// The shortcuts are saved right after a slot changes; the info view is
						// refreshed only when it is on top.
						saveShortcutKeys();
						if (playerInfoView != null
								&& topView() instanceof PlayerInfoView) {
							playerInfoView.refresh();
						}

					}

				}
			}
		}
	}

	private void showFarmMenu() {

		// 选择花费金钱
		String[] selections = new String[3 + 1];
		// Guard levels 1 to 4 fill rows 0 to 3 of the four-entry array.
		for (int i = 1; i < 5; i++) {
			String name = Farm.getGuardName(i);
			int money = Farm.getGuardPrice(i);

			selections[i - 1] = name + "(" + money
					+ Common.getString(R.string.MONEY4) + ")";
		}

		TableView tableView = TableView.create(appContext, (short) 158,
				selections, true, AndroidText.FARM_GUARD_TITLE, null);
		if (tableView != null) {

			tableView.setListener(this);

			// add view
			Message message = messageHandler.obtainMessage(50, tableView);
			messageHandler.sendMessage(message);
		}

		// The guard information message is shown together with the selection table.
		String info = Common.getString(R.string.INFO);
		String content = Common.getString(R.string.FARM_GUARDER_INFO);

		showMessageView(info, content);
	}

	private void onRetreatConfirmed(MessageView msg, int resp) {
		MainActivity.mainLayout.removeView(msg);

		if (resp == 1) {
			if (World.country != null) {
				World.send(World.createRetreatRequest(World.country.id));
				resetToMain();
			}
		}
	}

	private void onAutoUseChosen(TableView selectView, int resp) {
		MainActivity.mainLayout.removeView(selectView);
		if (resp == 1) {

			Object value = selectView.getData();
			int dzIndex = 0;
			if (value != null && value instanceof Integer) {
				dzIndex = ((Integer) value).intValue();
				int index = selectView.getSelectedIndex();
				int newSkillId = 0;
				// The last row means no skill; 0 is sent to the server as -1.
				if (index == selectView.itemCount - 1) {
					newSkillId = 0;
				} else {
					// Slots 0 and 4 take their choices from the primary skill list, the others
					// from the secondary list.
					int[] autoSkills = dzIndex == 0
							|| dzIndex == 4 ? World.getPrimarySkillIds(currentPlayer)
							: World.getSecondarySkillIds(currentPlayer);
					slotSkillIndex = (byte) selectView.getSelectedId();
					newSkillId = currentPlayer
							.getSkill((byte) autoSkills[index])
							.id;
				}

				// A request goes out only when the choice differs from the stored id for this
				// slot; a wait then leads to screen 118.
				if (arenaScores[dzIndex] != newSkillId) {
					World.send(World.createSettingRequest((byte) 5, 0,
							newSkillId == 0 ? -1 : newSkillId, dzIndex));
					nextScreen = 118;
					beginWait();
				}
			}

		}
	}

	/** 显示属性提升提示 */
	private static String buildAttributeDiff() {

		StringBuffer attrChange = new StringBuffer();
		attrChange.append(AndroidText.ATTRIBUTE_CHANGE_TITLE);
		attrChange.append("\n");
		// The bonus points line is always written with a fixed 0.
		attrChange.append(AndroidText.BONUS_POINTS_LABEL + 0);
		attrChange.append("\n");

		// 获取逐条属性发生变化, 显示在窗口内部
		int cellId = -1;
		int attrId = -1;
		// cloneCharacter ends up as the same object as World.player, not a copy, so the
		// addAttribute calls below change the live player and must be undone before returning.
		Player cloneCharacter = new Player();

		cloneCharacter = World.player;
		// The bonus amount is captured before the change so the undo at the end subtracts exactly
		// what was added.
		short monsterCountOld = World.player.bonusPoints;
		// Life and energy are read before the change; they are the old values for the two extra
		// rows.
		int life = cloneCharacter
				.getAttribute((byte) 2);
		int energy = cloneCharacter
				.getAttribute((byte) 3);

		if (World.attributeBonusList != null) {
			// entries are "jobId:attributeId", separated by commas
			String[] cellAttr = Common.split(
					World.attributeBonusList, ",");
			for (int i = 0; i < cellAttr.length; i++) {
				String[] cellAttrValue = Common.split(
						cellAttr[i], ":");
				// Parsing stops at the first entry without a colon; later entries are ignored.
				if (cellAttrValue.length < 2)
					break;

				cellId = Common.parseInt(cellAttrValue[0], 0);
				attrId = Common.parseInt(cellAttrValue[1], 0);
				// The first entry matching the player's job wins and also sets selectedIndex3.
				if (World.player.jobId == cellId) {
					MainView.selectedIndex3 = attrId;
					break;
				}
			}

		}

		// Attribute values are snapshot as strings before the change, giving the old column of the
		// diff.
		String[] attributes = Common.getAttributeValues(cloneCharacter);

		// True only when an entry for the player's job was found; otherwise cellId is -1 or
		// another job's id.
		if (cloneCharacter.jobId == cellId) {
			cloneCharacter.addAttribute((byte) attrId,
					World.player.bonusPoints);
			cloneCharacter.addAttribute((byte) 79,
					-World.player.bonusPoints);
		}

		// Two rows past the attribute names: index length is life and length + 1 is energy.
		for (int i = 0; i < Common.getAttributeNames().length + 2; i++) {

			String name = null;

			int oldValue = 0;
			int newValue = 0;

			if (i == Common.getAttributeNames().length) {
				name = Common.getString(R.string.ATTRIBUTE_732);
				oldValue = life;
				newValue = cloneCharacter
						.getAttribute((byte) 2);
			} else if (i == Common.getAttributeNames().length + 1) {
				name = Common.getString(R.string.ATTRIBUTE_733);
				oldValue = energy;
				newValue = cloneCharacter
						.getAttribute((byte) 3);
			} else {
				name = Common.getAttributeNames()[i];
				oldValue = Common.parseInt(attributes[i], 0);
				newValue = Common.parseInt(Common
						.getAttributeValues(cloneCharacter)[i], 0);
			}

			int diff = newValue - oldValue;
			// Only changed values are listed, e.g. 12 -> 15 prints "name:12->15" with 15 in blue;
			// a drop is shown in red.
			if (diff != 0) {

				String color = "#FF0000";
				if (diff > 0) {
					color = "#3366FF";
				}
				attrChange.append(name + ":" + oldValue + "->"
						+ Common.colorText("" + newValue, color) + "\n");
			}
		}

		// undo the temporary change made above
		if (cloneCharacter.jobId == cellId) {
			cloneCharacter.addAttribute((byte) attrId, -monsterCountOld);
			cloneCharacter.addAttribute((byte) 79,
					monsterCountOld);
		}
		return attrChange.toString();
	}

	private void onWarPayResult(MessageView msg, int resp) {
		MainActivity.mainLayout.removeView(msg);
		if (resp == 1) {
			if (World.country != null) {
				// Both country money and food must cover the war cost before the payment
				// confirmation (dialog 232) is shown.
				if (World.country.money < World.country.warMoneyCost
						|| World.country.food < World.country.warFoodCost) {
					showMessageView(
							Common.getString(R.string.TIPS),
							Common.getString(R.string.COUNTRY_MONEY_NOT_ENOUGH));
				} else {

					msg = MessageView.create(appContext, (short) 232,
							AndroidText.CONFIRM_TITLE, Common.getString(R.string.CONFIRM_PAY_WAR), null, 0);
					if (msg != null) {
						msg.setListener(this);
						// add view
						Message message = messageHandler.obtainMessage(27, msg);
						messageHandler.sendMessage(message);
					}

				}
			}
		}
	}

	private void handleLoginTargetChoice(TableView dialog, int res) {
		MainActivity.mainLayout.removeView(dialog);
		if (res == 1) {
			String cmdTarget = dialog.getSelectedText();
			if (Common.getString(R.string.LOGIN).equals(cmdTarget)) {
				Model target = (Model) dialog.getData();
				// A row with no model behind it leads to state 15 with that row's string as
				// errorText.
				if (target == null) {

					errorText = (String) dialog.getSelectedData();
					nextState = 15;
					return;

				}
				// The current player is cleared before the chosen character's id is set for login
				// (state 19).
				World.player = null;
				World.loginPlayerId = target.id;

				nextState = 19;
			} else {

				errorText = (String) dialog.getSelectedData();
				nextState = 44;
			}

		}
	}

	private void showReviveOptions() {
		// Deaths in a country or world war get only an information message, no revive choices.
		if (World.inWar && World.isCountryWar()) {
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.WAR_DEAD_INFO));
		} else if (World.inWar && World.isWorldWar) {
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.WORLD_WAR_DIE_INFO));
		} else {
			if (World.player
					.isDead()) {
				// Entries from an earlier death are cleared before a new list is built.
				if (World.reviveList != null && World.reviveList.size() > 0) {
					World.reviveList.removeAllElements();
				}

				Vector strV = new Vector();
				boolean isInVendibleState = false;
				strV.addElement(Common.getString(R.string.REVIVE_HERE));
				strV.addElement(Common.getString(R.string.REVIVE_CITY));
				strV.addElement(Common.getString(R.string.REVIVE_GAME_HELP));

				String title = AndroidText.REVIVE_TITLE;
				if (hasCouple) {
					title = AndroidText.REVIVE_TITLE + AndroidText.COUPLE_REVIVE_MSG;
					// The list starts with three entries, so a size of 4 means an earlier flag
					// added an extra option; it is replaced and at most one extra option remains.
					// Later flags also overwrite the title.
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					isInVendibleState = true;
				}

				if (reviveOptionC) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_C_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					isInVendibleState = true;

				}

				if (reviveOptionJ) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_J_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					isInVendibleState = true;
				}

				if (reviveOptionI) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_I_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					isInVendibleState = true;
				}

				if (reviveOptionH) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_H_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					isInVendibleState = true;
				}

				if (reviveOptionG) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_G_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					strV.addElement(AndroidText.REVIVE_OPTION_G_OPTION);
					isInVendibleState = true;
				}
				if (reviveOptionF) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_F_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					strV.addElement(AndroidText.REVIVE_OPTION_F_OPTION);
					isInVendibleState = true;
				}
				if (isPopupPaused) {
					title = AndroidText.REVIVE_TITLE + AndroidText.POPUP_PAUSED_REVIVE_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					strV.addElement(AndroidText.POPUP_PAUSED_REVIVE_OPTION);
					isInVendibleState = true;
				}

				if (isLoggedIn) {
					title = AndroidText.REVIVE_TITLE + AndroidText.LOGGED_IN_REVIVE_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					strV.addElement(AndroidText.LOGGED_IN_REVIVE_OPTION);
					isInVendibleState = true;
				}

				// This flag changes only the title and leaves the option list untouched.
				if (reviveOptionE) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_E_MSG;
					isInVendibleState = true;
				}

				if (reviveOptionD) {
					title = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_OPTION_D_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					strV.addElement(AndroidText.REVIVE_OPTION_D_OPTION);
					isInVendibleState = true;
				}

				if (isNewRole) {
					title = AndroidText.REVIVE_TITLE + AndroidText.NEW_ROLE_REVIVE_MSG;
					if (strV.size() == 4) {
						strV.removeElementAt(3);
					}
					strV.addElement(AndroidText.NEW_ROLE_REVIVE_OPTION);
					isInVendibleState = true;
				}


				// The default message is appended only when no flag above was set.
				if (!isInVendibleState) {
					title = title + AndroidText.REVIVE_DEFAULT_MSG + "\n";
				}

				String[] msg = new String[strV.size()];
				strV.copyInto(msg);

				if (World.helpMode) {
					nextState = 1035;
					showBattleTip();
				} else {
					// Outside help mode only the first two options are offered, whatever extras
					// were added.
					msg = new String[] { msg[0], msg[1] };

					MessageTableMix dialog = MessageTableMix
							.create(appContext,
									(short) 201,
									Common.getString(R.string.DEAD_BACK_TYPE),
									getResources().getString(
											R.string.DEAD_BACK_MSG), 0, msg);
					if (dialog != null) {
						// add view
						Message message = messageHandler.obtainMessage(38, dialog);
						// The listener is set before the message is posted, so the dialog has a
						// listener once it is added.
						dialog.setListener(this);
						messageHandler.sendMessage(message);
					}

				}
			}
		}

	}

	private void onCommandInputConfirmed(MessageView dialog, int resp) {
		if (resp == 2) {

			MainActivity.mainLayout.removeView(dialog);
			Common.closeInput();

		} else if (resp == 1) {

			MainActivity.mainLayout.removeView(dialog);
			String value = null;
			Common.closeInput();
			value = dialog.getInputText();

			// Only the exact input "123" is accepted; with no target this returns to the main
			// screen, otherwise the throne request goes out as chat text.
			if (value != null && "123".equals(value)) {
				if (targetModel == null) {

					resetToMain();

				} else {
					appendChatText("xthrone " + targetModel.id);
					showMessageView(Common.getString(R.string.SYSTEM),
							AndroidText.THRONE_REQUEST_SENT);
				}
			} else {
				// Any other input, including none, gets an error tip.
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.INPUT)
								+ Common.getString(R.string.ERROR));
			}
		}

	}

	private static void onWorldChosen(TableView chatTableMix, int res) {
		MainActivity.mainLayout.removeView(chatTableMix);
		if (res == 1) {
			String cmd = chatTableMix.getSelectedText();
			// The command is matched by its row text, so a row label change must keep these labels
			// equal.
			if (AndroidText.COUNTRY_PEOPLE.equals(cmd)) {
				World.send(World.createCountryPeopleRequest());
				nextScreen = 49;
				beginWait();
			} else if (AndroidText.COUNTRY_BUILDINGS.equals(cmd)) {
				World.send(World.createCountryBuildingRequest((byte) 1));
				nextScreen = 51;
				beginWait();
			}

		}

	}

	private void onBuildingRemoveConfirmed(MessageView dialog, int resp) {
		if (resp == 2) {

			MainActivity.mainLayout.removeView(dialog);

		} else if (resp == 1) {

			MainActivity.mainLayout.removeView(dialog);
			resetToMain();
			// selectedBuilding must be set before this dialog is answered; its id is sent as part
			// of the remove command.
			appendChatText(Common
					.getString(R.string.CMD_COUNTRYBUILINGREMOVE)
					+ " " + selectedBuilding.id);
			showMessageView(Common.getString(R.string.TIPS), AndroidText.BUILDING_REMOVE_SENT);
		}

	}

	private static void onHomeItemChosen(TableView messageView, int res) {
		MainActivity.mainLayout.removeView(messageView);
		if (res == 1) {
			// The table has one row per id plus a final row, whose index equals ids.length.
			int[] ids = (int[]) messageView.getData();
			int selectedIndex = messageView.getSelectedIndex();
			// the last row is not an item
			if (selectedIndex != ids.length) {
				Common.resetState();
				World.sendCommand("xhome_get_item " + ids[selectedIndex]);
				nextScreen = 15;
				beginWait();
			}

		}

	}

	private void onBuildConfirmed(MessageView messageView, int res) {
		if (res == 2) {

			MainActivity.mainLayout.removeView(messageView);

		} else if (res == 1) {

			MainActivity.mainLayout.removeView(messageView);
			resetToMain();
			// The build command carries the building id, its position and "true".
			appendChatText(Common
					.getString(R.string.CMD_COUNTRYBUILD)
					+ " "
					+ selectedBuilding.id + " " + selectedBuilding.position + " true");
			showMessageView(Common.getString(R.string.TIPS), AndroidText.BUILDING_BUILD_SENT);
		}

	}

	private void onCountryActionChosen(TableView chatTableMix, int res) {
		MainActivity.mainLayout.removeView(chatTableMix);
		if (res == 1) {
			String cmd = chatTableMix.getSelectedText();
			if (AndroidText.COUNTRY_BUILD.equals(cmd)) {
				resetToMain();
				World.send(World.createCountryBuildingRequest((byte) 2));
				nextScreen = 51;
				beginWait();
			} else if (AndroidText.COUNTRY_WAR.equals(cmd)) {
				resetToMain();
				World.send(World.createCountryBattleRequest());
				nextScreen = 52;
				beginWait();
			}

		}
	}

	private void onUpgradeConfirmed(MessageView dialog, int resp) {
		if (resp == 2) {

			MainActivity.mainLayout.removeView(dialog);

		} else if (resp == 1) {

			MainActivity.mainLayout.removeView(dialog);
			resetToMain();
			appendChatText(Common
					.getString(R.string.CMD_COUNTRYUPGRADE)
					+ " "
					+ selectedBuilding.id + " true");
			showMessageView(Common.getString(R.string.TIPS), AndroidText.BUILDING_UPGRADE_SENT);
		}

	}

	private static void onControlChosen(TableView select, int res) {
		MainActivity.mainLayout.removeView(select);
		if (res == 1) {
			// The first row makes a new control at the player's current position only while one is
			// pending; clearing the flag stops a second one.
			if (select.getSelectedIndex() == 0 && MainLayout.controlPending) {
				Control control = Control.create(
						(byte) World.posX,
						(byte) World.posY, World.player.id,
						World.mapId);
				Control.queue.addElement(control);
				// lastActionTime is reset to 0 whenever a control is queued.
				MainView.lastActionTime = 0;
				MainLayout.controlPending = false;
			} else {
				Object info = select.getSelectedData();

				// Other rows carry a Control as their data; rows without one do nothing.
				if (info != null && info instanceof Control) {
					processControl((Control) info);

				}
			}
		}

	}

	private static void onSkillPurchaseConfirmed(MessageView msg, int resp) {
		Message message = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(message);

		if (resp == 1) {

			// Purchase type 2 is used here, type 3 for items; both wait on screen 103.
			World.send(World.createPurchaseRequest(2, lastSiegeId));
			nextScreen = 103;
			beginWait();
		}

	}

	private void onPlayerMenuChosen(TableView tableView, int res) {

		Common.closeInput();
		MainActivity.mainLayout.removeView(tableView);

		// The row's model is read before the result is checked; every branch below except the
		// photo option uses it.
		Model target = (Model) tableView
				.getData();

		if (res == 1) {
			String cmdIndex = tableView.getSelectedText();
			if (cmdIndex.equals(Common.getString(R.string.PRIVATE_CHAT))) {
				if (!target.isOnline()) {
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.TARGET_IS_OFFLINE));
				} else {
					// The chat recipient name comes from targetModel, not from the model stored in
					// the table.
					pendingText = targetModel.name;
					showChat(false);
				}
				return;
			} else if (cmdIndex.equals(Common.getString(R.string.FARM_ENTER))) {
				jumpToMap(target.id);
				return;
			} else if (cmdIndex.equals(Common.getString(R.string.VIEW_INFO))) {
				showNearbyPlayer(target.id);
				return;
			} else if (Common.getString(R.string.INFO_VIEW_PHOTO)
					.equals(cmdIndex)) {

				// The photo option takes no action.
				return;
			} else if (cmdIndex.equals(Common.getString(R.string.ADD_FRIEND))) {
				addFriend(target.name);
				return;
			} else if (cmdIndex.equals(Common
					.getString(R.string.ADD_TO_BLACK_LIST))) {
				addToBlacklist(target.name);
				return;
			}

		}

	}

	private static void onItemPurchaseConfirmed(MessageView msg, int resp) {
		Message message = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(message);

		if (resp == 1) {

			World.send(World.createPurchaseRequest(3, lastSiegeId));
			nextScreen = 103;
			beginWait();
		}

	}

	private static void onMonsterAlmanacChosen(TableView selectView, int res) {
		if (res == 2) {
			MainActivity.mainLayout.removeView(selectView);
		} else if (res == 1) {

			MainActivity.mainLayout.removeView(selectView);
			// Page, scroll and reload flag are reset so the almanac opens fresh on the chosen
			// type.
			MonsterAlmanacView.selectedType = selectView.getSelectedIndex();
			MonsterAlmanacView.page = 0;
			MonsterAlmanacView.needReload = true;
			MonsterAlmanacView.scrollY = 0;
			World.send(World.createMonsterAlmanacRequest());
			nextScreen = 53;
			beginWait();
		}

	}

}
