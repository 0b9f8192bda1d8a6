package game.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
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

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.PlayerBag;
import game.android.main.Pylon;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Equipment and bag screen. All sizes are written for a 320-unit-wide design and scaled by
 * screenWidth / 320, so a 32-unit icon is 64 px on a 640 px screen.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener, View.OnTouchListener, EquipCallback {
    private static final int[][] defaultPos;
    public static final int[] SUIT_COLOR_INDICES;
    private static final int deleteButtonX;
    private static final int deleteButtonY;
    public static short selectedIndex = -1;
    private static int[][] slotPositions;
    private static int[][] bagPos;
    public static boolean refreshing = false;
    public static boolean inEquipMode;
    public static boolean canStack;
    public static Vector<Item> items;
    public static List<Pylon> pylons = new ArrayList<>();
    public static int[] equipSlots;
    public static IconImageView_MMO2[] equipIcons;
    Hashtable iconCache;
    IconImageView_MMO2[] slotIcons;
    boolean[] slotLocked;
    int[] panelHeights;
    Hashtable<Integer, Integer> slotMap;
    Player player;
    public ImageView iconView = null;
    public Button button;
    public BorderTextView titleLabel2 = null;
    public BorderTextView hintLabel = null;
    public ListView gemList = null;
    int currentPage;
    int currentTab;
    public GameSprite sprite;
    int pageOffset;
    int bagStart;
    Item selectedItem;
    AbsoluteLayout.LayoutParams layoutParams;
    EquipView equipView;
    EquipClickListener clickListener;
    Context context;
    ImageView backgroundImage;
    ImageView bagToggle;
    ImageView bagButton;
    ImageView batchIcon;
    TextView titleLabel;
    BorderTextView titleText;
    TextView goldLabel;
    TextView descText;
    TextView infoLabel;
    public ImageView background;
    public ImageView[] tabIcons;
    public final int rowCount;
    public final int cellCount;
    public final int costLevel2;
    public final int bonus2;
    public AbsoluteLayout[] altLayouts;
    public AbsoluteLayout[] detailLayers;

    static final class ItemHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }

    static void useSelectedItem(EquipView view) {
        int shownCount = 15;
        // In player state 3, or while the world is busy, only a tip is shown and nothing is used.
        if (view.player.state == 3) {
            MainView.showTipDialog(Common.getString(R.string.TIPS), AndroidText.useBlockedStateText);
        } else if (World.isBusy()) {
            MainView.showTipDialog(Common.getString(R.string.TIPS), AndroidText.useBlockedText);
        } else if (view.selectedItem.id == 46577) {
            // This item asks for confirmation before it is used
            MessageView messageView = MessageView.create(MainView.appContext, (short) 581, AndroidText.reincarnationTitle,
                    Common.getString(R.string.REINCARNATION_TIPS), null, 0);
            if (messageView != null) {
                messageView.setListener(view.equipView);
                Message message = MainView.handler.obtainMessage(27, messageView);
                MainView.handler.sendMessage(message);
            }
        } else {
            // canStack is shared static state. It is true only for a stack of 2 or more that
            // allows batch use.
            canStack = view.selectedItem.count > 1 && view.selectedItem.isBatchUsable();
            PlayerBag bag = World.localPlayer.bag;
            int usable;
            // Types 86 to 89 are capped by how many of 47001 to 47004 the bag holds. Unlisted
            // types give 0, so they are used once without a dialog.
            switch (view.selectedItem.type) {
                case 85:
                case 109:
                case 111:
                    usable = view.selectedItem.count;
                    break;
                case 86:
                    usable = Math.min(bag.countOf(47001), view.selectedItem.count);
                    break;
                case 87:
                    usable = Math.min(bag.countOf(47002), view.selectedItem.count);
                    break;
                case 88:
                    usable = Math.min(bag.countOf(47003), view.selectedItem.count);
                    break;
                case 89:
                    usable = Math.min(bag.countOf(47004), view.selectedItem.count);
                    break;
                default:
                    usable = 0;
                    break;
            }
            // shownCount ends up as min(usable, 15). With 40 usable the dialog gets a maximum of
            // 40 and shows 15; with 1 usable the dialog is skipped.
            if (usable <= 15) {
                shownCount = usable;
            }
            if (shownCount >= 2) {
                ViewFactory.showCountDialog(view.getContext(), view, view.selectedItem.name, usable, shownCount,
                        new UseCountListener(view));
            } else {
                // With fewer than 2 to choose from, the item is used directly, once.
                MainActivity.mainView.useItem(view.selectedItem, false);
            }
        }
    }

    static void sendPackUp(EquipView view) {
        Common.playSound(1);
        String command = "";
        switch (view.currentPage) {
            case 0:
                command = "xpackup 0";
                break;
            case 1:
                command = "xpackup 1";
                break;
            case 2:
                command = "xpackup 2";
                break;
            case 3:
                command = "xpackup 3";
                break;
            default:
                break;
        }
        if (!"".equals(command)) {
            World.sendCommand(command);
            MainView.showWaiting(15);
            // This runs only when pages 0 to 3 sent a command; any other page sends nothing and
            // changes no state.
            inEquipMode = true;
            view.bagButton.setSelected(false);
            view.bagToggle.setSelected(false);
            view.batchIcon.setSelected(false);
        }
    }

    static void moveToFreeBagSlot(EquipView view) {
        // First empty bag slot between 20 and 48, or 0 when the bag is full
        int freeSlot = 0;
        for (short slot = 20; slot < 49; slot++) {
            if (!view.slotLocked[slot]) {
                freeSlot = slot;
                break;
            }
        }
        if (freeSlot == 0) {
            MainView.showToast(Common.getString(R.string.BAG_FULL_TIPS));
        } else if (PlayerBag.pendingSlot == -1) {
            // This passes freeSlot + pageOffset + 1, so with page offset 0 the first free slot 20
            // selects 21. A slot is selected only while PlayerBag.pendingSlot is -1.
            view.selectSlot((short) (freeSlot + (view.pageOffset + 20) - 19));
        }
    }

    private void layoutDetail(int height) {
        this.altLayouts[0].removeAllViews();
        this.altLayouts[1].removeAllViews();
        ImageView detail_Option_image = new ImageView(this.context);
        detail_Option_image.setBackgroundResource(R.drawable.bg_buy_detailsbg_1);
        detail_Option_image.setOnClickListener(new DetailTopClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 46) / 320, 0, 0);
        this.detailLayers[0].addView(detail_Option_image, this.layoutParams);
        // Each row adds 38 design units. With 2 rows the middle piece is 76 + 71 = 147 units and
        // the bottom piece starts at 193, which is 386 px on a 640 px wide screen.
        int iImageHeight = height * 38;
        int iMiddlePHeight = iImageHeight + 71;
        ImageView detail_Option_middle = new ImageView(this.context);
        detail_Option_middle.setBackgroundResource(R.drawable.bg_buy_detailsbg_2);
        detail_Option_middle.setOnClickListener(new DetailMiddleClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * iMiddlePHeight) / 320, 0, (ViewDraw.screenWidth * 46) / 320);
        this.detailLayers[0].addView(detail_Option_middle, this.layoutParams);
        ImageView detail_Option_down = new ImageView(this.context);
        detail_Option_down.setBackgroundResource(R.drawable.bg_buy_detailsbg_3);
        detail_Option_down.setOnClickListener(new DetailBottomClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 14) / 320, 0, ((iMiddlePHeight + 46) * ViewDraw.screenWidth) / 320);
        this.detailLayers[0].addView(detail_Option_down, this.layoutParams);
        ImageView gw_detail_button_close = new ImageView(this.context);
        StateListDrawable temp = new StateListDrawable();
        temp.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_2));
        temp.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_1));
        gw_detail_button_close.setBackgroundDrawable(temp);
        gw_detail_button_close.setOnClickListener(new DetailCloseClickListener(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 41) / 320, (ViewDraw.screenWidth * 31) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 45) / 320), (ViewDraw.screenWidth * 4) / 320);
        this.detailLayers[0].addView(gw_detail_button_close, this.layoutParams);
        ImageView detail_Option_image2 = new ImageView(this.context);
        detail_Option_image2.setBackgroundResource(R.drawable.bg);
        detail_Option_image2.setOnClickListener(new DetailBackgroundClickListener(this));
        int z = 0;
        // The background moves down 38 units per row beyond 2. With 3 rows it starts at 38 with
        // height 210; with 4 rows it starts at 76 with height 172.
        switch (height) {
            case 3:
                z = 1;
                break;
            case 4:
                z = 2;
                break;
        }
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ((248 - (z * 38)) * ViewDraw.screenWidth) / 320, 0, (z * 38 * ViewDraw.screenWidth) / 320);
        // Above 4 rows no background is added.
        if (height <= 4) {
            this.detailLayers[1].addView(detail_Option_image2, this.layoutParams);
        }
    }

    static void collectSellableItems(EquipView view) {
        items = new Vector<>();
        equipSlots = new int[30];
        int count = 0;
        for (int slot = 1; slot <= 30; slot++) {
            Item item = view.player.bag.getItem((short) (slot + 19));
            if (item != null) {
                // Every occupied bag slot is marked locked, whether it can be sold or not.
                view.slotLocked[slot + 19] = true;
                if (item.isSellable() && !item.isLocked() && item.price > 0) {
                    items.add(item);
                    // equipSlots maps each list position to its bag slot, so items and equipSlots
                    // stay parallel by index.
                    equipSlots[count] = slot + 19;
                    count++;
                }
            }
        }
        int size = items.size();
        // Sell panel rows: up to 16 items give 2 rows, 17 to 24 give 3, and 25 to 30 give 4.
        view.showSellPanel(size <= 16 ? 2 : size > 16 && size <= 24 ? 3 : size > 24 ? 4 : 0);
    }

    private void layoutPanel(int index) {
        // Only panels 0 to 2 exist; any other index leaves the layouts unchanged.
        if (index >= 0 && index <= 2) {
            if (this.altLayouts[index].getChildCount() > 0) {
                this.altLayouts[index].removeAllViews();
            }
            ImageView detail_Option_image = new ImageView(this.context);
            detail_Option_image.setBackgroundResource(R.drawable.bg_buy_detailsbg_1);
            detail_Option_image.setOnClickListener(new PanelTopClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 46) / 320, 0, 0);
            this.altLayouts[index].addView(detail_Option_image, this.layoutParams);
            ImageView detail_Option_middle = new ImageView(this.context);
            detail_Option_middle.setBackgroundResource(R.drawable.bg_buy_detailsbg_2);
            detail_Option_middle.setOnClickListener(new PanelMiddleClickListener(this));
            // The middle piece fills the panel height less 60 design units (46 for the top, 14 for
            // the bottom). The bottom piece starts one unit above that, overlapping the middle by
            // one unit.
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, this.panelHeights[index] - ((ViewDraw.screenWidth * 60) / 320), 0, (ViewDraw.screenWidth * 46) / 320);
            this.altLayouts[index].addView(detail_Option_middle, this.layoutParams);
            ImageView detail_Option_down = new ImageView(this.context);
            detail_Option_down.setBackgroundResource(R.drawable.bg_buy_detailsbg_3);
            detail_Option_down.setOnClickListener(new PanelBottomClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 14) / 320, 0, this.panelHeights[index] - ((ViewDraw.screenWidth * 15) / 320));
            this.altLayouts[index].addView(detail_Option_down, this.layoutParams);
            ImageView gw_detail_button_close = new ImageView(this.context);
            StateListDrawable temp = new StateListDrawable();
            temp.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_2));
            temp.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_detail_close_1));
            gw_detail_button_close.setBackgroundDrawable(temp);
            // Ids 20009 to 20011 let the shared clickListener tell which panel's close button was
            // pressed.
            gw_detail_button_close.setId(20009 + index);
            gw_detail_button_close.setOnClickListener(this.clickListener);
            this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 41) / 320, (ViewDraw.screenWidth * 31) / 320, ViewDraw.screenWidth - ((ViewDraw.screenWidth * 45) / 320), (ViewDraw.screenWidth * 4) / 320);
            this.altLayouts[index].addView(gw_detail_button_close, this.layoutParams);
        }
    }

    private int indexOfId(int id) {
        // This searches all 50 slot icons in order and returns -1 when none has the id.
        for (int i = 0; i < 50; i++) {
            if (this.slotIcons[i] != null && this.slotIcons[i].getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void initSlots() {
        this.sprite = Model.createSprite(this.player);
        this.slotIcons = new IconImageView_MMO2[50];
        equipIcons = new IconImageView_MMO2[30];
        // Indices 0 to 18 are equipment, 19 to 48 the bag, and 49 the delete button.
        slotPositions = (int[][]) Array.newInstance(Integer.TYPE, 50, 2);
        bagPos = (int[][]) Array.newInstance(Integer.TYPE, 30, 2);
        this.slotLocked = new boolean[50];
        // Without a sprite every position stays 0 and no hit areas are cached.
        if (this.sprite != null) {
            this.sprite.getFacingGroup(this.player.mountId);
            for (int i = 0; i < 19; i++) {
                slotPositions[i][0] = defaultPos[i][0];
                slotPositions[i][1] = defaultPos[i][1];
            }
            int startY = 0 + 50;
            // Bag rows start at design y 297 in slotPositions. bagPos holds the same cells with
            // rows starting at y 50 instead.
            int slotY = 297;
            int startX = 11;
            for (int x = 0; x < 4; x++) {
                int startX2 = startX;
                // A row stops before slot index 49 so that index stays free for the delete button.
                // The fourth row therefore holds 6 cells, giving 8 + 8 + 8 + 6 = 30 bag cells.
                for (int y = 0; y < 8 && ((x * 8) + 19) + y < 49; y++) {
                    bagPos[(x * 8) + y][0] = (ViewDraw.screenWidth * startX2) / 320;
                    bagPos[(x * 8) + y][1] = (ViewDraw.screenWidth * startY) / 320;
                    slotPositions[(x * 8) + 19 + y][0] = (ViewDraw.screenWidth * startX2) / 320;
                    slotPositions[(x * 8) + 19 + y][1] = (ViewDraw.screenWidth * slotY) / 320;
                    startX2 += 38;
                }
                slotY += 38;
                startY += 38;
                startX = 11;
            }
            slotPositions[49][0] = deleteButtonX;
            slotPositions[49][1] = deleteButtonY;
            for (int y2 = 0; y2 < 30; y2++) {
                this.iconCache.put(y2, new PointerData(bagPos[y2][0], bagPos[y2][1], (ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320));
            }
            for (int x2 = 0; x2 < 50; x2++) {
                this.slotLocked[x2] = false;
                // The delete button's hit area is 59 by 43 design units; every other cell is 32 by
                // 32.
                if (x2 == 49) {
                    this.iconCache.put(x2, new PointerData(slotPositions[x2][0], slotPositions[x2][1], (ViewDraw.screenWidth * 59) / 320, (ViewDraw.screenWidth * 43) / 320));
                } else {
                    this.iconCache.put(x2, new PointerData(slotPositions[x2][0], slotPositions[x2][1], (ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320));
                }
            }
        }
    }

    private static int levelColor(int level) {
        int[] colors = {Color.rgb(33, 204, 0), Color.rgb(33, 0, 255), Color.rgb(204, 0, 255), Color.rgb(255, 102, 0), Color.rgb(255, 0, 0)};
        // level must not be negative; 5 and above all use the last color.
        return level >= colors.length ? colors[colors.length - 1] : colors[level];
    }

    private void loadEquipIcons() {
        this.slotMap.clear();
        // Only slots 0 to 16 are drawn here. Slot 18 is handled below, and only when a mount is
        // set.
        for (int i = 0; i < 17; i++) {
            Item temp = this.player.bag.getItem((short) i);
            if (temp != null) {
                this.slotLocked[i] = true;
                if (temp.isSuitItem()) {
                    int colorIndex;
                    if (this.slotMap == null) {
                        colorIndex = 0;
                    } else {
                        Integer suitKey = (int) temp.suitId;
                        Integer known = this.slotMap.get(suitKey);
                        if (known != null) {
                            colorIndex = known;
                        } else {
                            // Each new suit takes the next color in order
                            int size = this.slotMap.size();
                            // Suits beyond the length of SUIT_COLOR_INDICES all share index 0.
                            // Colors are assigned afresh on every load because slotMap is cleared
                            // first.
                            colorIndex = size >= 0 && size < SUIT_COLOR_INDICES.length ? SUIT_COLOR_INDICES[size] : 0;
                            this.slotMap.put(suitKey, colorIndex);
                        }
                    }
                    this.slotIcons[i] = new IconImageView_MMO2(this.context, colorIndex, IconImageView_MMO2.TYPE_SUIT);
                } else {
                    this.slotIcons[i] = new IconImageView_MMO2(this.context, temp.count, false, true);
                }
                this.slotIcons[i].setImageResource(Common.getIconResource(temp.iconGroup, temp.iconIndex));
                this.slotIcons[i].setId(i);
                this.slotIcons[i].setOnTouchListener(this);
                this.slotIcons[i].setLongClickable(true);
                this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320, slotPositions[i][0], slotPositions[i][1]);
                AbsoluteLayout.LayoutParams iconParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320, slotPositions[i][0], slotPositions[i][1]);
                this.slotIcons[i].setLayoutParams(iconParams);
                addView(this.slotIcons[i], this.layoutParams);
            }
        }
        if (this.player.mountId > 0) {
            int equipImageId = 0;
            Item temp2 = this.player.bag.getItem((short) 18);
            // Slot 18 counts as occupied whenever a mount is set, even if no item sits in it.
            this.slotLocked[18] = true;
            if (temp2 != null) {
                equipImageId = Common.getIconResource(temp2.iconGroup, temp2.iconIndex);
            }
            if (equipImageId != 0) {
                this.slotIcons[18] = new IconImageView_MMO2(this.context);
                this.slotIcons[18].setImageResource(equipImageId);
                this.slotIcons[18].setId(18);
                this.slotIcons[18].setOnClickListener(new MountSlotClickListener(this));
                this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32) / 320, (ViewDraw.screenWidth * 32) / 320, slotPositions[18][0], slotPositions[18][1]);
                addView(this.slotIcons[18], this.layoutParams);
            }
        }
    }

    private void loadBattleItems() {
        String itemName;
        Item skillItem;
        int rx = 169;
        int ry = (ViewDraw.screenWidth * 205) / 320;
        for (int i = 4; i < 8; i++) {
            if (World.skillSlots[i] == 0) {
                skillItem = null;
            } else {
                skillItem = World.localPlayer.bag.getItemById(World.skillSlots[i]);
            }
            IconImageView_MMO2 imageIcon = new IconImageView_MMO2(this.context);
            if (skillItem == null) {
                // A slot whose item is no longer in the bag is cleared in World.skillSlots, so the
                // stale id is dropped, not just hidden.
                if (World.skillSlots[i] != 0) {
                    World.skillSlots[i] = 0;
                }
                imageIcon.setImageResource(R.drawable.battle_icon_13_1);
            } else {
                imageIcon = new IconImageView_MMO2(this.context, skillItem.count, false, true);
                int iconId = Common.getIconResource(skillItem.iconGroup, skillItem.iconIndex);
                if (iconId < 0) {
                    imageIcon.setImageResource(R.drawable.battle_icon_13_2);
                } else {
                    imageIcon.setImageResource(iconId);
                }
            }
            // Ids 10004 to 10007 keep battle icons apart from the slot ids 0 to 49 that indexOfId
            // searches.
            imageIcon.setId(i + 10000);
            if (skillItem == null) {
                itemName = Common.getString(R.string.BATTLE_ITEM_LIST);
            } else {
                itemName = skillItem.name;
            }
            imageIcon.setOnClickListener(new BattleItemClickListener(this, itemName));
            this.layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * 28) / 320, (ViewDraw.screenWidth * rx) / 320, ry);
            addView(imageIcon, this.layoutParams);
            // In design units the icons land at x 169, 205, 242 and 278.
            rx = i == 5 ? rx + 37 : rx + 36;
        }
    }

    private void updateCount(int itemId) {
        int money = 0;
        for (int i = 0; i < items.size(); i++) {
            // equipIcons is read by list position, so it must have at least items.size() entries.
            // collectSellableItems adds at most 30, which matches its length.
            if (equipIcons[i].isChecked()) {
                money += items.get(i).price;
            }
        }
        updateGauge(this.context, itemId, money);
    }
}
