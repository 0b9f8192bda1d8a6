package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import caltetec.android.map.Map;
import game.android.view.AllMissionView;
import game.android.view.BattleLayout;
import game.android.view.CharListView;
import game.android.view.ChatMessageView;
import game.android.view.ChatView;
import game.android.view.CreateRoleView;
import game.android.view.EmpireBuildingView;
import game.android.view.EmpireContributionView;
import game.android.view.EmpireMemberListView;
import game.android.view.EmpireOverviewView;
import game.android.view.ExchangeListView;
import game.android.view.FaceView;
import game.android.view.FarmBuildingView;
import game.android.view.FarmProduceDetailView;
import game.android.view.LayOutCallback;
import game.android.view.LoginView;
import game.android.view.MailContactGMView;
import game.android.view.MailContactPlayerView;
import game.android.view.MailListView;
import game.android.view.MailReadView;
import game.android.view.MainLayout;
import game.android.view.MainMenuHelpView;
import game.android.view.MainMenuSettingView;
import game.android.view.MainMenuView;
import game.android.view.MatchView;
import game.android.view.MercenaryListView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.MissionView;
import game.android.view.NearbyPlayerView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.PlayerListView;
import game.android.view.RegisterView;
import game.android.view.SocialView;
import game.android.view.TableView;
import game.android.view.WaitingView;
import game.android.view.WorldWarView;

