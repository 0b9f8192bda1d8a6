package game.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.method.SingleLineTransformationMethod;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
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
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Equipment and bag screen. Much of its state is static (items, icons, slots and flags), so it is
 * shared by every instance and outlives any one view.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener,
		View.OnTouchListener, LayOutCallback {
	EquipView equipView;
	Context context;
	AbsoluteLayout.LayoutParams layoutParams;
	EquipClickListener clickListener;
	public static List<Pylon> pylons = new ArrayList();
	public static List<Pylon> backupPylons = new ArrayList();

	// View
	public ImageView background;
	public ImageView iconView = null;
	public BorderTextView titleLabel2 = null;
	public BorderTextView hintLabel = null;

	public ImageView[] tabIcons;
	public static short selectedIndex = -1;

	// Object
	public static Vector<Item> items;
	public static IconImageView_MMO2[] equipIcons;
	public static int[] equipSlots;
	IconImageView_MMO2[] slotIcons;

	Player player;

	Item selectedItem;
	IconImageView_MMO2 selectedIcon;

	Control pendingControl;
	int bagStart;
	public AbsoluteLayout[] detailLayers;

	final public int cellWidth;
	final public int costLevel2;
	final public int bonus2;
	final public int baseKey;

	BorderTextView titleText;
	public BorderTextView countLabel;
	TextView descText;
	public AbsoluteLayout[] altLayouts;

	final public int cellHeight;
	final public int rowCount;

	public static boolean refreshing = false;
	public static boolean inEquipMode;
	public static boolean bagOpen;

	public static boolean statusFlag;
	boolean[] slotLocked;

	int currentPage;
	public static boolean canStack;

	/**
	 * Rows are {x, y} per slot index. getSlotBounds lets indexes up to 50 through, so this needs
	 * at least 51 rows.
	 */
	private static int[][] slotPositions;
	private static int[][] bagPos;

	static final class SlotHolder {
		ImageView icon;
		TextView label;
		AbsoluteLayout layout;
	}

	/**
	 * Creates one icon per item. equipIcons, equipSlots and bagPos must each hold at least
	 * items.size() entries. Each icon's id is its list index.
	 */
	private void loadItems(int i, int j) {
		int k = bagStart + 1;
		for (int l = 0; l < items.size(); l++) {

			Item item = (Item) items.get(l);
			equipIcons[l] = new IconImageView_MMO2(context,
					item.count, false, true);

			int i1 = Common.getIconResource(item.iconType,
					item.iconId);
			equipIcons[l].setImageResource(i1);
			equipIcons[l].setId(l);
			// The item whose slot equals bagStart + 1 is checked and its detail panel drawn with
			// height i.
			if (equipSlots[l] == k) {
				equipIcons[l].setChecked(true);
				item = (Item) items.get(l);
				addPanelBackgrounds(i);
				showItemDetail(item, i);
			}
			equipIcons[l].setOnClickListener(new SlotClickListener(this, i, j));
			// Sizes are scaled from a 320-wide layout, e.g. 32 * 480 / 320 = 48 px on a 480-wide
			// screen. Multiplying first keeps integer division from dropping the fraction.
			layoutParams = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320,
					32 * ViewDraw.screenWidth / 320, bagPos[l][0], bagPos[l][1]);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320,
					32 * ViewDraw.screenWidth / 320, bagPos[l][0], bagPos[l][1]);
			equipIcons[l].setLayoutParams(params);
				detailLayers[0].addView(equipIcons[l], layoutParams);
		}

		updateCount(j);
	}

	static void showPylonHelp(EquipView view, int i) {
		Common.playSound(1);
		PylonHelpView helpView = new PylonHelpView(view.context, (short) 117, i);
		helpView.setCallback(view.equipView);
		view.addView(helpView);
	}

	/**
	 * Message text is prefix + i + middle + s. The dialog is added to the main layout only when
	 * create returns non-null.
	 */
	static void showPylonConfirm(EquipView view, int i, String s) {
		String[] buttons = { AndroidText.pylonConfirmLabel, AndroidText.pylonCancelLabel };
		String msg = AndroidText.pylonMessagePrefix + i + AndroidText.pylonMessageMiddle + s;
		MessageTableMix mix = MessageTableMix.create(view.context, (short) 546,
				AndroidText.noticeTitle, msg, 0, buttons);
		if (mix != null) {
			mix.setCallback(MainActivity.mainView);
			MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
		}
	}

	/**
	 * Checks run in order: no target, busy state 3, world action block, then bag and selection. If
	 * the bag or the selected item is null, nothing is shown.
	 */
	static void identifyItem(EquipView view, View target) {
		if (target == null) {
			R.string string = RClassReader.strings;
			String s = Common.getString(R.string.TIPS);
			R.string string1 = RClassReader.strings;
			MainView.showMessageView(s, Common.getString(R.string.EQUIP_UNABLE_IDENTIFY));
		} else if (view.player.state == 3) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.busyStateText);
		} else if (World.isActionBlocked()) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.actionBlockedText);
		} else if (view.player.bag != null && view.selectedItem != null) {
			// look for an identify scroll in bag slots 20 to 49
			boolean hasScroll = false;
			// The loop stops at the first scroll found.
			for (int slot = 20; slot <= 49; slot++) {
				Item item = view.player.bag.getItem((short) slot);
				if (item != null && item.isIdentifyScroll()) {
					hasScroll = true;
					break;
				}
			}
			if (!hasScroll) {
				R.string string = RClassReader.strings;
				String s = Common.getString(R.string.GOTO_BUY_IDENTIFY_SCROLL_CONTENT);
				R.string string1 = RClassReader.strings;
				String s1 = Common.getString(R.string.TIPS);
				R.string string2 = RClassReader.strings;
				MessageTableMix mix = MessageTableMix.create(view.context, (short) 207, s1, s, 0,
						Common.getString(R.string.GOTO_BUY_IDENTIFY_SCROLL));
				if (mix != null) {
					mix.setCallback(MainActivity.mainView);
					MainActivity.mainLayout.addView(mix, MainActivity.mainLP);
				}
				// Without a scroll, the buy prompt replaces the identify confirmation.
				return;
			}
			R.string string = RClassReader.strings;
			String s = Common.getString(R.string.TIPS);
			R.string string1 = RClassReader.strings;
			MessageView messageview = MessageView.newItemMessage(view.context, (short) 208, s,
					Common.getString(R.string.IDENTIFY_CONFIRM_CONTENT), null, 0);
			if (messageview != null) {
				// The selected item is attached as user data for the dialog callback.
				messageview.setUserData((Object) view.selectedItem);
				messageview.setCallback(MainActivity.mainView);
				MainActivity.mainLayout.addView(messageview, MainActivity.mainLP);
			}
		}
	}

