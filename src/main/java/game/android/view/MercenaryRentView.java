/*
 * Builds a form for renting out a mercenary: a title, a cancel button, a hint, an OK button and a
 * scrolling list of eight text rows covering skill, class, armor, price, cost with percent, rented
 * amount, rent time, and rent cost beside the local player's resistEarth value. Row strings are
 * kept in rowLabels and rendered into rowTexts. rebuild recreates every view and label from the
 * current fields, while refreshRow only re-renders the existing label text. setRenter must come
 * before setRentData, which loads prices, percent, time and cost from an incoming Vector, picks
 * the first currency with a positive cost and rebuilds. buildConfirmMessage assembles the text for
 * confirming the rental.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * 出租傭兵
 */
public class MercenaryRentView extends MMO2LayOut {
	/**
	 * 上下文物件
	 */
	private Context context = null;

	/**
	 * 畫筆物件
	 */
	private Paint textPaint = null;

	/**
	 * 背景圖像
	 */
	private ImageView backImage = null;

	/**
	 * 佈局參數
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;

	/**
	 * 標題文字視圖
	 */
	private BorderTextView titleView = null;

	/**
	 * 動作按鈕
	 */
	private ImageView actionButton = null;

	/**
	 * 列表行背景
	 */
	private ImageView[] rowBackgrounds = null;

	/**
	 * 列表行文字
	 */
	public MarqueeTextView[] rowTexts = null;

	/**
	 * 列表滾動視圖
	 */
	private ScrollView listScroll = null;

	/**
	 * Read through getSlot; nothing in this class assigns it, so it stays 0 unless it is set from
	 * within the package.
	 */
	int slot;

	/**
	 * Filled from element 0 of the Vector given to setRentData.
	 */
	public Skill[] skills;
	
	/** 標題文字 */
	private String titleText = null;

	/** 列表行標籤 */
	public String[] rowLabels = null;

	/** 詳細資訊標籤 */
	private String[] detailLabels = null;

	/** 出租條目 */
	public Vector rentEntries = null;

	/** 頁面索引 */
	int pageIndex = 0;
	
	public Skill selectedSkill = null;
	
	public Skill pendingSkill = null;
	
	/**
	 * Shown on row 0. rebuild leaves skillName alone but resets className and armorName to the
	 * dashes on every call.
	 */
	public String skillName = "-----";
	
	public String className = "-----";
	
	public String armorName = "-----";
	
	/**
	 * Loaded from index 3 of the price array and shown on row 4 and in the confirm message.
	 */
	public int percent = 0;
	
	/**
	 * An index from 0 to 2 into costs, rentedAmounts, moneyNames and moneyNamesPlain. setRentData
	 * sets it to the first currency with a positive cost, and falls back to 2.
	 */
	public int selectedIndex = 0;
	
	/**
	 * 貨幣名稱
	 */
	public String[] moneyNames = new String[]{
		Common.colorText(Common.getString(R.string.MONEY1) + "  ", 16711680),
		Common.colorText(Common.getString(R.string.MONEY2) + "  ", 16711680),
		Common.colorText(Common.getString(R.string.MONEY3) + "  ", 16711680)
	};
	/**
	 * The same three currency strings without the color wrapping and trailing spaces.
	 */
	public String[] moneyNamesPlain = new String[]{
		Common.getString(R.string.MONEY1),
		Common.getString(R.string.MONEY2),
		Common.getString(R.string.MONEY3)
	};
	
	/**
	 * Per-currency costs, copied from indices 0 to 2 of the price array in setRentData.
	 */
	public int[] costs = new int[]{0, 0, 0};
	
	/**
	 * Shown on row 3 through getPriceLine.
	 */
	public String priceText = AndroidText.defaultRentPrice;
	
	/**
	 * Only the entry at selectedIndex is displayed. rebuild zeroes it, and setRentData then sets
	 * it to the matching cost.
	 */
	public int[] rentedAmounts = new int[]{0, 0, 0};
	
	/**
	 * Defaults for rows 6 and 7, replaced by indices 4 and 5 of the price array in setRentData.
	 */
	public int rentMinutes = 180;
	
