package game.android.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.BattleLayout;
import game.android.view.CharListView;
import game.android.view.CreateRoleView;
import game.android.view.FaceView;
import game.android.view.LayOutCallback;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;
import game.android.view.MessageTableMix;
import game.android.view.OBLayout;

/**
 * Surface view that drives the game through numbered states and receives layout callbacks. Most
 * game state lives in static fields shared with other classes.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {
    public static Context appContext;
    public static long lastSyncTime;
    public static Vector pendingMessages;
    public static MainActivity activity;
    public static FaceView faceView;
    public static AbsoluteLayout overlayLayout;
    public static MMO2Player player;
    public static Toast toast;
    public static int selectedCharIndex;
    public static MainLayout mainLayout;
    public static int battleScreen;
    /** Set while the waiting screen is shown. */
    public static boolean waiting;
    public static int mode;
    public static int gameState = 0;
    public static boolean initialized = false;
    public static int loadPhase = 2;
    public static int frameIndex = 0;
    public static boolean running = true;
    public static boolean battleFlag = false;
    private static int idleTicks = 0;
    public static int nextState = 0;
    public static int menuState = 0;
    public static String lastMessage = "";
    public static int selectedIndex = 0;
    public static boolean paused = false;
    public static boolean loginFlag = false;
    public static boolean requestSent = false;
    public static String statusText = "";
    public static byte soundState = 0;
    public static int pendingCount = 0;
    public static float touchX = -1.0F;
    public static float touchY = -1.0F;
    public static boolean touchDown = false;
    public static Battle currentBattle = null;
    public static Battle pendingBattle = null;
    public static BattleAniEngine battleAniEngine = null;
    public static BattleLayout battleLayout = null;
    public static String pendingText = "";
    public static Handler messageHandler = new AddViewHandler();
    public static Handler mainHandler = new RefreshMainViewHandler();
    public static Handler uiHandler = new ViewMessageHandler();
    public static int nextScreen = 0;
    public static Handler chatHandler = new BattleTextHandler();
    /** Battle commands waiting to be sent. */
    public static Vector controlList = new Vector<>();
    public static boolean battleStarted = false;
    public static boolean mainLayoutShown = false;
    public static boolean battleEntered = false;
    public static short cursorX = 0;
    public static short cursorY = 0;
    public static boolean cameraLocked = false;
    public static boolean autoScroll = true;
    public static boolean relogin = false;
    public static boolean battleAnimating = false;
    public static long lastActionTime = 0L;
    /** Earliest time at which the next battle request may be sent. */
    public static long nextRequestTime = 0L;
    public static boolean waitBlocking = false;
    public static long requestTimeout = 0L;
    /** State to enter once the pending request has been answered. */
    public static int afterWaitState = 0;
    public static String lastResponse = "";
    public static int serverMode = 1;
    public static Vector createPlayerData = null;
    public static boolean connectRequested = false;
    public static String serverUrl = "http://203.0.113.60:9090/m/h?";
    public static String cachedKey = null;
    public static Vector<Item> itemList = new Vector<>();
    public static int itemIndex = 0;
    public static boolean autoSave = true;
    public static boolean switching = false;
    public static boolean battleOver = false;
    public static int farmIndex = 0;
    public static boolean battleWon = false;
    public static boolean battleRetreat = false;
    public static boolean viewChanging = false;
    /**
     * Cleared when states 21 and 22 are left.
     */
    public static Hashtable imageCache = new Hashtable<>();
    public static boolean cachedLogin = false;
    Bitmap[] bitmaps;
    Model model;
    MessageTableMix messageTable;
    MessageTableMix farmTable;
    private CreateRoleView createRoleView;
    Canvas canvas;
    public MainThread mainThread = null;
    public boolean surfaceReady = false;
    Paint paint = null;
    public int frameCount = 0;
    boolean sized = false;
    Bitmap backBuffer = null;
    Bitmap frontBuffer = null;
    int defaultLimit = 50;
    public String inputText = "";
    String searchName = null;
    public int pendingStep = 0;
    NPC targetNpc = null;
    /**
     * False only while state 11 is waiting for its map request to finish sending.
     */
    public boolean requestFinished = true;
    public boolean drawEnabled = true;
    CharListView charList = null;
    public int currentScreen = 3;
    public int focusIndex = 0;
    public int pageIndex = 39;
    boolean isNewRole = false;
    boolean isLoggedIn = false;
    public Vector<MonsterOnTopList> monsterTopList = new Vector<>();
    public int resultState = 0;
    public byte touchAction = 0;
    public Handler viewHandler = new MainViewHandler(this);

    /**
     * Runs one phase of a screen state (1 enter, 2 update, 3 leave, 4 draw)
     * and returns the state to switch to, or 0 to stay in the current one.
     */
    public final int runState(int state, int phase, int flags) {
        // These defaults are what some states return when no branch changes them. A state-25
        // update outside type 1 battles returns 10. State 15 with an empty server list, and the
        // state-100 update, both return 1.
        int battleEndNext = 10;
        int listNext = 1;
        int next = 0;
        int pending;
        // Touch input reaches the layout only in the update phase. Without a touch action, the
        // coordinates are passed as -1.
        if (phase == 2) {
            MMO2LayOut layout = getCurrentLayout();
            if (layout != null) {
                float tx = -1.0F;
                float ty = -1.0F;
                if (touchAction != 0) {
                    tx = touchX;
                    ty = touchY;
                }
                int ticks = MainView.idleTicks;
                if (layout == null) {
                    pending = 0;
                } else {
                    layout.update();
                    MMO2LayOut current = getCurrentLayout();
                    if (current == null) {
                        pending = resultState;
                    } else {
                        current.handleTouch(tx, ty, touchAction);
                        if (viewChanging) {
                            pending = resultState;
                        } else {
                            current.refresh();
                            pending = resultState;
                        }
                    }
                }
                // A pending view change with no battle layout resets the layout here.
                if (viewChanging && battleLayout == null) {
                    resetLayout();
                }
                MainView.idleTicks = 0;
                // A state requested by the layout is taken once, by clearing resultState, and it
                // is returned before the per-state switch runs for this frame.
                if (pending != 0) {
                    resultState = 0;
                    return pending;
                }
                flags = 0;
            } else {
                pending = 0;
            }
            // A world refresh resets the layout even in frames with no current layout.
            if (World.needsRefresh()) {
                MainView.idleTicks = 0;
                resetLayout();
                flags = 0;
            }
        } else {
            pending = 0;
        }
        // pollResponse returns 199 while no answer has arrived yet
        states: switch (state) {
            case 1:
                next = runInitState(phase);
                break;
            case 2:
                next = runResourceState(phase);
                break;
            case 3:
                next = runLoadState(phase);
                break;
            case 6:
                next = runServerState(phase);
                break;
            case 7:
                switch (phase) {
                    case 1:
                        showWaiting();
                        waitBlocking = false;
                        loginFlag = false;
                        World.currentRequest = World.createLoginRequest();
                        break;
                    case 2:
                        {
                            int response = pollResponse(true);
                            // Negative answers go to 255. Answers 0 and 10 are returned with the
                            // waiting screen still shown; any other answer hides it first.
                            if (response != 199) {
                                if (response < 0) {
                                    next = 255;
                                } else if (response != 10 && response != 0) {
                                    hideWaiting();
                                    next = response;
                                } else {
                                    next = response;
                                }
                            }
                            break;
                        }
                    case 4:
                        ViewDraw.drawBackground(canvas, paint);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                next = runMapState(phase);
                break;
            case 11:
                switch (phase) {
                    case 1:
                        {
                            String token = Control.buildToken(false);
                            int mapId = World.getCurrentMapId();
                            // A one-shot flag chooses the last map instead of the current one. It
                            // is cleared as soon as it is read.
                            if (World.useLastMap) {
                                World.useLastMap = false;
                                mapId = World.getLastMapId();
                            }
                            // Bit value 4 in flags is passed to the request as a boolean.
                            World.currentRequest = World.createEnterMapRequest(mapId, token, (flags & 4) != 0, false);
                            Control.clear();
                            resetView();
                            showWaiting();
                            waitBlocking = true;
                            afterWaitState = 0;
                            requestFinished = false;
                            break;
                        }
                    case 2:
                        {
                            // While the map request is still being sent, only a real state
                            // (anything other than 199, 10 or 0) leaves early. Once sending is
                            // over, the waiting screen is shown again if needed, and a blocking
                            // poll follows.
                            if (!requestFinished && World.isSending()) {
                                int response = pollResponse(false);
                                if (response != 199 && response != 10 && response != 0) {
                                    hideWaiting();
                                    next = response;
                                }
                                break;
                            }
                            requestFinished = true;
                            if (!waiting) {
                                showWaiting();
                                waitBlocking = true;
                            }
                            int response = pollResponse(true);
                            if (response != 199 && response >= 0) {
                                if (response != 10 && response != 0) {
                                    hideWaiting();
                                    next = response;
                                } else if (response == 10) {
                                    next = 37;
                                }
                            }
                            break;
                        }
                    case 3:
                        // Leaving marks the request finished, so the flag is not left cleared
                        // outside this state.
                        requestFinished = true;
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                switch (phase) {
                    case 1:
                        {
                            // Both server lists must be present and non-empty. Otherwise a tip is
                            // shown and listNext stays 1, which sends the machine back to state 1.
                            if (Common.serverNames != null && Common.serverAddresses != null
                                    && Common.serverNames.length != 0 && Common.serverAddresses.length != 0) {
                                releaseModels();
                                model = null;
                                selectedCharIndex = 0;
                                clearLayouts();
                                charList = new CharListView(appContext, (short) 4);
                                charList.setListener(this);
                                addLayout(charList);
                                if (World.loginError) {
                                    showMessage(Common.getString(R.string.ERROR), Common.errorMessage);
                                    World.loginError = false;
                                }
                                if (World.systemMessage != null) {
                                    showMessage(Common.getString(R.string.SYSTEM_INFO), World.systemMessage);
                                    World.systemMessage = null;
                                }
                                listNext = 0;
                                break;
                            }
                            showMessage(Common.getString(R.string.TIPS), AndroidText.SERVER_LIST_EMPTY);
                            break;
                        }
                    case 2:
                        // Any answered poll becomes the next state. While no answer has arrived,
                        // the list keeps updating and the state stays.
                        listNext = pollResponse(false);
                        if (listNext == 199) {
                            if (charList != null) {
                                charList.update();
                            }
                            listNext = 0;
                        }
                        break;
                    case 3:
                        charList = null;
                        listNext = 0;
                        break;
                    case 4:
                        ViewDraw.drawBackground(canvas, paint);
                        listNext = 0;
                        break;
                    default:
                        listNext = 0;
                        break;
                }
                next = listNext;
                break;
            case 16:
                switch (phase) {
                    case 1:
                        createRoleView = new CreateRoleView(appContext, (short) 121);
                        createRoleView.setListener(this);
                        addLayout(createRoleView);
                        if (Common.firstCreate) {
                            String text = Common.getString(R.string.FRIST_CREATE_TIPS);
                            Context context = appContext;
                            String title = Common.getString(R.string.SECRETARY);
                            // Sizes scale from a 320-pixel-wide base. For example, a screen 640
                            // wide gives 286 by 72.
                            MessageTableMix mix = MessageTableMix.create(context, (short) 280, title, text, null,
                                    ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
                            if (mix != null) {
                                // The table is delivered through chatHandler as message 38, so
                                // that handler's thread shows it rather than this one.
                                Message message = chatHandler.obtainMessage(38, mix);
                                mix.setListener(MainActivity.mainView);
                                chatHandler.sendMessage(message);
                            }
                            // The flag is cleared and saved straight away, so the tip appears only
                            // for the first role created.
                            Common.firstCreate = false;
                            Common.save();
                            Common.saveSettings();
                        }
                        break;
                    case 3:
                        removeLayout(createRoleView);
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                switch (phase) {
                    case 2:
                        {
                            // A sync request goes out whenever nothing is in flight. Any answer
                            // marks the hero as in battle.
                            if (!World.isSending()) {
                                World.sendRequest(World.createSyncRequest());
                                requestSent = true;
                            }
                            int response = pollResponse(false);
                            if (response != 199) {
                                World.inBattle = true;
                                battleEntered = true;
                                next = response;
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 19:
                switch (phase) {
                    case 1:
                        autoScroll = true;
                        Common.tutorialFlags = new boolean[]{false, false, false, false, false, false, false};
                        Control.commands = new Vector<>();
                        World.loginStep = 0;
                        showWaiting();
                        waitBlocking = true;
                        World.currentRequest = World.createReloginRequest();
                        relogin = true;
                        break;
                    case 2:
                        {
                            int response = pollResponse(true);
                            if (response != 199) {
                                // On 10, cached role data is dropped before entering state 37, so
                                // the relogin starts without old characters or images.
                                if (response != 10 && response != 0) {
                                    hideWaiting();
                                    next = response;
                                } else if (response == 10) {
                                    hideWaiting();
                                    createPlayerData = null;
                                    lastResponse = "";
                                    model = null;
                                    World.roleList = null;
                                    World.roleModels = null;
                                    World.roleImages = null;
                                    System.gc();
                                    next = 37;
                                }
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 21:
                switch (phase) {
                    case 1:
                        // Fast battle gives a 3 s turn timeout. Otherwise the timeout is left as
                        // it was when this state is entered.
                        if (Common.fastBattle) {
                            currentBattle.timeout = System.currentTimeMillis() + 3000L;
                        }
                        if (battleLayout == null) {
                            battleLayout = new BattleLayout(appContext, (short) 7, this, battleAniEngine, true);
                        } else {
                            battleLayout.reset(this, battleAniEngine, true);
                            BattleLayout.resetAll();
                            uiHandler.sendEmptyMessage(100);
                        }
                        battleLayout.setListener(this);
                        addLayout(battleLayout);
                        nextRequestTime = System.currentTimeMillis() + 5000L;
                        break;
                    case 2:
                        {
                            // When the turn timer has run out before the battle ends, a command is
                            // queued for the hero. This is skipped only when checkPlayer returns
                            // 1. A selected command from 0 to 3 becomes a targeted control;
                            // anything else uses the battle's default action.
                            if (currentBattle.getRemaining(currentBattle.getTurn()) <= 0 && !World.battleFinished) {
                                if (currentBattle.checkPlayer(World.hero) != 1) {
                                    byte action = currentBattle.getDefaultAction();
                                    Control control;
                                    if (battleLayout.selectedCommand >= 0 && battleLayout.selectedCommand <= 3
                                            && battleLayout != null) {
                                        control = Control.createTargeted(World.hero.id,
                                                Battle.resolveTarget(World.hero.id, (byte) battleLayout.selectedSkill,
                                                        World.hero.getSkill((byte) battleLayout.selectedTarget)),
                                                (byte) battleLayout.selectedTarget);
                                    } else {
                                        control = Control.createDefault(World.hero.id, action);
                                    }
                                    // Controls build up in controlList and go out together with
                                    // the command request in state 23.
                                    MainView.controlList.addElement(control);
                                    if (BattleLayout.currentPlayer == World.hero) {
                                        BattleLayout.playerControl = control;
                                        // A pet control is added only when the hero is the player
                                        // on turn, the layout reports a pet turn, and the hero has
                                        // a pet.
                                        if (battleLayout.hasPetTurn() && currentBattle != null && World.hero.pet != null) {
                                            BattleLayout.petControl = currentBattle.createPetControl((Player) World.hero.pet);
                                            if (BattleLayout.petControl != null) {
                                                MainView.controlList.addElement(BattleLayout.petControl);
                                            }
                                        }
                                    }
                                }
                                battleAniEngine.setWaiting(false);
                                next = 23;
                                break;
                            }
                            Player pet = (Player) World.hero.pet;
                            int petReady = pet != null && battleAniEngine.isPetEnabled() && pet.isAlive() ? 1 : 0;
                            // A living pet that the engine has enabled keeps the battle going
                            // after the hero dies. Without one, the engine is stopped and the
                            // machine moves to state 23.
                            if (!World.battleFinished && !World.hero.isAlive() && petReady == 0) {
                                if (battleAniEngine != null) {
                                    battleAniEngine.setActive(false);
                                }
                                next = 23;
                                break;
                            }
                            if (!World.battleFinished && battleLayout != null) {
                                battleLayout.tick();
                                if (battleLayout.isCommandDone()) {
                                    next = 23;
                                    break;
                                }
                            }
                            // A finished battle starts a new message list and moves to state 24.
                            if (World.battleFinished) {
                                pendingMessages = new Vector<>();
                                currentBattle.checkPlayer(World.otherPlayer);
                                next = 24;
                                break;
                            }
                            // While the battle runs, a command request with no controls is sent at
                            // most every 5 s, and only when nothing else is in flight.
                            if (System.currentTimeMillis() > nextRequestTime && !World.isSending()) {
                                World.currentRequest = World.createBattleCommandRequest(currentBattle, null);
                                nextRequestTime = System.currentTimeMillis() + 5000L;
                                World.sendRequest(World.currentRequest);
                            }
                            int response = pollResponse(false);
                            if (response != 199) {
                                // A response of -100 sends a request to enter the last map and
                                // stays in this state, instead of treating the value as a state.
                                if (response == -100) {
                                    World.sendRequest(World.createEnterMapRequest(World.getLastMapId(), null, false, false));
                                } else {
                                    next = response;
                                }
                            }
                            break;
                        }
                    case 3:
                        // Cached images are dropped whenever a battle screen is left.
                        imageCache.clear();
                        break;
                    case 4:
                        if (battleAniEngine != null) {
                            battleAniEngine.draw(canvas, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 22:
                switch (phase) {
                    case 1:
                        // Without a battle, both entering and updating fall back to state 10.
                        if (currentBattle == null) {
                            next = 10;
                            break;
                        }
                        if (Common.fastBattle) {
                            currentBattle.timeout = System.currentTimeMillis() + 3000L;
                        } else {
                            // Outside fast battle, a PK turn lasts 40 s.
                            currentBattle.timeout = System.currentTimeMillis() + 40000L;
                        }
                        if (battleLayout == null) {
                            battleLayout = new BattleLayout(appContext, (short) 7, this, battleAniEngine, true);
                        } else {
                            battleLayout.reset(this, battleAniEngine, true);
                            BattleLayout.resetAll();
                            uiHandler.sendEmptyMessage(100);
                        }
                        battleLayout.setListener(this);
                        addLayout(battleLayout);
                        MainLayout.X = false;
                        break;
                    case 2:
                        {
                            if (currentBattle == null) {
                                next = 10;
                                break;
                            }
                            // When the timer expires or the layout reports its command done, the
                            // machine moves to state 26.
                            if (currentBattle.getRemaining(currentBattle.getTurn()) <= 0) {
                                battleAniEngine.setWaiting(false);
                                next = 26;
                                break;
                            }
                            if (battleLayout != null) {
                                battleLayout.tick();
                                if (battleLayout.isCommandDone()) {
                                    next = 26;
                                    break;
                                }
                            }
                            int result;
                            // A negative read result sends the machine to state 99, which returns
                            // 99 on every phase.
                            if (World.readPackets() < 0) {
                                result = 99;
                            } else {
                                byte[] packet = World.takePacket();
                                if (packet != null) {
                                    result = handlePacket(packet);
                                    if (result != 0) {
                                        // Any other nonzero packet result is turned into state 10
                                        // with a network error, after the hero's state is set to
                                        // 0.
                                        if (result == 28) {
                                            String title = Common.getString(R.string.TIPS);
                                            postMessage(title, Common.getString(R.string.BEING_PK_INFO));
                                        } else {
                                            String title = Common.getString(R.string.SYSTEM_INFO);
                                            postMessage(title, Common.getString(R.string.ERROR_NET));
                                            World.hero.state = 0;
                                            result = 10;
                                        }
                                    } else {
                                        result = 0;
                                    }
                                } else {
                                    result = 0;
                                }
                            }
                            if (result != 0) {
                                if (result != 28 && result != 25) {
                                    resetView();
                                }
                                next = result;
                            }
                            break;
                        }
                    case 3:
                        imageCache.clear();
                        break;
                    case 4:
                        if (battleAniEngine != null) {
                            battleAniEngine.draw(canvas, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                switch (phase) {
                    case 1:
                        // Setting this to now makes the first update send its request at once.
                        // After that, requests are spaced 5 s apart, and each one gets a 60 s
                        // timeout.
                        nextRequestTime = System.currentTimeMillis();
                        showWaiting();
                        if (battleAniEngine != null) {
                            battleAniEngine.setPlaying(true);
                        }
                        if (!World.isObserving() && battleLayout != null) {
                            uiHandler.sendEmptyMessage(5);
                        }
                        break;
                    case 2:
                        {
                            if (battleAniEngine != null) {
                                battleAniEngine.update();
                            }
                            if (!World.isSending() && System.currentTimeMillis() >= nextRequestTime) {
                                nextRequestTime = System.currentTimeMillis() + 5000L;
                                requestTimeout = System.currentTimeMillis() + 60000L;
                                // Observers ask for battle progress, while players send the queued
                                // controls.
                                if (World.isObserving()) {
                                    World.currentRequest = World.createObserveRequest(currentBattle);
                                } else {
                                    World.currentRequest = World.createBattleCommandRequest(currentBattle, MainView.controlList);
                                }
                                World.sendRequest(World.currentRequest);
                            }
                            int response = pollResponse(false);
                            if (response != 199) {
                                if (response == -100) {
                                    World.sendRequest(World.createEnterMapRequest(World.getLastMapId(), null, false, false));
                                } else {
                                    next = response;
                                }
                            }
                            break;
                        }
                    case 3:
                        hideWaiting();
                        break;
                    case 4:
                        if (battleAniEngine != null) {
                            battleAniEngine.draw(canvas, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 24:
                next = runBattleOverState(phase);
                break;
            case 25:
                switch (phase) {
                    case 1:
                        {
                            // Tile coordinates become pixels at 24 per tile; for example, tileX 5
                            // gives pixelX 120. The result is cast to short.
                            World.hero.pixelX = (short) (World.hero.tileX * 24);
                            World.hero.pixelY = (short) (World.hero.tileY * 24);
                            if (World.hero != null) {
                                World.hero.resetAnimation();
                                if (World.hero.hasPet()) {
                                    ((Player) World.hero.pet).resetAnimation();
                                }
                            }
                            // The boss counts as killed only inside an unfinished dungeon, when
                            // the hero won and the last monster fought was the boss.
                            if (World.inDungeon() && !World.bossKilled && World.bossId > 0 && currentBattle.isWinner(World.hero)
                                    && !World.isDungeonCleared() && World.lastMonsterId == World.bossId) {
                                World.bossKilled = true;
                            }
                            // The end request is kept as currentRequest as well as being sent.
                            World.sendRequest(World.currentRequest = World.createBattleEndRequest(currentBattle, World.lastMonsterId));
                            // A winner with a pending reward goes to state 33 once the request is
                            // answered. Until then the waiting screen stays up.
                            if (currentBattle.isWinner(World.hero) && World.hasPendingReward()) {
                                afterWaitState = 33;
                                showWaiting();
                            }
                            if (currentBattle != null && currentBattle.type == 0) {
                                World.winStreak = Common.updateCounter(World.winStreak);
                            }
                            battleEndNext = 0;
                            break;
                        }
                    case 2:
                        // Turn and last-monster values are cleared on every update, not only the
                        // first one.
                        World.battleTurn = 0;
                        World.lastMonsterId = -1;
                        if (currentBattle != null && currentBattle.type == 1) {
                            byte[] packet = World.takePacket();
                            if (packet != null) {
                                // Type 1 battles wait for a packet here. A packet whose first byte
                                // is 33 is handled and its result is used as the next state; any
                                // other non-empty or empty-first packet leads to state 11. While
                                // no packet has arrived, the result is 0 and the state stays.
                                battleEndNext = packet.length > 0 && packet[0] == 33 ? handlePacket(packet) : 11;
                                break;
                            }
                            battleEndNext = 0;
                            break;
                        }
                        // Other battle types keep battleEndNext at its initial 10, so they go to
                        // state 10 after the hero's status 28 is set.
                        if (World.hero != null) {
                            World.hero.setStatus((byte) 28, 1);
                        }
                        break;
                    case 3:
                        resetView();
                        resetState();
                        battleEndNext = 0;
                        break;
                    default:
                        battleEndNext = 0;
                        break;
                }
                next = battleEndNext;
                break;
            case 26:
                next = runPkOverState(phase);
                break;
            case 27:
                next = runPkResultState(phase);
                break;
            case 28:
                switch (phase) {
                    case 1:
                        battleStarted = true;
                        // Music 12 is started only when it is not already playing, so re-entering
                        // does not restart it.
                        resetState();
                        if (World.musicId != 12) {
                            player.stop();
                            World.musicId = 12;
                            playMusic();
                        }
                        // The previous engine is released here, and a new one is built in the
                        // update phase.
                        if (battleAniEngine != null) {
                            battleAniEngine.release();
                            battleAniEngine = null;
                            System.gc();
                        }
                        frameCount = 0;
                        pendingStep = 10;
                        if (World.isObserving()) {
                            OBLayout layout = new OBLayout(appContext);
                            MainActivity.mainView.addLayout(layout);
                        }
                        break;
                    case 2:
                        // The machine stays in this state until the battle has a script. Observers
                        // then go straight to playback in state 23, and players go to command
                        // entry in state 21.
                        if (currentBattle != null && currentBattle.script != null) {
                            battleAniEngine = new BattleAniEngine(currentBattle.script, World.battleBackground, true);
                            if (World.isObserving()) {
                                if (battleAniEngine != null) {
                                    battleAniEngine.prepare();
                                }
                                next = 23;
                            } else {
                                next = 21;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 34:
                next = runShopState(phase);
                break;
            case 35:
                switch (phase) {
                    case 1:
                        showWaiting();
                        waitBlocking = true;
                        afterWaitState = 0;
                        World.currentRequest = World.createRegisterRequest(World.account, World.password,
                                World.registerFlag, World.registerType, World.registerCode);
                        break;
                    case 2:
                        {
                            int response = pollResponse(true);
                            if (response != 199 && response >= 0) {
                                next = response;
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 37:
                next = runGameState(phase);
                break;
            case 38:
                switch (phase) {
                    case 1:
                        showWaiting();
                        waitBlocking = true;
                        World.savedAccount = World.account;
                        World.savedPassword = World.password;
                        Common.save();
                        // Leaving through the label skips the hideWaiting call after the switch,
                        // so the waiting screen stays up after entering.
                        break states;
                    case 2:
                        showTip("" + AndroidText.SWITCHING_SERVER);
                        if (Common.lastServerName != null && !Common.lastServerName.equals("")) {
                            // The index is a byte and must fall inside serverAddresses. Only then
                            // does the switch go ahead, moving to state 7 with the waiting screen
                            // still shown.
                            byte serverIndex = Common.indexOf(Common.serverNames, Common.lastServerName);
                            if (serverIndex >= 0 && serverIndex < Common.serverAddresses.length) {
                                connectRequested = true;
                                Common.loginType = 2;
                                Common.saveLogin();
                                serverUrl = "http://" + Common.serverAddresses[serverIndex];
                                serverMode = 1;
                                Common.serverIndex = Common.pendingServerIndex;
                                next = 7;
                                break states;
                            }
                        }
                        break;
                    case 3:
                        break;
                    default:
                        break states;
                }
                // Reached only by phase 3, or by a phase-2 update whose saved server name gives no
                // usable index. In that case the screen is hidden and the state stays 38.
                hideWaiting();
                break;
            case 44:
                switch (phase) {
                    case 1:
                        World.currentRequest = World.createQueryRequest(searchName);
                        // Once answered, the query continues in state 54.
                        afterWaitState = 54;
                        showWaiting();
                        break;
                    case 2:
                        {
                            // The query is resent on every update in which nothing is in flight,
                            // until an answer arrives.
                            if (!World.isSending()) {
                                World.sendRequest(World.currentRequest);
                            }
                            int response = pollResponse(false);
                            if (response != 199) {
                                next = response;
                            }
                            break;
                        }
                    case 3:
                        searchName = null;
                        break;
                    default:
                        break;
                }
                break;
            case 45:
                switch (phase) {
                    case 1:
                        showWaiting();
                        waitBlocking = true;
                        World.hero.state = 0;
                        resetState();
                        World.currentRequest = World.createLogoutRequest(-1, null);
                        break;
                    case 2:
                        {
                            int response = pollResponse(true);
                            if (response != 199) {
                                next = response;
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 46:
                next = runNoticeState(phase);
                break;
            case 99:
                return 99;
            case 100:
                switch (phase) {
                    case 2:
                        {
                            // Disconnecting happens during update. The state then returns 1,
                            // because listNext keeps its default; every other phase returns 0.
                            World.connected = false;
                            World.disconnect();
                            Common.save();
                            mainLayout = null;
                            mainLayoutShown = false;
                            break;
                        }
                    default:
                        listNext = 0;
                        break;
                }
                next = listNext;
                break;
            default:
                // Unknown states return pending, which is always 0 by this point, because a
                // nonzero value returned earlier.
                next = pending;
                break;
        }
        pending = next;
        return pending;
    }
}
