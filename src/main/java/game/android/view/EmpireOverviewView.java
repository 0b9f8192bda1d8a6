/*
 * Builds and fills a screen that shows one Country: a title, a notice area, a scrolling panel of
 * war, info and stat values, and a bottom row of four buttons. showCountry stores the country here
 * and in World.country, checks whether it belongs to the local player, rebuilds the notice area
 * and button row for that case through setNoticeMode and setButtonMode, and copies the country's
 * fields into the value TextViews. For the player's own country, hidden EditTexts lie over the
 * notice text, the score and the three resource values; the static apply methods copy their text
 * back into the shown views. validateResources then puts out-of-range resources back, and
 * collectChanges compares the result with the country to fill changedFlags, newScore and
 * newResources. resetView empties everything and returns to the other-country layout, and
 * updateNotices and the restoring branch of validateResources read the country field, so
 * showCountry has to run before them.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Country;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Lays everything out with absolute positions on a reference width of 320: each x, y, width and
 * height is written as n * ViewDraw.screenWidth / 320, multiplying before dividing so integer
 * division truncates once. On a 480-pixel-wide screen, 45 * 480 / 320 gives 67, where 45 * (480 /
 * 320) would give 45.
 */
public class EmpireOverviewView extends MMO2LayOut
{
	/**
	 * Kept so that setNoticeMode, setButtonMode and setTitle can create views after the
	 * constructor has returned.
	 */
	Context context = null;
	
	/**
	 * Holds only the title view; setTitle empties it and adds a fresh centred one each time.
	 */
	private AbsoluteLayout titleLayout = null;  
	/**
	 * Holds exactly one child layout, which setNoticeMode swaps out whenever the mode changes.
	 */
	private AbsoluteLayout noticeLayout = null;  
	/**
	 * Value column of the war section, at x 80 and y 20, 40, 60, 80 and 100; unlike the other
	 * sections, these positions do not subtract paddingFix.
	 */
	TextView nameValue = null;
	TextView ownerValue = null;
	TextView rankValue = null;
	TextView statusValue = null;
	TextView timeValue = null;
	
	TextView cityName = null;
	TextView areaName = null;
	TextView coordinateText = null;
	TextView levelText = null;
	TextView scoreText = null;
	TextView powerText = null;
	TextView moneyText = null;
	/**
	 * Three red, tappable values for country.ranking, prestige and treasury, in that order; index
	 * i matches inputs[i], newResources[i] and the range checks in validateResources.
	 */
	TextView[] resourceViews = null;
	TextView armyText = null;
	TextView navyText = null;
	TextView allianceText = null;
	
	/**
	 * Five single-line detail values, placed in the same two-column pattern as their labels in the
	 * constructor.
	 */
	TextView[] detailViews = null;
	/**
	 * Six stat values laid out as a grid of two rows with three columns each.
	 */
	TextView[] statViews = null;

	private AbsoluteLayout buttonLayout = null;
	
	/**
	 * Created only by setNoticeMode(1), which is why every use is guarded by a null check.
	 */
	TextView selectedText = null;
	/**
	 * One button per buttonLabels entry; created in mode 1 and read by refreshTab.
	 */
	private Button[] tabButtons = null;
	
	/**
	 * Hidden editor lying over selectedText with the same bounds; only one of the pair is visible
	 * at a time.
	 */
	EditText tabEdit = null;
    /**
     * Created by setNoticeMode(2); the constructor calls that mode, so this field is set from then
     * on.
     */
    TextView noticeText = null;
	private Button firstButton = null;
	private Button secondButton = null;
	private Button thirdButton = null;
	private Button fourthButton = null;
	private Button soloButton = null;
	private Button countryButton = null;
	/**
	 * Set true by updateNotices and cleared by resetView.
	 */
	public boolean changed = false;
	/**
	 * Five notice slot texts. The constructor fills them with "", updateNotices maps a null slot
	 * to "", and applyNoticeEdit stores trimmed text, so no entry becomes null and collectChanges
	 * can call equals on each one.
	 */
	public String[] values = null;
	/**
	 * Hidden two-character editor for the score; applyPercentEdit copies its text into scoreText.
	 */
	EditText singleInput = null;
	/**
	 * Hidden editors lying over resourceViews at identical bounds; applyResourceEdits copies their
	 * text back.
	 */
	EditText inputs[] = null;
	
	/**
	 * Set by showCountry; the apply methods do nothing unless it is true.
	 */
	boolean isOwnCountry = false;
	
	boolean isFriend = false;

	/**
	 * Filled by collectChanges: indices 0 to 4 flag notice slots, 5 flags the score and 6 flags
	 * any of the three resources.
	 */
	public boolean[] changedFlags = new boolean[7];
	/**
	 * Written by collectChanges only when the parsed score differs from country.alliance.
	 */
	public int newScore = 0;
	/**
	 * Only entries whose value differs are written by collectChanges; the others keep what they
	 * held before, which resetView sets to 0.
	 */
	public int[] newResources = new int[3];
	
	Country country = null;
	
	ScrollView scrollView = null;
	
	private AbsoluteLayout contentLayout = null;

	/**
	 * Has a single entry, so mode 1 builds one tab button.
	 */
	private String[] buttonLabels = new String[]{AndroidText.noticeTabLabel};
	
	/**
	 * Index into tabButtons, labels and values; labels has one entry, so only 0 is valid wherever
	 * a label is looked up.
	 */
	int selectedIndex = 0;
	
	/**
	 * Label placed before the notice text in every underlined notice line built from values.
	 */
	String labels[] = new String[]{AndroidText.noticeLabel};
	
	/**
	 * Indexed by country.warFlag in showCountry; with five entries, warFlag has to lie between 0
	 * and 4.
	 */
	public String[] areaNames = new String[]{"\u70ba\u96f6", AndroidText.warFlagText1, AndroidText.warFlagText2, AndroidText.warFlagText3, AndroidText.warFlagText4};
	
	/**
	 * Builds every view once. Later calls only change texts and visibility, or rebuild the two
	 * swappable layouts. Children added earlier are drawn below later ones, so the full-screen
	 * background is added first.
	 */
	public EmpireOverviewView(Context context, short screenState)
	{
		super(context, screenState);
		this.context = context;
		
		Paint paint = new Paint();
		
		// Starts every slot as "" so the HTML strings and the equals calls in collectChanges never
		// meet null.
		values = new String[5];
		for(int i = 0; i < values.length; i++)
		{
			values[i] = "";
		}
		
		ImageView imageView = new ImageView(this.context);
		imageView.setImageResource(R.drawable.bg);
		imageView.setOnClickListener(new EmpireBackgroundClickListener(this));
		// Sized to the full screen in pixels rather than scaled, so it covers the whole screen at
		// any resolution.
		this.addView(imageView, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0));
		ViewDraw.addBackground(this.context, this);
		
