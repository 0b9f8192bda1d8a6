/*
 * Hosts the mission screen: a close button, a scrolling tab bar, a pair of arrow buttons and a
 * content area that shows one mission page at a time. The constructor picks the starting tab from
 * static one-shot flags, then builds the tab bar and arrows around the page that selectTab has
 * already placed in contentLayout. Tabs 0 to 3 get a fresh MissionView on each switch, while tab 4
 * reuses one DailyMissionView and opens only when the player's arena rank is high enough. Events
 * from the pages come back through onLayOut and are forwarded with new ids to this view's own
 * listener.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class AllMissionView extends MMO2LayOut implements LayOutCallback{
	
	private Context context;
	private MissionView normalMissionView = null;
	private DailyMissionView dailyMissionView = null;
	private AbsoluteLayout contentLayout = null;
	private MMO2LayOut currentPage = null;
	public Tab_MMO2 tabBar = null;
	public static boolean openFirstTab = false;
	public static boolean openSecondTab = false;
	public static boolean openThirdTab = false;
	public static boolean openFourthTab = false;
	private int currentType = -1;
	public ImageView left = null;
	public ImageView right = null;
	public StateListDrawable leftBg;
	public StateListDrawable rightBg;
	public boolean waitingLeft = false;
	
	public AllMissionView(Context context, short layout) {
		super(context, layout);
		this.context = context;
		ViewDraw.addBackground(context, this);

		String[] missionTitle;
		
		// World.dailyMission is parsed as an integer here and again as the minimum arena rank for
		// tab 4. A value of 0 limits the bar to the single common title. Any other value gives
		// five titles whose positions match selectTab's indexes 0 to 4. A non-numeric value throws
		// NumberFormatException.
		if (Integer.parseInt(World.dailyMission) == 0) {
			missionTitle = new String[1];
			missionTitle[0] = Common.getString(RClassReader.string.ALL_MISSION_TITLE_COMMON_MISSION); 
		}else{
			missionTitle = new String[5];
			missionTitle[0] = Common.getString(RClassReader.string.ALL_MISSION_TITLE_COMMON_MISSION); 
			missionTitle[1] = Common.getString(RClassReader.string.MISSION_TAP_PLOT);
			missionTitle[2] = Common.getString(RClassReader.string.MISSION_TAP_FB);
			missionTitle[3] = Common.getString(RClassReader.string.MISSION_TAP_DAILY);
			missionTitle[4] = Common.getString(RClassReader.string.ALL_MISSION_TITLE_DAILY_MISSION); 
		}

		StateListDrawable closeDraw = new StateListDrawable();
		closeDraw.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawable.but_8_2));
		closeDraw.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawable.but_8_1));
		ImageView mClose = new ImageView(context);
		mClose.setImageDrawable(closeDraw);
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving from tab 1 resets the static MissionView.alreadyAddZero flag before the
				// close listener runs.
				if (currentType == 1) {
					MissionView.alreadyAddZero = false;
				}
				new AllMissionCloseListener(AllMissionView.this).onClick(v);
			}
		});
		// Sizes and positions scale from a layout 320 units wide. On a 480-pixel-wide screen the
		// close button is 480*44/320 = 66 pixels square at y 480*3/320 = 4. Multiplying before
		// dividing keeps the integer result from collapsing to zero.
		addView(mClose, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*44/320, 0, ViewDraw.screenWidth*3/320));
		
		contentLayout = new AbsoluteLayout(context);
		addView(contentLayout, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
		
		// The static open flags are one-shot: the first one that is set wins and is then cleared.
		// MainLayout.hasUnreadChat is not cleared, so it opens tab 4 every time. selectTab runs before
		// tabBar exists, so selectTab must not touch tabBar.
		if (openFirstTab == true) {
			selectTab(1);
			openFirstTab = false;
		} else if (openSecondTab == true) {
			selectTab(2);
			openSecondTab = false;
		} else if (openThirdTab == true) {
			selectTab(3);
			openThirdTab = false;
		}else if (openFourthTab == true){
			selectTab(4);
			openFourthTab = false;
		}else if (MainLayout.hasUnreadChat == 1) {
			selectTab(4);
		} else {
			selectTab(0); 
		}
		
		tabBar = new Tab_MMO2(context);
		// With unread chat the bar is built with tab 4 passed to setTabs and scrolled, matching
		// the tab 4 page chosen above.
		if (MainLayout.hasUnreadChat == 1) {
			tabBar.setTabs(missionTitle, 4);
			tabBar.scrollToTab(66);
		}else{
			tabBar.setTabs(missionTitle, -1);
		}
    	// Syncs the highlight with currentType, which the earlier selectTab call has already set.
    	tabBar.setCurrentTab(currentType);
    	tabBar.setOnTabChangedListener(new MissionTabChangeListener(this));
    	AbsoluteLayout.LayoutParams tabBarParam = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*184/320, ViewDraw.screenWidth*37/320, ViewDraw.screenWidth*50/320, ViewDraw.screenWidth*11/320);
    	addView(tabBar, tabBarParam);
    	
    	right = new ImageView(context);
    	rightBg = new StateListDrawable();
    	leftBg = new StateListDrawable();
    	rightBg.addState(View.PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.but_right_4));
		rightBg.addState(View.ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.but_right_3));
    	leftBg.addState(View.PRESSED_ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.but_left_4));
    	leftBg.addState(View.ENABLED_STATE_SET,getResources().getDrawable(RClassReader.drawable.but_left_3));
    	
    	right.setBackgroundDrawable(rightBg);
    	right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right arrow toggles: from tab 4 it returns to tab 0, and from any other tab
				// it tries tab 4. The rank check is repeated here so the arrows and highlight flip
				// only when selectTab will actually open the daily page. Without a local player
				// the click does nothing.
				if (currentType == 4) {
					selectTab(0);
					left.setVisibility(View.INVISIBLE);
					right.setVisibility(View.VISIBLE);
					tabBar.setCurrentTab(currentType);
				} else {
					int min = Integer.parseInt(World.dailyMission);
					if (World.localPlayer != null) {
						if (World.localPlayer.arenaRank < min) {
							MainView.showMessageView(Common.getString(RClassReader.string.TIPS), 
									Common.getString(RClassReader.string.ALL_MISSION_LEVEL_TOO_LOW_1)+min+Common.getString(RClassReader.string.ALL_MISSION_LEVEL_TOO_LOW_2));
							return;
						}
					} else {
						return;
					}
					selectTab(4);
					left.setVisibility(View.VISIBLE);
					right.setVisibility(View.INVISIBLE);
					tabBar.setCurrentTab(currentType);
				}
			}
		});
    	AbsoluteLayout.LayoutParams rightParam = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*38/320, ViewDraw.screenWidth*33/320,  ViewDraw.screenWidth*235/320, ViewDraw.screenWidth*6/320);
    	// Only one arrow is visible at a time: right while away from tab 4, left while on it.
    	right.setVisibility(currentType == 4 ? View.INVISIBLE : View.VISIBLE);
    	addView(right, rightParam);
    	// the arrow back from the daily missions, in the same place: only one of the two shows
    	left = new ImageView(context);
    	left.setBackgroundDrawable(leftBg);
    	left.setVisibility(currentType == 4 ? View.VISIBLE : View.INVISIBLE);
    	left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// left is shown only while currentType is 4, so this takes the right button's
				// first branch back to tab 0.
				right.performClick();
			}
		});
    	// This is a new params object with the same size and position, so both arrows overlap
    	// exactly without sharing one LayoutParams instance.
    	addView(left, new AbsoluteLayout.LayoutParams(rightParam.width, rightParam.height, rightParam.x, rightParam.y));
	}
	
	protected final void selectTab(int index) {
		// Selecting the tab already shown does nothing, so repeated clicks do not rebuild the
		// page.
		if (currentType != index) {
			currentType = index;
			// This is cleared first so that an index outside 0 to 4 leaves contentLayout empty.
			currentPage = null;
			switch (currentType) {
			case 0:
				// The common tab builds a fresh MissionView each time and also publishes it as
				// MainView.missionView.
				normalMissionView = new MissionView(context, (short) 71);
				currentPage = normalMissionView;
				MainView.missionView = normalMissionView;
				break;
			case 4:
				{
					int min = Integer.parseInt(World.dailyMission);
					if (World.localPlayer != null) {
						if (World.localPlayer.arenaRank >= min) {
							// The daily page is built once and kept, so its list survives
							// switching away and back.
							if (dailyMissionView == null) {
								dailyMissionView = new DailyMissionView(context, (short) 210);
								// the list is asked for (MainView's stage 14) once the page first opens
								notifyListener(14);
							}
							currentPage = dailyMissionView;
							// This break leaves the switch and skips the fallthrough below.
							break;
						}
						// A rank below the minimum shows this warning. With no local player
						// nothing is shown. In both cases control drops into case 1.
						MainView.showMessageView(Common.getString(RClassReader.string.TIPS), 
								Common.getString(RClassReader.string.ALL_MISSION_LEVEL_TOO_LOW_1)+min+Common.getString(RClassReader.string.ALL_MISSION_LEVEL_TOO_LOW_2));
					}
				}
				// daily missions not available: falls through to the plot missions
			case 1:
				// Tabs 1 to 3 each build a new MissionView with their own layout id, discarding
				// any earlier page.
				normalMissionView = new MissionView(context, (short) 292);
				currentPage =  normalMissionView;
				break;
			case 2:
				normalMissionView = new MissionView(context, (short) 293);
				currentPage =  normalMissionView;
				break;
			case 3:
				normalMissionView = new MissionView(context, (short) 294);
				currentPage =  normalMissionView;
				break;

			default:
				break;
			}

			// The old page is detached before the new one is added, so contentLayout holds at most
			// one page. The new page reports back through onLayOut once this view is its listener.
			contentLayout.removeAllViews();
			if (currentPage != null) {
				currentPage.setListener(this);
				contentLayout.addView(currentPage);
			}
		}
	}

	@Override
	public final void draw(Canvas canvas, int i, int j, Paint paint) {
	}
	
	public final void setDailyMissions(Vector vec, int dailyMissionNoDrawRefreshButtonTime) {
		// Ignored until tab 4 has been opened at least once, because the daily page is created
		// only then.
		if (dailyMissionView != null) {
			dailyMissionView.updateMissions(vec, dailyMissionNoDrawRefreshButtonTime);
		}
	}
	
	@Override
	public final void onLayOut(MMO2LayOut layOut, int id) {
		// Only events from layouts with id 71 or 210 are passed on, with their ids remapped. For
		// example, 4, 5 and 7 from layout 71 become 11, 12 and 13. Other ids and other layouts are
		// dropped.
		if (layOut == null) {
			return;
		}
		switch (layOut.layoutId) {
		case 71:
			if(id == 4) {
				notifyListener(11);
			} else if (id == 5) {
				notifyListener(12);
			} else if (id == 7) {
				notifyListener(13);
			}
			break;
		case 210:
			if(id == 15) {
				notifyListener(15);
			} else if (id == 16) {
				notifyListener(16);
			}
			break;
		default:
			break;
		}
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
}
