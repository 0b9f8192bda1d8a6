/*
 * Builds a full-screen mission dialog over a dimmed background. It shows an NPC portrait, the
 * mission name, requirement lines, reward rows and action buttons, and ClickHandler maps the
 * button ids to path search, map transfer, a dialogue branch, finishing or closing. Two
 * constructors take a mission flag, send the reward item ids to the main view and drain server
 * packets until an item-list packet fills missionItems through setItems, then call buildDialog.
 * The third constructor lays out a simpler panel directly. Static fields carry the event state,
 * dialogue node and fetched items, and release clears them when dismiss detaches the view.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.util.HashMap;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.Common;
import game.android.main.EventNode;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Mission;
import game.android.main.NPC;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * selectedIndex and notifyListener are not declared here and come from TableView. Children are
 * placed with AbsoluteLayout.LayoutParams, and each later addView draws above the earlier ones.
 */
public class EventMissionView extends TableView {

	/**
	 * Item details for the mission's reward list, read by reward position, so the item for reward
	 * pair i is element i. It is null until setItems stores a list, and it is set back to null
	 * before each fetch, by startEventMode and by release.
	 */
	private static Vector<Item> missionItems;

	/**
	 * Dialogue node whose children are the player's answer branches. buildDialog scans them for
	 * the accept and path-search labels, and applyEntryByLabel descends into the branch that
	 * matches. Only the dialogue-driven constructor assigns it.
	 */
	static EventNode missionSource;

	/**
	 * Built once when the class loads, by joining two localized strings. Branch texts are compared
	 * with equals, so a branch matches only if its text is exactly this concatenation.
	 */
	public static final String acceptMissionText = Common
			.getString(RClassReader.string.ACCEPT)
			+ Common.getString(RClassReader.string.MISSION);
	public static final String searchPathLabel = Common
			.getString(RClassReader.string.MISSION_ACCEPT_SEARCH_PATH);
	/**
	 * Branch taken by acceptTransfer after the jump. refuseLabel below is the branch taken by the
	 * id-20 close icon.
	 */
	public static final String transferLabel = Common
			.getString(RClassReader.string.MISSION_ACCEPT_TRANSFER);
	public static final String refuseLabel = Common
			.getString(RClassReader.string.REFUSE);
	/**
	 * Branch that the id-21 click hands to applyEntryByLabel. It is public and mutable, so that
	 * click follows whatever label was last assigned here, starting with the accept text.
	 */
	public static String currentLabel = acceptMissionText;
	/**
	 * Reset at the start of addRewardSection and set by addTextRow once the counted rows exceed
	 * two. buildDialog adds the scroll cue icon only when this is true after the body has been
	 * filled.
	 */
	public static boolean needsScroll = false;
	/**
	 * Set to true by showItemInfo once an item's description has been placed in the info panel.
	 */
	public static boolean itemInfoShown = false;

	/**
	 * eventActive and eventMode are read through isEventActive and getEventMode. The mode is 544
	 * while a constructor fetches rewards, 543 after startEventMode and 0 after release.
	 * showRewards and release clear the flag.
	 */
	private static boolean eventActive = false;
	private static int eventMode = 0;

	/**
	 * Preview bitmaps of equipment and pet rewards, keyed by item id. addRewardSection builds them
	 * and showItemInfo shows them; other kinds of items get no entry. If two rewards share an id,
	 * the later bitmap replaces the earlier one.
	 */
	public HashMap<Integer, Bitmap> itemBitmaps;

	/**
	 * Assigned in buildDialog. showItemInfo uses it to create the popup's views.
	 */
	public Context viewContext;

	/**
	 * The background is the dim layer added by initBackground, and its id-18 click only hides the
	 * soft keyboard. The overlay is the dim layer under an item info popup.
	 */
	ImageView backgroundImage;
	ImageView overlayImage;

	int baseHeight = ViewDraw.centerY;
	/**
	 * Sizes are scaled from a 320-wide design. On a 480-wide screen, iconSize2 is 480*75/320 =
	 * 112.
	 */
	int iconSize2 = (ViewDraw.screenWidth * 75) / 320;
	int panelWidth = (ViewDraw.screenWidth * 2) / 3;
	int panelHeight = (ViewDraw.screenHeight * 2) / 3;

	/**
	 * Listener shared by most views in the dialog. It is created in buildDialog and in the simple
	 * constructor before initBackground runs, because the background registers it. release sets it
	 * back to null.
	 */
	ClickHandler clickHandler = null;
	/**
	 * Both are non-null while an item info popup is open. closeItemInfo removes them together with
	 * overlayImage and clears the fields.
	 */
	LinearLayout infoPanel = null;
	ImageView closeButton3 = null;
	/**
	 * One scratch params object, reassigned before each absolute placement. Each addView uses the
	 * value assigned just before it, so every new child needs a fresh assignment.
	 */
	private AbsoluteLayout.LayoutParams childLayoutParams = null;
	/**
	 * Scaled from 38 design units. At 640 pixels wide this is 38*640/320 = 76.
	 */
	final int buttonHeight = (38 * ViewDraw.screenWidth) / 320;
	/**
	 * Top of the dialog content, below the 44-unit title bar; the item info close button sits 37
	 * units under it.
	 */
	final int contentTop = (44 * ViewDraw.screenWidth) / 320;
	/**
	 * The jump mode acceptTransfer passes to MainView.handleMission: 5 targets the mission's map,
	 * 4 its owner. Set when the dialog is built.
	 */
	int viewMode = 4;
	/**
	 * Selection frames for choice rewards, allocated with four slots by addRewardSection in mode 9
	 * when the mission is complete. A choice row's index is its slot, and Common.setSelectedIndex
	 * receives this array together with the picked index.
	 */
	public ImageView[] petIcons = null;
	/**
	 * Root column of the buildDialog panel. It is hidden while the pet chooser is shown and made
	 * visible again when a pet is tapped.
	 */
	public LinearLayout contentLayout = null;
	/**
	 * Inflated pet chooser. It is set when addRewardSection shows the chooser and cleared through
	 * clearPetSelectView after PetSelectListener removes it.
	 */
	private View petSelectView = null;

	/**
	 * Working sprite and bitmap for the reward preview drawn most recently. World.buildSprite
	 * receives the previous itemSprite as an argument.
	 */
	Bitmap itemBitmap = null;
	GameSprite itemSprite = null;

	Mission mission;
	GameSprite npcSprite;
	/**
	 * Set to this instance once a constructor passes its checks. dismiss and closeItemInfo act on
	 * it, and release nulls it, so a second dismiss does nothing.
	 */
	EventMissionView activeView;

	/**
	 * Dialogue-driven constructor. flags selects the mission through World.getMission and is also
	 * tested by Mission.isTakenFlagSet, srcView2 is the NPC id, and controlId becomes the mode
	 * that picks buildDialog's buttons. It fetches reward items whether or not the mission is
	 * complete.
	 */
	public EventMissionView(Context context, EventNode srcView,
			short controlId, short flags, short srcView2, String label) {
		super(context, controlId);
		mission = World.getMission(flags);
		// When the mission, node or current map is missing, this constructor returns without
		// adding any children of its own and without setting activeView.
		if (mission == null || srcView == null || World.currentMap == null) {
			return;
		}

		// Mirroring and the offset change are applied to the sprite returned by
		// GameSprite.duplicate, not to npc.sprite. Only sprite id 5166 also has its offsetX moved
		// 22 to the left.
		NPC npc = World.currentMap.findNpcById(srcView2);
		if (npc != null) {
			npcSprite = GameSprite.duplicate(npc.sprite);
			if (npcSprite != null) {
				npcSprite.setMirrored(true);
				if (npcSprite.spriteId == 5166) {
					npcSprite.offsetX -= 22;
				}
			}
		}

		// Replaces the looked-up mission with the entry in Mission.missions that has the same id,
		// so later reads use that array's object. Null slots are skipped, the first match wins,
		// and with no match the original stays.
		for (int i = 0; i < Mission.missions.length; i++) {
			if (Mission.missions[i] == null)
				continue;
			if (Mission.missions[i].missionId == mission.missionId) {
				mission = Mission.missions[i];
				break;
			}
		}
		// Kept in a static field so that buildDialog's branch scan and the static
		// applyEntryByLabel can reach the node.
		missionSource = srcView;
		activeView = this;

		// True only when the taken flag is set and every requirement is met. For example, a
		// mission not yet taken counts as not completed whatever the player's progress.
		boolean isCompleted = false;
		if (Mission.isTakenFlagSet(flags)) {
			isCompleted = Mission.meetsAllRequirements(mission,
					World.localPlayer);
		}

		// Set when the mission is unfinished, or when minLevel is zero or more and differs from
		// the current map's flags. A complete mission with minLevel -1 never sets it. buildDialog
		// receives it as mode3.
		boolean needsTransfer = false;
		if (!isCompleted
				|| (mission.minLevel >= 0 && mission.minLevel != World.currentMap.flags)) {
			needsTransfer = true;
		}

		// Only the first column of each reward pair is sent. addRewardSection later reads the
		// second column as the reward amount.
		int[][] rewardPairs = EventNode.getRewardItems(mission);
		if (rewardPairs != null && rewardPairs.length > 0) {
			int[] itemDefIds = new int[rewardPairs.length];
			for (int i = 0; i < rewardPairs.length; i++) {
				itemDefIds[i] = rewardPairs[i][0];
			}
			// Raised before the request, so while the reply is handled isEventActive is true and
			// getEventMode reports 544. missionItems is cleared so the loop below waits for a list
			// stored after this point.
			eventActive = true;
			missionItems = null;
			eventMode = 544;
			MainActivity.mainView.dispatchItemOrder(itemDefIds);

			// wait until the item list packet has been handled
			while (true) {
				byte[] data = World.takePacket();
				if (data != null) {
					if (data != null) {
						MainActivity.mainView.handleServerPacket(data);
					}
					if (data.length >= 3 && data[0] == 81) {
						if (missionItems.isEmpty()) {
							continue;
						}
						break;
					}
				}
			}

		}

		// The layout is built only after the wait, because addRewardSection reads missionItems to
		// place the reward rows.
		buildDialog(context, controlId, label, isCompleted,
				needsTransfer);
	}

