/*
 * Builds a filter screen on an AbsoluteLayout: a centred title, a cancel button, five headed
 * groups of toggle buttons with captions, and a search icon, each placed at fixed pixel
 * coordinates. The constructor does all of the building. It adds the background, the title and the
 * headings, then fills each group's row in choiceButtons and passes it, with that group's saved
 * value from Common.choiceStates, to Common.setSelectedIndex. The static setChoiceState
 * range-checks and writes those shared values, which a newly constructed instance applies to its
 * buttons. The per-frame hooks are empty, and release only drops the button array.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;

/**
 * Everything this view shows is a child view added by the constructor, and it keeps no per-frame
 * state of its own; several fields below are scratch references that are reassigned again and
 * again during construction.
 */
public class MercenarySearchView extends MMO2LayOut {
	/**
	 * Scratch field reused for every child: each addView call gets a freshly allocated
	 * LayoutParams, so pointing this field at the next one never moves a child that was already
	 * added.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
    private ImageView iconView = null;
	/**
	 * Top-left button whose click goes to MercenarySearchCancelListener; it is the only control
	 * here whose images are set as a background rather than as the image.
	 */
	private ImageView searchButton = null;
	private ImageView badgeView = null;
    /**
     * Scratch reference like layoutParams: it points at a new BorderTextView before each caption,
     * so after construction it holds only the last one, the search caption at (198, 438).
     */
    private BorderTextView label = null;
	/**
	 * Reassigned to a new StateListDrawable before each button that uses one, so each button holds
	 * its own instance; the last one built belongs to exchangeSearchButton.
	 */
	private StateListDrawable choiceDrawable = null;
	/**
	 * Bottom-right search icon at (264, 427), beside the search caption; its click goes to
	 * MercenarySearchRefreshListener, which is handed this view.
	 */
	private ImageView exchangeSearchButton = null;
	/**
	 * Jagged array with one row per option group, indexed [group][slot]; unlike the other fields
	 * it has package access, and release sets it to null.
	 */
	ImageView [][] choiceButtons = null;
	/**
	 * Kept from the constructor so that the background, every child view and every resource lookup
	 * made while building use the same Context.
	 */
	Context context;


	/**
	 * Left empty, so a reload does not re-read Common.choiceStates; in this class only the
	 * constructor passes those saved values to the buttons.
	 */
	@Override
	public final void reload() {
	}

