package game.android.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.HashMap;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.AchievementView;
import game.android.view.AlchemistView;
import game.android.view.AllMissionView;
import game.android.view.BattleLayout;
import game.android.view.CharListView;
import game.android.view.ChatView;
import game.android.view.CreateRoleView;
import game.android.view.EmpireBuildingView;
import game.android.view.EmpireContributionView;
import game.android.view.EmpireMemberListView;
import game.android.view.EmpireOverviewView;
import game.android.view.FaceView;
import game.android.view.FarmBuildingView;
import game.android.view.FarmProduceDetailView;
import game.android.view.GameHelpImageView;
import game.android.view.LayoutActionListener;
import game.android.view.ListView_MMO2;
import game.android.view.LoginView;
import game.android.view.MMO2LayOut;
import game.android.view.MailContactGMView;
import game.android.view.MailContactPlayerView;
import game.android.view.MailListView;
import game.android.view.MailReadView;
import game.android.view.MainLayout;
import game.android.view.MainMenuHelpView;
import game.android.view.MainMenuView;
import game.android.view.MatchReportListView;
import game.android.view.MatchView;
import game.android.view.MercenaryListView;
import game.android.view.MercenaryRentView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.MonsterAlmanacView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.PageListView;
import game.android.view.PlayerInfoView;
import game.android.view.PlayerListView;
import game.android.view.RegisterView;
import game.android.view.SettingView;
import game.android.view.ShopView;
import game.android.view.SkillLayout;
import game.android.view.SocialView;
import game.android.view.SoldierInfoView;
import game.android.view.TableView;
import game.android.view.WaitingView;
import game.android.view.WorldWarView;

