/*
 * Builds and runs an in-game settings panel: a close button, a tab bar and one content layout
 * whose children showPage tears down and rebuilds for each page. Choices are stored as bit masks
 * in World.localPlayer.flagBits. restoreSettings turns those bits into selected icons at
 * construction, updateFlagBits writes one choice back, and resetToDefaults loads a fixed mask and
 * repeats the mapping. The option icons are created once in the constructor and re-added whenever
 * page 0 or 1 is shown. Other pages hold tips, mail binding, password entry and a lock switch,
 * while page 5 only sends a request.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MMO2Player;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class SettingView extends MMO2LayOut {
	/**
	 * Shared by every instance because it is static. When World.confirmed is true at construction,
	 * it is replaced by a two-title array. Nothing in this class puts the three-title array back,
	 * so views built later also get two titles.
	 */
	private static String[] tabTitles = { AndroidText.settingTabTitle,
			AndroidText.systemTabTitle, AndroidText.tipsTabTitle };
	/**
	 * The three mail-page buttons exist only after page 6 has been shown. Each showing of that
	 * page builds new buttons and overwrites these fields.
	 */
	private Button_MMO2 bindMailButton = null;
	private Button_MMO2 changeButton = null;
	private Button_MMO2 unbindButton = null;
	/**
	 * Scratch holder for the params of the next addView. A fresh object is assigned before every
	 * add because addView keeps the params object on the child. Reusing one instance and changing
	 * its position would move every view that holds it.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * Holds the current page's views and fills this view. The close button and tab bar are added
	 * to this view directly, so they survive showPage clearing this layout.
	 */
	private AbsoluteLayout contentLayout = null;
	/**
	 * Created on page 1 each time that page is shown, where they flank the volume seek bar on
	 * either side.
	 */
	private ImageView soundOnIcon = null, soundOffIcon = null,
			spareIcon = null;
	/**
	 * The page-1 checkbox whose checked state is copied from MMO2Player.musicOn when the page is
	 * built. It is null until page 1 is first shown.
	 */
	ImageView soundToggle = null;
	/**
	 * Null until page 1 is shown, and null again after release. setVolume and resetToDefaults test
	 * it for null and skip their seek-bar work when it is absent.
	 */
	SeekBar_MMO2 volumeSeekBar = null;
	/**
	 * Static, so getPassword reads the field from the latest page-6 build of any instance. It is
	 * assigned on page 6 and cleared by release.
	 */
	static EditText passwordField = null;
	/**
	 * Built on page 4 and hidden with INVISIBLE, so it keeps its slot beside the new-password
	 * input and can be shown without moving other views.
	 */
	ImageView wrongNumIcon;
	/**
	 * One entry per row of Common.settingFlagGroups. Each entry holds the option index whose mask
	 * first matched flagBits, or 0 when none did. The array is allocated in restoreSettings, so
	 * resetToDefaults relies on the constructor having run.
	 */
	int[] selectedIndexes;
	/**
	 * Rows are indexed by settings group number. The constructor fills rows 1 to 14 and leaves row
	 * 0 null. Row 1 has three slots, but only slots 0 and 1 are created. Rows 7, 8 and 11 to 14
	 * each hold one checkbox icon.
	 */
	ImageView[][] optionIcons = null;
	private ImageView[] extraIcons = null;
	/**
	 * backgroundIcons are four radio icons created in the constructor. restoreSettings selects one
	 * from extraState, and resetToDefaults selects index 0. choiceIcons holds the two lock-page
	 * icons and is rebuilt by layoutSoundPage.
	 */
	ImageView[] backgroundIcons = null, choiceIcons;
	private Tab_MMO2 tabBar = null;
	/**
	 * Built on page 4 only. Both inputs share one InputFilter array that caps each at 10
	 * characters.
	 */
	EditText_MMO2 oldPasswordInput = null, newPasswordInput = null;
	/**
	 * Per-button state drawables for the mail page. Each button gets its own instance because a
	 * drawable tracks the state of the one view it is attached to.
	 */
	private StateListDrawable bindButtonBg = null, changeButtonBg = null,
			unbindButtonBg = null;
	Context context;
	/**
	 * Set to 0 by the constructor, which shows that page first. The three-argument constructor
	 * switches to another page without writing this field.
	 */
	public int currentTab = 0;

	/**
	 * Builds the fixed chrome, creates every option icon once, maps flagBits onto the icons and
	 * shows page 0. World.localPlayer must be non-null, since restoreSettings reads it without a
	 * check. The icons are built before restoreSettings runs so that selectOption has views to
	 * mark.
	 */
	public SettingView(Context context, short id) {
		super(context, id);
		this.context = context;
		currentTab = 0;
		// The check runs before setTabs below, which reads the array. So with World.confirmed set,
		// the tab bar is built with only the first two titles.
		if (World.confirmed) {
			tabTitles = new String[] { AndroidText.settingTabTitle,
					AndroidText.systemTabTitle };
		}
		ViewDraw.addBackground(this.context, this, true);
		// Pressed is listed first because a StateListDrawable uses the first entry whose state set
		// matches. ENABLED_STATE_SET also matches a pressed view, so listing it first would hide
		// the pressed image.
		StateListDrawable drawable1 = new StateListDrawable();
		drawable1.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_2));
		drawable1.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.but_8_1));
		ImageView closeBtn = new ImageView(this.context);
		closeBtn.setImageDrawable(drawable1);
		closeBtn.setOnClickListener(new SettingCloseListener(this));
		// All geometry uses a 320-unit design width scaled by ViewDraw.screenWidth. Multiplying
		// before dividing keeps integer precision: on a 480-pixel screen the 44-unit button is
		// 44*480/320 = 66 pixels, while 44/320*480 would be 0. Vertical positions also scale by
		// width, not by height.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(44 * ViewDraw.screenWidth) / 320, (44 * ViewDraw.screenWidth)
						/ 320, 0, (3 * ViewDraw.screenWidth) / 320);
		addView(closeBtn, this.layoutParams);
		this.contentLayout = new AbsoluteLayout(this.context);
		// -1 is MATCH_PARENT, so the content layout covers this view from its top-left corner. Its
		// children therefore use the same coordinates as the close button and tab bar.
		this.layoutParams = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
		addView(this.contentLayout, this.layoutParams);

		this.tabBar = new Tab_MMO2(this.context);
		this.tabBar.setTabs(tabTitles, -1);
		this.tabBar.setOnTabChangedListener(new SettingTabChangeListener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(184 * ViewDraw.screenWidth) / 320,
				(37 * ViewDraw.screenWidth) / 320,
				(50 * ViewDraw.screenWidth) / 320,
				(11 * ViewDraw.screenWidth) / 320);
		addView(this.tabBar, this.layoutParams);

		// Fifteen rows, one for each settings group index from 0 to 14. selectOption reaches a row
		// by group number, so a row's index must match the group its flag masks belong to in
		// Common.settingFlagGroups.
		this.optionIcons = new ImageView[15][];
		// Each icon gets its own StateListDrawable with the same two images: choice_s_1 when
		// selected and choice_s_2 otherwise. Selected is listed first because ENABLED_STATE_SET
		// also matches a selected view.
		StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable2.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Row 2 has three slots. On page 0 they are placed at x 90, 156 and 231 in the order slot
		// 1, slot 0, slot 2, so a slot's index is not its left-to-right position.
		this.optionIcons[2] = new ImageView[3];
		this.optionIcons[2][1] = new ImageView(this.context);
		this.optionIcons[2][1].setImageDrawable(drawable2);
		this.optionIcons[2][1].setOnClickListener(new SettingRow2Choice1Listener(
				this));
		StateListDrawable drawable3 = new StateListDrawable();
		drawable3.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable3.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[2][0] = new ImageView(this.context);
		this.optionIcons[2][0].setImageDrawable(drawable3);
		this.optionIcons[2][0].setOnClickListener(new SettingRow2Choice0Listener(
				this));
		StateListDrawable drawable4 = new StateListDrawable();
		drawable4.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable4.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[2][2] = new ImageView(this.context);
		this.optionIcons[2][2].setImageDrawable(drawable4);
		this.optionIcons[2][2].setOnClickListener(new SelectSlot2Listener(this));
		StateListDrawable drawable5 = new StateListDrawable();
		drawable5.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable5.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Row 1 gets three slots but only 0 and 1 are filled. Slot 2 stays null, and selectOption
		// returns early when asked for it.
		this.optionIcons[1] = new ImageView[3];
		this.optionIcons[1][1] = new ImageView(this.context);
		this.optionIcons[1][1].setImageDrawable(drawable5);
		this.optionIcons[1][1].setOnClickListener(new SelectSlot1Listener(this));
		StateListDrawable drawable6 = new StateListDrawable();
		drawable6.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable6.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[1][0] = new ImageView(this.context);
		this.optionIcons[1][0].setImageDrawable(drawable6);
		this.optionIcons[1][0].setOnClickListener(new ClearSlot1Listener(this));
		StateListDrawable drawable7 = new StateListDrawable();
		drawable7.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable7.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Row 3 has four slots. These icons carry the drawable as a background rather than as an
		// image; both kinds follow the view's selected state.
		this.optionIcons[3] = new ImageView[4];
		this.optionIcons[3][0] = new ImageView(this.context);
		this.optionIcons[3][0].setBackgroundDrawable(drawable7);
		this.optionIcons[3][0].setOnClickListener(new ClearSlot3Listener(this));
		StateListDrawable drawable8 = new StateListDrawable();
		drawable8.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable8.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[3][1] = new ImageView(this.context);
		this.optionIcons[3][1].setBackgroundDrawable(drawable8);
		this.optionIcons[3][1].setOnClickListener(new SelectSlot3Listener(this));
		StateListDrawable drawable9 = new StateListDrawable();
		drawable9.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable9.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[3][2] = new ImageView(this.context);
		this.optionIcons[3][2].setBackgroundDrawable(drawable9);
		this.optionIcons[3][2].setOnClickListener(new SettingRow3Choice2Listener(
				this));
		StateListDrawable drawable10 = new StateListDrawable();
		drawable10.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable10.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[3][3] = new ImageView(this.context);
		this.optionIcons[3][3].setBackgroundDrawable(drawable10);
		this.optionIcons[3][3].setOnClickListener(new SettingRow3Choice3Listener(
				this));
		StateListDrawable drawable11 = new StateListDrawable();
		drawable11.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable11.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Rows 7 and 8 are single checkboxes. selectOption treats them like groups 11 and up:
		// option 0 checks the icon and option 1 unchecks it.
		this.optionIcons[7] = new ImageView[1];
		this.optionIcons[7][0] = new ImageView(this.context);
		this.optionIcons[7][0].setImageDrawable(drawable11);
		this.optionIcons[7][0].setOnClickListener(new SettingRow7ToggleListener(
				this));
		StateListDrawable drawable12 = new StateListDrawable();
		drawable12.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable12.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[8] = new ImageView[1];
		this.optionIcons[8][0] = new ImageView(this.context);
		this.optionIcons[8][0].setImageDrawable(drawable12);
		this.optionIcons[8][0].setOnClickListener(new SettingRow8ToggleListener(
				this));
		StateListDrawable drawable13 = new StateListDrawable();
		drawable13.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable13.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Rows 4 and 5 are placed on page 0 in slot order 0, 2, 1 from left to right, at x 10, 107
		// and 203.
		this.optionIcons[4] = new ImageView[3];
		this.optionIcons[4][0] = new ImageView(this.context);
		this.optionIcons[4][0].setImageDrawable(drawable13);
		this.optionIcons[4][0].setOnClickListener(new SettingRow4Choice0Listener(
				this));
		StateListDrawable drawable14 = new StateListDrawable();
		drawable14.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable14.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[4][2] = new ImageView(this.context);
		this.optionIcons[4][2].setImageDrawable(drawable14);
		this.optionIcons[4][2].setOnClickListener(new SettingRow4Choice2Listener(
				this));
		StateListDrawable drawable15 = new StateListDrawable();
		drawable15.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable15.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[4][1] = new ImageView(this.context);
		this.optionIcons[4][1].setImageDrawable(drawable15);
		this.optionIcons[4][1].setOnClickListener(new SettingRow4Choice1Listener(
				this));
		StateListDrawable drawable16 = new StateListDrawable();
		drawable16.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable16.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[5] = new ImageView[3];
		this.optionIcons[5][0] = new ImageView(this.context);
		this.optionIcons[5][0].setImageDrawable(drawable16);
		this.optionIcons[5][0].setOnClickListener(new SettingRow5Choice0Listener(
				this));
		StateListDrawable drawable17 = new StateListDrawable();
		drawable17.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable17.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[5][2] = new ImageView(this.context);
		this.optionIcons[5][2].setImageDrawable(drawable17);
		this.optionIcons[5][2].setOnClickListener(new SettingRow5Choice2Listener(
				this));
		StateListDrawable drawable18 = new StateListDrawable();
		drawable18.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable18.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[5][1] = new ImageView(this.context);
		this.optionIcons[5][1].setImageDrawable(drawable18);
		this.optionIcons[5][1].setOnClickListener(new SettingRow5Choice1Listener(
				this));
		StateListDrawable drawable19 = new StateListDrawable();
		drawable19.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable19.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Row 10 is the one radio row on page 0 whose slots run left to right in index order, at x
		// 118, 181 and 245.
		this.optionIcons[10] = new ImageView[3];
		this.optionIcons[10][0] = new ImageView(this.context);
		this.optionIcons[10][0].setImageDrawable(drawable19);
		this.optionIcons[10][0]
				.setOnClickListener(new SettingRow10Choice0Listener(this));
		StateListDrawable drawable20 = new StateListDrawable();
		drawable20.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable20.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[10][1] = new ImageView(this.context);
		this.optionIcons[10][1].setImageDrawable(drawable20);
		this.optionIcons[10][1]
				.setOnClickListener(new SettingRow10Choice1Listener(this));
		StateListDrawable drawable21 = new StateListDrawable();
		drawable21.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable21.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[10][2] = new ImageView(this.context);
		this.optionIcons[10][2].setImageDrawable(drawable21);
		this.optionIcons[10][2]
				.setOnClickListener(new SettingRow10Choice2Listener(this));
		StateListDrawable drawable22 = new StateListDrawable();
		drawable22.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable22.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Rows 11 to 14 are single checkboxes laid out on page 0 in two columns of two, at x 89
		// and 245.
		this.optionIcons[11] = new ImageView[1];
		this.optionIcons[11][0] = new ImageView(this.context);
		this.optionIcons[11][0].setImageDrawable(drawable22);
		this.optionIcons[11][0]
				.setOnClickListener(new SettingRow11ToggleListener(this));
		StateListDrawable drawable23 = new StateListDrawable();
		drawable23.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable23.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[12] = new ImageView[1];
		this.optionIcons[12][0] = new ImageView(this.context);
		this.optionIcons[12][0].setImageDrawable(drawable23);
		this.optionIcons[12][0]
				.setOnClickListener(new SettingRow12ToggleListener(this));
		StateListDrawable drawable24 = new StateListDrawable();
		drawable24.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable24.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[13] = new ImageView[1];
		this.optionIcons[13][0] = new ImageView(this.context);
		this.optionIcons[13][0].setImageDrawable(drawable24);
		this.optionIcons[13][0]
				.setOnClickListener(new SettingRow13ToggleListener(this));
		StateListDrawable drawable25 = new StateListDrawable();
		drawable25.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable25.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[14] = new ImageView[1];
		this.optionIcons[14][0] = new ImageView(this.context);
		this.optionIcons[14][0].setImageDrawable(drawable25);
		this.optionIcons[14][0]
				.setOnClickListener(new SettingRow14ToggleListener(this));
		StateListDrawable drawable26 = new StateListDrawable();
		drawable26.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable26.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Rows 9 and 6 belong to page 1. Row 9 is placed right to left: slot 2 at x 89, slot 1 at
		// 160 and slot 0 at 230.
		this.optionIcons[9] = new ImageView[3];
		this.optionIcons[9][2] = new ImageView(this.context);
		this.optionIcons[9][2].setImageDrawable(drawable26);
		this.optionIcons[9][2].setOnClickListener(new SettingRow9Choice2Listener(
				this));
		StateListDrawable drawable27 = new StateListDrawable();
		drawable27.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable27.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[9][1] = new ImageView(this.context);
		this.optionIcons[9][1].setBackgroundDrawable(drawable27);
		this.optionIcons[9][1].setOnClickListener(new SettingRow9Choice1Listener(
				this));
		StateListDrawable drawable28 = new StateListDrawable();
		drawable28.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable28.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[9][0] = new ImageView(this.context);
		this.optionIcons[9][0].setBackgroundDrawable(drawable28);
		this.optionIcons[9][0].setOnClickListener(new SettingRow9Choice0Listener(
				this));
		StateListDrawable drawable29 = new StateListDrawable();
		drawable29.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable29.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[6] = new ImageView[2];
		this.optionIcons[6][1] = new ImageView(this.context);
		this.optionIcons[6][1].setBackgroundDrawable(drawable29);
		this.optionIcons[6][1].setOnClickListener(new SettingRow6Choice1Listener(
				this));
		StateListDrawable drawable30 = new StateListDrawable();
		drawable30.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable30.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.optionIcons[6][0] = new ImageView(this.context);
		this.optionIcons[6][0].setBackgroundDrawable(drawable30);
		this.optionIcons[6][0].setOnClickListener(new SettingRow6Choice0Listener(
				this));
		StateListDrawable drawable31 = new StateListDrawable();
		drawable31.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable31.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		// Four radio icons for the extraState value. restoreSettings selects the icon at index
		// extraState, and resetToDefaults selects index 0 only when page 1 has been built.
		this.backgroundIcons = new ImageView[4];
		StateListDrawable drawable32 = new StateListDrawable();
		drawable32.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable32.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.backgroundIcons[0] = new ImageView(this.context);
		this.backgroundIcons[0].setBackgroundDrawable(drawable32);
		this.backgroundIcons[0]
				.setOnClickListener(new SettingWindow0Listener(this));
		this.backgroundIcons[1] = new ImageView(this.context);
		StateListDrawable drawable33 = new StateListDrawable();
		drawable33.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable33.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.backgroundIcons[1].setBackgroundDrawable(drawable33);
		this.backgroundIcons[1]
				.setOnClickListener(new SettingWindow1Listener(this));
		this.backgroundIcons[2] = new ImageView(this.context);
		StateListDrawable drawable34 = new StateListDrawable();
		drawable34.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable34.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.backgroundIcons[2].setBackgroundDrawable(drawable34);
		this.backgroundIcons[2]
				.setOnClickListener(new SettingWindow2Listener(this));
		this.backgroundIcons[3] = new ImageView(this.context);
		StateListDrawable drawable35 = new StateListDrawable();
		drawable35.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable35.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.backgroundIcons[3].setBackgroundDrawable(drawable35);
		this.backgroundIcons[3]
				.setOnClickListener(new SettingWindow3Listener(this));
		// Runs after every icon exists so that selectOption can mark them. It also runs before
		// showPage, so the icons already carry their selected state when they are added.
		restoreSettings();
		// currentTab is 0 here, so construction always ends on page 0; the other constructor then
		// switches away from it.
		this.tabBar.setCurrentTab(currentTab);
		showPage(currentTab);
	}

	/**
	 * Builds the view on page 0 through the first constructor, then switches to tab. showPage
	 * clears the content layout first, which drops the page-0 views and frees the shared icons to
	 * be added again.
	 */
	public SettingView(Context context, short id, int tab) {
		this(context, id);
		this.tabBar.setCurrentTab(tab);
		showPage(tab);
	}

	/**
	 * Returns the text of the static page-6 field. It returns the empty string when no page 6 has
	 * been shown or release has cleared the field.
	 */
	public static String getPassword() {
		return passwordField == null ? "" : passwordField.getText().toString();
	}

	/**
	 * Makes option the only chosen bit of group in the local player's flagBits. Each group is
	 * a row of bit masks in Common.settingFlagGroups. Every mask of the row is cleared, then the
	 * chosen one is ORed in, and bits of other groups are kept. Example: row {1, 2, 4}, flags 7,
	 * option 1 gives (7 & ~7) | 2 = 2. With no local player nothing happens.
	 */
	public static void updateFlagBits(int group, int option) {
		// Negative group or option values, and a missing local player, make the call a no-op
		// before any flag is read.
		if ((group < 0) || (group > Common.settingFlagGroups.length)
				|| (option < 0)
				|| (option > Common.settingFlagGroups[group].length)
				|| (World.localPlayer == null)) {
			return;
		}
		// Works on a local copy so the player's flags are written once, after all the clearing is
		// done.
		int i = World.localPlayer.flagBits;
		// clear every flag of the group before setting the chosen one
		for (int j = 0; j < Common.settingFlagGroups[group].length; j++) {
			int k = Common.settingFlagGroups[group][j];
			// A zero mask is skipped. This changes nothing, since the complement of 0 keeps every
			// bit.
			if (k != 0) {
				// k ^ 0xFFFFFFFF is the bitwise complement of k, so the AND clears exactly k's
				// bits. Example: k = 2 gives a mask ending in ...11111101, which turns 7 into 5.
				i &= (k ^ 0xFFFFFFFF);
			}
		}
		// If the chosen option's mask is 0, the group ends with no bit set. restoreSettings then
		// falls back to showing option 0 for it.
		World.localPlayer.flagBits = (i | Common.settingFlagGroups[group][option]);
	}

	/**
	 * Empty override. This view paints only through its child views, so nothing is drawn on the
	 * canvas here.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
	}

	/**
	 * Sets only the icons' selected state; flagBits is not touched here. Groups 7, 8 and 11
	 * and above are single checkboxes: option 0 checks, option 1 unchecks, and anything larger is
	 * ignored. Other groups are radio rows and are skipped when their row or the chosen slot was
	 * never created, as for group 0.
	 */
	final void selectOption(int group, int option) {
		if ((group < 0) || (group > 15)) {
			return;
		}
		// Checkbox groups skip the null check because the constructor creates their single icon.
		// For them only options 0 and 1 mean anything.
		if ((group >= 11) || (group == 7) || (group == 8)) {
			if (option > 1) {
				return;
			}
		} else if ((this.optionIcons[group] == null)
				|| (this.optionIcons[group][option] == null)) {
			return;
		}
		if ((group < 11) && (group != 7) && (group != 8)) {
			// Radio rows are passed whole to Common.setSelectedIndex together with the index.
			// Checkboxes are set directly on their one icon below.
			Common.setSelectedIndex(option, this.optionIcons[group]);
		} else {
			// Option 0 checks the box. restoreSettings falls back to option 0 when no mask
			// matches, so a checkbox group with no bit set in flagBits also shows as checked.
			if (option == 0) {
				this.optionIcons[group][0].setSelected(true);
				return;
			}
			this.optionIcons[group][0].setSelected(false);
		}
	}

	/**
	 * Stores Common.displayModes[mode] in extraState, not mode itself. restoreSettings later
	 * passes extraState as the index into backgroundIcons. mode must be a valid index into
	 * displayModes or the array access throws. With no local player, nothing is stored.
	 */
	public static void applyMode(int mode) {
		if (World.localPlayer == null) {
			return;
		}
		int i = Common.displayModes[mode];
		World.localPlayer.extraState = i;
	}

	/**
	 * Replaces flagBits with a fixed default mask, then re-derives every group's selection
	 * from it. World.localPlayer must be set, because it is written without a check.
	 */
	static void resetToDefaults(SettingView view) {
		// default flag set
		World.localPlayer.flagBits = 4524361;
		// Reads back the value just written, so the loop below maps the default mask exactly as
		// restoreSettings maps stored flags.
		int flags = World.localPlayer.flagBits;

		// For each group, the first option whose mask shares a bit with flags wins, scanning in
		// row order. Example: masks {1, 2, 4} with flags 6 select option 1, because 2 & 6 is
		// non-zero, even though 4 also matches.
		for (int groupIdx = 0; groupIdx < Common.settingFlagGroups.length; groupIdx++) {
			boolean found = false;
			for (int optIdx = 0; optIdx < Common.settingFlagGroups[groupIdx].length; optIdx++) {
				if ((Common.settingFlagGroups[groupIdx][optIdx] & flags) != 0) {
					view.selectOption(groupIdx, optIdx);
					view.selectedIndexes[groupIdx] = optIdx;
					found = true;
					break;
				}
			}
			// When no mask matches, option 0 is selected. That checks a checkbox group and marks
			// slot 0 of a radio row.
			if (!found) {
				view.selectOption(groupIdx, 0);
				view.selectedIndexes[groupIdx] = 0;
			}
		}

		// The seek bar exists only between the first showing of page 1 and release. Volume and
		// backgroundIcons are reset only in that window; otherwise MainView.volume keeps its
		// value.
		if (view.volumeSeekBar != null) {
			MainView.volume = 50;
			view.volumeSeekBar.setProgress(MainView.volume);
			// Common.setVolume gets the volume divided by 10 in integer math, so 50 becomes 5.
			Common.setVolume(MainView.volume / 10);
			Common.setSelectedIndex(0, view.backgroundIcons);
		}
	}

	/**
	 * Lays out page 0 into the cleared content layout: three background panels, group titles,
	 * option captions, the icons built in the constructor, and a refresh link and reset button
	 * near the bottom. The icons must have no parent when this runs, which showPage ensures by
	 * clearing the layout first.
	 */
	private void layoutOptionsPage() {
		ImageView imageView1 = new ImageView(this.context);
		imageView1.setBackgroundResource(R.drawable.contentbg1);
		// Each panel is three strips: a 5-unit contentbg1 top, a contentbg2 body starting 5 units
		// lower, and a 5-unit contentbg3 where the body ends. The first panel spans 60 to 188,
		// since its body runs from 65 to 65 + 118 = 183.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(5 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(60 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(imageView1, this.layoutParams);
		ImageView imageView2 = new ImageView(this.context);
		imageView2.setBackgroundResource(R.drawable.contentbg3);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(5 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(183 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView2, layoutParams);
		ImageView imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg2);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(118 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(65 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);
		imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg1);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(5 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(195 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);
		imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg3);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(5 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(305 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);
		imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg2);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(105 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(200 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);
		imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg1);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(5 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(320 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);
		imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg3);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(5 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(420 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);
		imageView3 = new ImageView(this.context);
		imageView3.setBackgroundResource(R.drawable.contentbg2);
		layoutParams = new AbsoluteLayout.LayoutParams(
				(307 * ViewDraw.screenWidth) / 320,
				(95 * ViewDraw.screenWidth) / 320,
				(6 * ViewDraw.screenWidth) / 320,
				(325 * ViewDraw.screenWidth) / 320);
		contentLayout.addView(imageView3, layoutParams);

		// Titles take Common.labelTextSize through BorderTextView's own setTextSize. Captions
		// below use TextView.setTextSize(0, size), where unit 0 means pixels.
		int fontSize = Common.labelTextSize;
		int smallFontSize = Common.contentTextSize;

		BorderTextView titleText = new BorderTextView(this.context, 3, 0,
				16777215);
		// Each title sits at x 20, about 4 units below the top of its icon row; the leading space
		// pads the text. Group 2's title comes first because its row is topmost, at y 63.
		titleText.setText(" " + AndroidText.group2Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (67 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group1Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (97 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group3Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (127 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group7Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (159 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		// Groups 7 and 8 share one line, and so do 11 with 12 and 13 with 14. The second title of
		// each pair starts in the right half of the row.
		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group8Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(159 * ViewDraw.screenWidth) / 320, (159 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group4Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (199 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group5Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (251 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group10Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (328 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group11Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (361 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group12Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(172 * ViewDraw.screenWidth) / 320, (361 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group13Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(20 * ViewDraw.screenWidth) / 320, (394 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		titleText = new BorderTextView(this.context, 3, 0, 16777215);
		titleText.setText(" " + AndroidText.group14Label);
		titleText.setTextSize(fontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(172 * ViewDraw.screenWidth) / 320, (394 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(titleText, this.layoutParams);

		// Captions use the dark brown rgb(45, 39, 15) and sit just right of the icon they
		// describe. For row 2, firstOptionText at x 116 follows slot 1 at x 90, whose 26-unit icon
		// ends at 116.
		TextView smallText = new TextView(this.context);
		smallText.setText(AndroidText.firstOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(116 * ViewDraw.screenWidth) / 320, (67 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.secondOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(183 * ViewDraw.screenWidth) / 320, (67 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.lastOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(255 * ViewDraw.screenWidth) / 320, (67 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.firstOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(116 * ViewDraw.screenWidth) / 320, (97 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.secondOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(183 * ViewDraw.screenWidth) / 320, (97 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group3FirstOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(116 * ViewDraw.screenWidth) / 320, (127 * ViewDraw.screenWidth)
						/ 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group3SecondOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(183 * ViewDraw.screenWidth) / 320,
				(127 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group3ThirdOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(237 * ViewDraw.screenWidth) / 320,
				(127 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.lastOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(287 * ViewDraw.screenWidth) / 320,
				(127 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.toggleOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(117 * ViewDraw.screenWidth) / 320,
				(160 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.toggleOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(255 * ViewDraw.screenWidth) / 320,
				(160 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		// Rows 4 and 5 reuse the same three captions at y 222 and 273, below their titles, with
		// the icons at x 10, 107 and 203 to their left.
		smallText.setText(AndroidText.group4FirstOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(39 * ViewDraw.screenWidth) / 320,
				(222 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group4SecondOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(135 * ViewDraw.screenWidth) / 320,
				(222 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group4ThirdOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(232 * ViewDraw.screenWidth) / 320,
				(222 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group4FirstOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(39 * ViewDraw.screenWidth) / 320,
				(273 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group4SecondOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(135 * ViewDraw.screenWidth) / 320,
				(273 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group4ThirdOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(232 * ViewDraw.screenWidth) / 320,
				(273 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group10FirstOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(145 * ViewDraw.screenWidth) / 320,
				(328 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group10SecondOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(212 * ViewDraw.screenWidth) / 320,
				(328 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.group10ThirdOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(273 * ViewDraw.screenWidth) / 320,
				(328 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.onOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(114 * ViewDraw.screenWidth) / 320,
				(361 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.onOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(275 * ViewDraw.screenWidth) / 320,
				(361 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.onOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(114 * ViewDraw.screenWidth) / 320,
				(394 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		smallText = new TextView(this.context);
		smallText.setText(AndroidText.onOptionText);
		smallText.setTextColor(Color.rgb(45, 39, 15));
		smallText.setTextSize(0, smallFontSize);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(275 * ViewDraw.screenWidth) / 320,
				(394 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(smallText, this.layoutParams);
		// Icons are added after all captions and are 26 units square. They are the constructor's
		// instances, so any selected state set by restoreSettings or selectOption shows as soon as
		// they are attached.
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(90 * ViewDraw.screenWidth) / 320,
				(63 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[2][1], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(156 * ViewDraw.screenWidth) / 320,
				(63 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[2][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(231 * ViewDraw.screenWidth) / 320,
				(63 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[2][2], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(90 * ViewDraw.screenWidth) / 320,
				(93 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[1][1], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(156 * ViewDraw.screenWidth) / 320,
				(93 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[1][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(90 * ViewDraw.screenWidth) / 320,
				(125 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[3][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(156 * ViewDraw.screenWidth) / 320,
				(125 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[3][1], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(206 * ViewDraw.screenWidth) / 320,
				(125 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[3][2], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(260 * ViewDraw.screenWidth) / 320,
				(125 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[3][3], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(90 * ViewDraw.screenWidth) / 320,
				(157 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[7][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(231 * ViewDraw.screenWidth) / 320,
				(157 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[8][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(218 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[4][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(107 * ViewDraw.screenWidth) / 320,
				(218 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[4][2], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(203 * ViewDraw.screenWidth) / 320,
				(218 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[4][1], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(269 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[5][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(107 * ViewDraw.screenWidth) / 320,
				(269 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[5][2], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(203 * ViewDraw.screenWidth) / 320,
				(269 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[5][1], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(118 * ViewDraw.screenWidth) / 320,
				(323 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[10][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(181 * ViewDraw.screenWidth) / 320,
				(323 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[10][1], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(245 * ViewDraw.screenWidth) / 320,
				(323 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[10][2], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(89 * ViewDraw.screenWidth) / 320,
				(356 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[11][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(245 * ViewDraw.screenWidth) / 320,
				(356 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[12][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(89 * ViewDraw.screenWidth) / 320,
				(390 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[13][0], this.layoutParams);
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(26 * ViewDraw.screenWidth) / 320,
				(26 * ViewDraw.screenWidth) / 320,
				(245 * ViewDraw.screenWidth) / 320,
				(390 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(this.optionIcons[14][0], this.layoutParams);
		// The refresh link and reset button are the only page-0 views positioned from
		// screenHeight, which keeps them a fixed scaled distance above the bottom edge. On a 480
		// by 800 screen the link sits at 800 - 49*480/320 = 727.
		BorderTextView refreshLink = new BorderTextView(this.context, 3,
				0, 15914317);
		refreshLink.setText(AndroidText.refreshText);
		refreshLink.setTextSize(Common.linkTextSize);
		refreshLink.setOnClickListener(new SettingRefreshListener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				(183 * ViewDraw.screenWidth) / 320, ViewDraw.screenHeight
						- (49 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(refreshLink, this.layoutParams);
		// A plain image with no pressed state. Its click goes to SettingRefresh2Listener, which is
		// given this view.
		ImageView resetButton = new ImageView(this.context);
		resetButton.setImageResource(R.drawable.but_reset_1_2);
		resetButton.setOnClickListener(new SettingRefresh2Listener(this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(
				(42 * ViewDraw.screenWidth) / 320,
				(42 * ViewDraw.screenWidth) / 320,
				(264 * ViewDraw.screenWidth) / 320,
				ViewDraw.screenHeight - (59 * ViewDraw.screenWidth) / 320);
		this.contentLayout.addView(resetButton, this.layoutParams);

	}

	/**
	 * Rebuilds selectedIndexes and every icon's selected state from the local player's
	 * flagBits. World.localPlayer must be set, because it is read without a check. This runs
	 * from the constructor before any page is laid out. The selection stays on the icon objects
	 * and shows once showPage adds them to the content layout.
	 */
	private void restoreSettings() {
		int flags = World.localPlayer.flagBits;

		// Reallocated on every call, with one slot per row of Common.settingFlagGroups.
		this.selectedIndexes = new int[Common.settingFlagGroups.length];

		// Uses the same first-match rule as resetToDefaults. With masks {1, 2, 4} and flags 5,
		// option 0 wins because 1 & 5 is non-zero.
		for (int groupIdx = 0; groupIdx < Common.settingFlagGroups.length; groupIdx++) {
			boolean found = false;
			for (int optIdx = 0; optIdx < Common.settingFlagGroups[groupIdx].length; optIdx++) {
				if ((Common.settingFlagGroups[groupIdx][optIdx] & flags) != 0) {
					selectOption(groupIdx, optIdx);
					this.selectedIndexes[groupIdx] = optIdx;
					found = true;
					break;
				}
			}
			if (!found) {
				selectOption(groupIdx, 0);
				this.selectedIndexes[groupIdx] = 0;
			}
		}

		// extraState is passed unchanged as the index of the background icon to select.
		int mode = World.localPlayer.extraState;

		Common.setSelectedIndex(mode, this.backgroundIcons);
	}

	/**
	 * Shows one page in the content layout. Page 0 has the option rows; 1 has groups 9 and 6 with
	 * sound and volume; 2 has tips; 4 has password entry or the lock switch; 5 sends a request; 6
	 * has mail binding. Any other value leaves the layout empty.
	 */
	public final void showPage(int page) {
		// Clearing is required before re-adding. The option icons persist across pages, and a view
		// that still has a parent cannot be added again, so a second showing of page 0 or 1 would
		// throw without this.
		if (this.contentLayout.getChildCount() > 0) {
			this.contentLayout.removeAllViews();
		}
		switch (page) {
		// Unlisted pages, including 3, return with the layout already emptied.
		default:
			return;
		case 0:
			layoutOptionsPage();
			return;
		// Page 1 holds radio groups 9 and 6, the sound toggle and the volume seek bar. The seek
		// bar and sound icons are created anew on every showing and overwrite the previous
		// instances in their fields.
		case 1: {
			ImageView imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg1);
			// Uses the same strip pattern as page 0. For example, the top panel is contentbg1 at
			// 60, a 60-unit body from 65 to 125, and contentbg3 at 125.
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(60 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(125 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg2);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(60 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(65 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg1);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(150 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(213 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg2);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(62 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(155 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg1);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(240 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(325 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg2);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(80 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(245 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg1);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(352 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(417 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			imageView1 = new ImageView(this.context);
			imageView1.setBackgroundResource(R.drawable.contentbg2);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(60 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(357 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);
			BorderTextView labelView = new BorderTextView(this.context,
					3, 0, 15914317);
			labelView.setText(AndroidText.group9Header);
			// These headers and labels size their text as 16 or 14 times screenWidth/320, so the
			// text grows with screen width, unlike page 0's Common sizes.
			labelView.setTextSize((16 * ViewDraw.screenWidth) / 320);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(15 * ViewDraw.screenWidth) / 320,
					(51 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);
			labelView = new BorderTextView(this.context, 3, 0,
					15914317);
			labelView.setText(AndroidText.group6Header);
			labelView.setTextSize((16 * ViewDraw.screenWidth) / 320);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(15 * ViewDraw.screenWidth) / 320,
					(140 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);
			labelView = new BorderTextView(this.context, 3, 0, 16777215);
			labelView.setText(AndroidText.group9Label);
			labelView.setTextSize((14 * ViewDraw.screenWidth) / 320);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(20 * ViewDraw.screenWidth) / 320,
					(86 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);
			labelView = new BorderTextView(this.context, 3, 0, 16777215);
			labelView.setText(AndroidText.group6Label);
			labelView.setTextSize((14 * ViewDraw.screenWidth) / 320);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(20 * ViewDraw.screenWidth) / 320,
					(175 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);

			// Push settings header and label are built but not added to the layout
			labelView = new BorderTextView(this.context, 3, 0, 15914317);
			labelView.setText("Push Message Setting");
			labelView.setTextSize((16 * ViewDraw.screenWidth) / 320);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(15 * ViewDraw.screenWidth) / 320,
					(315 * ViewDraw.screenWidth) / 320);

			labelView = new BorderTextView(this.context, 3, 0, 16777215);
			labelView.setText("Push");
			labelView.setTextSize((14 * ViewDraw.screenWidth) / 320);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(20 * ViewDraw.screenWidth) / 320,
					(348 * ViewDraw.screenWidth) / 320);

			new TextView(this.context);

			// The sound header and labels go back to Common's header and label text sizes.
			labelView = new BorderTextView(this.context, 3, 0, 15914317);
			labelView.setText(AndroidText.soundHeader);
			labelView.setTextSize(Common.headerTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(15 * ViewDraw.screenWidth) / 320,
					(229 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);

			labelView = new BorderTextView(this.context, 3, 0, 16777215);
			labelView.setText(AndroidText.volumeLabel);
			labelView.setTextSize(Common.labelTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(20 * ViewDraw.screenWidth) / 320,
					(298 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);


			labelView = new BorderTextView(this.context, 3, 0, 16777215);
			labelView.setText(Common.getString(R.string.SOUND_ON));
			labelView.setTextSize(Common.labelTextSize);

			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(20 * ViewDraw.screenWidth) / 320,
					(259 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);
			// Checkbox icon
			this.soundToggle = new ImageView(this.context);
			StateListDrawable drawable1 = new StateListDrawable();
			drawable1.addState(View.ENABLED_SELECTED_STATE_SET,
					getResources().getDrawable(R.drawable.choice_s_1));
			drawable1.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.choice_s_2));
			this.soundToggle.setBackgroundDrawable(drawable1);
			// The checked state comes from MMO2Player.musicOn; any non-zero value counts as on.
			this.soundToggle.setSelected(MMO2Player.musicOn != 0);
			// SettingFlagToggleListener is given this view. The toggle reads musicOn only at build
			// time, so a later change to musicOn shows only when the page is rebuilt.
			this.soundToggle.setOnClickListener(new SettingFlagToggleListener(
					this));
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(26 * ViewDraw.screenWidth) / 320,
					(26 * ViewDraw.screenWidth) / 320,
					(140 * ViewDraw.screenWidth) / 320,
					(258 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.soundToggle, this.layoutParams);
			// The seek bar spans x 115 to 245 (115 + 130). setting_sound1_icon sits just left of
			// it at x 96 with SettingVolumeDownListener, and setting_sound2_icon starts at 245
			// with SettingVolumeUpListener.
			this.soundOnIcon = new ImageView(this.context);
			this.soundOnIcon.setImageResource(R.drawable.setting_sound1_icon);
			this.soundOnIcon.setOnClickListener(new SettingVolumeDownListener(
					this));
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(25 * ViewDraw.screenWidth) / 320,
					(18 * ViewDraw.screenWidth) / 320,
					(96 * ViewDraw.screenWidth) / 320,
					(298 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.soundOnIcon, this.layoutParams);
			this.soundOffIcon = new ImageView(this.context);
			this.soundOffIcon.setImageResource(R.drawable.setting_sound2_icon);
			this.soundOffIcon.setOnClickListener(new SettingVolumeUpListener(
					this));
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(25 * ViewDraw.screenWidth) / 320,
					(18 * ViewDraw.screenWidth) / 320,
					(245 * ViewDraw.screenWidth) / 320,
					(298 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.soundOffIcon, this.layoutParams);
			// The seek bar's maximum comes from Common.getSeekBarMax, so the range of volume
			// values it can show is set there, not here.
			this.volumeSeekBar = new SeekBar_MMO2(this.context,
					Common.getSeekBarMax());
			this.volumeSeekBar.setTrackDrawable(getResources().getDrawable(
					R.drawable.slider_2_1));
			this.volumeSeekBar.setCenterThumb(
					getResources().getDrawable(R.drawable.slider_5_4));
			// Starts at the shared MainView.volume, the value resetToDefaults sets to 50.
			this.volumeSeekBar.setProgress(MainView.volume);
			this.volumeSeekBar
					.setOnSeekBarChangeListener(new SettingVolumeSeekListener(
							this));
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(130 * ViewDraw.screenWidth) / 320,
					(18 * ViewDraw.screenWidth) / 320,
					(115 * ViewDraw.screenWidth) / 320,
					(299 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.volumeSeekBar, this.layoutParams);

			// Row 9's captions start at x 117, 187 and 259. Each sits right of an icon placed
			// below: slot 2 at 89, slot 1 at 160 and slot 0 at 230, and 89 + 26 = 115 falls two
			// units short of the first caption.
			TextView optionText = new TextView(this.context);
			optionText.setText(AndroidText.group9FirstOptionText);
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0,
					(float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(117 * ViewDraw.screenWidth) / 320,
					(85 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(optionText, this.layoutParams);
			optionText = new TextView(this.context);
			optionText.setText(AndroidText.group9SecondOptionText);
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0,
					(float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(187 * ViewDraw.screenWidth) / 320,
					(85 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(optionText, this.layoutParams);
			optionText = new TextView(this.context);
			optionText.setText(AndroidText.group9ThirdOptionText);
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0,
					(float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(259 * ViewDraw.screenWidth) / 320,
					(85 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(optionText, this.layoutParams);
			optionText = new TextView(this.context);
			optionText.setText(AndroidText.group6FirstOptionText);
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0,
					(float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(117 * ViewDraw.screenWidth) / 320,
					(176 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(optionText, this.layoutParams);
			optionText = new TextView(this.context);
			optionText.setText(AndroidText.group6SecondOptionText);
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0,
					(float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(189 * ViewDraw.screenWidth) / 320,
					(176 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(optionText, this.layoutParams);

			// Push enable/disable labels, not added to the layout
			optionText = new TextView(this.context);
			optionText.setText("Enable");
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0, (float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(117 * ViewDraw.screenWidth) / 320,
					(348 * ViewDraw.screenWidth) / 320);
			optionText = new TextView(this.context);
			optionText.setText("Disable");
			optionText.setTextColor(Color.rgb(45, 39, 15));
			optionText.setTextSize(0, (float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(189 * ViewDraw.screenWidth) / 320,
					(348 * ViewDraw.screenWidth) / 320);

			// Radio buttons of groups 9 and 6
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(26 * ViewDraw.screenWidth) / 320,
					(26 * ViewDraw.screenWidth) / 320,
					(89 * ViewDraw.screenWidth) / 320,
					(81 * ViewDraw.screenWidth) / 320);
			// Added last so the icons draw above the panel strips. They were created in the
			// constructor, so this add works only because showPage cleared the layout at its top.
			this.contentLayout.addView(this.optionIcons[9][2], this.layoutParams);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(26 * ViewDraw.screenWidth) / 320,
					(26 * ViewDraw.screenWidth) / 320,
					(160 * ViewDraw.screenWidth) / 320,
					(81 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.optionIcons[9][1], this.layoutParams);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(26 * ViewDraw.screenWidth) / 320,
					(26 * ViewDraw.screenWidth) / 320,
					(230 * ViewDraw.screenWidth) / 320,
					(81 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.optionIcons[9][0], this.layoutParams);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(26 * ViewDraw.screenWidth) / 320,
					(26 * ViewDraw.screenWidth) / 320,
					(89 * ViewDraw.screenWidth) / 320,
					(172 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.optionIcons[6][0], this.layoutParams);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(26 * ViewDraw.screenWidth) / 320,
					(26 * ViewDraw.screenWidth) / 320,
					(160 * ViewDraw.screenWidth) / 320,
					(172 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.optionIcons[6][1], this.layoutParams);

			// Page 1 repeats page 0's refresh link and reset button at the same bottom-relative
			// positions, but wires them to SettingRefresh3Listener and SettingRefresh4Listener.
			labelView = new BorderTextView(this.context, 3, 0, 15914317);
			labelView.setText(AndroidText.refreshText);
			labelView.setTextSize(Common.linkTextSize);
			labelView.setOnClickListener(new SettingRefresh3Listener(this));
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(183 * ViewDraw.screenWidth) / 320,
					ViewDraw.screenHeight - (49 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(labelView, this.layoutParams);

			// Reset icon button
			imageView1 = new ImageView(this.context);
			imageView1.setImageResource(R.drawable.but_reset_1_2);
			imageView1.setOnClickListener(new SettingRefresh4Listener(this));
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(42 * ViewDraw.screenWidth) / 320,
					(42 * ViewDraw.screenWidth) / 320,
					(264 * ViewDraw.screenWidth) / 320,
					ViewDraw.screenHeight - (59 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView1, this.layoutParams);

			return;
		}
		// Page 2 shows a title bar and the tips text. The title is centred by measuring the TIPS
		// string: with screenWidth 320 and a measured width of 40, x = (320 - 40) / 2 = 140.
		case 2: {
			new Paint();
			Paint paint = new Paint();
			paint.setTextSize(Common.labelTextSize);
			int i2 = ViewDraw.getTextWidth(
					Common.getString(R.string.TIPS), paint);
			new ImageView(this.context);
			ImageView barView = new ImageView(this.context);
			barView.setBackgroundResource(R.drawable.bg_i_bar);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(310 * ViewDraw.screenWidth) / 320,
					(28 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(55 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(barView, this.layoutParams);
			TextView titleView = new TextView(this.context);
			titleView.setText(Common.getString(R.string.TIPS));
			// -1 is the ARGB int for opaque white.
			titleView.setTextColor(-1);
			titleView.setTextSize(0,
					(float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(ViewDraw.screenWidth - i2) / 2,
					(58 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(titleView, this.layoutParams);
			TextView tipsView = new TextView(this.context);
			tipsView.setText(Common.tipsText);
			tipsView.setTextColor(Color.rgb(45, 39, 15));
			tipsView.setTextSize(0,
					(float) Common.contentTextSize);
			// Gravity 3 is Gravity.LEFT, so the wrapped tips text is aligned to the left edge.
			tipsView.setGravity(3);
			// The tips text starts below the bar, offset by the measured text height. With i3 = 20
			// and screenWidth 480, y = (20 + 86) * 480 / 320 = 159; i3 is in pixels but is scaled
			// by the width ratio as well.
			int i3 = ViewDraw.getTextHeight(
					Common.getString(R.string.TIPS), paint);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(300 * ViewDraw.screenWidth) / 320, -2,
					(10 * ViewDraw.screenWidth) / 320,
					((i3 + 86) * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(tipsView, this.layoutParams);
			return;
		}
		// Page 5 builds no views. It sends the request built by World.buildInfoUrl and shows
		// MainView's waiting state, so the cleared content layout stays empty.
		case 5:
			World.sendRequest(World.buildInfoUrl());
			MainView.showWaiting(58);
			return;
		// Page 6 is the mail page: one panel, a title bar, a notice, the static input field read
		// by getPassword, and three buttons in a row at y 173. From left to right these are unbind
		// at x 45, change at 125 and bind at 205.
		case 6: {
			ImageView imageView = new ImageView(this.context);
			imageView.setBackgroundResource(R.drawable.contentbg1);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(88 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView, this.layoutParams);
			imageView = new ImageView(this.context);
			imageView.setBackgroundResource(R.drawable.contentbg3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(211 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView, this.layoutParams);
			imageView = new ImageView(this.context);
			imageView.setBackgroundResource(R.drawable.contentbg2);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(307 * ViewDraw.screenWidth) / 320,
					(118 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(93 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView, this.layoutParams);
			imageView = new ImageView(this.context);
			imageView.setBackgroundResource(R.drawable.bg_i_bar);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(310 * ViewDraw.screenWidth) / 320,
					(28 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(55 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(imageView, this.layoutParams);
			new Paint();
			Paint paint = new Paint();
			paint.setTextSize(Common.labelTextSize);
			// The title width is measured at labelTextSize so the title can be centred the same
			// way page 2 centres its title.
			int titleWidth = ViewDraw.getTextWidth(AndroidText.mailPageTitle, paint);
			ViewDraw.getTextHeight(AndroidText.mailPageTitle, paint);
			TextView titleView = new TextView(this.context);
			titleView.setText(AndroidText.mailPageTitle);
			titleView.setTextColor(-1);
			titleView.setTextSize(0, (float) Common.contentTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(ViewDraw.screenWidth - titleWidth) / 2,
					(58 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(titleView, this.layoutParams);
			TextView noticeView = new TextView(this.context);
			noticeView.setText(AndroidText.mailPageNotice);
			noticeView.setTextColor(Color.rgb(45, 39, 15));
			noticeView.setTextSize(0, (float) Common.contentTextSize);
			noticeView.setGravity(3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(300 * ViewDraw.screenWidth) / 320, -2,
					(10 * ViewDraw.screenWidth) / 320,
					(220 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(noticeView, this.layoutParams);
			TextView mailLabelView = new TextView(this.context);
			mailLabelView.setText(AndroidText.mailLabel + ":");
			mailLabelView.setTextColor(Color.rgb(45, 39, 15));
			mailLabelView.setTextSize(0, (float) Common.fieldLabelTextSize);
			this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
					(50 * ViewDraw.screenWidth) / 320,
					(113 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(mailLabelView, this.layoutParams);
			// Each showing replaces the static field, so getPassword reads the field from the
			// newest page-6 build of any instance.
			passwordField = new EditText(this.context);
			passwordField.setBackgroundResource(R.drawable.input_pw);
			passwordField.setTextSize(0, (float) Common.contentTextSize);
			// Padding scales with the 320-unit design width, like the positions.
			passwordField.setPadding((5 * ViewDraw.screenWidth) / 320,
					(6 * ViewDraw.screenWidth) / 320,
					(8 * ViewDraw.screenWidth) / 320,
					(8 * ViewDraw.screenWidth) / 320);
			passwordField.setSingleLine();
			passwordField.setHint(AndroidText.mailHint);
			passwordField.setGravity(3);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(230 * ViewDraw.screenWidth) / 320,
					(35 * ViewDraw.screenWidth) / 320,
					(42 * ViewDraw.screenWidth) / 320,
					(133 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(passwordField, this.layoutParams);

			this.bindButtonBg = new StateListDrawable();
			this.bindMailButton = new Button_MMO2(this.context);
			paint.setTextSize(Common.buttonTextSize);
			int bindTextWidth = ViewDraw.getTextWidth(
					Common.getString(R.string.BIND_MAIL_REQ), paint);
			int bindTextHeight = ViewDraw.getTextHeight(
					Common.getString(R.string.BIND_MAIL_REQ), paint);
			// These offsets centre the caption inside the 68 by 32 unit button. With screenWidth
			// 320, a text width of 40 and a height of 12 give x = (68 - 40) / 2 = 14 and y = (32 +
			// 12) / 2 = 22.
			int bindTextX = ((68 * ViewDraw.screenWidth) / 320 - bindTextWidth) / 2;
			int bindTextY = ((32 * ViewDraw.screenWidth) / 320 + bindTextHeight) / 2;
			this.bindMailButton.addButton(bindTextX, bindTextY,
					Common.getString(R.string.BIND_MAIL_REQ), 2, 0, 16777215,
					Common.buttonTextSize, true);
			this.bindMailButton.setOnClickListener(new BindMailListener(this));
			this.bindButtonBg.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.button_02_2));
			this.bindButtonBg.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.button_02));
			this.bindMailButton.setBackgroundDrawable(this.bindButtonBg);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(68 * ViewDraw.screenWidth) / 320,
					(32 * ViewDraw.screenWidth) / 320,
					(205 * ViewDraw.screenWidth) / 320,
					(173 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.bindMailButton, this.layoutParams);

			this.changeButtonBg = new StateListDrawable();
			this.changeButton = new Button_MMO2(this.context);
			paint.setTextSize(Common.buttonTextSize);
			int changeTextWidth = ViewDraw.getTextWidth(
					AndroidText.changeButtonText, paint);
			int changeTextHeight = ViewDraw.getTextHeight(
					AndroidText.changeButtonText, paint);
			// Same centring as the bind button, but inside a 70-unit width to match this button's
			// layout params.
			int changeTextX = ((70 * ViewDraw.screenWidth) / 320 - changeTextWidth) / 2;
			int changeTextY = ((32 * ViewDraw.screenWidth) / 320 + changeTextHeight) / 2;
			this.changeButton.addButton(changeTextX, changeTextY,
					AndroidText.changeButtonText, 2, 0, 16777215,
					Common.buttonTextSize, true);
			this.changeButton.setOnClickListener(new ChangeMailListener(this));
			this.changeButtonBg.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.button_02_2));
			this.changeButtonBg.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.button_02));
			this.changeButton.setBackgroundDrawable(this.changeButtonBg);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(70 * ViewDraw.screenWidth) / 320,
					(32 * ViewDraw.screenWidth) / 320,
					(125 * ViewDraw.screenWidth) / 320,
					(173 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.changeButton, this.layoutParams);

			this.unbindButtonBg = new StateListDrawable();
			this.unbindButton = new Button_MMO2(this.context);
			paint.setTextSize(Common.buttonTextSize);
			int unbindTextWidth = ViewDraw.getTextWidth(
					Common.getString(R.string.UNBIND), paint);
			int unbindTextHeight = ViewDraw.getTextHeight(
					Common.getString(R.string.UNBIND), paint);
			int unbindTextX = ((70 * ViewDraw.screenWidth) / 320 - unbindTextWidth) / 2;
			int unbindTextY = ((32 * ViewDraw.screenWidth) / 320 + unbindTextHeight) / 2;
			this.unbindButton.addButton(unbindTextX, unbindTextY,
					Common.getString(R.string.UNBIND), 2, 0, 16777215,
					Common.buttonTextSize, true);
			this.unbindButton.setOnClickListener(new UnbindMailListener(this));
			this.unbindButtonBg.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.button_02_2));
			this.unbindButtonBg.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.button_02));
			this.unbindButton.setBackgroundDrawable(this.unbindButtonBg);
			this.layoutParams = new AbsoluteLayout.LayoutParams(
					(70 * ViewDraw.screenWidth) / 320,
					(32 * ViewDraw.screenWidth) / 320,
					(45 * ViewDraw.screenWidth) / 320,
					(173 * ViewDraw.screenWidth) / 320);
			this.contentLayout.addView(this.unbindButton, this.layoutParams);
			return;
		}
		// Page 4 shows the password entry page unless Common.isPasswordVerified is true. In that
		// case the case ends without returning, and control reaches the lock code after the
		// switch.
		case 4:
			if (!Common.isPasswordVerified()) {
				ImageView imageView = new ImageView(this.context);
				// This full-width image covers everything below the top 48 pixels. It is added
				// first, so the rest of the page draws over it, and its clicks go to
				// PasswordMatchListener.
				this.layoutParams = new AbsoluteLayout.LayoutParams(
						ViewDraw.screenWidth, ViewDraw.screenHeight - 48, 0, 48);
				this.contentLayout.addView(imageView, this.layoutParams);
				imageView.setOnClickListener(new PasswordMatchListener(this));
				Context pageContext = this.context;
				imageView = new ImageView(pageContext);
				imageView.setBackgroundResource(R.drawable.bg_key);
				// From here on the page uses raw pixel sizes and positions instead of the
				// screenWidth/320 scaling used on other pages.
				this.layoutParams = new AbsoluteLayout.LayoutParams(320, 139, 0,
						58);
				this.contentLayout.addView(imageView, this.layoutParams);
				imageView = new ImageView(pageContext);
				imageView.setBackgroundResource(R.drawable.bar_notice_1);
				this.layoutParams = new AbsoluteLayout.LayoutParams(308, 98, 6,
						280);
				this.contentLayout.addView(imageView, this.layoutParams);
				imageView = new ImageView(pageContext);
				imageView.setBackgroundResource(R.drawable.but_i_2);
				this.layoutParams = new AbsoluteLayout.LayoutParams(36, 36, 20,
						290);
				this.contentLayout.addView(imageView, this.layoutParams);
				BorderTextView label = new BorderTextView(pageContext, 3, 0,
						15847202);
				label.setText(AndroidText.passwordPageTitle);
				label.setTextSize(17);
				this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 88,
						60);
				this.contentLayout.addView(label, this.layoutParams);
				label = new BorderTextView(pageContext, 3, 0, 16777215);
				label.setText(AndroidText.passwordPageDescription);
				label.setTextSize(15);
				this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 24,
						99);
				this.contentLayout.addView(label, this.layoutParams);
				label = new BorderTextView(pageContext, 3, 0, 16777215);
				label.setText(AndroidText.oldPasswordLabel);
				label.setTextSize(15);
				this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 24,
						131);
				this.contentLayout.addView(label, this.layoutParams);
				label = new BorderTextView(pageContext, 3, 0, 16777215);
				label.setText(AndroidText.newPasswordLabel);
				label.setTextSize(15);
				this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 24,
						168);
				this.contentLayout.addView(label, this.layoutParams);
				// One length-filter array is shared by both password inputs, capping each at 10
				// characters.
				InputFilter[] filter = new InputFilter[1];
				filter[0] = new InputFilter.LengthFilter(10);
				this.oldPasswordInput = new EditText_MMO2(pageContext);
				oldPasswordInput.setBackgroundColor(0);
				oldPasswordInput.setPadding(2, 2, 2, 2);
				oldPasswordInput.setSingleLine();
				// PasswordTransformationMethod masks the typed characters on screen only; the text
				// read from the field stays as typed.
				oldPasswordInput
						.setTransformationMethod(new PasswordTransformationMethod());
				oldPasswordInput.setFilters(filter);
				this.layoutParams = new AbsoluteLayout.LayoutParams(118, 25,
						142, 127);
				this.contentLayout.addView(oldPasswordInput, this.layoutParams);
				this.newPasswordInput = new EditText_MMO2(pageContext);
				this.newPasswordInput.setBackgroundColor(0);
				this.newPasswordInput.setPadding(2, 2, 2, 2);
				this.newPasswordInput.setSingleLine();
				this.newPasswordInput
						.setTransformationMethod(new PasswordTransformationMethod());
				this.newPasswordInput.setFilters(filter);
				this.layoutParams = new AbsoluteLayout.LayoutParams(118, 25,
						142, 162);
				this.contentLayout.addView(newPasswordInput, this.layoutParams);
				this.wrongNumIcon = new ImageView(pageContext);
				wrongNumIcon.setBackgroundResource(R.drawable.wrong_num);
				this.layoutParams = new AbsoluteLayout.LayoutParams(21, 18,
						268, 168);
				this.contentLayout.addView(wrongNumIcon, this.layoutParams);
				wrongNumIcon.setVisibility(View.INVISIBLE);
				ImageView confirmButton = new ImageView(pageContext);
				confirmButton.setOnClickListener(new PasswordConfirmListener(this));
				StateListDrawable confirmBg = new StateListDrawable();
				confirmBg.addState(View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.but_22_2));
				confirmBg.addState(View.ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.but_2w_1));
				confirmButton.setBackgroundDrawable(confirmBg);
				this.layoutParams = new AbsoluteLayout.LayoutParams(74, 32,
						135, 200);
				this.contentLayout.addView(confirmButton, this.layoutParams);
				// The caption uses the button's exact bounds with gravity 17, Gravity.CENTER. It
				// is added after the button so it draws on top of it.
				TextView text = new TextView(pageContext);
				text.setText(AndroidText.confirmButtonText);
				text.setTextColor(-16777216);
				text.setTextSize(15F);
				text.setGravity(17);
				this.layoutParams = new AbsoluteLayout.LayoutParams(74, 32,
						135, 200);
				this.contentLayout.addView(text, this.layoutParams);
				text = new TextView(pageContext);
				// The notice string is HTML, turned into styled text by Html.fromHtml before
				// display.
				text.setText(Html.fromHtml(AndroidText.passwordNoticeHtml));
				text.setTextColor(Color.rgb(57, 29, 17));
				text.setTextSize(14F);
				text.setGravity(3);
				this.layoutParams = new AbsoluteLayout.LayoutParams(250, 88,
						62, 300);
				this.contentLayout.addView(text, this.layoutParams);

				return;
			}
		}
		// only page 4 with a verified password gets here
		if (!Common.hasLockOption) {
			// Without the lock option, the content stays empty and the main view shows its message
			// table instead.
			MainActivity.mainView.showMessageTable();
			return;
		}
		layoutSoundPage();
	}

	/**
	 * Builds the lock page with two choice icons, selecting index 0 when Common.isLockEnabled is
	 * true and 1 otherwise. It clears the content layout itself, so it can be called directly as
	 * well as from showPage. Positions and text sizes are raw values, not scaled by screen width.
	 */
	public final void layoutSoundPage() {
		if (this.contentLayout.getChildCount() > 0) {
			this.contentLayout.removeAllViews();
		}
		ImageView imageView1 = new ImageView(this.context);
		imageView1.setBackgroundResource(R.drawable.contentbg1);
		this.layoutParams = new AbsoluteLayout.LayoutParams(307, 5, 6, 60);
		this.contentLayout.addView(imageView1, this.layoutParams);
		imageView1 = new ImageView(this.context);
		imageView1.setBackgroundResource(R.drawable.contentbg3);
		this.layoutParams = new AbsoluteLayout.LayoutParams(307, 5, 6, 125);
		this.contentLayout.addView(imageView1, this.layoutParams);
		imageView1 = new ImageView(this.context);
		imageView1.setBackgroundResource(R.drawable.contentbg2);
		this.layoutParams = new AbsoluteLayout.LayoutParams(307, 60, 6, 65);
		this.contentLayout.addView(imageView1, this.layoutParams);
		// New icons are made on every call, so choiceIcons refers to the pair shown most recently.
		this.choiceIcons = new ImageView[2];
		BorderTextView labelView = new BorderTextView(this.context, 3,
				0, 15847202);
		labelView.setText(AndroidText.lockPageTitle);
		labelView.setTextSize(17);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 20, 55);
		this.contentLayout.addView(labelView, this.layoutParams);
		labelView = new BorderTextView(this.context, 3, 0, 16777215);
		labelView.setText(AndroidText.lockOptionLabel);
		labelView.setTextSize(15);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 20, 87);
		this.contentLayout.addView(labelView, this.layoutParams);
		TextView optionText = new TextView(this.context);
		optionText.setText(AndroidText.onOptionText);
		optionText.setTextColor(Color.rgb(45, 39, 15));
		optionText.setTextSize(14F);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 184, 87);
		this.contentLayout.addView(optionText, this.layoutParams);
		optionText = new TextView(this.context);
		optionText.setText(AndroidText.lastOptionText);
		optionText.setTextColor(Color.rgb(45, 39, 15));
		optionText.setTextSize(14F);
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 264, 87);
		this.contentLayout.addView(optionText, this.layoutParams);
		StateListDrawable drawable1 = new StateListDrawable();
		drawable1.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable1.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.choiceIcons[0] = new ImageView(this.context);
		this.choiceIcons[0].setImageDrawable(drawable1);
		// The left icon at x 155 sits before the onOptionText caption at 184, and the right icon
		// at 237 sits before lastOptionText at 264.
		this.choiceIcons[0].setOnClickListener(new StartTrainingListener(
				this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(26, 26, 155, 83);
		this.contentLayout.addView(this.choiceIcons[0], this.layoutParams);
		StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_1));
		drawable2.addState(View.ENABLED_STATE_SET, getResources()
				.getDrawable(R.drawable.choice_s_2));
		this.choiceIcons[1] = new ImageView(this.context);
		this.choiceIcons[1].setImageDrawable(drawable2);
		this.choiceIcons[1].setOnClickListener(new StartTradingListener(
				this));
		this.layoutParams = new AbsoluteLayout.LayoutParams(26, 26, 237, 83);
		this.contentLayout.addView(this.choiceIcons[1], this.layoutParams);
		// The selection mirrors Common.isLockEnabled only at build time. Clicks go to
		// StartTrainingListener and StartTradingListener, each given this view.
		if (Common.isLockEnabled()) {
			Common.setSelectedIndex(0, this.choiceIcons);
			return;
		}
		Common.setSelectedIndex(1, this.choiceIcons);
		return;

	}

	/**
	 * Moves the page-1 seek bar to progress. When page 1 has not been built, or release has run,
	 * nothing happens. MainView.volume is not changed here.
	 */
	public final void setVolume(int progress) {
		if (this.volumeSeekBar != null) {
			this.volumeSeekBar.setProgress(progress);
		}

	}

	/**
	 * Empty hook; this view refreshes its content only through showPage and layoutSoundPage.
	 */
	@Override
	public final void reload() {

	}

	@Override
	public final void onUpdate() {

	}

	/**
	 * Drops references to widgets and drawables. Clearing the static passwordField makes
	 * getPassword return the empty string for every instance. Afterwards setVolume and the
	 * seek-bar part of resetToDefaults are skipped, because volumeSeekBar is null.
	 */
	@Override
	public final void release() {
		this.layoutParams = null;

		this.backgroundIcons = null;
		this.extraIcons = null;
		this.soundOnIcon = null;
		this.soundOffIcon = null;
		this.volumeSeekBar = null;
		this.tabBar = null;
		this.oldPasswordInput = null;
		this.newPasswordInput = null;
		this.bindMailButton = null;
		this.changeButton = null;
		passwordField = null;

	}
}
