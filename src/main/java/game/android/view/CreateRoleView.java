/*
 * Builds and runs a role-creation screen: an absolutely positioned layout of race, level, gender
 * and style pickers, a name field and a confirm button, with a preview sprite and several bitmaps
 * painted by draw. The constructor picks one of two layouts from Common.useCurrentRole. The first
 * starts from the local player's existing race and level. The second, initPlainLayout, starts from
 * random picks and adds a random-name button, a star line and a scrolling description. Every
 * picker click changes one of the four index fields, rebuilds the preview Model through initModel
 * and reselects the matching buttons. Close and OK clicks only store a status byte in my, which
 * onUpdate later passes to the listener.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Random;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Model;
import game.android.main.ViewDraw;
import game.android.main.MainView;
import game.android.main.World;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import game.android.main.World;

/**
 * Every size and position is written on a 320-unit grid and scaled by ViewDraw.screenWidth * n /
 * 320, vertical values included. On a 480-pixel-wide screen, for example, a 44-unit button becomes
 * 66 pixels. ViewDraw.screenHeight appears only where a part fills the screen or is anchored to
 * its bottom edge.
 */
public class CreateRoleView extends MMO2LayOut {
	/**
	 * Full-screen params of the backdrop image that addDialogBackground adds before any other
	 * child.
	 */
	private AbsoluteLayout.LayoutParams dialogParams = null;
	/**
	 * Decoded in both layouts and painted by draw from the 48-unit line down to the bottom of the
	 * screen, under the pickers.
	 */
	private Bitmap topBackground = null;
	/**
	 * Set only by initPlainLayout; draw paints it in the band from 131 to 273 units when it is
	 * non-null.
	 */
	private Bitmap bottomBackground = null;
	/**
	 * Set by loadLevelImage from levelImageIds and painted by draw inside the rectangle that the
	 * six graph labels surround.
	 */
	private Bitmap graphImage = null;
	private ImageView closeButton = null;
	private ImageView spareImage = null;
	/**
	 * Title centered on ViewDraw.centerX using its measured text width.
	 */
	private BorderTextView titleView = null;
	private String titleText;
	/**
	 * Four race buttons, indexed by raceIndex; updateRaceButtons marks exactly one of them as
	 * selected.
	 */
	private Button_MMO2[] raceButtons = null;
	/**
	 * Reassigned for each of the six graph labels, so after construction it refers only to the
	 * last label added.
	 */
	private BorderTextView labelView = null;
	/**
	 * Six graph captions; their positions below put them at the top, middle and bottom rows, left
	 * and right.
	 */
	private String[] labelTexts;
	private String raceLabel;
	private String genderLabel;
	private String styleLabel;
	/**
	 * Male button at index 0 and female button at index 1, indexed by genderIndex.
	 */
	private ImageView[] genderButtons = null;
	/**
	 * Reused for every caption built, so it ends up referring to the last caption created.
	 */
	private BorderTextView captionView = null;
	/**
	 * Read by the OK handler and by getNameInput; release sets it to null.
	 */
	EditText nameInput = null;
	/**
	 * In the plain layout this is rebuilt from World name parts whenever the gender changes, a
	 * race is picked or the random-name button is pressed.
	 */
	String hintText;
	/**
	 * Seven level slots: race r owns slots r*2 and r*2+1, except race 3, which owns only slot 6.
	 * The slot for the current pick is levelIndex + raceIndex * 2.
	 */
	private Button_MMO2[] levelButtons = null;
	/**
	 * Four style buttons, indexed by styleIndex, which initModel also hands to the model as its
	 * part type.
	 */
	private ImageView[] styleButtons = null;
	private ImageView okButton = null;
	/**
	 * Race artwork decoded by updateRaceButtons from raceImageIds[raceIndex] and painted by draw.
	 */
	private Bitmap raceImage = null;
	/**
	 * Built only in the plain layout; it stays null in the other one, which showRoleInfo checks
	 * before touching it.
	 */
	private ScrollView descScroll = null;
	private TextView descText = null;
	/**
	 * Built only in the plain layout; it stays null otherwise, so showRoleInfo skips the star text
	 * when it is null.
	 */
	private TextView starText = null;
	private String starLabel;

	/**
	 * Random-name button of the plain layout; a click only replaces the hint, never the typed
	 * text.
	 */
	private ImageView iconButton = null;
	/**
	 * Text button of the plain layout whose click only plays the sound and runs
	 * my.CANCELANIMATION.
	 */
	private BorderTextView loginButton = null;
	/**
	 * Each of these fields is reassigned for every button it serves, so it ends up holding the
	 * last drawable built. Each button keeps its own StateListDrawable instance, so the pressed
	 * and selected states of one button never change another.
	 */
	private StateListDrawable closeDrawable = null, spareDrawable = null,
			iconDrawable = null, raceDrawable = null, genderDrawable = null,
			levelDrawable = null, styleDrawable = null, okDrawable = null;
	/**
	 * Preview model rebuilt from the current picks on every change. draw animates its sprite, and
	 * the id getters read their values back from it, so it has to be current before OK copies
	 * them.
	 */
	private Model model = null;

	/**
	 * What the buttons report to the game. Close and OK only set mainStatus; onUpdate hands it to
	 * the listener once, as the button ids MainView.handleCreateRoleAction takes (1 closes, 12
	 * creates the role).
	 */
	final RoleStatus my = new RoleStatus();

	static final class RoleStatus {
		final byte closedStatus = 1;
		final byte createStatus = 12;
		/**
		 * Zero means no action is pending; onUpdate notifies the listener only while this is
		 * non-zero.
		 */
		byte mainStatus = 0;
		/** The click sound follows the game's sound switch as it was when the screen opened. */
		final boolean soundEnabled = MainView.soundEnabled;
		/** A short shake of the login button, which does nothing on this screen. */
		final Animation CANCELANIMATION = new TranslateAnimation(0, ViewDraw.screenWidth * 5 / 320, 0, 0);

		/**
		 * The animation is set up once per screen. Over 400 ms, CycleInterpolator(3) swings the
		 * offset out and back three times, between plus and minus the full distance. On a 480-wide
		 * screen that distance is 480 * 5 / 320 = 7 pixels.
		 */
		RoleStatus() {
			CANCELANIMATION.setDuration(400);
			CANCELANIMATION.setInterpolator(new CycleInterpolator(3));
		}

		/** OK is refused while a request is still on its way. */
		boolean isBusy() {
			return World.isBusy();
		}
	}

	/**
	 * Current picks: raceIndex is 0 to 3, genderIndex 0 to 1, levelIndex 0 to 1 (which of the
	 * race's two slots) and styleIndex 0 to 3. The update methods use them directly as array
	 * indexes, so they must stay in these ranges.
	 */
	int raceIndex = 0;
	int genderIndex = 0;
	int levelIndex = 0;
	int styleIndex = 0;

	/**
	 * Seven graph images, indexed by levelIndex + raceIndex * 2 and capped at 6 by loadLevelImage.
	 * Entries 0 and 2 are the same image.
	 */
	private int[] levelImageIds = new int[] { R.drawable.graph_1,
			R.drawable.graph_2, R.drawable.graph_1, R.drawable.graph_3,
			R.drawable.graph_4, R.drawable.graph_6, R.drawable.graph_5 };
	/**
	 * One background image per race, indexed by raceIndex in updateRaceButtons.
	 */
	private int[] raceImageIds = new int[] { R.drawable.change_bg_east,
			R.drawable.change_bg_nordic, R.drawable.change_bg_greece,
			R.drawable.change_bg_maya };
	/**
	 * Four race intros in the first layout and six entries in the plain layout. showRoleInfo maps
	 * race and level onto an index into this array.
	 */
	private String[] descriptions;
	/**
	 * Built only in the plain layout and parallel to descriptions, so showRoleInfo uses the same
	 * index for both arrays.
	 */
	private String[] starTexts;
	/**
	 * Last graph index computed by loadLevelImage, after capping.
	 */
	private int imageIndex = 0;

