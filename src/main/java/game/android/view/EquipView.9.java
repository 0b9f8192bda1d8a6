package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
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
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Equipment and bag screen. Slot ids below 19 are equipped items, ids from 19 are bag items on the
 * current page, and id 49 is the discard target on tab 0.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener, View.OnTouchListener, LayOutCallback {
    /**
     * Indexed by slot id; entry [0] is x and [1] is y of the slot's home position, used for every
     * snap-back.
     */
    private static int[][] slotPositions;
    public static List<Pylon> pylons = new ArrayList<>();
    public static boolean opened = false;
    /**
     * A bag item released on tab 0 at a raw Y no greater than this tries to equip.
     */
    public static final int listHeight;
    ImageView okBackground;
    ImageView selectAllBackground;
    ImageView tipBackground;
    TextView tipText;
    Button selectAllButton;
    Button okButton;
    BorderTextView selectAllLabel;
    BorderTextView okLabel;
    IconImageView_MMO2[] slotIcons;
    Control pendingControl;
    Item selectedItem;
    IconImageView_MMO2 selectedIcon;
    /**
     * Indexed by slot id; a locked slot refuses drops.
     */
    boolean[] slotLocked;
    ImageView dimOverlay;
    ImageView confirmOverlay;
    public ImageView[] tabIcons;
    public ImageView backgroundImage = null;
    public ListView listView = null;
    public final int panelWidth;
    public final int panelHeight;
    int dragSource;
    public final int slotCount;
    int currentTab;
    int pageOffset;
    boolean dragActive;
    int bagStart;
    /**
     * Maps Integer slot ids to the PointerData area that accepts drops for that slot.
     */
    Hashtable dropAreas;
    AbsoluteLayout layout;
    AbsoluteLayout.LayoutParams layoutParams;
    Vector<IconImageView_MMO2> selectedIcons;
    Vector<Item> markedItems;
    private Vector<Item> bagToggleItems;
    private Vector<Item> bagButtonItems;
    private Vector<Item> batchItems;
    boolean batchConfirmed;
    EquipView equipView;
    GestureDetector gestureDetector;
    EquipClickListener clickListener;
    Player player;
    Context context;
    ImageView batchIcon;
    ImageView bagButton;
    ImageView bagToggle;
    TextView titleText;
    TextView infoText;
    public AbsoluteLayout[] altLayouts;

    static final class SlotHolder {
        AbsoluteLayout layout;
        ImageView icon;
        TextView label;
    }

    /** Shows the batch selection overlay with its "select all" and "OK" buttons. */
    public final void showBatchOverlay(int mode) {
        // Any previous overlay is removed first, so repeated calls do not stack duplicate views.
        removeOverlay();
        batchConfirmed = false;
        Bitmap bitmap = Common.toBitmap(ViewDraw.loadImage(this.context, RClassReader.drawable.bg));
        BitmapDrawable overlayDrawable = new BitmapDrawable(bitmap);
        dimOverlay = new ImageView(this.context);
        dimOverlay.setBackgroundDrawable(overlayDrawable);
        // At alpha 0 the overlay is invisible but still receives taps, which keeps them from
        // reaching the views beneath.
        dimOverlay.setAlpha(0);
        // Sizes scale from a 320-wide reference. With a 480-wide screen this is 570 x 300 at y 75,
        // wider than the screen itself.
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 380 / 320, ViewDraw.screenWidth * 200 / 320, 0, ViewDraw.screenWidth * 50 / 320);
        dimOverlay.setOnClickListener(new OverlayTapListener(this));
        addView(dimOverlay, layoutParams);
        confirmOverlay = new ImageView(this.context);
        confirmOverlay.setBackgroundDrawable(overlayDrawable);
        confirmOverlay.setAlpha(0);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 380 / 320, ViewDraw.screenWidth * 200 / 320, 0, ViewDraw.screenWidth * 50 / 320);
        // The shared click listener tells the overlay (20031) apart from the OK button (20030) by
        // id.
        confirmOverlay.setId(20031);
        confirmOverlay.setOnClickListener(clickListener);
        addView(confirmOverlay, layoutParams);
        this.tipBackground = new ImageView(this.context);
        this.tipBackground.setBackgroundResource(RClassReader.drawable.toast_bg);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 100 / 320, ViewDraw.screenWidth * 32 / 320, ViewDraw.screenWidth * 70 / 320,
                ViewDraw.screenWidth * 218 / 320);
        addView(this.tipBackground, layoutParams);
        this.tipText = new TextView(this.context);
        this.tipText.setText(Common.getString(RClassReader.string.PLEASE_CHOOSE));
        // -16777216 is opaque black as an ARGB int.
        this.tipText.setTextColor(-16777216);
        this.tipText.setTextSize(0, Common.textSize);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 120 / 320, ViewDraw.screenWidth * 27 / 320, ViewDraw.screenWidth * 78 / 320,
                ViewDraw.screenWidth * 221 / 320);
        addView(this.tipText, layoutParams);
        this.okBackground = new ImageView(this.context);
        this.okBackground.setBackgroundResource(RClassReader.drawable.toast_bg);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 245 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(this.okBackground, layoutParams);
        okButton = new Button(this.context);
        StateListDrawable okDrawable = new StateListDrawable();
        int[] pressedState = View.PRESSED_ENABLED_STATE_SET;
        Resources resources = getResources();
        okDrawable.addState(pressedState, resources.getDrawable(RClassReader.drawable.ipad_but_sort2));
        int[] enabledState = View.ENABLED_STATE_SET;
        Resources resources1 = getResources();
        okDrawable.addState(enabledState, resources1.getDrawable(RClassReader.drawable.ipad_but_sort1));
        okButton.setBackgroundDrawable(okDrawable);
        okButton.setId(20030);
        okButton.setOnClickListener(clickListener);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 245 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(okButton, layoutParams);
        this.okLabel = new BorderTextView(this.context, 2, 0, 16777215);
        this.okLabel.setBorderText(Common.getString(RClassReader.string.CMD_OK));
        this.okLabel.setBorderTextSize(Common.borderTextSize);
        // -2 is WRAP_CONTENT for width and height.
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 260 / 320, ViewDraw.screenWidth * 225 / 320);
        addView(this.okLabel, layoutParams);
        this.selectAllBackground = new ImageView(this.context);
        this.selectAllBackground.setBackgroundResource(RClassReader.drawable.toast_bg);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 175 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(this.selectAllBackground, layoutParams);
        selectAllButton = new Button(this.context);
        StateListDrawable selectAllDrawable = new StateListDrawable();
        int[] pressedState2 = View.PRESSED_ENABLED_STATE_SET;
        Resources resources2 = getResources();
        selectAllDrawable.addState(pressedState2, resources2.getDrawable(RClassReader.drawable.ipad_but_sort2));
        int[] enabledState2 = View.ENABLED_STATE_SET;
        Resources resources3 = getResources();
        selectAllDrawable.addState(enabledState2, resources3.getDrawable(RClassReader.drawable.ipad_but_sort1));
        selectAllButton.setBackgroundDrawable(selectAllDrawable);
        // Select-all is bound to this call's mode; OK goes through the shared click listener.
        selectAllButton.setOnClickListener(new SelectAllClickListener(this, mode));
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 55 / 320, ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 175 / 320,
                ViewDraw.screenWidth * 220 / 320);
        addView(selectAllButton, layoutParams);
        this.selectAllLabel = new BorderTextView(this.context, 2, 0, 16777215);
        this.selectAllLabel.setBorderText(Common.getString(RClassReader.string.ALL_SELECT));
        this.selectAllLabel.setBorderTextSize(Common.borderTextSize);
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 190 / 320, ViewDraw.screenWidth * 225 / 320);
        addView(this.selectAllLabel, layoutParams);
    }

    /**
     * Removes the dragged icon from the layout. Only when bagStart is above 0 is the slot unlocked
     * and its slotIcons entry and selectedIcon cleared.
     */
    public final void releaseSelectedIcon() {
        layout.removeView(selectedIcon);
        if (bagStart > 0) {
            slotLocked[bagStart] = false;
            // The 0 to 49 range check keeps the write inside slotIcons.
            if (indexOfId(bagStart) >= 0 && indexOfId(bagStart) < 50) {
                slotIcons[indexOfId(bagStart)] = null;
            }
            selectedIcon = null;
        }
    }

    /**
     * The dialog is posted as message 27 to the main handler rather than shown here. The overlay
     * is removed even when no dialog was created.
     */
    public final void showRemoteStoreNotOpen() {
        String text = Common.getString(RClassReader.string.REMOTE_STORE_NOT_OPEN);
        String message = text + Common.getString(RClassReader.string.BUY_REMOTE_STORE) + Common.getString(Common.remoteStoreHintId);
        MessageView view = MessageView.create(MainView.mainContext, (short) 137, AndroidText.messageTitle, message, null, 0);
        if (view != null) {
            view.setListener(this);
            Message msg = MainView.handler.obtainMessage(27, view);
            MainView.handler.sendMessage(msg);
        }
        removeOverlay();
    }

    /**
     * Views are removed from equipView and each field is nulled, so a second call does nothing and
     * showBatchOverlay can rebuild cleanly.
     */
    public final void removeOverlay() {
        if (dimOverlay != null) {
            equipView.removeView(dimOverlay);
            dimOverlay = null;
        }
        if (confirmOverlay != null) {
            equipView.removeView(confirmOverlay);
            confirmOverlay = null;
        }
        if (okBackground != null) {
            equipView.removeView(okBackground);
            okBackground = null;
        }
        if (selectAllBackground != null) {
            equipView.removeView(selectAllBackground);
            selectAllBackground = null;
        }
        if (selectAllLabel != null) {
            equipView.removeView(selectAllLabel);
            selectAllLabel = null;
        }
        if (okLabel != null) {
            equipView.removeView(okLabel);
            okLabel = null;
        }
        if (tipBackground != null) {
            equipView.removeView(tipBackground);
            tipBackground = null;
        }
        if (tipText != null) {
            equipView.removeView(tipText);
            tipText = null;
        }
        if (selectAllButton != null) {
            equipView.removeView(selectAllButton);
            selectAllButton = null;
        }
        if (okButton != null) {
            equipView.removeView(okButton);
            okButton = null;
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        // While the world is locked, nothing moves, yet the scroll is still reported as consumed.
        if (!World.isLocked()) {
            dragActive = true;
            float rawX = event1.getRawX();
            float rawY = event1.getRawY();
            // Dragging cancels any multi-selection mode
            if (slotIcons[49].isSelected() || bagButton.isSelected() || bagToggle.isSelected() || batchIcon.isSelected()) {
                slotIcons[49].setSelected(false);
                bagButton.setSelected(false);
                bagToggle.setSelected(false);
                batchIcon.setSelected(false);
                for (int i = selectedIcons.size() - 1; i >= 0; i--) {
                    selectedIcons.remove(i).setChecked(false);
                }
                markedItems.clear();
                bagButtonItems.clear();
                bagToggleItems.clear();
                batchItems.clear();
            }
            if (selectedIcon != null) {
                AbsoluteLayout.LayoutParams iconParams = (AbsoluteLayout.LayoutParams) selectedIcon.getLayoutParams();
                // The dragged icon follows the finger in raw screen coordinates, offset 16 pixels
                // up and left.
                iconParams.x = (int) (rawX - 16.0F);
                iconParams.y = (int) (rawY - 16.0F);
                selectedIcon.setLayoutParams(iconParams);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (World.canTouch(view)) {
            this.bagStart = view.getId();
            // The touched view's id is its slot index. Views that are not slots go straight to the
            // gesture detector.
            if (indexOfId(this.bagStart) == -1) {
                handled = gestureDetector.onTouchEvent(event);
            } else {
                IconImageView_MMO2 touchedIcon = slotIcons[indexOfId(this.bagStart)];
                // The previously chosen icon is unchecked when a different slot is touched and any
                // one of the four multi-select modes is off.
                if (!slotIcons[49].isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                if (!bagButton.isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                if (!bagToggle.isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                if (!batchIcon.isSelected() && this.selectedIcon != null && this.selectedIcon != touchedIcon) {
                    this.selectedIcon.setChecked(false);
                    this.selectedIcon.invalidate();
                }
                short slot = (short) getSlotIndex();
                // Single selection happens only when no multi-select mode is on. Otherwise both
                // selectedItem and selectedIcon are cleared.
                if (!slotIcons[49].isSelected() && !bagButton.isSelected() && !bagToggle.isSelected() && !batchIcon.isSelected()) {
                    selectedItem = player.bag.getItem(slot);
                    this.selectedIcon = touchedIcon;
                    this.selectedIcon.setChecked(true);
                    this.selectedIcon.invalidate();
                } else {
                    selectedItem = null;
                    this.selectedIcon = null;
                }
                // Action 1 is ACTION_UP.
                if (event.getAction() == 1) {
                    if (dragActive) {
                        dragActive = false;
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        AbsoluteLayout.LayoutParams iconParams = (AbsoluteLayout.LayoutParams) this.selectedIcon.getLayoutParams();
                        handleDrop: {
                            // On tab 0, a bag item (index 19 and up) released at or above
                            // listHeight tries to equip. Every other release is treated as a drop
                            // onto a slot.
                            if (currentTab != 0 || this.bagStart < 19 || !(rawY <= listHeight)) {
                                // While the world is locked, the icon snaps back and the method
                                // returns at once. Unlike the other exits, this release is not
                                // passed to the gesture detector.
                                if (World.isLocked()) {
                                    iconParams.x = slotPositions[this.bagStart][0];
                                    iconParams.y = slotPositions[this.bagStart][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    return handled;
                                }
                                // A player in status 3 cannot move items; the icon returns to its
                                // slot with a tip.
                                if (player.status == 3) {
                                    iconParams.x = slotPositions[this.bagStart][0];
                                    iconParams.y = slotPositions[this.bagStart][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    MainView.showTip(Common.getString(RClassReader.string.TIPS), AndroidText.statusBlockedTip);
                                    break handleDrop;
                                }
                                if (World.isRestricted()) {
                                    iconParams.x = slotPositions[this.bagStart][0];
                                    iconParams.y = slotPositions[this.bagStart][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    MainView.showTip(Common.getString(RClassReader.string.TIPS), AndroidText.restrictedTip);
                                    break handleDrop;
                                }
                                // Find the drop area under the release point
                                Enumeration keys = dropAreas.keys();
                                PointerData area;
                                Object key;
                                do {
                                    if (!keys.hasMoreElements()) {
                                        key = null;
                                        break;
                                    }
                                    key = keys.nextElement();
                                    area = (PointerData) dropAreas.get(key);
                                } while (area == null || !area.hit(rawX, rawY));
                                int target;
                                if (key != null) {
                                    target = (Integer) key;
                                } else {
                                    target = -1;
                                }
                                if (target >= 0) {
                                    // On tab 0, index 49 skips the move checks and is handled
                                    // below as the discard target. On other tabs it is an ordinary
                                    // slot.
                                    if (currentTab != 0 || target != 49) {
                                        int moved;
                                        if (this.bagStart < 19) {
                                            if (target < 19) {
                                                moved = 0;
                                            } else if (PlayerBag.pendingSlot != -1) {
                                                moved = 0;
                                            } else if (slotLocked[target]) {
                                                moved = 0;
                                            } else if (selectedItem == null) {
                                                moved = 0;
                                            } else {
                                                // An equipped item goes only to an empty-looking bag
                                                // slot. Drop index 19 is bag slot pageOffset + 20,
                                                // so with pageOffset 30 a drop on 24 equips into bag
                                                // slot 55.
                                                equipItem((short) (pageOffset + 20 + target - 19));
                                                moved = 1;
                                            }
                                        } else if (target < 19) {
                                            moved = 0;
                                        } else if (slotLocked[target]) {
                                            moved = 0;
                                        } else if (selectedItem == null) {
                                            moved = 0;
                                        } else {
                                            // The target is locked and the source unlocked before
                                            // the swap, so a second drop cannot land on the same
                                            // slot.
                                            slotLocked[target] = true;
                                            slotLocked[this.bagStart] = false;
                                            // Bag drop indices start at 19 and bag slots at
                                            // pageOffset + 20. With bagStart 21, target 24 and
                                            // pageOffset 30, fromSlot is 52 and toSlot is 55.
                                            short fromSlot = (short) (this.bagStart + (pageOffset + 20) - 19);
                                            short toSlot = (short) (pageOffset + 20 + target - 19);
                                            // The bag is swapped locally before the command is
                                            // queued, so the icons match right away.
                                            player.bag.swapItems(fromSlot, toSlot);
                                            // Both slots are narrowed to byte for the command, so
                                            // they only travel intact while they stay within the
                                            // byte range.
                                            pendingControl = Control.create((byte) 4, (byte) fromSlot, (byte) toSlot, player.id, selectedItem.uid);
                                            // The response code is reset and the world is marked
                                            // as waiting on command type 4 for the reply.
                                            World.responseCode = -1;
                                            Control.commands.addElement(pendingControl);
                                            World.setWaiting(true, (byte) 4);
                                            moved = 1;
                                        }
                                        // Any refused move clears the target, so the icon falls
                                        // through to the snap-back.
                                        if (moved != 1) {
                                            target = -1;
                                        }
                                    }
                                } else {
                                    target = -1;
                                }
                                if (target >= 0) {
                                    // Equipped items (index below 19) cannot be discarded and snap
                                    // back with a tip. For bag items, only a confirmation dialog
                                    // is posted here, with this view as its listener.
                                    if (target == 49) {
                                        if (this.bagStart < 19) {
                                            iconParams.x = slotPositions[this.bagStart][0];
                                            iconParams.y = slotPositions[this.bagStart][1];
                                            this.selectedIcon.setLayoutParams(iconParams);
                                            MainView.showTip(Common.getString(RClassReader.string.TIPS), AndroidText.equippedDiscardTip);
                                            break handleDrop;
                                        }
                                        if (selectedItem != null) {
                                            String text = AndroidText.discardPrefix + Common.colorText(selectedItem.name, "#ff0000") + AndroidText.discardSuffix;
                                            MessageView confirmView = MessageView.create(MainView.mainContext, (short) 40, AndroidText.messageTitle,
                                                    text, null, 0);
                                            if (confirmView != null) {
                                                confirmView.setListener(this);
                                                Message message = MainView.handler.obtainMessage(27, confirmView);
                                                MainView.handler.sendMessage(message);
                                            }
                                        }
                                        break handleDrop;
                                    }
                                    iconParams.x = slotPositions[target][0];
                                    iconParams.y = slotPositions[target][1];
                                    this.selectedIcon.setLayoutParams(iconParams);
                                    // The icon takes the target's id, so later touches resolve it
                                    // to its new slot.
                                    this.selectedIcon.setId(target);
                                    break handleDrop;
                                }
                            } else if (tryEquipSelected()) {
                                if (World.isLocked()) {
                                    World.unlock();
                                }
                                Common.playEffect(51);
                                break handleDrop;
                            }
                            // Snap the dragged icon back to its own slot
                            iconParams.x = slotPositions[this.bagStart][0];
                            iconParams.y = slotPositions[this.bagStart][1];
                            this.selectedIcon.setLayoutParams(iconParams);
                        }
                        // The release reaches the gesture detector only after the drop has been
                        // resolved.
                        handled = gestureDetector.onTouchEvent(event);
                    } else if (!World.isState(4, -1) && !World.isState(5, 6) && (event.getAction() != 1 || World.isTouchValid(view, null))) {
                        // The four multi-select modes share selectedIcons but keep separate item
                        // lists. Only bag slots (index 19 and up) can be toggled, and a second tap
                        // on a slot removes it again.
                        if (slotIcons[49].isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                markedItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                markedItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        if (bagButton.isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                bagButtonItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                bagButtonItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        if (bagToggle.isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                bagToggleItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                bagToggleItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        if (batchIcon.isSelected() && this.bagStart >= 19) {
                            Item item = player.bag.getItem((short) getSlotIndex());
                            if (selectedIcons.contains(slotIcons[this.bagStart])) {
                                selectedIcons.remove(slotIcons[this.bagStart]);
                                batchItems.remove(item);
                                slotIcons[this.bagStart].setChecked(false);
                            } else {
                                selectedIcons.add(slotIcons[this.bagStart]);
                                batchItems.add(item);
                                slotIcons[this.bagStart].setChecked(true);
                            }
                            slotIcons[this.bagStart].invalidate();
                        }
                        // With a single item selected, dragSource records whether it came from an
                        // equipped slot (1) or the bag (0) before the item panel opens.
                        if (selectedItem == null) {
                            handled = gestureDetector.onTouchEvent(event);
                        } else {
                            if (this.bagStart < 19) {
                                dragSource = 1;
                            } else {
                                dragSource = 0;
                            }
                            Common.markSelected(this.selectedIcon);
                            showItemPanel();
                            handled = gestureDetector.onTouchEvent(event);
                        }
                    }
                } else {
                    // Down and move events are passed on so the detector can raise onScroll for
                    // dragging.
                    handled = gestureDetector.onTouchEvent(event);
                }
            }
        }
        return handled;
    }
}
