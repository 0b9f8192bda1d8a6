package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.PlayerBag;
import game.android.main.Pylon;
import game.android.main.ViewDraw;
import game.android.main.World;

public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener, View.OnTouchListener, LayOutCallback{

    private static int[][] slotPositions;
    public static Vector<Item> items;
    public static List<Pylon> pylons = new ArrayList<Pylon>();
    public static List<Pylon> backupPylons = new ArrayList<Pylon>();
    public static short selectedIndex = -1;
    public static boolean refreshing = false;
    private static final Bitmap backgroundTop;
    private static final Bitmap backgroundBottom;
    public static boolean updateAll;
    public static boolean updatePending;
    public static final byte categoryCount;
    private static final int deleteButtonX;
    private static final int deleteButtonY;
    public ImageView backgroundPanel;
    public AnimationDrawable drawable;
    public GameSprite animation;
    IconImageView_MMO2[] slotIcons;
    Control controlCmd;
    Item selectedItem;
    boolean[] slotLocked;
    public ImageView[] slotBackgrounds;
    public ImageView[] slotFrames;
    public BorderTextView descLabel;
    public ImageView iconLabel;
    public ImageView iconView = null;
    public BorderTextView titleLabel2 = null;
    public BorderTextView hintLabel = null;
    public ListView gemList = null;
    public final int cellWidth;
    public final int rowCount;
    public final int buttonInset;
    Bitmap backdrop;
    Bitmap sprite;
    public ImageView equipIcon;
    int[] panelHeights;
    int currentPage;
    public final int baseKey;
    public final int panelWidth;
    public final int panelHeight;
    int currentTab;
    public boolean[] tabEnabled;
    int pageOffset;
    int bagStart;
    int chargeIndex;
    boolean[] slotFlags;
    AbsoluteLayout layout;
    AbsoluteLayout.LayoutParams layoutParams;
    EquipView equipView;
    EquipClickListener clickListener;
    Player player;
    Context context;
    public Button actionButton;
    BorderTextView titleLabel;
    ImageView batchIcon;
    ImageView bagButton;
    ImageView bagToggle;
    Tab_MMO2 tabBar;
    TextView goldLabel;
    TextView descText;
    TextView bronzeLabel;
    public AbsoluteLayout[] tooltipLayout;

    static final class ViewHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }
    
    /**
     * Builds one icon per occupied bag cell 19-48. Sizes use a 320-wide design scaled to the
     * screen: 32 units is 64 px on a 640-px screen. The slot is marked locked even when a negative
     * extraG or grade leaves it without an icon.
     */
    private void buildSlots() {
        for (int i = 19; i < 49; ++i) {
            Item item = getSlotItem(i);
            if (item != null) {
                slotLocked[i] = true;
                slotIcons[i] = new IconImageView_MMO2(context, item.slotPos, false, true);
                if (item.extraG >= 0 && item.grade >= 0) {
                    int iconRes = Common.iconResource(item.extraG, item.grade);
                    slotIcons[i].setImageResource(iconRes);
                    // The view id equals the slot index (0-49). The two buttons use ids 20028 and
                    // 20011, outside that range.
                    slotIcons[i].setId(i);
                    slotIcons[i].setOnTouchListener(this);
                    slotIcons[i].setLongClickable(true);                  
                    layoutParams =  new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,slotPositions[i][0], slotPositions[i][1]);
                    AbsoluteLayout.LayoutParams layoutParamstemp = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,slotPositions[i][0], slotPositions[i][1]);
                    slotIcons[i].setLayoutParams(layoutParamstemp);
                    layout.addView(slotIcons[i], layoutParams);
                }
            }
        }
        // The delete button exists only on tab 0 and takes index 49.
        if (currentTab == 0) {
            slotIcons[49]= new IconImageView_MMO2(context);
            StateListDrawable st = new StateListDrawable(); 
            Drawable pressed = getResources().getDrawable(R.drawable.but_bag_del_2);
            st.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
            st.addState(View.ENABLED_SELECTED_STATE_SET, pressed);  
            st.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_bag_del_1));  
            slotIcons[49].setBackgroundDrawable(st);
            slotIcons[49].setId(20028);
            slotIcons[49].setOnClickListener(new DeleteButtonListener(this));
            layoutParams =  new AbsoluteLayout.LayoutParams(40* ViewDraw.screenWidth / 320, 43* ViewDraw.screenWidth / 320,deleteButtonX,  deleteButtonY);
            layout.addView(slotIcons[49], layoutParams);
            slotLocked[49] = true;
        }

        IconImageView_MMO2 mmo = new IconImageView_MMO2(context);
        StateListDrawable st = new StateListDrawable(); 
        st.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_bg_24_2));
        st.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_bg_24_1));  
        mmo.setBackgroundDrawable(st);
        mmo.setId(20011);
        mmo.setOnClickListener(clickListener);
        // This button sits 40 design units to the right of the delete button.
        layoutParams =  new AbsoluteLayout.LayoutParams(40* ViewDraw.screenWidth / 320, 36* ViewDraw.screenWidth / 320,deleteButtonX+ 40 * ViewDraw.screenWidth / 320,  250 * ViewDraw.screenWidth / 320 );        
        layout.addView(mmo,layoutParams);
    }
    
    private boolean tryEquipSelected() {
        // Item.canEquip writes its refusal reasons here. An empty buffer after a refusal gives the
        // generic tip, otherwise the reasons are listed.
        StringBuffer unused = new StringBuffer();
        boolean result = false;
        // Player state and tile are checked before the item itself, so their tips take precedence.
        if (player.status == 3) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.equipStateTip);
        } else if (World.isSpecialTile()) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.equipPlaceTip);
        } else if (Item.canEquip(player, selectedItem, unused)) {
        	
            final short slotKind = PlayerBag.slotKindOf((short) selectedItem.itemType);
            // Bag cell index moved onto the current tab's page: bagStart + pageOffset + 1. For
            // example, cell 19 on tab 1 (pageOffset 30) gives 50.
            final short targetSlot = (short) (bagStart + (pageOffset + 20) - 19);
            
            // A negative result from checkSlot stops here before any slot is swapped.
            if (player.bag.checkSlot(targetSlot) < 0) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.EQUIP_FAIL));
            } else {
                // A kind of -1 leaves everything unchanged and returns false without a message.
                if (slotKind != -1) {
                    // Kind -11 covers slots 11 and 12. When both are filled, two swaps rotate the
                    // bag cell, slot 11 and slot 12, so the bag cell keeps an item and stays
                    // locked. Otherwise the item goes to 11, or to the free extra slot when one of
                    // the pair is taken, and the bag cell is unlocked.
                    if (slotKind == -11) {
                        final short count011 = player.bag.countItems((short) 11, (short) 12);
                        if (count011 == 2) {
                            swapSlots(11, bagStart);
                            swapSlots(12, 11);
                        } else {
                            int toSlot = (count011 == 1) ? player.bag.findFreeExtraSlot() : 11;
                            swapSlots(toSlot, bagStart);
                            slotLocked[bagStart] = false;
                        }
                    } else if (slotKind == -3) {
                        final short count031 = player.bag.countItems((short) 3, (short) 4);
                        if (count031 == 2) {
                            short freeSlot = player.bag.findFreeBagSlot();
                            if (freeSlot < 0) {
                                return result;
                            }
                            swapSlots(4, freeSlot);
                            swapSlots(3, bagStart);
                            slotLocked[freeSlot] = true;
                        } else if (count031 == 1) {
                            final short check03 = player.bag.countItems((short) 3, (short) 3);
                            if (check03 == 1) {
                                swapSlots(3, bagStart);
                            } else if (player.bag.countItems((short) 4, (short) 4) == 1) {
                                swapSlots(4, bagStart);
                                swapSlots(4, 3);
                            }
                        } else {
                            swapSlots(3, bagStart);
                            slotLocked[bagStart] = false;
                        }
                    } else {
                        swapSlots((byte) slotKind, bagStart);
                        // The bag cell is unlocked only when countItems reports this slot kind
                        // empty.
                        if (player.bag.countItems(slotKind, slotKind) == 0) {
                            slotLocked[bagStart] = false;
                        }
                    }
                    // The command is queued only after the local swaps, and only on paths that
                    // reach here.
                    controlCmd = Control.equipCommand((byte) 2, (byte) 0, (byte) targetSlot, World.myPlayer.playerId, selectedItem.itemId);
                    Control.queue.addElement(controlCmd);
                    World.updateFlag = -1;
                    result = true;
                    // Pets leave through stage 15. Other items refresh player, alert and buff
                    // state in place.
                    if (selectedItem.isPet()) {
                        World.sendCommand(false, (byte) 4);
                        MainView.setStage(15);
                    } else {
                        World.sendCommand(true, (byte) 4);
                        World.updateAlertFlags();
                        reloadPlayer();
                        World.updateBuffFlags();
                    }
                }
            }
        } else if (unused.length() == 0) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.equipItemTip);
        } else {
            MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.CANNOT_EQUIP_INFO) + ":<br>" + unused.toString());
        }
        return result;
    }
    
    // Equipped slots keep their index; bag slots are shifted past them and by the current tab's page.
    private int getSlotIndex() {
        int slotCv = 0;
        if (bagStart < 19) {
            slotCv = bagStart;
        } else {
            // Example: bag cell 25 on tab 1 gives 20 + 6 + 30 = 56.
            slotCv = 20 + (bagStart - 19) + currentTab * 30;
        }
        return slotCv;
    }
    
    /**
     * Acts once per set of the refreshing flag. Every id match is counted, so the item opens only
     * when exactly one match is found. selectedItem and bagStart still take the last match even
     * when nothing opens.
     */
    private void checkPendingSelection() {
        if (refreshing) {
            refreshing = false;
            int slotCount = 0;
            for (int k = 19; k < 49; ++k) {
                Item item = equipView.getSlotItem(k);
                if (item != null) {
                    for (int slotIndex = 0; slotIndex < Common.pendingItemIds.length; ++slotIndex) {
                        if (Common.pendingItemIds[slotIndex] == item.itemId) {
                            selectedItem = item;
                            bagStart = k;
                            ++slotCount;
                        }
                    }
                }
            }
            if (slotCount == 1) {
                currentPage = 0;
                openSelectedItem();
            }
        }
    }
    
    public final void updateValueTexts() {
        String text = "" + World.myPlayer.yuanbao;
        // Only values strictly above 1,000,000 are shortened, using integer division: 1,234,567
        // shows as "1234k".
        if (World.myPlayer.yuanbao > 1000000) {
            text = "" + World.myPlayer.yuanbao / 1000 + "k";
        }
        goldLabel.setText(text);
        String text2;
        
        text2 = "" + World.myPlayer.gold;
        if (World.myPlayer.gold > 1000000) {
            text2 = "" + World.myPlayer.gold / 1000 + "k";
        }
        descText.setText(text2);
        
        String text3 = "" + World.myPlayer.bronze;
        if (World.myPlayer.bronze > 1000000) {
            text3 = "" + World.myPlayer.bronze / 1000 + "k";
        }
        bronzeLabel.setText(text3);
    }

    public final void sendEquipControl(final byte mode, final byte kind) {
        int index;
        Control command;
        // Bag cells are sent one higher, equipped slots unchanged: cell 19 is sent as 20.
        if (bagStart >= 19) {
            index = bagStart + 1;
        } else {
            index = bagStart;
        }
        command = Control.itemCommand(index, selectedItem.itemId, mode, kind);
        Control.queue.addElement(command);
        World.sendCommand(false, (byte) 10);
        MainView.setStage(15);
        pylons.clear();
    }
    
    public final void selectTab(int tab) {
        // A negative tab maps to 0 and any other value is moved up by one, so argument k shows tab
        // k + 1. Results at or past categoryCount are ignored.
        if (tab < 0) {
            tab = 0;
        } else {
            ++tab;
        }
        if (tab < 0 || tab >= categoryCount) {
            return;
        }
        pageOffset = tab * 30;
        // Bag cells are unlocked and all views removed before buildSlots locks the occupied ones
        // again.
        for (int j = 19; j < 49; ++j) {
            slotLocked[j] = false;
        }
        currentTab = tab;
        tabBar.setCurrentTab(tab);
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        buildSlots();
    }
    
    public final void showItemMenu(final int bagIndex, final String title) {
        final int[] itemIndexes = World.getSpecialItemSlots();
        if (itemIndexes == null) {
            MainView.showMessageView(Common.getString(R.string.ERROR), Common.getString(R.string.NO_ITEM_USE));
        } else {
            // The options array has one extra trailing entry, so it is one longer than valueArray.
            // The last option has no item index.
            final int len = itemIndexes.length;
            final String[] options = new String[len + 1];
            for (int i = 0; i < len; ++i) {
                final Item item = World.myPlayer.bag.itemAt((short) itemIndexes[i]);
                // Timed equipment shows " x " and its slotPos after the name.
                options[i] = item.name + (item.isTimedEquip() ? (" x " + item.slotPos) : "");
            }
            options[len] = Common.getString(R.string.WU_1);
            final TableView dialog = TableView.create(context, (short) 555, options, true, title, null);
            if (dialog != null) {
                dialog.attachTo(MainActivity.mainView);
                 
                 final Message msg = MainView.messageHandler.obtainMessage(50, dialog);
                 MainView.messageHandler.sendMessage(msg);
                dialog.valueArray = itemIndexes;
                dialog.setArgument(Integer.valueOf(bagIndex));
            }
        }
    }

    public final void updateGauge(final Context context, final int pylonY, int addCount) {
        int pylonCount = World.myPlayer.pylonCount;
        // The gauge is 195 design units wide at World.pylonMax, which must be non-zero. For
        // example, 50 of 100 gives 97.
        int currentCount = pylonCount * 195 / World.pylonMax;
        // Widths are kept at 1 or more because Bitmap.createBitmap rejects a width of zero.
        if (currentCount < 1) {
            currentCount = 1;
        }
        backdrop = Bitmap.createBitmap(ViewDraw.loadBitmap(context, R.drawable.younengtiao_2), 0, 0, currentCount, 34);
        int lastCount = pylonCount + addCount;
        // The added amount is clipped so the bar never passes the maximum, and addCount shrinks to
        // match.
        if (lastCount > World.pylonMax) {
            lastCount = World.pylonMax;
            addCount = World.pylonMax - pylonCount;
        }
        int newCount = lastCount * 195 / World.pylonMax;
        if (newCount < 1) {
            newCount = 1;
        }
        Bitmap fill = ViewDraw.loadBitmap(context, R.drawable.younengtiao_4);
        String text;
        // When nothing is added, the fill matches the current level and no "+n" text is shown.
        if (lastCount == pylonCount) {
            layoutParams =  new AbsoluteLayout.LayoutParams(currentCount * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,5, pylonY);
            sprite = Bitmap.createBitmap(fill, 0, 0, currentCount, 34);
            text = "";
        } else {
            layoutParams =  new AbsoluteLayout.LayoutParams(newCount * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,5, pylonY);
            sprite = Bitmap.createBitmap(fill, 0, 0, newCount, 34);
            text = "+" + addCount;
        }
        iconLabel.setLayoutParams(layoutParams);
        iconLabel.setImageBitmap(sprite);
        iconLabel.invalidate();
        descLabel.setBorderText(text);
        descLabel.invalidate();
        backgroundPanel.setImageBitmap(backdrop);
        backgroundPanel.invalidate();
    }
    
    @Override
    public final void onDraw(final Canvas canvas, final int offsetX, final int offsetY, final Paint paint) {
        if (backgroundTop != null) {
            canvas.drawBitmap(backgroundTop, null, new Rect(0, 48 * ViewDraw.screenWidth / 320, 320 * ViewDraw.screenWidth / 320, 248 * ViewDraw.screenWidth / 320), paint);
        }
        if (backgroundBottom != null) {
            canvas.drawBitmap(backgroundBottom, null, new Rect(0, 286 * ViewDraw.screenWidth / 320, 320 * ViewDraw.screenWidth / 320, 449 * ViewDraw.screenWidth / 320), paint);
        }
        if (animation != null) {
        	// The sprite advances one frame per draw call, so its speed follows the redraw rate.
        	animation.advanceFrame();
            animation.draw(canvas, 88 * ViewDraw.screenWidth / 320, 168 * ViewDraw.screenWidth / 320, paint);
        }
        if (drawable != null) {
        	drawable.start();
        }
    }

    public final void showItemDetail(final Item item, final int pylonIndex) {
        int index;
        // pylonIndex 3 and 4 select rows 1 and 2, and anything else selects row 0. Each row moves
        // the content 38 design units down and shortens the panel by 38.
        switch (pylonIndex) {
            case 3:
                 index = 1;
                break;
            case 4: {
                index = 2;
                break;
            }
            default: {
                index = 0;
                break;
            }
        }
        // On a 320-wide screen, row 2 gives 126, leaving a scroll area of 126 - 42 = 84.
        final int pylonH = (202 - index * 38) * ViewDraw.screenWidth / 320;
        final int iconRes = Common.iconResource(item.extraG, item.grade);
        final ImageView icon = new ImageView(context);
        icon.setBackgroundResource(iconRes);
        layoutParams =  new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,(index * 38 + 10) * ViewDraw.screenWidth / 320);
        
        tooltipLayout[1].addView(icon,layoutParams);
        final MarqueeTextView pylonName = new MarqueeTextView(context);
        pylonName.setText(Html.fromHtml(Common.itemTitleHtml(item)));
        pylonName.setTextSize(0, Common.titleTextSize);
        pylonName.setTextColor(Color.rgb(45, 28, 29));
        pylonName.getPaint().setFakeBoldText(true);
        pylonName.setSingleLine();
        pylonName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        pylonName.setMarqueeRepeatLimit(-1);
        pylonName.setFocusable(true);
        pylonName.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        layoutParams =  new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - 105 * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320,(index * 38 + 15) * ViewDraw.screenWidth / 320);
        tooltipLayout[1].addView(pylonName,layoutParams);
        
        final ScrollView descPanel = new ScrollView(context);
        descPanel.setHorizontalScrollBarEnabled(false);
        descPanel.setVerticalScrollBarEnabled(false);
        layoutParams =  new AbsoluteLayout.LayoutParams(206 * ViewDraw.screenWidth / 320, pylonH - 42 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,(index * 38 + 50) * ViewDraw.screenWidth / 320);
        tooltipLayout[1].addView(descPanel,layoutParams);
        
        String desc = item.describe();
        // A null description is shown as empty text.
        if (desc == null) {
            desc = "";
        }
        final TextView itemDesc = new TextView(context);
        itemDesc.setTextSize(0, Common.bodyTextSize);
        // -16777216 is 0xFF000000, opaque black.
        itemDesc.setTextColor(-16777216);
        itemDesc.setText(Html.fromHtml(Common.toHtml(desc)));
        descPanel.addView(itemDesc);
    }
    
    public final void equipItem(final Item item, final PlayerBag bag, final int paramVal) {
        if (bag == null || item == null) {
            return;
        }
        // Only bag indexes 0-2 are accepted. An index at or past bag.boxRows opens the storage
        // dialog instead.
        if (paramVal < 0 || paramVal >= 3) {
            return;
        }
        final int bagCapacity = bag.boxRows;
        if (bagCapacity < paramVal + 1) {
            showStorageFullDialog(paramVal, bagCapacity);
            return;
        }
        if (item == null) {
            return;
        }
        final boolean timedFlag = World.myPlayer.isMarked();
        // Without canShowTips, only a marked player gets past this point.
        if (!World.canShowTips && !timedFlag) {
            showLockedTip();
            return;
        }
        // Shortcut keys are saved and panels dismissed before the command is queued.
        MainView.saveShortcutKeys();
        dismissPanels();
        final short slotFlag = item.slotPos;
        Control command = Control.bagCommand((byte) 1, (byte) paramVal, item.equipSlot, slotFlag, World.myPlayer.playerId);
        Control.queue.addElement(command);
        World.sendCommand(false, (byte) 5);
        MainView.setStage(15);
    }
    
    /**
     * Same range and capacity rules as equipItem. bag must not be null.
     */
    public final void selectBag(final PlayerBag bag, final int bagIndex) {
        if (bagIndex < 0 || bagIndex >= 3) {
            return;
        }
        final int capacity = bag.boxRows;
        if (capacity < bagIndex + 1) {
            showStorageFullDialog(bagIndex, capacity);
            return;
        }
        PlayerBag.unset = (byte) bagIndex;
        // selectTab adds one, so bag index 0 opens tab 1. A disabled tab sends a purchase request
        // and moves to stage 42. Both paths leave the same button states.
        if (tabEnabled[PlayerBag.unset]) {
            selectTab((int) PlayerBag.unset);
            bagButton.setVisibility(View.INVISIBLE);
            bagButton.setSelected(false);
            batchIcon.setVisibility(View.INVISIBLE);
            batchIcon.setSelected(false);
            bagToggle.setVisibility(View.VISIBLE);
            bagToggle.setSelected(false);
        } else {
            World.sendRequest(World.buildPurchaseUrl2(PlayerBag.unset));
            MainView.setStage(42);
            bagButton.setVisibility(View.INVISIBLE);
            bagButton.setSelected(false);
            batchIcon.setVisibility(View.INVISIBLE);
            batchIcon.setSelected(false);
            bagToggle.setVisibility(View.VISIBLE);
            bagToggle.setSelected(false);
        }
    }
}