	/**
	 * All widgets, listeners and starting picks are created here, and reload does nothing. The
	 * screen therefore reflects whatever Common and World held at construction time.
	 */
	public CreateRoleView(Context arg0, short screenHeight) {
		super(arg0, screenHeight);
		// This branch reads World.localPlayer.sex and World.localPlayer.variant without a null
		// check, so a local player must already exist when the screen is built this way.
		if (Common.useCurrentRole) {
			Resources res = arg0.getResources();
			// Scratch Paint used only to measure label text. Its text size is set again before
			// each group of measurements.
			Paint paint = new Paint();
			titleText = AndroidText.createRoleTitle;

			String[] raceButtonLabels;
			if (Common.useCurrentRole) {
				raceButtonLabels = new String[] { AndroidText.raceEast,
						AndroidText.raceNordic, AndroidText.raceGreece, AndroidText.raceMaya };
			} else {
				raceButtonLabels = new String[] { AndroidText.raceEast,
						AndroidText.raceNordic, AndroidText.raceGreece, AndroidText.raceMaya };
			}
			// Caption order matches the six positions used below: top-left, top-right,
			// middle-left, middle-right, bottom-left and bottom-right around the graph.
			labelTexts = new String[] { AndroidText.graphLabelTopLeft, AndroidText.graphLabelTopRight,
					AndroidText.graphLabelMiddleLeft, AndroidText.graphLabelMiddleRight, AndroidText.graphLabelBottomLeft,
					AndroidText.graphLabelBottomRight };
			raceLabel = AndroidText.raceCaption;
			genderLabel = AndroidText.genderCaption;
			styleLabel = AndroidText.styleCaption;
			String nameHint = AndroidText.nameHint;
			// One label per level slot, in slot order. Slots 0 and 2 both carry the classWarrior
			// text.
			String[] levelButtonLabels = new String[] { AndroidText.classWarrior,
					AndroidText.classRanger, AndroidText.classWarrior, AndroidText.classWizard,
					AndroidText.classHunter, AndroidText.classArtificer, AndroidText.classShaman };
			// One intro per race, indexed by raceIndex or by the player's 1-based sex minus one.
			descriptions = new String[] { AndroidText.raceIntroEast, AndroidText.raceIntroNordic,
					AndroidText.raceIntroGreece, AndroidText.raceIntroMaya };

			// Decoded through MainActivity.res rather than this view's resources; draw paints it
			// below the top bar.
			this.topBackground = BitmapFactory.decodeResource(
					MainActivity.res, R.drawable.bg_1_top);

			// The backdrop goes in first. Later children draw above earlier ones, so it ends up
			// beneath every control.
			addDialogBackground(arg0);

			// A 48-unit-tall bar across the top. draw starts the top background at the same
			// 48-unit line, so the two meet without a gap.
			ImageView v1 = new ImageView(arg0);

			v1.setBackgroundResource(R.drawable.bg_bar);
			this.addView(v1, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
					ViewDraw.screenWidth * 48 / 320, 0, 0));

			// The height is screenHeight minus 318 units and the top edge is at 202 units. On a
			// 320×480 screen that gives a 162-pixel-tall strip from y 202 down to y 364.
			ImageView contentView = new ImageView(arg0);
			contentView.setBackgroundResource(R.drawable.bg_1_content);
			this.addView(contentView, new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth, ViewDraw.screenHeight
							- ViewDraw.screenWidth * 318 / 320, 0,
					ViewDraw.screenWidth * 202 / 320));

