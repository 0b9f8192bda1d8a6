/*
 * Builds a TabHost entirely in code: a horizontally scrolling TabWidget above a tab-content frame
 * sized to zero, so only the tab strip shows. setTabs turns each name into a tab whose indicator
 * is a text view over a state-dependent background; the selected tab also carries a small marker
 * image. All tabs share one content factory, and scrollToTab defers its work by posting it to the
 * scroller.
 */
package game.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;

public class Tab_MMO2 extends TabHost
{
	public ImageView indicator = null;
	/**
	 * One text view per name passed to setTabs, indexed as the names, including a name that is not
	 * added as a tab.
	 */
	public TextView[] tabTests = null;
	
	private String[] tabNames = null;
	private TabWidget tabWidget;
	private FrameLayout tabContent;
	private LinearLayout.LayoutParams tabParams;
	private LinearLayout.LayoutParams hiddenParams;
	private LinearLayout.LayoutParams fullParams;
	private LinearLayout tabRow;
	private TabHost.TabContentFactory contentFactory;
	
	HorizontalScrollView scroller;
	Context context;
	
	/**
	 * Matched in order against a view's state by the ColorStateList built in setTabs: pressed,
	 * focused and selected give black text, a plain enabled tab gives white.
	 */
	int tabStates[][] = {
			PRESSED_ENABLED_STATE_SET,
			ENABLED_FOCUSED_STATE_SET,
			ENABLED_SELECTED_STATE_SET,
			ENABLED_STATE_SET
	};
	int tabColors[] = {
			0XFF000000,
			0XFF000000,
			0XFF000000,
			0XFFFFFFFF
	};
	
	public Tab_MMO2(Context context)
	{
		super(context);
		this.context = context;
		
		tabWidget = new TabWidget(context);
		// TabHost.setup() looks up its TabWidget and content frame by these framework ids, so both
		// ids must be set before setup() is called.
		tabWidget.setId(android.R.id.tabs);
		
		tabContent = new FrameLayout(context);
		tabContent.setId(android.R.id.tabcontent);
		
		tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hiddenParams = new LinearLayout.LayoutParams(0, 0);
		fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		scroller = new HorizontalScrollView(context);
		scroller.setHorizontalScrollBarEnabled(false);
		scroller.setVerticalScrollBarEnabled(false);
		scroller.addView(tabWidget, tabParams);
		
		tabRow = new LinearLayout(context);
		tabRow.setOrientation(LinearLayout.VERTICAL);
		tabRow.addView(scroller, fullParams);
		// Zero width and height keep the content frame from taking space below the tabs.
		tabRow.addView(tabContent, hiddenParams);
		setId(android.R.id.tabhost);
		addView(tabRow, fullParams);
		
		// Required before addTab because this host is not created by a TabActivity.
		setup();
		
		contentFactory = new TabTextContentFactory(this);
	}
	
	public final void scrollToTab(int selected)
	{
		// Runs later on the UI thread through the scroller's message queue, not during this call.
		scroller.post(new TabScrollRunnable(this, selected));
	}
	
	public final void setTabs(String[] tabText, int selected)
	{
		// A null or empty array returns early and leaves earlier tabs and tabTests unchanged.
		if(tabText == null || tabText.length <= 0)
		{
			return;
		}
		tabNames = tabText;
		tabTests = new TextView[tabNames.length];
		
		for(int i=0; i<tabNames.length; i++)
		{
			TabSpec tabItem = newTabSpec("" + i);
			String itemText = tabNames[i];
			
			Drawable draBack = getResources().getDrawable(RClassReader.drawable.select_9_1);
			Drawable draIndicator = getResources().getDrawable(RClassReader.drawable.select_9_2);
			StateListDrawable style = new StateListDrawable();
			// Same state order as tabStates: pressed and plain enabled show select_9_1, focused
			// and selected show select_9_2.
			style.addState(PRESSED_ENABLED_STATE_SET, draBack);
			style.addState(ENABLED_FOCUSED_STATE_SET, draIndicator);
			style.addState(ENABLED_SELECTED_STATE_SET, draIndicator);
			style.addState(ENABLED_STATE_SET, draBack);
			
			
			ColorStateList colors = new ColorStateList(tabStates, tabColors);
			
			AbsoluteLayout tabLayout = new AbsoluteLayout(context);
			tabLayout.setBackgroundDrawable(style);
			itemText = "  " + itemText + "  ";
			tabTests[i] = new TextView(context);
			tabTests[i].setText(itemText);
			tabTests[i].setTextColor(colors);
			tabTests[i].setId(i);
			tabTests[i].setGravity(Gravity.CENTER);
			tabTests[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSize);
			// Multiplying before dividing keeps the height from truncating to 0; a 480 px wide
			// screen gives 480 * 37 / 320 = 55 px.
			AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewDraw.screenWidth * 37/320, 0, 0);
			tabLayout.addView(tabTests[i], para);
			// Each tab is as wide as its text: the tab strip scrolls, so it cannot share out a width.
			tabLayout.setLayoutParams(new LinearLayout.LayoutParams((int) tabTests[i].getPaint().measureText(itemText), ViewDraw.screenWidth * 37/320));
			
			if(i == selected)
			{
				indicator = new ImageView(context);
				indicator.setBackgroundResource(RClassReader.drawable.e7);
				// The marker is a square in the tab's top-left corner, 19 px on a 480 px wide
				// screen.
				AbsoluteLayout.LayoutParams indicatorLayout = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 13/320, ViewDraw.screenWidth * 13/320, ViewDraw.screenWidth * 0/320, ViewDraw.screenWidth * 0/320);
				tabLayout.addView(indicator, indicatorLayout);
			}
			tabItem.setIndicator(tabLayout);
			tabItem.setContent(contentFactory);
			tabTests[i].setId(i);
			// A name that is the same String object as AndroidText.hiddenTabName is built but not
			// added, so tab tags still follow the array index.
			if(tabNames[i] != AndroidText.hiddenTabName)
			{
				addTab(tabItem);
			}
		}
	}
}
