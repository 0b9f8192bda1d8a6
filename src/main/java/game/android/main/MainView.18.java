package game.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.BattleLayout;
import game.android.view.ChatView;
import game.android.view.EmpireBuildingView;
import game.android.view.EquipView;
import game.android.view.LoginView;
import game.android.view.MailContactGMView;
import game.android.view.MailContactPlayerView;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.OBLayout;
import game.android.view.PlayerListView;
import game.android.view.RegisterView;
import game.android.view.TableView;
import game.android.view.WaitingView;
import game.android.view.LayOutCallback;

/**
 * Surface view that drives the screen states. Each update*State method takes code 1 for setup, 2
 * for per-frame update, 3 for teardown and, where handled, 4 for drawing. Views are removed
 * through removeViewHandler messages rather than directly.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {
    public static Context appContext;
    public static MainActivity mainActivity;

    public static int stateCode = 0;
    public static boolean enabled = true;
    public static boolean active = false;

    public MainThread mainThread = null;
    public boolean running2 = false;
    public static long lastActionStamp = 0L;

    Canvas canvas;

    WaitingView waitingView;

    Paint paint = null;

    public static int loadProgress = -1;
    public static int nextScreenCode = 0;

    public static long frameTime;

    public static boolean pendingFlag;
    public static boolean connectPending = false;
    public static boolean dataLoaded = false;

    public static MMO2Player player;
    private LoginView loginView;
    private RegisterView registerPanel = null;

    public int frameCount = 0;
    long lastFrameTime = 0L;

    public static Battle battle = null;
    public static BattleAniEngine aniEngine = null;
    public static int currentKey;
    public static String pendingLabel = "";


    public static String selectedName = "";
    public static int selectedSlot = 0;
    public static boolean locked = false;

    public MailContactPlayerView mailContactPlayerView = null;

    private MailContactGMView mailGmPanel = null;

    public static int activeIndex = 0;

    private PlayerListView playerListView = null;

    Model targetModel = null;

    private Vector pendingViews = new Vector<>();

    public static Handler messageHandler = new MainMessageHandler();
    public static Handler addViewHandler = new AddViewHandler();
    public static Handler removeViewHandler = new RemoveViewHandler();
    public static Handler mainViewActionHandler = new ActionHandler();

    public static boolean battleOn = false;
    public static boolean battleReady = false;
    public static boolean attackPending = false;
    public static boolean actionWaiting = false;

    public static boolean showWarn = false;
    public static int selectedMissionId = 0;
    public static int selectedKindCode = 0;
    public static byte slotKindCode = 0;
    public static byte stoneSlot = 0;
    public static byte secStoneSlot = 0;
    public static int dialogTarget = -1;
    private EmpireBuildingView.Building selectedBuilding = null;


    private int updateLoginState(int code) {
        switch (code) {
            case 1:
                NPC.setEnabled(true);
                World.resetState(true);
                connectPending = false;
                Common.errorCode = "";
                Common.errorMessage = "";
                Common.resetSession();
                World.loadTutorialState();

                this.loginView = new LoginView(appContext, (short) 2);
                this.loginView.setCallback(this);
                LoginView mainLay = this.loginView;

                // Every stacked view is popped first, so the login view is the only layout on the
                // stack.
                while (!this.pendingViews.isEmpty()) {
                    this.popLayout();
                }

                this.pushView(mainLay);
                break;
            case 2:
                break;
            case 3:
                // Code 3 assumes code 1 created loginView. Calling it without code 1, or twice,
                // dereferences null.
                this.loginView.release();
                this.loginView = null;
                System.gc();
                break;
            default:
                break;
        }
        return 0;
    }


    private int updateRegisterState(int code) {
        switch (code) {
            case 1:
                this.registerPanel = new RegisterView(appContext, (short) 3);
                this.registerPanel.setCallback(this);
                RegisterView regPanel = this.registerPanel;

                while (!this.pendingViews.isEmpty()) {
                    this.popLayout();
                }

                this.pushView(regPanel);
                frameTime = System.currentTimeMillis() + 2000L;
                break;
            case 2:
                if (System.currentTimeMillis() > frameTime) {
                }
                break;
            case 3:
                // Same rule as login: registerPanel exists only between code 1 and code 3.
                this.registerPanel.release();
                this.registerPanel = null;
                System.gc();
                break;
            default:
                break;
        }
        return 0;
    }


    private int updateWaitingState(int code) {
        switch (code) {
            case 1:
                MainView.player.releaseResources();
                World.sceneMode = 0;
                MainLayout.initialized = false;
                lastFrameTime = 0;
                String[] strs = Common.getStringArray(R.array.GAME_TIPS);
                // randomInt is called with the tips array length, so GAME_TIPS must not be empty.
                int randomIndex = Common.randomInt(strs.length);
                String tipsString = strs[randomIndex];
                this.waitingView = new WaitingView(appContext, tipsString, (short) 6);

                this.waitingView.setCallback(this);
                WaitingView waitingPanel = this.waitingView;

                //删除所有窗口
                while (!this.pendingViews.isEmpty()) {
                    this.popLayout();
                }

                this.pushView(waitingPanel);
                // Reset to -1 so code 2 reads data through applyWorldBytes unless the worker path
                // below takes over.
                loadProgress = -1;
                // asyncBlockFlag is set before the query is built. If it reads 0 afterwards,
                // loading is handed to Worker task 2 and progress polling starts at 1.
                World.asyncBlockFlag = 1048576;

                World.lastCommand = World.buildMapQuery(537919488, null, false, false);
                if (World.asyncBlockFlag == 0) {
                    Worker.submitTask(2, null);
                    World.nextBlockFlag = 1048576;
                    loadProgress = 1;
                }
                break;
            case 2:
                int res;
                if (this.waitingView != null) {
                    this.waitingView.tick();
                }

                // While loadProgress is positive, the state only mirrors Worker.progressPercent.
                // It returns 10 once that passes 100.
                if (loadProgress > 0) {
                    loadProgress = Worker.progressPercent;
                    return (loadProgress <= 100) ? 0 : 10;
                }

                res = applyWorldBytes(true);
                // 199 keeps waiting this frame, a negative result returns 0, and any other code
                // except 0 and 10 is passed straight to the caller.
                if (res == 199) {
                    break;
                }
                if (res < 0) {
                    return 0;
                }
                if (res != 10 && res != 0) {
                    return res;
                }

                // Bit 0x100000 of nextBlockFlag switches the next frames over to Worker progress
                // polling.
                if ((World.nextBlockFlag & 0x100000) == 0x100000) {
                    loadProgress = 1;
                }
                break;
            case 3:
                //删除等待界面
                if (this.waitingView != null) {
                    this.closeLayout(this.waitingView);
                    this.waitingView.release();
                }
                break;
            case 4:
                ViewDraw.drawTo(this.canvas, this.paint);
                // While the worker is loading, actionWaiting is raised and the draw thread yields
                // to it.
                if (loadProgress > 0) {
                    MainView.actionWaiting = true;
                    Thread.yield();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private int updateBattleState(int code) {
        switch (code) {
            case 1: {
                World.player.mode = 5;
                battleOn = true;
                this.resetToMain();

                // switch the scene to battle mode if not already there
                if (World.sceneMode != 12) {
                    player.releaseResources();
                    World.sceneMode = 12;
                    playMapMusic();
                }

                MainView.resetBattle();

                this.frameCount = 0;
            }
            // Setup returns -1. The battle itself is only built in code 2.
            return -1;
            case 2: {
                //是否有其他玩家还活着
                boolean hasAnySurvived = false;
                Player[] battlePlayers = null;
                int kind = 0;
                if (World.nearbyPlayers != null) {
                    for (int i = 0; i < World.nearbyPlayers.size(); i++) {
                        Player p = (Player) World.nearbyPlayers.elementAt(i);
                        if (p != null && p.currentHp > 0) {
                            hasAnySurvived = true;
                            break;
                        }
                    }
                }
                //没有一个活着就是宣布了死亡
                boolean othersDead = !hasAnySurvived;

                // Slot layout for the battle array depends on whether anyone nearby is alive: the
                // partner takes code14 and the player takes code14 + 1. Others alive gives partner
                // 10 and player 11; nobody alive gives 14 and 15.
                byte code14 = (byte) (othersDead ? 14 : 10);
                // Always code14 + 1, so the player sits on an odd slot and the partner on the even
                // slot just below it.
                byte code10 = (byte) (code14 + 1);
                battlePlayers = new Player[20];
                if (World.player != null) {
                    Player partner = (Player) World.player.partner;
                    if (partner != null) {
                        if (partner.isActive()) {
                            partner.kindCode = code14;
                            battlePlayers[code14] = partner;
                        }
                    }
                    World.player.kindCode = code10;
                    battlePlayers[code10] = World.player;
                    // Nearby players continue on odd slots after the player, e.g. 13, 15, 17, 19
                    // when the player is on 11.
                    kind = code10 + 2;
                } else {
                    // With no World.player the nearby players start on the even slot code14
                    // instead.
                    kind = code14;
                }

                // othersDead is true whenever World.nearbyPlayers is null, so this branch only
                // runs with a non-null list, which the size() call below relies on.
                if (!othersDead) {
                    // sort the nearby players by id
                    Vector sorted = World.nearbyPlayers;
                    if (sorted != null && sorted.size() != 0) {
                        int size = sorted.size();
                        Player[] sortBuffer = new Player[size];
                        sorted.copyInto(sortBuffer);
                        // Exchange sort by id, ascending. A null at position i is skipped and
                        // nulls are never swapped, so they stay in place and are copied back into
                        // the new Vector.
                        for (int i = 0; i < size - 1; i++) {
                            if (sortBuffer[i] != null) {
                                for (int j = i + 1; j < size; j++) {
                                    if (sortBuffer[j] != null && sortBuffer[i].id > sortBuffer[j].id) {
                                        Player swap = sortBuffer[i];
                                        sortBuffer[i] = sortBuffer[j];
                                        sortBuffer[j] = swap;
                                    }
                                }
                            }
                        }
                        sorted = new Vector<>();
                        for (int i = 0; i < sortBuffer.length; i++) {
                            sorted.addElement(sortBuffer[i]);
                        }
                    }
                    World.nearbyPlayers = sorted;
                    for (int i = 0; i < World.nearbyPlayers.size(); i++) {
                        Player nearbyPlayer = (Player) World.nearbyPlayers.elementAt(i);
                        if (nearbyPlayer != null && nearbyPlayer.currentHp > 0) {
                            Player cloned = nearbyPlayer.clonePlayer();
                            // Checked after cloning. Once kind reaches 20, the end of the array,
                            // the remaining survivors are left out of the battle.
                            if (kind >= battlePlayers.length) {
                                break;
                            }
                            cloned.kindCode = (byte) kind;
                            battlePlayers[kind] = cloned;
                            kind += 2;
                        }
                    }
                }
                Player currentPlayer = World.player;
                Player[] inBattlePlayers = World.getPlayers(World.autoActionId);
                // A battle is only built when getPlayers returns at least one player. Otherwise
                // autoActionId is reset to -1 and the method returns 10.
                if (inBattlePlayers != null && inBattlePlayers.length != 0) {
                    for (int i = 0; i < inBattlePlayers.length; i++) {
                        if (inBattlePlayers[i] != null) {
                            // These players are placed by their own kindCode and overwrite any
                            // partner, player or clone already put on that slot.
                            battlePlayers[inBattlePlayers[i].kindCode] = inBattlePlayers[i];
                        }
                    }

                    // HP and MP are clamped to getStat(2) and getStat(3) before they are copied
                    // into the new Battle, so the battle never starts above those values.
                    int mhp0 = currentPlayer.getStat((byte) 2);
                    if (currentPlayer.currentHp > mhp0) {
                        currentPlayer.currentHp = mhp0;
                    }
                    short mmp0 = (short) currentPlayer.getStat((byte) 3);
                    if (currentPlayer.currentMp > mmp0) {
                        currentPlayer.currentMp = mmp0;
                    }

                    long seed = World.playerFlags;
                    Battle newBattle = new Battle(seed, battlePlayers);
                    MainView.battle = newBattle;
                    newBattle.actionCount = currentPlayer.currentHp;
                    newBattle.skipCount = currentPlayer.currentMp;
                    aniEngine = new BattleAniEngine(battlePlayers, World.currentMap);
                    return 22;
                }
                World.autoActionId = -1;
                break;
            }
            case 3:
            case 4:
            default:
                return -1;
        }
        return 10;
    }

    public static void clearPendingSelection() {
        // selectedName becomes null, not empty, so readers must check for null. idNamesPending is
        // cleared only once the map is empty.
        if (Common.idNameMap.containsKey(currentKey)) {
            Common.idNameMap.remove(Integer.valueOf(currentKey));
        }
        selectedSlot = -1;
        selectedName = null;
        currentKey = 0;
        if (Common.idNameMap.size() == 0) {
            World.idNamesPending = false;
        }
    }


    public static void addFriend(String targetName) {
        // Rejects a null or empty name, the player's own name, and the system name. Only the
        // system check trims the input, so " name " still passes the self check.
        if (targetName == null || "".equals(targetName)) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.TARGET_NAME_ERROR));
        } else if (targetName.equals(World.player.name)) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.ADD_FRIEND_SELF));
        } else if (Common.getString(R.string.SYSTEM).equals(targetName.trim())) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.ADD_FRIEND_SYS));
        } else {
            // The request goes out as a queued chat command, so the confirmation is shown before
            // any server reply.
            appendChatText(Common.getString(R.string.CMD_XRELATIONADD_FRIEND) + " " + targetName);
            showMessageView(Common.getString(R.string.TIPS),
                    AndroidText.highlightStart + Common.getString(R.string.ALREADY_APPLY_1) + targetName
                            + Common.getString(R.string.ADD_TO_FRIEND_LIST) + AndroidText.highlightEnd);
        }
    }

    public static void addToBlacklist(String targetName) {
        if (targetName == null || "".equals(targetName)) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.TARGET_NAME_ERROR));
        } else if (targetName.equals(World.player.name)) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.ADD_BLACKLIST_SELF));
        } else if (Common.getString(R.string.SYSTEM).equals(targetName.trim())) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.ADD_BLACKLIST_SYS));
        } else {
            // Same checks as addFriend, sending the enemy relation command instead.
            appendChatText(Common.getString(R.string.CMD_XRELATIONADD_ENEMY) + " " + targetName);
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.YOU_WILL) + targetName + Common.getString(R.string.ADD_TO_BLACK_LIST));
        }
    }

    private void onPlayerListResult(TableView table, int result) {
        if (result == 2) {
            Message msg = MainView.removeViewHandler.obtainMessage(50, table);
            MainView.removeViewHandler.sendMessage(msg);
        } else {
            // Both cancel (2) and confirm (1) remove the table through the handler with message
            // 50.
            if (result == 1) {
                Message msg = MainView.removeViewHandler.obtainMessage(50, table);
                MainView.removeViewHandler.sendMessage(msg);
                if (this.playerListView != null) {
                    this.closeLayout(this.playerListView);
                }
                // Only row 0 fills the mail receiver, and only when a target model and a mail view
                // exist.
                int i = table.getSelectedIndex();
                if (i == 0 && this.targetModel != null && this.mailContactPlayerView != null) {
                    this.mailContactPlayerView.setReceiver(this.targetModel.name);
                }
            }
        }
    }

    private void onItemUseResult(MessageView messageView, int flag) {
        if (flag == 2) {
            Message msg = MainView.removeViewHandler.obtainMessage(12, messageView);
            MainView.removeViewHandler.sendMessage(msg);
            World.itemList2.clear();
            World.mapItems.clear();
            if (World.transitioning) {
                World.transitioning = false;
                checkNpcInteraction();
            }
            if (MainView.attackPending && MainView.battleReady) {
                MainView.attackPending = false;
                checkNpcInteraction();
            }
            // attackPending is cleared on every close, whether or not the NPC check ran.
            MainView.attackPending = false;
            Mission.eventShown = true;
        } else if (flag == 5007) {
            Message msg = MainView.removeViewHandler.obtainMessage(12, messageView);
            MainView.removeViewHandler.sendMessage(msg);
            if (World.mapItems.size() > 0) {
                // Only the first queued item and map slot are used, and both lists are cleared
                // afterwards. itemList2 must have an entry whenever mapItems does.
                Item item = World.itemList2.get(0);
                // The map item id is narrowed to a byte when the request is built.
                short mapItemId = (Short) World.mapItems.get(0);
                PlayerBag.slotKindOf((short) item.itemType);
                Control control = Control.createItemRequest((byte) 2,
                        (byte) 0, (byte) mapItemId, World.player.id, item.itemId);
                Control.sendQueue.addElement(control);
                World.pendingSlot = -1;

                // Pet items send command 4 with false and wait for screen 15. Other items send it
                // with true and refresh the alert and buff flags in place.
                if (item.isPet()) {
                    World.sendCommand(false, (byte) 4);
                    nextScreenCode = 15;
                    MainView.beginWait();
                } else {
                    World.sendCommand(true, (byte) 4);
                    World.updateAlertFlags();
                    World.updateBuffFlags();
                }
                World.sendRequest(World.buildMapQuery(274, null, false, false));
                World.mapLoading = true;
                World.itemList2.clear();
                World.mapItems.clear();
                if (World.transitioning) {
                    World.transitioning = false;
                    checkNpcInteraction();
                }
                if (MainView.attackPending && MainView.battleReady) {
                    MainView.attackPending = false;
                    checkNpcInteraction();
                }
            }
            // Cleared even when mapItems was empty and nothing was sent.
            MainView.attackPending = false;
            Mission.eventShown = true;
        }
    }

    private void onMailTableResult(TableView table, int index) {
        if (index == 2) {
            Message msg = MainView.removeViewHandler.obtainMessage(50, table);
            MainView.removeViewHandler.sendMessage(msg);
        } else if (index == 1) {
            Message msg = MainView.removeViewHandler.obtainMessage(50, table);
            MainView.removeViewHandler.sendMessage(msg);
            int i = table.getSelectedIndex();
            if (this.mailGmPanel != null) {
                // The selected row is passed on only when the GM mail panel exists.
                this.mailGmPanel.selectRow(i);
            }
        }
    }

    private void onItemSelectResult(TableView table, int flag) {
        if (flag == 2) {
            Message msg = MainView.removeViewHandler.obtainMessage(50, table);
            MainView.removeViewHandler.sendMessage(msg);

        } else if (flag == 1) {
            Message msg = MainView.removeViewHandler.obtainMessage(50, table);
            MainView.removeViewHandler.sendMessage(msg);
            Item[] items = (Item[]) table.getItemData();
            if (items != null) {
                // The selected index is used directly on the item array, so it must lie within it.
                int i = table.getSelectedIndex();
                if (this.mailContactPlayerView != null) {
                    this.mailContactPlayerView.setItem(items[i]);
                }
            }
        }
    }

    private void onBuildViewResult(MessageView view, int flag) {
        // The view is removed for any flag. Only flag 1 sends the build command, which needs
        // selectedBuilding to be set.
        Message msg = MainView.removeViewHandler.obtainMessage(27, view);
        MainView.removeViewHandler.sendMessage(msg);
        if (flag == 1) {
            resetToMain();
            appendChatText(Common.getString(R.string.CMD_COUNTRYBUILD) + " " + selectedBuilding.slot + " " + selectedBuilding.buildingId);
            //提示建设申请消息
            showMessageView(Common.getString(R.string.TIPS), AndroidText.buildRequestSent);
        }
    }

    private static void onTownMixResult(MessageTableMix table, int flag) {
        MainActivity.mainLayout.removeView(table);
        if (flag == 1) {
            World.sendRequest(World.buildSlotQuery((byte) 10, 0, 0, 2));
            nextScreenCode = 118;
            MainView.beginWait();
        }
    }

    private static void onMixDialogResult(MessageTableMix table, int flag) {
        MainActivity.mainLayout.removeView(table);
        if (flag == 1) {
            new Control();
            Control control = Control.createMixRequest();
            Control.sendQueue.addElement(control);
            World.sendCommand(false, (byte) 10);
            nextScreenCode = 15;
            MainView.beginWait();
        }
    }

    private static void onEquipDialogResult(MessageTableMix table, int flag) {
        MainActivity.mainLayout.removeView(table);
        if (flag == 1) {
            new Control();
            Control control = Control.createEquipRequest((byte) 4,
                    slotKindCode, selectedKindCode);
            Control.sendQueue.addElement(control);
            World.sendCommand(false, (byte) 10);
            nextScreenCode = 15;
            MainView.beginWait();
            EquipView.refreshNeeded = true;
            // The equip selection is reset only after a confirmed request. Cancelling keeps it.
            slotKindCode = 0;
            selectedKindCode = 0;
        }
    }

    private static void onControlDialogResult(MessageTableMix table, int flag) {
        MainActivity.mainLayout.removeView(table);
        if (flag == 1) {
            Control control = Control.createStoneRequest(slotKindCode,
                    selectedKindCode, stoneSlot, secStoneSlot);
            Control.sendQueue.addElement(control);
            World.sendCommand(false, (byte) 10);
            nextScreenCode = 15;
            MainView.beginWait();
            // Pylons are cleared as soon as the stone request is queued, before the reply arrives.
            EquipView.pylons.clear();
        }
    }

    private static void onItemTableResult(TableView table, int flag) {
        if (flag == 2) {
            MainActivity.mainLayout.removeView(table);
        } else if (flag == 1) {
            MainActivity.mainLayout.removeView(table);
            // The selected extra is cast to Mission and must not be null when flag is 1.
            Mission mission = (Mission) table.getSelectedExtra();
            String name = mission.name;
            String html = Common.missionLink(mission.missionId);
            switch (dialogTarget) {
                case 30:
                    // The mission link is inserted only if the input text plus the link stays
                    // within 40 characters. dialogTarget picks the chat input (30, 31, 91 or 92)
                    // and any other value is ignored.
                    if (ChatView.chatInput != null && html.length() + ChatView.chatInput.getText().toString().length() <= 40) {
                        ChatView.chatInput.insertText(html);
                    }
                    break;
                case 31:
                    if (MainLayout.chatInput != null && html.length() + MainLayout.chatInput.getText().toString().length() <= 40) {
                        MainLayout.chatInput.insertText(html);
                    }
                    break;
                case 91:
                    if (BattleLayout.chatInput != null && html.length() + BattleLayout.chatInput.getText().toString().length() <= 40) {
                        BattleLayout.chatInput.insertText(html);
                    }
                    break;
                case 92:
                    if (OBLayout.chatInput != null && html.length() + OBLayout.chatInput.getText().toString().length() <= 40) {
                        OBLayout.chatInput.insertText(html);
                    }
                    break;
                default:
                    break;
            }
        }
        // Focus is restored for every flag, including cancel.
        Common.restoreFocus();
    }

    private static void onMissionViewResult(MessageView msgView, int flag) {
        if (flag == 2) {
            Message msg = MainView.removeViewHandler.obtainMessage(12, msgView);
            MainView.removeViewHandler.sendMessage(msg);
            MainView.mainViewActionHandler.sendEmptyMessage(7);
        } else if (flag == 5011) {
            StringBuffer sb = new StringBuffer();
            sb.append("processMissionGroupView:").append(selectedMissionId);
            Common.freeMemory();
            // Nothing is sent when selectedMissionId has no entry in selfMissions.
            Selfmission selfmission = MainLayout.selfMissions.get(selectedMissionId);
            if (selfmission != null) {
                Mission mi = selfmission.getMission();
                MainActivity.mainView.resetToMain();
                Control control = Control.createMissionRequest(mi.ownerKind,
                        mi.ownerId, World.player.id, mi.ownerSub);
                // The request is queued and the state is set to 11 after the main layout is reset.
                Control.missionQueue.addElement(control);
                MainActivity.mainView.nextState = 11;
            }
        }
    }

    private static void onRefreshViewResult(MessageView msgView, int flag) {
        if (flag == 2) {
            Message msg = MainView.removeViewHandler.obtainMessage(12, msgView);
            MainView.removeViewHandler.sendMessage(msg);
            // showWarn is set before action 14 is posted, so the handler sees it.
            MainView.showWarn = true;
            MainView.mainViewActionHandler.sendEmptyMessage(14);
        }
    }

    public static void saveShortcutKeys() {
        String commandLine = "xshortcutkey_set";
        int i = 0;
        // Builds "xshortcutkey_set v0 v1 ... v7" from the first eight status values, so
        // statusValues needs at least 8 entries.
        while (i < 8) {
            commandLine = commandLine + " ";
            commandLine = commandLine + World.statusValues[i];
            i++;
        }

        World.sendSystemMessage(commandLine);

        nextScreenCode = 15;
        MainView.beginWait();
    }


    /**
     * 将文本追加到待发送的消息中
     *
     * @param text
     */
    public static void appendChatText(String text) {
        // Entries are joined with "\n" only between them: "a" then "b" gives "a\nb". Blank text is
        // dropped, but any non-null text still resets lastActionStamp.
        if (text != null) {
            if (!"".equals(text.trim())) {
                if (World.pendingMessage.length() > 0) {
                    World.pendingMessage += "\n";
                }
                World.pendingMessage += text;
            }
            lastActionStamp = 0;
        }
    }

    private static void sendChatMessage(String s) {
        // Null or empty text is ignored. Otherwise the text goes to addViewHandler as message
        // 2003.
        if ((s != null) && (!"".equals(s))) {
            Message msg = MainView.addViewHandler.obtainMessage(2003, s);
            MainView.addViewHandler.sendMessage(msg);
        }
    }
}