		titleLayout = new AbsoluteLayout(this.context);
		// FILL_PARENT width with a scaled height of 45; on a 320-wide screen that is 45 pixels.
		this.addView(titleLayout, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 45 * ViewDraw.screenWidth / 320, 0, 0));		
		
		paint.setTextSize(Common.titleTextSize);
		// Placeholder without text at centerX; setTitle clears titleLayout and replaces it. The
		// one-argument setTextSize used here takes scaled pixels, while the other views pass unit
		// 0, which means raw pixels.
		BorderTextView txtView2 =  new BorderTextView(this.context, 3, 0, 0xFFFFFF);
		txtView2.setTextSize(Common.titleTextSize);
		titleLayout.addView(txtView2, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.centerX + 0, 15 * ViewDraw.screenWidth / 320));
				
		// A StateListDrawable uses the first state set that matches. An enabled, pressed view also
		// matches ENABLED_STATE_SET, so the pressed entry has to be added first or the pressed
		// image would never show.
		StateListDrawable sl = new StateListDrawable();
		sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_8_2));
		sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_8_1));
		
		ImageView backBtn = new ImageView(this.context);
		backBtn.setImageDrawable(sl);		
		backBtn.setOnClickListener(new EmpireBackClickListener(this));
		// 44 by 44 scaled at the top-left corner, 2 units down, clear of the centred title.
		this.addView(backBtn, new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320, 0, 2 * ViewDraw.screenWidth / 320));
		
		ImageView barImageView = new ImageView(this.context);
		barImageView.setImageResource(R.drawable.bar_notice_1);
		
		// Notice bar artwork at y 50. The noticeLayout added next starts 4 units higher and is 4
		// units taller, so the notice content overlaps it.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(313 * ViewDraw.screenWidth / 320, 98 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 50 * ViewDraw.screenWidth / 320);
		this.addView(barImageView, layoutParams);	
		
		this.noticeLayout = new AbsoluteLayout(this.context);
		
		this.addView(noticeLayout, new AbsoluteLayout.LayoutParams(313 * ViewDraw.screenWidth / 320, 102 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 46 * ViewDraw.screenWidth / 320));
		
		// Needs noticeLayout to exist, because setNoticeMode ends by emptying it and adding its
		// new layout. The screen starts in read-only mode until showCountry decides.
		this.setNoticeMode(2);
		
		scrollView = new ScrollView(this.context);
		// The viewport starts at y 150 and is screenHeight minus 198 units tall, so it ends 48
		// units above the bottom, just clear of the button row at screenHeight minus 40.
		layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 198 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 150 * ViewDraw.screenWidth / 320);
		this.addView(scrollView, layoutParams);	
		
		contentLayout = new AbsoluteLayout(this.context);
		// Taller than the viewport, which lets the ScrollView scroll. On a 320 by 480 screen, the
		// content is 480 - 56 = 424 pixels against a viewport of 480 - 198 = 282, giving 142
		// pixels of travel.
		layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 56 * ViewDraw.screenWidth / 320, 0, 0);
		scrollView.addView(contentLayout, layoutParams);	
		contentLayout.setOnClickListener(new EmpireContentClickListener(this));
		
		// Three panels, one behind each section: war at y 10, info at y 141, stats at y 342.
		ImageView bgImagehalfView = new ImageView(this.context);
		bgImagehalfView.setImageResource(R.drawable.bg_20a_2);
		contentLayout.addView(bgImagehalfView, new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 117 * ViewDraw.screenWidth / 320, 2 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320));
		
		ImageView bgImageView = new ImageView(this.context);
		bgImageView.setImageResource(R.drawable.bg_20a_1);
		contentLayout.addView(bgImageView, new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 187 * ViewDraw.screenWidth / 320, 2 * ViewDraw.screenWidth / 320, 141 * ViewDraw.screenWidth / 320));
			
		ImageView bgImageView3 = new ImageView(this.context);
		bgImageView3.setImageResource(R.drawable.bg_20a_3);
		contentLayout.addView(bgImageView3, new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 72 * ViewDraw.screenWidth / 320, 2 * ViewDraw.screenWidth / 320, 342 * ViewDraw.screenWidth / 320));
								
		// Shifts every info and stat view 7 units left and 19 units up. A label written at y 171
		// lands at 171 - 19 = 152 on a 320-wide screen.
		int paddingFix = 7 * ViewDraw.screenWidth / 320;
		int paddingFix2 = 19 * ViewDraw.screenWidth / 320;
		
		TextView attTextView = new TextView(this.context);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so Common.largeTextSize is used as raw pixels, as
		// every other unit-0 call here does.
		attTextView.setTextSize(0, Common.largeTextSize);
		attTextView.getPaint().setFakeBoldText(true);
		attTextView.setTextColor(Color.rgb(65, 38, 27));
		attTextView.setText(AndroidText.warSectionTitle);
		contentLayout.addView(attTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 8 * ViewDraw.screenWidth / 320, 1 * ViewDraw.screenWidth / 320));
							
		TextView numberTextView = new TextView(this.context);
		numberTextView.setTextSize(0, Common.largeTextSize);
		numberTextView.getPaint().setFakeBoldText(true);
		numberTextView.setTextColor(Color.rgb(65, 38, 27));
		numberTextView.setText(AndroidText.infoSectionTitle);
		contentLayout.addView(numberTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 151 * ViewDraw.screenWidth / 320 - paddingFix2));
				
		TextView catelogueTextView = new TextView(this.context);
		catelogueTextView.setTextSize(0, Common.largeTextSize);
		catelogueTextView.getPaint().setFakeBoldText(true);
		catelogueTextView.setTextColor(Color.rgb(65, 38, 27));
		catelogueTextView.setText(AndroidText.statsSectionTitle);
		contentLayout.addView(catelogueTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 351 * ViewDraw.screenWidth / 320 - paddingFix2));
	
		TextView groupTypeTitleTextView = new TextView(this.context);
		groupTypeTitleTextView.setTextSize(0, Common.normalTextSize);
		groupTypeTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		// Labels in this section come either from string resources or from AndroidText, with the
		// colon added in code where the text does not carry one.
		groupTypeTitleTextView.setText(Common.getString(R.string.WAR_STAGE) + ":");
		contentLayout.addView(groupTypeTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 20 * ViewDraw.screenWidth / 320));
				
		TextView gelderTitleTextView = new TextView(this.context);
		gelderTitleTextView.setTextSize(0, Common.normalTextSize);
		gelderTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		gelderTitleTextView.setText(AndroidText.ownerLabel + ":");
		contentLayout.addView(gelderTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 40 * ViewDraw.screenWidth / 320));
				
		TextView gradeTitleTextView = new TextView(this.context);
		gradeTitleTextView.setTextSize(0, Common.normalTextSize);
		gradeTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		gradeTitleTextView.setText(AndroidText.rankLabel + ":");
		contentLayout.addView(gradeTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 60 * ViewDraw.screenWidth / 320));
				
		TextView statusTitleTextView = new TextView(this.context);
		statusTitleTextView.setTextSize(0, Common.normalTextSize);
		statusTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		statusTitleTextView.setText(Common.getString(R.string.WAR_TIME) + ":");
		contentLayout.addView(statusTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 80 * ViewDraw.screenWidth / 320));
		
		TextView timerTitleTextView = new TextView(this.context);
		timerTitleTextView.setTextSize(0, Common.normalTextSize);
		timerTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		timerTitleTextView.setText(Common.getString(R.string.WAR_SERVER_ID) + ":");
		contentLayout.addView(timerTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 100 * ViewDraw.screenWidth / 320));
		
		TextView capitalCityTitleTextView = new TextView(this.context);
		capitalCityTitleTextView.setTextSize(0, Common.normalTextSize);
		capitalCityTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		capitalCityTitleTextView.setText(AndroidText.cityLabel);
		contentLayout.addView(capitalCityTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 171 * ViewDraw.screenWidth / 320 - paddingFix2));
		
		TextView areaTitleTextView = new TextView(this.context);
		areaTitleTextView.setTextSize(0, Common.normalTextSize);
		areaTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		areaTitleTextView.setText(AndroidText.areaLabel);
		// Right-hand column of the info section at x 197, paired with the left column at x 15 on
		// the same rows.
		contentLayout.addView(areaTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 197 * ViewDraw.screenWidth / 320 - paddingFix, 171 * ViewDraw.screenWidth / 320 - paddingFix2));

		TextView ptTitleTextView = new TextView(this.context);
		ptTitleTextView.setTextSize(0, Common.normalTextSize);
		ptTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		ptTitleTextView.setText(this.getResources().getString(R.string.ATTRIBUTE_740) + ":");
		contentLayout.addView(ptTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2));

		
		TextView uTitleTextView = new TextView(this.context);
		uTitleTextView.setTextSize(0, Common.normalTextSize);
		uTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		uTitleTextView.setText(AndroidText.levelLabel);
		contentLayout.addView(uTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 120 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2));
				
		TextView nwTitleTextView = new TextView(this.context);
		nwTitleTextView.setTextSize(0, Common.normalTextSize);
		nwTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		nwTitleTextView.setText(AndroidText.scoreLabel);
		contentLayout.addView(nwTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 197 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2));
				
		TextView aiTitleTextView = new TextView(this.context);
		aiTitleTextView.setTextSize(0, Common.normalTextSize);
		aiTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		aiTitleTextView.setText(AndroidText.powerLabel);
		contentLayout.addView(aiTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 209 * ViewDraw.screenWidth / 320 - paddingFix2));
				
		TextView karmaTitleTextView = new TextView(this.context);
		karmaTitleTextView.setTextSize(0, Common.normalTextSize);
		karmaTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		karmaTitleTextView.setText(AndroidText.moneyLabel + ":");
		contentLayout.addView(karmaTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 197 * ViewDraw.screenWidth / 320 - paddingFix, 209 * ViewDraw.screenWidth / 320 - paddingFix2));
				
		TextView eTitleTextView = new TextView(this.context);
		eTitleTextView.setTextSize(0, Common.normalTextSize);
		eTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		eTitleTextView.setText(AndroidText.resourceLabel);
		contentLayout.addView(eTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 228 * ViewDraw.screenWidth / 320 - paddingFix2));		
		
		TextView fTitleTextView = new TextView(this.context);
		fTitleTextView.setTextSize(0, Common.normalTextSize);
		fTitleTextView.setTextColor(Color.rgb(65, 38, 27));
		fTitleTextView.setText(AndroidText.armyLabel + ":");
		contentLayout.addView(fTitleTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 266 * ViewDraw.screenWidth / 320 - paddingFix2));
		
		TextView glTextView = new TextView(this.context);
		glTextView.setTextSize(0, Common.normalTextSize);
		glTextView.setTextColor(Color.rgb(65, 38, 27));
		glTextView.setText(AndroidText.navyLabel);
		contentLayout.addView(glTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 197 * ViewDraw.screenWidth / 320 - paddingFix, 266 * ViewDraw.screenWidth / 320 - paddingFix2));
		
		TextView gfTextView = new TextView(this.context);
		gfTextView.setTextSize(0, Common.normalTextSize);
		gfTextView.setTextColor(Color.rgb(65, 38, 27));
		gfTextView.setText(AndroidText.allianceLabel);
		contentLayout.addView(gfTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320 - paddingFix, 285 * ViewDraw.screenWidth / 320 - paddingFix2));
		
		// Two-column placement: an even i goes to x 165 and an odd i to x 15, and the row is (i +
		// 1) / 2. So i = 0 shares row 0 with the alliance label at y 285, i = 1 and 2 share row 1
		// at y 304, and i = 3 and 4 share row 2 at y 323, all before paddingFix is subtracted.
		for(int i = 0; i < 5; i++)
		{
			TextView piTextView = new TextView(this.context);
			piTextView.setTextSize(0, Common.normalTextSize);
			piTextView.setTextColor(Color.rgb(65, 38, 27));
			piTextView.setText(AndroidText.detailLabel + (i + 1) + ":");
			contentLayout.addView(piTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (i % 2 == 0 ? 165 * ViewDraw.screenWidth / 320 : 15 * ViewDraw.screenWidth / 320) - paddingFix, 285 * ViewDraw.screenWidth / 320 + ((i + 1) / 2) * 19 * ViewDraw.screenWidth / 320 - paddingFix2));
		}
				
		nameValue = new TextView(this.context);
		nameValue.setTextSize(0, Common.normalTextSize);
		nameValue.setTextColor(Color.rgb(65, 38, 27));
		// The only war-section value that reacts to a tap; its handling lives in
		// EmpireWarStatusClickListener.
		nameValue.setOnClickListener(new EmpireWarStatusClickListener(this));		
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320);
		contentLayout.addView(nameValue, layoutParams);
				
		ownerValue = new TextView(this.context);
		ownerValue.setTextSize(0, Common.normalTextSize);
		ownerValue.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320);
		contentLayout.addView(ownerValue, layoutParams);
				
		rankValue = new TextView(this.context);
		rankValue.setTextSize(0, Common.normalTextSize);
		rankValue.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80 * ViewDraw.screenWidth / 320, 60 * ViewDraw.screenWidth / 320);
		contentLayout.addView(rankValue, layoutParams);
				
		statusValue = new TextView(this.context);
		statusValue.setTextSize(0, Common.normalTextSize);
		statusValue.setTextColor(Color.rgb(65, 38, 27));		
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80 * ViewDraw.screenWidth / 320, 80 * ViewDraw.screenWidth / 320);
		contentLayout.addView(statusValue, layoutParams);
				
		timeValue = new TextView(this.context);
		timeValue.setTextSize(0, Common.normalTextSize);
		timeValue.setTextColor(Color.rgb(65, 38, 27));	
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 80 * ViewDraw.screenWidth / 320, 100 * ViewDraw.screenWidth / 320);
		contentLayout.addView(timeValue, layoutParams);

		cityName = new TextView(this.context);
		cityName.setTextSize(0, Common.normalTextSize);
		// Single line so a long name cannot grow downward into the next row, which sits only 19
		// units lower.
		cityName.setSingleLine(true);
		cityName.setTextColor(Color.rgb(65, 38, 27));		
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 50 * ViewDraw.screenWidth / 320 - paddingFix, 171 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(cityName, layoutParams);
		
		areaName = new TextView(this.context);
		areaName.setTextSize(0, Common.normalTextSize);
		areaName.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 235 * ViewDraw.screenWidth / 320 - paddingFix, 171 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(areaName, layoutParams);
	
		coordinateText = new TextView(this.context);
		coordinateText.setTextSize(0, Common.normalTextSize);
		coordinateText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 55 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(coordinateText, layoutParams);
		
		levelText = new TextView(this.context);
		levelText.setTextSize(0, Common.normalTextSize);
		levelText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 150 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(levelText, layoutParams);
		
		this.scoreText = new TextView(this.context);
		this.scoreText.setTextSize(0, Common.normalTextSize);
		// Red, like the resource values, to mark a value that can be edited for the player's own
		// country.
		this.scoreText.setTextColor(Color.RED);
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 235 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(this.scoreText, layoutParams);
		
		
		TextView perentTextView = new TextView(this.context);
		perentTextView.setTextSize(0, Common.normalTextSize);
		perentTextView.setTextColor(Color.RED);
		// Underlined blank spaces followed by a percent sign. This view sits at the same position
		// as scoreText and is added after it, so it draws above the score and takes the taps
		// there.
		perentTextView.setText(Html.fromHtml("<u>&nbsp&nbsp&nbsp&nbsp&nbsp%</u>"));
		perentTextView.setOnClickListener(new EmpirePercentClickListener(this));
	
		contentLayout.addView(perentTextView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 235 * ViewDraw.screenWidth / 320 - paddingFix, 190 * ViewDraw.screenWidth / 320 - paddingFix2));
			
		singleInput = new EditText(this.context);
		singleInput.setVisibility(View.INVISIBLE);
		// A transparent background with red text lets the editor, once made visible, look like the
		// score text it replaces.
		singleInput.setBackgroundColor(Color.TRANSPARENT);
		singleInput.setTextColor(Color.RED);
		singleInput.setTextSize(0, Common.normalTextSize);
		singleInput.setPadding(0, 0, 0, 0);
		singleInput.setSingleLine();
		
		// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign, so a
		// minus cannot be typed. The length filter then caps the entry at two characters.
		singleInput.setKeyListener(new DigitsKeyListener(false, true));
		InputFilter []inputFilters = {new InputFilter.LengthFilter(2)};
		singleInput.setFilters(inputFilters);
		singleInput.setOnEditorActionListener(new EmpirePercentEditorListener(this));
		singleInput.setOnKeyListener(new EmpirePercentKeyListener(this));
		
		// Fixed 24 by 14 box placed 3 units lower than scoreText, so the typed text lines up with
		// the shown score.
		layoutParams = new AbsoluteLayout.LayoutParams(24 * ViewDraw.screenWidth / 320, 14 * ViewDraw.screenWidth / 320, 235 * ViewDraw.screenWidth / 320 - paddingFix, 193 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(singleInput, layoutParams);	
		
		powerText = new TextView(this.context);
		powerText.setTextSize(0, Common.normalTextSize);
		powerText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 64 * ViewDraw.screenWidth / 320 - paddingFix, 209 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(powerText, layoutParams);
		
		moneyText = new TextView(this.context);
		moneyText.setTextSize(0, Common.normalTextSize);
		moneyText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 235 * ViewDraw.screenWidth / 320 - paddingFix, 209 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(moneyText, layoutParams);
		
		resourceViews = new TextView[3];
		for(int i = 0; i < resourceViews.length; i++)
		{
			resourceViews[i] = new TextView(this.context);
			resourceViews[i].setTextSize(0, Common.normalTextSize);
			resourceViews[i].setTextColor(Color.RED);
			resourceViews[i].setPadding(4 * ViewDraw.screenWidth / 320, 0, 4 * ViewDraw.screenWidth / 320, 0);
			// The listener receives i, so each tap knows which of the three resources it belongs
			// to.
			resourceViews[i].setOnClickListener(new EmpireResourceClickListener(this, i));
			// Each column is 97 units apart: i = 0, 1 and 2 start at x 40, 137 and 234 before
			// paddingFix. At 75 units wide, neighbouring values leave a 22-unit gap between them.
			layoutParams = new AbsoluteLayout.LayoutParams(75 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320 + i * 97 * ViewDraw.screenWidth / 320 - paddingFix, 247 * ViewDraw.screenWidth / 320 - paddingFix2);
			contentLayout.addView(resourceViews[i], layoutParams);
		}
		
		inputs = new EditText[3];
		for(int i = 0; i < inputs.length; i++)
		{
			inputs[i] = new EditText(this.context);
			inputs[i].setVisibility(View.INVISIBLE);
			inputs[i].setBackgroundResource(R.drawable.money_1);
			inputs[i].setTextColor(Color.WHITE);
			inputs[i].setTextSize(0, Common.normalTextSize);
			
			inputs[i].setPadding(4 * ViewDraw.screenWidth / 320, 0, 4 * ViewDraw.screenWidth / 320, 0);
			inputs[i].setSingleLine();
			
			inputs[i].setKeyListener(new DigitsKeyListener(false, true));
			inputs[i].setOnEditorActionListener(new EmpireResourceEditorListener(this));
			inputs[i].setOnKeyListener(new EmpireResourceKeyListener(this));
			
			// Uses the same bounds as resourceViews[i], so each editor covers its value exactly
			// when shown.
			layoutParams = new AbsoluteLayout.LayoutParams(75 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenWidth / 320, 40 * ViewDraw.screenWidth / 320 + i * 97 * ViewDraw.screenWidth / 320 - paddingFix, 247 * ViewDraw.screenWidth / 320 - paddingFix2);
			contentLayout.addView(inputs[i], layoutParams);
		}
		
		// The lengths 2, 3 and 6 are wider than the ranges validateResources accepts (0 to 10, 0
		// to 100, 0 to 100000). "99" fits the first input, for example, but is then put back to
		// country.ranking.
		InputFilter []inputFilters2 = {new InputFilter.LengthFilter(2)};
		inputs[0].setFilters(inputFilters2);
		
		InputFilter []inputFilters3 = {new InputFilter.LengthFilter(3)};
		inputs[1].setFilters(inputFilters3);
		
		InputFilter []inputFilters4 = {new InputFilter.LengthFilter(6)};
		inputs[2].setFilters(inputFilters4);
		
		armyText = new TextView(this.context);
		armyText.setTextSize(0, Common.normalTextSize);
		armyText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 64 * ViewDraw.screenWidth / 320 - paddingFix, 266 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(armyText, layoutParams);
		
		navyText = new TextView(this.context);
		navyText.setTextSize(0, Common.normalTextSize);
		navyText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 250 * ViewDraw.screenWidth / 320 - paddingFix, 266 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(navyText, layoutParams);
		
		allianceText = new TextView(this.context);
		allianceText.setTextSize(0, Common.normalTextSize);
		allianceText.setSingleLine(true);
		allianceText.setTextColor(Color.rgb(65, 38, 27));
		layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 64 * ViewDraw.screenWidth / 320 - paddingFix, 285 * ViewDraw.screenWidth / 320 - paddingFix2);
		contentLayout.addView(allianceText, layoutParams);
		
		detailViews = new TextView[5];
		for(int i = 0; i < detailViews.length; i++)
		{
			detailViews[i] = new TextView(this.context);
			detailViews[i].setTextSize(0, Common.normalTextSize);
			detailViews[i].setSingleLine(true);
			detailViews[i].setTextColor(Color.rgb(65, 38, 27));
			// Same row formula as the detail labels, with the values at x 210 for even i and x 64
			// for odd i, just right of each label.
			layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (i % 2 == 0 ? 210 * ViewDraw.screenWidth / 320: 64 * ViewDraw.screenWidth / 320) - paddingFix, 285 * ViewDraw.screenWidth / 320 + ((i + 1) / 2) * 19 * ViewDraw.screenWidth / 320 - paddingFix2);
			contentLayout.addView(detailViews[i], layoutParams);
		}
		
		statViews = new TextView[6];
		for(int i = 0; i < statViews.length; i++)
		{
			statViews[i] = new TextView(this.context);
			statViews[i].setTextSize(0, Common.normalTextSize);
			statViews[i].setTextColor(Color.rgb(65, 38, 27));
			// Column is i % 3 and row is i / 3. For i = 4 that gives x 46 + 95 = 141 and y 377 +
			// 26 = 403, before paddingFix.
			layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 46 * ViewDraw.screenWidth / 320 + (i % 3) * 95 * ViewDraw.screenWidth / 320 - paddingFix, 377 * ViewDraw.screenWidth / 320 + (i / 3) * 26 * ViewDraw.screenWidth / 320 - paddingFix2);
			contentLayout.addView(statViews[i], layoutParams);
		}
					
		buttonLayout = new AbsoluteLayout(this.context);
		// Four 78-unit buttons fill the 312-unit width. Positioned at screenHeight minus 40 with
		// height 32, the row ends 8 units above the bottom.
		this.addView(buttonLayout, new AbsoluteLayout.LayoutParams(312 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 40 * ViewDraw.screenWidth / 320));
		// Needs buttonLayout to exist, because setButtonMode ends by emptying it and adding its
		// new layout.
		this.setButtonMode(2);		
	}

	// mode 1: editable notice with tab button, mode 2: read-only notice
	private void setNoticeMode(int mode)
	{
		AbsoluteLayout.LayoutParams layoutParams = null;

		// A fresh layout is built on each call and only added to noticeLayout at the end. Fields
		// created by the other mode are not set to null, so they keep pointing at views that are
		// no longer shown.
		AbsoluteLayout layout = new AbsoluteLayout(this.context);
		
		switch(mode)
		{
		case 1:

			tabButtons = new Button[buttonLabels.length];
			for(int i = 0; i < tabButtons.length; i++)
			{
				StateListDrawable sl = new StateListDrawable();
				// Selected is listed before pressed and enabled, so the active tab keeps the
				// pressed artwork while it stays selected.
				sl.addState(View.SELECTED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_notice_2));
				sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_notice_2));
				sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_notice_1));
				
				tabButtons[i] = new Button(this.context);
				tabButtons[i].setBackgroundDrawable(sl);
				tabButtons[i].setTextSize(0, Common.tabTextSize);
				tabButtons[i].setPadding(28 * ViewDraw.screenWidth / 320, 0, 0, 0);
				tabButtons[i].setTextColor(Color.BLACK);
				tabButtons[i].setText(buttonLabels[i]);			
				tabButtons[i].setOnClickListener(new EmpireNoticeTabClickListener(this));				
				// Tabs sit side by side 63 units apart starting at x 0; with one label, only the x
				// 0 slot is used.
				layoutParams = new AbsoluteLayout.LayoutParams(63 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320 + i * 63 * ViewDraw.screenWidth / 320, 0);
				layout.addView(tabButtons[i], layoutParams);
			}
			
			// selectedText and tabEdit get identical bounds below the tabs; the edit flow switches
			// which of the two is visible.
			selectedText = new TextView(this.context);
			selectedText.setTextSize(0, Common.largeTextSize);
			selectedText.setTextColor(Color.rgb(65, 38, 27));	
			selectedText.setPadding(4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);
			selectedText.getPaint().setFakeBoldText(true);
			selectedText.setOnClickListener(new EmpireNoticeTextClickListener(this));
			
			layoutParams = new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 60 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320);
			layout.addView(selectedText, layoutParams);			
			
			tabEdit = new EditText(this.context);
			tabEdit.setVisibility(View.INVISIBLE);
			tabEdit.setBackgroundColor(Color.TRANSPARENT);
			tabEdit.setTextSize(0, Common.largeTextSize);
			tabEdit.setTextColor(Color.rgb(65, 38, 27));	
			tabEdit.setPadding(4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);		
			tabEdit.setGravity(Gravity.TOP | Gravity.LEFT);
			// Shows a Done action on the keyboard; EmpireNoticeEditorListener receives it.
			tabEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

			tabEdit.setOnEditorActionListener(new EmpireNoticeEditorListener(this));
			tabEdit.setOnKeyListener(new EmpireNoticeKeyListener(this));
			
			layoutParams = new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 60 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320);
			layout.addView(tabEdit, layoutParams);	
			
			// refreshTab indexes tabButtons, so it can only run here after the buttons exist.
			// Resetting the index first keeps it within the new array.
			this.selectedIndex = 0;
			this.refreshTab();
			break;
		case 2:	
			noticeText = new TextView(this.context);
			noticeText.setTextSize(0, Common.largeTextSize);
			noticeText.setTextColor(Color.rgb(65, 38, 27));	
			
			noticeText.setPadding(4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320);
			noticeText.getPaint().setFakeBoldText(true);
			
			// The read-only text is 12 units taller than the editable pair and starts at y 17,
			// since there is no tab row above it.
			layoutParams = new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 72 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320, 17 * ViewDraw.screenWidth / 320);
			layout.addView(noticeText, layoutParams);			
			break;
		}		
		// Emptying first means the previous mode's views leave the screen before the new layout is
		// added.
		this.noticeLayout.removeAllViews();
		this.noticeLayout.addView(layout);
	}
	
	/**
	 * A null title leaves the current title in place. Otherwise the text width is measured with a
	 * Paint at the title size and the view is placed at centerX minus half that width; with
	 * centerX 160 and a width of 100, x is 110.
	 */
	private void setTitle(String title)
	{
		AbsoluteLayout.LayoutParams params = null;
		if(title != null) {
			Paint paint = new Paint();
			paint.setTextSize(Common.titleTextSize);
			int len = ViewDraw.getTextWidth(title, paint);					
			BorderTextView txtView2 =  new BorderTextView(context, 3, 0, 0xFFFFFF);
			txtView2.setText(title);
			txtView2.setTextSize(Common.titleTextSize);
			params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.centerX - len / 2, 15 * ViewDraw.screenWidth / 320);
			titleLayout.removeAllViews();
			titleLayout.addView(txtView2, params);
		}
	}
	
	// Takes the edited notice text over into the selected slot (own country only)
	static void applyNoticeEdit(EmpireOverviewView view)
	{
		// Only the player's own country has the editable notice, so other countries skip all of
		// this.
		if(view.isOwnCountry)
		{
			Common.hideSoftKeyboard();
			// Both views exist only after setNoticeMode(1); the guard avoids a
			// NullPointerException in mode 2.
			if(view.tabEdit != null && view.selectedText != null)
			{
				view.tabEdit.setVisibility(View.INVISIBLE);
				view.selectedText.setVisibility(View.VISIBLE);
				// Stored trimmed into the selected slot, where collectChanges later compares it
				// with country.slotTexts.
				view.values[view.selectedIndex] = view.tabEdit.getText().toString().trim();
				view.selectedText.setText(Html.fromHtml("<u>" + view.labels[view.selectedIndex] +  ":" + view.values[view.selectedIndex] + "</u>"));
			}
		}
	}
	
	final void refreshTab()
	{
		// Clears every tab before selecting one, so exactly one button ends up selected.
		// selectedIndex has to be below tabButtons.length.
		for(int i = 0; i < this.tabButtons.length; i++)
		{
			this.tabButtons[i].setSelected(false);
		}
		this.tabButtons[this.selectedIndex].setSelected(true);
		
		if(selectedText != null && tabEdit != null)
		{
			this.selectedText.setText(Html.fromHtml("<u>" + labels[selectedIndex] +  ":" + values[selectedIndex] + "</u>"));//新增底線
			// The editor is loaded with the slot text so the next edit starts from the stored
			// value.
			tabEdit.setText(values[selectedIndex]);
		}
	}
	
	// mode 1: buttons for the own country, mode 2: buttons for other countries
	private void setButtonMode(int mode)
	{
		AbsoluteLayout.LayoutParams layoutParams = null;
		
		// Rebuilt on each call, like setNoticeMode. Buttons from an earlier mode stay in their
		// fields even when they are no longer shown.
		AbsoluteLayout layout = new AbsoluteLayout(this.context);
		
		switch(mode)
		{
		case 1:
			// Declared in case 1 but scoped to the whole switch block, so case 2 can use the name
			// after assigning it first. Every button gets its own drawable because a drawable
			// carries its own state, and sharing one would make buttons show each other's pressed
			// look.
			StateListDrawable sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			firstButton = new Button(this.context);
			firstButton.setBackgroundDrawable(sl);
			firstButton.setPadding(0, 0, 0, 0);
			firstButton.setGravity(Gravity.CENTER);
			firstButton.setTextColor(Color.BLACK);
			firstButton.setText(AndroidText.firstButtonText);
			firstButton.setTextSize(0, Common.largeTextSize);
			// The four slots sit at x 0, 78, 156 and 234, each 78 wide, in both modes.
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 0, 0);
			layout.addView(firstButton, layoutParams);					

			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			secondButton = new Button(this.context);
			secondButton.setBackgroundDrawable(sl);
			secondButton.setPadding(0, 0, 0, 0);
			secondButton.setGravity(Gravity.CENTER);
			secondButton.setText(AndroidText.secondButtonText);
			secondButton.setTextColor(Color.BLACK);
			secondButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 78 * ViewDraw.screenWidth / 320, 0);
			layout.addView(secondButton, layoutParams);
			
			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			thirdButton = new Button(this.context);
			thirdButton.setBackgroundDrawable(sl);
			thirdButton.setPadding(0, 0, 0, 0);
			thirdButton.setGravity(Gravity.CENTER);
			thirdButton.setTextColor(Color.BLACK);
			thirdButton.setText(AndroidText.thirdButtonText);
			thirdButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 156 * ViewDraw.screenWidth / 320, 0);
			layout.addView(thirdButton, layoutParams);
			
			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			fourthButton = new Button(this.context);
			fourthButton.setBackgroundDrawable(sl);
			fourthButton.setPadding(0, 0, 0, 0);
			fourthButton.setGravity(Gravity.CENTER);
			fourthButton.setTextColor(Color.BLACK);
			fourthButton.setText(AndroidText.fourthButtonText);
			fourthButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 234 * ViewDraw.screenWidth / 320, 0);
			layout.addView(fourthButton, layoutParams);
			break;
		case 2:
			
			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			// Mode 2 puts the solo button in slot one and the country PK button in slot three;
			// slots two and four hold the same buttons as mode 1.
			this.soloButton = new Button(this.context);
			this.soloButton.setBackgroundDrawable(sl);
			this.soloButton.setPadding(0, 0, 0, 0);
			this.soloButton.setGravity(Gravity.CENTER);
			this.soloButton.setTextColor(Color.BLACK);
			this.soloButton.setText(AndroidText.soloButtonText);
			soloButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 0, 0);
			layout.addView(this.soloButton, layoutParams);					

			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			secondButton = new Button(this.context);
			secondButton.setBackgroundDrawable(sl);
			secondButton.setPadding(0, 0, 0, 0);
			secondButton.setGravity(Gravity.CENTER);
			secondButton.setText(AndroidText.secondButtonText);
			secondButton.setTextColor(Color.BLACK);
			secondButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 78 * ViewDraw.screenWidth / 320, 0);
			layout.addView(secondButton, layoutParams);
			
			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			this.countryButton = new Button(this.context);
			this.countryButton.setBackgroundDrawable(sl);
			this.countryButton.setPadding(0, 0, 0, 0);
			this.countryButton.setGravity(Gravity.CENTER);
			this.countryButton.setTextColor(Color.BLACK);
			this.countryButton.setText(Common.getString(R.string.COUNTRY_PK));
			countryButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 156 * ViewDraw.screenWidth / 320, 0);
			layout.addView(this.countryButton, layoutParams);
			
			sl = new StateListDrawable();
			sl.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));		
			sl.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));			
			fourthButton = new Button(this.context);
			fourthButton.setBackgroundDrawable(sl);
			fourthButton.setPadding(0, 0, 0, 0);
			fourthButton.setGravity(Gravity.CENTER);
			fourthButton.setTextColor(Color.BLACK);
			fourthButton.setText(AndroidText.fourthButtonText);
			fourthButton.setTextSize(0, Common.largeTextSize);
			layoutParams = new AbsoluteLayout.LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 234 * ViewDraw.screenWidth / 320, 0);
			layout.addView(fourthButton, layoutParams);
			break;
		}
		// Listeners are attached after the switch to every button field that is not null,
		// including ones left over from an earlier call, so each visible button always gets one.
		if(firstButton != null) {
			firstButton.setOnClickListener(new EmpireFirstButtonListener(this));
		}
		
		if(secondButton != null) {
			secondButton.setOnClickListener(new EmpireSecondButtonListener(this));					
		}
		
		if(thirdButton != null) {
			thirdButton.setOnClickListener(new EmpireThirdButtonListener(this));
		}
		
		if(fourthButton != null) {
			fourthButton.setOnClickListener(new EmpireFourthButtonListener(this));
		}
		
		if(soloButton != null) {
			this.soloButton.setOnClickListener(new EmpireSoloButtonListener(this));
		}
			
		if(countryButton != null) {
			this.countryButton.setOnClickListener(new EmpireCountryPkButtonListener(this));
		}
		
		buttonLayout.removeAllViews();
		buttonLayout.addView(layout);
	}
	
	// Takes the edited percentage over into the score text (own country only)
	static void applyPercentEdit(EmpireOverviewView view)
	{
		// Only the own country shows the editors; for any other country, nothing changes.
		if(view.isOwnCountry)
		{
			Common.hideSoftKeyboard();
			view.scoreText.setVisibility(View.VISIBLE);
			view.singleInput.setVisibility(View.INVISIBLE);
			String text = view.singleInput.getText().toString().trim();
			// Empty input keeps the previous score. The entry is copied as text and is only parsed
			// later, in collectChanges.
			if(text.length() > 0)
			{
				view.scoreText.setText(text);
			}
		}
	}
	
	// Takes the edited resource values over into their texts (own country only)
	static void applyResourceEdits(EmpireOverviewView view)
	{
		if(view.isOwnCountry)
		{
			Common.hideSoftKeyboard();
			// Every one of the three editors is handled, not only the one that was opened, so all
			// of them are hidden again at once.
			for(int i = 0; i < 3; i++)
			{
				view.resourceViews[i].setVisibility(View.VISIBLE);
				view.inputs[i].setVisibility(View.INVISIBLE);
				String text = view.inputs[i].getText().toString().trim();
				// Empty input leaves that resource's shown value unchanged.
				if(text.length() > 0)
				{
					view.resourceViews[i].setText(text);
				}
			}
		}
	}
	
	// Restores the country's values for resource entries outside their allowed range
	static void validateResources(EmpireOverviewView view)
	{
		// Runs only when the first resource text is non-empty; the other two texts are then parsed
		// as well, with 0 passed to Common.parseInt as the default. An out-of-range entry is put back
		// to the country's value in both the shown text and the hidden input, so the next edit
		// starts from the restored number. Needs showCountry to have set country first.
		if(view.resourceViews[0].getText() != null && !"".equals(view.resourceViews[0].getText().toString()))
		{
			int ranking = Common.parseInt(view.resourceViews[0].getText().toString(), 0);
			// For example, "12" is above 10, so both the shown text and inputs[0] go back to
			// country.ranking.
			if(ranking < 0 || ranking > 10)
			{
				view.resourceViews[0].setText("" + view.country.ranking);
				view.inputs[0].setText("" + view.country.ranking);
			}
			int prestige = Common.parseInt(view.resourceViews[1].getText().toString(), 0);
			if(prestige < 0 || prestige > 100)
			{
				view.resourceViews[1].setText("" + view.country.prestige);
				view.inputs[1].setText("" + view.country.prestige);
			}
			int treasury = Common.parseInt(view.resourceViews[2].getText().toString(), 0);
			if(treasury < 0 || treasury > 100000)
			{
				view.resourceViews[2].setText("" + view.country.treasury);
				view.inputs[2].setText("" + view.country.treasury);
			}
		}
	}
	
	// Marks what differs from the shown country: slots 0-4 notices, 5 score, 6 resources
	static void collectChanges(EmpireOverviewView view)
	{
		// Does nothing before showCountry has set country, so earlier flags and values stay as
		// they were.
		if(view.country != null)
		{
			// Clears all seven flags first, so a flag only reflects the current comparison.
			for(int i = 0; i < 7; i++)
			{
				view.changedFlags[i] = false;
			}
			for(int i = 0; i < 5; i++)
			{
				// A null slot counts as changed only when text was entered; a slot with text
				// counts as changed whenever its text differs. A null slot with "" is therefore
				// unchanged, while "a" against "b" is changed.
				if(view.country.slotTexts[i] == null && !view.values[i].equals(""))
				{
					view.changedFlags[i] = true;
				}
				if(view.country.slotTexts[i] != null && !view.country.slotTexts[i].equals(view.values[i]))
				{
					view.changedFlags[i] = true;
				}
			}
			// Reads the shown score text, which applyPercentEdit may have replaced, and compares
			// it with country.alliance, the same field showCountry cast to int for display.
			int score = Common.parseInt(view.scoreText.getText().toString(), 0);
			if(view.country.alliance != score)
			{
				view.changedFlags[5] = true;
				view.newScore = score;
			}
			int[] resources = new int[3];
			for(int i = 0; i < 3; i++)
			{
				resources[i] = Common.parseInt(view.resourceViews[i].getText().toString(), 0);
			}
			// Any single difference sets flag 6, and only the differing entries are written into
			// newResources.
			if(view.country.ranking != resources[0])
			{
				view.changedFlags[6] = true;
				view.newResources[0] = resources[0];
			}
			if(view.country.prestige != resources[1])
			{
				view.changedFlags[6] = true;
				view.newResources[1] = resources[1];
			}
			if(view.country.treasury != resources[2])
			{
				view.changedFlags[6] = true;
				view.newResources[2] = resources[2];
			}
		}
	}
	
	// Clears all entered and shown values
	static void resetView(EmpireOverviewView view)
	{
		// Clears the entered values, but leaves country, isOwnCountry and changedFlags untouched.
		for(int i = 0; i < 5; i++)
		{
			view.values[i] = "";
		}
		view.changed = false;
		view.newScore = 0;
		for(int i = 0; i < 3; i++)
		{
			view.newResources[i] = 0;
		}
		// Both rebuilds run first, so noticeText refers to a view that has just been shown before
		// its text is cleared.
		view.setNoticeMode(2);
		view.setButtonMode(2);
		// Passes "" rather than null, so setTitle still replaces the title view.
		view.setTitle("");
		view.noticeText.setText("");
		view.nameValue.setText("");
		view.ownerValue.setText("");
		view.rankValue.setText("");
		view.statusValue.setText("");
		view.timeValue.setText("");
		view.cityName.setText("");
		view.areaName.setText("");
		view.coordinateText.setText("");
		view.levelText.setText("");
		view.scoreText.setText("");
		view.powerText.setText("");
		view.moneyText.setText("");
		view.resourceViews[0].setText("");
		view.resourceViews[1].setText("");
		view.resourceViews[2].setText("");
		view.armyText.setText("");
		view.navyText.setText("");
		view.allianceText.setText("");
		view.detailViews[0].setText("");
		view.detailViews[1].setText("");
		view.detailViews[2].setText("");
		view.detailViews[3].setText("");
		view.detailViews[4].setText("");
		view.statViews[0].setText("");
		view.statViews[1].setText("");
		view.statViews[2].setText("");
		view.statViews[3].setText("");
		view.statViews[4].setText("");
		view.statViews[5].setText("");
	}
	
	/**
	 * Returns null until showCountry has been called.
	 */
	public final Country getCountry()
	{ 
		return country; 
	}

	/**
	 * Left empty because everything on this screen is a child view added in the constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int dt, int offsetY, Paint paint) {
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void onUpdate()
	{
	}
	
	/**
	 * Reads this.country before writing to it, so showCountry has to have run first.
	 */
	public final void updateNotices(Country country)
	{
		// Array assignment shares the same array rather than copying it, so later changes through
		// either Country are seen by both.
		this.country.slotTexts = country.slotTexts;
		
		this.changed = true;
		
		// Starts at 0, so every slot, including the shown slot 0, takes the new text; a missing
		// text becomes "".
		// slotTexts needs at least as many entries as values, which is five.
		for(int i = 0; i < this.values.length; i++)
		{
			this.values[i] = country.slotTexts[i] == null ? "" : country.slotTexts[i];
		}
		
		// Refreshes the visible line and the editor only if mode 1 built them.
		if(selectedText != null) {
			this.selectedText.setText(Html.fromHtml("<u>" + labels[selectedIndex] +  ":" + values[selectedIndex] + "</u>"));//新增底線
		}
		
		if(tabEdit != null)
		{
			tabEdit.setText(values[selectedIndex]);
		}
					
	}

	public final void showCountry(Country country)
	{		
		this.country = country;
		
		// Also published in World.country, so other code reads the same Country that this screen
		// shows.
		World.country = country;

		// A country is the player's own when its countryIndex equals the local player's
		// templateId; this flag gates every apply method.
		if(this.country.countryIndex == World.localPlayer.templateId)
		{
			isOwnCountry = true;
		}
		else
		{
			isOwnCountry = false;
		}
		
		if(World.localPlayer.hasPlayerFlag(this.country.countryIndex))
		{
			isFriend = true;
		}
		else
		{
			isFriend = false;
		}
		
		// Rebuilding both layouts clears any half-finished edit and gives the own country editable
		// views and its own buttons.
		if(isOwnCountry)
		{
			this.setNoticeMode(1);
			this.setButtonMode(1);
		}
		else
		{
			this.setNoticeMode(2);
			this.setButtonMode(2);
		}
		
		// Only slot 0 is refreshed here; the other four values keep whatever they held before,
		// such as text from an earlier country unless resetView or updateNotices ran.
		values[0] = this.country.slotTexts[0] == null ? "" : this.country.slotTexts[0];
		
		// Shows the name followed by the index in brackets; name "X" with index 7 gives "X(7)".
		this.setTitle(this.country.name + "(" + this.country.countryIndex + ")");
		
		if(selectedText != null) {
			this.selectedText.setText(Html.fromHtml("<u>" + labels[0] +  ":" + values[0] + "</u>"));
		}
		// noticeText is set from the constructor onward, so this line always runs. In mode 1, the
		// view it refers to has been removed from noticeLayout.
		if(this.noticeText != null) {
			this.noticeText.setText(Html.fromHtml("<u>" + labels[0] +  ":" + values[0] + "</u>"));
		}
		if(tabEdit != null)
		{
			tabEdit.setText(values[0]);
		}
		
		nameValue.setText(Html.fromHtml(this.country.getWarStatusText()));
		ownerValue.setText(Html.fromHtml(this.country.getWarTimeText()));
		
		// "--" is the default for these three rows, and it is only replaced when the country has a
		// war.
		rankValue.setText("--");
		statusValue.setText("--");
		timeValue.setText("--");				
		if(this.country.hasWar())
		{
			rankValue.setText(this.country.pledgeText);
			statusValue.setText(Html.fromHtml(this.country.getRemainText()));
        	timeValue.setText(this.country.description);
		}
		
		cityName.setText(this.country.leaderName);			
		// warFlag indexes the five-entry areaNames array, so any value outside 0 to 4 throws.
		areaName.setText("" + this.areaNames[this.country.warFlag]);		
		// The casts to int drop any fraction before display; 3.9 would show as 3.
		coordinateText.setText("" + (int)this.country.diplomacy);		
		levelText.setText("" + this.country.warTimeLeft);		
		scoreText.setText("" + (int)this.country.alliance);		
		powerText.setText("" + this.country.upkeep);		
		moneyText.setText("" + (int)this.country.warLevel);
		
		// These three values are the same ones validateResources restores and collectChanges
		// compares against.
		resourceViews[0].setText("" + this.country.ranking);	
		resourceViews[1].setText("" + this.country.prestige);	
		resourceViews[2].setText("" + this.country.treasury);
		armyText.setText("" + this.country.goldStock);
		navyText.setText("" + this.country.foodStock);
				
		allianceText.setText(this.country.capitalName);
		
		detailViews[0].setText(this.country.kingName);		
		detailViews[1].setText(this.country.flagUrl);
		detailViews[2].setText(this.country.emblem);
		detailViews[3].setText(this.country.slogan);
		detailViews[4].setText(this.country.motto);
		
		statViews[0].setText("" + this.country.tax);
		statViews[1].setText("" + this.country.morale);
		statViews[2].setText("" + this.country.supplies);
		statViews[3].setText("" + this.country.cityCount);
		statViews[4].setText("" + this.country.garrison);
		statViews[5].setText("" + this.country.wallLevel);
	}
}
