/*
 * Shows the daily missions as a two-level expandable list above a bottom bar that holds a help
 * button and a prize button. Missions arrive as one flat list. Entries with parentId 0 become
 * group rows, and every other entry is a child of the group whose id equals its parentId.
 * updateMissions is the entry point for new data: it rebuilds the list, replaces one group's
 * children or swaps in a claimed mission, then installs a new adapter so all rows are rebuilt, and
 * sends a follow-up request. The adapter and the click listeners share the missions, groups and
 * groupExpanded fields, and the mission with id 0 feeds both bottom-bar buttons.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.DailyMission;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * 每日任务控件
 */
public class DailyMissionView extends MMO2LayOut {
	private ExpandableListView missionList = null;
	private MissionListAdapter adapter = null;
	private Context context;
	/**
	 * Flat list of every mission, groups and children alike; the adapter takes child order from
	 * the order here, so entries appended by updateMissions show last in their group.
	 */
	private ArrayList<DailyMission> missions = new ArrayList<DailyMission>();
	/**
	 * Subset of missions with parentId 0, in list order; group positions index into it, and it is
	 * filled only while empty (see refreshGroups).
	 */
	private ArrayList<DailyMission> groups = new ArrayList<DailyMission>();
	private ButtonClickListener clickListener;
	
	/**
	 * Expansion flag per group position, 1 expanded and 0 collapsed, written by the adapter
	 * callbacks and read to pick the arrow image; it has five slots, so group positions are taken
	 * to be 0 to 4.
	 */
	private int[] groupExpanded = {0, 0, 0, 0, 0};
	
	
	/**
	 * Collects top-level missions into groups only when groups is empty and missions is not, so
	 * callers must clear groups first to rebuild it; a second call without clearing adds nothing.
	 */
	private void refreshGroups(){
		DailyMission dm = new DailyMission();
		if(missions.size() != 0 && groups.size() == 0){
			for(int i = 0; i < missions.size(); i++){
				dm = missions.get(i);
				if(dm.parentId == 0){
					groups.add(dm);
				}
			}
		}
	}
	
	
	
	/**
	 * Builds the fixed layout; refreshGroups finds no missions at this point, so the list starts
	 * empty until updateMissions supplies data.
	 */
	public DailyMissionView(Context context, short anchorid) {
		super(context, anchorid);
		ImageView iv = null;
		StateListDrawable sld = null;
		TextView tv = null;
		this.context = context;
		clickListener = new ButtonClickListener();
		refreshGroups();
		missionList = new ExpandableListView(context); 
		adapter = new MissionListAdapter();
		missionList.setAdapter(adapter);
		missionList.setGroupIndicator(null);
		// All sizes assume a 320-wide design scaled by screenWidth/320: at screenWidth 640 the
		// list is 616 wide at x 12, y 100, and screenHeight - 200 tall, so it ends exactly where
		// the 50-unit bottom bar begins.
		addView(missionList, new LayoutParams(308 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 100 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320,  50 * ViewDraw.screenWidth /320));

		//底部
		iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.bar_myshop);
		addView(iv, new LayoutParams(ViewDraw.screenWidth, 50 * ViewDraw.screenWidth / 320, 0, ViewDraw.screenHeight
				- 50 * ViewDraw.screenWidth / 320));

