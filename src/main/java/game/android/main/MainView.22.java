package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.lakoo.empire.utility.RClassReader;
import java.util.Vector;
import game.android.view.AllMissionView;
import game.android.view.BuildingPanel;
import game.android.view.EmpireBuildingView;
import game.android.view.FarmProduceDetailView;
import game.android.view.LayOutCallback;
import game.android.view.MessageView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.TableView;

/**
 * The Class MainView.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback,
        LayOutCallback {

	/** The app context. */
	public static Context appContext = null;

	/** The resources. */
	public static Resources resources = null;

	/** The main activity. */
	public static MainActivity mainActivity = null;

	/** The pending action. */
	public static int pendingAction = 0;

	/** The pending command. */
	public static String pendingCommand = "";

	/** The paused4. */
	public static boolean paused4;

	/** The paused3. */
	public static boolean paused3 = false;

	/** The pending messages. */
	public static Vector pendingMessages;

	/** The pending count. */
	public static int pendingCount = 0;

	/** The handler that adds views. */
	public static Handler messageHandler = new AddViewHandler();

	/** The handler that removes views. */
	public static Handler messageHandler2 = new RemoveViewHandler();

	/** The event handler. */
	public static Handler eventHandler = new MainViewActionHandler();

	/** The main thread. */
	public MainThread mainThread = null;

	/** The canvas. */
	Canvas canvas;

	/** The view flag. */
	boolean viewFlag = false;

	/** The painter. */
	Paint painter = null;
	
	/** The next screen. */
	public static int nextScreen = 0;

	/** The farm index. */
	public static int farmIndex = 0;
	
	/** The farm detail panel. */
	FarmProduceDetailView farmDetailPanel = null;
	
	/** The selected building. */
	private EmpireBuildingView.Building selectedBuilding = null;
	
	/** The building detail table. */
	private TableView buildingDetailTable = null;
	
	/** The all mission view. */
	public AllMissionView allMissionView;
	
	/** The auto save. */
	public static boolean autoSave = true;
	
	/** The mission id. */
	public static int missionId = 0;
	
	/** The city score. */
	public static int cityScore = 0;
	
	/** The last siege id. */
	public static int lastSiegeId = 0xFFFFFFFF;
	
	/** The menu state. */
	public static byte menuState = 0;

	/** The next state. */
	public int nextState = 0;
	
	/**
	 * Handles when a message panel's Cancel or OK button is pressed.
	 */
	private void handleMissionMessage(MessageView sender, int tag) {
		// Both buttons queue removal of this panel (what 27) before anything else, so the panel
		// closes even when the jump is refused below.
		Message message = messageHandler2.obtainMessage(27,
				sender);
		messageHandler2.sendMessage(message);

		if (tag == 1) {
			Mission mission = Mission.findMission(missionId);
			// Team members and a player with status 3 are refused before any mission fields are
			// read.
			if (World.localPlayer.isTeamMember()) {
				showMessageView(Common.getString(RClassReader.string.TIPS),
						Common.getString(RClassReader.string.MEMBER_CAN_NOT_JUMP));
			} else if (World.localPlayer.status == 3) {
				showMessageView(Common.getString(RClassReader.string.TIPS),
						Common.getString(RClassReader.string.YOU_ARE_SELLING));
			} else {
				short ownerID = mission.ownerId;
				byte tileX = mission.ownerKind;
				byte tileY = mission.ownerSub;
				boolean sendCommand = false;

				// A cityScore of 5 switches the target from the owner to the mission's map
				// coordinates and resets cityScore to 0, so only this one jump uses the map
				// target; sendCommand then passes 1 as the last argument.
				if (cityScore == 5) {
					ownerID = mission.mapId;
					tileX = mission.mapX;
					tileY = mission.mapY;
					sendCommand = true;
					cityScore = 0;
				}
				// This runs before the range check, so a refused jump still returns to the main
				// screen.
				resetToMain();
				// Owner ids 1 to 100 are refused. When cityScore was 5, the id checked is mapId.
				if (ownerID > 0 && ownerID <= 100) {
					showMessageView(Common.getString(RClassReader.string.TIPS),
							Common.getString(RClassReader.string.COUNTRY_MISSION_NOT_USE));
				} else {
					// An unfinished mission queues a walk. A finished one is reached by using item
					// 46578 from the bag.
					if (!mission.finished) {
						Control control = Control
								.createMove(tileX, tileY,
										World.localPlayer.id,
										ownerID);
						Control.moveQueue.addElement(control);
						nextState = 11;
					} else {
						PlayerBag pack = World.localPlayer.bag;
						// With no bag, nothing is shown and nothing is sent.
						if (pack != null) {
							int count = pack.countItemsOf(46578);
							if (count <= 0) {
								showMessageView(Common.getString(RClassReader.string.TIPS),
										Common.getString(RClassReader.string.NO_TRAN_ITEM));
							} else {
								Item item = pack.findBagItemById(46578);
								if (item != null) {
									Control control = Control
											.createUseItem((byte) 5,
													(byte) 0,
													(byte) item.equipSlot,
													World.localPlayer.id,
													item.itemId);
									Control.useItemQueue.addElement(control);
									World.sendCommandWithArgs(
											true,
											(byte) 4,
											null,
											null,
											mission.id,
											(byte) (sendCommand ? 1 : 0));
									// The wait screen is set up only after both the item use and
									// the command are queued.
									nextScreen = 15;
									MainView.beginWait();
								}
							}
						}
					}
				}
			}
		}
	}

	private void handleBuildingMenu(TableView sender, int tag) {
		if (tag == 2) {
			MainActivity.mainLayout.removeView(sender);
		} else if (tag == 1) {
			MainActivity.mainLayout.removeView(sender);
			byte buildingID = BuildingPanel.getBuildingId(sender
					.getSelectedIndex());
			// selectedBuilding must already be set before tag 1 arrives.
			selectedBuilding.buildingId = buildingID;
			String items[] = { Common.getString(RClassReader.string.SETUP_BUILDING),
					Common.getString(RClassReader.string.QUICK_SETUP_BUILDING),
					Common.getString(RClassReader.string.VIEW_BUILDING_MESSAGE) };
			// The detail table is built once and then reused, so its listener is set only at
			// creation.
			if (buildingDetailTable == null) {
				buildingDetailTable = TableView.create(appContext,
						(short) 168, items, true,
						AndroidText.buildingMenuTitle, null);
				buildingDetailTable.setListener(this);
			}
			if (buildingDetailTable != null) {
				Message message = messageHandler.obtainMessage(50,
						buildingDetailTable);
				messageHandler.sendMessage(message);
			}
		}
	}

	private void handleSettingMenu(int tag) {
		if (tag == 2) {
			resetToMain();
			eventHandler.sendEmptyMessage(7);
		} else if (tag == 7) {
			appendChatText("xinvitee_summon_req");
			resetToMain();
		} else if (tag == 4 || tag == 5) {
			Mission mission = Mission.findMission(missionId);
			resetToMain();
			if (canJumpToMission(mission)) {
				handleMission(mission, tag);
			}
		}
	}

	/**
	 * Handles when a message panel's Cancel or OK button is pressed.
	 */
	private void handleSummonAction(MessageView sender, int tag) {
		if (tag == 2) {
			Message message = messageHandler2.obtainMessage(27,
					sender);
			messageHandler2.sendMessage(message);
		} else if (tag == 1) {
			Message message = messageHandler2.obtainMessage(27,
					sender);
			messageHandler2.sendMessage(message);
			resetToMain();
			// A panel without a FarmBuilding attached only closes.
			FarmBuilding farm = (FarmBuilding) sender.getUserData();
			if (farm != null) {
				if (World.farmGuardCleared == false && World.farmGuardId > 0) {
					addChatLine(
							"",
							"x"
									+ Common.formatString(RClassReader.string.FARM_INFO2,
											new Object[] { Common.colorText(Farm
													.getGuardName(farmIndex),
													0xFF0000) }));
					// nextState moves to 27 only when tryAutoSkill returns 0.
					if (World.tryAutoSkill(World.farmGuardId) == 0) {
						nextState = 27;
					}
				} else {
					World.sendSystemMessage("xfarmsteal "
							+ (int) farm.id);
					nextScreen = 15;
					MainView.beginWait();
				}
			}
		}
	}

	private void handleBuildingInfoMenu(TableView sender, int tag) {
		if (tag == 2) {
			MainActivity.mainLayout.removeView(sender);
		} else if (tag == 1) {
			// Removal is queued here, while tag 2 removes at once; the selected index is still
			// read from the same sender.
			Message message = messageHandler2.obtainMessage(50,
					sender);
			messageHandler2.sendMessage(message);
			int index = sender.getSelectedIndex();
			// Cases 0 and 1 differ only in view id (547 or 548). Case 2 shows a flagged message
			// and queues it with what 12.
			switch (index) {
			case 0: {
				String content = BuildingPanel.getBuildingDescription(
						(byte) selectedBuilding.buildingId, (byte) 0);
				MessageView messageView = MessageView.newItemMessage(
						appContext, (short) 547,
						Common.getString(RClassReader.string.BUILDING_INFO), content, null,
						0);
				messageView.setListener(this);
				Message message2 = messageHandler.obtainMessage(27,
						messageView);
				messageHandler.sendMessage(message2);
				break;
			}
			case 1: {
				String content = BuildingPanel.getBuildingDescription(
						(byte) selectedBuilding.buildingId, (byte) 0);
				MessageView messageView = MessageView.newItemMessage(
						appContext, (short) 548,
						Common.getString(RClassReader.string.BUILDING_INFO), content, null,
						0);
				messageView.setListener(this);
				Message message2 = messageHandler.obtainMessage(27,
						messageView);
				messageHandler.sendMessage(message2);
				break;
			}
			case 2: {
				String content = BuildingPanel.getBuildingDescription(
						(byte) selectedBuilding.buildingId, (byte) 0);
				MessageView messageView = MessageView.newFlaggedMessage(
						appContext, (short) 37,
						Common.getString(RClassReader.string.BUILDING_INFO), content, "",
						false, true);
				messageView.setListener(this);
				Message message2 = messageHandler.obtainMessage(12,
						messageView);
				messageHandler.sendMessage(message2);
				break;
			}
			default:
				break;
			}
		}
	}

	private void handleWorldAction(int tag) {
		// Input is reset for every tag, including tags handled by no branch.
		Common.resetInput();
		if (tag == 2) {
			resetToMain();
			eventHandler.sendEmptyMessage(7);
		} else if (tag == 13) {
			appendChatText("xinvitee_summon_req");
			resetToMain();
		} else if (tag == 11 || tag == 12) {
			Mission mission = Mission.findMission(missionId);
			resetToMain();
			if (canJumpToMission(mission)) {
				// Tags 11 and 12 map to 4 and 5, the same codes the settings menu passes to
				// handleMission.
				handleMission(mission, tag - 7);
			}
		} else if (tag == 14) {
			World.sendRequest(World.buildIdUrl(
					1, 0));
			nextScreen = 103;
			MainView.beginWait();
		} else if (tag == 15) {
			// lastSiegeId starts as 0xFFFFFFFF, which is -1 as an int, until it is assigned.
			World.sendRequest(World.buildIdUrl(
					2, lastSiegeId));
			nextScreen = 103;
			MainView.beginWait();
		} else if (tag == 16) {
			World.sendRequest(World.buildIdUrl(
					3, lastSiegeId));
			nextScreen = 103;
			MainView.beginWait();
		}
	}

	
	/**
	 * Handles produce message.
	 *
	 * @param sender the sender
	 * @param tag the tag
	 */
	private void handleProduceMessage(MessageView sender, int tag) {
		if (tag == 2) {
			Message message = messageHandler2.obtainMessage(27,
					sender);
			messageHandler2.sendMessage(message);
		}
		else if (tag == 1) {
			Message message = messageHandler2.obtainMessage(27,
					sender);
			messageHandler2.sendMessage(message);
			// The array must hold an Integer level, a String skill name and an Item accessory, in
			// that order; other types fail the casts.
			Object[] values = sender.getArrayData();
			if (values != null){
				int level = ((Integer) values[0]).intValue();
				String skillName = (String) values[1];
				Item accessory = (Item) values[2];
				if (farmDetailPanel != null){
					farmDetailPanel.setTool(level, skillName, accessory);
				}
			}
		}
	}

	/**
	 * Handles When the player selects from a table.
	 * 
	 * @param tag
	 *            the tag value
	 */
	private void handleMissionTable(TableView sender, int tag) {
		onTableItemAction(sender,tag,274);
	}

	/**
	 * Handles close action.
	 *
	 * @param tag the tag
	 */
	private void handleCloseAction(int tag) {
		if (tag == 2) {
			resetToMain();
		}
	}
	
	/**
	 * Handles farm message.
	 *
	 * @param sender the sender
	 * @param tag the tag
	 */
	private void handleFarmMessage(MessageView sender, int tag) {
		if (tag == 2) {
			Message message = messageHandler2.obtainMessage(27,
					sender);
			messageHandler2.sendMessage(message);
		}
		else if (tag == 1) {
			Message message = messageHandler2.obtainMessage(27,
					sender);
			messageHandler2.sendMessage(message);
			// The tag is unboxed before the panel check, so it must be a non-null Integer even
			// when farmDetailPanel is null.
			int workers = ((Integer)sender.getTag() ).intValue();
			if (farmDetailPanel != null){
				farmDetailPanel.setWorkerCount(workers);
			}
		}
	}

	
	private void handleSecondTable(TableView sender, int tag) {
		onTableItemAction(sender,tag,350);
	}
	
	public static boolean isRecentlyRefreshed(){
		// A lastRequestTime of 0 means no request was made. Otherwise this is true for 10000 ms:
		// last at t gives true at t+9999 and false at t+10000.
		return World.lastRequestTime != 0 && (System.currentTimeMillis() - World.lastRequestTime < 10000);
	}

	/**
	 * Shows nearby player information.
	 */
	private void showNearbyPlayer(int intPlayerId) {
		// The cached player is shown only when its id matches. Any other id sends a request and
		// waits for screen 41.
		if (World.loadedPlayer != null
				&& World.loadedPlayer.id == intPlayerId) {
			NearbyPlayerInfoView panel = new NearbyPlayerInfoView(appContext,
					(short) 62, World.loadedPlayer);
			panel.setListener(this);
			pushView(panel);
			autoSave = false;
		} else {
			menuState = 0;
			World.sendRequest( World.buildTaskUrl(intPlayerId));
			nextScreen=41;
			MainView.beginWait();
		}
	}
	
	private void handleCloseMessage(MessageView view, int tag) {
		// Only OK clears transient state. The view is removed and dialogShowing is cleared for
		// every tag.
		if (tag == 1) {
			clearTransientState();
		}
		MainActivity.mainLayout.removeView(view);
		World.dialogShowing = false;
	}
	/**
	 * Handles When the player selects from a table.
	 * 
	 * @param tag
	 *            the tag value
	 */
	private void handleThirdTable(TableView sender, int tag) {
		onTableItemAction(sender,tag,360);
	}
}
