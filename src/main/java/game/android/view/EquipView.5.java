package game.android.view;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.PlayerBag;
import game.android.main.Pylon;
import game.android.main.World;

/**
 * Equipment and bag screen. It also receives the button results of the dialogs it opens, through
 * LayOutCallback. Many of its lists are parallel vectors kept in step by index.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener, View.OnTouchListener, LayOutCallback {
    private static int[][] slotPositions;
    public static IconImageView_MMO2[] equipIcons;
    public static Vector<Item> items;
    public static int[] equipSlots;
    public static List<Pylon> pylons = new ArrayList<>();
    public static short selectedIndex = -1;
    public static boolean isShowing;
    public static boolean canStack;
    public static final int[] SLOT_ORDER;
    IconImageView_MMO2[] slotIcons;
    Control pendingControl;
    Item selectedItem;
    IconImageView_MMO2 selectedIcon;
    boolean[] slotLocked;
    ImageView backgroundImage;
    ImageView frameImage;
    public ImageView[] slotBackgrounds;
    public ImageView[] slotFrames;
    public BorderTextView titleLabel;
    public ImageView titleImage;
    public ImageView headerImage = null;
    public BorderTextView nameLabel = null;
    public BorderTextView levelLabel = null;
    public ListView itemList = null;
    public final int slotWidth;
    public final int slotHeight;
    int[] slotTypes;
    public final int gridLeft;
    public final int gridTop;
    public final int gridWidth;
    public final int gridHeight;
    public boolean batchMode;
    int pageOffset;
    int bagStart;
    int lastTouchSlot;
    AbsoluteLayout layout;
    Vector<IconImageView_MMO2> selectedIcons;
    Vector<Item> deleteItems;
    private Vector<Item> bagItems;
    private Vector<Item> bagItems2;
    private Vector<Item> equippedItems;
    EquipView instance;
    ItemListAdapter adapter;
    Player player;
    public Button closeButton;
    BorderTextView countLabel;
    ImageView batchIcon;
    ImageView bagButton;
    Tab_MMO2 tabBar;
    TextView goldLabel;
    TextView descText;
    TextView bronzeLabel;

    static final class SlotHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }

    /**
     * Routes a dialog result by the dialog's layoutType. In every branch, clickID 1 runs the
     * action and clickID 2 undoes or dismisses. Any other clickID only does the steps common to
     * the branch. Most branches first post the dialog to uiHandler, before any early return, so
     * that step happens whatever button was pressed.
     */
    @Override
    public final void onLayOut(MMO2LayOut msgLayout, int clickID) {
        switch (msgLayout.layoutType) {
            case 39:
                Message mixMessage = MainView.uiHandler.obtainMessage(38, (MessageTableMix) msgLayout);
                MainView.uiHandler.sendMessage(mixMessage);
                break;
            case 40:
                Message message = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message);
                // Cancel puts the dragged icon back at the screen position of the slot it came
                // from. selectedIcon must be non-null here.
                if (clickID == 2) {
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.selectedIcon.getLayoutParams();
                    if (params != null) {
                        params.x = slotPositions[this.bagStart][0];
                        params.y = slotPositions[this.bagStart][1];
                        this.selectedIcon.setLayoutParams(params);
                    }
                } else if (clickID == 1 && this.player != null && this.selectedItem != null) {
                    clearSelection();
                    // bag slot index of the icon on the current page
                    short slotIndex = (short) ((this.pageOffset + 20) - 19 + this.bagStart);
                    byte bagIndex = (byte) this.selectedItem.slotPos;
                    // The return value is ignored. The move is queued and sent on the next line
                    // whatever this returns.
                    this.player.bag.canUseSlot(slotIndex, bagIndex);
                    this.pendingControl = Control.itemCommand((byte) 6, bagIndex, (byte) slotIndex, this.player.id, this.selectedItem.itemId);
                    Control.pending.addElement(this.pendingControl);
                    World.sendCommand(true, (byte) 4);
                    break;
                }
                break;
            case 117:
                if (clickID == 2) {
                    removeView(msgLayout);
                }
                break;
            case 135:
            case 136:
                Message message2 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message2);
                if (clickID == 1 && (msgLayout.layoutType == 135 || msgLayout.layoutType == 136)) {
                    // Type 136 checks the alternate bag requirement and 135 checks the normal one.
                    // If the check fails, the screen returns to main and refreshView is skipped.
                    if (!World.checkRequirement(msgLayout.layoutType == 136 ? Common.bagRequirementAlt : Common.bagRequirement)) {
                        MainActivity.mainView.returnToMain();
                        break;
                    }
                    Control control = Control.bagCommand((byte) 3, (byte) 0, (short) 0, (short) 0, World.player.id);
                    Control.pending.addElement(control);
                    World.sendCommand(false, (byte) 5);
                    MainView.setStage(15);
                }
                // Runs for every click on 135/136 except a failed requirement check.
                refreshView();
                // The bag button is shown again only on dismiss while the first tab is active.
                if (clickID == 2 && this.tabBar.getCurrentTab() == 0) {
                    this.bagButton.setVisibility(0);
                    break;
                }
                break;
            case 137:
                Message message3 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message3);
                if (clickID == 1) {
                    // Store expansion follows the same pattern as the bag case but with bag
                    // command 4, and it does not refresh the view.
                    if (!World.checkRequirement(Common.storeRequirement)) {
                        MainActivity.mainView.returnToMain();
                        break;
                    } else {
                        Control control = Control.bagCommand((byte) 4, (byte) 0, (short) 0, (short) 0, World.player.id);
                        Control.pending.addElement(control);
                        World.sendCommand(false, (byte) 5);
                        MainView.setStage(15);
                        break;
                    }
                }
                break;
            case 206:
                Message message4 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message4);
                if (clickID == 1) {
                    // Slot -1 and item id -1 mean no single item is targeted. The command is
                    // prepared before it is queued.
                    Control control = Control.itemCommand((byte) 7, (byte) 0, (byte) -1, World.player.id, -1);
                    control.prepare();
                    Control.pending.addElement(control);
                    World.sendCommand(true, (byte) 4);
                    // Amounts above 1,000,000 are shown in thousands, truncated by integer
                    // division. For example, 2,345,678 shows as "2345k". Exactly 1,000,000 is
                    // still shown in full.
                    String str = "" + World.player.bronze;
                    if (World.player.bronze > 1000000) {
                        str = (World.player.bronze / 1000) + "k";
                    }
                    this.bronzeLabel.setText(str);
                    String str2 = "" + World.player.silver;
                    if (World.player.silver > 1000000) {
                        str2 = (World.player.silver / 1000) + "k";
                    }
                    this.descText.setText(str2);
                    String str3 = "" + World.player.gold;
                    if (World.player.gold > 1000000) {
                        str3 = (World.player.gold / 1000) + "k";
                    }
                    this.goldLabel.setText(str3);
                    MainView.addMessage(Common.getText(R.string.REPIRE_FINISH));
                    MainView.eventHandler.sendEmptyMessage(12);
                    break;
                }
                break;
            case 265:
                Message message6 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message6);
                if (clickID == 1) {
                    // The loop runs backwards so that remove(i) on selectedIcons and on the
                    // parallel deleteItems vector takes matching entries. Removing from the end
                    // never shifts the lower indices still to be visited. Both vectors must be the
                    // same length and in the same order.
                    for (int i15 = this.selectedIcons.size() - 1; i15 >= 0; i15--) {
                        IconImageView_MMO2 view = this.selectedIcons.remove(i15);
                        this.layout.removeView(view);
                        int id = view.getId();
                        // slotLocked is indexed by the view id. slotIcons is only cleared when
                        // indexOfId falls within its first 50 entries.
                        this.slotLocked[id] = false;
                        if (indexOfId(id) >= 0 && indexOfId(id) < 50) {
                            this.slotIcons[indexOfId(id)] = null;
                        }
                        Item item = this.deleteItems.remove(i15);
                        // One command is queued and sent per item, inside the loop, not once after
                        // it.
                        this.player.bag.canUseSlot((short) ((this.pageOffset + 20) - 19 + id), (byte) item.slotPos);
                        this.pendingControl = Control.itemCommand((byte) 6, (byte) item.slotPos, (byte) ((this.pageOffset + 20) - 19 + id), this.player.id, item.itemId);
                        Control.pending.addElement(this.pendingControl);
                        World.sendCommand(true, (byte) 4);
                    }
                    this.batchMode = false;
                    // Leaves batch mode. slotIcons[49] is the batch toggle icon, so that entry
                    // must not be null here.
                    this.slotIcons[49].setSelected(false);
                } else if (clickID == 2) {
                    // Cancel keeps the icons and only unchecks them and snaps each back to the
                    // position of its own slot id.
                    for (int i17 = this.selectedIcons.size() - 1; i17 >= 0; i17--) {
                        IconImageView_MMO2 view2 = this.selectedIcons.remove(i17);
                        view2.setChecked(false);
                        int id2 = view2.getId();
                        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view2.getLayoutParams();
                        params.x = slotPositions[id2][0];
                        params.y = slotPositions[id2][1];
                        view2.setLayoutParams(params);
                        view2.invalidate();
                    }
                    this.batchMode = false;
                    this.slotIcons[49].setSelected(false);
                    break;
                }
                break;
            case 283:
                MessageTableMix msgTableLayout = (MessageTableMix) msgLayout;
                // The chooser is removed at once for every click. Inner branches remove it again,
                // which adds nothing further.
                MainActivity.mainLayout.removeView(msgTableLayout);
                if (clickID == 1) {
                    String text = msgTableLayout.getSelectedText();
                    if (Common.getText(R.string.BATCH_TO_STORE1).equals(text)) {
                        boolean marked = World.player.isMarked();
                        // Items are moved only while npcsPending is set or the player is marked.
                        // Otherwise a tip is shown and the selection is restored in place.
                        if (!World.npcsPending && !marked) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showNotAvailableTip();
                            for (int i = this.selectedIcons.size() - 1; i >= 0; i--) {
                                IconImageView_MMO2 view3 = this.selectedIcons.remove(i);
                                view3.setChecked(false);
                                int id3 = view3.getId();
                                AbsoluteLayout.LayoutParams params2 = (AbsoluteLayout.LayoutParams) view3.getLayoutParams();
                                params2.x = slotPositions[id3][0];
                                params2.y = slotPositions[id3][1];
                                view3.setLayoutParams(params2);
                                view3.invalidate();
                            }
                            return;
                        }
                        for (int i3 = this.selectedIcons.size() - 1; i3 >= 0; i3--) {
                            IconImageView_MMO2 view4 = this.selectedIcons.remove(i3);
                            this.layout.removeView(view4);
                            int id4 = view4.getId();
                            this.slotLocked[id4] = false;
                            if (indexOfId(id4) >= 0 && indexOfId(id4) < 50) {
                                this.slotIcons[indexOfId(id4)] = null;
                            }
                            // bagItems2 runs parallel to selectedIcons. The last argument picks
                            // the storage box: 0, 1 or 2 for the first, second or third choice.
                            equipItem(this.bagItems2.remove(i3), this.player.bag, 0);
                        }
                        return;
                    } else if (Common.getText(R.string.BATCH_TO_STORE2).equals(text)) {
                        int rowCount = this.player.bag.boxRows;
                        // The second box needs at least 2 box rows and the third at least 3. With
                        // fewer, a storage-full dialog is shown and nothing moves.
                        if (rowCount < 2) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showStorageFullDialog(1, rowCount);
                            return;
                        }
                        boolean marked2 = World.player.isMarked();
                        if (!World.npcsPending && !marked2) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showNotAvailableTip();
                            for (int i18 = this.selectedIcons.size() - 1; i18 >= 0; i18--) {
                                IconImageView_MMO2 view5 = this.selectedIcons.remove(i18);
                                view5.setChecked(false);
                                int id5 = view5.getId();
                                AbsoluteLayout.LayoutParams params3 = (AbsoluteLayout.LayoutParams) view5.getLayoutParams();
                                params3.x = slotPositions[id5][0];
                                params3.y = slotPositions[id5][1];
                                view5.setLayoutParams(params3);
                                view5.invalidate();
                            }
                            return;
                        }
                        for (int i19 = this.selectedIcons.size() - 1; i19 >= 0; i19--) {
                            IconImageView_MMO2 view6 = this.selectedIcons.remove(i19);
                            this.layout.removeView(view6);
                            int id6 = view6.getId();
                            this.slotLocked[id6] = false;
                            if (indexOfId(id6) >= 0 && indexOfId(id6) < 50) {
                                this.slotIcons[indexOfId(id6)] = null;
                            }
                            equipItem(this.bagItems2.remove(i19), this.player.bag, 1);
                        }
                        return;
                    } else if (Common.getText(R.string.BATCH_TO_STORE3).equals(text)) {
                        int rowCount = this.player.bag.boxRows;
                        if (rowCount < 3) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showStorageFullDialog(2, rowCount);
                            return;
                        }
                        boolean marked3 = World.player.isMarked();
                        if (!World.npcsPending && !marked3) {
                            MainActivity.mainLayout.removeView(msgTableLayout);
                            showNotAvailableTip();
                            for (int i20 = this.selectedIcons.size() - 1; i20 >= 0; i20--) {
                                IconImageView_MMO2 view7 = this.selectedIcons.remove(i20);
                                view7.setChecked(false);
                                int id7 = view7.getId();
                                AbsoluteLayout.LayoutParams params4 = (AbsoluteLayout.LayoutParams) view7.getLayoutParams();
                                params4.x = slotPositions[id7][0];
                                params4.y = slotPositions[id7][1];
                                view7.setLayoutParams(params4);
                                view7.invalidate();
                            }
                            return;
                        }
                        for (int i21 = this.selectedIcons.size() - 1; i21 >= 0; i21--) {
                            IconImageView_MMO2 view8 = this.selectedIcons.remove(i21);
                            this.layout.removeView(view8);
                            int id8 = view8.getId();
                            this.slotLocked[id8] = false;
                            if (indexOfId(id8) >= 0 && indexOfId(id8) < 50) {
                                this.slotIcons[indexOfId(id8)] = null;
                            }
                            equipItem(this.bagItems2.remove(i21), this.player.bag, 2);
                        }
                        return;
                    } else {
                        return;
                    }
                } else if (clickID == 2) {
                    for (int i2 = this.selectedIcons.size() - 1; i2 >= 0; i2--) {
                        IconImageView_MMO2 view12 = this.selectedIcons.remove(i2);
                        view12.setChecked(false);
                        int id14 = view12.getId();
                        AbsoluteLayout.LayoutParams params7 = (AbsoluteLayout.LayoutParams) view12.getLayoutParams();
                        params7.x = slotPositions[id14][0];
                        params7.y = slotPositions[id14][1];
                        view12.setLayoutParams(params7);
                        view12.invalidate();
                    }
                    return;
                } else {
                    return;
                }
            case 284:
                Message message7 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message7);
                if (clickID == 1) {
                    boolean marked4 = this.player.isMarked();
                    if (!World.npcsPending && !marked4) {
                        showNotAvailableTip();
                        return;
                    } else if (World.player.bag.countFreeSlots() <= 0) {
                        for (int i22 = this.selectedIcons.size() - 1; i22 >= 0; i22--) {
                            IconImageView_MMO2 view13 = this.selectedIcons.remove(i22);
                            view13.setChecked(false);
                            int id15 = view13.getId();
                            AbsoluteLayout.LayoutParams params8 = (AbsoluteLayout.LayoutParams) view13.getLayoutParams();
                            params8.x = slotPositions[id15][0];
                            params8.y = slotPositions[id15][1];
                            view13.setLayoutParams(params8);
                            view13.invalidate();
                        }
                        MainView.showMessageView(Common.getText(R.string.TIPS), Common.getText(R.string.FULL_BAG));
                        return;
                    } else {
                        for (int i23 = this.selectedIcons.size() - 1; i23 >= 0; i23--) {
                            IconImageView_MMO2 view14 = this.selectedIcons.remove(i23);
                            this.layout.removeView(view14);
                            int id16 = view14.getId();
                            this.slotLocked[id16] = false;
                            if (indexOfId(id16) >= 0 && indexOfId(id16) < 50) {
                                this.slotIcons[indexOfId(id16)] = null;
                            }
                            // bagItems runs parallel to selectedIcons. Each item is taken out with
                            // its own command, and stage 15 is set for each one.
                            Item item2 = this.bagItems.remove(i23);
                            this.pendingControl = Control.bagCommand((byte) 2, PlayerBag.unset, item2.equipSlot, item2.slotPos, World.player.id);
                            Control.pending.addElement(this.pendingControl);
                            World.sendCommand(false, (byte) 5);
                            MainView.setStage(15);
                        }
                        return;
                    }
                } else if (clickID == 2) {
                    for (int i24 = this.selectedIcons.size() - 1; i24 >= 0; i24--) {
                        IconImageView_MMO2 view15 = this.selectedIcons.remove(i24);
                        view15.setChecked(false);
                        int id17 = view15.getId();
                        AbsoluteLayout.LayoutParams params9 = (AbsoluteLayout.LayoutParams) view15.getLayoutParams();
                        params9.x = slotPositions[id17][0];
                        params9.y = slotPositions[id17][1];
                        view15.setLayoutParams(params9);
                        view15.invalidate();
                    }
                    return;
                } else {
                    return;
                }
            case 285:
                Message message8 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message8);
                if (clickID == 1) {
                    for (int i25 = this.selectedIcons.size() - 1; i25 >= 0; i25--) {
                        IconImageView_MMO2 view16 = this.selectedIcons.remove(i25);
                        this.layout.removeView(view16);
                        int id18 = view16.getId();
                        this.slotLocked[id18] = false;
                        if (indexOfId(id18) >= 0 && indexOfId(id18) < 50) {
                            this.slotIcons[indexOfId(id18)] = null;
                        }
                        Item item3 = this.equippedItems.remove(i25);
                        // The target slot comes from the view id, using the same page formula as
                        // above.
                        short s5 = (short) ((this.pageOffset + 20) - 19 + id18);
                        // The current World.pollCount is sent with each command, narrowed to a
                        // short.
                        Control control2 = Control.itemCommandAt((byte) 2, (byte) item3.slotPos, (byte) 0, (short) World.pollCount, s5, World.player.id);
                        control2.prepare();
                        Control.pending.addElement(control2);
                        World.sendCommand(true, (byte) 6);
                    }
                    this.batchMode = false;
                    this.batchIcon.setSelected(false);
                } else if (clickID == 2) {
                    for (int i26 = this.selectedIcons.size() - 1; i26 >= 0; i26--) {
                        IconImageView_MMO2 view17 = this.selectedIcons.remove(i26);
                        view17.setChecked(false);
                        int id19 = view17.getId();
                        AbsoluteLayout.LayoutParams params10 = (AbsoluteLayout.LayoutParams) view17.getLayoutParams();
                        params10.x = slotPositions[id19][0];
                        params10.y = slotPositions[id19][1];
                        view17.setLayoutParams(params10);
                        view17.invalidate();
                    }
                }
                // Batch mode ends after any click on this dialog, confirm or cancel.
                this.batchMode = false;
                this.batchIcon.setSelected(false);
                return;
            case 286:
                MessageTableMix msgTableLayout2 = (MessageTableMix) msgLayout;
                if (clickID == 1) {
                    MainActivity.mainLayout.removeView(msgTableLayout2);
                    String text2 = msgTableLayout2.getSelectedText();
                    // Any text that matches neither option only closes the chooser.
                    if (text2.equals(Common.getText(R.string.ENTER_TO_SHOP))) {
                        MainActivity.mainView.handleCommand((short) Common.getShopScreen(MainActivity.mainView.currentScreen));
                    } else if (text2.equals(Common.getText(R.string.ENTER_TO_EXCHANGE))) {
                        MainActivity.mainView.handleCommand((short) 23);
                    }
                }
                if (clickID == 2) {
                    MainActivity.mainLayout.removeView(msgTableLayout2);
                    return;
                } else {
                    return;
                }
            case 561:
                Message message10 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message10);
                if (clickID == 1) {
                    // Player status 3 and special tiles block the action and show a tip.
                    // selectedItem must be non-null here.
                    if (this.player.status == 3) {
                        MainView.showMessageView(Common.getText(R.string.TIPS), AndroidText.stateBlockedTip);
                        return;
                    } else if (World.isSpecialTile()) {
                        MainView.showMessageView(Common.getText(R.string.TIPS), AndroidText.areaBlockedTip);
                        return;
                    } else {
                        Control control3 = Control.itemCommand((byte) 8, (byte) 0, (byte) this.selectedItem.equipSlot, this.player.id, this.selectedItem.itemId);
                        control3.prepare();
                        // Offline, the command is still prepared but never queued or sent.
                        if (!Common.isOffline) {
                            Control.pending.addElement(control3);
                            World.sendCommand(true, (byte) 4);
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            case 572:
                MessageTableMix msgTableLayout3 = (MessageTableMix) msgLayout;
                if (clickID == 1) {
                    // equipIcons and equipSlots must line up with items by index. equipSlots
                    // values are 1-based, hence the "- 1" when clearing slotIcons.
                    for (int i4 = 0; i4 < items.size(); i4++) {
                        if (equipIcons[i4].isChecked()) {
                            Item item4 = items.get(i4);
                            Control control4 = Control.slotCommand((byte) 1, equipSlots[i4], item4.itemId);
                            Control.pending.addElement(control4);
                            // One unit of the item is removed from the local bag as each command
                            // is queued, before the server replies.
                            World.player.bag.removeItems(item4.itemId, 1);
                            this.slotIcons[equipSlots[i4] - 1] = null;
                        }
                    }
                    // All slot commands are sent together in one batch. Then a map query is
                    // requested, and the slots are rebuilt from the updated bag.
                    World.sendCommand(false, (byte) 10);
                    MainView.setStage(15);
                    World.sendRequest(World.buildMapQuery(16, null, false, false));
                    MainView.setStage(13);
                    buildSlots();
                    MainActivity.mainLayout.removeView(msgTableLayout3);
                }
                if (clickID == 2) {
                    MainActivity.mainLayout.removeView(msgTableLayout3);
                    return;
                }
                return;
            case 581:
                Message message11 = MainView.uiHandler.obtainMessage(27, (MessageView) msgLayout);
                MainView.uiHandler.sendMessage(message11);
                if (clickID == 1) {
                    // Stacking is allowed only for a trade-restricted item whose slotPos is above
                    // 1. canStack is static and is set before useItem runs, so it always reflects
                    // the current item.
                    if (this.selectedItem.slotPos > 1 && this.selectedItem.isTradeRestricted()) {
                        canStack = true;
                    } else {
                        canStack = false;
                    }
                    MainActivity.mainView.useItem(this.selectedItem, false);
                    return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Returns the bag item shown at page-relative index i. For example, pageOffset 20 and i 0 give
     * slot 21. The result is null when the bag is null or the computed slot is negative; after the
     * cast to short, slot values past 32767 wrap negative and also give null.
     */
    public final Item getItemAt(int i) {
        Item item = null;
        if (this.player.bag != null) {
            short slot = (short) (this.pageOffset + 20 + i - 19);
            if (slot >= 0) {
                item = this.player.bag.itemAt(slot);
            }
        }
        return item;
    }
}
