/*
 * Builds an absolutely positioned panel that shows a player's three equip slots, each as a header
 * row and two value rows decoded from packed integers on the Player. The constructor snapshots the
 * slot fields into primaryValues, secondaryValues and names, and buildLayout turns those arrays
 * into child views whose sizes and positions are scaled from a 320-unit-wide design by
 * ViewDraw.screenWidth. For a local pet, slot rows can carry a drop button handled by
 * PetMixDropClickListener, and a fusion button is handled by PetMixOpenClickListener. When a
 * layout with id 53 reports back through onLayOut with code 1, the slot at selectedIndex is
 * cleared, its skill removed, a command sent to the server, and the whole panel rebuilt from a
 * fresh snapshot.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

public class PetMixAtrr extends MMO2LayOut implements LayOutCallback {
	Context context;
	Player player;
	/**
	 * Packed values from equipPrimary, equipSecondary and equipTertiary; index i - 1 holds slot i,
	 * and formatValue decodes each for value row 1.
	 */
	int[] primaryValues;
	/**
	 * Packed values from the three equip group fields, same indexing; formatSkill decodes each for
	 * value row 2, and onLayOut reads the skill id from here.
	 */
	int[] secondaryValues;
	/**
	 * Fallback names that formatSkill uses for a slot when the player is not a local pet.
	 */
	String[] names;
	TextView countView;
	PetMixAtrr self;
	public ImageView fusionButton;
	/**
	 * Slot number from 1 to 3 that onLayOut clears; its initial 0 would make onLayOut read index
	 * -1, so it must be set before a confirmation with code 1 arrives.
	 */
	public int selectedIndex = 0;

	/**
	 * One view per slot, index i - 1, holding the decoded value for row 1.
	 */
	TextView[] leftValueViews;
	MarqueeTextView[] rightValueViews;

	private AbsoluteLayout.LayoutParams layoutParams = null;

	/**
	 * The arrays are filled before buildLayout because the value rows read only these snapshots,
	 * so later changes to the Player show only after onLayOut rebuilds the panel.
	 */
	public PetMixAtrr(Context context, Player player) {
		super(context, (short) 52);
		this.context = context;
		this.player = player;
		this.self = this;

		primaryValues = new int[] { player.equipPrimary, player.equipSecondary,
				player.equipTertiary };

		secondaryValues = new int[] { player.equipPrimaryGroup,
				player.equipSecondaryGroup, player.equipTertiaryGroup };

		names = new String[] { World.infoText1, World.infoText2,
				World.infoText3 };

		buildLayout();
	}

	/**
	 * decodeSlot gives the attribute id and decodeGroup the amount; if decodeSlot returned 5 and
	 * decodeGroup 12, the result would be the name of attribute 5 followed by "+12", while an id
	 * of 0 or below gives the NONE string.
	 */
	public static String formatValue(int i) {

		int id = Player.decodeSlot(i);
		int value = Player.decodeGroup(i);

		if (id <= 0) {
			return Common.getString(R.string.NONE);
		} else {
			String returnString = "";

			String name = Common.getAttributeName(id);

			returnString = name + "+" + value;
			return returnString;
		}
	}

	/**
	 * Every slot takes three 36-unit rows starting at y, so slots begin at 78, 186 and 294 and the
	 * last row ends at 402, above the fusion button at 430; on a 480-pixel-wide screen, 78 scales
	 * to 78 * 480 / 320 = 117 pixels.
	 */
	private void buildLayout() {

		ViewDraw.addBackground(context, this, false);

		TextView textView = null;

		textView = new TextView(context);
		textView.setTextSize(0, Common.fontSize);
		textView.setSingleLine();
		textView.setTextColor(Color.rgb(0x97, 0x01, 0x00));
		String text = "<b>" + AndroidText.mixAttrTitle + "</b>";
		textView.getPaint().setFakeBoldText(true);
		textView.setText(Html.fromHtml(text));
		textView.setGravity(Gravity.LEFT);
		layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
						* (14) / 320, ViewDraw.screenWidth * 52 / 320);
		addView(textView, layoutParams);

		countView = new TextView(context);
		countView.setTextSize(0, Common.fontSize);
		countView.setSingleLine();
		countView.setTextColor(Color.rgb(0x97, 0x01, 0x00));
		// The count view shows the result of computeEquipStats, bolded both by the markup and by
		// fake-bold paint.
		text = "<b>" + player.computeEquipStats() + "</b>";
		countView.getPaint().setFakeBoldText(true);
		countView.setText(Html.fromHtml(text));
		countView.setGravity(Gravity.RIGHT);
		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth * 50 / 320,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
						* 250 / 320, ViewDraw.screenWidth * 52 / 320);
		addView(countView, layoutParams);

		int y = 78;

		ImageView iv = null;

		leftValueViews = new TextView[3];
		rightValueViews = new MarqueeTextView[3];

		// The loop runs i from 1 to 3 as a slot number, so every array access uses i - 1.
		for (int i = 1; i < 4; i++) {

			// slot header background
			iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.list_2_1);
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 308 / 320, ViewDraw.screenWidth * 36 / 320,
					ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * y / 320);
			addView(iv, layoutParams);

			// slot header label
			textView = new TextView(context);
			textView.setTextSize(0, Common.fontSize);
			textView.setSingleLine();
			textView.setTextColor(Color.rgb(0x97, 0x01, 0x00));
			text = "<b>" + AndroidText.slotLabelPrefix + (i) + AndroidText.slotLabelSuffix + "</b>";
			textView.getPaint().setFakeBoldText(true);
			textView.setText(Html.fromHtml(text));
			textView.setGravity(Gravity.LEFT);
			layoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, 14,
					ViewDraw.screenWidth * (y + 10) / 320);
			addView(textView, layoutParams);

			// Recomputed on every pass, and used only to gate slot 1's drop button.
			int count = player.computeEquipStats();
			if (player.isLocalPet()) {

				// Because && binds before ||, slot 1 gets a button when the count is below 3 and
				// its pair is not both zero, while slots 2 and 3 get one whenever their pair is
				// not both zero.
				if (count < 3 && i == 1
						&& (player.equipPrimary != 0 || player.equipPrimaryGroup != 0)
						|| i == 2
						&& (player.equipSecondary != 0 || player.equipSecondaryGroup != 0)
						|| i == 3
						&& (player.equipTertiary != 0 || player.equipTertiaryGroup != 0)) {
					ImageView dropIcon = new ImageView(context);

					StateListDrawable stateListDrawable = new StateListDrawable();
					stateListDrawable.addState(
							View.PRESSED_ENABLED_STATE_SET, getResources()
									.getDrawable(R.drawable.but_del_4));
					stateListDrawable.addState(View.ENABLED_STATE_SET,
							getResources().getDrawable(R.drawable.but_del_3));
					// The slot number is stored as the view id of the drop button.
					dropIcon.setId(i);
					dropIcon.setBackgroundDrawable(stateListDrawable);
					dropIcon.setOnClickListener(new PetMixDropClickListener(
							this));
					// The button is 36 units wide with its left edge 45 units from the right
					// screen edge; at a width of 320 it spans 275 to 311.
					layoutParams = new AbsoluteLayout.LayoutParams(
							ViewDraw.screenWidth * 36 / 320,
							ViewDraw.screenWidth * 35 / 320, ViewDraw.screenWidth
									- ViewDraw.screenWidth * 45 / 320,
							ViewDraw.screenWidth * y / 320);
					addView(dropIcon, layoutParams);

					// giving-up label, placed left of the drop button
					String arg0 = Common.getString(R.string.GIVING_UP);
					BorderTextView dropText = new BorderTextView(context, 4,
							0x451c1d, 0xebae3c);
					dropText.setTextSize(Common.labelFontSize);
					dropText.setText(arg0);
					Paint paint = new Paint();
					paint.setTextSize(Common.labelFontSize);
					// The label's pixel width is measured with the same text size so that its
					// right edge lands 55 units from the screen's right edge, left of the drop
					// button.
					int len = ViewDraw.getTextWidth(arg0, paint);
					layoutParams = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT
									* ViewDraw.screenWidth / 320,
							ViewDraw.screenWidth - ViewDraw.screenWidth * 55
									/ 320 - len, ViewDraw.screenWidth
									* (y + 10) / 320);
					addView(dropText, layoutParams);
				}

				fusionButton = new ImageView(context);
				StateListDrawable stateListDrawable = new StateListDrawable();
				stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.but_fusion_4));
				stateListDrawable.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.but_fusion_3));
				fusionButton.setBackgroundDrawable(stateListDrawable);
				fusionButton.setId(1234);

				fusionButton.setOnClickListener(new PetMixOpenClickListener(this));
				// The fusion button is 120 units wide and centred horizontally; at a width of 320
				// its left edge is (320 - 120) / 2 = 100.
				layoutParams = new AbsoluteLayout.LayoutParams(
						ViewDraw.screenWidth * 120 / 320,
						ViewDraw.screenWidth * 38 / 320,
						(ViewDraw.screenWidth - ViewDraw.screenWidth * 120 / 320) / 2,
						ViewDraw.screenWidth * 430 / 320);
				addView(fusionButton, layoutParams);

				BorderTextView vboxInput1 = new BorderTextView(context, 3, 0x0,
						0xffffff);
				vboxInput1.setText(Common.getString(R.string.PALYERINFO_MIX_1));
				vboxInput1.setTextSize(Common.buttonFontSize);
				layoutParams = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						(ViewDraw.screenWidth - ViewDraw.screenWidth * 30 / 320) / 2,
						ViewDraw.screenWidth * 440 / 320);
				addView(vboxInput1, layoutParams);

			}

			// slot values 1 - 2
			String primaryViewValue = null;
			String secondaryViewValue = null;

			// A slot whose two packed values are both zero shows "--" in both rows without
			// decoding; otherwise each value is decoded, which can still give the NONE string when
			// the decoded id is 0 or below.
			if (primaryValues[i - 1] == 0 && secondaryValues[i - 1] == 0) {
				primaryViewValue = "--";
				secondaryViewValue = "--";
			} else {
				primaryViewValue = formatValue(primaryValues[i - 1]);
				secondaryViewValue = formatSkill(secondaryValues[i - 1],
						names[i - 1]);
			}

			// Moves down one row height; together with the increments below, each slot advances y
			// by 108.
			y += 36;
			// value row 1 background
			iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.list_2_2);
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 308 / 320, ViewDraw.screenWidth * 36 / 320,
					ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * y / 320);
			addView(iv, layoutParams);

			// value row 1 label
			textView = new TextView(context);
			textView.setTextSize(0, Common.fontSize);
			textView.setSingleLine();
			textView.setTextColor(Color.rgb(0x45, 0x1c, 0x1d));
			text = "<b>" + AndroidText.valueLabel + (1) + "</b>";
			textView.getPaint().setFakeBoldText(true);
			textView.setText(Html.fromHtml(text));
			textView.setGravity(Gravity.LEFT);
			layoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
							* (14) / 320, ViewDraw.screenWidth * (y + 10) / 320);
			addView(textView, layoutParams);

			leftValueViews[i - 1] = new TextView(context);
			leftValueViews[i - 1].setTextSize(0, Common.fontSize);
			leftValueViews[i - 1].setSingleLine();
			leftValueViews[i - 1].setTextColor(Color.rgb(0x45, 0x1c, 0x1d));
			text = "<b>" + primaryViewValue + "</b>";
			leftValueViews[i - 1].getPaint().setFakeBoldText(true);
			leftValueViews[i - 1].setText(Html.fromHtml(text));
			leftValueViews[i - 1].setGravity(Gravity.RIGHT);
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 150 / 320,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
							* 160 / 320, ViewDraw.screenWidth * (y + 10) / 320);
			addView(leftValueViews[i - 1], layoutParams);

			y += 36;
			// value row 2 background
			iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.list_2_2);
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 308 / 320, ViewDraw.screenWidth * 36 / 320,
					ViewDraw.screenWidth * 6 / 320, ViewDraw.screenWidth * y / 320);
			addView(iv, layoutParams);

			// value row 2 label
			textView = new TextView(context);
			textView.setTextSize(0, Common.fontSize);
			textView.setSingleLine();
			textView.setTextColor(Color.rgb(0x45, 0x1c, 0x1d));
			text = "<b>" + AndroidText.valueLabel + (2) + "</b>";
			textView.getPaint().setFakeBoldText(true);
			textView.setText(Html.fromHtml(text));
			textView.setGravity(Gravity.LEFT);
			layoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
							* (14) / 320, ViewDraw.screenWidth * (y + 10) / 320);
			addView(textView, layoutParams);

			text = "<b>" + secondaryViewValue + "</b>";

			// Row 2 uses a marquee text view, single line and focusable with a repeat limit of 20,
			// so a long skill name can scroll inside its 150-unit width.
			rightValueViews[i - 1] = new MarqueeTextView(context);
			rightValueViews[i - 1].setSingleLine();
			rightValueViews[i - 1].getPaint().setFakeBoldText(true);
			// Only this row's text passes through Common.toHtml before Html.fromHtml.
			rightValueViews[i - 1].setText(Html.fromHtml(Common.toHtml(text)));
			rightValueViews[i - 1].setTextColor(Color.rgb(0x45, 0x1c, 0x1d));
			rightValueViews[i - 1].setTextSize(0, Common.fontSize);
			rightValueViews[i - 1]
					.setTransformationMethod(SingleLineTransformationMethod
							.getInstance());
			rightValueViews[i - 1].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			rightValueViews[i - 1].setMarqueeRepeatLimit(20);
			rightValueViews[i - 1].setFocusable(true);
			rightValueViews[i - 1].setGravity(Gravity.RIGHT);
			layoutParams = new AbsoluteLayout.LayoutParams(
					ViewDraw.screenWidth * 150 / 320,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth
							* 160 / 320, ViewDraw.screenWidth * (y + 10) / 320);
			addView(rightValueViews[i - 1], layoutParams);

			y += 36;

		}
	}

	/**
	 * Decodes the reverse way from formatValue: decodeGroup gives the skill id and decodeSlot the
	 * level. For a local pet the name comes from the player's skill list, or "BUG_" plus the id
	 * when no skill matches; otherwise the passed name is used, and the level and LEVEL string
	 * follow it.
	 */
	public final String formatSkill(int i, String name) {

		int id = Player.decodeGroup(i);
		int value = Player.decodeSlot(i);

		if (id <= 0) {
			return Common.getString(R.string.NONE);
		} else {
			String returnString = "";

			if (player.isLocalPet()) {
				Skill skill = player.findSkill(id);
				if (skill == null) {
					name = "BUG_" + id;
				} else {
					name = skill.name;
				}
			}

			returnString = name + value + Common.getString(R.string.LEVEL);
			return returnString;
		}
	}

	/**
	 * Draws nothing; all visible content comes from child views added in buildLayout.
	 */
	@Override
	public final void draw(Canvas canvas, int viewW, int viewH, Paint paint) {

	}

	/**
	 * Only layouts with id 53 are handled, and they are cast to MessageView; message 27 carrying
	 * that view is posted to MainView.messageHandler2 whatever the code, and only code 1 changes
	 * any data.
	 */
	@Override
	public final void onLayOut(MMO2LayOut scrollView, int code) {
		if (scrollView == null) {
			return;
		}
		switch (scrollView.layoutId) {
		case 53:

			MessageView messageView = (MessageView) scrollView;
			Message msg = MainView.messageHandler2.obtainMessage(
					27, messageView);
			MainView.messageHandler2.sendMessage(msg);

			if (code == 1) {
				if (player != null) {

					int i = selectedIndex;
					// Read before the slot is cleared, since the skill id is decoded from this old
					// packed value afterwards.
					int equipSecondary = secondaryValues[i - 1];

					if (i == 1) {
						player.equipPrimary = 0;
						player.equipPrimaryGroup = 0;
					}

					if (i == 2) {
						player.equipSecondary = 0;
						player.equipSecondaryGroup = 0;
					}

					if (i == 3) {
						player.equipTertiary = 0;
						player.equipTertiaryGroup = 0;
					}

					// The skill is removed from the model, and from the player's slot list when
					// indexOfSlot finds it, only if the player still has a skill with this id.
					int skillId = Player.decodeGroup(equipSecondary);

					Skill oldSkill = player.findSkill(skillId);
					if (oldSkill != null) {
						Model.removePetSkill(skillId);

						int index = player.indexOfSlot(skillId);
						if (index >= 0) {
							player.removeSlotItem(skillId);
						}
					}

					// The server command carries the model id and the slot number, for example
					// "xdeletecombinepet 42 2" when slot 2 of model 42 is cleared.
					World.sendSystemMessage("xdeletecombinepet " + player.modelId + " " + i);

					// The snapshots are refreshed because buildLayout reads these arrays rather
					// than the Player, so without this the rebuilt rows would show the deleted
					// values.
					primaryValues = new int[] { player.equipPrimary,
							player.equipSecondary, player.equipTertiary };

					secondaryValues = new int[] { player.equipPrimaryGroup,
							player.equipSecondaryGroup, player.equipTertiaryGroup };

					names = new String[] { World.infoText1, World.infoText2,
							World.infoText3 };

					countView.setText(player.computeEquipStats() + "");

					leftValueViews[i - 1].setText("--");
					rightValueViews[i - 1].setText("--");

					// All child views, background and buttons included, are dropped and recreated
					// from the refreshed arrays.
					removeAllViews();
					buildLayout();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing; the panel changes only when onLayOut rebuilds it.
	 */
	@Override
	public final void reload() {

	}

	/**
	 * Does nothing; no periodic work is done here.
	 */
	@Override
	public final void onUpdate() {

	}

	/**
	 * Does nothing; this panel frees no resources of its own.
	 */
	@Override
	public final void release() {

	}
}