	/**
	 * Builds the simpler panel straight from a Mission object, with no reward fetch and no
	 * dialogue node. srcView is an NPC id, and when no such NPC is on the map the local player's
	 * sprite becomes the portrait.
	 */
	public EventMissionView(Context context, short controlId,
			Mission missionData, short srcView) {
		super(context, controlId);
		if (missionData == null || World.currentMap == null) {
			return;
		}

		mission = missionData;
		activeView = this;

		NPC npc = World.currentMap.findNpcById(srcView);
		if (npc != null) {
			npcSprite = GameSprite.duplicate(npc.sprite);
			if (npcSprite != null) {
				npcSprite.setMirrored(true);
				if (npcSprite.spriteId == 5166) {
					npcSprite.offsetX -= 22;
				}
			}
		}
		if (npc == null && World.localPlayer != null) {
			npcSprite = GameSprite.duplicate(World.localPlayer.sprite);
			if (npcSprite != null) {
				npcSprite.setMirrored(true);
			}
		}

		// Same decision as buildDialog's mode 295. A ranged mission is tested against the current
		// map and any other against the current owner. An enabled mission always gets the search
		// button, and the transfer button is only considered when search is not shown, so the two
		// never appear together.
		boolean currentLocation = false;
		boolean isTarget = false;

		if (missionData.hasRange()) {
			currentLocation = Mission.isForCurrentMap(missionData);
		} else {
			currentLocation = Mission.isForCurrentOwner(missionData);
		}
		if (!currentLocation && missionData.enabled) {
			currentLocation = true;
		}
		if (!currentLocation) {
			if (missionData.hasRange()) {
				isTarget = Mission.isForOtherMap(missionData);
			} else {
				isTarget = Mission.isForOtherOwner(missionData);
			}
		}

		clickHandler = new ClickHandler();
		initBackground(context);
		// boxY first holds a height: baseHeight plus the footer and icon sizes when a button
		// shows, or just baseHeight when neither does. The panel top is centerY - boxY/2. With
		// centerY and baseHeight at 240 and no buttons, the top is 240 - 120 = 120.
		int boxX = ViewDraw.centerX - MessageTableMix.PANEL_WIDTH / 2;
		int boxY = baseHeight;
		boxY = MessageTableMix.FOOTER_HEIGHT + boxY + iconSize2;
		if (!currentLocation && !isTarget) {
			boxY = baseHeight;
		}

		// The keyboard is hidden before the dialog covers the screen.
		Common.hideSoftKeyboard();
		LinearLayout dialogContainer = new LinearLayout(context);
		dialogContainer
				.setBackgroundResource(RClassReader.drawable.bg_daily_1);
		dialogContainer.setOrientation(1);
		// The panel height is screenHeight minus 100 scaled units, independent of boxY. At 320 by
		// 480 that is 480 - 100 = 380.
		childLayoutParams = new AbsoluteLayout.LayoutParams(
				MessageTableMix.PANEL_WIDTH, ViewDraw.screenHeight
						- (100 * ViewDraw.screenWidth) / 320, boxX,
				ViewDraw.centerY - boxY / 2);
		addView(dialogContainer, childLayoutParams);

		BorderTextView avatarFrame = new BorderTextView(context, 3,
				-16777216, -1);
		avatarFrame.setText(this.mission.name);
		avatarFrame.setTextSize(Common.titleTextSize);
		Paint paint = new Paint();
		paint.setTextSize(Common.titleTextSize);
		int nameWidth = ViewDraw.getTextWidth(this.mission.name, paint);
		int nameHeight = ViewDraw.getTextHeight(this.mission.name, paint);
		// The title is added to this view, not to the panel, and centred on its measured width at
		// x = centerX - width/2. Its vertical position comes from boxY minus the text height.
		childLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
				ViewDraw.centerX - nameWidth / 2,
				ViewDraw.centerY - (boxY - nameHeight) / 2);
		addView(avatarFrame, childLayoutParams);

		// modelY is the panel top plus the footer height, and the portrait's bottom edge sits 10
		// units above it. boxY is reset to baseHeight here because the description height below is
		// derived from it.
		int modelY = ViewDraw.centerY - boxY / 2 + MessageTableMix.FOOTER_HEIGHT;
		boxY = baseHeight;
		int animY = MessageTableMix.PADDING_SMALL;
		if (npcSprite != null) {
			ImageView avatarImage = new ImageView(context);
			Bitmap avatarBitmap = ViewDraw.getSpriteBitmap(npcSprite);
			if (avatarBitmap != null) {
				avatarImage.setImageBitmap(avatarBitmap);
				int spriteW = (avatarBitmap.getWidth() * ViewDraw.screenWidth)
						/ 320;
				int spriteH = (avatarBitmap.getHeight() * ViewDraw.screenWidth)
						/ 320;
				// Portraits wider or taller than 100 pixels after scaling shrink to about 80
				// percent in whole tenths. A 125-pixel side becomes 12*8 = 96.
				if (spriteW > 100 || spriteH > 100) {
					spriteW = (spriteW / 10) * 8;
					spriteH = (spriteH / 10) * 8;
				}
				childLayoutParams = new AbsoluteLayout.LayoutParams(
						spriteW, spriteH, boxX
								+ (ViewDraw.screenWidth * 16) / 320, modelY
								- (10 * ViewDraw.screenWidth) / 320 - spriteH);
				addView(avatarImage, childLayoutParams);
			}
		}

		ScrollView descriptionScroll = new ScrollView(context);
		descriptionScroll.setVerticalScrollBarEnabled(false);
		descriptionScroll.setHorizontalScrollBarEnabled(false);
		descriptionScroll
				.setBackgroundResource(RClassReader.drawable.bg_daily_2);
		LinearLayout.LayoutParams descriptionParams;
		// With a button to show, the description gets a fixed height of baseHeight minus 20 units,
		// leaving room for the buttons. With none it is MATCH_PARENT and fills the panel.
		if (currentLocation || isTarget) {
			descriptionParams = new LinearLayout.LayoutParams(-1, boxY
					- (20 * ViewDraw.screenWidth) / 320);
		} else {
			descriptionParams = new LinearLayout.LayoutParams(-1, -1);
		}
		descriptionParams.setMargins((12 * ViewDraw.screenWidth) / 320,
				(40 * ViewDraw.screenWidth) / 320,
				(12 * ViewDraw.screenWidth) / 320,
				(7 * ViewDraw.screenWidth) / 320);
		dialogContainer.addView(descriptionScroll, descriptionParams);

		LinearLayout scrollInner = new LinearLayout(context);
		scrollInner.setOrientation(1);
		descriptionScroll.addView(scrollInner);