/**
 * Builds a three-column table: attribute name, selected item value, equipped item value. A null
 * array adds nothing. selectedItem must be set. i is the available height, and the scroll area is
 * 42 scaled units shorter.
 */
private void showCompareTable(String as[][], int i) {
		if (as != null) {
		int j = Common.getIconResource(selectedItem.iconType,
					selectedItem.iconId);
			ImageView imageview = new ImageView(context);
			imageview.setBackgroundResource(j);
			layoutParams = new AbsoluteLayout.LayoutParams(
				32 * ViewDraw.screenWidth / 320,
				32 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,
								10 * ViewDraw.screenWidth / 320);
			altLayouts[currentPage].addView(imageview, layoutParams);
			MarqueeTextView marqueetextview = new MarqueeTextView(context);
			marqueetextview.setText(Html.fromHtml(Common.getItemName(selectedItem)));
			marqueetextview.setTextSize(0, Common.titleTextSize);
			marqueetextview.setTextColor(Color.rgb(45, 28, 29));
			marqueetextview.getPaint().setFakeBoldText(true);
			marqueetextview.setSingleLine();
			marqueetextview
					.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
			marqueetextview.setMarqueeRepeatLimit(-1);
			marqueetextview.setFocusable(true);
			marqueetextview.setTransformationMethod(
					SingleLineTransformationMethod.getInstance());
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth - -15 * ViewDraw.screenWidth / 320,
					-2, 50 * ViewDraw.screenWidth / 320,
					15 * ViewDraw.screenWidth / 320);
			altLayouts[currentPage].addView(marqueetextview, layoutParams);
			ScrollView scrollview = new ScrollView(context);
			scrollview.setHorizontalScrollBarEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			layoutParams = new AbsoluteLayout.LayoutParams(
					256 * ViewDraw.screenWidth / 320, i - 42 * ViewDraw.screenWidth / 320,
					10 * ViewDraw.screenWidth / 320, 50 * ViewDraw.screenWidth / 320);
			altLayouts[currentPage].addView(scrollview, layoutParams);
			TableLayout tablelayout = new TableLayout(context);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(-1, -1);
			scrollview.addView(tablelayout, layoutParams);
			// Width shared by both value columns: 80 design units, or 120 px on a 480-wide screen.
			int k = 80 * ViewDraw.screenWidth / 320;
			TableRow tablerow = new TableRow(context);
			TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
					72 * ViewDraw.screenWidth / 320, -2);
			tablelayout.addView(tablerow);
			TextView textview = new TextView(context);
			textview.setTextSize(0, Common.smallTextSize);
			// Blank placeholder above the name column.
			textview.setText(" ");
			textview.setTextColor(0xff000000);
			tablerow.addView(textview, layoutParams1);
			layoutParams1 = new TableRow.LayoutParams(k, -2);
			textview = new TextView(context);
			R.string string = RClassReader.strings;
			textview.setText(Common.getString(R.string.ITEM_COMPARE_SELECTED));
			textview.setTextColor(0xff000000);
			tablerow.addView(textview, layoutParams1);
			textview = new TextView(context);
			R.string string1 = RClassReader.strings;
			textview.setText(Common.getString(R.string.ITEM_COMPARE_EQUIP));
			textview.setTextColor(0xff000000);
			tablerow.addView(textview, layoutParams1);
			for (int l = 0; l < as.length; l++) {
				String as1[] = as[l];
				// Null rows and rows with fewer than three entries are skipped. Null value cells
				// show as empty.
				if (as1 != null && as1.length >= 3) {
					tablerow = new TableRow(MainActivity.mainContext);
					layoutParams1 = new TableRow.LayoutParams(
							72 * ViewDraw.screenWidth / 320, -2);
					tablelayout.addView(tablerow);
					textview = new TextView(MainActivity.mainContext);
					textview.setText(Html.fromHtml(as1[0]));
					textview.setTextSize(0, Common.smallTextSize);
					textview.setTextColor(0xff000000);
					tablerow.addView(textview, layoutParams1);
					layoutParams1 = new TableRow.LayoutParams(k, -2);
					String s = as1[1];
					if (s == null)
						s = "";
					textview = new TextView(MainActivity.mainContext);
					textview.setTextSize(0, Common.smallTextSize);
					textview.setText(Html.fromHtml(s));
					textview.setTextColor(0xff000000);
					tablerow.addView(textview, layoutParams1);
					s = as1[2];
					if (s == null)
						s = "";
					textview = new TextView(MainActivity.mainContext);
					textview.setText(Html.fromHtml(s));
					textview.setTextSize(0, Common.smallTextSize);
					textview.setTextColor(0xff000000);
					tablerow.addView(textview, layoutParams1);
				}
			}

		}
	}

	/**
	 * Shows icon, scrolling name and HTML description on the current alt layout. A null s gives an
	 * empty description. i is the available height, and the scroll area is 42 scaled units
	 * shorter.
	 */
	private void showItemInfo(String s, int i) {
		int j;
		j = Common.getIconResource(selectedItem.iconType,
				selectedItem.iconId);
		ImageView imageview = new ImageView(context);
		imageview.setBackgroundResource(j);
		layoutParams = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320,
				32 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320,
				10 * ViewDraw.screenWidth / 320);
		altLayouts[currentPage].addView(imageview, layoutParams);
		MarqueeTextView marqueetextview = new MarqueeTextView(context);
		marqueetextview.setText(Html.fromHtml(Common.getItemName(selectedItem)));
		marqueetextview.setTextSize(0, Common.titleTextSize);
		marqueetextview.setTextColor(Color.rgb(45, 28, 29));
		marqueetextview.getPaint().setFakeBoldText(true);
		marqueetextview.setSingleLine();
		marqueetextview.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
		marqueetextview.setMarqueeRepeatLimit(-1);
		marqueetextview.setFocusable(true);
		marqueetextview.setTransformationMethod(
				SingleLineTransformationMethod.getInstance());
		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth - 105 * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320,
				15 * ViewDraw.screenWidth / 320);
		altLayouts[currentPage].addView(marqueetextview, layoutParams);
		ScrollView scrollview = new ScrollView(context);
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollview.setVerticalScrollBarEnabled(false);
		layoutParams = new AbsoluteLayout.LayoutParams(
				206 * ViewDraw.screenWidth / 320, i - 42 * ViewDraw.screenWidth / 320,
				10 * ViewDraw.screenWidth / 320, 50 * ViewDraw.screenWidth / 320);
		altLayouts[currentPage].addView(scrollview, layoutParams);
		if (s == null)
			s = "";

		TextView textview = new TextView(context);
		textview.setTextSize(0, Common.textSize);
		textview.setTextColor(0xff000000);
		textview.setText(Html.fromHtml(Common.formatHtml(s)));
		scrollview.addView(textview);
	}

	/**
	 * Values past the end clamp to the five-star entry, so 7 returns five stars and 0 gives two.
	 * Only the upper end is clamped, so i must not be negative.
	 */
	public static String getStarRating(int i) {
		String[] starsStr = { "★ ★ ", "★ ★ ★ ", "★ ★ ★ ★",
				"★ ★ ★ ★ ★" };
		if (i >= starsStr.length) {
			i = starsStr.length - 1;
		}
		return starsStr[i];
	}

	/**
	 * Returns {left, top, right, bottom} for a bag slot, or null when the index falls outside 0 to
	 * 50. The size is a fixed 32 and is not scaled by screen width, unlike the icon layout params.
	 */
	public static int[] getSlotBounds(short slot) {
		int[] rect = new int[] { 0, 0, 0, 0 };

		short index = PlayerBag.toSlotIndex(slot);
		// Only -3 and -11 are folded onto 3 and 11. Every other negative index yields null.
		if (index == -3)
			index = 3;
		else if (index == -11)
			index = 11;

		if (index > 50 || index < 0) {
			rect = null;
			return rect;
		}
		// Example: a slot at {40, 60} gives {40, 60, 72, 92}.
		rect[0] = slotPositions[index][0];
		rect[1] = slotPositions[index][1];
		rect[2] = rect[0] + 32;
		rect[3] = rect[1] + 32;
		return rect;
	}

	private void swapSlots(int a, int b) {
		// Both icon lookups happen before either id changes. Looking up b after icon a has taken
		// id b would find the wrong icon. When one slot has no icon (-1), the other icon still
		// moves.
		int ia = indexOfId(a);
		int ib = indexOfId(b);

		if (ia != -1) {
			AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) slotIcons[ia].getLayoutParams();
			layoutparams.x = slotPositions[b][0];
			layoutparams.y = slotPositions[b][1];
			slotIcons[ia].setLayoutParams(layoutparams);
			slotIcons[ia].setId(b);
		
		}
		if (ib != -1) {
			AbsoluteLayout.LayoutParams layoutparams1 = (AbsoluteLayout.LayoutParams) slotIcons[ib].getLayoutParams();
			layoutparams1.x = slotPositions[a][0];
			layoutparams1.y = slotPositions[a][1];
			slotIcons[ib].setLayoutParams(layoutparams1);
			slotIcons[ib].setId(a);
		
		}
	}

	static void closeDetailLayer(EquipView view, View target) {
		Common.playSound(1);
		// views with ids 20009 and 20010 close the first and second layer
		int i = target.getId() - 20009;
		if (i >= 0 && i <= 1) {
			view.altLayouts[i].removeAllViews();
			// Closing layer 0 makes layer 1 current, and closing layer 1 makes layer 0 current.
			view.currentPage = 1 - i;
			if (view.selectedIcon != null) {
				view.selectedIcon.setChecked(false);
				view.selectedIcon.invalidate();
			}
		}
	}

	/**
	 * Locks the target slot, frees the bag start slot, moves the selected item to a free slot, and
	 * queues and sends a type 3 control before any further move is built. Slot indexes are cast to
	 * byte, so they must stay within byte range.
	 */
	private void equipItem(short index) {
		slotLocked[index] = true;
		slotLocked[bagStart] = false;

		short oldIndex = (short) bagStart;

		short newIndex = (short) player.bag.moveToFree(oldIndex);
		pendingControl = Control.createControl((byte) 3,(byte) 0, (byte) oldIndex, player.modelId, selectedItem.id);
		World.pendingIndex = -1;
		Control.controlQueue.addElement(pendingControl);
		World.sendCommand(true, (byte) 4);
		// A second move (control 4) is sent only when the free slot found is not the requested
		// one.
		if (newIndex != index) {
			player.bag.moveSlot(newIndex, index);
			pendingControl = Control.createControl((byte) 4, (byte) newIndex,
					(byte) index, player.modelId, selectedItem.id);
			Control.controlQueue.addElement(pendingControl);
			World.sendCommand(true, (byte) 4);
		}
		// For a pet with no linked pet, this returns after the move commands have already gone
		// out, so the alert, player and buff refreshes are skipped.
		if (selectedItem.isPet()) {
			if (World.localPlayer.linkedPet == null) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.ERROR),AndroidText.petErrorText);
				return;
			}
			Control.clearControls(World.localPlayer.modelId);
			player.linkedPet = null;
		}
		World.updateAlertFlags();
		reloadPlayer();
		World.updateBuffFlags();
	}

	/**
	 * storageNumber is zero-based and shown one higher, so 0 displays as storage 1. Only store
	 * types 1 and 2 get a dialog. Any other type returns without closing the view.
	 */
	private void showStorageFullDialog(int storageNumber, int storeType) {
		String strType;
		int messageType;
		if (storeType == 1) {
			strType = Common.getString(Common.storeTypeOneName);
			messageType = 135;
		} else if (storeType == 2) {
			strType = Common.getString(Common.storeTypeTwoName);
			messageType = 136;
		} else {
			return;
		}

		R.string string = RClassReader.strings;
		R.string string1 = RClassReader.strings;
		R.string string2 = RClassReader.strings;
		String msg = Common.getString(R.string.STORAGE) 
				+ (storageNumber + 1) + Common.getString(R.string.NOT_OPEN)
				+ "<br>" + Common.getString(R.string.OPEN_STORE)
				+ strType;
		MessageView messageview = MessageView.newItemMessage(MainView.appContext,
				(short) messageType, AndroidText.noticeTitle, msg, null, 0);
		if (messageview != null) {
			messageview.setCallback(this);
			// The dialog is posted to the main handler as message 27 instead of being added to a
			// layout here.
			Message message1 = MainView.messageHandler.obtainMessage(27, messageview);
			MainView.messageHandler.sendMessage(message1);
		}
		// Runs even when the dialog could not be created.
		closeView();
	}

	static void showItemPrompt(EquipView view) {
		String s = AndroidText.itemPromptPrefix + Common.colorText(view.selectedItem.name, "#ff0000")
				+ AndroidText.itemQuestionSuffix;
		MessageView messageview = MessageView.newItemMessage(MainView.appContext, (short) 561,
				AndroidText.noticeTitle, s, null, 0);
		if (messageview != null) {
			messageview.setCallback(view.equipView);
			Message message = MainView.messageHandler.obtainMessage(27, messageview);
			MainView.messageHandler.sendMessage(message);
		}
	}

	static void showItemConfirm(EquipView view) {
		Common.playSound(1);
		if (view.selectedItem != null) {
			// canStack is cleared before every confirmation prompt.
			canStack = false;
			String s = AndroidText.itemConfirmPrefix + Common.colorText(view.selectedItem.name, "#ff0000")
					+ AndroidText.itemQuestionSuffix;
			MessageView messageview = MessageView.newItemMessage(MainView.appContext, (short) 40,
					AndroidText.noticeTitle, s, null, 0);
			if (messageview != null) {
				messageview.setCallback(view.equipView);
				Message message = MainView.messageHandler.obtainMessage(27, messageview);
				MainView.messageHandler.sendMessage(message);
			}
		}
	}

	static void openGems(EquipView view) {
		if (view.player.state == 3) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.busyStateText);
		} else if (World.isActionBlocked()) {
			R.string string = RClassReader.strings;
			MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.actionBlockedText);
		} else {
			// The gem view opens first, and the tip is shown over it.
			view.showGemView();
			R.string string = RClassReader.strings;
			String s = Common.getString(R.string.TIPS);
			R.string string1 = RClassReader.strings;
			MainView.showMessageView(s, Common.getString(R.string.GEM_INFO));
		}
	}

	/**
	 * selectedItem must be non-null whenever both players exist. Type 11 items are refused on the
	 * listed map types, before the busy and blocked checks.
	 */
	static void handleEquipDrop(EquipView view) {
		if (World.localPlayer != null && view.player != null) {
			if (view.selectedItem.type == 11 && (World.localPlayer.getMapType() == 13
					|| World.localPlayer.getMapType() == 14 || World.localPlayer.getMapType() == 17
					|| World.localPlayer.getMapType() == 20 || World.localPlayer.getMapType() == 19
					|| World.localPlayer.getMapType() == 21 || World.localPlayer.getMapType() == 22
					|| World.localPlayer.getMapType() == 23 || World.localPlayer.getMapType() == 36
					|| World.localPlayer.getMapType() == 25)) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.itemRestrictedText);
			} else if (view.player.state == 3) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.busyStateText);
			} else if (World.isActionBlocked()) {
				R.string string = RClassReader.strings;
				MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.actionBlockedText);
			} else if (!view.equipSelected()) {
				// put the dragged icon back on its slot
				AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) view.selectedIcon
						.getLayoutParams();
				// Only reached when equipSelected returns false. A successful equip plays sound 51
				// instead.
				layoutparams.x = slotPositions[view.bagStart][0];
				layoutparams.y = slotPositions[view.bagStart][1];
				view.selectedIcon.setLayoutParams(layoutparams);
			} else {
				Common.playSound(51);
			}
		}
	}

}
