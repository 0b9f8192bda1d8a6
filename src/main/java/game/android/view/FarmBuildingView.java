/*
 * Builds a fixed-position farm panel with four building rows and fills those rows from farm
 * building records. The constructor lays out every child view once at absolute coordinates, gives
 * each row's image, level line and upgrade icon its row number as view id, and wires clicks to
 * listener objects that receive this view. updateBuildings then writes each record's type, level
 * and remaining upgrade seconds into the buildings array and into the matching row's views.
 * getSelectedIndex and getBuildingData only read fields.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.FarmBuilding;
import game.android.main.ViewDraw;

public class FarmBuildingView extends MMO2LayOut
{
	FarmBuildingData buildingData;
	private ImageView[] buildingImages = null;
	private TextView[] levelTexts = null;
	private TextView[] statusTexts = null;
	private ImageView[] upgradeIcons = null;
	/**
	 * Indexed by the type value from toIntArray()[1]; slot 0 is an empty name, so type 0 gives a
	 * row with no name before " Lv".
	 */
	private String[] buildingNames = {"", Common.getString(R.string.FARM_BUILDING_POND), Common.getString(R.string.FARM_BUILDING_MINE),
									  Common.getString(R.string.FARM_BUILDING_WOOD), AndroidText.farmBuildingExtraName};
	/**
	 * Parallel to buildingNames: the same type index picks the row's image, and type 0 maps to
	 * resource id 0.
	 */
	private int[] imageResIds =
	{ 0, 
	  R.drawable.farm_fish, R.drawable.farm_ore, R.drawable.farm_timber, R.drawable.farm_grain,
	};
	
	/**
	 * Starts at -1, outside the 0–3 row range, and is public so code outside this class can set
	 * it.
	 */
	public int pendingIndex = -1;
	int selectedIndex;
	/**
	 * Model copy of the four rows, written by updateBuildings at the same index as the row views.
	 */
	FarmBuildingData[] buildings;
	
	public final FarmBuildingData getBuildingData()
	{
		return buildingData;
	}
	
	/**
	 * Sizes and offsets are absolute pixels inside an AbsoluteLayout, and -2 in LayoutParams is
	 * WRAP_CONTENT. Everything, including the four FarmBuildingData slots at the end, is created
	 * here, so updateBuildings must only run after construction.
	 */
	public FarmBuildingView(Context context, short color)
    {
        super(context, color);
        Paint paint = new Paint();
        ViewDraw.addBackground(context, this);
        
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.bg_24_2_content);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(311, 341, 4, 60);
        addView(imageView, layoutParams);
        
        paint.setTextSize(20);
        // m is the title's width at size 20, so placing it at centerX - m/2 centers it; e.g. a
        // 120px title with centerX 160 starts at x=100.
        int m = ViewDraw.getTextWidth(AndroidText.farmBuildingTitle, paint);
        BorderTextView borderTextView = new BorderTextView(context, 4, 0, 0xFFFFFF);
        borderTextView.setText(AndroidText.farmBuildingTitle);
        borderTextView.setTextSize(20);
        
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - m / 2, 15);
        addView(borderTextView, layoutParams);
        
        // StateListDrawable uses the first state set that matches, so the pressed image must be
        // added before the plain enabled one or it would never show.
        StateListDrawable stateDrawable1 = new StateListDrawable();
        stateDrawable1.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_2));
        stateDrawable1.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_1));
        ImageView imageView2 = new ImageView(context);
        imageView2.setImageDrawable(stateDrawable1);
        imageView2.setOnClickListener(new FarmBuildingSlotOpenClickListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 2);
        addView(imageView2, layoutParams);
        
        BorderTextView borderTextView2 = new BorderTextView(context, 3, 0, 0xFFFFFF);
        borderTextView2.setText(Common.getString(R.string.FARM_BUILDING_MANAGE));
        borderTextView2.setTextSize(14);
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 13, 54);
        addView(borderTextView2, layoutParams);
         
		// Rows are 81px apart: row b's image sits at y = 81 + 81b, so row 3 lands at 324.
		buildingImages = new ImageView[4];
		for (byte b = 0; b < 4; b++)
		{
			buildingImages[b] = new ImageView(context);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 27, b * 81 + 81);
			addView(buildingImages[b], layoutParams);
			// The row number is stored as the view id so the row can be read back from the clicked
			// view.
			buildingImages[b].setId(b);
			buildingImages[b].setOnClickListener(new FarmBuildingPlotSelectClickListener(this));
		}
		
		levelTexts = new TextView[4];
		for (byte b = 0; b < 4; b++)
		{
			levelTexts[b] = new TextView(context);
			levelTexts[b].setTextColor(Color.rgb(62, 33, 25));
			levelTexts[b].setTextSize(14);
			// Tapping the underlined level line of an empty (level 0) plot asks how to upgrade it (action 25).
			levelTexts[b].setId(b);
			levelTexts[b].setOnClickListener(new FarmBuildingPlotEmptyClickListener(this));
			// The level line sits 9px below the image top: row 0 at y=90, row 3 at 333.
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 106, b * 81 + 90);
			addView(levelTexts[b], layoutParams);
		}
		
		statusTexts = new TextView[4];
		for (byte b = 0; b < 4; b++)
		{
			statusTexts[b] = new TextView(context);
			statusTexts[b].setTextColor(Color.rgb(62, 33, 25));
			statusTexts[b].setTextSize(14);
			// The status line at 127 + 81b stays empty unless the row has an upgrade running.
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 106, b * 81 + 127);
			addView(statusTexts[b], layoutParams);
		}
		
		upgradeIcons = new ImageView[4];
		for (byte b = 0; b < 4; b++)
		{
			 StateListDrawable stateDrawable = new StateListDrawable();
			 // Selected is added first so a row that updateBuildings marks selected (upgrade in
			 // progress) shows icon_lvup1_0 even while pressed; the plain enabled image is the
			 // fallback.
			 stateDrawable.addState(View.ENABLED_SELECTED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_lvup1_0));
			 stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_lvup2));
			 stateDrawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_lvup1));
			 upgradeIcons[b] = new ImageView(context);
			 upgradeIcons[b].setImageDrawable(stateDrawable);
			 upgradeIcons[b].setId(b);
			 upgradeIcons[b].setOnClickListener(new FarmBuildingAction21ClickListener(this));
	         layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 266, b * 81 + 121);
	         addView(upgradeIcons[b], layoutParams);
		}
		
		StateListDrawable stateDrawable2 = new StateListDrawable();
		stateDrawable2.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_2));
		stateDrawable2.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21_1));
		Button button1 = new Button(context);
		button1.setBackgroundDrawable(stateDrawable2);
		button1.setTextSize(14);
		button1.setTextColor(Color.rgb(69, 45, 21));
		button1.setPadding(0, 0, 0, 0);
		button1.setGravity(Gravity.CENTER);
		button1.setText(Common.getString(R.string.FARM_DELETE));
		// Uses the same listener class as the upgrade icons, but this button gets no id.
		button1.setOnClickListener(new FarmBuildingAction21ClickListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 4, 420);
        addView(button1, layoutParams);
        
        StateListDrawable stateDrawable3 = new StateListDrawable();
        stateDrawable3.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_2));
        stateDrawable3.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
        Button button2 = new Button(context);
        button2.setBackgroundDrawable(stateDrawable3);
        button2.setTextSize(14);
        button2.setTextColor(Color.rgb(69, 45, 21));
        button2.setPadding(0, 0, 0, 0);
        button2.setGravity(Gravity.CENTER);
        button2.setText(AndroidText.farmBuildingActionText);
        // Both lower-right buttons use FarmBuildingAction22ClickListener and set no id.
        button2.setOnClickListener(new FarmBuildingAction22ClickListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 150, 420);
        addView(button2, layoutParams);
        
        StateListDrawable stateDrawable4 = new StateListDrawable();
        stateDrawable4.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_2));
        stateDrawable4.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_21a_1));
        Button button3 = new Button(context);
        button3.setBackgroundDrawable(stateDrawable4);
        button3.setTextSize(14);
        button3.setTextColor(Color.rgb(69, 45, 21));
        button3.setPadding(0, 0, 0, 0);
        button3.setGravity(Gravity.CENTER);
        button3.setText(Common.getString(R.string.FARM_ENTER));
        button3.setOnClickListener(new FarmBuildingAction22ClickListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 232, 420);
        addView(button3, layoutParams);
        
        // One empty record per row, so updateBuildings can write fields without null checks.
        buildings = new FarmBuildingData[4];
		for (byte b = 0; b < 4; b++)
		{
			buildings[b] = new FarmBuildingData();
		}
    }
	
	/**
	 * Vector element i fills row i, so at most four entries fit the four-row arrays; a null entry
	 * or a null toIntArray result leaves that row as it was. From the array, index 1 is the type
	 * (0–4, indexing imageResIds and buildingNames), index 2 the level and index 3 the remaining
	 * upgrade seconds; index 0 is not read.
	 */
	public final void updateBuildings(Vector<FarmBuilding> buildings)
	{
		// size() is never negative, so this test always passes and an empty vector just skips the
		// loop.
		if (buildings.size() >= 0)
        {
            for (int i = 0; i < buildings.size(); i++)
            {
                FarmBuilding b = (FarmBuilding)buildings.elementAt(i);
                
                if (b != null)
                {
                	int[] data = b.toIntArray();
                	if (data != null)
                	{
                		this.buildings[i].type = data[1];
                		this.buildings[i].level = data[2];
                		this.buildings[i].upgradeTime = data[3];
                		buildingImages[i].setImageResource(imageResIds[data[1]]);
                		// The level line reads like "<name> Lv3" and is underlined through HTML.
                		String buildingText = buildingNames[data[1]] + " Lv" + data[2];
                        levelTexts[i].setText(Html.fromHtml("<u>" + buildingText + "</u>"));
                        String levelText = "";
                        if(data[3] > 0)
                        {
                        	// Seconds are split into whole hours and leftover minutes; e.g. 3725
                        	// gives 3725/3600 = 1 hour and 3725/60 % 60 = 62 % 60 = 2 minutes,
                        	// with the seconds dropped.
                        	levelText = Common.getString(R.string.UPGRADING) + "(" + data[3] / 3600 + Common.getString(R.string.HOUR) + data[3] / 60 % 60  + Common.getString(R.string.MIN) + ")";
                        }
                        statusTexts[i].setText(levelText);
                        // Reset before the check so a row whose upgrade has finished loses the
                        // selected icon on the next update.
                        upgradeIcons[i].setSelected(false);
                        if(data[3] > 0)
                        {
                        	upgradeIcons[i].setSelected(true);
                        }
                	}
                }
            }
        }
	}
	
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	/**
	 * Left empty: the panel is drawn entirely by the child views added in the constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int x, int y,
	        Paint paint)
	{
	}
	
	/**
	 * These lifecycle hooks from MMO2LayOut do nothing for this panel.
	 */
	@Override
	public final void onUpdate()
	{
	}
	
	@Override
	public final void reload()
	{
	}
	
	@Override
	public final void release()
	{
	}
	
	/**
	 * Per-row record: type is the index used for name and image, level the displayed level, and
	 * upgradeTime the remaining upgrade seconds, 0 when idle.
	 */
	public class FarmBuildingData
	{
		public int type;
		public int level;
		public int upgradeTime;
	}
}