		// Shown only for missions with a requirement. Each of the three condition slots with an id
		// above zero appends its line in slot order, and empty slots add nothing.
		if (this.mission.hasRequirement()) {
			TextView descriptionLabel = new TextView(context);
			String targetLabel = "●"
					+ Common.getString(RClassReader.string.TARGET);
			targetLabel = Common.colorText(targetLabel, 16711680);
			descriptionLabel.setText(Html.fromHtml(targetLabel));
			descriptionLabel.setTextSize(0, Common.textSize);
			descriptionLabel.setTextColor(-16777216);
			// The right-hand compound drawable puts choice_0 after the label, 6 units from the
			// text. Gravity 80 is Gravity.BOTTOM.
			descriptionLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					RClassReader.drawable.choice_0, 0);
			descriptionLabel.setSingleLine();
			descriptionLabel
					.setCompoundDrawablePadding((6 * ViewDraw.screenWidth) / 320);
			descriptionLabel.setGravity(80);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					-2, -2);
			labelParams.setMargins(0, (4 * ViewDraw.screenWidth) / 320, 0, 0);
			scrollInner.addView(descriptionLabel, labelParams);

			StringBuilder builder = new StringBuilder();
			if (this.mission.cond1Id > 0) {
				builder.append(Mission.describeRequirement(this.mission.cond1Id,
						this.mission.cond1Name, this.mission.cond1Progress,
						this.mission.cond1Target, World.localPlayer));
			}
			if (this.mission.cond2Id > 0) {
				builder.append(Mission.describeRequirement(this.mission.cond2Id,
						this.mission.cond2Name, this.mission.cond2Progress,
						this.mission.cond2Target, World.localPlayer));
			}
			if (this.mission.cond3Id > 0) {
				builder.append(Mission.describeRequirement(this.mission.cond3Id,
						this.mission.cond3Name, this.mission.cond3Progress,
						this.mission.cond3Target, World.localPlayer));
			}

			TextView conditionView = new TextView(context);
			conditionView.setText(Html.fromHtml(Common.toHtml(builder.toString())));
			conditionView.setTextSize(0, Common.textSize);
			conditionView.setTextColor(-16777216);
			LinearLayout.LayoutParams conditionParams = new LinearLayout.LayoutParams(
					-2, -2);
			conditionParams.setMargins((8 * ViewDraw.screenWidth) / 320, 0, 0, 0);
			scrollInner.addView(conditionView, conditionParams);
		}

		// The buttons get their own scroll view, filling the space left below the description.
		ScrollView actionScroll = new ScrollView(context);
		actionScroll.setHorizontalScrollBarEnabled(false);
		actionScroll.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
				-1, -1);
		dialogContainer.addView(actionScroll, actionParams);

		LinearLayout actionsContainer = new LinearLayout(context);
		actionsContainer.setOrientation(1);
		actionScroll.addView(actionsContainer);

		// Id 11 leads to goToTarget, 12 to transferToMission and 10 to dismiss. buildDialog's mode
		// 295 buttons use the same ids 11 and 12, so both layouts act the same through
		// ClickHandler.
		if (currentLocation) {
			StateListDrawable searchBackground = new StateListDrawable();
			searchBackground.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(RClassReader.drawable.button_daily_2));
			searchBackground.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(RClassReader.drawable.button_daily_1));
			Button searchButton = new Button(context);
			String searchLabel = Common.getString(RClassReader.string.MISSION_SEARCH_PATH);
			searchButton.setText(searchLabel);
			searchButton.setTextColor(-16777216);
			searchButton.setTextSize(0, Common.textSize);
			searchButton.setId(11);
			searchButton.setBackgroundDrawable(searchBackground);
			searchButton.setOnClickListener(clickHandler);
			LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
					-1, -2);
			searchParams.setMargins((12 * ViewDraw.screenWidth) / 320,
					(8 * ViewDraw.screenWidth) / 320,
					(12 * ViewDraw.screenWidth) / 320, 0);
			actionsContainer.addView(searchButton, searchParams);
		}

		if (isTarget) {
			StateListDrawable transferBackground = new StateListDrawable();
			transferBackground.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(RClassReader.drawable.button_daily_2));
			transferBackground.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(RClassReader.drawable.button_daily_1));
			Button transferButton = new Button(context);
			transferButton.setBackgroundDrawable(transferBackground);
			transferButton.setId(12);
			transferButton.setOnClickListener(clickHandler);
			String transferLabelText = Common.getString(RClassReader.string.MISSION_TRANSFER);
			transferButton.setText(transferLabelText);
			transferButton.setTextColor(-16777216);
			transferButton.setTextSize(0, Common.textSize);
			LinearLayout.LayoutParams transferParams = new LinearLayout.LayoutParams(
					-1, -2);
			transferParams.setMargins((12 * ViewDraw.screenWidth) / 320,
					(8 * ViewDraw.screenWidth) / 320,
					(12 * ViewDraw.screenWidth) / 320, 0);
			actionsContainer.addView(transferButton, transferParams);
		}

		StateListDrawable closeBackground = new StateListDrawable();
		closeBackground.addState(View.PRESSED_ENABLED_STATE_SET,
				getResources().getDrawable(RClassReader.drawable.button_daily_2));
		closeBackground.addState(View.ENABLED_STATE_SET,
				getResources().getDrawable(RClassReader.drawable.button_daily_1));
		Button closeButton = new Button(context);
		String closeLabel = Common.getString(RClassReader.string.CLOSE);
		closeButton.setText(closeLabel);
		closeButton.setTextColor(-16777216);
		closeButton.setTextSize(0, Common.textSize);
		closeButton.setId(10);
		closeButton.setBackgroundDrawable(closeBackground);
		closeButton.setOnClickListener(clickHandler);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				-1, -2);
		closeParams.setMargins((12 * ViewDraw.screenWidth) / 320,
				(8 * ViewDraw.screenWidth) / 320,
				(12 * ViewDraw.screenWidth) / 320, 0);
		actionsContainer.addView(closeButton, closeParams);
	}

	/**
	 * Like the dialogue-driven constructor, but it takes no node, so missionSource keeps its
	 * previous value, and it fetches reward items only for a completed mission. Otherwise
	 * missionItems stays null and addRewardSection places no item rows.
	 */
	public EventMissionView(Context context, short controlId,
			short flags, short srcView, String label) {
		super(context, controlId);
		mission = World.getMission(flags);
		if (mission == null || World.currentMap == null) {
			return;
		}

		NPC npc = World.currentMap.findNpcById(srcView);
		if (npc != null) {
			npcSprite = GameSprite.duplicate(npc.sprite);
			if (npcSprite != null) {
				npcSprite.setMirrored(true);
				if (npcSprite.spriteId == 5166) {
					npcSprite.offsetX -= 22;
				}
			}
		}

		for (int i = 0; i < Mission.missions.length; i++) {
			if (Mission.missions[i] == null)
				continue;
			if (Mission.missions[i].missionId == mission.missionId) {
				mission = Mission.missions[i];
				break;
			}
		}
		activeView = this;

		boolean isCompleted = false;
		if (Mission.isTakenFlagSet(flags)) {
			isCompleted = Mission.meetsAllRequirements(mission,
					World.localPlayer);
		}

		boolean needsTransfer = false;
		if (!isCompleted
				|| (mission.minLevel >= 0 && mission.minLevel != World.currentMap.flags)) {
			needsTransfer = true;
		}

		// Cleared before the completion check, so an incomplete mission builds its dialog with no
		// item list rather than one stored earlier.
		missionItems = null;
		if (isCompleted) {
			int[][] rewardPairs = EventNode
					.getRewardItems(mission);
			if (rewardPairs != null && rewardPairs.length > 0) {
				int[] itemDefIds = new int[rewardPairs.length];
				for (int i = 0; i < rewardPairs.length; i++) {
					itemDefIds[i] = rewardPairs[i][0];
				}
				eventActive = true;
				missionItems = null;
				eventMode = 544;
				MainActivity.mainView.dispatchItemOrder(itemDefIds);

				// wait until the item list packet has been handled
				while (true) {
					byte[] data = World.takePacket();
					if (data != null) {
						if (data != null) {
							MainActivity.mainView.handleServerPacket(data);
						}
						if (data.length >= 3 && data[0] == 81) {
							if (missionItems.isEmpty()) {
								continue;
							}
							break;
						}
					}
				}

			}
		}

		buildDialog(context, controlId, label, isCompleted,
				needsTransfer);
	}

	/**
	 * Adds a header row and the label text when the label is non-empty, and returns the running
	 * row count. Text over 90 characters adds 2 and shorter text adds 1; replacedId above 1 adds 1
	 * more. Any total above 2 sets needsScroll. For example, count 1, a 100-character text and
	 * replacedId 3 give 1 + 2 + 1 = 4.
	 */
	private static int addTextRow(Context context,
			LinearLayout container, String text, int currentCount,
			int replacedId) {
		int nextCount = currentCount;
		if (text != null && "".equals(text) == false) {
			String html = Common.toHtml(text);
			Paint paint = new Paint();
			Button_MMO2 row = new Button_MMO2(context);
			paint.setTextSize(Common.buttonTextSize);
			String title = Common.getString(RClassReader.string.MISSION_INFO_1);
			// The header baseline is centred in the 30-unit row at (text height + 30)/2, lifted by
			// 2 units.
			int textY = ViewDraw.getTextHeight(title, paint);
			row.addButton((18 * ViewDraw.screenWidth) / 320,
					(textY + (30 * ViewDraw.screenWidth) / 320) / 2
							- (2 * ViewDraw.screenWidth) / 320, " "
							+ Html.fromHtml(title), 2, 0, 16776960,
					(16 * ViewDraw.screenWidth) / 320, true);
			row
					.setBackgroundResource(RClassReader.drawable.bg_19);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					(276 * ViewDraw.screenWidth) / 320,
					(30 * ViewDraw.screenWidth) / 320);
			rowParams.setMargins((2 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			container.addView(row, rowParams);

			TextView textView = new TextView(context);
			textView.setTextColor(-1);
			textView.setText(Html.fromHtml(html));
			textView.setTextSize(Common.infoTextSize);
			container.addView(textView);
			if (text.length() > 90) {
				nextCount += 2;
			} else {
				nextCount++;
			}
		}
		if (replacedId > 1) {
			nextCount++;
		}
		if (nextCount > 2) {
			needsScroll = true;
		}
		return nextCount;
	}

	/**
	 * Adds one reward row. The icon and the name both carry the Item as their tag and rowIndex as
	 * their id, so a tap on either opens the item info, and a rowIndex of 0 or more also becomes
	 * the selection.
	 */
	private void addItemRow(Context context, LinearLayout container,
			Item item, String name, int count, byte slotIndex,
			short mode, boolean showPets, int rowIndex) {
		LinearLayout outerLayout = new LinearLayout(context);
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		outerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				-1, -2);
		rowParams.setMargins((8 * ViewDraw.screenWidth) / 320, 0, 0, 0);
		container.addView(rowLayout, rowParams);

		new LinearLayout(context);

		IconImageView_MMO2 iconView = new IconImageView_MMO2(context,
				count, false, false);
		iconView
				.setBackgroundResource(Common.getItemIconId(item.extraG, item.grade));
		// The tag makes ClickHandler open item info for this row. The id is the row's index among
		// choice rows, or -1 for fast-award rows, which select nothing.
		iconView.setTag(item);
		iconView.setId(rowIndex);
		iconView.setOnClickListener(clickHandler);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				-2, -2);
		iconParams.setMargins((10 * ViewDraw.screenWidth) / 320,
				(15 * ViewDraw.screenWidth) / 320, 0, 0);
		rowLayout.addView(iconView, iconParams);

		TextView nameView = new TextView(context);
		// Callers pass the negated amount and the name prints its absolute value. A fast-award
		// amount of 5 arrives as -5 and reads x5; a choice amount of -2 arrives as 2 and reads x2.
		nameView.setText(Html.fromHtml(name + "x" + (count < 0 ? -count : count)));
		nameView.setTextColor(-1);
		nameView.setTextSize(0, Common.smallTextSize);
		Paint namePaint = nameView.getPaint();
		nameView.setGravity(80);
		nameView.setTag(item);
		nameView.setId(rowIndex);
		nameView.setOnClickListener(clickHandler);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				(140 * ViewDraw.screenWidth) / 320, -2);
		nameParams.setMargins((10 * ViewDraw.screenWidth) / 320,
				(15 * ViewDraw.screenWidth) / 320, 0, 0);
		rowLayout.addView(nameView, nameParams);

		// Pet frames are added only in mode 9 with showPets, which addRewardSection sets only for
		// choice rows. The ENABLED_SELECTED_STATE_SET drawable shows while the frame view is in
		// the selected state.
		if (mode == 9 && showPets) {
			petIcons[rowIndex] = new ImageView(context);
			StateListDrawable petIconBg = new StateListDrawable();
			petIconBg
					.addState(
							View.ENABLED_SELECTED_STATE_SET,
							getResources()
									.getDrawable(
											RClassReader.drawable.ipad_icon_bg_31_3));
			petIconBg
					.addState(
							View.ENABLED_STATE_SET,
							getResources()
									.getDrawable(
											RClassReader.drawable.ipad_icon_bg_31_1));
			petIcons[rowIndex].setId(rowIndex);
			petIcons[rowIndex].setBackgroundDrawable(petIconBg);
			petIcons[rowIndex]
					.setOnClickListener(new PetIconClickListener(this));
			LinearLayout.LayoutParams petParams = new LinearLayout.LayoutParams(
					(32 * ViewDraw.screenWidth) / 320,
					(25 * ViewDraw.screenWidth) / 320);
			petParams.setMargins((10 * ViewDraw.screenWidth) / 320,
					(15 * ViewDraw.screenWidth) / 320, 0, 0);
			rowLayout.addView(petIcons[rowIndex], petParams);
		}
	}

	/**
	 * Lays out the right-aligned panel used by the packet-waiting constructors: a header with the
	 * title, a body with the scrolled requirement, reward and info sections, and a button list.
	 * mode picks the buttons, mode2 is whether the mission is complete and mode3 whether a
	 * transfer is needed.
	 */
	private void buildDialog(Context context, short mode,
			String promptText, boolean mode2, boolean mode3) {
		clickHandler = new ClickHandler();
		Common.hideSoftKeyboard();
		new Paint();
		viewContext = context;
		setId(77777);
		viewMode = mission.hasRange() ? 5 : 4;
		initBackground(context);
		int buttonCount = 0;
		boolean showSearchPath = false;
		boolean showTransfer = false;
		boolean showPathEntry = false;
		boolean showAccept = false;
		// Counts the node branches whose text equals the accept or path-search label. Each
		// matching branch adds to buttonCount, although at most one button of each kind is
		// created.
		if (mode == 543) {
			if (missionSource != null && missionSource.children != null
					&& missionSource.children.size() > 0) {
				int count = missionSource.children.size();
				for (int i = 0; i < count; i++) {
					EventNode child = (EventNode) missionSource.children
							.elementAt(i);
					if (child == null || child.text == null)
						continue;
					if (acceptMissionText.equals(child.text)) {
						buttonCount++;
						showAccept = true;
					} else if (searchPathLabel.equals(child.text)) {
						showPathEntry = true;
						buttonCount++;
					}
				}
			}
		} else if (mode == 9) {
			if (mode2) {
				buttonCount = 1;
			}
		} else if (mode == 295) {
			if (mission.hasRange()) {
				showSearchPath = Mission.isForCurrentMap(mission);
			} else {
				showSearchPath = Mission.isForCurrentOwner(mission);
			}
			if (!showSearchPath && mission.enabled) {
				showSearchPath = true;
			}
			if (!showSearchPath) {
				if (mission.hasRange()) {
					showTransfer = Mission.isForOtherMap(mission);
				} else {
					showTransfer = Mission.isForOtherOwner(mission);
				}
			}
			if (showSearchPath) {
				buttonCount++;
			}
			if (showTransfer) {
				buttonCount++;
			}
		}

		// One or two buttons reserve their height plus a 5-unit margin each, and any higher count
		// reserves three buttonHeight with no margin. At 320 wide, two buttons give 2*(38+5) = 86
		// pixels.
		int listHeight = 0;
		switch (buttonCount) {
		case 0:
			listHeight = 0;
			break;
		case 1:
			listHeight = buttonHeight + (5 * ViewDraw.screenWidth) / 320;
			break;
		case 2:
			listHeight = 2 * (buttonHeight + (5 * ViewDraw.screenWidth) / 320);
			break;
		default:
			listHeight = 3 * buttonHeight;
			break;
		}

		// The panel is 280 by 348 units, flush with the right screen edge at x = screenWidth -
		// width, and 44 units from the top.
		int dialogWidth = (280 * ViewDraw.screenWidth) / 320;
		int dialogHeight = (348 * ViewDraw.screenWidth) / 320;
		int dialogY = (44 * ViewDraw.screenWidth) / 320;

		LinearLayout parentView = new LinearLayout(context);
		contentLayout = parentView;

		parentView.setOrientation(1);
		childLayoutParams = new AbsoluteLayout.LayoutParams(dialogWidth,
				dialogHeight, ViewDraw.screenWidth - dialogWidth, dialogY);

		addView(parentView, childLayoutParams);

		LinearLayout headerView = new LinearLayout(context);
		headerView.setBackgroundResource(RClassReader.drawable.bg_36);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				dialogWidth, (34 * ViewDraw.screenWidth) / 320);
		headerParams.setMargins((0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320, 0);
		parentView.addView(headerView, headerParams);

		LinearLayout bodyView = new LinearLayout(context);
		bodyView.setBackgroundResource(RClassReader.drawable.ipad_bg_21);
		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
				dialogWidth,
				(292 * ViewDraw.screenWidth) / 320 - listHeight);
		bodyParams.setMargins((0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320, 0);
		parentView.addView(bodyView, bodyParams);

		View dividerView = new LinearLayout(context);
		dividerView.setBackgroundResource(RClassReader.drawable.ipad_bg_22);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				dialogWidth, (11 * ViewDraw.screenWidth) / 320);
		dividerParams.setMargins((0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320, 0);
		parentView.addView(dividerView, dividerParams);

		LinearLayout listContainer = new LinearLayout(context);
		listContainer.setBackgroundResource(RClassReader.drawable.ipad_bg_23);
		LinearLayout.LayoutParams listContainerParams = new LinearLayout.LayoutParams(
				dialogWidth, listHeight);
		listContainerParams.setMargins((0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320, 0);
		parentView.addView(listContainer, listContainerParams);

		LinearLayout bottomDividerView = new LinearLayout(context);
		bottomDividerView.setBackgroundResource(RClassReader.drawable.ipad_bg_24);
		LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(
				dialogWidth, (6 * ViewDraw.screenWidth) / 320);
		bottomDividerParams.setMargins((0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320, 0);
		parentView.addView(bottomDividerView, bottomDividerParams);

		String title = mission.name;
		// Seven characters is the cutoff between the scrolling title and a Button_MMO2 drawn
		// centred on the same 189 by 35 unit bg_24 strip.
		if (title.length() > 7) {
			// long titles scroll inside the header
			LinearLayout titleView = new LinearLayout(context);
			titleView.setOrientation(1);

			ImageView titleNumber = new ImageView(context);
			titleNumber
					.setBackgroundResource(RClassReader.drawable.bg_24);
			LinearLayout.LayoutParams titleNumberParams = new LinearLayout.LayoutParams(
					(189 * ViewDraw.screenWidth) / 320,
					(35 * ViewDraw.screenWidth) / 320);
			titleNumberParams.setMargins((0 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			titleView.addView(titleNumber, titleNumberParams);

			AutoScrollTextView autoScrollTextView = new AutoScrollTextView(
					context);
			autoScrollTextView.setTextSize(0, Common.textSize);
			autoScrollTextView.setTextColor(-256);
			autoScrollTextView
					.setSingleLine();

			autoScrollTextView.setFocusable(true);

			autoScrollTextView.setText(title);
			autoScrollTextView.setScrollSpeed(0.5f);
			autoScrollTextView
					.setStartOffset((20 * ViewDraw.screenWidth) / 320);
			autoScrollTextView.startScrolling();

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					(140 * ViewDraw.screenWidth) / 320,
					(35 * ViewDraw.screenWidth) / 320);
			// The negative top margin pulls the scrolling text 25 units up, over the bg_24 image
			// stacked above it in the vertical column.
			textParams.setMargins((22 * ViewDraw.screenWidth) / 320,
					(-25 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			titleView.addView(autoScrollTextView, textParams);

			LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
					(189 * ViewDraw.screenWidth) / 320,
					(35 * ViewDraw.screenWidth) / 320);
			titleViewParams.setMargins((50 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			headerView.addView(titleView, titleViewParams);
		} else {
			Paint paint = new Paint();
			Button_MMO2 titleView = new Button_MMO2(context);
			paint.setTextSize(Common.buttonTextSize);
			int left = ViewDraw.getTextWidth(title, paint);
			int top = ViewDraw.getTextHeight(title, paint);
			// Centred on the strip at x = (189 units - text width)/2 and y = (35 units + text
			// height)/2.
			titleView.addButton(((189 * ViewDraw.screenWidth) / 320
					- left) / 2, ((35 * ViewDraw.screenWidth) / 320 + top) / 2,
					" " + Html.fromHtml(title), 2, 0, 16776960,
					(16 * ViewDraw.screenWidth) / 320, true);
			titleView.setBackgroundResource(RClassReader.drawable.bg_24);
			LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
					(189 * ViewDraw.screenWidth) / 320,
					(35 * ViewDraw.screenWidth) / 320);
			titleViewParams.setMargins((50 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			headerView.addView(titleView, titleViewParams);
		}

		ScrollView scView = new ScrollView(context);
		scView.setHorizontalScrollBarEnabled(false);
		scView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams scViewParams = new LinearLayout.LayoutParams(
				-1, -1);
		scViewParams.setMargins((10 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(30 * ViewDraw.screenWidth) / 320, 10);

		LinearLayout layout9 = new LinearLayout(context);
		layout9.setOrientation(1);
		scView.addView(layout9);

		// Returns whether any choice reward was listed. In mode 9 that decides whether the finish
		// button gets id 24, which requires a selection, or id 22.
		boolean vertical = addRewardSection(context, layout9, mode,
				promptText, showPathEntry, mode2);

		ImageView activeCursorView = new ImageView(context);
		activeCursorView
				.setBackgroundResource(RClassReader.drawable.ipad_icon_bg_17_2);
		// The scroll cue sits at the body's bottom right, at y = 292 units + top offset - list
		// height. ScrollTouchListener receives it together with the scroll view.
		childLayoutParams = new AbsoluteLayout.LayoutParams(
				(22 * ViewDraw.screenWidth) / 320,
				(27 * ViewDraw.screenWidth) / 320, ViewDraw.screenWidth
						- (27 * ViewDraw.screenWidth) / 320,
				(292 * ViewDraw.screenWidth) / 320 + dialogY - listHeight);

		if (needsScroll) {
			addView(activeCursorView, childLayoutParams);
		}

		scView.setOnTouchListener(new ScrollTouchListener(this, activeCursorView));

		bodyView.addView(scView, scViewParams);

		ImageView closeView = new ImageView(context);
		StateListDrawable closeBg = new StateListDrawable();
		closeBg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
				.getDrawable(RClassReader.drawable.ipad_icon_bg_26_2));
		closeBg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
				RClassReader.drawable.ipad_icon_bg_26_1));
		closeView.setBackgroundDrawable(closeBg);
		closeView.setOnClickListener(clickHandler);
		// In mode 9, id 23 sends 14 to the listener. In modes 295 and 543, id 20 takes the refuse
		// branch and dismisses. Other modes leave the default id, which matches no case in
		// ClickHandler.
		switch (mode) {
		case 9:
			closeView.setId(23);
			break;
		case 295:
		case 543:
			closeView.setId(20);
			break;
		default:
			break;
		}
		childLayoutParams = new AbsoluteLayout.LayoutParams(
				(28 * ViewDraw.screenWidth) / 320,
				(28 * ViewDraw.screenWidth) / 320, ViewDraw.screenWidth
						- (28 * ViewDraw.screenWidth) / 320, dialogY);
		// The close icon is left out only when the mission is complete, the mode is 9 and the
		// mission is hidden.
		if (!mode2 || mode != 9 || !mission.hidden) {
			addView(closeView, childLayoutParams);
		}

		ScrollView scView2 = new ScrollView(context);
		scView2.setHorizontalScrollBarEnabled(false);
		scView2.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams scView2Params = new LinearLayout.LayoutParams(
				-1, -1);
		scView2Params.setMargins((0 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320,
				(0 * ViewDraw.screenWidth) / 320,
				(10 * ViewDraw.screenWidth) / 320);

		LinearLayout layout10 = new LinearLayout(context);
		layout10.setOrientation(1);
		layout9.setId(10001);
		int buttonHeight = this.buttonHeight;
		switch (mode) {
		case 9: {
			String titleX;
			if (mode2) {
				titleX = Common.getString(RClassReader.string.MISSION_FINISH);
			} else {
				titleX = "";
			}
			// For a completed mission in mode 9, MainView.paused2 is set when no transfer is
			// needed and cleared when one is. An incomplete mission leaves it unchanged.
			if (!mode3 && mode2) {
				MainView.paused2 = true;
			} else if (mode2 && mode3) {
				MainView.paused2 = false;
			}
			if (mode2) {
				Paint buttonPaint2 = new Paint();
				Button_MMO2 finishBtn = new Button_MMO2(context);
				buttonPaint2.setTextSize(Common.buttonTextSize);
				titleX = Common.toHtml(titleX);
				int textX = ViewDraw.getTextWidth(titleX, buttonPaint2);
				int textY = ViewDraw.getTextHeight(titleX, buttonPaint2);
				// The text is centred in the 276-unit button with its baseline at (text height +
				// button height)/2, lifted 2 units. At 320 wide, with text 40 by 14 pixels, that
				// is x = 118 and y = 26 - 2 = 24.
				finishBtn.addButton(((276 * ViewDraw.screenWidth)
						/ 320 - textX) / 2, (textY + buttonHeight) / 2
						- (2 * ViewDraw.screenWidth) / 320,
						" " + Html.fromHtml(titleX), 2, 0,
						16777215, (16 * ViewDraw.screenWidth) / 320, true);
				if (vertical) {
					finishBtn.setId(24);
				} else {
					finishBtn.setId(22);
				}
				finishBtn.setOnClickListener(clickHandler);
				StateListDrawable finishBtnBg = new StateListDrawable();
				finishBtnBg.addState(View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(
								RClassReader.drawable.btn_1_2_new));
				finishBtnBg.addState(View.ENABLED_STATE_SET,
						getResources().getDrawable(
								RClassReader.drawable.btn_1_1_new));
				finishBtn.setBackgroundDrawable(finishBtnBg);
				LinearLayout.LayoutParams finishBtnParams = new LinearLayout.LayoutParams(
						(276 * ViewDraw.screenWidth) / 320, buttonHeight);
				finishBtnParams.setMargins(
						(2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				layout10.addView(finishBtn, finishBtnParams);
			}
			break;
		}
		case 295:
			if (showSearchPath) {
				String titleX = Common
						.getString(RClassReader.string.MISSION_SEARCH_PATH);
				Paint buttonPaint = new Paint();
				Button_MMO2 searchPathBtn = new Button_MMO2(context);
				buttonPaint.setTextSize(Common.buttonTextSize);
				String html = Common.toHtml(titleX);
				int textX = ViewDraw.getTextWidth(html, buttonPaint);
				int textY = ViewDraw.getTextHeight(html, buttonPaint);
				searchPathBtn.addButton(((276 * ViewDraw.screenWidth)
						/ 320 - textX) / 2, (textY + buttonHeight) / 2
						- (2 * ViewDraw.screenWidth) / 320,
						" " + Html.fromHtml(html), 2, 0,
						16777215, (16 * ViewDraw.screenWidth) / 320, true);
				searchPathBtn.setId(11);
				searchPathBtn.setOnClickListener(clickHandler);
				StateListDrawable searchPathBtnBg = new StateListDrawable();
				searchPathBtnBg.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(
								RClassReader.drawable.btn_1_2_new));
				searchPathBtnBg.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(RClassReader.drawable.btn_1_1_new));
				searchPathBtn.setBackgroundDrawable(searchPathBtnBg);
				LinearLayout.LayoutParams searchPathBtnParams = new LinearLayout.LayoutParams(
						(276 * ViewDraw.screenWidth) / 320, buttonHeight);
				searchPathBtnParams.setMargins(
						(2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				layout10.addView(searchPathBtn, searchPathBtnParams);
			}
			if (showTransfer) {
				String titleX = Common.getString(RClassReader.string.MISSION_TRANSFER);
				Paint buttonPaint = new Paint();
				Button_MMO2 goBtn = new Button_MMO2(context);
				buttonPaint.setTextSize(Common.buttonTextSize);
				String html = Common.toHtml(titleX);
				int textX = ViewDraw.getTextWidth(html, buttonPaint);
				int textY = ViewDraw.getTextHeight(html, buttonPaint);
				goBtn.addButton(((276 * ViewDraw.screenWidth) / 320
						- textX) / 2, (textY + buttonHeight) / 2
						- (2 * ViewDraw.screenWidth) / 320,
						" " + Html.fromHtml(html), 2, 0,
						16777215, (16 * ViewDraw.screenWidth) / 320, true);
				goBtn.setId(12);
				goBtn.setOnClickListener(clickHandler);
				StateListDrawable goBtnBg = new StateListDrawable();
				goBtnBg.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(
								RClassReader.drawable.btn_1_2_new));
				goBtnBg.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(RClassReader.drawable.btn_1_1_new));
				goBtn.setBackgroundDrawable(goBtnBg);
				LinearLayout.LayoutParams goBtnParams = new LinearLayout.LayoutParams(
						(276 * ViewDraw.screenWidth) / 320, buttonHeight);
				goBtnParams.setMargins((2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				layout10.addView(goBtn, goBtnParams);
			}
			break;
		case 543:
			// Id 14 takes the path-search branch and id 13 the accept branch, and each then
			// dismisses the dialog.
			if (showPathEntry) {
				String titleX = searchPathLabel;
				Paint buttonPaint = new Paint();
				Button_MMO2 searchPathBtn = new Button_MMO2(context);
				buttonPaint.setTextSize(Common.buttonTextSize);
				String html = Common.toHtml(titleX);
				int textX = ViewDraw.getTextWidth(html, buttonPaint);
				int textY = ViewDraw.getTextHeight(html, buttonPaint);
				searchPathBtn.addButton(((276 * ViewDraw.screenWidth)
						/ 320 - textX) / 2, (textY + buttonHeight) / 2
						- (2 * ViewDraw.screenWidth) / 320,
						" " + Html.fromHtml(html), 2, 0,
						16777215, (16 * ViewDraw.screenWidth) / 320, true);
				searchPathBtn.setId(14);
				searchPathBtn.setOnClickListener(clickHandler);
				StateListDrawable searchPathBtnBg = new StateListDrawable();
				searchPathBtnBg.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(
								RClassReader.drawable.btn_1_2_new));
				searchPathBtnBg.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(RClassReader.drawable.btn_1_1_new));
				searchPathBtn.setBackgroundDrawable(searchPathBtnBg);
				LinearLayout.LayoutParams searchPathBtnParams = new LinearLayout.LayoutParams(
						(276 * ViewDraw.screenWidth) / 320, buttonHeight);
				searchPathBtnParams.setMargins(
						(2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				layout10.addView(searchPathBtn, searchPathBtnParams);
			}
			if (showAccept) {
				Paint buttonPaint = new Paint();
				String titleX = acceptMissionText;
				Button_MMO2 acceptBtn = new Button_MMO2(context);
				buttonPaint.setTextSize(Common.buttonTextSize);
				String html = Common.toHtml(titleX);
				int textX = ViewDraw.getTextWidth(html, buttonPaint);
				int textY = ViewDraw.getTextHeight(html, buttonPaint);
				acceptBtn.addButton(((276 * ViewDraw.screenWidth)
						/ 320 - textX) / 2, (buttonHeight + textY) / 2
						- (2 * ViewDraw.screenWidth) / 320,
						" " + Html.fromHtml(html), 2, 0,
						16777215, (16 * ViewDraw.screenWidth) / 320, true);
				acceptBtn.setId(13);
				acceptBtn.setOnClickListener(clickHandler);
				StateListDrawable acceptBtnBg = new StateListDrawable();
				acceptBtnBg.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(
								RClassReader.drawable.btn_1_2_new));
				acceptBtnBg.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(RClassReader.drawable.btn_1_1_new));
				acceptBtn.setBackgroundDrawable(acceptBtnBg);
				LinearLayout.LayoutParams acceptBtnParams = new LinearLayout.LayoutParams(
						(276 * ViewDraw.screenWidth) / 320, buttonHeight);
				acceptBtnParams.setMargins((2 * ViewDraw.screenWidth) / 320,
						(5 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				layout10.addView(acceptBtn, acceptBtnParams);
			}
			break;
		default:
			break;
		}
		// The buttons sit in their own scroll view inside the list container, whose height was
		// fixed by listHeight.
		scView2.addView(layout10);
		listContainer.addView(scView2);
	}

	/**
	 * Descends the dialogue one step. The first child of missionSource whose text equals the label
	 * gives the node its children, and then nextStep runs. A null label, a missing node or no
	 * match changes nothing. Because the node's list is replaced, a second call searches the
	 * chosen branch's children.
	 */
	public static void applyEntryByLabel(String label) {
		if (label == null) {
			return;
		}
		EventNode match = null;
		if (missionSource != null && missionSource.children != null
				&& missionSource.children.size() > 0) {
			int count = missionSource.children.size();
			for (int i = 0; i < count; i++) {
				EventNode child = (EventNode) missionSource.children
						.elementAt(i);
				if (child == null || child.text == null)
					continue;
				if (label.equals(child.text)) {
					match = child;
					break;
				}
			}
		}
		if (match != null) {
			missionSource.children = match.children;
			missionSource.nextStep();
		}
	}

	/**
	 * The constructors' wait loop checks this list after each packet it hands to
	 * handleServerPacket.
	 */
	public static void setItems(Vector<Item> v) {
		missionItems = v;
	}

	/**
	 * Called once the awaited reward list has been stored by setItems: the wait is over, so later
	 * item lists are no longer taken for the dialog, whose reward rows read missionItems.
	 */
	public static void showRewards() {
		eventActive = false;
	}

	/**
	 * Opens an item popup above the dialog: a dim overlay, a panel with a header row and the
	 * scrolled description, and a close icon. Items that are neither equipment nor pets get an
	 * icon and a scrolling name. Equipment and pets get a preview and an icon column only when
	 * itemBitmaps has their id; otherwise no header row is added. A null item does nothing.
	 */
	static void showItemInfo(EventMissionView view, Item item) {
		if (item != null) {
			Context context = view.viewContext;
			view.overlayImage = new ImageView(context);
			view.overlayImage.setImageResource(RClassReader.drawable.bg);
			view.overlayImage.setAlpha(160);
			view.childLayoutParams = new AbsoluteLayout.LayoutParams(
					(380 * ViewDraw.screenWidth) / 320,
					(570 * ViewDraw.screenWidth) / 320, 0,
					(0 * ViewDraw.screenWidth) / 320);
			view.overlayImage.setOnClickListener(new InfoOverlayClickListener(view));
			view.addView(view.overlayImage, view.childLayoutParams);
			view.infoPanel = new LinearLayout(MainView.appContext);
			view.infoPanel.setOrientation(1);
			int infoHeight = (274 * ViewDraw.screenWidth) / 320;
			view.infoPanel.setBackgroundResource(RClassReader.drawable.ipad_bg_38);
			view.childLayoutParams = new AbsoluteLayout.LayoutParams(
					(269 * ViewDraw.screenWidth) / 320, infoHeight,
					ViewDraw.screenWidth - (274 * ViewDraw.screenWidth) / 320,
					(78 * ViewDraw.screenWidth) / 320);
			// Id 17 matches no case in ClickHandler. Since the panel has a listener, a tap on it
			// does nothing and does not reach the overlay underneath.
			view.infoPanel.setOnClickListener(view.clickHandler);
			view.infoPanel.setId(17);
			view.addView(view.infoPanel, view.childLayoutParams);

			view.closeButton3 = new ImageView(view.viewContext);
			StateListDrawable closeBg = new StateListDrawable();
			closeBg.addState(View.PRESSED_ENABLED_STATE_SET, view.getResources()
					.getDrawable(RClassReader.drawable.icon_bg_30_2));
			closeBg.addState(View.ENABLED_STATE_SET, view.getResources()
					.getDrawable(RClassReader.drawable.icon_bg_30_1));
			view.closeButton3.setBackgroundDrawable(closeBg);
			view.closeButton3.setOnClickListener(new InfoCloseClickListener(view));
			// Placed 38 units from the right edge and 37 units below contentTop, over the panel's
			// upper right corner, which starts 78 units down.
			view.childLayoutParams = new AbsoluteLayout.LayoutParams(
					(28 * ViewDraw.screenWidth) / 320,
					(28 * ViewDraw.screenWidth) / 320,
					ViewDraw.screenWidth - (38 * ViewDraw.screenWidth) / 320,
					view.contentTop + (37 * ViewDraw.screenWidth) / 320);
			view.addView(view.closeButton3, view.childLayoutParams);

			LinearLayout headerRow = new LinearLayout(view.viewContext);
			headerRow.setOrientation(0);
			if (!item.isEquipment() && !item.isPet()) {
				LinearLayout iconRow = new LinearLayout(view.viewContext);
				iconRow.setOrientation(0);
				LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(
						(250 * ViewDraw.screenWidth) / 320,
						(96 * ViewDraw.screenWidth) / 320);
				iconRowParams.setMargins((0 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0, 0);
				headerRow.addView(iconRow, iconRowParams);
				IconImageView_MMO2 iconView = new IconImageView_MMO2(
						view.viewContext, item.quantity, false, false);
				iconView.setBackgroundResource(Common.getItemIconId(
						item.extraG, item.grade));
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						(32 * ViewDraw.screenWidth) / 320,
						(32 * ViewDraw.screenWidth) / 320);
				iconParams.setMargins((20 * ViewDraw.screenWidth) / 320,
						(10 * ViewDraw.screenWidth) / 320, 0, 0);
				iconRow.addView(iconView, iconParams);
				String nameText = item.name + "x" + (int) item.quantity;
				AutoScrollTextView nameView = new AutoScrollTextView(
						view.viewContext);
				nameView.setTextSize(0, Common.textSize);
				nameView.setTextColor(-65536);
				nameView.setSingleLine();
				nameView.setFocusable(true);
				nameView.setText(nameText);
				nameView.setScrollSpeed(2.0F);
				nameView.setStartOffset((60 * ViewDraw.screenWidth) / 320);
				nameView.startScrolling();
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						(160 * ViewDraw.screenWidth) / 320,
						(35 * ViewDraw.screenWidth) / 320);
				nameParams.setMargins((10 * ViewDraw.screenWidth) / 320,
						(12 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				iconRow.addView(nameView, nameParams);
				LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
						-1, (50 * ViewDraw.screenWidth) / 320);
				headerParams.setMargins((20 * ViewDraw.screenWidth) / 320,
						(15 * ViewDraw.screenWidth) / 320,
						(20 * ViewDraw.screenWidth) / 320, 0);
				view.infoPanel.addView(headerRow, headerParams);
			} else if (!view.itemBitmaps.isEmpty()
					&& view.itemBitmaps.containsKey(item.itemId)) {
				view.itemBitmap = view.itemBitmaps.get(item.itemId);
				if (view.itemBitmap != null) {
					ImageView previewView = new ImageView(MainView.appContext);
					previewView.setImageBitmap(view.itemBitmap);
					view.itemBitmap.getWidth();
					view.itemBitmap.getHeight();
					LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
							(125 * ViewDraw.screenWidth) / 320,
							(125 * ViewDraw.screenWidth) / 320);
					// The negative left margins, -20 for the preview and -40 for the column, pull
					// the pieces together so the icon column overlaps the preview.
					previewParams.setMargins((-20 * ViewDraw.screenWidth) / 320,
							(0 * ViewDraw.screenWidth) / 320, 0, 0);
					headerRow.addView(previewView, previewParams);
				}
				LinearLayout iconColumn = new LinearLayout(view.viewContext);
				iconColumn.setOrientation(1);
				iconColumn.setBackgroundResource(RClassReader.drawable.bg_31);
				LinearLayout.LayoutParams iconColumnParams = new LinearLayout.LayoutParams(
						(125 * ViewDraw.screenWidth) / 320,
						(96 * ViewDraw.screenWidth) / 320);
				iconColumnParams.setMargins((-40 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0, 0);
				headerRow.addView(iconColumn, iconColumnParams);
				IconImageView_MMO2 iconView = new IconImageView_MMO2(
						view.viewContext, item.quantity, false, false);
				iconView.setBackgroundResource(Common.getItemIconId(
						item.extraG, item.grade));
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						(32 * ViewDraw.screenWidth) / 320,
						(32 * ViewDraw.screenWidth) / 320);
				iconParams.setMargins((65 * ViewDraw.screenWidth) / 320,
						(10 * ViewDraw.screenWidth) / 320, 0, 0);
				iconColumn.addView(iconView, iconParams);
				AutoScrollTextView nameView = new AutoScrollTextView(
						view.viewContext);
				nameView.setTextSize(0, Common.textSize);
				nameView.setTextColor(-65536);
				nameView.setSingleLine();
				nameView.setFocusable(true);
				nameView.setText(item.name + "x" + (int) item.quantity);
				nameView.setScrollSpeed(0.8F);
				nameView.setStartOffset((20 * ViewDraw.screenWidth) / 320);
				nameView.startScrolling();
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						(100 * ViewDraw.screenWidth) / 320,
						(35 * ViewDraw.screenWidth) / 320);
				nameParams.setMargins((40 * ViewDraw.screenWidth) / 320,
						(10 * ViewDraw.screenWidth) / 320,
						(0 * ViewDraw.screenWidth) / 320, 0);
				iconColumn.addView(nameView, nameParams);
				LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
						-1, (100 * ViewDraw.screenWidth) / 320);
				headerParams.setMargins((20 * ViewDraw.screenWidth) / 320,
						(15 * ViewDraw.screenWidth) / 320,
						(20 * ViewDraw.screenWidth) / 320, 0);
				view.infoPanel.addView(headerRow, headerParams);
			}
			ImageView separator = new ImageView(MainActivity.mainContext);
			separator.setBackgroundResource(RClassReader.drawable.nine_separator_2);
			LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
					-1, (5 * ViewDraw.screenWidth) / 320);
			separatorParams.setMargins((20 * ViewDraw.screenWidth) / 320,
					(1 * ViewDraw.screenWidth) / 320,
					(20 * ViewDraw.screenWidth) / 320, 0);
			view.infoPanel.addView(separator, separatorParams);
			ScrollView descScroll = new ScrollView(MainActivity.mainContext);
			descScroll.setVerticalScrollBarEnabled(false);
			descScroll.setHorizontalScrollBarEnabled(false);
			LinearLayout.LayoutParams descScrollParams = new LinearLayout.LayoutParams(
					-1, -1);
			descScrollParams.setMargins((20 * ViewDraw.screenWidth) / 320, 0,
					(20 * ViewDraw.screenWidth) / 320,
					(20 * ViewDraw.screenWidth) / 320);
			view.infoPanel.addView(descScroll, descScrollParams);
			TextView descView = new TextView(MainActivity.mainContext);
			itemInfoShown = true;
			descView.setText(Html.fromHtml(Common.toHtml(item.describe())));
			descView.setTextColor(-16777216);
			descView.setTextSize(0, Common.smallTextSize);
			descScroll.addView(descView);
		}
	}

	/**
	 * Fills the body column in this order: target requirements, the label text when infoFirst, the
	 * fast-award block (experience, two currencies and positive-amount items), the choice block,
	 * and the label text when not infoFirst. sectionCount feeds addTextRow's scroll test. Returns
	 * true when a choice reward was found.
	 */
	private boolean addRewardSection(Context context,
			LinearLayout container, short mode, String label,
			boolean showPets, boolean forceShow) {
		int sectionCount = 0;
		// A path-search entry counts as one row before anything is added.
		sectionCount = showPets ? 1 : 0;
		needsScroll = false;
		if (this.mission.hasRequirement()) {
			Paint paint = new Paint();
			Button_MMO2 button = new Button_MMO2(context);
			paint.setTextSize(Common.buttonTextSize);
			String titleX = Common.getString(RClassReader.string.TARGET);
			int fontHeight = ViewDraw.getTextHeight(titleX, paint);
			button.addButton((28 * ViewDraw.screenWidth) / 320,
					(fontHeight + (30 * ViewDraw.screenWidth) / 320) / 2
							- (2 * ViewDraw.screenWidth) / 320, " "
							+ Html.fromHtml(titleX), 2, 0, 16776960,
					(16 * ViewDraw.screenWidth) / 320, true);
			button
					.setBackgroundResource(RClassReader.drawable.bg_19);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(276 * ViewDraw.screenWidth) / 320,
					(30 * ViewDraw.screenWidth) / 320);
			params.setMargins((2 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			container.addView(button, params);

			StringBuilder reqBuilder = new StringBuilder();
			if (this.mission.cond1Id > 0) {
				reqBuilder.append(Mission.describeRequirement(this.mission.cond1Id,
						this.mission.cond1Name, this.mission.cond1Progress,
						this.mission.cond1Target, World.localPlayer));
			}
			if (this.mission.cond2Id > 0) {
				reqBuilder.append(Mission.describeRequirement(this.mission.cond2Id,
						this.mission.cond2Name, this.mission.cond2Progress,
						this.mission.cond2Target, World.localPlayer));
			}
			if (this.mission.cond3Id > 0) {
				reqBuilder.append(Mission.describeRequirement(this.mission.cond3Id,
						this.mission.cond3Name, this.mission.cond3Progress,
						this.mission.cond3Target, World.localPlayer));
			}

			TextView tView = new TextView(context);
			tView.setText(Html.fromHtml(Common.toHtml(reqBuilder.toString())));
			tView.setTextSize(0, Common.smallTextSize);
			tView.setTextColor(-1);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					-2, -2);
			textParams.setMargins((8 * ViewDraw.screenWidth) / 320, 0, 0, 0);
			container.addView(tView, textParams);
			sectionCount++;
		}
		// Replaced on every call, so showItemInfo sees only the previews of this layout.
		itemBitmaps = new HashMap<Integer, Bitmap>();
		int[][] rewardPairs = EventNode.getRewardItems(mission);
		if (rewardPairs == null || rewardPairs.length == 0
				|| (missionItems != null && missionItems.isEmpty())) {
		}
		boolean hasChoiceReward = false;
		int hasCurrencyReward = 0;
		// Decides which headers appear. A pair counts only when it has a name and its item exists;
		// a positive amount marks a fast-award item and any other amount a choice. When
		// missionItems is null, no pair counts.
		if (missionItems != null) {
			for (int i = 0; i < rewardPairs.length; i++) {
				int rewardType = rewardPairs[i][0];
				int rewardAmount = rewardPairs[i][1];
				String rewardName = Mission.getConditionName(mission,
						rewardType);
				if (rewardName == null) {
					continue;
				}
				Item rewardItem = (Item) missionItems.elementAt(i);
				if (rewardItem == null) {
					continue;
				}
				if (rewardAmount > 0) {
					hasCurrencyReward = 1;
				} else {
					hasChoiceReward = true;
				}
			}
		}
		// low-rank players see the mission info before the rewards
		boolean infoFirst = World.localPlayer.arenaRank < 30;
		if (infoFirst) {
			sectionCount = addTextRow(context, container, label, sectionCount, 0);
		}
		int itemCount = 0;
		// The fast-award header appears for experience, either currency, or any positive-amount
		// item. It adds one to sectionCount however many lines follow.
		if (mission.extraCount > 0 || mission.rewardMoney > 0 || mission.extraB > 0
				|| hasCurrencyReward != 0) {
			Paint buttonPaint = new Paint();
			Button_MMO2 rewardBtn = new Button_MMO2(context);
			buttonPaint.setTextSize(Common.buttonTextSize);
			String titleX = Common.getString(RClassReader.string.FAST_AWARD);
			int rewardTitleY = ViewDraw.getTextHeight(titleX, buttonPaint);
			rewardBtn.addButton((18 * ViewDraw.screenWidth) / 320,
					(rewardTitleY + (30 * ViewDraw.screenWidth) / 320) / 2
							- (2 * ViewDraw.screenWidth) / 320, " "
							+ Html.fromHtml(titleX), 2, 0, 16776960,
					(16 * ViewDraw.screenWidth) / 320, true);
			rewardBtn
					.setBackgroundResource(RClassReader.drawable.bg_19);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(276 * ViewDraw.screenWidth) / 320,
					(30 * ViewDraw.screenWidth) / 320);
			params.setMargins((2 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			container.addView(rewardBtn, params);
			if (mission.extraCount > 0) {
				String titleX2 = Common.getString(RClassReader.string.ATTRIBUTE_741) + ":";
				String districtName = "+" + mission.extraCount;
				// The text is a five-character [pic] placeholder followed by +amount. The
				// ImageSpan draws the icon over the placeholder and the white ForegroundColorSpan
				// colours the amount, so "[pic]+50" reads as the icon and then +50. Flag 17 is
				// SPAN_INCLUSIVE_EXCLUSIVE.
				String descriptionX = "[pic]" + districtName;
				Resources re = getResources();

				Drawable d = re.getDrawable(RClassReader.drawable.icon_exp);
				// ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
				// size before it is wrapped.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				SpannableString ss = new SpannableString(descriptionX);

				ForegroundColorSpan cs = new ForegroundColorSpan(-1);

				int index = descriptionX.indexOf(districtName);
				ss.setSpan(cs, index, index + districtName.length(), 17);

				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				index = descriptionX.indexOf("[pic]");
				ss.setSpan(span, index, index + "[pic]".length(), 17);
				TextView textX = new TextView(context);
				textX.setText(ss);
				textX.setTextColor(-16777216);
				textX.setTextSize(0, Common.smallTextSize);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						-1, -2);
				textParams.setMargins((8 * ViewDraw.screenWidth) / 320, 0,
						0, 0);
				container.addView(textX, textParams);
			}
			if (mission.rewardMoney > 0) {
				String titleX2 = Common.getString(RClassReader.string.MONEY2) + ":";
				String districtName = "+" + (int) mission.rewardMoney;
				// Same placeholder layout as the experience line, with the silver money icon.
				String descriptionX = "[pic]" + districtName;
				Resources re = getResources();
				Drawable d = re
						.getDrawable(RClassReader.drawable.icon_money_silver);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				SpannableString ss = new SpannableString(descriptionX);

				ForegroundColorSpan cs = new ForegroundColorSpan(-1);
				int index = descriptionX.indexOf(districtName);
				ss.setSpan(cs, index, index + districtName.length(), 17);

				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				index = descriptionX.indexOf("[pic]");
				ss.setSpan(span, index, index + "[pic]".length(), 17);

				TextView textX = new TextView(context);
				textX.setText(ss);
				textX.setTextColor(-16777216);
				textX.setTextSize(0, Common.smallTextSize);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						-1, -2);
				textParams.setMargins((8 * ViewDraw.screenWidth) / 320, 0,
						0, 0);
				container.addView(textX, textParams);
			}
			if (mission.extraB > 0) {
				String titleX2 = Common.getString(RClassReader.string.MONEY3) + ":";
				String districtName = "+" + (int) mission.extraB;
				// Same placeholder layout, with the copper money icon.
				String descriptionX = "[pic]" + districtName;
				Resources re = getResources();
				Drawable d = re
						.getDrawable(RClassReader.drawable.icon_money_copper);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				SpannableString ss = new SpannableString(descriptionX);

				ForegroundColorSpan cs = new ForegroundColorSpan(-1);

				int index = descriptionX.indexOf(districtName);
				ss.setSpan(cs, index, index + districtName.length(), 17);

				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				index = descriptionX.indexOf("[pic]");
				ss.setSpan(span, index, index + "[pic]".length(), 17);

				TextView textX = new TextView(context);
				textX.setText(ss);
				textX.setTextColor(-16777216);
				textX.setTextSize(0, Common.smallTextSize);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						-1, -2);
				textParams.setMargins((8 * ViewDraw.screenWidth) / 320, 0,
						0, 0);
				container.addView(textX, textParams);
			}
			if (hasCurrencyReward != 0) {
				// This loop keeps positive amounts. The choice loop keeps amounts of zero
				// or less.
				for (int i = 0; i < rewardPairs.length; i++) {
					int rewardType = rewardPairs[i][0];
					int rewardAmount = rewardPairs[i][1];
					String rewardName = Mission.getConditionName(mission,
							rewardType);
					if (rewardAmount <= 0) {
						continue;
					}
					if (rewardName == null) {
						continue;
					}
					Item rewardItem = (Item) missionItems.elementAt(i);
					if (rewardItem == null) {
						continue;
					}
					// An equipment preview is the player's sprite built with the item. A pet
					// preview is loaded from the low byte and the next byte of extraF, so 0x0203
					// gives 3 and 2. Both are scaled to 125 by 168 units and stored under the item
					// id.
					if (rewardItem.isEquipment()) {
						itemSprite = World.buildSprite(World.localPlayer,
								itemSprite, rewardItem);
						itemBitmap = ViewDraw
								.getScaledSpriteBitmap(itemSprite, (125 * ViewDraw.screenWidth) / 320,
										(168 * ViewDraw.screenWidth) / 320);
						itemBitmaps.put(rewardItem.itemId,
								itemBitmap);
					} else if (rewardItem.isPet()) {
						byte petGrowth = (byte) (rewardItem.extraF & 255);
						byte petLoyalty = (byte) (rewardItem.extraF >> 8 & 255);
						itemSprite = GameSprite.loadPetSprite(petGrowth,
								petLoyalty, false);
						itemBitmap = ViewDraw
								.getScaledSpriteBitmap(itemSprite, (125 * ViewDraw.screenWidth) / 320,
										(168 * ViewDraw.screenWidth) / 320);
						itemBitmaps.put(rewardItem.itemId,
								itemBitmap);
					}
					// Fast-award rows pass showPets false and rowIndex -1, so a tap shows the info
					// without changing the selection.
					addItemRow(context, container, rewardItem, rewardName,
							-rewardAmount, (byte) i, mode, false, -1);
					itemCount++;
				}
			}
			sectionCount++;
		}

		if (hasChoiceReward) {
			// A fresh four-slot array is allocated for each completed mode-9 layout, before the
			// choice rows fill their slots.
			if (mode == 9 && forceShow) {
				petIcons = null;
				petIcons = new ImageView[4];
			}
			Paint paint = new Paint();
			Button_MMO2 button = new Button_MMO2(context);
			paint.setTextSize(Common.buttonTextSize);
			String titleX = Common.getString(RClassReader.string.AWARD_SELECT);
			int fontHeight = ViewDraw.getTextHeight(titleX, paint);
			button.addButton((18 * ViewDraw.screenWidth) / 320,
					(fontHeight + (30 * ViewDraw.screenWidth) / 320) / 2
							- (2 * ViewDraw.screenWidth) / 320, " "
							+ Html.fromHtml(titleX), 2, 0, 16776960,
					(16 * ViewDraw.screenWidth) / 320, true);
			button
					.setBackgroundResource(RClassReader.drawable.bg_19);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					(276 * ViewDraw.screenWidth) / 320,
					(30 * ViewDraw.screenWidth) / 320);
			buttonParams.setMargins((2 * ViewDraw.screenWidth) / 320,
					(5 * ViewDraw.screenWidth) / 320,
					(0 * ViewDraw.screenWidth) / 320, 0);
			container.addView(button, buttonParams);
			// Counts only the choice rows actually added, so skipped pairs leave no gaps. With
			// amounts (+5, -1, -1), the two choice rows get ids 0 and 1 while their items come
			// from positions 1 and 2.
			int rewardIndex = 0;
			for (int i = 0; i < rewardPairs.length; i++) {
				int rewardType = rewardPairs[i][0];
				int rewardAmount = rewardPairs[i][1];
				String rewardName = Mission.getConditionName(mission,
						rewardType);
				if (rewardAmount > 0) {
					continue;
				}
				if (rewardName == null) {
					continue;
				}
				Item rewardItem = (Item) missionItems.elementAt(i);
				if (rewardItem == null) {
					continue;
				}
				if (rewardItem.isEquipment()) {
					itemSprite = World.buildSprite(World.localPlayer,
							itemSprite, rewardItem);
					itemBitmap = ViewDraw
							.getScaledSpriteBitmap(itemSprite, (125 * ViewDraw.screenWidth) / 320,
									(168 * ViewDraw.screenWidth) / 320);
					itemBitmaps.put(rewardItem.itemId, itemBitmap);
				} else if (rewardItem.isPet()) {
					byte petGrowth = (byte) (rewardItem.extraF & 255);
					byte petLoyalty = (byte) (rewardItem.extraF >> 8 & 255);
					itemSprite = GameSprite.loadPetSprite(petGrowth,
							petLoyalty, false);
					itemBitmap = ViewDraw
							.getScaledSpriteBitmap(itemSprite, (125 * ViewDraw.screenWidth) / 320,
									(168 * ViewDraw.screenWidth) / 320);
					itemBitmaps.put(rewardItem.itemId, itemBitmap);
				}
				addItemRow(context, container, rewardItem, rewardName,
						-rewardAmount, (byte) i, mode, forceShow, rewardIndex);
				rewardIndex++;
				itemCount++;
			}
			sectionCount++;
			// For mission ids 4 and 10 in mode 9 with a completed mission, the panel is hidden and
			// the inflated chooser is placed over it. Each of its four images gets id 0 to 3 as
			// its choice. Mission 10 also swaps in its own backgrounds.
			if (mission.missionId == 4 && forceShow && mode == 9) {
				this.contentLayout.setVisibility(4);
				PetSelectListener mc = new PetSelectListener();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				this.petSelectView = layoutInflater.inflate(RClassReader.layout.choose_pet, null);
				childLayoutParams = new AbsoluteLayout.LayoutParams(
						(240 * ViewDraw.screenWidth) / 320,
						(240 * ViewDraw.screenHeight) / 480,
						(40 * ViewDraw.screenWidth) / 320,
						(80 * ViewDraw.screenHeight) / 480);

				LinearLayout petLayout = (LinearLayout) this.petSelectView
						.findViewById(RClassReader.id.choose_bg_linlayout);
				ViewGroup.LayoutParams rparams = petLayout.getLayoutParams();
				petLayout.setPadding((10 * ViewDraw.screenWidth) / 320,
						(25 * ViewDraw.screenHeight) / 480, 0, 0);
				addView(this.petSelectView, childLayoutParams);
				ImageView ImageView09 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_one_img);
				ViewGroup.LayoutParams params02 = ImageView09.getLayoutParams();
				// The chooser images' params are edited in place, during construction and before
				// the dialog is laid out.
				params02.width = (40 * ViewDraw.screenWidth) / 320;
				params02.height = (100 * ViewDraw.screenHeight) / 480;
				ImageView09.setOnClickListener(mc);
				ImageView09.setId(0);
				ImageView ImageView10 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_two_img);
				ViewGroup.LayoutParams params03 = ImageView10.getLayoutParams();
				params03.width = (40 * ViewDraw.screenWidth) / 320;
				params03.height = (100 * ViewDraw.screenHeight) / 480;
				ImageView10.setOnClickListener(mc);
				ImageView10.setId(1);
				ImageView ImageView11 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_three_img);
				ViewGroup.LayoutParams params04 = ImageView11.getLayoutParams();
				params04.width = (40 * ViewDraw.screenWidth) / 320;
				params04.height = (100 * ViewDraw.screenHeight) / 480;
				ImageView11.setOnClickListener(mc);
				ImageView11.setId(2);
				ImageView ImageView12 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_four_img);
				ViewGroup.LayoutParams params05 = ImageView12.getLayoutParams();
				params05.width = (40 * ViewDraw.screenWidth) / 320;
				params05.height = (100 * ViewDraw.screenHeight) / 480;
				ImageView12.setOnClickListener(mc);
				ImageView12.setId(3);

			} else if (mission.missionId == 10 && forceShow
					&& mode == 9) {

				this.contentLayout.setVisibility(View.INVISIBLE);
				PetSelectListener mc = new PetSelectListener();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				this.petSelectView = layoutInflater
						.inflate(RClassReader.layout.choose_pet, null);

				childLayoutParams = new AbsoluteLayout.LayoutParams(
						(240 * ViewDraw.screenWidth) / 320,
						(240 * ViewDraw.screenHeight) / 480,
						(40 * ViewDraw.screenWidth) / 320,
						(80 * ViewDraw.screenHeight) / 480);
				LinearLayout petLayout = (LinearLayout) this.petSelectView
						.findViewById(RClassReader.id.choose_bg_linlayout);
				petLayout
						.setBackgroundResource(RClassReader.drawable.ipad_choose_ride_pet_bg);
				ViewGroup.LayoutParams rparams = petLayout.getLayoutParams();

				petLayout.setPadding((10 * ViewDraw.screenWidth) / 320,
						(25 * ViewDraw.screenHeight) / 480, 0, 0);
				addView(this.petSelectView, childLayoutParams);

				ImageView myViewBtn_01 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_one_img);
				myViewBtn_01
						.setBackgroundResource(RClassReader.drawable.ipad_ride_pet_button1);
				ViewGroup.LayoutParams btnParams01 = myViewBtn_01.getLayoutParams();
				btnParams01.width = ((40 * ViewDraw.screenWidth) / 320);
				btnParams01.height = ((100 * ViewDraw.screenHeight) / 480);
				myViewBtn_01.setOnClickListener(mc);
				myViewBtn_01.setId(0);
				ImageView myViewBtn_02 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_two_img);
				myViewBtn_02
						.setBackgroundResource(RClassReader.drawable.ipad_ride_pet_button2);
				ViewGroup.LayoutParams btnParams02 = myViewBtn_02.getLayoutParams();
				btnParams02.width = ((40 * ViewDraw.screenWidth) / 320);
				btnParams02.height = ((100 * ViewDraw.screenHeight) / 480);
				myViewBtn_02.setOnClickListener(mc);
				myViewBtn_02.setId(1);
				ImageView myViewBtn_03 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_three_img);
				myViewBtn_03
						.setBackgroundResource(RClassReader.drawable.ipad_ride_pet_button3);
				ViewGroup.LayoutParams btnParams03 = myViewBtn_03.getLayoutParams();
				btnParams03.width = ((40 * ViewDraw.screenWidth) / 320);
				btnParams03.height = ((100 * ViewDraw.screenHeight) / 480);
				myViewBtn_03.setOnClickListener(mc);
				myViewBtn_03.setId(2);
				ImageView myViewBtn_04 = (ImageView) this.petSelectView
						.findViewById(RClassReader.id.pet_four_img);
				myViewBtn_04
						.setBackgroundResource(RClassReader.drawable.ipad_ride_pet_button4);
				ViewGroup.LayoutParams btnParams04 = myViewBtn_04.getLayoutParams();
				btnParams04.width = ((40 * ViewDraw.screenWidth) / 320);
				btnParams04.height = ((100 * ViewDraw.screenHeight) / 480);
				myViewBtn_04.setOnClickListener(mc);
				myViewBtn_04.setId(3);

			}
		}
		// As the last row, the label text receives itemCount, so two or more item rows add one
		// more to the count that decides needsScroll.
		if (!infoFirst) {
			addTextRow(context, container, label, sectionCount,
					itemCount);
		}
		return hasChoiceReward;
	}

	/**
	 * Clears the chooser reference for PetSelectListener and always returns null.
	 */
	static View clearPetSelectView(EventMissionView view) {
		view.petSelectView = null;
		return null;
	}

	/**
	 * Marks a mode-543 fetch as pending and clears missionItems, matching what the constructors do
	 * before their mode-544 fetch.
	 */
	public static void startEventMode() {
		eventActive = true;
		missionItems = null;
		eventMode = 543;
	}

	/**
	 * Removes the popup's panel, overlay and close icon from the active dialog and clears the
	 * fields. It does nothing once release has run or when no popup is open.
	 */
	static void closeItemInfo(EventMissionView view) {
		if (view.activeView != null && view.infoPanel != null
				&& view.activeView instanceof ViewGroup) {
			view.activeView.removeView(view.infoPanel);
			view.infoPanel = null;
			view.activeView.removeView(view.overlayImage);
			view.overlayImage = null;
			view.activeView.removeView(view.closeButton3);
			view.closeButton3 = null;
		}
	}

	public static boolean isEventActive() {
		return eventActive;
	}

	public static int getEventMode() {
		return eventMode;
	}

	/**
	 * Three cases, tested in order. First, a ranged mission whose map test still fails sends a
	 * move request to timeStart. Second, an enabled mission sends a move request to its map, or
	 * its owner, with the target cell. Otherwise a path is found on the current map from the
	 * player's cell. The dialog is dismissed in every case.
	 */
	static void goToTarget(EventMissionView view) {
		byte targetX = view.mission.targetX;
		byte targetY = view.mission.targetY;
		if (view.mission.hasRange()) {
			targetX = view.mission.targetX;
			targetY = view.mission.targetY;
			// This overwrites lastIndex before the test below. For example, map 7, lastIndex 3 and
			// timeStart 9: lastIndex becomes 9 and, since 7 differs from 9, a move to 9 is sent.
			// With timeStart 7 the code goes on to the later cases.
			if (World.currentMap.flags != World.lastIndex) {
				World.lastIndex = view.mission.timeStart;
				World.targetId = view.mission.timeEnd;
			}
		}
		byte playerX = World.localPlayer.gridX;
		byte playerY = World.localPlayer.gridY;
		if (World.currentMap.flags != World.lastIndex && view.mission.hasRange()) {
			String url = World.buildMoveUrl(World.currentMap.flags,
					view.mission.timeStart, 0, 0);
			World.selectedIndex = view.mission.missionId;
			World.sendRequest(url);
		} else if (view.mission.enabled) {
			String url = view.mission.hasRange() ? World.buildMoveUrl(
					World.currentMap.flags, view.mission.mapId, targetX,
					targetY) : World.buildMoveUrl(World.currentMap.flags,
					view.mission.ownerId, targetX, targetY);
			World.selectedIndex = view.mission.missionId;
			World.sendRequest(url);
		} else {
			World.findPath(playerX, playerY, (byte) targetX, (byte) targetY);
			World.needsRefresh = true;
		}
		view.dismiss();
	}

	/**
	 * True while no item list has been stored since the last reset by a constructor fetch,
	 * startEventMode or release, or after setItems stores null.
	 */
	public static boolean hasNoItems() {
		return missionItems == null;
	}

	/**
	 * Sets MainView.missionId, then, only if canJumpToMission allows, resets to the main view and
	 * calls handleMission with mode 5 for ranged missions and 4 otherwise. The dialog is dismissed
	 * either way.
	 */
	static void transferToMission(EventMissionView view) {
		MainView.missionId = view.mission.missionId;
		int mode = 4;
		if (view.mission.hasRange()) {
			mode = 5;
		}
		if (MainView.canJumpToMission(view.mission)) {
			MainActivity.mainView.resetToMain();
			MainView.handleMission(view.mission, mode);
		}
		view.dismiss();
	}

	/**
	 * Jumps with the mode stored in viewMode, then takes the transfer branch of the dialogue.
	 * Unlike transferToMission, it neither resets the main view nor dismisses the dialog.
	 */
	static void acceptTransfer(EventMissionView view) {
		if (MainView.canJumpToMission(view.mission)) {
			MainView.handleMission(view.mission, view.viewMode);
			applyEntryByLabel(transferLabel);
		}
	}

	static void onBackgroundClicked() {
		Common.hideSoftKeyboard();
	}

	/**
	 * Detaches the dialog, then releases the state and re-enables NPCs. Both happen only when the
	 * view has a parent, so a detached dialog is left as it is.
	 */
	private void dismiss() {
		if (activeView != null) {

			ViewParent parent = activeView.getParent();
			if (parent != null) {
				if (parent instanceof ViewGroup) {
					ViewGroup parent2 = (ViewGroup) parent;
					parent2.removeView(activeView);
				}

				release();
				NPC.setEnabled(true);
			}
		}
	}

	/**
	 * Set by a tap on a choice row or a chooser image. ClickHandler's id 24 treats a negative
	 * value as no choice made.
	 */
	@Override
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Adds the dim image as a full-cover first child, so everything added later draws above it.
	 * Its 380 by 570 units exceed a 320 by 480 screen at the same scale. clickHandler must already
	 * exist, since the image registers it.
	 */
	@Override
	public final void initBackground(Context context) {
		backgroundImage = new ImageView(context);
		backgroundImage.setImageResource(RClassReader.drawable.bg);
		backgroundImage.setAlpha(160);
		childLayoutParams = new AbsoluteLayout.LayoutParams(
				380 * ViewDraw.screenWidth / 320,
				570 * ViewDraw.screenWidth / 320, 0, 0 * ViewDraw.screenWidth
						/ 320);
		backgroundImage.setId(18);
		backgroundImage.setOnClickListener(clickHandler);
		addView(backgroundImage, childLayoutParams);
	}

	/**
	 * All visible content is drawn by the child views; this override and the two after it do
	 * nothing.
	 */
	@Override
	public final void draw(Canvas g, int offsetX, int offsetY, Paint paint) {
	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void reload() {
	}

	/**
	 * Resets the shared static state (event flags, items and node) and this view's references.
	 * Afterwards activeView is null, so dismiss and closeItemInfo do nothing.
	 */
	@Override
	public final void release() {
		eventMode = 0;
		eventActive = false;
		clickHandler = null;
		activeView = null;
		missionItems = null;
		missionSource = null;
		mission = null;
		npcSprite = null;
	}

	@Override
	public final String getSelectedLabel() {
		return null;
	}

	/**
	 * The result always comes from the superclass, whether or not an item popup is open.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (infoPanel != null && action == MotionEvent.ACTION_DOWN) {
			int[] mRect = { 0, 0 };
			infoPanel.getLocationOnScreen(new int[] { 0, 0 });
			mRect[0] = infoPanel.getWidth();
			mRect[1] = infoPanel.getHeight();
			ev.getRawX();
			ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Views tagged with an Item open its popup and, when their id is 0 or more, become the
	 * selection. All other views are dispatched by id. Ids 13, 14, 20 and 21 take a dialogue
	 * branch and then dismiss. Ids 22 and 24 report 1 to the listener, 24 only once a choice
	 * exists, and 23 reports 14.
	 */
	final class ClickHandler implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			if (v != null) {
				Object userObj = v.getTag();
				if (userObj != null && userObj instanceof Item) {
					showItemInfo(EventMissionView.this, (Item) userObj);
					if (v.getId() >= 0) {
						Common.setSelectedIndex(v.getId(), petIcons);
						selectedIndex = v.getId();
					}
				} else {
					switch (v.getId()) {
					case 10:
						dismiss();
						break;
					case 11:
						goToTarget(EventMissionView.this);
						break;
					case 12:
						transferToMission(EventMissionView.this);
						break;
					case 13:
						applyEntryByLabel(acceptMissionText);
						dismiss();
						break;
					case 14:
						applyEntryByLabel(searchPathLabel);
						dismiss();
						break;
					case 15:
						acceptTransfer(EventMissionView.this);
						break;
					case 18:
						onBackgroundClicked();
						break;
					case 20:
						applyEntryByLabel(refuseLabel);
						dismiss();
						break;
					case 21:
						applyEntryByLabel(currentLabel);
						dismiss();
						break;
					case 22:
						notifyListener(1);
						break;
					case 23:
						notifyListener(14);
						break;
					case 24:
						// With nothing selected, a tip is posted and the listener is not told.
						if (selectedIndex < 0) {
							MainView.postTipMessage(Common
									.getString(RClassReader.string.GET_PRICE_TIPS_1));
							break;
						}
						notifyListener(1);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs when one of the chooser images is tapped. It shows the main panel again, removes the
	 * chooser and makes the image's id, 0 to 3, the selection marked in petIcons. If the chooser
	 * is already gone, only the panel is shown again.
	 */
	final class PetSelectListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			contentLayout.setVisibility(View.VISIBLE);
			if (activeView != null && petSelectView != null) {
				if (activeView instanceof ViewGroup) {
					ViewGroup parent = (ViewGroup) activeView;
					parent.removeView(petSelectView);
					clearPetSelectView(EventMissionView.this);
				}
				Common.playSound(1);
				Common.setSelectedIndex(v.getId(), petIcons);
				selectedIndex = v.getId();
			}
		}
	}
}