/**
 * The static fields hold global session and UI state for the whole process. Instance fields belong
 * to the surface that draws the game. Layout results come back through onLayoutAction.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayoutActionListener {
    public static Context appContext;
    public static long savedTime;
    public static Vector messageQueue;
    public static MainActivity activity;
    public static FaceView secondFaceView;
    public static MMO2Player mmo2Player;
    static Uri pendingUri;
    public static Toast toast;
    public static FaceView faceView;
    static ActivityData activityData;
    public static boolean initialized;
    public static int remindItemId;
    public static Resources resources;
    public static int currentState = 0;
    public static boolean paused = false;
    public static int displayMode = 2;
    public static int frameCounter = 0;
    public static boolean soundEnabled = true;
    public static boolean loading = false;
    public static int selectedIndex = 0;
    public static int scrollOffset = 0;
    public static String remindText = "";
    public static int remindType = 0;
    public static boolean needRefresh = false;
    public static boolean reconnecting = false;
    public static boolean registered = false;
    public static String serverName = "";
    public static byte loginType = 0;
    public static boolean autoLogin = false;
    public static int serverIndex = 0;
    public static float touchX = -1.0F;
    public static float touchY = -1.0F;
    public static boolean touchHandled = false;
    public static Battle battle = null;
    public static Battle lastBattle = null;
    public static BattleAniEngine battleAniEngine = null;
    public static BattleLayout battleLayout = null;
    public static String accountName = "";
    public static int accountId = 0;
    public static int roleId = 0;
    public static String userName = "";
    public static boolean guestLogin = false;
    public static boolean firstLogin = false;
    public static int channelId = 0;
    public static String deviceId = "";
    public static int maxChatLines = 50;
    static String pendingCommand = "";
    static String pendingArgs = "";
    /**
     * The handlers are created when the class is initialised. If their constructors use Handler's
     * no-argument form, that thread must already have a Looper.
     */
    public static Handler mainHandler = new MainHandler();
    public static Handler uiHandler = new UiHandler();
    public static Handler networkHandler = new NetworkHandler();
    public static int pendingCount = 0;
    public static Handler dialogHandler = new DialogHandler();
    public static Handler popupHandler = new PopupHandler();
    public static Handler layoutHandler = new LayoutHandler();
    public static Handler alertHandler = new AlertHandler();
    public static boolean menuShown = false;
    public static HashMap<String, Boolean> flagMap = new HashMap<>();
    public static boolean vipChecked = false;
    public static long lastJumpTime = 0L;
    public static int pendingRequest = 0;
    public static Vector<Item> itemList = new Vector<>();
    public static SocialView socialView = null;
    public static boolean socialOpened = false;
    public static MatchView matchView = null;
    public static byte accountRequestType = 0;
    public static boolean petActionSent = false;
    public static boolean openShopAfterRemind = false;
    public static PlayerInfoView playerInfoView = null;
    public static byte mailMode = 1;
    public static int friendListPage = 1;
    public static int friendListType = 1;
    public static int listPage = 0;
    public static int listCategory = 0;
    public static String listFilter = null;
    public static short socialTab = -1;
    public static boolean mainMenuFlag = false;
    public static boolean fromMainMenu = false;
    Bitmap[] bitmaps;
    MainMenuView mainMenuView;
    WaitingView waitingView;
    public AllMissionView allMissionView;
    Canvas canvas;
    public MainThread mainThread = null;
    public boolean running = false;
    boolean surfaceReady = false;
    Paint paint = null;
    boolean drawing = false;
    public int frameIndex = 0;
    public int selectedMenu = -1;
    boolean scaled = false;
    int scaleMode = 3;
    Bitmap backgroundBitmap = null;
    Bitmap frameBitmap = null;
    int frameDelay = 50;
    boolean dirty = false;
    public boolean exiting = false;
    public String accountInput = "";
    public String passwordInput = "";
    String statusText = null;
    long lastTouchTime = 0L;
    /**
     * This handler holds a reference to this view.
     */
    public Handler handler = new MainViewHandler(this);
    public int shopCategory = 3;
    Mail selectedMail = null;
    SurfaceHolder surfaceHolder;

    /**
     * Dispatches the button result of a layout to the handler for its layout id.
     */
    @Override
    public final void onLayoutAction(MMO2LayOut out, int i1) {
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
                    onMainLayoutAction((MainLayout) out, i1);
                    break;
                case 2:
                    onLoginViewAction((LoginView) out, i1);
                    break;
                case 3:
                    onRegisterViewAction((RegisterView) out, i1);
                    break;
                case 4:
                    onCharListViewAction((CharListView) out, i1);
                    break;
                case 5:
                    onLayout5Action(i1);
                    break;
                case 11:
                    onTableView11((TableView) out, i1);
                    break;
                case 12:
                    onMessageView12((MessageView) out, i1);
                    break;
                case 17:
                    onMessageView17((MessageView) out, i1);
                    break;
                case 18:
                case 48:
                    onPlayerInfoViewAction((PlayerInfoView) out, i1);
                    break;
                case 19:
                case 20:
                case 21:
                case 45:
                    onSkillLayoutAction((SkillLayout) out, i1);
                    break;
                case 22:
                    onTableView22((TableView) out, i1);
                    break;
                case 24:
                    onChatViewAction((ChatView) out, i1);
                    break;
                case 28:
                    onMessageView28((MessageView) out, i1);
                    break;
                case 32:
                    onLayout32Action(i1);
                    break;
                case 37:
                    onMessageView37((MessageView) out, i1);
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                case 153:
                case 244:
                    // The chat highlight is cleared only while the player has no state 46575. Both
                    // chat buttons are deselected so they match the flag. The layout handler below
                    // runs either way.
                    if (World.player != null && World.player.chatHighlighted && World.player.states.find(46575) == null) {
                        World.player.chatHighlighted = false;
                        if (ChatView.chatButton != null) {
                            ChatView.chatButton.setSelected(false);
                        }
                        if (MainLayout.chatButton != null) {
                            MainLayout.chatButton.setSelected(false);
                        }
                    }
                    onLayout41Action(i1);
                    break;
                case 51:
                    onTableView51((TableView) out, i1);
                    break;
                case 54:
                    onNearbyPlayerInfo54((NearbyPlayerInfoView) out, i1);
                    break;
                case 56:
                    onMessageTableMix56((MessageTableMix) out);
                    break;
                case 57:
                case 200:
                    onMessageTableMix57((MessageTableMix) out, i1);
                    break;
                case 59:
                    onTableView59((TableView) out, i1);
                    break;
                case 60:
                    onLayout60Action(i1);
                    break;
                case 62:
                    onNearbyPlayerInfo62((NearbyPlayerInfoView) out, i1);
                    break;
                case 67:
                    onMessageView67((MessageView) out, i1);
                    break;
                case 68:
                    onMessageView68((MessageView) out, i1);
                    break;
                case 69:
                    onTableView69((TableView) out, i1);
                    break;
                case 71:
                    onLayout71Action(i1);
                    break;
                case 72:
                    onMessageView72((MessageView) out, i1);
                    break;
                case 73:
                    onMessageTableMix73((MessageTableMix) out);
                    break;
                case 74:
                    onListView74((ListView_MMO2) out, i1);
                    break;
                case 75:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        break;
                    }
                case 77:
                    onListView77((ListView_MMO2) out, i1);
                    break;
                case 78:
                    onWorldWarViewAction((WorldWarView) out, i1);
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
                    onMessageView80((MessageView) out, i1);
                    break;
                case 81:
                    onMessageView81((MessageView) out, i1);
                    break;
                case 82:
                    onListView82((ListView_MMO2) out, i1);
                    break;
                case 83:
                case 84:
                    {
                        ListView_MMO2 mmo = (ListView_MMO2) out;
                        // Lists 83, 84 and 204 close only on result 2.
                        if (i1 == 2) {
                            closeListView(mmo);
                        }
                        break;
                    }
                case 85:
                    onAchievementViewAction((AchievementView) out, i1);
                    break;
                case 86:
                    onMessageView86((MessageView) out, i1);
                    break;
                case 87:
                    onMessageView87((MessageView) out, i1);
                    break;
                case 88:
                    onPageList88((PageListView) out, i1);
                    break;
                case 89:
                    onTableView89((TableView) out, i1);
                    break;
                case 90:
                    onTableView90((TableView) out, i1);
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
                    onGameHelpImageViewAction((GameHelpImageView) out, i1);
                    break;
                case 115:
                    onMainMenuHelpViewAction((MainMenuHelpView) out, i1);
                    break;
                case 121:
                    onCreateRoleViewAction((CreateRoleView) out, i1);
                    break;
                case 122:
                    onLayout122Action(i1);
                    break;
                case 123:
                    onLayout123Action(i1);
                    break;
                case 124:
                case 125:
                case 126:
                case 127:
                case 191:
                case 192:
                    onMailListViewAction((MailListView) out, i1);
                    break;
                case 128:
                    onLayout128Action(i1);
                    break;
                case 129:
                    onMailContactPlayerViewAction((MailContactPlayerView) out, i1);
                    break;
                case 130:
                    onMailContactGMViewAction((MailContactGMView) out, i1);
                    break;
                case 131:
                case 132:
                case 133:
                case 134:
                case 193:
                case 194:
                    onMailReadViewAction((MailReadView) out, i1);
                    break;
                case 139:
                    {
                        // An empty selection just closes the table. Otherwise the use prompt is
                        // wired to the AlchemistView layout, which gets a reference to this table
                        // as sourceTable.
                        Item item = (Item) ((TableView) out).getSelectedItem();
                        if (item == null) {
                            MainActivity.mainLayout.removeView(out);
                            break;
                        }
                        Context context = appContext;
                        String title = AndroidText.itemUseTitle;
                        String s1 = item.getDescription();
                        String prefix = AndroidText.itemUsePrefix;
                        MessageView view = MessageView.create(context, (short) 3, title, s1,
                                prefix + Common.getString(R.string.USE), true, true);
                        // If create returns null, no listener is set and nothing is shown.
                        if (view != null) {
                            AlchemistView view1 = (AlchemistView) obtainLayout(AlchemistView.class);
                            view.setListener(view1);
                            view1.sourceTable = (TableView) out;
                            MainActivity.mainLayout.addView(view, MainActivity.mainLP);
                        }
                        break;
                    }
                case 140:
                    onTableView140((TableView) out, i1);
                    break;
                case 141:
                    onMessageView141((MessageView) out, i1);
                    break;
                case 142:
                    onSocialViewAction((SocialView) out, i1);
                    break;
                case 144:
                    onEmpireBuildingViewAction((EmpireBuildingView) out, i1);
                    break;
                case 145:
                    onEmpireContributionViewAction((EmpireContributionView) out, i1);
                    break;
                case 146:
                    onEmpireOverviewViewAction((EmpireOverviewView) out, i1);
                    break;
                case 156:
                    onTableView156((TableView) out, i1);
                    break;
                case 158:
                    onTableView158((TableView) out, i1);
                    break;
                case 159:
                    onMessageView159((MessageView) out, i1);
                    break;
                case 160:
                    onTableView160((TableView) out, i1);
                    break;
                case 161:
                    onTableView161((TableView) out, i1);
                    break;
                case 162:
                    onMessageView162((MessageView) out, i1);
                    break;
                case 163:
                    onMessageView163((MessageView) out, i1);
                    break;
                case 164:
                    onEmpireMemberListViewAction((EmpireMemberListView) out, i1);
                    break;
                case 165:
                    onMessageView165((MessageView) out, i1);
                    break;
                case 166:
                    onMessageView166((MessageView) out, i1);
                    break;
                case 167:
                    onTableView167((TableView) out, i1);
                    break;
                case 168:
                    onTableView168((TableView) out, i1);
                    break;
                case 169:
                    onMessageView169((MessageView) out, i1);
                    break;
                case 170:
                    onMessageView170((MessageView) out, i1);
                    break;
                case 171:
                    onMessageView171((MessageView) out, i1);
                    break;
                case 172:
                    onMessageView172((MessageView) out, i1);
                    break;
                case 174:
                    onPlayerList174((PlayerListView) out, i1);
                    break;
                case 175:
                    onTableView175((TableView) out, i1);
                    break;
                case 176:
                    onTableView176((TableView) out, i1);
                    break;
                case 177:
                    onTableView177((TableView) out, i1);
                    break;
                case 178:
                    onTableView178((TableView) out, i1);
                    break;
                case 179:
                    onTableView179((TableView) out, i1);
                    break;
                case 180:
                    onTableView180((TableView) out, i1);
                    break;
                case 181:
                    onMessageView181((MessageView) out, i1);
                    break;
                case 182:
                    onMessageView182((MessageView) out, i1);
                    break;
                case 183:
                    onMessageView183((MessageView) out, i1);
                    break;
                case 184:
                    onFarmBuildingViewAction((FarmBuildingView) out, i1);
                    break;
                case 185:
                    onTableView185((TableView) out, i1);
                    break;
                case 186:
                    onMessageView186((MessageView) out, i1);
                    break;
                case 187:
                    onFarmProduceDetailViewAction((FarmProduceDetailView) out, i1);
                    break;
                case 188:
                    onTableView188((TableView) out, i1);
                    break;
                case 189:
                    onMessageView189((MessageView) out, i1);
                    break;
                case 201:
                    onMessageTableMix201((MessageTableMix) out, i1);
                    break;
                case 202:
                    onPlayerList202((PlayerListView) out, i1);
                    break;
                case 203:
                    onTableView203((TableView) out, i1);
                    break;
                case 204:
                    {
                        ListView_MMO2 mmo = (ListView_MMO2) out;
                        if (i1 == 2) {
                            closeListView(mmo);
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
                    onMessageView206((MessageView) out, i1);
                    break;
                case 207:
                    onMessageTableMix207((MessageTableMix) out, i1);
                    break;
                case 208:
                    onMessageView208((MessageView) out, i1);
                    break;
                case 209:
                    onLayout209Action(i1);
                    break;
                case 211:
                    onMessageView211((MessageView) out, i1);
                    break;
                case 212:
                    onMessageView212((MessageView) out, i1);
                    break;
                case 220:
                    onTableView220((TableView) out, i1);
                    break;
                case 221:
                    onMessageView221((MessageView) out, i1);
                    break;
                case 222:
                    onMessageView222((MessageView) out, i1);
                    break;
                case 223:
                    onMessageView223((MessageView) out, i1);
                    break;
                case 224:
                    onTableView224((TableView) out, i1);
                    break;
                case 225:
                    onTableView225((TableView) out, i1);
                    break;
                case 226:
                    onMessageView226((MessageView) out, i1);
                    break;
                case 227:
                    onPageList227((PageListView) out, i1);
                    break;
                case 228:
                    onTableView228((TableView) out, i1);
                    break;
                case 229:
                    onTableView229((TableView) out, i1);
                    break;
                case 230:
                    onTableView230((TableView) out, i1);
                    break;
                case 231:
                    onMessageView231((MessageView) out, i1);
                    break;
                case 232:
                    onMessageView232((MessageView) out, i1);
                    break;
                case 233:
                    onTableView233((TableView) out, i1);
                    break;
                case 234:
                    onTableView234((TableView) out, i1);
                    break;
                case 236:
                    onMessageView236((MessageView) out, i1);
                    break;
                case 237:
                    onTableView237((TableView) out, i1);
                    break;
                case 238:
                    onTableView238((TableView) out, i1);
                    break;
                case 239:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        Common.hideKeyboard();
                        // The dialog is removed and the keyboard hidden for every result. A null
                        // or empty code sends nothing.
                        if (i1 == 1) {
                            String s1 = view.getInputText();
                            if (s1 != null && !s1.equals("")) {
                                sendCommand("xcoupon " + s1);
                            }
                        }
                        break;
                    }
                case 240:
                    onTableView240((TableView) out, i1);
                    break;
                case 241:
                    onTableView241((TableView) out, i1);
                    break;
                case 242:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            // mailMode is reset before the request is built. pendingRequest is set
                            // and the waiting view is shown before the send, so the request id is
                            // already in place when the answer comes back.
                            mailMode = 0;
                            String s1 = World.buildMailRequest((Mail) view.getAttachment());
                            // The request id 21 must stay in step with whatever consumes
                            // pendingRequest when the reply arrives.
                            pendingRequest = 21;
                            showWaitingView();
                            World.send(s1);
                        }
                        break;
                    }
                case 243:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            Common.prepareRequest();
                            // selectedMail is dereferenced without a check, so it must have been
                            // set before this dialog can report result 1.
                            String s1 = World.buildMailAction((byte) 2, selectedMail.id);
                            pendingRequest = 22;
                            showWaitingView();
                            World.send(s1);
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
                        Common.hideKeyboard();
                        if (i1 == 1) {
                            // All dialogs are closed before the input is read. The view was
                            // already removed but still holds its text.
                            closeAllDialogs();
                            String s1 = view.getInputText();
                            if (s1 != null && !"".equals(s1)) {
                                Object attachment = view.getAttachment();
                                // Only an Item attachment with non-empty input queues the item
                                // control. The text and the control are sent together, and the
                                // wait is started after the send.
                                if (attachment != null && attachment instanceof Item) {
                                    Item item = (Item) attachment;
                                    if (item != null) {
                                        Control control = Control.createItemControl((byte) 5, (byte) 0, (byte) item.slot,
                                                World.player.id, item.id);
                                        Control.commands.addElement(control);
                                        World.sendControlsWithText(false, (byte) 4, s1, null, (short) -1, (byte) -1);
                                        pendingRequest = 15;
                                        showWaitingView();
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
                            String s1 = mix.getSelectedText();
                            if (Common.getString(R.string.LAKOO_BIND_MOBILE).equals(s1)) {
                                String[] ss = (String[]) mix.getData();
                                // A selection holding at least two strings ends the case silently.
                                // A missing or shorter array shows the error for code -3. Any
                                // other selected text does nothing after the dialogs close.
                                if (ss != null && ss.length >= 2) {
                                    break;
                                }
                                showAlert(Common.getString(R.string.ERROR), Common.getErrorMessage(-3));
                            }
                        }
                        break;
                    }
                case 254:
                    onMessageView254((MessageView) out, i1);
                    break;
                case 255:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        if (i1 == 1) {
                            // Without a valid binding, the recharge view opens instead of the
                            // input dialog. The input dialog is posted through popupHandler with
                            // message 27 rather than being added here directly.
                            if (!World.isBindingValid(Common.bindingInfo)) {
                                MainActivity.mainView.showRechargeView();
                                break;
                            }
                            Context context = appContext;
                            String title = AndroidText.bindTitle;
                            String s1 = Common.getString(R.string.CMD_OK);
                            MessageView view1 = MessageView.createInput(context, (short) 254, title, "", s1,
                                    Common.getString(R.string.INPUT) + AndroidText.bindHint);
                            if (view1 != null) {
                                view1.setListener(MainActivity.mainView);
                                Message message = popupHandler.obtainMessage(27, view1);
                                popupHandler.sendMessage(message);
                            }
                        }
                        break;
                    }
                case 261:
                    onMessageView261((MessageView) out, i1);
                    break;
                case 262:
                    {
                        MessageView view = (MessageView) out;
                        MainActivity.mainLayout.removeView(view);
                        Common.hideKeyboard();
                        if (i1 == 1) {
                            // The raw input is parsed first and then encoded. Both happen before
                            // the request is built, and there is no empty-input check as in case
                            // 239.
                            World.send(World.buildCodeRequest((byte) 3, Common.encodeInput(Common.parseInput(view.getInputText()))));
                            MainView mainView = MainActivity.mainView;
                            pendingRequest = 38;
                            showWaitingView();
                        }
                        break;
                    }
                case 263:
                    onTableView263((TableView) out, i1);
                    break;
                case 264:
                    onMessageView264((MessageView) out, i1);
                    break;
                case 266:
                    onMessageTableMix266((MessageTableMix) out, i1);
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
                            String s1 = SettingView.getInputText();
                            accountRequestType = 1;
                            String s2 = World.buildBindAccountRequest(s1);
                            // Cases 267 and 268 use startWaiting(115). Case 277 sets
                            // pendingRequest to 115 and calls showWaitingView itself.
                            // accountRequestType marks which of the three account requests is
                            // outstanding: 1 for bind, 4 for password, 0 for register.
                            startWaiting(115);
                            World.send(s2);
                        }
                        break;
                    }
                case 268:
                    {
                        MessageView view = (MessageView) out;
                        Message message = layoutHandler.obtainMessage(27, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            String s1 = SettingView.getInputText();
                            accountRequestType = 4;
                            String s2 = World.buildChangePasswordRequest(s1);
                            startWaiting(115);
                            World.send(s2);
                        }
                        break;
                    }
                case 269:
                    onMessageTableMix269((MessageTableMix) out, i1);
                    break;
                case 270:
                    onMonsterAlmanacViewAction((MonsterAlmanacView) out, i1);
                    break;
                case 272:
                    onTableView272((TableView) out, i1);
                    break;
                case 274:
                    onTableView274((TableView) out, i1);
                    break;
                case 275:
                    // Layout 275 is handled by the same method as layout 54.
                    onNearbyPlayerInfo54((NearbyPlayerInfoView) out, i1);
                    break;
                case 276:
                    onMessageView276((MessageView) out, i1);
                    break;
                case 277:
                    {
                        MessageView view = (MessageView) out;
                        Message message = layoutHandler.obtainMessage(27, view);
                        layoutHandler.sendMessage(message);
                        if (i1 == 1) {
                            String s1 = SettingView.getInputText();
                            accountRequestType = 0;
                            String s2 = World.buildRegisterRequest(s1);
                            pendingRequest = 115;
                            showWaitingView();
                            World.send(s2);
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
                            Control.commands = new Vector<>();
                            short cost = World.player.remindCost;
                            // remindType is narrowed to a byte, and the cancel path of case 299
                            // sets it to -1. If this runs after that reset, the control type is
                            // -1.
                            Control control = Control.create((byte) MainView.remindType, (short) 0, World.player.id, cost);
                            control.apply();
                            Control.commands.addElement(control);
                            Control control1 = Control.create((byte) 79, (short) 0, World.player.id, -cost);
                            Control.commands.addElement(control1);
                            World.sendControls(true, (byte) 2);
                            control1.apply();
                            World.promptPending = false;
                        }
                        break;
                    }
                case 279:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        mix.getSelectedText();
                        if (i1 == 1) {
                            if (mix != null) {
                                String s2 = mix.getSelectedText().trim();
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
                            MainActivity.mainView.openView((short) MainView.remindType);
                            finishReminder();
                        }
                        if (i1 == 2) {
                            finishReminder();
                        }
                        break;
                    }
                case 280:
                    onMessageTableMix280((MessageTableMix) out, i1);
                    break;
                case 282:
                    onNearbyPlayerInfo282((NearbyPlayerInfoView) out, i1);
                    break;
                case 287:
                    onMessageTableMix287((MessageTableMix) out, i1);
                    break;
                case 288:
                    onMessageView288((MessageView) out, i1);
                    break;
                case 289:
                    onMessageView289((MessageView) out, i1);
                    break;
                case 290:
                    onMessageView290((MessageView) out, i1);
                    break;
                case 291:
                    onMessageView291((MessageView) out, i1);
                    break;
                case 292:
                case 293:
                case 294:
                    onMessageView292((MessageView) out, i1);
                    break;
                case 296:
                    {
                        MessageTableMix mix = (MessageTableMix) out;
                        MainActivity.mainLayout.removeView(mix);
                        mix.getSelectedText();
                        if (i1 == 1) {
                            // A gold balance under 5000 shows a tip and breaks before
                            // finishReminder, so the reminder is left unfinished. The 150-diamond
                            // check in cases 297 and 301 works differently: it also finishes the
                            // reminder.
                            if (World.player.gold < 5000) {
                                String s2 = Common.getString(R.string.TIPS);
                                showAlert(s2, Common.getString(R.string.FUNCTION_REMIND_PET_HUNGER_TIPS));
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 1);
                            // The pet command is appended to the existing Control.commands without
                            // resetting it first, unlike cases 278 and 299. Whatever is already
                            // queued sits in front of it.
                            Control.commands.addElement(control);
                            World.sendControls(false, (byte) 10);
                            startWaiting(15);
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
                        mix.getSelectedText();
                        if (i1 == 1) {
                            // With fewer than 150 diamonds, the recharge view opens and the
                            // reminder is finished, so it is not shown again on this path.
                            if (World.player.diamonds < 150) {
                                showRechargeView();
                                finishReminder();
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 4);
                            Control.commands.addElement(control);
                            World.sendControls(false, (byte) 10);
                            startWaiting(15);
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
                        mix.getSelectedText();
                        if (i1 == 1) {
                            World.send(World.buildListRequest((byte) 1, 0, -1, -1));
                            startWaiting(118);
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
                            Control.commands = new Vector<>();
                            Player player = World.player;
                            Player player2 = World.player;
                            // The amount is the player's current value of resource 79. As in case
                            // 278, it is sent once with the reminder type and once negated as type
                            // 79. The first control is applied before the send and the second
                            // after it. A stored 0 sends a pair of zero-valued controls.
                            int amount = player.getResource((byte) 79);
                            Control control = Control.create((byte) MainView.remindType, (short) 0, World.player.id, amount);
                            control.apply();
                            Control.commands.addElement(control);
                            Control control1 = Control.create((byte) 79, (short) 0, World.player.id, -amount);
                            Control.commands.addElement(control1);
                            World.sendControls(true, (byte) 2);
                            control1.apply();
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
                            if (World.player.gold < 5000) {
                                String s1 = Common.getString(R.string.TIPS);
                                showAlert(s1, Common.getString(R.string.FUNCTION_REMIND_PET_HUNGER_TIPS));
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 1);
                            Control.commands.addElement(control);
                            World.sendControls(false, (byte) 10);
                            startWaiting(15);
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
                            if (World.player.diamonds < 150) {
                                showRechargeView();
                                finishReminder();
                                break;
                            }
                            new Control();
                            Control control = Control.createPetCommand((byte) 4);
                            Control.commands.addElement(control);
                            World.sendControls(false, (byte) 10);
                            startWaiting(15);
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
                    onTableView350((TableView) out, i1);
                    break;
                case 360:
                    onTableView360((TableView) out, i1);
                    break;
                case 500:
                    onMessageView500((MessageView) out, i1);
                    break;
                case 501:
                    onLayout501Action(i1);
                    break;
                case 502:
                    onPageList502((PageListView) out, i1);
                    break;
                case 503:
                    onTableView503((TableView) out, i1);
                    break;
                case 504:
                    onMessageView504((MessageView) out, i1);
                    break;
                case 505:
                    onSoldierInfoViewAction((SoldierInfoView) out, i1);
                    break;
                case 507:
                    onMercenaryRentViewAction((MercenaryRentView) out, i1);
                    break;
                case 508:
                    onTableView508((TableView) out, i1);
                    break;
                case 509:
                    onTableView509((TableView) out, i1);
                    break;
                case 510:
                    onMessageView510((MessageView) out, i1);
                    break;
                case 511:
                    onMessageView511((MessageView) out, i1);
                    break;
                case 512:
                    onMessageView512((MessageView) out, i1);
                    break;
                case 513:
                    onPageList513((PageListView) out, i1);
                    break;
                case 514:
                    onTableView514((TableView) out, i1);
                    break;
                case 515:
                    onMercenaryListViewAction((MercenaryListView) out, i1);
                    break;
                case 516:
                    onTableView516((TableView) out, i1);
                    break;
                case 517:
                    onMessageView517((MessageView) out, i1);
                    break;
                case 518:
                    onMatchReportListViewAction((MatchReportListView) out, i1);
                    break;
                case 519:
                    onMessageView519((MessageView) out, i1);
                    break;
                case 520:
                    onPageList520((PageListView) out, i1);
                    break;
                case 521:
                    onPageList521((PageListView) out, i1);
                    break;
                case 522:
                    onMessageView522((MessageView) out, i1);
                    break;
                case 523:
                    onMessageView523((MessageView) out, i1);
                    break;
                case 524:
                    onPageList524((PageListView) out, i1);
                    break;
                case 525:
                    onTableView525((TableView) out, i1);
                    break;
                case 526:
                    onMessageView526((MessageView) out, i1);
                    break;
                case 527:
                    onPlayerList527((PlayerListView) out, i1);
                    break;
                case 528:
                    onTableView528((TableView) out, i1);
                    break;
                case 529:
                    onMessageView529((MessageView) out, i1);
                    break;
                case 530:
                    onMessageView530((MessageView) out, i1);
                    break;
                case 531:
                    onMessageView531((MessageView) out, i1);
                    break;
                case 535:
                    onTableView535((TableView) out, i1);
                    break;
                case 537:
                    // Layout 537 is handled in World, not in MainView.
                    World.onMessageViewAction((MessageView) out, i1);
                    break;
                case 545:
                    onMessageView545((MessageView) out, i1);
                    break;
                case 546:
                    onMessageTableMix546((MessageTableMix) out, i1);
                    break;
                case 547:
                    onMessageView547((MessageView) out, i1);
                    break;
                case 548:
                    onMessageView548((MessageView) out, i1);
                    break;
                case 549:
                    onMessageView549((MessageView) out, i1);
                    break;
                case 550:
                    onMessageView550((MessageView) out, i1);
                    break;
                case 551:
                    onMessageView551((MessageView) out, i1);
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
                    onMessageView553((MessageView) out, i1);
                    break;
                case 554:
                    onMessageView554((MessageView) out, i1);
                    break;
                case 555:
                    onTableView555((TableView) out, i1);
                    break;
                case 556:
                    onMessageView556((MessageView) out, i1);
                    break;
                case 558:
                    onMessageTableMix558((MessageTableMix) out, i1);
                    break;
                case 559:
                    onMessageTableMix559((MessageTableMix) out, i1);
                    break;
                case 561:
                    onMessageView561((MessageView) out, i1);
                    break;
                case 563:
                    onTableView563((TableView) out, i1);
                    break;
                case 564:
                    onMessageTableMix564((MessageTableMix) out, i1);
                    break;
                case 565:
                    onMessageTableMix565((MessageTableMix) out, i1);
                    break;
                case 566:
                    onMessageTableMix566((MessageTableMix) out, i1);
                    break;
                case 570:
                    onMessageTableMix570((MessageTableMix) out, i1);
                    break;
                case 571:
                    onMessageTableMix571((MessageTableMix) out, i1);
                    break;
                case 573:
                    onMessageTableMix573((MessageTableMix) out, i1);
                    break;
                case 574:
                    onMessageView574((MessageView) out, i1);
                    break;
                case 575:
                    onMessageView575((MessageView) out, i1);
                    break;
                case 576:
                    onMessageTableMix576((MessageTableMix) out, i1);
                    break;
                case 579:
                    onMessageView579((MessageView) out, i1);
                    break;
                case 581:
                    onMessageView581((MessageView) out, i1);
                    break;
                case 999:
                case 1000:
                case 1001:
                case 1002:
                    onMessageView999((MessageView) out, i1);
                    break;
                case 1003:
                    onMatchViewAction((MatchView) out, i1);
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
                        // Control.commands, and lastJumpTime is reset to 0 before waiting starts.
                        if (i1 == -50000) {
                            Common.playSound(1);
                            // minLevel is widened to int only for the message text. The comparison
                            // uses the stored value.
                            if (World.player.level < activityData.minLevel) {
                                String s1 = Common.formatString(R.string.JUMP_LEVEL_LIMIT1,
                                        new Object[]{"" + (int) activityData.minLevel});
                                showAlert(Common.getString(R.string.TIPS), s1);
                                break;
                            }
                            closeAllDialogs();
                            Control control = Control.create(activityData.controlType, activityData.controlParam, World.player.id, (short) activityData.targetId);
                            Control.moveQueue.addElement(control);
                            lastJumpTime = 0L;
                            startWaiting(12);
                            break;
                        }
                        if (i1 == 1) {
                            // Category 0 opens view 38 directly, and the id returned by
                            // getShopViewId is not used. Categories 3 to 8 open the view id that
                            // getShopViewId returns for the category just stored.
                            MainActivity.mainView.shopCategory = 0;
                            Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) 38);
                            break;
                        }
                        if (i1 == 2) {
                            // Category 1 builds ShopView 44 directly instead of going through
                            // openView.
                            MainActivity.mainView.shopCategory = 1;
                            ShopView view = new ShopView(appContext, (short) 44, null, null);
                            view.setListener(this);
                            showLayout(view);
                            break;
                        }
                        if (i1 == 3) {
                            MainActivity.mainView.shopCategory = 3;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) viewId);
                            break;
                        }
                        if (i1 == 4) {
                            MainActivity.mainView.shopCategory = 4;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) viewId);
                            break;
                        }
                        if (i1 == 5) {
                            MainActivity.mainView.shopCategory = 5;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) viewId);
                            break;
                        }
                        if (i1 == 6) {
                            MainActivity.mainView.shopCategory = 6;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) viewId);
                            break;
                        }
                        if (i1 == 7) {
                            MainActivity.mainView.shopCategory = 7;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) viewId);
                            break;
                        }
                        if (i1 == 8) {
                            MainActivity.mainView.shopCategory = 8;
                            int viewId = Common.getShopViewId(MainActivity.mainView.shopCategory);
                            MainActivity.mainView.openView((short) viewId);
                            break;
                        }
                        if (i1 == 9) {
                            MainActivity.mainView.openView((short) 23);
                            break;
                        }
                        if (i1 == 10) {
                            if (!World.player.isBusy()) {
                                (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                                showLayout(socialView);
                                // With an empire, the empire list is requested and the case ends,
                                // so the friend list is never requested on that path. Both paths
                                // reset their paging state before sending.
                                if (World.hasEmpire) {
                                    listCategory = 0;
                                    listPage = 0;
                                    listFilter = null;
                                    World.send(World.buildEmpireListRequest(1, listCategory, listPage));
                                    startWaiting(73);
                                    break;
                                }
                                friendListPage = 1;
                                friendListType = 1;
                                World.send(World.buildFriendListRequest(friendListPage, 1, 0, null));
                                startWaiting(84);
                            }
                            break;
                        }
                        if (i1 == 11) {
                            if (!World.player.isBusy()) {
                                SocialView.showEnemyTab = true;
                                (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                                showLayout(socialView);
                                World.send(World.buildListRequest((byte) 99, 0, -1, -1));
                                MainView mainView = MainActivity.mainView;
                                startWaiting(118);
                            }
                            break;
                        }
                        if (i1 == 12) {
                            if (!World.player.isBusy()) {
                                SocialView.showEmpireTab = true;
                                (socialView = new SocialView(appContext, (short) 142)).setListener(this);
                                showLayout(socialView);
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
                                World.send(s1);
                                startWaiting(73);
                            }
                            break;
                        }
                        if (i1 == 13) {
                            openAllMissionView();
                            break;
                        }
                        if (i1 == 14) {
                            // The static mission flags are set before openAllMissionView, which
                            // entries 13 to 16 share. Entry 17 builds its own AllMissionView and
                            // requests mission data itself.
                            AllMissionView.showDaily = true;
                            openAllMissionView();
                            break;
                        }
                        if (i1 == 15) {
                            AllMissionView.showMain = true;
                            openAllMissionView();
                            break;
                        }
                        if (i1 == 16) {
                            AllMissionView.showSide = true;
                            openAllMissionView();
                            break;
                        }
                        if (i1 == 17) {
                            AllMissionView.showActivity = true;
                            allMissionView = new AllMissionView(appContext, (short) 209);
                            allMissionView.setListener(this);
                            showLayout(allMissionView);
                            World.send(World.buildMissionRequest(1, 0));
                            startWaiting(103);
                            break;
                        }
                        if (i1 == 18) {
                            if (!World.player.isBusy()) {
                                (matchView = new MatchView(appContext, (short) 1003, World.player, Player.viewModeSelf)).init();
                                matchView.setListener(this);
                                matchView.tabBar.select(66);
                                showLayout(matchView);
                                requestMatchData(0, (byte) 0);
                            }
                            break;
                        }
                        if (i1 == 19) {
                            fromMainMenu = true;
                            // fromMainMenu is raised before openHome so that the home view was
                            // entered from this menu.
                            openHome(World.player.homeId);
                            break;
                        }
                        if (i1 == 20) {
                            if (!World.player.isBusy()) {
                                (playerInfoView = new PlayerInfoView(appContext, (short) 18, World.player, Player.viewModeSelf)).setTab(3);
                                playerInfoView.setListener(this);
                                showLayout(playerInfoView);
                            }
                            break;
                        }
                        if (i1 == 21) {
                            // Without a pet, only a tip is shown. With a pet, the pet object is
                            // cast to Player and shown as view 48 in pet mode.
                            if (!World.player.hasPet()) {
                                String s1 = Common.getString(R.string.TIPS);
                                showAlert(s1, Common.getString(R.string.NO_EQUIP_PET));
                                break;
                            }
                            Player pet = (Player) World.player.pet;
                            (playerInfoView = new PlayerInfoView(appContext, (short) 48, pet, Player.viewModePet)).init();
                            playerInfoView.setListener(this);
                            showLayout(playerInfoView);
                            break;
                        }
                        if (i1 == 22) {
                            openMoreMenu();
                            break;
                        }
                        if (i1 == 23 && !World.player.isBusy()) {
                            (playerInfoView = new PlayerInfoView(appContext, (short) 18, World.player, Player.viewModeSelf)).setTab(1);
                            playerInfoView.setListener(this);
                            showLayout(playerInfoView);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }
}
