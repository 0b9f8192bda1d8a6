package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.battle.BattleAniEngine;
import caltetec.android.map.Building;
import caltetec.android.map.Map;
import game.android.view.BattleLayout;
import game.android.view.CreateRoleView;
import game.android.view.FaceView;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.PlayerInfoView;
import game.android.view.SocialView;
import game.android.view.TableView;
import game.android.view.ViewActionListener;
import game.android.view.WaitingView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, ViewActionListener {
	public static Context appContext;

	public static long lastTickTime;

	public static Vector sharedList;

	public static MainActivity activity;

	public static FaceView faceView;

	public static MMO2Player player;

	static int buildingType;

	public static int selectedIndex;

	public static MainLayout mainLayout;

	public static int statusValue;

	public static StringBuilder textBuffer;

	static ActivityData activityData;

	public static Mission currentMission;

	public static boolean paused;

	public static int modeIndex;

	public static Resources resources;

	public static int pendingAction = 0;

	public static boolean suspended = false;

	public static int phase = 2;

	public static int pendingResult = 0;

	public static boolean running = true;

	public static boolean needsSync = false;

	private static int idleTicks = 0;

	public static int focusIndex = 0;

	public static int retryCount = 0;

	public static String pendingCommand = "";

	public static int optionIndex = 0;

	public static boolean optionEnabled = false;

	public static boolean refreshFlag = false;

	public static String lastChatMessage = "";

	public static byte bgmState = 0;

	public static int pendingCount = 0;

	public static float touchX = -1.0F;

	public static float touchY = -1.0F;

	public static Battle currentBattle = null;

	public static Battle pendingBattle = null;

	public static BattleAniEngine battleAniEngine = null;

	public static BattleLayout battleLayout = null;

	public static String pendingText = "";

	public static int chatTab = 0;

	public static String secondaryText = "";

	public static boolean activeFlag = false;

	public static Handler chatHandler = new ChatHandler();

	public static int handlerState = 0;

	public static Handler messageHandler = new AddViewHandler();

	public static Handler messageHandler2 = new RemoveViewHandler();

	public static Handler eventHandler = new MainViewActionHandler();

	public static final String[] npcFrontSprites = { "npc_9013.spr",
			"npc_9015.spr", "npc_9017.spr", "npc_9019.spr" };

	public static final String[] npcBackSprites = { "npc_9014.spr",
			"npc_9016.spr", "npc_9018.spr", "npc_9020.spr" };

	public static boolean cameraLocked = false;

	public static boolean cameraMoving = false;

	public static HashMap<String, Boolean> flagMap = new HashMap<>();

	public static short cursorX = 0;

	public static short cursorY = 0;

	public static boolean hasTargetNpc = false;

	public static NPC playerNpc = null;

	public static boolean autoScroll = true;

	public static boolean battleStarted = false;

	public static boolean attackFlag = false;

	public static long lastActionTime = 0L;

	public static int nextScreen = 0;

	public static boolean fromLink = false;

	public static String lastResponse = null;

	public static SocialView socialView = null;

	public static Handler refreshHandler = new MainMessageHandler();

	public static boolean hasWarning = false;

	public static boolean guideShown = false;

	public static boolean guideOpened = false;

	public static boolean guidePending = false;

	public static String pendingDialogText = null;

	public static PlayerInfoView playerInfoView = null;

	public static CreateRoleView createRoleView = null;

	public static int battleTurn = 0;

	public static String arenaNote = "";

	public static byte arenaRank = 0;

	public static boolean drawEnabled = true;

	public static boolean exiting = false;

	Bitmap[] bitmaps;

	WaitingView waitingView;

	MessageTableMix messageTable;

	MessageTableMix confirmTable;

	Canvas canvas;

	public MainThread mainThread = null;

	public boolean threadRunning = false;

	Paint paint = null;

	boolean surfaceCreated = false;

	public int currentState = 0;

	public int selectedId = -1;

	boolean touching = false;

	int stepCount = 3;

	Bitmap backgroundBitmap = null;

	Bitmap overlayBitmap = null;

	int frameDelay = 50;

	boolean loaded = false;

	public String inputText = "";

	public Handler updateHandler = new UpdateHandler(this);

	public Handler uiHandler = new UiHandler(this);

	boolean busy = false;

	NPC targetNpc = null;

	boolean farmMenuShown = false;

	public boolean canAct = true;

	public boolean isVisible = true;

	boolean hasPending = false;

	public boolean coupleName = false;

	private Vector popupStack = new Vector<>();

	SurfaceHolder surfaceHolder;

	/**
	 * Runs one step of the screen state machine: 1 builds the main layout, 2 is the per-tick game
	 * logic, 4 draws a frame. It returns 0 unless this step asks for another state.
	 */
	private int processState(int state) {
		int nextState = 0;
		switch (state) {
		case 1:
			{
				(MainView.mainLayout = new MainLayout(appContext, (short) -1)).setListener(this);
				MainLayout layout = MainView.mainLayout;
				// 若顶部弹出界面集合不为空，则把他们全移走
				while (!popupStack.isEmpty()) {
					popLayout();
				}
				// 将mainlayout推到弹出界面堆栈
				pushView(layout);
				eventHandler.sendEmptyMessage(10);
				World.treasureId = -1;
				ViewDraw.hero = World.hero;
				ViewDraw.init(appContext);
				textBuffer = new StringBuilder();
				if (World.isMaskMode()) {
					Enumeration actors = World.models();
					while (actors.hasMoreElements()) {
						Model model = (Model) actors.nextElement();
						// The range check keeps sex - 1 within 0..3, the four entries of each
						// sprite array. For example, sex 1 with race 0 loads npc_9013.spr, and any
						// other race loads npc_9014.spr.
						if (!(model instanceof NPC) && model.sex - 1 >= 0
								&& model.sex <= 4) {
							if (model.altSprite == null) {
								if (model.race == 0) {
									model.altSprite = GameSprite.load("ani/spr/",
											npcFrontSprites[model.sex - 1], model);
								} else {
									model.altSprite = GameSprite.load("ani/spr/",
											npcBackSprites[model.sex - 1], model);
								}
							}
							// The original sprite is saved only once. Entering this state again in
							// mask mode then cannot overwrite it with the alternate sprite.
							if (model.savedSprite == null) {
								model.savedSprite = model.sprite;
							}
							model.sprite = model.altSprite;
						}
					}
				} else {
					Enumeration actors = World.models();
					while (actors.hasMoreElements()) {
						Model model = (Model) actors.nextElement();
						// Restoring clears savedSprite, so the next mask mode saves the sprite
						// again.
						if (model.savedSprite != null) {
							model.sprite = model.savedSprite;
							model.savedSprite = null;
						}
					}
				}
				// The arena path breaks before the notice check. pendingNotice stays set until a
				// later pass through this state.
				if (World.openArena) {
					arenaNote = "";
					World.send(World.buildSocialRequest((byte) 99, 0, -1, -1));
					SocialView.openArena = true;
					Common.showMenu = false;
					(socialView = new SocialView(appContext, (short) 142)).setListener(this);
					addPopup(socialView);
					World.send(World.buildSocialRequest(arenaRank, 0, -1, -1));
					nextScreen = 118;
					showNextScreen();
					World.openArena = false;
					break;
				}
				if (World.pendingNotice) {
					// A noticeFlag of "true" or empty clears the notice. Any other value raises
					// the warning through message 14.
					if (!World.noticeFlag.equals("true") && !World.noticeFlag.equals("")) {
						hasWarning = true;
						eventHandler.sendEmptyMessage(14);
					} else {
						World.clearNotice();
					}
					World.pendingNotice = false;
				}
				break;
			}
		case 2:
			// The player is reset and regionId updated before onRegionChanged runs, so the
			// callback sees the new region.
			if (World.regionId != World.getRegion(World.mapId)) {
				player.reset();
				World.regionId = World.getRegion(World.mapId);
				onRegionChanged();
			}
			if (isVisible && canAct) {
				if (!World.needsMapLoad()) {
					World.updateMap(World.pendingMapId);
				}
				// && binds tighter than ||, so an open dialog blocks input even when no view is
				// active.
				if (MainActivity.mainView.getActiveView() != null
						&& MainActivity.mainView.getActiveView().activeId != -1
						|| World.dialogOpen) {
					World.inputBlocked = true;
				} else {
					World.inputBlocked = false;
				}
				if (lastResponse != null) {
					showTips(lastResponse);
					lastResponse = null;
				}

				updateState();

				if (coupleName) {
					coupleName = false;
					(playerInfoView = new PlayerInfoView(appContext,
							(short) 18, World.hero, Player.infoMode)).setMode(-1);
					playerInfoView.setListener(this);
					addPopup(playerInfoView);
					World.send(World.buildInfoRequest(0, (byte) 0));
					nextScreen = 96;
					showNextScreen();
					break;
				}

				// A treasure view opens once, since treasureId is reset to -1, and gets a 15000 ms
				// (15 second) timeout.
				if (!paused && World.treasureId > 0) {
					World.viewTimeout = System.currentTimeMillis() + 15000L;
					World.lastViewId = World.treasureId;
					openView(0, World.treasureId, (short) -3);
					World.treasureId = -1;
				}

				if (MainActivity.mainLayout != null
						&& MainActivity.mainLayout.findViewById(88888) != null
						&& World.guidePending) {
					World.guideShown = true;
					World.openGuide(0, 2, 77, World.guideParam, World.guideValue);
					World.guidePending = false;
					World.clearPath();
				}

				if (!World.waitingResponse) {
					if (FastPay.enabled) {
						if (World.hero.goldAmount >= FastPay.goldThreshold
								&& FastPay.goldThreshold > 0
								&& FastPay.goldThreshold > 0) {
							handlePayResult(FastPay.notice);
							resetFastPay();
						}
						if (World.hero.pointAmount >= FastPay.pointThreshold
								&& FastPay.pointThreshold > 0
								&& FastPay.pointThreshold > 0) {
							handlePayResult(FastPay.notice);
							resetFastPay();
						}
					}

					if (EventNode.current == null && World.hero != null) {
						if (!World.hero.eventQueue.isEmpty()) {

							if (World.hero.isDead()) {
								cancelAutoPath();
							}

							hasPending = true;

							EventNode event = (EventNode) World.hero.eventQueue
									.elementAt(0);
							// eventCount 0 means the head event has not begun yet, so it is
							// started and made current.
							if (World.hero.eventCount == 0) {
								beginEvent();
								EventNode.current = event;
								World.hero.eventCount++;
							}

							// The head event is removed only once it is done and is either type 45
							// while not auto walking, or type 9 whose x is the current map id. For
							// type 45, x and y are the NPC tile used below.
							if (event.isDone()
									&& (event.type == 45 && !World.autoWalking
									|| event.type == 9 && event.x == World.mapId)) {
								short npcId;
								short npcSub;
								if (event.type == 45) {
									npcId = event.x;
									npcSub = event.y;
								} else {
									npcSub = -1;
									npcId = -1;
								}
								World.hero.eventQueue.removeElementAt(0);
								if (World.hero.eventQueue.isEmpty()) {
									if (World.targetMapId > 0 && World.targetNpcId > 0) {
										if (World.targetMapId == World.map.mapId) {
											NPC newTarget = World.map
													.findNpcById(World.targetNpcId);
											if (newTarget == null) {
												// With no such NPC on the map, this break ends the
												// whole tick. Map update, controls and network
												// polling wait for the next tick.
												break;
											}
											EventNode.current = EventNode
													.createPairNode(
															(short) newTarget.tileX,
															(short) newTarget.tileY);
											World.hero.eventQueue
													.addElement(EventNode.current);
											World.targetMapId = -1;
										}
									} else if (npcId != -1 && npcSub != -1
											|| World.targetNpcId > 0) {
										World.hero.eventCount = 0;
										int npcKey = World.targetNpcId;
										NPC target;
										// An NPC id is looked up first, and the event coordinates
										// are only the fallback.
										if (npcKey > 0) {
											target = World.map.findNpcById(npcKey);
										} else {
											target = null;
										}
										if (target == null) {
											target = World.map.findNpcAt(npcId,
													npcSub);
										}
										// 0：继续提示，1：不处理
										int talkResult;
										if (target != null) {
											if (target.npcType == 1) {
												talkResult = 1;
											} else {
												targetNpc = target;
												hasTargetNpc = false;
												boolean hasMenu = target.hasMenu();
												int special;
												// A special target talks through playerNpc's id
												// instead of its own.
												if (!World.autoWalking
														&& target == NPC.specialNpc) {
													special = 1;
												} else {
													special = 0;
												}
												if (!hasMenu && special == 0) {
													EventNode.current = World
															.createNpcEvent(target,
																	World.hero.direction);
												} else {
													World.send(World
															.buildNpcTalk(new short[] { (short) (special != 0 ? playerNpc
																	: target).id }));
													nextScreen = 129;
													showNextScreen();
													// The move queue is cleared so the hero stops while
													// the NPC dialog opens.
													World.moveQueue.removeAllElements();
												}
												talkResult = 0;
											}
										} else {
											if (npcKey > 0) {
												World.send(World
														.buildNpcTalk(new short[] { (short) npcKey }));
												nextScreen = 129;
												showNextScreen();
												World.moveQueue.removeAllElements();
											}
											talkResult = 0;
										}
										World.targetNpcId = -1;
										if (talkResult == 0) {
											// The reach tip shows only when no dialog, event or
											// NPC target came from this arrival.
											if (nextScreen != 129
													&& !World.isTutorial()
													&& EventNode.current == null
													&& targetNpc == null) {
												R.string strRes = RClassReader.strings;
												showTips(Common
														.getString(R.string.REACH_TIPS));
											}
											break;
										}
									}
								} else {
									EventNode.current = (EventNode) World.hero.eventQueue
											.elementAt(0);
									World.hero.eventCount++;
								}
							}
						} else if (World.moveQueue.isEmpty()) {
							hasPending = false;
						}
					}

					Map map = World.map;
					if (map != null && !paused) {
						map.update();
					}

					switch (EventNode.getState()) {
					case 0:
						if (battleStarted && !attackFlag) {
							continueBattle();
							break;
						}
						if (battleStarted && attackFlag) {
						}
						break;
					case 1:
						idleTicks = 0;
						updateMovement();
						break;
					case 2:
						{
							// The current event is kept only while events are pending and auto
							// walking continues.
							lastActionTime = 0L;
							if (!hasPending || !World.autoWalking) {
								EventNode.current = null;
							}
							World.setAutoState(true, (byte) 1);
							attackFlag = true;
							short monsterRegionId = World.monsterRegionId;
							World.monsterRegionId = -1;
							idleTicks = 0;
							updateMovement();

							// Result 11 is not returned here. It sets canAct false and returns 0;
							// the next tick then takes the branch below the per-tick logic, which
							// returns 11.
							if (pendingResult != 0) {
								int result = pendingResult;
								pendingResult = 0;
								if (result == 11) {
									canAct = false;
									return nextState;
								}
								nextState = result;
								return nextState;
							}
							if (World.showHelp) {
								World.showHelp = false;
								nextScreen = 15;
								showNextScreen();
							}
							break;
						}
					default:
						break;
					}

					// Result 27 is consumed only when no event is current.
					if (EventNode.current == null) {
						World.clearPath();
						if (pendingResult == 27) {
							pendingResult = 0;
							nextState = 27;
							break;
						}
					}

					// Breaking out of this block skips only the step logic. Control.update and
					// network handling below still run.
					movement: {
						if (getActiveView() == null || getActiveView().activeId == -1) {
							if (touchX > -1.0F || touchY > -1.0F) {
								float px = touchX;

								float py = touchY;

								// 每格 24 像素
								byte row = (byte) ((int) (px - Map.offsetX) / 24);
								byte col = (byte) ((int) (py - Map.offsetY) / 24);
								NPC touched = World.map.findNpcAt(row, col);
								if (touched != null) {
									hasTargetNpc = true;
									cursorX = touched.posX;
									cursorY = touched.posY;
								} else {
									hasTargetNpc = false;
								}
							}

							if (!World.autoWalking) {
								handleTouch(World.hero, touchX, touchY);
							}
							autoScroll = false;
							byte dir;
							// The queued direction is dropped only once the hero already faces it.
							// A new direction therefore costs one tick to turn and the next tick
							// to step.
							if (Control.canMove(World.hero)) {
								if (World.moveQueue.size() > 0) {
									dir = (Byte) World.moveQueue.firstElement();
									if (World.hero.direction == dir) {
										World.moveQueue.removeElementAt(0);
									}
								} else {
									if (World.autoWalking) {
										World.autoWalking = false;
										if (World.hero.eventCount == 0) {
											byte row = World.hero.tileX;
											byte col = World.hero.tileY;
											int npcKey = World.targetNpcId;
											NPC target;
											if (npcKey > 0) {
												target = World.map.findNpcById(npcKey);
											} else {
												target = null;
											}
											if (target == null) {
												target = World.map.findNpcAt(row, col);
											}
											// 0：继续提示，1：不处理，2：已打开 NPC 对话
											int talkResult;
											if (target != null) {
												if (target.npcType == 1) {
													talkResult = 1;
												} else {
													boolean hasMenu = target.hasMenu();
													int special;
													// autoWalking was cleared just above, so here
													// special depends only on whether target is
													// NPC.specialNpc.
													if (!World.autoWalking
															&& target == NPC.specialNpc) {
														special = 1;
													} else {
														special = 0;
													}
													if (hasMenu || special != 0) {
														World.send(World
																.buildNpcTalk(new short[] { (short) (special != 0 ? playerNpc
																		: target).id }));
														nextScreen = 129;
														showNextScreen();
														World.moveQueue.removeAllElements();
														talkResult = 2;
													} else {
														talkResult = 0;
													}
												}
											} else if (npcKey > 0) {
												World.send(World
														.buildNpcTalk(new short[] { (short) npcKey }));
												nextScreen = 129;
												showNextScreen();
												World.moveQueue.removeAllElements();
												talkResult = 2;
											} else {
												talkResult = 0;
											}
											World.targetNpcId = -1;
											if (talkResult == 0) {
												if (nextScreen != 129
														&& !World.isTutorial()
														&& EventNode.current == null
														&& targetNpc == null) {
													R.string strRes = RClassReader.strings;
													showTips(Common
															.getString(R.string.REACH_TIPS));
												}
												break movement;
											}
											if (talkResult == 2) {
												break movement;
											}
											EventNode.current = EventNode
													.forNpc(World.map.findNpcAt(
															World.hero.tileX,
															World.hero.tileY));
										}
									}
									// 99 marks that no step is taken this tick.
									dir = 99;
								}
							} else {
								dir = 99;
							}
							if (dir != 99) {
								// sx holds tileY and sy holds tileX. Directions 0 and 1 change x
								// by plus or minus one, and 2 and 3 change y. For example, a hero
								// at x 5, y 7 with dir 2 targets x 5, y 8.
								byte sx = World.hero.tileY;

								byte sy = World.hero.tileX;
								// The turn runs at once and is queued only when the hero is not
								// busy.
								if (World.hero.direction != dir) {
									Control control = Control.createTurn(dir, World.hero.id);
									Control.execute(control);
									if (!World.hero.isBusy()) {
										Control.queue.addElement(control);
									}
								} else if (World.hero.status != 3) {
									MessageTableMix messageTableMix;
									// The revive dialog is offered only above level 10 while
									// pendingAction is 1, and the help button only below level 30.
									if (World.hero.level > 10 && pendingAction == 1) {
										Vector buttons = new Vector<>();
										R.string strRes = RClassReader.strings;
										buttons.addElement(Common
												.getString(R.string.REVIVE_HERE));
										R.string strRes2 = RClassReader.strings;
										buttons.addElement(Common
												.getString(R.string.REVIVE_CITY));
										if (World.hero.level < 30) {
											R.string strRes3 = RClassReader.strings;
											buttons.addElement(Common
													.getString(R.string.REVIVE_GAME_HELP));
										}
										String[] buttonTexts = new String[buttons.size()];
										buttons.copyInto(buttonTexts);
										Context context = appContext;
										R.string strRes3 = RClassReader.strings;
										messageTableMix = MessageTableMix.create(
												context, (short) 201,
												Common.getString(R.string.TIPS),
												AndroidText.reviveMessage, 0, buttonTexts);
									} else {
										messageTableMix = null;
									}
									if (World.hero.isDead()) {
										if (messageTableMix != null && pendingAction == 1) {
											Message msg = messageHandler.obtainMessage(
													38, messageTableMix);
											messageTableMix.setListener(this);
											messageHandler.sendMessage(msg);
											// pendingAction is reset so the revive dialog is sent
											// only once.
											pendingAction = 0;
										}
									} else if ((!World.restricted || !World.isLocked())
											&& (!World.restricted || !World.frozen)
											&& !World.hero.isBusy()) {
										if (!World.autoWalking) {
											NPC.setMoving(true);
										}
										byte nx;
										byte ny;
										switch (dir) {
										case 0:
											nx = (byte) (sy + 1);
											ny = sx;
											break;
										case 1:
											nx = (byte) (sy - 1);
											ny = sx;
											break;
										case 2:
											ny = (byte) (sx + 1);
											nx = sy;
											break;
										case 3:
											ny = (byte) (sx - 1);
											nx = sy;
											break;
										default:
											nx = sy;
											ny = sx;
											break;
										}
										if (EventNode.current == null) {
											NPC target;
											if (World.canTalk()) {
												target = World.map.findNpcAt(nx, ny);
												if (target != null) {
													targetNpc = target;
													// During a tutorial, NPC contact is ignored unless
													// tutorialId is 99 and tutorialStep is at least 7.
													if (World.isTutorial()
															&& (World.tutorialId != 99 || World.tutorialStep < 7)) {
														break movement;
													}
													hasTargetNpc = false;
													if (target.hasMenu()) {
														World.send(World.buildNpcTalk(new short[] { (short) target.id }));
														nextScreen = 129;
														showNextScreen();
														World.moveQueue.removeAllElements();
														break movement;
													}
													EventNode.current = World
															.createNpcEvent(target,
																	World.hero.direction);
												}
											} else {
												target = null;
											}
											if (EventNode.current != null) {
												World.moveQueue.removeAllElements();
												break movement;
											}

											// Tile events take priority. The farm menu is tried
											// only if none fired.
											boolean opentable = handleTileEvent(nx, ny);
											if (!opentable) {
												if (target == null) {
													opentable = false;
												} else if (World.hero.isBusy()) {
													opentable = false;
												} else {
													Map currentMap = World.map;
													if (currentMap == null) {
														opentable = false;
													} else if (Map.getMapType(currentMap.mapId) != 2) {
														opentable = false;
													} else {
														Building building = currentMap
																.findBuilding(target.id);
														if (building == null) {
															opentable = false;
														} else {
															// The building kind is offset by 80 before the type
															// lookup.
															buildingType = Building.getType(
																	(byte) (building.kind + 80),
																	building.level);
															Vector info = new Vector<>();
															R.string strRes = RClassReader.strings;
															String farmText = Common
																	.getString(R.string.FARM);
															R.string strRes2 = RClassReader.strings;
															info.addElement(farmText
																	+ Common.getString(R.string.MISSION));
															if (World.isOwnFarm()) {
																R.string strRes3 = RClassReader.strings;
																info.addElement(Common
																		.getString(R.string.FARM_PRODUCE));
															} else {
																R.string strRes3 = RClassReader.strings;
																info.addElement(Common
																		.getString(R.string.FARM_STEAL));
															}
															String[] items = new String[info
																	.size()];
															info.copyInto(items);
															// farmMenuShown limits the menu to one showing. The
															// step is still blocked afterwards because opentable
															// is set either way.
															if (!farmMenuShown) {
																TableView menu = TableView
																		.create(
																				appContext,
																				(short) 156,
																				items,
																				true,
																				AndroidText.farmTitle,
																				null);
																menu.setBuilding(building);
																if (menu != null) {
																	farmMenuShown = true;
																	menu.setListener(this);
																	Message msg = messageHandler
																			.obtainMessage(
																					50,
																					menu);
																	messageHandler
																			.sendMessage(msg);
																}
															}
															opentable = true;
														}
													}
												}
											}
											if (opentable) {
												World.moveQueue.removeAllElements();
												break movement;
											}
										}

										// The bounds check comes before isPassable, so nx and ny
										// are used only after canStep accepts the step.
										if (!World.canStep(World.map.mapWidth,
												World.map.mapHeight, sy, sx, dir)) {
											World.moveQueue.removeAllElements();
										} else {
											boolean passable = World.map.isPassable(
													nx, ny);
											// noClip makes any tile passable unless noClipBlocked
											// is set.
											if (World.noClip
													&& !World.noClipBlocked) {
												passable = true;
											}

											if (passable) {
												Control control = Control.createMove(dir,
														World.hero.id);
												control.targetX = (short) nx;
												control.targetY = (short) ny;
												// cloudMode takes precedence over fastMode.
												if (World.cloudMode) {
													control.mode = 4;
												} else if (World.fastMode) {
													control.mode = 8;
												}
												Control.execute(control);

												if (!World.hero.isBusy()) {
													Control.queue.addElement(control);
												}
											} else {
												World.moveQueue.removeAllElements();
											}
										}
									}
								}
							}
						}
					}
					// Flags are polled after Control.update. Bit 4 opens its view even when bit 2
					// or 8 also changes state in the same tick.
					Control.update();
					int flags = Control.pollFlags();
					if ((flags & 4) != 0) {
						openView(World.viewType, Common.viewMode, (short) World.viewParam);
					}
					if ((flags & 2) != 0) {
						nextState = 11;
						break;
					}
					if ((flags & 8) != 0 && World.checkViewState(World.viewParam) == 0) {
						nextState = 27;
						break;
					}
					updateControls();
					// The server is polled only when no event is running. A negative result moves
					// to state 99.
					if ((EventNode.current == null ? World.poll() : 0) < 0) {
						nextState = 99;
						break;
					}
					byte[] bytes = World.receive();
					if (bytes != null) {
						// A result of 0 sends a pending sync once. -100 answers with a heartbeat
						// and stays in this state, any other negative disconnects, and a positive
						// value becomes the next state.
						int result = handleServerData(bytes);
						if (result == 0 && needsSync) {
							World.send(World.buildPacket(536870912, null, false, false));
							needsSync = false;
						}
						// attackFlag is cleared outside battle before the result is checked, so
						// this happens even on disconnect.
						if (!battleStarted) {
							attackFlag = false;
						}
						if (result == -100) {
							World.send(World.buildPacket(World.getHeartbeatCode(), null, false, false));
							break;
						}
						if (result < 0) {
							handleDisconnect();
							break;
						}
						nextState = result;
					}
				}
				break;
			}
			if (World.needsMapLoad()) {
				nextScreen = 13;
				showNextScreen();
				int loadResult = applyWorldBytes(false);
				// 199 leaves this step with state 0. 10 and 0 continue, and any other value
				// disconnects and becomes the next state.
				if (loadResult == 199) {
					break;
				}
				if (loadResult != 10 && loadResult != 0) {
					handleDisconnect();
					nextState = loadResult;
					break;
				}
			}

			// Visibility is restored and a control is queued before the switch to state 11.
			if (!isVisible) {
				isVisible = true;
				Control control = Control.create((byte) 0, (byte) 0,
						World.hero.id, 1);
				Control.queue.addElement(control);
			}
			nextState = 11;
			break;
		case 4:
			if (drawEnabled) {
				ViewDraw.drawFrame(canvas, paint);
			}
			break;
		default:
			break;
		}
		return nextState;
	}

}
