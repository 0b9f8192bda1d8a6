package game.android.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.AllMissionView;
import game.android.view.ChatView;
import game.android.view.CreateRoleView;
import game.android.view.FaceView;
import game.android.view.LayOutCallback;
import game.android.view.MailContactPlayerView;
import game.android.view.MainLayout;
import game.android.view.MainMenuHelpView;
import game.android.view.MatchReportListView;
import game.android.view.MatchView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.NearbyPlayerView;
import game.android.view.PlayerInfoView;
import game.android.view.SettingView;
import game.android.view.SocialView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback,LayOutCallback{
	public static int pendingAction = 0;
	public static Context appContext;
	public static boolean paused = false;
	public static int phase = 2;
	public static boolean paused2 = false;
	public static String pendingCommand = "";
	public static int selectedIndex3 = 0;
	public static boolean paused4 = false;
	public static String lastMessage = "";
	public static byte bgmState = 0;
	public static Resources resources;
	public static Battle pendingBattle = null;
	public static BattleAniEngine battleAniEngine = null;
	public static String pendingText = "";
	public static String pendingText2= "";
	public static boolean hasPending = false;
	public static MMO2Player player;
	public static Handler mainHandler = new ChatMessageHandler();
	public static Handler messageHandler = new AddViewHandler();
	public static Handler messageHandler2 = new RemoveViewHandler();
	public static Handler eventHandler = new MainViewActionHandler();
	public static boolean helpShown = false;
	public static boolean autoScroll = true;
	public static boolean battleStarted = false;
	public static boolean attackFlag = false;
	public static int nextScreen = 0;
	public static boolean autoSave = true;
	public static SocialView socialView = null;
	public static String inviteePrefix = "";
	public static boolean dataReady = false;
	public static MatchView matchPanel = null;
	public static MainActivity mainActivity;
	public static PlayerInfoView playerInfoView = null;
	public static CreateRoleView createRoleView = null;
	public static FaceView faceView3;
	public static int contactMode = 1;
	public static int contactPage = 1;
	public static int battleTurn = 0;
	public static int battleHealing = 0;
	public static String battleLog = null;
	public static String[] tipLines;
	public static ChatView chatView;
	public static boolean chatMuted = false;
	public static String pendingText3;
	public static boolean paused3 = false;
	public static NearbyPlayerView nearbyPlayerView;
	public static int menuState2;
	Bitmap[] bitmaps;
	Model model;
	public AllMissionView allMissionView;
	MessageTableMix messageTableMix;
	public MainThread mainThread = null;
	public boolean enabled = false;
	public int counter = 0;
	boolean ready = false;
	int interval = 50;
	public Handler handler = new ViewHandler(this);
	public boolean isVisible = true;
	public int currentScreen = 3;
	// Flags that change the revive dialog; each adds its own note and options
	boolean isNewRole = false;
	boolean reviveOptionD = false;
	boolean isLoggedIn = false;
	boolean isPopupShown = false;
	boolean isPopupLocked = false;
	boolean reviveOptionF = false;
	boolean reviveOptionG = false;
	boolean reviveOptionH = false;
	boolean reviveOptionI = false;
	boolean reviveOptionJ = false;
	boolean isSmsSent = false;
	boolean hasCouple = false;
	public MailContactPlayerView mailContactPlayerView = null;
	public int nextState = 0;
	private Vector pendingViews = new Vector<>();
	SurfaceHolder surfaceHolder;

	/**
	 * Dispatches a layout action. Nothing happens until World.player exists. Most branches act
	 * only for a living player; for a dead one they fall through and do nothing.
	 */
	private void handleLayoutAction(MainLayout layout, int actionCode) {
		if (World.player == null)
			return;
		else if (actionCode == 1) {
			// Leaving the game resets the player and mode, then sets nextState to 100.
			World.inGame = false;
			player.reset();
			MMO2Player.mode = 0;
			nextState = 100;
		} else if (actionCode == 25)
			MainView.showFunctionRemind();
		else if (actionCode == 26) {
			if (!World.player.isDead()) {
				String s1 = Common.getText(R.string.ARENA_JOIN_TIPS);
				String s2 = Common.getText(R.string.ARENA_UNJOIN_TIPS);
				MessageTableMix messagetablemix = MessageTableMix.create(appContext,
						(short) 566, Common.getText(R.string.TIPS),
						Common.getText(R.string.ARENA_OPEN_TIPS), new String[] {
								s1, s2 });
				if (messagetablemix != null) {
					messagetablemix.setCallback(MainActivity.mainView);
					MainActivity.mainLayout.addView(messagetablemix, MainActivity.mainLP);
				}
				return;
			}
		} else if (actionCode == 22) {
			if (!World.player.isDead()) {
				Common.creatingRole = true;
				createRoleView = new CreateRoleView(appContext, (short) 121);
				createRoleView.setCallback(this);
				CreateRoleView createroleview2 = createRoleView;
				// Every pending view is popped first, so the role creation view ends up alone on
				// the stack.
				while (!pendingViews.isEmpty())
					popLayout();

				pushView(createroleview2);
				return;
			}
		} else if (actionCode == 23) {
			if (!World.player.isDead()) {
				String s3 = pendingCommand;
				int i = selectedIndex3;
				// menuState2 picks the confirmation text. Any state other than 1 to 5 shows
				// nothing.
				switch (menuState2) {
				default:
					break;

				case 5: // '\005'
					String s = Common.getText(R.string.COMFIRM_FASHION);
					MessageView messageview = MessageView.create(appContext,
							(short) 279, AndroidText.TIPS, s3, s);
					if (messageview != null) {
						messageview.setCallback(MainActivity.mainView);
						Message message = messageHandler.obtainMessage(27,
								messageview);
						messageHandler.sendMessage(message);
					}
					break;
				case 2: // '\002'
					String s2 = Common.getText(R.string.COMFIRM_SKILL);
					MessageView messageview2 = MessageView.create(appContext,
							(short) 279, AndroidText.TIPS, s3, s2);
					if (messageview2 != null) {
						messageview2.setCallback(MainActivity.mainView);
						Message message2 = messageHandler.obtainMessage(27,
								messageview2);
						messageHandler.sendMessage(message2);
					}
					break;

				case 3: // '\003'
					String s4 = Common.getText(R.string.COMFIRM_PET);
					MessageView messageview3 = MessageView.create(appContext,
							(short) 279, AndroidText.TIPS, s3, s4);
					if (messageview3 != null) {
						messageview3.setCallback(MainActivity.mainView);
						Message message3 = messageHandler.obtainMessage(27,
								messageview3);
						messageHandler.sendMessage(message3);
					}
					break;

				case 4: // '\004'
					String s7 = Common.getText(R.string.COMFIRM_MOUNTS);
					MessageView messageview4 = MessageView.create(appContext,
							(short) 279, AndroidText.TIPS, s3, s7);
					if (messageview4 != null) {
						messageview4.setCallback(MainActivity.mainView);
						Message message4 = messageHandler.obtainMessage(27,
								messageview4);
						messageHandler.sendMessage(message4);
					}
					break;

				case 1: // '\001'
					if (World.player.level  > 20) {
						String as[] = new String[2];
						as[0] = Common.getText(R.string.AUTO_ADD_CP);
						as[1] = Common.getText(R.string.AUTO_TO_INFO);
						// Above level 20 the confirmation is a two-option table (id 280, message
						// 38). At level 20 or below it is a plain confirm view (id 278, message
						// 27).
						String s8 = s3 + confirmSuffix();
						MessageTableMix messagetablemix1 = MessageTableMix.create(
								appContext, (short) 280, AndroidText.TIPS,
								s8, 0, as);
						if (messagetablemix1 != null) {
							Message message6 = messageHandler.obtainMessage(38,
									messagetablemix1);
							messagetablemix1.setCallback(MainActivity.mainView);
							messageHandler.sendMessage(message6);
						}
					} else {
						String s9 = s3 + confirmSuffix();
						String s10 = Common.getText(R.string.COMFIRM_CP);
						MessageView messageview5 = MessageView.create(appContext,
								(short) 278, AndroidText.TIPS, s9, s10);
						if (messageview5 != null) {
							messageview5.setCallback(MainActivity.mainView);
							Message message7 = messageHandler.obtainMessage(27,
									messageview5);
							messageHandler.sendMessage(message7);
	
						}
					}
	
					break;
				}
			}
		} else if (actionCode == 21) {
			String s4 = Common.webUrl;
			Intent intent = new Intent("android.intent.action.VIEW", Uri
					.parse(s4));
			getContext().startActivity(intent);
			return;
		} else if (actionCode == 9) {
			String s = World.buildAwardQuery(-1, (byte) 0);
			World.sendRequest(s);
			// Every request path sets nextScreen before beginWait, after sending the request.
			nextScreen = 91;
			beginWait();
		} else if (actionCode == 2) {
			// The two war checks come before the death check, so a busy player on a special map or
			// awaiting a refresh gets a notice instead of the revive dialog.
			if (World.busy && World.isSpecialMap()) {
				String s1 = Common.getText(R.string.INFO);
				String s5 = Common.getText(R.string.WAR_DEAD_INFO);
				MainView.showMessageView(s1, s5);
				return;
			} else if (World.busy && World.refreshNeeded) {
				String s6 = Common.getText(R.string.INFO);
				String s11 = Common.getText(R.string.WORLD_WAR_DIE_INFO);
				MainView.showMessageView(s6, s11);
				return;
			} else if (World.player.isDead()) {
				// Any nearby-player list is emptied before the revive dialog is built.
				if (World.nearbyPlayers != null
						&& World.nearbyPlayers.size() > 0)
					World.nearbyPlayers.removeAllElements();
				boolean flag = false;
				Vector vector = new Vector();
				// The base list is the city and item options, plus the help entry first when the
				// level is below 30. Example: level 40 with G and F set gives [city, item], then
				// [city, item, G], then [city, item, F].
				byte byte0 = 3;
				if (World.player.level  < 30) {
					String s2 = Common.getText(R.string.REVIVE_GAME_HELP);
					vector.addElement(s2);
					byte0 = 4;
				}
				String s7 = Common.getText(R.string.REVIVE_CITY);
				vector.addElement(s7);
				String s12 = Common.getText(R.string.REVIVE_ITEM);
				vector.addElement(s12);
				String s15 = AndroidText.REVIVE_TITLE;
				// The order of these checks sets precedence. Each flag overwrites the title, so
				// the last set flag's note wins. Only one flag option survives, from the last of
				// G, F, locked, shown, D and new role that is set.
				if (hasCouple) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_COUPLE_NOTE;
					// The base list is never shortened here: byte0 is always one more than its
					// starting size (3 for city and item, 4 with the help entry below level 30).
					// So this only removes an option that an earlier flag appended, and the later
					// flag's option takes that last slot.
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					flag = true;
				}
				if (isSmsSent) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_SMS_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					flag = true;
				}
				if (reviveOptionJ) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_J_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					flag = true;
				}
				if (reviveOptionI) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_I_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					flag = true;
				}
				if (reviveOptionH) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_H_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					flag = true;
				}
				if (reviveOptionG) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_G_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					vector.addElement(AndroidText.REVIVE_G_OPTION);
					flag = true;
				}
				if (reviveOptionF) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_F_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					vector.addElement(AndroidText.REVIVE_F_OPTION);
					flag = true;
				}
				if (isPopupLocked) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_LOCKED_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					vector.addElement(AndroidText.REVIVE_LOCKED_OPTION);
					flag = true;
				}
				if (isPopupShown) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_SHOWN_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					vector.addElement(AndroidText.REVIVE_SHOWN_OPTION);
					flag = true;
				}
				// Changes only the title. It adds and removes no option, but still suppresses the
				// default note.
				if (isLoggedIn) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_LOGIN_NOTE;
					flag = true;
				}
				if (reviveOptionD) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_D_NOTE;
					if (vector.size() == byte0)
						vector.removeElementAt(byte0 - 1);
					vector.addElement(AndroidText.REVIVE_D_OPTION);
					flag = true;
				}

				if (isNewRole) {
					s15 = AndroidText.REVIVE_TITLE + AndroidText.REVIVE_NEW_ROLE_NOTE;
					// byte0 is decremented before use, but it is not read again, so this removes
					// the same element as the other branches.
					if (vector.size() == byte0) {
						byte0--;
						vector.removeElementAt(byte0);
					}
					vector.addElement(AndroidText.REVIVE_NEW_ROLE_OPTION);
					flag = true;
				}
				// The default note with a newline is added only when no flag applied. With any
				// flag set, the title is REVIVE_TITLE plus that one note.
				if (!flag)
					s15 += (AndroidText.REVIVE_DEFAULT_NOTE + "\n");
				String as1[] = new String[vector.size()];
				vector.copyInto(as1);
				MessageTableMix messagetablemix3 = MessageTableMix
						.create(
								appContext,
								(short) 201,
								Common.getText(R.string.TIPS),
								s15, 0, as1);
				if (messagetablemix3 != null) {
					Message message12 = messageHandler
							.obtainMessage(38, messagetablemix3);
					messagetablemix3.setCallback(this);
					messageHandler.sendMessage(message12);
				}
				return;
			} else {
				// A living player choosing action 2 only hides this view.
				isVisible = false;
				return;
			}

		} else if (actionCode == 3) {
			if (!World.player.isDead()) {
				World.getPacketTypeB();
				String s3 = World.buildRequestUrl(1880099262, null, true, true);
				// dataReady is set before the request goes out, then the layout is refreshed.
				dataReady = true;
				World.sendRequest(s3);
				layout.refresh();
			}
			return;
		} else if (actionCode == 10) {
			SettingView settingview = new SettingView(appContext, (short) 123);
			settingview.setCallback(this);
			replaceView(settingview);
			return;
		} else if (actionCode == 34) {
			if (!World.player.isDead()) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.player, Player.IG_PL_PA);
				playerInfoView.openTab(6);
				playerInfoView.toggleState = true;
				playerInfoView.infoPanel.setMode(66);
				playerInfoView.setCurrentView(this);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 5) {
			if (!World.player.isDead()) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.player, Player.IG_PL_PA);
				playerInfoView.openTab(0);
				playerInfoView.setCurrentView(this);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 15) {
			if (!World.player.hasPet()) {
				String s9 = Common.getText(R.string.TIPS);
				String s13 = Common.getText(R.string.NO_EQUIP_PET);
				MainView.showMessageView(s9, s13);
				return;
			} else {
				Player player1 = (Player) World.player.pet ;
				playerInfoView = new PlayerInfoView(appContext, (short) 48,
						player1, Player.IG_PE);
				playerInfoView.openTab(0);
				playerInfoView.setCurrentView(this);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 4) {
			boolean flag1 = false;
			if (World.isSpecialMap() || World.refreshNeeded)
				flag1 = true;
			// Items cannot be used while dead, while status is 3, or while busy on a special map
			// or while a refresh is pending.
			if (World.player.isDead() || (flag1 && World.busy)
					|| World.player.status == 3)
				return;
			else {
				showUseItemList();
				return;
			}
		} else if (actionCode == 6) {
			chatMuted = false;
			eventHandler.sendEmptyMessage(10);
			chatView = new ChatView(appContext, (short) 24);
			chatView.setCallback(this);
			replaceView(chatView);
			return;
		} else if (actionCode == 8) {
			if (!World.player.isDead()) {
				nearbyPlayerView = new NearbyPlayerView(appContext, (short) 32);
				nearbyPlayerView.setCallback(this);
				replaceView(nearbyPlayerView);
				return;
			}
		} else if (actionCode == 33) {
			if (!World.player.isDead()) {
				matchPanel = new MatchView(appContext, (short) 1003,
						World.player, Player.IG_PL_PA);
				matchPanel.buildLayout();
				matchPanel.setCallback(this);
				MatchView matchview1 = matchPanel;
				matchview1.listPanel.setMode(66);
				replaceView(matchPanel);
				String s10 = World.buildHistoryQuery(0, (byte) 0);
				World.sendRequest(s10);
				nextScreen = 96;
				beginWait();
			}
			return;
		} else if (actionCode == 12) {
			autoScroll = false;
			// Runs only when inviteePrefix is non-null. dailyReward is compared as the text
			// "true". Both paths then mark the notice as shown.
			if (inviteePrefix != null) {
				if (World.dailyReward.equals("true")) {
					String s11 = World.buildAwardQuery(-1, (byte) 0);
					World.sendRequest(s11);
					nextScreen = 91;
					beginWait();
					World.rewardRequested = true;
				} else {
					String s14 = Common.getText(R.string.SYSTEM_INFO);
					MessageView messageview1 = MessageView.create(appContext, (short) 37, s14,
							inviteePrefix, AndroidText.CONFIRM_BUTTON, true, true);
					// Unlike the other dialogs here, this result is not null-checked before use.
					messageview1.setCallback(MainActivity.mainView);
					Message message11 = messageHandler.obtainMessage(12,
							messageview1);
					messageHandler.sendMessage(message11);
				}
				World.noticeShown = true;
			}
			return;
		} else if (actionCode == 13) {
			if (!World.player.isDead()) {
				String s12 = World.buildListPageQuery(0, (byte) 100, -1);
				World.sendRequest(s12);
				nextScreen = 20;
				beginWait();
			}
			return;
		} else if (actionCode == 16) {
			int i = Common.screenCommand(MainActivity.mainView.currentScreen);
			MainActivity.mainView.handleCommand((short) i);
			return;
		} else if (actionCode == 14) {
			if (!World.player.isDead()) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.player, Player.IG_PL_PA);
				playerInfoView.setCurrentView(this);
				playerInfoView.openTab(1);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 19) {
			if (!World.player.isDead()) {
				String s13 = World.buildMapRequest(-1);
				World.sendRequest(s13);
				nextScreen = 90;
				beginWait();
			}
		} else if (actionCode == 17) {
			if (!World.player.isDead()) {
				socialView = new SocialView(appContext, (short) 142);
				socialView.setCallback(this);
				replaceView(socialView);
				// In debug mode the battle counters and log are reset before the sort request is
				// built from them. Otherwise the contact list restarts at mode 1, page 1.
				if (World.debugMode) {
					battleHealing = 0;
					battleTurn = 0;
					battleLog = null;
					String s15 = World.buildTypedSortUrl(1, battleHealing, battleTurn);
					World.sendRequest(s15);
					nextScreen = 73;
					beginWait();
				} else {
					contactMode = 1;
					contactPage = 1;
					String s8 = World.buildNameQuery(contactMode, 1, 0,
							null);
					World.sendRequest(s8);
					nextScreen = 84;
					beginWait();
				}
			}
		} else if (actionCode == 18) {
			if (!World.player.isDead()) {
				// The mission list is requested only on mission tab 1 with nothing pending.
				// Otherwise the view opens without a request.
				if (MainLayout.missionTab == 1 && !World.hasPending()) {
					allMissionView = new AllMissionView(appContext,
							(short) 209);
					String s9 = World.buildIdUrl(1, 0);
					World.sendRequest(s9);
					nextScreen = 103;
					beginWait();
				} else {
					allMissionView = new AllMissionView(appContext,
							(short) 209);
				}
				if (allMissionView != null) {
					allMissionView.setCallback(this);
					replaceView(allMissionView);
				}
			}
		} else if (actionCode == 20) {
			if (!World.player.isDead()) {
				Vector vector2 = new Vector();
				Vector vector3 = new Vector();
				if (MainLayout.hasInvite) {
					vector2.addElement(Common.colorText(pendingText3, 0xff0000) + AndroidText.REQUEST_SUFFIX);
					// The null keeps vector3 aligned with vector2. The red invite header row has
					// no Control, so row index i always maps to acontrol[i].
					vector3.addElement(null);
					for (int j = 0; j < Control.pendingList.size(); j++) {
						Control control2 = (Control) Control.pendingList.elementAt(j);
						String s14 = describeControl(control2);
						// A control with no description is left out of both lists, so the two stay
						// the same length.
						if (s14 != null) {
							vector2.addElement(s14);
							vector3.addElement(control2);
						}
					}

				} else {
					for (int k = 0; k < Control.pendingList.size(); k++) {
						Control control1 = (Control) Control.pendingList.elementAt(k);
						String s15 = describeControl(control1);
						if (s15 != null) {
							vector2.addElement(s15);
							vector3.addElement(control1);
						}
					}

				}
				// With no request rows and no invite, the player is told there is nothing new and
				// the pending list is cleared. An invite alone still opens the table with just its
				// header row.
				if (vector2.size() == 0 && !MainLayout.hasInvite) {
					String s11 = Common.getText(R.string.TIPS);
					String s14 = Common.getText(R.string.NO_NEW_REQUEST);
					MainView.showMessageView(s11, s14);
					Control.pendingList.clear();
					return;
				} else {
					String as2[] = new String[vector2.size()];
					vector2.copyInto(as2);
					// Sized from vector2, which is always the same length as vector3.
					Control acontrol[] = new Control[vector2.size()];
					vector3.copyInto(acontrol);
					TableView tableview = TableView.create(appContext,
							(short) 69, as2, true, AndroidText.REQUEST_LIST_TITLE, null);
					if (tableview != null) {
						tableview.setCallback(this);
						tableview.setControls(acontrol);
						Message message10 = messageHandler.obtainMessage(50,
								tableview);
						messageHandler.sendMessage(message10);
					}
					return;
				}
			}
		} else if (actionCode == 30) {
			if (!World.player.isDead()) {
				if (tipLines != null) {
					TableView tableview1 = TableView.create(appContext,
							(short) 569, tipLines, true, AndroidText.TIPS,
							null);
					if (tableview1 != null) {
						tableview1.setCallback(this);
						Message message9 = messageHandler.obtainMessage(50,
								tableview1);
						messageHandler.sendMessage(message9);
						// The lines are set after the add message is queued on messageHandler, not
						// before creation.
						tableview1.setLines(tipLines);

					}
				}
				return;
			}

		}
	}
	
	private void handleMenuHelpAction(MainMenuHelpView menu, int responseType) {
		// Only response 2 closes the help view.
		if (responseType == 2)
			closeLayout(menu);
	}

	private void handleMatchReportAction(MatchReportListView menu, int responseType) {
		// Response 2 returns to the main view and response 1 asks for confirmation. Other
		// responses are ignored.
		if (responseType == 2)
			resetToMain();
		else if (responseType == 1) {
			MessageView msg = MessageView.create(appContext,
					(short) 519, AndroidText.TIPS, AndroidText.MATCH_REPORT_PROMPT, null,
					0);
			if (msg != null) {
				msg.setCallback(this);
				// The selected report id goes with the prompt, so the confirm callback knows which
				// report was chosen.
				msg.setUserData(Integer.valueOf(menu.getSelectedId()));
				MainActivity.mainLayout.addView(msg);
			}
			return;
		}
	}

	private void handleMatchAction(MatchView menu, int responseType) {
		// Acts only on response 2, and only while matchPanel is set.
		if (responseType == 2) {
			if (matchPanel != null) {
				if (World.hasPending())
					World.finishPending();
				// Close reason 48 turns auto-save off. Any other reason turns it back on.
				if (menu.closeReason == 48)
					autoSave = false;
				else
					autoSave = true;
				closeLayout(menu);
				// Each trigger is cleared before checkNpcInteraction runs. One close can run that
				// check up to three times, once per set trigger.
				if (World.battleDone) {
					World.battleDone = false;
					checkNpcInteraction();
				}
				if (World.eventDone) {
					World.eventDone = false;
					checkNpcInteraction();
				}
				if (battleStarted && attackFlag) {
					attackFlag = false;
					checkNpcInteraction();
				}
				Mission.eventShown = true;
			}
		}
	}
	
}
