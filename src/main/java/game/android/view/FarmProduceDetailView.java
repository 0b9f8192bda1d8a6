/*
 * Shows a ten-row detail sheet for one farm building's production setup and lets the player change
 * the worker grade and the two tool slots. The constructor builds fixed label and value rows once;
 * setBuilding then binds a FarmBuilding and a mode and fills every value row. Mode 1 adds red
 * selection prompts and computes cost and times from the building, mode 3 blanks the point row,
 * and mode 4 hides the confirm button and empties the hint. setWorkerCount and setTool write
 * straight into the bound building and refresh the affected rows through refreshDetails, so
 * setBuilding must have bound a building first.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.FarmBuilding;
import game.android.main.Item;
import game.android.main.ViewDraw;
import game.android.main.World;

public class FarmProduceDetailView extends MMO2LayOut {
	/**
	 * Static, so every label is resolved through Common.getString when the class is first
	 * initialized, and Common must already return strings by then. Label i sits on the same row as
	 * rowValues[i].
	 */
	private static final String[] labels = new String[] {Common.getString(R.string.FARM_WORKER), Common.getString(R.string.FARM_TOOLS) + "1", Common.getString(R.string.FARM_TOOLS_EFEECT), Common.getString(R.string.FARM_TOOLS) + "2", Common.getString(R.string.FARM_TOOLS_EFEECT), Common.getString(R.string.FARM_PRODUCE_REQ),
		Common.getString(R.string.FARM_CURRENT_POINT), Common.getString(R.string.FARM_PRODUCE_POINT), Common.getString(R.string.COMPLETE_TIME), Common.getString(R.string.FARM_STEAL_DEFEND_TIME)};
	/**
	 * Set by setBuilding; refreshDetails only tells mode 1 apart from all others.
	 */
	public int mode;
	private TextView titleText = null;
	private ImageView[] rowBackgrounds = null;
	TextView[] rowValues = null;
	private TextView hintText = null;
	private ImageView confirmButton = null;
	/**
	 * Held by reference: setBuilding, setWorkerCount and setTool change its fields in place, so
	 * the caller's object sees the edits.
	 */
	public FarmBuilding building = null;
	
	public FarmProduceDetailView(Context context, short type)
    {
        super(context, type);
        Paint paint = new Paint();
        ViewDraw.addBackground(context, this, true);
        paint.setTextSize(20);
        // y holds the title's pixel width at size 20, used to center the title on centerX.
        int y = ViewDraw.getTextWidth(AndroidText.farmProduceTitle, paint);
        BorderTextView borderTextView = new BorderTextView(context, 4, 0, 0xFFFFFF);
        borderTextView.setText(AndroidText.farmProduceTitle);
        borderTextView.setTextSize(20);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - y / 2, 15);
        addView(borderTextView, layoutParams);
    	 
        StateListDrawable stateDrawable1 = new StateListDrawable();
        stateDrawable1.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_2));
        stateDrawable1.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_1));
        ImageView imageView1 = new ImageView(context);
        imageView1.setImageDrawable(stateDrawable1);
        imageView1.setOnClickListener(new FarmProduceDetailAction2ClickListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 2);
        addView(imageView1, layoutParams);
        
		ImageView imageView2 = new ImageView(context);
		imageView2.setImageResource(R.drawable.list_2_top);
		layoutParams = new AbsoluteLayout.LayoutParams(312, 36, 4, 47);
	    addView(imageView2, layoutParams);
	    
	    titleText = new TextView(context);
	    titleText.setTextColor(Color.rgb(62, 33, 25));
	    titleText.setTextSize(15);
	    titleText.setText(AndroidText.farmProduceHeader);
	    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 135, 55);
	    addView(titleText, layoutParams);
	        
	    // Ten 36px backgrounds on a 35px pitch, so each overlaps the one above by 1px; even rows
	    // use list_2_2 and odd rows list_2_1. Row i starts at y = 82 + 35i, e.g. row 9 at 397.
	    rowBackgrounds = new ImageView[10];
	    for (int i = 0; i < 10; i++)
	    {
	        rowBackgrounds[i] = new ImageView(context);
	        if(i % 2 == 0)
	        {
	        	rowBackgrounds[i].setImageResource(R.drawable.list_2_2);
	        }
	        else
	        {
	        	rowBackgrounds[i].setImageResource(R.drawable.list_2_1);
	        }
	        layoutParams = new AbsoluteLayout.LayoutParams(312, 36, 4, i * 35 + 82);
	        addView(rowBackgrounds[i], layoutParams);
	    }
		
		// One fixed label per row, 8px below the row top; labels never change after construction.
		for (byte label = 0; label < labels.length; label++)
		{
			TextView v = new TextView(context);
			v.setTextColor(Color.rgb(62, 33, 25));
			v.setTextSize(14);
			v.setText(labels[label]);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 14, label * 35 + 90);
			addView(v, layoutParams);
		}
		
		rowValues = new TextView[10];
		for (byte i = 0; i < 10; i++)
		 {
			// Values are 175px wide, right-aligned from x=130 on a single line; rows 1–4 below
			// also get a marquee repeated without limit, so text wider than the box scrolls
			// instead of wrapping.
			rowValues[i] = new MarqueeTextView(context);
			rowValues[i].setTextColor(Color.rgb(62, 33, 25));
			rowValues[i].setTextSize(14);
			rowValues[i].setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			rowValues[i].setSingleLine(true);
			layoutParams = new AbsoluteLayout.LayoutParams(175, 25, 130, i * 35 + 88);
			addView(rowValues[i], layoutParams);
		 }
		// Only rows 0 to 4 take taps, each with its own listener type; rows 5–9 are display-only.
		rowValues[0].setOnClickListener(new FarmProduceDetailUiTypeClickListener(this));
		rowValues[1].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		rowValues[1].setMarqueeRepeatLimit(-1);
		rowValues[1].setOnClickListener(new FarmProduceDetailAction22ClickListener(this));
		rowValues[2].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		rowValues[2].setMarqueeRepeatLimit(-1);
		rowValues[2].setOnClickListener(new FarmProduceDetailInfoField2ClickListener(this));
		rowValues[3].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		rowValues[3].setMarqueeRepeatLimit(-1);
		rowValues[3].setOnClickListener(new FarmProduceDetailAction23ClickListener(this));
		rowValues[4].setEllipsize(TextUtils.TruncateAt.MARQUEE);
		rowValues[4].setMarqueeRepeatLimit(-1);
		rowValues[4].setOnClickListener(new FarmProduceDetailInfoField4ClickListener(this));
	    
	    hintText = new TextView(context);
		hintText.setTextColor(Color.rgb(62, 33, 25));
		hintText.setTextSize(15);
		hintText.setText(AndroidText.farmProduceHint);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 194, 444);
		addView(hintText, layoutParams);
		
		StateListDrawable stateDrawable2 = new StateListDrawable();
		stateDrawable2.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.ok_4_2));
		stateDrawable2.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.ok_4_1));
		confirmButton = new ImageView(context);
		confirmButton.setImageDrawable(stateDrawable2);
		// Hidden by setBuilding in mode 4.
		confirmButton.setOnClickListener(new FarmProduceDetailUiTypeActionClickListener(this));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 257, 432);
	    addView(confirmButton, layoutParams);
    }
	
	@Override
	public final void draw(Canvas canvas, int x, int y,
	        Paint paint)
	{
	}
	
	/**
	 * A null building is ignored and the view keeps what it showed before. Rows are filled in
	 * order from the building's fields; mode 1 (flag) switches rows 0, 1, 3 and 7–9 to their
	 * prompt and computed forms.
	 */
	public final void setBuilding(FarmBuilding building, int mode)
	{
		if(building != null)
		{
			this.building = building;
			this.mode = mode;
			String s = FarmBuilding.getTypeName(this.building.status) + " " + this.building.level + Common.getString(R.string.LEVEL);
			titleText.setText(s);
			boolean flag = this.mode == 1; 
			String suffix = "";
			if(flag)
			{
				// Mode 1 resets the worker grade to 1 on the bound building itself, so the
				// production row starts from grade 1.
				this.building.grade = 1;
				suffix = "(" + Common.colorText(AndroidText.selectWorkerText, 0xFF0000) + ")";
			}
			String workerText = this.building.grade + "级工人" + suffix;
			rowValues[0].setText(Html.fromHtml(workerText));
			
			String name1 = "无道具";
			// An item id of 0 or less means the slot is empty, and the placeholder text is shown
			// instead of the title.
			if(this.building.item1Id > 0)
			{
				name1 = this.building.title;
			}
			String item1Name = name1 + (flag ? "(" + Common.colorText("选择道具", 0xFF0000) + ")": "");
			rowValues[1].setText(Html.fromHtml(item1Name));
			rowValues[2].setText(Html.fromHtml(this.building.info2));
			
			String name2 = "无道具";
			if(this.building.item2Id > 0)
			{
				// The second tool's name lives in info1 and its effect in info3, while the first
				// uses title and info2.
				name2 = this.building.info1;
			}
			String item2Name = name2 + (flag ? "(" + Common.colorText("选择道具", 0xFF0000) + ")": "");
			rowValues[3].setText(Html.fromHtml(item2Name));
			rowValues[4].setText(Html.fromHtml(this.building.info3));
		
			// Production depends on level, worker grade and bonus; in mode 1 it therefore reflects
			// the reset grade of 1.
			String productionText = FarmBuilding.calcProduction(this.building.level, this.building.grade, this.building.bonus) + Common.getString(R.string.MONEY4);
			rowValues[5].setText(Html.fromHtml(productionText));
			
			String pointText;
			// Mode 3 shows "--" instead of the player's stat 109.
			if(this.mode == 3)
			{
				pointText = "--";
			}
			else
			{
				pointText = Common.colorText("" + World.localPlayer.getStat((byte) 109), 0xFF) + Common.getString(R.string.MONEY4);
			}
			rowValues[6].setText(Html.fromHtml(pointText));
			
			String produceText;
			if(flag)
			{
				// Mode 1 computes the point cost from the building with World.producePointBase;
				// other modes show the stored reserved2.
				produceText = this.building.calcCost(World.producePointBase) + Common.getString(R.string.POINT);
			}
			else
			{
				produceText = this.building.reserved2 + Common.getString(R.string.POINT);
			}
			rowValues[7].setText(Html.fromHtml(produceText));
			
			// Mode 1 formats getStealAmount here and getStealTime in the next row; other modes use
			// getStateText and the formatted getCost.
			String stateText;
			if(flag)
			{
				stateText = BuildingPanel.formatTime(this.building.getStealAmount(), false);
			}
			else
			{
				stateText = this.building.getStateText();
			}
			rowValues[8].setText(Html.fromHtml(stateText));
			
			String timeText;
			if(flag)
			{
				timeText = BuildingPanel.formatTime(this.building.getStealTime(), false);
			} 
			else
			{
				timeText = BuildingPanel.formatTime(this.building.getCost(), false);
			}
			rowValues[9].setText(Html.fromHtml(timeText));
			
			// modes other than 1 to 4 keep the last row's text as the hint
			String h_text = timeText;
			if(flag)
			{
				h_text = AndroidText.farmProduceHint;
			} 
			else if(this.mode == 2 || this.mode == 3)
			{
				h_text = AndroidText.farmProduceModeHint;
			} 
			else if(this.mode == 4)
			{
				h_text = "";
			}
			hintText.setText(h_text);
			
			// INVISIBLE rather than GONE, so the button keeps its place in the layout but can't be
			// seen or tapped.
			if (this.mode == 4)
			{
		    	confirmButton.setVisibility(View.INVISIBLE);
		    }
		    else
		    {
		    	confirmButton.setVisibility(View.VISIBLE);
		    }
		}
	}
	
	/**
	 * Needs a building bound by setBuilding first. It writes c into building.grade unchecked,
	 * always shows the selection suffix as in mode 1, recomputes production, and then updates rows
	 * 7–9 for the current mode through refreshDetails.
	 */
	public final void setWorkerCount(int c) 
	{
		building.grade = c;
		String suffix = "(" + Common.colorText(AndroidText.selectWorkerText, 0xFF0000) + ")";
		String workerText = building.grade + AndroidText.workerLevelSuffix + suffix;
		rowValues[0].setText(Html.fromHtml(workerText));
		String productionText = FarmBuilding.calcProduction(building.level, building.grade, building.bonus) + Common.getString(R.string.MONEY4);
		rowValues[5].setText(Html.fromHtml(productionText));
		refreshDetails();
	}

	/**
	 * Index 1 edits the first slot and any other index the second. A null item only sets the id to
	 * 0; the old name stays in title or info1 but is no longer shown, because the id check falls
	 * back to the placeholder. name becomes the slot's effect text in both cases.
	 */
	public final void setTool(int index, String name, Item item) 
	{
		if(index == 1)
		{
			if(item == null)
				building.item1Id = 0;
			else
			{
				building.item1Id = item.itemId;
				building.title = item.name;
			}
			building.info2 = name;
		}
		else
		{
			if(item == null)
				building.item2Id = 0;
			else
			{
				building.item2Id = item.itemId;
				building.info1 = item.name;
			}
			building.info3 = name;
		}
		// The select prompt is appended whatever the mode, matching the mode 1 layout.
		String suffix = "(" + Common.colorText("选择道具", 0xFF0000) + ")";
		if(index == 1)
		{
			String n = building.item1Id > 0 ? building.title : "无道具";
			String itemName = n + suffix;
			rowValues[1].setText(Html.fromHtml(itemName));
			rowValues[2].setText(Html.fromHtml(building.info2));
		}
		else
		{
			String n = building.item2Id > 0 ? building.info1 : "无道具";
			String itemName = n + suffix;
			rowValues[3].setText(Html.fromHtml(itemName));
			rowValues[4].setText(Html.fromHtml(building.info3));
		}
		refreshDetails();
	}
	
	/**
	 * Recomputes rows 7–9 the same way setBuilding does for the current mode, so that mode 1's
	 * cost and times follow worker and tool changes.
	 */
	private void refreshDetails()
	{
		if(mode == 1)
		{
			String produceText = building.calcCost(World.producePointBase) + Common.getString(R.string.POINT);
			rowValues[7].setText(Html.fromHtml(produceText));
			rowValues[8].setText(Html.fromHtml(BuildingPanel.formatTime(building.getStealAmount(), false)));
			rowValues[9].setText(Html.fromHtml(BuildingPanel.formatTime(building.getStealTime(), false)));
		}
		else
		{
			String produceText = building.reserved2 + Common.getString(R.string.POINT);
			rowValues[7].setText(Html.fromHtml(produceText));
			rowValues[8].setText(Html.fromHtml(building.getStateText()));
			rowValues[9].setText(BuildingPanel.formatTime(building.getCost(), false));
		}
	}

	/**
	 * Lifecycle hooks from MMO2LayOut; this sheet does no update, reload or release work.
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
}
