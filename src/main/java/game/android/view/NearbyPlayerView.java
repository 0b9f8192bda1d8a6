/*
 * A full-screen menu that lists nearby characters as a scrollable two-column grid of portraits
 * with team and status icons and name labels. The constructor builds a background, a left column
 * of two filter buttons, a right row of two tabs, a centred title and a close button, then calls
 * refreshList. refreshList reads the showAll and npcMode flags, filters World.modelCache into
 * models and lays out one cell per model. The click listeners all receive this view, and
 * refreshList can be called again to rebuild the grid after the flags change.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.Enumeration;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.NPC;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * 附近玩家菜单
 * */
public class NearbyPlayerView extends MMO2LayOut {
	Context context = null;
	
	/**
	 * Filter flags read only by refreshList: showAll admits every candidate rather than only those
	 * with missions or isChild(), and npcMode lists NPCs instead of other models; both start true,
	 * matching the initially selected buttons.
	 */
	boolean showAll = true;
	boolean npcMode = true;
	/**
	 * Scratch params reused by refreshList for every child it adds; the constructor declares a
	 * local of the same name, so its assignments do not touch this field.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
	private ImageView leftIcon = null;
	private ImageView closeButton = null;
	private ImageView rightIcon = null;
	private BorderTextView titleText = null;	
	/**
	 * Holds the grid built by the latest refreshList; a later refresh empties it and then creates
	 * and adds a new one.
	 */
	ScrollView scrollView;	
	
	private Vector sprites;
	private Vector spritePositions;
	/**
	 * Filtered candidates in listing order; a portrait's view id is its index here.
	 */
	Vector models;

