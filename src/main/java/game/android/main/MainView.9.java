package game.android.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import java.util.Vector;
import game.android.view.FaceView;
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
import game.android.view.SkillLayout;
import game.android.view.TableView;
import game.android.view.ViewEventListener;

/**
 * Routes events from the game's child views to dialogs, server requests and screen changes. The
 * static fields are shared state read and written across these handlers.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, ViewEventListener {

    public static Context appContext;
    public static MainActivity activity;
    public static FaceView faceView;
    public static boolean busy;
    public static int pendingAction = 0;
    public static int phase = 2;
    public static boolean paused = false;
    public static String pendingCommand = "";
    public static boolean paused2 = false;
    public static String pendingText = "";
    public static int chatTab = 0;
    public static String pendingText2 = "";
    public static boolean hasPending = false;
    public static Handler mainHandler = new UiHandler();
    public static Handler messageHandler = new ShowViewHandler();
    public static Handler messageHandler2 = new CloseViewHandler();
    public static boolean battleStarted = false;
    public static boolean attackFlag = false;
    public static int nextScreen = 0;
    public static String serverUrl = "http://203.0.113.1:9090/m/h?";
    public static int selectedIndex2 = -1;
    public static boolean autoSave = true;
    public static PlayerInfoView playerInfoView = null;
    static TableView chatMenuView = null;
    public static int cardIndex = 0;
    public static boolean isDeleteMode = false;
    public static boolean reopenOwnInfo = false;
    public static int verifyId = 0;
    public static String friendName = "";
    private TableView receiverTable;
    public MainThread mainThread = null;
    public int currentLevel = 0;
    Model targetModel = null;
    public int nextState = 0;
    private Vector pendingViews = new Vector<>();

    private void handleMercenaryListEvent(MercenaryListView mercList, int eventType) {
        if (eventType == 2) {
            resetToMain();
        } else if (eventType == 1) {
            int idx = mercList.getSelectedIndex();
            Player merc = (Player)mercList.getMercenaries().get(idx);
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
                        // carries the list, for the handler of table 516.
                        menu.setId(idx);
                        menu.setOwner(mercList);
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
            int actionType = rentView.getMode();

            Vector displayItems = new Vector();
            Vector itemIndices = new Vector();

            if (actionType == 0) {
                // Browse rental list
                if (rentView.rentList == null || rentView.rentList.size() <= 0) {
                    showMessageBox(Common.getString(R.string.TIPS), AndroidText.noRentableMercenary);
                } else {
                    Player rentedPlayer;
                    for (int i = 0; i < rentView.rentList.size(); i++) {
                        rentedPlayer = (Player)rentView.rentList.get(i);
                        if (rentedPlayer != null) {
                            String displayName = rentedPlayer.name;
                            // The job value is used directly as an index into jobNameIds.
                            String jobName = Common.getString(Common.jobNameIds[rentedPlayer.job]);
                            byte level = rentedPlayer.level;
                            displayItems.addElement(displayName + "  " + jobName + "  " + level + Common.getString(R.string.LEVEL));
                        }
                    }
                    String[] items = new String[displayItems.size()];
                    displayItems.copyInto(items);
                    TableView rentListTable = TableView.create(appContext, (short)508, items, true, AndroidText.selectTitle, null);
                    if (rentListTable != null) {
                        rentListTable.setListener(this);
                        rentListTable.setOwner(rentView);
                        MainActivity.mainLayout.addView(rentListTable, MainActivity.mainLP);
                    }
                }
            } else if (actionType == 1 || actionType == 2) {
                // Browse the selected mercenary's skills
                Player renter = rentView.selectedMercenary;
                if (renter == null) {
                    showMessageBox(Common.getString(R.string.TIPS), AndroidText.noMercenarySelected);
                } else {
                    Skill skill;
                    String extraInfo;
                    for (int i = 0; i < rentView.skills.length; i++) {
                        skill = rentView.skills[i];
                        if (skill != null) {
                            // Mode 1 lists skills of type 3, mode 2 skills of type 2
                            boolean typeMatch = (actionType == 1 && skill.type == 3) ||
                                    (actionType == 2 && skill.type == 2);

                            if (typeMatch && skill != null) {
                                String itemText = skill.name + " " + skill.level + Common.getString(R.string.LEVEL);
                                // When weapon durability is zero or below, the skill is checked as
                                // if no weapon type (0) were held. If it would fit the actual
                                // weaponType, the row gets the LEFT_HAND_WEAPON/HAS_MANGLE note;
                                // any other mismatch gets the weapon-mismatch note.
                                if (!skill.fitsWeapon(renter.weaponDurability > 0 ? renter.weaponType : 0)) {
                                    if (renter.weaponDurability <= 0 && skill.fitsWeapon(renter.weaponType)) {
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
                        showMessageBox(Common.getString(R.string.TIPS), AndroidText.noMatchingSkill);
                    } else {
                        Integer[] indices = new Integer[itemIndices.size()];
                        itemIndices.copyInto(indices);
                        String[] items = new String[displayItems.size()];
                        displayItems.copyInto(items);

                        TableView skillTable = TableView.create(appContext, (short)509, items, true, AndroidText.selectTitle, null);
                        if (skillTable != null) {
                            skillTable.setListener(this);
                            skillTable.setOwner(rentView);
                            skillTable.setId(actionType);
                            // The row-to-skill index map and the mode (as the id) travel with
                            // table 509 so its selection handler can resolve the chosen skill.
                            skillTable.setIndices(indices);
                            MainActivity.mainLayout.addView(skillTable, MainActivity.mainLP);
                        }
                    }
                }
            } else if (actionType == 3) {
                MessageView rentMessageView = MessageView.createDialog(appContext, (short)511, AndroidText.rentDialogTitle,
                        AndroidText.rentDialogText, Common.getString(R.string.CMD_OK), AndroidText.rentDialogText);
                if (rentMessageView != null) {
                    rentMessageView.setListener(this);
                    rentMessageView.setOwner(rentView);
                    MainActivity.mainLayout.addView(rentMessageView, MainActivity.mainLP);
                }
            } else if (actionType == 5) {
                // inputIndex selects both the limit and its unit, so the two arrays must line up.
                String cmdKey = "(" + AndroidText.inputRangeLabel + rentView.inputLimits[rentView.inputIndex]
                        + rentView.inputUnits[rentView.inputIndex] + ")";
                MessageView inputMessageView = MessageView.createDialog(appContext, (short)512, Common.getString(R.string.INPUT),
                        cmdKey, Common.getString(R.string.CMD_OK), AndroidText.inputDialogButton);
                if (inputMessageView != null) {
                    InputFilter[] filters = new InputFilter[1];
                    // Entry in the amount field is capped at 8 characters.
                    filters[0] = new InputFilter.LengthFilter(8);
                    inputMessageView.inputField.setFilters(filters);
                    inputMessageView.setListener(this);
                    inputMessageView.setOwner(rentView);
                    MainActivity.mainLayout.addView(inputMessageView, MainActivity.mainLP);
                }
            }
        } else if (eventType == 10) {
            if (rentView.selectedMercenary == null) {
                showMessageBox(Common.getString(R.string.TIPS), AndroidText.noMercenarySelected);
            } else {
                MessageView confirmView = MessageView.create(appContext, (short)510, AndroidText.rentDetailTitle,
                        rentView.getSummary(), null, 0);
                // The owner of dialog 510 is this string array, not the rent view, so the field
                // order is fixed. It holds the mercenary id, then the first equip's id and type,
                // the second equip's id and type, the three costs, and the formatted fee. A
                // missing equip is written as -1 for both its id and its type.
                String[] confirmInfo = new String[]{
                        String.valueOf(rentView.selectedMercenary.id),
                        String.valueOf(rentView.firstEquip == null ? -1 : rentView.firstEquip.id),
                        String.valueOf(rentView.firstEquip == null ? -1 : (int) rentView.firstEquip.type),
                        String.valueOf(rentView.secondEquip == null ? -1 : rentView.secondEquip.id),
                        String.valueOf(rentView.secondEquip == null ? -1 : (int) rentView.secondEquip.type),
                        String.valueOf(rentView.costs[0]),
                        String.valueOf(rentView.costs[1]),
                        String.valueOf(rentView.costs[2]),
                        Common.getString(Common.formatMoney(rentView.fee))};
                if (confirmView != null) {
                    confirmView.setListener(this);
                    confirmView.setOwner((Object) confirmInfo);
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
            friendName = dialog.getInputText();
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
            MonsterAlmanacView.searchMode = false;
            // Type 9 leaves search mode and requests the next page. Type 3 below enters search
            // mode and restarts from page 0 with no scroll offset.
            MonsterAlmanacView.pageIndex = MonsterAlmanacView.pageIndex + 1;
            World.sendRequest(World.almanacQuery());
            nextScreen = 53;
            refreshScreen();
        } else if (eventType == 3) {
            MonsterAlmanacView.sortType = 1;
            MonsterAlmanacView.searchMode = true;
            MonsterAlmanacView.pageIndex = 0;
            MonsterAlmanacView.scrollOffset = 0;
            World.sendRequest(World.almanacQuery());
            nextScreen = 53;
            refreshScreen();
        }
    }

    private void handleNearbyPlayerInfoEvent(NearbyPlayerInfoView nearbyInfoView, int eventType) {
        if (eventType == 2) {
            closeLayout(nearbyInfoView);
        }
    }

    private void handlePageListEvent(PageListView pageList, int eventType) {
        if (eventType == 1) {
            Achievement achievement = (Achievement)pageList.getSelectedItem();
            if (achievement != null && achievement instanceof Achievement) {
                Achievement target = achievement;
                if (target != null) {
                    String btnText = pageList.getActionText();

                    String cmd = null;
                    // The action text decides the command. "Use" sends the achievement's id and
                    // level and sets the local title, and "cancel" sends "0 0" and clears the
                    // title. Any other text sends nothing and leaves the screen as it is.
                    if (Common.getString(R.string.USE).equals(btnText)) {
                        cmd = "xsettitle " + target.id + " " + target.level;
                        World.player.title = target.title;
                    } else if (Common.getString(R.string.CMD_CANCEL).equals(btnText)) {
                        cmd = "xsettitle 0 0";
                        World.player.title = "";
                    }
                    if (cmd != null) {
                        World.sendCommand(cmd);
                        nextScreen = 15;
                        refreshScreen();
                        resetToMain();
                    }
                }
            }
        } else if (eventType == 6) {
            // The page number is bumped before the request so the query asks for the following
            // page.
            PlayerInfoView.achievementPage++;
            World.sendRequest(World.listQuery((byte)2, PlayerInfoView.achievementPage, 10));
            nextScreen = 107;
            refreshScreen();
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
            if (infoView.infoType == 48) {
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
            // first so the table's selection handler can tell which player was picked.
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
            World.sendRequest(World.pageQuery((byte)1, (byte)cardIndex, 0));
            nextScreen = 40;
            refreshScreen();
        }
    }

    private void handleRegisterEvent(RegisterView regView, int eventType) {
        if (eventType == 2) {
            // A cancel from the register view moves to state 1 without validating anything.
            nextState = 1;
        } else if (eventType == 0) {
            World.registerInfo = regView.getInfo();
            World.account = regView.getAccount();
            World.password = regView.getPassword();
            boolean digitsOnly = true;
            // Checks run in this order and stop at the first failure, which sets nextState to 0.
            // They are: both fields non-empty, account length 4 to 18, account not all digits,
            // password length 6 to 20, password not contained in the account, and password not
            // mostly sequential. Only a full pass with a known server sets nextState to 35.
            if ("".equals(World.account) || "".equals(World.password)) {
                showMessageBox(Common.getString(R.string.TIPS), AndroidText.registerFieldsEmpty);
                nextState = 0;
            } else if (World.account.length() < 4) {
                showMessageBox(Common.getString(R.string.TIPS), AndroidText.accountTooShort);
                nextState = 0;
            } else if (World.account.length() > 18) {
                showMessageBox(Common.getString(R.string.TIPS), AndroidText.accountTooLong);
                nextState = 0;
            } else {
                int i = 0;
                while (i < World.account.length()) {
                    if (World.account.charAt(i) < '0' || World.account.charAt(i) > '9') {
                        digitsOnly = false;
                    }
                    i++;
                }
                if (digitsOnly && World.account.length() >= 4 && World.account.length() <= 18) {
                    showMessageBox(Common.getString(R.string.TIPS), AndroidText.accountAllDigits);
                    nextState = 0;
                } else if (World.password.length() < 6) {
                    showMessageBox(Common.getString(R.string.TIPS), AndroidText.passwordTooShort);
                    nextState = 0;
                } else if (World.password.length() > 20) {
                    showMessageBox(Common.getString(R.string.TIPS), AndroidText.passwordTooLong);
                    nextState = 0;
                } else if (World.account.equals(World.password) || World.account.contains(World.password)) {
                    showMessageBox(Common.getString(R.string.TIPS), AndroidText.passwordContainsAccount + AndroidText.passwordHint);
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
                        if (serverIndex >= 0 && serverIndex < Common.serverHosts.length) {
                            Common.loginType = 2;
                            if (!World.connected) {
                                Common.connect();
                            }
                            // From here on, serverUrl holds only the scheme and host, without the
                            // path and query of its initial value.
                            serverUrl = "http://" + Common.serverHosts[serverIndex];
                            nextState = 35;
                        } else {
                            showMessageBox(Common.getString(R.string.ERROR), AndroidText.serverNotFound);
                            nextState = 0;
                        }
                    } else {
                        showMessageBox(Common.getString(R.string.TIPS), AndroidText.passwordTooSimple + AndroidText.passwordHint);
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
                playerInfoView = new PlayerInfoView(appContext, (short)18, World.player, Player.selfInfoTabs);
                playerInfoView.setTab(2);
                playerInfoView.setListener(this);
                // This local points to the same object just stored in the static field, so later
                // code here uses the new view.
                PlayerInfoView playerInfoView = MainView.playerInfoView;
                // Every pending view is popped so that the rebuilt info view ends up as the only
                // one pushed. The selected skill is cleared and the skill layout released only
                // after the push.
                while (!pendingViews.isEmpty()) {
                    popLayout();
                }
                pushView(playerInfoView);
                World.selectedSkill = -1;
                skillLayout.release();
                reopenOwnInfo = false;
            } else if (isDeleteMode) {
                Player playerToDelete = (Player)World.player.target;
                playerInfoView = new PlayerInfoView(appContext, (short)48, playerToDelete, Player.otherInfoTabs);
                playerInfoView.setTab(2);
                playerInfoView.setListener(this);
                PlayerInfoView playerInfoView = MainView.playerInfoView;
                while (!pendingViews.isEmpty()) {
                    popLayout();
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
}
