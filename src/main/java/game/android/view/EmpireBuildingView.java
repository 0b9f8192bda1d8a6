/*
 * Shows 15 building slots as a list of rows under a map picture, with per-row buttons to build,
 * upgrade, advanced-upgrade and delete. setBuildings takes rows of int arrays, writes them into
 * the fixed buildings array slot by slot and binds a fresh BuildingAdapter. getView then derives
 * each row's name, icon, status text and visible buttons from that slot's fields. Every button
 * listener stores the tapped slot in selectedBuilding before calling notifyListener with a code
 * from 11 to 15, so a receiver should read getSelectedBuilding() after that call.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;

public class EmpireBuildingView extends MMO2LayOut
{
	/**
	 * State of one slot. slot is set once in the constructor; setBuildings overwrites the other
	 * four fields. typeIndex indexes both buildingIds and buildingNames, with 0 meaning no
	 * recognised type.
	 */
	public class Building
	{
		public int slot;
		public int typeIndex;
		public int buildingId;
		public int level;
		/**
		 * Divided by 60 for the status text, so 150 shows as 2; any value above 0 replaces the
		 * upgrade buttons with that text.
		 */
		public int remainingTime;
	}
	
	/**
	 * Child views of one row, kept in the row's tag so a recycled row can be rebound without
	 * rebuilding its views.
	 */
	static final class ViewHolder
	{
		AbsoluteLayout layout;
		ImageView icon;
		TextView nameText;
		ImageView upgradeIcon;
		ImageView upgradeAdvancedIcon;
		ImageView deleteIcon;
		TextView levelText;
		ImageView buildIcon;
	}
	
	/**
	 * The listeners and getView index the outer buildings field, not the constructor argument, so
	 * both must be the same array, as in every call in this class.
	 */
	public class BuildingAdapter extends ArrayAdapter<Building>
	{
		private Context context;
		
		public BuildingAdapter(Context context,Building[] buildings)
		{
			// The resource id is 0 because getView builds each row in code rather than inflating a
			// layout.
			super(context,0,buildings);
			this.context=context;
		}

		/**
		 * Each listener class keeps the row position it was bound to; the codes passed to
		 * notifyListener are 11 for the icon, 12 for upgrade, 13 for advanced upgrade, 14 for
		 * delete and 15 for build.
		 */
		final class ImageClickListener implements OnClickListener
		{
			private int position;
			
			ImageClickListener(int position)
			{
				this.position=position;
			}	

			@Override
			public final void onClick (View v)
			{
				// The slot is stored before notifying, so the receiver finds it through
				// getSelectedBuilding.
				selectedBuilding=buildings[position];
				notifyListener((short)11);
			}
		}
		
		final class UpgradeClickListener implements OnClickListener
		{
			private int position;
			
			UpgradeClickListener(int position)
			{
				this.position=position;
			}	

			@Override
			public final void onClick (View v)
			{
				selectedBuilding=buildings[position];
				notifyListener((short)12);
			}
		}
		
		final class UpgradeAdvancedClickListener implements OnClickListener
		{
			private int position;
			
			UpgradeAdvancedClickListener(int position)
			{
				this.position=position;
			}	

			@Override
			public final void onClick (View v)
			{
				selectedBuilding=buildings[position];
				notifyListener((short)13);
			}
		}
		
		final class DeleteClickListener implements OnClickListener
		{
			private int position;
			
			DeleteClickListener(int position)
			{
				this.position=position;
			}	

			@Override
			public final void onClick (View v)
			{
				// Slot 0 can never be deleted: a tap there shows a tip message instead of sending
				// code 14, and selectedBuilding keeps its previous value.
				if (position!=0)
				{
					selectedBuilding=buildings[position];
					notifyListener((short)14);
				}
				else
				{
					final String s1=Common.getString(R.string.TIPS);
		    		final String s2=AndroidText.cannotDeleteFirstBuilding;
					MainView.showMessageView(s1, s2);				
				}
			}
		}
		
		final class BuildClickListener implements OnClickListener
		{
			private int position;
			
			BuildClickListener(int position)
			{
				this.position=position;
			}	

			@Override
			public final void onClick (View v)
			{
				selectedBuilding=buildings[position];
				notifyListener((short)15);
			}
		}
		
		@Override
		public View getView(int position,View v,ViewGroup parent)
		{
			Building building=buildings[position];
    		ViewHolder viewHolder = null;
    		// Views are built only when no recycled row is offered. All sizes and offsets are
    		// scaled by screenWidth/320, so on a 640-pixel-wide screen the icon is 50 px square at
    		// x=6, y=10.
    		if (v == null) {
    			viewHolder = new ViewHolder();
    		
	            AbsoluteLayout layout = new AbsoluteLayout(context);
		    	v=layout;
	            viewHolder.layout=layout;
	            
		    	ImageView icon = new ImageView(context);
		    	AbsoluteLayout.LayoutParams layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*25/320,ViewDraw.screenWidth*25/320,ViewDraw.screenWidth*3/320,ViewDraw.screenWidth*5/320);
		    	layout.addView(icon,layoutParams);
		    	viewHolder.icon=icon;
		    	
		    	TextView nameText = new TextView(context);
		    	nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontSize);
		    	layoutParams=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,ViewDraw.screenWidth*32/320,ViewDraw.screenWidth*8/320);
		    	layout.addView(nameText,layoutParams);
		    	viewHolder.nameText=nameText;
		    	
		    	StateListDrawable upgradeImage=new StateListDrawable();
		    	// The pressed state is added first because StateListDrawable uses the first
		    	// matching entry, and a pressed view also matches the plain enabled set.
		    	upgradeImage.addState(pressedEnabledStates, context.getResources().getDrawable(RClassReader.drawable.icon_lvup2));
		    	upgradeImage.addState(enabledStates, context.getResources().getDrawable(RClassReader.drawable.icon_lvup1));
		    	ImageView upgradeIcon=new ImageView(context);
		    	upgradeIcon.setImageDrawable(upgradeImage);
		    	layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*42/320,ViewDraw.screenWidth*33/320,ViewDraw.screenWidth*205/320,ViewDraw.screenWidth*2/320);
		    	layout.addView(upgradeIcon,layoutParams);
		    	viewHolder.upgradeIcon=upgradeIcon;
		    	
		    	StateListDrawable upgradeAdvancedImage=new StateListDrawable();
		    	upgradeAdvancedImage.addState(pressedEnabledStates, context.getResources().getDrawable(RClassReader.drawable.icon_lvupa2));
		    	upgradeAdvancedImage.addState(enabledStates, context.getResources().getDrawable(RClassReader.drawable.icon_lvupa1));
		    	ImageView upgradeAdvancedIcon=new ImageView(context);
		    	upgradeAdvancedIcon.setImageDrawable(upgradeAdvancedImage);
		    	layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*42/320,ViewDraw.screenWidth*33/320,ViewDraw.screenWidth*240/320,ViewDraw.screenWidth*2/320);
		    	layout.addView(upgradeAdvancedIcon,layoutParams);
		    	viewHolder.upgradeAdvancedIcon=upgradeAdvancedIcon;
		    	
		    	// No state list here; the delete image is set on each bind because it depends on
		    	// the position.
		    	ImageView deleteIcon=new ImageView(context);
		    	layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*42/320,ViewDraw.screenWidth*33/320,ViewDraw.screenWidth*277/320,ViewDraw.screenWidth*2/320);
		    	layout.addView(deleteIcon,layoutParams);
		    	viewHolder.deleteIcon=deleteIcon;
		    	
		    	TextView levelText = new TextView(context);
		    	levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontSize);
		    	levelText.setTextColor(Color.rgb(57,33,9));
		    	layoutParams=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,ViewDraw.screenWidth*156/320,ViewDraw.screenWidth*8/320);
		    	layout.addView(levelText,layoutParams);
		    	viewHolder.levelText=levelText;
		    	
		    	StateListDrawable buildImage=new StateListDrawable();
		    	buildImage.addState(pressedEnabledStates, context.getResources().getDrawable(RClassReader.drawable.icon_build2));
		    	buildImage.addState(enabledStates, context.getResources().getDrawable(RClassReader.drawable.icon_build1));
		    	ImageView buildIcon=new ImageView(context);
		    	buildIcon.setImageDrawable(buildImage);
		    	layoutParams=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*47/320,ViewDraw.screenWidth*35/320,ViewDraw.screenWidth*270/320,ViewDraw.screenWidth*1/320);
		    	layout.addView(buildIcon,layoutParams);
		    	viewHolder.buildIcon=buildIcon;
		    	
				// The holder is attached so the else branch can fetch these views when the row is
				// recycled.
				v.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) v.getTag();
    		}
    		
    		// background
			if (position%2==0) {
					// Rows alternate backgrounds: even positions get list_2_1 and odd positions
					// get list_2_2.
					viewHolder.layout.setBackgroundResource(RClassReader.drawable.list_2_1);
			} else {
					viewHolder.layout.setBackgroundResource(RClassReader.drawable.list_2_2);
			}
    		
    		// icon
			viewHolder.icon.setImageResource(buildingImages[position]);
			// The icons are made non-focusable so they do not take focus from the list rows.
			viewHolder.icon.setFocusable(false);
			// A new listener is set on every bind because a recycled row view may last have shown
			// a different position.
			viewHolder.icon.setOnClickListener(new ImageClickListener(position));
			
			// name
			if (building.typeIndex==0)
			{
				// Type 0 means an empty slot or an unrecognised id, so the placeholder name is
				// shown in gray without a level.
				viewHolder.nameText.setTextColor(Color.GRAY);
		    	String name=buildingNames[0];
		    	viewHolder.nameText.setText(name);
			}
			else
			{
				viewHolder.nameText.setTextColor(Color.rgb(57,33,9));
		    	// For example, level 3 gives the type's name followed by "(Lv3)".
		    	String name=buildingNames[building.typeIndex]+"(Lv"+building.level+")";
		    	viewHolder.nameText.setText(name);
			}
			
	    	// level up
			viewHolder.upgradeIcon.setFocusable(false);
	    	viewHolder.upgradeIcon.setOnClickListener(new UpgradeClickListener(position));
	    	
	    	// level up
			viewHolder.upgradeAdvancedIcon.setFocusable(false);
	    	viewHolder.upgradeAdvancedIcon.setOnClickListener(new UpgradeAdvancedClickListener(position));
	    	
			// delete
	    	if (position==0)
	    		viewHolder.deleteIcon.setImageResource(RClassReader.drawable.icon_deletebuilding2);
	    	else
	    		viewHolder.deleteIcon.setImageResource(RClassReader.drawable.icon_deletebuilding1);
			viewHolder.deleteIcon.setFocusable(false);
	    	viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(position));
	    	
			// info
	    	String levelString=Common.getString(R.string.MESSAGE,new Object[]{building.remainingTime/60,building.level+1});
	    	
	    	// At level 0 the timed text is replaced by the under-construction text, except for
	    	// building id 70, which keeps the timed message.
	    	if (building.level==0&&building.buildingId!=70)
	    	{
	    		levelString=Common.getString(R.string.BUILDING_DOING);
	    		levelString+="...";
	    	}
	    	
	    	viewHolder.levelText.setText(levelString);
    		
			// build
	    	viewHolder.buildIcon.setOnClickListener(new BuildClickListener(position));
	    	
    		// choose which to show
	    	viewHolder.upgradeIcon.setVisibility(View.INVISIBLE);
	    	viewHolder.upgradeAdvancedIcon.setVisibility(View.INVISIBLE);
	    	viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
	    	viewHolder.levelText.setVisibility(View.INVISIBLE);
	    	viewHolder.buildIcon.setVisibility(View.INVISIBLE);
	    	
	    	// Any id below buildingIds[1], including 0 for an empty slot, counts as no building
	    	// and shows only the build button. Otherwise delete is always shown, plus either the
	    	// status text while time remains or both upgrade buttons.
	    	if (building.buildingId<buildingIds[1])
	    	{
	    		viewHolder.buildIcon.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		viewHolder.deleteIcon.setVisibility(View.VISIBLE);
	    		if (building.remainingTime>0)
	    			viewHolder.levelText.setVisibility(View.VISIBLE);
	    		else
	    		{
	    			viewHolder.upgradeIcon.setVisibility(View.VISIBLE);
    				viewHolder.upgradeAdvancedIcon.setVisibility(View.VISIBLE);
	    		}
    			
	    	}
	    	
			return v;
		}
	}
	
    private ImageView mapImage = null;
    private ListView buildingList = null;
    private BuildingAdapter adapter = null;
    /**
     * One entry per list row; the constructor creates all 15 objects, and they are mutated in
     * place afterwards.
     */
    private Building[] buildings=new Building[15];
    private Building selectedBuilding = null;
    /**
     * Index-aligned with buildingNames, 18 entries each; entry 0 is a placeholder that the type
     * lookup never matches.
     */
    public int[] buildingIds={-1,51,52,53,54,55,56,57,58,59,60,62,64,65,66,68,70,72};
    public String[] buildingNames={
    		Common.getString(R.string.NOBUILDING),
    		Common.getString(R.string.BULDING_NAME_51),
    		Common.getString(R.string.BULDING_NAME_52),
    		Common.getString(R.string.BULDING_NAME_53),
    		Common.getString(R.string.BULDING_NAME_54),
    		Common.getString(R.string.BULDING_NAME_55),
    		Common.getString(R.string.BULDING_NAME_56),
    		Common.getString(R.string.BULDING_NAME_57),
    		Common.getString(R.string.BULDING_NAME_58),
    		Common.getString(R.string.BULDING_NAME_59),
    		Common.getString(R.string.BULDING_NAME_60),
    		Common.getString(R.string.BULDING_NAME_62),
    		Common.getString(R.string.BULDING_NAME_64),
    		Common.getString(R.string.BULDING_NAME_65),
    		Common.getString(R.string.BULDING_NAME_66),
    		Common.getString(R.string.BULDING_NAME_68),
    		Common.getString(R.string.BULDING_NAME_70),
    		Common.getString(R.string.BULDING_NAME_72)
    };
    /**
     * Fifteen drawables, one per row position.
     */
    private int[] buildingImages={
    		RClassReader.drawable.build1,
    		RClassReader.drawable.build2,
    		RClassReader.drawable.build3,
    		RClassReader.drawable.build4,
    		RClassReader.drawable.build5,
    		RClassReader.drawable.build6,
    		RClassReader.drawable.build7,
    		RClassReader.drawable.build8,
    		RClassReader.drawable.build9,
    		RClassReader.drawable.build10,
    		RClassReader.drawable.build11,
    		RClassReader.drawable.build12,
    		RClassReader.drawable.build13,
    		RClassReader.drawable.build14,
    		RClassReader.drawable.build15,
    };
    private Context context;

    /**
     * Null until a row button other than the slot-0 delete is tapped. The result is a live element
     * of buildings, so a later setBuildings call changes its fields.
     */
    public final Building getSelectedBuilding()
    {
    	return selectedBuilding;
    }
    
    public final void setMapType(int mapType) {
    	// Only values 1 to 4 change the picture; any other value leaves the current map untouched.
    	// mapImage must already exist.
    	if (mapType>0&&mapType<=4) {
    		int imageId=R.drawable.map_eastland;
    		switch(mapType) {
    			case 1:
    				imageId=R.drawable.map_eastland;
    				break;
    			case 2:
    				imageId=R.drawable.map_nodic;
    				break;
    			case 3:
    				imageId=R.drawable.map_atlantis;
    				break;
    			case 4:
    				imageId=R.drawable.map_maya;
    				break;
    			default:
    				break;
    		}
    		mapImage.setImageResource(imageId);
    	}
    }
    
    /**
     * 构造函数
     */
    public EmpireBuildingView(Context context, short viewId)
    {
    	super(context, viewId);
    	this.context=context;
    	
    	// init
        Paint paint = new Paint();
        
        // init data
        for (int i=0;i<15;i++)
        {
        	buildings[i] = new Building();
        	buildings[i].slot=i;
        }
        
    	// set back ground kuang
        ViewDraw.addBackground(context,this);
        
        // set title
        paint.setTextSize(Common.titleFontSize);
        // The title is centred by measuring a sample text at the title font size and offsetting
        // half of that width left of centerX.
        int titleW=ViewDraw.getTextWidth(AndroidText.titleWidthSample, paint);
    	BorderTextView title = new BorderTextView(context, 4, 0, 0xFFFFFF);
    	title.setText(AndroidText.empireBuildingTitle);
    	title.setTextSize(Common.titleFontSize);
    	AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.centerX - titleW/2, ViewDraw.screenWidth*15/320);
    	addView(title, layoutParams);
    	
        // add back button
        StateListDrawable downLandData = new StateListDrawable();
        downLandData.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawable.but_8_2));
        downLandData.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawable.but_8_1));
        ImageView backImage = new ImageView(context);
        backImage.setImageDrawable(downLandData);
    	// The listener receives this view so it can act on the screen it belongs to.
    	backImage.setOnClickListener(new EmpireBuildingBackListener(this));
    	layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*44/320,ViewDraw.screenWidth*44/320,0,ViewDraw.screenWidth*2/320);
    	addView(backImage, layoutParams);
    	
    	// map image
        mapImage = new ImageView(context);
    	// The map spans the full width and sits 43/320 of the width below the top.
    	layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*320/320,ViewDraw.screenWidth*134/320,0,ViewDraw.screenWidth*43/320);
    	addView(mapImage, layoutParams);
    	
    	// default map
    	setMapType(3);
    	
    	// draw other
        TextView gg=new TextView(context);
        gg.setText(AndroidText.buildingListLabel);
        gg.setTextColor(Color.rgb(112,43,10));
	    gg.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontSize);
	    gg.getPaint().setFakeBoldText(true);
    	layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*38/320, ViewDraw.screenWidth*51/320);
    	addView(gg, layoutParams);
    	
        // Wraps the same buildings array, so it starts with 15 empty rows until setBuildings
        // supplies data.
        adapter=new BuildingAdapter(context,buildings);
    	buildingList = new ListView(context);
    	buildingList.setDividerHeight(0);
    	buildingList.setCacheColorHint(Color.GRAY);
    	buildingList.setAdapter(adapter);
    	buildingList.setClickable(false);
    	// The list starts 178/320 of the width down and runs to the bottom: its height is
    	// screenHeight minus 180/320 of the width.
    	layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*312/320,ViewDraw.screenHeight-ViewDraw.screenWidth*180/320,ViewDraw.screenWidth*4/320,ViewDraw.screenWidth*178/320);
    	addView(buildingList, layoutParams);
    }
    
    /**
     * Each int[] holds slot, building id, level and remaining time, so it needs at least four
     * entries. Null input is ignored and keeps the current rows.
     */
    public final void setBuildings(Vector<int[]> data)
    {
    	if (data!=null)
    	{
	    	// Every slot is reset first, so any slot absent from data shows as empty.
	    	for (int i=0;i<15;i++)
	    	{
	    		// init
	        	buildings[i].typeIndex=0;
	        	buildings[i].buildingId=0;
	        	buildings[i].level=0;
	        	buildings[i].remainingTime=0;
	    	}
	    	
	    	for (int i=0;i<data.size();i++)
	    	{
	    		// set
	    		int[] info=data.get(i);
	    		// Entries whose slot is outside 0 to 14 are skipped. When a slot appears twice,
	    		// the later entry wins.
	    		if (info[0]>=0&&info[0]<=14)
	    		{
	    			int typeIndex=0;
	    			// Searches backwards and stops before index 0, so the -1 placeholder never
	    			// matches; id 53 gives 3. An unknown id leaves typeIndex 0 but keeps
	    			// buildingId, so an unknown id of 51 or above still shows delete and upgrade
	    			// buttons under the placeholder name.
	    			for (int j=buildingIds.length-1;j>0;j--)
	    			{
	    				if (buildingIds[j]==info[1])
	    				{
	    					typeIndex=j;
	    					break;
	    				}
	    			}
	    			
	    			buildings[info[0]].typeIndex=typeIndex;
		        	buildings[info[0]].buildingId=info[1];
		        	buildings[info[0]].level=info[2];
		        	buildings[info[0]].remainingTime=info[3];
	    		}
	    	}
	    	
	    	// A new adapter is bound so the list rebuilds every row from the updated array.
	    	adapter=new BuildingAdapter(context,buildings);
	    	buildingList.setAdapter(adapter);
    	}
    }

	@Override
	public final void release() {
		
	}

	/**
	 * Paints nothing itself; the screen is made of the child views added in the constructor.
	 */
	@Override
	public final void draw(Canvas canvas,int width,int height, Paint paint) {
	}

	@Override
	public final void onUpdate() {

	}

	@Override
	public final void reload() {

	}
}
