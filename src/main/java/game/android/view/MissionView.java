/*
 * Builds the game's mission screens as Android views, with layout sizes scaled from a
 * 320-unit-wide design by ViewDraw.screenWidth / 320. Mode 71 copies the filled slots among the
 * first 20 entries of Mission.missions into three parallel static vectors (ids, names, completion
 * text). It lays one absolutely positioned row per entry inside a ScrollView, and
 * MissionClickListener routes taps on those rows by view-id range. Modes 292, 293 and 294 filter
 * MainLayout.selfMissionMap to levels 1, 2 and 3, sort the result and show it in a ListView
 * through MissionAdapter, whose rows flip flags in Common.tracingStatus and open detail dialogs.
 * Dialogs are never shown directly: each MessageView is posted to MainView.messageHandler with a
 * message code.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.EventNode;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Mission;
import game.android.main.Selfmission;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MissionView extends MMO2LayOut {
	/** Whether the tracing keys have had their status 0 added; AllMissionView clears it when it reopens. */
	public static boolean alreadyAddZero = false;
	/**
	 * Parallel vectors filled by loadMissionData: index i in each one describes the same mission,
	 * and row ids are turned back into that index on click. They are static, so every instance
	 * shares them.
	 */
	public static Vector missionNames;
	public static Vector missionStatuses;
	public static Vector missionIds;
	/**
	 * Set to true when a row click dispatches reward item ids to the main view; nothing in this
	 * class sets it back to false.
	 */
	public static boolean pathPending = false;
	/**
	 * Computed once when the class is first initialised, so ViewDraw.screenWidth must already hold
	 * the real width by then. On a 480-pixel screen this gives 480*312/320 = 468.
	 */
	public static final int listWidth = ViewDraw.screenWidth * 312 / 320;
	/**
	 * Example at 480 wide: 480*425/320 = 637.5, truncated by integer division to 637.
	 */
	public static final int listHeight = ViewDraw.screenWidth * 425 / 320;
	public static final int listLeft = ViewDraw.screenWidth * 3 / 320;
	public static final int listTop = ViewDraw.screenWidth * 48 / 320;
	public AbsoluteLayout layout;
	public static final int textSize = Common.textSize;
	/**
	 * Reassigned with a fresh object before each addView call, so each child keeps its own
	 * parameters.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;

	private ImageView bgImage = null;
	private ImageView ribbonImage = null;
	private ImageView statusImage = null;
	private BorderTextView titleView = null;
	private ListView listView = null;
	private MissionAdapter adapter = null;
	private int scrollOffset = 0;
	private int missionCount;
	/**
	 * Index into the parallel vectors of the last row or delete button that was tapped.
	 */
	private int selectedIndex;
	private ArrayList<Selfmission> missions = new ArrayList<Selfmission>();

	Context context;
	public ScrollView scrollView;

	/**
	 * showMode builds the content first. In mode 71 the filled scrollView is then attached at the
	 * list bounds. Modes 292–294 attach their ListView inside showMode, so for them scrollView is
	 * never added.
	 */
	public MissionView(Context c, short mode) {
		super(c, mode);
		this.context = c;
		scrollView = new ScrollView(this.context);
		showMode(mode);

		if (mode == 71) {
			layoutParams = new AbsoluteLayout.LayoutParams(listWidth, listHeight,
					listLeft, listTop);
			addView(scrollView, layoutParams);

		}
	}

	/**
	 * Empty on purpose: the child views do all the drawing.
	 */
	@Override
	public final void draw(Canvas carvas, int x, int y,
			Paint paint) {
	}

	/**
	 * Each row is 36 design units tall, and every child's top is 36*i scaled. For row 2 at 480
	 * pixels wide, the top is 72*480/320 = 108. The ribbon sits 5 units higher, so row 0's ribbon
	 * starts slightly above the layout.
	 */
	private void addMissionRows(AbsoluteLayout layoutView) {

		int rowHeight = 36 * ViewDraw.screenWidth / 320;
		int start = 0;
		int end = missionNames.size();

		// Row backgrounds use ids from 1000, delete buttons ids from 2000
		for (int i = start; i < end; i++) {

			ImageView bgImage = new ImageView(this.context);
			bgImage.setId(1000 + i);

			StateListDrawable stateList = new StateListDrawable();

			// Even and odd rows get different resting images but share the same pressed image.
			if (i % 2 == 0) {
				// StateListDrawable uses the first state set that matches. The pressed entry must
				// therefore come before the plain enabled entry, which would match any enabled
				// view and hide the pressed look.
				stateList.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_3));
				stateList.addState(View.ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_1));
			} else {
				stateList.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_3));
				stateList.addState(View.ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_2));

			}

			bgImage.setBackgroundDrawable(stateList);
			bgImage.setOnClickListener(this.clickListener);
			layoutParams = new AbsoluteLayout.LayoutParams(
					312 * ViewDraw.screenWidth / 320, rowHeight,
					1 * ViewDraw.screenWidth / 320, (36 * i + start)
							* ViewDraw.screenWidth / 320);

			layoutView.addView(bgImage, layoutParams);
			// Tracing key is the player's modelId, "M", then the mission id. A missing key counts
			// as status 0, which means not traced.
			int status = 0;
			String key = World.localPlayer.modelId + "M" + missionIds.get(i);
			if (Common.tracingStatus.containsKey(key)) {
				status = Common.tracingStatus.get(key);
			}
			ImageView ribbonImage = new ImageView(this.context);

			StateListDrawable stateList_ribbon = new StateListDrawable();
			stateList_ribbon.addState(View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.tracing_4));
			// A selected ribbon shows the same image as a pressed one, so setSelected below is
			// what displays the tracing state.
			stateList_ribbon.addState(View.ENABLED_SELECTED_STATE_SET,
					getResources().getDrawable(R.drawable.tracing_4));
			stateList_ribbon.addState(View.ENABLED_STATE_SET, getResources()
					.getDrawable(R.drawable.tracing_3));

			ribbonImage.setBackgroundDrawable(stateList_ribbon);
			// loadMissionData keeps at most 20 entries, so ribbon ids 0–19 never reach the fixed
			// ids 100–103 or the 1000 and 2000 ranges.
			ribbonImage.setId(i);

			if (status == 0) {
				ribbonImage.setSelected(false);

			} else {
				ribbonImage.setSelected(true);
			}

			ribbonImage.setOnClickListener(new MissionSelectClick(this,
					ribbonImage));

			layoutParams = new AbsoluteLayout.LayoutParams(
					40 * ViewDraw.screenWidth / 320,
					48 * ViewDraw.screenWidth / 320,
					5 * ViewDraw.screenWidth / 320, (i * 36 - 5)
							* ViewDraw.screenWidth / 320);
			layoutView.addView(ribbonImage, layoutParams);

			String name = "";
			String progress = (String) missionStatuses.elementAt(i);
			ImageView completeIcon = new ImageView(this.context);
			completeIcon.setImageResource(R.drawable.icon_bg_30);
			layoutParams = new AbsoluteLayout.LayoutParams(
					57 * ViewDraw.screenWidth / 320,
					29 * ViewDraw.screenWidth / 320,
					220 * ViewDraw.screenWidth / 320,
					(36 * i + start) * ViewDraw.screenWidth / 320);

			int color = Color.BLACK;
			// Completion is detected by comparing against the same localized string that
			// loadMissionData stored. Completed rows get a green name and a visible completion
			// icon.
			if (Common
					.getString(R.string.COMPLETE)
					.equals(progress)) {
				color = Color.GREEN;
				completeIcon.setVisibility(View.VISIBLE);
			} else {
				completeIcon.setVisibility(View.INVISIBLE);
			}
			// Children added later draw above earlier ones, so the icon, name and delete button
			// all appear over the row background added first.
			layoutView.addView(completeIcon, layoutParams);

			TextView nameView = new TextView(this.context);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
			nameView.setTextColor(color);
			name = (String) missionNames.elementAt(i);
			nameView.setText(name);
			layoutParams = new AbsoluteLayout.LayoutParams(
					230 * ViewDraw.screenWidth / 320,
					20 * ViewDraw.screenWidth / 320,
					50 * ViewDraw.screenWidth / 320,
					(i * 36 + start + 10) * ViewDraw.screenWidth / 320);
			layoutView.addView(nameView, layoutParams);

			ImageView deleteView = new ImageView(this.context);
			// Ids from 2000 let the shared listener tell delete taps apart from row taps.
			deleteView.setId(2000 + i);

			StateListDrawable stateList_delete = new StateListDrawable();

			stateList_delete.addState(
					View.PRESSED_ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_2));
			stateList_delete.addState(View.ENABLED_STATE_SET,
					getResources().getDrawable(R.drawable.but_del_1));

			deleteView.setBackgroundDrawable(stateList_delete);
			deleteView.setOnClickListener(this.clickListener);
			layoutParams = new AbsoluteLayout.LayoutParams(
					36 * ViewDraw.screenWidth / 320,
					35 * ViewDraw.screenWidth / 320,
					280 * ViewDraw.screenWidth / 320,
					(i * 36 + start + 3) * ViewDraw.screenWidth / 320);
			layoutView.addView(deleteView, layoutParams);
		}

	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void reload() {
	}

	/**
	 * One listener instance serves every row background and delete button; it decides what to do
	 * purely from the clicked view's id.
	 */
	MissionClickListener clickListener = new MissionClickListener();

	final class MissionClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {

			if (v != null) {
				int selectId = v.getId();
				View view = v;

				// Nothing happens unless World.handleTouch accepts the touch.
				if (World.handleTouch(view, null)) {

					// Fixed ids 100–103 send listener codes 4, 7, 2 and 5. Codes 4 and 5 are sent
					// only while the mission selected in MainView.missionId is not finished.
					if (selectId == 100) {
						if (!Mission.findMission(MainView.missionId).finished) {
							notifyListener(4);
						}
					} else if (selectId == 103) {
						notifyListener(7);
					} else if (selectId == 101) {
						notifyListener(2);
					} else if (selectId == 102) {
						if (!Mission.findMission(MainView.missionId).finished) {
							notifyListener(5);
						}
					} else if (missionNames != null && selectId >= 1000
							&& selectId < 1000 + missionNames.size()) {
						Common.playSound((short) 1);
						selectedIndex = view.getId() - 1000;
						MainView.missionId = Integer
								.parseInt((String) missionIds
										.elementAt(selectedIndex));
						Mission m = Mission.findMission(MainView.missionId);
						if(m != null){
							short type = (short) Mission.getMissionType(m);
							// Only the first column of each reward row is dispatched. For example,
							// {{501,2},{502,1}} becomes {501,502}. With no rewards, a mission
							// dialog is posted with code 12 instead.
							int[][] rewardIds = EventNode.getRewardItems(m);
							if(rewardIds!=null && rewardIds.length!=0){
								int[] temp = new int[rewardIds.length];
								for(int i=0; i<rewardIds.length; i++){
									temp[i] = rewardIds[i][0];
								}
								pathPending = true;
								MainActivity.mainView.dispatchItemOrder(temp);
							}else{
								MessageView d = (MessageView) MessageView
										.newMissionMessage(MainView.appContext,
												m, null);
								d.setUserData(MainActivity.mainView);
								Message msgObj = MainView.messageHandler
										.obtainMessage(12, d);
								MainView.messageHandler.sendMessage(msgObj);
							}
						}
					} else if (missionNames != null && selectId >= 2000
							&& selectId < 2000 + missionNames.size()) {
						Common.playSound((short) 1);
						selectedIndex = view.getId() - 2000;
						MainView.missionId = Integer
								.parseInt((String) missionIds
										.elementAt(selectedIndex));
						MessageView d = (MessageView) MessageView
								.newItemMessage(MainView.appContext,
										(short) 72,
										AndroidText.deleteTitle,
										Common.getString(R.string.SUER_DELETE_MISSION),
										null, 0);
						if (d != null) {
							d.setUserData(MainActivity.mainView);
							Message msgObj = MainView.messageHandler
									.obtainMessage(27, d);
							MainView.messageHandler.sendMessage(msgObj);
						}
					}

				}
			}
		}
	}

	/**
	 * A new AbsoluteLayout is created on every call.
	 */
	public final void showMode(short type) {
		layout = new AbsoluteLayout(context);
		switch (type) {
		case 71:
			loadMissionData();

			addMissionRows(layout);
			// A ScrollView may host only one direct child, so any earlier layout must be removed
			// before the new one is added.
			if (scrollView.getChildCount() > 0) {
				scrollView.removeAllViews();
			}

			scrollView.addView(layout);
			break;
		case 292:
		case 293:
		case 294:

			if (scrollView.getChildCount() > 0) {
				scrollView.removeAllViews();
			}

			// Filling missions before the adapter is created lets the adapter read from the same
			// list it was given.
			loadMissions(type);
			adapter = new MissionAdapter(this.context, missions, type);

			this.listView = new ListView(context);
			this.listView.setDividerHeight(0);

			this.listView.setCacheColorHint(Color.GRAY);
			this.listView.setAdapter(adapter);

			MissionScrollListener mListener = new MissionScrollListener(this);
			this.listView.setOnScrollListener(mListener);

			// The list is 470 design units tall, taller than the listHeight used for the scroll
			// view.
			layoutParams = new AbsoluteLayout.LayoutParams(listWidth, 470
					* ViewDraw.screenWidth / 320, listLeft, listTop);
			addView(this.listView, layoutParams);

			break;
		default:
			break;
		}
	}

	/**
	 * Maps the screen mode to a level: 292 to 1, 293 to 2, 294 to 3. Any other mode leaves the
	 * level at 0. Matching entries are appended to missions.
	 */
	private void loadMissions(short type) {

		int level = 0;
		new Selfmission();

		switch (type) {
		case 292:
			level = 1;
			break;
		case 293:
			level = 2;
			break;
		case 294:
			level = 3;
			break;
		default:
			break;
		}

		Iterator iterator = MainLayout.selfMissionMap.entrySet().iterator();
		Map.Entry<Integer, Selfmission> entry = null;
		Selfmission m = null;
		for (; iterator.hasNext();) {
			entry = (Map.Entry<Integer, Selfmission>) iterator.next();
			m = (Selfmission) entry.getValue();
			// Null map values and missions from other levels are skipped.
			if (m != null && m.getLevel() == level) {
				missions.add(m);
			}
		}

		try {
            // java.util.Arrays reads this property to choose the legacy merge sort, which does not
            // throw "Comparison method violates its general contract" for inconsistent
            // comparators. If sortMissions throws anyway, the assignment is skipped and missions
            // stays filtered but unsorted.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    		missions = Common.sortMissions(missions);
		} catch (Exception e) {
			Common.debugLog();
		}
		
	}

	/**
	 * Scans slots 0–19 and skips empty ones, so vector indices are compacted. For example, if only
	 * slots 0, 3 and 7 are filled, the vectors hold 3 entries and index 1 is slot 3. Each call
	 * replaces all three vectors.
	 */
	private void loadMissionData() {

		missionNames = new Vector();

		missionStatuses = new Vector();

		missionIds = new Vector();

		for (int i = 0; i < 20; i++) {
			Mission mission = Mission.missions[i];
			if (mission != null) {
				missionIds.addElement(new StringBuilder().append(
						mission.missionId).toString());
				// A null name is shown as "--" so the name vector stays aligned with the id
				// vector.
				if (mission.name == null) {
					missionNames.addElement("--");
				} else {
					missionNames.addElement(mission.name);
				}
					// The completion text depends on whether the local player currently meets all
					// of the mission's requirements.
					String isComplete = Mission.meetsAllRequirements(mission,
							World.localPlayer) ? Common
							.getString(R.string.COMPLETE)
							: Common
									.getString(R.string.NOT_COMPLETE);

					missionStatuses.addElement(isComplete);

			}
		}
		missionCount = missionNames.size();

	}

	/**
	 * The resource id passed to ArrayAdapter is never used, because getView builds every row
	 * itself. Rows are read from the outer missions list, which is the same list passed as items.
	 */
	public class MissionAdapter extends ArrayAdapter<Selfmission> {
		int missionType;

		public MissionAdapter(Context context, List<Selfmission> items, int type) {
			super(context, 0, items);
			this.missionType = type;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MissionViewHolder holder;
			Selfmission mission;

			if (missions == null) {
				return null;
			} else {
				// A position outside the list returns null instead of a row.
				if (position >= 0 && position < missions.size()) {
					mission = missions.get(position);
				} else {
					return null;
				}
			}

			// A row is built only when there is no recycled view. Its child views are kept in a
			// holder stored as the tag, so later binds skip creating views.
			if (convertView == null) {
				holder = new MissionViewHolder();
				LinearLayout row = new LinearLayout(context);
				convertView = row;
				holder.row = row;

				// create icon view
				ImageView ribbonImage = new ImageView(context);

				StateListDrawable stateList_ribbon = new StateListDrawable();
				stateList_ribbon.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.tracing_4));
				stateList_ribbon.addState(
						View.ENABLED_SELECTED_STATE_SET,
						getResources().getDrawable(R.drawable.tracing_4));
				stateList_ribbon.addState(View.ENABLED_STATE_SET, getResources()
						.getDrawable(R.drawable.tracing_3));

				ribbonImage.setBackgroundDrawable(stateList_ribbon);
				LinearLayout.LayoutParams ribbonParams = new LinearLayout.LayoutParams(
						40 * ViewDraw.screenWidth / 320,
						48 * ViewDraw.screenWidth / 320);
				ribbonParams.setMargins(5 * ViewDraw.screenWidth / 320,
						5 * ViewDraw.screenWidth / 320, 0, 0);
				row.addView(ribbonImage, ribbonParams);
				holder.icon = ribbonImage;

				// create name view
				MarqueeTextView nameView = new MarqueeTextView(context);
				nameView.setSingleLine(true);
				nameView.setTransformationMethod(SingleLineTransformationMethod
						.getInstance());
				nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A repeat limit of -1 keeps the marquee scrolling without end.
				nameView.setMarqueeRepeatLimit(-1);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.nameTextSize);
				nameView.setTextColor(Color.BLACK);
				nameView.setFocusable(false);

				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
						200 * ViewDraw.screenWidth / 320,
						20 * ViewDraw.screenWidth / 320);
				nameParams.setMargins(5 * ViewDraw.screenWidth / 320,
						15 * ViewDraw.screenWidth / 320, 0, 0);
				row.addView(nameView, nameParams);
				holder.nameView = nameView;

				// create progress view
				TextView progressView = new TextView(context);
				progressView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						Common.textSize);
				progressView.setTextColor(Color.BLACK);

				LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
						36 * ViewDraw.screenWidth / 320,
						35 * ViewDraw.screenWidth / 320);
				progressParams.setMargins(30 * ViewDraw.screenWidth / 320,
						15 * ViewDraw.screenWidth / 320, 0, 0);
				row.addView(progressView, progressParams);
				holder.progressView = progressView;

				row.setPadding(0, 0 * ViewDraw.screenWidth / 320, 0, 0 * ViewDraw.screenWidth / 320);

				convertView.setTag(holder);
			} else {
				holder = (MissionViewHolder) convertView.getTag();
			}

			// The background is rebuilt on every bind because a recycled row may now sit at a
			// position with the other parity.
			StateListDrawable selector = new StateListDrawable();
			if (position % 2 == 0) {
				selector.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_3));
				selector.addState(View.ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_1));
			} else {
				selector.addState(
						View.PRESSED_ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_3));
				selector.addState(View.ENABLED_STATE_SET,
						getResources().getDrawable(R.drawable.list_2_2));

			}

			holder.row.setBackgroundDrawable(selector);
			// The progress text is getRepeatType followed by "%", for example 40 becomes "40%".
			int value = mission.getRepeatType();
			holder.nameView.setText(mission.getName());
			int status = 0;
			// Self missions use "MG" plus their own id. This differs from the "M" key built from
			// the underlying mission id in addMissionRows.
			String key = (World.localPlayer.modelId) + "MG" + mission.getId();
			if (Common.tracingStatus.containsKey(key)) {
				status = Common.tracingStatus.get(key);
				String statusInfo = "id=" + key + ",init status=" + status;

				Common.debugLog();
			}
			if (status == 0) {
				holder.icon.setSelected(false);
			} else {
				holder.icon.setSelected(true);
			}

			// The row's view id is set to the self mission's id.
			holder.row.setId(mission.getId());
			holder.progressView.setText(value + "%");

			// New listeners are attached on every bind so a recycled row acts on its current
			// position, not the one it first showed.
			holder.icon.setOnClickListener(new ToggleClickListener(position));

			holder.row.setOnClickListener(new OpenDetailClickListener(position));

			return convertView;
		}

		final class MissionViewHolder {
			LinearLayout row;
			MarqueeTextView nameView;
			TextView progressView;
			ImageView icon;
		}

		/**
		 * Flips tracing for one list row. It updates both the "MG" key and the "M" key of the
		 * underlying mission, saves, then refreshes.
		 */
		final class ToggleClickListener implements View.OnClickListener {

			private int position;

			ToggleClickListener(int position) {
				this.position = position;
			}

			@Override
			public final void onClick(View view) {

				if (view.isSelected() == true) {
					Selfmission mission = missions.get(position);
					if (mission != null) {
						String key = (World.localPlayer.modelId) + "MG"
								+ mission.getId();
						String missionKey = (World.localPlayer.modelId) + "M"
								+ mission.getMission().missionId;
						// Only keys already present are changed; a missing key is not added, so
						// untracing never creates entries.
						if (Common.tracingStatus.containsKey(key)) {

							Common.tracingStatus.remove(key);
							Common.tracingStatus.put(key, 0);

						}
						if (Common.tracingStatus.containsKey(missionKey)) {

							Common.tracingStatus.remove(missionKey);
							Common.tracingStatus.put(missionKey, 0);

						}
						Common.saveTracingStatus();
						Common.refresh();
						String statusInfo = "put id:" + key + ",status:0";
						Common.debugLog();
					}

					view.setSelected(false);

				} else {
					Selfmission mission = missions.get(position);
					// Because && binds tighter than ||, this allows tracing when tracing is
					// unrestricted, or when the count is nonzero and this mission is allowed.
					// Otherwise a tips message is shown and the ribbon stays unselected.
					if(Common.getTracingCount() != 0 && Common.isTracingAllowed(mission.getMission().missionId) ||  !Common.isTracingRestricted()){

					if (mission != null) {
						String key = (World.localPlayer.modelId) + "MG"
								+ mission.getId();
						String missionKey = (World.localPlayer.modelId) + "M"
								+ mission.getMission().missionId;

						if (Common.tracingStatus.containsKey(key)) {

							Common.tracingStatus.remove(key);
							Common.tracingStatus.put(key, 1);

						}

						if (Common.tracingStatus.containsKey(missionKey)) {

							Common.tracingStatus.remove(missionKey);
							Common.tracingStatus.put(missionKey, 1);

						}
						Common.saveTracingStatus();
						Common.refresh();
						String statusInfo = "put id:" + key + ",status:1";
						Common.debugLog();
					}

					view.setSelected(true);
					}else{
						MainView.showMessageView(Common
								.getString(R.string.TIPS), Common
								.getString(R.string.TRACING_TIPS));
					}

				}
			}

		}

		/**
		 * Opens the detail dialog for a row. It records the self mission's id in
		 * MainView.missionId and passes the adapter's mode (292–294) as the dialog type. The
		 * dialog is posted with code 12, like the mission dialog in MissionClickListener.
		 */
		final class OpenDetailClickListener implements View.OnClickListener {
			private int position;

			OpenDetailClickListener(int position) {
				this.position = position;

			}

			@Override
			public final void onClick(View view) {
				// The same World.handleTouch gate as MissionClickListener applies here.
				if (World.handleTouch(view, null)) {

					Selfmission m = missions.get(position);

					if (m != null) {
						MainView.missionId = m.getId();

						String desc = m.getDescription();
						Vector<Item> items = m.getItems();
						MessageView d = (MessageView) MessageView
								.newItemListMissionMessage(MainView.appContext,
										(short) missionType, items, m.getName(),
										desc, m.getMission());
						d.setUserData(MainActivity.mainView);
						Message msgObj = MainView.messageHandler
								.obtainMessage(12, d);
						MainView.messageHandler.sendMessage(msgObj);

					}
				}
			}

		}

	}

}