	/**
	 * type goes straight to MMO2LayOut and is not read here. All positions are absolute pixels, so
	 * moving a control means editing its LayoutParams x and y by hand; only the title's x is
	 * computed, and everything else is a literal.
	 */
	public MercenarySearchView(Context context,short type) {
		super(context,type);
		// Set before any child is built, because addBackground and every later child constructor
		// read this.context rather than the parameter.
		this.context=context;
		// Called before any control is added, so anything it adds to this layout comes before the
		// controls in child order, and a ViewGroup draws its children in that order, earliest
		// underneath.
		ViewDraw.addBackground(this.context, this);
		// A throwaway Paint used only to measure the title; its size 20 is the same number the
		// title label is given below, and the two have to change together for the centring to
		// hold.
		Paint mPaint = new Paint();
		mPaint.setTextSize(20);
		String title = AndroidText.title;
		// Example: if ViewDraw.centerX is 240 and the title measures 100, the label's left edge
		// goes at 240 - 100 / 2 = 190; for an odd width such as 101 the integer division still
		// gives 50.
		int width = ViewDraw.getTextWidth(title, mPaint);
		ViewDraw.getTextWidth(title, mPaint);
		// Title caption in white 0xFFFFFF; it passes 4, 0 as its first two numbers where every
		// other caption in this view passes 3, 0.
		this.label = new BorderTextView(this.context,4,0,0xFFFFFF);
		this.label.setText(title);
		this.label.setTextSize(20);
		// y 13 puts the title above the first option row at y 52, and x is the centred value from
		// the measurement above.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.centerX - width / 2, 13);
		this.addView(this.label, this.layoutParams);
		this.searchButton = new ImageView(this.context);
		StateListDrawable stateDrawable = new StateListDrawable();
		// Order matters here: StateListDrawable uses the first entry whose state set matches, and
		// a pressed, enabled button also matches ENABLED_STATE_SET, so the pressed image but_8_2
		// must be added before but_8_1 or it would never show.
		stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_8_2));
		stateDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_8_1));
		this.searchButton.setBackgroundDrawable(stateDrawable);
		// The cancel listener is built with this view instance, as every listener in this
		// constructor is.
		this.searchButton.setOnClickListener(new MercenarySearchCancelListener(this));
		// Pinned to the top-left corner at x 0, y 3, to the left of the centred title.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 3);
		this.addView(this.searchButton, this.layoutParams);
		// 左侧各组选项的标题
		this.label = new BorderTextView(this.context,3,0,0xFFFFFF);
		this.label.setTextSize(16);
		String str1 = Common.getString(R.string.TYPE2);
		// Each of the five headings gets its trailing colon from this concatenation, so all of
		// them end in ":".
		this.label.setText(str1 + ":");
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 10, 52);
		this.addView(this.label, this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFFFFF);
		this.label.setTextSize(16);
		this.label.setText(Common.getString(R.string.ATTRIBUTE_740) + ":");
		// Group 1 fills rows 87 and 122, so no heading sits at 122 and the next one jumps to 157.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 10, 87);
		this.addView(this.label, this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFFFFF);
		this.label.setTextSize(16);
		this.label.setText(Common.getString(R.string.ATTRIBUTE_743) + ":");
		// Group 2 spans rows 157 and 192, which is why the next heading is 70 px lower at 227
		// rather than 35.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 10, 157);
		this.addView(this.label, this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFFFFF);
		this.label.setTextSize(16);
		this.label.setText(Common.getString(R.string.ATTRIBUTE_742) + ":");
		// Group 3 has a single row at 227, so the next heading follows 35 px later at 262.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 10, 227);
		this.addView(this.label, this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFFFFF);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.typeHeader + ":");
		// Group 4 starts at 262 and runs through 297, 332, 362 and 397, five rows under this one
		// heading.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 10, 262);
		this.addView(this.label, this.layoutParams);

		// 第0组选项
		this.choiceButtons = new ImageView[5][];
		// choiceButtons[g][i] is the i-th option of group g. Group sizes are 2, 4, 7, 3 and 10.
		// Each button's listener is MercenarySearchFilter<g><i>Listener, and each group's row is
		// filled completely before Common.setSelectedIndex applies Common.choiceStates[g] to it.
		this.choiceButtons[0] = new ImageView[2];
		// Option captions use 0xFFD88B, setting them apart from the white headings. Each caption
		// sits to the right of its button, for example button x 52 and caption x 80.
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.levelText);
		// Captions sit at the row's y and their buttons 2 px higher: here the caption is at 52 and
		// the button at 50, a pattern kept in every row below.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 52);
		this.addView(this.label, this.layoutParams);
		// A fresh drawable per button: one drawable instance carries one current state, so buttons
		// sharing an instance could not show one selected and the other not.
		this.choiceDrawable = new StateListDrawable();
		// The selected entry is added before the plain enabled one, because the first matching
		// entry wins and a selected, enabled button also matches ENABLED_STATE_SET; swapped,
		// choice_2_1 would never appear.
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[0][0] = new ImageView(this.context);
		this.choiceButtons[0][0].setImageDrawable(this.choiceDrawable);
		// The two digits in each listener's class name repeat the [group][slot] the button is
		// stored in, here 0 and 0, and the listener is built with this view.
		this.choiceButtons[0][0].setOnClickListener(new MercenarySearchFilter00Listener(this));
		// Groups 0, 1 and 4 use two columns of buttons, x 52 on the left and x 180 on the right.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 50);
		this.addView(this.choiceButtons[0][0], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.gradeText);
		// In groups 0 and 1 the right-hand captions sit at x 210, 30 px right of their buttons,
		// while every other caption is 28 px right of its button, at 208 for the right column.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 210, 52);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[0][1] = new ImageView(this.context);
		this.choiceButtons[0][1].setImageDrawable(this.choiceDrawable);
		// Slot [0][1] completes group 0, so the setSelectedIndex call for this group may only come
		// after this line.
		this.choiceButtons[0][1].setOnClickListener(new MercenarySearchFilter01Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 50);
		this.addView(this.choiceButtons[0][1], this.layoutParams);
		// 按保存的选中值设置本组选项按钮
		Common.setSelectedIndex(Common.choiceStates[0], this.choiceButtons[0]);

		// 第1组选项
		this.choiceButtons[1] = new ImageView[4];
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.nameText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 87);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[1][0] = new ImageView(this.context);
		this.choiceButtons[1][0].setImageDrawable(this.choiceDrawable);
		// Listener 10 belongs to slot [1][0]; the same digit pattern continues for 11, 12 and 13.
		this.choiceButtons[1][0].setOnClickListener(new MercenarySearchFilter10Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 85);
		this.addView(this.choiceButtons[1][0], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.rankText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 210, 87);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[1][1] = new ImageView(this.context);
		this.choiceButtons[1][1].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[1][1].setOnClickListener(new MercenarySearchFilter11Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 85);
		this.addView(this.choiceButtons[1][1], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.elementText);
		// Second row of group 1, 35 px below the first at 87, and it carries no heading of its
		// own.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 122);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[1][2] = new ImageView(this.context);
		this.choiceButtons[1][2].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[1][2].setOnClickListener(new MercenarySearchFilter12Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 120);
		this.addView(this.choiceButtons[1][2], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.statusText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 210, 122);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[1][3] = new ImageView(this.context);
		this.choiceButtons[1][3].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[1][3].setOnClickListener(new MercenarySearchFilter13Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 120);
		this.addView(this.choiceButtons[1][3], this.layoutParams);
		// 按保存的选中值设置本组选项按钮
		Common.setSelectedIndex(Common.choiceStates[1], this.choiceButtons[1]);

		// 第2组选项
		this.choiceButtons[2] = new ImageView[7];
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		// The same caption text is used again for slot [3][0] further down.
		this.label.setText(AndroidText.positionText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 157);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][0] = new ImageView(this.context);
		this.choiceButtons[2][0].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][0].setOnClickListener(new MercenarySearchFilter20Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 155);
		this.addView(this.choiceButtons[2][0], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.seasonText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 148, 157);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][1] = new ImageView(this.context);
		this.choiceButtons[2][1].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][1].setOnClickListener(new MercenarySearchFilter21Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 120, 155);
		this.addView(this.choiceButtons[2][1], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.tierText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 157);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][2] = new ImageView(this.context);
		this.choiceButtons[2][2].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][2].setOnClickListener(new MercenarySearchFilter22Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 155);
		this.addView(this.choiceButtons[2][2], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.classText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 276, 157);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][3] = new ImageView(this.context);
		this.choiceButtons[2][3].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][3].setOnClickListener(new MercenarySearchFilter23Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 248, 155);
		this.addView(this.choiceButtons[2][3], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.raceText);
		// Second row of group 2 at y 192 holds slots 4 to 6 in the first three columns, bringing
		// the group to seven buttons.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 192);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][4] = new ImageView(this.context);
		this.choiceButtons[2][4].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][4].setOnClickListener(new MercenarySearchFilter24Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 190);
		this.addView(this.choiceButtons[2][4], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.sexText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 148, 192);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][5] = new ImageView(this.context);
		this.choiceButtons[2][5].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][5].setOnClickListener(new MercenarySearchFilter25Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 120, 190);
		this.addView(this.choiceButtons[2][5], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.ageText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 192);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[2][6] = new ImageView(this.context);
		this.choiceButtons[2][6].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[2][6].setOnClickListener(new MercenarySearchFilter26Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 190);
		// Slot [2][6] is the last of group 2, so the restore call for this group follows here.
		this.addView(this.choiceButtons[2][6], this.layoutParams);
		// 按保存的选中值设置本组选项按钮
		Common.setSelectedIndex(Common.choiceStates[2], this.choiceButtons[2]);

		// 第3组选项
		this.choiceButtons[3] = new ImageView[3];
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.positionText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 227);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[3][0] = new ImageView(this.context);
		this.choiceButtons[3][0].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[3][0].setOnClickListener(new MercenarySearchFilter30Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 225);
		this.addView(this.choiceButtons[3][0], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.hitText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 148, 227);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		// Slot 2 is created second and placed in the middle column at x 120 under the hitText
		// caption, while slot 1 is created later at x 180. On screen the order from left to right
		// is therefore 0, 2, 1, and the array given to Common.setSelectedIndex stays in slot
		// order, not screen order.
		this.choiceButtons[3][2] = new ImageView(this.context);
		this.choiceButtons[3][2].setImageDrawable(this.choiceDrawable);
		// Listener 32 matches slot [3][2], so each listener's digits still equal its array slot
		// even though the buttons are created out of slot order.
		this.choiceButtons[3][2].setOnClickListener(new MercenarySearchFilter32Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 120, 225);
		this.addView(this.choiceButtons[3][2], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.gradeTitle);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 227);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		// Slot [3][1] is created last, after slot 2, so the row for group 3 is complete only once
		// this line has run.
		this.choiceButtons[3][1] = new ImageView(this.context);
		this.choiceButtons[3][1].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[3][1].setOnClickListener(new MercenarySearchFilter31Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 225);
		this.addView(this.choiceButtons[3][1], this.layoutParams);
		// 按保存的选中值设置本组选项按钮
		Common.setSelectedIndex(Common.choiceStates[3], this.choiceButtons[3]);

		// 第4组选项
		this.choiceButtons[4] = new ImageView[10];
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.countText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 262);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][0] = new ImageView(this.context);
		this.choiceButtons[4][0].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][0].setOnClickListener(new MercenarySearchFilter40Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 260);
		this.addView(this.choiceButtons[4][0], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.lifeText);
		// Right-column captions in group 4 sit at x 208, 28 px right of the buttons at 180.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 262);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][1] = new ImageView(this.context);
		this.choiceButtons[4][1].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][1].setOnClickListener(new MercenarySearchFilter41Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 260);
		this.addView(this.choiceButtons[4][1], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.powerText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 297);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][2] = new ImageView(this.context);
		this.choiceButtons[4][2].setImageDrawable(this.choiceDrawable);
		// Slot [4][2] opens the second row of group 4, 35 px below the first.
		this.choiceButtons[4][2].setOnClickListener(new MercenarySearchFilter42Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 295);
		this.addView(this.choiceButtons[4][2], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.agilityText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 297);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][3] = new ImageView(this.context);
		this.choiceButtons[4][3].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][3].setOnClickListener(new MercenarySearchFilter43Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 295);
		this.addView(this.choiceButtons[4][3], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.intelText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 332);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][4] = new ImageView(this.context);
		this.choiceButtons[4][4].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][4].setOnClickListener(new MercenarySearchFilter44Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 330);
		this.addView(this.choiceButtons[4][4], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.wisdomText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 332);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][5] = new ImageView(this.context);
		this.choiceButtons[4][5].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][5].setOnClickListener(new MercenarySearchFilter45Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 330);
		this.addView(this.choiceButtons[4][5], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.luckText);
		// y 362 is only 30 px below the row at 332, while every other step in this group is 35 px.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 362);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][6] = new ImageView(this.context);
		this.choiceButtons[4][6].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][6].setOnClickListener(new MercenarySearchFilter46Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 360);
		this.addView(this.choiceButtons[4][6], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.spiritText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 362);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][7] = new ImageView(this.context);
		this.choiceButtons[4][7].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][7].setOnClickListener(new MercenarySearchFilter47Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 360);
		this.addView(this.choiceButtons[4][7], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.bodyText);
		// Last row of group 4 at y 397, holding slots 8 and 9.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80, 397);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][8] = new ImageView(this.context);
		this.choiceButtons[4][8].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][8].setOnClickListener(new MercenarySearchFilter48Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 52, 395);
		this.addView(this.choiceButtons[4][8], this.layoutParams);
		this.label = new BorderTextView(this.context,3,0,0xFFD88B);
		this.label.setTextSize(16);
		this.label.setText(AndroidText.charmText);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 208, 397);
		this.addView(this.label, this.layoutParams);
		this.choiceDrawable = new StateListDrawable();
		this.choiceDrawable.addState(View.ENABLED_SELECTED_STATE_SET,context.getResources().getDrawable(R.drawable.choice_2_1));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.choice_2));
		this.choiceButtons[4][9] = new ImageView(this.context);
		this.choiceButtons[4][9].setImageDrawable(this.choiceDrawable);
		this.choiceButtons[4][9].setOnClickListener(new MercenarySearchFilter49Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 180, 395);
		this.addView(this.choiceButtons[4][9], this.layoutParams);
		// 按保存的选中值设置本组选项按钮
		Common.setSelectedIndex(Common.choiceStates[4], this.choiceButtons[4]);

		// White caption for the search action, at (198, 438) to the left of the icon at x 264.
		this.label = new BorderTextView(this.context,3,0,0xFFFFFF);
		this.label.setTextSize(16);
		// The text is built by joining two AndroidText fields with no separator between them.
		this.label.setText(AndroidText.searchPrefix+AndroidText.searchSuffix);
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 198, 438);
		this.addView(this.label, this.layoutParams);

		// 搜索按钮
		this.choiceDrawable = new StateListDrawable();
		// The pressed image is added first for the same first-match reason as on the cancel
		// button; otherwise icon_exchangesearch_1 would show even while pressed.
		this.choiceDrawable.addState(View.PRESSED_ENABLED_STATE_SET,context.getResources().getDrawable(R.drawable.icon_exchangesearch_2));
		this.choiceDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_exchangesearch_1));
		this.exchangeSearchButton = new ImageView(this.context);
		// Set as the image, like the option buttons, not as the background like the cancel button.
		this.exchangeSearchButton.setImageDrawable(this.choiceDrawable);
		// The search listener is built with this view, as the cancel listener is.
		this.exchangeSearchButton.setOnClickListener(new MercenarySearchRefreshListener(this));
		// y 427 puts the icon 11 px above the caption's y of 438.
		this.layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 264, 427);
		this.addView(this.exchangeSearchButton, this.layoutParams);
	}

	/**
	 * Empty: this view does no periodic work, so nothing here refreshes the buttons from
	 * Common.choiceStates.
	 */
	@Override
	public final void onUpdate() {
	}
	/**
	 * Drops only the reference to the button rows; the buttons stay children of this layout, and
	 * Common.choiceStates is left alone, so the saved selections outlive this instance and are
	 * applied again by the next one.
	 */
	@Override
	public final void release(){
		this.choiceButtons = null;
	}

	/**
	 * Draws nothing; everything visible comes from the child views added in the constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int width, int height, Paint paint) {
	}
	// 校验下标后保存某组选项的选中值
	public static void setChoiceState(int groupIndex, byte state) {
		// groupIndex is bounded by the length of Common.choiceOptions, and the write below relies
		// on Common.choiceStates having at least that many entries.
		if(groupIndex >= 0 && groupIndex<Common.choiceOptions.length
			&& state>=0 && state<=Common.choiceOptions[groupIndex].length){
			// The byte is stored as given; nothing here reselects buttons or notifies any view.
			Common.choiceStates[groupIndex] = state;
		}
	}


}