		// 帮助按钮
		iv = new ImageView(context);
		sld = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed entry has to
		// come before the plain enabled one.
		sld.addState(android.view.View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_i_2));
		sld.addState(android.view.View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_i_1));
		iv.setBackgroundDrawable(sld);
		// The icon and the label below share id 1000, so ButtonClickListener opens the help for a
		// tap on either.
		iv.setId(1000);
		iv.setOnClickListener(clickListener);
		addView(iv, new LayoutParams(36 * ViewDraw.screenWidth / 320, 35 * ViewDraw.screenWidth / 320, 13 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 43 * ViewDraw.screenWidth / 320));
		
		tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
		tv.setTextColor(Color.WHITE);
		tv.setText(Common.getString(R.string.DAILY_MISSION_READ_EXPLAIN));
		tv.setId(1000);
		tv.setOnClickListener(clickListener);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 56 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 38 * ViewDraw.screenWidth / 320));
		
		//今日大奖
		iv = new ImageView(context);
		sld = new StateListDrawable();
		sld.addState(android.view.View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.i_1_4));//按下与常态使用同一图片
		sld.addState(android.view.View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.i_1_4));
		iv.setBackgroundDrawable(sld);
		// Icon and label share id 1001 so both trigger the same prize message.
		iv.setId(1001);
		iv.setOnClickListener(clickListener);
		addView(iv, new LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth/2, ViewDraw.screenHeight - 41 * ViewDraw.screenWidth / 320));
		
		tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
		tv.setTextColor(Color.WHITE);
		tv.setText(Common.getString(R.string.DAILY_MISSION_TODAY_PRIZE));
		tv.setId(1001);
		tv.setOnClickListener(clickListener);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth/2 + 42 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 38 * ViewDraw.screenWidth / 320));
	}
	
	
	
	@Override
	public void release() {
		
	}

	@Override
	public void onUpdate() {
		
	}

	@Override
	public void reload() {
		
	}
	
	/**
	 * Maps groups to group rows and, for each group, the missions whose parentId equals its id to
	 * child rows; children are found by scanning missions on every call, so each lookup costs time
	 * in proportion to the mission count.
	 */
	final class MissionListAdapter extends BaseExpandableListAdapter {
		/**
		 * Builds the group's child list on each call and returns the entry at childPosition;
		 * returns null when there are no missions or the group has no children.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			if(missions.size() == 0)return null;
			ArrayList<DailyMission> childs = new ArrayList<DailyMission>();
			int gid = groups.get(groupPosition).id;
			DailyMission dm;
			for(int i = 0; i < missions.size(); i++){
				dm = missions.get(i);
				if(dm.parentId == gid){
					childs.add(dm);
				}
			}
			if(childs.size() == 0)return null;
			return childs.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Counts with the same parentId rule as getChild, so every position below this count can
		 * be served by getChild.
		 */
		public int getChildrenCount(int groupPosition) {
			if(missions.size() == 0)return 0;
			int count = 0;
			int gid = groups.get(groupPosition).id;
			DailyMission dm;
			for(int i = 0; i < missions.size(); i++){
				dm = missions.get(i);
				if(dm.parentId == gid){
					count++;
				}
			}
			return count;
		}

		public Object getGroup(int groupPosition) {
			// Returns null with no missions; groups is filled only from missions, so getGroupCount
			// is then zero as well.
			if(missions.size() == 0)return null;
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}


		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Builds a fresh row on each call instead of reusing convertView: expand arrow, type icon,
		 * name with the group's own progress, a marker when a child is claimable, and a refresh
		 * button with a centred label.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			Context context = DailyMissionView.this.context;
			AbsoluteLayout content = new AbsoluteLayout(context);
			content.setBackgroundResource(R.drawable.list_2_1);
			// With no groups the prepared layout is dropped and convertView is returned as it is.
			if(groups.size() == 0)return convertView;
			DailyMission dm = (DailyMission) getGroup(groupPosition);

			
			//伸缩menu
			context = DailyMissionView.this.context;
			ImageView iv = new ImageView(context);
			// The arrow comes from groupExpanded, kept in step by onGroupExpanded and
			// onGroupCollapsed.
			if(DailyMissionView.this.groupExpanded[groupPosition] == 0)iv.setImageResource(R.drawable.show_1);
			else iv.setImageResource(R.drawable.hide_1);
			content.addView(iv, new LayoutParams(20 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320, 13 * ViewDraw.screenWidth / 320));			
			
			//任务类型图标
			context = DailyMissionView.this.context;
			iv = new ImageView(context);
			// The icon is keyed on the group's id 1 to 5; any other id leaves the image empty.
			switch(dm.id){
			case 1:
				iv.setImageResource(R.drawable.icon_eqq);
				break;
			case 2:
				iv.setImageResource(R.drawable.battle_icon_20_1);
				break;
			case 3:
				iv.setImageResource(R.drawable.battle_icon_21_1);
				break;			
			case 4:
				iv.setImageResource(R.drawable.icon_battle3);
				break;
			case 5:
				iv.setImageResource(R.drawable.icon_castle);
				break;
			}
			content.addView(iv, new LayoutParams(40 * ViewDraw.screenWidth / 320, 46 * ViewDraw.screenWidth / 320, 45 * ViewDraw.screenWidth / 320, 0));
			
			int totalProgress = dm.targetCount;
			int nowProgress = dm.progress;
			

			// The marker shows when at least one child has reached its target (targetCount <=
			// progress) and still has rewardState 0, the unclaimed state used throughout this
			// class.
			boolean isFinished = false;
			DailyMission m;
			for(int i = 0; i < missions.size(); i++){
				m = missions.get(i);
				if(m.parentId == dm.id){
					if(m.targetCount <= m.progress && m.rewardState == 0){
						isFinished = true;
						break;
					}
				}
			}
			if(isFinished){
				context = DailyMissionView.this.context;
				iv = new ImageView(context);
				iv.setBackgroundResource(R.drawable.e7);
				content.addView(iv, new LayoutParams(18 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenWidth / 320, 45 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320));
			}
			//任务名
			context = DailyMissionView.this.context;
			TextView tv = new TextView(context);
			tv.setText(dm.name + "(" + nowProgress + "/" + totalProgress + ")");
			tv.setSingleLine(true);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
			content.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 95 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320));
		
			//刷新按钮
			context = DailyMissionView.this.context;
			iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.but_21a_1);
			// The group id is stored as the view id, so the refresh listeners, given this adapter,
			// can tell which group was tapped.
			iv.setId(dm.id);
			iv.setOnClickListener(new MissionRefreshClickListener(this));
			iv.setOnTouchListener(new MissionRefreshTouchListener(this));
			content.addView(iv, new LayoutParams(78 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 224 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth /320));

			//按钮上的文字
			Paint paint = new Paint();
			String refresh = Common.getString(R.string.DAILY_MISSION_REFRESH);
			context = DailyMissionView.this.context;
			tv = new TextView(context);
			tv.setText(refresh);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);	
			paint.setTextSize(Common.paintTextSize);
			int rLen = ViewDraw.getTextWidth(refresh, paint);
			// Centres the label over the 78-unit button: at screenWidth 320 with a label 40 px
			// wide, x = 224 + (78 - 40) / 2 = 243.
			content.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 224 * ViewDraw.screenWidth / 320 + (78 * ViewDraw.screenWidth / 320 - rLen) / 2, 10 * ViewDraw.screenWidth /320));	
		
			return content;
		}

		//子视图
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Context context = DailyMissionView.this.context;
			AbsoluteLayout content = new AbsoluteLayout(context);
			StateListDrawable sld = new StateListDrawable();
			// Returns convertView untouched when the group has no children; otherwise the row is
			// built from scratch.
			if(getChildrenCount(groupPosition) == 0)return convertView;
			DailyMission dm = (DailyMission) getChild(groupPosition, childPosition);

			
			//列表项背景
			ImageView iv = new ImageView(DailyMissionView.this.context);
			// The row background carries the mission id so MissionItemClickListener can tell which
			// mission was tapped.
			iv.setId(dm.id);
			sld = new StateListDrawable();
			sld.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_2));
			sld.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
			iv.setBackgroundDrawable(sld);
			
			iv.setOnClickListener(new MissionItemClickListener(this));
			
			content.addView(iv, new LayoutParams(LayoutParams.FILL_PARENT, 46 * ViewDraw.screenWidth / 320, 0, 0));

			
			//完成标记,如果完成是有对号，否则是空白的香皂盒
			ImageView flag = new ImageView(DailyMissionView.this.context);
			// Checked once progress reaches targetCount, e.g. at 3/3 or 4/3; unchecked at 2/3.
			if(dm.targetCount <= dm.progress)flag.setImageResource(R.drawable.mission_checked);
			else flag.setImageResource(R.drawable.mission_unchecked);
			content.addView(flag, new LayoutParams(40 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 4 * ViewDraw.screenWidth / 320));			
			
			
			
			
			TextView tv = new TextView(DailyMissionView.this.context);
			String missionName = dm.name;
			// Names over seven characters are cut to seven plus an ellipsis, so a ten-character
			// name shows its first seven characters followed by ..., with the progress put in
			// front.
			if(dm.name.length() > 7){
				missionName = missionName.substring(0, 7);
				missionName += "...";
			}
			tv.setText("(" + dm.progress + "/" + dm.targetCount + ")" + missionName);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setMarqueeRepeatLimit(-1);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
			content.addView(tv, new LayoutParams(177 * ViewDraw.screenWidth / 320, LayoutParams.WRAP_CONTENT, 53 * ViewDraw.screenWidth / 320, 11 * ViewDraw.screenWidth / 320));

			StateListDrawable sld1 = new StateListDrawable();
			// Claimable (done, rewardState 0) gets a normal and a pressed image; already claimed
			// (rewardState 1) uses but_2w_0 for both, so it shows no press feedback; an unfinished
			// mission leaves the drawable empty, and the button is then not added.
			if(dm.targetCount <= dm.progress && dm.rewardState == 0){
				sld1.addState(pressedEnabledStates, context.getResources().getDrawable(R.drawable.but_2w_2));
				sld1.addState(enabledStates, context.getResources().getDrawable(R.drawable.but_2w_1));
			}
			else if(dm.targetCount <= dm.progress && dm.rewardState == 1){
				sld1.addState(pressedEnabledStates, context.getResources().getDrawable(R.drawable.but_2w_0));
				sld1.addState(enabledStates, context.getResources().getDrawable(R.drawable.but_2w_0));				
			}

			//领取按钮
			ImageView iv2 = new ImageView(DailyMissionView.this.context);
			iv2.setBackgroundDrawable(sld1);
			iv2.setId(dm.id);
			iv2.setOnClickListener(new MissionRewardClickListener(this));
			AbsoluteLayout.LayoutParams ali = new AbsoluteLayout.LayoutParams(60 * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320, 242 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320);
			if(dm.targetCount <= dm.progress)content.addView(iv2, ali);
			
			Paint paint = new Paint();
			String sysTips = "";
			tv = new TextView(DailyMissionView.this.context);
			if(dm.targetCount <= dm.progress && dm.rewardState == 0){
				sysTips = Common.getString(R.string.DAILY_MISSION_REWARD_GET);
			}
			else if(dm.targetCount <= dm.progress && dm.rewardState == 1){
				sysTips = Common.getString(R.string.DAILY_MISSION_READ_REWARD_ALREADY_GET);
			}
			tv.setText(sysTips);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);	
			paint.setTextSize(Common.paintTextSize);
			int tLen = ViewDraw.getTextWidth(sysTips, paint);
			// Centres the caption on the reward button, which spans 242 to 302 units with its
			// midpoint at 272; at screenWidth 320 a 40 px caption starts at x 252.
			ali = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 272 * ViewDraw.screenWidth / 320 - tLen / 2, 10 * ViewDraw.screenWidth /320);
			if(dm.targetCount <= dm.progress)content.addView(tv, ali);			
			return content;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * ExpandableListView calls these on the adapter; the flags feed the arrow image in
		 * getGroupView.
		 */
		@Override
		public void onGroupCollapsed(int groupPosition) {
			DailyMissionView.this.groupExpanded[groupPosition] = 0;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			DailyMissionView.this.groupExpanded[groupPosition] = 1;
		}
	}	
	
	/**
	 * Handles the two bottom-bar controls by view id: 1000 explains the refresh rules and the
	 * prize, 1001 reports the prize state; both read the mission with id 0 and do nothing when it
	 * is absent.
	 */
	class ButtonClickListener implements View.OnClickListener{
		ButtonClickListener(){}
		@Override
		public void onClick(View v) {
			if(v != null){
				switch(v.getId()){
					case 1000://help
						String consume = null;
						// Picks the cost unit text from the refresh cost type code m1, m2 or m3.
						if(World.dailyMissionRefreshCostType.equals("m1"))consume = Common.getString(R.string.DAILY_MISSION_M1);
						else if(World.dailyMissionRefreshCostType.equals("m2"))consume = Common.getString(R.string.DAILY_MISSION_M2);
						else if(World.dailyMissionRefreshCostType.equals("m3"))consume = Common.getString(R.string.DAILY_MISSION_M3);
						String content = "";
						String prizeName = "";
						DailyMission dm = new DailyMission();
						if((dm = findMission(0)) != null){
							prizeName = dm.rewardItem.name;
							int num = dm.rewardItemCount;
							// Fills the template with World's refresh max time, refresh time, and
							// cost amount plus unit, and with the prize as name x count.
							content = Common.getString(R.string.DAILY_MISSION_HOW_TO_PLAY, World.dailyMissionRefreshMaxTime, World.dailyMissionRefreshTime, World.dailyMissionRefreshCostAmount + consume, prizeName + " x " + num);
							MainView.showMessageView(Common.getString(R.string.TIPS), content);
						}
						break;
					// content here is the variable declared under case 1000; a switch body is one
					// scope, and content is assigned before each use below.
					case 1001:
						DailyMission authorBy = new DailyMission();
						if((authorBy = findMission(0)) != null){
							MainView.lastSiegeId = 0;
							String name = authorBy.rewardItem.name;
							int num = authorBy.rewardItemCount;
							// Done and unclaimed posts an item message view, with
							// MainActivity.mainView as its listener, to MainView.messageHandler as
							// message 27; done and claimed, or not done and unclaimed, shows a
							// plain tip; not done with rewardState 1 shows nothing.
							if(authorBy.targetCount <= authorBy.progress && authorBy.rewardState == 0){
								content = Common.getString(R.string.DAILY_MISSION_CAN_GET_REWARD_1) + name + " X " + num + Common.getString(R.string.DAILY_MISSION_CAN_GET_REWARD_2);
								MessageView mv = MessageView.newItemMessage(MainView.appContext, (short)212, AndroidText.messageTitle , content, null, 0);
								if(mv != null){
									mv.setListener(MainActivity.mainView);  
									Message msg = MainView.messageHandler.obtainMessage(27, mv);
									MainView.messageHandler.sendMessage(msg);
								}
							}
							else if(authorBy.targetCount <= authorBy.progress && authorBy.rewardState == 1){
								content = Common.getString(R.string.DAILY_MISSION_ALREADY_GET_REWARD_1) + name + " X " + num + Common.getString(R.string.DAILY_MISSION_ALREADY_GET_REWARD_2);
								MainView.showMessageView(Common.getString(R.string.TIPS), content);
							}
							else if(authorBy.targetCount > authorBy.progress && authorBy.rewardState == 0){
								content = Common.getString(R.string.DAILY_MISSION_CANNOT_GET_REWARD_1) + name + " X " + num + Common.getString(R.string.DAILY_MISSION_CANNOT_GET_REWARD_2);
								MainView.showMessageView(Common.getString(R.string.TIPS), content);
							}
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Linear search that returns the first mission with the given id, or null when none matches or
	 * the list is empty; id 0 is the mission both bottom-bar buttons report on.
	 */
	public DailyMission findMission(int id){
		if(missions.size() == 0)return null;
		DailyMission dm = null;
		for(int i = 0; i < missions.size(); i++){
			dm = missions.get(i);
			if(dm.id == id)return dm;
		}
		return null;
	}
	
	//type 1: 全部重建；2: 刷新一组任务；3: 领取奖励结果
	public void updateMissions(Vector vec, int type){
		// Every call first collapses all flags to match the fresh adapter set at the end; types 2
		// and 3 can return early after this and leave the old adapter in place.
		for(int i = 0; i < groupExpanded.length; i++){
			groupExpanded[i] = 0;
		}
		// Type 1 replaces everything; groups is cleared first because refreshGroups fills only an
		// empty list.
		if(type == 1){
			missions.clear();
			groups.clear();
			for(int i = 0; i < vec.size(); i++){
				missions.add((DailyMission)vec.get(i));
			}
			refreshGroups();
		}
		else if(type == 2){
			if(vec.size() == 0)return;
			MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.DAILY_MISSION_REFRESH_SUCESS));
			// The first entry's parentId picks the group to replace; every current mission with
			// that parentId is removed and all new entries are appended, so vec is expected to
			// hold one group's children.
			DailyMission dm = (DailyMission) vec.get(0);
			//删除组下所有叶子
			for(int i = 0; i < missions.size(); i++){
				DailyMission dmission = missions.get(i);
				if(dmission.parentId == dm.parentId){
					// i-- re-checks this index after the removal shifts the next element into it;
					// without it, consecutive matches would be skipped.
					missions.remove(i);
					i--;
				}
			}

			for(int i = 0; i < vec.size(); i++){
				missions.add((DailyMission)vec.get(i));
			}
			for(int i = 0; i < missions.size(); i++){
			}
		}
		else if(type == 3){
			// Type 3 gets the claimed mission back; an empty vector or rewardState 0 is reported
			// as a failed claim and nothing is changed.
			if(vec.size() == 0){
				MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.DAILY_MISSION_REWARD_FAIL));
				return;
			}
			DailyMission dmission = (DailyMission)vec.get(0);
			//领取失败
			String title = Common.getString(R.string.TIPS);
			String content = "";
			if(dmission.rewardState == 0){
				content = Common.getString(R.string.DAILY_MISSION_REWARD_FAIL);
				MainView.showMessageView(title, content);
				return;
			}
			//任务已领取
			else{
				//经验和物品都有
				String str = "";
				// The message lists experience and item according to which are non-zero; when both
				// are zero no message is shown, but the mission is still replaced below.
				if(dmission.rewardExp != 0 && dmission.rewardItemCount != 0){
					str = Common.getString(R.string.DAILY_MISSION_REWARD_SUCESS) + "\n" + Common.getString(R.string.DAILY_MISSION_REWARD_EXP) + dmission.rewardExp + "\n" + Common.getString(R.string.DAILY_MISSION_REWARD_ITEM) + dmission.rewardItem.name + " x " + dmission.rewardItemCount;
					MainView.showMessageView(title, str);
				}
				//只有物品
				else if(dmission.rewardExp == 0 && dmission.rewardItemCount != 0){
					str = Common.getString(R.string.DAILY_MISSION_REWARD_SUCESS) + "\n" + Common.getString(R.string.DAILY_MISSION_REWARD_ITEM) + dmission.rewardItem.name + " x " + dmission.rewardItemCount;
					MainView.showMessageView(title, str);
				}
				//只有经验
				else if(dmission.rewardExp != 0 && dmission.rewardItemCount == 0){
					str = Common.getString(R.string.DAILY_MISSION_REWARD_SUCESS) + "\n" + Common.getString(R.string.DAILY_MISSION_REWARD_EXP) + dmission.rewardExp;
					MainView.showMessageView(title, str);
				}
			}
			//将领取奖品的任务替换掉原来的任务
			for(int i = 0; i < missions.size(); i++){
				DailyMission dmission_ = missions.get(i);
				if(dmission_.id == dmission.id){
					missions.remove(i);
					break;
				}
			}
			missions.add(dmission);
		}
		// Reached for type 1, for completed types 2 and 3, and for any other type; the new adapter
		// makes the list rebuild every row from the updated missions.
		adapter = new MissionListAdapter();
		missionList.setAdapter(adapter);
		missionList.setGroupIndicator(null);
		// Then sends request 274, built by World with a null payload.
		World.sendRequest(World.buildRequest(274, null, false, false));
	}
	
	
	@Override
	public void draw(Canvas canvas, int alpha, int yOffset, Paint paint) {
        
    }
}
