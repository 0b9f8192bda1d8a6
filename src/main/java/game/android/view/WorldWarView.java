/*
 * Builds the world war screen: a title, a back button, a scrolling detail pane, column headers and
 * a list of WorldWar entries, all placed on an absolute layout. setWorlds copies a list of wars
 * into worlds and binds a fresh adapter. The adapter's rows read worlds directly by position and
 * colour each row by its state. Tapping a row selects that war, fills the detail pane and may
 * query the server for its map, while tapping a row's icon selects the war and notifies listeners
 * with code 11.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;
import game.android.main.WorldWar;

public class WorldWarView extends MMO2LayOut {

    /**
     * Every size and position is given in a 320-unit design width and scaled by screenWidth / 320.
     * For example, at screenWidth 640 the detail pane is 620 wide and placed at x 8, y 96.
     */
    public WorldWarView(Context ctx, short sourceView) {
        super(ctx, sourceView);
        context = ctx;
        ViewDraw.addBackground(context, this);
        Paint p = new Paint();

        String pageText;
        int pageTextWidth;
        detailScrollView = new ScrollView(ctx);
        detailScrollView.setHorizontalScrollBarEnabled(false);
        detailScrollView.setVerticalScrollBarEnabled(false);
        addView(detailScrollView, new android.widget.AbsoluteLayout.LayoutParams(310
                * ViewDraw.screenWidth / 320, 120 * ViewDraw.screenWidth / 320, 4
                * ViewDraw.screenWidth / 320, 48 * ViewDraw.screenWidth / 320));
        if (detailScrollView != null) {
            detailText = new TextView(context);
            detailText.setTextSize(0, Common.fontSizeNormal);
            // -16777216 is the ARGB int for opaque black.
            detailText.setTextColor(-16777216);
            detailText.setPadding(3 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320,
                    3 * ViewDraw.screenWidth / 320, 3 * ViewDraw.screenWidth / 320);
            detailText.setText("");
            detailScrollView.addView(detailText);
        }
        p.setTextSize(Common.fontSizeTitle);
        pageText = AndroidText.worldWarTitle;
        pageTextWidth = ViewDraw.getTextWidth(pageText, p);
        titleLabel = new BorderTextView(ctx, 4, 0, 16777215);
        titleLabel.setText(pageText);
        titleLabel.setTextSize(Common.fontSizeTitle);
        // The title is centred by placing its left edge half its measured width to the left of
        // centerX, measured with the same title font size the label uses.
        addView(titleLabel, new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                ViewDraw.centerX - (pageTextWidth / 2), 13 * ViewDraw.screenWidth / 320));
        backButton = new ImageView(ctx);
        StateListDrawable backDrawable = new StateListDrawable();
        int[] arrayOfInt1 = View.PRESSED_ENABLED_STATE_SET;
        backDrawable.addState(arrayOfInt1, getResources().getDrawable(RClassReader.drawables.but_8_2));
        int[] arrayOfInt2 = View.ENABLED_STATE_SET;
        backDrawable.addState(arrayOfInt2, getResources().getDrawable(RClassReader.drawables.but_8_1));
        backButton.setBackgroundDrawable(backDrawable);
        // The back button uses a StateListDrawable, so it shows but_8_2 while pressed and but_8_1
        // otherwise; the pressed state is added first so it is matched before the plain enabled
        // state.
        backButton.setOnClickListener(new WorldWarClickListener(this));
        addView(backButton, new AbsoluteLayout.LayoutParams(
                44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320, 0,
                3 * ViewDraw.screenWidth / 320));
        ImageView localImageView = new ImageView(ctx);
        localImageView.setBackgroundResource(RClassReader.drawables.bg_i_bar);
        addView(localImageView, new AbsoluteLayout.LayoutParams(
                310 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320,
                5 * ViewDraw.screenWidth / 320, 170 * ViewDraw.screenWidth / 320));
        p.setTextSize(Common.fontSizeSubtitle);
        pageText = Common.getString(RClassReader.strings.WORLD_WAR_LIST);
        pageTextWidth = ViewDraw.getTextWidth(pageText, p);
        // The list heading is centred the same way as the title, measured at the subtitle font
        // size.
        BorderTextView localBorderTextView2 = new BorderTextView(ctx, 2, 0, 16777215);
        localBorderTextView2.setText(pageText);
        localBorderTextView2.setTextSize(Common.fontSizeSubtitle);
        addView(localBorderTextView2, new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                ViewDraw.centerX - (pageTextWidth / 2), 173 * ViewDraw.screenWidth / 320));
        // These three labels are column headers at x 15, 142 and 270 (design units), all on one
        // row above the list.
        TextView localTextView1 = new TextView(ctx);
        localTextView1.setText(Common.getString(RClassReader.strings.TIME));
        localTextView1.setTextColor(-16777216);
        localTextView1.setTextSize(0, Common.fontSizeNormal);
        addView(localTextView1, new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 15 * ViewDraw.screenWidth / 320,
                200 * ViewDraw.screenWidth / 320));
        warZoneLabel = new TextView(ctx);
        warZoneLabel.setText(Common.getString(RClassReader.strings.WAR_ZONE));
        warZoneLabel.setTextColor(-16777216);
        warZoneLabel.setTextSize(0, Common.fontSizeNormal);
        addView(warZoneLabel, new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 142 * ViewDraw.screenWidth / 320,
                200 * ViewDraw.screenWidth / 320));
        TextView localTextView2 = new TextView(ctx);
        localTextView2.setText(Common.getString(RClassReader.strings.JOIN_WORLD_WAR));
        localTextView2.setTextColor(-16777216);
        localTextView2.setTextSize(0, Common.fontSizeNormal);
        addView(localTextView2, new AbsoluteLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 270 * ViewDraw.screenWidth / 320,
                200 * ViewDraw.screenWidth / 320));
        // The first adapter wraps worlds itself. Later calls to setWorlds replace it with an
        // adapter over a copy.
        adapter = new EmpireListAdapter(ctx, worlds);
        listView = new ListView(ctx);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(-7829368);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new WorldWarScrollListener(this));
        // The list starts at y 227 (design units) and its height is the screen height minus 230
        // design units, so it fills the space below the headers.
        addView(listView, new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320,
                ViewDraw.screenHeight - 230 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320,
                227 * ViewDraw.screenWidth / 320));
    }
    
    private Context context;    	
	/**
	 * Backing list read by getView and the row listeners by position, so adapter positions must
	 * line up with it.
	 */
	private ArrayList<WorldWar> worlds = new ArrayList<WorldWar>();
	private ListView listView = null;
	/**
	 * The war the user last chose, compared by reference in RowClickListener. It stays null until
	 * a row or row icon is tapped.
	 */
	private WorldWar selectedWorld = null;
	/**
	 * Package-visible list position restored by setSelection in setWorlds.
	 */
	int selectedIndex = 0;
	private TextView warZoneLabel = null;
	private BorderTextView titleLabel = null;
	private TextView detailText = null;
	private ScrollView detailScrollView = null;
	private ImageView backButton = null;
	private ImageView headerIcon = null;

	/**
	 * Holder stored as each row view's tag so that recycled rows reuse their child views instead
	 * of rebuilding them.
	 */
	static final class WorldWarRowViews
	{
		AbsoluteLayout layout;
		MarqueeTextView titleView;
		MarqueeTextView contestView;
		ImageView iconView;

		WorldWarRowViews()
		{
		}
	}

	public final WorldWar getSelectedWorld() {
		return selectedWorld;
	}

	/**
	 * No custom drawing; everything on screen comes from the child widgets added in the
	 * constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int width, int height, Paint p) {    
		return;
	}
	
	@Override
	public final void reload() { return; }

	@Override
	public final void onUpdate() {
	  return;
	}

	@Override
	public final void release() {
	 return;
	}

	/**
	 * Fills the detail pane with the selected world's own text, followed by detail when detail is
	 * non-empty. Without a selection or detail view this does nothing. The combined string passes
	 * through Common.toHtml before Html.fromHtml renders it.
	 */
	public final void showDetail(String detail) {
		WorldWar world;
		String text;
		if ( (detailText != null) && (selectedWorld != null) )
		{
			// The detail text is built from the selected war and then passed through Common.toHtml
			// before rendering, so any extra detail appended here is converted along with it.
			world = selectedWorld;
			text = world.buildDetailsText();
			if ( (detail != null) && (!("".equals(detail))) )
			{
				text = text + detail;
			}
			text = Common.toHtml(text);
			detailText.setText(Html.fromHtml(text));
		}
	}
	
	private WorldWarView.EmpireListAdapter adapter = null;
	public final void setWorlds(Vector<WorldWar> worlds)
	  {
	    // The incoming Vector is copied element by element, so later changes to the caller's
	    // Vector do not reach worlds.
	    this.worlds.clear();
	    int i = 0;
	    int count = worlds.size();
	    while (i < count)
	    {
	      this.worlds.add(worlds.get(i));
	      i++;
	    }
	    // The adapter gets a shallow copy of worlds, while getView still reads worlds. Both hold
	    // the same WorldWar objects in the same order.
	    List<WorldWar> cloneWorlds = (List<WorldWar>)this.worlds.clone();   
	    adapter = new EmpireListAdapter(context, cloneWorlds);
	    listView.setAdapter(adapter);
	    // After rebinding, the list jumps to selectedIndex instead of staying at the top.
	    listView.setSelection(this.selectedIndex);
	  }
	
	/**
	 * ArrayAdapter.clear empties the list the adapter was built with. After setWorlds that list is
	 * the copy, so worlds itself keeps its entries.
	 */
	public final void clearWorlds()
	  {
	    if (adapter != null)
	      adapter.clear();
	  }

    /**
     * Row adapter for the war list. Each row shows the start time, the title with a contest
     * suffix, and an icon button.
     */
    public class EmpireListAdapter extends ArrayAdapter<WorldWar>
    {
      public EmpireListAdapter(Context paramList, List<WorldWar> arg3)
      {
        // Resource id 0 is passed because getView builds every row view itself.
        super(paramList, 0, arg3);
      }
     
      @Override
      public View getView(int pos, View convertView, ViewGroup parent)
      {
        // Positions outside worlds, and null entries, produce no row view.
        if ( worlds == null )
          return null;
        else if ((pos < 0) || (pos >= WorldWarView.this.worlds.size()))
          return null;
        
        WorldWar world = WorldWarView.this.worlds.get(pos);
        if ( world == null )
          return null;
        
        int[] arrayOfInt;
        
        int[] arrayOfInt1;
        View con = convertView;
        WorldWarRowViews rowViews = null;
        // A new row is built only when there is no view to recycle. The holder set as its tag lets
        // later binds skip this construction.
        if ( con == null )
        {
          rowViews = new WorldWarRowViews();
          con = new AbsoluteLayout(context);
          rowViews.layout = ((AbsoluteLayout)con);
          MarqueeTextView localMarqueeTextView = new MarqueeTextView(context);
          localMarqueeTextView.setTextColor(Color.rgb(58, 42, 16));
          localMarqueeTextView.setWidth(125 * ViewDraw.screenWidth / 320);
          localMarqueeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
          localMarqueeTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
          localMarqueeTextView.setSingleLine(true);
          localMarqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          localMarqueeTextView.setMarqueeRepeatLimit(20);
          // Gravity 19 is CENTER_VERTICAL combined with LEFT, so the single-line text is
          // vertically centred and left-aligned.
          localMarqueeTextView.setGravity(19);
           ((AbsoluteLayout)con).addView(localMarqueeTextView, new AbsoluteLayout.LayoutParams(125 * ViewDraw.screenWidth / 320, -2, 5 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320));
          rowViews.titleView = localMarqueeTextView;
          localMarqueeTextView = new MarqueeTextView(context);
          localMarqueeTextView.setTextColor(Color.rgb(112, 14, 61));
          localMarqueeTextView.setWidth(125 * ViewDraw.screenWidth / 320);
          localMarqueeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.fontSizeNormal);
          localMarqueeTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
          localMarqueeTextView.setSingleLine(true);
          localMarqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          localMarqueeTextView.setMarqueeRepeatLimit(20);
          localMarqueeTextView.setGravity(19);
          ((AbsoluteLayout)con).addView(localMarqueeTextView, new AbsoluteLayout.LayoutParams(125 * ViewDraw.screenWidth / 320, -2, 130 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320));
          rowViews.contestView = localMarqueeTextView;
          // The icon switches between ok_2_2 while pressed and ok_2_1 otherwise.
          ImageView localImageView = new ImageView(context);
          StateListDrawable localStateListDrawable = new StateListDrawable();
          
          arrayOfInt = PRESSED_ENABLED_STATE_SET;
          localStateListDrawable.addState(arrayOfInt, getResources().getDrawable(RClassReader.drawables.ok_2_2));
          arrayOfInt1 = ENABLED_STATE_SET;
          localStateListDrawable.addState(arrayOfInt1, getResources().getDrawable(RClassReader.drawables.ok_2_1));
          localImageView.setBackgroundDrawable(localStateListDrawable);
          ((AbsoluteLayout)con).addView(localImageView, new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320, 260 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320));
          rowViews.iconView = localImageView;
          con.setTag(rowViews);
        }
        else
        {
          rowViews = (WorldWarRowViews)con.getTag();     
        }
        
        // A new background is made on each bind: even positions use list_2_2 and odd positions use
        // list_2_1, and both use list_2_3 while pressed.
        StateListDrawable rowDrawable = new StateListDrawable();
        if ((pos % 2) == 0)
        {
          arrayOfInt = PRESSED_ENABLED_STATE_SET;
          rowDrawable.addState(arrayOfInt, getResources().getDrawable(RClassReader.drawables.list_2_3));
          arrayOfInt1 = ENABLED_STATE_SET;
          rowDrawable.addState(arrayOfInt1, getResources().getDrawable(RClassReader.drawables.list_2_2));
        }
        else
        {
          arrayOfInt = PRESSED_ENABLED_STATE_SET;
          rowDrawable.addState(arrayOfInt, getResources().getDrawable(RClassReader.drawables.list_2_3));
          arrayOfInt1 = ENABLED_STATE_SET;
          rowDrawable.addState(arrayOfInt1, getResources().getDrawable(RClassReader.drawables.list_2_1));
        }
        rowViews.layout.setBackgroundDrawable(rowDrawable);
        
        rowViews.titleView.setText(world.startTime);
        
        String s = world.title + Common.getString(RClassReader.strings.CONTEST);
        rowViews.contestView.setText(s);
        // Colours are reset on every bind because a recycled row may still carry the red from an
        // earlier entry.
        rowViews.titleView.setTextColor(Color.rgb(58, 42, 16));
        rowViews.contestView.setTextColor(Color.rgb(112, 14, 61));
        // A row turns red (-65536 is opaque red) when its warId matches World.resultIndex, or when
        // its stateFlag is 0 or 1.
        if ( world.warId == World.resultIndex )
        {
          rowViews.titleView.setTextColor(-65536);
          rowViews.contestView.setTextColor(-65536);
        }
        
        if ( (world.stateFlag == 0) || (world.stateFlag == 1) )
        {
          rowViews.titleView.setTextColor(-65536);
          rowViews.contestView.setTextColor(-65536);
        }
        
        // New listeners are attached on every bind so that a recycled row acts on its current
        // position and not on the position it was created for.
        rowViews.iconView.setOnClickListener(new WorldWarView.EmpireListAdapter.RowIconClickListener(pos));
        rowViews.layout.setOnClickListener(new WorldWarView.EmpireListAdapter.RowClickListener(pos));
        return con;
      }

      /**
       * Row tap handler: it acts only when the tapped war differs from the current selection by
       * reference, so tapping the selected row again does nothing.
       */
      final class RowClickListener
        implements OnClickListener
      {
        private int position;
       
        RowClickListener(int position){
          this.position = position;       
        }

        @Override
        public final void onClick(View arg1)
        {
          WorldWar world = WorldWarView.this.worlds.get(position);
          
          if (selectedWorld == null){
            selectedWorld = world;
            // An empty string shows only the war's own details, with nothing appended.
            showDetail("");
            if ( selectedWorld.joinedCountries > 0 )
            {
          		// A map query is sent, and the waiting indicator shown, only when at least one
          		// country has joined. Otherwise only the details change.
          		World.sendRequest(World.buildWorldMapQuery((byte)1, selectedWorld.warId, selectedWorld.formatDate()));
          		MainView.showWaiting(27);
            }
            
          }else if (selectedWorld != world){
            selectedWorld = world;
            showDetail("");
            if ( selectedWorld.joinedCountries > 0 )
            {
          		World.sendRequest(World.buildWorldMapQuery((byte)1, selectedWorld.warId, selectedWorld.formatDate()));
          		MainView.showWaiting(27);
            }
            
          }
          
        }
      }

      /**
       * Icon tap handler: it plays a sound, sets the selection even if it is unchanged, and
       * notifies listeners with code 11 without updating the detail pane.
       */
      final class RowIconClickListener
        implements OnClickListener
      {
        private int position;
       
        RowIconClickListener(int position)
        {
          this.position = position;
          
        }

        @Override
        public final void onClick(View arg1)
        {
            Common.playSound(1);
            selectedWorld = worlds.get(position);
            
            notifyListener(11);
        }
      }
    }
	
}