			// close
			closeDrawable = new StateListDrawable();
			// A StateListDrawable shows the first entry whose state set matches. ENABLED_STATE_SET
			// matches any enabled state, so it has to come after the pressed entry, or the pressed
			// image would never show.
			closeDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.but_8_2));
			closeDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.but_8_1));
			closeButton = new ImageView(arg0);
			closeButton.setImageDrawable(closeDrawable);
			// The status that was pending is saved to Common.lastMainStatus before it is
			// overwritten; swapping these two lines would lose it. Common.oldMainStatus then
			// receives closedStatus, which is 1.
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					Common.lastMainStatus = my.mainStatus;
					my.mainStatus = my.closedStatus;
					Common.oldMainStatus = my.mainStatus;
				}
			});
			// A 44-unit-square hit area at the left edge, 3 units below the top, inside the top
			// bar.
			AbsoluteLayout.LayoutParams po = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*44/320, 0,
					ViewDraw.screenWidth*3 / 320);
			addView(closeButton, po);

			// title
			paint.setTextSize(Common.titleTextSize);
			// The title is measured at the same size it is shown in, so centerX minus half the
			// width centers it. For example, centerX 240 and width 100 give x = 190.
			int titleWidth = ViewDraw.getTextWidth(titleText, paint);
			titleView = new BorderTextView(arg0, 4, 0, 0xffffff);
			titleView.setText(titleText);
			titleView.setTextSize(Common.titleTextSize);
			AbsoluteLayout.LayoutParams pt = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					ViewDraw.centerX - titleWidth / 2, ViewDraw.screenWidth*15 / 320);
			addView(titleView, pt);

			// race
			raceButtons = new Button_MMO2[4];
			// The three race drawables each put the pressed and the selected state first, so the
			// button keeps its highlighted image while updateRaceButtons has it selected.
			raceDrawable = new StateListDrawable();
			raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_1_2));
			raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_1_2));
			raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_1_1));
			raceButtons[0] = new Button_MMO2(arg0);
			raceButtons[0].setBackgroundDrawable(raceDrawable);
			paint.setTextSize(Common.buttonTextSize);
			// The label is measured at Common.buttonTextSize, which is the size these measurements
			// are meant to center.
			int raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[0], paint);
			int raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[0], paint);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_1_1);
			int buttonWidth = ViewDraw.screenWidth * 77 / 320;
			int buttonHeight = ViewDraw.screenWidth * 35 / 320;
			// x centers the text across the box, and y adds half the text height to the box's
			// half-height. For example, a 77×35 box with text 40 wide and 12 high gives x = 18 and
			// y = 23, and addButton receives 21 after the 2-pixel lift.
			int x = (buttonWidth - raceButtonWidth) / 2;
			int y = (buttonHeight + raceButtonHeight) / 2;
			raceButtons[0].addButton(x, y - 2, raceButtonLabels[0],
					2, 0xffffff, 0,
					ViewDraw.screenWidth * 16 / 320, false);
			// A click on the race already chosen returns at once, with no sound and no refresh.
			// Otherwise the race changes, the graph image is reloaded, the gender is rerolled, the
			// model is rebuilt, and the race, level and gender buttons and the description are
			// refreshed. levelIndex is kept, so the new race opens on the same slot number.
			raceButtons[0].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (raceIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					raceIndex = 0;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					// nextInt(2) returns 0 or 1, which are exactly the two genderButtons indexes.
					genderIndex = r.nextInt(2);
					// The model is rebuilt before the buttons and text are refreshed, so the
					// preview and the ids read by OK already match the new race.
					initModel();
					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			// Race buttons stack in a column at x 11 units, at y 61, 96, 128 and 160, each 77×35
			// units.
			AbsoluteLayout.LayoutParams p31 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*77/320,ViewDraw.screenWidth*35/320,
					ViewDraw.screenWidth*11/320, ViewDraw.screenWidth*61/320);
			if (Common.useCurrentRole == false) {addView(raceButtons[0], p31);}

			// Same pattern for the second race, using the select_2 image pair and the 96-unit
			// slot.
			raceDrawable = new StateListDrawable();
			raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_2_2));
			raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_2_2));
			raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_2_1));
			raceButtons[1] = new Button_MMO2(arg0);
			raceButtons[1].setBackgroundDrawable(raceDrawable);
			paint.setTextSize(Common.buttonTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[1], paint);
			raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[1], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_2_1);
			buttonWidth = ViewDraw.screenWidth * 77 / 320;
			buttonHeight = ViewDraw.screenWidth * 35 / 320;


			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			raceButtons[1].addButton(x, y - 2, raceButtonLabels[1],
					2, 16777215, 0,
					ViewDraw.screenWidth * 16 / 320, false);
			// Same steps as the first race handler, with raceIndex set to 1.
			raceButtons[1].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (raceIndex == 1) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					raceIndex = 1;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					genderIndex = r.nextInt(2);
					initModel();

					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			AbsoluteLayout.LayoutParams p32 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*77/320,ViewDraw.screenWidth*35/320,
					ViewDraw.screenWidth*11/320, ViewDraw.screenWidth*96/320);
			if (Common.useCurrentRole == false) {addView(raceButtons[1], p32);}

			// The third race reuses the select_2 image pair and sits at 128 units.
			raceDrawable = new StateListDrawable();
			raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_2_2));
			raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_2_2));
			raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_2_1));
			raceButtons[2] = new Button_MMO2(arg0);
			raceButtons[2].setBackgroundDrawable(raceDrawable);
			paint.setTextSize(Common.buttonTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[2], paint);
			raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[2], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_2_1);
			buttonWidth = ViewDraw.screenWidth * 77 / 320;
			buttonHeight = ViewDraw.screenWidth * 35 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			raceButtons[2].addButton(x, y - 2, raceButtonLabels[2],
					2, 16777215, 0,
					ViewDraw.screenWidth * 16 / 320, false);
			// Same steps as the first race handler, with raceIndex set to 2.
			raceButtons[2].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (raceIndex == 2) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					raceIndex = 2;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					genderIndex = r.nextInt(2);
					initModel();
					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			AbsoluteLayout.LayoutParams p33 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*77/320, ViewDraw.screenWidth*35/320,
					ViewDraw.screenWidth*11/320, ViewDraw.screenWidth*128/320);
			if (Common.useCurrentRole == false) {addView(raceButtons[2], p33);}

			// The fourth race has its own select_3 image pair and sits at 160 units.
			raceDrawable = new StateListDrawable();
			raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_3_2));
			raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_3_2));
			raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_3_1));
			raceButtons[3] = new Button_MMO2(arg0);
			raceButtons[3].setBackgroundDrawable(raceDrawable);
			paint.setTextSize(Common.buttonTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[3], paint);
			raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[3], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_3_1);
			buttonWidth = ViewDraw.screenWidth * 77 / 320;
			buttonHeight = ViewDraw.screenWidth * 35 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			raceButtons[3].addButton(x, y - 2, raceButtonLabels[3],
					2, 16777215, 0,
					ViewDraw.screenWidth * 16 / 320, false);
			// Race 3 owns only one level slot, so picking it forces levelIndex to 0 before the
			// graph image and model are rebuilt. This keeps both inside that single slot.
			raceButtons[3].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (raceIndex == 3) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					raceIndex = 3;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					genderIndex = r.nextInt(2);
					initModel();

					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			AbsoluteLayout.LayoutParams p34 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*77/320, ViewDraw.screenWidth*35/320,
					ViewDraw.screenWidth*11/320, ViewDraw.screenWidth*160/320);
			if (Common.useCurrentRole == false) {addView(raceButtons[3], p34);}

			// graph labels

			LayoutParams px1 = null;

			// Each graph label is a separate BorderTextView at a fixed spot. The top row sits at y
			// 70 units, at x 142 and 213.
			labelView = new BorderTextView(arg0, 3, 0, 0xffffff);
			labelView.setText(labelTexts[0]);
			labelView.setTextSize(Common.labelTextSize);
			px1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*142/320, ViewDraw.screenWidth*70/320);
			addView(labelView, px1);

			labelView = new BorderTextView(arg0, 3, 0, 0xffffff);
			labelView.setText(labelTexts[1]);
			labelView.setTextSize(Common.labelTextSize);
			px1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*213/320, ViewDraw.screenWidth*70/320);
			addView(labelView, px1);

			// The middle row is spread wider, at x 115 and 242 and y 117 units, with the bottom
			// row back at x 142 and 213 and y 166.
			labelView = new BorderTextView(arg0, 3, 0, 0xffffff);
			labelView.setText(labelTexts[2]);
			labelView.setTextSize(Common.labelTextSize);
			px1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*115/320, ViewDraw.screenWidth*117/320);
			addView(labelView, px1);

			labelView = new BorderTextView(arg0, 3, 0, 0xffffff);
			labelView.setText(labelTexts[3]);
			labelView.setTextSize(Common.labelTextSize);
			px1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*242/320, ViewDraw.screenWidth*117/320);
			addView(labelView, px1);

			labelView = new BorderTextView(arg0, 3, 0, 0xffffff);
			labelView.setText(labelTexts[4]);
			labelView.setTextSize(Common.labelTextSize);
			px1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*142/320, ViewDraw.screenWidth*166/320);
			addView(labelView, px1);

			labelView = new BorderTextView(arg0, 3, 0, 0xffffff);
			labelView.setText(labelTexts[5]);
			labelView.setTextSize(Common.labelTextSize);
			px1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*213/320, ViewDraw.screenWidth*166/320);
			addView(labelView, px1);

			// gender
			genderButtons = new ImageView[2];
			// The male image pair goes on genderButtons[0], matching genderIndex 0 in every
			// handler.
			genderDrawable = new StateListDrawable();
			genderDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.male_2));
			genderDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.male_2));
			genderDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.male_1));
			genderButtons[0] = new ImageView(arg0);
			genderButtons[0].setImageDrawable(genderDrawable);
			// Clicking the gender already shown does nothing. Otherwise only the gender changes:
			// the model is rebuilt and the two gender buttons are reselected, while the race,
			// level and description stay as they were.
			genderButtons[0].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (genderIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					genderIndex = 0;
					initModel();
					updateGenderButtons();
				}
			});
			// Gender buttons are 54 units square in a right-hand column at x 260, with male at y
			// 60 and female at y 140.
			AbsoluteLayout.LayoutParams p41 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*260/320, ViewDraw.screenWidth*60/320);
			addView(genderButtons[0], p41);

			genderDrawable = new StateListDrawable();
			genderDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.female_2));
			genderDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.female_2));
			genderDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.female_1));
			genderButtons[1] = new ImageView(arg0);
			genderButtons[1].setImageDrawable(genderDrawable);
			// Same steps as the male handler, with genderIndex set to 1.
			genderButtons[1].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (genderIndex == 1) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					genderIndex = 1;
					initModel();
					updateGenderButtons();
				}
			});
			AbsoluteLayout.LayoutParams p42 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*54/320,
					ViewDraw.screenWidth*260/320, ViewDraw.screenWidth*140/320);
			addView(genderButtons[1], p42);

			// Race caption at 14, 210 units; the other captions reuse the same captionView field.
			captionView = new BorderTextView(arg0, 3, 0, 0xffffff);
			captionView.setText(raceLabel);
			captionView.setTextSize(Common.captionTextSize);
			LayoutParams p51 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*14/320, ViewDraw.screenWidth*210/320);
			AbsoluteLayout.LayoutParams raceCaptionParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					ViewDraw.screenWidth*14/320, ViewDraw.screenWidth*210/320);
			addView(captionView, raceCaptionParams);

			// Gender caption at 222, 204 units, just above the style grid.
			captionView = new BorderTextView(arg0, 3, 0, 0xffffff);
			captionView.setText(genderLabel);
			captionView.setTextSize(Common.captionTextSize);
			AbsoluteLayout.LayoutParams p52 = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					ViewDraw.screenWidth*222/320, ViewDraw.screenWidth*204/320);
			addView(captionView, p52);
			captionView = new BorderTextView(arg0, 3, 0, 0xffffff);
			captionView.setText(styleLabel);
			captionView.setTextSize(Common.captionTextSize);
			AbsoluteLayout.LayoutParams p54 = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					ViewDraw.screenWidth*13/320, ViewDraw.screenWidth*292/320);
			if (Common.useCurrentRole == false) {
				addView(captionView, p54);
			}

			// LengthFilter trims any edit that would push the text past 20 characters, typed and
			// pasted text alike.
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
					20) };
			nameInput = new EditText(arg0);
			nameInput.setBackgroundResource(R.drawable.input_6);
			nameInput.setPadding(ViewDraw.screenWidth*5/320, 0, ViewDraw.screenWidth*5/320, 0);
			nameInput.setSingleLine();
			nameInput.setHint(nameHint);
			nameInput.setHintTextColor(Color.BLACK);
			nameInput.setFilters(filters);
			// COMPLEX_UNIT_PX takes Common.inputTextSize as raw pixels instead of the sp units the
			// one-argument setTextSize would use.
			nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.inputTextSize);
			// The name field is 130×32 units, with its left edge at 65 and its top at 207 units.
			AbsoluteLayout.LayoutParams p55 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*130/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*65/320,
					ViewDraw.screenWidth*207/320);
			addView(nameInput, p55);

			LayoutParams px = null;

			// level buttons

			levelButtons = new Button_MMO2[7];
			// The level drawables all use the select_4 pair. Even slots sit at y 268 units and odd
			// slots at y 312, so the slots of different races share the same two spots.
			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[0] = new Button_MMO2(arg0);
			levelButtons[0].setBackgroundDrawable(levelDrawable);
			// Level labels are measured at the caption size inside a 132×40-unit box, then
			// centered in the same way as the race labels.
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[0], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[0], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[0].addButton(x, y - 2, levelButtonLabels[0],
			5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// Clicking the slot already chosen does nothing. Otherwise levelIndex 0 is set, the
			// model is rebuilt (its variant comes from the race's slot column), and the level
			// buttons and description are refreshed; race and gender stay.
			levelButtons[0].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;
					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*268/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[0], px);
			}

			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[1] = new Button_MMO2(arg0);
			levelButtons[1].setBackgroundDrawable(levelDrawable);
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[1], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[1], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[1].addButton(x, y - 2, levelButtonLabels[1],
			5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// The second slot sets levelIndex to 1, so the model reads column 1 of the race's
			// sliceTable row.
			levelButtons[1].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 1) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					levelIndex = 1;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*312/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[1], px);
			}

			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[2] = new Button_MMO2(arg0);
			levelButtons[2].setBackgroundDrawable(levelDrawable);
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[2], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[2], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[2].addButton(x, y - 2, levelButtonLabels[2],
			5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// Level slot handlers go by parity: even slots set levelIndex 0 and odd slots set 1.
			// The chosen slot is always levelIndex + raceIndex * 2, so the race decides which pair
			// of buttons is meant.
			levelButtons[2].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*268/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[2], px);
			}

			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[3] = new Button_MMO2(arg0);
			levelButtons[3].setBackgroundDrawable(levelDrawable);
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[3], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[3], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[3].addButton(x, y - 2, levelButtonLabels[3],
			 5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// An odd slot, so it sets levelIndex to 1, like the second slot.
			levelButtons[3].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 1) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					levelIndex = 1;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*312/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[3], px);
			}

			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[4] = new Button_MMO2(arg0);
			levelButtons[4].setBackgroundDrawable(levelDrawable);
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[4], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[4], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[4].addButton(x, y - 2, levelButtonLabels[4],
			5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// An even slot, so it sets levelIndex to 0.
			levelButtons[4].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*268/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[4], px);
			}

			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[5] = new Button_MMO2(arg0);
			levelButtons[5].setBackgroundDrawable(levelDrawable);
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[5], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[5], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;
			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[5].addButton(x, y - 2, levelButtonLabels[5],
			5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// An odd slot, so it sets levelIndex to 1.
			levelButtons[5].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 1) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 1;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*312/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[5], px);
			}
			levelDrawable = new StateListDrawable();
			levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
			levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
			levelButtons[6] = new Button_MMO2(arg0);
			levelButtons[6].setBackgroundDrawable(levelDrawable);
			paint.setTextSize(Common.captionTextSize);
			raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[6], paint);
			raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[6], paint);
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.select_4_1);
			buttonWidth = ViewDraw.screenWidth * 132 / 320;
			buttonHeight = ViewDraw.screenWidth * 40 / 320;

			x = (buttonWidth - raceButtonWidth) / 2;
			y = (buttonHeight + raceButtonHeight) / 2;
			levelButtons[6].addButton(x, y - 2, levelButtonLabels[6],
			5, 0xffe01b, 0x000000,
			ViewDraw.screenWidth * 18 / 320, true);
			// The last slot belongs to race 3 alone and sets levelIndex to 0, the only level that
			// race uses.
			levelButtons[6].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (levelIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					levelIndex = 0;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			});
			px = new LayoutParams(ViewDraw.screenWidth*132/320,
					ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*63/320, ViewDraw.screenWidth*268/320);
			if (!Common.useCurrentRole) {
				addView(levelButtons[6], px);
			}
			// style
			styleButtons = new ImageView[4];
			// Style buttons form a 2×2 grid at x 215 or 262 and y 225 or 263 units, each 51 units
			// square.
			styleDrawable = new StateListDrawable();
			styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_1_2));
			styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_1_2));
			styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_1_1));
			styleButtons[0] = new ImageView(arg0);
			styleButtons[0].setImageDrawable(styleDrawable);
			styleButtons[0].setOnClickListener(new OnClickListener() {
				// Clicking the style already shown does nothing. Otherwise the style changes and
				// the model is rebuilt, so the preview sprite picks up the new part type; nothing
				// else is refreshed.
				public void onClick(View arg0) {
					if (styleIndex == 0) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					styleIndex = 0;

					initModel();
					updateStyleButtons();
				}
			});
			AbsoluteLayout.LayoutParams p61 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*215/320, ViewDraw.screenWidth*225/320);
			addView(styleButtons[0], p61);

			styleDrawable = new StateListDrawable();
			styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_2_2));
			styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_2_2));
			styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_2_1));
			styleButtons[1] = new ImageView(arg0);
			styleButtons[1].setImageDrawable(styleDrawable);
			styleButtons[1].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (styleIndex == 1) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					styleIndex = 1;

					initModel();
					updateStyleButtons();
				}
			});
			AbsoluteLayout.LayoutParams p62 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*262/320, ViewDraw.screenWidth*225/320);
			addView(styleButtons[1], p62);

			styleDrawable = new StateListDrawable();
			styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_3_2));
			styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_3_2));
			styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_3_1));
			styleButtons[2] = new ImageView(arg0);
			styleButtons[2].setImageDrawable(styleDrawable);
			styleButtons[2].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (styleIndex == 2) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					styleIndex = 2;

					initModel();
					updateStyleButtons();
				}
			});
			AbsoluteLayout.LayoutParams p63 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320,
					ViewDraw.screenWidth*215/320, ViewDraw.screenWidth*263/320);
			addView(styleButtons[2], p63);

			styleDrawable = new StateListDrawable();
			styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_4_2));
			styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_4_2));
			styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_4_1));
			styleButtons[3] = new ImageView(arg0);
			styleButtons[3].setImageDrawable(styleDrawable);
			styleButtons[3].setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (styleIndex == 3) {
						return;
					}
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					styleIndex = 3;

					initModel();

					updateStyleButtons();
				}
			});
			AbsoluteLayout.LayoutParams p64 = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*262/320, ViewDraw.screenWidth*263/320);
			addView(styleButtons[3], p64);

			okDrawable = new StateListDrawable();
			okDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.ok_1_2));
			okDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.ok_1_2));
			okDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.ok_1_1));
			okButton = new ImageView(arg0);	
			okButton.setImageDrawable(okDrawable);
			// The click sound plays before the busy check, so a refused click still makes a sound.
			// When not busy, the typed name and the ids read back from the model go into Common
			// first, and only then is createStatus set. An empty field stores an empty string,
			// because getText never returns the hint.
			okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					if (my.isBusy()) {
						return;
					}

					Common.newRoleName = nameInput.getText().toString();
					Common.newRoleClassId = getRoleClassId();
					Common.newRoleGenderId = getGenderId();
					Common.newRoleSubtype = getModelSubtype();
					Common.newRoleStyleId = getStyleId();

					my.mainStatus = my.createStatus;
				}
			});
			// the OK button is not placed in this layout
			px = new LayoutParams(ViewDraw.screenWidth*72/320,
					ViewDraw.screenWidth*72/320, ViewDraw.screenWidth*230/320, ViewDraw.screenWidth*300/320);

			// The bottom panel is 115 units tall and anchored to the bottom edge, at screenHeight
			// minus 115 units.
			ImageView imageView;
			imageView = new ImageView(arg0);
			imageView.setBackgroundResource(R.drawable.bg_1_bottom);
			this.addView(imageView, new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth*320/320, ViewDraw.screenWidth*115/320, 0, ViewDraw.screenHeight-ViewDraw.screenWidth*115/320));
			
			
			// Text size is in raw pixels, like the name field.
			descText = new TextView(arg0);
			descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.descTextSize);
			descText.setTextColor(Color.BLACK);
			// The player's sex is 1-based, so sex 3 selects descriptions[2].
			if (Common.useCurrentRole) {
				descText.setText(descriptions[World.localPlayer.sex - 1]);
			} else {
				descText.setText(descriptions[raceIndex]);
			}
			
			LayoutParams descParams = null;
			
			// A 278×65-unit box at x 15, 95 units above the bottom edge. It is added after the
			// bottom panel, so it draws on top of it.
			descParams = new LayoutParams(ViewDraw.screenWidth*278/320, ViewDraw.screenWidth*65/320,
					ViewDraw.screenWidth*15/320, ViewDraw.screenHeight-ViewDraw.screenWidth*95/320);
			addView(descText, descParams);
			
			
			// Random starting picks. Race 3 is forced to level 0 because it owns a single slot,
			// which keeps updateLevelButtons and loadLevelImage in range.
			Random r = new Random();
			raceIndex = r.nextInt(4);
			genderIndex = r.nextInt(2);
			levelIndex = r.nextInt(2);
			if (raceIndex == 3) {
				levelIndex = 0;
			}
			styleIndex = r.nextInt(4);
			// For an existing role, race comes from the 1-based World.localPlayer.sex and the level
			// slot from the sliceTable column holding World.localPlayer.variant, replacing the
			// random values.
			if (Common.useCurrentRole) {
				raceIndex = World.localPlayer.sex - 1;
				// The length check keeps a one-column sliceTable row from being read at index 1.
				// For example, a row {a, b} gives levelIndex 1 when the variant equals b, and any
				// other row gives 0.
				levelIndex = (Model.sliceTable[raceIndex].length > 1
						&& Model.sliceTable[raceIndex][1] == World.localPlayer.variant) ? 1 : 0;
			}
			// initModel reads the player-based picks set just above. If World.localPlayer is null
			// there, the model stays null and draw shows no sprite.
			initModel();
			loadLevelImage();

			if (!Common.useCurrentRole) {
				updateRaceButtons();
				updateLevelButtons();
			}
			// Gender and style buttons are refreshed in this layout too, so each group shows its
			// starting pick as selected.
			updateGenderButtons();
			updateStyleButtons();
			
		} else {
			// Without useCurrentRole, the screen is built by initPlainLayout instead.
			initPlainLayout(arg0);
		}
	}
	
	/**
	 * Maps race and level onto one index into descriptions and starTexts. Race 0 gives 0 or 1,
	 * race 1 gives 0 or 2, race 2 gives 3 or 5, and race 3 always gives 4. For example, race 2
	 * with levelIndex 1 gives index 5, and an unknown race keeps 0.
	 */
	private void showRoleInfo(final int raceIndex, final int levelIndex) {
		String text;
		int txtIndex = 0;
		
		switch (raceIndex) {
		case 0:
			txtIndex = levelIndex != 0 ? 1 : 0;
			break;
		case 1:
			txtIndex = levelIndex != 0 ? 2 : 0;
			break;
		case 2:
			txtIndex = levelIndex != 0 ? 5 : 3;
			break;
		case 3:
			txtIndex = 4;
			break;
		default:
			break;
		}
		
		text = descriptions[txtIndex];
		
		// Common.toHtml prepares the string, and Html.fromHtml turns its markup into styled text
		// for the TextView.
		text = Common.toHtml(text);
		descText.setText(Html.fromHtml(text));
		// A ScrollView holds a single child. Removing everything first means descText can be added
		// again without the ScrollView complaining about a second child.
		if(descScroll != null){
			descScroll.removeAllViews();
			descScroll.addView(descText);
			descScroll.invalidate();
		}
		
		
		// starTexts is indexed with the same txtIndex, so the two arrays must stay in the same
		// order.
		if(starText != null){
			text = starTexts[txtIndex];
			text = Common.toHtml(text);
			starText.setText(Html.fromHtml(text));
			starText.invalidate();
		}
		
		
	}


	/**
	 * Adds a full-screen backdrop image. The empty click listener makes it clickable, so taps that
	 * miss every control are consumed there instead of reaching whatever lies below this layout.
	 */
	private void addDialogBackground(Context arg0) {
		ImageView view = new ImageView(arg0);
		view.setImageResource(R.drawable.dialog_bg);
		dialogParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight,
				0, 0);
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

			}
		});

		addView(view, dialogParams);
	}

	/**
	 * Builds the layout used when no existing role is taken over. The random picks are made first,
	 * then the widgets are built around them. It ends by rebuilding the model, refreshing every
	 * button group and showing the texts for the chosen race and level.
	 */
	private void initPlainLayout(Context arg0) {
		Resources res = arg0.getResources();
		Paint paint = new Paint();
		titleText = AndroidText.createRoleTitle;

		String[] raceButtonLabels = new String[] { AndroidText.raceEast, AndroidText.raceNordic,
				AndroidText.raceGreece, AndroidText.raceMaya };
		labelTexts = new String[] { AndroidText.graphLabelTopLeft, AndroidText.graphLabelTopRight,
				AndroidText.graphLabelMiddleLeft, AndroidText.graphLabelMiddleRight, AndroidText.graphLabelBottomLeft,
				AndroidText.graphLabelBottomRight };
		raceLabel = AndroidText.raceCaption;
		genderLabel = AndroidText.genderCaption;
		// starLabel is used only in this layout, as the caption before the star line.
		starLabel = AndroidText.starCaption;
		styleLabel = AndroidText.styleCaption;
		hintText = AndroidText.nameHint;
		
		String[] levelButtonLabels = new String[] { AndroidText.classWarrior,
				AndroidText.classRanger, AndroidText.classWarrior, AndroidText.classWizard, AndroidText.classHunter,
				AndroidText.classArtificer, AndroidText.classShaman };
		
		
		// Six intros in the index order that showRoleInfo produces, from 0 to 5.
		descriptions = new String[] { 
				Common.getString(R.string.CREATE_ROTE_WARRIOR_INTRODUCE),
				Common.getString(R.string.CREATE_ROTE_RANGER_INTRODUCE),
				Common.getString(R.string.CREATE_ROTE_WIZARD_INTRODUCE),
				Common.getString(R.string.CREATE_ROTE_HUNTER_INTRODUCE),
				Common.getString(R.string.CREATE_ROTE_SHAMAN_INTRODUCE),
				Common.getString(R.string.CREATE_ROTE_ARTIFICER_INTRODUCE),
				};
		// Same order as descriptions, so both arrays are read with one index.
		starTexts = new String[] { 
				Common.getString(R.string.CREATE_ROTE_WARRIOR_STAR),
				Common.getString(R.string.CREATE_ROTE_RANGER_STAR),
				Common.getString(R.string.CREATE_ROTE_WIZARD_STAR),
				Common.getString(R.string.CREATE_ROTE_HUNTER_STAR),
				Common.getString(R.string.CREATE_ROTE_SHAMAN_STAR),
				Common.getString(R.string.CREATE_ROTE_ARTIFICER_STAR),
				};

		// Two backgrounds here; draw paints the top one from 48 units down and the bottom one in
		// the band from 131 to 273 units.
		this.topBackground = BitmapFactory.decodeResource(MainActivity.res,R.drawable.bg_3);
		this.bottomBackground = BitmapFactory.decodeResource(MainActivity.res,R.drawable.bg_2);

		addDialogBackground(arg0);

		ImageView v1 = new ImageView(arg0);

		v1.setBackgroundResource(R.drawable.bg_bar);
		this.addView(v1, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,
				ViewDraw.screenWidth * 48 / 320, 0, 0));

		// The picks must come before the name hint below, because the hint's suffix list depends
		// on genderIndex.
		Random r = new Random();
		raceIndex = r.nextInt(4);
		genderIndex = r.nextInt(2);
		levelIndex = r.nextInt(2);
		if (raceIndex == 3) {
			levelIndex = 0;
		}

		styleIndex = r.nextInt(4);

		// title
		paint.setTextSize(Common.titleTextSize);
		int titleWidth = ViewDraw.getTextWidth(titleText, paint);
		titleView = new BorderTextView(arg0, 4, 0, 0xffffff);
		titleView.setText(titleText);
		titleView.setTextSize(Common.titleTextSize);
		AbsoluteLayout.LayoutParams pt = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.centerX - titleWidth / 2, ViewDraw.screenWidth*15 / 320);
		addView(titleView, pt);

		// close
		closeDrawable = new StateListDrawable();
		closeDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.but_8_2));
		closeDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.but_8_1));
		closeButton = new ImageView(arg0);
		closeButton.setImageDrawable(closeDrawable);
		// Same status handling as the close button of the first layout.
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (my.soundEnabled) {
					MainActivity.sound_click.play(Common.soundVolume);
				}

				Common.lastMainStatus = my.mainStatus;
				my.mainStatus = my.closedStatus;
				Common.oldMainStatus = my.mainStatus;
			}
		});
		AbsoluteLayout.LayoutParams po = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*44/320, 0, ViewDraw.screenWidth*3 / 320);
		addView(closeButton, po);

		captionView = new BorderTextView(arg0, 3, 0, 0xffffff);
		captionView.setText(raceLabel);
		captionView.setTextSize(Common.captionTextSize);
		LayoutParams p1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth*14/320, ViewDraw.screenWidth*210/320);
		// Race caption at 14, 65 units, to the left of the name field.
		LayoutParams raceCaptionParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth*14/320, ViewDraw.screenWidth*65/320);
		addView(captionView, raceCaptionParams);

		// random name hint
		int i = Common.randomInt(0, World.maleNameSuffixes.length - 1);
		int j = Common.randomInt(0, World.namePrefixes.length - 1);
		// A random prefix is joined with a suffix from the male or female list, chosen by the
		// starting gender, to form the hint.
		if (genderIndex == 0) {
			hintText = World.namePrefixes[j] + World.maleNameSuffixes[i];
		} else {
			hintText = World.namePrefixes[j] + World.femaleNameSuffixes[i];
		}

		// The same 20-character cap as in the first layout.
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
				20) };
		nameInput = new EditText(arg0);
		nameInput.setBackgroundResource(R.drawable.bg_1);
		nameInput.setPadding(ViewDraw.screenWidth*5/320, 0, ViewDraw.screenWidth*5/320, 0);
		nameInput.setSingleLine();
		nameInput.setHint(hintText);
		nameInput.setHintTextColor(Color.BLACK);
		nameInput.setFilters(filters);
		nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.inputTextSize);
		
		// A 147×44-unit field at 65, 55 units, with the random-name button at x 168 overlapping
		// its right end.
		AbsoluteLayout.LayoutParams nameParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 147 / 320, ViewDraw.screenWidth * 44 / 320, ViewDraw.screenWidth*65/320,
				ViewDraw.screenWidth * 55 / 320);
		addView(nameInput, nameParams);

		// random name button
		iconDrawable = new StateListDrawable();
		iconDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.icon7));
		iconDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.icon7a));
		iconButton = new ImageView(arg0);
		iconButton.setImageDrawable(iconDrawable);
		// Builds a fresh random hint for the current gender. Only the hint changes, and it is
		// visible only while the field is empty.
		iconButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				if (my.soundEnabled) {

					MainActivity.sound_click.play(Common.soundVolume);

				}

				int i = Common.randomInt(0, World.maleNameSuffixes.length - 1);
				int j = Common.randomInt(0, World.namePrefixes.length - 1);
				if (genderIndex == 0) // male
				{
					hintText = World.namePrefixes[j] + World.maleNameSuffixes[i];
				} else {
					hintText = World.namePrefixes[j] + World.femaleNameSuffixes[i];
				}

				nameInput.setHint(hintText);
			}
		});
		AbsoluteLayout.LayoutParams p21 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*168/320, ViewDraw.screenWidth*56/320);
		addView(iconButton, p21);

		// Start button
		okDrawable = new StateListDrawable();
		okDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.ok_4_2));
		okDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.ok_4_2));
		okDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.ok_4_1));
		okButton = new ImageView(arg0);
		okButton.setImageDrawable(okDrawable);
		// Same steps as the first layout's OK handler: the sound plays, a busy world refuses the
		// click, and otherwise Common is filled before createStatus is set.
		okButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				if (my.soundEnabled) {

					MainActivity.sound_click.play(Common.soundVolume);
				}
				
				if (my.isBusy()) {
					return;
				}
				
				Common.newRoleName = nameInput.getText().toString();
				Common.newRoleClassId = getRoleClassId();
				Common.newRoleGenderId = getGenderId();
				Common.newRoleSubtype = getModelSubtype();
				Common.newRoleStyleId = getStyleId();

				my.mainStatus = my.createStatus;
			}
		});
		// The confirm button is 40×35 units at 210, 62, beside the name field.
		AbsoluteLayout.LayoutParams p22 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*35/320, ViewDraw.screenWidth*210/320, ViewDraw.screenWidth*62/320);
		addView(okButton, p22);

		// Login button
		loginButton = new BorderTextView(arg0, 3, 0, 7525705);

		// Text button at 250, 68 units, sized with the race-button text size.
		loginButton.setTextSize(Common.buttonTextSize);
		loginButton.setText(Common.getString(R.string.LOGIN));

		loginButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				if (my.soundEnabled) {

					MainActivity.sound_click.play(Common.soundVolume);
				}

				// Each click restarts the shake animation shared in my; nothing else happens.
				loginButton.startAnimation(my.CANCELANIMATION);
			}
		});

		AbsoluteLayout.LayoutParams p23 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*80/320, ViewDraw.screenWidth*35/320, ViewDraw.screenWidth*250/320, ViewDraw.screenWidth*68/320);
		addView(loginButton, p23);

		// race buttons (4)
		raceButtons = new Button_MMO2[4];

		// Race buttons form a row at y 100 units, at x 8, 85, 160 and 235, with widths of 77, 75,
		// 75 and 77 units.
		raceDrawable = new StateListDrawable();
		raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_1a));
		raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.btn_1a));
		raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_1));
		raceButtons[0] = new Button_MMO2(arg0);
		raceButtons[0].setBackgroundDrawable(raceDrawable);
		paint.setTextSize(Common.buttonTextSize);
		int raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[0], paint);
		int raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[0], paint);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_1);
		int buttonWidth = ViewDraw.screenWidth * 77 / 320;
		int buttonHeight = ViewDraw.screenWidth * 32 / 320;
		// The label is centered in the 77×32 box, as in the first layout. For example, text 40×12
		// gives x = 18 and y = 22, and addButton receives 20.
		int x = (buttonWidth - raceButtonWidth) / 2;
		int y = (buttonHeight + raceButtonHeight) / 2;
		raceButtons[0].addButton(x, y - 2, raceButtonLabels[0],
				2, 16777215, 0, ViewDraw.screenWidth * 16 / 320, false);
		// Besides the refresh done in the first layout, a race change here rerolls the gender and
		// resets the hint to the first prefix plus the first suffix for that gender. Unlike the
		// icon button, this hint is not random.
		raceButtons[0].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (raceIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
				
					raceIndex = 0;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();
					Random r = new Random();
					genderIndex = r.nextInt(2);
					if (genderIndex == 0) // male
					{
						hintText = World.namePrefixes[0] + World.maleNameSuffixes[0];
					} else {
						hintText = World.namePrefixes[0] + World.femaleNameSuffixes[0];
					}

					nameInput.setHint(hintText);

					initModel();
					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p31 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*77/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*8/320, ViewDraw.screenWidth*100/320);
		addView(raceButtons[0], p31);

		raceDrawable = new StateListDrawable();
		raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_3a));
		raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.btn_3a));
		raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_3));
		raceButtons[1] = new Button_MMO2(arg0);
		raceButtons[1].setBackgroundDrawable(raceDrawable);
		paint.setTextSize(Common.buttonTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[1], paint);
		raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[1], paint);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_3);
		buttonWidth = ViewDraw.screenWidth * 75 / 320;
		buttonHeight = ViewDraw.screenWidth * 32 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		raceButtons[1].addButton(x, y - 2, raceButtonLabels[1],
				2, 16777215, 0, ViewDraw.screenWidth * 16 / 320, false);
		// Same steps as the first race handler, with raceIndex set to 1.
		raceButtons[1].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (raceIndex == 1) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					raceIndex = 1;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					genderIndex = r.nextInt(2);
					if (genderIndex == 0) // male
					{
						hintText = World.namePrefixes[0] + World.maleNameSuffixes[0];
					} else {
						hintText = World.namePrefixes[0] + World.femaleNameSuffixes[0];
					}

					nameInput.setHint(hintText);

					initModel();

					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p32 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*75/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*85/320,
				ViewDraw.screenWidth*100/320);
		addView(raceButtons[1], p32);

		raceDrawable = new StateListDrawable();
		raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_3a));
		raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.btn_3a));
		raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_3));
		raceButtons[2] = new Button_MMO2(arg0);
		raceButtons[2].setBackgroundDrawable(raceDrawable);
		paint.setTextSize(Common.buttonTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[2], paint);
		raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[2], paint);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_3);
		buttonWidth = ViewDraw.screenWidth * 75 / 320;
		buttonHeight = ViewDraw.screenWidth * 32 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		raceButtons[2].addButton(x, y - 2, raceButtonLabels[2],
				2, 16777215, 0, ViewDraw.screenWidth * 16 / 320, false);
		// Same steps as the first race handler, with raceIndex set to 2.
		raceButtons[2].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (raceIndex == 2) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					raceIndex = 2;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					genderIndex = r.nextInt(2);
					if (genderIndex == 0) // male
					{
						hintText = World.namePrefixes[0] + World.maleNameSuffixes[0];
					} else {
						hintText = World.namePrefixes[0] + World.femaleNameSuffixes[0];
					}

					nameInput.setHint(hintText);

					initModel();
					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p33 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*75/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*160/320,
				ViewDraw.screenWidth*100/320);
		if (Common.useCurrentRole == false) {
			addView(raceButtons[2], p33);
		}

		raceDrawable = new StateListDrawable();
		raceDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_2a));
		raceDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.btn_2a));
		raceDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.btn_2));
		raceButtons[3] = new Button_MMO2(arg0);
		raceButtons[3].setBackgroundDrawable(raceDrawable);
		paint.setTextSize(Common.buttonTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(raceButtonLabels[3], paint);
		raceButtonHeight = ViewDraw.getTextHeight(raceButtonLabels[3], paint);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_2);
		buttonWidth = ViewDraw.screenWidth * 77 / 320;
		buttonHeight = ViewDraw.screenWidth * 32 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		raceButtons[3].addButton(x, y - 2, raceButtonLabels[3],
				2, 16777215, 0, ViewDraw.screenWidth * 16 / 320, false);
		// As in the first layout, race 3 forces levelIndex to 0 because it owns a single slot.
		raceButtons[3].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (raceIndex == 3) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					raceIndex = 3;
					if (raceIndex == 3) {
						levelIndex = 0;
					}
					loadLevelImage();

					Random r = new Random();
					genderIndex = r.nextInt(2);
					if (genderIndex == 0) // male
					{
						hintText = World.namePrefixes[0] + World.maleNameSuffixes[0];
					} else {
						hintText = World.namePrefixes[0] + World.femaleNameSuffixes[0];
					}

					nameInput.setHint(hintText);

					initModel();
					updateRaceButtons();
					updateLevelButtons();
					updateGenderButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p34 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*77/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*235/320,
				ViewDraw.screenWidth*100/320);
		addView(raceButtons[3], p34);

		// Level buttons

		levelButtons = new Button_MMO2[7];

		// Level buttons are 92×40 units at x 208. Even slots share y 160 and odd slots share y
		// 208, and updateLevelButtons hides every slot outside the current race, so only one
		// button shows at each spot.
		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[0] = new Button_MMO2(arg0);
		levelButtons[0].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[0], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[0], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;
		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[0].addButton(x, y - 2, levelButtonLabels[0],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Clicking the slot already chosen does nothing. Otherwise levelIndex 0 is set, and the
		// model, level buttons and description texts are refreshed.
		levelButtons[0].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (levelIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;
					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p35 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*208/320,
				ViewDraw.screenWidth*160/320);
		addView(levelButtons[0], p35);

		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[1] = new Button_MMO2(arg0);
		levelButtons[1].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[1], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[1], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[1].addButton(x, y - 2, levelButtonLabels[1],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Odd slot: it sets levelIndex 1 and rebuilds the same three things.
		levelButtons[1].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (levelIndex == 1) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					levelIndex = 1;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p36 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*208/320,
				ViewDraw.screenWidth*208/320);
		addView(levelButtons[1], p36);

		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[2] = new Button_MMO2(arg0);
		levelButtons[2].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[2], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[2], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[2].addButton(x, y - 2, levelButtonLabels[2],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Even slot, so it sets levelIndex 0; raceIndex decides which slot is meant.
		levelButtons[2].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (levelIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p37 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*208/320,
				ViewDraw.screenWidth*160/320);
		addView(levelButtons[2], p37);

		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[3] = new Button_MMO2(arg0);
		levelButtons[3].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[3], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[3], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[3].addButton(x, y - 2, levelButtonLabels[3],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Odd slot, so it sets levelIndex 1.
		levelButtons[3].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (levelIndex == 1) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					levelIndex = 1;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p38 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*208/320,
				ViewDraw.screenWidth*208/320);
		addView(levelButtons[3], p38);

		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[4] = new Button_MMO2(arg0);
		levelButtons[4].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[4], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[4], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[4].addButton(x, y - 2, levelButtonLabels[4],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Even slot, so it sets levelIndex 0.
		levelButtons[4].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (levelIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p39 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*208/320,
				ViewDraw.screenWidth*160/320);
		addView(levelButtons[4], p39);

		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[5] = new Button_MMO2(arg0);
		levelButtons[5].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[5], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[5], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;
		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[5].addButton(x, y - 2, levelButtonLabels[5],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Odd slot, so it sets levelIndex 1.
		levelButtons[5].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (levelIndex == 1) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 1;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p40 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320, ViewDraw.screenWidth*208/320,
				ViewDraw.screenWidth*208/320);
		addView(levelButtons[5], p40);
		levelDrawable = new StateListDrawable();
		levelDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.select_4_2));
		levelDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.select_4_1));
		levelButtons[6] = new Button_MMO2(arg0);
		levelButtons[6].setBackgroundDrawable(levelDrawable);
		paint.setTextSize(Common.captionTextSize);
		raceButtonWidth = ViewDraw.getTextWidth(levelButtonLabels[6], paint);
		raceButtonHeight = ViewDraw.getTextHeight(levelButtonLabels[6], paint);
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_4_1);
		buttonWidth = ViewDraw.screenWidth * 92 / 320;
		buttonHeight = ViewDraw.screenWidth * 40 / 320;

		x = (buttonWidth - raceButtonWidth) / 2;
		y = (buttonHeight + raceButtonHeight) / 2;
		levelButtons[6].addButton(x, y - 2, levelButtonLabels[6],
				5, 0xffe01b, 0, ViewDraw.screenWidth * 18 / 320, true);
		// Race 3's single slot, which uses levelIndex 0.
		levelButtons[6].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (levelIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					levelIndex = 0;

					initModel();
					updateLevelButtons();
					showRoleInfo(raceIndex, levelIndex);
				}
			}
		});
		AbsoluteLayout.LayoutParams p41 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*92/320, ViewDraw.screenWidth*40/320,
				ViewDraw.screenWidth*208/320, ViewDraw.screenWidth*160/320);
		addView(levelButtons[6], p41);

		captionView = new BorderTextView(arg0, 3, 0, 0xffffff);

		// The star caption gets a colon appended and sits at 10, 300 units, with the star text
		// itself placed above it at 250 units.
		captionView.setText(starLabel+ ":");
		captionView.setTextSize(Common.captionTextSize);
		AbsoluteLayout.LayoutParams starLabelParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth*10/320, ViewDraw.screenWidth*300/320);
		addView(captionView, starLabelParams);

		// gender
		genderButtons = new ImageView[2];
		// Gender buttons sit at y 285 units, with male at x 45 and female at x 95.
		genderDrawable = new StateListDrawable();
		genderDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.male_2));
		genderDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.male_2));
		genderDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.male_1));
		genderButtons[0] = new ImageView(arg0);
		genderButtons[0].setImageDrawable(genderDrawable);
		// Besides switching the gender and rebuilding the model, a gender click resets the hint to
		// the first prefix plus the first suffix for the new gender.
		genderButtons[0].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (genderIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					genderIndex = 0;

					if (genderIndex == 0) // male
					{
						hintText = World.namePrefixes[0] + World.maleNameSuffixes[0];
					} else {
						hintText = World.namePrefixes[0] + World.femaleNameSuffixes[0];
					}

					nameInput.setHint(hintText);

					initModel();
					updateGenderButtons();
				}
			}
		});
		AbsoluteLayout.LayoutParams p42 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*45/320,
				ViewDraw.screenWidth*285/320);
		addView(genderButtons[0], p42);

		genderDrawable = new StateListDrawable();
		genderDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.female_2));
		genderDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.female_2));
		genderDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.female_1));
		genderButtons[1] = new ImageView(arg0);
		genderButtons[1].setImageDrawable(genderDrawable);
		// Same steps as the male handler, with genderIndex set to 1.
		genderButtons[1].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (genderIndex == 1) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					genderIndex = 1;

					if (genderIndex == 0) // male
					{
						hintText = World.namePrefixes[0] + World.maleNameSuffixes[0];
					} else {
						hintText = World.namePrefixes[0] + World.femaleNameSuffixes[0];
					}

					nameInput.setHint(hintText);

					initModel();
					updateGenderButtons();
				}
			}
		});
		AbsoluteLayout.LayoutParams p43 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*54/320, ViewDraw.screenWidth*95/320,
				ViewDraw.screenWidth*285/320);
		addView(genderButtons[1], p43);

		captionView = new BorderTextView(arg0, 3, 0, 0xffffff);
		captionView.setText(genderLabel);
		captionView.setTextSize(Common.captionTextSize);
		// Gender caption at 10, 360 units, below the gender buttons.
		AbsoluteLayout.LayoutParams p52 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				ViewDraw.screenWidth*10/320, ViewDraw.screenWidth*360/320);
		addView(captionView, p52);

		// style
		styleButtons = new ImageView[4];

		// Style buttons form a row at y 345 units, at x 45, 95, 145 and 195, each 51 units square.
		styleDrawable = new StateListDrawable();
		styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_1_2));
		styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_1_2));
		styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_1_1));
		styleButtons[0] = new ImageView(arg0);
		styleButtons[0].setImageDrawable(styleDrawable);
		// Clicking the style already shown does nothing. Otherwise the style changes, the model is
		// rebuilt and the style buttons are reselected.
		styleButtons[0].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (styleIndex == 0) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					styleIndex = 0;

					initModel();
					updateStyleButtons();
				}
			}
		});
		AbsoluteLayout.LayoutParams p61 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*45/320,
				ViewDraw.screenWidth*345/320);
		addView(styleButtons[0], p61);

		styleDrawable = new StateListDrawable();
		styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_2_2));
		styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_2_2));
		styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_2_1));
		styleButtons[1] = new ImageView(arg0);
		styleButtons[1].setImageDrawable(styleDrawable);
		styleButtons[1].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (styleIndex == 1) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					styleIndex = 1;

					initModel();
					updateStyleButtons();
				}
			}
		});
		AbsoluteLayout.LayoutParams p62 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*95/320,
				ViewDraw.screenWidth*345/320);
		addView(styleButtons[1], p62);

		styleDrawable = new StateListDrawable();
		styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_3_2));
		styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_3_2));
		styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_3_1));
		styleButtons[2] = new ImageView(arg0);
		styleButtons[2].setImageDrawable(styleDrawable);
		styleButtons[2].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (styleIndex == 2) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}
					styleIndex = 2;

					initModel();
					updateStyleButtons();
				}
			}
		});
		AbsoluteLayout.LayoutParams p63 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*145/320,
				ViewDraw.screenWidth*345/320);
		addView(styleButtons[2], p63);

		styleDrawable = new StateListDrawable();
		styleDrawable.addState(View.PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.style_4_2));
		styleDrawable.addState(View.ENABLED_SELECTED_STATE_SET, res.getDrawable(R.drawable.style_4_2));
		styleDrawable.addState(View.ENABLED_STATE_SET, res.getDrawable(R.drawable.style_4_1));
		styleButtons[3] = new ImageView(arg0);
		styleButtons[3].setImageDrawable(styleDrawable);
		styleButtons[3].setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (styleIndex == 3) {
					return;
				} else {
					if (my.soundEnabled) {
						MainActivity.sound_click.play(Common.soundVolume);
					}

					styleIndex = 3;

					initModel();

					updateStyleButtons();
				}
			}
		});
		AbsoluteLayout.LayoutParams p64 = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*51/320, ViewDraw.screenWidth*195/320,
				ViewDraw.screenWidth*345/320);
		addView(styleButtons[3], p64);

		ImageView imageView;
		imageView = new ImageView(arg0);
		imageView.setBackgroundResource(R.drawable.bg_1_bottom);
		// This bottom panel is 135 units tall at a fixed 400-unit top, not anchored to
		// screenHeight as in the first layout.
		this.addView(imageView, new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*320/320, ViewDraw.screenWidth*135/320, 0, ViewDraw.screenWidth*400/320));
		
		
		
		
		// The star line gets an initial text from starTexts[levelIndex]; showRoleInfo at the end
		// sets the text for the actual race and level.
		starText = new TextView(arg0);
		String text = Common.toHtml(starTexts[levelIndex]);
		starText.setText(Html.fromHtml(text));
		AbsoluteLayout.LayoutParams p2 = new LayoutParams(
				ViewDraw.screenWidth*250/320, ViewDraw.screenWidth*20/320,
				ViewDraw.screenWidth*20/320, ViewDraw.screenWidth*250/320);
		addView(starText, p2);
		
		// description scroll
		descScroll = new ScrollView(arg0);
		descScroll.setHorizontalScrollBarEnabled(false);
		descScroll.setVerticalScrollBarEnabled(false);
		AbsoluteLayout.LayoutParams p3 = new LayoutParams(
				ViewDraw.screenWidth*278/320, ViewDraw.screenWidth*65/320,
				ViewDraw.screenWidth*15/320, ViewDraw.screenWidth*430/320);
		addView(descScroll, p3);
		
		// Same black, pixel-sized text as the first layout, but here it lives inside descScroll.
		descText = new TextView(arg0);
		descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.descTextSize);
		descText.setTextColor(Color.BLACK);
		
		if (Common.useCurrentRole) {
			descText.setText(descriptions[World.localPlayer.sex - 1]);
		} else {
			String text1 = Common.toHtml(descriptions[levelIndex]);
			descText.setText(Html.fromHtml(text1));
		}
		
		LayoutParams descParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				0, 0);
		// Wrap-content params let the text grow taller than the 65-unit scroll box, which is what
		// makes it scroll.
		descScroll.addView(descText, descParams);
		
		
		// The model comes first, so the preview exists when the button groups and texts are
		// refreshed.
		initModel();

		updateRaceButtons();
		updateLevelButtons();
		updateGenderButtons();
		updateStyleButtons();
		
		// Runs last, so the description and star text follow the race and level mapping rather
		// than the initial levelIndex-based text set above.
		showRoleInfo(raceIndex, levelIndex);
	}

	/**
	 * Builds a new Model from the picks each time and replaces the old one. With useCurrentRole it
	 * copies the player's sex and variant and builds the sprite from skills. Otherwise it derives
	 * sex and variant from the picks and, for variants 1 to 6, builds the sprite from a fixed
	 * parts array.
	 */
	final void initModel() {
		if (Common.useCurrentRole) {
			// With no local player the method returns without touching model, so an earlier model,
			// or null, stays in place.
			if (World.localPlayer != null) {
				model = new Model();
				model.sex = World.localPlayer.sex;
				// model.race takes the gender pick and model.sex the 1-based race; getGenderId and
				// getRoleClassId read them back in that same pairing.
				model.race = (byte) genderIndex;
				model.setPartType((byte) styleIndex);
				model.variant = World.localPlayer.variant;
				model.sprite = model.buildSpriteWithSkills(model.race,
						model.sex, model.getPartType(), false);
			}
		} else {
			model = new Model();
			// raceIndex 2, for example, stores sex 3.
			model.sex = (byte) (raceIndex + 1);
			model.race = (byte) genderIndex;
			model.setPartType((byte) styleIndex);
			// Race 3 with levelIndex 1 reads column 0, the same column its single level slot uses.
			if (raceIndex == 3 && levelIndex == 1) {
				model.variant = Model.sliceTable[raceIndex][0];
			} else {
				// raceIndex 1 with levelIndex 1 reads Model.sliceTable[1][1].
				model.variant = Model.sliceTable[raceIndex][levelIndex];
			}
			Model model2 = model;
			int[] parts;
			// preset equipment for the preview: pairs of part id and color, per variant and gender
			switch (model2.variant) {
			case 1:
				if (model2.race == 0) {
					if (model2.sex == 1) {
						parts = new int[] { 69, 0, 325, 0, 1279, 0, 1316, 2,
								1043, 3 };
					} else {
						parts = new int[] { 13, 0, 314, 0, 0, 0, 1319, 0, 1043,
								1 };
					}
				} else if (model2.sex == 1) {
					parts = new int[] { 53, 1, 320, 0, 1271, 0, 1325, 0, 1043,
							3 };
				} else {
					parts = new int[] { 4, 3, 258, 1, 0, 0, 1326, 2, 1043, 1 };
				}
				break;
			case 2:
				if (model2.race == 0) {
					parts = new int[] { 1, 0, 291, 1, 1252, 3, 1322, 3, 893, 0 };
				} else {
					parts = new int[] { 65, 0, 291, 1, 1267, 3, 1332, 0, 893, 0 };
				}
				break;
			case 3:
				if (model2.race == 0) {
					parts = new int[] { 16, 1, 267, 1, 1256, 0, 1317, 2, 967, 3 };
				} else {
					parts = new int[] { 22, 0, 268, 3, 1260, 0, 1324, 0, 967, 3 };
				}
				break;
			case 4:
				if (model2.race == 0) {
					parts = new int[] { 17, 1, 272, 0, 1276, 0, 1327, 1, 1167, 3 };
				} else {
					parts = new int[] { 15, 1, 272, 0, 1276, 0, 1338, 0, 1167, 3 };
				}
				break;
			case 5:
				if (model2.race == 0) {
					parts = new int[] { 62, 0, 276, 1, 1253, 2, 1315, 0, 935, 1 };
				} else {
					parts = new int[] { 23, 0, 276, 1, 1266, 0, 1323, 0, 935, 1 };
				}
				break;
			case 6:
				if (model2.race == 0) {
					parts = new int[] { 44, 0, 299, 1, 0, 0, 1328, 2, 982, 2 };
				} else {
					parts = new int[] { 18, 2, 299, 1, 0, 0, 1320, 0, 982, 2 };
				}
				break;
			default:
				parts = null;
				break;
			}
			// With no parts array, the sprite comes from buildSpriteWithSkills with its last flag
			// true, while the current-role path passes false.
			if (parts == null || parts.length <= 0) {
				model2.sprite = model2.buildSpriteWithSkills(model2.race,
						model2.sex, model2.getPartType(), true);
			} else {
				// The ten values are passed in array order, after race, sex and part type.
				model2.sprite = model2.buildSpriteFromParts(model2.race,
						model2.sex, model2.getPartType(), parts[0], parts[1],
						parts[2], parts[3], parts[4], parts[5], parts[6],
						parts[7], parts[8], parts[9]);
			}
		}
	}

	/**
	 * The graph index is levelIndex + raceIndex * 2, capped at 6. Race 2 with levelIndex 1 gives
	 * 5, and race 3 with levelIndex 1 gives 7, which is capped to 6.
	 */
	final void loadLevelImage() {

		imageIndex = levelIndex + raceIndex * 2;
		if (imageIndex > 6) {
			imageIndex = 6;
		}
		graphImage = BitmapFactory.decodeResource(MainActivity.res,
				levelImageIds[imageIndex]);
	}

	/**
	 * Clears all four selections before setting one, so exactly one style button is shown as
	 * selected. styleIndex must be 0 to 3.
	 */
	final void updateStyleButtons() {
		for (int i = 0; i < 4; i++)
		{
			styleButtons[i].setSelected(false);
		}
		styleButtons[styleIndex].setSelected(true);
	}

	/**
	 * Hides and deselects all seven slots, then selects slot levelIndex + raceIndex * 2 and shows
	 * the race's own pair. For example, race 1 with levelIndex 1 selects slot 3 and shows slots 2
	 * and 3. Race 3 shows only slot 6.
	 */
	final void updateLevelButtons() {
		for (int i = 0; i < 7; i++) {
			levelButtons[i].setSelected(false);
			levelButtons[i].setVisibility(View.GONE);
		}
		
		levelButtons[levelIndex+ raceIndex*2].setSelected(true);
		levelButtons[raceIndex*2].setVisibility(View.VISIBLE);
		if (raceIndex != 3) {
			levelButtons[raceIndex*2 + 1].setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Besides moving the selection, this decodes the race image again on every call, so draw
	 * paints the new race's artwork.
	 */
	final void updateRaceButtons() {
		for (int i = 0; i < 4; i++) {
			raceButtons[i].setSelected(false);

		}
		raceButtons[raceIndex].setSelected(true);
		raceImage = BitmapFactory.decodeResource(MainActivity.res,
				raceImageIds[raceIndex]);
	}

	/**
	 * Clears both gender buttons and selects genderButtons[genderIndex], so genderIndex must be 0
	 * or 1.
	 */
	final void updateGenderButtons() {
		genderButtons[0].setSelected(false);
		genderButtons[1].setSelected(false);
		genderButtons[genderIndex].setSelected(true);

	}

	/**
	 * Nothing is rebuilt here; the widgets and picks all come from the constructor.
	 */
	@Override
	public final void reload() {

	}
	
	/**
	 * Returns the typed text, never the hint. It must not be called after release, which sets
	 * nameInput to null.
	 */
	public final String getNameInput()
	{
		return nameInput.getText().toString();
	}

	/**
	 * The status is cleared before the listener runs, so each close or OK click is reported once,
	 * on the first update after the click.
	 */
	@Override
	public final void onUpdate() {
		if (my.mainStatus != 0) {
			byte status = my.mainStatus;
			my.mainStatus = 0;
			notifyListener(status);
		}
	}

	/**
	 * Paints in a fixed order, each layer over the last: the shared background, the top and bottom
	 * backgrounds, the race image, the graph image and then the preview sprite. Bitmaps that are
	 * still null are skipped.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {
		ViewDraw.drawBackground(canvas, paint);

		if (this.topBackground != null) {
			// The top background stretches from the 48-unit line to the bottom of the screen, just
			// under the top bar.
			canvas.drawBitmap(topBackground, null, new Rect(0, ViewDraw.screenWidth*48/320, ViewDraw.screenWidth,
					ViewDraw.screenHeight), paint);
		}
		
		if (bottomBackground != null) {
			// On a 480-wide screen this band runs from y 196 to y 409.
			canvas.drawBitmap(bottomBackground, null, new Rect(0, ViewDraw.screenWidth*131/320, ViewDraw.screenWidth*320/320, ViewDraw.screenWidth*273/320),
					paint);
		}
		if (raceImage != null) {
			// The race image fills 20 to 208 units across and 152 to 256 units down.
			canvas.drawBitmap(raceImage, null, new Rect(ViewDraw.screenWidth*20/320,
					ViewDraw.screenWidth*152/320, ViewDraw.screenWidth*208/320, ViewDraw.screenWidth*256/320), paint);
		}
		if (graphImage != null) {
			// The graph image fills the rectangle from 133, 74 to 250, 178 units, inside the six
			// graph labels of the first layout.
			canvas.drawBitmap(graphImage, null, new Rect(ViewDraw.screenWidth*133/320, ViewDraw.screenWidth*74/320,
					ViewDraw.screenWidth*250/320, ViewDraw.screenWidth*178/320), paint);
		}

		
		if (model != null && model.sprite != null) {
			// The sprite moves one frame per draw call, so its animation speed follows the draw
			// rate. It is drawn at 100, 220 units.
			model.sprite.advanceFrame();
			model.sprite.draw(canvas, ViewDraw.screenWidth*100/320, ViewDraw.screenWidth*220/320, paint);
		}
	}

	/**
	 * Only clears this view's references to bitmaps, widgets, drawables and the model; the child
	 * views stay in the layout. Handlers that read nameInput or the button arrays need these
	 * fields, so they must not run after this.
	 */
	@Override
	public final void release() {
		dialogParams = null;
		topBackground = null;
		bottomBackground = null;
		graphImage = null;
		closeButton = null;
		spareImage = null;
		titleView = null;
		raceButtons = null;
		labelView = null;
		genderButtons = null;
		captionView = null;
		nameInput = null;
		levelButtons = null;
		styleButtons = null;
		okButton = null;
		descText = null;
		starText = null;
		model = null;

		closeDrawable = null;
		spareDrawable = null;
		raceDrawable = null;
		genderDrawable = null;
		levelDrawable = null;
		styleDrawable = null;
		okDrawable = null;
		raceImage = null;

	}

	/**
	 * Returns the model's 1-based race value stored in sex, or 0 while there is no model.
	 */
	public final int getRoleClassId()
	{
		return model != null ? (int)model.sex : 0;
	}
	/**
	 * Returns the gender pick stored in model.race, or 0 while there is no model.
	 */
	public final int getGenderId()
	{
		return model != null ? (int)model.race : 0;
	}
	/**
	 * Returns the model's variant, or falls back to the raw levelIndex while there is no model.
	 */
	public final int getModelSubtype()
	{
		return model != null ? (int)model.variant : levelIndex;
	}
	/**
	 * Returns the style pick itself, which is the same value initModel gives the model as its part
	 * type.
	 */
	public final int getStyleId()
	{
		if (model != null) {
			model.getPartType();
		}
		return styleIndex;
	}
}
