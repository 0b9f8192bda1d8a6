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
import game.android.view.LogoView;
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
import java.util.ArrayList;
import game.android.view.MercenaryRentView;
import game.android.view.ShopView;
import game.android.view.SoldierInfoView;
import android.util.Log;
import game.android.view.MMO2LayOut;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.MonsterAlmanacView;
import android.widget.TextView;
import java.util.Iterator;
import java.util.Timer;
import game.android.view.PointerData;
import game.android.view.SkillLayout;
import game.android.view.TextView_MMO2;
import caltetec.android.map.Building;
import game.android.view.AchievementView;
import game.android.view.BuildingPanel;
import game.android.view.ForgetPassword;
import game.android.view.GameHelpImageView;
import game.android.view.ListView_MMO2;
import android.content.Intent;
import game.android.view.MatchReportListView;
import game.android.view.SettingView;
import android.text.InputFilter;
import android.view.View;
import game.android.view.ExchangeCodeView;
import game.android.view.PromotionView;
import android.text.InputType;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import java.util.Enumeration;
import game.android.view.EquipView;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.graphics.Rect;
import android.text.Html;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import game.android.view.FarmStoreView;
import game.android.view.OBLayout;
import caltetec.android.aniObject.GameSprite;
import game.android.view.EventMissionView;
import game.android.view.StallView;
import com.ddle.pay.OrderStatus;
import java.lang.reflect.Array;
import game.android.view.AlchemistView;
import game.android.view.MailHomePageView;
import game.android.view.MixPetView;
import game.android.view.WorldMapLayout;
import android.view.KeyEvent;
import game.android.view.ExchangeView;
import game.android.view.MercenarySearchView;
import android.view.MotionEvent;

/**
 * Game surface and listener for the child panels it opens through setListener(this). Most state is
 * static, so it is shared across instances and read from other classes without a reference to this
 * view.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

    /**
     * Shows the welcome toast, with World.accountName appended, from its own thread with its own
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
            MainView.showToast2(Common.getString(com.ddle.qihoo.R.string.WELCOME_TOAST) + World.accountName);
            // Cleared here so that, once this has run, later calls to startWelcomeToast start no
            // new thread.
            MainView.fromLink = false;
            // loop() keeps the thread alive to service the toast's messages. It does not return
            // unless the looper is quit, so each started thread stays running.
            Looper.loop();
        }
    }
	/**
	 * 应用程序的Context，用于创建视图
	 */
	public static Context appContext;
    public static long frameTime;

	/** The pending messages. */
	public static Vector pendingMessages;
	/**
	 * 主界面Activity
	 */
	public static MainActivity mainActivity;
    public static FaceView faceView2;
    public static FaceView faceView3;
    public static AbsoluteLayout absoluteLayout;
    public static AbsoluteLayout secondOverlayLayout;
    public static AbsoluteLayout absoluteLayout2;
    public static AbsoluteLayout fourthOverlayLayout;
    public static AbsoluteLayout fifthOverlayLayout;
    public static AbsoluteLayout sixthOverlayLayout;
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
    public static StringBuilder logBuilder;
    public static ChatView chatView;
    public static NearbyPlayerView nearbyPlayerView;
    public static ActivityData[] activities;
    public static MissionView missionView;
    public static Mission currentMission;
    public static short pendingMissionId;
    public static String[] tipLines;
    public static Vector menuItems;
    public static Player selectedPlayer;
    public static String lastMessage;
    public static boolean hasLoaded;

	/** The pending count. */
	public static int pendingCount = 0;

	/** The resources. */
	public static Resources resources = null;
    public static int missionFlag = 0;
    public static int screenMode = 0;
    public static boolean debugMode = false;
    public static int phase = 2;
    public static int subPhase = 0;
    public static boolean soundEnabled = true;
    public static boolean networkReady = false;
    private static int tickCounter = 0;
// 当前界面
	public static int frameCounter = 0;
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
  // 当前战斗
  public static Battle currentBattle = null;
    public static Battle pendingBattle = null;
  // 战斗动画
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
    /**
     * The handlers are created when the class is initialised. If their constructors use Handler's
     * no-argument form, that thread must already have a Looper.
     */
    public static Handler mainHandler = new ChatMessageHandler();
    public static Handler uiHandler = new ViewMessageHandler();
    public static Handler chatHandler = new BattleTextHandler();
    public static int alertCount = 0;
    public static Handler alertHandler2 = new StringMessageHandler();

	/** The messageHandler that adds views. */
	public static Handler messageHandler = new AddViewHandler();

	/** The messageHandler that removes views. */
	public static Handler messageHandler2 = new RemoveViewHandler();

	/** The event messageHandler. */
	public static Handler eventHandler = new MainViewActionHandler();
    public static boolean eventPending = false;
    public static Handler shopHandler = new ProgressHandler();
    public static Handler battleHandler2 = new ExchangeHandler();
    public static Handler alertHandler = new ShopHandler();
    public static short selectedShopId = -1;
    public static Handler farmHandler = new FarmStoreHandler();
    /** Lists a chat line on the chat screen while it is open (addChatMessage). */
    public static Handler chatRefreshHandler = new RefreshMainViewHandler();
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
    /**
     * Indexed by transformType - 1 for transformType 1 to 4, so this array must keep exactly four
     * entries and stay parallel to npcBackSprites.
     */
    public static final String[] npcFrontSprites = {"npc_9013.spr", "npc_9015.spr", "npc_9017.spr", "npc_9019.spr"};
    /**
     * Used instead of npcFrontSprites when the model's gender is not 0; same index and length
     * rule.
     */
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
    public static long waitStartTime = 0L;
    public static String waitText = "";
    public static int pageNumber = 1;
    public static boolean fromLink = false;
    public static Vector linkParams = null;
    public static boolean linkHandled = false;

	// 服务器地址
    public static String serverUrl = "http://203.0.113.10:9090/m/h?";
    /**
     * Default socket endpoint; replaced on login only when Common.connectionType is 1.
     */
    public static String socketUrl = "socket://203.0.113.10:5070";
    public static String sessionId = null;
    /**
     * Replaced as a whole on command 81 by a shallow clone of the parsed items, so holders of the
     * old Vector keep the old contents.
     */
    public static Vector<Item> itemList = new Vector<>();
    public static boolean itemsDirty = false;
    public static int selectedItemIndex = -1;
    public static int itemPage = 0;
    public static boolean itemsEnabled = true;
    public static boolean chatVisible = false;
    /**
     * Reassigned whenever a promotion or friend-list reply opens a new SocialView. The battle-end
     * case reads its subView, so it must be set before a level-up is left pending.
     */
    public static SocialView socialView = null;
    public static String socialText = "";
    public static boolean matchPending = false;
    public static MatchView matchView = null;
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

	/** 显示信息界面 */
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
    /**
     * Cleared when states 21 and 22 are left.
     */
    public static Hashtable imageCache = new Hashtable<>();
    public static boolean marketLoaded = false;
    public static boolean marketChanged = false;
    public static Vector marketRequests = new Vector<>();
    public static Vector chatMessages = new Vector<>();
    public static Vector chatHistory = chatMessages;
    public static int chatLimit = 50;
    public static short chatWidth = 116;
    public static short chatHeight = 97;
    public static ChatMessageView chatMessagePanel = null;
    public static boolean chatMuted = false;
    public static int unreadCount = 0;
    public static boolean chatScrolled = false;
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
	
	/** The all mission view. */
	public AllMissionView allMissionView;
    MessageTableMix messageTable;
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

	/** The canvas. */
	Canvas canvas;

	/** 主游戏线程 */
	public MainThread mainThread = null;
    public boolean running = false;
    boolean surfaceCreated = false;

	/** 画笔 */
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
    public static int selectedSlot = 0;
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
	
	/** The farm detail panel. */
	FarmProduceDetailView farmDetailPanel = null;
    Handler eventHandler2 = new MainViewHandler(this);
    public int currentLevel = 0;
    public int currentScreen = 3;
    public int mapIndex = 0;
    public int pageIndex = 39;
	// Flags that change the revive dialog; each adds its own note and options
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
  // 选定的角色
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
  // 当前建筑物
  private FarmBuilding farmBuilding = null;
    private int selectedFarmIndex = -1;
    private TableView farmListTable = null;
    Model targetModel = null;
    private String[] farmNames = new String[0];
	
	/** The selected building. */
	private EmpireBuildingView.Building selectedBuilding = null;
    private TableView buildingListView = null;
	
	/** The building detail table. */
	private TableView buildingDetailTable = null;
    private String buildingNote = "";
    private TableView buildingMenuTable = null;
    private PlayerListView playerList = null;

	/** The next state. */
	public int nextState = 0;
    /**
     * Stack of views; pushView adds and popPendingView takes from the end.
     */
    private Vector pendingViews = new Vector();
    public byte farmState = 0;
    public Handler eventHandler3 = new ClearChildViewsHandler(this);
    public boolean farmDirty = false;
    SurfaceHolder surfaceHolder;
    private GestureDetector gestureDetector;


	public static boolean suspended;

	public static int menuState2;

	public static boolean paused = false;

	/** The pending command. */
	public static String pendingCommand = "";

	public static int selectedIndex3 = 0;

	public static boolean locked = false;

	/** The list type of the player search's first page (7), which its next pages ask for too. */
	public static byte searchListType = 0;
  /**
   * -1 on both axes means no touch is recorded; resetTouch restores this value.
   */
  public static float touchX = -1.0F;
	public static float touchY = -1.0F;
	public static boolean touchDown = false;
	public static int chatScroll = 0;

	public static String pendingText2 = "";
	public static boolean hasPending = false;

	public static int activeKey = 0;

	public static long lastPingTime = 0L;
	public static int lastSlot = -1;

	/** 下一个场景 */
	public static int nextScreen = 0;

	public static String lastName = "";



	Model model;

	public int touchState = 0;

	boolean surfaceReady = false;

	/** The paused3. */
	public static boolean paused3 = false;
    boolean stateFlag = false;

	/** The paused4. */
	public static boolean paused4;
    public static int cardIndex = 0;
    TableView itemTableView;
    public static int selectedIndex2 = -1;
	
	/** The menu state. */
	public static byte menuState = 0;

	/** The farm index. */
	public static int farmIndex = 0;
    public static int auxState = 0;
	public static ActivityData[] activityDataList;
	public static Player currentPlayer;
	public static boolean keyPaused = false;
	public static boolean inputPaused = false;
	/** Direction of the last horizontal fling: 4 rightwards, 3 leftwards, 0 none (resetTouch). */
	public static int flingDirection = 0;
	public static String lastInput = "";
	public static long lastActionTime = 0L;

	public static String inviteePrefix;
	
	/** The last siege id. */
	public static int lastSiegeId = -1;

	public boolean running2 = false;

	int step = 3;

	Bitmap image1 = null;

	Bitmap image2 = null;
	public byte slotItemIndex = 0;
	boolean reviveOptionD = false;
	boolean reviveOptionE = false;
	boolean isPopupPaused = false;
	boolean reviveOptionF = false;
	boolean reviveOptionG = false;
	boolean reviveOptionH = false;
	boolean reviveOptionI = false;
	boolean reviveOptionJ = false;
	boolean reviveOptionC = false;

	private TableView listTable;
	public boolean layoutLocked = false;
	public static int marketLimit = 50;

	public static boolean demoVersion = false;
	public static int serverMode = 1;

	static TableView chatMenuView = null;
	public static boolean connectRequested = false;
	public static int listPage = 0;
	public static byte contactType = 1;
	private static int lastTabIndex = 0;
// 保证只打开一个列表
	public static int pendingAction = 0;
	public static boolean paused2 = false;
	public static boolean helpShown = false;
	public static boolean attackFlag = false;
	
	/** The auto save. */
	public static boolean autoSave = true;
	public static boolean dataReady = false;
	public static MatchView matchPanel = null;
	public static int battleHealing = 0;
	public static String pendingText3;
	MessageTableMix messageTableMix;
    public static boolean enabled = true;
    public static int counter = 0;
    public static boolean ready = false;
	int interval = 50;
    public static MainActivity activity;
    public static boolean busy;
    public static boolean isDeleteMode = false;
    public static boolean reopenOwnInfo = false;
    public static int verifyId = 0;
    public static String friendName = "";
    private TableView receiverTable;
	public static int stateCode = 0;
	public static boolean readyFlag = false;
	public static int limit = 50;

	public static boolean visibleFlag = false;
	public static int rankType = 1;
	public static int rankOffset = 0;
	public static int battleSpeed = 1;
	public static short lastKind = -1;
	public static short chatChannel = 116;
	private TableView popupTableView;

	boolean sweepFlag = false;
	private TableView farmTable2 = null;
	// 音乐播放地址
	static Uri downloadUri;
	public static String dialogContent = "";
	public static boolean buttonPressed = false;
	public static int countryMoneyStep = 0;
	public static short lastCommand = 0;
	public static int limitValue = 50;
	public static Item dropItem = null;
   public static int statusCode;
   public static boolean statusFlag;
	boolean running3 = false;
	/**
	 * 供Toast所使用
	 */
	private static Toast toast2 = null;

	public static byte armyState = 0;
	public static byte armyLevel = 0;
	public static byte equipIndex = 0;

	static int buildingType;

	static ActivityData activityData;
	public static boolean stateChanged = false;
	public static boolean flagBv = false;
	public static int retryCount = 0;
	public static boolean isRefreshRequested = false;
	String[] cityNames;
    private Bitmap backBuffer2 = null;
    public static int phaseState = 2;
    public static int mode = 0;
    public static boolean active = false;
    public static int dragIndex = 0;
    public static int lastIndex = 0;
    public static String pendingName = "";
    public static String pendingLabel = "";
    public static String pendingTitle = "";
    public static boolean regionStarted = false;
    public static int maxVolume = 50;
	/**
	 * Written by onKeyDown and consumed by updateState.
	 */
	private static int lastKeyCode = 0;

    public static boolean progressShown = false;

    public static boolean actionBusy = false;
    public static long waitDeadline = 0L;
    public static int waitSlot = -1;
    public static MMO2Player mainPlayer;
    /** Set while the waiting screen is shown. */
    public static boolean waiting;
    public static int selectedId;
    public static SocialView socialPanel = null;
    public static PlayerInfoView playerInfoPanel = null;
    public static int gameMode;
    public static int currentState = 0;
    public static boolean loaded = false;
    public static int stepIndex = 0;
    public static String statusText = "";
    public static Battle battle = null;
    public static String accountName = "";
    public static boolean connected = false;
    public static int maxCount = 50;
    static int cacheSlotC = 0;
    static int cacheSlotD = 0;
    static int cacheSlotE = 0;
    static int cacheSlotF = 0;
    public static boolean loggedIn = false;
    public static Vector pendingCommands = new Vector<>();
    public static boolean inBattle = false;
    public static String socialTarget = "";
    public static boolean reconnecting = false;
    /**
     * Values 30, 31, 91 and 92 select which chat input receives item text. -1 matches none of
     * them.
     */
    public static int chatTarget = -1;
    public static boolean exiting = false;
    public static int verifyCode = 0;
    public boolean started = false;
    public byte menuIndex = 0;
    public byte subMenuIndex = 0;
    public boolean dialogShown = false;

    public static int loadProgress = -1;

    public static boolean pendingFlag;
    public static boolean connectPending = false;
    public static boolean dataLoaded = false;
    public static BattleAniEngine aniEngine = null;
    public static int currentKey;


    public static String selectedName = "";

    public static int activeIndex = 0;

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
  public static Vector battleActions;
  public static boolean autoBattle = false;
    /** Battle commands waiting to be sent. */
    public static Vector controlList = new Vector<>();
	
	/** The mission id. */
	public static int missionId = 0;
  public static byte controlType = 0;
  public static short controlIndex = 0;
  public static boolean battleRetreat = false;
  public static boolean animating = false;

	public static long lastTickTime;

	public static Vector sharedList;

	public static int statusValue;

	public static StringBuilder textBuffer;

	public static int modeIndex;

	public static int pendingResult = 0;

	public static boolean needsSync = false;

	private static int idleTicks = 0;

	public static int optionIndex = 0;

	public static boolean refreshFlag = false;

	public static String lastChatMessage = "";

	public static String secondaryText = "";

	public static boolean activeFlag = false;

	public static int handlerState = 0;

	public static boolean cameraLocked = false;

	public static boolean cameraMoving = false;

	public static boolean hasTargetNpc = false;

	public static String lastResponse = null;

	public static boolean hasWarning = false;

	public static boolean guideShown = false;

	public static boolean guideOpened = false;

	public static boolean guidePending = false;

	public static String pendingDialogText = null;

	public static boolean drawEnabled = true;

	MessageTableMix confirmTable;

	public boolean threadRunning = false;

	boolean touching = false;

	int stepCount = 3;

	Bitmap backgroundBitmap = null;

	Bitmap overlayBitmap = null;

	int frameDelay = 50;

	public String inputText = "";

	public boolean coupleName = false;

	public static boolean requestFlag = false;

	public static boolean updateFlag = false;
	public static boolean buildingsDirty = false;

	public static byte chatMode = 0;

	public static boolean autoSelectShopItem = false;

	public static int rankQueryMode = 0;

	private TableView rankMenu;

	/** The view flag. */
	boolean viewFlag = false;

	/** The painter. */
	Paint painter = null;
	
	/** The city score. */
	public static int cityScore = 0;
    public static long lastSyncTime;
    public static AbsoluteLayout overlayLayout;
    public static int selectedCharIndex;
    public static int gameState = 0;
    public static boolean initialized = false;
    public static int loadPhase = 2;
    public static int frameIndex = 0;
    public static boolean battleFlag = false;
    public static boolean loginFlag = false;
    public static boolean requestSent = false;
    public static byte soundState = 0;
    public static boolean mainLayoutShown = false;
    public static boolean battleEntered = false;
    public static boolean relogin = false;
    public static boolean battleAnimating = false;
    /** Earliest time at which the next battle request may be sent. */
    public static long nextRequestTime = 0L;
    public static boolean waitBlocking = false;
    public static long requestTimeout = 0L;
    /** State to enter once the pending request has been answered. */
    public static int afterWaitState = 0;
    public static String cachedKey = null;
    public static int itemIndex = 0;
    public static boolean switching = false;
    public static boolean viewChanging = false;
    public static boolean cachedLogin = false;
    boolean sized = false;
    String searchName = null;
    /**
     * False only while state 11 is waiting for its map request to finish sending.
     */
    public boolean requestFinished = true;
    public static AbsoluteLayout rootLayout;
    public static int sceneState;
    public static Vector socialResults;
    public static int selectedCount = 0;
    public static int selectedType = 0;
    public static boolean visible = true;
    public static int dealPage = 0;
    public static int orderPage = 0;
    public static int offset = 0;
    public static boolean accountValid = false;
    public static String lastText = "";
    public static byte homeListType = 0;
    public static int tick = 0;
    public static String titleText = "";
    public static String errorMessage = "";
    static String lastNotice = "";
    public static Handler rankHandler = new RankHandler();
    public static boolean autoFlag = false;
    public static Vector characterList = null;
    public static int socialTab = -1;
    public static boolean allowPlayerInfo = true;
    public static boolean accountFlag = false;
    public static Handler activityHandler = new MainMessageHandler();
    public static byte queryType = 0;
    public static boolean syncPending = false;
    public static boolean requestSync = false;
    public static byte nearbyViewType = 0;
    public static int levelIndex = 1;
    public static boolean socialPending = false;
    public static boolean fromSocial = false;
    public static boolean keyboardShown = false;
    public static boolean musicOn = true;
    public static Vector waitingList = new Vector<>();
    /** Channel code of the chat tab shown (ChatView.keycode): 'a' all channels, 'z' the market. */
    public static short keyDownCode = 116;
    MessageTableMix activityTable;
    MessageTableMix subPasswordTable;
    MessageTableMix helpTable;
    public String accountText = "";
    public String passwordText = "";
    boolean loading = false;
    NPC currentNpc = null;
    boolean npcBusy = false;
    boolean scrolled = false;
    boolean dragging = false;
    boolean moved = false;
   public static boolean needReload = false;
   public static boolean rewardReady = false;
   public static boolean isSellMode = true;
    public static long savedTime;
    public static FaceView secondFaceView;
    public static MMO2Player mmo2Player;
    static Uri pendingUri;
    public static int remindItemId;
    public static int displayMode = 2;
    public static int scrollOffset = 0;
    public static String remindText = "";
    public static int remindType = 0;
    public static boolean needRefresh = false;
    public static boolean registered = false;
    public static byte loginType = 0;
    public static boolean touchHandled = false;
    public static Battle lastBattle = null;
    public static int accountId = 0;
    public static int roleId = 0;
    public static boolean guestLogin = false;
    public static boolean firstLogin = false;
    public static int channelId = 0;
    public static String deviceId = "";
    public static int maxChatLines = 50;
    static String pendingArgs = "";
    public static boolean menuShown = false;
    public static boolean vipChecked = false;
    public static long lastJumpTime = 0L;
    public static boolean socialOpened = false;
    public static byte accountRequestType = 0;
    public static boolean petActionSent = false;
    public static boolean openShopAfterRemind = false;
    public static int friendListPage = 1;
    public static int friendListType = 1;
    public static int listCategory = 0;
    public static String listFilter = null;
    public static boolean mainMenuFlag = false;
    public static boolean fromMainMenu = false;
    public int selectedMenu = -1;
    boolean scaled = false;
    int scaleMode = 3;
    Bitmap frameBitmap = null;
    public String accountInput = "";
    public String passwordInput = "";
    long lastTouchTime = 0L;
    public int shopCategory = 3;
    Mail selectedMail = null;
	private static int heldKeyCode = 0;
	public static int selectedIndex4 = 0;
	static int cacheSlotA = 0;
	static int cacheSlotB = 0;
	public static boolean awaitingLayout = true;
	public static boolean pointerEnabled = false;
  public static Vector globalList;
  private static int touchCounter = 0;
  public static boolean refreshNeeded = false;
  public static byte status = 0;
  public static String noticeText = "";
  public static String tipText = "";
  public static short requestId = 0;
  public static int regionMode = 1;
  public static boolean silentRegionCheck = false;
  public static boolean mainLayoutActive = true;
  public static boolean touchReleased = false;
  private boolean touched;
  boolean redraw = false;

    /**
     * The context must be a MainActivity, because it is cast without a check. MainActivity's
     * window width, height and DPI must be set before construction, since they are passed to
     * ViewDraw here.
     */
    public MainView(Context context, int startPhase) {
        super(context);
        mainActivity = (MainActivity) context;
        setFocusable(true);
        // The whole gesture (down, moves, up) comes to this view, as the touch code and the fling detector read it.
        setClickable(true);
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
    public void addMapControl(int i) {
        Control control = Control.create((byte) 10, (byte) 10, World.localPlayer.modelId, Map.setTypeFlagA(i));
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
                        World.sendRequest(World.buildNameQuery(contactMode, contactPage, 0, null));
                        nextScreen = 84;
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
                        buildingNames[0] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_53);
                        buildingNames[1] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_54);
                        buildingNames[2] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_55);
                        buildingNames[3] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_70);
                        buildingNames[4] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_64);
                        buildingNames[5] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_65);
                        buildingNames[6] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_66);
                        buildingNames[7] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_56);
                        buildingNames[8] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_58);
                        buildingNames[9] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_57);
                        buildingNames[10] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_59);
                        buildingNames[11] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_60);
                        buildingNames[12] = Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_62);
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
                        World.sendRequest(World.buildNameQuery(contactMode, contactPage, 0, null));
                        nextScreen = 84;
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
        if (NPC.isEnabled() && (!World.isMoving() || World.moveSteps <= 0) && !World.isBusy() && !World.mapLoading) {
            // Scans only the first 20 slots, so Mission.missions must hold at least 20 entries.
            // Null and completed slots are skipped.
            for (int i = 0; i < 20; i++) {
                // Read on every pass, so setting missionLocked during a trigger stops the
                // remaining slots from being tried.
                if (!missionLocked) {
                    Mission mission = Mission.missions[i];
                    if (mission != null && !mission.finished && Mission.meetsAllRequirements(mission, World.localPlayer) && Mission.showEventDialog(mission)) {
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
            String request = World.buildListPageQuery(0, mailType, -1);
            // nextScreen and the wait are set before the request goes out, so a quick reply
            // already finds the wait state in place.
            nextScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 19) {
            mailList = new MailListView(appContext, (short) 191);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 7;
            String request = World.buildListPageQuery(0, mailType, -1);
            nextScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 20) {
            mailList = new MailListView(appContext, (short) 192);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 6;
            String request = World.buildListPageQuery(0, mailType, -1);
            nextScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 15) {
            mailList = new MailListView(appContext, (short) 125);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 1;
            String request = World.buildListPageQuery(0, mailType, -1);
            nextScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 16) {
            mailList = new MailListView(appContext, (short) 126);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 3;
            String request = World.buildListPageQuery(0, mailType, -1);
            nextScreen = 20;
            beginWait();
            World.sendRequest(request);
        } else if (i == 17) {
            mailList = new MailListView(appContext, (short) 127);
            mailList.setListener(this);
            pushView(mailList);
            mailOffset = 0;
            mailType = 4;
            String request = World.buildListPageQuery(0, mailType, -1);
            nextScreen = 20;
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
            World.sendRequest(World.buildNameQuery(0, 2, buildingIds[index], null));
            // 84 is the same wait screen set by the rank requests in handleTableSelection, so both
            // paths share the reply handling.
            nextScreen = 84;
            beginWait();
        }
    }

	private static void handleControlRequests() {
		if (!World.skipPending)
			return;
		World.skipPending = false;

		boolean onMission = EventNode.current != null;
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
			beginWait();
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
			Match match = (Match) view.getTag();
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
						beginWait();
					} else if (AndroidText.matchConfirm
							.equals(label)) {
						Match.selectedId = match.id;
						MessageView messageView = MessageView
								.newItemMessage(appContext, (short) 500,
										AndroidText.matchConfirm, Match.buildConfirmText(match), null, 0);
						// The match is stored as user data so the confirm messageHandler can read it
						// back.
						if (messageView != null) {
							messageView.setListener(this);
							messageView.setUserData(match);
							MainActivity.mainLayout.addView(messageView);
						}
					}
				}
			}
		}
	}

	private static void loadModelSprites() {
		if (characterList != null) {
			for (int i = 0; i < characterList.size(); i++) {
				Model entry = (Model) characterList.elementAt(i);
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
	 * missing key or a short array ends up in the error messageHandler.
	 */
	private static void selectEntry(int key) {
		try {
			String[] pendingData = Common.remindEntries.get(key);
			pendingCommand = pendingData[0];
			selectedIndex3 = Common.parseInt(pendingData[1], 0);
		} catch (Exception e) {
			Common.debugLog();
		}
	}

	private void onShopResult(MessageView view, int result) {
		MainActivity.mainLayout.removeView(view);

		if (result == 1) {
			// The shop opens on its first tab (top-up), gold page.
			currentScreen = 0;
			MainActivity.mainView.pageIndex = 38;

			ShopView shopView = new ShopView(appContext,
					(short) 44, null, null);
			shopView.setListener(this);

			// Every stacked view is popped before the shop is pushed, so the shop is the only one
			// left.
			while (!pendingViews.isEmpty()) {
				popPendingView();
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
			Player player = (Player) view.getTag();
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
							currentView.setListener(this);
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
										World.localPlayer.resistFire >= costMoney1 ? 65280 : 16711680));
								buffer.append("\n");
								buffer.append(AndroidText.owned + "(" + Common.getString(R.string.MONEY1).trim() + "):"
										+ World.localPlayer.getStat((byte) 15));
								buffer.append("\n");
							}
							if (costMoney2 > 0) {
								buffer.append(Common.getString(R.string.REQ_MONEY2));
								buffer.append(Common.colorText("" + costMoney2,
										World.localPlayer.resistWater >= costMoney2 ? 65280 : 16711680));
								buffer.append("\n");
								buffer.append(AndroidText.owned + "(" + Common.getString(R.string.MONEY2).trim() + "):"
										+ World.localPlayer.getStat((byte) 16));
								buffer.append("\n");
							}
							if (costMoney3 > 0) {
								buffer.append(Common.getString(R.string.REQ_MONEY3));
								// The comparison is written the other way round from the two above
								// but gives the same colours: red only when the owned amount is
								// below the cost.
								buffer.append(Common.colorText("" + costMoney3,
										World.localPlayer.resistEarth < costMoney3 ? 16711680 : 65280));
								buffer.append("\n");
								buffer.append(AndroidText.owned + "(" + Common.getString(R.string.MONEY3).trim() + "):"
										+ World.localPlayer.getStat((byte) 17));
								buffer.append("\n");
							}
							orderText = buffer.toString().trim();
						}

						MessageView orderForm = MessageView.newItemMessage(
								appContext, (short) 504,
								AndroidText.hire,
								orderText, null, 0);

						if (orderForm != null) {
							orderForm.setListener(this);
							orderForm.setUserData(player);
							MainActivity.mainLayout.addView(orderForm);
						}
					}
				}
			}
		}
	}

	private void updateSelectedModel() {
		if (characterList != null) {
			// The model is cleared first, so an index past the end leaves it null. When there is
			// no player data, the model is left as it was.
			model = null;
			if (selectedCharIndex < characterList.size()) {
				model = (Model) characterList.elementAt(selectedCharIndex);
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
			// through the message messageHandler and nothing is sent.
			if (World.localPlayer.resistWater < World.reviveMoney) {
				String text = Common.getString(R.string.NOT_ENOUGH_MONEY_TO_REVIVE,
						new Object[] { Integer.valueOf(World.localPlayer.resistWater),
								Integer.valueOf(World.reviveMoney) });
				MessageView notice = MessageView.newItemMessage(appContext,
						(short) 575,
						AndroidText.revive, text,
						(Item) null, 0);
				if (notice != null) {
					notice.setListener(this);
					Message message = messageHandler.obtainMessage(
							27, notice);
					messageHandler.sendMessage(message);
				}
			} else {
				Control control = Control.create((byte) 3);
				// The outgoing queue is cleared so that the revive control is the only one pending
				// when the battle tip closes.
				Control.controls.removeAllElements();
				Control.controls.addElement(control);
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
			Player player = (Player) view.getTag();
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
						infoView.setListener(this);
						pushView(infoView);
					}
				} else if (AndroidText.recycle.equals(label)) {
					// The screen is reset to the main view before the recycle command is sent. The
					// wait screen then shows until screen 15.
					resetToMain();
					String command = "xrecyclesoldier " + player.soldierId;
					World.sendSystemMessage(command);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}

	private void showBattleTip() {
		// Touch state is reset before the tip table is posted through the message messageHandler.
		resetTouch();
		Resources resources = getResources();
		String[] tips = resources.getStringArray(R.array.TIP_MSGS);
		MessageTableMix tipTable = MessageTableMix.createWithTypeStrings(appContext,
				(short) 201, Common.getString(R.string.BATTLE_TIP),
				getResources().getString(R.string.TIP_MSG), 0, tips);
		if (tipTable != null) {
			Message message = messageHandler.obtainMessage(
					38, tipTable);
			tipTable.setListener(this);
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
			Item item = World.localPlayer.bag.getItem((short) slot);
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
			MercenaryRentView rentView = (MercenaryRentView) view.getTag();
			Player renter = (Player) rentView.rentEntries.get(index);
			rentView.setRenter(renter);
			// Builds the label as name, two spaces, grade name, two spaces, then the level
			// followed by the level word.
			String namePart = renter.name + "  ";
			String gradePart = Common.getString(Common.gradeNames[renter.gradeIndex])
					+ "  ";
			byte level = renter.kind;
			String label = namePart + gradePart
					+ (int) level + Common.getString(R.string.LEVEL);
			rentView.skillName = label;
			rentView.refreshRow(index);
			String request = World
					.buildTeamRequest(renter.teamId);
			World.sendRequest(request);
			nextScreen = 46;
			beginWait();
		}
	}

	private void showPlayerInfo() {
		// Without an equipped pet, a tip is shown instead. Otherwise the stacked views are cleared
		// and the pet info opens on tab 2.
		if (!World.localPlayer.hasLinked())
			showMessageView(
					Common.getString(R.string.TIPS),
					Common
							.getString(R.string.NO_EQUIP_PET));
		else {
			Player pet = (Player) World.localPlayer.linkedModel;
			playerInfoView = new PlayerInfoView(appContext,
					(short) 48, pet, Player.petSkills);
			playerInfoView.openTab(2);
			playerInfoView.setListener(this);
			PlayerInfoView infoView = playerInfoView;

			while (!pendingViews.isEmpty())
				popPendingView();

			pushView(infoView);
		}
	}

	private void onBatchReceive(MessageView view, int result) {
		if (result == 2) {
			MainActivity.mainLayout.removeView(view);
		} else if (result == 1) {
			MainActivity.mainLayout.removeView(view);
			Common.hideSoftKeyboard();
			int freeSlots = 0;

			// Only bag slots 20 to 49 are counted, so at most 30 mails can be received in one
			// batch.
			for (int slot = 20; slot < 50; ++slot) {
				if (World.localPlayer.bag.slots[slot] == null) {
					++freeSlots;
				}
			}

			// Caps the target at the mail count. With 30 free slots and 12 mails, the loop stops
			// after 12. With 5 free slots and 12 mails, the player is alerted and the loop stops
			// after 5.
			if (freeSlots >= this.mailList.mails.size()) {
				freeSlots = this.mailList.mails.size();
			} else {
				sendAlert(Common.getString(
						R.string.BATCH_RECEIVE_FULL_TIPS,
						new Object[] { Integer.valueOf(freeSlots) }));
			}

			int received = 0;

			for (int i = 0; i < this.mailList.mails.size(); ++i) {
				Mail mail = (Mail) this.mailList.mails.get(i);
				// Redeem requests go out only for list types 2 and 6. Other list types send
				// nothing here.
				if (mailType == 2 || mailType == 6) {
					World.isBusy = true;
					this.mailList.batchMode = true;
					String query = World.buildCodeRedeemQuery((byte) 2,
							mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(query);
					if (mail.item != null) {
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
				MercenaryRentView rentView = (MercenaryRentView) view.getTag();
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
		if (!World.localPlayer.isDead()) {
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
						table.setListener(MainActivity.mainView);
						Message message = messageHandler.obtainMessage(
								50, table);
						messageHandler.sendMessage(message);
						table.setExtras(labels);
					}
				}

			}
		}
	}

    private void onMailDeleteDialog(MessageView messageView, int type) {
        if (type == 2) {
            //删除mailView
            MainActivity.mainLayout.removeView(messageView);
        } else if (type == 1) {
            MainActivity.mainLayout.removeView(messageView);

            Common.hideSoftKeyboard();
            // Same request as the mail fetch dialog, differing only in the action byte: 4 here, 2
            // there. Both wait on screen 22. currentMail must be set before this dialog can be
            // confirmed.
            String url = World.buildMailActionUrl((byte) 4, currentMail.id);
            nextScreen = 22;
            beginWait();
            World.sendRequest(url);
        }
    }

    private void onMercenaryMenu(TableView tv, int type) {
        MainActivity.mainLayout.removeView(tv);

        if (type == 1) {
            // The table's id carries the selected row index, and its attached data is the
            // mercenary list, so both are needed to find the player.
            int userInt2 = tv.getId();
            // This local shadows the playerList field; the field is not touched in this method.
            MercenaryListView playerList = (MercenaryListView) tv.getTag();
            Player player = ((Player) playerList.getPlayers().get(userInt2));

            String label = tv.getSelectedLabel();

            if(Common.getString(com.ddle.qihoo.R.string.VIEW_INFO).equals(label)) {
                // soldierData is built once and cached on the player. The second check covers a
                // build that returns null, in which case no view is shown.
                if (player.avatarData == null) {
                    player.avatarData = player.buildAvatarSprite(false);
                }

                if (player.avatarData != null) {
                    SoldierInfoView soldierInfoView = new SoldierInfoView(appContext, (short) 505, player);
                    soldierInfoView.setListener(this);
                    pushView(soldierInfoView);
                }
            }
            else if (AndroidText.SOLDIER_JOIN.equals(label)) {
                // When the bit with value 4 is set in closedFlags, joining is refused with a tip
                // and no command is sent.
                if ((World.functionSwitch.closedFlags & 4) == 4) {
                    resetToMain();
                    showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), AndroidText.SOLDIER_JOIN_CLOSED);
                }
                else {
                    String cmd = "xsoldierjoin " + player.modelId;
                    appendChatText(cmd);

                    // The nearby list and the row status change at once, without waiting for a
                    // reply; kicking below undoes both.
                    World.addNearbyPlayer(player);
                    playerList.updateEntryStatus(userInt2, true);
                }

            }
            else if (AndroidText.KICK.equals(label)) {
                String cmd = "xsoldierkick " + player.modelId;
                appendChatText(cmd);

                World.removeNearbyPlayer(player);
                playerList.updateEntryStatus(userInt2, false);
            }
            else if (AndroidText.SOLDIER_PROMPT_OPTION.equals(label)) {
                MessageView promptView = MessageView.newItemMessage(appContext, (short) 517, AndroidText.SOLDIER_PROMPT_TITLE, AndroidText.SOLDIER_PROMPT_TEXT, null, 0);
                if (promptView != null) {
                    promptView.setListener(this);
                    // The prompt keeps the table's conventions: the list as user data and the row
                    // index as id.
                    promptView.setUserData(playerList);
                    promptView.setId(userInt2);
                    MainActivity.mainLayout.addView(promptView);
                }
            }
            else if (AndroidText.RECOVER_SOLDIER.equals(label)) {
                String cmd = "xrecoversoldier " + player.modelId;
                appendChatText(cmd);
            }
        }
    }

    private void showQuickUseItems() {
        PlayerBag bag = World.getPlayerBag();
        if (bag !=  null)
        {
            // Labels and items are kept index-aligned: the two one-key entries get null items, so
            // row k of the table maps to items[k]. With three usable items the labels are [player,
            // pet, a, b, c] and the items [null, null, a, b, c].
            Vector vector1 = new Vector();
            Vector vector2 = new Vector();

            vector1.addElement(Common.getString(com.ddle.qihoo.R.string.ONE_KEY_RESUME_PLAYER));

            vector1.addElement(Common.getString(com.ddle.qihoo.R.string.ONE_KEY_RESUME_PET));

            vector2.addElement(null);
            vector2.addElement(null);

            short s = 20;
            short s2 = 49;
            // Scans bag slots 20 to 49 inclusive, 30 slots in all; only items that pass
            // isTradeRestricted are listed.
            for (; s <= s2; s++) {
                Item item = bag.getItem((short) s);
                if (null != item && item.isTradeRestricted()) {
                    vector1.addElement(item.name + " x " + (int) item.quantity);
                    vector2.addElement(item);
                }
            }
            int size = vector2.size();
            if (size == 0) {
                int titleRstId = com.ddle.qihoo.R.string.INFO;
                showMessageView(Common.getString(titleRstId), Common.getString(com.ddle.qihoo.R.string.NO_ITEM_USE));
                return;
            }
            // Both arrays take the size of vector2, which already holds the two null entries, so
            // they match vector1 in length.
            String[] strings = new String[size];
            vector1.copyInto(strings);
            Item[] items = new Item[size];
            vector2.copyInto(items);
            this.itemTableView = TableView.create(appContext, (short) 22, strings, true,AndroidText.QUICK_USE_TITLE, null);
            if (itemTableView != null) {
                itemTableView.setListener(this);
                Message message = messageHandler.obtainMessage(
                        50, itemTableView);
                messageHandler.sendMessage(message);
                itemTableView.setExtras(items);
                // The flag is set only when the table was created and posted.
                World.itemMenuShown = true;
            }
        }

    }

    private void onPetRenameDialog(MessageView messageView, int type) {
        MainActivity.mainLayout.removeView(messageView);

        if (type == 1) {
            // The entered name is read back from the dialog's title.
            String name = messageView.getTitle();
            // A null or empty name closes the dialog with nothing sent; an invalid name shows an
            // error and sends nothing.
            if (name != null && !"".equals(name)){
                if (!Common.isValidName(name)) {
                    int titleRstId = com.ddle.qihoo.R.string.TIPS;
                    showMessageView(Common.getString(titleRstId), Common.getString(com.ddle.qihoo.R.string.ERROR_ILLEGAL_PLAYER_NAME));
                }
                else {
                    resetToMain();
                    String petReNameCmd = Common.getString(com.ddle.qihoo.R.string.CMD_XPET_NAME) + " " + name;
                    appendChatText(petReNameCmd);
                }
            }
        }
    }

    private void onProductMenu(TableView tv, int type) {
        MainActivity.mainLayout.removeView(tv);

        if (type == 1) {
            String label = tv.getSelectedLabel();
            // The four product entries differ only in the type byte (3 or 2) and the value 1099 or
            // 2099; all of them wait on screen 50.
            // The list's reader: 3 the invitations, 2 the requests.
            homeListType = (byte) (AndroidText.PRODUCT_TYPE3_LOW.equals(label) || AndroidText.PRODUCT_TYPE3_HIGH.equals(label) ? 3 : 2);
            if (AndroidText.PRODUCT_TYPE3_LOW.equals(label)) {
                String cmd = World.buildProductQuery((byte) 3, 1099, -1);
                World.sendRequest(cmd);
                nextScreen = 50;
                beginWait();
            } else if (AndroidText.PRODUCT_TYPE3_HIGH.equals(label)) {
                String cmd = World.buildProductQuery((byte) 3, 2099, -1);
                World.sendRequest(cmd);
                nextScreen = 50;
                beginWait();
            } else if (AndroidText.PRODUCT_TYPE2_LOW.equals(label)) {
                String cmd = World.buildProductQuery((byte) 2, 1099, -1);
                World.sendRequest(cmd);
                nextScreen = 50;
                beginWait();
            }  else if (AndroidText.PRODUCT_TYPE2_HIGH.equals(label)){
                String cmd = World.buildProductQuery((byte) 2, 2099, -1);
                World.sendRequest(cmd);
                nextScreen = 50;
                beginWait();
            } else if (AndroidText.PLAYER_LIST.equals(label)) {
                // cardIndex is reset to 0 and then passed to the list query, so the listing starts
                // from index 0.
                cardIndex = 0;
                playerList = new PlayerListView(appContext, (short) 527, 3);
                playerList.setListener(this);
                PlayerListView playerListView = playerList;
                // Drains pendingViews completely so the new list is the only entry after pushView.
                while (pendingViews.isEmpty() == false) {
                    popPendingView();
                }
                pushView(playerListView);
                selectedIndex2 = 3;

                String cmd = World.buildPagedTypeQuery((byte) 16, (byte) cardIndex, 0);
                World.sendRequest(cmd);
                nextScreen = 40;
                beginWait();
            }
        }
    }

    private void resetWorldCache() {
        // Runs once per reset: the flag is cleared first, so later calls do nothing until it is
        // set again.
        if (World.resetPending) {
            World.resetPending = false;
            World.targetId = -1;
            stateFlag = false;
            World.pendingItems.removeAllElements();
            Common.resetSession();

            // myPlayer may still be null at this point, so its cache is cleared only when it
            // exists.
            if (World.localPlayer != null) {
                World.localPlayer.cachedList.removeAllElements();
                World.localPlayer.cachedCount = 0;
            }
        }
    }

    private void onMailFetchDialog(MessageView messageView, int type) {
        if (type == 2) {
            // The dialog is queued on messageHandler2 rather than removed directly, so removal
            // happens when that message is handled, not inside this callback.
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));

            String url = World.buildMailActionUrl((byte) 2, currentMail.id);
            nextScreen = 22;
            beginWait();
            World.sendRequest(url);
            // isBusy is set only on confirm, after the request has gone out.
            World.isBusy = true;
        }
    }

    private static void onHomeMenu(TableView tv, int type) {
        MainActivity.mainLayout.removeView(tv);

        if (type == 1) {
            String label = tv.getSelectedLabel();
            // The list's reader: 0 the homes, 1 the visits.
            homeListType = (byte) (AndroidText.HOME_LIST_OTHER.equals(label) ? 1 : 0);

            if (AndroidText.HOME_LIST_ALL.equals(label))	{
                cardIndex = 0;
                String url = World.buildItemUrl((byte) 0, cardIndex);
                World.sendRequest(url);
                nextScreen = 50;
                beginWait();
            } else if (AndroidText.HOME_REGISTER.equals(label)) {
                // Registration goes through sendCommand and waits on screen 15, like the other
                // x-commands here, not through sendRequest.
                String cmd = "xhome_register " + World.localPlayer.modelId;
                World.sendRequest(cmd);
                nextScreen = 15;
                beginWait();
            } else if (AndroidText.HOME_LIST_OTHER.equals(label)) {
                // The other-homes listing passes -1 rather than cardIndex.
                String url = World.buildItemUrl((byte) 1, -1);
                World.sendRequest(url);
                nextScreen = 50;
                beginWait();
            }
        }
    }

    private void showMailNotice() {
        // The subject is wrapped in a red font tag inside the notice text; currentMail must be
        // set.
        String fdinfo = AndroidText.MAIL_NOTICE_PREFIX + "<font color='red'>" + currentMail.title + "</font>" + AndroidText.MAIL_NOTICE_SUFFIX;
        MessageView fdview = MessageView.newItemMessage(appContext, (short) 223, AndroidText.CONFIRM_TITLE, fdinfo, null, 0);
        if (fdview != null) {
            fdview.setListener(this);
            Message message = messageHandler.obtainMessage(
                    27, fdview);
            messageHandler.sendMessage(message);
        }
    }

    private void onFarmUpgradeDialog(MessageView messageView, int type) {
        if (type == 2) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));

            resetToMain();

            // The tag must be an Integer: 0 sends level argument 1 and 1 sends 2. Any other value
            // has already reset to main and sends nothing.
            Integer integer = (Integer) messageView.getTag();
            if (integer.intValue() == 0) {
                String cmd = "xfarmupgrade " + selectedFarmIndex + " 1";
                World.sendRequest(cmd);
                nextScreen = 15;
                beginWait();
            } else if (integer.intValue() == 1) {
                String cmd = "xfarmupgrade " + selectedFarmIndex + " 2";
                World.sendRequest(cmd);
                nextScreen = 15;
                beginWait();
            }
        }
    }

    private void onHomeInfoMenu(TableView tv, int type) {
        // On confirm the table stays open and the info dialog is added on top of it.
        if (type == 2) {
            MainActivity.mainLayout.removeView(tv);
        } else if (type == 1) {
            String label = tv.getSelectedLabel();
            if (AndroidText.HOME_INFO.equals(label)) {
                PlayerHome ph = (PlayerHome) tv.getTag();

                String title = AndroidText.HOME_INFO;
                String info = PlayerHome.describe(ph);
                MessageView mv = MessageView.newItemMessage(appContext, (short) 526, title, info, null, 0);
                mv.setUserData(ph);
                mv.setListener(this);
                MainActivity.mainLayout.addView(mv);
            }
        }
    }

    private void showFarmDeleteConfirm() {
        String fdinfo = AndroidText.FARM_DELETE_PREFIX;
        fdinfo = fdinfo + Common.getString(com.ddle.qihoo.R.string.FARM_DELEDE_INFO);
        MessageView fdview = MessageView.newItemMessage(appContext, (short) 183, AndroidText.CONFIRM_TITLE, fdinfo, null, 0);
        if (fdview != null) {
            fdview.setListener(this);
            Message message = messageHandler.obtainMessage(
                    27, fdview);
            messageHandler.sendMessage(message);
        }
    }

    private void onFarmDeleteDialog(MessageView messageView, int type) {
        if (type == 2) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));
            resetToMain();

            appendChatText("xfarmdelete");

            int titleRstId = com.ddle.qihoo.R.string.TIPS;
            // The deleted tip is shown right after the command is queued, without waiting for a
            // reply.
            showMessageView(Common.getString(titleRstId), AndroidText.FARM_DELETED);
        }
    }

    private void onTargetActionMenu(TableView tv, int type) {
        if (type == 2) {
            MainActivity.mainLayout.removeView(tv);
        } else if (type == 1) {
            String label = tv.getSelectedLabel();
            if (AndroidText.TARGET_ACTION.equals(label))	{
                Model player = (Model) tv.getTag();
                // The table is removed only when a model is attached; with none, it stays on
                // screen.
                if (player != null)	{
                    boolean isflagged = player.isFlagged();
                    MainActivity.mainLayout.removeView(tv);

                    // Flagged targets get a tip instead of the confirm dialog 529.
                    if (isflagged) {
                        int titleRstId = com.ddle.qihoo.R.string.TIPS;
                        showMessageView(Common.getString(titleRstId), AndroidText.TARGET_FLAGGED);
                    } else {
                        String title = AndroidText.TARGET_ACTION;
                        String info = AndroidText.TARGET_ACTION_PREFIX + player.name + AndroidText.TARGET_ACTION_SUFFIX;
                        MessageView mv = MessageView.newItemMessage(appContext, (short) 529, title, info, null, 0);
                        mv.setUserData(player);
                        mv.setListener(this);
                        MainActivity.mainLayout.addView(mv);
                    }
                }
            }
        }
    }


    private void showCountryInfo() {
        String cmdLabel;
        // With no country selected, the player's own country name is used and no stats line is
        // added.
        if (this.selectedCountry != null) {
            cmdLabel = this.selectedCountry.name + "  " + AndroidText.COUNTRY_INFO + "\n";
        }
        else {
            cmdLabel = World.localPlayer.countryName + "  " + AndroidText.COUNTRY_INFO + "\n";
        }

        if (this.selectedCountry != null) {
            // All three stats at zero show the no-rank text. For example, ranking 3, prestige 0,
            // treasury 0 gives "3<rank suffix> 0<prestige suffix> 0<treasury suffix>".
            if (this.selectedCountry.ranking +
                    this.selectedCountry.prestige +
                    this.selectedCountry.treasury > 0)
                cmdLabel += this.selectedCountry.ranking + AndroidText.RANKING_SUFFIX + " " + this.selectedCountry.prestige + AndroidText.PRESTIGE_SUFFIX + " " + this.selectedCountry.treasury + AndroidText.TREASURY_SUFFIX;
            else
                cmdLabel += AndroidText.COUNTRY_NO_RANK;
        }
        MessageView messageView = MessageView.newItemMessage(appContext, (short) 159,
                AndroidText.COUNTRY_TITLE + AndroidText.INFO_TITLE, cmdLabel, null, 0);
        if (messageView != null) {
            messageView.setListener(this);
            Message message = messageHandler.obtainMessage(
                    27, messageView);
            messageHandler.sendMessage(message);
        }
    }

    private void onRelationDeleteDialog(MessageView messageView, int type) {
        if (type == 2) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(
                    27,
                    messageView));

            // The model is posted with code 1257 before the delete command is sent. targetModel
            // must be non-null here.
            Message message = eventHandler2.obtainMessage(1257, targetModel);
            eventHandler2.sendMessage(message);

            String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_XRELATIONDEL) + " " + targetModel.modelId;
            World.sendRequest(cmd);
            nextScreen = 15;
            beginWait();
        }
    }

    private static void onRemindMenu(TableView tableView, int type) {
        // The table is queued for removal with code 50 for every type, before the label is read.
        messageHandler2.sendMessage(messageHandler2
                .obtainMessage(50, tableView));

        if (type == 1) {
            String label = tableView.getSelectedLabel();
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_ATTRIBUTE))) {

                menuState2 = 1;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_PLAYER_SKILL))) {
                menuState2 = 2;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_PET_SKILL))) {
                menuState2 = 3;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_RESUME))) {
                menuState2 = 4;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_PET_REBURN))) {
                menuState2 = 5;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_HUNGER))) {
                menuState2 = 6;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_MOUNT_))) {
                menuState2 = 7;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_FASHION))) {
                menuState2 = 8;
                selectEntry(menuState2);
            }
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_ARENA))) {
                menuState2 = 9;
                selectEntry(menuState2);
            }
            // None of the checks above uses else, so every label is compared; if none matches,
            // menuState2 keeps its earlier value and showRemind still runs with it.
            int selectedIndex = selectedIndex3;
            showRemind(menuState2, pendingCommand);
        }
    }

    private void showAllMissions() {
        // A dead player gets no mission view at all.
        if (World.localPlayer.isDead() == false) {
            // A server fetch, waiting on screen 103, happens only in view mode 1 with nothing
            // pending; otherwise the view opens with no request.
            if (MainLayout.hasUnreadChat == 1 && !World.hasPending()) {

                allMissionView = new AllMissionView(appContext,
                        (short) 209);
                String cmd = World.buildIdUrl(1, 0);
                World.sendRequest(cmd);
                nextScreen = 103;
                beginWait();
            } else {
                allMissionView = new AllMissionView(appContext,
                        (short) 209);
            }

            if (allMissionView != null) {
                allMissionView.setListener(this);

                AllMissionView missionView = allMissionView;
                // Same draining as for the player list: the mission view becomes the only pending
                // view.
                while (pendingViews.isEmpty() == false) {
                    popPendingView();
                }
                pushView(missionView);
            }
        }
    }

    private static void onCountryLeaveDialog(MessageView messageView, int type) {
        if (type == 2) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(27, messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(27, messageView));

            // A country leader cannot leave: on confirm the dialog just closes and nothing is
            // sent.
            if (!World.localPlayer.hasTemplate(World.localPlayer.templateId)) {
                String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYLEAVE);
                appendChatText(cmd);

                int titleRstId = com.ddle.qihoo.R.string.TIPS;
                showMessageView(Common.getString(titleRstId), AndroidText.COUNTRY_LEFT + World.localPlayer.countryName);
            }
        }
    }

    private void onServerSelectMenu(TableView tableView, int type) {
        messageHandler2.sendMessage(messageHandler2.obtainMessage(50, tableView));
        if (type == 1) {
            World.selectedServer = tableView.getSelectedLabel();
            int j2= 0;
            // j2 stays 0 when no name matches, so the first address is used; with duplicate names
            // the last match wins. serverNames and serverAddresses must stay index-aligned.
            for (int j = 0; j < Common.serverNames.length; j++) {
                String string = Common.serverNames[j];
                if (World.selectedServer.equals(string)) {
                    j2 = j;
                }
            }
            World.serverSelected = true;
            if (World.selectedServer == null) {
                messageHandler2.sendMessage(messageHandler2.obtainMessage(50, tableView));
            } else {
                loginView.setServerName(World.selectedServer);
                String string = Common.serverAddresses[j2];
                loginView.setServerAddress(string);
            }
        }
    }

    /**
     * Removes the last element, treating pendingViews as a stack. removeElement drops the first
     * equal occurrence, so a view queued twice loses its earlier copy.
     */
    private void popPendingView() {
        if (pendingViews.isEmpty() == false) {
            MMO2LayOut view = (MMO2LayOut) (pendingViews.lastElement());
            if (view != null)
                pendingViews.removeElement(view);
        }
    }

    private void onCountryDismissDialog(MessageView messageView, int type) {
        if (type == 2) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(27, messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(27, messageView));

            // Only the leader can dismiss; for anyone else the confirm just closes the dialog.
            if (World.localPlayer.hasTemplate(World.localPlayer.templateId)) {
                resetToMain();

                String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYDISMISS);
                appendChatText(cmd);

                int titleRstId = com.ddle.qihoo.R.string.TIPS;
                showMessageView(Common.getString(titleRstId), AndroidText.COUNTRY_DISMISS_PREFIX + World.localPlayer.countryName + AndroidText.COUNTRY_DISMISS_SUFFIX);
            }
        }
    }

    private static void onNearbyPlayerMenu(TableView tableView, int type) {
        MainActivity.mainLayout.removeView(tableView);
        if (type == 1) {
            String cmdLabel = tableView.getSelectedLabel();
            Model model = (Model) tableView.getTag();
            if (model != null)	{
                if (cmdLabel.equals(AndroidText.NEARBY_OPTION_FRIEND)) {
                    doTargetAction(35, model.modelId);
                    Log.e("info", AndroidText.NEARBY_OPTION_FRIEND);
                } else if (cmdLabel.equals(AndroidText.KICK)) {
                    // KICK passes the local player's own id rather than the selected model's id.
                    doTargetAction(36, World.localPlayer.modelId);
                } else if (cmdLabel.equals(AndroidText.NEARBY_OPTION_EXTRA)) {
                    doTargetAction(73, model.modelId);
                    Log.e("info", AndroidText.NEARBY_OPTION_EXTRA);
                } else {
                    // Any label not matched above opens player info. The cached viewedPlayer is
                    // reused when its id matches; otherwise a request is sent with menuState 1 and
                    // the view waits on screen 41.
                    farmIndex = model.modelId;
                    if (World.viewedPlayer != null && World.viewedPlayer.modelId == model.modelId) {
                        NearbyPlayerInfoView nearbyPlayerInfoView = new NearbyPlayerInfoView(
                                appContext,
                                (short) 54,
                                World.viewedPlayer);
                        nearbyPlayerInfoView.setListener(MainActivity.mainView);
                        MainActivity.mainView.pushView(nearbyPlayerInfoView);
                    } else {
                        menuState = 1;
                        String cmd = World.buildTaskUrl(model.modelId);
                        World.sendRequest(cmd);
                        nextScreen = 41;
                        beginWait();
                    }
                }
            }

        }
    }

    /**
     * Returns every FastPay field to its idle value. orderId becomes "" rather than null, and
     * channelIndex becomes -1.
     */
    private static void resetFastPay() {
        FastPay.payAmount = 0;
        FastPay.payType = 0;
        FastPay.paying = false;
        FastPay.payOrder = null;
        FastPay.channelIndex = -1;
        FastPay.payResult = null;
        FastPay.payRequest = null;
        FastPay.payState = 0;
        FastPay.retryCount = 0;
        FastPay.orderId = "";
    }

    private void onOpenCountryDialog(MessageView messageView, int type) {
        if (type == 2) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(27, messageView));
        } else if (type == 1) {
            messageHandler2.sendMessage(messageHandler2.obtainMessage(27, messageView));

            resetToMain();
            String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_OPEN_COUNTRY);
            appendChatText(cmd);
        }
    }

	private void onQuickSlotSelected(TableView tableView, int res) {
		// The table is removed through the remove messageHandler whatever the result.
		Message message = messageHandler2.obtainMessage(50, tableView);
		messageHandler2.sendMessage(message);
		if (res == 1) {

			Object objCode = tableView.getTag();
			if (objCode != null) {
				if (objCode instanceof Integer) {
					// slot tags are offset by 10000
					int index = ((Integer) objCode).intValue() - 10000;
					// The last row clears the slot; a confirmation dialog carries the slot index
					// and shows it one-based (index 0 is shown as 1).
					if (tableView.getSelectedIndex() == tableView.itemCount - 1) {

						if (World.skillSlots[index] != 0) {

							MessageView msg = MessageView.newItemMessage(
									appContext,
									(short) 556,
									AndroidText.CONFIRM_TITLE,
									Common.getString(R.string.TEXT_DELETE_SKILL_CONVENIENT, new Object[]{Integer.toString(index + 1)}),
									null, 0);

							if (msg != null) {
								msg.setUserData(Integer.valueOf(index));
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
							slotSkillIndex = (byte) tableView.getSelectedValue();
							Skill skill = World.localPlayer
									.getSkill(slotSkillIndex);
							World.skillSlots[index] = skill.code;
						} else {
							slotItemIndex = (byte) tableView.getSelectedValue();
							Item item = World.localPlayer.bag
									.getItem((short) slotItemIndex);
							World.skillSlots[index] = item.itemId;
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
				World.sendRequest(World.createRetreatRequest(World.country.countryIndex));
				resetToMain();
			}
		}
	}

	private void onAutoUseChosen(TableView selectView, int resp) {
		MainActivity.mainLayout.removeView(selectView);
		if (resp == 1) {

			Object value = selectView.getTag();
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
					slotSkillIndex = (byte) selectView.getSelectedValue();
					newSkillId = currentPlayer
							.getSkill((byte) autoSkills[index])
							.code;
				}

				// A request goes out only when the choice differs from the stored id for this
				// slot; a wait then leads to screen 118.
				if (arenaScores[dzIndex] != newSkillId) {
					World.sendRequest(World.buildSocialRequest((byte) 5, 0,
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
		// cloneCharacter ends up as the same object as World.localPlayer, not a copy, so the
		// addAttribute calls below change the live player and must be undone before returning.
		Player cloneCharacter = new Player();

		cloneCharacter = World.localPlayer;
		// The bonus amount is captured before the change so the undo at the end subtracts exactly
		// what was added.
		short monsterCountOld = World.localPlayer.bonusDefensePower;
		// Life and energy are read before the change; they are the old values for the two extra
		// rows.
		int life = cloneCharacter
				.getStat((byte) 2);
		int energy = cloneCharacter
				.getStat((byte) 3);

		if (World.attributeBonusList != null) {
			// entries are "jobId:attributeId", separated by commas
			String[] cellAttr = Common.splitString(
					World.attributeBonusList, ",");
			for (int i = 0; i < cellAttr.length; i++) {
				String[] cellAttrValue = Common.splitString(
						cellAttr[i], ":");
				// Parsing stops at the first entry without a colon; later entries are ignored.
				if (cellAttrValue.length < 2)
					break;

				cellId = Common.parseInt(cellAttrValue[0], 0);
				attrId = Common.parseInt(cellAttrValue[1], 0);
				// The first entry matching the player's job wins and also sets selectedIndex3.
				if (World.localPlayer.job == cellId) {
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
		if (cloneCharacter.job == cellId) {
			cloneCharacter.applyEvent((byte) attrId,
					World.localPlayer.bonusDefensePower);
			cloneCharacter.applyEvent((byte) 79,
					-World.localPlayer.bonusDefensePower);
		}

		// Two rows past the attribute names: index length is life and length + 1 is energy.
		for (int i = 0; i < Common.attributeNames.length + 2; i++) {

			String name = null;

			int oldValue = 0;
			int newValue = 0;

			if (i == Common.attributeNames.length) {
				name = Common.getString(R.string.ATTRIBUTE_732);
				oldValue = life;
				newValue = cloneCharacter
						.getStat((byte) 2);
			} else if (i == Common.attributeNames.length + 1) {
				name = Common.getString(R.string.ATTRIBUTE_733);
				oldValue = energy;
				newValue = cloneCharacter
						.getStat((byte) 3);
			} else {
				name = Common.attributeNames[i];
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
		if (cloneCharacter.job == cellId) {
			cloneCharacter.applyEvent((byte) attrId, -monsterCountOld);
			cloneCharacter.applyEvent((byte) 79,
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
				if (World.country.goldStock < World.country.warMoneyCost
						|| World.country.foodStock < World.country.warFoodCost) {
					showMessageView(
							Common.getString(R.string.TIPS),
							Common.getString(R.string.COUNTRY_MONEY_NOT_ENOUGH));
				} else {

					msg = MessageView.newItemMessage(appContext, (short) 232,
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
			String cmdTarget = dialog.getSelectedLabel();
			if (Common.getString(R.string.LOGIN).equals(cmdTarget)) {
				Model target = (Model) dialog.getTag();
				// A row with no model behind it leads to state 15 with that row's string as
				// errorText.
				if (target == null) {

					errorText = (String) dialog.getSelectedExtra();
					nextState = 15;
					return;

				}
				// The current player is cleared before the chosen character's id is set for login
				// (state 19).
				World.localPlayer = null;
				World.loginPlayerId = target.modelId;

				nextState = 19;
			} else {

				errorText = (String) dialog.getSelectedExtra();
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
			if (World.localPlayer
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
.createWithTypeStrings(appContext,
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
			Common.hideSoftKeyboard();

		} else if (resp == 1) {

			MainActivity.mainLayout.removeView(dialog);
			String value = null;
			Common.hideSoftKeyboard();
			value = dialog.getTitle();

			// Only the exact input "123" is accepted; with no target this returns to the main
			// screen, otherwise the throne request goes out as chat text.
			if (value != null && "123".equals(value)) {
				if (targetModel == null) {

					resetToMain();

				} else {
					appendChatText("xthrone " + targetModel.modelId);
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
			String cmd = chatTableMix.getSelectedLabel();
			// The command is matched by its row text, so a row label change must keep these labels
			// equal.
			if (AndroidText.COUNTRY_PEOPLE.equals(cmd)) {
				World.sendRequest(World.createCountryPeopleRequest());
				nextScreen = 49;
				beginWait();
			} else if (AndroidText.COUNTRY_BUILDINGS.equals(cmd)) {
				World.sendRequest(World.createCountryBuildingRequest((byte) 1));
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
					+ " " + selectedBuilding.buildingId);
			showMessageView(Common.getString(R.string.TIPS), AndroidText.BUILDING_REMOVE_SENT);
		}

	}

	private static void onHomeItemChosen(TableView messageView, int res) {
		MainActivity.mainLayout.removeView(messageView);
		if (res == 1) {
			// The table has one row per id plus a final row, whose index equals ids.length.
			int[] ids = (int[]) messageView.getTag();
			int selectedIndex = messageView.getSelectedIndex();
			// the last row is not an item
			if (selectedIndex != ids.length) {
				Common.hideSoftKeyboard();
				World.sendRequest("xhome_get_item " + ids[selectedIndex]);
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
					+ selectedBuilding.buildingId + " " + selectedBuilding.slot + " true");
			showMessageView(Common.getString(R.string.TIPS), AndroidText.BUILDING_BUILD_SENT);
		}

	}

	private void onCountryActionChosen(TableView chatTableMix, int res) {
		MainActivity.mainLayout.removeView(chatTableMix);
		if (res == 1) {
			String cmd = chatTableMix.getSelectedLabel();
			if (AndroidText.COUNTRY_BUILD.equals(cmd)) {
				resetToMain();
				World.sendRequest(World.createCountryBuildingRequest((byte) 2));
				nextScreen = 51;
				beginWait();
			} else if (AndroidText.COUNTRY_WAR.equals(cmd)) {
				resetToMain();
				World.sendRequest(World.createCountryBattleRequest());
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
					+ selectedBuilding.buildingId + " true");
			showMessageView(Common.getString(R.string.TIPS), AndroidText.BUILDING_UPGRADE_SENT);
		}

	}

	private static void onControlChosen(TableView select, int res) {
		MainActivity.mainLayout.removeView(select);
		if (res == 1) {
			// The first row (a summon) makes a jump to the summoner's tile (summonX, summonY) only while one is
			// pending; clearing the flag stops a second one.
			if (select.getSelectedIndex() == 0 && MainLayout.hasPendingControl) {
				Control control = Control.create(
						(byte) World.summonX,
						(byte) World.summonY, World.localPlayer.modelId,
						World.currentMapId);
				Control.controls.addElement(control);
				// lastActionTime is reset to 0 whenever a control is queued.
				MainView.lastActionTime = 0;
				MainLayout.hasPendingControl = false;
			} else {
				Object info = select.getSelectedExtra();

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
			World.sendRequest(World.buildIdUrl(2, lastSiegeId));
			nextScreen = 103;
			beginWait();
		}

	}

	private void onPlayerMenuChosen(TableView tableView, int res) {

		Common.hideSoftKeyboard();
		MainActivity.mainLayout.removeView(tableView);

		// The row's model is read before the result is checked; every branch below except the
		// photo option uses it.
		Model target = (Model) tableView
				.getTag();

		if (res == 1) {
			String cmdIndex = tableView.getSelectedLabel();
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
				jumpToMap(target.modelId);
				return;
			} else if (cmdIndex.equals(Common.getString(R.string.VIEW_INFO))) {
				showNearbyPlayer(target.modelId);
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

			World.sendRequest(World.buildIdUrl(3, lastSiegeId));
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
			MonsterAlmanacView.selectedIndex = selectView.getSelectedIndex();
			MonsterAlmanacView.pageMode = 0;
			MonsterAlmanacView.refreshList = true;
			MonsterAlmanacView.scrollPosition = 0;
			World.sendRequest(World.buildAlmanacRequest());
			nextScreen = 53;
			beginWait();
		}

	}

	private static void finishExchange(MessageView messageView, int buttonIdx) {
		// The view is removed only if still attached, so a second call on the same dialog does not
		// remove it again.
		if (messageView.getParent() != null) {
			MainActivity.mainLayout.removeView(messageView);
		}
		if (buttonIdx == 1) {
			Common.hideSoftKeyboard();
			ExchangeListView exchangeLayout = (ExchangeListView) messageView.getUserData();
			int exchangeType = exchangeLayout.type;
			PlayerBag bag = World.getPlayerBag();
			BuyOrder order = exchangeLayout.selectedOrder;
			if (order != null && MainActivity.mainView.exchangeListView != null) {
				int available = bag.getQuantity(MainActivity.mainView.exchangeListView.selectedItem);
				String input = messageView.getTitle();
				// Input that does not parse gives 0, which fails the range check below. The amount
				// must be 1 up to the count of the selected item in the bag.
				exchangeLayout.reduceAmount = Common.parseInt(input, 0);
				if (exchangeLayout.reduceAmount > 0 && exchangeLayout.reduceAmount <= available) {
					String url = World.buildMidUrl((byte) 3, order.orderId, exchangeLayout.reduceAmount);
					url += "&pos=" + (int) MainActivity.mainView.exchangeListView.selectedItem;
					World.sendRequest(url);
					nextScreen = 94;
					beginWait();
				} else {
					showMessageView(Common.getString(R.string.ERROR),
							Common.getString(R.string.ERROR_OUT_OF_BOUND));
				}
			}
		}
	}

	private static void cancelExchange(MessageView messageView, int buttonIndex) {
		// Unlike finishExchange, removal is posted to the messageHandler as message 12, not done in
		// place.
		Message msgRemove = messageHandler2.obtainMessage(12, messageView);
		messageHandler2.sendMessage(msgRemove);
		
		if (buttonIndex == 1) {
			ExchangeListView exchangeLayout = (ExchangeListView) messageView.getUserData();
			// Cancelling sends action 4 with amount -1; confirming sends action 3 with the entered
			// amount.
			String url = World.buildMidUrl((byte) 4, exchangeLayout.selectedOrder.orderId, -1);
			World.sendRequest(url);
			nextScreen = 94;

			beginWait();
		}
	}

	public static int findBattleTarget(int side) {
		int index = 0;
		if (battleAniEngine != null) {
			byte position;
			if (World.localPlayer != null) {
				position = World.localPlayer.battlePosition;
			} else {
				position = 0;
			}
			// Positions 0-9 and 10-19 are the two sides of the battle
			int last;
			int first;
			// Side 1 scans the half that isPlayerSide reports for the player's position, side 2
			// scans the other half, and any other value scans all 20 slots.
			switch (side) {
			case 1:
				if (!BattleAniEngine.isFrontSlot(position)) {
					first = 10;
					last = 19;
					break;
				}
				last = 9;
				first = 0;
				break;
			case 2:
				if (BattleAniEngine.isFrontSlot(position)) {
					first = 10;
					last = 19;
					break;
				}
				last = 9;
				first = 0;
				break;
			default:
				last = 19;
				first = 0;
				break;
			}
			// Side 1 checks the player's own position first, so the player is chosen before any
			// ally when alive and without status 1.
			if (side == 1) {
				Player player = BattleAniEngine.getPlayer((int) position);
				if (player.getStat((byte) 0) > 0 && !player.hasFlag2(1)) {
					return position;
				}
			}
			// A target must have attribute 0 above zero and must not have status 1. If no slot
			// qualifies, the first slot of the range is returned anyway, and without a battle
			// engine the result is 0.
			for (index = first; index <= last; index++) {
				Player player = BattleAniEngine.getPlayer(index);
				if (player != null && player.getStat((byte) 0) > 0 && !player.hasFlag2(1)) {
					return index;
				}
			}
			return first;
		}
		return index;
	}

	private MMO2LayOut findLayout(Class<? extends MMO2LayOut> layoutClass) {
		// Only an exact class match counts, so a subclass of layoutClass is not returned. An empty
		// stack or no match gives null.
		if (!pendingViews.isEmpty()) {
			Iterator iterator = pendingViews.iterator();
			Object view;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				view = iterator.next();
			} while (view.getClass() != layoutClass);
			return (MMO2LayOut) view;
		}
		return null;
	}

	public void showSkillLearn(byte skillType) {
		Player owner = null;
		int openType = 45;
		// Skill type 7 lists skills for the player's linked model. Without one it uses a new
		// Player of type 4, and the layout opens with type 20 instead of 45.
		if (skillType != 7) {
			owner = World.localPlayer;
		} else {
			openType = 20;
			owner = (Player) World.localPlayer.linkedModel;
			if (owner == null) {
				owner = new Player();
				owner.type = 4;
			}
		}

		Skill skills[] = World.filterUsableSkills(World.skillList, owner);
		SkillLayout learner = new SkillLayout(
				appContext, (short) openType, skills, owner);
		learner.setListener(this);
		// Every pending view is popped first, so the learner is the only layout on the stack.
		while (!pendingViews.isEmpty()) {
			popPendingView();
		}
		pushView(learner);
		SkillTimerTask homeCloseTask = new SkillTimerTask(this, learner);
		(new Timer()).schedule(homeCloseTask, 1000L);
		// The alert appears only when every listed skill is ready and nothing is pending.
		if (allSkillsReady(skills)
				&& !World.hasPending()) {
			sendAlert(Common.getString(R.string.NO_SKILL_TO_LEARN));
		}
	}

	public static void useItem(int itemId, byte pos) {
		String url1 = World.buildHistoryQuery(itemId, pos);
		World.sendRequest(url1);
		nextScreen = 96;
		beginWait();
	}

	public static void addControl(int hour, int minute, short activityId) {
		// An update counts as recent within 10 seconds of World.lastUpdateTime; a time of 0 never
		// counts. Only recent plus debugMode skips the action.
		boolean lastTurn = World.lastUpdateTime != 0L
				&& System.currentTimeMillis() - World.lastUpdateTime < 10000L;
		if (lastTurn && World.debugMode) {
			return;
		} else {
			beginWait();
			actionPending = true;
			int aniTime = World.localPlayer.modelId;
			// A control is queued only when hour is 0. A positive minute is passed on; otherwise 0
			// is.
			if (hour == 0) {
				Control control = minute <= 0 ? Control.create(activityId, aniTime, hour)
						: Control.create(activityId, aniTime, minute);
				Control.controls.addElement(control);
			}
			// Resetting to 0 happens whether or not a control was queued.
			lastActionTime = 0L;
		}
	}

	private static void showRemind(int showType, String content) {
		switch (showType) {
		case 1: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 280,
					Common.getString(R.string.SECRETARY),
					content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_ATTRIBUTE_BTN),
							Common.getString(R.string.FUNCTION_REMIND_ATTRIBUTE_BTN_1) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				// The reminder is attached to the main view before its message is sent, so the
				// messageHandler receives an attached layout.
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 2:
		case 3: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 576,
					Common.getString(R.string.SECRETARY),
					content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_SKILL_BTN),
							Common.getString(R.string.FUNCTION_REMIND_COUNTRY_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 4: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 279,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_SHOP_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 5: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 297,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 6: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 296,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 7: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 279,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_MOUNT_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 8: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 279,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_FASHION_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		case 9: {
			MessageTableMix sceneMsgReminder = MessageTableMix.createWithButtons(
					appContext,
					(short) 298,
					Common.getString(R.string.SECRETARY), content,
					new String[] { Common.getString(R.string.FUNCTION_REMIND_ARENA_BTN) },
					ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
			if (sceneMsgReminder != null) {
				Message msg = messageHandler.obtainMessage(38, sceneMsgReminder);
				sceneMsgReminder.setListener(MainActivity.mainView);
				messageHandler.sendMessage(msg);
			}
			break;
		}
		// Unknown show types display nothing.
		default:
			break;
		}
		
	}

	private void showCountryRank(Integer lessHp) {
		farmNames = Common.getStringArray(R.array.EMPIRE_MEMBER_SEARCH_FILTER);
		String serverName = Common.colorText(Common.countryNames[Common.countryIndex], 255);
		String countryRankStr = Common.getString(R.string.COUNTRY_RANK) + " "
				+ serverName;
		// The first filter entry is replaced by the rank title plus the highlighted country name;
		// the other entries keep their text.
		farmNames[0] = countryRankStr;
		listTable = TableView.create(
				appContext, (short) 179, farmNames,
				true, AndroidText.tableTitle, null);
		listTable.setListener(this);
		listTable.setTag(lessHp);
		Message msg = messageHandler.obtainMessage(50, listTable);
		messageHandler.sendMessage(msg);
	}

	/**
	 * One entry per key: a later call for the same object replaces the earlier pointer.
	 */
	public static void putPointer(Object obj, int width, int height, int frameId) {
		PointerData pointerData = new PointerData(width, height, 38, 54, frameId);
		imageCache.put(obj, pointerData);
	}

	public static void sendAlert(String str) {
		// Null or empty text is dropped without posting.
		boolean str2 = str == null || "".equals(str);
		if (str2) {
			return;
		} else {
			Message msg = messageHandler.obtainMessage(542, str);
			messageHandler.sendMessage(msg);
		}
	}

	public static void showToast(String str, int xRatio) {
		// Only one trailing newline is removed, so "a\n\n" becomes "a\n".
		int lastIndex = str.lastIndexOf("\n");
		if (-1 != lastIndex) {
			String s = str.substring(lastIndex);
			boolean isLineBreak = s != null && "\n".equals(s);
			if (isLineBreak) {
				str = str.substring(0, lastIndex);
			}
		}
		Toast toast = new Toast(appContext);
		TextView tv = new TextView(appContext);
		tv.setBackgroundResource(R.drawable.nine_toast_bg_1);
		tv.setTextColor(-1);
		tv.setTextSize(Common.textSize);
		tv.setText(str);
		// 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
		toast.setGravity(49, 0, ViewDraw.screenWidth * xRatio / 320);
		// Duration 0 is Toast.LENGTH_SHORT.
		toast.setDuration(0);
		toast.setView(tv);
		toast.show();
	}

	private static void showGameToast(String str, boolean isLightToast) {
		Common.stripNewline(str, "\n");
		int lastIndex = str.lastIndexOf("\n");
		if (-1 != lastIndex) {
			String s = str.substring(lastIndex);
			boolean isLineBreak = s != null && "\n".equals(s);
			if (isLineBreak) {
				str = str.substring(0, lastIndex);
			}
		}
		// The previous game toast is cancelled before a new one is built, so these toasts replace
		// each other instead of queueing.
		if (toast == null) {
			toast = new Toast(appContext);
		} else {
			toast.cancel();
			toast = null;
			toast = new Toast(appContext);
		}
		TextView_MMO2 textView = new TextView_MMO2(appContext);
		if (isLightToast) {
			textView.setBackgroundResource(R.drawable.toast_bg);
			// -16777216 is opaque black and -1 is opaque white.
			textView.setTextColor(-16777216);
		} else {
			textView.setBackgroundResource(R.drawable.nine_toast_bg_1);
			textView.setTextColor(-1);
		}
		textView.setTextSize(Common.textSizeAlt);
		// Text wraps at four fifths of the screen width.
		textView.setMaxWidth(ViewDraw.screenWidth * 4 / 5);
		textView.setColoredText(TextView_MMO2.toColorCodes(str));
		if (isLightToast) {
			// 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
			toast.setGravity(49, 0, ViewDraw.screenWidth * 50 / 320);
		} else {
			// 83 = Gravity.BOTTOM | Gravity.LEFT
			toast.setGravity(83, 0, ViewDraw.screenWidth * 75 / 320);
		}
		toast.setDuration(0);
		toast.setView(textView);
		toast.show();
	}

	public static void showAchievements(Vector list) {
		Vector lines = new Vector();
		int itemCount = list.size();
		// Button texts stay aligned with the list index. Items that are null or have no reward
		// title leave a null slot and add no line, so lines can be shorter than rows.
		String[] buttonTexts = new String[itemCount];
		for (int index = 0; index < itemCount; index++) {
			Achievement item = (Achievement) list.elementAt(index);
			if (item != null) {
				String[] entry = new String[2];
				String title = item.rewardTitle;
				if (title != null) {
					entry[0] = title;
					entry[1] = Common.getString(R.string.USE);
					// The title the player wears is highlighted and offers cancel instead of use.
					if (title.equals(World.localPlayer.title)) {
						entry[0] = Common.colorText(entry[0], 255);
						entry[1] = Common.getString(R.string.CMD_CANCEL);
					}
					lines.add(entry);
					buttonTexts[index] = entry[1];
				}
			}
		}
		Achievement[] rows = new Achievement[itemCount];
		list.copyInto(rows);
		// The boolean tells the page list whether it is on the first page.
		if (PlayerInfoView.pageOffset == 0) {
			if (playerInfoView != null) {
				playerInfoView.setPageList(lines, true, rows, buttonTexts);
			}
		} else if (playerInfoView != null) {
			playerInfoView.setPageList(lines, false, rows, buttonTexts);
		}
	}

	public static void showSocialList(Vector list, int setting3, int setting2) {
		// Turn 0 passes true to the top list update.
		if (battleTurn == 0) {
			socialView.updateTopList(list, setting3, setting2, battleLog, true);
		} else {
			socialView.updateTopList(list, setting3, setting2, battleLog, false);
		}
	}

	public static void showSocialListOptions(Vector items, boolean disabled, int selectedIdx, boolean showRemoveBtn) {
		socialView.updateArena(items, disabled, selectedIdx, showRemoveBtn);
	}

	public static void showSocialIds(Vector battleIds, int[] arenaIds) {
		if (contactMode == 1) {
			socialView.updateHomePage(battleIds, arenaIds, true);
		} else {
			socialView.updateHomePage(battleIds, arenaIds, false);
		}
	}

	public static void addChatMessage(ChatMsg entry) {
		if (entry != null) {
			// The message type is the first character of the entry. For the popup types the shown
			// text drops that character, and text of length 0 or 1 gives an empty string.
			int messageType = entry.getFirstChar();
			// Any message type not in this list sets chatMuted and sends event 10 to eventHandler.
			final boolean notificationTypes = messageType != 122
					&& messageType != 98 && messageType != 107 && messageType != 120
					&& messageType != 112 && messageType != 114 && messageType != 112;
			if (notificationTypes) {
				chatMuted = true;
				eventHandler.sendEmptyMessage(10);
			}
			if (messageType == 98 && !World.hasPending()) {
				String message = entry.text != null && entry.text.length() > 1
						? entry.text.substring(1) : "";
				showToast2(message);
			} else if (messageType == 101 && !World.hasPending()) {
				String message = entry.text != null && entry.text.length() > 1
						? entry.text.substring(1) : "";
				MMO2LayOut speechBubble = showMessageView("", message);
				messageHandler.post(new TitleImageRunnable(speechBubble));
			} else if (messageType == 112 && !World.hasPending()) {
				String message = entry.text != null && entry.text.length() > 1
						? entry.text.substring(1) : "";
				showMessageView(entry.senderName, message);
				return;
			}
			if (messageType == 122) {
				// Type 122 entries go to marketRequests only when flagEnabled is off. When it is
				// on, they are prepended to battleNote instead, and the cap is still applied.
				while (marketRequests.size() >= marketLimit) {
					marketRequests.removeElementAt(marketLimit - 1);
				}
				String earseChar = "";
				if (entry.text != null && entry.text.length() > 1) {
					earseChar = entry.text.substring(1) + "\n";
				}
				if (World.flagEnabled) {
					battleNote = earseChar + battleNote;
					if (battleLayout != null) {
						chatHandler.sendEmptyMessage(101);
					}
				}
				if (!World.flagEnabled) {
					marketRequests.insertElementAt(entry, 0);
				}
			} else {
				// Chat and market lists are kept newest first and capped at marketLimit. The index
				// marketLimit - 1 is the oldest entry, so with a limit of 50 a full list drops one
				// entry and holds 50 again after the insert.
				while (chatHistory.size() >= marketLimit) {
					chatHistory.removeElementAt(marketLimit - 1);
				}
				chatHistory.insertElementAt(entry, 0);
				ChatMessageView.addMessage(entry);
				if (MainActivity.mainView.pendingViews.contains(chatView)) {
					chatRefreshHandler.sendEmptyMessage(0);
				}
			}
		}
	}

    private static void processControl(Control command) {
    	if (command != null) {
            int amount = command.amount;
            int index = command.index;
            byte sx = (byte) command.targetX;
            byte sy = (byte) command.targetY;
            switch (command.type) {
                case 37: {
                    Control currentCommand = Control.newInviteAccept(index, amount);
                    Control.controls.addElement(currentCommand);
                    // Clearing lastActionTime right after queuing the reply marks the last action
                    // as not yet timed.
                    lastActionTime = 0;
                    break;
                }
                case 38: {
                    Control currentCommand = Control.newJoinAccept(index, amount);
                    Control.controls.addElement(currentCommand);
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
            Control.requests.removeElement(command);
        }
    }

    private void showBuildingItemPicker(FarmBuilding building, int actionType) {
		Vector descriptions = new Vector();
		Vector itemNames = new Vector();
		Vector itemList = new Vector();
        itemNames.addElement(Common.getString(R.string.WU));
		descriptions.addElement(AndroidText.noItemDesc);
		itemList.addElement(null);
		PlayerBag bag = World.getPlayerBag();
		if (bag != null) {
            // Only bag slots 20 to 49 are scanned.
            for (short itemId = 20; itemId <= 49; itemId++) {
                Item bagItem = bag.getItem(itemId);
                // Action 1 hides pylons of the same tier as item2, and action 3 hides those
                // matching item1's tier; other action types accept any pylon.
                if (bagItem != null && bagItem.isPylon() &&
                        (actionType != 1 || Item.getPylonTier(bagItem.itemId) != Item.getPylonTier(building.item2Id)) &&
                        (actionType != 3 || Item.getPylonTier(bagItem.itemId) != Item.getPylonTier(building.item1Id))) {
					String suffix = "";
					if (bagItem.quantity > 1)
						suffix = " x " + (int) bagItem.quantity;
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
			showMessageView(Common.getString(R.string.TIPS), description);
		Control control = Control.create((byte) 5, (byte) 0, (byte) item.equipSlot, World.localPlayer.modelId, item.itemId);
		Control.controls.addElement(control);
		// The first flag is true only for items whose effect1Id is 83.
		World.sendControls(item.effect1Id == 83, (byte) 4);
		nextScreen = 15;
		beginWait();
	}

	// Passes freshly received country data to the open empire panels.
	static void updateEmpireView(MainView view, byte type, Country country) {
		switch (type) {
			case 1:
				if (view.empireOverviewPanel != null) {
					view.empireOverviewPanel.updateNotices(country);
				}
				break;
			case 2:
				if (view.empireBuildingView != null) {
					// countryLevel is set before setBuildings so the panel reads the new level
					// while building its entries.
					BuildingPanel.countryLevel = country.levelA;
					view.empireBuildingView.setBuildings(country.buildings);
				}
				break;
			case 3:
				if (view.empireOverviewPanel != null) {
					view.empireOverviewPanel.showCountry(country);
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
				Control control = Control.create(targetDistance, targetCondition, World.localPlayer.modelId, targetId);
				Control.controls.addElement(control);
				MainActivity.mainView.nextState = 11;
			} else {
				// A finished mission is only handed in when the bag holds item 46578; without it
				// nothing is sent and the screen stays as it is.
				Item scrapItem = World.localPlayer.bag.findBagItemByType(46578);
				if (scrapItem != null) {
					Control control = Control.create((byte) 5, (byte) 0, (byte) scrapItem.equipSlot, World.localPlayer.modelId, scrapItem.itemId);
					Control.controls.addElement(control);
					World.sendControlsWithText(true, (byte) 4, null, null, mission.missionId, (byte) missionMode);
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
		if (control != null && control.type == Control.TYPE_MOVE) {
			sourceX = (byte) control.targetX;
			sourceY = (byte) control.targetY;
		}
		World.findPath(sourceX, sourceY, (byte) col, (byte) row);
	}

	public static void placeBuildings(Map map, byte direction, byte[][] coords) {
		if (map == null || coords == null) return;
		byte mapId = Map.highNibble(map.flags);
		for (int i = 0; i < coords.length; i++) {
			// Rows that are null, shorter than two bytes or start with 0 are skipped, but the row
			// index still picks the slot, so the remaining buildings keep their positions.
			if (coords[i] != null && coords[i].length >= 2 && coords[i][0] != 0) {
				byte targetY = Map.mixBytes(mapId, (byte) i);
				map.addBuilding(new Building(coords[i][0], direction, coords[i][1], targetY));
			}
		}
	}

	private void handleAchievementAction(AchievementView achievementView, int buttonId) {
		if (buttonId == 1) {
			Achievement achievement = achievementView.getSelectedAchievement();
			if (achievement != null) {
				StringBuffer detailText = new StringBuffer();
				detailText.append(Common.getString(R.string.ACHIEVEMENT) + Common.getString(R.string.ATTRIBUTE_740) + ":");
				detailText.append(achievement.category);
				detailText.append("\n");
				detailText.append(Common.getString(R.string.REQUIREMENT) + ":");
				detailText.append(achievement.description);
				detailText.append(Common.getString(R.string.REQUIREMENT_NOW) + achievement.condition + ")");
				detailText.append("\n");
				detailText.append(Common.getString(R.string.REQUIREMENT) + Common.getString(R.string.ALREADY_COMPLETE) + ":");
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
				MessageView infoBox = MessageView.newFlaggedMessage(appContext, (short) 86, achievement.name, detailText.toString(), Common.getString(R.string.GET_ACHIEVEMENT_REWARD), canReceive, true);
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
			byte regionId = Common.indexOf(Common.groupNames, Common.selectedRegion);
            // The region index has to fall inside regionHosts before the host is used to build
            // serverUrl.
            if (regionId >= 0 && regionId < Common.regionHosts.length) {
                Common.connectionType = 2;
                // In debug mode the config is applied but not saved.
                if (!World.debugMode) {
					Common.saveConfig();
				}
                Common.loadServerConfig();
                serverUrl = "http://" + Common.regionHosts[regionId];
                nextState = 7;
				serverMode = 1;
			}
            else {
                showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.ERROR_REGION_SELECT));
            }
		} else if (buttonId == 4) {
			characterList = null;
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
				World.localPlayer = null;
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
            if (characterList.size() == 0) {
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
                    itemNames.addElement(Common.getString(R.string.EQUIP_VIEW));
				}
				if (missionList.size() > 0) {
                    itemNames.addElement(Common.getString(R.string.MISSION_VIEW));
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
                            itemNames.addElement(Common.getString(R.string.PRIVATE_CHAT));
						break;
					case 109:
						if (isEmailAvailable)
                            itemNames.addElement(Common.getString(R.string.REPLY));
						break;
					case 113:
						if (isEmailAvailable)
                            itemNames.addElement(Common.getString(R.string.PRIVATE_CHAT));
						break;
					default:
						break;
				}
				if (isEmailAvailable) {
					if (!World.debugMode) { 
                        itemNames.addElement(Common.getString(R.string.ADD_TO_FRIEND_LIST));
					}

                    itemNames.addElement(Common.getString(R.string.VIEW_INFO));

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
						chatMenuView.setTag(chatView);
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
			lastName = createRoleView.getNameInput();
			// Only the first four slots are filled here, so slots 4 and 5 stay 0.
			iconIds = new int[6];
			iconIds[0] = createRoleView.getRoleClassId();
			iconIds[1] = createRoleView.getGenderId();
            iconIds[2] = createRoleView.getStyleId();
			iconIds[3] = createRoleView.getModelSubtype(); 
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
				MessageView infoDlg = MessageView.newFlaggedMessage(appContext, (short) 37, Common.getString(R.string.BUILDING_INFO), buildingInfo, "", false, true);
				infoDlg.setListener(this);
				Message showDlg = messageHandler.obtainMessage(12, infoDlg);
				messageHandler.sendMessage(showDlg);
			}
		} else if (buttonId == 12) {
			selectedBuilding = buildingView.getSelectedBuilding();
			String buildingInfo = BuildingPanel.getBuildingDescription((byte) selectedBuilding.buildingId, (byte) selectedBuilding.level);
			MessageView infoDlg = MessageView.newItemMessage(appContext, (short) 549, Common.getString(R.string.BUILDING_INFO), buildingInfo, null, 0);
			infoDlg.setListener(this);
			Message showDlg = messageHandler.obtainMessage(27, infoDlg);
			messageHandler.sendMessage(showDlg);
		} else if (buttonId == 13) {
			selectedBuilding = buildingView.getSelectedBuilding();
			String buildingInfo = BuildingPanel.getBuildingDescription((byte) selectedBuilding.buildingId, (byte) selectedBuilding.level);

			MessageView infoDlg = MessageView.newItemMessage(appContext, (short) 550, Common.getString(R.string.BUILDING_INFO), buildingInfo, null, 0);
			infoDlg.setListener(this);
			Message showDlg = messageHandler.obtainMessage(27, infoDlg);
			messageHandler.sendMessage(showDlg);
		} else if (buttonId == 14) {
			selectedBuilding = buildingView.getSelectedBuilding();
			// Only ranks 3 and 4 get the removal confirmation; everyone else gets the king-only
			// notice.
			if (World.localPlayer.rank == 4 || World.localPlayer.rank == 3) {
				String message = Common.getString(R.string.OK) + Common.getString(R.string.REMOVE_BUILDING) + "?";
				MessageView dlgView = MessageView.newItemMessage(appContext, (short) 170, Common.getString(R.string.TIPS), message, null, 0);
				if (dlgView != null) {
					dlgView.setListener(this);
					Message showDlg = messageHandler.obtainMessage(27, dlgView);
					messageHandler.sendMessage(showDlg);
				}
			} else {
				showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ONLY_KING_REMOVE_BUILDING));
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
						if (World.localPlayer.resistFire < numItems) {
							showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.NOT_ENOUGH_MONEY1));
							return;
						}
					} else if (i == 1) {
						if (World.localPlayer.resistWater < numItems) {
							showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.NOT_ENOUGH_MONEY2));
							return;
						}
					} else if (i == 2) {
						if (World.localPlayer.resistEarth < numItems) {
							showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.NOT_ENOUGH_MONEY3));
							return;
						}
					} else if (i == 3) {
						if (World.localPlayer.bag.countByType(46060) < numItems) {
							showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.WOOD) + Common.getString(R.string.NOT_ENOUGTH));
							return;
						}
					} else if (i == 5) {
						if (World.localPlayer.bag.countByType(46061) < numItems) {
							showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.ROCK) + Common.getString(R.string.NOT_ENOUGTH));
							return;
						}
					} else if (i == 4) {
						if (World.localPlayer.bag.countByType(46062) < numItems) {
							showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.IRON) + Common.getString(R.string.NOT_ENOUGTH));
							return;
						}
					}
					appendChatText(Common.getString(R.string.CMD_XCONTRIBUTE) + " " + resourceNames[i] + " " + values[i]);
				}
			}
			contributeView.reset();
		}
	}

	private void handleEmpireMemberListAction(EmpireMemberListView view, int action) {
		if (action == 2) {  // close
			closeLayout(view);
			view.clearMembers();
			return;
		}
		if (action == 22) {  // next page
			// battleRound is the page number here. Action 13 opens the list at 1, so the first
			// "next page" asks for page 2.
			battleRound++;
			// lastTabIndex is taken from the view's tag before the query is built. The tag must be
			// an Integer, which action 13 of the overview sets, or the cast throws.
			World.sendRequest(World.buildRankQuery(lastTabIndex = ((Integer)view.getTag()).intValue(), battleRound, Common.queryOffset, Common.queryMode));
			nextScreen = 85;
            beginWait();
            return;
		}
		if (action == 21) {  // options for the selected member
			targetModel = view.getSelectedModel();
			short viewId = view.layoutId;
			// Extra options appear only when the player is in a country whose id equals
			// lastTabIndex, the country whose members are listed.
			boolean canViewMore = World.localPlayer.isInCountry() && World.localPlayer.templateId == lastTabIndex;
			String[] options = Common.getMemberOptions(World.localPlayer.rank, targetModel.rank, canViewMore);
			// The options table is kept in farmListTable, replacing any earlier table held in that
			// field.
			farmListTable = TableView.create(appContext, (short)176, options, true, targetModel.name, null);
			farmListTable.setListener(this);
			MainActivity.mainLayout.addView(farmListTable, MainActivity.mainLP);
			return;
		}
		if (action == 23) {
			Integer tabData = (Integer)view.getTag();
			showCountryRank(tabData);
		}
	}

	private void handleEmpireOverviewAction(EmpireOverviewView view, int action) {
		if (action == 2) {  // apply the changed settings
			// Slots 0 to 4 are message lines, and only changed ones are sent. Slot 0 uses the bare
			// command, and slot i appends i+1. For example, slot 2 sends CMD_MSG_MODIFY + "3" + "
			// " + its text.
			for (int i = 0; i < 5; i++) {
				if (!view.changedFlags[i]) continue;
				String cmd;
				if (i == 0) {
					cmd = "";
				} else {
					cmd = "" + (i + 1);
				}
				cmd = Common.getString(R.string.CMD_MSG_MODIFY) + cmd;
				cmd = cmd + " " + view.values[i];
				appendChatText(cmd);
			}
			// changed needs at least 7 entries: 0 to 4 are messages, 5 is the tax rate, 6 is the
			// three entry fees.
			if (view.changedFlags[5]) {
				String cmd = Common.getString(R.string.CMD_TAXRATE_MODIFY) + " " + view.newScore;
				appendChatText(cmd);
			}
			if (view.changedFlags[6]) {
				String cmd = Common.getString(R.string.CMD_ENTERFEE_MODIFY);
				cmd = cmd + " " + view.newResources[0];
				cmd = cmd + " " + view.newResources[1];
				cmd = cmd + " " + view.newResources[2];
				appendChatText(cmd);
			}
			closeLayout(view);
			return;
		}
		if (action == 11) {
			World.sendRequest(World.buildCardQuery(3, World.localPlayer.templateId));
			nextScreen = 83;
			beginWait();
			return;
		}
		if (action == 12) {  // building view
			selectedCountry = view.getCountry();
			// Built on first use and reused afterwards, so the callback is set only once.
			if (empireBuildingView == null) {
				empireBuildingView = new EmpireBuildingView(appContext, (short)144);
				empireBuildingView.setListener(this);
			}
			// With no country selected, the local player's war flag picks the map.
			if (selectedCountry == null) {
				empireBuildingView.setMapType(World.localPlayer.warFlag);
			} else {
				empireBuildingView.setMapType(selectedCountry.warFlag);
			}
			pushView(empireBuildingView);
			World.sendRequest(World.buildCardQuery(2, World.localPlayer.templateId));
			nextScreen = 83;
			beginWait();
			return;
		}
		if (action == 13) {  // member list
			selectedCountry = view.getCountry();
			if (empireMemberListView == null) {
				empireMemberListView = new EmpireMemberListView(appContext, (short)164);
				empireMemberListView.setListener(this);
			}
			// With no selection the view is still created, but nothing is pushed or requested.
			if (selectedCountry != null) {
				pushView(empireMemberListView);
				battleRound = 1;
				lastTabIndex = selectedCountry.countryIndex;
				empireMemberListView.setTag(new Integer(selectedCountry.countryIndex));
				Common.queryOffset = 0;
				Common.queryMode = 0;
				// Only the last assignment, 4, reaches the query.
				Common.queryMode = 4;
				World.sendRequest(World.buildRankQuery(lastTabIndex, battleRound, Common.queryOffset, Common.queryMode));
				nextScreen = 85;
				beginWait();
			}
			return;
		}
		if (action == 14) {  // contribution
			if (contributionPanel == null) {
				contributionPanel = new EmpireContributionView(appContext, (short)145);
				contributionPanel.setListener(this);
			}
			// setLimits takes the values in this fixed order: contribution, donation, merit, then
			// three bag item counts. Without a local player the panel is not shown.
			if (World.localPlayer != null) {
				int[] stats = new int[6];
				stats[0] = World.localPlayer.contribution;
				stats[1] = World.localPlayer.donation;
				stats[2] = World.localPlayer.merit;
				stats[3] = World.localPlayer.bag.countByType(0xB3EC);
				stats[4] = World.localPlayer.bag.countByType(0xB3EE);
				stats[5] = World.localPlayer.bag.countByType(0xB3ED);
				contributionPanel.setLimits(stats);
				pushView(contributionPanel);
			}
			return;
		}
		if (action == 15) {
			selectedCountry = view.getCountry();
			// With no selection this returns to the main screen on the local player's own country
			// map.
			if (selectedCountry == null) {
				resetToMain();
                addMapControl(World.localPlayer.templateId);
                return;
			}
			showCountryInfo();
            return;
		}
		if (action == 16) {  // declare war
			selectedCountry = view.getCountry();
			// Only the king of the player's own country gets past this check.
			if (!World.localPlayer.hasTemplate(World.localPlayer.templateId)) {
				String title = Common.getString(R.string.TIPS);
				String content = Common.getString(R.string.DECLARE_ERROR_IS_NOT_KING);
				showMessageView(title, content);
				return;
			}
			// The target index is kept in World.dataVersion while confirmation dialog 172 is open.
			World.dataVersion = selectedCountry.countryIndex;
			String info = Common.getString(R.string.DECLARE_INFO, new Object[]{selectedCountry.name});
			MessageView msgView = MessageView.newItemMessage(appContext, (short)172, Common.getString(R.string.COUNTRY_PK), info, null, 0);
			if (msgView == null) return;
			msgView.setListener(this);
			// The dialog goes to messageHandler as message 27 instead of being added to the layout
			// here.
			Message msg = messageHandler.obtainMessage(27, msgView);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 17) {  // join country
			selectedCountry = view.getCountry();
			if (World.localPlayer.isInCountry()) {
				showMessageView(Common.getString(R.string.TIPS), AndroidText.alreadyInCountry);
			} else {
				resetToMain();
				String cmd = Common.getString(R.string.CMD_COUNTRYJOIN) + " " + selectedCountry.countryIndex;
				appendChatText(cmd);
				showMessageView(Common.getString(R.string.TIPS), AndroidText.joinRequestSent);
			}
		}
	}

	private void handleFarmBuildingAction(FarmBuildingView view, int action) {
		if (action == 2) {
			closeLayout(view);
			// Actions 2 and 23 do the same thing: close, then request farm positions and wait for
			// screen 105.
			World.sendRequest(World.buildPosQuery((byte)1, World.localPlayer.modelId, -1));
			nextScreen = 105;
			beginWait();
			return;
		}
		if (action == 3) return;  // nothing to do
		if (action == 21) {
			showFarmDeleteConfirm();
			return;
		}
		if (action == 22) {
			jumpToMap(World.localPlayer.modelId);
			resetToMain();
			return;
		}
		if (action == 23) {
			closeLayout(view);
			World.sendRequest(World.buildPosQuery((byte)1, World.localPlayer.modelId, -1));
			nextScreen = 105;
			beginWait();
			return;
		}
		if (action == 24) {  // building info
			FarmBuildingView.FarmBuildingData data = view.getBuildingData();
			// farmBuilding is overwritten before the checks below, so an early return still leaves
			// the new value.
			farmBuilding = BuildingPanel.getBuilding(view.getSelectedIndex());
			if (data == null) return;
			if (data.type <= 0) return;
			if (farmBuilding == null) return;
			String typeName = FarmBuilding.getTypeName(data.type);
			String infoName = FarmBuilding.getInfoName(data.type);
			String detail = farmBuilding.getDetailText();
			String formatted = BuildingPanel.formatBuildingInfo(data.level, typeName, infoName, detail);
			MessageView msgView = MessageView.newFlaggedMessage(appContext, (short)37, Common.getString(R.string.BUILDING_INFO), formatted, "", false, true);
			msgView.setListener(this);
			Message msg = messageHandler.obtainMessage(12, msgView);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 25) {  // upgrade building
			farmBuilding = BuildingPanel.getBuilding(view.getSelectedIndex());
			// The pending index is saved for when a row of upgrade table 185 is picked.
			selectedFarmIndex = view.pendingIndex;
			if (farmBuilding == null) return;
			String[] options = new String[2];
			options[0] = Common.getString(R.string.FARM_UPGRADE_MONEY4);
			options[1] = Common.getString(R.string.FARM_UPGRADE_ITEM);
			TableView upgradeTable = TableView.create(appContext, (short)185, options, true, AndroidText.notice, null);
			upgradeTable.setListener(this);
			Message msg = messageHandler.obtainMessage(50, upgradeTable);
			messageHandler.sendMessage(msg);
		}
	}

	private void handleFarmProduceDetailAction(FarmProduceDetailView view, int action) {
		if (action == 2) {  // close
			resetToMain();
			return;
		}
		FarmBuilding building = view.building;
		if (building == null) return;
		if (action == 21) {  // choose grade
			String[] levels = new String[4];
			levels[0] = "1" + AndroidText.gradeUnit;
			levels[1] = "2" + AndroidText.gradeUnit;
			levels[2] = "3" + AndroidText.gradeUnit;
			levels[3] = "4" + AndroidText.gradeUnit;
			TableView gradeTable = TableView.create(appContext, (short)188, levels, true, AndroidText.gradeTitle, null);
			gradeTable.setListener(this);
			Message msg = messageHandler.obtainMessage(50, gradeTable);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 22) {
			showBuildingItemPicker(building, 1);
			return;
		}
		if (action == 23) {
			showBuildingItemPicker(building, 3);
			return;
		}
		if (action == 24) {  // start production
			// Format is "xfarmproduce type grade item1 item2". For example, type 3, grade 2, items
			// 101 and 0 give "xfarmproduce 3 2 101 0". The int cast makes the type print as a
			// number.
			String cmd = "xfarmproduce " + (int)building.type;
			cmd = cmd + " " + building.grade;
			cmd = cmd + " " + building.item1Id;
			cmd = cmd + " " + building.item2Id;
			World.sendSystemMessage(cmd);
			// beginWait runs before resetToMain, so the wait for screen 15 is already set when the
			// panels close.
			nextScreen = 15;
			beginWait();
			resetToMain();
			return;
		}
		if (action == 25) {  // harvest
			String cmd = "xfarmharvest " + (int)building.type;
			World.sendSystemMessage(cmd);
			nextScreen = 15;
			beginWait();
			resetToMain();
			return;
		}
		if (action == 26) {  // view output
			int baseOutput = FarmBuilding.calcProduction(building.level, building.grade, building.bonus);
			// Integer math truncates. 250 at 90 percent gives 22500 / 100 = 225, and 7 at 50
			// percent gives 350 / 100 = 3. The product must stay within int range.
			int adjusted = baseOutput * World.outputPercent / 100;
			// The subtraction runs before the string join, so a deduction of 20 shows "80%".
			String info1 = Common.colorText(100 - World.deductionPercent + "%", 0xFF0000);
			String info2 = Common.colorText("" + adjusted, 0xFF0000);
			String info3 = Common.colorText("" + World.localPlayer.resistWind, 0xFF00);
			String formatted = Common.getString(R.string.FARM_INFO1, new Object[]{info1, info2, info3});
			String title = AndroidText.farmInfoTitle;
			MessageView msgView = MessageView.newItemMessage(appContext, (short)222, title, formatted, null, 0);
			msgView.setListener(this);
			msgView.setUserData(building);
			Message msg = messageHandler.obtainMessage(27, msgView);
			messageHandler.sendMessage(msg);
		}
	}

	private void handleGameHelpAction(GameHelpImageView view, int action) {
		if (action == 2) {  // close
			if (view == null) return;
			closeLayout(view);
		}
	}

	private void handleListViewAction(ListView_MMO2 mmo, int action) {
		if (action == 2) {  // close
			closeLayout(mmo);
		}
	}

	private void handleLoginAction(LoginView view, int action) {
		Common.hideSoftKeyboard();
		switch (action) {
		case 0:
		case 1: {
			Common.loginType = Common.accountLoginType;
			World.accountName = view.getAccount();
			World.password = view.getPassword();
			String credentials = "id=" + World.accountName + ",pwd=" + World.password;
			Common.hideSoftKeyboard();
			Common.loginSource = LoginView.getLoginSource();
			// The server choice is cleared on every login attempt, including ones that fail the
			// check below.
			Common.selectedServerIndex = -1;
			
			// Both the id and the password must be filled in
			if ("".equals(World.accountName) || "".equals(World.password)) {
				String errorTitle = Common.getString(R.string.ERROR);
				String errorMsg = AndroidText.emptyLogin;
				showMessageView(errorTitle, errorMsg);
				// nextState 1 is set on an empty field, the same as case 3.
				nextState = 1;
				World.loggingIn = false;
				break;
			}
			
			// Connect straight to the last used server when it is known
			if (action == 0 && Common.lastServerName != null && !Common.lastServerName.equals("")) {
				int serverIndex = Common.indexOf(Common.serverNames, Common.lastServerName);
				// The index must also fall inside serverAddresses, because names and addresses are
				// separate arrays.
				if (serverIndex >= 0 && serverIndex < Common.serverAddresses.length) {
					connectRequested = true;
					Common.loginType = 2;
					Common.initConnection();
					serverUrl = "http://" + Common.serverAddresses[serverIndex];
					serverMode = 1;
					Common.selectedServerIndex = -1;
					nextState = 7;
					World.loggingIn = false;
					break;
				}
			}
			
			// Otherwise look the region up first
			if (!hasLoaded) {
				beginWait();
				hasPending = true;
				RegionThread regionThread = new RegionThread();
				regionThread.start();
			}
			break;
		}
		case 2: {  // forget password
			ForgetPassword forgetPassword = new ForgetPassword(appContext, (short)76);
			forgetPassword.setListener(this);
			pushView(forgetPassword);
			break;
		}
		case 3:
			nextState = 1;
			break;
		case 4: {
			view.showAccountList(appContext);
			break;
		}
		}
	}

	private void handleMailContactGMAction(MailContactGMView view, int action) {
		if (action == 2) {  // close
			closeLayout(view);
			return;
		}
		if (action == 12) {  // choose category
			if (friendTable == null) {
				friendTable = TableView.create(appContext, (short)175, MailContactGMView.questionLabels, true, AndroidText.contactGmTitle, null);
				friendTable.setListener(this);
			}
			// Covers TableView.create returning null, which the check above cannot catch.
			if (friendTable == null) return;
			Message msg = messageHandler.obtainMessage(50, friendTable);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 13) {  // send
			String subject = view.contactValue;
			String body = view.contactNote;
			Mail mail = new Mail();
			// GM mail always goes to receiver 9999 named "GM". contactType 1 marks it, and player
			// mail uses 0.
			mail.receiverId = 9999;
			mail.receiverName = "GM";
			mail.senderId = World.localPlayer.modelId;
			mail.senderName = World.localPlayer.name;
			mail.title = subject;
			mail.content = body;
			contactType = 1;
			String query = World.buildMailQuery(mail);
			// nextScreen and the wait are set before the request is sent.
			nextScreen = 21;
			beginWait();
			World.sendRequest(query);
		}
	}

	private void handleMailContactPlayerAction(MailContactPlayerView view, int action) {
		if (action == 2) {  // close
			view.reset();
			closeLayout(view);
			return;
		}
		if (action == 12) {  // choose recipient
			if (playerListView == null) {
				playerListView = new PlayerListView(appContext, (short)174, 2);
				playerListView.setListener(this);
			}
			pushView(playerListView);
			// Recipient selection always restarts at page 0.
			selectedIndex2 = 0;
			cardIndex = 0;
			World.sendRequest(World.buildPagedTypeQuery((byte)1, (byte)cardIndex, 0));
			nextScreen = 40;
			beginWait();
			return;
		}
		if (action == 13) {  // choose item
			showItemList(false, (short)224);
			return;
		}
		if (action == 14) {  // send mail
			contactType = 0;
			Mail mail = view.getMail();
			String query = World.buildMailQuery(mail);
			nextScreen = 21;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 15) {
			MessageView msgView = MessageView.newItemMessage(appContext, (short)242, AndroidText.notice, view.getPreviewText(), null, 0);
			if (msgView == null) return;
			msgView.setListener(this);
			msgView.setUserData(view.getMail());
			MainActivity.mainLayout.addView(msgView, MainActivity.mainLP);
		}
	}

	private void handleMailListAction(MailListView view, int action) {
		if (action == 2) {  // close
			closeLayout(view);
			// Closing the list requests page 0 of list type 100.
			World.sendRequest(World.buildListPageQuery(0, (byte)100, -1));
			nextScreen = 20;
			beginWait();
			return;
		}
		if (action == 11) {  // open the selected mail
			currentMail = view.getSelectedMail();
			short readPanelType = 0;
			// Each mail list layout id has its own read panel id. Any other id leaves the panel
			// type 0.
			if (view.layoutId == 0x7C) {
				readPanelType = 0x83;
			} else if (view.layoutId == 0x7D) {
				readPanelType = 0x84;
			} else if (view.layoutId == 0x7E) {
				readPanelType = 0x85;
			} else if (view.layoutId == 0x7F) {
				readPanelType = 0x86;
			} else if (view.layoutId == 0xBF) {
				readPanelType = 0xC1;
			} else if (view.layoutId == 0xC0) {
				readPanelType = 0xC2;
			}
			mailReadPanel = new MailReadView(appContext, (short)readPanelType, currentMail);
			mailReadPanel.setListener(this);
			pushView(mailReadPanel);
			return;
		}
		if (action == 12) {  // next page
			// mailOffset is advanced before the query, so it names the page being requested.
			mailOffset++;
			String query = World.buildListPageQuery(mailOffset, mailType, -1);
			nextScreen = 20;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 13) {
			currentMail = view.getSelectedMail();
			showMailNotice();
			return;
		}
		if (action == 14) {
			// Batch receive works on the mailList field, not on the view passed in, and stops if
			// that list is missing.
			if (mailList == null || mailList.mails == null) return;
			Common.refresh();
			// A negative result means no empty slot, so nothing is requested.
			if (World.localPlayer.bag.findEmptyBagSlot() < 0) {
				String fullMsg = Common.getString(R.string.FULL_BAG);
				sendAlert(fullMsg);
				return;
			}
			
			// Count the free bag slots
			int bagSlots = 0;
			// Only slots 20 to 49, thirty in all, are counted as free bag space.
			int slot = 20;
			while (slot < 50) {
				if (World.localPlayer.bag.slots[slot] == null) {
					bagSlots++;
				}
				slot = (short)(slot + 1);
			}
			// The count is capped at the number of mails. When there are fewer slots than mails,
			// the player is told how many will be received. For example, 5 slots and 8 mails shows
			// 5 and stops once 5 mails with items are handled.
			if (bagSlots >= mailList.mails.size()) {
				bagSlots = mailList.mails.size();
			} else {
				String fullMsg = Common.getString(R.string.BATCH_RECEIVE_FULL_TIPS, new Object[]{Integer.valueOf(bagSlots)});
				sendAlert(fullMsg);
			}
			
			// Process each mail until the free slots are used up
			int processed = 0;
			for (int i = 0; i < mailList.mails.size(); i++) {
				Mail mail = mailList.mails.get(i);
				// Only list types 2 and 6 send requests. Mails without an item are requested but
				// do not use up a slot.
				if (mailType == 2 || mailType == 6) {
					mailList.batchMode = true;
					// Each mail gets action 1 and then action 2, both waiting for screen 22.
					String action1 = World.buildMailActionUrl((byte)1, mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(action1);
					String action2 = World.buildMailActionUrl((byte)2, mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(action2);
					if (mail.item != null) {
						processed++;
					}
				}
				// Once the free slots are used up, the remaining mails are left untouched.
				if (processed == bagSlots) return;
			}
			return;
		}
		if (action == 15) {
			if (mailList == null || mailList.mails == null) return;
			// No full-bag check here. With no free slot, needed is 0 and the loop returns after
			// the first mail.
			int needed = 0;
			int slot = 20;
			while (slot < 50) {
				if (World.localPlayer.bag.slots[slot] == null) {
					needed++;
				}
				slot = (short)(slot + 1);
			}
			if (needed >= mailList.mails.size()) {
				needed = mailList.mails.size();
			} else {
				String msg = Common.getString(R.string.BATCH_RECEIVE_FULL_TIPS, new Object[]{Integer.valueOf(needed)});
				sendAlert(msg);
			}
			int processed = 0;
			for (int i = 0; i < mailList.mails.size(); i++) {
				Mail mail = mailList.mails.get(i);
				if (mailType == 2 || mailType == 6) {
					// This variant sends only action 2 per mail and marks the world busy.
					World.isBusy = true;
					mailList.batchMode = true;
					String action3 = World.buildMailActionUrl((byte)2, mail.id);
					nextScreen = 22;
					beginWait();
					World.sendRequest(action3);
					if (mail.item != null) {
						processed++;
					}
				}
				if (processed == needed) return;
			}
		}
	}

	private void handleMailReadAction(MailReadView view, int action) {
		Common.hideSoftKeyboard();
		if (action == 2) {  // close
			closeLayout(view);
			return;
		}
		if (action == 11) {
			showNearbyPlayer(view.mail.senderId);
			return;
		}
		if (action == 21) {  // attached item
			Item itemObj = view.mail.item;
			if (itemObj == null) {
				String noTitle = Common.getString(R.string.TIPS);
				String noItem = Common.getString(R.string.NO_ITEM);
				showMessageView(noTitle, noItem);
				return;
			}
			// A pet attachment asks the server for pet trade data by colour instead of showing
			// item text.
			if (itemObj.isPet()) {
				int petColor = itemObj.getPetColor();
				MainActivity.mainView.running2 = true;
				World.sendRequest(World.buildPetTradeQuery(-1, petColor));
				nextScreen = 43;
				beginWait();
				return;
			}
			String title2 = Common.getString(R.string.ITEM_INFO);
			String title = itemObj.describe();
			showMessageView(title2, title);
			return;
		}
		if (action == 13) {
			Common.refresh();
			// This uses currentMail, set when a mail was opened from the list, not view.mail.
			String query = World.buildMailActionUrl((byte)2, currentMail.id);
			nextScreen = 22;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 22) {
			MessageView msgView = MessageView.newItemMessage(appContext, (short)243, AndroidText.notice, view.getText(), null, 0);
			if (msgView == null) return;
			msgView.setListener(MainActivity.mainView);
			msgView.setUserData(view.mail);
			MainActivity.mainLayout.addView(msgView, MainActivity.mainLP);
			return;
		}
		if (action == 14) {
			showMailNotice();
			return;
		}
		if (action == 15) {
			resetToMain();
			String query = World.buildMailActionUrl((byte)3, currentMail.id);
			nextScreen = 22;
			beginWait();
			World.sendRequest(query);
			return;
		}
		if (action == 16) {  // write to the sender
			if (mailContactPlayerView == null) {
				// A single contact panel is shared by actions 16 and 18. The recipient or content
				// is filled in after the push.
				mailContactPlayerView = new MailContactPlayerView(appContext, (short)129);
				mailContactPlayerView.setListener(this);
			}
			pushView(mailContactPlayerView);
			mailContactPlayerView.setReceiver(view.mail.senderName);
			return;
		}
		if (action == 17) {
			String content = AndroidText.senderPrefix + "<font color='red'>" + currentMail.senderName + "</font>" + AndroidText.senderSuffix;
			MessageView msgView = MessageView.newItemMessage(appContext, (short)223, AndroidText.notice, content, null, 0);
			if (msgView == null) return;
			msgView.setListener(this);
			Message msg = messageHandler.obtainMessage(27, msgView);
			messageHandler.sendMessage(msg);
			return;
		}
		if (action == 23) {
			MessageView msgView = MessageView.newItemMessage(appContext, (short)243, AndroidText.notice, view.getText(), null, 0);
			if (msgView != null) {
				msgView.setListener(MainActivity.mainView);
				msgView.setUserData(view.mail);
				MainActivity.mainLayout.addView(msgView, MainActivity.mainLP);
			}
			// mailViewOpened is set even when the dialog could not be created.
			World.mailViewOpened = true;
			return;
		}
		if (action == 18) {
			if (mailContactPlayerView == null) {
				mailContactPlayerView = new MailContactPlayerView(appContext, (short)129);
				mailContactPlayerView.setListener(this);
			}
			pushView(mailContactPlayerView);
			mailContactPlayerView.setContent(view.mail.content);
			return;
		}
		if (action == 19) {  // add friend
			addFriend(view.mail.senderName);
			return;
		}
		if (action == 20) {  // add to blacklist
			addToBlacklist(view.mail.senderName);
		}
	}

	/**
	 * Dispatches a layout action. Nothing happens until World.localPlayer exists. Most branches act
	 * only for a living player; for a dead one they fall through and do nothing.
	 */
	private void handleLayoutAction(MainLayout layout, int actionCode) {
		if (World.localPlayer == null)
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
			if (!World.localPlayer.isDead()) {
				String s1 = Common.getString(R.string.ARENA_JOIN_TIPS);
				String s2 = Common.getString(R.string.ARENA_UNJOIN_TIPS);
				MessageTableMix messagetablemix = MessageTableMix.createWithStringArray(appContext,
						(short) 566, Common.getString(R.string.TIPS),
						Common.getString(R.string.ARENA_OPEN_TIPS), new String[] {
								s1, s2 });
				if (messagetablemix != null) {
					messagetablemix.setListener(MainActivity.mainView);
					MainActivity.mainLayout.addView(messagetablemix, MainActivity.mainLP);
				}
				return;
			}
		} else if (actionCode == 22) {
			if (!World.localPlayer.isDead()) {
				Common.createRoleInGame = true;
				createRoleView = new CreateRoleView(appContext, (short) 121);
				createRoleView.setListener(this);
				CreateRoleView createroleview2 = createRoleView;
				// Every pending view is popped first, so the role creation view ends up alone on
				// the stack.
				while (!pendingViews.isEmpty())
					popPendingView();

				pushView(createroleview2);
				return;
			}
		} else if (actionCode == 23) {
			if (!World.localPlayer.isDead()) {
				String s3 = pendingCommand;
				int i = selectedIndex3;
				// menuState2 picks the confirmation text. Any state other than 1 to 5 shows
				// nothing.
				switch (menuState2) {
				default:
					break;

				case 5: // '\005'
					String s = Common.getString(R.string.COMFIRM_FASHION);
					MessageView messageview = MessageView.newShortCodeMessage(appContext,
							(short) 279, AndroidText.TIPS, s3, s);
					if (messageview != null) {
						messageview.setListener(MainActivity.mainView);
						Message message = messageHandler.obtainMessage(27,
								messageview);
						messageHandler.sendMessage(message);
					}
					break;
				case 2: // '\002'
					String s2 = Common.getString(R.string.COMFIRM_SKILL);
					MessageView messageview2 = MessageView.newShortCodeMessage(appContext,
							(short) 279, AndroidText.TIPS, s3, s2);
					if (messageview2 != null) {
						messageview2.setListener(MainActivity.mainView);
						Message message2 = messageHandler.obtainMessage(27,
								messageview2);
						messageHandler.sendMessage(message2);
					}
					break;

				case 3: // '\003'
					String s4 = Common.getString(R.string.COMFIRM_PET);
					MessageView messageview3 = MessageView.newShortCodeMessage(appContext,
							(short) 279, AndroidText.TIPS, s3, s4);
					if (messageview3 != null) {
						messageview3.setListener(MainActivity.mainView);
						Message message3 = messageHandler.obtainMessage(27,
								messageview3);
						messageHandler.sendMessage(message3);
					}
					break;

				case 4: // '\004'
					String s7 = Common.getString(R.string.COMFIRM_MOUNTS);
					MessageView messageview4 = MessageView.newShortCodeMessage(appContext,
							(short) 279, AndroidText.TIPS, s3, s7);
					if (messageview4 != null) {
						messageview4.setListener(MainActivity.mainView);
						Message message4 = messageHandler.obtainMessage(27,
								messageview4);
						messageHandler.sendMessage(message4);
					}
					break;

				case 1: // '\001'
					if (World.localPlayer.kind  > 20) {
						String as[] = new String[2];
						as[0] = Common.getString(R.string.AUTO_ADD_CP);
						as[1] = Common.getString(R.string.AUTO_TO_INFO);
						// Above level 20 the confirmation is a two-option table (id 280, message
						// 38). At level 20 or below it is a plain confirm view (id 278, message
						// 27).
						String s8 = s3 + buildAttributeDiff();
						MessageTableMix messagetablemix1 = MessageTableMix.createWithTypeStrings(
								appContext, (short) 280, AndroidText.TIPS,
								s8, 0, as);
						if (messagetablemix1 != null) {
							Message message6 = messageHandler.obtainMessage(38,
									messagetablemix1);
							messagetablemix1.setListener(MainActivity.mainView);
							messageHandler.sendMessage(message6);
						}
					} else {
						String s9 = s3 + buildAttributeDiff();
						String s10 = Common.getString(R.string.COMFIRM_CP);
						MessageView messageview5 = MessageView.newShortCodeMessage(appContext,
								(short) 278, AndroidText.TIPS, s9, s10);
						if (messageview5 != null) {
							messageview5.setListener(MainActivity.mainView);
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
			String s = World.buildActivityRequest(-1, (byte) 0);
			World.sendRequest(s);
			// Every request path sets nextScreen before beginWait, after sending the request.
			nextScreen = 91;
			beginWait();
		} else if (actionCode == 2) {
			// The two war checks come before the death check, so a busy player on a special map or
			// awaiting a refresh gets a notice instead of the revive dialog.
			if (World.busy && World.isAtHome()) {
				String s1 = Common.getString(R.string.INFO);
				String s5 = Common.getString(R.string.WAR_DEAD_INFO);
				MainView.showMessageView(s1, s5);
				return;
			} else if (World.busy && World.refreshNeeded) {
				String s6 = Common.getString(R.string.INFO);
				String s11 = Common.getString(R.string.WORLD_WAR_DIE_INFO);
				MainView.showMessageView(s6, s11);
				return;
			} else if (World.localPlayer.isDead()) {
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
				if (World.localPlayer.kind  < 30) {
					String s2 = Common.getString(R.string.REVIVE_GAME_HELP);
					vector.addElement(s2);
					byte0 = 4;
				}
				String s7 = Common.getString(R.string.REVIVE_CITY);
				vector.addElement(s7);
				String s12 = Common.getString(R.string.REVIVE_ITEM);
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
.createWithTypeStrings(
								appContext,
								(short) 201,
								Common.getString(R.string.TIPS),
								s15, 0, as1);
				if (messagetablemix3 != null) {
					Message message12 = messageHandler
							.obtainMessage(38, messagetablemix3);
					messagetablemix3.setListener(this);
					messageHandler.sendMessage(message12);
				}
				return;
			} else {
				// A living player choosing action 2 only hides this view.
				isVisible = false;
				return;
			}

		} else if (actionCode == 3) {
			if (!World.localPlayer.isDead()) {
				World.nextRequestType();
				String s3 = World.buildRequest(1880099262, null, true, true);
				// dataReady is set before the request goes out, then the layout is refreshed.
				dataReady = true;
				World.sendRequest(s3);
				layout.reload();
			}
			return;
		} else if (actionCode == 10) {
			SettingView settingview = new SettingView(appContext, (short) 123);
			settingview.setListener(this);
			replaceView(settingview);
			return;
		} else if (actionCode == 34) {
			if (!World.localPlayer.isDead()) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.localPlayer, Player.mainSkills);
				playerInfoView.openTab(6);
				playerInfoView.toggleState = true;
				playerInfoView.toggleButton.setBackgroundDrawable(playerInfoView.leftArrowBackground);
				playerInfoView.tabBar.scrollToTab(66);
				playerInfoView.setListener(this);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 5) {
			if (!World.localPlayer.isDead()) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.localPlayer, Player.mainSkills);
				playerInfoView.openTab(0);
				playerInfoView.setListener(this);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 15) {
			if (!World.localPlayer.hasLinked()) {
				String s9 = Common.getString(R.string.TIPS);
				String s13 = Common.getString(R.string.NO_EQUIP_PET);
				MainView.showMessageView(s9, s13);
				return;
			} else {
				Player player1 = (Player) World.localPlayer.linkedModel ;
				playerInfoView = new PlayerInfoView(appContext, (short) 48,
						player1, Player.petSkills);
				playerInfoView.openTab(0);
				playerInfoView.setListener(this);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 4) {
			boolean flag1 = false;
			if (World.isAtHome() || World.refreshNeeded)
				flag1 = true;
			// Items cannot be used while dead, while status is 3, or while busy on a special map
			// or while a refresh is pending.
			if (World.localPlayer.isDead() || (flag1 && World.busy)
					|| World.localPlayer.state == 3)
				return;
			else {
				showQuickUseItems();
				return;
			}
		} else if (actionCode == 6) {
			chatMuted = false;
			eventHandler.sendEmptyMessage(10);
			chatView = new ChatView(appContext, (short) 24);
			chatView.setListener(this);
			replaceView(chatView);
			return;
		} else if (actionCode == 8) {
			if (!World.localPlayer.isDead()) {
				nearbyPlayerView = new NearbyPlayerView(appContext, (short) 32);
				nearbyPlayerView.setListener(this);
				replaceView(nearbyPlayerView);
				return;
			}
		} else if (actionCode == 33) {
			if (!World.localPlayer.isDead()) {
				matchPanel = new MatchView(appContext, (short) 1003,
						World.localPlayer, Player.mainSkills);
				matchPanel.buildLayout();
				matchPanel.setListener(this);
				MatchView matchview1 = matchPanel;
				matchview1.tabs.scrollToTab(66);
				replaceView(matchPanel);
				String s10 = World.buildHistoryQuery(0, (byte) 0);
				World.sendRequest(s10);
				nextScreen = 96;
				beginWait();
			}
			return;
		} else if (actionCode == 12) {
			autoScroll = false;
			// Runs only when noticeText is non-null. dailyReward is compared as the text
			// "true". Both paths then mark the notice as shown.
			if (noticeText != null) {
				if (World.dailyReward.equals("true")) {
					String s11 = World.buildActivityRequest(-1, (byte) 0);
					World.sendRequest(s11);
					nextScreen = 91;
					beginWait();
					World.rewardRequested = true;
				} else {
					String s14 = Common.getString(R.string.SYSTEM_INFO);
					MessageView messageview1 = MessageView.newFlaggedMessage(appContext, (short) 37, s14,
							noticeText, AndroidText.CONFIRM_BUTTON, true, true);
					// Unlike the other dialogs here, this result is not null-checked before use.
					messageview1.setListener(MainActivity.mainView);
					Message message11 = messageHandler.obtainMessage(12,
							messageview1);
					messageHandler.sendMessage(message11);
				}
				World.noticeShown = true;
			}
			return;
		} else if (actionCode == 13) {
			if (!World.localPlayer.isDead()) {
				String s12 = World.buildListPageQuery(0, (byte) 100, -1);
				World.sendRequest(s12);
				nextScreen = 20;
				beginWait();
			}
			return;
		} else if (actionCode == 16) {
			int i = Common.getScreenCommand(MainActivity.mainView.currentScreen);
			MainActivity.mainView.handleCommand((short) i);
			return;
		} else if (actionCode == 14) {
			if (!World.localPlayer.isDead()) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.localPlayer, Player.mainSkills);
				playerInfoView.setListener(this);
				playerInfoView.openTab(1);
				replaceView(playerInfoView);
				return;
			}
		} else if (actionCode == 19) {
			if (!World.localPlayer.isDead()) {
				String s13 = World.buildMapRequest(-1);
				World.sendRequest(s13);
				nextScreen = 90;
				beginWait();
			}
		} else if (actionCode == 17) {
			if (!World.localPlayer.isDead()) {
				socialView = new SocialView(appContext, (short) 142);
				socialView.setListener(this);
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
			if (!World.localPlayer.isDead()) {
				// The mission list is requested only on mission tab 1 with nothing pending.
				// Otherwise the view opens without a request.
				if (MainLayout.hasUnreadChat == 1 && !World.hasPending()) {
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
					allMissionView.setListener(this);
					replaceView(allMissionView);
				}
			}
		} else if (actionCode == 20) {
			if (!World.localPlayer.isDead()) {
				Vector vector2 = new Vector();
				Vector vector3 = new Vector();
				if (MainLayout.hasPendingControl) {
					vector2.addElement(Common.colorText(inviteePrefix, 0xff0000) + AndroidText.REQUEST_SUFFIX);
					// The null keeps vector3 aligned with vector2. The red invite header row has
					// no Control, so row index i always maps to acontrol[i].
					vector3.addElement(null);
					for (int j = 0; j < Control.requests.size(); j++) {
						Control control2 = (Control) Control.requests.elementAt(j);
						String s14 = describeControl(control2);
						// A control with no description is left out of both lists, so the two stay
						// the same length.
						if (s14 != null) {
							vector2.addElement(s14);
							vector3.addElement(control2);
						}
					}

				} else {
					for (int k = 0; k < Control.requests.size(); k++) {
						Control control1 = (Control) Control.requests.elementAt(k);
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
				if (vector2.size() == 0 && !MainLayout.hasPendingControl) {
					String s11 = Common.getString(R.string.TIPS);
					String s14 = Common.getString(R.string.NO_NEW_REQUEST);
					MainView.showMessageView(s11, s14);
					Control.requests.clear();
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
						tableview.setListener(this);
						tableview.setExtras(acontrol);
						Message message10 = messageHandler.obtainMessage(50,
								tableview);
						messageHandler.sendMessage(message10);
					}
					return;
				}
			}
		} else if (actionCode == 30) {
			if (!World.localPlayer.isDead()) {
				if (tipLines != null) {
					TableView tableview1 = TableView.create(appContext,
							(short) 569, tipLines, true, AndroidText.TIPS,
							null);
					if (tableview1 != null) {
						tableview1.setListener(this);
						Message message9 = messageHandler.obtainMessage(50,
								tableview1);
						messageHandler.sendMessage(message9);
						// The lines are set after the add message is queued on messageHandler, not
						// before creation.
						tableview1.setExtras(tipLines);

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
			MessageView msg = MessageView.newItemMessage(appContext,
					(short) 519, AndroidText.TIPS, AndroidText.MATCH_REPORT_PROMPT, null,
					0);
			if (msg != null) {
				msg.setListener(this);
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
					World.clearPending();
				// Close reason 48 turns auto-save off. Any other reason turns it back on.
				if (menu.layoutId == 48)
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

    private void handleMercenaryListEvent(MercenaryListView mercList, int eventType) {
        if (eventType == 2) {
            resetToMain();
        } else if (eventType == 1) {
            int idx = mercList.getSelectedIndex();
            Player merc = (Player)mercList.getPlayers().get(idx);
            if (merc != null) {
                Vector menuItems = new Vector();
                menuItems.addElement(Common.getString(R.string.VIEW_INFO));
                menuItems.addElement(AndroidText.mercenaryOptionTwo);
                menuItems.addElement(AndroidText.mercenaryOptionThree);
                menuItems.addElement(AndroidText.mercenaryOptionFour);
                menuItems.addElement(AndroidText.mercenaryOptionFive);

                if (menuItems.size() != 0) {
                    String[] items = new String[menuItems.size()];
                    menuItems.copyInto(items);
                    TableView menu = TableView.create(appContext, (short)516, items, true, AndroidText.selectTitle, null);
                    if (menu != null) {
                        menu.setListener(this);
                        // The menu's id carries the selected mercenary index, and its owner
                        // carries the list, for the messageHandler of table 516.
                        menu.setId(idx);
                        menu.setTag(mercList);
                        MainActivity.mainLayout.addView(menu, MainActivity.mainLP);
                    }
                }
            }
        }
    }

    private void handleMercenaryRentEvent(MercenaryRentView rentView, int eventType) {
        if (eventType == 2) {
            resetToMain();
        } else if (eventType == 1) {
            // The rent view's mode selects the follow-up. Mode 0 lists rentable mercenaries, 1 and
            // 2 list skills, 3 opens the rent dialog, and 5 opens an amount input. Any other mode
            // does nothing.
            int actionType = rentView.getSlot();

            Vector displayItems = new Vector();
            Vector itemIndices = new Vector();

            if (actionType == 0) {
                // Browse rental list
                if (rentView.rentEntries == null || rentView.rentEntries.size() <= 0) {
                    showMessageView(Common.getString(R.string.TIPS), AndroidText.noRentableMercenary);
                } else {
                    Player rentedPlayer;
                    for (int i = 0; i < rentView.rentEntries.size(); i++) {
                        rentedPlayer = (Player)rentView.rentEntries.get(i);
                        if (rentedPlayer != null) {
                            String displayName = rentedPlayer.name;
                            // The job value is used directly as an index into jobNameIds.
                            String jobName = Common.getJobName(rentedPlayer.job);
                            byte level = rentedPlayer.kind;
                            displayItems.addElement(displayName + "  " + jobName + "  " + level + Common.getString(R.string.LEVEL));
                        }
                    }
                    String[] items = new String[displayItems.size()];
                    displayItems.copyInto(items);
                    TableView rentListTable = TableView.create(appContext, (short)508, items, true, AndroidText.selectTitle, null);
                    if (rentListTable != null) {
                        rentListTable.setListener(this);
                        rentListTable.setTag(rentView);
                        MainActivity.mainLayout.addView(rentListTable, MainActivity.mainLP);
                    }
                }
            } else if (actionType == 1 || actionType == 2) {
                // Browse the selected mercenary's skills
                Player renter = rentView.renter;
                if (renter == null) {
                    showMessageView(Common.getString(R.string.TIPS), AndroidText.noMercenarySelected);
                } else {
                    Skill skill;
                    String extraInfo;
                    for (int i = 0; i < rentView.skills.length; i++) {
                        skill = rentView.skills[i];
                        if (skill != null) {
                            // Mode 1 lists skills of type 3, mode 2 skills of type 2
                            boolean typeMatch = (actionType == 1 && skill.kind == 3) ||
                                    (actionType == 2 && skill.kind == 2);

                            if (typeMatch && skill != null) {
                                String itemText = skill.name + " " + skill.level + Common.getString(R.string.LEVEL);
                                // When weapon durability is zero or below, the skill is checked as
                                // if no weapon type (0) were held. If it would fit the actual
                                // weaponType, the row gets the LEFT_HAND_WEAPON/HAS_MANGLE note;
                                // any other mismatch gets the weapon-mismatch note.
                                if (!skill.isValidFor(renter.weaponDurability > 0 ? renter.weaponType : 0)) {
                                    if (renter.weaponDurability <= 0 && skill.isValidFor(renter.weaponType)) {
                                        extraInfo = "(" + Common.getString(R.string.LEFT_HAND_WEAPON) +
                                                Common.getString(R.string.HAS_MANGLE) + ")";
                                        itemText = itemText + extraInfo;
                                    } else {
                                        itemText = itemText + "(" + Common.getString(R.string.ERROR_SKILL_WEAPON_NOT_MATCH) + ")";
                                    }
                                    // The mask drops the alpha byte, since 0x99999999 & 0x00ffffff
                                    // gives 0x00999999, so only the RGB value 0x999999 reaches
                                    // colorText. Rows for skills that do not fit the weapon are
                                    // shown in that colour but still listed.
                                    itemText = Common.colorText(itemText, 0x99999999 & 0x00ffffff);
                                }
                                displayItems.addElement(itemText);
                                // itemIndices runs parallel to displayItems and keeps each row's
                                // position in rentView.skills, because null and wrong-type skills
                                // are skipped. For example, skills [null, type 3, type 2] in mode
                                // 1 give one row that maps to index 1.
                                itemIndices.addElement(new Integer(i));
                            }
                        }
                    }

                    if (displayItems.size() <= 0) {
                        showMessageView(Common.getString(R.string.TIPS), AndroidText.noMatchingSkill);
                    } else {
                        Integer[] indices = new Integer[itemIndices.size()];
                        itemIndices.copyInto(indices);
                        String[] items = new String[displayItems.size()];
                        displayItems.copyInto(items);

                        TableView skillTable = TableView.create(appContext, (short)509, items, true, AndroidText.selectTitle, null);
                        if (skillTable != null) {
                            skillTable.setListener(this);
                            skillTable.setTag(rentView);
                            skillTable.setId(actionType);
                            // The row-to-skill index map and the mode (as the id) travel with
                            // table 509 so its selection messageHandler can resolve the chosen skill.
                            skillTable.setExtras(indices);
                            MainActivity.mainLayout.addView(skillTable, MainActivity.mainLP);
                        }
                    }
                }
            } else if (actionType == 3) {
                MessageView rentMessageView = MessageView.newShortCodeDualMessage(appContext, (short)511, AndroidText.rentDialogTitle,
                        AndroidText.rentDialogText, Common.getString(R.string.CMD_OK), AndroidText.rentDialogText);
                if (rentMessageView != null) {
                    rentMessageView.setListener(this);
                    rentMessageView.setUserData(rentView);
                    MainActivity.mainLayout.addView(rentMessageView, MainActivity.mainLP);
                }
            } else if (actionType == 5) {
                // inputIndex selects both the limit and its unit, so the two arrays must line up.
                String cmdKey = "(" + AndroidText.inputRangeLabel + rentView.costs[rentView.selectedIndex]
                        + rentView.moneyNamesPlain[rentView.selectedIndex] + ")";
                MessageView inputMessageView = MessageView.newShortCodeDualMessage(appContext, (short)512, Common.getString(R.string.INPUT),
                        cmdKey, Common.getString(R.string.CMD_OK), AndroidText.inputDialogButton);
                if (inputMessageView != null) {
                    InputFilter[] filters = new InputFilter[1];
                    // Entry in the amount field is capped at 8 characters.
                    filters[0] = new InputFilter.LengthFilter(8);
                    inputMessageView.firstInput.setFilters(filters);
                    inputMessageView.setListener(this);
                    inputMessageView.setUserData(rentView);
                    MainActivity.mainLayout.addView(inputMessageView, MainActivity.mainLP);
                }
            }
        } else if (eventType == 10) {
            if (rentView.renter == null) {
                showMessageView(Common.getString(R.string.TIPS), AndroidText.noMercenarySelected);
            } else {
                MessageView confirmView = MessageView.newItemMessage(appContext, (short)510, AndroidText.rentDetailTitle,
                        rentView.buildConfirmMessage(), null, 0);
                // The owner of dialog 510 is this string array, not the rent view, so the field
                // order is fixed. It holds the mercenary id, then the first equip's id and type,
                // the second equip's id and type, the three costs, and the formatted fee. A
                // missing equip is written as -1 for both its id and its type.
                String[] confirmInfo = new String[]{
                        String.valueOf(rentView.renter.modelId),
                        String.valueOf(rentView.selectedSkill == null ? -1 : rentView.selectedSkill.code),
                        String.valueOf(rentView.selectedSkill == null ? -1 : (int) rentView.selectedSkill.kind),
                        String.valueOf(rentView.pendingSkill == null ? -1 : rentView.pendingSkill.code),
                        String.valueOf(rentView.pendingSkill == null ? -1 : (int) rentView.pendingSkill.kind),
                        String.valueOf(rentView.costs[0]),
                        String.valueOf(rentView.costs[1]),
                        String.valueOf(rentView.costs[2]),
                        Common.formatAmount(rentView.rentCost)};
                if (confirmView != null) {
                    confirmView.setListener(this);
                    confirmView.setUserData((Object) confirmInfo);
                    MainActivity.mainLayout.addView(confirmView);
                }
            }
        }
    }

    private static void closeMessageTable(MessageTableMix view) {
        MainActivity.mainLayout.removeView(view);
    }

    private static void handleMessageTableResult(MessageTableMix dialog, int eventType) {
        MainActivity.mainLayout.removeView(dialog);
        if (eventType == 1) {
            // The dialog is removed for every event type, but the verify command is appended only
            // on confirm (type 1), using the typed name.
            friendName = dialog.getTitle();
            appendChatText("xalter_verify2 " + verifyId + " " + friendName);
        }
    }

    private static void handleMessageViewResult(MessageView msgView, int eventType) {
        if (eventType == 2) {
            // The close is queued on messageHandler2 with what=12 and the view as the message
            // object, rather than removing the view inside this callback. Other event types leave
            // the view in place.
            Message closeMsg = messageHandler2.obtainMessage(12, msgView);
            messageHandler2.sendMessage(closeMsg);
        }
    }

    private void handleMonsterAlmanacEvent(MonsterAlmanacView almanacView, int eventType) {
        if (eventType == 0) {
            almanacView.refreshList();
        } else if (eventType == 7) {
            String[] cardTypeNames = new String[8];
            cardTypeNames[0] = AndroidText.almanacOptionOne;
            cardTypeNames[1] = AndroidText.almanacOptionTwo;
            cardTypeNames[2] = AndroidText.almanacOptionThree;
            cardTypeNames[3] = AndroidText.almanacOptionFour;
            cardTypeNames[4] = AndroidText.almanacOptionFive;
            cardTypeNames[5] = AndroidText.almanacOptionSix;
            cardTypeNames[6] = Common.getString(R.string.NORMAL_CARD);
            cardTypeNames[7] = Common.getString(R.string.SHINING_CARD);
            TableView cardTypeMenu = TableView.create(appContext, (short)272, cardTypeNames, true,
                    AndroidText.almanacMenuTitle, null);
            MainActivity.mainLayout.addView(cardTypeMenu, MainActivity.mainLP);
            cardTypeMenu.setListener(this);
        } else if (eventType == 9) {
            MonsterAlmanacView.refreshList = false;
            // Type 9 leaves search mode and requests the next page. Type 3 below enters search
            // mode and restarts from page 0 with no scroll offset.
            MonsterAlmanacView.currentPage = MonsterAlmanacView.currentPage + 1;
            World.sendRequest(World.buildAlmanacRequest());
            nextScreen = 53;
            beginWait();
        } else if (eventType == 3) {
            MonsterAlmanacView.pageMode = 1;
            MonsterAlmanacView.refreshList = true;
            MonsterAlmanacView.currentPage = 0;
            MonsterAlmanacView.scrollPosition = 0;
            World.sendRequest(World.buildAlmanacRequest());
            nextScreen = 53;
            beginWait();
        }
    }

    private void handleNearbyPlayerInfoEvent(NearbyPlayerInfoView nearbyInfoView, int eventType) {
        if (eventType == 2) {
            closeLayout(nearbyInfoView);
        }
    }

    private void handlePageListEvent(PageListView pageList, int eventType) {
        if (eventType == 1) {
            Achievement achievement = (Achievement)pageList.getSelectedData();
            if (achievement != null && achievement instanceof Achievement) {
                Achievement target = achievement;
                if (target != null) {
                    String btnText = pageList.getSelectedItem();

                    String cmd = null;
                    // The action text decides the command. "Use" sends the achievement's id and
                    // level and sets the local title, and "cancel" sends "0 0" and clears the
                    // title. Any other text sends nothing and leaves the screen as it is.
                    if (Common.getString(R.string.USE).equals(btnText)) {
                        cmd = "xsettitle " + target.achievementId + " " + target.category;
                        World.localPlayer.title = target.rewardTitle;
                    } else if (Common.getString(R.string.CMD_CANCEL).equals(btnText)) {
                        cmd = "xsettitle 0 0";
                        World.localPlayer.title = "";
                    }
                    if (cmd != null) {
                        World.sendRequest(cmd);
                        nextScreen = 15;
                        beginWait();
                        resetToMain();
                    }
                }
            }
        } else if (eventType == 6) {
            // The page number is bumped before the request so the query asks for the following
            // page.
            PlayerInfoView.pageOffset++;
            World.sendRequest(World.buildPageUrl((byte)2, PlayerInfoView.pageOffset, 10));
            nextScreen = 107;
            beginWait();
        }
    }

    private void handlePlayerInfoEvent(PlayerInfoView infoView, int eventType) {
        if (eventType == 2 && playerInfoView != null) {
            if (World.hasPendingUpdate()) {
                World.applyPendingUpdate();
            }
            // 48 is the view id used below when showing another player's info in delete mode.
            // Closing that view turns autoSave off, and closing any other info view turns it back
            // on.
            if (infoView.layoutId == 48) {
                autoSave = false;
            } else {
                autoSave = true;
            }
            closeLayout(infoView);
            // Each of the three flags is cleared before its check, and each one that is set
            // triggers checkNpcInteraction separately. The call can therefore run up to three
            // times on one close.
            if (World.needNpcCheck) {
                World.needNpcCheck = false;
                checkNpcInteraction();
            }
            if (World.needEventCheck) {
                World.needEventCheck = false;
                checkNpcInteraction();
            }
            if (attackFlag && battleStarted) {
                attackFlag = false;
                checkNpcInteraction();
            }
            Mission.needsRefresh = true;
        }
    }

    private void handlePlayerListEvent(PlayerListView playerList, int eventType) {
        if (eventType == 2) {
            closeLayout(playerList);
        } else if (eventType == 12) {
            targetModel = playerList.getSelectedModel();
            // The receiver table is built once and reused on later events. targetModel is stored
            // first so the table's selection messageHandler can tell which player was picked.
            if (receiverTable == null) {
                String[] items = new String[1];
                items[0] = Common.getString(R.string.RECEIVER);
                receiverTable = TableView.create(appContext, (short)177, items, true, AndroidText.selectTitle, null);
                receiverTable.setListener(this);
            }
            Message showMsg = messageHandler.obtainMessage(50, receiverTable);
            messageHandler.sendMessage(showMsg);
        } else if (eventType == 11) {
            selectedIndex2 = 0;
            // Each event of type 11 advances one page. selectedIndex2 is reset so the new page
            // starts at its first entry.
            cardIndex = cardIndex + 1;
            // cardIndex is narrowed to a byte for the request, so values above 127 wrap, with 128
            // becoming -128.
            World.sendRequest(World.buildPagedTypeQuery((byte)1, (byte)cardIndex, 0));
            nextScreen = 40;
            beginWait();
        }
    }

    private void handleRegisterEvent(RegisterView regView, int eventType) {
        if (eventType == 2) {
            // A cancel from the register view moves to state 1 without validating anything.
            nextState = 1;
        } else if (eventType == 0) {
            World.registerInfo = regView.getConfirmText();
            World.accountName = regView.getAccountText();
            World.password = regView.getPasswordText();
            boolean digitsOnly = true;
            // Checks run in this order and stop at the first failure, which sets nextState to 0.
            // They are: both fields non-empty, account length 4 to 18, account not all digits,
            // password length 6 to 20, password not contained in the account, and password not
            // mostly sequential. Only a full pass with a known server sets nextState to 35.
            if ("".equals(World.accountName) || "".equals(World.password)) {
                showMessageView(Common.getString(R.string.TIPS), AndroidText.registerFieldsEmpty);
                nextState = 0;
            } else if (World.accountName.length() < 4) {
                showMessageView(Common.getString(R.string.TIPS), AndroidText.accountTooShort);
                nextState = 0;
            } else if (World.accountName.length() > 18) {
                showMessageView(Common.getString(R.string.TIPS), AndroidText.accountTooLong);
                nextState = 0;
            } else {
                int i = 0;
                while (i < World.accountName.length()) {
                    if (World.accountName.charAt(i) < '0' || World.accountName.charAt(i) > '9') {
                        digitsOnly = false;
                    }
                    i++;
                }
                if (digitsOnly && World.accountName.length() >= 4 && World.accountName.length() <= 18) {
                    showMessageView(Common.getString(R.string.TIPS), AndroidText.accountAllDigits);
                    nextState = 0;
                } else if (World.password.length() < 6) {
                    showMessageView(Common.getString(R.string.TIPS), AndroidText.passwordTooShort);
                    nextState = 0;
                } else if (World.password.length() > 20) {
                    showMessageView(Common.getString(R.string.TIPS), AndroidText.passwordTooLong);
                    nextState = 0;
                } else if (World.accountName.equals(World.password) || World.accountName.contains(World.password)) {
                    showMessageView(Common.getString(R.string.TIPS), AndroidText.passwordContainsAccount + AndroidText.passwordHint);
                    nextState = 0;
                } else {
                    // Reject passwords made mostly of ascending or descending character runs
                    int sLength = World.password.length();
                    int ascending = 0;
                    int descending = 0;
                    // Count adjacent character pairs that step up or down by exactly one. A
                    // password of length n has n-1 pairs, and it is rejected when either count
                    // reaches n-2, so at most one pair may break the run. For example, "123456"
                    // has 5 ascending pairs against a limit of 4 and is rejected, "123457" has 4
                    // and is still rejected, and "124578" has 3 and passes.
                    for (int i2 = 0; i2 < sLength - 1; i2++) {
                        if (World.password.charAt(i2) + 1 == World.password.charAt(i2 + 1)) {
                            ascending++;
                        }
                        if (World.password.charAt(i2) - 1 == World.password.charAt(i2 + 1)) {
                            descending++;
                        }
                    }
                    if (ascending < sLength - 2 && descending < sLength - 2) {
                        // Registration always targets the first listed server and overwrites any
                        // earlier currentServerId whenever serverIds is non-empty.
                        if (Common.serverIds != null && Common.serverIds.length > 0) {
                            Common.currentServerId = Common.serverIds[0];
                        }
                        byte serverIndex = Common.indexOf(Common.serverIds, Common.currentServerId);
                        // The index is bounds-checked against serverHosts before use. If it is out
                        // of range, the next line would be skipped and serverUrl would keep its
                        // earlier value.
                        if (serverIndex >= 0 && serverIndex < Common.serverAddresses.length) {
                            Common.loginType = 2;
                            if (!World.connected) {
                                Common.initConnection();
                            }
                            // From here on, serverUrl holds only the scheme and host, without the
                            // path and query of its initial value.
                            serverUrl = "http://" + Common.serverAddresses[serverIndex];
                            nextState = 35;
                        } else {
                            showMessageView(Common.getString(R.string.ERROR), AndroidText.serverNotFound);
                            nextState = 0;
                        }
                    } else {
                        showMessageView(Common.getString(R.string.TIPS), AndroidText.passwordTooSimple + AndroidText.passwordHint);
                        nextState = 0;
                    }
                }
            }
        }
    }

    private void handleSkillLayoutEvent(SkillLayout skillLayout, int eventType) {
        // currentLevel is reset for every skill layout event, not only on close.
        currentLevel = 0;
        if (eventType == 2) {
            if (reopenOwnInfo) {
                playerInfoView = new PlayerInfoView(appContext, (short)18, World.localPlayer, Player.mainSkills);
                playerInfoView.openTab(2);
                playerInfoView.setListener(this);
                // This local points to the same object just stored in the static field, so later
                // code here uses the new view.
                PlayerInfoView playerInfoView = MainView.playerInfoView;
                // Every pending view is popped so that the rebuilt info view ends up as the only
                // one pushed. The selected skill is cleared and the skill layout released only
                // after the push.
                while (!pendingViews.isEmpty()) {
                    popPendingView();
                }
                pushView(playerInfoView);
                World.selectedSkill = -1;
                skillLayout.release();
                reopenOwnInfo = false;
            } else if (isDeleteMode) {
                Player playerToDelete = (Player)World.localPlayer.target;
                playerInfoView = new PlayerInfoView(appContext, (short)48, playerToDelete, Player.mainSkills);
                playerInfoView.openTab(2);
                playerInfoView.setListener(this);
                PlayerInfoView playerInfoView = MainView.playerInfoView;
                while (!pendingViews.isEmpty()) {
                    popPendingView();
                }
                pushView(playerInfoView);
                World.selectedSkill = -1;
                skillLayout.release();
                isDeleteMode = false;
            } else {
                resetToMain();
                skillLayout.release();
                if (World.needNpcCheck) {
                    World.needNpcCheck = false;
                    checkNpcInteraction();
                }
            }
        }
    }

	

	// 处理社交界面的按钮事件
	private void onSocialAction(SocialView layOut, int event)
	{
		Common.hideSoftKeyboard();
		switch (event)
		{
		case 2: // 关闭社交界面
			resetToMain();
			
			socialView.release();
			
			// 停止自动行走
			if (World.isRunning)
			{
				World.isRunning = false;
				ViewDraw.refresh();
			}
			break;
			
		case 49: // 兑换码

			String s = ExchangeCodeView.getCode();
			// A null or empty code sends nothing.
			if (s != null && !s.equals(""))
			{
				// The code is sent as a chat command prefixed with "xcoupon ".
				appendChatText("xcoupon " + s);
			}
			break;
			
		case 39:
			
			World.sendRequest(World.buildCodeRedeemQuery((byte) 1, null));
			
			MainActivity.mainView.nextScreen = 38;

			// Every request branch sets nextScreen before calling beginWait.
			beginWait();// 开始等待
			
			break;
			
		case 48:
			
			World.sendRequest(World.buildSocialRequest((byte) 99, 0, -1, -1));
			MainActivity.mainView.nextScreen = 118;

			beginWait();// 开始等待
			break;
			
		case 40:

			World.sendRequest(World.buildCodeRedeemQuery((byte) 2, null));

			MainActivity.mainView.nextScreen = 38;
			
			beginWait();// 开始等待
			
			break;
			
		case 41:
			World.sendRequest(World.buildCodeRedeemQuery((byte) 3, Common
					.encodeText(Common.normalizeText(PromotionView.getInputText()))));

			MainActivity.mainView.nextScreen = 38;
			
			beginWait();// 开始等待
			
			break;
			
		case 12:
			
			// selectedIndex2 records which card list (1 or 2) the paging cases 26 and 27 continue.
			selectedIndex2 = 1;

			cardIndex = 0;
			World.sendRequest(World.buildPagedTypeQuery((byte) 1,
					(byte) cardIndex, 0));

			nextScreen = 40;
			
			beginWait();// 开始等待
			
			break;
			
		case 26:
			
			selectedIndex2 = 1;
			
			cardIndex++;
			// The cast keeps only the low 8 bits of cardIndex, so an index of 128 is sent as -128.
			World.sendRequest(World.buildPagedTypeQuery((byte) 1,
					(byte) cardIndex, 0));

			nextScreen = 40;

			beginWait();// 开始等待

			break;
			
		case 11:
			
			rankPage = 1;
			World.sendRequest(World.buildNameQuery(1, rankType, 0, null));

			nextScreen = 84;
			
			beginWait();// 开始等待
			
			break;
			
		case 13:
			cardIndex = 0;
			selectedIndex2 = 2;

			World.sendRequest(World.buildPagedTypeQuery((byte) 2,
					(byte) cardIndex, 0));
			nextScreen = 40;

			beginWait();// 开始等待

			break;
			
		case 27:
			
			cardIndex++;
			selectedIndex2 = 2;
			
			World.sendRequest(World.buildPagedTypeQuery((byte) 2,
					(byte) cardIndex, 0));
			nextScreen = 40;

			beginWait();// 开始等待

			break;
			
		case 14: // 帝国概览
			if (empireOverviewPanel == null)
			{
				empireOverviewPanel = new EmpireOverviewView(appContext, (short) 146);
				empireOverviewPanel.setListener(this);
			}
			pushView(empireOverviewPanel);
			// 从当前选中的国家行中获取国家ID
			selectedCountry = layOut.getCountry();
			World.sendRequest(World.buildCardQuery(1, selectedCountry.countryIndex));
			nextScreen = 83;

			beginWait();
			break;
		case 15: // 帝国详情
			
			selectedCountry = layOut.getCountry();
		
			showCountryInfo();
			break;
		case 16:
			if (World.localPlayer.isInCountry())
			{
				resetToMain();
				addMapControl(World.localPlayer.templateId);
			}
			break;
		case 17: // 排行榜下一页
			rankPage += 1;
			// Only rank type 2 sends rankOffset; type 5 replaces the whole query with one carrying
			// buildingNote and offset 0, so so is discarded for it.
			int index = rankType == 2 ? rankOffset : 0;
			String so = World.buildNameQuery(rankPage, rankType, index, null);
			World.sendRequest(rankType == 5 ? World.buildNameQuery(rankPage, rankType, 0, buildingNote) : so);

			nextScreen = 84;

			beginWait();
			break;
		case 18: // 帝国列表
			if (countryTable == null)
			{
				countryTable = TableView
						.create(
								appContext,
								(short) 160,
								new String[]
								{
										AndroidText.firstSortOption,
										AndroidText.secondSortOption,
										AndroidText.thirdSortOption,
										AndroidText.fourthSortOption,
										AndroidText.fifthSortOption,
										Common.getString(R.string.SORT_BY_EMPIRE_LEVEL)
								}, true, AndroidText.listTitle, null);
				countryTable.setListener(this);
			}

			if (countryTable != null)
			{
				MainActivity.mainLayout.addView(countryTable, MainActivity.mainLP);
			}
			break;
		case 19:

			String foundingText = AndroidText.foundCountryPrompt +
					"<font color='red'>" + World.localPlayer.countryPrice + "</font>" +
					AndroidText.costSuffix;
			MessageView messageView = MessageView.newItemMessage(appContext,
					(short) 162, AndroidText.confirmTitle, foundingText, null, 0);

			if (messageView != null)
			{
				messageView.setUserData(this);
				
				// The dialog is queued on messageHandler with what 27 instead of being added here;
				// a null from newItemMessage shows nothing.
				Message msg = messageHandler.obtainMessage(27, messageView);
				messageHandler.sendMessage(msg);
			}
			
			break;
		case 20:
			String expeditionText = AndroidText.expeditionPrompt +
					"<font color='red'>" + World.localPlayer.countryPrice + "</font>" +
					AndroidText.costSuffix;
			MessageView messageView3 = MessageView.newItemMessage(appContext,
					(short) 163, AndroidText.confirmTitle, expeditionText, null, 0);

			if (messageView3 != null)
			{
				messageView3.setUserData(this);
				
				Message msg = messageHandler.obtainMessage(27, messageView3);
				messageHandler.sendMessage(msg);
			}
			
			break;
		case 21: // 帝国成员
			if (empireMemberListView == null)
			{
				empireMemberListView = new EmpireMemberListView(appContext, (short) 164);
				empireMemberListView.setListener(this);
			}
			pushView(empireMemberListView);
			
			battleRound = 1;
			lastTabIndex = World.localPlayer.templateId;
			// The view tag and lastTabIndex both hold the player's country id; the list always
			// restarts at page start 0 with 4 rows per request and battleRound 1.
			empireMemberListView.setTag(new Integer(World.localPlayer.templateId));
			Common.pageStart = 0;

			Common.pageSize = 0;
			Common.pageSize = 4;
			World.sendRequest(World.buildRankQuery(lastTabIndex, battleRound,
					Common.pageStart, Common.pageSize));
			
			nextScreen = 85;
			
			beginWait();// 开始等待

			break;
		case 22: // 帝国建筑
			if (empireBuildingView == null)
			{
				empireBuildingView = new EmpireBuildingView(appContext, (short) 144);
				empireBuildingView.setListener(this);
			}
			
			Country tempEB = World.country;

			empireBuildingView.setMapType(World.localPlayer.warFlag);
			
			pushView(empireBuildingView);

			World.sendRequest(World.buildCardQuery(2, World.localPlayer.templateId));
			nextScreen = 83;

			beginWait();
			
			break;
		
		case 23: // 帝国贡献
			
			if (contributionPanel == null)
			{
				contributionPanel = new EmpireContributionView(appContext, (short) 145);
				contributionPanel.setListener(this);
			}
			// setLimits reads these by position: three resistances, then item counts in the order
			// 46060, 46062, 46061.
			int[] limits = new int[]
			{ World.localPlayer.resistFire, World.localPlayer.resistWater,
					World.localPlayer.resistEarth,
					World.localPlayer.bag.countByType(46060),
					World.localPlayer.bag.countByType(46062),
					World.localPlayer.bag.countByType(46061) };
			contributionPanel.setLimits(limits);
			
			pushView(contributionPanel);
			
			break;
		case 29:
			
			World.sendRequest(World.buildUrlRequest25());
			
			nextScreen = 25;
			
			beginWait();
			
			break;
		case 30: // 世界大战
			// Unlike the other panels this one is rebuilt each time; onWorldWarAction accepts
			// event 11 only from this current instance.
			worldWarPanel = new WorldWarView(appContext, (short) 78);
			worldWarPanel.setListener(this);
			pushView(worldWarPanel);
			
			World.sendRequest(World.buildUrlRequest26());
		
			nextScreen = 26;
		
			beginWait();
			
			break;
			
		case 24: // 创建帝国
			
			String eName = layOut.getSelectedText();
			
			// An empty name leaves the social view open and sends nothing.
			if (eName != null && !eName.equals(""))
			{
				resetToMain();
				 
				appendChatText(Common.getString(R.string.CMD_COUNTRY_CREATE) + " " + eName);
				
				showMessageView(Common.getString(R.string.TIPS),
						AndroidText.createCountryPrompt
								+ Common.getString(R.string.CREATE_COUNTRY_MENU) +
								"<font color='red'>" + eName + "</font>"
								+ AndroidText.createCountrySuffix);
			}
			break;
			
		case 25: // 帝国宣言
			
			String declarationText = Common.getString(R.string.COUNTRY_DECLARATION_MSG,
					 Common.encodeText(Common.defaultText), Common.encodeText(Common.defaultText));
			
			MessageView declarationMessageView = MessageView.newItemMessage(appContext,
					(short) 165, Common.getString(R.string.DECLARATION), declarationText, null, 0);
			
			if (declarationMessageView != null)
			{
				declarationMessageView.setUserData(this);
				
				Message msg = messageHandler.obtainMessage(27, declarationMessageView);
				messageHandler.sendMessage(msg);
			}
			
			break;

		case 28: // 好友菜单
			
			targetModel = layOut.getSelectedModel();
			
			String[] menuItemsFriend = null;
			// Friend types 1 and 2 append one extra option after the three common entries.
			switch (targetModel.friendType)
			{
			case 0:
				menuItemsFriend = new String[]
				{ Common.getString(R.string.PRIVATE_CHAT), Common.getString(R.string.VIEW_INFO),
					Common.getString(R.string.DELETE_FRIEND) };
				break;
			case 1:
				menuItemsFriend = new String[]
				{ Common.getString(R.string.PRIVATE_CHAT), Common.getString(R.string.VIEW_INFO),
				  Common.getString(R.string.DELETE_FRIEND), AndroidText.friendTypeOneOption };
				break;
			case 2:
				menuItemsFriend = new String[]
				{ Common.getString(R.string.PRIVATE_CHAT), Common.getString(R.string.VIEW_INFO),
					Common.getString(R.string.DELETE_FRIEND), AndroidText.friendTypeTwoOption };
				break;
			}
			
			popupTableView = TableView.create(appContext,
					(short) 178, menuItemsFriend, true, targetModel.name, null);
			popupTableView.setListener(this);
			MainActivity.mainLayout.addView(popupTableView, MainActivity.mainLP);
			
			break;
			
		case 37: // 黑名单菜单
	
			targetModel = layOut.getSelectedModel();
	
			String[] menuItemsBlack = null;
			menuItemsBlack = new String[]
			{ Common.getString(R.string.DELETE_BLACK_LIST) };
	
			popupTableView = TableView.create(appContext,
					(short) 225, menuItemsBlack, true, targetModel.name, null);
			popupTableView.setListener(this);
			MainActivity.mainLayout.addView(popupTableView, MainActivity.mainLP);
	
			break;
			
		case 31: // 添加好友
			
			String friendName = layOut.getSelectedPlayerName();
			
			resetToMain();
			
			addFriend(friendName);

			break;

		case 32:
			World.sendRequest(World.buildPosQuery((byte) 1, World.localPlayer.modelId, -1));
			nextScreen = 105;
			beginWait();
			
			break;
		
		case 33:
			
			resetToMain();
			// The farm id chosen in the layout is sent as a system command, then nextScreen 15 is
			// awaited.
			World.sendSystemMessage("xfarmcreate " + layOut.selectedFarmId);
			nextScreen = 15;

			beginWait();
			
			break;
			
		case 34:
		
			showFarmDeleteConfirm();
			break;
			
		case 35:
			
			// The jump is requested before the social view is reset.
			jumpToMap(World.localPlayer.modelId);
			resetToMain();
			break;
			
		case 36:
			if (farmBuildingPanel == null)
			{
				farmBuildingPanel = new FarmBuildingView(appContext, (short) 184);
				
				farmBuildingPanel.setListener(this);
			}
			
			pushView(farmBuildingPanel);

			World.sendRequest(World.buildPosQuery((byte) 2, World.localPlayer.modelId, -1));

			nextScreen = 105;
			beginWait();
			
			break;
		case 38:
			
			// A negative dataVersion2 shows an error and returns before resetToMain, so the social
			// view stays open.
			if (World.dataVersion2 < 0)
			{
				showMessageView(Common.getString(R.string.ERROR),
						AndroidText.exchangeUnavailableText);
				
				break;
			}
			resetToMain();
			int maxLevel = World.dataVersion2;
			if (World.localPlayer.isLocked)
			{
				showMessageView(Common.getString(R.string.INFO),
						AndroidText.exchangeBlockedText);
			}
			else
			{
				// The control goes on pendingQueue rather than being sent here, and nextState 11
				// is set only on this path.
				Control c = Control.create((byte) 10, (byte) 10, World.localPlayer.modelId, 121);
				Control.controls.addElement(c);
				nextState = 11;
			}
			break;
			
		case 42:

			// The previous target in battleHealing is kept only when the last request kind was 2
			// or 4; after kind 1 or 3 it is cleared to 0.
			if (lastKind != 4 && lastKind != 2)
			{
				battleHealing = 0;
			}
			
			battleTurn = 0;
			// World.confirmed shifts the type argument: 0 or 1 here, 1 or 2 in case 43.
			String battleCmd = World.confirmed ? World
					.buildTypedSortUrl(0, battleHealing, battleTurn)
					: World.buildTypedSortUrl(1, battleHealing,
							battleTurn);

			// lastKind records which search ran last: 1 here, 2 for case 43 and table 274, 3 for
			// case 44 and table 360, 4 for case 51 and table 350.
			lastKind = 1;
			
			World.sendRequest(battleCmd);

			nextScreen = 73;
			
			beginWait();

			break;
		case 43:
			// A zero battleHealing means no target is selected, so the stored name in battleLog is
			// dropped with it.
			if (battleHealing == 0)
			{
				battleLog = null;
			}
			
			battleTurn = 0;

			String healCmd = World.confirmed ? World
					.buildTypedSortUrl(1, battleHealing, battleTurn)
					: World.buildTypedSortUrl(2, battleHealing,
							battleTurn);

			lastKind = 2;

			World.sendRequest(healCmd);

			nextScreen = 73;
			
			beginWait();

			break;
		case 44:
			battleHealing = 0;
			battleTurn = 0;
			String seekCmd = World.buildTypedSortUrl(3, battleHealing,
					battleTurn);

			lastKind = 3;

			World.sendRequest(seekCmd);

			nextScreen = 73;
			
			beginWait();

			break;
			
		case 45:
			
			Vector<String> playerNames2 = new Vector<String>();

			// Names are copied in list order so a table row index equals a monsterTopList index;
			// an empty list gives an empty table.
			for (int i = 0; i < monsterTopList.size(); i++)
			{
				playerNames2.add(monsterTopList.get(i).playerName);
			}
			String[] menuItems2 = new String[playerNames2.size()];
			playerNames2.toArray(menuItems2);
			
			farmTable2 = TableView
			.create(appContext, (short) 274, menuItems2,
					true, AndroidText.listTitle, null);
			farmTable2.setListener(this);
			MainActivity.mainLayout.addView(farmTable2, MainActivity.mainLP);
			
			break;
			
		case 46:

			// Paging keeps the current target and sends battleSpeed as the type argument,
			// advancing only battleTurn.
			battleTurn += 1;

			World.sendRequest(World.buildTypedSortUrl(
					battleSpeed, battleHealing, battleTurn));

			nextScreen = 73;

			beginWait();
			
			break;
			
		case 51:
			
			if (battleHealing == 0)
			{
				battleLog = null;
			}

			World.sendRequest(World.buildSortUrl(
					battleHealing, battleTurn)
			);
			lastKind = 4;
			
			nextScreen = 73;
			
			beginWait();

			break;
			
		case 500:
			
			Vector<String> playerNames3 = new Vector<String>();

			for (int i = 0; i < monsterTopList.size(); i++)
			{
				playerNames3.add(monsterTopList.get(i).playerName);
			}
			String[] menuItems3 = new String[playerNames3.size()];
			playerNames3.toArray(menuItems3);
			
			farmTable2 = TableView
			.create(appContext, (short) 350, menuItems3,
					true, AndroidText.listTitle, null);
			farmTable2.setListener(this);
			MainActivity.mainLayout.addView(farmTable2, MainActivity.mainLP);
			break;
			
		case 600:
			
			Vector<String> playerNames4 = new Vector<String>();

			for (int i = 0; i < monsterTopList.size(); i++)
			{
				playerNames4.add(monsterTopList.get(i).playerName);
			}
			String[] menuItems4 = new String[playerNames4.size()];
			playerNames4.toArray(menuItems4);
			
			farmTable2 = TableView
			.create(appContext, (short) 360, menuItems4,
					true, AndroidText.listTitle, null);
			farmTable2.setListener(this);
			MainActivity.mainLayout.addView(farmTable2, MainActivity.mainLP);
			
			break;
		}
	}

	

	private void onSoldierInfoAction(SoldierInfoView layOut, int event)
	{

		// Event 2 closes the view; event 1 shows the detail for the selected stat.
		if (event == 2)
		{
			closeLayout(layOut);
		}
		else if (event == 1)
		{
			int r = layOut.getSelectedIndex();
			String info = "";
			Player player = layOut.player;
			if (null != player)
			{
				switch (r)
				{
				case 21:
					if (layOut.magicSkill != null)
					{
						info = layOut.magicSkill.describe();
					}
					break;
				case 22:
					if (layOut.attackSkill != null)
					{
						info = layOut.attackSkill.describe();
					}
					break;
				case 17:
					info = Common.getString(R.string.CRITICAL_INFO);

					break;
				case 18:
					// Integer division: a stat of 57 shows as 5. Stat 74 below is divided the same
					// way, stat 62 is shown raw.
					int toughCnt = player.getStat((byte) 61) / 10;
					info = Common.getString(R.string.TOUGH_INFO, toughCnt);
					break;
				case 19:
					int armorSunder = player.getStat((byte) 62);
					info = Common.getString(R.string.BRK_ARMOR_INFO, armorSunder);
					break;
				case 20:
					int alchemy = player.getStat((byte) 74) / 10;
					info = Common.getString(R.string.PASS_MAGIC_INFO, alchemy);
					break;
				}
				// An index outside 17 to 22, or a missing skill, still opens the dialog with empty
				// text.
				showMessageView(Common.getString(R.string.VIEW), info);
			}
		}
	}

	
	public static void onTableAction(TableView layOut, int event)
	{
		// The table is removed before the event is checked, so a cancel and a choice both close
		// it.
		MainActivity.mainLayout.removeView(layOut);
		if (event == 1)
		{
			Object target = layOut.getTag(); 
			// Both the target and the extra must be an Item or null; any other object ends the
			// action without sending.
			if (target != null && !(target instanceof Item)) 
			{ 
				return;
			}
			Item selectedItem = (Item) target; 
			Object targetItem = layOut.getSelectedExtra();
			if (targetItem != null && !(targetItem instanceof Item)) 
			{ 
				return;
			}
			int commandType = 0;
			Control c = null;
			// Only request codes 139 and 140 build a control; any other code leaves c null and
			// nothing is queued or sent.
			if (layOut.layoutId == 139)
			{
				Item sourceItem = (Item) targetItem;
				c = Control.create(
						(byte) 5,
								(byte) (sourceItem.equipSlot),
								(byte) (selectedItem.equipSlot),
								(short) sourceItem.itemId,
								(short) (selectedItem.itemId),
								World.localPlayer.modelId);
				commandType = 3;
			}
			else if (layOut.layoutId == 140)
			{
				Item sourceItem = (Item) targetItem;
				c = Control.create(
						(byte) 16,
								(byte) 0,
								(byte) (sourceItem.equipSlot),
								World.localPlayer.modelId,
								sourceItem.itemId);
				commandType = 4;
			}
			
			// 将控制加入包，发送
			if (c != null)
			{
				// pendingIndex is reset to -1 before the control is queued and sent.
				World.pendingIndex = -1;
				Control.controls.addElement(c);

				World.sendControls(false, (byte) commandType);

				nextScreen = 15;

				beginWait();
			}
		}
	}

	
	private void onTableItemAction(TableView layOut, int event, int layoutId)
	{
		if (event == 2)
		{
			MainActivity.mainLayout.removeView(layOut);
		}
		else if (event == 1)
		{
			MainActivity.mainLayout.removeView(layOut);
			// The row index selects from monsterTopList directly, so the tables built in cases 45,
			// 500 and 600 must list names in the same order as monsterTopList.
			battleHealing = monsterTopList.get(layOut.getSelectedIndex()).rank3;
			
			battleLog = monsterTopList.get(layOut.getSelectedIndex()).playerName;
			
			battleTurn = 0;
			String url = null;
			switch (layoutId)
			{
			// Layout ids 274, 350 and 360 are the tables built in cases 45, 500 and 600.
			case 274:
				url = World.buildTypedSortUrl(2, battleHealing,
						battleTurn);
				lastKind = 2;
				break;
			case 350:
				url = World.buildSortUrl(
						battleHealing,
						battleTurn
				);
				lastKind = 4;
				break;
			case 360:
				url = World.buildTypedSortUrl(3, battleHealing,
						battleTurn);
				lastKind = 3;
				break;
			}
		 
			World.sendRequest(url);

			nextScreen = 73;

			beginWait();
		}
	}

	
	private void onWorldWarAction(WorldWarView layOut, int index)
	{
		if (index == 2)
		{
			closeLayout(layOut);
			// 关闭之后清除worlds
			layOut.clearWorlds();

		}
		else if (index == 11
				&& worldWarPanel != null && worldWarPanel == layOut)// 按下选中的国战
		{
			// 参加世界大战弹窗提示
			worldWar = worldWarPanel.getSelectedWorld();
			if (worldWar != null)
			{

				// Only the king of the player's own country may join; everyone else gets a tip and
				// no dialog.
				if (!World.localPlayer.hasTemplate(World.localPlayer.templateId))
				{
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.ONLY_KING_JOIN_WAR));

					return;

				}
				String s = Common.getString(R.string.WORLD_WAR_INFO, 
						Common.colorText(worldWar.ownerCountry, 0xAE0E48),
						Common.colorText(worldWar.joinEndTime, 0x0000FF),
						Common.colorText(worldWar.formatCost(false), 0xFF0000),
						Common.colorText(worldWar.ownerCountry, 0xAE0E48));
				
				String content = s;

				MessageView myMessageView = MessageView.newFlaggedMessage(
						appContext, (short) 80, Common
								.getString(R.string.ACCEPT_WORLD_WAR), content,
						Common.getString(R.string.CMD_OK), true, true);
				if (myMessageView != null)
				{
					myMessageView.setUserData(MainActivity.mainView);

					MainActivity.mainLayout.addView(myMessageView,
							MainActivity.mainLP);
				}
			}
		}
	}

	public static void showChat(boolean isNew)
	{
		// Both paths switch to channel 109 before anything else.
		chatChannel = 109;

		if (!isNew)
		{
			chatView = new ChatView(appContext, (short) 24);

			chatView.setListener(MainActivity.mainView);
			
			MainView mainView = MainActivity.mainView;
			ChatView curView = chatView;
			// 先关闭所有已打开的界面，再显示聊天界面
			while (!mainView.pendingViews.isEmpty())
			{
				mainView.popView();
			}
				
			mainView.pushView(curView);
		}
		else
		{
			Common.showSoftInput();
			ChatView.setChannelIcon(chatChannel, ChatView.chatIcon);
			ChatView.chatBox.setHint(
					"<" + ChatView.getChannelName(chatChannel)
							+ ">" + pendingText);

			ChatView.chatBox.setVisibility(View.INVISIBLE);
			ChatView.chatBox.setVisibility(View.VISIBLE);
			ChatView.chatBox.requestFocus();
		}
	}

	private void showItemList(boolean b, short tableType)
	{
		PlayerBag playerBag = World.getPlayerBag();
		if (playerBag != null)
		{
			Vector itemVector = new Vector();
			Vector infoVector = new Vector();
			// Only bag slots 20 to 49 inclusive, 30 slots in all, are offered.
			for (int i = 20; i <= 49; i++)
			{
				Item item = playerBag.getItem((short) i);
				// When b is false, restricted items are left out. When b is true, every item in
				// those slots is listed.
				if (item != null && (b || (!b && !item.isTradeRestricted())))
				{
					itemVector.addElement(item);
					String addInfo = item.name;
					/*** 如果物品可以附加,则信息后面加上附加信息 **/
					if (item.attachCount > 0 && item.isAttachable())
					{
						addInfo += " (" + Common.getString(R.string.ATTACH)	+ (int) item.attachCount + ") ";
					}
					if (item.isTimedEquip())
						addInfo += " x " + (int) item.quantity;
					infoVector.addElement(addInfo);
				}
			}
			int l = itemVector.size();
			// An empty list shows a "no item" message instead of an empty table.
			if (l == 0)
			{
				showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.NO_ITEM));
			} else
			{
				String[] arrayOfInfo = null;
				Item[] arrayOfItem = null;
				String addText = "";
				switch (tableType)
				{
				// Here row i of the table is item i of the bag list.
				case 229:
					arrayOfInfo = new String[l];
					arrayOfItem = new Item[l];
					for (int i = 0; i < l; i++)
					{
						arrayOfInfo[i] = (String) infoVector.elementAt(i);
						arrayOfItem[i] = (Item) itemVector.elementAt(i);
					}
					addText = AndroidText.selectItemText;
					break;
				case 224:
					// 第一项为"无"
					arrayOfInfo = new String[l + 1];
					arrayOfItem = new Item[l + 1];
					arrayOfInfo[0] = Common.getString(R.string.WU);
					arrayOfItem[0] = null;
					for (int i = 0; i < l; i++)
					{
						arrayOfInfo[i + 1] = (String) infoVector.elementAt(i);
						arrayOfItem[i + 1] = (Item) itemVector.elementAt(i);
					}
					addText = AndroidText.selectItemWithNoneText;
					break;
				default:
					break;
				}
				TableView tableView = TableView.create(appContext, tableType,
						arrayOfInfo, true, addText, null);
				tableView.setListener(this);
				tableView.extras = arrayOfItem;
				// The table keeps the same array twice: once in items and once as its data.
				tableView.setTag((Object) arrayOfItem);
				Message message = messageHandler.obtainMessage(50, tableView);
				messageHandler.sendMessage(message);
			}
		}
	}

	/** 绑定信息等弹窗 */
	private void showBindDialog(boolean isBind, String[] params)
	{
		String bindInfo = "", bindState = "", bindTile = "";
		/** 已绑定 **/
		bindState = bindTile = Common.getString(R.string.LAKOO_BINDED);
		Vector optsV = new Vector();
		// Only an unbound account gets an option, the bind-mobile entry, so optsV holds zero or
		// one entry here.
		if (isBind == false)
		{
			// 选项
			String bindText = Common.getString(R.string.LAKOO_BIND_MOBILE);
			optsV.addElement(bindText);
			// 绑定状态
			bindState = Common.getString(R.string.LAKOO_NOT_BINDED);
		}
		// 信息
		bindInfo = Common.getString(R.string.LAKOO_BIND_INFO, new Object[]
		{ bindState, bindTile });
		// 选项
		String[] opts = new String[optsV.size()];
		optsV.copyInto(opts);

		MessageTableMix mText = null;
		if (optsV.size() == 0)
			mText = MessageTableMix.createWithType(appContext, (short) 253,
					AndroidText.bindDialogTitle, bindInfo, 0);
		else if (optsV.size() == 1)
			mText = MessageTableMix.createWithTypeText(appContext, (short) 253,
					AndroidText.bindDialogTitle, bindInfo, 0, opts[0]);
		else if (optsV.size() == 2)
			mText = MessageTableMix.createWithTypeStrings(appContext, (short) 253,
					AndroidText.bindDialogTitle, bindInfo, 0, opts);
		if (mText != null)
		{
			Message message = messageHandler.obtainMessage(38,
					mText);
			mText.setListener(this);
			// The caller's params travel with the dialog so its callback can read them back.
			mText.setExtraData(params);
			messageHandler.sendMessage(message);
		}
	}

	public static void dispatchItemOrder(int[] params)
	{
		/** 发送命令 **/
		World.sendRequest(World.buildUseItemUrl(params));
		/** 等待消息 ***/
		nextScreen = 81;
		beginWait();
	}

	public static boolean handleNpcTouch(int x, int y)
	{
		NPC npc = World.currentMap.findNpcAt(x, y);
		// The NPC found at the touch point is used without a null check, so callers should only
		// pass points that hit an NPC. A linked NPC talks as itself, as a tap on the map does.
		npc = npc == NPC.INSTANCE ? playerNpc : npc;
		if (npc.canTalk(true) == true)
		{
			/** 与npc对话 **/
			World.sendRequest(World.buildNpcQuery(new short[]
			{ (short) npc.modelId }));
			/** 下个屏幕 **/
			nextScreen = 129;
			beginWait();
			// Queued dialog lines are dropped so only the reply to this talk request is shown.
			World.dialogQueue.removeAllElements();
			// Returns false once a talk request has gone out, and true when the NPC cannot talk.
			return false;
		}
		return true;
	}

	
	public static boolean canJumpToMission(Mission mission)
	{
		// Checks run in order: membership, selling state, country mission, then the transfer item.
		// Each failure except a missing bag or item shows its own tip and returns false.
		if (mission != null)
		{
			if(World.localPlayer.isChild())	//会员不能跳转
			{
				showMessageView(Common.getString(R.string.TIPS),Common.getString(R.string.MEMBER_CAN_NOT_JUMP));
				return false;
			}
			else
			{
				/** 出售中不能跳转 **/
				if (World.localPlayer.state == 3)
				{
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.YOU_ARE_SELLING));
					return false;
				}
			}
			short x;
			x = (mission.countryType);
			// countryType values from 1 to 100 mark country missions. Zero, negatives and values
			// above 100 may still jump.
			if(x > 0 && x <=100)	//国家任务 不能跳转
			{
				showMessageView(Common.getString(R.string.TIPS),	Common.getString(R.string.COUNTRY_MISSION_NOT_USE));
				return false;
			}
			if (mission.needsTransferItem)
			{
				PlayerBag playerBag = World.localPlayer.bag;
				// A missing bag blocks the jump without showing any message.
				if (playerBag == null)
					return false;
				/** 需要传送道具 **/
				if (playerBag.countByType(46578) <= 0)
				{
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.NO_TRAN_ITEM));
					return false;
				}
				Item item = playerBag.findItemByType(46578);
				if (item == null)
					return false;
			}
			return true;
		}
		return false;
	}

	
	private static boolean allSkillsReady(Skill[] skills)
	{
		// An empty array counts as all ready.
		int i = 0;
		while (i < skills.length)
		{
			if (!skills[i].enabled)
				return false;
			i++;
		}
		return true;
	}

	/** 弹窗输入返回事件 **/
	private void onTextInputResult(MessageView msgView, int state)
	{
		// State 2 is cancel and state 1 is confirm. Both close the dialog and the soft keyboard.
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
			Common.hideSoftKeyboard();
		} 
		else if (state == 1) // 确定
		{
			MainActivity.mainLayout.removeView(msgView);
			Common.hideSoftKeyboard();
			// The title of the input view holds the text the user typed.
			buildingNote = msgView.getTitle();
			contactMode = 1;
			World.sendRequest(World.buildNameQuery(1,5, 0, buildingNote));
			nextScreen = 84;
			beginWait();
		}
	}

	private void onCountryJoinResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			// The view is removed through the messageHandler, so removal happens after this call returns.
			Message message = messageHandler2.obtainMessage(27,
					msgView);
			messageHandler2.sendMessage(message);
		} else if (state == 1)
		{
			Message message = messageHandler2.obtainMessage(27,
					msgView);
			messageHandler2.sendMessage(message);
			// With no country selected, the map opens on the player's own country and the money
			// check is skipped.
			if (selectedCountry == null)
			{
				resetToMain();
				this.addMapControl(World.localPlayer.templateId);
				return;
			}
			// All three currencies must meet their requirement. Equal amounts are enough.
			if (selectedCountry.requiredMoney1 <= World.localPlayer.resistFire
					&& selectedCountry.requiredMoney2 <= World.localPlayer.resistWater
					&& selectedCountry.requiredMoney3 <= World.localPlayer.resistEarth)
			{
				resetToMain();
				this.addMapControl(selectedCountry.countryIndex);
				return;
			}
			String msgText = Common.getString(R.string.NOT_ENOUGH_MONEY);
			showMessageView(Common.getString(R.string.TIPS), msgText);
		}
	}

	private void onWarRequestResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			Message message = messageHandler2.obtainMessage(27,
					msgView);
			messageHandler2.sendMessage(message);
		} else if (state == 1)
		{
			Message message = messageHandler2.obtainMessage(27,
					msgView);
			messageHandler2.sendMessage(message);
			String msgTitle = Common.getString(R.string.WAR_REQ_MONEY);
			String msg = Common.getString(R.string.COUNTRY_HAS_MONEY1)
					+ "："
					+ World.countryMoney1;
			String okText = Common.getString(R.string.CMD_OK);
			String minText1 = Common.getString(R.string.MIN_REQ_WAR_MONEY1)
					+ World.minWarMoney1;
			String msg2 = Common.getString(R.string.COUNTRY_HAS_MOENY2)
					+ "："
					+ World.countryMoney2;
			MessageView msgView2 = MessageView.newDoubleTitledMessage(appContext, msgTitle, msg,
					okText, minText1, msg2,
					Common.getString(R.string.MIN_REQ_WAR_MONEY1) + World.minWarMoney2);
			if (msgView2 != null)
			{
				msgView2.firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				msgView2.secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Nine digits (at most 999,999,999) always fit in an int, so parseInt in
				// onWarMoneyInput cannot overflow on a digits-only entry.
				InputFilter[] inputFilters = { new InputFilter.LengthFilter(9) };
				msgView2.firstInput.setFilters(inputFilters);
				msgView2.secondInput.setFilters(inputFilters);
				msgView2.setListener(this);
				MainActivity.mainLayout.addView(msgView2,
						MainActivity.mainLP);
			}
		}
	}

	private static void onWarMoneyInput(MessageView msgView, int state)
	{
		int num2 = 0;
		// The dialog closes whatever button was pressed. Only state 1 goes on to validate the bid.
		Common.hideSoftKeyboard();
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			int num1 = 0;
			String number1 = msgView.getTitle();
			// An empty field counts as 0.
			if (!number1.equals(""))
			{
				num1 = Integer.parseInt(number1);
			}
			String number2 = msgView.getSecondText();
			if (!number2.equals(""))
			{
				num2 = Integer.parseInt(number2);
			}
			// The bid cap is 9,999,999 per currency. The input filter alone allows values up to
			// 999,999,999.
			if (num1 > 9999999 || num2 > 9999999)
			{
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.WAR_REQ_MONEY_OUT_OF_LIMIT));
				return;
			}
			// Neither amount may exceed what the country holds.
			if (num1 <= World.countryMoney1 && num2 <= World.countryMoney2)
			{
				// A bid is refused only when both amounts are below their minimums. For example,
				// with minimums of 100 and 50, the bid (100, 0) passes and (99, 49) is refused.
				if (num1 < World.minWarMoney1 && num2 < World.minWarMoney2)
				{
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.WAR_REQ_MONEY_LESS));
					return;
				}
				World.sendRequest(World.buildWarBidRequest(World.warCountryId, num1, num2));
			} else
			{
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.COUNTRY_MONEY_NOT_ENOUGH));
			}
		}
	}

	private static void onRecruitResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
		else if (state == 1)
		{
			MainActivity.mainLayout.removeView(msgView);
			// The dialog's data must be an Integer, or this cast fails.
			World.sendRequest(World.buildRecruitRequest(((Integer) msgView.getUserData()).intValue(),
					Control.buildToken(true)));
			nextScreen = 35;
			beginWait();
		}
	}

	private static void onApplyMatchResult(MessageView msgView, int state)
	{
		if (state == 1)
		{
			Common.showProgress();
			MainActivity.mainLayout.removeView(msgView);
			Match match = (Match) msgView.getUserData();
			World.sendSystemMessage("xapplymatch " + match.id);
			nextScreen = 15;
			beginWait();
		}
		else if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
	}

	private static void onBuySoldierResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
		else if (state == 1)
		{
			Common.showProgress();
			MainActivity.mainLayout.removeView(msgView);
			Player player = (Player) msgView.getUserData();
			World.sendSystemMessage("xbuysoldier " + player.soldierId);
			nextScreen = 15;
			beginWait();
		}
	}

	private static void onMercenaryNameResult(MessageView msgView, int state)
	{
		Common.hideSoftKeyboard();
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			MercenaryRentView mercenaryRentView = (MercenaryRentView) msgView
					.getUserData();
			mercenaryRentView.priceText = msgView.getTitle();
			mercenaryRentView.rowLabels[3] = mercenaryRentView
					.getPriceLine();
			mercenaryRentView.refreshRow(3);
		}
	}

	private static void onMercenaryPriceResult(MessageView msgView, int state)
	{
		Common.hideSoftKeyboard();
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			MercenaryRentView mercenaryRentView = (MercenaryRentView) msgView
					.getUserData();
			String repuText = msgView.getTitle();
			int integer = Common.parseInt(repuText, 0);
			/** 低于最低价时恢复为最低价 **/
			if (integer < mercenaryRentView.costs[mercenaryRentView.selectedIndex])
			{
				int[] arrayOfInt = mercenaryRentView.rentedAmounts;
				int i = mercenaryRentView.selectedIndex;

				int[] arrayOfInt2 = mercenaryRentView.costs;
				int j = mercenaryRentView.selectedIndex;
				arrayOfInt[i] = arrayOfInt2[j];
				showMessageView(Common.getString(R.string.TIPS), AndroidText.priceTooLowText);
			}
			else
			{
				int[] arrayOfInt = mercenaryRentView.rentedAmounts;
				int i = mercenaryRentView.selectedIndex;
				// An accepted price moves the rent view on to status 5.
				arrayOfInt[i] = integer;
				mercenaryRentView.rowLabels[5] = mercenaryRentView
						.getRentedLine();
				mercenaryRentView.refreshRow(5);
			}
		}
	}

	private void onRentPlayerResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else if (state == 1)
		{
			Common.showProgress();
			resetToMain();
			String[] params = (String[]) msgView.getUserData();
			// At least nine parameters are required. Extra ones are ignored. With fewer than nine,
			// no request is sent, although the progress indicator is already shown.
			if (params != null && params.length >= 9)
			{
				World.sendSystemMessage("xrentplayer " + params[0] + " " + params[1] + " "
						+ params[2] + " " + params[3] + " " + params[4] + " "
						+ params[5] + " " + params[6] + " " + params[7] + " "
						+ params[8]);
				nextScreen = 15;
				beginWait();
			}
		}
	}

	private static void onRemoveSoldierResult(MessageView msgView, int state)
	{
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			// The dialog's id is used as an index into the mercenary list.
			int id = msgView.getId();
			MercenaryListView mercenaryListView = (MercenaryListView) msgView
					.getUserData();
			// The player is read before removeAt(id) so the request and World.removeSoldier get
			// the right soldier.
			Player player = (Player) mercenaryListView.getPlayers().get(id);
			Common.showProgress();
			World.sendSystemMessage("xremovesoldier " + player.modelId);
			nextScreen = 15;
			beginWait();
			mercenaryListView.removeEntry(id);
			World.removeSoldier(player);
		}
	}

	private void onWeddingApplyResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else if (state == 1)
		{
			Common.showProgress();
			resetToMain();
			PlayerWedding playerWedding = (PlayerWedding) msgView.getUserData();
			World.sendSystemMessage("xwedding_apply " + playerWedding.targetId + " "
					+ (int) playerWedding.weddingType);
			nextScreen = 15;
			beginWait();
		}
	}

	private void onWeddingControlResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else if (state == 1)
		{
			// A null wedding leaves the dialog open and queues nothing.
			PlayerWedding playerWedding = (PlayerWedding) msgView.getUserData();
			if (playerWedding != null)
			{
				resetToMain();
				Control control = Control.create((byte) -1,
						playerWedding.weddingType, World.localPlayer.modelId,
						(short) playerWedding.targetId);
				// The control is queued, not sent. lastActionTime is cleared before the wait
				// starts.
				Control.controls.addElement(control);
				lastActionTime = 0;
				nextScreen = 12;
				beginWait();
			}
		}
	}

	private void onHomeBlessResult(MessageView msgView, int state)
	{
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		} else
		{
			if (state == 1)
			{
				PlayerHome home = (PlayerHome) msgView.getUserData();
				if (home != null)
				{
					Common.showProgress();
					resetToMain();
					World.sendSystemMessage("xhome_bless " + home.homeId);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}

	private void onWeddingStartResult(MessageView msgView, int state)
	{
		if (state == 1)
		{
			resetToMain();
			World.sendSystemMessage("xwedding_start");
			nextScreen = 15;
			beginWait();
		} else if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
	}

	private void onWeddingVowsResult(MessageView v, int button)
	{
		/** 确定 **/
		if (button == 1)
		{
			resetToMain();
			World.sendSystemMessage("xwedding_vows");
			nextScreen = 15;
			beginWait();
		} else if (button == 2)
		{
			/** 取消 **/
			MainActivity.mainLayout.removeView(v);
		}
	}

	private void onWeddingInviteResult(MessageView msgView, int state)
	{
		/**取消邀請**/
		if (state == 2)
		{
			MainActivity.mainLayout.removeView(msgView);
		}
		else
		{
			/**邀請**/
			if (state == 1)
			{
				Common.showProgress();
				resetToMain();
				Model model = (Model) msgView.getUserData();
				if (model != null )
				{
					World.sendSystemMessage("xwedding_invite " + model.modelId);
					nextScreen = 15;
					beginWait();
				}
			}
		}
	}

	private static void onTradeResult(MessageView msgView, int state)
	{
		Message message = messageHandler2.obtainMessage(27,
				msgView);
		messageHandler2.sendMessage(message);
		if (state == 1)
		{
			// The pending drop item is used and then cleared so a later confirm cannot reuse it.
			MainActivity.mainView.useItem(dropItem, false);
			dropItem = null;
		}
	}

	private static void onRepairResult(MessageView msgView, int state)
	{
		Message message = messageHandler2.obtainMessage(27,
				msgView);
		messageHandler2.sendMessage(message);
		if (state == 1)
		{
			Control control = Control.create((byte) 7,
					(byte) 0, (byte) -1, World.localPlayer.modelId, -1);
			// The control is prepared before it is queued.
			control.applyLocally();
			Control.controls.addElement(control);
			World.sendControls(true, (byte) 4);
			showGameToast(Common.getString(R.string.REPIRE_FINISH), false);
			eventHandler.sendEmptyMessage(12);
		}
	}

	private void onPlayerInfoResult(MessageView msgView, int state)
	{
		Message message = messageHandler2.obtainMessage(27,
				msgView);
		messageHandler2.sendMessage(message);
		if (state == 1)
		{
			Object userLevel = msgView.getUserData();

			if (userLevel != null)
			{
				if (userLevel instanceof Integer)
				{
					// The data is an index into World.skillSlots. Setting that slot to 0 clears
					// it, and the change is saved at once.
					int level = (Integer) userLevel;
					World.skillSlots[level] = 0;
					saveShortcutKeys();
					// The info view is refreshed only when it is the top view.
					if (playerInfoView != null
					        && topView() instanceof PlayerInfoView)
					{
						playerInfoView.refresh();
					}
				}
			}
		}
	}

	
	private void onHomeUpgradeResult(MessageView msgView, int state)
	{
		MainActivity.mainLayout.removeView(msgView);
		if (state == 1)
		{
			Common.showProgress();
			resetToMain();
			HomeBuilding homeBuilding = (HomeBuilding) msgView.getUserData();
			if (homeBuilding != null)
			{
				String upgradeCommand;
				// buildingType 2 uses the second upgrade command. Every other type uses the first.
				if (homeBuilding.kind == 2)
				{
					upgradeCommand = "xhome_upgrade2";
				} 
				else
				{
					upgradeCommand = "xhome_upgrade1";
				}
				World.sendSystemMessage(upgradeCommand);
				nextScreen = 15;
				beginWait();
			}
		}
	}

	
	private void onShopResult2(MessageView msgView, int state)
	{
		Message message = messageHandler2.obtainMessage(27,
				msgView);
		messageHandler2.sendMessage(message);
		if (state == 1)
		{
			showRechargeView();
			// The pending fast-pay amount and type are cleared after the shop opens.
			FastPay.pendingAmount = 0;
			FastPay.pendingType = 0;
		}
	}

   // Picks a battle slot for the given targeting mode; a slot state of 1 marks a living, targetable player.
   public static int findTargetSlot(int mode) {
      int result = 0;
      if (battleAniEngine != null) {
         byte myState = World.localPlayer != null ? World.localPlayer.battlePosition : 0;
         int maxSlot;
         int minSlot;
         // The local player's kind code picks the opposing side. Front-slot players aim at slots
         // 10-19 and everyone else at slots 0-9. Every later index is taken relative to minSlot.
         if (BattleAniEngine.isFrontSlot(myState)) {
            maxSlot = 19;
            minSlot = 10;
         } else {
            maxSlot = 9;
            minSlot = 0;
         }

         int[] slotState = new int[20];

         int i;
         for(i = minSlot; i <= maxSlot; ++i) {
            Player p = BattleAniEngine.getPlayer(i);
            // Modes 12, 13 and 14 only record living, targetable slots here and choose after the
            // loop. Any other mode returns the first such slot straight away.
            if (mode == 12) {
               if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
                  slotState[i] = 1;
               } else {
                  slotState[i] = 0;
               }
            } else if (mode == 13) {
               if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
                  slotState[i] = 1;
               } else {
                  slotState[i] = 0;
               }
            } else if (mode == 14) {
               if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
                  slotState[i] = 1;
               } else {
                  slotState[i] = 0;
               }
            } else if (p != null && p.getStat((byte)0) > 0 && !p.hasFlag2(1)) {
               return i;
            }
         }

         int iRowSum;
         if (mode == 12) {
            // Target the row (even or odd slots) with more living players
            iRowSum = slotState[minSlot] + slotState[minSlot + 2] + slotState[minSlot + 4] + slotState[minSlot + 6] + slotState[minSlot + 8];
            int jRowSum = slotState[minSlot + 1] + slotState[minSlot + 3] + slotState[minSlot + 5] + slotState[minSlot + 7] + slotState[minSlot + 9];
            // A tie goes to the even-offset slots. For example, with living players at minSlot,
            // minSlot+2 and minSlot+1, the sums are 2 and 1, so minSlot is returned.
            if (iRowSum >= jRowSum) {
               for(i = minSlot; i <= minSlot + 8; i += 1 + 1) {
                  if (slotState[i] == 1) {
                     return i;
                  }
               }
            } else {
               for(i = minSlot + 1; i <= minSlot + 9; i += 1 + 1) {
                  if (slotState[i] == 1) {
                     return i;
                  }
               }
            }
         } else if (mode == 13) {
            // Prefer a pair of neighbouring living players
            for(i = minSlot; i <= minSlot + 8; i += 2) {
               // This only matches when both i and i+1 are 1, because slotState holds just 0 or 1.
               // It uses i+1 up to minSlot+9, so it stays inside the side's range.
               if (slotState[i] == 1 && slotState[i] == slotState[i + 1]) {
                  return i;
               }
            }

            for(i = minSlot; i <= maxSlot; ++i) {
               if (slotState[i] == 1) {
                  return i;
               }
            }
         } else if (mode == 14) {
            // Count living players around each slot and pick the slot with the most
            int[] targetCount = new int[20];

            // Each count covers the slot itself, its partner in the pair (i±1) and the slots two
            // away (i±2). Edge slots drop the neighbours that would fall outside the side. For
            // example, with living players at offsets 2, 3 and 4, offset 2 counts 0+1+1+1=3 and
            // offset 4 counts 1+1+0+0=2, so offset 2 wins.
            for(i = minSlot; i <= maxSlot; ++i) {
               if (i != 0 && i != 10) {
                  if (i != 1 && i != 11) {
                     if (i != 8 && i != 18) {
                        if (i != 9 && i != 19) {
                           if (i % 2 == 0) {
                              targetCount[i] = slotState[i - 2] + slotState[i] + slotState[i + 1] + slotState[i + 2];
                           } else {
                              targetCount[i] = slotState[i - 2] + slotState[i - 1] + slotState[i] + slotState[i + 2];
                           }
                        } else {
                           targetCount[i] = slotState[i - 2] + slotState[i - 1] + slotState[i];
                        }
                     } else {
                        targetCount[i] = slotState[i - 2] + slotState[i] + slotState[i + 1];
                     }
                  } else {
                     targetCount[i] = slotState[i - 1] + slotState[i] + slotState[i + 1];
                  }
               } else {
                  targetCount[i] = slotState[i] + slotState[i + 1] + slotState[i + 2];
               }
            }

            // This finds the lowest index with the highest count, because ties do not move i.
            // Setting i to j-1 lets the ++i restart the scan at the larger slot. When all counts
            // are 0, minSlot is returned.
            for(i = minSlot; i <= maxSlot - 1; ++i) {
               boolean isMax = true;

               for(int j = i + 1; j <= maxSlot; ++j) {
                  if (targetCount[i] < targetCount[j]) {
                     i = j - 1;
                     isMax = false;
                     break;
                  }

                  if (j == maxSlot) {
                     return i;
                  }
               }

               if (isMax) {
                  return i;
               }
            }

            return i;
         }

         // Mode 12 or 13 with no living slot, or any other mode with none, ends here on minSlot.
         // With no battle engine the result stays 0.
         result = minSlot;
      }

      return result;
   }

   public static int doTargetAction(int pkg, int target) {
      Model model = World.getModel(target);
      if (model != null) {
         Control pkgControl = null;
         // A country reply is queued before the selling and battle checks, so it is sent whatever
         // either side is doing.
         if (pkg == 41) {
            pkgControl = Control.newCountryReply(World.localPlayer.modelId, model.modelId);
            Control.controls.addElement(pkgControl);
            lastActionTime = 0L;
         } else if (World.localPlayer.state == 3) {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.YOU_ARE_SELLING));
         } else if (model.state == 3) {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_SELLING));
         } else if (model.isActive()) {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_IN_BATTLE));
         } else {
            // During war time, or while refreshNeeded is set, teaming with another country is
            // refused. PK with the same country is refused as well.
            boolean isNice = World.isWarTime() || World.refreshNeeded;
            switch(pkg) {
            case 33:
               if (World.localPlayer.isChild()) {
                  showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.YOU_ARE_NOT_SOLO));
               } else if (model.rootModel != null) {
                  showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_NOT_SOLO));
               } else if (isNice && !World.isSameCountry(model)) {
                  showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CANNOT_TEAM_WITH_ENEMY));
               } else if (model.hasFlag(16384)) {
                  pkgControl = Control.newInviteAccept(World.localPlayer.modelId, model.modelId);
               } else if (model.hasFlag(32768)) {
                  ChatMessageView.addText(Common.getString(R.string.TARGET_AUTO_REJECT));
               } else {
                  pkgControl = Control.newInvite(World.localPlayer.modelId, model.modelId);
               }
               break;
            case 34:
               // A join request is only built while the local player is alone. Otherwise nothing
               // happens and no message is shown.
               if (World.localPlayer.isOrphan()) {
                  if (isNice && !World.isSameCountry(model)) {
                     showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CANNOT_TEAM_WITH_ENEMY));
                  } else {
                     // Join requests go to the team leader when the target is in a team
                     Model sendModel = model.rootModel;
                     if (sendModel == null) {
                        sendModel = model;
                     }

                     int sesId = sendModel.modelId;
                     if (sendModel.hasFlag(2048)) {
                        pkgControl = Control.newJoinAccept(World.localPlayer.modelId, sesId);
                     } else if (sendModel.hasFlag(4096)) {
                        ChatMessageView.addText(Common.getString(R.string.TARGET_AUTO_REJECT));
                     } else {
                        pkgControl = Control.newJoin(World.localPlayer.modelId, sesId);
                     }
                  }
               }
               break;
            case 35:
               if (World.localPlayer.isRoot()) {
                  // The kick is applied to the local state at once, as well as being queued for
                  // sending.
                  pkgControl = Control.newKick(World.localPlayer.modelId, target);
                  pkgControl.applyLocally();
                  ChatMessageView.addText(Common.getString(R.string.YOU_AND) + "[" + model.name + "]" + Common.getString(R.string.DISMISS));
               } else if (World.localPlayer.rootModel == null) {
                  ChatMessageView.addText(Common.getString(R.string.NOT_IN_TEAM));
               } else {
                  pkgControl = Control.newLeave(World.localPlayer.modelId, World.localPlayer.rootModel.modelId);
               }
               break;
            case 36:
               pkgControl = null;
               if (!World.localPlayer.isOrphan() && World.localPlayer.rootModel != null) {
                  pkgControl = Control.newLeave(World.localPlayer.modelId, World.localPlayer.rootModel.modelId);
               }
               break;
            case 50:
               // Targets below kind 10 cannot be challenged, and the "10" in the text matches this
               // limit.
               if (model.kind < 10) {
                  ChatMessageView.addText("10" + Common.getString(R.string.LEVEL_LIMIT_INFO));
                  return 0;
               }

               if (isNice && World.isSameCountry(model)) {
                  ChatMessageView.addText(Common.getString(R.string.CANNOT_PK_WITH_COUNTRY_MEMBER));
                  return 0;
               }

               int levelGap = Math.abs(World.localPlayer.kind - model.kind);
               // With tips off and a level gap under 5, a local control is added and nothing is
               // queued for sending.
               if (!World.canShowTips && levelGap < 5) {
                  addControl(0, target, (short)-3);
               } else {
                  pkgControl = Control.newPkInvite(World.localPlayer.modelId, target);
               }
               break;
            case 73:
               if (World.localPlayer.isRoot()) {
                  pkgControl = Control.newLeaderChange(World.localPlayer.modelId, target);
                  pkgControl.applyLocally();
               }
            }

            if (pkgControl != null) {
               Control.controls.addElement(pkgControl);
               lastActionTime = 0L;
            }
         }
      }

      // Always returns 0, whatever was sent or refused.
      return 0;
   }

   /**
    * Takes the next answer from the server and hands it to handleServerPacket, whose result (the
    * next state) is returned; 199 while nothing has arrived. With sendCurrent the request the
    * state waits on (World.currentRequest) goes out first whenever no other answer is awaited.
    */
   private int pollResponse(boolean sendCurrent) {
      if (sendCurrent && !World.isWaitingResponse()) {
         World.sendRequest(World.currentRequest);
      }

      int result = 0;
      byte[] worldBytes = World.takePacket();
      if (worldBytes == null) {
         // 199 is returned when no HTTP data is available.
         result = 199;
      } else {
         result = handleServerPacket(worldBytes);
      }

      return result;
   }

   private static String describeControl(Control control) {
      String message = null;
      if (control != null) {
         Model model = World.getModel(control.sourceId);
         if (model != null) {
            // 16711680 is 0xFF0000, passed as the colour of the sender's name.
            String header = Common.colorText(model.name, 16711680) + "[" + (int) model.kind + "/" + Common.getJobName(model.job) + "]";
            // The result is null when the control or its sender is missing, and an empty string
            // for control types not listed here.
            message = "";
            switch(control.type) {
            case 37:
               message = header + Common.getString(R.string.REQ_INVITE);
               break;
            case 38:
               message = header + Common.getString(R.string.REQ_JOIN);
               break;
            case 40:
               message = header + Common.getString(R.string.INVITE_YOU_TO_PK);
               break;
            case 41:
               String countryStr = Common.getString(R.string.COUNTRY) + Common.colorText(model.countryName, 16711680) + " (" + Common.getString(model.rank) + header + ")\n" + Common.getString(R.string.INVITE_YOU_TO_JOIN_COUNTRY);
               message = countryStr;
            }
         }
      }

      return message;
   }

   public static MMO2LayOut showMessageView(String title, String text) {
      Common.playSound(3);
      MessageView message = null;
      // The sound plays even for empty text. Null is then returned and no view is posted.
      if (text != null && !"".equals(text)) {
         message = MessageView.newOptionalMessage(title, text);
         if (message != null) {
            message.setUserData(MainActivity.mainView);
            // The view is added through messageHandler with what=12 rather than directly on the
            // layout.
            Message msg = messageHandler.obtainMessage(12, message);
            messageHandler.sendMessage(msg);
         }
      }

      return message;
   }

   private static void handlePayResult(byte result) {
      switch(result) {
      case 0:
         int money = 0;
         int restMoney=0;
         if(FastPay.balance >0){
            money = FastPay.balance;
            restMoney = money - (FastPay.unitPrice*FastPay.quantity);
         }
         // When both balances are positive, the bonus balance overrides the normal balance. For
         // example, a bonus balance of 100 with unitPrice 15 and quantity 2 shows 100 and 70. With
         // neither balance positive, both shown values are 0.
         if(FastPay.bonusBalance >0){
            money = FastPay.bonusBalance;
            restMoney = money - (FastPay.unitPrice*FastPay.quantity);
         }
         showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.BUY_PAY_SUCCESS, new Object[]{FastPay.itemName, money, restMoney}));
         // The prepared pay control is queued, and the wait uses code 6 for payment, as in the
         // bank case.
         FastPay.payControl.applyLocally();
         Control.controls.addElement(FastPay.payControl);
         World.sendControls(true, (byte)6);
         break;
      case 1:
         int sId = FastPay.skill.code;
         Common.hideSoftKeyboard();
         short param2 = FastPay.skill.param;
         World.addSkillId(World.learnedSkills, sId);
         byte eTime = FastPay.skill.learnType;
         // The skill request is only sent when learnType is positive. Even then, a failed learn
         // check shows the error instead.
         if (eTime > 0) {
            Player p = World.localPlayer;
            int res2 = World.checkLearnSkill(p, FastPay.skill);
            if (res2 < 0) {
               String info = "";
               info = World.getLearnSkillError(res2, p);
               showMessageView(Common.getString(R.string.LEARN_SKILL_FAIN), info);
            } else {
               Control control = Control.create((byte)3, eTime, World.flagByteB, (short)World.currentMapId, (short)sId, World.localPlayer.modelId);
               // A control whose prepare() returns a negative value is dropped, so no wait is
               // started.
               if (control.applyLocally() >= 0) {
                  Control.controls.addElement(control);
                  World.sendControls(true, (byte)3);
                  nextScreen = 15;
                  beginWait();
               }
            }
         }
         break;
      case 2:
         Control control;
         // Season skills opened from view 19 are not dropped, and neither are talent or innate
         // skills opened from view 21.
         if (FastPay.sourceView.layoutId == 19 && Model.isEquippedSkill(FastPay.skill)) {
            showMessageView(Common.getString(R.string.TIPS), AndroidText.seasonSkillNotice);
         } else if (FastPay.sourceView.layoutId == 21) {
            int curSkillId = -1;
            if (FastPay.skill != null) {
               curSkillId = FastPay.skill.code;
            }
            if (Model.isMainPetSkill(FastPay.skill) || World.localPlayer.hasEquipGroup(curSkillId)) {
               showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TALENT_SKILL_CANNOT_DROP));
            } else {
               // A dropped skill is also cleared from every one of the 4 quick slots that hold it.
               // showAllMissions runs once per slot cleared.
               for(int i = 0; i < 4; ++i) {
                  Skill skill = World.localPlayer.findSkill(World.skillSlots[i]);
                  if (skill != null && FastPay.skill.code == skill.code) {
                     World.skillSlots[i] = 0;
                     MainActivity.mainView.showAllMissions();
                  }
               }

               control = Control.create((byte)4, FastPay.sourceView.layoutId == 21 ? (byte)1 : (byte)0, (byte)0, (short)-1, (short)FastPay.skill.code, World.localPlayer.modelId);
               control.applyLocally();
               Control.controls.addElement(control);
               World.sendControls(true, (byte)3);
            }
         } else {
            // Clear the dropped skill from the quick slots
            for(int i = 0; i < 4; ++i) {
               Skill skill = World.localPlayer.findSkill(World.skillSlots[i]);
               if (skill != null && FastPay.skill.code == skill.code) {
                  World.skillSlots[i] = 0;
                  MainActivity.mainView.showAllMissions();
               }
            }

            // viewType is never 21 in this branch, so the second argument here is always 0.
            control = Control.create((byte)4, FastPay.sourceView.layoutId == 21 ? (byte)1 : (byte)0, (byte)0, (short)-1, (short)FastPay.skill.code, World.localPlayer.modelId);
            control.applyLocally();
            Control.controls.addElement(control);
            World.sendControls(true, (byte)3);
         }
         break;
      case 3:
         // Storing the item needs at least one free bank slot, which is why the message quotes
         // "1".
         int restCount = World.localPlayer.bag.countEmptyBagSlots();
         if (restCount > 0) {
            FastPay.payControl.applyLocally();
            Control.controls.addElement(FastPay.payControl);
            World.sendControls(true, (byte)6);
            nextScreen = 15;
            beginWait();
         } else {
            showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START) + "1" + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END));
         }
      }
   }

   public static void postTipMessage(String info) {
      // Null or empty tips are ignored.
      if (info != null && !"".equals(info)) {
         Message msg = messageHandler.obtainMessage(2000, info);
         messageHandler.sendMessage(msg);
      }
   }

   public static void updatePlayerInfo(Vector vt) {
      // The boolean is true only when the player info view is on its first page.
      if (PlayerInfoView.pageOffset == 0) {
         if (playerInfoView != null) {
            playerInfoView.setAchievements(vt, true);
         }
      } else if (playerInfoView != null) {
         playerInfoView.setAchievements(vt, false);
      }

   }

   private void handleListAction(ListView_MMO2 list, int eventType) {
      // Event 2 closes the list, and event 1 shows details only for WorldWar entries. Other events
      // are ignored.
      if (eventType == 2) {
         closeLayout(list);
      } else {
         Object obj;
         if (eventType == 1) {
            obj = list.getSelectedItem();
            if (obj != null && obj instanceof WorldWar) {
               WorldWar warInfo = (WorldWar)obj;
               showMessageView(Common.getString(R.string.VIEW_DETAIL), warInfo.buildDetailsText());
            }
         }
      }

   }

   private void showTableMix(MessageTableMix tbm) {
      // The remove request goes through messageHandler2 (what=38) before the screen is reset to
      // the main one.
      Message msg = messageHandler2.obtainMessage(38, tbm);
      messageHandler2.sendMessage(msg);
      this.resetToMain();
   }

   private void handleTableMixAction(MessageTableMix tbm, int eventType) {
      if (tbm != null) {
         if (eventType == 2) {
            MainActivity.mainLayout.removeView(tbm);
         }

         if (eventType == 1) {
            // The action is chosen by comparing the shown text with the resource string, so any
            // change to that string changes the branch taken.
            if (Common.getString(R.string.GOTO_BUY_IDENTIFY_SCROLL).equals(tbm.getTitle())) {
               this.resetToMain();
               this.currentScreen = 3;
               int montion = Common.getScreenCommand(currentScreen);
               MainActivity.mainView.handleCommand((short) montion);
            }
         }
      }

   }

   private static void handleMessageViewAction(MessageView mov, int eventType) {
      if (eventType == 2) {
         Message msg = messageHandler2.obtainMessage(27, mov);
         messageHandler2.sendMessage(msg);
      } else {
         String cmdPackage;
         if (eventType == 1) {
            // Prefix of the chat command for the entered text
            cmdPackage = "";
            // View types without a prefix send the entered text as it is. The view is removed only
            // after the command has been sent.
            switch(mov.layoutId) {
            case 999:
               cmdPackage = "ccmap ";
               break;
            case 1000:
               cmdPackage = "ccitem ";
               break;
            case 1001:
               cmdPackage = "ccskill ";
               break;
            case 1002:
               cmdPackage = "ccclsmiss ";
               break;
            default:
               break;
            }

            appendChatText(cmdPackage + mov.getTitle());
            World.sendRequest(World.buildRequest(World.nextRequestType(), null, true, false));
            Message msg = messageHandler2.obtainMessage(27, mov);
            messageHandler2.sendMessage(msg);
         }
      }

   }

   private void handleNearbyInfoAction(NearbyPlayerInfoView info, int eventType) {
      if (eventType == 2) {
         // Closing the nearby player view also clears arenaJoined.
         arenaJoined = false;
         closeLayout(info);
      }

   }

   private void handlePageListAction(PageListView plv, int eventType) {
      if (eventType == 2) {
         this.resetToMain();
      } else if (eventType == 1) {
         Match match = (Match)plv.getSelectedData();
         if (match != null) {
            Vector vt = new Vector();
            vt.addElement(AndroidText.matchOptionView);
            vt.addElement(AndroidText.matchOptionJoin);
            vt.addElement(AndroidText.matchOptionCancel);
            if (vt.size() != 0) {
               String[] items = new String[vt.size()];
               vt.copyInto(items);
               TableView tv = TableView.create(appContext, (short)228, items, true, AndroidText.matchMenuTitle, null);
               if (tv != null) {
                  tv.setListener(this);
                  // The selected match is stored on the menu, so the callback for menu 228 knows
                  // which match was chosen.
                  tv.setTag(match);
                  MainActivity.mainLayout.addView(tv, MainActivity.mainLP);
               }
            }
         }
      }

   }

	// 消息提示
	public static void cancelToast() {
		// The toast is nulled so the next one is created fresh.
		if (toast2 != null) {
			toast2.cancel();
			toast2 = null;
		}
	}

	/**
	 * Sets the screen that the next server reply leads to, then starts the wait for it. nextScreen
	 * is set before beginWait so the wait state knows where to go.
	 */
	public static void showWaiting(int screen) {
		nextScreen = screen;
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
			targetModel = paramListView_MMO2.getSelectedModel();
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
				tableView.setListener(this);
				// The chosen player rides along as table data so the follow-up callback can act on
				// it.
				tableView.setTag(targetModel);
				Message message = messageHandler.obtainMessage(50,
						tableView);
				messageHandler.sendMessage(message);
			}
		} else if (paramInt == 11) {
			selectedIndex2 = 1;
			int k = Common.resolveValue(Common.searchCode);
			// cardIndex is advanced before the request and sent as a byte, so it wraps past 127.
			cardIndex++;
			String str1 = World.buildPagedTypeQuery(searchListType,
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
			String paramTitle = paramTableView.getSelectedLabel();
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
			Object paramOther = paramListView_MMO2.getSelectedItem();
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
							.createWithTypeViews(
									appContext,
									(short) 75,
									Common
											.getString(R.string.ACTIVITY_DETAIL),
									activityData.description, 0, buttonVector);
					if (messageTable != null) {
						messageTable.setListener(this);
						MainActivity.mainLayout.addView(messageTable,
								MainActivity.mainLP);
					}
				} else {
					String request = World.buildActivityRequest(activityData.activityId, (byte) 1);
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
			String title = paramMessageTable.getTitle();
			if (AndroidText.confirmOption.equals(title)) {
				String warning = AndroidText.confirmWarning;
				MessageView view = MessageView.newItemMessage(appContext,
						(short) 545, AndroidText.dialogTitle,
						warning, null, 0);
				if (view != null) {
					view.setListener(MainActivity.mainView);
					Message localMessage = messageHandler.obtainMessage(27,
							view);
					messageHandler.sendMessage(localMessage);
				}
			} else if (AndroidText.equipOption.equals(title)) {
				// equipIndex is passed twice, once as a byte and once widened to short.
				Control control = Control.createEquip(armyState, armyLevel, 
						equipIndex, (short) equipIndex, World.localPlayer.modelId, (byte) 0);
				if (control != null) {
					// The selection is cleared and the equipment view flagged for refresh before
					// the queued control is submitted.
					World.selectedIndex = -1;
					EquipView.needRefresh = true;
					Control.controls.addElement(control);
					World.sendControls(false, (byte) 4);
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
				if (!buffer.equals(paramMessageView.getTitle())) {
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
			Player sender = (Player) paramPageListView.getSelectedData();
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
						tableView.setListener(this);
						tableView.setTag(sender);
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
			String paramUrlValue = World.buildSortedListQuery((int) cNum,(byte)chatScroll,lineKey,memeory);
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
			targetModel = paramListView_MMO2.getSelectedModel();
			Vector vector = new Vector();
			vector.addElement(AndroidText.playerMenuAction);
			if (vector.size() != 0) {
				String actionArray[] = new String[vector.size()];
				vector.copyInto(actionArray);
				TableView tableView = TableView.create(
						appContext, (short) 528, actionArray, true,
						AndroidText.dialogTitle, null);
				tableView.setTag(targetModel);
				tableView.setListener(this);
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
		if (!World.localPlayer.isBusy() && (World.currentMap != null)) {
			Map map = World.currentMap;
			Building localBuilding = map.findBuildingNear(paramInt1, paramInt2);
			if (localBuilding != null) {
				found = true;
				buildingType = localBuilding.kind;
				String[] testArray = new String[localBuilding.npcCount(map)];
				for (int i = 0; i < testArray.length; i++) {
					// NPC slots are 1-based in npcKey. A missing NPC still gets a "--" row, so row
					// i always maps to slot i+1.
					NPC npc = map.getNpcById(Building.toIndex(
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
						tableView.setListener(this);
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
			Object localObject = paramTableView.getSelectedExtra();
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
					MessageView view = MessageView.newItemMessage(appContext,
							(short) 581, AndroidText.dialogTitle,
							warning, null, 0);
					dropItem = localItem;
					if (view != null) {
						view.setListener(MainActivity.mainView);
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
				// World.localPlayer.pet.
				if (paramTableView.getSelectedIndex() == 0) {
					int currentHp = World.localPlayer.getStat((byte) 0);
					int maxHp = World.localPlayer.getStat((byte) 2);
					Vector mmo2Items = PlayerBag.listItemsByType((byte) 93);
					// 各物品剩余的数量
					Vector gridIndexs = new Vector();
					Vector itemCounts = new Vector();
					Vector potionItems = PlayerBag.listItemsByType((byte) 42);
					// Each item's slotPos is copied as its remaining number of uses. These copies
					// are decremented locally, and an item leaves the list once its copy reaches
					// 0.
					for (int i = 0; i < mmo2Items.size(); i++) {
						Item itemTmp = (Item) mmo2Items.get(i);
						gridIndexs.add(new Integer(itemTmp.quantity));
					}
					for (int i = 0; i < potionItems.size(); i++) {
						Item potion = (Item) potionItems.get(i);
						itemCounts.add(new Integer(potion.quantity));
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
					currentHp = World.localPlayer.getStat((byte) 1);
					maxHp = World.localPlayer.getStat((byte) 3);
					gridIndexs.clear();
					mmo2Items = PlayerBag.listItemsByType((byte) 44);
					for (int i = 0; i < mmo2Items.size(); i++) {
						Item itemTmp = (Item) mmo2Items.get(i);
						gridIndexs.add(new Integer(itemTmp.quantity));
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
					String str = World.buildRequest(
							16, null,
							false, false);
					World.sendRequest(str);
					Message localMessage2 = messageHandler2.obtainMessage(50,
							paramTableView);
					messageHandler2.sendMessage(localMessage2);
					World.menuOpen = false;
				}
				if (paramTableView.getSelectedIndex() == 1) {
					if (World.localPlayer.linkedModel != null) {
						int currentHp = ((Player) World.localPlayer.linkedModel).getStat((byte) 0);
						int maxHp = ((Player) World.localPlayer.linkedModel)
								.getStat((byte) 2);
						int currentMp = ((Player) World.localPlayer.linkedModel)
								.getStat((byte) 1);
						int maxMp = ((Player) World.localPlayer.linkedModel)
								.getStat((byte) 3);
						Vector petItems = PlayerBag.listItemsByType((byte) 101);
						Vector itemSet = PlayerBag.listItemsByType((byte) 103);
						// 各物品剩余的数量
						Vector gridIndexs = new Vector();
						Vector itemCounts = new Vector();
						Item investigate;
						for (int i = 0; i < petItems.size(); i++) {
							investigate = (Item) petItems.get(i);
							gridIndexs.add(new Integer(investigate.quantity));
						}
						for (int i = 0; i < itemSet.size(); i++) {
							investigate = (Item) itemSet.get(i);
							itemCounts.add(new Integer(investigate.quantity));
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
						String str = World.buildRequest(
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

	public static void addNotice(String text) {
		showGameToast(text, true);
	}

	public static void addPlainNotice(String text) {
		showGameToast(text, false);
	}

	private static void appendPrivateChat(String senderName, String content) {

		if (senderName != null && content != null) {
			appendChatText(Common.getString(R.string.CHAT_PRIVATE) + senderName + " " + content);
		}
	}

	private void handleTipChoice(MessageTableMix messageTableMix, int choice) {

		// Loaded once and reused. The branches below read indexes 0 to 3, so TIP_MSGS must hold at
		// least four entries.
		if (cityNames == null) {
			cityNames = getResources().getStringArray(R.array.TIP_MSGS);
		}

		if (choice == 1) {
			String actionText = messageTableMix.getTitle();
			PlayerBag playerBag = World.getPlayerBag();

			int specialItemSlot = -1;
			Item specialItem = null;
			int cityRetrunSlot = -1;
			Item cityRetrunItem = null;
			int commBoxSlot = -1;
			Item commBoxItem = null;
			int chengdouSlot = -1;
			Item chengdouItem = null;
			int ganduSlot = -1;
			Item ganduItem = null;
			// 在背包第 20~49 格中查找各类可用道具
			for (short i = 20; i <= 49; i++) {

				// Each category keeps only its first usable match, so the lowest slot in 20..49
				// wins; later matches are ignored by the == -1 checks.
				Item item = playerBag.getItem(i);

				if (item != null && item.isConsumable()) {
					if (specialItemSlot == -1 && (item.itemId == 46503 || item.itemId == 47084)) {
						specialItem = item;
						specialItemSlot = i;
					}
					if (cityRetrunSlot == -1 && (item.itemId == 46245 || item.itemId == 46246
							|| item.itemId == 46247 || item.itemId == 57720 || item.itemId == 46498)) {
						cityRetrunItem = item;
						cityRetrunSlot = i;
					}
					if (commBoxSlot == -1 && item.itemId == 46248) {
						commBoxItem = item;
						commBoxSlot = i;
					}
					if (chengdouSlot == -1 && (item.itemId == 46576 || item.itemId == 57745)) {
						chengdouItem = item;
						chengdouSlot = i;
					}
					if (ganduSlot == -1 && (item.itemId == 46524 || item.itemId == 46525 || item.itemId == 57723
							|| item.itemId == 57724 || item.itemId == 46546 || item.itemId == 57724)) {
						ganduItem = item;
						ganduSlot = i;
					}

				}
			}
			// Options are compared in this order and the first equal text wins, so two options
			// sharing a label would always take the earlier branch.
			if (Common.getString(R.string.REVIVE_CITY).equals(actionText)) {
				nextState = 1035;
				processNextState();
			} else if (cityNames[0].equals(actionText)) {
				if (World.hasActiveTask()) {
					World.cancelActiveTask();
				}
				isRefreshRequested = true;
				World.sendRequest(World.buildShopQuery(0, (int) World.localPlayer.locationId));

				nextScreen = 80;
				beginWait();
			} else if (cityNames[1].equals(actionText)) {
				showGuideTip();
			} else if (cityNames[2].equals(actionText)) {
				showHelpTip();
			} else if (cityNames[3].equals(actionText)) {
				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.localPlayer, Player.mainSkills);
				playerInfoView.openTab(-1);
				playerInfoView.setListener(this);
				PlayerInfoView infoView = playerInfoView;
				// The loop ends only when popPendingView shrinks pendingViews, so each call must
				// remove an element.
				while (!pendingViews.isEmpty()) {
					popPendingView();
				}
				pushView(infoView);
				World.sendRequest(World.buildHistoryQuery(0, (byte) 0));

				nextScreen = 96;
				beginWait();
			} else if (Common.getString(R.string.REVIVE_HERE).equals(actionText)) {
				String cityName = Common.getString(R.string.REVIVE_HERE_TEXT, World.reviveCost) + "\n"
						+ Common.getString(R.string.REVIVE_HERE) + "\n"
						+ Common.getString(
								R.string.REVIVE_HERE_HAVE,
								new Object[] {
										Common.colorText(World.reviveCost + "", "#3366FF")
												+ AndroidText.currencyUnit,
										Common.colorText(
												World.localPlayer.resistEarth + "",
												World.localPlayer.resistEarth == 0 ? "#FF0000" : "#3366FF"),
										Common.colorText(
												World.localPlayer.gold + "",
												World.localPlayer.gold == 0 ? "#FF0000" : "#3366FF"),
										Common.colorText(
												World.localPlayer.resistWater + "",
												World.localPlayer.resistWater == 0 ? "#FF0000" : "#3366FF") });
				MessageView messageView = MessageView.newItemMessage(appContext, (short) 574,
						AndroidText.dialogTitle, cityName, null, 0);

				if (messageView != null) {
					messageView.setListener(this);
					// The dialog is added through messageHandler with code 27 rather than directly
					// on the layout.
					Message message2 = MainView.messageHandler.obtainMessage(27, messageView);
					MainView.messageHandler.sendMessage(message2);
				}
			} else if (Common.getString(R.string.REVIVE_ITEM).equals(actionText)) {
				short itemSlot = -1;
				if (playerBag != null) {
					itemSlot = (short) playerBag.findSpecialItemSlot();
				}
				if (itemSlot < 0) {
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.NO_RELIVE_ITEM));
					// Returning here, and in the other not-found branches, skips the removeView at
					// the end, so the tip table stays open.
					return;
				}
				Item targetItem = playerBag.getItem(itemSlot);
				if (targetItem == null) {
					return;
				}
				Control control = Control.create((byte) 5, (byte) 0, (byte) itemSlot,
						World.localPlayer.modelId, targetItem.itemId);
				// The queue is cleared first, so this item use is the only pending control.
				Control.controls.removeAllElements();
				Control.controls.addElement(control);
				nextState = 11;
			} else if (AndroidText.specialItemOption.equals(actionText)) {
				if (specialItemSlot < 0 || specialItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noSpecialItemTip);
					return;
				} else {
					useItem(specialItem);
				}

			} else if (AndroidText.playerAttributeOption.equals(actionText)) {

				playerInfoView = new PlayerInfoView(appContext, (short) 18,
						World.localPlayer, Player.mainSkills);
				playerInfoView.openTab(0);
				playerInfoView.setListener(this);
				pushView(playerInfoView);

				if (World.localPlayer.getStat((byte) 79) > 0) {
					showMessageView(Common.getString(R.string.TIPS),
							Common.getString(R.string.PLAYER_PRO_INFO));
				}

			} else if (AndroidText.cityReturnOption.equals(actionText)) {
				if (cityRetrunSlot < 0 || cityRetrunItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noCityReturnItemTip);
					return;
				} else {
					useItem(cityRetrunItem);
				}

			} else if (AndroidText.commBoxOption.equals(actionText)) {
				if (commBoxSlot < 0 || commBoxItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noCommBoxTip);
					return;
				} else {
					useItem(commBoxItem);
				}

			} else if (AndroidText.chengdouOption.equals(actionText)) {
				if (chengdouSlot < 0 || chengdouItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noChengdouTip);
					return;
				} else {
					useItem(chengdouItem);
				}
			} else if (AndroidText.ganduOption.equals(actionText)) {
				if (ganduSlot < 0 || ganduItem == null) {
					showMessageView(Common.getString(R.string.TIPS), AndroidText.noGanduTip);
					return;
				} else {
					useItem(ganduItem);
				}

			}

		}
		// Reached when choice is not 1, and by every branch that does not return early.
		MainActivity.mainLayout.removeView(messageTableMix);
	}

	private static void handleAchievementDialog(MessageView messageView, int choice) {
		if (choice == 1) {
			MainActivity.mainLayout.removeView(messageView);
			World.sendRequest(World.buildPageUrl((byte) 1, 0,
					(PlayerInfoView.pageOffset + 1) * 10));
			MainView.nextScreen = 107;
			beginWait();
			AchievementView.pendingReload = true;
		}
	}

	private static void handleAchievementReward(MessageView messageView, int choice) {

		if (choice == 2) {
			MainActivity.mainLayout.removeView(messageView);
		} else if (choice == 1) {

			// With a full bag the dialog is left open and nothing is sent; it closes only on the
			// path that claims the reward.
			if (World.localPlayer != null && World.localPlayer.bag.countEmptyBagSlots() <= 0) {
				showMessageView(Common.getString(R.string.TIPS),
						Common.getString(R.string.BAG_NOT_ENOUGH_TIPS));
			} else {
				MainActivity.mainLayout.removeView(messageView);

				Achievement achievement = (Achievement) messageView.getUserData();

				String command = "xachievereward " + achievement.achievementId + " "
						+ (int) achievement.category;
				// The reward is taken by this command: the achievement's dialog offers it no more.
				achievement.claimed = true;
				// These old values are taken before refreshGameInfo sends the command, so they
				// still hold the pre-reward state.
				World.oldLevel = World.localPlayer.kind;
				World.oldExperience = World.localPlayer.experience;
				int combatPower = World.localPlayer.getCombatPower();
				World.oldPower = combatPower - Player.getBasePower(Player.mainSkills);

				World.oldAttributePoints = World.localPlayer.getStat((byte) 79);
				int srcResource = World.localPlayer.getStat((byte) 11);
				// The gap is attribute 80 minus attribute 11; with 1000 and 850 it is 150, so an
				// expReward of 200 marks a pending level-up. A gap of zero or less skips the
				// check.
				int barFilled = World.localPlayer.getStat((byte) 80) - srcResource;
				if (barFilled > 0 && achievement.rewardExp >= barFilled) {
					World.levelUpPending = true;
					// Level exactly 20 also starts the level guide, and only when a level-up is
					// predicted.
					if (World.localPlayer.kind == 20) {
						Common.levelGuidePending = true;
						Common.refresh();
					}
				}
				World.rewardPending = true;
				World.refreshGameInfo(command);

				MainView.nextScreen = 15;
				beginWait();
			}

		}

	}

	private void handleFarmTableAction(TableView tableView, int choice) {

		// The table is removed and the flag reset before any branch, so cancelling also clears
		// farmMenuShown.
		MainActivity.mainLayout.removeView(tableView);
		farmMenuShown = false;
		if (choice == 1) {
			Building building = (Building) tableView.getTag();
			// A table without a Building in its user data is closed without any request.
			if (building != null) {
				String selectedMenu = tableView.getSelectedLabel();
				if (selectedMenu.equals(Common.getString(R.string.FARM_PRODUCE))
						|| selectedMenu.equals(Common.getString(R.string.FARM_STEAL))) {
					World.sendRequest(World.buildPosQuery((byte) 3, World.clientType, building.state));

					MainView.nextScreen = 105;
					beginWait();
				} else if (selectedMenu.equals(Common.getString(R.string.FARM)
						+ Common.getString(R.string.MISSION))) {
					NPC npc = World.currentMap.findNpcById(MainView.buildingType);
					if (npc != null) {
						// When the NPC needs a server query, the method returns before activeNode
						// is set, and the wait screen 129 takes over.
						if (npc.hasMenu()) {
							World.sendRequest(World.buildNpcQuery(new short[] { (short) MainView.buildingType }));

							MainView.nextScreen = 129;
							beginWait();
							return;

						}
						EventNode.current = EventNode.forNpc(npc);
					}
				}
			}
		}
	}

	public static void playMapMusic() {

		// Starts with the field track, so mapType 7 and 8 keep it.
		int musicResId = R.raw.maya_field_music;
		StringBuilder musicUri = new StringBuilder("android.resource://")
				.append(MainActivity.mainActivity.getPackageName()).append("/");
		// 按当前地图区域选择背景音乐
		switch (World.mapType) {
		case 1:
			musicResId = R.raw.east_city_music;
			break;
		case 2:
			musicResId = R.raw.east_field_music;
			break;
		case 3:
			musicResId = R.raw.noreor_city_music;
			break;
		case 4:
			musicResId = R.raw.noreor_field_music;
			break;
		case 5:
			musicResId = R.raw.atlantis_city_music;
			break;
		case 6:
			musicResId = R.raw.atlantis_field_music;
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			musicResId = R.raw.country_music;
			break;
		case 10:
			musicResId = R.raw.home_music;
			break;
		case 11:
			musicResId = R.raw.dangerous_music;
			break;
		case 12:
			musicResId = R.raw.battle_music;
			break;
		case 13:
			musicResId = R.raw.title_music;
			break;
		default:
			musicResId = -1;
			break;
		}
		downloadUri = Uri.parse(musicUri.append(musicResId).toString());
		player.play(appContext, downloadUri);
	}

	public static void showToast2(String msg) {
		// Only one trailing newline is dropped: "abc\n" becomes "abc", but "abc\n\n" becomes
		// "abc\n", because the cut happens only when the last newline is the final character.
		int index = msg.lastIndexOf("\n");
		if (-1 != index) {
			String s = msg.substring(index);
			if (s != null && "\n".equals(s)) {
				msg = msg.substring(0, index);
			}
		}
		// The previous toast is cancelled so that a new message replaces it instead of queuing
		// behind it.
		if (toast2 != null) {
			toast2.cancel();
		}
		toast2 = new Toast(appContext);
		TextView tv = new TextView(appContext);
		tv.setBackgroundResource(R.drawable.toast_bg);
		SpannableString ss = new SpannableString(msg);
		// 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE; both spans cover the whole text.
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, msg.length(), 33);
		ss.setSpan(new BackgroundColorSpan(Color.YELLOW), 0, msg.length(), 33);
		tv.setTextSize(Common.textSize);
		// Sizes scale from a 320-wide layout: on a 640-wide screen the max width is 560, and the
		// offsets are x 110 and y 280.
		tv.setMaxWidth(ViewDraw.screenWidth * 280 / 320);
		tv.setText(ss);
		// 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL, and duration 0 is Toast.LENGTH_SHORT.
		toast2.setGravity(19, ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 140 / 320);
		toast2.setDuration(0);
		toast2.setView(tv);
		toast2.show();
	}

	private static void handleArenaTip(MessageTableMix messageTableMix, int choice) {

		if (choice == 1) {
			String actionText = messageTableMix.getTitle();

			// The table is removed only for the two arena options; any other text, or a choice
			// other than 1, leaves it on screen.
			if (Common.getString(R.string.ARENA_JOIN_TIPS).equals(actionText)) {
				World.sendRequest(World.buildSocialRequest((byte) 1, 0, -1, -1));
				MainView.nextScreen = 118;
				beginWait();
				MainActivity.mainLayout.removeView(messageTableMix);
			} else if (Common.getString(R.string.ARENA_UNJOIN_TIPS).equals(actionText)) {

				MainActivity.mainLayout.removeView(messageTableMix);

			}

		}

	}

	private void handleWorldWarJoin(MessageView messageView, int choice) {
		if (choice == 2) {
			MainActivity.mainLayout.removeView(messageView);
		} else if (choice == 1) {
			MainActivity.mainLayout.removeView(messageView);
			Common.hideSoftKeyboard();
			WorldWar worldWar = this.worldWar;
			if (worldWar != null) {
				appendChatText("xjoinworldwar " + worldWar.warId + " " + worldWar.formatDate());
			}
			// The view is reset to the main screen before the join tip is shown, so the tip is not
			// covered by the closed dialog's state.
			resetToMain();
			showMessageView(Common.getString(R.string.TIPS),
					Common.getString(R.string.CONTEST_WAR_JOIN_TIPS));

		}

	}

	private static void handleExchangeTip(MessageTableMix messageTableMix, int choice) {

		// The table is removed before dispatch, so it closes even when the text matches neither
		// option.
		MainActivity.mainLayout.removeView(messageTableMix);
		if (choice == 1) {
			String actionText = messageTableMix.getTitle();
			if (Common.getString(R.string.ENTER_TO_EXCHANGE).equals(actionText)) {
				MainActivity.mainView.handleCommand((short) 23);
			} else if (Common.getString(R.string.BUY_EXCHANGE_TICKET).equals(actionText)) {
				MainActivity.mainView.handleCommand((short) 229);
			}
		}
	}

	private void handleWeddingList(PageListView pageListView, int choice) {

		if (choice == 2) {

			resetToMain();
		} else if (choice == 1) {
			int mapId = pageListView.getSelectedIndex();
			// The selected index is used directly as an index into items, so it must be inside the
			// array.
			PlayerWedding pw = (PlayerWedding) pageListView.pageData[mapId];
			// Only entries with status 0 open the detail dialog; any other status shows the
			// unavailable tip.
			if (pw.status == 0) {
				int tabIndex = pageListView.getId();
				MessageView messageView = MessageView.newItemMessage(appContext, (short) 522,
						AndroidText.weddingTitle, PlayerWedding.buildMessage(pw, tabIndex), null, 0);
				messageView.setListener(this);
				messageView.setUserData(pw);
				MainActivity.mainLayout.addView(messageView);

			} else {
				showMessageView(Common.getString(R.string.TIPS), AndroidText.weddingUnavailableTip);
			}
		}
	}

	private void handleWeddingInvite(PageListView pageListView, int choice) {

		if (choice == 2) {
			resetToMain();
		} else if (choice == 1) {
			int mapId = pageListView.getSelectedIndex();
			PlayerWedding pw = (PlayerWedding) pageListView.pageData[mapId];
			int tabIndex = pageListView.getId();
			MessageView messageView = MessageView.newItemMessage(appContext, (short) 523,
					AndroidText.weddingInviteTitle, PlayerWedding.buildMessage(pw, tabIndex), null, 0);
			messageView.setListener(this);
			messageView.setUserData(pw);
			MainActivity.mainLayout.addView(messageView);
		}
	}

	private void handleItemTable(TableView tableView, int choice) {
		if (choice == 2) {
			// Removal is posted to messageHandler2 as code 50 instead of being done inline, so the
			// table is gone only after the messageHandler runs; extraData is still read from the held
			// reference.
			Message message = messageHandler2.obtainMessage(50, tableView);
			messageHandler2.sendMessage(message);
		} else if (choice == 1) {
			Message message = messageHandler2.obtainMessage(50, tableView);
			messageHandler2.sendMessage(message);
			Object[] params = tableView.extras;
			if (params != null) {
				int indexBy = ((Integer) params[0]).intValue();
				String[] itemName = (String[]) params[1];
				Item[] items = (Item[]) params[2];
				int curIndex = tableView.getSelectedIndex();
				// Row 0 clears the tool for indexBy. Other rows index itemName and items in
				// parallel, so both arrays must line up with the table rows.
				if (curIndex == 0) {
					if (farmDetailPanel != null) {
						farmDetailPanel.setTool(indexBy, "", null);
					}
				} else {
					String titleName = itemName[curIndex];
					Item item = items[curIndex];
					if (item != null) {
						String itemTitle = item.name;
						MessageView messageView = MessageView.newItemMessage(appContext,
								(short) 221, itemTitle, titleName, null, 0);
						messageView.setListener(this);
						// The order is index, row text, item; the messageHandler of dialog 221 has to
						// unpack it in this order.
						Object[] arrObjs = { new Integer(indexBy), titleName, item };
						messageView.setUserData(arrObjs);
						Message message2 = MainView.messageHandler.obtainMessage(27, messageView);
						MainView.messageHandler.sendMessage(message2);
					}

				}

			}
		}
	}

	private void handlePageListAction2(PageListView pageListView, int choice) {
		if (choice == 2) {
			closeLayout(pageListView);
		} else if (choice == 1) {
			Player player = (Player) pageListView.getSelectedData();
			if (player != null) {

				Vector itemsVector = new Vector();
				itemsVector.addElement(AndroidText.playerActionOption);
				itemsVector.addElement(Common.getString(R.string.VIEW_INFO));
				itemsVector.addElement(AndroidText.playerExtraOption);
				if (itemsVector.size() != 0) {
					String[] items = new String[itemsVector.size()];
					itemsVector.copyInto(items);
					TableView tableView = TableView.create(appContext, (short) 514, items, true,
							AndroidText.dialogTitle, null);
					if (tableView != null) {
						tableView.setListener(this);
						tableView.setTag(player);

						MainActivity.mainLayout.addView(tableView, MainActivity.mainLP);
					}

				}
			}
		}
	}

	
    private void handleWarAcceptDialog(MessageView messageView, int result) {
        if (result == 2) {
            MainActivity.mainLayout.removeView(messageView);
        }
        else if (result == 1) {
            MainActivity.mainLayout.removeView(messageView);
            String title = Common.getString(com.ddle.qihoo.R.string.CONFIRM) + Common.getString(com.ddle.qihoo.R.string.ACCEPT_WORLD_WAR) + "(" + this.worldWar.title + ")?";
            String btns = Common.getString(com.ddle.qihoo.R.string.ACCEPT_WORLD_WAR);
            MessageView confirmDialog = MessageView.newItemMessage(appContext, (short)81, btns, title, null, 0);
            if (confirmDialog != null) {
                confirmDialog.setListener(this);
                MainActivity.mainLayout.addView(confirmDialog, MainActivity.mainLP);
            }
        }
    }

    
    /**
     * Steps the title sequence by phase and returns the next phase, or 0 to stay in the current
     * one.
     */
    private int drawTitle(final int n) {
        switch (n) {
            case 1:
                this.backBuffer2 = ViewDraw.loadBitmap(MainView.appContext, com.ddle.qihoo.R.drawable.bg_title_sky_match);
                this.frontBuffer = ViewDraw.loadBitmap(MainView.appContext, com.ddle.qihoo.R.drawable.bg_title_sky_match);
                // The title screen is held for at least 2000 ms before phase 2 can move on.
                MainView.frameTime = System.currentTimeMillis() + 2000L;
                break;
            case 2:
                if (System.currentTimeMillis() > MainView.frameTime) {
                	// The count runs past defaultLimit only after a full pass of the loop below,
                	// so phase 3 is returned on the first call after that pass.
                	if(pendingCount>defaultLimit)
    				{
                		return 3;
    				}
    				// This leaves pendingCount at defaultLimit + 1 (51 with the default of 50),
    				// which the check above then sees on the next call.
    				while (MainView.pendingCount <= defaultLimit) {
    					++MainView.pendingCount;
    					int factor =drawMode;
    					this.backBuffer2 = null;
                        if (this.backBuffer2 != null) {
                            break;
                        }
                    }
                }
                break;
            case 3:
                this.backBuffer2 = null;
                this.backBuffer = null;
                this.frontBuffer = null;
                this.bitmaps = null;
                // Resetting the counter lets a later title sequence wait through phase 2 again.
                MainView.pendingCount = 0;
                System.gc();
                break;
            case 4:
                if (this.backBuffer2 != null) {
                    this.paint.setColor(-1);
                    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.backBuffer2.getWidth();
                    this.backBuffer2.getHeight();
                    this.canvas.drawBitmap(this.backBuffer2, (Rect)null, new Rect(0, 0, ViewDraw.screenWidth, ViewDraw.screenHeight), this.paint);
                    this.paint.setTextSize((float)Common.loadingTextSize);
                    int len=ViewDraw.getTextWidth("Loading...",this.paint);
                    // Centres the text horizontally, e.g. a 320 px screen and 80 px of text give
                    // startPos 120.
                    int startPos=(ViewDraw.screenWidth-len)/2;
                    // Baseline sits 100 px above the bottom edge, whatever the screen height.
                    int y=ViewDraw.screenHeight-100;
                    ViewDraw.drawText(this.canvas,0xfd6d20, "Loading...", startPos, y, this.paint);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private void handleChatMenu(final TableView tableView, final int n) 
    {    	
        ChatMsg selectedMessage = null;
		Common.hideSoftKeyboard();
		String itemTitle =null;
		if (n == 2) {
			// Message 50 on the remove messageHandler takes the menu off the layout through the messageHandler
			// instead of removing it here.
			Message message = MainView.messageHandler2.obtainMessage(50, tableView);
			MainView.messageHandler2.sendMessage(message);
		}
		else if (n == 1) {
			// The chosen action is matched by its localized label, so every label compared below
			// must come from the same string resources the menu was built from.
			itemTitle = tableView.getSelectedLabel();
			ChatView chatView = (ChatView)tableView.getTag();
			if (chatView != null) {
				Model localPlayer = World.localPlayer;
				if (localPlayer != null) {
					String text = chatView.getSelectedText();
					int n2 = 0;
					// n2 marks that the selected sender is the local player; reply, private chat
					// and mail are refused for that case.
					if (localPlayer.name.equals(text)) {
						n2 = 1;
					}
					Message message = MainView.messageHandler2.obtainMessage(50, tableView);
					MainView.messageHandler2.sendMessage(message);
					selectedMessage = chatView.getSelectedMessage();	
					if (selectedMessage != null) 
					{
						 if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.ADD_TO_FRIEND_LIST))) {
							 MainView.addFriend(text);
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.ADD_TO_BLACK_LIST))) {
							 MainView.addToBlacklist(text);
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.EQUIP_VIEW))) {
							 // Items and codes are lists of {hex id, name} pairs that
							 // showPlayerPicker parses.
							 showPlayerPicker(selectedMessage.items);
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.MISSION_VIEW))) {
							 showPlayerPicker(selectedMessage.codes);
						 }
						 else if (itemTitle.equals(AndroidText.countryJoinOption)) {
							 appendChatText(Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYJOIN) + " " + selectedMessage.getCountryName());
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.REPLY)) || itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.PRIVATE_CHAT))) {
							 if (n2 != 0) {
								 String tips = Common.getString(com.ddle.qihoo.R.string.TIPS);
								 showMessageView(tips, Common.getString(com.ddle.qihoo.R.string.CAN_NOT_TALK_SELF));
								 return;
							 }
							 MainView.pendingText = text;
							 showChat(true);
						 }		
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.VIEW_INFO))) {							
							 showNearbyPlayer(selectedMessage.type);							 
						 }
						 else if (itemTitle.equals(Common.getString(com.ddle.qihoo.R.string.FARM_ENTER))) {
							 resetToMain();
			                 jumpToMap(selectedMessage.type);
						 }
						 else if (itemTitle.equals(AndroidText.countryJoinOption)) {
                            MainView.appendChatText(Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYJOIN) + " " + selectedMessage.getCountryName());
                            MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), AndroidText.countryJoinTip);
                        }
                        else if (AndroidText.sendMailOption.equals(itemTitle)) {
                            if (n2 != 0) {
                                MainView.showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), AndroidText.cannotMailSelf);
                                return;
                            }
                            // The mail view is pushed before the receiver is set, so the receiver
                            // is filled in on the mail it already holds.
                            this.mailContactPlayerView = new MailContactPlayerView(MainView.appContext, (short)129, text);
                            this.mailContactPlayerView.setListener(this);
                            this.pushView(this.mailContactPlayerView);
                            final Mail mail = this.mailContactPlayerView.getMail();
                            if (mail != null) {
                                mail.receiverName = text;
                            }
                        }
                    }
                }
            }
        }
    }

    
    private void handleTableConfirm(final TableView tableView, final int n) 
    {
    	if (n == 2) 
    	{
	    	Message message = messageHandler2.obtainMessage(50, tableView);
	        messageHandler2.sendMessage(message);
	        
	        // Both buttons close the list and clear the flag; only confirm goes on to talk to an
	        // NPC.
	        isCharListOpen = false;
        }
        if(n==1)
        {
        	Message message = messageHandler2.obtainMessage(50, tableView);
	        messageHandler2.sendMessage(message);
	        
	        isCharListOpen = false;
	        
        	// Selection is 0-based but Building.toIndex takes a 1-based slot, so the first row is
        	// slot 1.
        	byte index = (byte)(tableView.getSelectedIndex() + 1);
            int mapPos = Building.toIndex((byte)buildingType, index);
            NPC npc = World.currentMap.getNpcById(mapPos);
            if (npc != null) {
                // NPCs with pending missions need a server query and a wait for screen 129; others
                // get an event node built locally at once.
                if (npc.hasPendingMissions()) {
                    World.sendRequest(World.buildNpcQuery(new short[] { (short)mapPos }));
                    nextScreen = 129;
                    beginWait();
                }
                else {
                	EventNode.current = EventNode.forNpc(npc);
                }
            }
        }    
    }

    
	private void showWarList(Vector worldWars) {
        int n2 = worldWars.size();
        String[] itemLabels = new String[] {
          Common.getString(com.ddle.qihoo.R.string.TIME),
          Common.getString(com.ddle.qihoo.R.string.ATTECTER),
          Common.getString(com.ddle.qihoo.R.string.DEFENDER) };
        // Column widths are scaled from a 320 px layout of 60/120/120, e.g. 90/180/180 on a 480 px
        // screen.
        int[] array2 = { ViewDraw.screenWidth * 60 / 320,
          ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 120 / 320 };

        String[][] array3 = new String[n2][itemLabels.length];
        for (int i = 0; i < n2; ++i) {
            final WorldWar element = (WorldWar)worldWars.elementAt(i);
            // A null war leaves its row as nulls but keeps its index, so rows and rowData stay
            // aligned.
            if (element == null) {
                continue;
            }
            array3[i][0] = element.startTime;
            if (World.localPlayer.templateId == element.wood) {
                array3[i][1] = Common.colorText(element.ownerCountry, 255);
            }
            else {
                array3[i][1] = element.ownerCountry;
            }
            if (element.rock == element.wood) {
                final String[] array5 = array3[i];
                final int n4 = 1;
                array5[n4] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.WIN) + ")", 16711680);
            }
            if (World.localPlayer.templateId == element.iron) {
                array3[i][2] = Common.colorText(element.joinEndTime, 255);
            }
            else {
                array3[i][2] = element.joinEndTime;
            }
            // The defender column shows either the win tag or, failing that, whether the war was
            // accepted.
            if (element.rock == element.iron) {
                final String[] array6 = array3[i];
                final int n5 = 2;
                array6[n5] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.WIN) + ")", 16711680);
            }
            else if (element.accepted == 1) {
                final String[] array7 = array3[i];
                final int n6 = 2;
                array7[n6] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.ALREADY1) + Common.getString(com.ddle.qihoo.R.string.ACCEPT) + ")", 16711680);
            }
            else {
                final String[] array8 = array3[i];
                final int n7 = 2;
                array8[n7] += Common.colorText("(" + Common.getString(com.ddle.qihoo.R.string.NO_1) + Common.getString(com.ddle.qihoo.R.string.ACCEPT) + ")", 16711680);
            }
        }
        // rowData holds the wars in row order so the list callback can map a selected row back to
        // its WorldWar.
        final WorldWar[] array9 = new WorldWar[n2];
        worldWars.copyInto(array9);
        final ListView_MMO2 list = ListView_MMO2.create(MainView.appContext, (short)77, Common.getString(com.ddle.qihoo.R.string.COUNTRY_WAR_LIST), array2, itemLabels, array3);
        if (list != null) {
            list.items = array9;
            list.setListener(this);
            this.pushView(list);
        }
    }

    
    private static void handleMixConfirm(final MessageTableMix messageTableMix, final int n) 
    {
        // The dialog is removed and the flags reset whichever button was pressed; only confirm
        // with the matching label sends action 7.
        MainActivity.mainLayout.removeView(messageTableMix);
        if (n == 1) {
            String label = messageTableMix.getTitle();
            if (AndroidText.mixConfirmLabel.equals(label)) {
                World.sendRequest(World.buildActionQuery(7));
            }
        }
        World.dialogClosed = true;
        World.dialogOpen = false;
    }

    
    private void handleTableChoice(final TableView tableView, final int n) {
        if (n== 2) 
        {
        	Message message = messageHandler2.obtainMessage(50, tableView);
            messageHandler2.sendMessage(message);
        }
        else if (n == 1) {
        	Message message = messageHandler2.obtainMessage(50, tableView);
            messageHandler2.sendMessage(message);
        	int selectedIndex = tableView.getSelectedIndex();
            // The count shown and stored as the tag is 1-based, e.g. row 0 becomes "1".
            String s = selectedIndex + 1 + " " + AndroidText.countSuffix;
            String label = AndroidText.selectConfirmMessage;
            MessageView newItemMessage = MessageView.newItemMessage(this.appContext, (short)189, s, label, null, 0);
            if (newItemMessage != null) {
                newItemMessage.setListener(this);
                newItemMessage.setTag(selectedIndex + 1);
                // Message 27 on the add messageHandler puts the confirm dialog on the layout through the
                // messageHandler instead of adding it here.
                Message message2 = messageHandler.obtainMessage(27, newItemMessage);
                messageHandler.sendMessage(message2);
            }
        }
    }

    
    public static void resetBattle() {
        // Pending battle messages are always cleared; the rest of the battle state is cleared only
        // when some of it exists.
        MainView.pendingMessages = null;
        if (MainView.battleAniEngine != null || MainView.currentBattle != null) {
            MainView.battleAniEngine.release();
            MainView.battleAniEngine = null;
            MainView.currentBattle = null;
            MainView.battleLayout = null;
            World.players = null;
            System.gc();
        }
    }

    public static void requestById(int id) {
        World.sendRequest(World.buildIdQuery(0, id));
        // nextScreen must be set before beginWait so the wait knows which screen follows the
        // reply.
        MainView.nextScreen = 80;
        MainView.beginWait();
    }

    public static void showToast(String text) {
        // Drop a single trailing line break before showing
        int lastIndexOf = text.lastIndexOf("\n");
        if (-1 != lastIndexOf) {
            String tail = text.substring(lastIndexOf);
            if (tail != null && "\n".equals(tail)) {
                text = text.substring(0, lastIndexOf);
            }
        }
        Toast toast = new Toast(appContext);
        TextView textView = new TextView(appContext);
        textView.setBackgroundResource(com.ddle.qihoo.R.drawable.nine_toast_bg_1);
        textView.setTextColor(-1);
        textView.setTextSize(Common.toastTextSize);
        // The text is read as HTML, so markup in it is rendered rather than shown.
        textView.setText(Html.fromHtml(text));
        // 49 is TOP | CENTER_HORIZONTAL; the offset is 75/320 of the screen width, e.g. 112 px on
        // a 480 px screen.
        toast.setGravity(49, 0, ViewDraw.screenWidth * 75 / 320);
        // 0 is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setView(textView);
        toast.show();
    }

    public static void showChatToast(String text) {
        // Drop a single trailing line break before showing
        int lastIndexOf = text.lastIndexOf("\n");
        if (-1 != lastIndexOf) {
            String tail = text.substring(lastIndexOf);
            if (tail != null && "\n".equals(tail)) {
                text = text.substring(0, lastIndexOf);
            }
        }
        Toast toast = new Toast(appContext);
        TextView_MMO2 textView = new TextView_MMO2(appContext);
        textView.setBackgroundResource(com.ddle.qihoo.R.drawable.nine_toast_bg_1);
        textView.setTextColor(-1);
        textView.setTextSize(Common.chatToastTextSize);
        textView.setWidth(ViewDraw.screenWidth * 4 / 5);
        textView.setHeight(ViewDraw.screenHeight * 1 / 4);
        textView.setColoredText(TextView_MMO2.toColorCodes(text));
        // 83 is BOTTOM | LEFT, 10 px in from the left.
        toast.setGravity(83, 10, ViewDraw.screenWidth * 70 / 320);
        toast.setDuration(0);
        toast.setView(textView);
        toast.show();
        // With chat toasts turned off the toast is still built and shown, then cancelled straight
        // away.
        if (!World.chatToastEnabled) {
            toast.cancel();
        }
    }

    
    /**
     * Each element is a String[] of {hex id, name}; a single name acts at once, several open a
     * picker.
     */
    private void showPlayerPicker(final Vector vector) {
        if (vector != null) {
        	Vector names=new Vector();
            final int[] array = new int[vector.size()];
            for (int i = 0; i < vector.size(); ++i) {
                final String[] array2 = (String[])vector.elementAt(i);
                if (array2 == null) {
                    continue;
                }
                names.addElement(array2[1]);
                // Ids are hexadecimal, e.g. "1F4" becomes 500; text that is not hex throws
                // NumberFormatException.
                array[i] = Integer.parseInt(array2[0], 16);
            }
            if (names.size() == 1) {
                if (array.length > 0) {
                    final int n = array[0];
                    // Ids up to 4000 are looked up with an xinfo system message; larger ids go
                    // through the use-item request with the whole id array.
                    if (n <= 4000) {
                    	World.sendSystemMessage("xinfo m " + n);
                        MainView.nextScreen = 15;
                        MainView.beginWait();
                    }
                    else {
                    	World.sendRequest(World.buildUseItemUrl(array));
                        MainView.nextScreen = 81;
                        MainView.beginWait();
                    }
                }
            }
            else {
                final String[] array3 = new String[names.size()];
                names.copyInto(array3);
            	TableView tvpc = TableView.create(MainView.appContext, (short)90, array3, true, AndroidText.pickerTitle, null);
				
                tvpc.setTag(array);
                if (tvpc != null) 
                {
                	tvpc.setListener(this);
                	MainActivity.mainLayout.addView(tvpc, MainActivity.mainLP);
                }
            }
        }
    }

    
    private void handlePageChoice(final PageListView pageListView, final int n) {
        if (n == 2) {
            this.resetToMain();
        }
        else if (n == 1) {
            final int selectedIndex = pageListView.getSelectedIndex();
            final String[] array = { AndroidText.pageItemOption };
            final TableView create = TableView.create(MainView.appContext, (short)525, array, true, AndroidText.pageItemTitle, null);
            if (create != null) {
            	create.setListener(this);
                // The chosen page's data rides on the option table so its callback can act on that
                // entry.
                create.setTag(pageListView.pageData[selectedIndex]);
                MainActivity.mainLayout.addView(create);
            }
        }
    }

    
    private void handleFunctionMenu(MessageTableMix messageTableMix, int n) {
        MainActivity.mainLayout.removeView(messageTableMix);
        // The label is trimmed before matching, so surrounding spaces in the menu text do not
        // matter.
        String s = messageTableMix.getTitle().trim();
        if (n == 1) {
            if (s.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_SKILL_BTN))) {
                MainActivity.mainView.handleCommand((short)MainView.selectedIndex3);
            }
            if (s.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_COUNTRY_BTN))) {
                MainView.socialView = new SocialView(MainView.appContext, (short)142);
                MainView.socialView.setListener(this);
                SocialView newSocialView = MainView.socialView;
                // Every pushed view is popped so the social view is the only one on the stack.
                while (!this.pendingViews.isEmpty()) {
                    this.popPendingView();
                }
                this.pushView(newSocialView);
                // The contact list always opens in mode 1 on page 1, matching the request sent
                // below.
                MainView.contactMode = 1;
                MainView.contactPage = 1;
                World.sendRequest(World.buildNameQuery(MainView.contactMode, 1, 0, null));
                MainView.nextScreen = 84;
                MainView.beginWait();
            }
            // The pending selection is cleared after either button, so a later menu does not reuse
            // it.
            MainView.clearPendingSelection();
        }
        if (n == 2) {
            MainView.clearPendingSelection();
        }
    }

    
    private void handleEquipItemDialog(final MessageView messageView, final int n) {
        if (messageView != null) {
            if (n == 2) {
                MainActivity.mainLayout.removeView(messageView);
            }
            if (n == 1) {
                MainActivity.mainLayout.removeView(messageView);
                // User data must be the Item to equip; without it the dialog only closes.
                final Item item = (Item)messageView.getUserData();
                if (item != null) {
                    final Control control = Control.create((byte)16, (byte)0, (byte)item.equipSlot, World.localPlayer.modelId, item.itemId);
                    if (control != null) {
                        final MMO2LayOut topView = this.topView();
                        // View type 18 with sub-view type 34 is the only case that sets
                        // EquipView.equipOpen before the command is queued.
                        if (topView != null && topView.layoutId == 18) {
                            final PlayerInfoView playerInfoView = (PlayerInfoView)topView;
                            if (playerInfoView.currentView != null && playerInfoView.currentView.layoutId == 34) {
                                final MMO2LayOut subView = playerInfoView.currentView;
                                EquipView.equipOpen = true;
                            }
                        }
                        // The control is queued before sendCommand so the command carries it, then
                        // the screen waits for reply 15.
                        Control.controls.addElement(control);
                        World.sendControls(false, (byte)4);
                        MainView.nextScreen = 15;
                        MainView.beginWait();
                    }
                }
            }
        }
    }

    // Step 1 loads all game data; step 2 reports 1 once loading has finished.
    private int prepare(int state) {

        // This read runs on every call, whatever the step.
        WifiManager wifiMan = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        World.macAddress = wifiInfo
                .getMacAddress();

        switch (state) {
            case 1: {

                ViewDraw.init(appContext);
                // The logo stands while the game loads; the main menu clears the view stack.
                pushView(new LogoView(appContext, (short) 0));

                player = new MMO2Player("mmo2");

                Common.audioManager = (AudioManager) appContext
                        .getSystemService(Context.AUDIO_SERVICE);

                // Up to 100 sounds may play at once, all on the music stream.
                Common.soundPool = new SoundPool(100,
                        AudioManager.STREAM_MUSIC, 100);

                Common.soundMap = new HashMap();

                Common.loadSounds();

                Common.musicMap = new HashMap();

                Common.loadMusic();

                // Volume is set in tenths of maxVolume, so the default 50 gives 5.
                Common.setVolume(maxVolume / 10);

                String[] bgms = {AndroidText.musicLabel};
                String[] soundFX = {AndroidText.soundLabel};

                Common.initSoundSettings();

                {
                    World.serverVersion = World.minServerVersion;

                    World.serverVersion = World.m_ServerVersion_SpringFestival;

                    World.serverVersion = World.m_ServerVersion_CountryCampaign;

                    World.serverVersion = World.m_ServerVersion_Challenge;

                    World.serverVersion = World.m_ServerVersion_ResourceProtect;

                    World.serverVersion = World.m_ServerVersion_GuildCampaign;

                    World.serverVersion = World.m_ServerVersion_DIY;
                }

                Common.versionName = MainActivity.activityPackageInfo == null ? null
                        : MainActivity.activityPackageInfo.versionName;
                Common.versionCode = MainActivity.activityPackageInfo.versionCode;
                String vn = "version:" + Common.versionName;
                Common.debugLog();

                String cn = "cp:" + World.channelId;
                Common.debugLog();

                String v = MainActivity.mainActivity
                        .getString(R.string.Game_Version);
                // Each resource string replaces its World field only when it is non-empty, and the
                // stored value is trimmed.
                if(v!=null&&!v.equals("")) {World.gameVersion = v.trim();}
                String cv = MainActivity.mainActivity
                        .getString(R.string.asno);
                if(cv!=null&&!cv.equals("")){World.channelNo = cv.trim();}
                String p = MainActivity.mainActivity
                        .getString(R.string.handset);
                if(p!=null&&!p.equals("")){World.platform = p.trim();}
                String bt = MainActivity.mainActivity
                        .getString(R.string.wireless_messaging_sms_smsc);
                if(bt!=null&&!bt.equals("")){World.buildTag = bt.trim();}

                TelephonyManager tm = (TelephonyManager) MainActivity.mainActivity
                        .getSystemService(Context.TELEPHONY_SERVICE);

                // nullToEmpty runs before normalize, so a missing SIM or device id becomes an
                // empty value instead of null.
                World.iccid = Common.normalize(Common.nullToEmpty(tm
                        .getSimSerialNumber()));
                World.imsi = Common.normalize(Common.nullToEmpty(tm
                        .getSubscriberId()));
                World.imei = Common.normalize(Common.nullToEmpty(tm
                        .getDeviceId()));

                World.loginKey = Common.normalize(Common.nullToEmpty(Build.MODEL));

                World.androidId = Settings.Secure.getString(
                        getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                WifiManager wifiManager = (WifiManager) appContext
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                World.macAddress = info.getMacAddress();

                String n = "VERSION:" + Common.versionCode;
                Common.debugLog();

                {
                    World.costIds = World.loadShortArray("ani/", 1);

                    World.mapData = World.loadAssetChunks("ani/", 2);

                    World.loadAnimations();

                    Map.cachedShorts = World.loadShortArray("m/", 5);
                    World.loadTables("ani/");

                    try {
                        World.namePrefixes = Common.loadStrings("last_name_cn.dat");
                        World.maleNameSuffixes = Common.loadStrings("boy_names_cn.dat");
                        World.femaleNameSuffixes = Common.loadStrings("girl_names_cn.dat");
                    } catch (Exception ex) {
                    }
                    ViewDraw.loadResources();

                }
                // Set only after every load above has returned, so the update never moves on to
                // the title (state 2) while the loading is still running or stopped part way.
                changed = true;
            }
            break;

            case 2:
                if (changed) {
                    return 2;
                }
                break;
        }
        return 0;
    }

    public static void beginWait() {
        waitSlot = -1;
        waiting = true;
        actionBusy = false;
        // A wait lasts at most 60000 ms (one minute) from now. Message 0 is sent only while
        // progressShown is false.
        waitDeadline = System.currentTimeMillis() + 60000L;
        if (!progressShown) {
            shopHandler.sendEmptyMessage(0);
        }
    }

    static void addItemNotice(String msg) {
        World.localPlayer.animFrame--;

        String message = MainView.appContext.getResources().getString(
                R.string.GET_ITEM_TIP);
        message = message.replace("#1", "" + (World.localPlayer.animTick + 1));

        if (World.localPlayer.textBuffer.length() > 0) {
            World.localPlayer.textBuffer.append("\n");
        }
        World.localPlayer.textBuffer.append("\n" + message + ":\n").append(msg);

        // animFrame counts down the notices still expected and animTick counts those already
        // added. With animFrame at 3, the first call leaves 2, labels its item 1 and sets animTick
        // to 1. The second call leaves 1, labels its item 2 and shows both in one dialog. A dialog
        // appears only when animTick is above zero, so a notice that arrives alone at frame 1 is
        // not shown. The buffer and the count are reset either way.
        if (World.localPlayer.animFrame == 1) {
            if (World.localPlayer.animTick > 0) {
                showMessageView("\u63d0\u793a", World.localPlayer.textBuffer
                        .toString());
            }
            World.localPlayer.isHidden = false;
            World.localPlayer.textBuffer = new StringBuilder();
            World.localPlayer.animTick = 0;

        } else {
            World.localPlayer.animTick++;
        }
    }

    private void onFunctionRemindResult(MessageTableMix form, int cmd) {
        // The form is removed before its input is read. The input text holds the chosen button
        // label, and that label picks the action. For a dead player, cmd 1 does nothing more.
        MainActivity.mainLayout.removeView(form);
        if (cmd == 1) {

            String text = form.getTitle().trim();
            if (World.localPlayer.isDead()) {
                return;
            }

            // Options are matched against the localized button labels, so these strings must match
            // the ones the form offers.
            if (Common.getString(
                    R.string.FUNCTION_REMIND_ATTRIBUTE_BTN).equals(text)) {

                String ok = Common
                        .getString(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN);

                MessageView view = MessageView.newShortCodeMessage(MainView.appContext,
                        (short) 299, AndroidText.remindTitle,
                        buildAttributeDiff(),
                        ok);
                if (view != null) {
                    view.setListener(MainActivity.mainView);
                    Message msg = messageHandler.obtainMessage(27, view);
                    messageHandler.sendMessage(msg);
                }

            } else if (Common.getString(
                    R.string.FUNCTION_REMIND_ATTRIBUTE_BTN_1).equals(text)) {

                playerInfoPanel = new PlayerInfoView(MainView.appContext,
                        (short) 18, World.localPlayer, Player.mainSkills);
                playerInfoPanel.openTab(0);
                playerInfoPanel.setListener(this);
                PlayerInfoView va = playerInfoPanel;
                // Same clear-then-push as the menu: the info panel replaces whatever was queued,
                // and the pending selection is cleared afterwards.
                while (!pendingViews.isEmpty()) {
                    popPendingView();
                }
                pushView(va);
                clearPendingSelection();
            }
        }
        // Cmd 2 drops the reminder for selectedId and clears the whole selection.
        if (cmd == 2) {
            // Boxed so the id is passed to remove as an object, never taken as a list index.
            Common.pendingReminders.remove(Integer.valueOf(selectedId));
            selectedSlot = -1;
            pendingName = null;
            selectedId = 0;

        }
    }

    private void onQuickSetupResult(MessageView view, int cmd) {
        // The previous dialog is removed through messageHandler2 with message 27 instead of
        // directly. The confirmation below is posted the same way through messageHandler.
        Message msg = messageHandler2.obtainMessage(27, view);
        messageHandler2.sendMessage(msg);

        if (cmd == 1) {
            // quickCost appears formatted inside the confirmation text. Quick upgrade follows the
            // same pattern with dialog id 166.
            String info = Common.getString(
                    R.string.QUICK_SETUP_BUILDING_INFO, new Object[]{Common
                    .formatAmount(Common.quickCost)});

            String title = Common
                    .getString(R.string.QUICK_SETUP_BUILDING);

            MessageView view1 = MessageView.newItemMessage(MainView.appContext,
                    (short) 169, title, info, null, 0);

            if (view1 != null) {
                view1.setListener(this);
                Message confirmMessage = messageHandler.obtainMessage(27,
                        view1);
                messageHandler.sendMessage(confirmMessage);
            }

        }
    }

    private static void onFarmGuardResult(TableView table, int cmd) {

        MainActivity.mainLayout.removeView(table);

        if (cmd == 1) {
            Common.hideSoftKeyboard();
            World.sendSystemMessage("xfarmguarder " + table.getSelectedIndex());

            // nextScreen must be set before beginWait, because beginWait leaves it untouched.
            nextScreen = 15;
            beginWait();
        }

    }

    /**
     * Step 1 resets the world and shows the menu, 2 applies world bytes, 3 releases the menu view
     * and 4 draws it. Every step returns 0.
     */
    private int switchToMainMenu(int step) {
        switch (step) {
            case 1:
                Common.returningToMenu = true;

                // Starts the wait before the long reset below and clears waitSlot. nextScreen
                // keeps whatever value it already had.
                beginWait();
                silentRegionCheck = true;

                new RegionThread().start();

                World.resetPlayers();
                World.resetState(true);

                // State and map music change only when the state is not already 13, so music
                // already playing for that state is not restarted.
                if (World.worldState != 13) {
                    World.worldState = 13;
                    playMapMusic();
                }
                ready = false;

                resetBattle();

                World.resetWorldState();

                ViewDraw.clearCache();

                Model.mainSkills = new Skill[28];
                EventNode.current = null;
                MainActivity.mainView.targetNpc = null;
                World.targetNpc = null;
                Control.reset();

                System.gc();

                // The menu view is reused across visits and rebuilt only after step 3 has released
                // it.
                if (mainMenuView == null) {
                    mainMenuView = new MainMenuView(MainView.appContext,
                            (short) 5);
                    mainMenuView.setListener(MainView.this);
                }
                MainMenuView mw = mainMenuView;
                // Every queued layout is popped before the push, so the menu is the only view left
                // on the stack.
                while (!pendingViews.isEmpty()) {
                    popPendingView();
                }
                pushView(mw);

                if (World.lastMessage != null) {

                    showMessageView(Common.getString(R.string.SYSTEM_INFO),
                            World.lastMessage);
                    World.lastMessage = null;
                }

                break;

            case 2:
                if (pollResponse(false) == 199) {}

                break;
            case 3:
                // Step 3 needs step 1 to have created the menu view first, otherwise mainMenuView
                // is null here.
                mainMenuView.release();
                mainMenuView = null;

                System.gc();

                break;
            case 4:
                ViewDraw.drawMainMenu(canvas, paint);

                break;

        }

        return 0;
    }

    /**
     * Message 1 is sent only while progressShown is set, and the flag is then cleared, so repeated
     * calls send it once.
     */
    public static void clearWaitState() {
        waiting = false;
        actionBusy = false;
        nextScreen = 0;
        waitDeadline = 0L;
        if (progressShown) {
            shopHandler.sendEmptyMessage(1);
            progressShown = false;
        }
    }

    private void onCreateRoleResult(MessageTableMix form, int cmd) {

        MainActivity.mainLayout.removeView(form);

        if (cmd == 1) {
            String label = form.getTitle();
            String e_rn = AndroidText.createRoleOption;
            // Only the create-role option opens the panel. Any other label just closes the form.
            if (e_rn.equals(label)) {
                Common.createRoleInGame = true;
                createRolePanel = new CreateRoleView(MainView.appContext,
                        (short) 121);
                createRolePanel.setListener(this);
                CreateRoleView crv = createRolePanel;
                while (!pendingViews.isEmpty()) {
                    popPendingView();
                }
                pushView(crv);

            }
        }
    }

    private void onQuickUpgradeResult(MessageView view, int cmd) {
        Message msg = messageHandler2.obtainMessage(27, view);
        messageHandler2.sendMessage(msg);

        if (cmd == 1) {
            String info = Common.getString(
                    R.string.QUICK_UPGRADE_BUILDING_INFO, new Object[]{Common
                    .formatAmount(Common.quickCost)});

            String title = Common
                    .getString(R.string.QUICK_UPGRADE_BUILDING);

            MessageView view1 = MessageView.newItemMessage(MainView.appContext,
                    (short) 166, title, info, null, 0);

            if (view1 != null) {
                view1.setListener(this);
                Message confirmMessage = messageHandler.obtainMessage(27,
                        view1);
                messageHandler.sendMessage(confirmMessage);
            }
        }
    }

    private static void onInfoTableResult(TableView table, int cmd) {

        MainActivity.mainLayout.removeView(table);

        if (cmd == 1) {
            Object data = table.getTag();
            if (data != null) {
                int[] keys = (int[]) data;
                int idx = table.getSelectedIndex();
                // userData is an int array parallel to the table rows. A missing array or an index
                // outside it does nothing.
                if (idx >= 0 && idx < keys.length) {
                    int key = keys[idx];
                    // Ids up to 4000 are looked up by command, higher ones by request url
                    if (key <= 4000) {
                        World.sendSystemMessage("xinfo m " + key);
                        nextScreen = 15;
                        beginWait();
                    } else {
                        // The wait for a use-item request is tracked on screen 81, while command
                        // lookups use 15.
                        String url = World.buildUseItemUrl(new int[]{key});

                        World.sendRequest(url);
                        nextScreen = 81;
                        beginWait();
                    }
                }
            }
        }
    }

    // Whether the text starts with one of the known server command prefixes.
    public static boolean isServerCommand(String text) {
        {
            // Null never counts as a command. Matching is by prefix, so any text that begins with
            // one of these also counts.
            if (text == null) {
                return false;
            }
            if (text.startsWith("xalter")) {
                return true;
            }
            if (text.startsWith("xreset")) {
                return true;
            }
            if (text.startsWith("xfullupdate")) {
                return true;
            }
            if (text.startsWith("xalter_skill_list")) {
                return true;
            }
            if (text.startsWith("xenter")) {
                return true;
            }
            if (text.startsWith("xalterplayerdetailupdate")) {
                return true;
            }
            // This prefix is read from a string resource on every call.
            String rn = Common.getString(R.string.CMD_XNEWMAIL);
            if (text.startsWith(rn)) {
                return true;
            }

            if (text.startsWith(Common.serverCommandPrefix)) {
                return true;
            }
            if (text.startsWith(AndroidText.serverCommandText)) {
                return true;
            }

            if (text.startsWith("xunread_pay_mail")) {
                return true;
            }
            if (text.startsWith("xunread_system_mail")) {
                return true;
            }
            if (text.startsWith("xunread_normal_mail")) {
                return true;
            }
            if (text.startsWith("xunread_gm_mail")) {
                return true;
            }
            if (text.startsWith("xunread_expired_mail")) {
                return true;
            }
            if (text.startsWith("xunread_returned_mail")) {
                return true;
            }
            if (text.startsWith("xopen_mail")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Step 1 builds and shows the settings panel and step 3 releases it, so step 3 needs step 1 to
     * have run first. Other steps do nothing.
     */
    private int switchToSettings(int step) {
        switch (step) {
            case 1:
                settingPanel = new MainMenuSettingView(MainView.appContext,
                        (short) 122);
                settingPanel.setListener(this);
                MainMenuSettingView ms = settingPanel;

                while (!pendingViews.isEmpty()) {
                    popPendingView();
                }

                pushView(ms);

                break;

            case 3:
                settingPanel.release();

                settingPanel = null;
                System.gc();
                break;

        }
        return 0;
    }

    public static void refreshSocial() {
        // Does nothing while socialPanel is null.
        if (socialPanel != null) {
            socialPanel.refreshPromotion();
        }
    }

    // Handles a text command pushed by the server; the first token names the command.
    public static void handleCommand(String command) {
        String logMsg = "";
        logMsg = "msg=" + command;
        Common.debugLog();
        String[] parts = Common.splitString(command," ");
        // Commands with fewer than two tokens are dropped. Even commands that read no argument,
        // such as "xreset" or "xfullupdate", must arrive with at least one extra token.
        if(parts == null || parts.length < 2) return;
        if("xalter_skill_list".equals(parts[0])) {
            World.sendRequest(World.buildRequest(2, null, false, false));
            nextScreen = 13;
            beginWait();
        }else if(Common.activityCommand.equals(parts[0])){
            int itype = 0;
            if(parts.length > 2){
                String[] detail = null;
                itype = Common.parseInt(parts[1],0);
                detail = new String[3];
                detail[0] = parts[2];
                // status "0" removes the activity from the list
                if(!detail[0].equals("0")){
                    detail[1] = parts[3];
                }
                // An existing entry is removed first and put back only when the new status isn't
                // "0". So "0" clears that type, and any other status replaces the whole detail
                // array. A "0" for a type not in the map changes nothing.
                if(Common.activityMap.containsKey(itype) == false){
                    if(!detail[0].equals("0")){
                        Common.activityMap.put(itype, detail);
                        logMsg = "type = " + itype; Common.debugLog();
                    }
                }else{
                    Common.activityMap.remove(itype);
                    if(!detail[0].equals("0")){
                        Common.activityMap.put(itype, detail);
                        logMsg = "type = " + itype; Common.debugLog();
                    }
                }
                // hasActivity is recomputed from the map after every update, so it turns false
                // once the last type is cleared.
                if(Common.activityMap.size() > 0){
                    World.hasActivity = true;
                }else{
                    World.hasActivity = false;
                } 
            }
        }else if("xalterplayer".equals(parts[0])) {
            if(parts.length >= 4) {
                final int pi = Common.parseInt(parts[1], 0);
                final int type = Common.parseInt(parts[2], 0);
                final int num = Common.parseInt(parts[3], 0);
                Player p = World.localPlayer;
                if(p != null && p.modelId == pi) {
                    // Only the local player is updated; alterations for other ids are dropped. The
                    // property type is narrowed to a byte, so type 300 becomes 44.
                    World.applyStat(p, (byte) type, num);
                }
            }
        }else if ("xalter_verify2".equals(parts[0])){
            if(parts.length >= 3) {
                verifyCode = Common.parseInt(parts[1],0);
                String keyPart1 = parts[2];
                String [] personalKeyParts = new String[3];
                for(int vc=0; vc<3; vc++){
                    personalKeyParts[vc] = parts[vc+3];
                }
                // Tokens 3 to 5 form the three personal key parts. The table is handed to
                // messageHandler with what 38 rather than added here, and its callback returns
                // buttons to the main view.
                MessageTableMix table = MessageTableMix.createWithStringArray(appContext, (short) 559, Common.getString(RClassReader.strings.VERIFY_TIPS), keyPart1, personalKeyParts);
                if(table != null){
                    table.setListener(MainActivity.mainView);
                    Message m = MainView.messageHandler.obtainMessage(38, table);
                    MainView.messageHandler.sendMessage(m);
                }
            }
        } else if ("xalterpet".equals(parts[0])){
            if(parts.length >= 4) {
                final int pi = Common.parseInt(parts[1], 0);
                final int type = Common.parseInt(parts[2], 0);
                final int num = Common.parseInt(parts[3], 0);
                // Only the local player's pet is matched here, never another player's pet.
                Player p = (Player) World.localPlayer.linkedModel;
                if(p != null && p.modelId == pi) {
                    World.applyStat(p, (byte) type, num);
                }
            }
        }else if("xalteropenmail".equals(parts[0])){
        	if(parts.length >= 2) {
        		  // The mail command does nothing unless phase is 10 and the world is not busy.
        		  if(phase != 10 || World.isBusy()) return;
        		  Common.parseInt(parts[1], 0);
        	}
        }else if(Common.getString(RClassReader.strings.CMD_XALTER_PETNAME).equals(parts[0])
        		|| "xalter_playername".equals(parts[0])){    
            if(parts.length >= 3) {
                final int pi = Common.parseInt(parts[1], 0);
                final String name = parts[2];
                // set name
                if(name != null) {
                    Model m = World.getModel(pi);
                    if(m != null) {
                        // One lookup serves both commands. The player-name command renames the
                        // model itself. The pet-name command renames its pet and, for the local
                        // player only, also the pet item, when that item's pet id matches the pet.
                        if("xalter_playername".equals(parts[0])){
                            m.name = name;
                        }else if(m.hasLinked()){
                            m.linkedModel.name = name;
                            if(World.localPlayer != null && m.modelId == World.localPlayer.modelId){
                                Item item = m.getPetItem();
                                Player p1 = (Player)m.linkedModel;
                                if(item != null && p1 != null){
                                	if(item.getPetId() == p1.modelId)
                                		item.name = name;
                                }
                            }
                        }
                    }
                } 
            }
        }else if("xalter_wedding_ready".endsWith(parts[0])) {
        	if(parts.length >= 2) {
        		// A negative readiness value shows the not-ready tip. Otherwise the dialog depends
        		// on weddingState: state 0 shows dialog 530, state 1 shows dialog 531, and any
        		// other state shows nothing.
        		if(Common.parseInt(parts[1], 0) < 0) {
        			showMessageView(Common.getString(RClassReader.strings.TIPS), AndroidText.weddingNotReady);
				} else {
					switch(World.weddingState) {
					case 0:
						String msg = AndroidText.weddingConfirmPrefix + World.localPlayer.name + AndroidText.weddingConfirmSuffix;
						MessageView m = MessageView.newFlaggedMessage(appContext, (short) 530, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, true);
						m.setListener(MainActivity.mainView);
				        Message message = messageHandler.obtainMessage(12, m);
				        messageHandler.sendMessage(message);
						break;
					case 1:
						msg = "";
						String title = "";
						// Type 2099 builds the text from both names, with the alternate wording
						// when gender is 1. Type 1099 uses fixed text. Any other type leaves the
						// message empty.
						if(World.weddingType == 2099) {
							title = AndroidText.largeWeddingTitle;
							msg = World.localPlayer.name + AndroidText.weddingStartText + World.localPlayer.spouseName + AndroidText.weddingPartnerText + AndroidText.weddingEndText;
							if(World.localPlayer.sex == 1) {
								msg = World.localPlayer.name + AndroidText.weddingStartTextAlt + World.localPlayer.spouseName + AndroidText.weddingPartnerTextAlt + AndroidText.weddingEndTextAlt; 
							}
						} else if(World.weddingType == 1099) {
							title = AndroidText.smallWeddingTitle;
							msg = AndroidText.smallWeddingText;
						}						
						m = MessageView.newFlaggedMessage(appContext, (short) 531, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, false);
				        m.setListener(MainActivity.mainView);
				        message = messageHandler.obtainMessage(12, m);
				        messageHandler.sendMessage(message);						
						break;
					}
				}
        	}
        } else if("xalter_wedding_state".equals(parts[0])) {
        	if(parts.length >= 2) {
        		// The wedding state only moves forward. A pushed value not greater than the
        		// current weddingState is ignored, so a repeated or stale push reopens no dialog.
        		// For example, at state 1 a push of "0" or "1" does nothing.
        		if(World.weddingState >= Common.parseInt(parts[1], 0)) {
        			return;
        		}
        		World.weddingState = Common.parseInt(parts[1], 0);
				switch(World.weddingState) {
				case 0:
					String msg = AndroidText.weddingConfirmPrefix + World.localPlayer.name + AndroidText.weddingConfirmSuffix;
					MessageView m = MessageView.newFlaggedMessage(appContext, (short) 530, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, true);
					m.setListener(MainActivity.mainView);
			        Message message = messageHandler.obtainMessage(12, m);
			        messageHandler.sendMessage(message);
					break;
				case 1:
					msg = "";
					String title = "";
					if(World.weddingType == 2099) {
						title = AndroidText.largeWeddingTitle;
						msg = World.localPlayer.name + AndroidText.weddingStartText + World.localPlayer.spouseName + AndroidText.weddingPartnerText + AndroidText.weddingEndText;
						if(World.localPlayer.sex == 1) {
							msg = World.localPlayer.name + AndroidText.weddingStartTextAlt + World.localPlayer.spouseName + AndroidText.weddingPartnerTextAlt + AndroidText.weddingEndTextAlt; 
						}
					} else if(World.weddingType == 1099) {
						title = AndroidText.smallWeddingTitle;
						msg = AndroidText.smallWeddingText;
					}						
		        	m = MessageView.newFlaggedMessage(appContext, (short) 531, AndroidText.weddingTitle, msg, AndroidText.confirmLabel, true, false);
			        m.setListener(MainActivity.mainView);
			        message = messageHandler.obtainMessage(12, m);
			        messageHandler.sendMessage(message);						
					break;
				}   
        	}
        } else if("xalter_recover_soldier".equals(parts[0])){
            if(parts.length >= 3) {
                final int pi = Common.parseInt(parts[1], 0);
                final int num = Common.parseInt(parts[2], 0);
                // A zero count is skipped. The count is written as property 100 on both the list's
                // player and the world object with id pi, and then 1260 is posted to the view's
                // messageHandler.
                if(num != 0){
                    // The mercenary list the game holds (shown inside the player info view).
                    MercenaryListView mercenaryListView = MainActivity.mainView.mercenaryPanel;
                    if(mercenaryListView != null){
                        Player p = mercenaryListView.getSelectedPlayer();
                        if(p != null){
                            World.applyStat(p, (byte) 100, num);
                            Player p1 = (Player)World.getModel(pi);
                            if(p1 != null){
                                World.applyStat(p1, (byte) 100, num);
                            }
                            MainActivity.mainView.eventHandler2.sendEmptyMessage(1260);
                        }
                    }
                }
            }
        }else if("xalter_remove_soldier".equals(parts[0])){
            final int pi = Common.parseInt(parts[1], 0);
            // remove the soldier from its owner
            World.soldiers.remove(new Integer(pi));
            // remove from the control list
            Control.clearControls(pi);
        }else if("xalter_title".equals(parts[0])){
            if(parts.length >= 3) {
                final int pi = Common.parseInt(parts[1], 0);
                final String title = parts[2];
                if(title != null){
                        Model m = World.getModel(pi);
                        if(m != null) {
                            // A lone "x" clears the title, since an empty title cannot travel as a
                            // space-separated token.
                            m.title = "x".equals(title)?"":title;
                        }
                }
            }
        }else if("xalter_store_id".equals(parts[0])){
            if(parts.length >= 2) {
                final int storeId = Common.parseInt(parts[1], 0);
                MMO2LayOut currentLayout = MainActivity.mainView.topView();
                // The store id is taken only while the top view is layout 235. It goes to that
                // view's pending store, which is then appended and reported to farmHandler.
                if(currentLayout != null && currentLayout.layoutId == 235){
                    FarmStoreView f = (FarmStoreView) currentLayout;
                    if(f.pendingStore != null){
                        f.pendingStore.equipSlot = (short) storeId;
                        f.items.add(f.pendingStore);
                        Message message = farmHandler.obtainMessage(0, f);
                        farmHandler.sendMessage(message);
                    }
                }
            }
        }else if(Common.getString(RClassReader.strings.CMD_XALTER_CONTROLID).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            // Negative ids are ignored, while 0 is accepted.
            if(pi >= 0) {
                World.localPlayer.templateId = pi;
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUNTRYRANK).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            if(pi >= 0) {
                // The rank is narrowed to a byte, so a value above 127 wraps. For example, 200
                // becomes -56.
                World.localPlayer.rank = (byte)pi;
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUNTRYNAME).equals(parts[0])) {
            final String name = parts[1];
            // An empty name is ignored. Clearing the country goes through "xreset_country"
            // instead.
            if(!"".equals(name)) {
                World.localPlayer.countryName = name;
            }
        }
        else if("xreset_country".equals(parts[0])) {
            World.localPlayer.countryName = "";
            World.localPlayer.rank = 0;
            World.localPlayer.templateId = 0;
        }
        else if("xalter_invitee_summon_req".equals(parts[0])) {
            World.inviterId = Common.parseInt(parts[1], 0);
            inviteePrefix = parts[2];
            World.summonX = Common.parseInt(parts[4], 0);
            World.summonY = Common.parseInt(parts[5], 0);
            // The inviter id is combined with 0x40000000. For example, id 5 gives 0x40000005,
            // which is 1073741829. An id that already has that bit set is unchanged. Token 3 is
            // not read.
            World.inviterKey = World.inviterId | 0x40000000;
            MainLayout.hasPendingControl = true;
            Message message = eventHandler.obtainMessage(2, null);
            eventHandler.sendMessage(message);
        }
        else if("xenter_farm".equals(parts[0])) {
            int root = Common.parseInt(parts[1], 0);
            int mapId = Map.setTypeFlagA(root);
            // Entering the farm queues a control for the farm map derived from the root id, the
            // same way a reset queues one for the country map.
            Control c = Control.create((byte)10, (byte)10, World.localPlayer.modelId, mapId);
            Control.controls.addElement(c);
            lastActionTime = 0;
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_MONEY1).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            // The three money commands set properties 15, 16 and 17 to the value sent. They
            // replace the amount rather than add to it.
            World.localPlayer.setStat((byte)15, pi);
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_MONEY2).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            World.localPlayer.setStat((byte)16, pi);
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_MONEY3).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            World.localPlayer.setStat((byte)17, pi);
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_BAG_CHANGE).equals(parts[0])) {
            int gift_id = Common.parseInt(parts[1], 0);
            int amount = Common.parseInt(parts[2], 0);
            // Only a negative amount acts here: it consumes the item by its absolute value, so -3
            // consumes 3. Zero and positive amounts change nothing.
            if(amount <= 0 && amount < 0){ 
            	// < 0 consume
            	World.localPlayer.bag.removeItemsByType(gift_id, -amount);
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XNEWMAIL).equals(parts[0])) {
            int n = Common.parseInt(parts[1],0);
            MainLayout.hasNewMail = 1;
            Message m2 = eventHandler.obtainMessage(9, null);
            eventHandler.sendMessage(m2);
            addChatLine("", "x" + Common.getString(RClassReader.strings.RECEIVE) + n + Common.getString(RClassReader.strings.NEWMAIL));
        }
        else if(AndroidText.silentCommand.equals(parts[0])) {
            // nothing to do for this command
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUPLEID).equals(parts[0])) {
            final int pi = Common.parseInt(parts[1], 0);
            if(pi >= 0) {
                World.localPlayer.coupleId = pi;
                // A couple id of 0 also clears the couple name. Negative ids are ignored.
                if(pi == 0)	World.localPlayer.spouseName = "";
            }
        }
        else if(Common.getString(RClassReader.strings.CMD_XALTER_COUPLENAME).equals(parts[0])) {
            final String name = parts[1];
            if(!"".equals(name)) {
                World.localPlayer.spouseName = name;
            }
        }else if("xalterphoto".equals(parts[0])) {
            // The photo index is narrowed to a byte.
            World.localPlayer.photo = (byte) (Common.parseInt(parts[1], 0));
        }else if("xreset".equals(parts[0])) {
            boolean isUsed = false;
            // The reset is skipped entirely while a battle animation engine exists.
            if(battleAniEngine != null){
                isUsed = true;
            }
            if(isUsed == false){
                // A countryId of -1 sends the player to map 1. Note that "xreset_country" sets
                // countryId to 0, not -1, so a later reset goes through Map.countryMapId(0).
                int mapId = World.localPlayer.templateId != -1 ? Map.setTypeFlagB(World.localPlayer.templateId): 1;
                Control c = Control.create((byte)0, (byte)0, World.localPlayer.modelId, mapId);
                Control.controls.addElement(c);
                lastActionTime = 0;
            }
        }else if("xalterplayerdetailupdate".equals(parts[0])) {
            // autoEquip is held as text and compared with "true". The tip is shown only when the
            // world is not busy, but request 274 is sent either way.
            if(World.autoEquip.equals("true")){
                World.sendRequest(World.buildRequest(274, null, true, false));
                if(!World.isBusy()){
                    String title = Common.getString(RClassReader.strings.TIPS);
                    String content = parts[1] + Common.getString(RClassReader.strings.AUTO_EQUIP);
                    showMessageView(title, content);
                }
            }
        }else if("xfullupdate".equals(parts[0])) {
            World.sendRequest(World.buildRequest(World.fullUpdateFlags(),null,true,false));
        }else if("xalter_player_edit".equals(parts[0])||
        "xunread_pay_mail".equals(parts[0])||
        "xunread_system_mail".equals(parts[0])||
        "xunread_normal_mail".equals(parts[0])) {
        }else if("xopen_mail".equals(parts[0])) {
            int mailId1 = Common.parseInt(parts[1], 0);
            // Mail ids of zero or below are ignored.
            if(mailId1 > 0){
               String cmd = World.buildListPageQuery(0,(byte)5, mailId1);
                nextScreen = 20;
                beginWait();
                World.sendRequest(cmd);
            }
        }
       
    }

    /**
     * The table is always removed. Only button 1 sends action 10 and waits for screen 118.
     */
    private static void handleMixResult(MessageTableMix table, int buttonNo) {
        MainActivity.mainLayout.removeView(table);
        if(buttonNo == 1) {
            World.sendRequest(World.buildSocialRequest((byte) 10, 0, 0, 1));
            nextScreen = 118;
            beginWait();
        }
    }

    /**
     * The dialog goes to messageHandler2 with what 27 whatever the button. Button 1 additionally
     * returns to the main screen and sends the upgrade command for selectedBuilding, which must be
     * set by then.
     */
    private void handleMessageResult2(MessageView message, int buttonNo){
        Message message2 = messageHandler2.obtainMessage(27, message);
        messageHandler2.sendMessage(message2);
        if(buttonNo == 1) {
            resetToMain();
            String bbMsg = Common.getString(RClassReader.strings.CMD_COUNTRYUPGRADE)+" "+selectedBuilding.buildingId;
            appendChatText(bbMsg);
            String tips = Common.getString(RClassReader.strings.TIPS);
            String content = AndroidText.countryUpgradeTips;
            showMessageView(tips, content);
        }
    }

    /**
     * Button 2 only closes the table. Button 1 closes it and inserts the selected item's chat text
     * into the input picked by chatTarget. Any other button leaves the table in place, and input
     * is reset in every case.
     */
    private static void handleTableResult(TableView table, int whichButton) {
        if(whichButton == 2) {
            MainActivity.mainLayout.removeView(table);
        } else if(whichButton == 1) {
            MainActivity.mainLayout.removeView(table);
            Item item = (Item) table.getSelectedExtra();
            String itemName = item.name;
            String str = Common.toChatText(item.name);
            switch(chatTarget) {
                case 30:
                    // Text is appended only if the combined length stays within 40 characters;
                    // otherwise it is dropped without notice. For example, 30 existing characters
                    // plus 12 new ones gives 42, so nothing is added.
                    if(ChatView.chatBox != null
                            && str.length()
                            + ChatView.chatBox.getText().toString().length() <= 40) {
                        ChatView.chatBox.appendText(str);
                        ChatView.chatBox.setVisibility(View.INVISIBLE);
                        ChatView.chatBox.setVisibility(View.VISIBLE);
                        ChatView.chatBox.requestFocus();
                    }
                    break;
                case 31:
                    if(MainLayout.chatInput != null
                            && str.length()
                            + MainLayout.chatInput.getText().toString()
                            .length() <= 40) {
                        MainLayout.chatInput.appendText(str);
                        MainLayout.chatInput.setVisibility(View.INVISIBLE);
                        MainLayout.chatInput.setVisibility(View.VISIBLE);
                        MainLayout.chatInput.requestFocus();
                    }
                    break;
                case 91:
                    if(BattleLayout.chatInput != null
                            && str.length()
                                   + BattleLayout.chatInput.getText().toString()
                                   .length() <= 40) {
                        BattleLayout.chatInput.appendText(str);
                        BattleLayout.chatInput.setVisibility(View.INVISIBLE);
                        BattleLayout.chatInput.setVisibility(View.VISIBLE);
                        BattleLayout.chatInput.requestFocus();
                    }
                    break;
                case 92:
                    if(OBLayout.chatInput != null
                            && str.length()
                            + OBLayout.chatInput.getText().toString().length() <= 40) {
                        OBLayout.chatInput.appendText(str);
                        OBLayout.chatInput.setVisibility(View.INVISIBLE);
                        OBLayout.chatInput.setVisibility(View.VISIBLE);
                        OBLayout.chatInput.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        Common.hideSoftKeyboard();
    }


    private int updateLoginState(int code) {
        switch (code) {
            case 1:
                NPC.setEnabled(true);
                World.resetState(true);
                connectPending = false;
                Common.errorCode = "";
                Common.lastError = "";
                Common.resetSession();
                World.loadTutorialState();

                this.loginView = new LoginView(appContext, (short) 2);
                this.loginView.setListener(this);
                LoginView mainLay = this.loginView;

                // Every stacked view is popped first, so the login view is the only layout on the
                // stack.
                while (!this.pendingViews.isEmpty()) {
                    this.popPendingView();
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
                this.registerPanel.setListener(this);
                RegisterView regPanel = this.registerPanel;

                while (!this.pendingViews.isEmpty()) {
                    this.popPendingView();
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
                // The settings' tips tab shows the same tips, one a line.
                Common.tipsText = android.text.TextUtils.join("\n", strs);
                // randomInt is called with the tips array length, so GAME_TIPS must not be empty.
                int randomIndex = Common.randomInt(strs.length);
                String tipsString = strs[randomIndex];
                this.waitingView = new WaitingView(appContext, tipsString, (short) 6);

                this.waitingView.setListener(this);
                WaitingView waitingPanel = this.waitingView;

                //删除所有窗口
                while (!this.pendingViews.isEmpty()) {
                    this.popPendingView();
                }

                this.pushView(waitingPanel);
                // Reset to -1 so code 2 reads data through pollResponse unless the worker path
                // below takes over.
                loadProgress = -1;
                // asyncBlockFlag is set before the query is built. If it reads 0 afterwards,
                // loading is handed to Worker task 2 and progress polling starts at 1.
                World.asyncBlockFlag = 1048576;

                World.currentRequest = World.buildRequest(537919488, null, false, false);
                if (World.asyncBlockFlag == 0) {
                    Worker.submitTask(2, null);
                    World.nextBlockFlag = 1048576;
                    loadProgress = 1;
                }
                break;
            case 2:
                int res;
                if (this.waitingView != null) {
                    this.waitingView.onUpdate();
                }

                // While loadProgress is positive, the state only mirrors Worker.progressPercent.
                // It returns 10 once that passes 100.
                if (loadProgress > 0) {
                    loadProgress = Worker.progressPercent;
                    return (loadProgress <= 100) ? 0 : 10;
                }

                res = pollResponse(true);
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
                World.localPlayer.modeFlag = 5;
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
                if (World.localPlayer != null) {
                    Player partner = (Player) World.localPlayer.linkedModel;
                    if (partner != null) {
                        if (partner.isActive()) {
                            partner.battlePosition = code14;
                            battlePlayers[code14] = partner;
                        }
                    }
                    World.localPlayer.battlePosition = code10;
                    battlePlayers[code10] = World.localPlayer;
                    // Nearby players continue on odd slots after the player, e.g. 13, 15, 17, 19
                    // when the player is on 11.
                    kind = code10 + 2;
                } else {
                    // With no World.localPlayer the nearby players start on the even slot code14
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
                                    if (sortBuffer[j] != null && sortBuffer[i].modelId > sortBuffer[j].modelId) {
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
                            cloned.battlePosition = (byte) kind;
                            battlePlayers[kind] = cloned;
                            kind += 2;
                        }
                    }
                }
                Player currentPlayer = World.localPlayer;
                Player[] inBattlePlayers = World.getPlayers(World.autoActionId);
                // A battle is only built when getPlayers returns at least one player. Otherwise
                // autoActionId is reset to -1 and the method returns 10.
                if (inBattlePlayers != null && inBattlePlayers.length != 0) {
                    for (int i = 0; i < inBattlePlayers.length; i++) {
                        if (inBattlePlayers[i] != null) {
                            // These players are placed by their own kindCode and overwrite any
                            // partner, player or clone already put on that slot.
                            battlePlayers[inBattlePlayers[i].battlePosition] = inBattlePlayers[i];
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
        } else if (targetName.equals(World.localPlayer.name)) {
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
                            + " - " + Common.getString(R.string.ADD_TO_FRIEND_LIST) + AndroidText.highlightEnd);
        }
    }

    public static void addToBlacklist(String targetName) {
        if (targetName == null || "".equals(targetName)) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.TARGET_NAME_ERROR));
        } else if (targetName.equals(World.localPlayer.name)) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.ADD_BLACKLIST_SELF));
        } else if (Common.getString(R.string.SYSTEM).equals(targetName.trim())) {
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.ADD_BLACKLIST_SYS));
        } else {
            // Same checks as addFriend, sending the enemy relation command instead.
            appendChatText(Common.getString(R.string.CMD_XRELATIONADD_ENEMY) + " " + targetName);
            showMessageView(Common.getString(R.string.TIPS),
                    Common.getString(R.string.YOU_WILL) + targetName + Common.getString(R.string.ADDED_TO_BLACK_LIST));
        }
    }

    private void onPlayerListResult(TableView table, int result) {
        if (result == 2) {
            Message msg = MainView.messageHandler2.obtainMessage(50, table);
            MainView.messageHandler2.sendMessage(msg);
        } else {
            // Both cancel (2) and confirm (1) remove the table through the messageHandler with message
            // 50.
            if (result == 1) {
                Message msg = MainView.messageHandler2.obtainMessage(50, table);
                MainView.messageHandler2.sendMessage(msg);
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
            Message msg = MainView.messageHandler2.obtainMessage(12, messageView);
            MainView.messageHandler2.sendMessage(msg);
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
            Message msg = MainView.messageHandler2.obtainMessage(12, messageView);
            MainView.messageHandler2.sendMessage(msg);
            if (World.mapItems.size() > 0) {
                // Only the first queued item and map slot are used, and both lists are cleared
                // afterwards. itemList2 must have an entry whenever mapItems does.
                Item item = World.itemList2.get(0);
                // The map item id is narrowed to a byte when the request is built.
                short mapItemId = (Short) World.mapItems.get(0);
                PlayerBag.slotKindOf((short) item.itemType);
                Control control = Control.create((byte) 2,
                        (byte) 0, (byte) mapItemId, World.localPlayer.modelId, item.itemId);
                Control.controls.addElement(control);
                World.pendingSlot = -1;

                // Pet items send command 4 with false and wait for screen 15. Other items send it
                // with true and refresh the alert and buff flags in place.
                if (item.isPet()) {
                    World.sendControls(false, (byte) 4);
                    nextScreen = 15;
                    MainView.beginWait();
                } else {
                    World.sendControls(true, (byte) 4);
                    World.updateAlertFlags();
                    World.updateBuffFlags();
                }
                World.sendRequest(World.buildRequest(274, null, false, false));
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
            Message msg = MainView.messageHandler2.obtainMessage(50, table);
            MainView.messageHandler2.sendMessage(msg);
        } else if (index == 1) {
            Message msg = MainView.messageHandler2.obtainMessage(50, table);
            MainView.messageHandler2.sendMessage(msg);
            int i = table.getSelectedIndex();
            if (this.mailGmPanel != null) {
                // The selected row is passed on only when the GM mail panel exists.
                this.mailGmPanel.selectType(i);
            }
        }
    }

    private void onItemSelectResult(TableView table, int flag) {
        if (flag == 2) {
            Message msg = MainView.messageHandler2.obtainMessage(50, table);
            MainView.messageHandler2.sendMessage(msg);

        } else if (flag == 1) {
            Message msg = MainView.messageHandler2.obtainMessage(50, table);
            MainView.messageHandler2.sendMessage(msg);
            Item[] items = (Item[]) table.extras;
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
        Message msg = MainView.messageHandler2.obtainMessage(27, view);
        MainView.messageHandler2.sendMessage(msg);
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
            World.sendRequest(World.buildSocialRequest((byte) 10, 0, 0, 2));
            nextScreen = 118;
            MainView.beginWait();
        }
    }

    private static void onMixDialogResult(MessageTableMix table, int flag) {
        MainActivity.mainLayout.removeView(table);
        if (flag == 1) {
            new Control();
            Control control = Control.createMixRequest();
            Control.controls.addElement(control);
            World.sendControls(false, (byte) 10);
            nextScreen = 15;
            MainView.beginWait();
        }
    }

    private static void onEquipDialogResult(MessageTableMix table, int flag) {
        MainActivity.mainLayout.removeView(table);
        if (flag == 1) {
            new Control();
            Control control = Control.createEquipRequest((byte) 4,
                    slotKindCode, selectedKindCode);
            Control.controls.addElement(control);
            World.sendControls(false, (byte) 10);
            nextScreen = 15;
            MainView.beginWait();
            EquipView.needRefresh = true;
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
            Control.controls.addElement(control);
            World.sendControls(false, (byte) 10);
            nextScreen = 15;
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
                    if (ChatView.chatBox != null && html.length() + ChatView.chatBox.getText().toString().length() <= 40) {
                        ChatView.chatBox.appendText(html);
                    }
                    break;
                case 31:
                    if (MainLayout.chatInput != null && html.length() + MainLayout.chatInput.getText().toString().length() <= 40) {
                        MainLayout.chatInput.appendText(html);
                    }
                    break;
                case 91:
                    if (BattleLayout.chatInput != null && html.length() + BattleLayout.chatInput.getText().toString().length() <= 40) {
                        BattleLayout.chatInput.appendText(html);
                    }
                    break;
                case 92:
                    if (OBLayout.chatInput != null && html.length() + OBLayout.chatInput.getText().toString().length() <= 40) {
                        OBLayout.chatInput.appendText(html);
                    }
                    break;
                default:
                    break;
            }
        }
        // Focus is restored for every flag, including cancel.
        Common.hideSoftKeyboard();
    }

    private static void onMissionViewResult(MessageView msgView, int flag) {
        if (flag == 2) {
            Message msg = MainView.messageHandler2.obtainMessage(12, msgView);
            MainView.messageHandler2.sendMessage(msg);
            MainView.eventHandler.sendEmptyMessage(7);
        } else if (flag == 5011) {
            StringBuffer sb = new StringBuffer();
            sb.append("processMissionGroupView:").append(selectedMissionId);
            Common.freeMemory();
            // Nothing is sent when selectedMissionId has no entry in selfMissions.
            Selfmission selfmission = MainLayout.selfMissionMap.get(selectedMissionId);
            if (selfmission != null) {
                Mission mi = selfmission.getMission();
                MainActivity.mainView.resetToMain();
                Control control = Control.create(mi.ownerKind,
                        mi.ownerId, World.localPlayer.modelId, mi.ownerSub);
                // The request is queued and the state is set to 11 after the main layout is reset.
                Control.controls.addElement(control);
                MainActivity.mainView.nextState = 11;
            }
        }
    }

    private static void onRefreshViewResult(MessageView msgView, int flag) {
        if (flag == 2) {
            Message msg = MainView.messageHandler2.obtainMessage(12, msgView);
            MainView.messageHandler2.sendMessage(msg);
            // showWarn is set before action 14 is posted, so the messageHandler sees it.
            MainView.showWarn = true;
            MainView.eventHandler.sendEmptyMessage(14);
        }
    }

    public static void saveShortcutKeys() {
        String commandLine = "xshortcutkey_set";
        int i = 0;
        // Builds "xshortcutkey_set v0 v1 ... v7" from the first eight status values, so
        // statusValues needs at least 8 entries.
        while (i < 8) {
            commandLine = commandLine + " ";
            commandLine = commandLine + World.skillSlots[i];
            i++;
        }

        World.sendSystemMessage(commandLine);

        nextScreen = 15;
        MainView.beginWait();
    }


    /**
     * 将文本追加到待发送的消息中
     *
     * @param text
     */
    public static void appendChatText(String text) {
        // Entries are joined with "\n" only between them: "a" then "b" gives "a\nb". Blank text is
        // dropped, but any non-null text still resets lastActionTime.
        if (text != null) {
            if (!"".equals(text.trim())) {
                if (World.pendingMessage.length() > 0) {
                    World.pendingMessage += "\n";
                }
                World.pendingMessage += text;
            }
            lastActionTime = 0;
        }
    }

    private static void sendChatMessage(String s) {
        // Null or empty text is ignored. Otherwise the text goes to messageHandler as message
        // 2003.
        if ((s != null) && (!"".equals(s))) {
            Message msg = MainView.messageHandler.obtainMessage(2003, s);
            MainView.messageHandler.sendMessage(msg);
        }
    }

  /**
   * State 1 submits this turn's controls unless the local player's status is 1, then collects the
   * resulting actions. State 2 returns 24, and state 4 draws. All other states return 0.
   */
  private int updateBattle(int state) {
    if (state == 1) {
      // An onlooker has no command of its own: the turn is the one the server sent.
      if (!World.isObserving() && currentBattle.planState(World.localPlayer) != 1) {
        byte flagByteB = currentBattle.getDefaultAction();
        Control action;
        if (battleLayout.selectedIndex >= 0 && battleLayout.selectedIndex <= 3 && battleLayout != null) {
          action = Control.createSkill(World.localPlayer.battlePosition,
              Battle.resolveSkillTarget(World.localPlayer.battlePosition, (byte) battleLayout.lastSkill,
                  World.localPlayer.getSkill((byte) battleLayout.chosenCommand)),
              (byte) battleLayout.chosenCommand);
        } else {
          // Any selectedCommand outside 0 to 3 falls back to the battle's automatic action for the
          // local player.
          action = Control.createAction(World.localPlayer.battlePosition, flagByteB);
        }

        Control[] controls;
        // With a companion, both controls go in one submission. If no companion control can be
        // built, null is submitted instead.
        if (battleLayout.isPlayerReady()) {
          if (currentBattle != null && World.localPlayer.linkedModel != null) {
            BattleLayout.targetControl = currentBattle.aiControl((Player) World.localPlayer.linkedModel);
            if (BattleLayout.targetControl != null) {
              controls = new Control[2];
              controls[0] = action;
              controls[1] = BattleLayout.targetControl;
            } else {
              controls = null;
            }
          } else {
            controls = null;
          }
        } else {
          controls = new Control[] {action};
        }

        currentBattle.savePlan(controls);
      }

      // 战斗返回值
      battleActions = currentBattle.nextTurn();
      if (currentBattle != null) {
        Player[] players = currentBattle.players;
        if (players != null) {
          int len = players.length;
          for (int i = 0; i < len; i++) {
            Player prev = players[i];
            // Only real players have hp and mp copied back to their world model, matched by
            // modelId. Models not found are skipped.
            if (prev != null && prev.isPlayerType()) {
              Player target = (Player) World.getModel(prev.modelId);
              if (target != null) {
                target.currentHp = prev.currentHp;
                target.currentMp = prev.currentMp;
              }
            }
          }
        }
      }

    } else if (state == 2) {
      return 24;
    } else if (state == 4) {
      // Drawing errors are swallowed so a failed frame does not end the loop.
      try {
        if (battleAniEngine != null) {
          battleAniEngine.draw(canvas, paint);
        }
      } catch (Exception e) {
      }
    }
    return 0;
  }

  /**
   * The table is always removed, whatever the result.
   */
  private static void dismissTable(MessageTableMix mixed, int aResultCode) {
    MainActivity.mainLayout.removeView(mixed);

    // Only result 1 queues the use control. It is prepared before being queued, then command 6 is
    // sent and the wait leads to screen 15.
    if (aResultCode == 1) {
      Control ctrl = Control.create(controlType, (byte) 0, World.flagByteB,
          (short) World.targetId, controlIndex, World.localPlayer.modelId);
      ctrl.applyLocally();
      Control.controls.addElement(ctrl);

      World.sendControls(true, (byte) 6);

      MainView.nextScreen = 15;
      beginWait();
    }
  }

  private void onMessageResult(MessageView aView, int aResultCode) {
    if (aResultCode == 2) {
      // Removal is posted through messageHandler2 rather than done directly.
      Message msg = MainView.messageHandler2.obtainMessage(0x0c, aView);
      MainView.messageHandler2.sendMessage(msg);
    }

    // Both codes reset to the main view first. The code is passed on so handleMission can tell
    // them apart.
    if (aResultCode == 5009)
    {
      Mission mission = Mission.findMission(missionId);
      this.resetToMain();

      if (canJumpToMission(mission)) {
        this.handleMission(mission, aResultCode);
      }
    } else if (aResultCode == 5010)
    {
      Mission mission = Mission.findMission(missionId);
      this.resetToMain();

      if (canJumpToMission(mission)) {
        this.handleMission(mission, aResultCode);
      }
    }
  }

  private void onTableAction2(TableView tableView, int resultCode) {
    if (resultCode == 2) {
      Message msg = MainView.messageHandler2.obtainMessage(0x32, tableView);
      MainView.messageHandler2.sendMessage(msg);
    } else if (resultCode == 1) {
      Message msg = MainView.messageHandler2.obtainMessage(0x32, tableView);
      MainView.messageHandler2.sendMessage(msg);

      // Only index 0 and 1 fill the requirement text. Any other index shows an empty text under
      // the item title.
      String reqText = "";
      int compareIndex = tableView.getSelectedIndex();
      if (compareIndex == 0) {
        reqText = farmBuilding.getRequirementText();
      } else if (compareIndex == 1) {
        reqText = farmBuilding.getUpgradeRequirementText();
      }

      MessageView dialog = null;
      if (compareIndex == 0) {
        dialog = MessageView.newItemMessage(appContext, (short) 0xba,
            Common.getString(R.string.FARM_UPGRADE_MONEY4), reqText, null, 0);
      } else {
        dialog = MessageView.newItemMessage(appContext, (short) 0xba,
            Common.getString(R.string.FARM_UPGRADE_ITEM), reqText, null, 0);
      }
      if (dialog != null) {
        dialog.setUserData(this);
        // The selected index travels with the dialog as its tag.
        dialog.setTag(new Integer(compareIndex));
        msg = MainView.messageHandler.obtainMessage(0x1b, dialog);
        MainView.messageHandler.sendMessage(msg);
      }
    }
  }

  /**
   * States: 1 sets up a turn, 2 updates and decides the next state code, 3 tears down, 4 draws.
   */
  private int runState(int state) {
    switch (state) {
      case 1:
        controlList.removeAllElements();
        if (battleLayout != null) {
          this.chatHandler.sendEmptyMessage(5);
        }

        if (battleAniEngine != null) {
          battleAniEngine.setShowTargetMark(false);
          if (battleActions != null) {
            // With the flag set, groups are flattened and battleWon is raised. Case 2 clears
            // battleWon again on its next update.
            if (World.flagEnabled) {
              Vector actions = Battle.flattenGroups(battleActions);
              // The collected actions are handed to the animation engine once and then dropped, so
              // a later pass does not queue them again.
              battleActions = null;
              battleAniEngine.setActionQueue(actions);
              battleAniEngine.setShowTargetMark(false);
              battleWon = true;
            } else {
              Vector actions = Battle.groupControls(battleActions);
              battleActions = null;
              battleAniEngine.setActionQueue(actions);
              battleAniEngine.setShowTargetMark(false);
            }
          }
        }

        MainLayout.battleActive = false;
        countdown = -1;
        break;
      case 2:
        if (World.flagEnabled) {
          int st = World.sendPendingMessage();
          if (st < 0) {
            return 99;
          }
          byte[] resp = World.takePacket();
          if (resp != null) {
            this.handleServerPacket(resp);
          }
        }

        if (battleAniEngine != null) {
          battleAniEngine.update();

          if (World.flagEnabled && battleWon) {
            battleWon = false;
          }

          if (currentBattle != null
              && battleAniEngine.isAnimationsDone()) {
            if (!currentBattle.isFinished()) {
              if (World.isSpecialState()) {
                return 23;
              }

              if (currentBattle.battleType == 0) {
                return 22;
              } else {
                return 21;
              }
            }

            // Every path under this check returns, so the countdown never drops below 0 here.
            if (this.countdown == 0) {
              // 准备进行结束的处理
              if (World.flagEnabled) {
                World.flagEnabled = false;
                World.loadingFlag = true;
                MainView.battleRetreat = true;
                return 0;
              }

              if (World.isSpecialState()) {
                // This guard runs the teardown for the special state only once. Later calls only
                // apply world bytes, and a result of 199 is mapped to 10.
                if (!this.battleEnding) {
                  this.battleEnding = true;
                  beginWait();
                  MainView.actionPending = true;
                  World.localPlayer.state = 0;
                  this.resetToMain();
                  // the onlooker's update, answered on its own map (state 10)
                  World.currentRequest = World.buildRequest(World.nextRequestType(), null, false, false);
                }

                if (this.battleEnding) {
                  int stateCode = this.pollResponse(true);
                  World.localPlayer.state = 0;
                  return stateCode == 199 ? 10 : stateCode;
                }
              } else {
                if (World.isAtHome() || World.specialMode) {
                  byte phase = currentBattle.getPhase();
                  if (phase != Battle.sideOf(World.localPlayer) && phase != 4) {
                    World.busy = true;
                  }
                }

                // This one-shot guard keeps the end-of-battle work (pixel reset, bonus reset,
                // battle query, flag update) to a single run per battle. Case 3 clears it again.
                if (!this.draggedFlag) {
                  this.draggedFlag = true;

                  // 格子坐标换算为像素坐标
                  World.localPlayer.pixelX = (short) (World.localPlayer.gridX * 24);
                  World.localPlayer.pixelY = (short) (World.localPlayer.gridY * 24);

                  if (World.localPlayer != null) {
                    World.localPlayer.resetBonuses();
                    if (World.localPlayer.hasLinked()) {
                      Player tmp = (Player) World.localPlayer.linkedModel;
                      tmp.resetBonuses();
                    }
                  }

                  if (World.isAtHome()
                      && !World.farmGuardCleared && World.farmGuardId > 0
                      && currentBattle.isWinner(World.localPlayer)
                      && !World.isOwnFarm()
                      && World.lastMonsterId == World.farmGuardId) {
                    World.farmGuardCleared = true;
                  }

                  if (!World.flagEnabled) {
                    World.currentRequest = World.createBattleEndRequest(currentBattle, World.lastMonsterId);
                    World.sendRequest(World.currentRequest);
                    BattleLayout.resetControls();
                  }

                  if (currentBattle.isWinner(World.localPlayer)
                      && World.hasPendingReward()) {
                    MainView.nextScreen = 33;
                    beginWait();
                    World.isLocked = true;
                  }

                  if (currentBattle != null
                      && currentBattle.battleType == 0) {
                    World.playerFlags = Common.updateCounter(World.playerFlags);
                  }
                }

                if (this.draggedFlag) {
                  World.battleTurn = 0;
                  World.lastMonsterId = -1;

                  if (World.flagEnabled) {
                    return 0;
                  }

                  if (currentBattle != null
                      && currentBattle.battleType == 1) {
                    byte[] data = World.takePacket();
                    if (data == null) {
                      return 0;
                    }

                    // For battle type 1 the reply is polled. A missing reply or a first byte of
                    // 118 returns 0 so polling continues, 33 hands the packet on, and anything
                    // else returns 11.
                    if (data[0] == 118)
                    {
                      return 0;
                    }

                    if (data.length > 0 && data[0] == 33)
                    {
                      return this.handleServerPacket(data);
                    }
                    return 11;
                  }
                  if (World.localPlayer != null) {
                    World.localPlayer.applyEvent((byte) 28, 1);
                  }

                  if (World.localPlayer != null && World.debugMode) {
                    World.lastRequestTime = System.currentTimeMillis();
                  }

                  return 10;
                }
              }
            }

            // The end countdown starts the first time animations are done and the battle is
            // finished. It is set to 20, and the check above sees 0 on the 21st such update, so
            // end handling waits about 20 frames.
            if (this.countdown == -1) {
              this.countdown = 20;
              battleAniEngine.setTimerEnabled(false);
            }
            this.countdown--;
          }
        } else {
          // Without an animation engine, the flag is cleared in any case. A pending battle becomes
          // current and returns 28; otherwise 10 is returned.
          if (World.flagEnabled) {
            World.flagEnabled = false;
            if (pendingBattle != null) {
              currentBattle = pendingBattle;
              pendingBattle = null;
              return 28;
            }
          }
          return 10;
        }
        break;
      case 3:
        if (World.battleGuideShown) {
          World.skillGuidePending = true;
        }

        if (this.draggedFlag) {
          resetBattle();
          this.resetToMain();
          this.draggedFlag = false;
        }

        // Clearing both one-shot flags lets the next battle run its end work again.
        if (this.battleEnding) {
          this.resetToMain();
          this.battleEnding = false;
        }
        break;
      case 4:
        ViewDraw.drawBattleScene(canvas, paint);
        try {
          if (battleAniEngine != null) {
            battleAniEngine.draw(canvas, paint);
          }
        } catch (Exception e) {
        }

        // The battle state overlay is drawn only while the end countdown is running.
        if (this.countdown > 0 && currentBattle != null) {
          byte phase = currentBattle.getPhase();
          byte side = Battle.sideOf(World.localPlayer);
          ViewDraw.drawBattleState(canvas, phase, side, World.isSpecialState());
        }
        break;
      default:
        break;
    }

    return 0;
  }

  private void onTableInput(MessageTableMix view, int resultCode) {
    if (resultCode == 1) {
      // Returning early here skips the removal at the bottom, so the table stays open for another
      // try. The same happens on empty input below.
      if (view.inputField == null) {
        return;
      }

      String input = view.inputField.getText().toString();
      if (input == null || input.equals("")) {
        showMessageView(Common.getString(R.string.ERROR), AndroidText.inputEmptyText);
        return;
      }

      // Mode 200 sends an email query to the selected model and waits on screen 64. Every other
      // mode sends a password request and waits on screen 28.
      if (view.layoutId == 200)
      {
        World.lastInput = input;

        if (this.selectedModel == null) {
          showMessageView(Common.getString(R.string.ERROR), AndroidText.noTargetText);
          return;
        }

        String url = World.buildKeyedQuery(this.selectedModel.modelId, World.lastInput);
        nextScreen = 64;
        beginWait();
        World.sendRequest(url);

      } else {
        String url = World.buildPasswordUrl((byte) 0x02, input);
        World.sendRequest(url);
        nextScreen = 28;
        beginWait();
      }
    }

    // Any result other than 1 only removes the table.
    Message msg = MainView.messageHandler2.obtainMessage(0x26, view);
    MainView.messageHandler2.sendMessage(msg);
  }

  private void onMessageConfirm(MessageView view, int resultCode) {
    if (resultCode == 2) {
      Message msg = MainView.messageHandler2.obtainMessage(0x0c, view);
      MainView.messageHandler2.sendMessage(msg);

      World.itemCache.clear();
      World.marketLoaded.clear();

      // Both checks can hold at once, in which case checkNpcInteraction runs twice.
      if (World.animating) {
        World.animating = false;
        this.checkNpcInteraction();
      }

      if (MainView.attackFlag && MainView.battleStarted) {
        MainView.attackFlag = false;
        this.checkNpcInteraction();
      }

      MainView.attackFlag = false;
      Mission.needsRefresh = true;
    } else if (resultCode == 5008) {
      Message msg = MainView.messageHandler2.obtainMessage(0x0c, view);
      MainView.messageHandler2.sendMessage(msg);

      MainView.playerInfoView = new PlayerInfoView(appContext,
          (short) 18, World.localPlayer, Player.mainSkills);
      MainView.playerInfoView.setListener(this);
      MainView.playerInfoView.openTab(1);

      PlayerInfoView target = MainView.playerInfoView;

      // This loop relies on popLayout shrinking pendingViews, so that the player info view is
      // pushed onto an empty stack.
      while (!pendingViews.isEmpty()) {
        this.popPendingView();
      }

      this.pushView(target);
      World.itemCache.clear();
      World.marketLoaded.clear();
      MainView.attackFlag = false;
    }
  }

  private void onTableDelete(TableView view, int resultCode) {
    if (resultCode == 2) {
      MainActivity.mainLayout.removeView(view);
      return;
    }

    if (resultCode == 1) {
      MainActivity.mainLayout.removeView(view);
      if (this.targetModel != null) {
        view.getSelectedIndex();

        String label = view.getSelectedLabel();
        R.string text = RClassReader.strings;
        // The selected row is matched by its localized label text, so the label must equal this
        // string exactly.
        if (label.equals(Common.getString(R.string.DELETE_BLACK_LIST)))
        {
          text = RClassReader.strings;
          // The relation delete command goes out as chat text with the target's model id appended
          // after a space.
          String cmd = Common.getString(R.string.CMD_XRELATIONDEL) + " "
              + this.targetModel.modelId;
          appendChatText(cmd);

          this.resetToMain();
          text = RClassReader.strings;

          String title = Common.getString(R.string.TIPS);
          text = RClassReader.strings;
          String msgPrefix = Common.getString(R.string.YOU_WILL);
          String targetName = this.targetModel.name;
          text = RClassReader.strings;
          String msgSuffix = Common.getString(R.string.DELETE_FROM_BLACK_LIST);
          String msg = msgPrefix + targetName + msgSuffix;
          showMessageView(title, msg);
        }
      }
    }
  }

	/**
	 * Runs one step of the screen state machine: 1 builds the main layout, 2 is the per-tick game
	 * logic, 4 draws a frame. It returns 0 unless this step asks for another state.
	 */
	private int processState(int state) {
		int nextState = 0;
		switch (state) {
		case 1:
			{
				// The status bar is built from the hero's sprite (MainLayout.initStatusBar): it is
				// built here when the worker has not built it yet.
				if (World.localPlayer != null && World.localPlayer.sprite == null) {
					World.localPlayer.refreshSprite();
				}
				(MainView.mainLayout = new MainLayout(appContext, (short) -1)).setListener(this);
				MainLayout layout = MainView.mainLayout;
				// 若顶部弹出界面集合不为空，则把他们全移走
				while (!pendingViews.isEmpty()) {
					popPendingView();
				}
				// 将mainlayout推到弹出界面堆栈
				pushView(layout);
				eventHandler.sendEmptyMessage(10);
				World.treasureId = -1;
				ViewDraw.hero = World.localPlayer;
				ViewDraw.init(appContext);
				// A touch left from the screen before is no spot on the map.
				resetTouch();
				// the map entered again after a jump (result 11) takes actions again
				canAct = true;
				textBuffer = new StringBuilder();
				if (World.isMaskMode()) {
					Enumeration actors = World.getModelEnumeration();
					while (actors.hasMoreElements()) {
						Model model = (Model) actors.nextElement();
						// The range check keeps sex - 1 within 0..3, the four entries of each
						// sprite array. For example, sex 1 with race 0 loads npc_9013.spr, and any
						// other race loads npc_9014.spr.
						if (!(model instanceof NPC) && model.sex - 1 >= 0
								&& model.sex <= 4) {
							if (model.altSprite == null) {
								if (model.race == 0) {
									model.altSprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/",
											npcFrontSprites[model.sex - 1], model);
								} else {
									model.altSprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/",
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
					Enumeration actors = World.getModelEnumeration();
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
					World.sendRequest(World.buildSocialRequest((byte) 99, 0, -1, -1));
					SocialView.openArena = true;
					Common.showMenu = false;
					(socialView = new SocialView(appContext, (short) 142)).setListener(this);
					pushView(socialView);
					World.sendRequest(World.buildSocialRequest(arenaRank, 0, -1, -1));
					nextScreen = 118;
					beginWait();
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
			// The player is reset and regionId updated before the map music is chosen, so the
			// music follows the new region.
			if (World.regionId != World.getRegion(World.currentMapId)) {
				player.reset();
				World.regionId = World.getRegion(World.currentMapId);
				playMapMusic();
			}
			if (isVisible && canAct) {
				if (!World.needsMapLoad()) {
					World.updateMap(World.pendingMapId);
				}
				// && binds tighter than ||, so an open dialog blocks input even when no view is
				// active.
				if (MainActivity.mainView.topView() != null
						&& MainActivity.mainView.topView().layoutId != -1
						|| World.dialogOpen) {
					World.inputBlocked = true;
				} else {
					World.inputBlocked = false;
				}
				if (lastResponse != null) {
					postTipMessage(lastResponse);
					lastResponse = null;
				}

				checkMissions();

				if (coupleName) {
					coupleName = false;
					(playerInfoView = new PlayerInfoView(appContext,
							(short) 18, World.localPlayer, Player.mainSkills)).openTab(-1);
					playerInfoView.setListener(this);
					pushView(playerInfoView);
					World.sendRequest(World.buildHistoryQuery(0, (byte) 0));
					nextScreen = 96;
					beginWait();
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
						if (World.localPlayer.resistFire >= FastPay.goldThreshold
								&& FastPay.goldThreshold > 0
								&& FastPay.goldThreshold > 0) {
							handlePayResult(FastPay.notice);
							resetFastPay();
						}
						if (World.localPlayer.resistWind >= FastPay.pointThreshold
								&& FastPay.pointThreshold > 0
								&& FastPay.pointThreshold > 0) {
							handlePayResult(FastPay.notice);
							resetFastPay();
						}
					}

					if (EventNode.current == null && World.localPlayer != null) {
						if (!World.localPlayer.eventQueue.isEmpty()) {

							if (World.localPlayer.isDead()) {
								cancelAutoPath();
							}

							hasPending = true;

							EventNode event = (EventNode) World.localPlayer.eventQueue
									.elementAt(0);
							// eventCount 0 means the head event has not begun yet, so it is
							// started and made current.
							if (World.localPlayer.eventCount == 0) {
								beginEvent();
								EventNode.current = event;
								World.localPlayer.eventCount++;
							}

							// The head event is removed only once it is done and is either type 45
							// while not auto walking, or type 9 whose x is the current map id. For
							// type 45, x and y are the NPC tile used below.
							if (event.isFinished()
									&& (event.kind == 45 && !World.autoWalking
									|| event.kind == 9 && event.shortArg1 == World.currentMapId)) {
								short npcId;
								short npcSub;
								if (event.kind == 45) {
									npcId = event.shortArg1;
									npcSub = event.shortArg2;
								} else {
									npcSub = -1;
									npcId = -1;
								}
								World.localPlayer.eventQueue.removeElementAt(0);
								if (World.localPlayer.eventQueue.isEmpty()) {
									if (World.targetMapId > 0 && World.targetNpcId > 0) {
										if (World.targetMapId == World.currentMap.flags) {
											NPC newTarget = World.currentMap
													.findNpcById(World.targetNpcId);
											if (newTarget == null) {
												// With no such NPC on the map, this break ends the
												// whole tick. Map update, controls and network
												// polling wait for the next tick.
												break;
											}
											EventNode.current = EventNode
													.newTrigger(
															(short) newTarget.gridX,
															(short) newTarget.gridY);
											World.localPlayer.eventQueue
													.addElement(EventNode.current);
											World.targetMapId = -1;
										}
									} else if (npcId != -1 && npcSub != -1
											|| World.targetNpcId > 0) {
										World.localPlayer.eventCount = 0;
										int npcKey = World.targetNpcId;
										NPC target;
										// An NPC id is looked up first, and the event coordinates
										// are only the fallback.
										if (npcKey > 0) {
											target = World.currentMap.findNpcById(npcKey);
										} else {
											target = null;
										}
										if (target == null) {
											target = World.currentMap.findNpcAt(npcId,
													npcSub);
										}
										// 0：继续提示，1：不处理
										int talkResult;
										if (target != null) {
											if (target.type == 1) {
												talkResult = 1;
											} else {
												targetNpc = target;
												hasTargetNpc = false;
												boolean hasMenu = target.hasMenu();
												int special;
												// A special target talks through playerNpc's id
												// instead of its own.
												if (!World.autoWalking
														&& target == NPC.INSTANCE) {
													special = 1;
												} else {
													special = 0;
												}
												if (!hasMenu && special == 0) {
													EventNode.current = World
															.createNpcEvent(target,
																	World.localPlayer.direction);
												} else {
													World.sendRequest(World
															.buildNpcQuery(new short[] { (short) (special != 0 ? playerNpc
																	: target).modelId }));
													nextScreen = 129;
													beginWait();
													// The move queue is cleared so the hero stops while
													// the NPC dialog opens.
													World.moveQueue.removeAllElements();
												}
												talkResult = 0;
											}
										} else {
											if (npcKey > 0) {
												World.sendRequest(World
														.buildNpcQuery(new short[] { (short) npcKey }));
												nextScreen = 129;
												beginWait();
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
												postTipMessage(Common
														.getString(R.string.REACH_TIPS));
											}
											break;
										}
									}
								} else {
									EventNode.current = (EventNode) World.localPlayer.eventQueue
											.elementAt(0);
									World.localPlayer.eventCount++;
								}
							}
						} else if (World.moveQueue.isEmpty()) {
							hasPending = false;
						}
					}

					Map map = World.currentMap;
					if (map != null && !paused) {
						map.updateAnimations();
					}

					switch (EventNode.getStatus()) {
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
							World.sendControls(true, (byte) 1);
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
								beginWait();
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
						if (topView() == null || topView().layoutId == -1) {
							if (touchX > -1.0F || touchY > -1.0F) {
								float px = touchX;

								float py = touchY;

								// 每格 24 像素
								byte row = (byte) ((int) (px - Map.offsetX) / 24);
								byte col = (byte) ((int) (py - Map.offsetY) / 24);
								NPC touched = World.currentMap.findNpcAt(row, col);
								if (touched != null) {
									hasTargetNpc = true;
									cursorX = touched.pixelX;
									cursorY = touched.pixelY;
								} else {
									hasTargetNpc = false;
								}
							}

							if (!World.autoWalking) {
								moveModelTo(World.localPlayer, touchX, touchY);
							}
							autoScroll = false;
							byte dir;
							// The queued direction is dropped only once the hero already faces it.
							// A new direction therefore costs one tick to turn and the next tick
							// to step.
							if (Control.canMove(World.localPlayer)) {
								if (World.moveQueue.size() > 0) {
									dir = (Byte) World.moveQueue.firstElement();
									if (World.localPlayer.direction == dir) {
										World.moveQueue.removeElementAt(0);
									}
								} else {
									if (World.autoWalking) {
										World.autoWalking = false;
										if (World.localPlayer.eventCount == 0) {
											byte row = World.localPlayer.gridX;
											byte col = World.localPlayer.gridY;
											int npcKey = World.targetNpcId;
											NPC target;
											if (npcKey > 0) {
												target = World.currentMap.findNpcById(npcKey);
											} else {
												target = null;
											}
											if (target == null) {
												target = World.currentMap.findNpcAt(row, col);
											}
											// 0：继续提示，1：不处理，2：已打开 NPC 对话
											int talkResult;
											if (target != null) {
												if (target.type == 1) {
													talkResult = 1;
												} else {
													boolean hasMenu = target.hasMenu();
													int special;
													// autoWalking was cleared just above, so here
													// special depends only on whether target is
													// NPC.specialNpc.
													if (!World.autoWalking
															&& target == NPC.INSTANCE) {
														special = 1;
													} else {
														special = 0;
													}
													if (hasMenu || special != 0) {
														World.sendRequest(World
																.buildNpcQuery(new short[] { (short) (special != 0 ? playerNpc
																		: target).modelId }));
														nextScreen = 129;
														beginWait();
														World.moveQueue.removeAllElements();
														talkResult = 2;
													} else {
														talkResult = 0;
													}
												}
											} else if (npcKey > 0) {
												World.sendRequest(World
														.buildNpcQuery(new short[] { (short) npcKey }));
												nextScreen = 129;
												beginWait();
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
													postTipMessage(Common
															.getString(R.string.REACH_TIPS));
												}
												break movement;
											}
											if (talkResult == 2) {
												break movement;
											}
											EventNode.current = EventNode
													.forNpc(World.currentMap.findNpcAt(
															World.localPlayer.gridX,
															World.localPlayer.gridY));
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
								byte sx = World.localPlayer.gridY;

								byte sy = World.localPlayer.gridX;
								// The turn runs at once and is queued only when the hero is not
								// busy.
								if (World.localPlayer.direction != dir) {
									Control control = Control.createTurn(dir, World.localPlayer.modelId);
									control.applyLocally();
									if (!World.localPlayer.isBusy()) {
										Control.controls.addElement(control);
									}
								} else if (World.localPlayer.state != 3) {
									MessageTableMix messageTableMix;
									// The revive dialog is offered only above level 10 while
									// pendingAction is 1, and the help button only below level 30.
									if (World.localPlayer.kind > 10 && pendingAction == 1) {
										Vector buttons = new Vector<>();
										buttons.addElement(Common
												.getString(R.string.REVIVE_HERE));
										buttons.addElement(Common
												.getString(R.string.REVIVE_CITY));
										if (World.localPlayer.kind < 30) {
											buttons.addElement(Common
													.getString(R.string.REVIVE_GAME_HELP));
										}
										String[] buttonTexts = new String[buttons.size()];
										buttons.copyInto(buttonTexts);
										Context context = appContext;
										messageTableMix = MessageTableMix.createWithTypeStrings(
												context, (short) 201,
												Common.getString(R.string.TIPS),
												AndroidText.reviveMessage, 0, buttonTexts);
									} else {
										messageTableMix = null;
									}
									if (World.localPlayer.isDead()) {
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
											&& !World.localPlayer.isBusy()) {
										if (!World.autoWalking) {
											NPC.setEnabled(true);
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
												target = World.currentMap.findNpcAt(nx, ny);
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
														World.sendRequest(World.buildNpcQuery(new short[] { (short) target.modelId }));
														nextScreen = 129;
														beginWait();
														World.moveQueue.removeAllElements();
														// nor does the spot tapped walk it on while the answer comes
														resetTouch();
														break movement;
													}
													EventNode.current = World
															.createNpcEvent(target,
																	World.localPlayer.direction);
												}
											} else {
												target = null;
											}
											if (EventNode.current != null) {
												World.moveQueue.removeAllElements();
												// the hero stops by the NPC: the spot tapped walks it no further
												resetTouch();
												break movement;
											}

											// Tile events take priority. The farm menu is tried
											// only if none fired.
											boolean opentable = showBuildingNpcMenu(nx, ny);
											if (!opentable) {
												if (target == null) {
													opentable = false;
												} else if (World.localPlayer.isBusy()) {
													opentable = false;
												} else {
													Map currentMap = World.currentMap;
													if (currentMap == null) {
														opentable = false;
													} else if (Map.extractType(currentMap.flags) != 2) {
														opentable = false;
													} else {
														Building building = currentMap
																.findBuildingByIndex(target.modelId);
														if (building == null) {
															opentable = false;
														} else {
															// The building kind is offset by 80 before the type
															// lookup.
															buildingType = Building.toIndex(
																	(byte) (building.kind + 80),
																	building.frame);
															Vector info = new Vector<>();
															String farmText = Common
																	.getString(R.string.FARM);
															info.addElement(farmText
																	+ Common.getString(R.string.MISSION));
															if (World.isOwnFarm()) {
																info.addElement(Common
																		.getString(R.string.FARM_PRODUCE));
															} else {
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
																menu.setTag(building);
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
										if (!World.canStep(World.currentMap.cols,
												World.currentMap.rows, sy, sx, dir)) {
											World.moveQueue.removeAllElements();
										} else {
											boolean passable = World.currentMap.isPassable(
													nx, ny);
											// noClip makes any tile passable unless noClipBlocked
											// is set.
											if (World.noClip
													&& !World.noClipBlocked) {
												passable = true;
											}

											if (passable) {
												Control control = Control.createMove(dir,
														World.localPlayer.modelId);
												control.targetX = (short) nx;
												control.targetY = (short) ny;
												// cloudMode takes precedence over fastMode.
												if (World.cloudMode) {
													control.mode = 4;
												} else if (World.fastMode) {
													control.mode = 8;
												}
												control.applyLocally();

												if (!World.localPlayer.isBusy()) {
													Control.controls.addElement(control);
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
					byte[] bytes = World.takePacket();
					if (bytes != null) {
						// A result of 0 sends a pending sync once. -100 answers with a heartbeat
						// and stays in this state, any other negative disconnects, and a positive
						// value becomes the next state.
						int result = handleServerPacket(bytes);
						if (result == 0 && needsSync) {
							World.sendRequest(World.buildRequest(536870912, null, false, false));
							needsSync = false;
						}
						// attackFlag is cleared outside battle before the result is checked, so
						// this happens even on disconnect.
						if (!battleStarted) {
							attackFlag = false;
						}
						if (result == -100) {
							World.sendRequest(World.buildRequest(World.getHeartbeatCode(), null, false, false));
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
				beginWait();
				int loadResult = pollResponse(false);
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
						World.localPlayer.modelId, 1);
				Control.controls.addElement(control);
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

	/**
	 * Result codes: 2 only dismisses, 1 dismisses and asks for activity awards, 10 and 9 replace
	 * the dialog with confirm dialog 5001 or 5002. Dismiss and show both go through handlers with
	 * what 12, so the views change on the messageHandler thread, not here.
	 */
	private static void handleSystemMessage(MessageView source, int result) {
		if (result == 2) {
			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);
			World.dialogShowing = false;
			World.noticePending = false;
		} else if (result == 1) {
			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);

			// 活动奖励
			String command = World.buildActivityRequest(-1, (byte) 0);

			World.sendRequest(command);
			nextScreen = 91;
			beginWait();
			World.dialogShowing = false;
			World.noticePending = false;
		} else if (result == 10) {

			// Awards are requested only while no activity data is loaded. The invitee dialog is
			// shown either way.
			if (activityDataList == null) {
				String command = World.buildActivityRequest(-1, (byte) 0);

				World.sendRequest(command);
				nextScreen = 91;
				beginWait();
				World.dialogShowing = false;
				World.noticePending = false;
			}

			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);
			MessageView dialog = MessageView
					.newConfirmMessage(appContext, Common.getString(R.string.SYSTEM_INFO),
							inviteePrefix, AndroidText.ignoreLabel, 5001, World.day,
							true, false);
			dialog.setUserData(MainActivity.mainView);
			m = messageHandler.obtainMessage(12, dialog);
			messageHandler.sendMessage(m);
			World.dialogShowing = true;

		} else if (result == 9) {
			Message m = messageHandler2.obtainMessage(12, source);
			messageHandler2.sendMessage(m);

			MessageView dialog = MessageView
					.newConfirmMessage(appContext, Common.getString(R.string.SYSTEM_INFO),
							World.mailNote, AndroidText.ignoreLabel, 5002, World.day,
							false, true);
			dialog.setUserData(MainActivity.mainView);
			m = messageHandler.obtainMessage(12, dialog);
			messageHandler.sendMessage(m);
			World.dialogShowing = true;
		}
	}

	/**
	 * Result 2 is cancel and 1 is confirm, and the menu is removed from the layout on both. The
	 * action is chosen by matching the selected label text against the localized strings.
	 */
	private void handleFriendMenu(TableView menu, int result) {

		if (result == 2) {
			// 取消
			MainActivity.mainLayout.removeView(menu);

		} else if (result == 1) {
			MainActivity.mainLayout.removeView(menu);
			if (targetModel == null) {
				return;
			}
			int index = menu.getSelectedIndex();
			String label = menu.getSelectedLabel();
			Model localP = World.localPlayer;
			if (localP == null) {
				return;
			}
			String n0 = targetModel.name;
			// Self is detected by equal names, not by id.
			boolean isLocal = localP.name.equals(n0);
			if (label.equals(Common.getString(R.string.PRIVATE_CHAT))) {

				if (isLocal) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CAN_NOT_TALK_SELF));
				} else if (!targetModel.isFlagged()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_OFFLINE));
				} else {
					pendingText = n0;
					showChat(false);
				}
			} else if (label.equals(Common.getString(R.string.VIEW_INFO))) {

				// 查看信息
				showNearbyPlayer(targetModel.modelId);

			} else if (label.equals(Common.getString(R.string.DELETE_FRIEND))) {

				// 删除好友
				final String hint = AndroidText.deleteFriendPrefix + "<font color='red'>"
						+ targetModel.name + "</font>" + AndroidText.confirmSuffix;
				// Dialog 182 is posted with what 27 and may be null. The friend is only deleted
				// later, when the dialog's answer comes back.
				MessageView dialog = MessageView.newItemMessage(appContext,
						(short) 182, AndroidText.promptTitle, hint, null, 0);
				if (dialog != null) {
					dialog.setUserData(this);
					Message m = messageHandler.obtainMessage(27, dialog);
					messageHandler.sendMessage(m);
				}

			} else if (label.equals(AndroidText.summonLabel)) {
				if (!targetModel.isFlagged()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_OFFLINE));
				} else if (targetModel.isActive()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_IN_BATTLE));
				} else {
					appendChatText("xinvitee_summon_req " + targetModel.modelId);
					resetToMain();
				}
			} else if (label.equals(AndroidText.challengeLabel)) {
				if (!targetModel.isFlagged()) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.TARGET_IS_OFFLINE));
				} else {
					// Sets bit 30 on the target id before it goes into the invite, e.g. modelId 5
					// becomes 0x40000005. The other bits keep the plain id.
					int rsultId = targetModel.modelId | 0x40000000;
					Control inviteeChallengeCtl = Control.create(
							targetModel.gridX, targetModel.gridY,
							World.localPlayer.modelId, rsultId);
					Control.controls.addElement(inviteeChallengeCtl);

					// Only requests state 11. The invite itself waits in requestQueue.
					nextState = 11;

				}
			}
		}
	}

	private void openShop(int vendorId) {

		// The goods of the list picked in the shop (answer 81).
		Vector v = itemList;
		int shopId = 41;

		String commerceTitle = Common.getString(R.string.SHOP);

		// When the local player owns the shop, no shop is built. The open stall is refreshed
		// through uiHandler only if the player info view is on top, and the method returns either
		// way.
		if (World.shopOwnerId == World.localPlayer.modelId) {
			if (playerInfoView != null && topView() instanceof PlayerInfoView) {
				StallView sv = (StallView) (playerInfoView.currentView);
				Message msg = uiHandler.obtainMessage(43, sv);
				uiHandler.sendMessage(msg);
			}
			return;
		}

		// Picks the shop id. Owner tier 1 gives 0x2C (44). Otherwise a max-tier vendor gives 0x99
		// (153) with the farm title. Anything else keeps the default 41.
		if (World.getLevelTier(World.shopOwnerId) == 1) {
			shopId = 0x2C;

		} else if (World.isMaxTier(vendorId)) {
			commerceTitle = Common.getString(R.string.FARM_SHOP);
			shopId = 0x99;
		}

		// Only owners 1 and 6 move currentScreen. For any other owner it keeps its value, which
		// the 0x2C alert check below reads.
		switch (World.shopOwnerId) {
		case 1:
			currentScreen = 3;
			break;
		case 6:
			currentScreen = 8;
			break;
		}

		ShopView shop = new ShopView(appContext, (short) shopId, v, commerceTitle);
		// One-shot flag, cleared before use. The loop does not break, so if item 52006 appears
		// more than once the last match stays selected with quantity 1.
		if (autoSelectShopItem) {
			autoSelectShopItem = false;
			for (int i = 0; i < shop.items.size(); i++) {
				Item item = (Item) shop.items.get(i);
				if (item.itemId == 52006) {
					shop.selectedIndex = i;
					Common.setSelectedIndex(shop.selectedIndex, shop.itemViews);
					shop.quantity = 1;
					shop.showItemDetails();
				}
			}
		}
		shop.setListener(this);

		// Pops every stacked view first, so the shop becomes the only view on the stack. Views
		// opened before it are not returned to.
		while (!pendingViews.isEmpty()) {
			popPendingView();

		}
		pushView(shop);
		// The alert is posted at most once per shop, because useAlternate is set first. It fires
		// only when currentScreen is 5 or more.
		if (shopId == 0x2c && !shop.useAlternate) {
			if (currentScreen >= 5) {
				shop.useAlternate = true;
				Message m = alertHandler.obtainMessage(0, shop);
				alertHandler.sendMessage(m);
			}
		}

		if (shopId == 0xf4 && !shop.useAlternate) {
			if (mapIndex >= 4) {
				shop.useAlternate = true;
				Message m = alertHandler.obtainMessage(0, shop);
				alertHandler.sendMessage(m);
			}
		}

	}

	/**
	 * The dialog is dismissed before the result is read, so it closes for every answer.
	 */
	private static void confirmRemoveControl(MessageView msg, int result) {
		Message m = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(m);

		if (result == 1) {
			Control ctl = Control.createMissionAbandon(World.localPlayer.modelId, missionId);
			ctl.applyLocally();
			Control.controls.addElement(ctl);
			World.sendControls(true, (byte) 1);

			// Record key is the player id, "M", then the mission id, e.g. 1234M56. The records are
			// saved only when that key existed.
			String key = World.localPlayer.modelId + "M" + missionId;
			if (Common.tracingStatus.containsKey(key)) {
				Common.tracingStatus.remove(key);
				String log = "remove id:" + key;
				Common.saveTracingStatus();
			}
			Common.refresh();

			missionView.showMode((short) 0x47);
		}
	}

	private void handleRankTypeMenu(TableView menu, int result) {
		if (result == 2) {
			Message m = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(m);
		} else if (result == 1) {
			Message m = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(m);
			// The menu tag must be an Integer; it is unboxed, so a null tag throws. lastTabIndex
			// is static and outlives the menu.
			Integer tagObj = (Integer) menu.getTag();
			lastTabIndex = tagObj;
			int selected = menu.getSelectedIndex();
			// Index 0 opens a second menu to pick a category. That menu is built once, then reused
			// with a fresh tag.
			if (selected == 0) {
				// 首项需要再选择一次类别
				if (rankMenu == null) {
					rankMenu = TableView.create(appContext, (short) 180, Common.rankOptions, false,
							AndroidText.promptTitle, null);
					rankMenu.setListener(this);
				}
				rankMenu.setTag(tagObj);
				Message m1 = messageHandler.obtainMessage(50, rankMenu);
				messageHandler.sendMessage(m1);
			} else {
				// Menu index maps to scope: 1 gives 1, 2 gives 3, 3 gives 4. Any other index keeps
				// the previous rankScope.
				switch (selected) {
				case 1:
					Common.rankScope = 1;
					break;
				case 2:
					Common.rankScope = 3;
					break;
				case 3:
					Common.rankScope = 4;
					break;
				default:
					break;
				}
				rankQueryMode = 1;
				World.sendRequest(World.buildRankQuery(lastTabIndex, rankQueryMode,
						Common.rankCategory, Common.rankScope));
				nextScreen = 85;
				beginWait();
			}
		}
	}

	private void handleMainMenuAction(int action) {
		if (action == 0) {
			byte region = 0;
			Common.hideSoftKeyboard();
			// The index is looked up before loadServerConfig may run, so it reflects the server
			// list as it stood before reloading.
			byte prevRegion = Common.indexOf(Common.serverNames, Common.selectedServer);
			connectRequested = true;
			Common.connectionType = 2;
			if (!World.confirmed) {
				Common.loadServerConfig();
			}
			// This server name always maps to address index 0, whatever its own position in the
			// list.
			if (Common.selectedServer.equals("跨服PK战")) {
				region = 0;
			} else {
				region = prevRegion;
			}
			Common.saveServerChoice();
			// The region is a byte index into serverAddresses, with no range check here.
			serverUrl = "http://" + Common.serverAddresses[region];
			serverMode = 1;
			nextState = 7;

		} else if (action == 7) {
			// Same as action 0, but connectRequested stays false and serverMode and the saved
			// choice are left unchanged.
			byte newRegion = 0;
			newRegion = Common.indexOf(Common.serverNames, Common.selectedServer);
			Common.connectionType = 2;
			connectRequested = false;

			if (!World.confirmed) {
				Common.loadServerConfig();
			}
			if (Common.selectedServer.equals("跨服PK战")) {
				newRegion = 0;
			}

			serverUrl = "http://" + Common.serverAddresses[newRegion];
			nextState = 7;
		} else if (action == 1) {
			nextState = 6;
		} else if (action == 2) {
			int id = 0;
			boolean flag = Common.isNoticeLoaded();

			if (!(flag)) {
				id = 1;
			} else {
				id = 0;
			}
			// The region list is fetched in the background only when the notice is loaded and no
			// addresses are known yet. State 34 is requested in every case.
			if (id == 0) {
				if (Common.serverAddresses == null
						|| Common.serverAddresses.length <= 0) {
					buildingsDirty = true;
					beginWait();

					hasPending = true;
					new RegionThread().start();
				}
			}
			nextState = 34;
		} else if (action == 3) {
			nextState = 46;
		} else if (action == 6) {
			// 论坛
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri
							.parse("http://forum.example/g/s?aid=g_netSubject&cpId=CP_ID&gameId=GAME_ID&g_f=261&cid=3g"));
			this.getContext().startActivity(i);
		} else if (action == 4) {
			// 主官网
			Intent i = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://studio.example/rpg/empire/"));
			this.getContext().startActivity(i);
		} else if (action == 5) {
			// 帮助
			helpPanel = new MainMenuHelpView(appContext,
					(short) 0x73);
			helpPanel.setListener(this);
			pushView(helpPanel);
		} else if (action == 8) {
			// 快速进入
			if (Common.selectedServer != null && !Common.selectedServer.equals("")) {
				byte idx = Common.indexOf(Common.serverNames, Common.selectedServer);
				// Unlike actions 0 and 7, the index is range-checked. An unknown or empty server
				// name leaves every field unchanged.
				if (idx >= 0 && idx < Common.serverAddresses.length) {
					connectRequested = true;
					Common.connectionType = 2;
					Common.saveServerChoice();
					serverUrl = "http://" + Common.serverAddresses[idx];
					serverMode = 1;
					Common.selectedServerIndex = -1;
					nextState = 7;
					fromLink = true;
					World.reconnectFlag = false;
				}
			}
		}
	}

	/**
	 * The dialog is dismissed before the answer is checked.
	 */
	private static void confirmEquip(MessageView msg, int result) {

		Message m = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(m);

		if (result == 1) {
			// equipIndex is passed twice, once as a byte and once widened to a short.
			Control ctl = Control.createEquip(armyState, armyLevel, equipIndex,
					(short) equipIndex, World.localPlayer.modelId,
					(byte) 1);
			if (ctl != null) {
				// shopOwnerId is reset to -1 only when the equip control was created.
				World.shopOwnerId = -1;
				EquipView.bagOpen = true;
				Control.controls.addElement(ctl);
				World.sendControls(false, (byte) 4);
				nextScreen = 15;
				beginWait();
			}
		}

	}

	/**
	 * The selected row index becomes rankCategory as a byte. Then the country rank for the tab
	 * stored in the menu tag is shown.
	 */
	private void handleTableSelection2(TableView menu, int result) {

		if (result == 2) {
			// 取消
			Message msg = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(msg);

		} else if (result == 1) {
			Message m = messageHandler2.obtainMessage(50, menu);
			messageHandler2.sendMessage(m);

			Integer tagObj = (Integer) menu.getTag();
			Common.rankCategory = (byte) menu.getSelectedIndex();
			showCountryRank(tagObj);
		}
	}

	private void returnToMain(int result) {
		if (result == 1) {
			nextState = 1;
		}
	}

	private static void confirmMission(MessageView msg, int result) {
		Message m = messageHandler2.obtainMessage(27, msg);
		messageHandler2.sendMessage(m);

		if (result == 1) {
			Mission mission = MainView.currentMission;
			short missionId = MainView.pendingMissionId;
			// The pending mission, id and dialog text are cleared only after a successful jump. If
			// the jump is not possible they stay set for a later try.
			if (canJumpToMission(mission)) {
				MainActivity.mainView.resetToMain();
				handleMission(MainView.currentMission, MainView.pendingMissionId);
				EventMissionView.applyEntryByLabel(pendingDialogText);
				MainView.pendingMissionId = 0;
				MainView.currentMission = null;
				pendingDialogText = null;
			}
		}
	}

	private void handleMemberMenu(TableView menu, int result) {
		Common.hideSoftKeyboard();
		if (result == 2) {
			// 取消
			MainActivity.mainLayout.removeView(menu);
			return;
		}

		if (result == 1) {
			MainActivity.mainLayout.removeView(menu);
			int index = menu.getSelectedIndex();
			Model local = World.localPlayer;
			boolean isLocal = local.name.equals(targetModel.name);
			String label = menu.getSelectedLabel();
			int version = World.dataVersion;
			if (targetModel == null) {
				return;
			}

			EmpireMemberListView memberView = null;
			if (topView() instanceof EmpireMemberListView) {
				memberView = (EmpireMemberListView) topView();
				if (memberView == null) {
					return;
				}
			}
			int tid = targetModel.modelId;
			String n1 = targetModel.name;
			if (label.equals(Common.getString(R.string.KING_PASS))) {
				Common.hideSoftKeyboard();
				// 传国玉玺
				MessageView dialog = MessageView.createMessage(appContext,
						(short) 226, Common.getString(R.string.KING_PASS), Common.getString(R.string.KING_PASS)
								+ AndroidText.kingPassInfix + n1, Common.getString(R.string.CMD_OK),
						Common.getString(R.string.INPUT) + "123");
				if (dialog != null) {
					dialog.setUserData(this);
					MainActivity.mainLayout.addView(dialog,
							MainActivity.mainLP);
				}
			} else if (label.startsWith(Common.getString(R.string.UPGRADE_RANK))) {
				// 提升权限
				Common.hideSoftKeyboard();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYUPGRADERANK) + " " + tid);
				// A negative result means no change. Only a value of 0 or more is written to the
				// target and to the member list.
				byte payloadSize = Common.upgradeRank(local.rank, targetModel.rank);
				if (payloadSize >= 0) {
					targetModel.rank = payloadSize;
					memberView.setMemberStatus(targetModel, payloadSize);
				}
			} else if (label.startsWith(Common.getString(R.string.DEGRADE_RANK))) {
				// 降低权限
				Common.hideSoftKeyboard();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYDEGRADERANK) + " " + tid);
				byte payloadSize = Common.degradeRank(local.rank, targetModel.rank);
				if (payloadSize >= 0) {
					targetModel.rank = payloadSize;
					memberView.setMemberStatus(targetModel, payloadSize);
				}
			} else if (label.equals(Common.getString(R.string.ACCEPT_JOIN))) {
				// 接受加入
				Common.hideSoftKeyboard();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYACCEPT) + " " + tid);
				// Only a local rank of 3 or 4 accepting a rank-1 target shows it as rank 7
				// locally. The server command is sent regardless.
				if ((local.rank == 4 || local.rank == 3)
						&& targetModel.rank == 1) {
					targetModel.rank = 7;
					memberView
							.setMemberStatus(targetModel, (byte) 7);
				}
			} else if (label.equals(Common.getString(R.string.KICK_MEMBER))) {
				// 逐出国家
				Common.hideSoftKeyboard();
				appendChatText(Common.getString(R.string.CMD_XCOUNTRYKICK) + " " + tid);

				showMessageView(Common.getString(R.string.SYSTEM), AndroidText.kickMemberText);


			} else if (label.equals(Common.getString(R.string.ADD_TO_FRIEND_LIST))) {

				if (isLocal) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.ADD_FRIEND_SELF));
				} else {
					addFriend(targetModel.name);
				}
			} 

			else if (label.equals(Common.getString(R.string.PRIVATE_CHAT))) {

				if (isLocal) {
					showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CAN_NOT_TALK_SELF));
				} else {
					pendingText = targetModel.name;
					showChat(false);
				}
			}
		}

	}

	/**
	 * chatView must already be set, since it is not null-checked here.
	 */
	public static void refreshChat() {
		chatView.refreshMessages();
	}

	private void handleSettingMenu(int result) {
		if (result == 2) {
			resetToMain();

			// Two state changes are queued in order: flag bits under 0x20, then extra state under
			// 0x71, both taken from the local player.
			Control ctl = Control.create((byte) 0x20, (short) 0,
					World.localPlayer.modelId, World.localPlayer.flagBits);
			Control.controls.addElement(ctl);

			ctl = Control.create((byte) 0x71, (short) 0,
					World.localPlayer.modelId, World.localPlayer.extraState);
			Control.controls.addElement(ctl);
			lastActionTime = 0;
		}
		// Results 12, 8 and 11 each read the password, set chatMode 0, 1 or 4, and wait for screen
		// 115. They differ only in the request they send.
		if (result == 12) {
			String num = SettingView.getPassword();
			chatMode = 0;
			String command = World.buildKeyLoginUrl(num);
			nextScreen = 115;
			beginWait();
			World.sendRequest(command);
		}

		if (result == 8) {
			String num = SettingView.getPassword();
			chatMode = 1;
			String command = World.buildEmailLoginUrl(num);
			nextScreen = 115;
			beginWait();
			World.sendRequest(command);
		}

		if (result == 11) {
			String num = SettingView.getPassword();
			chatMode = 4;
			String command = World.buildEmailQuery(num);
			nextScreen = 115;
			beginWait();
			World.sendRequest(command);
		}

	}

	
	/**
	 * Handles when a message panel's Cancel or OK button is pressed.
	 */
	private void handleMissionMessage(MessageView sender, int tag) {
		// Both buttons queue removal of this panel (what 27) before anything else, so the panel
		// closes even when the jump is refused below.
		Message message = messageHandler2.obtainMessage(27,
				sender);
		messageHandler2.sendMessage(message);

		// The detail's buttons, to the mission's NPC (5009) or its map (5010), go as popup 288's do.
		if (tag == 5009 || tag == 5010) {
			onMessageResult(sender, tag);
		}
		if (tag == 1) {
			Mission mission = Mission.findMission(missionId);
			// Team members and a player with status 3 are refused before any mission fields are
			// read.
			if (World.localPlayer.isChild()) {
				showMessageView(Common.getString(RClassReader.string.TIPS),
						Common.getString(RClassReader.string.MEMBER_CAN_NOT_JUMP));
			} else if (World.localPlayer.state == 3) {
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
										World.localPlayer.modelId,
										ownerID);
						Control.controls.addElement(control);
						nextState = 11;
					} else {
						PlayerBag pack = World.localPlayer.bag;
						// With no bag, nothing is shown and nothing is sent.
						if (pack != null) {
							int count = pack.countByType(46578);
							if (count <= 0) {
								showMessageView(Common.getString(RClassReader.string.TIPS),
										Common.getString(RClassReader.string.NO_TRAN_ITEM));
							} else {
								Item item = pack.findBagItemByType(46578);
								if (item != null) {
									Control control = Control
											.create((byte) 5,
													(byte) 0,
													(byte) item.equipSlot,
													World.localPlayer.modelId,
													item.itemId);
									Control.controls.addElement(control);
									World.sendControlsWithText(
											true,
											(byte) 4,
											null,
											null,
											mission.missionId,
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

	private void handleMissionMenu(int tag) {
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
									+ Common.getString(RClassReader.string.FARM_INFO2,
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
		Common.hideSoftKeyboard();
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
			// stages 14, 15 and 16 ask for the types 1, 2 and 3 updateMissions takes the answer as
			missionListType = 1;
			World.sendRequest(World.buildIdUrl(
					1, 0));
			nextScreen = 103;
			MainView.beginWait();
		} else if (tag == 15) {
			missionListType = 2;
			// lastSiegeId starts as 0xFFFFFFFF, which is -1 as an int, until it is assigned.
			World.sendRequest(World.buildIdUrl(
					2, lastSiegeId));
			nextScreen = 103;
			MainView.beginWait();
		} else if (tag == 16) {
			missionListType = 3;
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
		if (World.viewedPlayer != null
				&& World.viewedPlayer.modelId == intPlayerId) {
			NearbyPlayerInfoView panel = new NearbyPlayerInfoView(appContext,
					(short) 62, World.viewedPlayer);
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
            MMO2LayOut layout = topView();
            if (layout != null) {
                float tx = -1.0F;
                float ty = -1.0F;
                if (farmState != 0) {
                    tx = touchX;
                    ty = touchY;
                }
                int ticks = MainView.idleTicks;
                if (layout == null) {
                    pending = 0;
                } else {
                    layout.onUpdate();
                    MMO2LayOut current = topView();
                    if (current == null) {
                        pending = nextState;
                    } else {
                        byte taken;
                        // A touch action is taken once, by the frame that hands it over: read and
                        // cleared under the lock onTouchEvent sets it with, as a release set between
                        // the two was lost (a title's tap left untaken); one set since tx was read
                        // brings its own point
                        synchronized (this) {
                            taken = farmState;
                            farmState = 0;
                        }
                        current.onTouchEvent(taken != 0 ? touchX : tx, taken != 0 ? touchY : ty, taken);
                        if (viewChanging) {
                            pending = nextState;
                        } else {
                            current.reload();
                            pending = nextState;
                        }
                    }
                }
                // A pending view change with no battle layout resets the layout here.
                if (viewChanging && battleLayout == null) {
                    resetToMain();
                }
                MainView.idleTicks = 0;
                // A state requested by the layout is taken once, by clearing nextState, and it
                // is returned before the per-state switch runs for this frame.
                if (pending != 0) {
                    nextState = 0;
                    return pending;
                }
                flags = 0;
            } else {
                pending = 0;
            }
            // A world refresh resets the layout even in frames with no current layout.
            if (World.needsRefresh()) {
                MainView.idleTicks = 0;
                resetToMain();
                flags = 0;
            }
        } else {
            pending = 0;
        }
        // pollResponse returns 199 while no answer has arrived yet
        states: switch (state) {
            case 1:
                next = prepare(phase);
                break;
            case 2:
                next = drawTitle(phase);
                break;
            case 3:
                next = switchToMainMenu(phase);
                break;
            case 6:
                next = updateLoginState(phase);
                break;
            case 7:
                switch (phase) {
                    case 1:
                        beginWait();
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
                                    clearWaitState();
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
                next = processState(phase);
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
                            resetBattle();
                            beginWait();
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
                                    clearWaitState();
                                    next = response;
                                }
                                break;
                            }
                            requestFinished = true;
                            if (!waiting) {
                                beginWait();
                                waitBlocking = true;
                            }
                            int response = pollResponse(true);
                            if (response != 199 && response >= 0) {
                                if (response != 10 && response != 0) {
                                    clearWaitState();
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
                                pushView(charList);
                                if (World.loginError) {
                                    showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                                    World.loginError = false;
                                }
                                if (World.systemMessage != null) {
                                    showMessageView(Common.getString(R.string.SYSTEM_INFO), World.systemMessage);
                                    World.systemMessage = null;
                                }
                                listNext = 0;
                                break;
                            }
                            showMessageView(Common.getString(R.string.TIPS), AndroidText.SERVER_LIST_EMPTY);
                            break;
                        }
                    case 2:
                        // Any answered poll becomes the next state. While no answer has arrived,
                        // the list keeps updating and the state stays.
                        listNext = pollResponse(false);
                        if (listNext == 199) {
                            if (charList != null) {
                                charList.onUpdate();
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
                        pushView(createRoleView);
                        if (Common.firstCreate) {
                            String text = Common.getString(R.string.FRIST_CREATE_TIPS);
                            Context context = appContext;
                            String title = Common.getString(R.string.SECRETARY);
                            // Sizes scale from a 320-pixel-wide base. For example, a screen 640
                            // wide gives 286 by 72.
                            MessageTableMix mix = MessageTableMix.createWithButtons(context, (short) 280, title, text, null,
                                    ViewDraw.screenWidth * 143 / 320, ViewDraw.screenWidth * 36 / 320);
                            if (mix != null) {
                                // The table is delivered through chatHandler as message 38, so
                                // that messageHandler's thread shows it rather than this one.
                                Message message = chatHandler.obtainMessage(38, mix);
                                mix.setListener(MainActivity.mainView);
                                chatHandler.sendMessage(message);
                            }
                            // The flag is cleared and saved straight away, so the tip appears only
                            // for the first role created.
                            Common.firstCreate = false;
                            Common.saveLogin();
                            Common.saveSettings();
                        }
                        break;
                    case 3:
                        closeLayout(createRoleView);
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
                        Control.controls = new Vector<>();
                        World.loginStep = 0;
                        beginWait();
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
                                    clearWaitState();
                                    next = response;
                                } else if (response == 10) {
                                    clearWaitState();
                                    characterList = null;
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
                            currentBattle.deadline = System.currentTimeMillis() + 3000L;
                        }
                        if (battleLayout == null) {
                            battleLayout = new BattleLayout(appContext, (short) 7, this, battleAniEngine, true);
                        } else {
                            battleLayout.attachEngine(this, battleAniEngine, true);
                            BattleLayout.resetControls();
                            chatHandler.sendEmptyMessage(100);
                        }
                        battleLayout.setListener(this);
                        pushView(battleLayout);
                        nextRequestTime = System.currentTimeMillis() + 5000L;
                        break;
                    case 2:
                        {
                            // When the turn timer has run out before the battle ends, a command is
                            // queued for the hero. This is skipped only when checkPlayer returns
                            // 1. A selected command from 0 to 3 becomes a targeted control;
                            // anything else uses the battle's default action.
                            if (currentBattle.getRemainingTime(currentBattle.getTurn()) <= 0 && !World.battleFinished) {
                                if (currentBattle.planState(World.localPlayer) != 1) {
                                    byte action = currentBattle.getDefaultAction();
                                    Control control;
                                    if (battleLayout.selectedIndex >= 0 && battleLayout.selectedIndex <= 3
                                            && battleLayout != null) {
                                        control = Control.createSkill(World.localPlayer.battlePosition,
                                                Battle.resolveSkillTarget(World.localPlayer.battlePosition, (byte) battleLayout.lastSkill,
                                                        World.localPlayer.getSkill((byte) battleLayout.chosenCommand)),
                                                (byte) battleLayout.chosenCommand);
                                    } else {
                                        control = Control.createAction(World.localPlayer.battlePosition, action);
                                    }
                                    // Controls build up in controlList and go out together with
                                    // the command request in state 23.
                                    MainView.controlList.addElement(control);
                                    if (BattleLayout.battlePlayer == World.localPlayer) {
                                        BattleLayout.playerControl = control;
                                        // A pet control is added only when the hero is the player
                                        // on turn, the layout reports a pet turn, and the hero has
                                        // a pet.
                                        if (battleLayout.isPlayerReady() && currentBattle != null && World.localPlayer.linkedModel != null) {
                                            BattleLayout.targetControl = currentBattle.aiControl((Player) World.localPlayer.linkedModel);
                                            if (BattleLayout.targetControl != null) {
                                                MainView.controlList.addElement(BattleLayout.targetControl);
                                            }
                                        }
                                    }
                                }
                                battleAniEngine.waiting = false;
                                next = 23;
                                break;
                            }
                            Player pet = (Player) World.localPlayer.linkedModel;
                            int petReady = pet != null && battleAniEngine.hasPartner() && !pet.isDead() ? 1 : 0;
                            // A living pet that the engine has enabled keeps the battle going
                            // after the hero dies. Without one, the engine is stopped and the
                            // machine moves to state 23.
                            if (!World.battleFinished && World.localPlayer.isDead() && petReady == 0) {
                                if (battleAniEngine != null) {
                                    battleAniEngine.setSelecting(false);
                                }
                                next = 23;
                                break;
                            }
                            if (!World.battleFinished && battleLayout != null) {
                                battleLayout.updateBattle();
                                if (battleLayout.isWaitingForInput()) {
                                    next = 23;
                                    break;
                                }
                            }
                            // A finished battle starts a new message list and moves to state 24.
                            if (World.battleFinished) {
                                pendingMessages = new Vector<>();
                                currentBattle.planState(World.otherPlayer);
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
                            currentBattle.deadline = System.currentTimeMillis() + 3000L;
                        } else {
                            // Outside fast battle, a PK turn lasts 40 s.
                            currentBattle.deadline = System.currentTimeMillis() + 40000L;
                        }
                        if (battleLayout == null) {
                            battleLayout = new BattleLayout(appContext, (short) 7, this, battleAniEngine, true);
                        } else {
                            battleLayout.attachEngine(this, battleAniEngine, true);
                            BattleLayout.resetControls();
                            chatHandler.sendEmptyMessage(100);
                        }
                        battleLayout.setListener(this);
                        pushView(battleLayout);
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
                            if (currentBattle.getRemainingTime(currentBattle.getTurn()) <= 0) {
                                battleAniEngine.waiting = false;
                                next = 26;
                                break;
                            }
                            if (battleLayout != null) {
                                battleLayout.updateBattle();
                                if (battleLayout.isWaitingForInput()) {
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
                                    result = handleServerPacket(packet);
                                    if (result != 0) {
                                        // Any other nonzero packet result is turned into state 10
                                        // with a network error, after the hero's state is set to
                                        // 0.
                                        if (result == 28) {
                                            String title = Common.getString(R.string.TIPS);
                                            showMessageView(title, Common.getString(R.string.BEING_PK_INFO));
                                        } else {
                                            String title = Common.getString(R.string.SYSTEM_INFO);
                                            showMessageView(title, Common.getString(R.string.ERROR_NET));
                                            World.localPlayer.state = 0;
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
                                    resetBattle();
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
                        beginWait();
                        if (battleAniEngine != null) {
                            battleAniEngine.setShowTargetMark(true);
                        }
                        if (!World.isObserving() && battleLayout != null) {
                            chatHandler.sendEmptyMessage(5);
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
                        clearWaitState();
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
                next = runState(phase);
                break;
            case 25:
                switch (phase) {
                    case 1:
                        {
                            // Tile coordinates become pixels at 24 per tile; for example, tileX 5
                            // gives pixelX 120. The result is cast to short.
                            World.localPlayer.pixelX = (short) (World.localPlayer.gridX * 24);
                            World.localPlayer.pixelY = (short) (World.localPlayer.gridY * 24);
                            if (World.localPlayer != null) {
                                World.localPlayer.refreshSprite();
                                if (World.localPlayer.hasLinked()) {
                                    ((Player) World.localPlayer.linkedModel).refreshSprite();
                                }
                            }
                            // The boss counts as killed only inside an unfinished dungeon, when
                            // the hero won and the last monster fought was the boss.
                            if (World.isAtHome() && !World.farmGuardCleared && World.farmGuardId > 0 && currentBattle.isWinner(World.localPlayer)
                                    && !World.isOwnFarm() && World.lastMonsterId == World.farmGuardId) {
                                World.farmGuardCleared = true;
                            }
                            // The end request is kept as currentRequest as well as being sent.
                            World.sendRequest(World.currentRequest = World.createBattleEndRequest(currentBattle, World.lastMonsterId));
                            // A winner with a pending reward goes to state 33 once the request is
                            // answered. Until then the waiting screen stays up.
                            if (currentBattle.isWinner(World.localPlayer) && World.hasPendingReward()) {
                                afterWaitState = 33;
                                beginWait();
                            }
                            if (currentBattle != null && currentBattle.battleType == 0) {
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
                        if (currentBattle != null && currentBattle.battleType == 1) {
                            byte[] packet = World.takePacket();
                            if (packet != null) {
                                // Type 1 battles wait for a packet here. A packet whose first byte
                                // is 33 is handled and its result is used as the next state; any
                                // other non-empty or empty-first packet leads to state 11. While
                                // no packet has arrived, the result is 0 and the state stays.
                                battleEndNext = packet.length > 0 && packet[0] == 33 ? handleServerPacket(packet) : 11;
                                break;
                            }
                            battleEndNext = 0;
                            break;
                        }
                        // Other battle types keep battleEndNext at its initial 10, so they go to
                        // state 10 after the hero's status 28 is set.
                        if (World.localPlayer != null) {
                            World.localPlayer.applyEvent((byte) 28, 1);
                        }
                        break;
                    case 3:
                        resetBattle();
                        resetTouch();
                        battleEndNext = 0;
                        break;
                    default:
                        battleEndNext = 0;
                        break;
                }
                next = battleEndNext;
                break;
            case 26:
                next = updateBattle(phase);
                break;
            case 27:
                next = updateBattleState(phase);
                break;
            case 28:
                switch (phase) {
                    case 1:
                        battleStarted = true;
                        // Music 12 is started only when it is not already playing, so re-entering
                        // does not restart it.
                        resetTouch();
                        if (World.musicId != 12) {
                            player.stop();
                            World.musicId = 12;
                            playMapMusic();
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
                            MainActivity.mainView.pushView(layout);
                        }
                        break;
                    case 2:
                        // The machine stays in this state until the battle has a script. Observers
                        // then go straight to playback in state 23, and players go to command
                        // entry in state 21.
                        if (currentBattle != null && currentBattle.players != null) {
                            battleAniEngine = new BattleAniEngine(currentBattle.players, World.currentMap, true);
                            if (World.isObserving()) {
                                if (battleAniEngine != null) {
                                    battleAniEngine.drawHpLabels();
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
                next = switchToSettings(phase);
                break;
            case 35:
                switch (phase) {
                    case 1:
                        beginWait();
                        waitBlocking = true;
                        afterWaitState = 0;
                        World.currentRequest = World.createRegisterRequest(World.accountName, World.password,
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
                next = updateWaitingState(phase);
                break;
            case 38:
                switch (phase) {
                    case 1:
                        beginWait();
                        waitBlocking = true;
                        World.savedAccount = World.accountName;
                        World.savedPassword = World.password;
                        Common.saveLogin();
                        // Leaving through the label skips the hideWaiting call after the switch,
                        // so the waiting screen stays up after entering.
                        break states;
                    case 2:
                        postTipMessage("" + AndroidText.SWITCHING_SERVER);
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
                clearWaitState();
                break;
            case 44:
                switch (phase) {
                    case 1:
                        World.currentRequest = World.createQueryRequest(searchName);
                        // Once answered, the query continues in state 54.
                        afterWaitState = 54;
                        beginWait();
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
                        beginWait();
                        waitBlocking = true;
                        World.localPlayer.state = 0;
                        resetTouch();
                        // the onlooker's update, as at a watched fight's end
                        World.currentRequest = World.buildRequest(World.nextRequestType(), null, false, false);
                        break;
                    case 2:
                        {
                            int response = pollResponse(true);
                            if (response != 199) {
                                next = response;
                            }
                            // its answer (status 0) brings the onlooker back to the map
                            if (response == 0) {
                                next = 10;
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            case 46:
                next = updateRegisterState(phase);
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
                            Common.saveLogin();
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

    // 按数据包首字节分发服务器响应，返回下一个状态
    public final int handleServerPacket(byte[] packet) {
        // Constant 1, used only as the true branch of the phase-38 test in the chessboard case.
        int enabledFlag = 1;
        // Value handed back to the caller. Commands that don't set it return 0, as does a null or
        // empty packet.
        int returnBlock = 0;
        // Shared by the market result and buy-order cases. It stays "" when the market result is
        // outside 1 to 4, so an empty tip is posted then.
        String showMsg = "";
        // A null or zero-length packet changes no state and returns 0.
        if (packet != null && packet.length > 0) {
            // The command is a signed byte. Every case label is at most 127, so any byte with the
            // top bit set arrives as a negative value and falls to default.
            byte command = packet[0];
            // Inner switches use "break dispatch" to leave this switch directly. That skips the
            // code after the inner switch, such as the list push in case 27 and the system chat
            // line in case 28.
            dispatch: switch (command) {
                case 12:
                case 72:
                    returnBlock = World.parseSmsPacket(packet);
                    break;
                case 13:
                    returnBlock = World.parseMapPacket(packet);
                    // Requests of other players the packet brought are told of and answered as the settings say.
                    handleControlRequests();
                    // The player's own data is requested only once, on the first map packet after
                    // playerQueried is cleared elsewhere.
                    if (!World.playerQueried && World.localPlayer != null) {
                        World.sendRequest(World.buildPlayerQuery(World.localPlayer.modelId));
                        World.playerQueried = true;
                    }
                    // One-shot flag; clearing it here also stops the chat case below from sending
                    // its follow-up request.
                    if (syncPending) {
                        syncPending = false;
                        eventHandler.sendEmptyMessage(0);
                    }
                    // One-shot refresh. It only acts while the player info view (type 18) is on
                    // top and showing the equipment sub view (type 34).
                    if (EquipView.needRefresh) {
                        EquipView.needRefresh = false;
                        // The assignment inside the condition updates the static playerInfoView as
                        // soon as the top view is type 18, even if the sub view test then fails.
                        if (topView() != null && topView().layoutId == 18
                                && (playerInfoView = (PlayerInfoView) topView()).currentView != null
                                && playerInfoView.currentView.layoutId == 34) {
                            // A currentBag of -1 means no bag is selected, so the UI is asked to
                            // handle it (what 101) instead of re-querying a bag.
                            if (PlayerBag.unset == -1) {
                                Message message = uiHandler.obtainMessage(101, null);
                                uiHandler.sendMessage(message);
                            } else {
                                EquipView equipView = (EquipView) ((PlayerInfoView) topView()).currentView;
                                // All bag tabs are deselected before the query. Case 42 then marks
                                // only the bag the reply names.
                                for (int i = 0; i < equipView.bagSelected.length; i++) {
                                    equipView.bagSelected[i] = false;
                                }
                                World.sendRequest(World.buildBagQuery(PlayerBag.unset));
                                // Stage 42 matches the command whose case parses the child bag
                                // reply.
                                showWaiting(42);
                            }
                        }
                    }
                    // Any exception here is logged and swallowed, including one from World.localPlayer
                    // being null. The sprite swap below and the return still run.
                    try {
                        World.localPlayer.syncLinked();
                    } catch (Exception ex) {
                        String error = "error :" + ex.toString();
                        Common.debugLog();
                    }
                    // On a special tile, every non-NPC model with transformType 1 to 4 is drawn
                    // with a disguise sprite. Elsewhere the original sprite is put back.
                    if (World.isSpecialTile()) {
                        Enumeration enumeration = World.getModelEnumeration();
                        while (enumeration.hasMoreElements()) {
                            Model model = (Model) enumeration.nextElement();
                            // transformType - 1 >= 0 together with transformType <= 4 limits the
                            // index into the four-entry sprite arrays to 0 to 3.
                            if (!(model instanceof NPC) && model.transformType - 1 >= 0 && model.transformType <= 4) {
                                // Each disguise sprite is created once per model and reused on
                                // later map packets.
                                if (model.transformSprite == null) {
                                    if (model.sex == 0) {
                                        model.transformSprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/", npcFrontSprites[model.transformType - 1], model);
                                    } else {
                                        model.transformSprite = GameSprite.loadSpriteFromAssetsWithModel("ani/spr/", npcBackSprites[model.transformType - 1], model);
                                    }
                                }
                                // The original is saved only once, so a second map packet on a
                                // special tile cannot overwrite it with the disguise. A non-null
                                // savedSprite therefore means the sprite is currently replaced.
                                if (model.savedSprite == null) {
                                    model.savedSprite = model.sprite;
                                }
                                model.sprite = model.transformSprite;
                            }
                        }
                    } else {
                        Enumeration enumeration = World.getModelEnumeration();
                        while (enumeration.hasMoreElements()) {
                            Model model = (Model) enumeration.nextElement();
                            // Restoring clears savedSprite, which keeps the rule that a non-null
                            // savedSprite marks a replaced sprite.
                            if (model.savedSprite != null) {
                                model.sprite = model.savedSprite;
                                model.savedSprite = null;
                            }
                        }
                    }
                    break;
                case 15:
                case 106:
                    {
                        Vector vector = new Vector<>();
                        StringBuffer buffer = new StringBuffer();
                        // Cleared before parsing so any error text read later comes from this
                        // packet only.
                        Common.lastError = "";
                        returnBlock = World.parseChatPacket(packet, vector, buffer);
                        // One-shot follow-up request, sent once after the next chat packet.
                        if (requestSync) {
                            World.sendRequest(World.buildRequest(536870912, null, false, false));
                            requestSync = false;
                        }
                        // A battleId of -1 means no battle, so stale battle info is dropped and no
                        // area is shown.
                        if (World.battleId == -1) {
                            World.battleInfo = null;
                        }
                        if (World.battleInfo != null) {
                            showMapArea(World.findArea(World.battleId));
                        }
                        // Records whether the equipment sub view is open. This decides below
                        // whether text goes to chat or to an alert.
                        boolean equipViewOpen;
                        if (topView() != null) {
                            if (topView().layoutId == 18 && (playerInfoView = (PlayerInfoView) topView()).currentView != null) {
                                if (playerInfoView.currentView.layoutId == 34) {
                                    // With no bag selected, both message 101 and message 0 are
                                    // sent to the UI messageHandler, in that order.
                                    if (PlayerBag.unset == -1) {
                                        Message message = uiHandler.obtainMessage(101, null);
                                        uiHandler.sendMessage(message);
                                    }
                                    Message message = uiHandler.obtainMessage(0, (EquipView) playerInfoView.currentView);
                                    uiHandler.sendMessage(message);
                                    equipViewOpen = true;
                                } else {
                                    if (playerInfoView.currentView.layoutId == 29) {
                                        Message message = uiHandler.obtainMessage(29, playerInfoView.currentView);
                                        uiHandler.sendMessage(message);
                                    }
                                    equipViewOpen = false;
                                }
                            } else {
                                equipViewOpen = false;
                            }
                            // The same cast is used for view type 48, the view built for another
                            // player in case 43. Sub view 49 on that view sends the UI back to
                            // main.
                            if (topView().layoutId == 48 && (playerInfoView = (PlayerInfoView) topView()).currentView != null
                                    && playerInfoView.currentView.layoutId == 49) {
                                resetToMain();
                            }
                        } else {
                            equipViewOpen = false;
                        }
                        // The pending request is cleared now that its reply has been handled.
                        World.lastRequest = null;
                        String text = buffer.toString().trim();
                        if (text.length() > 0) {
                            // In fast-award mode the whole text goes into one dialog, with a
                            // back-to-achievements button, instead of the routing below.
                            if (World.fastAward) {
                                MessageView view = MessageView.newFlaggedMessage(appContext, (short) 87,
                                        Common.getString(R.string.FAST_AWARD), text,
                                        Common.getString(R.string.BACK) + Common.getString(R.string.ACHIEVEMENT_LIST), true, false);
                                // MessageView.create may return null; then nothing is shown.
                                if (view != null) {
                                    view.setListener(this);
                                    Message message = messageHandler.obtainMessage(12, view);
                                    messageHandler.sendMessage(message);
                                }
                            } else {
                                // An optional "[[title]]\n" header is stripped so only the body is
                                // shown. Example: "[[Sys]]\nHi" gives start 0 and end 5; end + 3 =
                                // 8 leaves "Hi".
                                int start = text.indexOf("[[");
                                int end;
                                if (start >= 0) {
                                    end = text.indexOf("]]\n", start);
                                } else {
                                    end = -1;
                                }
                                // end is only found when a "[[" exists, and "]]\n" after it. Text
                                // without a full header is shown unchanged.
                                if (end > 0) {
                                    start += 2;
                                    text.substring(start, end);
                                    end += 3;
                                    text = text.substring(end);
                                } else {
                                    Common.getString(R.string.SYSTEM);
                                }
                                // A busy player gets the text as an item notice first. Only
                                // otherwise does the equipment view state choose chat or alert.
                                // World.localPlayer must be non-null here.
                                if (World.localPlayer.busy) {
                                    addItemNotice(text);
                                } else if (equipViewOpen) {
                                    sendChatMessage(text);
                                } else {
                                    sendAlert(text);
                                }
                            }
                        }
                        // Reset after every chat packet, whether or not any text arrived.
                        World.fastAward = false;
                        if (topView() != null) {
                            if (topView() instanceof AlchemistView) {
                                battleHandler.sendEmptyMessage(topView().layoutId);
                            }
                            if (topView() instanceof FarmStoreView) {
                                FarmStoreView view = (FarmStoreView) MainActivity.mainView.topView();
                                Message message = farmHandler.obtainMessage(0, view);
                                farmHandler.sendMessage(message);
                            }
                        }
                        // Still set only if no map packet consumed it since it was raised. The
                        // return value of nextRequestType is not used here.
                        if (syncPending) {
                            World.nextRequestType();
                            World.sendRequest(World.buildRequest(1879050686, null, true, false));
                        }
                        break;
                    }
                // Command 18 is accepted and ignored, returning 0.
                case 18:
                    break;
                case 20:
                    {
                        // Command 20 carries two reply kinds. With mailMode 100 it is the mail
                        // home list; otherwise it is the pair reply parsed further down.
                        if (World.mailMode == 100) {
                            // The waiting state and event 9 are cleared before parsing, so they
                            // are reset even when the reply is an error or empty.
                            World.waiting = false;
                            eventHandler.sendEmptyMessage(9);
                            Vector vector = new Vector<>();
                            if (World.parseMailHome(packet, vector) < 0) {
                                showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                                break;
                            }
                            if (vector.size() == 0) {
                                showMessageView(Common.getString(R.string.ERROR), AndroidText.noMailText);
                                break;
                            }
                            // All three arrays have one slot per entry. A null model leaves a null
                            // name, image 0 and id 0 in its slot.
                            String[] items = new String[vector.size()];
                            int[] images = new int[vector.size()];
                            int[] itemIds = new int[vector.size()];
                            int systemCount = 0;
                            for (int i = 0; i < vector.size(); i++) {
                                MailModel model = (MailModel) vector.elementAt(i);
                                if (model != null) {
                                    items[i] = model.sender;
                                    // Unread count is added to the sender name. Example: sender
                                    // "A" with count 3 becomes "A(3" + quantifier + unread text +
                                    // ")".
                                    if (model.count > 0) {
                                        items[i] = items[i] + "(" + model.count + Common.getString(R.string.MAIL_QUANTIFIER)
                                                + AndroidText.unreadText + ")";
                                    }
                                    // An id of -1 marks a system mail row. It gets image 1, keeps
                                    // -1 as its id and is counted in systemCount for the view.
                                    if (model.id == -1) {
                                        images[i] = 1;
                                        itemIds[i] = -1;
                                        systemCount++;
                                    } else {
                                        itemIds[i] = model.id;
                                        images[i] = 0;
                                    }
                                }
                            }
                            MailHomePageView view = new MailHomePageView(appContext, items, images, systemCount, itemIds);
                            view.setListener(this);
                            replaceView(view);
                            break;
                        }
                        Vector vector = new Vector<>();
                        if (World.parseMakePair(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        Message message = eventHandler2.obtainMessage(20, vector);
                        eventHandler2.sendMessage(message);
                        // Only the pair-reply branch returns 10; the mail home branch returns 0.
                        returnBlock = 10;
                        break;
                    }
                case 21:
                    {
                        StringBuffer buffer = new StringBuffer();
                        // A result of 0 only shows the server text. A result of 10 also closes the
                        // contact view. Any other value is returned with no UI change.
                        returnBlock = World.parseMailSend(packet, buffer);
                        if (returnBlock == 0) {
                            showMessageView(Common.getString(R.string.INFO), buffer.toString());
                            break;
                        }
                        if (returnBlock == 10) {
                            // The cast follows contactType: 1 expects the GM contact view on top,
                            // any other value expects the player contact view.
                            if (contactType == 1) {
                                MailContactGMView view = (MailContactGMView) topView();
                                if (view != null) {
                                    Message message = eventHandler2.obtainMessage(1259, view);
                                    eventHandler2.sendMessage(message);
                                }
                            } else {
                                MailContactPlayerView view = (MailContactPlayerView) topView();
                                if (view != null) {
                                    Message message = eventHandler2.obtainMessage(1259, view);
                                    eventHandler2.sendMessage(message);
                                }
                            }
                            // Reset runs after message 1259 is queued, so the messageHandler gets the
                            // view that was on top before the reset.
                            resetToMain();
                            showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        }
                        break;
                    }
                case 22:
                    {
                        StringBuffer buffer = new StringBuffer();
                        returnBlock = World.parseMailDelete(packet, buffer);
                        World.lastRequest = null;
                        String text = buffer.toString().trim();
                        // Delete that follows an incept. Success is detected by comparing the
                        // trimmed server text with the localized DELETE_SUCCESS string, so the two
                        // must match exactly.
                        if (World.deleteAfterIncept) {
                            if (Common.getString(R.string.DELETE_SUCCESS).equals(text)) {
                                World.deleteAfterIncept = false;
                                String done = Common.getString(R.string.INCEPT_SUCCESS) + " "
                                        + Common.getString(R.string.DELETE_SUCCESS);
                                // After closeView, topView() returns the view that was underneath,
                                // and that view is the one sent with 1258.
                                closeLayout(topView());
                                Message message = eventHandler2.obtainMessage(1258, topView());
                                eventHandler2.sendMessage(message);
                                showMessageView(Common.getString(R.string.INFO), done);
                                // Reloads the mail home list (mode 100). Stage 20 matches the
                                // command that parses it.
                                World.sendRequest(World.buildListPageQuery(0, (byte) 100, -1));
                                showWaiting(20);
                            } else {
                                // If the text is not the success string, the delete (action 4) is
                                // sent again for the same mail. This case runs again for its reply
                                // while deleteAfterIncept stays true.
                                String url = World.buildMailActionUrl((byte) 4, World.selectedMailId);
                                showWaiting(22);
                                World.sendRequest(url);
                            }
                            break;
                        }
                        // Outside that flow, a reader view on top is closed first so the list view
                        // underneath receives the update.
                        if (Common.getString(R.string.DELETE_SUCCESS).equals(text) && topView() != null) {
                            if (topView() instanceof MailReadView) {
                                closeLayout(topView());
                            }
                            // Cast assumes the view left on top is the mail list.
                            MailListView view = (MailListView) topView();
                            Message message = eventHandler2.obtainMessage(1258, view);
                            eventHandler2.sendMessage(message);
                        }
                        // Incept success uses message 1264 instead of 1258; both results still
                        // show the text as an alert below.
                        if (Common.getString(R.string.INCEPT_SUCCESS).equals(text) && topView() != null) {
                            if (topView() instanceof MailReadView) {
                                closeLayout(topView());
                            }
                            MailListView view = (MailListView) topView();
                            Message message = eventHandler2.obtainMessage(1264, view);
                            eventHandler2.sendMessage(message);
                        }
                        sendAlert(text);
                        break;
                    }
                case 25:
                    {
                        Vector vector = new Vector<>();
                        // A refusal shows the server's text.
                        if (World.parseWarList(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        // An empty war list only shows a "none" tip; no list view is opened.
                        if (vector.size() == 0) {
                            String title = Common.getString(R.string.TIPS);
                            String none = Common.getString(R.string.NONE);
                            showMessageView(title, none + Common.getString(R.string.COUNTRY_WAR_LIST));
                            break;
                        }
                        showWarList(vector);
                        break;
                    }
                case 26:
                    {
                        // Negative means a parse error with text in lastError. 0 means no world
                        // war. Anything above 0 is handed to message 26.
                        int result = World.parseWorldWar(packet);
                        if (result < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (result == 0) {
                            String title = Common.getString(R.string.ERROR);
                            showMessageView(title, Common.getString(R.string.NO_WORLD_WAR));
                            break;
                        }
                        eventHandler2.sendEmptyMessage(26);
                        break;
                    }
                case 27:
                    {
                        Vector vector = new Vector<>();
                        // reviewType 1 lists countries as text. 2 and 3 build tables. A negative
                        // value is an error. An empty vector for types 1 to 3 leaves via "break
                        // dispatch" without pushing a view.
                        int reviewType = World.parseWarReview(packet, vector);
                        if (reviewType < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        ListView_MMO2 listView;
                        switch (reviewType) {
                            case 1:
                                if (vector.size() > 0) {
                                    StringBuffer buffer = new StringBuffer();
                                    int index = 1;
                                    // Only countries with state 1 are numbered, and numbering
                                    // counts just those. Example: states 1, 0, 1 for A, B, C give
                                    // "1.A\n2.C\n".
                                    for (int i = 0; i < vector.size(); i++) {
                                        Country country = (Country) vector.elementAt(i);
                                        if (country != null && country.stateFlag == 1) {
                                            buffer.append(index + ".");
                                            buffer.append(country.name);
                                            buffer.append("\n");
                                            index++;
                                        }
                                    }
                                    String countries = buffer.toString();
                                    if (countries != null && !"".equals(countries)) {
                                        Message message = eventHandler2.obtainMessage(1265, countries);
                                        eventHandler2.sendMessage(message);
                                        // Type 1 always leaves listView null, so nothing is pushed
                                        // and the text goes only through message 1265.
                                        listView = null;
                                        break;
                                    }
                                    listView = null;
                                    break;
                                }
                                break dispatch;
                            case 2:
                                if (vector.size() > 0) {
                                    String[] columns = new String[3];
                                    columns[0] = Common.getString(R.string.COUNTRY_NAME);
                                    columns[1] = Common.getString(R.string.HOLD_RATE);
                                    columns[2] = Common.getString(R.string.ARMY_VALUE);
                                    int[] dims = {vector.size(), 3};
                                    // Array.newInstance with {size, 3} builds a String[size][3]
                                    // whose rows start as arrays of nulls. A null source row keeps
                                    // that empty row.
                                    String[][] rows = (String[][]) Array.newInstance(String.class, dims);
                                    for (int i = 0; i < vector.size(); i++) {
                                        String[] row = (String[]) vector.elementAt(i);
                                        if (row != null) {
                                            rows[i] = row;
                                        }
                                    }
                                    // Column widths 150 + 75 + 75 add up to 300, the same total as
                                    // the node table below.
                                    listView = ListView_MMO2.create(appContext, (short) 83,
                                            Common.getString(R.string.WORLD_WAR_REVIEW), new int[]{150, 75, 75},
                                            columns, rows);
                                    break;
                                }
                                break dispatch;
                            case 3:
                                if (vector.size() > 0) {
                                    String[] columns = new String[3];
                                    columns[0] = Common.getString(R.string.NODE);
                                    columns[1] = Common.getString(R.string.COUNTRY_NAME);
                                    columns[2] = Common.getString(R.string.COORD);
                                    int[] dims = {vector.size(), 3};
                                    String[][] rows = (String[][]) Array.newInstance(String.class, dims);
                                    for (int i = 0; i < vector.size(); i++) {
                                        String[] row = (String[]) vector.elementAt(i);
                                        if (row != null) {
                                            rows[i] = row;
                                        }
                                    }
                                    // Widths 120 + 120 + 60 = 300, matching the review table.
                                    listView = ListView_MMO2.create(appContext, (short) 84,
                                            Common.getString(R.string.WORLD_WAR_NODE_INFO),
                                            new int[]{120, 120, 60}, columns, rows);
                                    break;
                                }
                                break dispatch;
                            default:
                                listView = null;
                                break;
                        }
                        if (listView != null) {
                            listView.setListener(this);
                            pushView(listView);
                        }
                        break;
                    }
                case 28:
                    {
                        // Negative is an error. 1 means a new sub password was set. 2, 3 and 4
                        // update flags only. Every non-error result except 1 is also echoed into
                        // system chat below.
                        int passwordResult = World.parseSubPassword(packet);
                        if (passwordResult < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        switch (passwordResult) {
                            case 1:
                                {
                                    // Sets bits 8 and 0x10 together; for example flags 0x01 become
                                    // 0x19. The inner |= also writes the field before the outer
                                    // assignment.
                                    Common.settingFlags = (byte) ((Common.settingFlags |= 8) | 0x10);
                                    Common.subPasswordSet = true;
                                    // The pending password becomes the saved one, and the server
                                    // text in lastError is kept as its tip before the settings are
                                    // saved.
                                    World.savedPassword = World.pendingPassword;
                                    World.savedPasswordTip = Common.lastError;
                                    Common.saveSettings();
                                    String formatted = Common.toHtml(Common.lastError);
                                    String saveText = Common.getString(R.string.SMS_SAVE);
                                    String tip = formatted + saveText + Common.getString(R.string.SUB_PASSWORD_SAVE) + "?";
                                    // Three buttons (save, don't save, later) are built the same
                                    // way. -16777216 is opaque black (0xFF000000) and gravity 17
                                    // is Gravity.CENTER.
                                    Button button = new Button(appContext);
                                    StateListDrawable drawable1 = new StateListDrawable();
                                    drawable1.addState(View.PRESSED_ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_2));
                                    drawable1.addState(View.ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_1));
                                    button.setBackgroundDrawable(drawable1);
                                    button.setOnClickListener(new SubPasswordInfoClickListener(this));
                                    Vector<View> buttons = new Vector<>();
                                    button.setText(Common.getString(R.string.SUB_PASSWORD_SAVE));
                                    button.setTextColor(-16777216);
                                    button.setTextSize(Common.textSize);
                                    button.setGravity(17);
                                    buttons.add(button);
                                    Button button1 = new Button(appContext);
                                    StateListDrawable drawable2 = new StateListDrawable();
                                    drawable2.addState(View.PRESSED_ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_2));
                                    drawable2.addState(View.ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_1));
                                    button1.setBackgroundDrawable(drawable2);
                                    button1.setOnClickListener(new SendActionClickListener(this));
                                    button1.setText(Common.getString(R.string.SUB_PASSWORD_NO_SAVE));
                                    button1.setTextColor(-16777216);
                                    button1.setTextSize(Common.textSize);
                                    button1.setGravity(17);
                                    buttons.add(button1);
                                    Button button2 = new Button(appContext);
                                    StateListDrawable drawable3 = new StateListDrawable();
                                    drawable3.addState(View.PRESSED_ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_2));
                                    drawable3.addState(View.ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_1));
                                    button2.setBackgroundDrawable(drawable3);
                                    button2.setOnClickListener(new SendActionClickListener2(this));
                                    button2.setText(AndroidText.laterText);
                                    button2.setTextColor(-16777216);
                                    button2.setTextSize(Common.textSize);
                                    button2.setGravity(17);
                                    buttons.add(button2);
                                    // MessageTableMix.create may return null; then no dialog is
                                    // shown, although the flags above are already saved.
                                    subPasswordTable = MessageTableMix.createWithTypeViews(appContext, (short) 56, AndroidText.subPasswordTitle, tip, 0, buttons);
                                    if (subPasswordTable != null) {
                                        Message message = messageHandler.obtainMessage(38, subPasswordTable);
                                        subPasswordTable.setListener(this);
                                        messageHandler.sendMessage(message);
                                    }
                                    // Leaves the whole dispatch, so result 1 does not add
                                    // lastError to system chat.
                                    break dispatch;
                                }
                            case 2:
                                Common.subPasswordSet = true;
                                // The sub password messageHandler is notified only when view type 123 is
                                // on top.
                                if (topView() != null && topView().layoutId == 123) {
                                    settingHandler.sendEmptyMessage(0);
                                }
                                break;
                            case 3:
                                // Sets only bit 0x10, for example 0x09 becomes 0x19.
                                Common.settingFlags |= 0x10;
                                break;
                            case 4:
                                // Clears only bit 0x10, for example 0x19 becomes 0x09.
                                Common.settingFlags &= ~0x10;
                                break;
                            default:
                                break;
                        }
                        ChatMessageView.addText(Common.lastError);
                        break;
                    }
                case 30:
                case 36:
                    // Round packets are parsed only while a battle is current; otherwise they are
                    // dropped and 0 is returned.
                    if (currentBattle != null) {
                        StringBuffer buffer = new StringBuffer();
                        returnBlock = World.parseBattleRound(packet);
                        lastResponse = buffer.toString();
                    }
                    break;
                case 32:
                case 35:
                    {
                        // The previous battle is reset before parsing, so a failed or empty list
                        // leaves no current battle.
                        resetBattle();
                        Vector vector = new Vector<>();
                        if (World.parseBattleList(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            // Only the first battle in the list is used. It becomes both current
                            // and pending. battleMode 5 returns 28, any other mode 25, and a null
                            // first entry returns 0.
                            Battle battle = (Battle) vector.elementAt(0);
                            if (battle != null) {
                                currentBattle = battle;
                                pendingBattle = battle;
                                if (World.battleMode != 5) {
                                    returnBlock = 25;
                                    break;
                                }
                                returnBlock = 28;
                            }
                        }
                        break;
                    }
                case 33:
                    {
                        StringBuffer buffer = new StringBuffer();
                        returnBlock = World.parseBattleEnd(packet, buffer);
                        // Both battle flags are cleared before the follow-up checks, whatever the
                        // parse result.
                        World.inBattle = false;
                        World.battleOver = false;
                        lastResponse = buffer.toString();
                        if (World.localPlayer != null && !World.localPlayer.hasMission()) {
                            Mission.needsRefresh = true;
                        }
                        // socialView is dereferenced only when levelUpPending is true. The
                        // level-up is deferred while the social view shows a sub view or the world
                        // is busy.
                        if (World.levelUpPending && socialView.currentContent == null && !World.isBusy()) {
                            World.levelUpPending = false;
                            ViewDraw.showLevelUp();
                            // Level 10 and above also shows the reward. Exactly level 20 stores
                            // levelTipShown once and saves settings.
                            if (World.localPlayer.kind >= 10) {
                                ViewDraw.showLevelReward();
                            }
                            if (World.localPlayer.kind == 20) {
                                Common.levelTipShown = true;
                                Common.saveSettings();
                            }
                        }
                        World.lastRequest = null;
                        // A negative end result triggers the next query type and returns 10
                        // instead of the error value.
                        if (returnBlock < 0) {
                            World.sendRequest(World.buildRequest(World.nextRequestType(), null, false, false));
                            returnBlock = 10;
                        }
                        break;
                    }
                case 38:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parsePromotion(packet, vector);
                        if (result < 0) {
                            showMessageView(Common.getString(R.string.INFO), Common.lastError);
                            break;
                        }
                        // Result 1 shows the invite code inside Common.formatText markup, then
                        // requests the invite list (type 2).
                        if (result == 1) {
                            String code = Common.toHtml("/cff0000/i" + PromotionView.message + "/c");
                            String text = AndroidText.promotionPrefix + code + AndroidText.promotionSuffix;
                            showMessageView(Common.getString(R.string.INFO), text);
                            World.sendRequest(World.buildCodeRedeemQuery((byte) 2, (String) null));
                            showWaiting(38);
                        }
                        // Result 3 opens the social view on the promotion tab at page 0 and
                        // requests that page. socialTab and listPage must be set before the
                        // request is built from listPage.
                        if (result == 3) {
                            SocialView.openPromotion = true;
                            showMessageView(Common.getString(R.string.INFO), PromotionView.message);
                            (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                            replaceView(socialView);
                            socialTab = 1;
                            listPage = 0;
                            PromotionView.hidden = true;
                            World.sendRequest(World.buildPagedTypeQuery((byte) 1, (byte) listPage, 0));
                            showWaiting(40);
                        }
                        // The parsed vector reaches message 38 for every non-negative result,
                        // including 1 and 3.
                        Message message = eventHandler2.obtainMessage(38, vector);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case 40:
                    {
                        Vector vector = new Vector<>();
                        World.parseInviteList(packet, vector);
                        Message message = eventHandler2.obtainMessage(40, vector);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case 41:
                    if (World.parseNearbyPlayer(packet) < 0) {
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                        break;
                    }
                    // menuState (set by the caller) picks the view: 1 gives type 54, 0 gives 62, 3 gives 275. Any
                    // other value shows nothing. Only types 0 and 3 clear allowPlayerInfo.
                    if (menuState == 1) {
                        NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 54, World.viewedPlayer);
                        view.setListener(this);
                        pushView(view);
                        break;
                    }
                    if (menuState == 0) {
                        NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 62, World.viewedPlayer);
                        view.setListener(this);
                        pushView(view);
                        allowPlayerInfo = false;
                        break;
                    }
                    if (menuState == 3) {
                        System.out.println("VIEW_TYPE_INFO_FROM_TOPLIST!!");
                        NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 275, World.viewedPlayer);
                        view.setListener(this);
                        pushView(view);
                        allowPlayerInfo = false;
                    }
                    break;
                case 42:
                    {
                        Vector vector = new Vector<>();
                        int bagIndex = World.parseChildBag(packet, vector);
                        if (bagIndex < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        PlayerBag bag = World.getPlayerBag();
                        if (bag != null) {
                            // The bag index is stored as a byte and becomes the current bag before
                            // its items are added.
                            PlayerBag.unset = (byte) bagIndex;
                            bag.clearBox(PlayerBag.unset);
                            Enumeration enumeration = vector.elements();
                            while (enumeration.hasMoreElements()) {
                                Item item = (Item) enumeration.nextElement();
                                // Only items with bagIndex 50 or above are added to the bag here.
                                if (item != null && item.equipSlot >= 50) {
                                    bag.addItem(item);
                                }
                            }
                            // Bag 3 opens as a farm store view with capacity 50 and skips the
                            // equipment refresh.
                            if (bagIndex == 3) {
                                FarmStoreView view = new FarmStoreView(appContext, (short) 154, vector, 50);
                                view.setListener(this);
                                replaceView(view);
                                break;
                            }
                            MMO2LayOut out = topView();
                            if (out != null && out.layoutId == 18) {
                                PlayerInfoView view = (PlayerInfoView) out;
                                if (view.currentView != null && view.currentView.layoutId == 34) {
                                    EquipView equipView = (EquipView) view.currentView;
                                    if (bagIndex < 0 && bagIndex >= 3) {
                                        break;
                                    }
                                    // Marks the returned bag tab, then asks the UI to redraw the
                                    // equipment view. Its own viewType is used as the message
                                    // "what".
                                    equipView.bagSelected[bagIndex] = true;
                                    Message message = uiHandler.obtainMessage(equipView.layoutId, equipView);
                                    uiHandler.sendMessage(message);
                                }
                            }
                        }
                        break;
                    }
                case 43:
                    {
                        StringBuffer buffer = new StringBuffer();
                        // On failure the parser's buffer text, not lastError, is shown.
                        if (World.parseOtherPlayer(packet, buffer) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), buffer.toString());
                            break;
                        }
                        // The sprite is built before the info view so the view can show it. Tab 11
                        // is selected before the view is pushed.
                        World.otherPlayer.sprite = World.otherPlayer.buildCurrentSprite(false);
                        (playerInfoView = new PlayerInfoView(appContext, (short) 48, World.otherPlayer, World.skills)).open();
                        playerInfoView.openTab(11);
                        playerInfoView.setListener(this);
                        MainActivity.mainView.pushView(playerInfoView);
                        allowPlayerInfo = true;
                        break;
                    }
                case 44:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseMixPet(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            // A mix failure also resets a MixPetView on top, if one is there.
                            if (topView() != null) {
                                MMO2LayOut out = topView();
                                if (out instanceof MixPetView) {
                                    ((MixPetView) out).resetSelection();
                                }
                            }
                            break;
                        }
                        // An empty success result posts nothing to the pet messageHandler.
                        if (vector.size() > 0) {
                            Message message = detailHandler.obtainMessage(0, vector);
                            detailHandler.sendMessage(message);
                        }
                        break;
                    }
                case 47:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseMatches(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            String[] columns = new String[2];
                            columns[0] = Common.getString(R.string.TIME);
                            columns[1] = AndroidText.matchResultColumn;
                            PageListView view = PageListView.create(appContext, (short) 227, columns, AndroidText.matchListTitle,
                                    AndroidText.reportButtonText, null);
                            view.setListener(this);
                            Match[] matches = new Match[vector.size()];
                            vector.copyInto(matches);
                            Vector rows = new Vector<>();
                            // Null matches get no row, but their slot in items is kept.
                            for (int i = 0; i < vector.size(); i++) {
                                Match match = matches[i];
                                String[] row = new String[2];
                                if (match != null) {
                                    row[0] = match.time;
                                    row[1] = "" + Match.resultText(match.result, match.winScore, match.loseScore);
                                    rows.addElement(row);
                                }
                            }
                            view.setRows(rows, true);
                            view.pageData = matches;
                            replaceView(view);
                            break;
                        }
                        showMessageView(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        break;
                    }
                case 48:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseMatchReports(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            // Nothing is shown unless some view is on top. The view is cleared
                            // back to main before the report list replaces it.
                            if ((PageListView) topView() != null) {
                                String[] columns = {AndroidText.reportTimeColumn, AndroidText.reportOpponentColumn,
                                        AndroidText.reportResultColumn};
                                MatchReportListView view = new MatchReportListView(appContext, (short) 518, vector, columns);
                                view.setListener(this);
                                resetToMain();
                                replaceView(view);
                            }
                            break;
                        }
                        showMessageView(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        break;
                    }
                case 49:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseFarmStore(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        // Layout is [unused here, capacity as Integer, goods as Vector]. Three
                        // entries are required, and two or fewer count as "no record".
                        if (vector.size() > 2) {
                            int capacity = (Integer) vector.elementAt(1);
                            Vector goods = (Vector) vector.elementAt(2);
                            FarmStoreView view = new FarmStoreView(appContext, (short) 235, goods, capacity);
                            view.setListener(this);
                            replaceView(view);
                            break;
                        }
                        showMessageView(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        break;
                    }
                case 50:
                    {
                        Vector vector = new Vector<>();
                        // homeListType chooses the parser and view: 3 is wedding invites, 2 is
                        // wedding requests, 0 is homes, 1 is a visit summary. Other values post
                        // nothing and return 0.
                        if (homeListType == 3) {
                            if (World.parseWeddings(packet, vector) < 0) {
                                showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                                break;
                            }
                            if (vector.size() > 0) {
                                String[] columns = new String[2];
                                columns[0] = Common.getString(R.string.TIME);
                                columns[1] = Common.getString(R.string.STATUS);
                                // Two columns of 160 give a total width of 320, the same as the
                                // home list's 200 + 120.
                                PageListView view = PageListView.create(appContext, (short) 520, columns, AndroidText.weddingInviteTitle, null,
                                        new int[]{160, 160});
                                int size = vector.size();
                                Vector rows = new Vector<>();
                                PlayerWedding[] weddings = new PlayerWedding[size];
                                for (int i = 0; i < size; i++) {
                                    PlayerWedding wedding = (PlayerWedding) vector.elementAt(i);
                                    if (wedding != null) {
                                        rows.add(new String[]{wedding.time, "" + PlayerWedding.describeStatus(wedding)});
                                        weddings[i] = wedding;
                                    }
                                }
                                // Id 1 marks the invite list; the request list below uses id 0.
                                view.setId(1);
                                view.setListener(this);
                                // Page 0 replaces the items and later pages append, so listPage
                                // must match the page that was requested.
                                if (listPage == 0) {
                                    view.pageData = weddings;
                                } else {
                                    view.appendData(weddings);
                                }
                                replaceView(view);
                                // Rows are posted after replaceView, so the messageHandler sees the new
                                // view already in place.
                                Message message = eventHandler2.obtainMessage(1263, rows);
                                eventHandler2.sendMessage(message);
                                break;
                            }
                            showMessageView(Common.getString(R.string.TIPS), AndroidText.noWeddingText);
                            break;
                        }
                        if (homeListType == 2) {
                            if (World.parseWeddings(packet, vector) < 0) {
                                showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                                break;
                            }
                            if (vector.size() > 0) {
                                String[] columns = new String[2];
                                columns[0] = Common.getString(R.string.TIME);
                                columns[1] = Common.getString(R.string.STATUS);
                                PageListView view = PageListView.create(appContext, (short) 521, columns, AndroidText.weddingRequestTitle, null,
                                        new int[]{160, 160});
                                int size = vector.size();
                                Vector rows = new Vector<>();
                                PlayerWedding[] weddings = new PlayerWedding[size];
                                for (int i = 0; i < size; i++) {
                                    PlayerWedding wedding = (PlayerWedding) vector.elementAt(i);
                                    if (wedding != null) {
                                        rows.add(new String[]{wedding.time, "" + PlayerWedding.describeStatus(wedding)});
                                        weddings[i] = wedding;
                                    }
                                }
                                view.pageData = weddings;
                                view.setId(0);
                                view.setListener(this);
                                if (listPage == 0) {
                                    view.pageData = weddings;
                                } else {
                                    view.appendData(weddings);
                                }
                                replaceView(view);
                                Message message = eventHandler2.obtainMessage(1263, rows);
                                eventHandler2.sendMessage(message);
                                break;
                            }
                            showMessageView(Common.getString(R.string.TIPS), AndroidText.noWeddingText);
                            break;
                        }
                        if (homeListType == 0) {
                            if (World.parseHomes(packet, vector) < 0) {
                                showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                                break;
                            }
                            if (vector.size() > 0) {
                                String[] columns = {AndroidText.homeNameColumn, AndroidText.homeLevelColumn};
                                PageListView view = PageListView.create(appContext, (short) 524, columns, AndroidText.homeListTitle,
                                        Common.getString(R.string.MORE), new int[]{200, 120});
                                if (view != null) {
                                    view.setListener(this);
                                    PlayerHome[] homes = new PlayerHome[vector.size()];
                                    vector.copyInto(homes);
                                    Vector rows = new Vector<>();
                                    for (int i = 0; i < vector.size(); i++) {
                                        PlayerHome home = homes[i];
                                        String[] row = new String[2];
                                        if (home != null) {
                                            // Row text is "owner&home", and the level is shown as
                                            // "[n]", for example level 5 as "[5]".
                                            row[0] = homes[i].ownerName + "&" + homes[i].ownerTitle;
                                            row[1] = "[" + (int) homes[i].homeLevel + "]";
                                            rows.addElement(row);
                                        }
                                    }
                                    if (listPage == 0) {
                                        view.pageData = homes;
                                    } else {
                                        view.appendData(homes);
                                    }
                                    replaceView(view);
                                    Message message = eventHandler2.obtainMessage(1263, rows);
                                    eventHandler2.sendMessage(message);
                                }
                                break;
                            }
                            showMessageView(Common.getString(R.string.TIPS), AndroidText.noHomeText);
                            break;
                        }
                        if (homeListType == 1) {
                            if (World.parseHomeVisits(packet, vector) < 0) {
                                showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                                break;
                            }
                            if (vector.size() > 0) {
                                // Entry 0 is the visit count and entry 1 is total minutes; both
                                // must print as integers or parseInt throws. Only the first entry
                                // is guarded by the size check.
                                int visits = Integer.parseInt(vector.elementAt(0).toString());
                                // Remaining visits out of 20, never below 0. Example: 7 visits
                                // leave 13, and 23 visits leave 0.
                                int remaining = 20 - visits;
                                if (remaining < 0) {
                                    remaining = 0;
                                }
                                int totalMinutes = Integer.parseInt(vector.elementAt(1).toString());
                                // Example: 135 minutes gives 2 hours and 15 minutes. With 0 hours
                                // the hour part is left out entirely.
                                int hours = totalMinutes / 60;
                                int minutes = totalMinutes % 60;
                                String hourText = "";
                                if (hours > 0) {
                                    hourText = hours + Common.getString(R.string.HOUR);
                                }
                                String text = AndroidText.visitPrefix + visits + AndroidText.visitMiddle + remaining
                                        + AndroidText.visitSuffix + hourText + minutes
                                        + Common.getString(R.string.MIN) + "\uff01";
                                showMessageView(AndroidText.visitTitle, text);
                                break;
                            }
                            showMessageView(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        }
                        break;
                    }
                case 51:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseBuilding(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            HomeBuilding building = (HomeBuilding) vector.elementAt(0);
                            // A positive buildTime only shows the description. Otherwise a confirm
                            // dialog bound to the building is posted.
                            if (building.remainTime > 0) {
                                showMessageView(Common.getString(R.string.TIPS), building.getInfoText());
                                break;
                            }
                            MessageView view = MessageView.newItemMessage(appContext, (short) 236, AndroidText.buildingTitle,
                                    building.getInfoText(), null, 0);
                            if (view != null) {
                                view.setUserData(building);
                                view.setListener(this);
                                Message message = messageHandler.obtainMessage(27, view);
                                messageHandler.sendMessage(message);
                            }
                        }
                        break;
                    }
                case 52:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseBuildingList(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            // names has one more slot than ids, and its last entry stays null.
                            // Each entry[0] must parse as an integer.
                            String[] names = new String[vector.size() + 1];
                            int[] ids = new int[vector.size()];
                            for (int i = 0; i < vector.size(); i++) {
                                String[] entry = (String[]) vector.elementAt(i);
                                ids[i] = Integer.parseInt(entry[0]);
                                names[i] = entry[1];
                            }
                            TableView view = TableView.create(appContext, (short) 237, names, true, AndroidText.buildingListTitle, null);
                            if (view != null) {
                                view.setListener(this);
                                view.setTag(ids);
                                Message message = messageHandler.obtainMessage(50, view);
                                messageHandler.sendMessage(message);
                            }
                            break;
                        }
                        showMessageView(Common.getString(R.string.TIPS), AndroidText.noBuildingText);
                        break;
                    }
                case 53:
                    {
                        // The same command carries the almanac list or one entry's detail, chosen
                        // by the view's mode. Message 53 is sent either way.
                        if (MonsterAlmanacView.inTransition) {
                            World.parseAlmanacDetail(packet);
                        } else {
                            World.parseAlmanac(packet);
                        }
                        MainActivity.mainView.eventHandler2.sendEmptyMessage(53);
                        break;
                    }
                case 54:
                    // A parse error still refreshes the character list and returns 15.
                    if (World.parseCharList(packet) < 0) {
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                    }
                    if (charList != null) {
                        charList.setHasCharacters(true);
                    }
                    returnBlock = 15;
                    break;
                case 56:
                    {
                        if (World.parseWorldMap(packet) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        // Both node and country data must be present; otherwise the generic -3
                        // error text is shown.
                        if (World.worldMapNodes != null && World.worldMapCountries != null) {
                            Message message = eventHandler2.obtainMessage(56, null);
                            eventHandler2.sendMessage(message);
                            break;
                        }
                        showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                        break;
                    }
                case 58:
                    {
                        Vector vector = new Vector<>();
                        // Entry 0 is an Integer status. Entry 1 holds the error text when the
                        // status is negative, or a boolean[] otherwise. Entry 2 holds names. Entry
                        // 2 is read whenever the flags are valid, so such replies need three
                        // entries.
                        returnBlock = World.parseChessboard(packet, vector);
                        if (vector.size() < 2) {
                            showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                            break;
                        }
                        if (((Integer) vector.elementAt(0)).intValue() < 0) {
                            showMessageView(Common.getString(R.string.ERROR), (String) vector.elementAt(1));
                            break;
                        }
                        boolean[] flags = (boolean[]) vector.elementAt(1);
                        if (flags != null && flags.length >= 2) {
                            // True only when phase is 38. In that phase the names are only checked
                            // and no result is shown.
                            if ((phase != 38 ? 0 : enabledFlag) != 0) {
                                String[] names = (String[]) vector.elementAt(2);
                                if (names == null || names.length < 2) {
                                    showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                                }
                            } else {
                                showBoardResult(flags[0], (String[]) vector.elementAt(2));
                            }
                            break;
                        }
                        showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                        break;
                    }
                case 60:
                case 66:
                    {
                        // Reset before parsing so the parser alone decides whether the blocked
                        // message applies.
                        World.loginBlocked = false;
                        int result = World.parseLogin(packet);
                        if (result < 0) {
                            accountValid = false;
                        } else {
                            accountValid = true;
                        }
                        // Bit value 2 of the result sets accountFlag. Nothing here ever clears it.
                        if ((result & 2) != 0) {
                            accountFlag = true;
                        }
                        if (result < 0) {
                            // -45 keeps the server text in errorMessage and shows the fixed banned
                            // message instead.
                            if (result == -45) {
                                errorMessage = Common.lastError;
                                showMessageView(Common.getString(R.string.TIPS), AndroidText.accountBannedText);
                            } else if (World.loginBlocked) {
                                showMessageView(Common.getString(R.string.TIPS), AndroidText.loginBlockedText);
                            } else {
                                showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            }
                            // Any login failure drops the connect request and the cached character
                            // list, and returns 15.
                            connectRequested = false;
                            characterList = null;
                            returnBlock = 15;
                            break;
                        }
                        // Only command 60 with a pending connect adopts the chosen server's
                        // address. A null ServerInfo falls through to the normal path below.
                        if (connectRequested && command == 60) {
                            ServerInfo info = Common.getServer(Common.serverIndex);
                            if (info != null) {
                                if (Common.connectionType == 1) {
                                    socketUrl = info.port;
                                } else {
                                    serverUrl = info.host;
                                }
                                startWelcomeToast();
                                returnBlock = 15;
                                break;
                            }
                        }
                        // Command 66 returns 38 without the welcome toast.
                        if (command == 66) {
                            returnBlock = 38;
                            break;
                        }
                        startWelcomeToast();
                        returnBlock = 15;
                        break;
                    }
                case 63:
                    returnBlock = World.parseCreatePlayer(packet, characterList);
                    if (returnBlock < 0) {
                        showMessageView(Common.getString(R.string.CREATE_PLAYER_FAIL), Common.lastError);
                        // A failed create returns 16 instead of the parser's negative value.
                        returnBlock = 16;
                    }
                    break;
                case 64:
                    {
                        int result = World.parseDeletePlayer(packet, characterList);
                        if (result < 0) {
                            showMessageView(Common.getString(R.string.DELETE_PLAYER_FAIL), Common.lastError);
                            break;
                        }
                        showMessageView(Common.getString(R.string.SYSTEM_INFO), AndroidText.deletePlayerSuccessText);
                        refreshCharacterList();
                        // On success the parser's own result is returned, after the character list
                        // refresh.
                        returnBlock = result;
                        break;
                    }
                case 65:
                    returnBlock = World.parseAccountSwitch(packet);
                    break;
                case 68:
                    {
                        if (World.parseSiteSelect(packet) < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            // Returns 10 on failure and leaves selectingSite unchanged.
                            returnBlock = 10;
                            break;
                        }
                        Common.selectingSite = false;
                        World.sendRequest(World.buildRequest(514, null, false, false));
                        // Stage 13 matches the map packet handled at the top of this switch.
                        showWaiting(13);
                        returnBlock = 11;
                        break;
                    }
                case 73:
                    {
                        Vector vector = new Vector<>();
                        Vector<MonsterOnTopList> monsters = new Vector<>();
                        // The status of the top list is the player's own place on it.
                        topListRank = World.parseTopList(packet, vector, monsters);
                        Message message = eventHandler2.obtainMessage(73, vector);
                        eventHandler2.sendMessage(message);
                        // The monster list is replaced whole, not merged.
                        monsterTopList = monsters;
                        break;
                    }
                case 76:
                case 108:
                    {
                        int formulaCount = World.parseFormulaList(packet);
                        if (formulaCount < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (formulaCount == 0) {
                            String kind = Common.getString(R.string.COMPOSE_ITEM);
                            // Command 108 is the smith list and 76 the compose list. They differ
                            // only in the empty-list text and the view type (198 or 197).
                            if (command == 108) {
                                kind = Common.getString(R.string.SMITH_ITEM);
                            }
                            String title = Common.getString(R.string.ERROR);
                            showMessageView(title, Common.getString(R.string.NONE) + kind);
                            break;
                        }
                        AlchemistView view = new AlchemistView(appContext, command == 108 ? (short) 198 : (short) 197);
                        view.setListener(this);
                        replaceView(view);
                        break;
                    }
                case 77:
                    if (World.parseAlchemyBox(packet) < 0) {
                        System.out.println("Common.error  " + Common.lastError);
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                    }
                    // The alchemist's screen shows the bag and money the compose left.
                    if (topView() instanceof AlchemistView) {
                        battleHandler.sendEmptyMessage(topView().layoutId);
                    }
                    break;
                case 79:
                    {
                        StringBuffer buffer = new StringBuffer();
                        World.parseGuessResult(packet, buffer);
                        String text = buffer.toString().trim();
                        if (text.length() > 0) {
                            showMessageView(Common.getString(R.string.SYSTEM), text);
                            returnBlock = 10;
                            break;
                        }
                        showMapArea(World.findArea(World.battleId));
                        returnBlock = 10;
                        break;
                    }
                case 80:
                    {
                        StringBuffer buffer = new StringBuffer();
                        World.parseBattleReport(packet, buffer);
                        String text = buffer.toString().trim();
                        if (text.length() > 0) {
                            showMessageView(Common.getString(R.string.SYSTEM), text);
                            returnBlock = 10;
                            break;
                        }
                        openReport(World.battleId);
                        returnBlock = 10;
                        break;
                    }
                case 81:
                    {
                        Vector<Item> vector = new Vector<>();
                        int itemsStatus = World.parseItems(packet, vector);
                        // Vector.clone is shallow: itemList gets a new Vector that holds the same
                        // Item objects.
                        itemList = (Vector) vector.clone();
                        MMO2LayOut out = topView();
                        // A list picked on the shop's page: its goods open in a shop of their own
                        // (a refusal is shown).
                        if (out instanceof ShopView && out.layoutId == 44) {
                            if (itemsStatus < 0) {
                                showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                                break;
                            }
                            openShop(World.shopOwnerId);
                        }
                        // The item info tip is shown only over view types 85, 24 and 90.
                        if (out != null && (out.layoutId == 85 || out.layoutId == 24 || out.layoutId == 90) && vector.size() > 0) {
                            Item item = vector.elementAt(0);
                            if (item != null) {
                                // Timed items record when they were viewed, before the description
                                // is built.
                                if (item.isTimed()) {
                                    item.viewTime = System.currentTimeMillis();
                                }
                                String info = item.describe();
                                showMessageView(Common.getString(R.string.ITEM_INFO), info);
                            }
                        }
                        // One-shot: the reward dialog for missionId uses the whole parsed item
                        // list, then the flag is cleared.
                        if (MissionView.pathPending) {
                            Mission mission = Mission.findMission(missionId);
                            MessageView view = MessageView.newMissionMessage(appContext, mission, vector);
                            view.setListener(MainActivity.mainView);
                            Message message = messageHandler.obtainMessage(12, view);
                            messageHandler.sendMessage(message);
                            MissionView.pathPending = false;
                        }
                        if (EventMissionView.isEventActive()) {
                            EventMissionView.setItems(vector);
                            EventMissionView.showRewards();
                        }
                        break;
                    }
                case 83:
                    {
                        Country country = new Country();
                        int result = World.parseCountry(packet, country);
                        // The parse result travels as arg1 and the filled Country as obj.
                        Message message = eventHandler2.obtainMessage(83, result, 0, country);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case 84:
                    {
                        Vector vector = new Vector<>();
                        // Defaults 1 and 0 stay if the parser leaves them. counts[0] goes to the
                        // messageHandler as arg1.
                        int[] counts = {1, 0};
                        World.parseBattleRemind(packet, vector, counts);
                        Message message = eventHandler2.obtainMessage(84, counts[0], 0, vector);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case 85:
                    {
                        Vector vector = new Vector<>();
                        World.parseExchangeList(packet, vector);
                        Message message = eventHandler2.obtainMessage(85, vector);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case 87:
                    {
                        // The shop page's rows (name, the id c=81&tab asks for) go to the shop's
                        // option list (alertHandler message 1: the names and the ids).
                        Vector vector = new Vector<>();
                        if (World.parseRankList(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.SYSTEM_INFO), Common.lastError);
                            break;
                        }
                        String[] names = new String[vector.size()];
                        int[] ids = new int[vector.size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = ((String[]) vector.elementAt(i))[0];
                            ids[i] = Common.parseInt(((String[]) vector.elementAt(i))[1], 0);
                        }
                        Vector rows = new Vector<>();
                        rows.addElement(names);
                        rows.addElement(ids);
                        alertHandler.sendMessage(alertHandler.obtainMessage(1, rows));
                        break;
                    }
                case 88:
                    {
                        // The view is reset before parsing, so it happens even when the gift code
                        // reply carries an error.
                        resetToMain();
                        StringBuffer buffer = new StringBuffer();
                        World.parseGiftCode(packet, buffer);
                        showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        break;
                    }
                case 89:
                    {
                        StringBuffer buffer = new StringBuffer();
                        World.parseNotice(packet, buffer);
                        showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        break;
                    }
                case 90:
                    {
                        Vector vector = new Vector<>();
                        int mapLevel = World.parseWorldMapData(packet, vector);
                        // A level above 10 only refreshes the WorldMapLayout that must already be
                        // on top. 1 to 10 builds a new map. 0 or less is an error.
                        if (mapLevel > 10) {
                            ((WorldMapLayout) topView()).reload();
                            break;
                        }
                        if (mapLevel > 0 && mapLevel <= 10) {
                            // Map caches are replaced with fresh tables and garbage collection is
                            // requested, so old map images can be freed before the world map is
                            // built.
                            Map.byteCache = new Hashtable<>();
                            Map.bitCache = new Hashtable<>();
                            Map.clearCaches();
                            System.gc();
                            // Entry 0 is the node list and entry 1 the grid. The node and country
                            // flag arrays come only when four or more entries are present, and are
                            // null otherwise.
                            WorldMapData.registry = (Vector) vector.elementAt(0);
                            WorldMapData.grid = (short[][]) vector.elementAt(1);
                            byte[] nodeFlags = null;
                            byte[] countryFlags = null;
                            if (vector.size() >= 4) {
                                nodeFlags = (byte[]) vector.elementAt(2);
                                countryFlags = (byte[]) vector.elementAt(3);
                            }
                            WorldMapLayout layout = new WorldMapLayout(appContext, mapLevel, nodeFlags, countryFlags);
                            layout.setListener(this);
                            replaceView(layout);
                            break;
                        }
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                        break;
                    }
                case 91:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parseActivities(packet, vector);
                        if (result < 0) {
                            resetToMain();
                            showMessageView(Common.getString(R.string.INFO), Common.lastError);
                            break;
                        }
                        // Result 0 is the activity list. Any other non-negative result carries one
                        // activity's details in entry 0.
                        if (result == 0) {
                            World.activityList = vector;
                            if (vector.size() <= 0) {
                                // An empty list answers the request too (the flag is one-shot).
                                World.openRequested = false;
                                showMessageView(Common.getString(R.string.SYSTEM), AndroidText.noActivityText);
                                break;
                            }
                            int[] dims = new int[2];
                            int size = World.activityList.size();
                            ActivityData[] datas = new ActivityData[size];
                            dims[0] = size;
                            dims[1] = 2;
                            World.activityList.copyInto(datas);
                            String[] columns = new String[2];
                            columns[0] = Common.getString(R.string.DATE);
                            columns[1] = Common.getString(R.string.TITLE);
                            // Builds a String[size][2]. A null activity leaves its row as two
                            // nulls.
                            String[][] rows = (String[][]) Array.newInstance(String.class, dims);
                            for (int i = 0; i < size; i++) {
                                ActivityData data = datas[i];
                                if (data != null) {
                                    rows[i][0] = data.subtitle;
                                    rows[i][1] = data.name;
                                }
                            }
                            activityDataList = datas;
                            System.out.println("MainView.actionNoticeAbList--" + activityDataList);
                            // One-shot: the list dialog opens only when requested, at
                            // World.activityIndex. The list data is stored either way.
                            if (World.openRequested) {
                                World.openRequested = false;
                                MessageView view = MessageView.newActivityMessage(appContext, Common.getString(R.string.SYSTEM_INFO),
                                        datas, AndroidText.activityButtonText, World.activityIndex);
                                MainActivity.mActionMessage = view;
                                view.setListener(MainActivity.mainView);
                                Message message = messageHandler.obtainMessage(12, view);
                                messageHandler.sendMessage(message);
                            }
                            break;
                        }
                        ActivityData data = (ActivityData) vector.elementAt(0);
                        if (data != null) {
                            // Details are copied into the activity the message view already holds,
                            // so that same object stays current.
                            if (MessageView.currentActivity != null) {
                                MessageView.currentActivity.description = data.description;
                                MessageView.currentActivity.icon = data.icon;
                                MessageView.currentActivity.url = data.url;
                                MessageView.currentActivity.beginTime = data.beginTime;
                                MessageView.currentActivity.countdown = data.countdown;
                                MessageView.currentActivity.endTime = data.endTime;
                                MessageView.currentActivity.rewardInfo = data.rewardInfo;
                                data = MessageView.currentActivity;
                            }
                            activityData = data;
                            Button button = null;
                            // A non-negative countdown starts the countdown instead. activityTable
                            // is then not rebuilt, and any table built earlier is posted again
                            // below.
                            if (activityData.countdown >= 0) {
                                Common.refresh();
                                activityHandler.sendEmptyMessage(1);
                            } else {
                                // The jump button is added only for a positive mapId; otherwise
                                // the table is built with a null button.
                                if (activityData.mapId > 0) {
                                    button = new Button(appContext);
                                    StateListDrawable drawable1 = new StateListDrawable();
                                    drawable1.addState(View.PRESSED_ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_2));
                                    drawable1.addState(View.ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_1));
                                    button.setTextColor(-16777216);
                                    button.setTextSize(Common.textSize);
                                    button.setText(Common.getString(R.string.JUMP_TO_ACTIVITY_MAP));
                                    button.setBackgroundDrawable(drawable1);
                                    button.setOnClickListener(new LevelJumpClickListener2(this));
                                }
                                activityTable = MessageTableMix.createWithView(appContext, Common.getString(R.string.ACTIVITY_DETAIL),
                                        activityData.description, button);
                            }
                            if (activityTable != null) {
                                activityTable.setListener(this);
                                Message message = messageHandler.obtainMessage(38, activityTable);
                                messageHandler.sendMessage(message);
                            }
                        }
                        break;
                    }
                case 92:
                    {
                        StringBuffer buffer = new StringBuffer();
                        int result = World.parseUseItem(packet, buffer);
                        // The bag is refreshed for a negative result or result 2. The market
                        // messageHandler gets message 4 in every case.
                        if (result < 0 || result == 2) {
                            PlayerBag bag = World.getPlayerBag();
                            if (bag != null) {
                                bag.clearPlaceholders();
                            }
                        }
                        if (buffer.length() > 0) {
                            showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        }
                        battleHandler2.sendEmptyMessage(4);
                        break;
                    }
                case 93:
                    {
                        Vector vector = new Vector<>();
                        // This parser takes the vector first and the packet second, unlike the
                        // others.
                        int listType = World.parseMarketList(vector, packet);
                        if (listType < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        // Type 1 is the seller's own list. An empty one shows a tip and keeps the
                        // previous items.
                        if (listType == 1) {
                            if (vector.size() <= 0) {
                                String text = Common.getString(R.string.NO_SELL_ITEM);
                                showMessageView(Common.getString(R.string.INFO), text);
                                break;
                            }
                            World.itemList = vector;
                            battleHandler2.sendEmptyMessage(66);
                            break;
                        }
                        // Only types 2 and 3 go on; other values post nothing.
                        if (listType != 3 && listType != 2) {
                            break;
                        }
                        // An empty first page shows a tip and still stores the empty list and
                        // sends message 0.
                        if (vector.size() == 0 && dealPage == 0) {
                            String title = Common.getString(R.string.TIPS);
                            showMessageView(title, Common.getString(R.string.NO_MATCH_ITEM));
                        }
                        // An empty later page steps dealPage back and keeps the previous items.
                        if (vector.size() == 0 && dealPage > 0) {
                            dealPage--;
                            String title = Common.getString(R.string.TIPS);
                            showMessageView(title, Common.getString(R.string.NO_NEXT_PAGE));
                            break;
                        }
                        World.itemList = vector;
                        battleHandler2.sendEmptyMessage(0);
                        break;
                    }
                case 94:
                    {
                        int result = World.parseMarketResult(packet);
                        if (result < 0) {
                            showMessageView(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        switch (result) {
                            case 1:
                                {
                                    showMsg = Common.getString(R.string.BUY_SUCCESS);
                                    battleHandler2.sendEmptyMessage(3);
                                    break;
                                }
                            case 2:
                                {
                                    showMsg = Common.getString(R.string.CANCEL_SELL_SUCCESS);
                                    battleHandler2.sendEmptyMessage(2);
                                    break;
                                }
                            case 3:
                                {
                                    showMsg = Common.getString(R.string.SELL_SUCCESS);
                                    battleHandler2.sendEmptyMessage(4);
                                    break;
                                }
                            case 4:
                                {
                                    showMsg = Common.getString(R.string.CANCEL_REQ_SUCCESS);
                                    // After cancelling a request, an empty buyOrders adds the "no
                                    // order" text to the message.
                                    if (World.buyOrders.size() == 0) {
                                        showMsg = showMsg + Common.getString(R.string.NO_SELL_ORDER);
                                    }
                                    battleHandler2.sendEmptyMessage(1);
                                    break;
                                }
                            default:
                                break;
                        }
                        showMessageView(Common.getString(R.string.INFO), showMsg);
                        break;
                    }
                case 95:
                    {
                        Vector vector = new Vector<>();
                        int listType = World.parseBuyOrders(packet, vector);
                        if (listType < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (vector.size() == 0) {
                            if (listType == 1) {
                                showMsg = Common.getString(R.string.NO_BUY_ORDER);
                            } else if (listType == 2) {
                                showMsg = Common.getString(R.string.NO_BUY_ORDER_ITEM);
                            } else if (listType == 3) {
                                showMsg = Common.getString(R.string.NO_BUY_ORDER2);
                            }
                            // When paging, an empty page steps orderPage back and replaces the
                            // type message with the no-next-page text.
                            if (orderPage > 0) {
                                orderPage--;
                                showMsg = Common.getString(R.string.NO_NEXT_PAGE);
                            }
                            showMessageView(Common.getString(R.string.INFO), showMsg);
                            break;
                        }
                        World.buyOrders = vector;
                        // List types 1, 2 and 3 map to messages 63, 64 and 65. Any other type
                        // sends -1.
                        int what = listType == 1 ? 63 : listType == 2 ? 64 : listType == 3 ? 65 : -1;
                        battleHandler2.sendEmptyMessage(what);
                        break;
                    }
                case 96:
                    {
                        Vector vector = new Vector<>();
                        int helpType = World.parseHelp(packet, vector);
                        if (helpType < 0) {
                            resetToMain();
                            String title = Common.getString(R.string.TIPS);
                            showMessageView(title, Common.getString(R.string.NO_MORE_CONTENT));
                            break;
                        }
                        // Type 0 is the help index. Types 1 and 2 read exactly one entry, and any
                        // other count shows nothing.
                        if (helpType == 0) {
                            if (vector.size() == 0) {
                                String title = Common.getString(R.string.TIPS);
                                showMessageView(title, Common.getString(R.string.NO_MORE_CONTENT));
                                break;
                            }
                            Message message = uiHandler.obtainMessage(96, vector);
                            uiHandler.sendMessage(message);
                            break;
                        }
                        if (vector.size() == 1) {
                            GameHelp help = (GameHelp) vector.elementAt(0);
                            if (helpType == 1) {
                                Vector<View> buttons = new Vector<>();
                                // The link button is added only when both the URL and its label
                                // are non-empty. The action button needs a positive actionId and a
                                // label.
                                if (help.linkUrl != null && !"".equals(help.linkUrl) && help.linkLabel != null && !"".equals(help.linkLabel)) {
                                    Button button = new Button(appContext);
                                    button.setTextColor(-16777216);
                                    button.setTextSize(16.0F);
                                    button.setText(help.linkLabel);
                                    button.setGravity(17);
                                    StateListDrawable drawable1 = new StateListDrawable();
                                    drawable1.addState(View.PRESSED_ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_2));
                                    drawable1.addState(View.ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_1));
                                    button.setBackgroundDrawable(drawable1);
                                    button.setWidth(110);
                                    button.setOnClickListener(new GameHelpImageClickListener(this, help));
                                    buttons.add(button);
                                }
                                if (help.actionId > 0 && help.actionLabel != null && !"".equals(help.actionLabel)) {
                                    Button button = new Button(appContext);
                                    button.setTextColor(-16777216);
                                    button.setTextSize(16.0F);
                                    button.setText(help.actionLabel);
                                    button.setGravity(17);
                                    StateListDrawable drawable1 = new StateListDrawable();
                                    drawable1.addState(View.PRESSED_ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_2));
                                    drawable1.addState(View.ENABLED_STATE_SET,
                                            getResources().getDrawable(R.drawable.button_daily_1));
                                    button.setBackgroundDrawable(drawable1);
                                    button.setWidth(110);
                                    button.setOnClickListener(new MapArriveClickListener(this, help));
                                    buttons.add(button);
                                }
                                // Nothing is shown unless both title and content are set. Without
                                // buttons a plain tip is used instead of the table.
                                if (help.title != null && help.text != null) {
                                    if (buttons.size() <= 0) {
                                        showMessageView(help.title, help.text);
                                        break;
                                    }
                                    helpTable = MessageTableMix.createWithTypeViews(appContext, (short) 94, help.title, Common.toHtml(help.text), 0, buttons);
                                    if (helpTable != null) {
                                        Message message = messageHandler.obtainMessage(38, helpTable);
                                        helpTable.setListener(this);
                                        messageHandler.sendMessage(message);
                                    }
                                }
                                break;
                            }
                            if (helpType == 2) {
                                if (help.detail == null) {
                                    showMessageView(AndroidText.helpTitle, "");
                                    break;
                                }
                                showMessageView(AndroidText.helpTitle, help.detail);
                            }
                        }
                        break;
                    }
                case 100:
                    handleLogout();
                    break;
                case 103:
                    {
                        Vector vector = new Vector<>();
                        // Only a parser result of 0 reaches the messageHandler.
                        if (World.parseCallExchangeList(packet, vector) == 0) {
                            Message message = eventHandler2.obtainMessage(103, vector);
                            eventHandler2.sendMessage(message);
                        }
                        break;
                    }
                case 105:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parseFarm(packet, vector);
                        Message message = eventHandler2.obtainMessage(105, result, 0, vector);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case 107:
                    {
                        Vector vector = new Vector<>();
                        int bagType = World.parsePetBag(packet, vector);
                        if (bagType < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (vector.size() <= 0) {
                            if (PlayerInfoView.pageOffset > 0) {
                                PlayerInfoView.pageOffset--;
                                String title = Common.getString(R.string.INFO);
                                showMessageView(title, Common.getString(R.string.NO_NEXT_PAGE));
                            }
                            break;
                        }
                        if (bagType == 1) {
                            Message message = uiHandler.obtainMessage(107, vector);
                            uiHandler.sendMessage(message);
                            break;
                        }
                        Message message = uiHandler.obtainMessage(88, vector);
                        uiHandler.sendMessage(message);
                        break;
                    }
                case 111:
                    if (World.parseChargeResult(packet) < 0) {
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                        // A failed charge clears the pending pay item.
                        Common.payItemId = -1;
                        break;
                    }
                    ShopView.onChargeResult(Common.payItemId);
                    break;
                case 115:
                    {
                        StringBuffer buffer = new StringBuffer();
                        if (queryType == 0) {
                            World.parsePetCall(packet, buffer);
                            showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        }
                        if (queryType == 1) {
                            World.parsePetCallResult(packet, buffer);
                            showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        }
                        if (queryType == 4) {
                            World.parsePetCallResult(packet, buffer);
                            showMessageView(Common.getString(R.string.INFO), buffer.toString());
                        }
                        break;
                    }
                case 116:
                    if (World.parsePayment(packet) < 0) {
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                        Common.payItemId = -1;
                        Common.paying = false;
                    }
                    // confirmed is set only while FastPay has pending or retried payments, even
                    // after a payment error.
                    if (FastPay.pendingCount == 0 && FastPay.retryCount == 0) {
                        break;
                    }
                    FastPay.confirmed = true;
                    break;
                case 118:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parseSocialResult(packet, vector);
                        // socialResults is replaced for every result value.
                        socialResults = vector;
                        if (result == 0) {
                            Message message = eventHandler2.obtainMessage(118, vector);
                            eventHandler2.sendMessage(message);
                        } else if (result == 1) {
                            SocialView.openArena = true;
                            (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                            replaceView(socialView);
                            World.sendRequest(World.buildSocialRequest((byte) 2, 0, -1, -1));
                            showWaiting(118);
                        } else {
                            // Result 28 returns right away and skips the reset below, so
                            // socialPending stays set.
                            if (result == 28) {
                                returnBlock = 28;
                                break;
                            }
                            // Result 9 opens the nearby list as view type 282 and marks that it
                            // came from the social view.
                            if (result == 9) {
                                fromSocial = true;
                                NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 282, World.viewedPlayer);
                                view.setListener(this);
                                pushView(view);
                                allowPlayerInfo = false;
                            }
                        }
                        socialPending = false;
                        break;
                    }
                case 122:
                    {
                        World.parseAutoMatch(packet);
                        break;
                    }
                case 123:
                    // the map walked to (World.buildMoveUrl), in the state update's layout: entered as after a jump
                    if (World.parseMapPacket(packet) < 0) {
                        showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                    } else {
                        returnBlock = 11;
                    }
                    break;
                case 124:
                    {
                        int flag = World.parseFeatureFlag(packet);
                        int blocked = 0;
                        // Any exception while scanning, such as a null list or entry, is
                        // swallowed. blocked keeps the value reached so far, 0 if nothing matched.
                        try {
                            String[] channels = World.blockedChannels;
                            int length = channels.length;
                            blocked = 0;
                            for (int i = 0; i < length; i++) {
                                if (channels[i].equals(World.channelId)) {
                                    blocked = 1;
                                }
                            }
                        } catch (Exception ex) {}
                        // Enabled only when the server flag is 1 and the channel is not in the
                        // blocked list.
                        if (flag == 1 && blocked == 0) {
                            Common.featureEnabled = true;
                            break;
                        }
                        Common.featureEnabled = false;
                        break;
                    }
                case 126:
                    {
                        StringBuffer buffer = new StringBuffer();
                        int code = World.parseErrorCode(packet, buffer);
                        // Example text: the ERROR_CODE string, then 42, then a space and the
                        // server text.
                        World.errorText = Common.getString(R.string.ERROR_CODE) + code + " " + buffer.toString();
                        resetToMain();
                        // Before login, phase 7 returns 15 and any other phase 1. After login the
                        // session is ended and the layout state reset before 1 is returned.
                        if (World.loginState == 0) {
                            if (phase == 7) {
                                returnBlock = 15;
                                break;
                            }
                            returnBlock = 1;
                            break;
                        }
                        World.logout();
                        MainLayout.state = 0;
                        returnBlock = 1;
                        break;
                    }
                case 45:
                    {
                        // The mercenaries the waiting screen 45 shows on the player's info screen.
                        Vector vector = new Vector<>();
                        if (World.parseMercenaries(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        MMO2LayOut searched = topView();
                        if (searched instanceof MercenarySearchView || searched != null && searched.layoutId == 502) {
                            // the search's results, a page of soldiers for hire (502)
                            PageListView results = searched instanceof PageListView ? (PageListView) searched
                                    : PageListView.create(appContext, (short) 502, new String[] { Common.getString(R.string.NAME), Common.getString(R.string.LEVEL) }, AndroidText.title, AndroidText.loadMoreText, null);
                            Vector<String[]> rows = new Vector<String[]>();
                            for (int i = 0; i < vector.size(); i++) {
                                Player soldier = (Player) vector.elementAt(i);
                                rows.addElement(new String[] { soldier.name, "" + soldier.kind });
                            }
                            results.setRows(rows, chatScroll == 0);
                            if (chatScroll == 0) {
                                results.pageData = vector.toArray();
                            } else {
                                results.appendData(vector.toArray());
                            }
                            if (results != searched) {
                                results.setListener(this);
                                pushView(results);
                            }
                            break;
                        }
                        mercenaryPanel = new MercenaryListView(appContext, (short) 515, vector);
                        mercenaryPanel.setListener(this);
                        eventHandler2.sendEmptyMessage(45);
                        break;
                    }
                case 46:
                    {
                        Vector vector = new Vector<>();
                        if (!(topView() instanceof MercenaryRentView)) {
                            // command 40's players for rent open the rent view (507), whose choice asks for one's rent
                            if (World.parseRentPlayers(packet, vector) < 0) {
                                showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                                break;
                            }
                            MercenaryRentView rentView = new MercenaryRentView(appContext, (short) 507, vector);
                            rentView.setListener(this);
                            pushView(rentView);
                            break;
                        }
                        if (World.parseMercenaryRent(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        Message message = eventHandler2.obtainMessage(46, vector);
                        eventHandler2.sendMessage(message);
                        break;
                    }
                case (byte) 129:
                    {
                        // The NPC talked to (the waiting screen 129): its missions, then its talk.
                        Vector vector = new Vector<>();
                        if (World.parseNpcTalk(packet, vector) < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            EventNode.current = World.createNpcEvent((NPC) vector.firstElement(), World.localPlayer.direction);
                        }
                        break;
                    }
                case 127:
                    {
                        OrderStatus status = World.parseOrderStatus(packet);
                        // The returned status object must be non-null; a negative status is an
                        // error and clears the pending pay item.
                        if (status.status < 0) {
                            showMessageView(Common.getString(R.string.ERROR), Common.lastError);
                            Common.payItemId = -1;
                            break;
                        }
                        ShopView.startSdkPay(status);
                        break;
                    }
                default:
                    World.setError(true);
                    // The unknown-packet tip is skipped when a MessageView is already on top, so
                    // dialogs do not stack.
                    if (!(MainActivity.mainView.topView() instanceof MessageView)) {
                        showMessageView(Common.getString(R.string.ERROR), AndroidText.unknownPacketText);
                    }
                    // In phase 7 with a pending pay view, 15 is returned instead of -100.
                    if (phase == 7 && Common.pendingPayView != null) {
                        returnBlock = 15;
                        break;
                    }
                    returnBlock = -100;
                    break;
            }
        }
        return returnBlock;
    }

   public final void startTimer() {
      // The flag lets the timer start only once; calling again while it is set does nothing.
      if (!rewardReady) {
         new TimerThread().start();
         rewardReady = true;
      }
   }


   public final void showMission(Vector v, int type) {
      allMissionView.setDailyMissions(v, type);
   }

   public final void showActivity(ActivityData ad) {
      boolean jump = true;
      if ((ad != null) && (ad instanceof ActivityData)) {
         activityData = ad;
         // With no detail text, the detail is requested first. nextScreen is set to 91 before
         // beginWait, and no view is shown on this call.
         if ((activityData.description == null) || ("".equals(activityData.description))) {
            World.sendRequest(World.buildActivityRequest(activityData.activityId, (byte)1));
            nextScreen = 91;
            beginWait();
         } else {
            if (activityData.listType >= 0) {
               Common.hideSoftKeyboard();
               messageTable = MessageTableMix.createFromActivity(appContext, activityData.name, activityData);
            } else {
               Button btn2 = new Button(appContext);
               btn2.setTextColor(Color.BLACK);
               btn2.setTextSize(Common.textSize);
               btn2.setText(Common.getString(RClassReader.string.BACK));

               StateListDrawable somd2 = new StateListDrawable();
               somd2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_2));
               somd2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_1));
               btn2.setBackgroundDrawable(somd2);
               btn2.setOnClickListener(new CloseLayoutClickListener(this));

               Button btn3= new Button(appContext);
               // The jump button goes into the table only when jumpMapId is positive; otherwise
               // the list passed on is empty.
               if ( activityData.mapId > 0){
            	   StateListDrawable somd1 = new StateListDrawable();
    			   somd1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_2));
    			   somd1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.button_daily_1));
    			   btn3.setTextColor(Color.BLACK);
    			   btn3.setTextSize(ViewDraw.screenWidth * 16 / 320);
    			   btn3.setText(Common.getString(RClassReader.string.JUMP_TO_ACTIVITY_MAP));
    			   btn3.setBackgroundDrawable(somd1);
    			   btn3.setOnClickListener(new JumpClickListener(this));
               }else{
            	   jump = false;
               }

               Vector arrayList = new Vector();
               if( jump ) arrayList.add(btn3);
               messageTable = MessageTableMix.createWithTypeViews(appContext, (short)75, Common.getString(RClassReader.string.ACTIVITY_DETAIL), activityData.description, 0, arrayList);
            }
           // If create returns null, nothing is added and no listener is set.
           if ( messageTable != null ){
           	messageTable.setListener(this);
           	MainActivity.mainLayout.addView(messageTable, MainActivity.mainLP);
           }
         }
      }
   }

   public final void showItemSelection(Item item, byte type) {
      PlayerBag bag = World.getPlayerBag();
      if (bag != null) {
         Vector vector2 = new Vector();
         Vector vector = new Vector();
         // Only bag slots 20 to 49 inclusive (30 slots) are scanned.
         for (int i = 20; i <= 49; i++) {
            Item item2 = bag.getItem((short)i);
            // Type 1 keeps gems, type 2 keeps skill items, and type 3 keeps items that are neither
            // stackable nor identified. Any other type keeps every item.
            if ((item2 != null)
                    && ((type != 1) || item2.isPylon())
                    && ((type != 2) || item2.isSkillItem())
                    && ((type != 3) || (!item2.isTimedEquip()
                    && !item2.isIdentified()))) {
               vector2.addElement(item2);
               String str = item2.name;
               // Stackable items show their count, as the name followed by " x 5"; other items
               // show the bare name.
               vector.addElement(str + (item2.isTimedEquip() ? " x " + (int) item2.quantity : ""));
            }
         }
         int size = vector2.size();
         // When nothing matched, an info message is shown instead of an empty list. A type other
         // than 1, 2 or 3 gets no type-specific text.
         if (size == 0) {
            String str2 = "";
            if (type == 1) {
               str2 = Common.getString(RClassReader.string.NO_GEM);
            } else if (type == 2) {
               str2 = Common.getString(RClassReader.string.NO_SKILL_ITEM_INFO);
            } else if (type == 3) {
               str2 = Common.getString(RClassReader.string.NO_IDENTIFY_ITEM);
            }
            showMessageView(Common.getString(RClassReader.string.INFO), str2);
         } else {
            // Labels and items share indexes, so a chosen row maps to its Item through setExtras.
            String[] vector3 = new String[size];
            Item[] items = new Item[size];
            for (int i2 = 0; i2 < size; i2++) {
               vector3[i2] = (String) vector.elementAt(i2);
               items[i2] = (Item) vector2.elementAt(i2);
            }
            TableView EEditView =TableView.create(appContext, (short)138, vector3, true, AndroidText.itemListTitle, null);
            // Types 2 and 3 replace the layout type given to create (138) with 139 or 140.
            if (type ==2) {
               EEditView.layoutId = 139;
            }else if(type==3){
        	   EEditView.layoutId = 140;
            }
            if (EEditView != null ){
          	  EEditView.setExtras( items );
                EEditView.setTag(item);
                EEditView.setListener(this);
                MainActivity.mainLayout.addView(EEditView, MainActivity.mainLP);
            }
         }
      }
   }

   public final void useItem(Item item, boolean b) {
      if (item != null) {
         // Message 50 on messageHandler2 is sent for the item table view before the item is
         // handled, except for special equipment, which opens an input view instead.
         if (b && !item.isSpecialEquip()) {
            Message localMessage = messageHandler2.obtainMessage(50, itemTableView);
            messageHandler2.sendMessage(localMessage);
         }
         // Branch order matters: token items go to identification before any usability check.
         if (item.isTokenItem()) {
            showItemSelection(item, (byte)3);
            showMessageView(AndroidText.identifyTitle, Common.getString(RClassReader.string.IDENTIFY_INFO));
         } else if(!item.isTradeRestricted()) {
            showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NOT_WORLDUSEABLE));
         }else {
            StringBuffer stringBuffer = new StringBuffer();
            // checkUsable writes the refusal reason into the buffer, which is then shown. A hidden
            // player also gets animFrame 2 and an item notice.
            if (!item.appendConditions(World.localPlayer, stringBuffer)) {
               showMessageView(Common.getString(RClassReader.string.TIPS), stringBuffer.toString());
               if (World.localPlayer.isHidden) {
                  World.localPlayer.animFrame = 2;
                  MainView mainView = com.ddle.qihoo.MainActivity.mainView;
                  addItemNotice(stringBuffer.toString());
               }
            } else if (Common.isChest((int)item.effect1Id, (int)item.effect1Value) && (World.getPlayerBag().countEmptyBagSlots()  < item.effect2Value)) {
               showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NEED)+(int)item.effect2Value+Common.getString(RClassReader.string.CHEST_USE_INFO));
               if(World.localPlayer.isHidden){
            	   World.localPlayer.animFrame = 2;
                   MainView mainView = com.ddle.qihoo.MainActivity.mainView;
                   addItemNotice(Common.getString(RClassReader.string.NEED)+(int)item.effect2Value+Common.getString(RClassReader.string.CHEST_USE_INFO));
               }
            }else if( item.itemId == 46580 ) {
             	   Message localMessage = messageHandler2.obtainMessage(50, itemTableView);
                    messageHandler2.sendMessage(localMessage);
                    resetToMain();
                    playerInfoView = new PlayerInfoView(appContext, (short)18, World.localPlayer, Player.mainSkills);
                    playerInfoView.openTab(-1);
                    playerInfoView.setListener(this);
             	   this.replaceView(playerInfoView);
                   World.sendRequest(World.buildHistoryQuery(0, (byte)0));
               	   nextScreen = 96;
                   beginWait();
            } else if (item.isSpecialEquip()) {
               String prompt = Common.getString(RClassReader.string.INPUT);
               // For item 46575 the prompt is extended with the speaker title and content text.
               if (item.itemId == 46575) {
                  prompt = prompt+Common.getString(RClassReader.string.SPEAKER_TITLE)+Common.getString(RClassReader.string.CONTENT);
               }

               MessageView messageView = null;
                  switch (item.itemId) {
                     case 46651:
                     		messageView = MessageView.createSimpleMessage(appContext,item.name, Common.getString(RClassReader.string.REGISTER_PLAYER_NAME_INFO), Common.getString(RClassReader.string.OK), Common.getString(RClassReader.string.INPUT_NAME));
                     break;
                     default:
                     		messageView = MessageView.createMessage(appContext,(short)251, item.name, Common.getString(RClassReader.string.SPEAKER_TITLE), Common.getString(RClassReader.string.CMD_SEND), prompt);
                  }
               // The view is added through messageHandler (what 27), and the item is kept as user
               // data for the listener.
               if (messageView != null) {
                  messageView.setListener(this);
                  messageView.setUserData(item);
                  Message message = messageHandler.obtainMessage(27, messageView);
                  messageHandler.sendMessage(message);
               }
            }  else if (item.isSpecialItem()&&!World.localPlayer.hasLinked()) {
            showMessageView(Common.getString(RClassReader.string.TIPS), Common.getString(RClassReader.string.NO_EQUIP_PET));
            }else {
               if (item.itemId == 46576) {
            	  World.prepareItemUse();
               }

               String msg = item.getEffectDescription();
               // Empty descriptions and effect types 108, 109, 111 and 112 show no toast.
               if ((msg.length() > 0) && ((item.effect1Id != 109)
                       && (item.effect1Id != 111)
                       && (item.effect1Id != 108)
                       && (item.effect1Id != 112))) {

                  // 1 when the player info view currently shows the sub view of type 34
                  int isUseInPerson = (topView() != null && topView().layoutId == 18
                          && (playerInfoView = (PlayerInfoView) topView()).currentView != null
                          && playerInfoView.currentView.layoutId == 34) ? 1 : 0;
                  // The check above also stores the top view in the static playerInfoView field,
                  // so later readers of that field see the current info view.
                  if( isUseInPerson < 1 ){
                	  showGameToast(msg,false);
                  }else{
                	  showToast2(msg);
                  }
               }
               // The use is queued as a Control with action 5, the item's equip slot, the player
               // id and the item id.
               Control control = Control.create((byte) 5, (byte) 0, (byte) item.equipSlot, World.localPlayer.modelId,item.itemId);
               Control.controls.addElement(control);
               // The equipment page shows the new count once the server answers (as a drop does).
               EquipView.needRefresh = true;

               World.sendControls(item.effect1Id == 83,(byte)4);
               if(item.effect1Id == 98 ){
                  needReload = true;
               }
               // Effect 83 also passes true to requestRefresh above and sends message 50 for the
               // item table.
               if(item.effect1Id == 83 ){
                      	   Message localMessage = messageHandler2.obtainMessage(50, itemTableView);
                          messageHandler2.sendMessage(localMessage);
               }

               // nextScreen 15 is set before beginWait.
               nextScreen = 15;
               beginWait();
            }
         }
      }
   }

   public final void closeLayout( MMO2LayOut toclose ){
      MMO2LayOut oldtop = null;
      if( toclose != null ){
         // The first occurrence of the closed layout is removed wherever it sits in the stack, not
         // only from the top; null skips removal.
         pendingViews.removeElement(toclose);
      }
      // While a battle is running, the battle layout must stay the only view. Every stacked layout
      // is popped and the battle layout is pushed back, so closing any overlay returns to the
      // battle.
      if (battleAniEngine != null && battleLayout != null) {
         battleLayout.setListener(this);
         BattleLayout top = battleLayout;
         while( !pendingViews.isEmpty() ){
         	popPendingView();
         }
         pushView(top);
      } else{
         oldtop = topView();
         if( oldtop != null ) {
            layoutHandler.sendEmptyMessage(oldtop.layoutId);
            // A top layout of type -1 restores sell mode.
            if (oldtop.layoutId == -1) {
                isSellMode = true;
            }
         }
         else {
            // When the stack is empty, the main layout is put back as the base view so the stack
            // is not left empty, and the current target is cleared.
            if( mainLayout != null ){
               pendingViews.addElement(mainLayout);
               layoutHandler.sendEmptyMessage(-1);
               eventHandler.sendEmptyMessage(10);
            }
            World.currentTarget = null;
            isSellMode = true;
         }
      }
   }

    /**
     * Dispatches the button result of a layout to the messageHandler for its layout id.
     */
    @Override
    public final void onLayOut(MMO2LayOut out, int i1) {
        // A null layout is ignored completely, and no click sound plays.
        if (out != null) {
            // The sound plays before dispatch, so it also plays for layout ids that have no case.
            Common.playSound(1);
            // Each case casts to the class expected for that id. A layout created with an id that
            // belongs to another class throws ClassCastException here. In the cases written out
            // inline, result 1 performs the action and result 2 cancels. Case 1005 uses menu
            // indexes and -50000 instead.
            switch (out.layoutId) {
                case -1:
                    handleLayoutAction((MainLayout) out, i1);
                    break;
                case 2:
                    handleLoginAction((LoginView) out, i1);
                    break;
                case 3:
                    handleRegisterEvent((RegisterView) out, i1);
                    break;
                case 4:
                    handleCharListAction((CharListView) out, i1);
                    break;
                case 5:
                    handleMainMenuAction(i1);
                    break;
                case 11:
                    onServerSelectMenu((TableView) out, i1);
                    break;
                case 12:
                    handleMessageResult((MessageView) out, i1);
                    break;
                case 17:
                    handleReplyMessage((MessageView) out, i1);
                    break;
                case 18:
                case 48:
                    handlePlayerInfoEvent((PlayerInfoView) out, i1);
                    break;
                case 19:
                case 20:
                case 21:
                case 45:
                    handleSkillLayoutEvent((SkillLayout) out, i1);
                    break;
                case 22:
                    handleBagTableChoice((TableView) out, i1);
                    break;
                case 24:
                    handleChatAction((ChatView) out, i1);
                    break;
                case 28:
                    onShopResult2((MessageView) out, i1);
                    break;
                case 32:
                    onCancelled(i1);
                    break;
                case 37:
                    handleSystemMessage((MessageView) out, i1);
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                case 153:
                case 244:
                    // The chat highlight is cleared only while the player has no state 46575. Both
                    // chat buttons are deselected so they match the flag. The layout messageHandler below
                    // runs either way.
                    if (World.localPlayer != null && World.localPlayer.chatHighlighted && World.localPlayer.bag.findItemByType(46575) == null) {
                        World.localPlayer.chatHighlighted = false;
                        if (ChatView.btnIcon != null) {
                            ChatView.btnIcon.setSelected(false);
                        }
                        if (MainLayout.homeToggle != null) {
                            MainLayout.homeToggle.setSelected(false);
                        }
                    }
                    onBack(i1);
                    break;
                case 51:
                    handleChatMenu((TableView) out, i1);
                    break;
                case 54:
                    handleNearbyPlayerInfoEvent((NearbyPlayerInfoView) out, i1);
                    break;
                case 56:
                    closeMessageTable((MessageTableMix) out);
                    break;
                case 57:
                case 200:
                    onTableInput((MessageTableMix) out, i1);
                    break;
                case 59:
                    handleTableConfirm((TableView) out, i1);
                    break;
                case 60:
                    onBack(i1);
                    break;
                case 62:
                    handleNearbyPlayerChoice((NearbyPlayerInfoView) out, i1);
                    break;
                case 67:
                    cancelExchange((MessageView) out, i1);
                    break;
                case 68:
                    finishExchange((MessageView) out, i1);
                    break;
                case 69:
                    onControlChosen((TableView) out, i1);
                    break;
                case 71:
                    handleMissionMenu(i1);
                    break;
                case 72:
                    confirmRemoveControl((MessageView) out, i1);
                    break;
                case 73:
                    showTableMix((MessageTableMix) out);
                    break;
                case 74:
                    handleActivityListChoice((ListView_MMO2) out, i1);
                    break;
                case 75:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        break;
                    }
                case 77:
                    handleListAction((ListView_MMO2) out, i1);
                    break;
                case 78:
                    onWorldWarAction((WorldWarView) out, i1);
                    break;
                case 79:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        // Only result 2 closes this table. Other results leave it on screen. Case
                        // 75 closes on any result.
                        if (i1 == 2) {
                            MainActivity.mainLayout.removeView(mix);
                        }
                        break;
                    }
                case 80:
                    handleWarAcceptDialog((MessageView) out, i1);
                    break;
                case 81:
                    handleWorldWarJoin((MessageView) out, i1);
                    break;
                case 82:
                    handleListViewAction((ListView_MMO2) out, i1);
                    break;
                case 83:
                case 84:
                    {
                        ListView_MMO2 mmo = (ListView_MMO2) out;
                        // Lists 83, 84 and 204 close only on result 2.
                        if (i1 == 2) {
                            closeLayout(mmo);
                        }
                        break;
                    }
                case 85:
                    handleAchievementAction((AchievementView) out, i1);
                    break;
                case 86:
                    handleAchievementReward((MessageView) out, i1);
                    break;
                case 87:
                    handleAchievementDialog((MessageView) out, i1);
                    break;
                case 88:
                    handlePageListEvent((PageListView) out, i1);
                    break;
                case 89:
                    onWorldChosen((TableView) out, i1);
                    break;
                case 90:
                    onInfoTableResult((TableView) out, i1);
                    break;
                case 94:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        if (i1 == 2) {
                            MainActivity.mainLayout.removeView(mix);
                        }
                        break;
                    }
                case 95:
                    handleGameHelpAction((GameHelpImageView) out, i1);
                    break;
                case 115:
                    handleMenuHelpAction((MainMenuHelpView) out, i1);
                    break;
                case 121:
                    handleCreateRoleAction((CreateRoleView) out, i1);
                    break;
                case 122:
                    handleCloseAction(i1);
                    break;
                case 123:
                    handleSettingMenu(i1);
                    break;
                case 124:
                case 125:
                case 126:
                case 127:
                case 191:
                case 192:
                    handleMailListAction((MailListView) out, i1);
                    break;
                case 128:
                    onMailMenuSelected(i1);
                    break;
                case 129:
                    handleMailContactPlayerAction((MailContactPlayerView) out, i1);
                    break;
                case 130:
                    handleMailContactGMAction((MailContactGMView) out, i1);
                    break;
                case 131:
                case 132:
                case 133:
                case 134:
                case 193:
                case 194:
                    handleMailReadAction((MailReadView) out, i1);
                    break;
                case 197:
                case 198:
                    // The compose (smith) button of a formula: the server makes its product
                    // from the materials and answers with the bag cells that changed (77).
                    if (i1 == 555) {
                        World.sendRequest(World.buildComposeRequest(((AlchemistView) out).selectedItem.itemId));
                        showWaiting(77);
                    }
                    break;
                case 139:
                    {
                        // An empty selection just closes the table. Otherwise the use prompt is
                        // wired to the AlchemistView layout, which gets a reference to this table
                        // as sourceTable.
                        Item item = (Item) ((TableView) out).getSelectedExtra();
                        if (item == null) {
                            MainActivity.mainLayout.removeView(out);
                            break;
                        }
                        Context context = appContext;
                        String title = AndroidText.itemUseTitle;
                        String s1 = item.describe();
                        String prefix = AndroidText.itemUsePrefix;
                        MessageView view = MessageView.newFlaggedMessage(context, (short) 3, title, s1,
                                prefix + Common.getString(R.string.USE), true, true);
                        // If create returns null, no listener is set and nothing is shown.
                        if (view != null) {
                            AlchemistView view1 = (AlchemistView) findLayout(AlchemistView.class);
                            view.setListener(view1);
                            view1.tableView = (TableView) out;
                            MainActivity.mainLayout.addView(view, MainActivity.mainLP);
                        }
                        break;
                    }
                case 140:
                    handleBagTableChoice((TableView) out, i1);
                    break;
                case 141:
                    handleMailReadResult((MessageView) out, i1);
                    break;
                case 142:
                    onSocialAction((SocialView) out, i1);
                    break;
                case 144:
                    handleEmpireBuildingAction((EmpireBuildingView) out, i1);
                    break;
                case 145:
                    handleContributionAction((EmpireContributionView) out, i1);
                    break;
                case 146:
                    handleEmpireOverviewAction((EmpireOverviewView) out, i1);
                    break;
                case 156:
                    handleFarmTableAction((TableView) out, i1);
                    break;
                case 158:
                    onFarmGuardResult((TableView) out, i1);
                    break;
                case 159:
                    onCountryJoinResult((MessageView) out, i1);
                    break;
                case 160:
                    handleTableSelection((TableView) out, i1);
                    break;
                case 161:
                    handleBuildingTableResult((TableView) out, i1);
                    break;
                case 162:
                    onOpenCountryDialog((MessageView) out, i1);
                    break;
                case 163:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 164:
                    handleEmpireMemberListAction((EmpireMemberListView) out, i1);
                    break;
                case 165:
                    onWarRequestResult((MessageView) out, i1);
                    break;
                case 166:
                    onUpgradeConfirmed((MessageView) out, i1);
                    break;
                case 167:
                    handleBuildingMenu((TableView) out, i1);
                    break;
                case 168:
                    handleBuildingInfoMenu((TableView) out, i1);
                    break;
                case 169:
                    onBuildConfirmed((MessageView) out, i1);
                    break;
                case 170:
                    onBuildingRemoveConfirmed((MessageView) out, i1);
                    break;
                case 171:
                    onTextInputResult((MessageView) out, i1);
                    break;
                case 172:
                    onWarPayResult((MessageView) out, i1);
                    break;
                case 174:
                    handlePlayerListEvent((PlayerListView) out, i1);
                    break;
                case 175:
                    onMailTableResult((TableView) out, i1);
                    break;
                case 176:
                    handleMemberMenu((TableView) out, i1);
                    break;
                case 177:
                    onPlayerListResult((TableView) out, i1);
                    break;
                case 178:
                    handleFriendMenu((TableView) out, i1);
                    break;
                case 179:
                    handleRankTypeMenu((TableView) out, i1);
                    break;
                case 180:
                    handleTableSelection2((TableView) out, i1);
                    break;
                case 181:
                    onWarMoneyInput((MessageView) out, i1);
                    break;
                case 182:
                    onRelationDeleteDialog((MessageView) out, i1);
                    break;
                case 183:
                    onFarmDeleteDialog((MessageView) out, i1);
                    break;
                case 184:
                    handleFarmBuildingAction((FarmBuildingView) out, i1);
                    break;
                case 185:
                    onTableAction2((TableView) out, i1);
                    break;
                case 186:
                    onFarmUpgradeDialog((MessageView) out, i1);
                    break;
                case 187:
                    handleFarmProduceDetailAction((FarmProduceDetailView) out, i1);
                    break;
                case 188:
                    handleTableChoice((TableView) out, i1);
                    break;
                case 189:
                    handleFarmMessage((MessageView) out, i1);
                    break;
                case 201:
                    handleTipChoice((MessageTableMix) out, i1);
                    break;
                case 202:
                    handlePlayerListAction((PlayerListView) out, i1);
                    break;
                case 203:
                    onPlayerMenuChosen((TableView) out, i1);
                    break;
                case 204:
                    {
                        ListView_MMO2 mmo = (ListView_MMO2) out;
                        if (i1 == 2) {
                            closeLayout(mmo);
                        }
                        break;
                    }
                case 205:
                    if (i1 == 2) {
                        // Result 2 closes every dialog, not only this layout.
                        closeAllDialogs();
                    }
                    break;
                case 206:
                    onRepairResult((MessageView) out, i1);
                    break;
                case 207:
                    handleTableMixAction((MessageTableMix) out, i1);
                    break;
                case 208:
                    handleEquipItemDialog((MessageView) out, i1);
                    break;
                case 209:
                    handleWorldAction(i1);
                    break;
                case 211:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 212:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 220:
                    handleItemTable((TableView) out, i1);
                    break;
                case 221:
                    handleProduceMessage((MessageView) out, i1);
                    break;
                case 222:
                    handleSummonAction((MessageView) out, i1);
                    break;
                case 223:
                    onMailDeleteDialog((MessageView) out, i1);
                    break;
                case 224:
                    onItemSelectResult((TableView) out, i1);
                    break;
                case 225:
                    onTableDelete((TableView) out, i1);
                    break;
                case 226:
                    onCommandInputConfirmed((MessageView) out, i1);
                    break;
                case 227:
                    handlePageListAction((PageListView) out, i1);
                    break;
                case 228:
                    onTableResult((TableView) out, i1);
                    break;
                case 229:
                    handleTableResult((TableView) out, i1);
                    break;
                case 230:
                    onItemTableResult((TableView) out, i1);
                    break;
                case 231:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 232:
                    onRetreatConfirmed((MessageView) out, i1);
                    break;
                case 233:
                    onCountryActionChosen((TableView) out, i1);
                    break;
                case 234:
                    handleWorldTableChoice((TableView) out, i1);
                    break;
                case 236:
                    onHomeUpgradeResult((MessageView) out, i1);
                    break;
                case 237:
                    onHomeItemChosen((TableView) out, i1);
                    break;
                case 238:
                    handleLoginTargetChoice((TableView) out, i1);
                    break;
                case 239:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        Common.hideSoftKeyboard();
                        // The dialog is removed and the keyboard hidden for every result. A null
                        // or empty code sends nothing.
                        if (i1 == 1) {
                            String s1 = view.getTitle();
                            if (s1 != null && !s1.equals("")) {
                                appendChatText("xcoupon " + s1);
                            }
                        }
                        break;
                    }
                case 240:
                    onHomeMenu((TableView) out, i1);
                    break;
                case 241:
                    onProductMenu((TableView) out, i1);
                    break;
                case 242:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            // contactType is reset before the request is built. nextScreen is set
                            // and the waiting view is shown before the send, so the request id is
                            // already in place when the answer comes back.
                            contactType = 0;
                            String s1 = World.buildMailQuery((Mail) view.getUserData());
                            // The request id 21 must stay in step with whatever consumes
                            // nextScreen when the reply arrives.
                            nextScreen = 21;
                            beginWait();
                            World.sendRequest(s1);
                        }
                        break;
                    }
                case 243:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            Common.hideSoftKeyboard();
                            // selectedMail is dereferenced without a check, so it must have been
                            // set before this dialog can report result 1.
                            String s1 = World.buildMailActionUrl((byte) 2, selectedMail.id);
                            nextScreen = 22;
                            beginWait();
                            World.sendRequest(s1);
                            // Confirming turns a pending mail reward into a claimed one.
                            // Cancelling (2) only drops the pending flag. Any other result leaves
                            // both flags unchanged.
                            if (World.mailRewardPending) {
                                World.mailRewardPending = false;
                                World.mailRewardClaimed = true;
                            }
                            break;
                        }
                        if (i1 == 2) {
                            World.mailRewardPending = false;
                        }
                        break;
                    }
                case 251:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        Common.hideSoftKeyboard();
                        if (i1 == 1) {
                            // All dialogs are closed before the input is read. The view was
                            // already removed but still holds its text.
                            closeAllDialogs();
                            String s1 = view.getTitle();
                            if (s1 != null && !"".equals(s1)) {
                                Object attachment = view.getUserData();
                                // Only an Item attachment with non-empty input queues the item
                                // control. The text and the control are sent together, and the
                                // wait is started after the send.
                                if (attachment != null && attachment instanceof Item) {
                                    Item item = (Item) attachment;
                                    if (item != null) {
                                        Control control = Control.create((byte) 5, (byte) 0, (byte) item.equipSlot,
                                                World.localPlayer.modelId, item.itemId);
                                        Control.controls.addElement(control);
                                        World.sendControlsWithText(false, (byte) 4, s1, null, (short) -1, (byte) -1);
                                        nextScreen = 15;
                                        beginWait();
                                    }
                                }
                            }
                        }
                        break;
                    }
                case 253:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        if (i1 == 1) {
                            closeAllDialogs();
                            String s1 = mix.getTitle();
                            if (Common.getString(R.string.LAKOO_BIND_MOBILE).equals(s1)) {
                                String[] ss = (String[]) mix.getExtraData();
                                // A selection holding at least two strings ends the case silently.
                                // A missing or shorter array shows the error for code -3. Any
                                // other selected text does nothing after the dialogs close.
                                if (ss != null && ss.length >= 2) {
                                    break;
                                }
                                showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                            }
                        }
                        break;
                    }
                case 254:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 255:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            // Without a valid binding, the recharge view opens instead of the
                            // input dialog. The input dialog is posted through messageHandler with
                            // message 27 rather than being added here directly.
                            if (!World.isBindingValid(Common.bindingInfo)) {
                                MainActivity.mainView.showRechargeView();
                                break;
                            }
                            Context context = appContext;
                            String title = AndroidText.bindTitle;
                            String s1 = Common.getString(R.string.CMD_OK);
                            MessageView view1 = MessageView.createMessage(context, (short) 254, title, "", s1,
                                    Common.getString(R.string.INPUT) + AndroidText.bindHint);
                            if (view1 != null) {
                                view1.setListener(MainActivity.mainView);
                                Message message = messageHandler.obtainMessage(27, view1);
                                messageHandler.sendMessage(message);
                            }
                        }
                        break;
                    }
                case 261:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 262:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        Common.hideSoftKeyboard();
                        if (i1 == 1) {
                            // The raw input is parsed first and then encoded. Both happen before
                            // the request is built, and there is no empty-input check as in case
                            // 239.
                            World.sendRequest(World.buildCodeRedeemQuery((byte) 3, Common.encodeInput(Common.parseInput(view.getTitle()))));
                            MainView mainView = MainActivity.mainView;
                            nextScreen = 38;
                            beginWait();
                        }
                        break;
                    }
                case 263:
                    onRemindMenu((TableView) out, i1);
                    break;
                case 264:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 266:
                    handleMixTableChoice((MessageTableMix) out, i1);
                    break;
                case 267:
                    {
                        MessageView view = (MessageView) out;
                        // Closing goes through layoutHandler message 27 and is not done directly.
                        // The close is queued before the request is sent. The text comes from
                        // SettingView, not from this message view.
                        Message message = layoutHandler.obtainMessage(27, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            String s1 = SettingView.getPassword();
                            accountRequestType = 1;
                            String s2 = World.buildBindAccountRequest(s1);
                            // Cases 267 and 268 use showWaiting(115). Case 277 sets
                            // nextScreen to 115 and calls showWaitingView itself.
                            // accountRequestType marks which of the three account requests is
                            // outstanding: 1 for bind, 4 for password, 0 for register.
                            showWaiting(115);
                            World.sendRequest(s2);
                        }
                        break;
                    }
                case 268:
                    {
                        MessageView view = (MessageView) out;
                        Message message = layoutHandler.obtainMessage(27, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            String s1 = SettingView.getPassword();
                            accountRequestType = 4;
                            String s2 = World.buildChangePasswordRequest(s1);
                            showWaiting(115);
                            World.sendRequest(s2);
                        }
                        break;
                    }
                case 269:
                    handleMixConfirm((MessageTableMix) out, i1);
                    break;
                case 270:
                    handleMonsterAlmanacEvent((MonsterAlmanacView) out, i1);
                    break;
                case 272:
                    onMonsterAlmanacChosen((TableView) out, i1);
                    break;
                case 274:
                    handleMissionTable((TableView) out, i1);
                    break;
                case 275:
                    // Layout 275 is handled by the same method as layout 54.
                    handleNearbyPlayerInfoEvent((NearbyPlayerInfoView) out, i1);
                    break;
                case 276:
                    onMailFetchDialog((MessageView) out, i1);
                    break;
                case 277:
                    {
                        MessageView view = (MessageView) out;
                        Message message = layoutHandler.obtainMessage(27, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            String s1 = SettingView.getPassword();
                            accountRequestType = 0;
                            String s2 = World.buildRegisterRequest(s1);
                            nextScreen = 115;
                            beginWait();
                            World.sendRequest(s2);
                        }
                        break;
                    }
                case 278:
                    {
                        MessageView view = (MessageView) out;
                        // Cases 278, 300 and 301 close with message 12 where cases 267, 268 and
                        // 277 use 27. Keep each id as it stands.
                        Message message = layoutHandler.obtainMessage(12, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            // The shared command queue is replaced, not cleared, so only the two
                            // controls built here go out in this send. The first control is
                            // applied locally before it is queued. The second control carries the
                            // negated cost and is applied only after sendControls. For example,
                            // with remindCost 30 the pair carries 30 and -30. Keep this order if
                            // the sequence is changed.
                            Control.controls = new Vector<>();
                            short cost = World.localPlayer.remindCost;
                            // remindType is narrowed to a byte, and the cancel path of case 299
                            // sets it to -1. If this runs after that reset, the control type is
                            // -1.
                            Control control = Control.create((byte) MainView.remindType, (short) 0, World.localPlayer.modelId, cost);
                            control.applyLocally();
                            Control.controls.addElement(control);
                            Control control1 = Control.create((byte) 79, (short) 0, World.localPlayer.modelId, -cost);
                            Control.controls.addElement(control1);
                            World.sendControls(true, (byte) 2);
                            control1.applyLocally();
                            World.promptPending = false;
                        }
                        break;
                    }
                case 279:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        mix.getTitle();
                        if (i1 == 1) {
                            if (mix != null) {
                                String s2 = mix.getTitle().trim();
                                // The selected text is trimmed before it is compared with the
                                // shop-button label. Picking that button only raises
                                // openShopAfterRemind. The view for remindType opens in both
                                // cases.
                                if (s2.equals(Common.getString(R.string.FUNCTION_REMIND_SHOP_BTN))) {
                                    openShopAfterRemind = true;
                                }
                            }
                            // Only results 1 and 2 finish the reminder. Any other result removes
                            // the table and leaves the reminder pending.
                            MainActivity.mainView.handleCommand((short) MainView.remindType);
                            finishReminder();
                        }
                        if (i1 == 2) {
                            finishReminder();
                        }
                        break;
                    }
                case 280:
                    onFunctionRemindResult((MessageTableMix) out, i1);
                    break;
                case 282:
                    handleNearbyInfoAction((NearbyPlayerInfoView) out, i1);
                    break;
                case 287:
                    handleExchangeTip((MessageTableMix) out, i1);
                    break;
                case 288:
                    onMessageResult((MessageView) out, i1);
                    break;
                case 289:
                    confirmMission((MessageView) out, i1);
                    break;
                case 290:
                    onMessageDismissed((MessageView) out, i1);
                    break;
                case 291:
                    handleMissionMessage((MessageView) out, i1);
                    break;
                case 292:
                case 293:
                case 294:
                    onMissionViewResult((MessageView) out, i1);
                    break;
                case 296:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        mix.getTitle();
                        if (i1 == 1) {
                            // A gold balance under 5000 shows a tip and breaks before
                            // finishReminder, so the reminder is left unfinished. The 150-diamond
                            // check in cases 297 and 301 works differently: it also finishes the
                            // reminder.
                            if (World.localPlayer.gold < 5000) {
                                String s2 = Common.getString(R.string.TIPS);
                                showMessageView(s2, Common.getString(R.string.FUNCTION_REMIND_PET_HUNGER_TIPS));
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 1);
                            // The pet command is appended to the existing Control.controls without
                            // resetting it first, unlike cases 278 and 299. Whatever is already
                            // queued sits in front of it.
                            Control.controls.addElement(control);
                            World.sendControls(false, (byte) 10);
                            showWaiting(15);
                            finishReminder();
                            petActionSent = true;
                        }
                        if (i1 == 2) {
                            finishReminder();
                        }
                        break;
                    }
                case 297:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        mix.getTitle();
                        if (i1 == 1) {
                            // With fewer than 150 diamonds, the recharge view opens and the
                            // reminder is finished, so it is not shown again on this path.
                            if (World.localPlayer.resistFire < 150) {
                                showRechargeView();
                                finishReminder();
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 4);
                            Control.controls.addElement(control);
                            World.sendControls(false, (byte) 10);
                            showWaiting(15);
                            petActionSent = true;
                            finishReminder();
                        }
                        if (i1 == 2) {
                            finishReminder();
                        }
                        break;
                    }
                case 298:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        mix.getTitle();
                        if (i1 == 1) {
                            World.sendRequest(World.buildSocialRequest((byte) 1, 0, -1, -1));
                            showWaiting(118);
                            finishReminder();
                        }
                        if (i1 == 2) {
                            finishReminder();
                        }
                        break;
                    }
                case 299:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            Control.controls = new Vector<>();
                            Player player = World.localPlayer;
                            Player player2 = World.localPlayer;
                            // The amount is the player's current value of resource 79. As in case
                            // 278, it is sent once with the reminder type and once negated as type
                            // 79. The first control is applied before the send and the second
                            // after it. A stored 0 sends a pair of zero-valued controls.
                            int amount = player.getStat((byte) 79);
                            Control control = Control.create((byte) MainView.remindType, (short) 0, World.localPlayer.modelId, amount);
                            control.applyLocally();
                            Control.controls.addElement(control);
                            Control control1 = Control.create((byte) 79, (short) 0, World.localPlayer.modelId, -amount);
                            Control.controls.addElement(control1);
                            World.sendControls(true, (byte) 2);
                            control1.applyLocally();
                            finishReminder();
                        }
                        if (i1 == 2) {
                            // Integer.valueOf forces the remove(Object) overload. With a List, an
                            // int argument would remove by index instead. Cancelling here clears
                            // the reminder fields directly and does not call finishReminder.
                            Common.remindedIds.remove(Integer.valueOf(remindItemId));
                            MainView.remindType = -1;
                            remindText = null;
                            remindItemId = 0;
                        }
                        break;
                    }
                case 300:
                    {
                        MessageView view = (MessageView) out;
                        Message message = layoutHandler.obtainMessage(12, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            if (World.localPlayer.gold < 5000) {
                                String s1 = Common.getString(R.string.TIPS);
                                showMessageView(s1, Common.getString(R.string.FUNCTION_REMIND_PET_HUNGER_TIPS));
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 1);
                            Control.controls.addElement(control);
                            World.sendControls(false, (byte) 10);
                            showWaiting(15);
                            finishReminder();
                            petActionSent = true;
                        }
                        if (i1 == 2) {
                            // As in cases 1015 and 1024, petActionSent is set after the pet
                            // command is queued and the wait has started.
                            finishReminder();
                        }
                        break;
                    }
                case 301:
                    {
                        MessageView view = (MessageView) out;
                        if (i1 == 1) {
                            if (World.localPlayer.resistFire < 150) {
                                showRechargeView();
                                finishReminder();
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 4);
                            Control.controls.addElement(control);
                            World.sendControls(false, (byte) 10);
                            showWaiting(15);
                            petActionSent = true;
                            finishReminder();
                        }
                        if (i1 == 2) {
                            finishReminder();
                        }
                        // This close message is posted after the branches. The low-diamond branch
                        // breaks out first and never reaches it.
                        Message message = layoutHandler.obtainMessage(12, view);
                        layoutHandler.sendMessage(message);
                        break;
                    }
                case 350:
                    handleSecondTable((TableView) out, i1);
                    break;
                case 360:
                    handleThirdTable((TableView) out, i1);
                    break;
                case 500:
                    onApplyMatchResult((MessageView) out, i1);
                    break;
                case 501:
                    handleAction(i1);
                    break;
                case 502:
                    handlePageListChoice((PageListView) out, i1);
                    break;
                case 503:
                    onPlayerMenuResult((TableView) out, i1);
                    break;
                case 504:
                    onBuySoldierResult((MessageView) out, i1);
                    break;
                case 505:
                    onSoldierInfoAction((SoldierInfoView) out, i1);
                    break;
                case 507:
                    handleMercenaryRentEvent((MercenaryRentView) out, i1);
                    break;
                case 508:
                    onRentResult((TableView) out, i1);
                    break;
                case 509:
                    onSkillSelect((TableView) out, i1);
                    break;
                case 510:
                    onRentPlayerResult((MessageView) out, i1);
                    break;
                case 511:
                    onMercenaryNameResult((MessageView) out, i1);
                    break;
                case 512:
                    onMercenaryPriceResult((MessageView) out, i1);
                    break;
                case 513:
                    handlePageListAction2((PageListView) out, i1);
                    break;
                case 514:
                    onNearbyPlayerMenu((TableView) out, i1);
                    break;
                case 515:
                    handleMercenaryListEvent((MercenaryListView) out, i1);
                    break;
                case 516:
                    onMercenaryMenu((TableView) out, i1);
                    break;
                case 517:
                    onRemoveSoldierResult((MessageView) out, i1);
                    break;
                case 518:
                    handleMatchReportAction((MatchReportListView) out, i1);
                    break;
                case 519:
                    onRefreshViewResult((MessageView) out, i1);
                    break;
                case 520:
                    handleWeddingInvite((PageListView) out, i1);
                    break;
                case 521:
                    handleWeddingList((PageListView) out, i1);
                    break;
                case 522:
                    onWeddingApplyResult((MessageView) out, i1);
                    break;
                case 523:
                    onWeddingControlResult((MessageView) out, i1);
                    break;
                case 524:
                    handlePageChoice((PageListView) out, i1);
                    break;
                case 525:
                    onHomeInfoMenu((TableView) out, i1);
                    break;
                case 526:
                    onHomeBlessResult((MessageView) out, i1);
                    break;
                case 527:
                    handlePlayerListChoice((PlayerListView) out, i1);
                    break;
                case 528:
                    onTargetActionMenu((TableView) out, i1);
                    break;
                case 529:
                    onWeddingInviteResult((MessageView) out, i1);
                    break;
                case 530:
                    onWeddingStartResult((MessageView) out, i1);
                    break;
                case 531:
                    onWeddingVowsResult((MessageView) out, i1);
                    break;
                case 535:
                    onPlayerRecycle((TableView) out, i1);
                    break;
                case 537:
                    // Layout 537 is handled in World, not in MainView.
                    World.onMessageViewAction((MessageView) out, i1);
                    break;
                case 545:
                    confirmEquip((MessageView) out, i1);
                    break;
                case 546:
                    onControlDialogResult((MessageTableMix) out, i1);
                    break;
                case 547:
                    onBuildViewResult((MessageView) out, i1);
                    break;
                case 548:
                    onQuickSetupResult((MessageView) out, i1);
                    break;
                case 549:
                    handleMessageResult2((MessageView) out, i1);
                    break;
                case 550:
                    onQuickUpgradeResult((MessageView) out, i1);
                    break;
                case 551:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 552:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            // The fixed browser activity is named explicitly. If no activity with
                            // that class exists on the device, startActivity throws
                            // ActivityNotFoundException.
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse("games.example/empire/download-apk/"));
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            getContext().startActivity(intent);
                        }
                        break;
                    }
                case 553:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 554:
                    onItemUseResult((MessageView) out, i1);
                    break;
                case 555:
                    onQuickSlotSelected((TableView) out, i1);
                    break;
                case 556:
                    onPlayerInfoResult((MessageView) out, i1);
                    break;
                case 558:
                    onCreateRoleResult((MessageTableMix) out, i1);
                    break;
                case 559:
                    handleMessageTableResult((MessageTableMix) out, i1);
                    break;
                case 561:
                    onItemUse((MessageView) out, i1);
                    break;
                case 563:
                    onAutoUseChosen((TableView) out, i1);
                    break;
                case 564:
                    handleMixResult((MessageTableMix) out, i1);
                    break;
                case 565:
                    onTownMixResult((MessageTableMix) out, i1);
                    break;
                case 566:
                    handleArenaTip((MessageTableMix) out, i1);
                    break;
                case 570:
                    onEquipDialogResult((MessageTableMix) out, i1);
                    break;
                case 571:
                    dismissTable((MessageTableMix) out, i1);
                    break;
                case 573:
                    onMixDialogResult((MessageTableMix) out, i1);
                    break;
                case 574:
                    onRevivePrompt((MessageView) out, i1);
                    break;
                case 575:
                    onShopResult((MessageView) out, i1);
                    break;
                case 576:
                    handleFunctionMenu((MessageTableMix) out, i1);
                    break;
                case 579:
                    handleMessageViewResult((MessageView) out, i1);
                    break;
                case 581:
                    onTradeResult((MessageView) out, i1);
                    break;
                case 999:
                case 1000:
                case 1001:
                case 1002:
                    handleMessageViewAction((MessageView) out, i1);
                    break;
                case 1003:
                    handleMatchAction((MatchView) out, i1);
                    break;
                case 1005:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        // Any pending action message is removed before the menu itself, whatever
                        // the result is.
                        if (MainActivity.mActionMessage != null) {
                            System.out.println("MainActivity.mActionMessage");
                            MainActivity.mainLayout.removeView(MainActivity.mActionMessage);
                        }
                        MainActivity.mainLayout.removeView(mix);
                        // -50000 is the jump entry. A player below activityData.minLevel gets an
                        // alert and no move. Otherwise the control goes to moveQueue, not
                        // Control.controls, and lastJumpTime is reset to 0 before waiting starts.
                        if (i1 == -50000) {
                            Common.playSound(1);
                            // minLevel is widened to int only for the message text. The comparison
                            // uses the stored value.
                            if (World.localPlayer.kind < activityData.minLevel) {
                                String s1 = Common.getString(R.string.JUMP_LEVEL_LIMIT1,
                                        new Object[]{"" + (int) activityData.minLevel});
                                showMessageView(Common.getString(R.string.TIPS), s1);
                                break;
                            }
                            closeAllDialogs();
                            Control control = Control.create(activityData.controlType, activityData.controlParam, World.localPlayer.modelId, (short) activityData.mapId);
                            Control.controls.addElement(control);
                            lastJumpTime = 0L;
                            showWaiting(12);
                            break;
                        }
                        if (i1 == 1) {
                            // Category 0 opens view 38 directly, and the id returned by
                            // getShopViewId is not used. Categories 3 to 8 open the view id that
                            // getShopViewId returns for the category just stored.
                            MainActivity.mainView.shopCategory = 0;
                            Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) 38);
                            break;
                        }
                        if (i1 == 2) {
                            // Category 1 builds ShopView 44 directly instead of going through
                            // openView.
                            MainActivity.mainView.shopCategory = 1;
                            ShopView view = new ShopView(appContext, (short) 44, null, null);
                            view.setListener(this);
                            replaceView(view);
                            break;
                        }
                        if (i1 == 3) {
                            MainActivity.mainView.shopCategory = 3;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) viewId);
                            break;
                        }
                        if (i1 == 4) {
                            MainActivity.mainView.shopCategory = 4;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) viewId);
                            break;
                        }
                        if (i1 == 5) {
                            MainActivity.mainView.shopCategory = 5;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) viewId);
                            break;
                        }
                        if (i1 == 6) {
                            MainActivity.mainView.shopCategory = 6;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) viewId);
                            break;
                        }
                        if (i1 == 7) {
                            MainActivity.mainView.shopCategory = 7;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) viewId);
                            break;
                        }
                        if (i1 == 8) {
                            MainActivity.mainView.shopCategory = 8;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.handleCommand((short) viewId);
                            break;
                        }
                        if (i1 == 9) {
                            MainActivity.mainView.handleCommand((short) 23);
                            break;
                        }
                        if (i1 == 10) {
                            if (!World.localPlayer.isBusy()) {
                                (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                                replaceView(socialView);
                                // With an empire, the empire list is requested and the case ends,
                                // so the friend list is never requested on that path. Both paths
                                // reset their paging state before sending.
                                if (World.hasEmpire) {
                                    listCategory = 0;
                                    listPage = 0;
                                    listFilter = null;
                                    World.sendRequest(World.buildEmpireListRequest(1, listCategory, listPage));
                                    showWaiting(73);
                                    break;
                                }
                                friendListPage = 1;
                                friendListType = 1;
                                World.sendRequest(World.buildNameQuery(friendListPage, 1, 0, null));
                                showWaiting(84);
                            }
                            break;
                        }
                        if (i1 == 11) {
                            if (!World.localPlayer.isBusy()) {
                                SocialView.openArena = true;
                                (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                                replaceView(socialView);
                                World.sendRequest(World.buildSocialRequest((byte) 99, 0, -1, -1));
                                MainView mainView = MainActivity.mainView;
                                showWaiting(118);
                            }
                            break;
                        }
                        if (i1 == 12) {
                            if (!World.localPlayer.isBusy()) {
                                SocialView.openTopList = true;
                                (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                                replaceView(socialView);
                                // listCategory is kept only when returning from social tab 4 or 2.
                                // In every other case it resets to 0. The page always restarts at
                                // 0, and socialTab is then forced to 1.
                                if (socialTab != 4 && socialTab != 2) {
                                    listCategory = 0;
                                }
                                listPage = 0;
                                // The first argument selects the request kind: 0 when the player
                                // has an empire, 1 when not.
                                String s1 = World.hasEmpire ? World.buildEmpireListRequest(0, listCategory, listPage) : World.buildEmpireListRequest(1, listCategory, listPage);
                                socialTab = 1;
                                World.sendRequest(s1);
                                showWaiting(73);
                            }
                            break;
                        }
                        if (i1 == 13) {
                            showAllMissions();
                            break;
                        }
                        if (i1 == 14) {
                            // The static mission flags are set before openAllMissionView, which
                            // entries 13 to 16 share. Entry 17 builds its own AllMissionView and
                            // requests mission data itself.
                            AllMissionView.openFirstTab = true;
                            showAllMissions();
                            break;
                        }
                        if (i1 == 15) {
                            AllMissionView.openSecondTab = true;
                            showAllMissions();
                            break;
                        }
                        if (i1 == 16) {
                            AllMissionView.openThirdTab = true;
                            showAllMissions();
                            break;
                        }
                        if (i1 == 17) {
                            AllMissionView.openFourthTab = true;
                            allMissionView = new AllMissionView(appContext, (short) 209);
                            allMissionView.setListener(this);
                            replaceView(allMissionView);
                            missionListType = 1;
                            World.sendRequest(World.buildMissionRequest(1, 0));
                            showWaiting(103);
                            break;
                        }
                        if (i1 == 18) {
                            if (!World.localPlayer.isBusy()) {
                                (matchView = new MatchView(appContext, (short) 1003, World.localPlayer, Player.mainSkills)).buildLayout();
                                matchView.setListener(this);
                                matchView.tabs.scrollToTab(66);
                                replaceView(matchView);
                                World.sendRequest(World.createScreen47Request());
                                showWaiting(47);
                            }
                            break;
                        }
                        if (i1 == 19) {
                            fromMainMenu = true;
                            // fromMainMenu is raised before jumpToMap so that the home view was
                            // entered from this menu.
                            jumpToMap(World.localPlayer.homeId);
                            break;
                        }
                        if (i1 == 20) {
                            if (!World.localPlayer.isBusy()) {
                                (playerInfoView = new PlayerInfoView(appContext, (short) 18, World.localPlayer, Player.mainSkills)).openTab(3);
                                playerInfoView.setListener(this);
                                replaceView(playerInfoView);
                            }
                            break;
                        }
                        if (i1 == 21) {
                            // Without a pet, only a tip is shown. With a pet, the pet object is
                            // cast to Player and shown as view 48 in pet mode.
                            if (!World.localPlayer.hasLinked()) {
                                String s1 = Common.getString(R.string.TIPS);
                                showMessageView(s1, Common.getString(R.string.NO_EQUIP_PET));
                                break;
                            }
                            Player pet = (Player) World.localPlayer.linkedModel;
                            (playerInfoView = new PlayerInfoView(appContext, (short) 48, pet, Player.petSkills)).open();
                            playerInfoView.setListener(this);
                            replaceView(playerInfoView);
                            break;
                        }
                        if (i1 == 22) {
                            openMoreMenu();
                            break;
                        }
                        if (i1 == 23 && !World.localPlayer.isBusy()) {
                            (playerInfoView = new PlayerInfoView(appContext, (short) 18, World.localPlayer, Player.mainSkills)).openTab(1);
                            playerInfoView.setListener(this);
                            replaceView(playerInfoView);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

	/**
	 * Order matters: a command that getCommandType maps to 5 or 10 is routed there before any
	 * explicit check listed after that test. Commands 25 and 26 are caught before the 24 to 31
	 * range, so only the other values in that range show the update notice.
	 */
	public final void handleCommand(short command) {
		if (command == 42) {
			MercenarySearchView view = new MercenarySearchView(MainActivity.mainContext, (short) 501);
			view.setListener(this);
			while (!pendingViews.isEmpty()) {
				popPendingView();
			}
			pushView(view);
		} else if (command == 40) {
			resetToMain();
			World.sendRequest(World.createScreen46Request());
			nextScreen = 46;
			beginWait();
		} else if (command == 41) {
			resetToMain();
			World.sendRequest(World.createScreen45Request());
			nextScreen = 45;
			beginWait();
		} else if (command == 43) {
			resetToMain();
			World.sendRequest(World.createScreen47Request());
			nextScreen = 47;
			beginWait();
		} else if (command == 38) {
			// The shop on its top-up tab (the tab is currentScreen), gold page (pageIndex 38).
			currentScreen = 0;
			pageIndex = 38;
			MainActivity.mainView.screenMode = 0;
			ShopView view = new ShopView(appContext, (short) 44, null, null);
			view.setListener(this);
			while (!pendingViews.isEmpty()) {
				popPendingView();
			}
			pushView(view);
		} else if (command == 39) {
			// As 38, on the silver page.
			currentScreen = 0;
			pageIndex = 39;
			MainActivity.mainView.screenMode = 0;
			ShopView view = new ShopView(appContext, (short) 44, null, null);
			view.setListener(this);
			while (!pendingViews.isEmpty()) {
				popPendingView();
			}
			pushView(view);
		} else if (command == 35) {
			resetToMain();
			MessageView myMessage = MessageView.createMessage(
					MainView.appContext,
					(short) 239,
					Common.getString(R.string.REWARD_CODE),
					Common.getString(R.string.REWARD_CODE),
					Common.getString(R.string.CMD_OK),
					Common.getString(R.string.INPUT) + Common.getString(R.string.REWARD_CODE));
			if (myMessage != null) {
				myMessage.setListener(this);
				Message message;
				// Handler.sendMessage only queues the view, so it is added after this call
				// returns, not here.
				message = messageHandler.obtainMessage(27, myMessage);
				messageHandler.sendMessage(message);
			}
		} else if (command == 33) {
			AlchemistView view = new AlchemistView(appContext, (short) 195);
			view.setListener(this);
			replaceView(view);
		} else if (World.getCommandType(command) == 5) {
			resetToMain();
			World.sendRequest(World.createActivityRequest(command));
			nextScreen = 76;
			beginWait();
		} else if (World.getCommandType(command) == 10) {
			resetToMain();
			World.sendRequest(World.createWishRequest(command));
			nextScreen = 108;
			beginWait();
		} else if (command == 34) {
			AlchemistView view = new AlchemistView(appContext, (short) 196);
			view.setListener(this);
			replaceView(view);
		} else if (command == 32) {
			resetToMain();
			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 89, Common.merchantCommands,
					true, AndroidText.merchantTitle, null);

			if (cmdTable != null) {
				cmdTable.setListener(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 20) {
			NearbyPlayerInfoView nearbyPlayerInfoView = new NearbyPlayerInfoView(appContext, (short) 205, World.localPlayer);

			nearbyPlayerInfoView.setListener(this);
			replaceView(nearbyPlayerInfoView);
		} else if (command == 36) {
			resetToMain();
			showFarmMenu();
		} else if (command == 3999) {
			resetToMain();

			// The farm store opens only on the player's own farm; otherwise a notice is shown and
			// no request is sent.
			if (!World.isOwnFarm()) {
				showMessageView(Common.getString(R.string.INFO),
						Common.getString(R.string.CAN_NOT_VIEW_OTHER_FARM_STORE));
			} else {
				World.sendRequest(World.buildBagQuery(3));
				nextScreen = 42;
				beginWait();
			}
		} else if (command == 56) {
			World.sendRequest(World.buildCodeRedeemQuery((byte) 1, (String) null));
			MainView.nextScreen = 38;
			MainView.beginWait();
		} else if (command == 8888) {
			SocialView.openArena = true;
			socialView = new SocialView(appContext, (short) 142);
			socialView.setListener(this);
			replaceView(socialView);
			World.sendRequest(World.buildSocialRequest(arenaRank, 0, -1, -1));
			nextScreen = 118;
			beginWait();
		} else if (command == 57) {
			SocialView.openPromotion = true;
			socialView = new SocialView(appContext, (short) 142);
			socialView.setListener(this);
			replaceView(socialView);
			World.sendRequest(World.buildCodeRedeemQuery((byte) 2, (String) null));
			MainView.nextScreen = 38;
			beginWait();
		} else if (command == 37) {
			MixPetView mixpetview = new MixPetView(appContext);
			mixpetview.setListener(this);
			replaceView(mixpetview);
		} else if (command == 49) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.flowerShopOption1);
			commands.addElement(AndroidText.flowerShopOption2);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 234, cmd, true,
					AndroidText.flowerShopTitle, null);

			if (cmdTable != null) {
				cmdTable.setListener(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 50) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.flowerRecordOption1);
			commands.addElement(AndroidText.flowerRecordOption2);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 233, cmd, true,
					AndroidText.flowerRecordTitle, null);

			if (cmdTable != null) {
				cmdTable.setListener(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 44) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.helpOption1);
			commands.addElement(AndroidText.helpOption2);
			commands.addElement(AndroidText.helpOption3);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 240, cmd, true,
					AndroidText.helpTitle, null);

			if (cmdTable != null) {
				cmdTable.setListener(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 52) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.romanceOption1);
			commands.addElement(AndroidText.romanceOption2);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 241, cmd, true,
					AndroidText.weddingDetailTitle, null);

			if (cmdTable != null) {
				cmdTable.setListener(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 45) {
			resetToMain();
			Vector commands = new Vector();
			commands.addElement(AndroidText.weddingOption1);
			commands.addElement(AndroidText.weddingOption2);
			commands.addElement(AndroidText.weddingOption3);

			if (commands.size() == 0) {
				return;
			}

			String cmd[] = new String[commands.size()];
			commands.copyInto(cmd);

			TableView cmdTable = null;
			cmdTable = TableView.create(appContext, (short) 241, cmd, true,
					AndroidText.weddingDetailTitle, null);

			if (cmdTable != null) {
				cmdTable.setListener(this);
				Message message = messageHandler.obtainMessage(50, cmdTable);
				messageHandler.sendMessage(message);
			}
		} else if (command == 46) {
			resetToMain();
			listPage = 0;
			selectedIndex2 = 3;
			World.sendRequest(World.buildPagedTypeQuery((byte) 16, (byte) listPage, 0));
			nextScreen = 40;
			beginWait();
		} else if (command == 47) {
			resetToMain();
			World.sendSystemMessage("xwedding_ready");
			nextScreen = 15;
			beginWait();
		} else if (command == 48) {
			resetToMain();
			World.sendSystemMessage("xwedding_candy");
			nextScreen = 15;
			beginWait();
		} else if (command == 51) {
			resetToMain();
			World.sendSystemMessage("xwedding_restart");
			nextScreen = 15;
			beginWait();
		} else if (command == 23) {
			ExchangeView view = new ExchangeView(appContext, (short) 60);
			view.setListener(this);
			replaceView(view);
		} else if (command == 26) {
			resetToMain();
			World.sendRequest(World.buildActivityRequest(-1, (byte) 0));
			nextScreen = 91;
			beginWait();
		} else if (command == 25) {
			resetToMain();
			playerInfoView = new PlayerInfoView(appContext, (short) 18,
					World.localPlayer, Player.mainSkills);
			// its help page asks for the help index itself (switchView(-1))
			playerInfoView.openTab(-1);
			playerInfoView.setListener(this);
			replaceView(playerInfoView);
		} else if (command >= 24 && command <= 31) {
			resetToMain();
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.UPDATE_CLIENT));
		} else {
			// Any other command goes to the server as a plain command request
			World.lastCommand = command;

			World.sendRequest(World.createCommandRequest(command, 0));
			nextScreen = 80;
			beginWait();
		}
	}

	public final boolean handlePointerDown(float gameX, float gameY) {
		if (gameX < 0 && gameY < 0) {
			return false;
		}

		if (pointerEnabled == false) {
			return false;
		}

		// Only the first pointer area under the touch is considered
		Object key = null;
		for (Enumeration e = imageCache.keys(); e.hasMoreElements();) {
			Object candidate = e.nextElement();
			PointerData pd = (PointerData) imageCache.get(candidate);
			if (pd == null || !pd.contains(gameX, gameY)) {
				continue;
			}
			if ((World.battleGuideShown && BattleLayout.animationSkipped == true)
					|| World.handleTouch(null, pd)) {
				key = candidate;
			}
			break;
		}

		if (key != null) {
			// Keys must be Integer, or this cast throws.
			int id = (Integer) key;
			if (id >= 0) {
				// Only a second touch on the same id returns true. The first touch only records
				// the id in frameCount. Negative ids never change it.
				if (id == frameCount) {
					return true;
				}
				frameCount = id;
			}
		}
		return false;
	}

	public final void startPasswordReset() {
		beginWait();
		// hasPending must be set before the thread starts, or the next updateState could clear the
		// wait state at once.
		hasPending = true;
		Thread thread = new ResetPasswordThread();
		thread.start();
	}

	public final void pushView(MMO2LayOut layout) {
		if (layout != null) {
			pendingViews.addElement(layout);
			// Only a layoutType of -1 sets awaitingLayout. The type also becomes the message code
			// sent to layoutHandler. A null layout is ignored.
			if (layout.layoutId != -1) {
				awaitingLayout = false;
			} else {
				awaitingLayout = true;
			}

			layoutHandler.sendEmptyMessage(layout.layoutId);
		}
	}

	public final void replaceView(MMO2LayOut layout) {
		// Every stacked view is popped first, so the new view is the only one left.
		while (!pendingViews.isEmpty()) {
			popPendingView();
		}

		pushView(layout);
	}

	public final void drawFrame() {
		if (canvas == null) {
			return;
		}

		// The phase gets its draw call (4) before any view is drawn on top.
		runState(phase, 4, 0);
		MMO2LayOut pView = topView();
		// pendingViews holds the stacked views; see-through ones need all of them drawn
		if (pView != null) {
			if (pView.isTransparent()) {
				Canvas target = MainView.this.canvas;
				for (int i = 0; i < pendingViews.size(); i++) {
					MMO2LayOut layout = (MMO2LayOut) pendingViews.elementAt(i);
					if (layout != null) {
						layout.draw(target, 0, 0, paint);
					}
				}
			} else {
				pView.draw(canvas, 0, 0, paint);
			}

			if (ViewDraw.overlayIcon != null) {
				if (phase == 10 && pView.layoutId == -1) {
					ViewDraw.drawOverlay(canvas, ViewDraw.overlayIcon);
				}
			}
			boolean actionHandled = false;
			if (phase == 10 && pView.layoutId == -1) {
				// Refresh the state panel when the player's or partner's values change
				if (World.localPlayer != null) {
					if (cacheSlotA != World.localPlayer.getStat((byte) 0)
							|| cacheSlotB != World.localPlayer.getStat((byte) 1)
							|| cacheSlotC != World.localPlayer.getStat((byte) 11)) {
						cacheSlotA = World.localPlayer.getStat((byte) 0);
						cacheSlotB = World.localPlayer.getStat((byte) 1);
						cacheSlotC = World.localPlayer.getStat((byte) 11);
						actionHandled = true;
					} else if (World.localPlayer.linkedModel != null
							&& (cacheSlotD != ((Player) World.localPlayer.linkedModel).getStat((byte) 0)
									|| cacheSlotE != ((Player) World.localPlayer.linkedModel).getStat((byte) 1)
									|| cacheSlotF != ((Player) World.localPlayer.linkedModel).getStat((byte) 11))) {
						cacheSlotD = ((Player) World.localPlayer.linkedModel).getStat((byte) 0);
						cacheSlotE = ((Player) World.localPlayer.linkedModel).getStat((byte) 1);
						cacheSlotF = ((Player) World.localPlayer.linkedModel).getStat((byte) 11);
						actionHandled = true;
					}
				}

				if (actionHandled) {
					eventHandler.sendEmptyMessage(0);
				}

				// Message 13 is sent on every frame while in phase 10 with a plain top view,
				// whether or not anything changed.
				eventHandler.sendEmptyMessage(13);
				if (World.refreshPending) {
					eventHandler.sendEmptyMessage(6);
				}
			}

			// Chat text is compared at most once every 500 ms, and a refresh is posted only when
			// it differs from the cached copy.
			if (System.currentTimeMillis() - lastDrawTime > 500) {
				ChatMessageView.init();
				if (!cachedCode.equals(ChatMessageView.instance.getRecentMessages())) {
					mainHandler.sendEmptyMessage(0);
				}
				if (!cachedName.equals(ChatMessageView.instance.getSystemMessages())) {
					mainHandler.sendEmptyMessage(1);
				}
				lastDrawTime = System.currentTimeMillis();
			}
		}
	}

	public final void jumpToMap(int accessibleIndex) {
		// Team members cannot jump. They get a notice, and nothing is queued.
		if (World.localPlayer.isChild()) {
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.MEMBER_CAN_NOT_JUMP_FARM));
			return;
		}

		int mapId = Map.setTypeFlagA(accessibleIndex);
		Control control = Control.create((byte) 10, (byte) 10, World.localPlayer.modelId, mapId);
		// The jump is only queued here; nextState 11 takes effect later.
		Control.controls.addElement(control);
		nextState = 11;
	}

	public final void setMailList(Vector mailVector) {
		// A null or empty list clears World.mails and shows the no-mail notice instead of updating
		// the list.
		if (mailVector == null || mailVector.size() <= 0) {
			World.mails = null;
			showMessageView(Common.getString(R.string.INFO),
					Common.getString(R.string.NO_MAIL));
		} else {
			World.mails = mailVector;
			// The first page passes true to setList, and any later page passes false.
			if (mailOffset == 0) {
				mailList.addMails(mailVector, true);
			} else {
				mailList.addMails(mailVector, false);
			}
		}
	}

	public final void useSelectedSlot() {
		// The selected slot is used once, only if some queued control has type 56, however many
		// such controls there are.
		if (controlList != null) {
			for (int i = 0; i < controlList.size(); i++) {
				if (((Control) controlList.elementAt(i)).type == 56) {
					World.getPlayerBag().useItem((short) selectedSlot, (byte) 1);
					return;
				}
			}
		}
	}

	public final void showMissionTable(int inboxState) {
		chatTarget = inboxState;
		int size = 0;
		if (Mission.missions != null) {
			// Only the first 20 mission slots are scanned, so a non-null Mission.missions needs at
			// least 20 entries. A slot counts only when it has a name.
			for (int i = 0; i < 20; i++) {
				if (Mission.missions[i] != null
						&& Mission.missions[i].name != null) {
					size++;
				}
			}
		}

		// With no named missions a tip is shown instead of a table.
		if (size <= 0) {
			showMessageView(Common.getString(R.string.TIPS),
					AndroidText.noMissionText);
		} else {
			String missions[] = new String[size];

			for (int i = 0; i < size; i++) {
				if (Mission.missions[i] != null
						&& Mission.missions[i].name != null) {
					missions[i] = Mission.missions[i].name;
				}
			}
			String missionTitle = AndroidText.missionListTitle;
			TableView cmdTable = TableView.create(appContext,
					(short) 230, missions, true, missionTitle, null);

			cmdTable.setListener(this);
			cmdTable.extras = Mission.missions;

			Message message = messageHandler.obtainMessage(50, cmdTable);
			messageHandler.sendMessage(message);
		}
	}

	public final void updateList(Vector accounts) {
		// Page 0 (cardIndex, the page the lists ask for) passes true and later pages pass false. selectedIndex2 picks the target: 1 or 2
		// the social view, 0 playerListView, 3 playerList. Any other value drops the list.
		if (cardIndex == 0) {
			if (selectedIndex2 == 1 || selectedIndex2 == 2) {
				if (socialView != null) {
					socialView.updatePlayerList(accounts, true);
				}
			} else if (selectedIndex2 == 0) {
				if (playerListView != null) {
					playerListView.setModels(accounts, true);
				}
			} else {
				if (selectedIndex2 == 3
						&& playerList != null) {
					playerList.setModels(accounts, true);
				}
			}
		} else {
			if (selectedIndex2 == 1 || selectedIndex2 == 2) {
				if (socialView != null) {
					socialView.updatePlayerList(accounts, false);
				}
			} else if (selectedIndex2 == 0) {
				if (playerListView != null) {
					playerListView.setModels(accounts, false);
				}
			} else {
				if (selectedIndex2 == 3
						&& playerList != null) {
					playerList.setModels(accounts, false);
				}
			}

		}
	}

	public final void openDetail(int inbox) {
		chatTarget = inbox;
		showItemList(true, (short) 229);
	}

	public final void setMemberList(Vector accounts) {
		// true is passed only when battleRound is 1.
		if (battleRound == 1) {
			empireMemberListView.setMembers(accounts, true);
		} else {
			empireMemberListView.setMembers(accounts, false);
		}
	}

	public final void checkNpcInteraction() {
		// battleStarted is cleared even when nothing below runs, as when the world is busy or
		// locked or no NPC is targeted.
		battleStarted = false;
		if (!World.isBusy() && !World.isLocked()) {
			if (targetNpc == null) {
			} else {
				if (targetNpc.canTalk(true)) {
					resetToMain();
					EventNode.current = EventNode.forNpc(targetNpc);
					// Once mission 97 or 98 is completed, the event node just built is discarded.
					if (Mission.isCompleted(97) || Mission.isCompleted(98)) {
						EventNode.current = null;
					}
				} else {
					Mission.eventShown = true;
				}
			}
		}
	}

	public final void updateState() {
		// Each key press is read once and then cleared, so it reaches only one tick's dispatch.
		int keyCode = lastKeyCode;
		lastKeyCode = 0;
		int status = runState(phase, 2, keyCode);

		// The wait state is cleared once no response is outstanding, unless hasPending is set;
		// startPasswordReset sets it so its thread keeps the wait alive.
		if ((paused3 && !World.isWaitingResponse() || helpShown && !World.isWaitingResponse()) && !hasPending) {
			clearWaitState();
		}

		// A status of 0, or one equal to the current phase, keeps the current phase with no exit
		// or entry calls.
		if (status != 0 && status != phase) {
			runState(phase, 3, 0);
			// The low byte of status is the next phase and bits 8 to 15 are passed to it on entry;
			// for example 0x030A leaves the current phase and enters phase 10 with argument 3. The
			// old phase gets its exit call (3) before phase changes, so it still sees its own
			// number.
			phase = status & 0xFF;
			runState(phase, 1, (status >> 8) & 0xFF);
		}
	}

	/**
	 * Takes nextState at once, as updateState takes a returned status: the current phase is left
	 * and nextState's low byte entered with bits 8 to 15 as its argument (1035: state 11 with flag
	 * 4, the map entered anew to revive in town).
	 */
	private void processNextState() {
		int status = nextState;
		nextState = 0;
		runState(phase, 3, 0);
		phase = status & 0xFF;
		runState(phase, 1, (status >> 8) & 0xFF);
	}

	public final MMO2LayOut topView() {
		if (pendingViews.isEmpty() == false) {

			// A null top entry yields null, the same as an empty stack.
			if (pendingViews.lastElement() == null) {
				return null;
			}
			return (MMO2LayOut) pendingViews.lastElement();
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		World.lastInputTime = System.currentTimeMillis();
		MainView.lastKeyCode = keyCode;
		heldKeyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clearing the held key only on key up means heldKeyCode stays set for as long as the key
		// is down. Returning false leaves the event unconsumed.
		heldKeyCode = 0;
		return false;
	}

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    float x;
    float y;
    switch (event.getAction()) {
      case 0: //ACTION_DOWN
        x = event.getX();
        y = event.getY();

        touchDown = true;
        touchX = x;
        touchY = y;
        synchronized (this) { this.farmState = 1; }
        // Touches are forwarded to ViewDraw only in phase 10 while the top view has viewId -1.
        if ((this.topView() != null) && (MainView.phase == 10)) {
          MMO2LayOut view = this.topView();
          if (view.layoutId == -1) {
            touchY = touchY - ViewDraw.topOffset;
            ViewDraw.onTouch(0, touchX, y);
            if (mainLayout != null)
              mainLayout.reload();
          }
        }
        this.touched = true;
        break;

      case 1: //ACTION_UP
        // While the local player is dead on that view, a release opens the revive options. The
        // break skips the release state below, but the gesture detector and super still see the
        // event.
        if ((World.localPlayer != null) && (this.topView() != null)) {
          MMO2LayOut view = this.topView();
          if ((view.layoutId == -1) && 
            (World.localPlayer.isDead())) {
            // nor is the spot pressed one the hero walks to once revived
            resetTouch();
            showReviveOptions();
            break;
          }
        }

        x = event.getX();
        y = event.getY();

        synchronized (this) { this.farmState = 3; }
        touchReleased = true;
        touchX = x;
        touchY = y;

        touchCounter = 0;

        if ((this.topView() != null) && (MainView.phase == 10)) {
          MMO2LayOut view = this.topView();
          if (view.layoutId == -1) {
            touchY = touchY - ViewDraw.topOffset;
            ViewDraw.onTouch(1, x, y);
            // This runs after touchY is shifted by topOffset, so a shifted Y can fail the check
            // even for a real touch.
            if ((touchX > -1.0F) || (touchY > -1.0F))
            {
              if ((!World.mapLoading) && (World.mapReady))
              {
                clearTransientState();
              }
            }
          }

        }

        break;

      case 2: //ACTION_MOVE
        x = event.getX();
        y = event.getY();

        break;
    }

    this.gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  public final int getViewCount()
  {
    // Returns 0 whenever the top entry is null, even if entries lie below it. For example, [a,
    // null] gives 0.
    if ((pendingViews.isEmpty()) || 
      (pendingViews.lastElement() == null))
    {
      return 0;
    }
    return pendingViews.size();
  }

  public final void resetToMain()
  {
    // The stack must be empty before the battle layout or the main layout becomes the only view.
    while (!pendingViews.isEmpty())
      popPendingView();

    World.country = null;

    this.eventHandler3.sendEmptyMessage(0);

    if ((battleAniEngine != null) && (battleLayout != null)) {
      battleLayout.setListener(this);
      BattleLayout localBattleLayout = battleLayout;

      while (!pendingViews.isEmpty())
        popPendingView();

      pushView(localBattleLayout);
    }
    else {
      if (mainLayout != null) {
        // mainLayout is added directly rather than through pushView, so layoutHandler is told with
        // message -1. If mainLayout is null, the stack stays empty but mainLayoutActive is still
        // set.
        pendingViews.addElement(mainLayout);
        this.layoutHandler.sendEmptyMessage(-1);

        eventHandler.sendEmptyMessage(10);
      }

      World.country = null;
      mainLayoutActive = true;
    }
  }

  public final void popView()
  {
    popPendingView();
  }

  public final void setNextStateSeven()
  {
    this.nextState = 7;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.v("MMO2_EMPIRE", "surfaceChanged");
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.v("MMO2_EMPIRE", "surfaceCreated");
    // Only the first surface creation starts the thread and loads the phase. Later creations only
    // hand the new holder to the running thread.
    if(mainThread==null)
    {
      phase = MainActivity.logic_stage;

      this.mainThread=new MainThread(surfaceHolder);
      this.mainThread.start();
    }
    else
    {
      this.mainThread.holder=holder;
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.v("MMO2_EMPIRE", "surfaceDestroyed");
  }

  public final void resetTouch()
  {
    this.farmState = 0;
    touchX = -1.0F;
    touchY = -1.0F;
    touchReleased = false;
    touchDown = false;

    flingDirection = 0;
    marketLoaded = false;
    animating = false;
  }

  public final void showNotEnoughMoneyDialog()
  {
    String str = Common.getString(RClassReader.string.NOT_ENOUGH_MONEY) + Common.getString(RClassReader.string.NEED_PAY_NOW);
    MessageView localMessageView = MessageView.newItemMessage(appContext, (short)28, AndroidText.noticeTitle, str, null, 0);
    if (localMessageView != null) {
      localMessageView.setListener(this);
      Message localMessage = messageHandler.obtainMessage(27, localMessageView);
      messageHandler.sendMessage(localMessage);
    }
  }

  public final void showMessageTable()
  {
    MessageTableMix localMessageTableMix = MessageTableMix.createWithText(appContext, AndroidText.tableTitle, AndroidText.tableLabel + "：", AndroidText.tableHint);
    if (localMessageTableMix != null) {
      Message localMessage = messageHandler.obtainMessage(38, localMessageTableMix);
      localMessageTableMix.setListener(this);
      messageHandler.sendMessage(localMessage);
    }
  }

  public final void showControl()
  {
    resetToMain();
    // Requires World.localPlayer to be non-null; resetToMain runs first so the control starts from
    // the main layout.
    Control localControl = Control.create((byte)12, (byte)19, World.localPlayer.modelId, 3064);
    Control.controls.addElement(localControl);
    pendingResult = 11;
    lastActionTime = 0L;
  }

  public final void showPlayerInfoIfMatch()
  {
    // Acts on the first infoScenes entry matching the player's scene; with no match, nothing
    // changes.
    for (int i = 0; ; i++)
    {
      if (i >= ViewDraw.infoScenes.length)
        return;
      if (World.localPlayer.sceneId != ViewDraw.infoScenes[i])
        continue;

      playerInfoView = new PlayerInfoView(appContext, (short) 18, World.localPlayer, Player.mainSkills);
      playerInfoView.openTab(-1);
      playerInfoView.setListener(MainActivity.mainView);
      PlayerInfoView localPlayerInfoView = playerInfoView;

      while (!pendingViews.isEmpty())
        popPendingView();

      pushView(localPlayerInfoView);
      World.sendRequest(World.buildHistoryQuery(0, (byte)0));
      nextScreen = 96;
      beginWait();
      return;
    }
  }

   class TimerThread extends Thread {
      /** The view whose handler redraws the arena menu on each tick of CountdownTask. */
      final MainView mainView = MainView.this;

      public TimerThread() {
      }

      public void run() {
         // The thread gets its own Looper, and loop() blocks, so this thread lives as long as its
         // looper runs.
         Looper.prepare();
         // The first tick comes after 1000 ms, then one every 1000 ms.
         new Timer().schedule(new CountdownTask(this), 1000, 1000);
         Looper.loop();
      }
   }

  public class MainThread extends Thread {
		public SurfaceHolder holder;

		public MainThread(SurfaceHolder sfh) {
			holder=sfh;
		}

		@Override
		public void run() {
			// Gives this thread a message queue so handlers can be created on it during dispatch
			// and drawing.
			Looper.prepare();

			MMO2LayOut view = MainView.this.topView();
			MainView.this.runState(MainView.phase, 1, (short) 0);
			if ((MainView.phase == 10) && (view != null) && (view.layoutId != -1))
			{
				view.setListener(MainActivity.mainView);
				MainView.this.replaceView(view);
			}

			long nSleepTime,nSleepStart;
			nSleepTime = System.currentTimeMillis();
			// The lock is taken on the holder present at start. lockCanvas reads the field each
			// frame, so a holder set by surfaceCreated is used from the next frame.
			synchronized (holder) {
			  // render loop, about 30 ms per frame until the game ends (phase 99)
			  while (phase != 99) {
				try {
					updateState();

					canvas = holder.lockCanvas();
					nSleepStart = System.currentTimeMillis();
					drawFrame();
					// Keeps about 30 ms per frame, not counting updateState. For example, a 12 ms
					// draw sleeps 18 ms, and a 40 ms draw sleeps 0.
					nSleepTime = 30 - (int)(System.currentTimeMillis()-nSleepStart);
					if(nSleepTime<0) nSleepTime=0;
					sleep(nSleepTime);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					finally {
						// The locked canvas is always posted, even when drawing throws, so the
						// surface is not left locked. Exceptions are logged and the loop goes on.
						if (canvas != null) {
							try{
								holder.unlockCanvasAndPost(canvas);
							}catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				  }
			  }

			// loop() blocks until this looper quits, so the shutdown below runs only after that.
			Looper.loop();


			if (World.httpConnector != null) {
				World.httpConnector.active = false;
				World.httpConnector.close();
			}
			if (Worker.instance != null) {
				Worker.instance.running = false;
				Worker.instance.wakeUp();
			}
		try {
				sleep(1000);
			} catch (InterruptedException ex) {
			        ex.printStackTrace();
			}
		}
	}

  class ResetPasswordThread extends Thread
  {
    public ResetPasswordThread()
    {
    }

    @Override
    public void run()
    {
      int j = 0;
      int k = Common.serverUrls.length;
      int i = k - 1;
      int n = 0;
      // try the servers in turn, toggling the host on each failure
      for (int m = 0;m < 100;m++)
      {
        n %= k;
        String str = World.parseErrorMessage(HttpConnector.request(Common.serverUrls[n] + World.buildEmailQuery(MainView.this.userName, MainView.this.password), false));
        // Any non-empty reply ends the loop and is shown as information. An empty reply counts as
        // a failure.
        if (str.length() > 0)
        {
          hasPending = false;
          showMessageView(Common.getString(RClassReader.string.INFO), str);
          MainView.this.nextState = 1;
          return;
        }

        Common.alternateHost = !Common.alternateHost;

        // The first server is tried twice, once per host, and each other server once. For example,
        // with 3 URLs the attempts are url0, url0, url1, url2, then it stops, so the 100 cap is
        // not reached with fewer than 99 URLs.
        if (++j >= 2)
        {
          if (n == i)
            break;
          n++;
        }
      }

      hasPending = false;
      showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.SERVER_MAINTAIN));
      MainView.this.nextState = 1;
    }
  }

  class RegionThread extends Thread
  {
    public RegionThread()
    {
    }

    @Override
    public void run()
    {
      World.buildStatsUrl();
      int tries = 0;
      int j = Common.serverUrls.length;
      int i = j - 1;
      int n = 0;
      // try the servers in turn, toggling the host on each timeout (-11)
      for (int m = 0;m < 100;m++)
      {
        n %= j;
        int k = World.parseServerInfo(HttpConnector.request(Common.serverUrls[n] + World.buildStatsUrl(), false));
        // Only a positive result counts as success.
        if (k > 0)
        {
          Common.onlineState = 1;
          if (!World.regionLoaded)
          {
            Common.loadServerGroups();
          }

          clearWaitState();
          hasPending = false;

          // A login retry takes precedence over a silent check. Both return without changing
          // nextState.
          if (Common.retryLogin) {
            buttonPressed = false;
            Common.retryLogin = false;
            return;
          }
          if (silentRegionCheck)
          {
            silentRegionCheck = false;
            return;
          }

          MainView.this.nextState = 15;
          regionMode = 0;

          return;
        }

        // Every code except -11, including 0, ends the attempts at once. Code -45 returns to state
        // 1 without a dialog.
        if (k != -11)
        {
          clearWaitState();
          hasPending = false;
          MainView.this.nextState = 1;
          String str1 = Common.getErrorText((byte)k);
          if (k != -45)
          {
            showMessageView(Common.getString(RClassReader.string.ERROR), str1);
          }

          return;
        }

        Common.alternateHost = !Common.alternateHost;

        // Same order as the reset thread: the first server twice, the others once each, k + 1
        // attempts in total.
        if (++tries >= 2)
        {
          if (n == i)
            break;
          n++;
        }
      }

      clearWaitState();
      hasPending = false;
      MainView.this.nextState = 1;
      showMessageView(Common.getString(RClassReader.string.ERROR), Common.getString(RClassReader.string.SERVER_MAINTAIN));
      // Set only after every server has timed out.
      buttonPressed = true;
    }
  }

    /**
     * Volume level, 0 to 100 in steps of 10, shown on the volume sliders and passed to
     * Common.setVolume divided by 10. The settings reset puts it back to 50.
     */
    public static int volume = 50;

    /**
     * Seconds left of the arena cooldown, counted down once a second by CountdownTask after
     * startTimer; -99 while no countdown runs.
     */
    public static int arenaLastRank = -99;

    /** The arena cooldown as CountdownTask last wrote it ("m:ss"), shown by ArenaView. */
    public static String rewardText = "";

    /** Set while the arena cooldown ticks; passed on to the arena list of the social view. */
    public static boolean rewardClaimed = false;

    /** The player's own place on the top list last received (packet 73); -1 when not ranked. */
    public static int topListRank = -1;

    /** The command the arena shop button of ArenaView runs through handleCommand. */
    public static short arenaPage = 0;

    /** Set once the arena shop was opened from the arena view. */
    public static boolean arenaShown = false;

    /** Shortened player info in NearbyPlayerInfoView: the id without its first two digits. */
    public static boolean compactInfo = false;

    /** The chat phrase menu of the battle layout, built once and toggled by BattleLayout. */
    public static AbsoluteLayout phraseLayout = null;

    /** The chat channel menu of the main layout, built once and toggled by MainLayout. */
    public static AbsoluteLayout channelMenuLayout = null;

    /**
     * Kind of the daily mission list asked for last (1 the list, 2 a refresh, 3 a reward); the
     * answer (103) is passed to the daily mission view with it.
     */
    public static int missionListType = 1;

    /**
     * Takes every view off the view stack, so the next pushView starts from an empty stack.
     */
    private void clearLayouts() {
        while (!pendingViews.isEmpty()) {
            popPendingView();
        }
    }

    /**
     * Closes the open screen and every dialog over it, back to the main layout (resetToMain).
     */
    private void closeAllDialogs() {
        resetToMain();
    }

    /**
     * The reminder just answered is done: its entry leaves Common.remindEntries and the
     * selection it made (kind, text and index) is cleared, so it is not offered again.
     */
    private static void finishReminder() {
        Common.remindEntries.remove(Integer.valueOf(menuState2));
        Common.remindedIds.remove(Integer.valueOf(selectedIndex3));
        menuState2 = -1;
        pendingCommand = "";
        selectedIndex3 = 0;
    }

    /**
     * Before the character list shows: the models and map of the last game session are let go,
     * and the sprites of the characters on the list are built.
     */
    private void releaseModels() {
        World.resetState(true);
        World.resetPlayers();
        System.gc();
        loadModelSprites();
    }

    /**
     * After a character was deleted the list starts again at its first slot, with a sprite for
     * every character left and the selected model taken from the list.
     */
    private void refreshCharacterList() {
        selectedCharIndex = 0;
        loadModelSprites();
        updateSelectedModel();
    }

    /** While an event moves the hero, the map view follows it. */
    private void updateMovement() {
        if (World.currentMap != null && World.localPlayer != null) {
            World.currentMap.centerOn(World.localPlayer);
        }
    }

    /**
     * Sends the controls queued since the last update request, then the text commands queued by
     * appendChatText, unless another request is still on its way; lastActionTime notes when they
     * went out.
     */
    private void updateControls() {
        if (!Control.controls.isEmpty() && !World.isSending()) {
            World.sendControls(false, (byte) 0);
            lastActionTime = System.currentTimeMillis();
        }
        if (World.pendingMessage.length() > 0 && !World.isSending()) {
            World.sendPendingMessage();
            lastActionTime = System.currentTimeMillis();
        }
    }

    /**
     * The connection failed while in the game: the hero stands still, the network error is shown
     * and the machine goes to state 100, which disconnects and returns to the start.
     */
    private void handleDisconnect() {
        if (World.localPlayer != null) {
            World.localPlayer.state = 0;
        }
        showMessageView(Common.getString(R.string.SYSTEM_INFO), Common.getString(R.string.ERROR_NET));
        nextState = 100;
    }

    /**
     * The server ended the session (packet 100): the same as leaving from the main layout, the
     * player and mode are reset and state 100 follows.
     */
    private void handleLogout() {
        World.inGame = false;
        player.reset();
        MMO2Player.mode = 0;
        nextState = 100;
    }

    /** Asks for the help index (answer 96), as the help menu entries do. */
    private void showHelpTip() {
        World.sendRequest(World.buildHistoryQuery(0, (byte) 0));
        showWaiting(96);
    }

    /** Opens the beginner guide pictures over the current view, as the main menu help does. */
    private void showGuideTip() {
        helpPanel = new MainMenuHelpView(appContext, (short) 0x73);
        helpPanel.setListener(this);
        pushView(helpPanel);
    }

    /**
     * The outcome of a guess board (packet 58): the names on the board, then whether the guess
     * won or lost.
     */
    private void showBoardResult(boolean won, String[] names) {
        StringBuffer text = new StringBuffer();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (i > 0) {
                    text.append(" : ");
                }
                text.append(names[i]);
            }
        }
        text.append(Common.getString(won ? R.string.WIN : R.string.BATTLE_LOST));
        showMessageView(Common.getString(R.string.SYSTEM), text.toString());
    }

    /** The main layout comes back with its "more" panel open (cameraLocked is its open state). */
    private void openMoreMenu() {
        cameraLocked = true;
        resetToMain();
    }

    /** A battle is on and no attack went out yet: the queued controls are sent now. */
    private void continueBattle() {
        lastActionTime = 0L;
        World.sendControls(true, (byte) 1);
        attackFlag = true;
    }

    /** The dead hero stops walking: the path and the NPC and map it led to are dropped. */
    private void cancelAutoPath() {
        World.stopWalk();
        World.targetNpcId = -1;
        World.targetMapId = -1;
    }

    /** The first event of the hero's queue starts: the hero stops and the touch in hand is dropped. */
    private void beginEvent() {
        NPC.setEnabled(false);
        touchX = -1.0F;
        touchY = -1.0F;
    }

    /**
     * Asks the server for a view of kind for id (answer 80); param is remembered as the view
     * waited for (World.checkViewState).
     */
    private void openView(int kind, int id, short param) {
        World.viewType = kind;
        World.viewParam = param;
        World.sendRequest(World.buildShopQuery(id, kind));
        showWaiting(80);
    }

    /** Asks for the battle reports of a match (answer 48). */
    private void openReport(int matchId) {
        World.sendRequest(World.buildMatchRequest(matchId));
        showWaiting(48);
    }

    /**
     * Leads the hero to the area of a battle, {map id, x, y}: on this map it walks there, on
     * another the map jump is queued and state 11 follows.
     */
    private void showMapArea(int[] area) {
        if (area == null || area.length < 3 || World.localPlayer == null) {
            return;
        }
        if (World.currentMap != null && World.currentMap.flags == area[0]) {
            World.findPath(World.localPlayer.gridX, World.localPlayer.gridY, (byte) area[1], (byte) area[2]);
            World.autoWalking = !World.moveQueue.isEmpty();
            return;
        }
        Control control = Control.create((byte) 10, (byte) 10, World.localPlayer.modelId, area[0]);
        Control.controls.addElement(control);
        nextState = 11;
    }

    /**
     * What a tap on the map left half done is dropped: the NPC picked, the cursor and the farm
     * menu that shows once, so the next tap starts afresh.
     */
    private void clearTransientState() {
        targetNpc = null;
        hasTargetNpc = false;
        cursorVisible = false;
        farmMenuShown = false;
    }

    /**
     * The shop opens on its charge tab (gold), alone on the view stack.
     */
    public final void showRechargeView() {
        resetToMain();
        pageIndex = 38;
        currentScreen = 0;
        ShopView shopView = new ShopView(appContext, (short) 44, null, null);
        shopView.setListener(this);
        while (!pendingViews.isEmpty()) {
            popPendingView();
        }
        pushView(shopView);
    }

    /**
     * Starts the login once the account token has come (MainMenuView): over HTTP to the server
     * chosen there; state 7 sends the login request.
     */
    public final void startLogin() {
        Common.connectionType = 2;
        serverMode = 1;
        nextState = 7;
    }

    /** A toast that stays long on screen (message 567 of messageHandler). */
    public static void showLongToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }
}
