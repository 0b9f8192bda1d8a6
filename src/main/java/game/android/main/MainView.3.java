package game.android.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import java.util.Vector;
import caltetec.android.battle.BattleAniEngine;
import game.android.view.AllMissionView;
import game.android.view.BattleLayout;
import game.android.view.LayOutCallback;
import game.android.view.LoginView;
import game.android.view.MMO2LayOut;
import game.android.view.MainLayout;
import game.android.view.MercenaryListView;
import game.android.view.MessageView;
import game.android.view.NearbyPlayerInfoView;
import game.android.view.PlayerListView;
import game.android.view.SoldierInfoView;
import game.android.view.TableView;

/**
 * Main surface view. It also receives LayOutCallback events for the menus and dialogs it opens. In
 * those handlers, type 1 carries out the chosen action and type 2 only closes the view. Much of
 * the UI state is held in static fields shared across the game.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, LayOutCallback {

    public static Context appContext = null;
    public static MainActivity mainActivity = null;
    public static boolean paused3 = false;
    public static int phase = 2;

    SurfaceHolder surfaceHolder;
    public MainThread mainThread = null;
    public int frameCount = 0;
    public int countdown = -1;
    boolean stateFlag = false;

    public static String pendingCommand = "";
    public static int menuState2;
    public static int selectedIndex3 = 0;
    public static Vector pendingMessages = null;
    public static int nextScreen = 0;
    public static boolean paused4 = false;
    public static float touchX = -1;
    public static Battle pendingBattle = null;
    public static BattleAniEngine battleAniEngine = null;
    public static BattleLayout battleLayout = null;

    Handler eventHandler2 = new MainViewHandler(this);

    public static Handler messageHandler = new AddViewHandler();
    public static Handler messageHandler2 = new RemoveViewHandler();
    Mail currentMail = null;
    private LoginView loginView;
    public AllMissionView allMissionView;

    private Country selectedCountry = null;
    private int selectedFarmIndex = -1;
    Model targetModel = null;
    public static int cardIndex = 0;
    public static String pendingText = "";
    TableView itemTableView;
    public static int selectedIndex2 = -1;
    public static byte menuState = 0;
    private PlayerListView playerList = null;
    /**
     * Stack of views; pushView adds and popPendingView takes from the end.
     */
    private Vector pendingViews = new Vector();
    public static int farmIndex = 0;
    public static int auxState = 0;

    private void onMailDeleteDialog(MessageView messageView, int type) {
        if (type == 2) {
            //删除mailView
            MainActivity.mainLayout.removeView(messageView);
        } else if (type == 1) {
            MainActivity.mainLayout.removeView(messageView);

            Common.prepareRequest();
            // Same request as the mail fetch dialog, differing only in the action byte: 4 here, 2
            // there. Both wait on screen 22. currentMail must be set before this dialog can be
            // confirmed.
            String url = World.buildCodeRedeemQuery((byte) 4, currentMail.id);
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
            MercenaryListView playerList = (MercenaryListView) tv.getAttachedData();
            Player player = ((Player) playerList.getPlayers().get(userInt2));

            String label = tv.getSelectedLabel();
            R.string resStr = RClassReader.stringRes;

            if(Common.getString(com.ddle.qihoo.R.string.VIEW_INFO).equals(label)) {
                // soldierData is built once and cached on the player. The second check covers a
                // build that returns null, in which case no view is shown.
                if (player.soldierData == null) {
                    player.soldierData = player.buildSoldierData(false);
                }

                if (player.soldierData != null) {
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
                    R.string resStr1 = RClassReader.stringRes;
                    showMessageView(Common.getString(com.ddle.qihoo.R.string.TIPS), AndroidText.SOLDIER_JOIN_CLOSED);
                }
                else {
                    String cmd = "xsoldierjoin " + player.id;
                    appendChatText(cmd);

                    // The nearby list and the row status change at once, without waiting for a
                    // reply; kicking below undoes both.
                    World.addNearbyPlayer(player);
                    playerList.updateEntryStatus(userInt2, true);
                }

            }
            else if (AndroidText.KICK.equals(label)) {
                String cmd = "xsoldierkick " + player.id;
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
                String cmd = "xrecoversoldier " + player.id;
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

            R.string resStr = RClassReader.stringRes;
            vector1.addElement(Common.getString(com.ddle.qihoo.R.string.ONE_KEY_RESUME_PLAYER));

            R.string resStr1 = RClassReader.stringRes;
            vector1.addElement(Common.getString(com.ddle.qihoo.R.string.ONE_KEY_RESUME_PET));

            vector2.addElement(null);
            vector2.addElement(null);

            short s = 20;
            short s2 = 49;
            // Scans bag slots 20 to 49 inclusive, 30 slots in all; only items that pass
            // isTradeRestricted are listed.
            for (; s <= s2; s++) {
                Item item = bag.itemAt((short) s);
                if (null != item && item.isTradeRestricted()) {
                    vector1.addElement(item.name + " x " + (int) item.slotPos);
                    vector2.addElement(item);
                }
            }
            int size = vector2.size();
            if (size == 0) {
                R.string resStr2 = RClassReader.stringRes;
                int titleRstId = com.ddle.qihoo.R.string.INFO;
                R.string resStr3 = RClassReader.stringRes;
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
                    R.string resStr = RClassReader.stringRes;
                    int titleRstId = com.ddle.qihoo.R.string.TIPS;
                    R.string resStr1 = RClassReader.stringRes;
                    showMessageView(Common.getString(titleRstId), Common.getString(com.ddle.qihoo.R.string.ERROR_ILLEGAL_PLAYER_NAME));
                }
                else {
                    resetToMain();
                    R.string resStr2 = RClassReader.stringRes;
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

                String cmd = World.buildListQuery((byte) 16, (byte) cardIndex, 0);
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
            Common.clearState();

            // myPlayer may still be null at this point, so its cache is cleared only when it
            // exists.
            if (World.myPlayer != null) {
                World.myPlayer.cachedList.removeAllElements();
                World.myPlayer.cachedCount = 0;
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

            String url = World.buildCodeRedeemQuery((byte) 2, currentMail.id);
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

            if (AndroidText.HOME_LIST_ALL.equals(label))	{
                cardIndex = 0;
                String url = World.buildItemUrl((byte) 0, cardIndex);
                World.sendRequest(url);
                nextScreen = 50;
                beginWait();
            } else if (AndroidText.HOME_REGISTER.equals(label)) {
                // Registration goes through sendCommand and waits on screen 15, like the other
                // x-commands here, not through sendRequest.
                String cmd = "xhome_register " + World.myPlayer.id;
                World.sendCommand(cmd);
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
        String fdinfo = AndroidText.MAIL_NOTICE_PREFIX + "<font color='red'>" + currentMail.subject + "</font>" + AndroidText.MAIL_NOTICE_SUFFIX;
        MessageView fdview = MessageView.newItemMessage(appContext, (short) 141, AndroidText.CONFIRM_TITLE, fdinfo, null, 0);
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
                World.sendCommand(cmd);
                nextScreen = 15;
                beginWait();
            } else if (integer.intValue() == 1) {
                String cmd = "xfarmupgrade " + selectedFarmIndex + " 2";
                World.sendCommand(cmd);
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
                PlayerHome ph = (PlayerHome) tv.getAttachedData();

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
        R.string resStr1 = RClassReader.stringRes;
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

            R.string resStr = RClassReader.stringRes;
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
                Model player = (Model) tv.getAttachedData();
                // The table is removed only when a model is attached; with none, it stays on
                // screen.
                if (player != null)	{
                    boolean isflagged = player.isFlagged();
                    MainActivity.mainLayout.removeView(tv);

                    // Flagged targets get a tip instead of the confirm dialog 529.
                    if (isflagged) {
                        R.string resStr1 = RClassReader.stringRes;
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
            cmdLabel = World.myPlayer.countryName + "  " + AndroidText.COUNTRY_INFO + "\n";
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

            R.string resStr = RClassReader.stringRes;
            String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_XRELATIONDEL) + " " + targetModel.id;
            World.sendCommand(cmd);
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
            R.string resStr = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_ATTRIBUTE))) {

                menuState2 = 1;
                selectEntry(menuState2);
            }
            R.string resStr1 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_PLAYER_SKILL))) {
                menuState2 = 2;
                selectEntry(menuState2);
            }
            R.string resStr2 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_PET_SKILL))) {
                menuState2 = 3;
                selectEntry(menuState2);
            }
            R.string resStr3 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_RESUME))) {
                menuState2 = 4;
                selectEntry(menuState2);
            }
            R.string resStr4 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_PET_REBURN))) {
                menuState2 = 5;
                selectEntry(menuState2);
            }
            R.string resStr5 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_HUNGER))) {
                menuState2 = 6;
                selectEntry(menuState2);
            }
            R.string resStr6 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_MOUNT_))) {
                menuState2 = 7;
                selectEntry(menuState2);
            }
            R.string resStr7 = RClassReader.stringRes;
            if (label.equals(Common.getString(com.ddle.qihoo.R.string.FUNCTION_REMIND_BTN_FASHION))) {
                menuState2 = 8;
                selectEntry(menuState2);
            }
            R.string resStr8 = RClassReader.stringRes;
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
        if (World.myPlayer.isDead() == false) {
            // A server fetch, waiting on screen 103, happens only in view mode 1 with nothing
            // pending; otherwise the view opens with no request.
            if (MainLayout.viewMode == 1 && !World.hasPending()) {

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
            if (!World.myPlayer.isCountryLeader(World.myPlayer.countryId)) {
                R.string resStr1 = RClassReader.stringRes;
                String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYLEAVE);
                appendChatText(cmd);

                R.string resStr = RClassReader.stringRes;
                int titleRstId = com.ddle.qihoo.R.string.TIPS;
                showMessageView(Common.getString(titleRstId), AndroidText.COUNTRY_LEFT + World.myPlayer.countryName);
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
            for (int j = 0; j < LoginView.serverNames.size(); j++) {
                String string = (String) LoginView.serverNames.get(j);
                if (World.selectedServer.equals(string)) {
                    j2 = j;
                }
            }
            World.serverSelected = true;
            if (World.selectedServer == null) {
                messageHandler2.sendMessage(messageHandler2.obtainMessage(50, tableView));
            } else {
                loginView.setServerName(World.selectedServer);
                String string = (String) LoginView.serverAddresses.get(j2);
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
            if (World.myPlayer.isCountryLeader(World.myPlayer.countryId)) {
                resetToMain();

                R.string resStr1 = RClassReader.stringRes;
                String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_COUNTRYDISMISS);
                appendChatText(cmd);

                R.string resStr = RClassReader.stringRes;
                int titleRstId = com.ddle.qihoo.R.string.TIPS;
                showMessageView(Common.getString(titleRstId), AndroidText.COUNTRY_DISMISS_PREFIX + World.myPlayer.countryName + AndroidText.COUNTRY_DISMISS_SUFFIX);
            }
        }
    }

    private static void onNearbyPlayerMenu(TableView tableView, int type) {
        MainActivity.mainLayout.removeView(tableView);
        if (type == 1) {
            String cmdLabel = tableView.getSelectedLabel();
            Model model = (Model) tableView.getAttachedData();
            if (model != null)	{
                if (cmdLabel.equals(AndroidText.NEARBY_OPTION_FRIEND)) {
                    doTargetAction(35, model.id);
                    Log.e("info", AndroidText.NEARBY_OPTION_FRIEND);
                } else if (cmdLabel.equals(AndroidText.KICK)) {
                    // KICK passes the local player's own id rather than the selected model's id.
                    doTargetAction(36, World.myPlayer.id);
                } else if (cmdLabel.equals(AndroidText.NEARBY_OPTION_EXTRA)) {
                    doTargetAction(73, model.id);
                    Log.e("info", AndroidText.NEARBY_OPTION_EXTRA);
                } else {
                    // Any label not matched above opens player info. The cached viewedPlayer is
                    // reused when its id matches; otherwise a request is sent with menuState 1 and
                    // the view waits on screen 41.
                    farmIndex = model.id;
                    if (World.viewedPlayer != null && World.viewedPlayer.id == model.id) {
                        NearbyPlayerInfoView nearbyPlayerInfoView = new NearbyPlayerInfoView(
                                appContext,
                                (short) 54,
                                World.viewedPlayer);
                        nearbyPlayerInfoView.setListener(MainActivity.mainView);
                        MainActivity.mainView.pushView(nearbyPlayerInfoView);
                    } else {
                        menuState = 1;
                        String cmd = World.buildTaskUrl(model.id);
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
            R.string resStr1 = RClassReader.stringRes;
            String cmd = Common.getString(com.ddle.qihoo.R.string.CMD_OPEN_COUNTRY);
            appendChatText(cmd);
        }
    }

}