	public int rentCost = 62000;
	
	/**
	 * Must be set through setRenter before setRentData, which loads nothing but skills while it is
	 * null, and before buildConfirmMessage, which reads its name.
	 */
	public Player renter;
	
	/**
	 * 建構函數
	 * @param context 上下文物件
	 * @param flag 旗標
	 * @param rentEntries 出租條目
	 */
	public MercenaryRentView(Context context, short flag, Vector rentEntries) {
		// The form is built at once from default field values, so the rows show dashes and the
		// default time and cost until setRentData runs.
		super(context, flag);
		this.rentEntries = rentEntries;
		this.context = context;
		textPaint = new Paint();
		titleText = AndroidText.rentTitle;
		rebuild();
	}

	/**
	 * 建構列表行
	 * @param parent 父佈局
	 */
	private void buildRows(AbsoluteLayout parent) {
		StateListDrawable backgroundDrawable;
		R.drawable drawableIds;
		// The row count follows rowLabels, so rebuild assigns this.rowLabels before calling here.
		// Rows are 36 pixels apart, each with 32-pixel-high text over a background that wraps its
		// height.
		int rowCount = rowLabels.length;
		rowBackgrounds = new ImageView[rowCount];
		rowTexts = new MarqueeTextView[rowCount];
		for (int i = 0; i < rowCount; i++) {
			rowBackgrounds[i] = new ImageView(context);
			rowBackgrounds[i].setId(i);
			backgroundDrawable = new StateListDrawable();
			// Even and odd rows alternate list_2_1 and list_2_2 as the normal image and share
			// list_2_3 when pressed. The pressed set comes first because StateListDrawable uses
			// the first matching state set.
			if (i % 2 == 0) {
				int[] enabledFocusedState = View.PRESSED_ENABLED_STATE_SET;
				Resources resources0 = getResources();
				drawableIds = RClassReader.drawables;
				backgroundDrawable.addState(enabledFocusedState, resources0.getDrawable(R.drawable.list_2_3));
				int[] focusedState = View.ENABLED_STATE_SET;
				Resources resources = getResources();
				drawableIds = RClassReader.drawables;
				backgroundDrawable.addState(focusedState, resources.getDrawable(R.drawable.list_2_1));
			} else {
				int[] enabledFocusedState = View.PRESSED_ENABLED_STATE_SET;
				Resources resources0 = getResources();
				drawableIds = RClassReader.drawables;
				backgroundDrawable.addState(enabledFocusedState, resources0.getDrawable(R.drawable.list_2_3));
				int[] focusedState = View.ENABLED_STATE_SET;
				Resources resources = getResources();
				drawableIds = RClassReader.drawables;
				backgroundDrawable.addState(focusedState, resources.getDrawable(R.drawable.list_2_2));
			}
			rowBackgrounds[i].setBackgroundDrawable(backgroundDrawable);
			rowBackgrounds[i].setOnClickListener(new MercenaryRentSelectListener(this));
			layoutParams = new AbsoluteLayout.LayoutParams(-1, -2, 0, (0 + (i * 36)));
			parent.addView(rowBackgrounds[i], layoutParams);
			rowTexts[i] = new MarqueeTextView(context);
			// Labels pass through Common.toHtml and Html.fromHtml, so markup in the label strings
			// is rendered instead of shown.
			rowTexts[i].setText(Html.fromHtml(Common.toHtml(rowLabels[i])));
			rowTexts[i].setTextColor(-16777216);
			rowTexts[i].setTextSize(16.0f);
			// Single-line text with MARQUEE ellipsizing scrolls long labels instead of wrapping
			// them. The platform marquee runs on a focused or selected view, which is why these
			// rows are focusable.
			rowTexts[i].setTransformationMethod(SingleLineTransformationMethod.getInstance());
			rowTexts[i].setSingleLine(true);
			rowTexts[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			rowTexts[i].setMarqueeRepeatLimit(20);
			rowTexts[i].setFocusable(true);
			rowTexts[i].setGravity(19);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, 32, 2, (0 + (i * 36)));
			parent.addView(rowTexts[i], layoutParams);
		}
	}