/**
 * Game surface and listener for the child panels it opens through setListener(this). Most state is
 * static, so it is shared across instances and read from other classes without a reference to this
 * view.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

    /**
     * Shows the welcome toast, with World.lastResponse appended, from its own thread with its own
     * Looper.
     */
    class showtoastThread extends Thread {
        public showtoastThread() {}

        @Override
        public void run() {
            // Toast needs a Looper on the calling thread, so this plain thread prepares one before
            // showing the toast.
            Looper.prepare();
            R.string strings = RClassReader.strings;
            MainView.showToast2(Common.getString(com.ddle.qihoo.R.string.WELCOME_TOAST) + World.lastResponse);
            // Cleared here so that, once this has run, later calls to startWelcomeToast start no
            // new thread.
            MainView.fromLink = false;
            // loop() keeps the thread alive to service the toast's messages. It does not return
            // unless the looper is quit, so each started thread stays running.
            Looper.loop();
        }
    }
    public static Context appContext;
    public static long frameTime;
    public static Vector pendingMessages;
    public static MainActivity mainActivity;
    public static FaceView faceView2;
    public static FaceView faceView3;
    public static AbsoluteLayout absoluteLayout;
    public static AbsoluteLayout secondOverlayLayout;
    public static AbsoluteLayout absoluteLayout2;
    public static AbsoluteLayout fourthOverlayLayout;
    public static AbsoluteLayout fifthOverlayLayout;
    public static AbsoluteLayout sixthOverlayLayout;
    public static AbsoluteLayout seventhOverlayLayout;
    public static AbsoluteLayout eighthOverlayLayout;
    public static MMO2Player player;
    static Uri launchUri;
    public static Toast toast;
    public static FaceView faceView;
    public static FaceView iconFaceView;
    static int buildingType2;
    public static int[] iconIds;
    public static int focusIndex;
    public static MainLayout mainLayout;
    public static int selectedIndex;
    public static StringBuilder logBuilder;
    public static ChatView chatView;
    public static NearbyPlayerView nearbyPlayerView;
    public static ActivityData[] activities;
    public static MissionView missionView;
    static ActivityData currentActivity;
    public static Mission currentMission;
    public static short pendingMissionId;
    public static String[] tipLines;
    public static Vector menuItems;
    public static Player selectedPlayer;
    public static String lastMessage;
    public static boolean hasLoaded;
    public static int pendingCount;
    public static Resources resources;
    public static int missionFlag = 0;
    public static int screenMode = 0;
    public static boolean debugMode = false;
    public static int phase = 2;
    public static int subPhase = 0;
    public static boolean soundEnabled = true;
    public static boolean networkReady = false;
    private static int tickCounter = 0;
    private static int frameCounter = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static String serverName = "";
    public static int serverIndex = 0;
    public static boolean autoLogin = false;
    public static boolean rememberPassword = false;
    public static boolean loginPending = false;
    public static String loginMessage = "";
    public static byte loginState = 0;
    public static boolean isReconnecting = false;
    public static int reconnectCount = 0;
    public static float touchDownX = -1.0F;
    public static float touchDownY = -1.0F;
    public static boolean isTouching = false;
    private static Toast activeToast = null;
    public static Battle currentBattle = null;
    public static Battle pendingBattle = null;
    public static BattleAniEngine battleAniEngine = null;
    public static BattleLayout battleLayout = null;
    public static String pendingText = "";
    public static int battleRound = 0;
    public static int battleTurn = 0;
    public static String battleLog = "";
    public static boolean battleOver = false;
    public static boolean battleWon = false;
    public static int battleResult = 0;
    public static String battleNote = "";
    public static int levelCap = 50;
    static String cachedCode = "";
    static String cachedName = "";
    public static Handler mainHandler = new ChatMessageHandler();
    public static Handler uiHandler = new ViewMessageHandler();
    public static Handler chatHandler = new BattleTextHandler();
    public static int alertCount = 0;
    public static Handler alertHandler2 = new StringMessageHandler();
    public static Handler messageHandler = new AddViewHandler();
    public static Handler messageHandler2 = new RemoveViewHandler();
    public static Handler eventHandler = new MainViewActionHandler();
    public static boolean eventPending = false;
    public static Handler shopHandler = new ProgressHandler();
    public static Handler battleHandler2 = new ExchangeHandler();
    public static Handler alertHandler = new ShopHandler();
    public static short selectedShopId = -1;
    public static Handler farmHandler = new FarmStoreHandler();
    static int storedX = 0;
    static int storedY = 0;
    static int storedWidth = 0;
    static int storedHeight = 0;
    static int storedPage = 0;
    static int storedIndex = 0;
    public static boolean bossFight = false;
    public static Vector messageQueue = new Vector<>();
    public static boolean autoScroll = false;
    public static byte moveDirection = 0;
    public static byte moveSpeed = 0;
    public static boolean isMoving = false;
    public static final String[] npcFrontSprites = {"npc_9013.spr", "npc_9015.spr", "npc_9017.spr", "npc_9019.spr"};
    public static final String[] npcBackSprites = {"npc_9014.spr", "npc_9016.spr", "npc_9018.spr", "npc_9020.spr"};
    public static boolean showNames = false;
    public static boolean showHp = false;
    public static HashMap<String, Boolean> flagMap = new HashMap<>();
    public static boolean actionPending = false;
    public static short cursorX = 0;
    public static short cursorY = 0;
    public static boolean cursorVisible = false;
    public static NPC playerNpc = null;
    public static byte speedLevel = 3;
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = false;
    public static boolean isBusy = false;
    public static boolean missionLocked = false;
    public static long lastSendTime = 0L;
    public static long lastReceiveTime = 0L;
    public static boolean heartbeatPending = false;
    public static long heartbeatTime = 0L;
    public static int pendingRequestId = -1;
    public static int battleScreen = 0;
    public static long waitStartTime = 0L;
    public static String waitText = "";
    public static int pageNumber = 1;
    public static boolean fromLink = false;
    public static Vector linkParams = null;
    public static boolean linkHandled = false;
    public static String serverUrl = "http://203.0.113.10:9090/m/h?";
    public static String socketUrl = "socket://203.0.113.10:5070";
    public static String sessionId = null;
    public static Vector<Item> itemList = new Vector<>();
    public static boolean itemsDirty = false;
    public static int selectedItemIndex = -1;
    public static int itemPage = 0;
    public static boolean itemsEnabled = true;
    public static boolean chatVisible = false;
    public static SocialView socialView = null;
    public static String socialText = "";
    public static boolean matchPending = false;
    public static MatchView matchView = null;
    public static Handler matchHandler = new MatchViewHandler();
    public static boolean coupleRequested = false;
    public static byte paramType = 0;
    public static int paramValue = 0;
    public static int paramExtra = 0;
    public static byte paramFlag = 0;
    public static byte paramMode = 0;
    public static byte paramLevel = 0;
    public static short paramCount = 0;
    public static byte paramSlot = 0;
    public static short paramId = 0;
    public static int paramAmount = 0;
    public static byte paramStep = 0;
    public static byte paramState = 0;
    public static byte paramKind = 0;
    public static boolean optionEnabled = false;
    public static boolean optionChanged = false;
    public static boolean optionSaved = false;
    public static String optionText = null;
    public static int selectedRow = -1;
    public static int rowOffset = 0;
    public static int rowCount = 0;
    public static Item selectedItem = null;
    public static PlayerInfoView playerInfoView = null;
    public static CreateRoleView createRoleView = null;
    public static boolean roleCreated = false;
    static TableView sharedTableView = null;
    public static byte mailState = 0;
    public static int mailOffset = 0;
    public static byte mailType = 4;
    public static int selectedMailIndex = -1;
    public static byte mailFilter = 1;
    public static int contactMode = 1;
    public static int contactPage = 1;
    public static int contactBuildingId = 0;
    public static int contactCount = 0;
    private static int contactIndex = 0;
    public static int rankPage = 0;
    public static int rankTotal = 0;
    public static int rankPageCount = 1;
    public static int rankStart = 0;
    public static int rankEnd = 0;
    public static String rankTitle = null;
    public static boolean arenaOpen = false;
    public static int arenaRank = 0;
    public static boolean arenaJoined = false;
    public static boolean arenaWaiting = false;
    public static String arenaNote = "";
    public static boolean arenaUpdated = false;
    public static Vector<ArenaPlayer> arenaPlayers = new Vector<>();
    /**
     * One score per slot, eight slots, all starting at zero.
     */
    public static int[] arenaScores = {0, 0, 0, 0, 0, 0, 0, 0};
    public static boolean arenaFighting = false;
    public static byte arenaRound = 0;
    public static boolean arenaAuto = false;
    public static int arenaTargetId = -99;
    public static boolean empireUpdated = false;
    public static String empireName = "";
    public static boolean empireJoined = false;
    public static String empireNotice = "";
    public static short empireId = -1;
    public static final String[] resourceNames = {"money1", "money2", "money3", "wood", "iron", "rock"};
    public static boolean farmOpen = false;
    public static boolean farmChanged = false;
    public static boolean farmEnabled = true;
    public static boolean marketOpen = false;
    public static Hashtable imageCache = new Hashtable<>();
    public static boolean marketLoaded = false;
    public static boolean marketChanged = false;
    public static Vector marketRequests = new Vector<>();
    public static Vector chatMessages = new Vector<>();
    public static int chatLimit = 50;
    public static short chatWidth = 116;
    public static short chatHeight = 97;
    public static ChatMessageView chatMessagePanel = null;
    public static boolean chatMuted = false;
    public static int unreadCount = 0;
    public static boolean chatScrolled = false;
    public static Handler chatPanelHandler = new ChatPanelHandler();
    public static boolean battleStarted = false;
    public static boolean battleAccelerated = false;
    public static boolean battlePaused = false;
    public static byte battleSpeedLevel = 0;
    public static int battleExp = 0;
    public static String battleTip = "";
    Bitmap[] bitmaps;
    MainMenuView mainMenuView;
    WaitingView waitingView;
    Model playerModel;
    String[] menuNames;
    public AllMissionView allMissionView;
    MessageTableMix messageTable;
    MessageTableMix messageTable2;
    MessageTableMix farmTable;
    WorldWar worldWar;
    TableView tableView;
    private LoginView loginView;
    private CreateRoleView createRolePanel;
    private boolean loginDone;
    private MainMenuHelpView helpPanel;
    public MercenaryListView mercenaryPanel;
    private TableView optionTable;
    private TableView exchangeTable;
    private TableView rankTable;
    private TableView rankDetailTable;
    Canvas canvas;
    public MainThread mainThread = null;
    public boolean running = false;
    boolean surfaceCreated = false;
    Paint paint = null;
    private Bitmap offscreenBitmap = null;
    boolean drawing = false;
    private RegisterView registerPanel = null;
    public int frameCount = 0;
    public int countdown = -1;
    boolean drawingEnabled = false;
    int drawMode = 3;
    Bitmap backBuffer = null;
    Bitmap frontBuffer = null;
    int defaultLimit = 50;
    boolean changed = false;
    public boolean dirty = false;
    public String userName = "";
    public String password = "";
    String errorText = null;
    private MainMenuSettingView settingPanel = null;
    long lastFrameTime = 0L;
    public Handler layoutHandler = new LayoutHandler(this);
    public Handler battleHandler = new AlchemistHandler(this);
    public Handler detailHandler = new MixPetHandler(this);
    private Handler settingHandler = new SettingHandler(this);
    ExchangeListView exchangeListView = null;
    long lastDrawTime = 0L;
    public byte slotSkillIndex = 0;
    public byte selectedSlot = 0;
    boolean draggedFlag = false;
    boolean battleEnding = false;
    public int pendingStep = 0;
    NPC targetNpc = null;
    boolean isCharListOpen = false;
    boolean farmMenuShown = false;
    public boolean canAct = true;
    public boolean isVisible = true;
    boolean menuOpened = false;
    PageListView pageListPanel = null;
    CharListView charList = null;
    FarmProduceDetailView farmDetailPanel = null;
    Handler eventHandler2 = new MainViewHandler(this);
    public int currentLevel = 0;
    public int currentScreen = 3;
    public int mapIndex = 0;
    public int pageIndex = 39;
    boolean isNewRole = false;
    boolean isReviving = false;
    boolean isLoggedIn = false;
    boolean isPopupShown = false;
    boolean isPopupLocked = false;
    boolean reviveFree = false;
    boolean reviveItem = false;
    boolean reviveGold = false;
    boolean reviveTown = false;
    boolean reviveWait = false;
    boolean isSmsSent = false;
    boolean hasCouple = false;
    public boolean coupleShown = false;
    Model selectedModel = null;
    private boolean mailEnabled = true;
    public MailContactPlayerView mailContactPlayerView = null;
    private MailContactGMView mailGmPanel = null;
    private MailListView mailList = null;
    private PlayerListView playerListView = null;
    private TableView friendTable = null;
    private MailReadView mailReadPanel = null;
    Mail currentMail = null;
    public Vector<MonsterOnTopList> monsterTopList = new Vector<>();
    EmpireOverviewView empireOverviewPanel = null;
    private Country selectedCountry = null;
    private TableView countryTable = null;
    private EmpireMemberListView empireMemberListView = null;
    EmpireBuildingView empireBuildingView = null;
    WorldWarView worldWarPanel = null;
    private EmpireContributionView contributionPanel = null;
    FarmBuildingView farmBuildingPanel = null;
    private TableView farmTableView = null;
    private FarmBuilding farmBuilding = null;
    private int selectedFarmIndex = -1;
    private TableView farmListTable = null;
    Model targetModel = null;
    private String[] farmNames = new String[0];
    private EmpireBuildingView.Building selectedBuilding = null;
    private TableView buildingListView = null;
    private TableView buildingDetailTable = null;
    private String buildingNote = "";
    private TableView buildingMenuTable = null;
    private PlayerListView playerList = null;
    public int nextState = 0;
    private Vector pendingViews = new Vector<>();
    public byte farmState = 0;
    public Handler eventHandler3 = new ClearChildViewsHandler(this);
    public boolean farmDirty = false;
    SurfaceHolder surfaceHolder;
    private GestureDetector gestureDetector;

    /**
     * The context must be a MainActivity, because it is cast without a check. MainActivity's
     * window width, height and DPI must be set before construction, since they are passed to
     * ViewDraw here.
     */
    public MainView(Context context, int startPhase) {
        super(context);
        mainActivity = (MainActivity) context;
        setFocusable(true);
        surfaceHolder = getHolder();
        // Registers this view for its own surface created, changed and destroyed callbacks.
        surfaceHolder.addCallback(this);
        resources = context.getResources();
        paint = new Paint();
        appContext = context;
        ViewDraw.setScreenSize(MainActivity.windowWidth, MainActivity.windowHeight, MainActivity.windowDPI);
        // The start phase overrides the static default of 2. Because phase is static, it applies
        // to every MainView.
        phase = startPhase;
        gestureDetector = new GestureDetector(context, new FlingListener(this));
    }

    /**
     * Only a start reached through a link (fromLink set) gets the welcome toast.
     */
    private void startWelcomeToast() {
        if (fromLink) {
            new showtoastThread().start();
        }
    }

    /**
     * Queues a control of kind 10/10 for the local player, carrying the flag from
     * Map.setTypeFlagA. nextState moves to 11 only after the control is queued.
     */
    private void addMapControl(int i) {
        Control control = Control.create((byte) 10, (byte) 10, World.localPlayer.objectId, Map.setTypeFlagA(i));
        Control.controls.addElement(control);
        nextState = 11;
    }

    /**
     * Choice 1 returns to the main screen and then re-runs the command for currentScreen. Any
     * other choice only closes the dialog.
     */
    private void handleMessageResult(MessageView view, int i) {
        if (i == 1) {
            resetToMain();
            // Read after resetToMain, so the command reflects currentScreen as resetToMain leaves
            // it.
            int command = Common.getScreenCommand(MainActivity.mainView.currentScreen);
            MainActivity.mainView.handleCommand((short) command);
        } else {
            MainActivity.mainLayout.removeView(view);
        }
    }

    /**
     * Choice 2 only closes the table. Choice 1 closes it and then acts on the selected row. Other
     * values leave it open.
     */
    private void handleTableSelection(TableView tableview, int i) {
        if (i == 2) {
            MainActivity.mainLayout.removeView(tableview);
        } else if (i == 1) {
            MainActivity.mainLayout.removeView(tableview);
            // Common.menuTypes turns the row index into an action type. Types 1, 3, 4 and 6
            // request a ranking with contactPage set to the type. Type 2 opens the building list,
            // type 5 a confirmation dialog, and unknown types are ignored.
            int type = Common.menuTypes[tableview.getSelectedIndex()];
            switch (type) {
                case 1:
                case 3:
                case 4:
                    {
                        contactMode = 1;
                        contactPage = type;
                        // Third argument 0: these rankings are not tied to a building, unlike the
                        // building path that sends the building id there.
                        World.sendRequest(World.rankRequest(contactMode, contactPage, 0, null));
                        battleScreen = 84;
                        beginWait();
                        break;
                    }
                case 2:
                    contactMode = 1;
                    // The building list is built once and reused
                    if (buildingMenuTable == null) {
                        // The order of these names is the row order that handleBuildingTableResult
                        // maps through its buildingIds array, so entry n here must describe
                        // buildingIds[n].
                        String[] buildingNames = new String[14];
                        R.string strings1 = RClassReader.strings;
                        buildingNames[0] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_53);
                        R.string strings2 = RClassReader.strings;
                        buildingNames[1] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_54);
                        R.string strings3 = RClassReader.strings;
                        buildingNames[2] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_55);
                        R.string strings4 = RClassReader.strings;
                        buildingNames[3] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_70);
                        R.string strings5 = RClassReader.strings;
                        buildingNames[4] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_64);
                        R.string strings6 = RClassReader.strings;
                        buildingNames[5] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_65);
                        R.string strings7 = RClassReader.strings;
                        buildingNames[6] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_66);
                        R.string strings8 = RClassReader.strings;
                        buildingNames[7] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_56);
                        R.string strings9 = RClassReader.strings;
                        buildingNames[8] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_58);
                        R.string strings10 = RClassReader.strings;
                        buildingNames[9] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_57);
                        R.string strings11 = RClassReader.strings;
                        buildingNames[10] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_59);
                        R.string strings12 = RClassReader.strings;
                        buildingNames[11] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_60);
                        R.string strings13 = RClassReader.strings;
                        buildingNames[12] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_62);
                        R.string strings14 = RClassReader.strings;
                        buildingNames[13] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_72);
                        // Built with id 161 and this view as listener, so the row choice comes
                        // back through the layout callback.
                        buildingMenuTable = TableView.create(appContext, (short) 161, buildingNames, true, AndroidText.buildingListTitle, null);
                        buildingMenuTable.setListener(this);
                    }
                    if (buildingMenuTable != null) {
                        // Posted as what = 50 to messageHandler (an AddViewHandler) instead of
                        // being added straight to the layout.
                        Message message = messageHandler.obtainMessage(50, buildingMenuTable);
                        messageHandler.sendMessage(message);
                    }
                    break;
                case 5:
                    {
                        contactPage = type;
                        Context context = appContext;
                        String promptTitle = AndroidText.promptText;
                        String promptMessage = AndroidText.promptText;
                        R.string strings = RClassReader.strings;
                        MessageView confirmView = MessageView.createMessage(context, (short) 171, promptTitle, promptMessage,
                                Common.getString(com.ddle.qihoo.R.string.CMD_OK), AndroidText.cancelText);
                        // If createMessage returns null, nothing is shown, and contactPage stays
                        // set to 5.
                        if (confirmView != null) {
                            confirmView.setListener(this);
                            MainActivity.mainLayout.addView(confirmView, MainActivity.mainLP);
                        }
                        break;
                    }
                case 6:
                    {
                        contactMode = 1;
                        contactPage = type;
                        World.sendRequest(World.rankRequest(contactMode, contactPage, 0, null));
                        battleScreen = 84;
                        beginWait();
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Runs only when missions are enabled, the player is not mid-move with steps left, the world
     * is neither busy nor loading. Otherwise it returns without touching missions.
     */
    private static void checkMissions() {
        if (Mission.enabled && (!World.isMoving() || World.moveSteps <= 0) && !World.isBusy() && !World.isLoading) {
            // Scans only the first 20 slots, so Mission.missions must hold at least 20 entries.
            // Null and completed slots are skipped.
            for (int i = 0; i < 20; i++) {
                // Read on every pass, so setting missionLocked during a trigger stops the
                // remaining slots from being tried.
                if (!missionLocked) {
                    Mission mission = Mission.missions[i];
                    if (mission != null && !mission.completed && Mission.isAvailable(mission, World.localPlayer) && Mission.trigger(mission)) {
                        // At most one mission triggers per call: the scan stops at the first one
                        // whose trigger succeeds.
                        break;
                    }
                }
            }
            // Mission.update runs whether or not a mission triggered, but only when the guard
            // above passed.
            Mission.update();
            return;
        }
    }

    /**
     * Maps a mail menu code to a panel. 2 returns to the main screen, 11 the player contact view,
     * 12 the GM contact view. 14, 19, 20, 15, 16 and 17 open a list with ids 124, 191, 192, 125,
     * 126, 127 and mail types 2, 7, 6, 1, 3, 4. Any other code does nothing.
     */
    private void onMailMenuSelected(int i) {
        if (i == 2) {
            resetToMain();
        } else if (i == 11) {
            // The player contact view is created once and reused, unlike the GM view and mail
            // lists, which are rebuilt on every selection.
            if (mailContactPlayerView == null) {
                mailContactPlayerView = new MailContactPlayerView(appContext, (short) 129);
                mailContactPlayerView.setListener(this);
            }
            pushView(mailContactPlayerView);
        } else if (i == 12) {
            mailGmPanel = new MailContactGMView(appContext, (short) 130);
            mailGmPanel.setListener(this);
            pushView(mailGmPanel);
        } else if (i == 14) {
            mailList = new MailListView(appContext, (short) 124);
            mailList.setListener(this);
            pushView(mailList);
            // Each list starts again from offset 0, so a reopened list always asks for the first
            // page.
            mailOffset = 0;
            mailType = 2;
            String request = World.mailListRequest(0, mailType, -1);
            // battleScreen and the wait are set before the request goes out, so a quick reply
            // already finds the wait state in place.
            battleScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 19) {
            mailList = new MailListView(appContext, (short) 191);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 7;
            String request = World.mailListRequest(0, mailType, -1);
            battleScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 20) {
            mailList = new MailListView(appContext, (short) 192);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 6;
            String request = World.mailListRequest(0, mailType, -1);
            battleScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 15) {
            mailList = new MailListView(appContext, (short) 125);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 1;
            String request = World.mailListRequest(0, mailType, -1);
            battleScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 16) {
            mailList = new MailListView(appContext, (short) 126);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 3;
            String request = World.mailListRequest(0, mailType, -1);
            battleScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 17) {
            mailList = new MailListView(appContext, (short) 127);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 4;
            String request = World.mailListRequest(0, mailType, -1);
            battleScreen = 20;
            beginWait();
            World.sendRequest(request);
        }
    }

    /**
     * The dialog is removed whatever was chosen. Only choice 1 opens the reader, and it shows
     * whatever currentMail holds at that moment, so currentMail must be set before this dialog is
     * shown.
     */
    private void handleMailReadResult(MessageView messageview, int i) {
        MainActivity.mainLayout.removeView(messageview);
        if (i == 1) {
            mailReadPanel = new MailReadView(appContext, (short) 131, currentMail);
            mailReadPanel.setListener(this);
            pushView(mailReadPanel);
        }
    }

    private static void handleBuildingTableResult(TableView tableview, int i) {
        if (i == 2) {
            // Static method, so the table is closed by posting what = 50 to messageHandler2 (a
            // RemoveViewHandler) rather than touching the layout directly.
            Message message = messageHandler2.obtainMessage(50, tableview);
            messageHandler2.sendMessage(message);
        } else if (i == 1) {
            Message message = messageHandler2.obtainMessage(50, tableview);
            messageHandler2.sendMessage(message);
            // Parallel to buildingNames in handleTableSelection: row n of that table maps to
            // buildingIds[n]. Picking the fourth row (index 3) sends id 70, and index 13 sends 72.
            // Reordering or adding a name without the matching id here sends the wrong building,
            // or throws ArrayIndexOutOfBoundsException for rows past 13.
            int[] buildingIds = {53, 54, 55, 70, 64, 65, 66, 56, 58, 57, 59, 60, 62, 72};
            // The selected index is read after the removal is only posted, so the view still holds
            // the user's choice.
            int index = tableview.getSelectedIndex();
            contactPage = 2;
            // Remembered in contactBuildingId as well as sent, so later code can reuse the
            // building the list was opened for.
            contactBuildingId = buildingIds[index];
            World.sendRequest(World.rankRequest(0, 2, buildingIds[index], null));
            // 84 is the same wait screen set by the rank requests in handleTableSelection, so both
            // paths share the reply handling.
            battleScreen = 84;
            beginWait();
        }
    }
}
