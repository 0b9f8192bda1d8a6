/*
 * Builds a full-screen game panel whose content depends on the mode passed to the constructor:
 * modes 195 and 196 show a grid of bag materials under a description, and modes 197 and 198 show a
 * scrolling list of ComposeInfo recipes. Tapping a grid icon or list row sets selectedItem and
 * selectedIndex, and showDetail then draws a detail card with text, icon, optional equipment
 * preview and mode-specific action buttons. Confirmation dialogs created by performAction call
 * back into onLayOut with the dialog's layout id, which queues a Control and sends it through
 * World. A bar at the bottom shows three player balances, which updateMoney refreshes. Every size
 * and position is given in a 320-unit-wide reference and scaled by screenWidth/320.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ComposeInfo;
import game.android.main.Control;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class AlchemistView extends MMO2LayOut implements LayOutCallback {
	/**
	 * The item the detail card describes; set by a list row tap and read by showDetail,
	 * refreshDetail, performAction and the dialog callbacks, so those need a selection first.
	 */
	public Item selectedItem;

	private AbsoluteLayout.LayoutParams layoutParams = null;
	private ItemListAdapter itemAdapter = null;
	public ListView itemListView = null;
	private ScrollView descScrollView = null;

	private ImageView topImage = null;
	private ImageView bottomImage = null;
	private TextView descText = null;
	AbsoluteLayout gridLayout = null;
	/**
	 * Top-left of the equipment preview frame; the action buttons also hang off it. At screenWidth
	 * 320 it is (320 - 135, 50) = (185, 50); at 640 it is (370, 100).
	 */
	private final Point iconPoint = new Point(ViewDraw.screenWidth - ViewDraw.screenWidth * 135 / 320,
			(50 * ViewDraw.screenWidth / 320));
	AbsoluteLayout detailLayout = null;
	private boolean skillHintShown = false;
	TextView detailText = null;
	TextView primaryButton = null;
	TextView secondaryButton = null;
	TextView moneyText1;
	TextView moneyText2;
	TextView moneyText3;
	/**
	 * -1 means nothing is selected, and performAction returns early while it holds that value.
	 */
	public short selectedIndex = -1;
	public TableView tableView = null;
	public AbsoluteLayout detailContainer;
	/**
	 * Recipes shown in list modes; the adapter is given a clone, but getView and the click
	 * listener read this list directly.
	 */
	private ArrayList<ComposeInfo> items = new ArrayList<ComposeInfo>();
	Context context;

	/**
	 * The mode becomes the layoutId that showDetail, refreshDetail and onLayOut switch on. Views
	 * are added in drawing order, so later children sit on top of earlier ones.
	 */
	public AlchemistView(Context context1, short mode) {
		super(context1, mode);
		context = context1;
		this.setBackgroundColor(Color.rgb(52, 35, 80));

		// Header bar
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.bg_bar);
		// Each hard-coded size is scaled from a 320-wide reference: 48 units on a 480-wide screen
		// gives 48 * 480 / 320 = 72 pixels.
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				(48 * ViewDraw.screenWidth / 320), 0, 0);
		this.addView(imageView, layoutParams);

		// Back button
		imageView = new ImageView(context);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(android.view.View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_2));
		sld.addState(android.view.View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_1));
		imageView.setBackgroundDrawable(sld);
		// Fixed id on the back button, which callers can find by that number.
		imageView.setId(666);
		imageView.setOnClickListener(new AlchemistBackListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams((44 * ViewDraw.screenWidth / 320),
				(44 * ViewDraw.screenWidth / 320), 0, (3 * ViewDraw.screenWidth / 320));
		this.addView(imageView, layoutParams);

		// Bottom money bar
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.bar_money);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				(26 * ViewDraw.screenWidth / 320), 0, (ViewDraw.screenHeight - (26 * ViewDraw.screenWidth / 320)));
		this.addView(imageView, layoutParams);

		moneyText1 = new TextView(context);
		moneyText1.setTextSize(0, Common.normalTextSize);
		moneyText1.setTextColor(Color.WHITE);
		moneyText1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		// Balances over one million are shown in thousands with a "k" suffix: 2,345,678 becomes
		// "2345k", while exactly 1,000,000 is still shown in full. The same rule is repeated in
		// updateMoney.
		String str = "" + World.localPlayer.resistEarth;
		if (World.localPlayer.resistEarth > 1000000) {
			str = "" + (World.localPlayer.resistEarth / 1000) + "k";
		}
		moneyText1.setText(str);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(71 * ViewDraw.screenWidth / 320), (17 * ViewDraw.screenWidth / 320),
				20 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - (21 * ViewDraw.screenWidth / 320));
		this.addView(moneyText1, layoutParams);

		moneyText2 = new TextView(context);
		moneyText2.setTextSize(0, Common.normalTextSize);
		moneyText2.setTextColor(Color.WHITE);
		moneyText2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		str = "" + World.localPlayer.gold;
		if (World.localPlayer.gold > 1000000) {
			str = "" + (World.localPlayer.gold / 1000) + "k";
		}
		moneyText2.setText(str);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(71 * ViewDraw.screenWidth / 320), (17 * ViewDraw.screenWidth / 320),
				(120 * ViewDraw.screenWidth / 320), ViewDraw.screenHeight - (21 * ViewDraw.screenWidth / 320));
		this.addView(moneyText2, layoutParams);

		moneyText3 = new TextView(context);
		moneyText3.setTextSize(0, Common.normalTextSize);
		moneyText3.setTextColor(Color.WHITE);
		moneyText3.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		str = "" + World.localPlayer.resistFire;
		if (World.localPlayer.resistFire > 1000000) {
			str = "" + (World.localPlayer.resistFire / 1000) + "k";
		}
		moneyText3.setText(str);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(71 * ViewDraw.screenWidth / 320), (17 * ViewDraw.screenWidth / 320), (225 * ViewDraw.screenWidth / 320),
				(ViewDraw.screenHeight - (21 * ViewDraw.screenWidth / 320)));
		this.addView(moneyText3, layoutParams);

		// Title text defaults to the compose text; each mode branch below may replace it.
		String text = AndroidText.composeText;
		// Alchemic element
		switch (mode) {
		case 195:
		case 196:
			// Top image
			topImage = new ImageView(context);
			topImage.setBackgroundResource(R.drawable.bg_26_4_top);
			layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
					(401 * ViewDraw.screenWidth / 320), 0, (48 * ViewDraw.screenWidth / 320));
			this.addView(topImage, layoutParams);

			// Bottom image
			bottomImage = new ImageView(context);
			bottomImage.setBackgroundResource(R.drawable.bottom);
			layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
					(ViewDraw.screenHeight - (480 * ViewDraw.screenWidth / 320)), 0, (450 * ViewDraw.screenWidth / 320));
			this.addView(bottomImage, layoutParams);

			// Descript text
			descScrollView = new ScrollView(context);
			descScrollView.setHorizontalScrollBarEnabled(false);
			descScrollView.setVerticalScrollBarEnabled(false);
			layoutParams = new AbsoluteLayout.LayoutParams(
					(245 * ViewDraw.screenWidth / 320), (60 * ViewDraw.screenWidth / 320),
					(40 * ViewDraw.screenWidth / 320), (139 * ViewDraw.screenWidth / 320));
			this.addView(descScrollView, layoutParams);
			descText = new TextView(context);
			descText.setTextColor(Color.GRAY);
			descText.setTextSize(0, Common.detailTextSize);
			// Mode 195 uses the mix description and title, and mode 196 the mix-item description
			// with the decompose title.
			if (mode == 195) {
				descText.setText(AndroidText.mixDescription);
				text = AndroidText.mixText;
			} else {
				descText.setText(AndroidText.mixItemDescription);
				text = AndroidText.decomposeText;
			}
			descScrollView.addView(descText);

			// The null check keeps an existing grid, but in the constructor the field is still
			// null, so a fresh layout is always made here.
			if (gridLayout == null) {
				gridLayout = new AbsoluteLayout(context);
			}
			// Screens at least 480 pixels tall get the grid at a fixed 185-unit height; shorter
			// screens wrap it in a ScrollView whose height is whatever space remains below
			// reference y = 325.
			if (ViewDraw.screenHeight >= 480) {
				layoutParams = new AbsoluteLayout.LayoutParams(
						(309 * ViewDraw.screenWidth / 320), (185 * ViewDraw.screenWidth / 320),
						(11 * ViewDraw.screenWidth / 320), (299 * ViewDraw.screenWidth / 320));
				this.addView(gridLayout, layoutParams);
			} else {
				ScrollView sv = new ScrollView(context);
				sv.setHorizontalScrollBarEnabled(false);
				sv.setVerticalScrollBarEnabled(false);
				layoutParams = new AbsoluteLayout.LayoutParams(
						(309 * ViewDraw.screenWidth / 320),
						(ViewDraw.screenHeight - (325 * ViewDraw.screenWidth / 320)),
						(11 * ViewDraw.screenWidth / 320), (299 * ViewDraw.screenWidth / 320));
				this.addView(sv, layoutParams);
				sv.addView(gridLayout);
			}

			// Fills the grid straight away from the player's bag; call again after the bag
			// changes.
			fillMaterialGrid();
			break;
		case 197:
		case 198:
			// Mode 197 lists from y = 47 down to 31 units above the bottom: on 320x480 that is 402
			// pixels tall. Mode 198 moves the list to y = 230 to make room for the smith banner,
			// which leaves 219 pixels.
			int height = ViewDraw.screenHeight - (78 * ViewDraw.screenWidth / 320);
			int y = 47;
			if (mode == 198) {
				text = AndroidText.smithText;
				height = ViewDraw.screenHeight - (261 * ViewDraw.screenWidth / 320);
				y = 230;

				// Top image
				topImage = new ImageView(context);
				topImage.setBackgroundResource(R.drawable.bg_26_3_top);
				layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
						(180 * ViewDraw.screenWidth / 320), 0, (48 * ViewDraw.screenWidth / 320));
				this.addView(topImage, layoutParams);

				descScrollView = new ScrollView(context);
				descScrollView.setHorizontalScrollBarEnabled(false);
				descScrollView.setVerticalScrollBarEnabled(false);
				layoutParams = new AbsoluteLayout.LayoutParams(
						(245 * ViewDraw.screenWidth / 320), (60 * ViewDraw.screenWidth / 320),
						(40 * ViewDraw.screenWidth / 320), (139 * ViewDraw.screenWidth / 320));
				this.addView(descScrollView, layoutParams);
				descText = new TextView(context);
				descText.setTextColor(Color.GRAY);
				descText.setTextSize(0, Common.detailTextSize);
				descText.setText(Common.getString(R.string.SMITH_INFO));
				descScrollView.addView(descText);
			}
			// This first adapter wraps a clone of the still-empty items list; addItems replaces it
			// right after the list view exists.
			itemAdapter = new ItemListAdapter(context, (ArrayList<ComposeInfo>) items
					.clone());
			itemListView = new ListView(context);
			itemListView.setDividerHeight(0);
			itemListView.setCacheColorHint(Color.GRAY);
			itemListView.setAdapter(itemAdapter);
			// addItems must run after itemListView is created because it sets the new adapter on
			// it.
			itemListView.setOnScrollListener(new AlchemistScrollListener(this));
			layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, height,
					0, (y * ViewDraw.screenWidth / 320));
			this.addView(itemListView, layoutParams);

			// Add up item
			addItems(World.composeInfos);
			break;
		}

		// Added after the mode content so the detail card drawn inside it covers the list or grid;
		// it starts just under the header at reference y = 44.
		detailContainer = new AbsoluteLayout(context);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				(227 * ViewDraw.screenWidth / 320), 0, (44 * ViewDraw.screenWidth / 320));
		this.addView(detailContainer, layoutParams);

		// Menu text
		BorderTextView btv = new BorderTextView(context, 4, 0, 0xffffff);
		btv.setText(text);
		btv.setTextSize(Common.titleTextSize);

		Paint paint = new Paint();
		paint.setTextSize(Common.titleTextSize);

		// Centres the title by measuring it with a paint of the same size: a 80-pixel text with
		// centerX 160 starts at x = 120.
		int w = ViewDraw.getTextWidth(text, paint);
		layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(ViewDraw.centerX - w / 2), (13 * ViewDraw.screenWidth / 320));
		// The title is added last, so it stays above the detail container.
		this.addView(btv, layoutParams);
	}

	/**
	 * Appends every ComposeInfo from the vector in order, with no duplicate check, so calling
	 * twice lists recipes twice. A new adapter over a fresh clone is set on the list view each
	 * time.
	 */
	private void addItems(Vector<ComposeInfo> invent) {
		int tempInvent = invent.size();
		for (int i = 0; i < tempInvent; i++) {
			items.add(invent.get(i));
		}
		List<ComposeInfo> listItems = (List<ComposeInfo>) items.clone();
		itemAdapter = new ItemListAdapter(context, listItems);
		itemListView.setAdapter(itemAdapter);
	}

	/**
	 * Plays the click sound first, even when the early return below follows for an empty
	 * selection.
	 */
	void performAction(PendingAction action) {
		Common.playSound(1);

		if (selectedIndex == -1)
			return;

		switch (action) {
		case ITEM_SKILL:
			// Opens item selection for the selected item with mode 2. The one-time hint is shown
			// on the first call after each showDetail, which resets skillHintShown.
			MainActivity.mainView.showItemSelection(selectedItem, (byte) 2);
			if (!skillHintShown) {
				MainView.showMessageView(null, Common.getString(R.string.SKILL_ITEM_INFO2));
				skillHintShown = true;
			}
			break;
		case DECOMPOSE_ITEM:
			String infoMsg = Common.getString(R.string.DECOMPOSE_INFO1, new Object[] { selectedItem.price });
			// Dialog layout id 1 routes the user's answer to the case 1 branch of onLayOut, which
			// sends the decompose request; the item's price goes into the prompt.
			MessageView messageView0 = MessageView.newItemMessage(MainView.appContext, (short)1, AndroidText.messageTitle,
					infoMsg, null, 0);
			if (messageView0 != null) {
				messageView0.setListener(this);
				// The dialog is shown by posting code 27 with it to messageHandler rather than
				// adding it here.
				Message msg0 = MainView.messageHandler.obtainMessage(27,
						messageView0);
				MainView.messageHandler.sendMessage(msg0);
			}
			break;
		case REMOVE_ITEM_SKILL:
			infoMsg = Common.getString(R.string.CANCEL_SKILL_ITEM_INFO1);
			// Layout id 2 routes the answer to the case 2 branch of onLayOut, which removes the
			// item skill.
			MessageView msg04 = MessageView.newItemMessage(MainView.appContext, (short)2, AndroidText.messageTitle, infoMsg,
					null, 0);
			if (msg04 != null) {
				msg04.setListener(this);
				Message msg5 = MainView.messageHandler.obtainMessage(27,
						msg04);
				MainView.messageHandler.sendMessage(msg5);
			}
			break;
		}
	}

	/**
	 * Rebuilds the detail card from scratch for selectedItem, which must be set before the call.
	 * The text, card and buttons it creates are kept in fields so refreshDetail can update them
	 * later without rebuilding.
	 */
	public final void showDetail() {
		skillHintShown = false;
		if (detailContainer == null) {
			return;
		}
		AbsoluteLayout.LayoutParams param = null;
		if (detailContainer.getChildCount() > 0) {
			// Drops any previous card so only one card is ever shown.
			detailContainer.removeAllViews();
		}
		detailLayout = new AbsoluteLayout(context);
		detailLayout.setBackgroundResource(R.drawable.bg_buy_detailsbg);
		detailLayout.setOnClickListener(new AlchemistDetailListener(this));
		// The card takes the container's current width and height.
		param = new AbsoluteLayout.LayoutParams(detailContainer.getWidth(),
				detailContainer.getHeight(), 0, 0);
		detailContainer.addView(detailLayout, param);

		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(Common.toHtml(selectedItem.describe()));
		sbuffer.append("<br>");
		sbuffer.append("<br>");
		// List modes append recipe data; the cast holds because selectedItem comes from the
		// ComposeInfo list in those modes.
		if (layoutId == 197) {
			sbuffer.append(Common.toHtml(((ComposeInfo) selectedItem).getComposeInfo()));
		} else if (layoutId == 198) {
			sbuffer.append(Common.toHtml(((ComposeInfo) selectedItem).getSmithInfo()));
		}

		int imageId = Common.getItemIconId(selectedItem.iconGroup, selectedItem.iconIndex);

		// Description
		ScrollView sv = new ScrollView(context);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setVerticalScrollBarEnabled(false);
		// The description column spans the card width minus 165 reference units: 155 pixels wide
		// on a 320-wide screen.
		param = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
				- (ViewDraw.screenWidth * 165 / 320), (150 * ViewDraw.screenWidth / 320),
				(15 * ViewDraw.screenWidth / 320), (52 * ViewDraw.screenWidth / 320));
		detailLayout.addView(sv, param);
		detailText = new TextView(context);
		detailText.setTextColor(Color.BLACK);
		detailText.setTextSize(0, Common.detailTextSize);
		detailText.setText(Html.fromHtml(sbuffer.toString()));
		sv.addView(detailText);

		// Image
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(imageId);
		param = new AbsoluteLayout.LayoutParams((27 * ViewDraw.screenWidth / 320),
				(27 * ViewDraw.screenWidth / 320), (14 * ViewDraw.screenWidth / 320),
				(10 * ViewDraw.screenWidth / 320));
		detailLayout.addView(imageView, param);

		// Name
		ScrollForeverTextView sft = new ScrollForeverTextView(context);
		sft.setTextSize(0, Common.nameTextSize);
		sft.setTextColor(Color.rgb(45, 28, 29));
		sft.getPaint().setFakeBoldText(true);
		sft.setText(Common.getItemName(selectedItem));
		sft.setSingleLine(true);
		sft.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee scroll with no end for long names.
		sft.setMarqueeRepeatLimit(-1);
		param = new AbsoluteLayout.LayoutParams(
				(220 * ViewDraw.screenWidth / 320),
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				(50 * ViewDraw.screenWidth / 320), (15 * ViewDraw.screenWidth / 320));
		detailLayout.addView(sft, param);

		// Preview image
		if (selectedItem.isEquipment() && !selectedItem.isHiddenInPreview()) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.bg_shop_preview);
			param = new AbsoluteLayout.LayoutParams((111 * ViewDraw.screenWidth / 320),
					(111 * ViewDraw.screenWidth / 320), iconPoint.x, iconPoint.y);
			detailLayout.addView(imageView, param);
			TextView textView = new TextView(context);
			textView.setTextSize(0, Common.detailTextSize);
			textView.setTextColor(Color.rgb(45, 28, 29));
			textView.getPaint().setFakeBoldText(true);
			textView.setText(AndroidText.previewText);
			param = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, iconPoint.x
							+ (35 * ViewDraw.screenWidth / 320), iconPoint.y
							+ (2 * ViewDraw.screenWidth / 320));
			detailLayout.addView(textView, param);
			Bitmap bitmap = ViewDraw.getSpriteBitmap(World
					.buildSprite(World.localPlayer, null, selectedItem));
			if (bitmap != null) {
				ImageView bmpView = new ImageView(context);
				bmpView.setImageDrawable(new BitmapDrawable(bitmap));
				// Centres the sprite in the 111-unit frame: a 51-unit-wide bitmap gets (111 - 51)
				// / 2 = 30 units of left offset, scaled by screenWidth/320.
				param = new AbsoluteLayout.LayoutParams((bitmap.getWidth()
						* ViewDraw.screenWidth / 320), (bitmap.getHeight() * ViewDraw.screenWidth / 320),
						iconPoint.x + ((111 - bitmap.getWidth()) / 2)
								* ViewDraw.screenWidth / 320, iconPoint.y + (10 * ViewDraw.screenWidth / 320));
				detailLayout.addView(bmpView, param);
			}
		}

		// Primary button
		primaryButton = new TextView(context);
		primaryButton.setTextColor(Color.rgb(45, 28, 29));
		primaryButton.setTextSize(0, Common.detailTextSize);
		primaryButton.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// Mode 196 has no case here, so its primary button gets no text, and the switch below
		// never adds it.
		switch (layoutId) {
		case 195:
			primaryButton.setText(AndroidText.mixText);
			break;
		case 197:
			primaryButton.setText(AndroidText.composeText);
			break;
		case 198:
			primaryButton.setText(AndroidText.smithText);
			break;
		}
		StateListDrawable sld = new StateListDrawable();
		sld.addState(android.view.View.PRESSED_ENABLED_STATE_SET,
				getResources().getDrawable(R.drawable.but_f_2));
		sld.addState(android.view.View.ENABLED_STATE_SET,
				getResources().getDrawable(R.drawable.but_f_1));
		primaryButton.setBackgroundDrawable(sld);

		switch (layoutId) {
		// In mode 195 both buttons are built, but which ones are added depends on the item.
		// Attachable items with an enchantment get both side by side; otherwise only one button is
		// centred. Items that are neither get no action button at all.
		case 195:
			primaryButton.setOnClickListener(new AlchemistMixListener(this));
			sld = new StateListDrawable();
			sld.addState(android.view.View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_f_2));
			sld.addState(android.view.View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_f_1));
			secondaryButton = new TextView(context);
			secondaryButton.setTextColor(Color.rgb(45, 28, 29));
			secondaryButton.setTextSize(0, Common.detailTextSize);
			secondaryButton.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			secondaryButton.setText(Common.getString(R.string.CANCEL_SKILL_ITEM));
			secondaryButton.setBackgroundDrawable(sld);
			secondaryButton.setOnClickListener(new AlchemistCancelSkillListener(this));
			if (selectedItem.isAttachable() && (selectedItem.enchantId > 0)) {
				// At screenWidth 320 with iconPoint.x 185, the primary button goes to x = 178 and
				// the secondary to x = 244, both 120 units below the frame top.
				param = new AbsoluteLayout.LayoutParams((60 * ViewDraw.screenWidth / 320),
						(31 * ViewDraw.screenWidth / 320), iconPoint.x
								- (7 * ViewDraw.screenWidth / 320), iconPoint.y
								+ (120 * ViewDraw.screenWidth / 320));
				detailLayout.addView(primaryButton, param);
				param = new AbsoluteLayout.LayoutParams(
						(60 * ViewDraw.screenWidth / 320), (31 * ViewDraw.screenWidth / 320),
						iconPoint.x + (59 * ViewDraw.screenWidth / 320), iconPoint.y
								+ (120 * ViewDraw.screenWidth / 320));
				detailLayout.addView(secondaryButton, param);
			} else {
				if (selectedItem.enchantId > 0) {
					// A lone button sits at iconPoint.x + 26, which is 211 on a 320-wide screen.
					param = new AbsoluteLayout.LayoutParams(
							(60 * ViewDraw.screenWidth / 320), (31 * ViewDraw.screenWidth / 320),
							iconPoint.x + (26 * ViewDraw.screenWidth / 320), iconPoint.y
									+ (120 * ViewDraw.screenWidth / 320));
					detailLayout.addView(secondaryButton, param);
				} else if (selectedItem.isAttachable()) {
					param = new AbsoluteLayout.LayoutParams(
							(60 * ViewDraw.screenWidth / 320), (31 * ViewDraw.screenWidth / 320),
							iconPoint.x + (26 * ViewDraw.screenWidth / 320), iconPoint.y
									+ (120 * ViewDraw.screenWidth / 320));
					detailLayout.addView(primaryButton, param);
				}
			}
			break;
		case 197:
		case 198:
			// Fixed id on the compose button in both list modes.
			primaryButton.setId(555);
			primaryButton.setOnClickListener(new AlchemistComposeListener(this));
			param = new AbsoluteLayout.LayoutParams((60 * ViewDraw.screenWidth / 320),
					(31 * ViewDraw.screenWidth / 320), iconPoint.x
							+ (26 * ViewDraw.screenWidth / 320), iconPoint.y
							+ (120 * ViewDraw.screenWidth / 320));
			detailLayout.addView(primaryButton, param);
			break;
		}

		// Close button
		imageView = new ImageView(context);
		sld = new StateListDrawable();
		sld.addState(android.view.View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_detail_close_2));
		sld.addState(android.view.View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_detail_close_1));
		imageView.setBackgroundDrawable(sld);
		imageView.setOnClickListener(new AlchemistCloseListener(this));
		// Places the close button 45 units from the card's right edge: x = 275 on a 320-wide
		// screen.
		param = new AbsoluteLayout.LayoutParams((41 * ViewDraw.screenWidth / 320),
				(31 * ViewDraw.screenWidth / 320), ViewDraw.screenWidth - (45 * ViewDraw.screenWidth / 320),
				(4 * ViewDraw.screenWidth / 320));
		detailLayout.addView(imageView, param);
	}

	/**
	 * Only works once showDetail has built detailText; it reuses that card and rewrites the text
	 * for the current selectedItem, so a changed item state shows without rebuilding the card.
	 */
	public final void refreshDetail() {
		if (detailText != null) {
			StringBuffer sbuffer = new StringBuffer();
			sbuffer.append(Common.toHtml(selectedItem.describe()));
			sbuffer.append("<br>");
			sbuffer.append("<br>");
			if (layoutId == 197) {
				sbuffer.append(Common.toHtml(((ComposeInfo) selectedItem).getComposeInfo()));
			} else if (layoutId == 198) {
				sbuffer.append(Common.toHtml(((ComposeInfo) selectedItem).getSmithInfo()));
			}

			int imageId = Common.getItemIconId(selectedItem.iconGroup, selectedItem.iconIndex);

			// Description
			detailText.setText(Html.fromHtml(sbuffer.toString()));
			
			// In mode 195 both buttons are detached and re-added by the same rules and positions
			// as showDetail, so the buttons match the item's current attach and enchant state.
			if (layoutId == 195) {
				if ((detailLayout!=null)&&(primaryButton!=null)&&(secondaryButton!=null)) {
					detailLayout.removeView(primaryButton);
					detailLayout.removeView(secondaryButton);
					if (selectedItem.isAttachable() && (selectedItem.enchantId > 0)) {
						layoutParams = new AbsoluteLayout.LayoutParams((60 * ViewDraw.screenWidth / 320),
								(31 * ViewDraw.screenWidth / 320), iconPoint.x
										- (7 * ViewDraw.screenWidth / 320), iconPoint.y
										+ (120 * ViewDraw.screenWidth / 320));
						detailLayout.addView(primaryButton, layoutParams);
						layoutParams = new AbsoluteLayout.LayoutParams(
								(60 * ViewDraw.screenWidth / 320), (31 * ViewDraw.screenWidth / 320),
								iconPoint.x + (59 * ViewDraw.screenWidth / 320), iconPoint.y
										+ (120 * ViewDraw.screenWidth / 320));
						detailLayout.addView(secondaryButton, layoutParams);
					} else {
						if (selectedItem.enchantId > 0) {
							layoutParams = new AbsoluteLayout.LayoutParams(
									(60 * ViewDraw.screenWidth / 320), (31 * ViewDraw.screenWidth / 320),
									iconPoint.x + (26 * ViewDraw.screenWidth / 320), iconPoint.y
											+ (120 * ViewDraw.screenWidth / 320));
							detailLayout.addView(secondaryButton, layoutParams);
						} else if (selectedItem.isAttachable()) {
							layoutParams = new AbsoluteLayout.LayoutParams(
									(60 * ViewDraw.screenWidth / 320), (31 * ViewDraw.screenWidth / 320),
									iconPoint.x + (26 * ViewDraw.screenWidth / 320), iconPoint.y
											+ (120 * ViewDraw.screenWidth / 320));
							detailLayout.addView(primaryButton, layoutParams);
						}
					}
				}
			}
		}
	}

	/**
	 * Clears and refills the material grid, so it can be called again after bag contents change.
	 * Empty slots are skipped and leave a gap at their cell.
	 */
	public final void fillMaterialGrid() {
		if (gridLayout != null) {
			if (gridLayout.getChildCount() > 0) {
				gridLayout.removeAllViews();
			}
			ImageView[] barrs = new ImageView[30];

			// Bag slots 20 to 49 hold the materials
			for (int i = 0; i < barrs.length; i++) {
				// Grid cell i shows bag slot i + 20, so the grid covers slots 20 through 49.
				Item item = World.localPlayer.bag
						.getItem((short) (i + 20));
				if (item != null) {
					barrs[i] = new ImageView(context);
					int imageId = Common.getItemIconId(item.iconGroup, item.iconIndex);
					barrs[i].setImageResource(imageId);
					// The view id carries the bag slot, so a click handler can tell which slot was
					// tapped.
					barrs[i].setId((short) (i + 20));
					barrs[i].setOnClickListener(new AlchemistMaterialListener(this));
					// Icons are 32 units on a 38-unit pitch, eight per row: cell 10 is column 2,
					// row 1, so on a 320-wide screen it sits at (76, 38).
					layoutParams = new AbsoluteLayout.LayoutParams(
							(32 * ViewDraw.screenWidth / 320), (32 * ViewDraw.screenWidth / 320),
							(i % 8 * 38 * ViewDraw.screenWidth / 320),
							(i / 8 * 38 * ViewDraw.screenWidth / 320));
					gridLayout.addView(barrs[i], layoutParams);
				}
			}
		}
	}

	/**
	 * Rewrites the three balances with the same million/"k" rule as the constructor; the text
	 * views must already exist, which they do after construction.
	 */
	public final void updateMoney() {
		String str = "" + World.localPlayer.resistEarth;
		if (World.localPlayer.resistEarth > 1000000) {
			str = "" + (World.localPlayer.resistEarth / 1000) + "k";
		}
		moneyText1.setText(str);

		str = "" + World.localPlayer.gold;
		if (World.localPlayer.gold > 1000000) {
			str = "" + (World.localPlayer.gold / 1000) + "k";
		}
		moneyText2.setText(str);

		str = "" + (World.localPlayer.resistFire);
		if (World.localPlayer.resistFire > 1000000) {
			str = "" + (World.localPlayer.resistFire / 1000) + "k";
		}
		moneyText3.setText(str);
	}

	@Override
	public final void onLayOut(MMO2LayOut mv, int messageType) {
		Message msg0 = null;
		switch (mv.layoutId) {
		case 1:
			// If confirm
			MessageView msg01 = (MessageView) mv;
			// The dialog is posted with code 27 to messageHandler2 before its answer is handled,
			// whichever answer was given.
			msg0 = MainView.messageHandler2.obtainMessage(27,
					msg01);
			MainView.messageHandler2.sendMessage(msg0);
			if (messageType == 1) {
				// The selected item's price is checked against resistEarth, the first balance in
				// the money bar. If the player has enough, a type-14 Control with the item's slot
				// and id is queued and sent, and a wait indicator is shown.
				if (World.localPlayer.resistEarth < selectedItem.price) {
					MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.NOT_ENOUGH_MONEY));
				} else {
					Control control = Control.create((byte) 14,
							(byte) 0, (byte) selectedItem.equipSlot,
							World.localPlayer.modelId, selectedItem.itemId);
					Control.controls.addElement(control);
					World.sendControls(false, (byte) 4);
					MainView.showWaiting(15);
				}
			}
			break;
		case 2:
			// If confirm
			MessageView msg02 = (MessageView) mv;
			msg0 = MainView.messageHandler2.obtainMessage(27,
					msg02);
			MainView.messageHandler2.sendMessage(msg0);
			if (messageType == 1) {
				// Removing a skill needs at least one bag item of type 46587; its slot is found
				// first and that item's slot and id go into the type-6 Control together with the
				// selected item's.
				if (World.localPlayer.bag
						.countByType(46587) <= 0) {
					MainView.showMessageView(Common.getString(R.string.INFO), Common
							.getString(R.string.CANCEL_SKILL_ITEM_INFO));
				} else {
					short pos = World.localPlayer.bag
							.findBagSlotByType(46587);
					Item mixItem = World.localPlayer.bag.getItem(pos);
					if (mixItem != null) {
						Control control = Control.create((byte) 6,
								(byte) mixItem.equipSlot,
								(byte) selectedItem.equipSlot, (short) mixItem.itemId,
								(short) selectedItem.itemId, World.localPlayer.modelId);
						Control.controls.addElement(control);
						World.sendControls(true, (byte) 3);
					}
				}
			}
			break;
		case 3:
			// Table dialogs are removed from the main layout directly, and their result is handed
			// to MainView with the stored tableView.
			MainActivity.mainLayout.removeView(mv);
			MainView.onTableAction(tableView, messageType);
			break;
		case 39:
			MessageTableMix mt0 = (MessageTableMix) mv;
			// Table-mix dialogs are posted with code 38 instead of 27.
			msg0 = MainView.messageHandler2.obtainMessage(38,
					mt0);
			MainView.messageHandler2.sendMessage(msg0);
			if (messageType == 1) {
				if (selectedItem == null) {
					return;
				}
				// The action is chosen by comparing the dialog title with the skill, cancel-skill
				// and decompose captions; any other title does nothing.
				String caption = mt0.getTitle();
				if (Common.getString(R.string.SKILL_ITEM).equals(caption)) {
					performAction(PendingAction.ITEM_SKILL);
				} else if (Common.getString(R.string.CANCEL_SKILL_ITEM).equals(caption)) {
					performAction(PendingAction.REMOVE_ITEM_SKILL);
				} else if (AndroidText.decomposeText.equals(caption)) {
					performAction(PendingAction.DECOMPOSE_ITEM);
				}
			}
			break;
		}
	}

	/**
	 * Row views for the recipe list. Rows are drawn from the outer items list by position, not
	 * from the list passed to the constructor.
	 */
	public class ItemListAdapter extends ArrayAdapter<ComposeInfo> {
		public ItemListAdapter(Context context, List<ComposeInfo> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;

			View view = null;
			ComposeInfo item;

			// In case the item count is 0.
			if (position >= items.size()) {
				item = new ComposeInfo();
				item.name = Common.getString(R.string.NOT_USE_ITME);
			} else {
				item = (ComposeInfo) items.get(position);
			}

			// Builds the row's child views once and stores them in a holder tag; recycled rows
			// skip this and only have their contents rebound below.
			if (convertView == null) {
				viewHolder = new ItemViewHolder();
				view = new AbsoluteLayout(context);
				viewHolder.rootLayout = (AbsoluteLayout) view;
				// Name
				ScrollForeverTextView sft = new ScrollForeverTextView(context);
				sft.setTextSize(0, Common.normalTextSize);
				sft.setTextColor(Color.WHITE);
				sft.setText(item.name);
				sft.setSingleLine(true);
				sft.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				sft.setMarqueeRepeatLimit(-1);
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
						(230 * ViewDraw.screenWidth / 320),
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						(56 * ViewDraw.screenWidth / 320), (10 * ViewDraw.screenWidth / 320));
				((AbsoluteLayout) view).addView(sft, layoutParams);
				viewHolder.nameText = sft;

				// Count
				TextView textView = new TextView(context);
				textView.setTextSize(0, Common.countTextSize);
				textView.setTextColor(Color.WHITE);
				textView.setText("");
				layoutParams = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						(78 * ViewDraw.screenWidth / 320), (34 * ViewDraw.screenWidth / 320));
				((AbsoluteLayout) view).addView(textView, layoutParams);
				viewHolder.leftCountText = textView;

				textView = new TextView(context);
				textView.setTextSize(0, Common.countTextSize);
				textView.setTextColor(Color.WHITE);
				textView.setText("");
				layoutParams = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						(158 * ViewDraw.screenWidth / 320), (34 * ViewDraw.screenWidth / 320));
				((AbsoluteLayout) view).addView(textView, layoutParams);
				viewHolder.middleCountText = textView;

				textView = new TextView(context);
				textView.setTextSize(0, Common.countTextSize);
				textView.setTextColor(Color.WHITE);
				textView.setText("");
				layoutParams = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						(238 * ViewDraw.screenWidth / 320), (34 * ViewDraw.screenWidth / 320));
				((AbsoluteLayout) view).addView(textView, layoutParams);
				viewHolder.rightCountText = textView;

				// Image
				int imageId = Common.getItemIconId(item.iconGroup, item.iconIndex);
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundResource(imageId);
				layoutParams = new AbsoluteLayout.LayoutParams(
						(32 * ViewDraw.screenWidth / 320), (32 * ViewDraw.screenWidth / 320),
						(12 * ViewDraw.screenWidth / 320), (15 * ViewDraw.screenWidth / 320));
				((AbsoluteLayout) view).addView(imageView, layoutParams);
				viewHolder.iconView = imageView;

				// Bottom padding puts a 10-unit gap between rows.
				view.setPadding(0, 0, 0, (10 * ViewDraw.screenWidth / 320));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			// The pressed and normal backgrounds are rebuilt on every bind, so recycled rows lose
			// any older drawable state.
			StateListDrawable sld = new StateListDrawable();
			sld.addState(PRESSED_STATE_SET,
					getResources().getDrawable(R.drawable.bg_shop_prodbar_2));
			sld.addState(enabledStates,
					getResources().getDrawable(R.drawable.bg_shop_prodbar_1));
			viewHolder.rootLayout.setBackgroundDrawable(sld);

			// The row's id is its list position.
			viewHolder.rootLayout.setId(position);
			viewHolder.nameText.setText(Html.fromHtml("<b><u>" + item.name
					+ "</u></b>"));
			int imageId = Common.getItemIconId(item.iconGroup, item.iconIndex);
			viewHolder.iconView.setBackgroundResource(imageId);

			// Count
			if (viewHolder.leftCountText != null) {
				// The three counts use the same format: zero or less shows "0", and over one
				// million shows thousands with "k", so 1,500,000 becomes "1500k".
				String leftString = "0";
				if (item.gold > 0) {
					leftString = "" + item.gold;
				}
				if (item.gold > 1000000) {
					leftString = "" + (item.gold / 1000) + "k";
				}
				viewHolder.leftCountText.setText(Html
						.fromHtml("<b><u>" + leftString + "</u></b>"));
			}
			if (viewHolder.middleCountText != null) {
				String leftString = "0";
				if (item.silver > 0) {
					leftString = "" + item.silver;
				}
				if (item.silver > 1000000) {
					leftString = "" + (item.silver / 1000) + "k";
				}
				viewHolder.middleCountText.setText(Html
						.fromHtml("<b><u>" + leftString + "</u></b>"));
			}
			if (viewHolder.rightCountText != null) {
				String leftString = "0";
				if (item.gems > 0) {
					leftString = "" + item.gems;
				}
				if (item.gems > 1000000) {
					leftString = "" + (item.gems / 1000) + "k";
				}
				viewHolder.rightCountText.setText(Html
						.fromHtml("<b><u>" + leftString + "</u></b>"));
			}
			// A new listener with this row's position is set on each bind, so a recycled row
			// reports its current position rather than the one it was first built for.
			viewHolder.rootLayout
					.setOnClickListener(new ItemClickListener(position));

			return view;
		}

		final class ItemClickListener implements android.view.View.OnClickListener {
			private int position;

			ItemClickListener(int pos) {
				position = pos;
			}

			@Override
			public final void onClick(View v) {
				// World.handleTouch can consume or refuse the touch; only an accepted touch
				// selects the row.
				if (!World.handleTouch(v, null)) {
					return;
				}

				// The bounds check stops the placeholder row from becoming a selection.
				if (position < items.size()) {
					selectedItem = items.get(position);
					selectedIndex = (short) position;
					// Show detail
					showDetail();
				}
			}
		}
	}

	/**
	 * Caches the row's child views so rebinding skips a search through the view tree.
	 */
	static final class ItemViewHolder {
		AbsoluteLayout rootLayout;
		TextView nameText;
		ImageView iconView;
		TextView leftCountText;
		TextView middleCountText;
		TextView rightCountText;
	}

	/**
	 * Actions that performAction can start from a confirmed table-mix dialog.
	 */
	enum PendingAction {
		ITEM_SKILL, COMPOSE_ITEM, DECOMPOSE_ITEM, REMOVE_ITEM_SKILL
	}

	@Override
	public final void release() {
	}
	
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint p) {
	}
	
	@Override
	public final void onUpdate() {
	}

	@Override
	public final void reload() {
	}
}