	/**
	 * 重建主介面
	 */
	private void rebuild() {
		R.drawable drawableIds;
		R.string stringIds;
		className = "-----";
		armorName = "-----";
		// Zeroes only the rented amount of the currently selected currency; setRentData restores
		// it after calling rebuild.
		rentedAmounts[selectedIndex] = 0;
		// Row order is fixed: 0 skill, 1 class, 2 armor, 3 price, 4 cost with percent, 5 rented
		// amount, 6 rent time, 7 rent cost. setRentData rewrites index 5 and refreshRow uses the
		// same indices.
		String[] rowLabels = new String[8];
		rowLabels[0] = String.valueOf(AndroidText.skillLabel) + ":" + this.skillName + "  " + Common.colorText(AndroidText.editHint, 16711680);
		rowLabels[1] = getTypeLine();
		rowLabels[2] = getArmorLine();
		rowLabels[3] = getPriceLine();
		String label = String.valueOf(AndroidText.costLabel) + ":";
		// The cost row uses the selected currency. With costs {0, 500, 0} and selectedIndex 1, it
		// reads the cost label, 500, the second colored currency name, then the percent.
		String value = String.valueOf(costs[selectedIndex]) + "  " + moneyNames[selectedIndex];
		String percentInfo = " " + AndroidText.percentLabel + percent + "%";
		rowLabels[4] = label + value + percentInfo;
		rowLabels[5] = getRentedLine();
		String timeLabel = AndroidText.rentTimeLabel;
		int minutes = rentMinutes;
		stringIds = RClassReader.strings;
		int minId = R.string.MIN;
		String minIdStr = Common.getString(minId) + "  ";
		String minIdStr2 = Common.colorText(minIdStr, 16711680);
		rowLabels[6] = timeLabel + ":" + minutes + "  " + minIdStr2;
		String costLabel = AndroidText.rentCostLabel;
		int rentCostValue = rentCost;
		stringIds = RClassReader.strings;
		int moneyIndex = R.string.MONEY3;
		String moneyIdStr = Common.getString(moneyIndex) + "  ";
		String moneyIdStr2 = Common.colorText(moneyIdStr, 16711680);
		String bestiariusLabel = AndroidText.ownedLabel;
		// Row 7 appends the local player's resistEarth field after ownedLabel, followed by the
		// same MONEY3 name used for the rent cost.
		int resistEarth = World.localPlayer.resistEarth;
		stringIds = RClassReader.strings;
		int bestiariusResId = R.string.MONEY3;
		String bestiariusIdStr = Common.getString(bestiariusResId) + "  ";
		String bestiariusIdStr2 = Common.colorText(bestiariusIdStr, 16711680);
		rowLabels[7] = costLabel + ":" + rentCostValue + "  " + moneyIdStr2 + "    " + bestiariusLabel + resistEarth + bestiariusIdStr2;
		this.rowLabels = rowLabels;
		// Every child is removed, so each call recreates the background, title, buttons and list.
		// Any references held to earlier rowTexts or buttons no longer point at displayed views.
		removeAllViews();
		ViewDraw.addBackground(context, this);
		textPaint.setTextSize(20.0f);
		// The title is centered by measuring it with textPaint at size 20, the same size as the
		// title view. For example, a 120-pixel title with centerX 160 starts at x 100.
		int titleWidth = ViewDraw.getTextWidth(titleText, textPaint);
		titleView = new BorderTextView(context, 4, 0, 16777215);
		titleView.setText(titleText);
		titleView.setTextSize(20);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - (titleWidth / 2), 13);
		addView(titleView, layoutParams);
		actionButton = new ImageView(context);
		StateListDrawable backgroundDrawable = new StateListDrawable();
		int[] enabledFocusedState = View.PRESSED_ENABLED_STATE_SET;
		Resources resources0 = getResources();
		drawableIds = RClassReader.drawables;
		backgroundDrawable.addState(enabledFocusedState, resources0.getDrawable(R.drawable.but_8_2));
		int[] focusedState = View.ENABLED_STATE_SET;
		Resources resources = getResources();
		drawableIds = RClassReader.drawables;
		backgroundDrawable.addState(focusedState, resources.getDrawable(R.drawable.but_8_1));
		actionButton.setBackgroundDrawable(backgroundDrawable);
		// The top-left button goes to the cancel listener, and the OK button added below goes to
		// the confirm listener.
		actionButton.setOnClickListener(new MercenaryRentCancelListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 3);
		addView(actionButton, layoutParams);
		BorderTextView borderTextView = new BorderTextView(context, 4, 4071704, 16777215);
		borderTextView.setText(AndroidText.bottomHint);
		borderTextView.setTextSize(14);
		addView(borderTextView, new AbsoluteLayout.LayoutParams(-2, -2, 206, (ViewDraw.screenHeight - 42)));
		StateListDrawable okBackgroundDrawable = new StateListDrawable();
		int[] okEnabledFocusedState = View.PRESSED_ENABLED_STATE_SET;
		Resources okResources0 = context.getResources();
		drawableIds = RClassReader.drawables;
		okBackgroundDrawable.addState(okEnabledFocusedState, okResources0.getDrawable(R.drawable.ok_4_2));
		int[] okFocusedState = View.ENABLED_STATE_SET;
		Resources okResources = context.getResources();
		drawableIds = RClassReader.drawables;
		okBackgroundDrawable.addState(okFocusedState, okResources.getDrawable(R.drawable.ok_4_1));
		ImageView okButton = new ImageView(context);
		okButton.setImageDrawable(okBackgroundDrawable);
		okButton.setOnClickListener(new MercenaryRentConfirmListener(this));
		addView(okButton, new AbsoluteLayout.LayoutParams(-2, -2, 268, (ViewDraw.screenHeight - 57)));
		listScroll = new ScrollView(context);
		AbsoluteLayout absoluteLayout = new AbsoluteLayout(context);
		buildRows(absoluteLayout);
		if (listScroll.getChildCount() > 0) {
			listScroll.removeAllViews();
		}
		// The ScrollView's single child is the row container. It is placed 52 pixels down and is
		// 100 pixels shorter than the screen.
		listScroll.addView(absoluteLayout);
		AbsoluteLayout.LayoutParams scrollParams = new AbsoluteLayout.LayoutParams(308, (ViewDraw.screenHeight - 100), 6, 52);
		addView(listScroll, scrollParams);
	}

	public final int getSlot() {
		return slot;
	}

	/**
	 * 刷新列表行
	 * @param index 行索引(-1表示全部刷新)
	 */
	public final void refreshRow(int index) {
		// Only re-renders existing rowLabels text and does not rebuild the labels, so a changed
		// field shows up only after its label string is updated. -1 refreshes every row; a value
		// outside -1 to 8 is ignored.
		int i = 0;
		if (index == -1) {
			// 刷新全部行
			int rowCount = rowLabels.length;
			for (i = 0; i < rowCount; i++) {
				rowTexts[i].setText(Html.fromHtml(Common.toHtml(rowLabels[i])));
			}
		} else if (index >= 0 && index <= 8) {
			// 刷新指定行
			rowTexts[index].setText(Html.fromHtml(Common.toHtml(rowLabels[index])));
		}
	}

	@Override
	public final void draw(Canvas canvas, int layoutId, int pointerId, Paint paint) {
	}

	/**
	 * 設置租賃資料
	 * @param rentData 租賃資料
	 */
	public final void setRentData(Vector rentData) {
		// Expects element 0 to be a Skill array and element 1 an int array of at least six values:
		// three costs, percent, minutes, rent cost. Elements 2 and 3 are Integers. If the price
		// array is short or renter is null, only skills changes.
		if (rentData != null && rentData.size() >= 4) {
			skills = (Skill[])rentData.elementAt(0);
			int[] priceData = (int[])rentData.elementAt(1);
			
			if (priceData.length >= 6 && renter != null) {
				this.costs[0] = ((int[])rentData.elementAt(1))[0];
				this.costs[1] = ((int[])rentData.elementAt(1))[1];
				this.costs[2] = ((int[])rentData.elementAt(1))[2];
				percent = ((int[])rentData.elementAt(1))[3];
				rentMinutes = ((int[])rentData.elementAt(1))[4];
				rentCost = ((int[])rentData.elementAt(1))[5];
				
				int coin0 = costs[0];
				int coin1 = costs[1];
				
				// The first currency with a positive cost is chosen: {0, 0, 300} selects 2, {100,
				// 50, 0} selects 0, and all zeros also fall to 2.
				if (coin0 > 0) {
					selectedIndex = 0;
				} else if (coin1 > 0) {
					selectedIndex = 1;
				} else {
					selectedIndex = 2;
				}

				// Elements 2 and 3 are stored on the renter; the flagX value is cast down to a
				// byte.
				renter.lootCount = (Integer)rentData.elementAt(2);
				renter.flagX = (byte)((Integer)rentData.elementAt(3)).intValue();
				
				// rebuild recreates the labels from the new values, the rented amount it resets is
				// then restored, and then every row's text is reapplied.
				rebuild();
				rentedAmounts[selectedIndex] = costs[selectedIndex];
				rowLabels[5] = getRentedLine();
				refreshRow(-1);
			}
		}
	}
	
	/**
	 * 設置出租者
	 * @param renter 出租者對象
	 */
	public final void setRenter(Player renter) {
		this.renter = renter;
	}
	
	/**
	 * Each line builder reads the current fields when called, so rebuild calls them after
	 * resetting className and armorName.
	 */
	public final String getTypeLine() {
		return AndroidText.classLabel + ":" + className + "      " + Common.colorText(AndroidText.editHint, 16711680);
	}

	public final String getArmorLine() {
		return AndroidText.armorLabel + ":" + armorName + "      " + Common.colorText(AndroidText.editHint, 16711680);
	}

	public final String getPriceLine() {
		return AndroidText.priceLabel + priceText + "  " + Common.colorText(AndroidText.editHint, 16711680);
	}

	/**
	 * Reads the amount and currency at selectedIndex, so selectedIndex must already be set, as
	 * setRentData does before rewriting row 5.
	 */
	public final String getRentedLine() {
		return AndroidText.rentedLabel + ":" + rentedAmounts[selectedIndex] + "  " + moneyNames[selectedIndex] + Common.colorText(AndroidText.editHint, 16711680);
	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void release() {
	}

	/**
	 * Joins the title, renter name, rented amount with currency, rent time, a duration line, the
	 * percent, two notice lines and the confirm question, one per line. renter must be non-null.
	 */
	public final String buildConfirmMessage() {
		R.string stringIds;
		StringBuffer confirmMessage = new StringBuffer();
		confirmMessage.append(AndroidText.confirmTitle).append("\n").append(AndroidText.rentText + AndroidText.nameLabel + ":" + renter.name).append("\n").append(AndroidText.rentedLabel + ":" + rentedAmounts[selectedIndex] + "  " + moneyNames[selectedIndex]).append("\n");
		String timeLabel = AndroidText.rentTimeLabel;
		int minutes = rentMinutes;
		stringIds = RClassReader.strings;
		int minSuffixId = R.string.MIN;
		String minSuffix = Common.getString(minSuffixId);
		confirmMessage.append(timeLabel + ":" + minutes + " " + minSuffix).append("\n");
		String discountLabel = AndroidText.durationLabel;
		// The duration line shows rentMinutes again, with no space before the MIN suffix, unlike
		// the rent time line above it.
		int discountAmount = rentMinutes;
		stringIds = RClassReader.strings;
		int discountSuffixId = R.string.MIN;
		String discountSuffix = Common.getString(discountSuffixId);
		confirmMessage.append(discountLabel + ":" + discountAmount + discountSuffix).append("\n").append(AndroidText.percentPrefix + percent + "%" + AndroidText.percentSuffix + ",").append("\n").append(AndroidText.noticeLine1 + ",").append("\n").append(AndroidText.noticeLine2);
		stringIds = RClassReader.strings;
		int confirmId = R.string.CONFIRM;
		String confirmText = Common.getString(confirmId);
		confirmMessage.append(confirmText + AndroidText.rentText + "?");
		return confirmMessage.toString();
	}

}
