package game.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import game.android.view.EquipView;
import game.android.view.LayOutCallback;
import game.android.view.ListView_MMO2;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.PageListView;
import game.android.view.PlayerListView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {
	/**
	 * 主线程
	 */
	public MainThread mainThread = null;
	/**
	 * 主界面Activity
	 */
	public static MainActivity mainActivity;
	/**
	 * 应用程序的Context，用于创建视图
	 */
	public static Context appContext;
	boolean running3 = false;
	boolean isCharListOpen = false;// 保证只打开一个列表
	public static int pendingAction = 0;

	public static int selectedIndex3 = 0;
	public static boolean paused3 = false;
	Canvas canvas;

	public static boolean paused4 = false;
	public static byte bgmState = 0;
	/**
	 * 供Toast所使用
	 */
	private static Toast toast2 = null;

	public static int chatScroll = 0;
	public static Handler alertHandler2 = new StringMessageHandler();
	public static Handler messageHandler = new AddViewHandler();
	public static Handler messageHandler2 = new RemoveViewHandler();
	public static int nextScreen = 0;
	
	MessageTableMix messageTable;
	public static int selectedIndex2 = -1;

	public static byte armyState = 0;
	public static byte armyLevel = 0;
	public static byte equipIndex = 0;

	public static Item dropItem = null;

	public static int cardIndex = 0;

	Model selectedModel = null;

	Model targetModel = null;

	static int buildingType;

	static ActivityData activityData;

	// 消息提示
	public static void cancelToast() {
		// The toast is nulled so the next one is created fresh.
		if (toast2 != null) {
			toast2.cancel();
			toast2 = null;
		}
	}

	/**
	 * nextScreen is set before beginWait so the wait state knows where to go.
	 */
	public static void setStage(int num) {
		nextScreen = num;
		beginWait();
	}

	public static void postToast(String msg) {
		// Null or empty text is dropped. The toast is posted through alertHandler2 with what 577
		// rather than shown directly.
		if (msg != null && !"".equals(msg)) {
			Message message = alertHandler2.obtainMessage(577, msg);
			alertHandler2.sendMessage(message);
		}

	}

	public static void addChatLine(String line, String sender) {
		ChatMsg chatMessage = new ChatMsg(line, 10, sender,
				(byte) 0);
		addChatMessage(chatMessage);
	}

	public static void loadSkills(Vector skillGenreList) {
		if (skillGenreList != null) {
			// The whole cache is replaced, not merged. A null list leaves the previous cache in
			// place, and skills sharing a key keep the last one seen.
			World.cacheT = new Hashtable();
			for (Enumeration skillGenreEnum = skillGenreList.elements(); skillGenreEnum
					.hasMoreElements();) {
				Skill skill = (Skill) skillGenreEnum.nextElement();
				if (skill != null) {
				    Integer key = Common.makeSkillKey(skill.code, skill.level);
					World.cacheT.put(key, skill);
				}
			}
		}
	}

	/**
	 * In the handlers below, code 2 closes and code 1 confirms the selection. The other codes are
	 * list-specific, such as 12 for a player chosen and 11 for the next page.
	 */
	private void handlePlayerListAction(PlayerListView paramListView_MMO2,
			int paramInt) {
		if (paramInt == 2) {
			closeLayout(paramListView_MMO2);
		} else if (paramInt == 12) {
			targetModel = paramListView_MMO2.getSelectedPlayer();
			Vector vector = new Vector();
			vector.addElement(Common
					.getString(R.string.VIEW_INFO));
			vector.addElement(Common
					.getString(R.string.FARM_ENTER));
			vector.addElement(Common
					.getString(R.string.PRIVATE_CHAT));
			vector.addElement(Common
					.getString(R.string.ADD_FRIEND));
			vector.addElement(Common
					.getString(R.string.ADD_TO_BLACK_LIST));
			String actions[] = new String[vector.size()];
			vector.copyInto(actions);
			TableView tableView = TableView.create(
					appContext, (short) 203, actions, true,
					targetModel.name, null);
			if (tableView != null) {
				tableView.setCallback(this);
				// The chosen player rides along as table data so the follow-up callback can act on
				// it.
				tableView.setData(targetModel);
				Message message = messageHandler.obtainMessage(50,
						tableView);
				messageHandler.sendMessage(message);
			}
		} else if (paramInt == 11) {
			selectedIndex2 = 1;
			int k = Common.readInt(Common.valueData);
			// cardIndex is advanced before the request and sent as a byte, so it wraps past 127.
			cardIndex++;
			String str1 = World.buildPagedTypeQuery(bgmState,
					(byte) cardIndex, k);
			nextScreen = 40;
			beginWait();
			World.sendRequest(str1);
		}

	}


	private static void handleWorldTableChoice(TableView paramTableView,
			int paramInt) {
		if (paramInt == 2) {
			// Both codes close the table. Only code 1 with a matching title sends a world-map
			// query.
			MainActivity.mainLayout.removeView(paramTableView);
		} else if (paramInt == 1) {
			MainActivity.mainLayout.removeView(paramTableView);
			String paramTitle = paramTableView.getTitle();
			if (Common.getString(R.string.WORLD_WAR_REVIEW).equals(
					paramTitle)) {
				String buildF = World.buildWorldMapQuery(
						(byte) 2, -1, null);
				World.sendRequest(buildF);
				nextScreen = 27;
				beginWait();
			} else if (Common
					.getString(R.string.WORLD_WAR_NODE_INFO).equals(
							paramTitle)) {
				String buildF = World.buildWorldMapQuery(
						(byte) 3, -1, null);
				World.sendRequest(buildF);
				nextScreen = 27;
				beginWait();
			}
		}
	}

	private void handleActivityListChoice(ListView_MMO2 paramListView_MMO2,
			int paramInt) {
		if (paramInt == 2) {
			resetToMain();
		} else if (paramInt == 1) {
			Object paramOther = paramListView_MMO2.getSelected();
			// instanceof already rejects null.
			if (paramOther != null && paramOther instanceof ActivityData) {
				activityData = (ActivityData) paramOther;
				// An activity with a description gets a detail dialog. An activity without one
				// requests its award directly.
				if ((activityData.description != null)
						&& (!"".equals(activityData.description))) {
					Button backHiBtn = new Button(appContext);
					backHiBtn.setTextColor(Color.BLACK);
					backHiBtn.setTextSize(Common.textSize);
					backHiBtn.setText(Common
							.getString(R.string.BACK));
					StateListDrawable mStateUpB = new StateListDrawable();
					mStateUpB.addState(View.PRESSED_ENABLED_STATE_SET,
							getResources().getDrawable(
									R.drawable.button_daily_2));
					mStateUpB.addState(View.ENABLED_STATE_SET, getResources()
							.getDrawable(R.drawable.button_daily_1));
					backHiBtn.setBackgroundDrawable(mStateUpB);
					backHiBtn.setOnClickListener(new RemoveViewClickListener(this));
					Button backJumpBtn = new Button(appContext);
					boolean showJumpBtn = false;
					// The jump button is only offered when startTime is positive.
					if (activityData.startTime > 0) {
						mStateUpB = new StateListDrawable();
						mStateUpB.addState(View.PRESSED_ENABLED_STATE_SET,
								getResources().getDrawable(
										R.drawable.button_daily_2));
						mStateUpB.addState(View.ENABLED_STATE_SET, getResources()
								.getDrawable(R.drawable.button_daily_1));
						backJumpBtn.setTextColor(Color.BLACK);
						// The text size scales from a 16 baseline at a 320-wide screen, for
						// example 480 wide gives 24.
						backJumpBtn.setTextSize(ViewDraw.screenWidth * 16
								/ 320);
						backJumpBtn.setText(Common
								.getString(R.string.JUMP_TO_ACTIVITY_MAP));
						backJumpBtn.setBackgroundDrawable(mStateUpB);
						backJumpBtn
								.setOnClickListener(new LevelJumpClickListener(this));
						showJumpBtn = true;
					}

					Vector<View> buttonVector = new Vector<View>();
					if (showJumpBtn) {
						buttonVector.add(backJumpBtn);
					}
					messageTable = MessageTableMix
							.create(
									appContext,
									(short) 75,
									Common
											.getString(R.string.ACTIVITY_DETAIL),
									activityData.description, 0, buttonVector);
					if (messageTable != null) {
						messageTable.setCallback(this);
						MainActivity.mainLayout.addView(messageTable,
								MainActivity.mainLP);
					}
				} else {
					String request = World.buildAwardQuery(activityData.activityId, (byte) 1);
					World.sendRequest(request);
					nextScreen = 91;
					beginWait();
				}
			}
		}
	}


	private static void handleMixTableChoice(MessageTableMix paramMessageTable,int k) {
		// The table is removed before looking at the choice, so every outcome closes it.
		MainActivity.mainLayout.removeView(paramMessageTable);
		if (k == 1) {
			String title = paramMessageTable.getSelectedText();
			if (AndroidText.confirmOption.equals(title)) {
				String warning = AndroidText.confirmWarning;
				MessageView view = MessageView.create(appContext,
						(short) 545, AndroidText.dialogTitle,
						warning, null, 0);
				if (view != null) {
					view.setCallback(MainActivity.mainView);
					Message localMessage = messageHandler.obtainMessage(27,
							view);
					messageHandler.sendMessage(localMessage);
				}
			} else if (AndroidText.equipOption.equals(title)) {
				// equipIndex is passed twice, once as a byte and once widened to short.
				Control control = Control.create(armyState, armyLevel, 
						equipIndex, (short) equipIndex, World.myPlayer.modelId, (byte) 0);
				if (control != null) {
					// The selection is cleared and the equipment view flagged for refresh before
					// the queued control is submitted.
					World.selectedIndex = -1;
					EquipView.needRefresh = true;
					Control.pending.addElement(control);
					World.submitControls(false, (byte) 4);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}




	private void handleReplyMessage(MessageView paramMessageView, int paramInt) {
		if (paramInt == 2) {
			Message localMessage = messageHandler2.obtainMessage(27,
					paramMessageView);
			messageHandler2.sendMessage(localMessage);
		} else if (paramInt == 1) {
			if (selectedModel == null) {
				showMessageView(Common.getString(R.string.ERROR),
						AndroidText.noSelectionError);
			} else {
				String buffer = Common.getString(
						R.string.TEXT_DELETE_EN);
				if ((paramMessageView == null) || (buffer == null)) {
					// Returning here skips the removal below, so the dialog stays open and the
					// user can retype.
					return;
				}
				// The request is only sent when the typed text exactly matches TEXT_DELETE_EN.
				if (!buffer.equals(paramMessageView.getInputText())) {
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.TEXT_DELETECHAR_TIP));
					return;
				}
				String paramUrlValue = World.buildKeyedQuery(
						selectedModel.modelId, World.sessionKey);
				nextScreen = 64;
				beginWait();
				World.sendRequest(paramUrlValue);
			}
			// This is reached both after the error dialog for a missing selection and after a sent
			// request, so the input dialog closes either way.
			Message localMessage = messageHandler2.obtainMessage(27,
					paramMessageView);
			messageHandler2.sendMessage(localMessage);
		}
	}


	private void handleNearbyPlayerChoice(NearbyPlayerInfoView paramListView_MMO2,int k) {
		if (k == 2) {
			closeLayout(paramListView_MMO2);
		}
	}




	private void handlePageListChoice(PageListView paramPageListView, int paramInt) {
		if (paramInt == 2) {
			closeLayout(paramPageListView);
		} else if (paramInt == 1) {
			Player sender = (Player) paramPageListView.getSelected();
			if (sender != null) {
				Vector vector = new Vector();
				vector.addElement(AndroidText.firstMenuAction);
				vector.addElement(Common
						.getString(R.string.VIEW_INFO));
				vector.addElement(AndroidText.lastMenuAction);
				if (vector.size() != 0) {
					String actions[] = new String[vector.size()];
					vector.copyInto(actions);
					TableView tableView = TableView.create(
							appContext, (short) 503, actions, true,
							AndroidText.dialogTitle, null);
					if (tableView != null) {
						tableView.setCallback(this);
						tableView.setData(sender);
						MainActivity.mainLayout.addView(tableView,
								MainActivity.mainLP);
					}
				}
			}
		} else if (paramInt == 6) {
			// chatScroll is bumped before use and then cast to byte, so after 127 it wraps to
			// -128.
			chatScroll ++;
			// passwordDigits takes inputBuffer[1..n]. inputBuffer must therefore hold at least
			// passwordDigits.length+1 entries and at least 5, since index 4 is read below.
			// inputBuffer[0] must also be a valid modeTable index.
			for (int i2 = 0; i2 < Common.passwordDigits.length; i2++) 
			{
				Common.passwordDigits[i2] = Common.inputBuffer[i2+1];
			}
			int lineKey = Common.computeKey(Common.passwordSeed,Common.passwordDigits);
			byte cNum = Common.inputBuffer[4];
			byte memeory = Common.modeTable[Common.inputBuffer[0]];
			String paramUrlValue = World.buildPasswordUrlValue((int) cNum,(byte)chatScroll,lineKey,memeory);
			nextScreen = 45;
			beginWait();
			World.sendRequest(paramUrlValue);
		}
	}


	private void handlePlayerListChoice(PlayerListView paramListView_MMO2,
			int k) {
		if (k == 2) {
			resetToMain();
		} else if (k == 12) {
			targetModel = paramListView_MMO2.getSelectedPlayer();
			Vector vector = new Vector();
			vector.addElement(AndroidText.playerMenuAction);
			if (vector.size() != 0) {
				String actionArray[] = new String[vector.size()];
				vector.copyInto(actionArray);
				TableView tableView = TableView.create(
						appContext, (short) 528, actionArray, true,
						AndroidText.dialogTitle, null);
				tableView.setData(targetModel);
				tableView.setCallback(this);
				MainActivity.mainLayout.addView(tableView);
			}
		} else if (k == 11) {
			selectedIndex2 = 3;
			cardIndex++;
			String str = World.buildPagedTypeQuery((byte) 16,
					(byte) cardIndex, 0);
			World.sendRequest(str);
			nextScreen = 40;
			beginWait();
		}
	}

	// 点击到建筑时弹出该建筑内的NPC列表，返回是否点中了建筑
	private boolean showBuildingNpcMenu(int paramInt1, int paramInt2) {
		// Returns true whenever a building was hit, even if no menu opens because a list is
		// already showing.
		boolean found = false;
		if (!World.myPlayer.isBusy() && (World.currentMap != null)) {
			Map map = World.currentMap;
			Building localBuilding = map.getBuilding(paramInt1, paramInt2);
			if (localBuilding != null) {
				found = true;
				buildingType = localBuilding.kind;
				String[] testArray = new String[localBuilding.npcCount];
				for (int i = 0; i < testArray.length; i++) {
					// NPC slots are 1-based in npcKey. A missing NPC still gets a "--" row, so row
					// i always maps to slot i+1.
					NPC npc = map.getNpc(Building.npcKey(
							(byte) buildingType, (byte) (i + 1)));
					if (npc == null) {
						testArray[i] = "--";
					} else {
						testArray[i] = npc.name;
					}
				}
				// Only one building list may be open. The flag is set only when the table was
				// actually created.
				if (!isCharListOpen) {
					TableView tableView = TableView.create(
							appContext, (short) 59, testArray, true,
							AndroidText.buildingMenuTitle, null);
					if (tableView != null) {
						isCharListOpen = true;
						tableView.setCallback(this);
						Message msg = messageHandler.obtainMessage(50,
								tableView);
						messageHandler.sendMessage(msg);
					}
				}
			}
		}

		return found;
	}

	private void handleBagTableChoice(TableView paramTableView, int paramInt) {
		if (paramInt == 2) {
			// MessageViews travel with what 27 and TableViews with what 50 through both handlers.
			// messageHandler adds the view and messageHandler2 removes it.
			Message localMessage = messageHandler2.obtainMessage(50,
					paramTableView);
			messageHandler2.sendMessage(localMessage);
			World.menuOpen = false;
		} else if (paramInt == 1) {
			Object localObject = paramTableView.getData();
			if ((localObject != null) && ((localObject instanceof Item))) {
				Item localItem = (Item) localObject;
				// This item does not go through useItem here. It is parked in dropItem and a
				// confirm dialog (581) is shown instead, so the choice is acted on in the later
				// callback.
				if (localItem.itemId == 46577) {
					Message localMessage2 = messageHandler2.obtainMessage(50,
							paramTableView);
					messageHandler2.sendMessage(localMessage2);
					World.menuOpen = false;

					String warning = Common
							.getString(R.string.REINCARNATION_TIPS);
					MessageView view = MessageView.create(appContext,
							(short) 581, AndroidText.dialogTitle,
							warning, null, 0);
					dropItem = localItem;
					if (view != null) {
						view.setCallback(MainActivity.mainView);
						Message localMessage = messageHandler.obtainMessage(27,
								view);
						messageHandler.sendMessage(localMessage);
					}
				} else {// 其他物品使用
					useItem(localItem, true);
					World.menuOpen = false;
				}
			}
			else {
				// With no Item attached, selected row 0 refills the player and row 1 refills
				// World.myPlayer.pet.
				if (paramTableView.getSelectedIndex() == 0) {
					int currentHp = World.myPlayer.getAttr((byte) 0);
					int maxHp = World.myPlayer.getAttr((byte) 2);
					Vector mmo2Items = PlayerBag.getItemsByType((byte) 93);
					// 各物品剩余的数量
					Vector gridIndexs = new Vector();
					Vector itemCounts = new Vector();
					Vector potionItems = PlayerBag.getItemsByType((byte) 42);
					// Each item's slotPos is copied as its remaining number of uses. These copies
					// are decremented locally, and an item leaves the list once its copy reaches
					// 0.
					for (int i = 0; i < mmo2Items.size(); i++) {
						Item itemTmp = (Item) mmo2Items.get(i);
						gridIndexs.add(new Integer(itemTmp.slotPos));
					}
					for (int i = 0; i < potionItems.size(); i++) {
						Item potion = (Item) potionItems.get(i);
						itemCounts.add(new Integer(potion.slotPos));
					}
					// Refill HP with type-93 items first, then type-42 items. The gain is a local
					// estimate that is never re-read from the player, so the loop stops on that
					// estimate or when both stacks run out. Each pass spends one use, so the loop
					// ends even if effect1Value is 0.
					while (currentHp < maxHp) {
						if ((mmo2Items.size() <= 0
								|| ((Integer) gridIndexs.get(0)).intValue() <= 0)
								&& (potionItems.size() <= 0 || ((Integer) itemCounts
										.get(0)).intValue() <= 0)) {// 只有大药和小药全都没有了，才跳出循环
							break;
						}
						if (mmo2Items.size() > 0
								&& ((Integer) gridIndexs.get(0)).intValue() > 0) {
							Item firstItem = (Item) mmo2Items.get(0);
							useItem(firstItem, true);
							gridIndexs.setElementAt(new Integer(
									((Integer) gridIndexs.get(0)).intValue() - 1),
									0);
							// Type-93 items heal a percentage of maxHp, and the multiply runs
							// before the divide. For example, effect1Value 25 with maxHp 803 gives
							// 25*803/100 = 200.
							currentHp += ((Item) mmo2Items.get(0)).effect1Value
									* maxHp / 100;
							if (((Integer) gridIndexs.get(0)).intValue() == 0) {
								mmo2Items.remove(0);
								gridIndexs.remove(0);
							}
						} else if (potionItems.size() > 0
								&& ((Integer) itemCounts.get(0)).intValue() > 0) {
							Item firstItem = (Item) potionItems.get(0);
							useItem(firstItem, true);
							itemCounts.setElementAt(new Integer(
									((Integer) itemCounts.get(0)).intValue() - 1),
									0);
							// Type-42 items add effect1Value as a flat amount.
							currentHp += ((Item) potionItems.get(0)).effect1Value;
							if (((Integer) itemCounts.get(0)).intValue() == 0) {
								potionItems.remove(0);
								itemCounts.remove(0);
							}
						}
					}
					// This reflects the local estimate after the loop, not the player's attribute
					// as read back.
					boolean healthOK = false;
					if (currentHp >= maxHp) {
						healthOK = true;
					} else {
						healthOK = false;
					}
					// The same estimate-and-consume pass is reused for MP with type-44 items,
					// which are flat only. The HP verdict above is already saved.
					currentHp = World.myPlayer.getAttr((byte) 1);
					maxHp = World.myPlayer.getAttr((byte) 3);
					gridIndexs.clear();
					mmo2Items = PlayerBag.getItemsByType((byte) 44);
					for (int i = 0; i < mmo2Items.size(); i++) {
						Item itemTmp = (Item) mmo2Items.get(i);
						gridIndexs.add(new Integer(itemTmp.slotPos));
					}
					while (currentHp < maxHp) {
						if (mmo2Items.size() <= 0
								|| ((Integer) gridIndexs.get(0)).intValue() <= 0) {
							break;
						}
						Item firstItem = (Item) mmo2Items.get(0);
						useItem(firstItem, true);
						gridIndexs.setElementAt(new Integer(
								((Integer) gridIndexs.get(0)).intValue() - 1), 0);
						currentHp += ((Item) mmo2Items.get(0)).effect1Value;
						if (((Integer) gridIndexs.get(0)).intValue() == 0) {
							mmo2Items.remove(0);
							gridIndexs.remove(0);
						}
					}
					boolean mpOK = false;
					if (currentHp >= maxHp) {
						mpOK = true;
					} else {
						mpOK = false;
					}
					if ((healthOK) && (mpOK)) {
						showGameToast(Common
								.getString(R.string.RESUME_TIPS_FULL), false);
					} else if ((healthOK) && (!mpOK)) {
						showGameToast(Common
								.getString(R.string.RESUME_TIPS_NO_MP), false);
					} else if ((!healthOK) && (mpOK)) {
						showGameToast(Common
								.getString(R.string.RESUME_TIPS_NO_HP), false);
					} else if ((!healthOK) && (!mpOK)) {
						showGameToast(Common
								.getString(R.string.RESUME_TIPS_NO_HPMP), false);
					}
					// The refill result is shown first, then this request is sent, then the menu
					// is closed.
					String str = World.buildMapQuery(
							16, null,
							false, false);
					World.sendRequest(str);
					Message localMessage2 = messageHandler2.obtainMessage(50,
							paramTableView);
					messageHandler2.sendMessage(localMessage2);
					World.menuOpen = false;
				}
				if (paramTableView.getSelectedIndex() == 1) {
					if (World.myPlayer.pet != null) {
						int currentHp = ((Player) World.myPlayer.pet).getAttr((byte) 0);
						int maxHp = ((Player) World.myPlayer.pet)
								.getAttr((byte) 2);
						int currentMp = ((Player) World.myPlayer.pet)
								.getAttr((byte) 1);
						int maxMp = ((Player) World.myPlayer.pet)
								.getAttr((byte) 3);
						Vector petItems = PlayerBag.getItemsByType((byte) 101);
						Vector itemSet = PlayerBag.getItemsByType((byte) 103);
						// 各物品剩余的数量
						Vector gridIndexs = new Vector();
						Vector itemCounts = new Vector();
						Item investigate;
						for (int i = 0; i < petItems.size(); i++) {
							investigate = (Item) petItems.get(i);
							gridIndexs.add(new Integer(investigate.slotPos));
						}
						for (int i = 0; i < itemSet.size(); i++) {
							investigate = (Item) itemSet.get(i);
							itemCounts.add(new Integer(investigate.slotPos));
						}
						boolean healthOK = false;
						boolean mpOK = false;
						// The pet loop runs until both HP and MP are full. Every use adds to both
						// values, so uses continue even after one of them is already full.
						while ((currentHp < maxHp) || (currentMp < maxMp)) {
							if ((petItems.size() <= 0 || ((Integer) gridIndexs
									.get(0)).intValue() <= 0)
									&& (itemSet.size() <= 0 || ((Integer) itemCounts
											.get(0)).intValue() <= 0)) {// 只有大药和小药全都没有了，才跳出循环
								break;
							}
							if (petItems.size() > 0
									&& ((Integer) gridIndexs.get(0)).intValue() > 0) {
								Item firstItem = (Item) petItems.get(0);
								useItem(firstItem, true);
								gridIndexs.setElementAt(new Integer(
										((Integer) gridIndexs.get(0)).intValue() - 1),
										0);
								// Type-101 items scale with the pet's own max values, for example
								// 20% of maxHp 600 = 120. Type-103 items below add a flat
								// effect1Value to both.
								currentHp += ((Item) petItems.get(0)).effect1Value
										* maxHp / 100;
								currentMp += ((Item) petItems.get(0)).effect1Value
										* maxMp / 100;
								if (((Integer) gridIndexs.get(0)).intValue() == 0) {
									petItems.remove(0);
									gridIndexs.remove(0);
								}
							} else if (itemSet.size() > 0
									&& ((Integer) itemCounts.get(0)).intValue() > 0) {
								Item firstItem = (Item) itemSet.get(0);
								useItem(firstItem, true);
								itemCounts.setElementAt(new Integer(
										((Integer) itemCounts.get(0)).intValue() - 1),
										0);
								currentHp += ((Item) itemSet.get(0)).effect1Value;
								currentMp += ((Item) itemSet.get(0)).effect1Value;
								if (((Integer) itemCounts.get(0)).intValue() == 0) {
									itemSet.remove(0);
									itemCounts.remove(0);
								}
							}
						}
						if (currentHp >= maxHp) {
							healthOK = true;
						} else {
							healthOK = false;
						}
						if (currentMp >= maxMp) {
							mpOK = true;
						} else {
							mpOK = false;
						}
						if ((healthOK) && (mpOK)) {
							showGameToast(Common
									.getString(R.string.RESUME_TIPS_FULL), false);
						} else if ((healthOK) && (!mpOK)) {
							showGameToast(Common
									.getString(R.string.RESUME_TIPS_NO_MP), false);
						} else if ((!healthOK) && (mpOK)) {
							showGameToast(Common
									.getString(R.string.RESUME_TIPS_NO_HP), false);
						} else if ((!healthOK) && (!mpOK)) {
							showGameToast(Common
									.getString(R.string.RESUME_TIPS_NO_HPMP), false);
						}
						String str = World.buildMapQuery(
								16, null,
								false, false);
						World.sendRequest(str);
						Message localMessage2 = messageHandler2
								.obtainMessage(50, paramTableView);
						messageHandler2.sendMessage(localMessage2);
						World.menuOpen = false;
					} else {
						Message localMessage2 = messageHandler2
								.obtainMessage(50, paramTableView);
						messageHandler2.sendMessage(localMessage2);
						World.menuOpen = false;
						showGameToast(
								Common
										.getString(R.string.RESUME_TIPS_NO_PET),
								false);
					}
				}
			}
		}
	}

}
