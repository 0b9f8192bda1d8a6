package game.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.Toast;

import com.ddle.pay.OrderStatus;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;
import game.android.view.AlchemistView;
import game.android.view.AllMissionView;
import game.android.view.BattleLayout;
import game.android.view.CharListView;
import game.android.view.ChatMessageView;
import game.android.view.EquipView;
import game.android.view.EventMissionView;
import game.android.view.ExchangeListView;
import game.android.view.FarmStoreView;
import game.android.view.ListView_MMO2;
import game.android.view.MMO2LayOut;
import game.android.view.MailContactGMView;
import game.android.view.MailContactPlayerView;
import game.android.view.MailHomePageView;
import game.android.view.MailListView;
import game.android.view.MailReadView;
import game.android.view.MainLayout;
import game.android.view.MatchReportListView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.MissionView;
import game.android.view.MixPetView;
import game.android.view.MonsterAlmanacView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.PromotionView;
import game.android.view.ShopView;
import game.android.view.SocialView;
import game.android.view.TableView;
import game.android.view.ViewListener;
import game.android.view.WorldMapLayout;

/**
 * Game surface view that also holds the app-wide static state and Handlers that packet handling
 * uses to pass work to views. The rest of the class reads and writes these statics directly, so
 * they act as shared globals.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, ViewListener {
    public static Context appContext;
    public static long frameTime;
    public static Vector pendingMessages;
    public static MainActivity mainActivity;
    public static AbsoluteLayout rootLayout;
    public static MMO2Player player;
    public static Toast toast;
    public static int sceneState;
    public static ActivityData[] activityDataList;
    static ActivityData currentActivity;
    public static Vector socialResults;
    public static boolean active;
    public static int mode;
    public static Resources resources;
    public static int selectedCount = 0;
    public static int selectedType = 0;
    public static boolean pendingFlag = false;
    public static int phase = 2;
    public static int subPhase = 0;
    public static boolean visible = true;
    public static boolean busy = false;
    public static int dealPage = 0;
    public static int orderPage = 0;
    public static String inputText = "";
    public static int offset = 0;
    public static boolean paused = false;
    public static boolean accountValid = false;
    public static boolean refreshFlag = false;
    public static String lastText = "";
    public static byte homeListType = 0;
    public static boolean updateFlag = false;
    public static int tick = 0;
    public static float touchX = -1.0F;
    public static float touchY = -1.0F;
    public static Battle currentBattle = null;
    public static Battle pendingBattle = null;
    public static BattleLayout battleLayout = null;
    public static String titleText = "";
    public static int pageIndex = 0;
    public static String errorMessage = "";
    public static boolean loggedIn = false;
    static String lastNotice = "";
    public static Handler uiHandler = new UiHandler();
    public static Handler viewHandler = new ViewHandler();
    public static Handler messageHandler = new MessageHandler();
    public static Handler eventHandler = new EventHandler();
    public static boolean dialogShown = false;
    public static Handler noticeHandler = new NoticeHandler();
    public static Handler marketHandler = new MarketHandler();
    public static Handler rankHandler = new RankHandler();
    public static Handler farmHandler = new FarmHandler();
    static int retryCount = 0;
    public static boolean marketOpen = false;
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
    public static HashMap<String, Boolean> flagMap = new HashMap<>();
    public static short selectedId = 0;
    public static boolean autoFlag = false;
    public static int selectedIndex = 0;
    public static Vector characterList = null;
    public static boolean connectRequested = false;
    /**
     * Default HTTP endpoint; a successful login on command 60 replaces it with the selected
     * server's HTTP address unless Common.connectionType is 1.
     */
    public static String serverUrl = "http://203.0.113.10:9090/m/h?";
    /**
     * Default socket endpoint; replaced on login only when Common.connectionType is 1.
     */
    public static String socketUrl = "socket://203.0.113.10:5070";
    public static String lastResponse = null;
    /**
     * Replaced as a whole on command 81 by a shallow clone of the parsed items, so holders of the
     * old Vector keep the old contents.
     */
    public static Vector<Item> itemList = new Vector<>();
    public static int socialTab = -1;
    public static boolean allowPlayerInfo = true;
    public static boolean accountFlag = false;
    /**
     * Reassigned whenever a promotion or friend-list reply opens a new SocialView. The battle-end
     * case reads its subView, so it must be set before a level-up is left pending.
     */
    public static SocialView socialView = null;
    public static Handler activityHandler = new ActivityHandler();
    public static byte queryType = 0;
    public static int missionId = 0;
    public static int rankType = 0;
    public static boolean syncPending = false;
    /**
     * Also assigned inside the view-type tests of the handler, so after any packet that sees a
     * type 18 or 48 view on top it points at that view.
     */
    public static PlayerInfoView playerInfoView = null;
    public static boolean requestSync = false;
    public static byte nearbyViewType = 0;
    public static byte contactType = 1;
    public static int levelIndex = 1;
    public static int listPage = 0;
    public static boolean socialPending = false;
    public static boolean fromSocial = false;
    public static boolean keyboardShown = false;
    public static boolean musicOn = true;
    public static Vector waitingList = new Vector<>();
    public static int maxCount = 50;
    public static short defaultCommand = 116;
    public static ChatMessageView chatView = null;
    public static boolean chatVisible = false;
    public static Handler chatHandler = new ChatHandler();
    public static boolean exiting = false;
    public AllMissionView allMissionView;
    MessageTableMix activityTable;
    MessageTableMix subPasswordTable;
    MessageTableMix helpTable;
    Canvas canvas;
    public MainThread mainThread = null;
    public boolean running = false;
    boolean changed = false;
    Paint paint = null;
    boolean drawing = false;
    public int frameCount = 0;
    Bitmap backBuffer = null;
    Bitmap frontBuffer = null;
    int frameDelay = 50;
    boolean surfaceReady = false;
    public String accountText = "";
    public String passwordText = "";
    long lastFrameTime = 0L;
    public Handler alchemistHandler = new AlchemistHandler(this);
    public Handler petHandler = new PetMixHandler(this);
    private Handler subPasswordHandler = new SubPasswordHandler(this);
    ExchangeListView exchangeListView = null;
    boolean loading = false;
    NPC currentNpc = null;
    boolean npcBusy = false;
    CharListView charListView = null;
    Handler responseHandler = new ResponseHandler(this);
    boolean scrolled = false;
    boolean dragging = false;
    boolean moved = false;
    public Vector<MonsterOnTopList> monsterTopList = new Vector<>();
    SurfaceHolder surfaceHolder;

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
                    // The player's own data is requested only once, on the first map packet after
                    // playerQueried is cleared elsewhere.
                    if (!World.playerQueried && World.player != null) {
                        World.sendRequest(World.buildPlayerQuery(World.player.id));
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
                        if (topView() != null && topView().viewType == 18
                                && (playerInfoView = (PlayerInfoView) topView()).subView != null
                                && playerInfoView.subView.viewType == 34) {
                            // A currentBag of -1 means no bag is selected, so the UI is asked to
                            // handle it (what 101) instead of re-querying a bag.
                            if (PlayerBag.currentBag == -1) {
                                Message message = uiHandler.obtainMessage(101, null);
                                uiHandler.sendMessage(message);
                            } else {
                                EquipView equipView = (EquipView) ((PlayerInfoView) topView()).subView;
                                // All bag tabs are deselected before the query. Case 42 then marks
                                // only the bag the reply names.
                                for (int i = 0; i < equipView.bagSelected.length; i++) {
                                    equipView.bagSelected[i] = false;
                                }
                                World.sendRequest(World.buildBagQuery(PlayerBag.currentBag));
                                // Stage 42 matches the command whose case parses the child bag
                                // reply.
                                setStage(42);
                            }
                        }
                    }
                    // Any exception here is logged and swallowed, including one from World.player
                    // being null. The sprite swap below and the return still run.
                    try {
                        World.player.updateState();
                    } catch (Exception ex) {
                        String error = "error :" + ex.toString();
                        Common.logError();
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
                                    if (model.gender == 0) {
                                        model.transformSprite = GameSprite.create("ani/spr/", npcFrontSprites[model.transformType - 1], model);
                                    } else {
                                        model.transformSprite = GameSprite.create("ani/spr/", npcBackSprites[model.transformType - 1], model);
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
                            World.sendRequest(World.buildEmptyQuery(536870912, null, false, false));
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
                            if (topView().viewType == 18 && (playerInfoView = (PlayerInfoView) topView()).subView != null) {
                                if (playerInfoView.subView.viewType == 34) {
                                    // With no bag selected, both message 101 and message 0 are
                                    // sent to the UI handler, in that order.
                                    if (PlayerBag.currentBag == -1) {
                                        Message message = uiHandler.obtainMessage(101, null);
                                        uiHandler.sendMessage(message);
                                    }
                                    Message message = uiHandler.obtainMessage(0, (EquipView) playerInfoView.subView);
                                    uiHandler.sendMessage(message);
                                    equipViewOpen = true;
                                } else {
                                    if (playerInfoView.subView.viewType == 29) {
                                        Message message = uiHandler.obtainMessage(29, playerInfoView.subView);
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
                            if (topView().viewType == 48 && (playerInfoView = (PlayerInfoView) topView()).subView != null
                                    && playerInfoView.subView.viewType == 49) {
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
                                MessageView view = MessageView.create(appContext, (short) 87,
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
                                // World.player must be non-null here.
                                if (World.player.busy) {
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
                                alchemistHandler.sendEmptyMessage(topView().viewType);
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
                            World.sendRequest(World.buildEmptyQuery(1879050686, null, true, false));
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
                                postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                                break;
                            }
                            if (vector.size() == 0) {
                                postTipMessage(Common.getString(R.string.ERROR), AndroidText.noMailText);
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        Message message = responseHandler.obtainMessage(20, vector);
                        responseHandler.sendMessage(message);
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
                            postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                            break;
                        }
                        if (returnBlock == 10) {
                            // The cast follows contactType: 1 expects the GM contact view on top,
                            // any other value expects the player contact view.
                            if (contactType == 1) {
                                MailContactGMView view = (MailContactGMView) topView();
                                if (view != null) {
                                    Message message = responseHandler.obtainMessage(1259, view);
                                    responseHandler.sendMessage(message);
                                }
                            } else {
                                MailContactPlayerView view = (MailContactPlayerView) topView();
                                if (view != null) {
                                    Message message = responseHandler.obtainMessage(1259, view);
                                    responseHandler.sendMessage(message);
                                }
                            }
                            // Reset runs after message 1259 is queued, so the handler gets the
                            // view that was on top before the reset.
                            resetToMain();
                            postTipMessage(Common.getString(R.string.INFO), buffer.toString());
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
                                closeView(topView());
                                Message message = responseHandler.obtainMessage(1258, topView());
                                responseHandler.sendMessage(message);
                                postTipMessage(Common.getString(R.string.INFO), done);
                                // Reloads the mail home list (mode 100). Stage 20 matches the
                                // command that parses it.
                                World.sendRequest(World.buildMailListUrl(0, (byte) 100, -1));
                                setStage(20);
                            } else {
                                // If the text is not the success string, the delete (action 4) is
                                // sent again for the same mail. This case runs again for its reply
                                // while deleteAfterIncept stays true.
                                String url = World.buildMailActionUrl((byte) 4, World.selectedMailId);
                                setStage(22);
                                World.sendRequest(url);
                            }
                            break;
                        }
                        // Outside that flow, a reader view on top is closed first so the list view
                        // underneath receives the update.
                        if (Common.getString(R.string.DELETE_SUCCESS).equals(text) && topView() != null) {
                            if (topView() instanceof MailReadView) {
                                closeView(topView());
                            }
                            // Cast assumes the view left on top is the mail list.
                            MailListView view = (MailListView) topView();
                            Message message = responseHandler.obtainMessage(1258, view);
                            responseHandler.sendMessage(message);
                        }
                        // Incept success uses message 1264 instead of 1258; both results still
                        // show the text as an alert below.
                        if (Common.getString(R.string.INCEPT_SUCCESS).equals(text) && topView() != null) {
                            if (topView() instanceof MailReadView) {
                                closeView(topView());
                            }
                            MailListView view = (MailListView) topView();
                            Message message = responseHandler.obtainMessage(1264, view);
                            responseHandler.sendMessage(message);
                        }
                        sendAlert(text);
                        break;
                    }
                case 25:
                    {
                        Vector vector = new Vector<>();
                        World.parseWarList(packet, vector);
                        // An empty war list only shows a "none" tip; no list view is opened.
                        if (vector.size() == 0) {
                            String title = Common.getString(R.string.TIPS);
                            String none = Common.getString(R.string.NONE);
                            postTipMessage(title, none + Common.getString(R.string.COUNTRY_WAR_LIST));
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (result == 0) {
                            String title = Common.getString(R.string.ERROR);
                            postTipMessage(title, Common.getString(R.string.NO_WORLD_WAR));
                            break;
                        }
                        responseHandler.sendEmptyMessage(26);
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                                        if (country != null && country.state == 1) {
                                            buffer.append(index + ".");
                                            buffer.append(country.name);
                                            buffer.append("\n");
                                            index++;
                                        }
                                    }
                                    String countries = buffer.toString();
                                    if (countries != null && !"".equals(countries)) {
                                        Message message = responseHandler.obtainMessage(1265, countries);
                                        responseHandler.sendMessage(message);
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                                    String formatted = Common.formatText(Common.lastError);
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
                                    button.setOnClickListener(new SaveSubPasswordListener(this));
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
                                    button1.setOnClickListener(new SkipSubPasswordListener(this));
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
                                    button2.setOnClickListener(new LaterSubPasswordListener(this));
                                    button2.setText(AndroidText.laterText);
                                    button2.setTextColor(-16777216);
                                    button2.setTextSize(Common.textSize);
                                    button2.setGravity(17);
                                    buttons.add(button2);
                                    // MessageTableMix.create may return null; then no dialog is
                                    // shown, although the flags above are already saved.
                                    subPasswordTable = MessageTableMix.create(appContext, (short) 56, AndroidText.subPasswordTitle, tip, 0, buttons);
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
                                // The sub password handler is notified only when view type 123 is
                                // on top.
                                if (topView() != null && topView().viewType == 123) {
                                    subPasswordHandler.sendEmptyMessage(0);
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
                        ChatMessageView.addSystemMessage(Common.lastError);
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                        if (World.player != null && !World.player.hasMission()) {
                            Mission.needRefresh = true;
                        }
                        // socialView is dereferenced only when levelUpPending is true. The
                        // level-up is deferred while the social view shows a sub view or the world
                        // is busy.
                        if (World.levelUpPending && socialView.subView == null && !World.isBusy()) {
                            World.levelUpPending = false;
                            ViewDraw.showLevelUp();
                            // Level 10 and above also shows the reward. Exactly level 20 stores
                            // levelTipShown once and saves settings.
                            if (World.player.level >= 10) {
                                ViewDraw.showLevelReward();
                            }
                            if (World.player.level == 20) {
                                Common.levelTipShown = true;
                                Common.saveSettings();
                            }
                        }
                        World.lastRequest = null;
                        // A negative end result triggers the next query type and returns 10
                        // instead of the error value.
                        if (returnBlock < 0) {
                            World.sendRequest(World.buildEmptyQuery(World.nextRequestType(), null, false, false));
                            returnBlock = 10;
                        }
                        break;
                    }
                case 38:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parsePromotion(packet, vector);
                        if (result < 0) {
                            postTipMessage(Common.getString(R.string.INFO), Common.lastError);
                            break;
                        }
                        // Result 1 shows the invite code inside Common.formatText markup, then
                        // requests the invite list (type 2).
                        if (result == 1) {
                            String code = Common.formatText("/cff0000/i" + PromotionView.inviteCode + "/c");
                            String text = AndroidText.promotionPrefix + code + AndroidText.promotionSuffix;
                            postTipMessage(Common.getString(R.string.INFO), text);
                            World.sendRequest(World.buildInviteUrl((byte) 2, (String) null));
                            setStage(38);
                        }
                        // Result 3 opens the social view on the promotion tab at page 0 and
                        // requests that page. socialTab and listPage must be set before the
                        // request is built from listPage.
                        if (result == 3) {
                            SocialView.openPromotion = true;
                            postTipMessage(Common.getString(R.string.INFO), PromotionView.inviteCode);
                            (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                            replaceView(socialView);
                            socialTab = 1;
                            listPage = 0;
                            PromotionView.opened = true;
                            World.sendRequest(World.buildPromotionUrl((byte) 1, (byte) listPage, 0));
                            setStage(40);
                        }
                        // The parsed vector reaches message 38 for every non-negative result,
                        // including 1 and 3.
                        Message message = responseHandler.obtainMessage(38, vector);
                        responseHandler.sendMessage(message);
                        break;
                    }
                case 40:
                    {
                        Vector vector = new Vector<>();
                        World.parseInviteList(packet, vector);
                        Message message = responseHandler.obtainMessage(40, vector);
                        responseHandler.sendMessage(message);
                        break;
                    }
                case 41:
                    if (World.parseNearbyPlayer(packet) < 0) {
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                        break;
                    }
                    // nearbyViewType picks the view: 1 gives type 54, 0 gives 62, 3 gives 275. Any
                    // other value shows nothing. Only types 0 and 3 clear allowPlayerInfo.
                    if (nearbyViewType == 1) {
                        NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 54, World.nearbyPlayers);
                        view.setListener(this);
                        pushView(view);
                        break;
                    }
                    if (nearbyViewType == 0) {
                        NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 62, World.nearbyPlayers);
                        view.setListener(this);
                        pushView(view);
                        allowPlayerInfo = false;
                        break;
                    }
                    if (nearbyViewType == 3) {
                        System.out.println("VIEW_TYPE_INFO_FROM_TOPLIST!!");
                        NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 275, World.nearbyPlayers);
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        PlayerBag bag = World.getBag();
                        if (bag != null) {
                            // The bag index is stored as a byte and becomes the current bag before
                            // its items are added.
                            PlayerBag.currentBag = (byte) bagIndex;
                            bag.selectBag(PlayerBag.currentBag);
                            Enumeration enumeration = vector.elements();
                            while (enumeration.hasMoreElements()) {
                                Item item = (Item) enumeration.nextElement();
                                // Only items with bagIndex 50 or above are added to the bag here.
                                if (item != null && item.bagIndex >= 50) {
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
                            if (out != null && out.viewType == 18) {
                                PlayerInfoView view = (PlayerInfoView) out;
                                if (view.subView != null && view.subView.viewType == 34) {
                                    EquipView equipView = (EquipView) view.subView;
                                    if (bagIndex < 0 && bagIndex >= 3) {
                                        break;
                                    }
                                    // Marks the returned bag tab, then asks the UI to redraw the
                                    // equipment view. Its own viewType is used as the message
                                    // "what".
                                    equipView.bagSelected[bagIndex] = true;
                                    Message message = uiHandler.obtainMessage(equipView.viewType, equipView);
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
                            postTipMessage(Common.getString(R.string.TIPS), buffer.toString());
                            break;
                        }
                        // The sprite is built before the info view so the view can show it. Tab 11
                        // is selected before the view is pushed.
                        World.otherPlayer.sprite = World.otherPlayer.createSprite(false);
                        (playerInfoView = new PlayerInfoView(appContext, (short) 48, World.otherPlayer, World.otherPlayerPets)).init();
                        playerInfoView.selectTab(11);
                        playerInfoView.setListener(this);
                        MainActivity.mainView.pushView(playerInfoView);
                        allowPlayerInfo = true;
                        break;
                    }
                case 44:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseMixPet(packet, vector) < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
                            // A mix failure also resets a MixPetView on top, if one is there.
                            if (topView() != null) {
                                MMO2LayOut out = topView();
                                if (out instanceof MixPetView) {
                                    ((MixPetView) out).reset();
                                }
                            }
                            break;
                        }
                        // An empty success result posts nothing to the pet handler.
                        if (vector.size() > 0) {
                            Message message = petHandler.obtainMessage(0, vector);
                            petHandler.sendMessage(message);
                        }
                        break;
                    }
                case 47:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseMatches(packet, vector) < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                            view.items = matches;
                            replaceView(view);
                            break;
                        }
                        postTipMessage(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        break;
                    }
                case 48:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseMatchReports(packet, vector) < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                        postTipMessage(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        break;
                    }
                case 49:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseFarmStore(packet, vector) < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                        postTipMessage(Common.getString(R.string.TIPS), AndroidText.noRecordText);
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
                                postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                                        rows.add(new String[]{wedding.time, "" + PlayerWedding.statusText(wedding)});
                                        weddings[i] = wedding;
                                    }
                                }
                                // Id 1 marks the invite list; the request list below uses id 0.
                                view.setId(1);
                                view.setListener(this);
                                // Page 0 replaces the items and later pages append, so listPage
                                // must match the page that was requested.
                                if (listPage == 0) {
                                    view.items = weddings;
                                } else {
                                    view.appendItems(weddings);
                                }
                                replaceView(view);
                                // Rows are posted after replaceView, so the handler sees the new
                                // view already in place.
                                Message message = responseHandler.obtainMessage(1263, rows);
                                responseHandler.sendMessage(message);
                                break;
                            }
                            postTipMessage(Common.getString(R.string.TIPS), AndroidText.noWeddingText);
                            break;
                        }
                        if (homeListType == 2) {
                            if (World.parseWeddings(packet, vector) < 0) {
                                postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                                        rows.add(new String[]{wedding.time, "" + PlayerWedding.statusText(wedding)});
                                        weddings[i] = wedding;
                                    }
                                }
                                view.items = weddings;
                                view.setId(0);
                                view.setListener(this);
                                if (listPage == 0) {
                                    view.items = weddings;
                                } else {
                                    view.appendItems(weddings);
                                }
                                replaceView(view);
                                Message message = responseHandler.obtainMessage(1263, rows);
                                responseHandler.sendMessage(message);
                                break;
                            }
                            postTipMessage(Common.getString(R.string.TIPS), AndroidText.noWeddingText);
                            break;
                        }
                        if (homeListType == 0) {
                            if (World.parseHomes(packet, vector) < 0) {
                                postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                                            row[0] = homes[i].ownerName + "&" + homes[i].homeName;
                                            row[1] = "[" + (int) homes[i].level + "]";
                                            rows.addElement(row);
                                        }
                                    }
                                    if (listPage == 0) {
                                        view.items = homes;
                                    } else {
                                        view.appendItems(homes);
                                    }
                                    replaceView(view);
                                    Message message = responseHandler.obtainMessage(1263, rows);
                                    responseHandler.sendMessage(message);
                                }
                                break;
                            }
                            postTipMessage(Common.getString(R.string.TIPS), AndroidText.noHomeText);
                            break;
                        }
                        if (homeListType == 1) {
                            if (World.parseHomeVisits(packet, vector) < 0) {
                                postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                                postTipMessage(AndroidText.visitTitle, text);
                                break;
                            }
                            postTipMessage(Common.getString(R.string.TIPS), AndroidText.noRecordText);
                        }
                        break;
                    }
                case 51:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseBuilding(packet, vector) < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        if (vector.size() > 0) {
                            HomeBuilding building = (HomeBuilding) vector.elementAt(0);
                            // A positive buildTime only shows the description. Otherwise a confirm
                            // dialog bound to the building is posted.
                            if (building.buildTime > 0) {
                                postTipMessage(Common.getString(R.string.TIPS), building.describe());
                                break;
                            }
                            MessageView view = MessageView.createConfirm(appContext, (short) 236, AndroidText.buildingTitle,
                                    building.describe(), null, 0);
                            if (view != null) {
                                view.setBuilding(building);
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
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                                view.setIds(ids);
                                Message message = messageHandler.obtainMessage(50, view);
                                messageHandler.sendMessage(message);
                            }
                            break;
                        }
                        postTipMessage(Common.getString(R.string.TIPS), AndroidText.noBuildingText);
                        break;
                    }
                case 53:
                    {
                        // The same command carries the almanac list or one entry's detail, chosen
                        // by the view's mode. Message 53 is sent either way.
                        if (MonsterAlmanacView.detailMode) {
                            World.parseAlmanacDetail(packet);
                        } else {
                            World.parseAlmanac(packet);
                        }
                        MainActivity.mainView.responseHandler.sendEmptyMessage(53);
                        break;
                    }
                case 54:
                    // A parse error still refreshes the character list and returns 15.
                    if (World.parseCharList(packet) < 0) {
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                    }
                    if (charListView != null) {
                        charListView.refresh(true);
                    }
                    returnBlock = 15;
                    break;
                case 56:
                    {
                        if (World.parseWorldMap(packet) < 0) {
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        // Both node and country data must be present; otherwise the generic -3
                        // error text is shown.
                        if (World.worldMapNodes != null && World.worldMapCountries != null) {
                            Message message = responseHandler.obtainMessage(56, null);
                            responseHandler.sendMessage(message);
                            break;
                        }
                        postTipMessage(Common.getString(R.string.ERROR), Common.getErrorText(-3));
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
                            postTipMessage(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                            break;
                        }
                        if (((Integer) vector.elementAt(0)).intValue() < 0) {
                            postTipMessage(Common.getString(R.string.ERROR), (String) vector.elementAt(1));
                            break;
                        }
                        boolean[] flags = (boolean[]) vector.elementAt(1);
                        if (flags != null && flags.length >= 2) {
                            // True only when phase is 38. In that phase the names are only checked
                            // and no result is shown.
                            if ((phase != 38 ? 0 : enabledFlag) != 0) {
                                String[] names = (String[]) vector.elementAt(2);
                                if (names == null || names.length < 2) {
                                    postTipMessage(Common.getString(R.string.ERROR), Common.getErrorText(-3));
                                }
                            } else {
                                showBoardResult(flags[0], (String[]) vector.elementAt(2));
                            }
                            break;
                        }
                        postTipMessage(Common.getString(R.string.ERROR), Common.getErrorText(-3));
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
                                postTipMessage(Common.getString(R.string.TIPS), AndroidText.accountBannedText);
                            } else if (World.loginBlocked) {
                                postTipMessage(Common.getString(R.string.TIPS), AndroidText.loginBlockedText);
                            } else {
                                postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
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
                                    socketUrl = info.socketAddress;
                                } else {
                                    serverUrl = info.httpAddress;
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
                        postTipMessage(Common.getString(R.string.CREATE_PLAYER_FAIL), Common.lastError);
                        // A failed create returns 16 instead of the parser's negative value.
                        returnBlock = 16;
                    }
                    break;
                case 64:
                    {
                        int result = World.parseDeletePlayer(packet, characterList);
                        if (result < 0) {
                            postTipMessage(Common.getString(R.string.DELETE_PLAYER_FAIL), Common.lastError);
                            break;
                        }
                        postTipMessage(Common.getString(R.string.SYSTEM_INFO), AndroidText.deletePlayerSuccessText);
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
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
                            // Returns 10 on failure and leaves selectingSite unchanged.
                            returnBlock = 10;
                            break;
                        }
                        Common.selectingSite = false;
                        World.sendRequest(World.buildEmptyQuery(514, null, false, false));
                        // Stage 13 matches the map packet handled at the top of this switch.
                        setStage(13);
                        returnBlock = 11;
                        break;
                    }
                case 73:
                    {
                        Vector vector = new Vector<>();
                        Vector<MonsterOnTopList> monsters = new Vector<>();
                        World.parseTopList(packet, vector, monsters);
                        Message message = responseHandler.obtainMessage(73, vector);
                        responseHandler.sendMessage(message);
                        // The monster list is replaced whole, not merged.
                        monsterTopList = monsters;
                        break;
                    }
                case 76:
                case 108:
                    {
                        int formulaCount = World.parseFormulaList(packet);
                        if (formulaCount < 0) {
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                            postTipMessage(title, Common.getString(R.string.NONE) + kind);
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
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                    }
                    break;
                case 79:
                    {
                        StringBuffer buffer = new StringBuffer();
                        World.parseGuessResult(packet, buffer);
                        String text = buffer.toString().trim();
                        if (text.length() > 0) {
                            postTipMessage(Common.getString(R.string.SYSTEM), text);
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
                            postTipMessage(Common.getString(R.string.SYSTEM), text);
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
                        World.parseItems(packet, vector);
                        // Vector.clone is shallow: itemList gets a new Vector that holds the same
                        // Item objects.
                        itemList = (Vector) vector.clone();
                        if (ItemCompareView.instance != null && vector.size() > 0) {
                            Item item = vector.elementAt(0);
                            if (item != null) {
                                // -3 and -11 are mapped to slots 3 and 11. The item is compared
                                // with the equipped one only when the slot is in range and
                                // occupied; otherwise it is just described.
                                short slot = PlayerBag.getSlot((short) item.typeId);
                                if (slot == -3) {
                                    slot = 3;
                                } else if (slot == -11) {
                                    slot = 11;
                                }
                                if (slot >= 0 && slot < World.getBag().slots.length && World.getBag().slots[slot] != null) {
                                    item.setCompareItem(slot == -1 ? null : World.getEquipped(slot));
                                } else {
                                    item.describe();
                                }
                                ItemCompareView.refresh();
                                // While the compare view is open, the first item is used only for
                                // comparison. The info tip, mission reward and event rewards below
                                // are skipped.
                                break;
                            }
                        }
                        MMO2LayOut out = topView();
                        // The item info tip is shown only over view types 85, 24 and 90.
                        if (out != null && (out.viewType == 85 || out.viewType == 24 || out.viewType == 90) && vector.size() > 0) {
                            Item item = vector.elementAt(0);
                            if (item != null) {
                                // Timed items record when they were viewed, before the description
                                // is built.
                                if (item.isTimed()) {
                                    item.viewTime = System.currentTimeMillis();
                                }
                                String info = item.describe();
                                postTipMessage(Common.getString(R.string.ITEM_INFO), info);
                            }
                        }
                        // One-shot: the reward dialog for missionId uses the whole parsed item
                        // list, then the flag is cleared.
                        if (MissionView.rewardPending) {
                            Mission mission = Mission.get(missionId);
                            MessageView view = MessageView.createReward(appContext, mission, vector);
                            view.setListener(MainActivity.mainView);
                            Message message = messageHandler.obtainMessage(12, view);
                            messageHandler.sendMessage(message);
                            MissionView.rewardPending = false;
                        }
                        if (EventMissionView.isWaitingReward()) {
                            EventMissionView.setRewards(vector);
                            EventMissionView.showRewards();
                        }
                        break;
                    }
                case 83:
                    {
                        Country country = new Country();
                        int result = World.parseCountry(packet, country);
                        // The parse result travels as arg1 and the filled Country as obj.
                        Message message = responseHandler.obtainMessage(83, result, 0, country);
                        responseHandler.sendMessage(message);
                        break;
                    }
                case 84:
                    {
                        Vector vector = new Vector<>();
                        // Defaults 1 and 0 stay if the parser leaves them. counts[0] goes to the
                        // handler as arg1.
                        int[] counts = {1, 0};
                        World.parseBattleRemind(packet, vector, counts);
                        Message message = responseHandler.obtainMessage(84, counts[0], 0, vector);
                        responseHandler.sendMessage(message);
                        break;
                    }
                case 85:
                    {
                        Vector vector = new Vector<>();
                        World.parseExchangeList(packet, vector);
                        Message message = responseHandler.obtainMessage(85, vector);
                        responseHandler.sendMessage(message);
                        break;
                    }
                case 87:
                    {
                        Vector vector = new Vector<>();
                        if (World.parseRankList(packet, vector) < 0) {
                            postTipMessage(Common.getString(R.string.SYSTEM_INFO), Common.lastError);
                            break;
                        }
                        // A rank list needs at least two entries; fewer shows the generic -1 error
                        // text.
                        if (vector.size() < 2) {
                            postTipMessage(Common.getString(R.string.ERROR), Common.getErrorText(-1));
                            break;
                        }
                        Message message = rankHandler.obtainMessage(1, vector);
                        rankHandler.sendMessage(message);
                        break;
                    }
                case 88:
                    {
                        // The view is reset before parsing, so it happens even when the gift code
                        // reply carries an error.
                        resetToMain();
                        StringBuffer buffer = new StringBuffer();
                        World.parseGiftCode(packet, buffer);
                        postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                        break;
                    }
                case 89:
                    {
                        StringBuffer buffer = new StringBuffer();
                        World.parseNotice(packet, buffer);
                        postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                        break;
                    }
                case 90:
                    {
                        Vector vector = new Vector<>();
                        int mapLevel = World.parseWorldMapData(packet, vector);
                        // A level above 10 only refreshes the WorldMapLayout that must already be
                        // on top. 1 to 10 builds a new map. 0 or less is an error.
                        if (mapLevel > 10) {
                            ((WorldMapLayout) topView()).refresh();
                            break;
                        }
                        if (mapLevel > 0 && mapLevel <= 10) {
                            // Map caches are replaced with fresh tables and garbage collection is
                            // requested, so old map images can be freed before the world map is
                            // built.
                            Map.tileCache = new Hashtable<>();
                            Map.imageCache = new Hashtable<>();
                            Map.clearCache();
                            System.gc();
                            // Entry 0 is the node list and entry 1 the grid. The node and country
                            // flag arrays come only when four or more entries are present, and are
                            // null otherwise.
                            WorldMapData.nodes = (Vector) vector.elementAt(0);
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
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                        break;
                    }
                case 91:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parseActivities(packet, vector);
                        if (result < 0) {
                            resetToMain();
                            postTipMessage(Common.getString(R.string.INFO), Common.lastError);
                            break;
                        }
                        // Result 0 is the activity list. Any other non-negative result carries one
                        // activity's details in entry 0.
                        if (result == 0) {
                            World.activityList = vector;
                            if (vector.size() <= 0) {
                                postTipMessage(Common.getString(R.string.SYSTEM), AndroidText.noActivityText);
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
                                    rows[i][0] = data.date;
                                    rows[i][1] = data.title;
                                }
                            }
                            activityDataList = datas;
                            System.out.println("MainView.actionNoticeAbList--" + activityDataList);
                            // One-shot: the list dialog opens only when requested, at
                            // World.activityIndex. The list data is stored either way.
                            if (World.showActivities) {
                                World.showActivities = false;
                                MessageView view = MessageView.createActivityList(appContext, Common.getString(R.string.SYSTEM_INFO),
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
                                MessageView.currentActivity.detail = data.detail;
                                MessageView.currentActivity.icon = data.icon;
                                MessageView.currentActivity.link = data.link;
                                MessageView.currentActivity.beginTime = data.beginTime;
                                MessageView.currentActivity.countdown = data.countdown;
                                MessageView.currentActivity.endTime = data.endTime;
                                MessageView.currentActivity.rewardInfo = data.rewardInfo;
                                data = MessageView.currentActivity;
                            }
                            currentActivity = data;
                            Button button = null;
                            // A non-negative countdown starts the countdown instead. activityTable
                            // is then not rebuilt, and any table built earlier is posted again
                            // below.
                            if (currentActivity.countdown >= 0) {
                                Common.resetCountdown();
                                activityHandler.sendEmptyMessage(1);
                            } else {
                                // The jump button is added only for a positive mapId; otherwise
                                // the table is built with a null button.
                                if (currentActivity.mapId > 0) {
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
                                    button.setOnClickListener(new ActivityJumpListener(this));
                                }
                                activityTable = MessageTableMix.createWithButton(appContext, Common.getString(R.string.ACTIVITY_DETAIL),
                                        currentActivity.detail, button);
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
                        // handler gets message 4 in every case.
                        if (result < 0 || result == 2) {
                            PlayerBag bag = World.getBag();
                            if (bag != null) {
                                bag.refresh();
                            }
                        }
                        if (buffer.length() > 0) {
                            postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                        }
                        marketHandler.sendEmptyMessage(4);
                        break;
                    }
                case 93:
                    {
                        Vector vector = new Vector<>();
                        // This parser takes the vector first and the packet second, unlike the
                        // others.
                        int listType = World.parseMarketList(vector, packet);
                        if (listType < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        // Type 1 is the seller's own list. An empty one shows a tip and keeps the
                        // previous items.
                        if (listType == 1) {
                            if (vector.size() <= 0) {
                                String text = Common.getString(R.string.NO_SELL_ITEM);
                                postTipMessage(Common.getString(R.string.INFO), text);
                                break;
                            }
                            World.marketItems = vector;
                            marketHandler.sendEmptyMessage(66);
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
                            postTipMessage(title, Common.getString(R.string.NO_MATCH_ITEM));
                        }
                        // An empty later page steps dealPage back and keeps the previous items.
                        if (vector.size() == 0 && dealPage > 0) {
                            dealPage--;
                            String title = Common.getString(R.string.TIPS);
                            postTipMessage(title, Common.getString(R.string.NO_NEXT_PAGE));
                            break;
                        }
                        World.marketItems = vector;
                        marketHandler.sendEmptyMessage(0);
                        break;
                    }
                case 94:
                    {
                        int result = World.parseMarketResult(packet);
                        if (result < 0) {
                            postTipMessage(Common.getString(R.string.TIPS), Common.lastError);
                            break;
                        }
                        switch (result) {
                            case 1:
                                {
                                    showMsg = Common.getString(R.string.BUY_SUCCESS);
                                    marketHandler.sendEmptyMessage(3);
                                    break;
                                }
                            case 2:
                                {
                                    showMsg = Common.getString(R.string.CANCEL_SELL_SUCCESS);
                                    marketHandler.sendEmptyMessage(2);
                                    break;
                                }
                            case 3:
                                {
                                    showMsg = Common.getString(R.string.SELL_SUCCESS);
                                    marketHandler.sendEmptyMessage(4);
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
                                    marketHandler.sendEmptyMessage(1);
                                    break;
                                }
                            default:
                                break;
                        }
                        postTipMessage(Common.getString(R.string.INFO), showMsg);
                        break;
                    }
                case 95:
                    {
                        Vector vector = new Vector<>();
                        int listType = World.parseBuyOrders(packet, vector);
                        if (listType < 0) {
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                            postTipMessage(Common.getString(R.string.INFO), showMsg);
                            break;
                        }
                        World.buyOrders = vector;
                        // List types 1, 2 and 3 map to messages 63, 64 and 65. Any other type
                        // sends -1.
                        int what = listType == 1 ? 63 : listType == 2 ? 64 : listType == 3 ? 65 : -1;
                        marketHandler.sendEmptyMessage(what);
                        break;
                    }
                case 96:
                    {
                        Vector vector = new Vector<>();
                        int helpType = World.parseHelp(packet, vector);
                        if (helpType < 0) {
                            resetToMain();
                            String title = Common.getString(R.string.TIPS);
                            postTipMessage(title, Common.getString(R.string.NO_MORE_CONTENT));
                            break;
                        }
                        // Type 0 is the help index. Types 1 and 2 read exactly one entry, and any
                        // other count shows nothing.
                        if (helpType == 0) {
                            if (vector.size() == 0) {
                                String title = Common.getString(R.string.TIPS);
                                postTipMessage(title, Common.getString(R.string.NO_MORE_CONTENT));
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
                                    button.setOnClickListener(new HelpLinkListener(this, help));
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
                                    button.setOnClickListener(new HelpActionListener(this, help));
                                    buttons.add(button);
                                }
                                // Nothing is shown unless both title and content are set. Without
                                // buttons a plain tip is used instead of the table.
                                if (help.title != null && help.content != null) {
                                    if (buttons.size() <= 0) {
                                        postTipMessage(help.title, help.content);
                                        break;
                                    }
                                    helpTable = MessageTableMix.create(appContext, (short) 94, help.title, Common.formatText(help.content), 0, buttons);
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
                                    postTipMessage(AndroidText.helpTitle, "");
                                    break;
                                }
                                postTipMessage(AndroidText.helpTitle, help.detail.getText());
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
                        // Only a parser result of 0 reaches the handler.
                        if (World.parseCallExchangeList(packet, vector) == 0) {
                            Message message = responseHandler.obtainMessage(103, vector);
                            responseHandler.sendMessage(message);
                        }
                        break;
                    }
                case 105:
                    {
                        Vector vector = new Vector<>();
                        int result = World.parseTeamList(packet, vector);
                        Message message = responseHandler.obtainMessage(105, result, 0, vector);
                        responseHandler.sendMessage(message);
                        break;
                    }
                case 107:
                    {
                        Vector vector = new Vector<>();
                        int bagType = World.parsePetBag(packet, vector);
                        if (bagType < 0) {
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                            break;
                        }
                        if (vector.size() <= 0) {
                            if (PlayerInfoView.page > 0) {
                                PlayerInfoView.page--;
                                String title = Common.getString(R.string.INFO);
                                postTipMessage(title, Common.getString(R.string.NO_NEXT_PAGE));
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
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                            postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                        }
                        if (queryType == 1) {
                            World.parsePetCallResult(packet, buffer);
                            postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                        }
                        if (queryType == 4) {
                            World.parsePetCallResult(packet, buffer);
                            postTipMessage(Common.getString(R.string.INFO), buffer.toString());
                        }
                        break;
                    }
                case 116:
                    if (World.parsePayment(packet) < 0) {
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                            Message message = responseHandler.obtainMessage(118, vector);
                            responseHandler.sendMessage(message);
                        } else if (result == 1) {
                            SocialView.openFriendList = true;
                            (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                            replaceView(socialView);
                            World.sendRequest(World.buildSocialUrl((byte) 2, 0, -1, -1));
                            setStage(118);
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
                                NearbyPlayerInfoView view = new NearbyPlayerInfoView(appContext, (short) 282, World.nearbyPlayers);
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
                    if (World.parseSettings(packet) < 0) {
                        postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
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
                case 127:
                    {
                        OrderStatus status = World.parseOrderStatus(packet);
                        // The returned status object must be non-null; a negative status is an
                        // error and clears the pending pay item.
                        if (status.status < 0) {
                            postTipMessage(Common.getString(R.string.ERROR), Common.lastError);
                            Common.payItemId = -1;
                            break;
                        }
                        ShopView.onOrderStatus(status);
                        break;
                    }
                default:
                    World.setError(true);
                    // The unknown-packet tip is skipped when a MessageView is already on top, so
                    // dialogs do not stack.
                    if (!(MainActivity.mainView.topView() instanceof MessageView)) {
                        postTipMessage(Common.getString(R.string.ERROR), AndroidText.unknownPacketText);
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
}
