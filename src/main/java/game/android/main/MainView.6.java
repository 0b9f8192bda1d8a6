package game.android.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import game.android.view.AchievementView;
import game.android.view.BuildingPanel;
import game.android.view.CharListView;
import game.android.view.ChatView;
import game.android.view.CreateRoleView;
import game.android.view.EmpireBuildingView;
import game.android.view.EmpireContributionView;
import game.android.view.EmpireOverviewView;
import game.android.view.LayOutCallback;
import game.android.view.MainLayout;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.TableView;

/**
 * The main game surface. It dispatches button actions from the panels it opens and hands new views
 * to messageHandler so they are added through the handler rather than from the calling thread.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

	public static boolean demoVersion = false;
	public MainThread mainThread = null;
	public static final String[] resourceNames = new String[]{ "money1", "money2", "money3", "wood", "iron", "rock" };

	public static String pendingCommand = "";

	public static MainActivity mainActivity;
	public static Context appContext;
	public static boolean paused3;

	public static String pendingText = "";

	public static int chatTab = 0;
    public static MainLayout mainLayout = null;

	public static boolean hasPending = false;

	public static Handler messageHandler = new AddViewHandler();


	public static long lastActionTime = 0;
	public static int nextScreen = 0;

	public static int battleScreen;

	public static AbsoluteLayout absoluteLayout;

	public static String lastName = "";
	public static int[] iconIds;
	public static int serverMode = 1;
	public static Vector createPlayerData = null;
	public static String serverUrl = "http://203.0.113.10:9090/m/h?";

	public static CreateRoleView createRoleView = null;
	private CreateRoleView createRoleView2;


	Model selectedModel = null;
	EmpireOverviewView empireOverviewPanel = null;
	EmpireBuildingView empireBuildingView = null;
	private EmpireBuildingView.Building selectedBuilding = null;
	private TableView buildingListView = null;
	public int nextState = 0;

	static TableView chatMenuView = null;

    private static void processControl(Control command) {
    	if (command != null) {
            int amount = command.amount;
            int index = command.index;
            byte sx = command.sx;
            byte sy = command.sy;
            switch (command.type) {
                case 37: {
                    Control currentCommand = Control.createReply(index, amount);
                    Control.outQueue.addElement(currentCommand);
                    // Clearing lastActionTime right after queuing the reply marks the last action
                    // as not yet timed.
                    lastActionTime = 0;
                    break;
                }
                case 38: {
                    Control currentCommand = Control.createResponse(index, amount);
                    Control.outQueue.addElement(currentCommand);
                    lastActionTime = 0;
                    break;
                }
                case 40: {
                    addControl(0, amount, (short) -3);
                    break;
                }
                case 41: {
                    appendChatText("xcountryacceptinvite " + amount);
                    break;
                }
                default:
                    break;
            }
            // The command leaves the in-queue whatever its type, including unhandled ones, so it
            // is processed once.
            Control.inQueue.removeElement(command);
        }
    }

    private void showBuildingItemPicker(FarmBuilding building, int actionType) {
		Vector descriptions = new Vector();
		Vector itemNames = new Vector();
		Vector itemList = new Vector();
        itemNames.addElement(Common.getText(R.string.WU));
		descriptions.addElement(AndroidText.noItemDesc);
		itemList.addElement(null);
		PlayerBag bag = World.getPlayerBag();
		if (bag != null) {
            // Only bag slots 20 to 49 are scanned.
            for (short itemId = 20; itemId <= 49; itemId++) {
                Item bagItem = bag.itemAt(itemId);
                // Action 1 hides pylons of the same tier as item2, and action 3 hides those
                // matching item1's tier; other action types accept any pylon.
                if (bagItem != null && bagItem.isPylon() &&
                        (actionType != 1 || Item.getPylonTier(bagItem.itemId) != Item.getPylonTier(building.item2Id)) &&
                        (actionType != 3 || Item.getPylonTier(bagItem.itemId) != Item.getPylonTier(building.item1Id))) {
					String suffix = "";
					if (bagItem.slotPos > 1)
						suffix = " x " + (int) bagItem.slotPos;
					itemNames.addElement(bagItem.name + suffix);
					descriptions.addElement(bagItem.description);
					itemList.addElement(bagItem);
				}
			}
		}

		String[] items;
		String[] itemDescs;
		Item[] itemBagArray;
		// Index 0 is always the "none" entry with a null item, so a size of 1 means no matching
		// pylon was found. The three vectors stay index-aligned so a row picked in the table maps
		// to its description and item.
		if (itemNames.size() == 1) {
			items = null;
			itemDescs = null;
			itemBagArray = null;
		} else {
			items = new String[itemNames.size()];
			itemDescs = new String[descriptions.size()];
			itemBagArray = new Item[itemList.size()];
			itemNames.copyInto(items);
			descriptions.copyInto(itemDescs);
			itemList.copyInto(itemBagArray);
		}

		TableView buffTable;
		String title = AndroidText.itemPickerTitle;
		if (items == null) {
			showMessageView(title, AndroidText.noItemMessage);
		} else {
			buffTable = TableView.create(appContext, (short) 220, items, true, title, null);
			buffTable.setListener(this);
			// The listener reads the extras in this order: action type, descriptions, then items.
			buffTable.setExtras(new Object[]{new Integer(actionType), itemDescs, itemBagArray});
			Message msg = messageHandler.obtainMessage(50, buffTable);
			messageHandler.sendMessage(msg);
		}
	}

	private static void useItem(Item item) {
		String description = item.getEffectDescription();
		// The tip is shown only when the effect has a description.
		if (description.length() > 0)
			showMessageView(Common.getText(R.string.TIPS), description);
		Control control = Control.createItemControl((byte) 5, (byte) 0, (byte) item.equipSlot, World.player.modelId, item.itemId);
		Control.itemQueue.addElement(control);
		// The first flag is true only for items whose effect1Id is 83.
		World.sendCommand(item.effect1Id == 83, (byte) 4);
		nextScreen = 15;
		beginWait();
	}

	// Passes freshly received country data to the open empire panels.
	static void updateEmpireView(MainView view, byte type, Country country) {
		switch (type) {
			case 1:
				if (view.empireOverviewPanel != null) {
					view.empireOverviewPanel.refresh(country);
				}
				break;
			case 2:
				if (view.empireBuildingView != null) {
					// countryLevel is set before setBuildings so the panel reads the new level
					// while building its entries.
					BuildingPanel.countryLevel = country.level;
					view.empireBuildingView.setBuildings(country.buildings);
				}
				break;
			case 3:
				if (view.empireOverviewPanel != null) {
					view.empireOverviewPanel.setCountry(country);
				}
				break;
			default:
				break;
		}
	}

	public static void handleMission(Mission mission, int missionType) {
		if (mission != null) {
			short targetId = mission.ownerId;
			byte targetDistance = mission.ownerKind;
			byte targetCondition = mission.ownerSub;
			int missionMode = 0;
			// Types 5 and 5010 target a map position rather than the mission owner, and
			// missionMode 1 tells the server which kind was used.
			if (missionType == 5 || missionType == 5010) {
				targetId = mission.mapId;
				targetDistance = mission.mapX;
				targetCondition = mission.mapY;
				missionMode = 1;
			}
			if (!mission.finished) {
				MainActivity.mainView.resetToMain();
				Control control = Control.createMoveTo(targetDistance, targetCondition, World.player.modelId, targetId);
				Control.outQueue.addElement(control);
				MainActivity.mainView.nextState = 11;
			} else {
				// A finished mission is only handed in when the bag holds item 46578; without it
				// nothing is sent and the screen stays as it is.
				Item scrapItem = World.player.bag.findBagItemById(46578);
				if (scrapItem != null) {
					Control control = Control.createItemControl((byte) 5, (byte) 0, (byte) scrapItem.equipSlot, World.player.modelId, scrapItem.itemId);
					Control.itemQueue.addElement(control);
					World.sendCommandWithArgs(true, (byte) 4, null, null, mission.missionId, (byte) missionMode);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}

	public static void moveModelTo(Model source, float clickX, float clickY) {
		// (-1, -1) means there is no click target, so no path is requested.
		if (clickX == -1 && clickY == -1)
			return;
		// Click coordinates become grid cells of 24 pixels after removing the map offset; for
		// example clickX 130 with offsetX 10 gives (130 - 10) / 24 = cell 5. Only the upper bound
		// is clamped, to the last column or row.
		int col = (int) (clickX - Map.offsetX) / 24;
		int row = (int) (clickY - Map.offsetY) / 24;
		if (col >= World.currentMap.cols) 
			col = World.currentMap.cols - 1;
		if (row >= World.currentMap.rows) 
			row = World.currentMap.rows - 1;
		byte sourceX = source.gridX;
		byte sourceY = source.gridY;
		Control control = Control.findByModel(source.modelId);
		// A pending move starts the path from its destination
		if (control != null && control.type == 1) {
			sourceX = (byte) control.destX;
			sourceY = (byte) control.destY;
		}
		World.findPath(sourceX, sourceY, (byte) col, (byte) row);
	}

	public static void placeBuildings(Map map, byte direction, byte[][] coords) {
		if (map == null || coords == null) return;
		byte mapId = Map.slotBase(map.type);
		for (int i = 0; i < coords.length; i++) {
			// Rows that are null, shorter than two bytes or start with 0 are skipped, but the row
			// index still picks the slot, so the remaining buildings keep their positions.
			if (coords[i] != null && coords[i].length >= 2 && coords[i][0] != 0) {
				byte targetY = Map.slotOf(mapId, (byte) i);
				map.addBuilding(new Building(coords[i][0], direction, coords[i][1], targetY));
			}
		}
	}

	private void handleAchievementAction(AchievementView achievementView, int buttonId) {
		if (buttonId == 1) {
			Achievement achievement = achievementView.getSelectedAchievement();
			if (achievement != null) {
				StringBuffer detailText = new StringBuffer();
				detailText.append(Common.getText(R.string.ACHIEVEMENT) + Common.getText(R.string.ATTRIBUTE_740) + ":");
				detailText.append(achievement.category);
				detailText.append("\n");
				detailText.append(Common.getText(R.string.REQUIREMENT) + ":");
				detailText.append(achievement.description);
				detailText.append(Common.getText(R.string.REQUIREMENT_NOW) + achievement.condition + ")");
				detailText.append("\n");
				detailText.append(Common.getText(R.string.REQUIREMENT) + Common.getText(R.string.ALREADY_COMPLETE) + ":");
				detailText.append(achievement.getProgressText());
				// The reward line is added only when the trimmed reward text differs from this
				// exact markup, so any change to how getRewardText formats it will make the line
				// appear.
				if (!achievement.getRewardText().trim().equals("可獲獎勵稱號:<font color='#ff'>0</font>")) {
					detailText.append("\n");
					detailText.append(achievement.getRewardText());
				}
				// Rewards can be claimed once progress reaches 100 and only if they have not been
				// claimed yet.
				boolean canReceive = (achievement != null && achievement.progress >= 100 && !achievement.claimed);
				MessageView infoBox = MessageView.newFlaggedMessage(appContext, (short) 86, achievement.name, detailText.toString(), Common.getText(R.string.GET_ACHIEVEMENT_REWARD), canReceive, true);
				if (infoBox != null) {
					infoBox.setListener(this);
					infoBox.setUserData(achievement);
					MainActivity.mainLayout.addView(infoBox, MainActivity.mainLP);
				}

			}
		} else if (buttonId == 11) {
			// The page offset is raised before the URL is built, so the request asks for the next
			// page of 10.
			PlayerInfoView.pageOffset++;
			String url = World.buildPageUrl((byte) 1, PlayerInfoView.pageOffset, 10);
			World.sendRequest(url);
			nextScreen = 107;
			beginWait();
		}
	}

	private void handleCharListAction(CharListView charView, int buttonId) {
		Model selectedModel = CharListView.getCurrentModel();
		if (buttonId == 1) {
			nextState = 1;
		} else if (buttonId == 2) {
			charView.refreshServerList();
		} else if (buttonId == 3) {
			Common.selectedRegion = charView.getListName(charView.selectedListIndex);
			byte regionId = Common.findRegion(Common.regionNames, Common.selectedRegion);
            // The region index has to fall inside regionHosts before the host is used to build
            // serverUrl.
            if (regionId >= 0 && regionId < Common.regionHosts.length) {
                Common.connectMode = 2;
                // In debug mode the config is applied but not saved.
                if (!World.debugMode) {
					Common.saveConfig();
				}
                Common.applyConfig();
                serverUrl = "http://" + Common.regionHosts[regionId];
                nextState = 7;
				serverMode = 1;
			}
            else {
                showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.ERROR_REGION_SELECT));
            }
		} else if (buttonId == 4) {
			createPlayerData = null;
			charView.loadListNames();
			charView.refreshServerList();
			charView.setHasCharacters(false);
			beginWait();
			// hasPending is set before the region thread starts, so the thread always sees it.
			hasPending = true;
			new RegionThread().start();
		} else if (buttonId == 8) { 
			if (selectedModel == null) {
				nextState = 16;
            } else {
				World.player = null;
				World.playerId = selectedModel.modelId;
				World.serverPartA = selectedModel.name;
				// State 19 is entered only for a nonzero player id; otherwise nextState stays as
				// it was.
				if (World.playerId != 0)
				nextState = 19;
			}
		} else if (buttonId == 7) {
            if (selectedModel == null) {
				nextState = 16;
            } else {
				this.selectedModel = selectedModel;
				String message = AndroidText.deleteCharPrefix + "<font color='red'>" + selectedModel.name + "</font>, " + AndroidText.deleteCharSuffix;
				MessageView confirmDlg = MessageView.newTitledMessage(appContext, AndroidText.deleteCharTitle, message, appContext.getString(R.string.TEXT_DELETE_EN), appContext.getString(R.string.TEXT_DELETECHAR));
                if (confirmDlg != null) {
					confirmDlg.setListener(this);
					Message shootGun = messageHandler.obtainMessage(27, confirmDlg);
					messageHandler.sendMessage(shootGun);
				}
			}
		} else if (buttonId == 9) { 
            if (createPlayerData.size() == 0) {
				nextState = 17;
            }
            nextState = 16;
		}
	}

	private void handleChatAction(ChatView chatView, int buttonId) {
		if (buttonId == 2) {
			if (absoluteLayout != null && absoluteLayout.getParent() != null) {
                MainActivity.mainLayout.removeView(absoluteLayout);

			}
			resetToMain();
		} else if (buttonId == 1) {
			ChatView.getMessageCount();
			boolean isEmailAvailable = false;
			String localizedMessage = chatView.getSelectedText();
			if (localizedMessage != null && !localizedMessage.equals(""))
				isEmailAvailable = true;
			Vector itemNames = new Vector();
			ChatMsg selectedMsg = chatView.getSelectedMessage();
			if (selectedMsg != null) {
				int actionCode = selectedMsg.getFirstChar();
				selectedMsg.parseTags("/a", "/b");
				World.getModel(selectedMsg.type);
				Vector itemList = selectedMsg.getItems();
				Vector missionList = selectedMsg.getCodes();
				int userId = selectedMsg.getExtraValue();
				if (itemList.size() > 0) {
                    itemNames.addElement(Common.getText(R.string.EQUIP_VIEW));
				}
				if (missionList.size() > 0) {
                    itemNames.addElement(Common.getText(R.string.MISSION_VIEW));
				}
				if (userId >= 0) {
                    itemNames.addElement(AndroidText.chatMenuShowLink);
				}
				switch (actionCode) {
					case 97:
					case 100:
					case 103:
					case 116:
						// Private-chat and reply entries need non-empty selected text; the
						// message's first character picks which one is offered.
						if (isEmailAvailable)
                            itemNames.addElement(Common.getText(R.string.PRIVATE_CHAT));
						break;
					case 109:
						if (isEmailAvailable)
                            itemNames.addElement(Common.getText(R.string.REPLY));
						break;
					case 113:
						if (isEmailAvailable)
                            itemNames.addElement(Common.getText(R.string.PRIVATE_CHAT));
						break;
					default:
						break;
				}
				if (isEmailAvailable) {
					if (!World.debugMode) { 
                        itemNames.addElement(Common.getText(R.string.ADD_TO_FRIEND_LIST));
					}

                    itemNames.addElement(Common.getText(R.string.VIEW_INFO));

					if (!World.debugMode) { 
                        itemNames.addElement(AndroidText.chatMenuExtra);
					}
				}
				// The menu is shown only if at least one entry was added, and its title is the
				// selected text.
				if (itemNames.size() > 0) {
					String[] itemNameArray = new String[itemNames.size()];
					itemNames.copyInto(itemNameArray);
					chatMenuView = TableView.create(appContext, (short) 51, itemNameArray, true, localizedMessage, null);
					if (chatMenuView != null) {
						chatMenuView.setListener(this);
						chatMenuView.setExtras(chatView);
						Message testShowTab = messageHandler.obtainMessage(50, chatMenuView);
						messageHandler.sendMessage(testShowTab);
					}
				}
			}
		}
	}

	private void handleCreateRoleAction(CreateRoleView createRoleView, int buttonId) {
		if (buttonId == 1) {
			// When a role is created from inside the game, the view is closed in place; otherwise
			// the flow moves to state 15.
			if (Common.createRoleInGame) {
				closeLayout(createRoleView);
				Common.createRoleInGame = false;
			} else {
				nextState = 15;
			}
		} else if (buttonId == 13) {
			String getNameUrl = World.buildTutorQuery(MainView.createRoleView.getNameInput(), MainView.createRoleView.getGenderId(), MainView.createRoleView.getStyleId());
			World.sendRequest(getNameUrl);
			nextScreen = 68;
			beginWait();
        } else if (buttonId == 12) {
			lastName = createRoleView2.getNameInput();
			// Only the first four slots are filled here, so slots 4 and 5 stay 0.
			iconIds = new int[6];
			iconIds[0] = createRoleView2.getRoleClassId();
			iconIds[1] = createRoleView2.getGenderId();
            iconIds[2] = createRoleView2.getStyleId();
			iconIds[3] = createRoleView2.getModelSubtype(); 
			World.serverPartA = lastName;
			MainView.mainLayout = null;
			nextState = 17;
		}
	}

	private void handleEmpireBuildingAction(EmpireBuildingView buildingView, int buttonId) {
		if (buttonId == 2) {
			closeLayout(buildingView);
		} else if (buttonId == 11) {
			selectedBuilding = buildingView.getSelectedBuilding();
			// The info dialog opens only for a real building id above 0.
			if (selectedBuilding.buildingId > 0) {
				String buildingInfo = BuildingPanel.getBuildingDescription((byte) selectedBuilding.buildingId, (byte) selectedBuilding.level);
				MessageView infoDlg = MessageView.newFlaggedMessage(appContext, (short) 37, Common.getText(R.string.BUILDING_INFO), buildingInfo, "", false, true);
				infoDlg.setListener(this);
				Message showDlg = messageHandler.obtainMessage(12, infoDlg);
				messageHandler.sendMessage(showDlg);
			}
		} else if (buttonId == 12) {
			selectedBuilding = buildingView.getSelectedBuilding();
			String buildingInfo = BuildingPanel.getBuildingDescription((byte) selectedBuilding.buildingId, (byte) selectedBuilding.level);
			MessageView infoDlg = MessageView.newItemMessage(appContext, (short) 549, Common.getText(R.string.BUILDING_INFO), buildingInfo, null, 0);
			infoDlg.setListener(this);
			Message showDlg = messageHandler.obtainMessage(27, infoDlg);
			messageHandler.sendMessage(showDlg);
		} else if (buttonId == 13) {
			selectedBuilding = buildingView.getSelectedBuilding();
			String buildingInfo = BuildingPanel.getBuildingDescription((byte) selectedBuilding.buildingId, (byte) selectedBuilding.level);

			MessageView infoDlg = MessageView.newItemMessage(appContext, (short) 550, Common.getText(R.string.BUILDING_INFO), buildingInfo, null, 0);
			infoDlg.setListener(this);
			Message showDlg = messageHandler.obtainMessage(27, infoDlg);
			messageHandler.sendMessage(showDlg);
		} else if (buttonId == 14) {
			selectedBuilding = buildingView.getSelectedBuilding();
			// Only ranks 3 and 4 get the removal confirmation; everyone else gets the king-only
			// notice.
			if (World.player.rank == 4 || World.player.rank == 3) {
				String message = Common.getText(R.string.OK) + Common.getText(R.string.REMOVE_BUILDING) + "?";
				MessageView dlgView = MessageView.newItemMessage(appContext, (short) 170, Common.getText(R.string.TIPS), message, null, 0);
				if (dlgView != null) {
					dlgView.setListener(this);
					Message showDlg = messageHandler.obtainMessage(27, dlgView);
					messageHandler.sendMessage(showDlg);
				}
			} else {
				showMessageView(Common.getText(R.string.TIPS), Common.getText(R.string.ONLY_KING_REMOVE_BUILDING));
			}
		} else if (buttonId == 15) {
			selectedBuilding = buildingView.getSelectedBuilding();
			// The building list table is created once and then reused on later presses.
			if (buildingListView == null) {
				buildingListView = TableView.create(appContext, (short) 167, BuildingPanel.buildingNames, true, AndroidText.buildingListTitle, null);
				buildingListView.setListener(this);
			}
			if (buildingListView != null) {
				Message testShowTab = messageHandler.obtainMessage(50, buildingListView);
				messageHandler.sendMessage(testShowTab);
			}
		}
	}

	private void handleContributionAction(EmpireContributionView contributeView, int buttonId) {
		if (buttonId == 2) {
			closeLayout(contributeView);
		} else if (buttonId == 1) {
			// Values are indexed like resourceNames: 0 to 2 are the three currencies, 3 wood, 4
			// iron and 5 rock.
			resetToMain();
			int[] values = contributeView.readValues();
			// Each resource is checked and its contribute command appended before the next one is
			// checked, so a shortage at a later index returns after the earlier commands were
			// already sent and skips the reset.
			for (int i = 0; i < 6; i++) {
				if (values[i] > 0) {
					int numItems = values[i];
					if (i == 0) {
						if (World.player.money1 < numItems) {
							showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.NOT_ENOUGH_MONEY1));
							return;
						}
					} else if (i == 1) {
						if (World.player.money2 < numItems) {
							showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.NOT_ENOUGH_MONEY2));
							return;
						}
					} else if (i == 2) {
						if (World.player.money3 < numItems) {
							showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.NOT_ENOUGH_MONEY3));
							return;
						}
					} else if (i == 3) {
						if (World.player.bag.countItemsOf(46060) < numItems) {
							showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.WOOD) + Common.getText(R.string.NOT_ENOUGTH));
							return;
						}
					} else if (i == 5) {
						if (World.player.bag.countItemsOf(46061) < numItems) {
							showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.ROCK) + Common.getText(R.string.NOT_ENOUGTH));
							return;
						}
					} else if (i == 4) {
						if (World.player.bag.countItemsOf(46062) < numItems) {
							showMessageView(Common.getText(R.string.ERROR), Common.getText(R.string.IRON) + Common.getText(R.string.NOT_ENOUGTH));
							return;
						}
					}
					appendChatText(Common.getText(R.string.CMD_XCONTRIBUTE) + " " + resourceNames[i] + " " + values[i]);
				}
			}
			contributeView.reset();
		}
	}

}
