package game.android.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.HashMap;
import java.util.Vector;
import caltetec.android.map.Map;
import game.android.view.CreateRoleView;
import game.android.view.LayOutCallback;
import game.android.view.MainMenuSettingView;
import game.android.view.MainMenuView;
import game.android.view.MessageTableMix;
import game.android.view.MessageView;
import game.android.view.PlayerInfoView;
import game.android.view.SocialView;
import game.android.view.TableView;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {
    public static int phaseState = 2;
    public static int mode = 0;
    public static boolean active = true;
    public static int dragIndex = 0;
    public static int lastIndex = 0;
    public static String pendingName = "";
    public static int selectedSlot = 0;
    public static String pendingLabel = "";
    public static String pendingTitle = "";
    public static boolean regionStarted = false;
    public static int maxVolume = 50;
    public static int lastKeyCode = 0;

    public static Handler dialogHandler = new DialogHandler();
    public static Handler removeHandler = new RemoveViewHandler();

    public static boolean progressShown = false;

    public static Handler progressHandler = new ProgressHandler();
    public static boolean ready = false;

    public static boolean actionBusy = false;
    public static long waitDeadline = 0L;
    public static int waitSlot = -1;
    public static int waitScreen = 0;

    public static Context appContext;
    public static MainActivity mainActivity;
    public static MMO2Player mainPlayer;
    public static boolean waiting;
    public static int selectedId;
    public static SocialView socialPanel = null;
    public static PlayerInfoView playerInfoPanel = null;
    public static CreateRoleView createRolePanel = null;

    MainMenuView mainMenuView;
    Canvas canvas;
    public MainThread mainThread = null;
    Paint paint = null;
    public int frameCount = 0;
    int defaultLimit = 50;
    boolean changed = false;
    private MainMenuSettingView settingPanel = null;

    private Vector pendingViews = new Vector<>();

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

                mainPlayer = new MMO2Player("mmo2");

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
                Common.trace();

                String cn = "cp:" + World.channelId;
                Common.trace();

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
                Common.trace();

                {
                    World.costIds = World.loadShortArray("ani/", 1);

                    World.mapData = World.loadAssetChunks("ani/", 2);

                    World.loadAnimations();

                    Map.cachedShorts = World.loadShortArray("m/", 5);
                    World.loadTables("ani/");

                    try {
                        World.lastNames = Common.loadStrings("last_name_cn.dat");
                        World.boyNames = Common.loadStrings("boy_names_cn.dat");
                        World.girlNames = Common.loadStrings("girl_names_cn.dat");
                    } catch (Exception ex) {
                    }
                    ViewDraw.loadResources();

                }
                // Set only after every load above has returned, so step 2 never reports 1 while
                // step 1 is still running or stopped part way.
                changed = true;
            }
            break;

            case 2:
                if (changed) {
                    return 1;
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
            progressHandler.sendEmptyMessage(0);
        }
    }

    static void addItemNotice(String msg) {
        World.player.animFrame--;

        String message = MainView.appContext.getResources().getString(
                R.string.GET_ITEM_TIP);
        message = message.replace("#1", "" + (World.player.animTick + 1));

        if (World.player.nameBuilder.length() > 0) {
            World.player.nameBuilder.append("\n");
        }
        World.player.nameBuilder.append("\n" + message + ":\n").append(msg);

        // animFrame counts down the notices still expected and animTick counts those already
        // added. With animFrame at 3, the first call leaves 2, labels its item 1 and sets animTick
        // to 1. The second call leaves 1, labels its item 2 and shows both in one dialog. A dialog
        // appears only when animTick is above zero, so a notice that arrives alone at frame 1 is
        // not shown. The buffer and the count are reset either way.
        if (World.player.animFrame == 1) {
            if (World.player.animTick > 0) {
                showMessageView("\u63d0\u793a", World.player.nameBuilder
                        .toString());
            }
            World.player.isHidden = false;
            World.player.nameBuilder = new StringBuilder();
            World.player.animTick = 0;

        } else {
            World.player.animTick++;
        }
    }

    private void onFunctionRemindResult(MessageTableMix form, int cmd) {
        // The form is removed before its input is read. The input text holds the chosen button
        // label, and that label picks the action. For a dead player, cmd 1 does nothing more.
        MainActivity.mainLayout.removeView(form);
        if (cmd == 1) {

            String text = form.getInputText().trim();
            if (World.player.isDead()) {
                return;
            }

            // Options are matched against the localized button labels, so these strings must match
            // the ones the form offers.
            if (Common.getText(
                    R.string.FUNCTION_REMIND_ATTRIBUTE_BTN).equals(text)) {

                String ok = Common
                        .getText(R.string.FUNCTION_REMIND_CONFIRM_USE_BTN);

                MessageView view = MessageView.create(MainView.appContext,
                        (short) 299, AndroidText.remindTitle,
                        getRemindText(),
                        ok);
                if (view != null) {
                    view.setListener(MainActivity.mainView);
                    Message msg = dialogHandler.obtainMessage(27, view);
                    dialogHandler.sendMessage(msg);
                }

            } else if (Common.getText(
                    R.string.FUNCTION_REMIND_ATTRIBUTE_BTN_1).equals(text)) {

                playerInfoPanel = new PlayerInfoView(MainView.appContext,
                        (short) 18, World.player, Player.defaultInfoPage);
                playerInfoPanel.openTab(0);
                playerInfoPanel.setListener(this);
                PlayerInfoView va = playerInfoPanel;
                // Same clear-then-push as the menu: the info panel replaces whatever was queued,
                // and the pending selection is cleared afterwards.
                while (!pendingViews.isEmpty()) {
                    popLayout();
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
        // The previous dialog is removed through removeHandler with message 27 instead of
        // directly. The confirmation below is posted the same way through dialogHandler.
        Message msg = removeHandler.obtainMessage(27, view);
        removeHandler.sendMessage(msg);

        if (cmd == 1) {
            // quickCost appears formatted inside the confirmation text. Quick upgrade follows the
            // same pattern with dialog id 166.
            String info = Common.formatText(
                    R.string.QUICK_SETUP_BUILDING_INFO, new Object[]{Common
                    .formatAmount(Common.quickCost)});

            String title = Common
                    .getText(R.string.QUICK_SETUP_BUILDING);

            MessageView view1 = MessageView.createWithStyle(MainView.appContext,
                    (short) 169, title, info, null, 0);

            if (view1 != null) {
                view1.setListener(this);
                Message confirmMessage = dialogHandler.obtainMessage(27,
                        view1);
                dialogHandler.sendMessage(confirmMessage);
            }

        }
    }

    private static void onFarmGuardResult(TableView table, int cmd) {

        MainActivity.mainLayout.removeView(table);

        if (cmd == 1) {
            Common.prepareRequest();
            World.sendSystemMessage("xfarmguarder " + table.getSelectedIndex());

            // waitScreen must be set before beginWait, because beginWait leaves it untouched.
            waitScreen = 15;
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

                // Starts the wait before the long reset below and clears waitSlot. waitScreen
                // keeps whatever value it already had.
                beginWait();
                regionStarted = true;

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
                EventNode.activeNode = null;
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
                    popLayout();
                }
                pushView(mw);

                if (World.lastMessage != null) {

                    showMessageView(Common.getText(R.string.SYSTEM_INFO),
                            World.lastMessage);
                    World.lastMessage = null;
                }

                break;

            case 2:
                if (applyWorldBytes(false) == 199) {}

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
        waitScreen = 0;
        waitDeadline = 0L;
        if (progressShown) {
            progressHandler.sendEmptyMessage(1);
            progressShown = false;
        }
    }

    private void onCreateRoleResult(MessageTableMix form, int cmd) {

        MainActivity.mainLayout.removeView(form);

        if (cmd == 1) {
            String label = form.getInputText();
            String e_rn = AndroidText.createRoleOption;
            // Only the create-role option opens the panel. Any other label just closes the form.
            if (e_rn.equals(label)) {
                Common.creatingRole = true;
                createRolePanel = new CreateRoleView(MainView.appContext,
                        (short) 121);
                createRolePanel.setListener(this);
                CreateRoleView crv = createRolePanel;
                while (!pendingViews.isEmpty()) {
                    popLayout();
                }
                pushView(crv);

            }
        }
    }

    private void onQuickUpgradeResult(MessageView view, int cmd) {
        Message msg = removeHandler.obtainMessage(27, view);
        removeHandler.sendMessage(msg);

        if (cmd == 1) {
            String info = Common.formatText(
                    R.string.QUICK_UPGRADE_BUILDING_INFO, new Object[]{Common
                    .formatAmount(Common.quickCost)});

            String title = Common
                    .getText(R.string.QUICK_UPGRADE_BUILDING);

            MessageView view1 = MessageView.createWithStyle(MainView.appContext,
                    (short) 166, title, info, null, 0);

            if (view1 != null) {
                view1.setListener(this);
                Message confirmMessage = dialogHandler.obtainMessage(27,
                        view1);
                dialogHandler.sendMessage(confirmMessage);
            }
        }
    }

    private static void onInfoTableResult(TableView table, int cmd) {

        MainActivity.mainLayout.removeView(table);

        if (cmd == 1) {
            Object data = table.getUserData();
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
                        waitScreen = 15;
                        beginWait();
                    } else {
                        // The wait for a use-item request is tracked on screen 81, while command
                        // lookups use 15.
                        String url = World.buildUseItemUrl(new int[]{key});

                        World.sendRequest(url);
                        waitScreen = 81;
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
            String rn = Common.getText(R.string.CMD_XNEWMAIL);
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
                    popLayout();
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

}