	public NearbyPlayerView(Context context, short viewId) {
		super(context, viewId);
		this.context = context;

		sprites = new Vector();
		spritePositions = new Vector();

		ImageView ivColor=new ImageView(getContext());
		ivColor.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_56));
		// Covers the whole screen at the origin and is added first, so every later child draws
		// above it.
		AbsoluteLayout.LayoutParams alayColor=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
		this.addView(ivColor,alayColor);
		
		LinearLayout layoutLeft = new LinearLayout(this.context);	
		LinearLayout layoutRigh = new LinearLayout(this.context);
		layoutLeft.setOrientation(LinearLayout.VERTICAL);
		layoutRigh.setOrientation(LinearLayout.HORIZONTAL);
		// Sizes use 320-wide design units scaled by screenWidth/320, even for the y offset: the
		// column is 60 by 120 units placed at (5, 105).
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth*60/320, ViewDraw.screenWidth*120/320, ViewDraw.screenWidth*5/320, ViewDraw.screenWidth*105/320);	


		Button_MMO2 showAllButton = new Button_MMO2(this.context);		
		showAllButton.addButton(ViewDraw.screenWidth*15/320, ViewDraw.screenHeight*28/480, this.getContext().getString(RClassReader.string.SETTING_SHOW_ALL), 0, 0, Color.BLACK, Common.buttonTextSize, true);
		
		// Each filter button fills the column width and half its height, 120/2 = 60 units.
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewDraw.screenWidth*120/320/2);
		
		layoutLeft.addView(showAllButton, layp);
		StateListDrawable bgDraw1 = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the selected image is added
		// before the plain enabled one; reversing the order would hide the selection.
		bgDraw1.addState(MMO2LayOut.SELECTED_STATE_SET,  this.context.getResources().getDrawable(R.drawable.but_32_2));		
		bgDraw1.addState(MMO2LayOut.enabledStates,  this.context.getResources().getDrawable(R.drawable.but_32_1));
		showAllButton.setBackgroundDrawable(bgDraw1);
		
		Button_MMO2 missionButton = new Button_MMO2(this.context);		
		missionButton.addButton(ViewDraw.screenWidth*15/320, ViewDraw.screenHeight*28/480, this.getContext().getString(RClassReader.string.MISSION), 0, 0, Color.BLACK, Common.buttonTextSize, true);
		
		StateListDrawable bgDraw2 = new StateListDrawable();
		bgDraw2.addState(MMO2LayOut.SELECTED_STATE_SET,  this.context.getResources().getDrawable(R.drawable.but_32_2));		
		bgDraw2.addState(MMO2LayOut.enabledStates,  this.context.getResources().getDrawable(R.drawable.but_32_1));
		missionButton.setBackgroundDrawable(bgDraw2);


		//点击标签跳转
		NearbyPlayerShowAllListener nearbyPlayerShowAllListener = new NearbyPlayerShowAllListener(this);
		showAllButton.setOnClickListener(nearbyPlayerShowAllListener);
		
		layoutLeft.addView(missionButton,layp);
		missionButton.setOnClickListener(nearbyPlayerShowAllListener);
		// Starts selected to match showAll being true.
		showAllButton.setSelected(true);

		this.addView(layoutLeft,layoutParams);	
		
		// The tab row starts at x = 70 units and stops 8 units short of the right edge; at a width
		// of 320 it is 242 px wide, so each tab at 107 gets 121 px.
		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth - ViewDraw.screenWidth*70/320 - ViewDraw.screenWidth*8/320, ViewDraw.screenWidth*45/320, ViewDraw.screenWidth*70/320, ViewDraw.screenWidth*58/320);
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams((ViewDraw.screenWidth - ViewDraw.screenWidth*70/320 - ViewDraw.screenWidth*8/320)/2 ,
				ViewDraw.screenWidth*45/320);
		Button_MMO2 tab1Button = new Button_MMO2(this.context);		
		// The label is the localized string with that literal substring removed.
		tab1Button.addButton(ViewDraw.screenWidth*40/320, ViewDraw.screenHeight*23/480, this.getContext().getString(RClassReader.string.BACK_TO_MISSION_NPC).replace("回到任务", "") , 0, 0, Color.BLACK, Common.buttonTextSize, true);
		
		StateListDrawable bgDraw3 = new StateListDrawable();
		bgDraw3.addState(MMO2LayOut.SELECTED_STATE_SET,  this.context.getResources().getDrawable(R.drawable.but_31_2));		
		bgDraw3.addState(MMO2LayOut.enabledStates,  this.context.getResources().getDrawable(R.drawable.but_31_1));
		tab1Button.setBackgroundDrawable(bgDraw3);
		layoutRigh.addView(tab1Button,lParams);


		Button_MMO2 otherPlayerButton = new Button_MMO2(this.context);		
		otherPlayerButton.addButton(ViewDraw.screenWidth*40/320, ViewDraw.screenHeight*23/480, Common.getString(RClassReader.string.OTHER_PLAYER), 0, 0, Color.BLACK, Common.buttonTextSize, true);
		
		StateListDrawable bgDraw4 = new StateListDrawable();
		bgDraw4.addState(MMO2LayOut.SELECTED_STATE_SET,  this.context.getResources().getDrawable(R.drawable.but_31_2));		
		bgDraw4.addState(MMO2LayOut.enabledStates,  this.context.getResources().getDrawable(R.drawable.but_31_1));
		otherPlayerButton.setBackgroundDrawable(bgDraw4);
		layoutRigh.addView(otherPlayerButton,lParams);
		
		//点击标签跳转
		NearbyPlayerTabSwitchListener TabSwiListener1 = new NearbyPlayerTabSwitchListener(this,layoutRigh,layoutLeft);
		tab1Button.setOnClickListener(TabSwiListener1);
		otherPlayerButton.setOnClickListener(TabSwiListener1);
		// Starts selected to match npcMode being true.
		tab1Button.setSelected(true);
		
		this.addView(layoutRigh, layoutParams);		
	
		

		
		
        //标题文字
        Paint p = new Paint();
        p.setTextSize(Common.titleTextSize);        
        String text = AndroidText.TEXT_NEARBY_PLAYER;
        // The measured width centres the title: its left edge is centerX - wstr/2.
        int wstr = ViewDraw.getTextWidth(text, p);
        ViewDraw.getTextHeight(text, p);

        titleText = new BorderTextView(this.context, 4, 0x00000000, 0x00ffffff);        
        titleText.setText(text);
        titleText.setTextSize(Common.titleTextSize);
        
        layoutParams = new AbsoluteLayout.LayoutParams(
        		AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
        		ViewDraw.centerX-wstr/2, ViewDraw.screenWidth*13/320);
        this.addView(titleText, layoutParams);
        

        //关闭按钮
        closeButton = new ImageView(this.context);

        StateListDrawable closeButtonBackground = new StateListDrawable();
        // Pressed is added before plain enabled for the same first-match reason as the tab
        // backgrounds.
        closeButtonBackground.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_8_2));
        closeButtonBackground.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.but_8_1));

        closeButton.setBackgroundDrawable(closeButtonBackground);
        closeButton.setOnClickListener(new NearbyPlayerTabListener(this));

        layoutParams = new AbsoluteLayout.LayoutParams(
        		ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*44/320, 0, ViewDraw.screenWidth*3/320);
        
        this.addView(closeButton, layoutParams);

		//绘制列表
		this.refreshList();
	}

	/*
	 * 绘制列表
	 */
	public final void refreshList() {
		// The existing vector is reused so a rebuild starts from an empty list.
		if (models == null) {
			models = new Vector();
		} else {
			models.clear();
		}

		if (scrollView != null) {
			scrollView.removeAllViews();
		}

		// Cleared on every rebuild, before any filtering.
		MainView.pendingCount = 0;

		// Search window of 41 by 41 cells, from grid - 20 to grid + 20 inclusive, around the local
		// player; only the non-NPC branch uses it.
		int startX = World.localPlayer.gridX - 20;
		int startY = World.localPlayer.gridY - 20;
		int endX = World.localPlayer.gridX + 20;
		int endY = World.localPlayer.gridY + 20;

		// Scroll area in pixels; at 320 by 480 this gives x = 72, y = 109, w = 238, h = 480 - 55 -
		// 109 + 30 = 346.
		int x = ViewDraw.screenWidth*28/320 + ViewDraw.screenWidth*44/320;
		int y = ViewDraw.screenWidth*65/320 + ViewDraw.screenWidth*44/320;
		int w = ViewDraw.screenWidth - x - ViewDraw.screenWidth*10/320;
		int h = ViewDraw.screenHeight - ViewDraw.screenWidth*55/320 - y + ViewDraw.screenWidth*30/320;
		//取得附近模型列表
		if (World.modelCache!=null) {
			Enumeration e = World.modelCache.elements();
			while (e.hasMoreElements()) {
				Model model = (Model) e.nextElement();
				// The local player and any model already collected are skipped.
				if (model != World.localPlayer) {
					if (!models.contains(model)) {
						int cate = model.modelId;

						// Called for each candidate, before getReady is read below.
						World.checkReady();
						// NPC mode ignores the grid window: an NPC qualifies if it is active and
						// ready, has a sprite or shows on the map, has a non-empty name or shows
						// on the map, and either showAll is set or it has missions.
						if (npcMode) {
							if ((model instanceof NPC)) {
								NPC npc = (NPC) model;
								if (npc.active && npc.getReady()) {
									if (npc.sprite != null || npc.showOnMap) {
										if (!npc.name.equals("") || npc.showOnMap) {
											if (this.showAll || (npc.missions.size() > 0)) {
												models.addElement(model);
											}
										}

									}
								}
							}
						} else if (model.gridX >= startX && model.gridX <= endX && model.gridY >= startY && model.gridY <= endY) {
							if (!(model instanceof NPC)) {
								if (this.showAll || model.isChild()) {
									models.addElement(model);

								}
							}
						}
					}
				}
			}

			scrollView = new ScrollView(this.context);
			AbsoluteLayout modellist = new AbsoluteLayout(this.context);
			int rows = 0;
			int cols = 0;

			int count = models.size();
			// At most 30 entries are laid out, which is 15 rows of two.
			if (count > 30) {
				count = 30;
			}

			for (short i = 0; i < count; i++) {
				Model model = (Model) models.elementAt(i);

				// The cell comes from the index; for example i = 5 gives row 2 and column 1.
				rows = (int) i / 2;
				cols = (int) i % 2;

				Model.buildSprite( model);
				// When no bitmap is available the whole cell is skipped, but later entries keep
				// their index-based cells, so an empty slot remains.
				Bitmap bitmap = (Bitmap)ViewDraw.getSpriteBitmap(model.sprite);



				if (bitmap!=null ){

					ImageView modelview = new ImageView(this.context);
					modelview.setImageDrawable(new BitmapDrawable(bitmap));
					// The view id is the index into models, so a click can be traced back to its
					// entry.
					modelview.setId((int)i);
					modelview.setOnClickListener(new NearbyPlayerEntryClickListener(this));
                    
					
					
					// The cast holds because every entry admitted in NPC mode passed the
					// instanceof NPC check above; the marker shares the portrait's top-left
					// corner.
					if (npcMode && ((NPC)model).missions.size()!=0){
						ImageView mssionView = new ImageView(this.context);	
						mssionView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.e4));
						layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*15/320, ViewDraw.screenWidth*20/320, 
								(cols*6+cols*bitmap.getWidth())*ViewDraw.screenWidth/320, (50+bitmap.getHeight())*rows*ViewDraw.screenWidth/320);
                    	modellist.addView(mssionView, layoutParams);
					}
					
					// Cell origin in design units is (cols*(6+bw), rows*(50+bh)), scaled by
					// screenWidth/320; with a 100 by 80 bitmap, i = 3 and width 640 this gives
					// left = 212 and top = 260.
					layoutParams =new AbsoluteLayout.LayoutParams(bitmap.getWidth()*ViewDraw.screenWidth/320, bitmap.getHeight()*ViewDraw.screenWidth/320, 
							(cols*6+cols*bitmap.getWidth())*ViewDraw.screenWidth/320, (50+bitmap.getHeight())*rows*ViewDraw.screenWidth/320);
					modellist.addView(modelview, layoutParams);					

					//队伍及状态图标,有图标时文字下移
					int playerraise = 0;
					if (World.localPlayer != null    &&  !model.isOrphan()) {

						// Models outside the local player's team get the leader icon when they are
						// their own root and the teammate icon otherwise.
						if(model.rootModel != World.localPlayer.rootModel)
						{
							ImageView tview = new ImageView(this.context);
							if (model == model.rootModel) {
								tview.setImageResource(RClassReader.drawable.teamleader_2);
								layoutParams=
									new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*28/320,ViewDraw.screenWidth*18/320, ( cols*6+cols*bitmap.getWidth()+20)*ViewDraw.screenWidth/320, ((50+bitmap.getHeight())*rows+95)*ViewDraw.screenWidth/320);
								modellist.addView(tview, layoutParams);
							} else {
								tview.setImageResource(RClassReader.drawable.teamate2);
								layoutParams=
									new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*28/320,ViewDraw.screenWidth*18/320,( cols*6+cols*bitmap.getWidth()+20)*ViewDraw.screenWidth/320, ((50+bitmap.getHeight())*rows+95)*ViewDraw.screenWidth/320);
								modellist.addView(tview, layoutParams);
							}
							playerraise = 20;
						}
					}
					// Members of the local player's team get a second icon set, placed at the same
					// spot as the one above.
					if (World.localPlayer != null && World.localPlayer.rootModel != null) {
						ImageView tview = new ImageView(this.context);
						if (model == World.localPlayer.rootModel ) {
							tview.setImageResource(RClassReader.drawable.teamleader_1);
							layoutParams=
								new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*28/320,ViewDraw.screenWidth*18/320,( cols*6+cols*bitmap.getWidth()+20)*ViewDraw.screenWidth/320, ((50+bitmap.getHeight())*rows+95)*ViewDraw.screenWidth/320);
							modellist.addView(tview, layoutParams);
						} else if (World.localPlayer.rootModel ==
							model.rootModel) {
							tview.setImageResource(RClassReader.drawable.teamate1);
							layoutParams=
								new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*28/320,ViewDraw.screenWidth*18/320, ( cols*6+cols*bitmap.getWidth()+20)*ViewDraw.screenWidth/320, ((50+bitmap.getHeight())*rows+95)*ViewDraw.screenWidth/320);
							modellist.addView(tview, layoutParams);
						}
						if (playerraise == 0) {
							playerraise = 20;
						}
					}
					// State 3 adds a 20 by 18 view at x + 40, placed like the other icons, and
					// also pushes the labels down.
					if (model.state  ==  3)
					{
						ImageView tview = new ImageView(this.context);
						layoutParams=
							new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*20/320,ViewDraw.screenWidth*18/320,( cols*6+cols*bitmap.getWidth()+40)*ViewDraw.screenWidth/320, ((50+bitmap.getHeight())*rows+95)*ViewDraw.screenWidth/320);
						modellist.addView(tview, layoutParams);
						if (playerraise == 0) {
							playerraise = 20;
						}
					}
					// An active model gets the fight icon, or the watch icon when its state is 2.
					if (model.isActive()) {
						ImageView tview = new ImageView(this.context);
						int statusIcon = RClassReader.drawable.fight_status;
						if (model.state == 2) {
							statusIcon = RClassReader.drawable.watch_status;
						}
						tview.setImageResource(statusIcon);
						layoutParams=
							new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*20/320,ViewDraw.screenWidth*18/320,( cols*6+cols*bitmap.getWidth()+50)*ViewDraw.screenWidth/320, ((50+bitmap.getHeight())*rows+95)*ViewDraw.screenWidth/320);
						modellist.addView(tview, layoutParams);
						if (playerraise == 0) {
							playerraise = 20;
						}
					}
					TextView ntview = new TextView(this.context);
					// The line shows the localized label and the model's kind; it is created in
					// both modes but added only when npcMode is false.
					ntview.setText(Common.getString(RClassReader.string.ATTRIBUTE_740) + ":" + (int) model.kind);
					ntview.setTextColor(Color.RED);
					ntview.setGravity(Gravity.CENTER);

					ntview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.smallTextSize);
					layoutParams=
						new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*100/320,AbsoluteLayout.LayoutParams.WRAP_CONTENT,( cols*6+cols*bitmap.getWidth()+5)*ViewDraw.screenWidth/320
											, ((50+bitmap.getHeight())*rows+95+playerraise)*ViewDraw.screenWidth/320);
					if (!npcMode) {
						modellist.addView(ntview, layoutParams);
					}

					//名字
					ntview = new TextView(this.context);
					ntview.setText(model.name);
					ntview.setTextColor(Color.BLACK);

					ntview.setGravity(Gravity.CENTER);

					ntview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.smallTextSize);
					// The name sits 15 design units below the kind line, at rows*(50+bh) + 110 +
					// playerraise.
					layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*100/320,AbsoluteLayout.LayoutParams.WRAP_CONTENT,(cols*6+cols*bitmap.getWidth()+5)*ViewDraw.screenWidth/320
										, (playerraise+(rows*(50+bitmap.getHeight())+110))*ViewDraw.screenWidth/320);
					modellist.addView(ntview, layoutParams);
				}
			}

			scrollView.addView(modellist);
			layoutParams=
				new AbsoluteLayout.LayoutParams(w, h, x, y);
			// The new grid is added after all other children, so it draws on top.
			this.addView(scrollView, layoutParams);
		}
	}

	/**
	 * 界面绘制 - 精灵绘制
	 */
	@Override
	public final void draw(Canvas g, int x, int y, Paint p) {
		// sprites and spritePositions are parallel: entry i is drawn at positions[i][0],
		// positions[i][1], so spritePositions must be at least as long as sprites. Null sprites
		// are skipped, and each frame advances before it is drawn.
		for (int i = 0; i < sprites.size(); i++) {
			GameSprite sprite = (GameSprite) sprites.get(i);
			int[] pos = (int[]) spritePositions.get(i);
			if (sprite != null) {
				//更新sprite
				sprite.advanceFrame();
				//绘制精灵
				sprite.draw(g, pos[0], pos[1], p);
			}

		}
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void release() {
	}
    
}
