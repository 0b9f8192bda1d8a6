/*
 * Shows a table of string rows under a bold header row and loads them a batch at a time, with a
 * "more" footer when a batch looks full. The constructor builds the background, the optional title
 * and back button, the header cells and an empty container, and each setRows call appends rows and
 * replaces the ListView inside that container. A row click stores its position in selectedIndex
 * and sends event 1 to the listener. getSelectedItem and getSelectedData look that index up in
 * pageNames and pageData, which callers fill and grow with appendItems and appendData. At most
 * five columns are shown.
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
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.Common;
import game.android.main.ViewDraw;

/**
 * HK自定义滚动翻页的ListView，要在建构时将头部信息穿进来
 */
public class PageListView extends MMO2LayOut {
	/**
	 * Evaluated once when the class initializes, using the screenWidth value at that moment; on a
	 * 480-wide screen it is 480*308/320 = 462.
	 */
	public static final int PAGE_WIDTH = ViewDraw.screenWidth * 308 / 320;
	/**
	 * These parallel arrays are indexed by selectedIndex; setRows never fills them.
	 */
	public Object[] pageData;
	public String[] pageNames;
	private String[] headers;
	private int[] columnWidths;
	
	private int selectedIndex;
	/**
	 * Keeps every row added across setRows calls, unless a call asks for a reset.
	 */
	private ArrayList<String[]> rows = new ArrayList<String[]>();
	
	private boolean hasMore = false;
	private PageListAdapter adapter = null;
	private ListView listView = null;
	private View moreView = null;
	
	private AbsoluteLayout.LayoutParams layoutParams = null;
	private String moreText;
	
	private boolean showTitle = true;
	/**
	 * Rows per batch; a full batch of this size turns on the "more" footer, and 0 becomes 10.
	 */
	int pageSize = 0;
	
	private ImageView upButton = null;
	private BorderTextView titleView = null;
	private ImageView backButton = null;
	private ImageView nextButton = null;
	private AbsoluteLayout listContainer = null;
	
	/**
	 * Equals headers.length capped at 5, which matches the five TextView slots in PageHolder.
	 */
	int columnCount = 0;
	private String title;
	private Context context;
	
	static final class PageHolder{

		AbsoluteLayout layout;
		TextView[] columns = new TextView[5];
	}
	
	public class PageListAdapter extends ArrayAdapter<String[]>{

		public PageListAdapter(Context context, List<String[]> objects) {
			super(context, 0, objects);

		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			// Reads from the outer rows list rather than the adapter's copy; the two match because
			// every setRows call builds a new adapter from a fresh clone.
			String[] strs = rows.get(position);
			PageHolder holder;
			// Column TextViews are created only when there is no recycled view, and are then
			// cached in a PageHolder stored as the view's tag.
			if (convertView==null){
				holder = new PageHolder();
				AbsoluteLayout layout = new AbsoluteLayout(context);
				convertView = layout;
				holder.layout = layout;
				// Row cells start cellPadding plus 1/320 of the screen width from the left, while
				// header cells start 10/320 in.
				int leftMargin = ListView_MMO2.cellPadding+ViewDraw.screenWidth*1/320;
				for (int i=0;i<columnCount;i++){
					TextView tv = new TextView(context);
					tv.setTextColor(Color.BLACK);
					tv.setWidth(columnWidths[i]);
					tv.setTextSize(0, Common.itemTextSize);
					tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(columnWidths[i], ListView_MMO2.rowHeight-ViewDraw.screenWidth*4/320,leftMargin,0);
					layout.addView(tv,lp);
					leftMargin+=columnWidths[i];
					holder.columns[i] = tv;
				}
				convertView.setTag(holder);
			} else {
				holder = (PageHolder)convertView.getTag();
			}
			
			// The background is rebuilt on every bind because a recycled view may come from a row
			// of the other parity; even rows use list_2_2 and odd rows use list_2_1.
			StateListDrawable drawable = new StateListDrawable();
			if (position%2==0){
				drawable.addState(PRESSED_ENABLED_STATE_SET , getResources().getDrawable(RClassReader.drawable.list_2_3));
				drawable.addState(ENABLED_STATE_SET , getResources().getDrawable(RClassReader.drawable.list_2_2));
			} else {
				drawable.addState(PRESSED_ENABLED_STATE_SET , getResources().getDrawable(RClassReader.drawable.list_2_3));
				drawable.addState(ENABLED_STATE_SET , getResources().getDrawable(RClassReader.drawable.list_2_1));
			}
			holder.layout.setBackgroundDrawable(drawable);
			for (int i=0;i<columnCount;i++){
				// Each row array needs at least columnCount entries.
				holder.columns[i].setText(Html.fromHtml(Common.toHtml(strs[i])));
			}
			// A new listener is attached on every bind, so a recycled row reports its current
			// position, not the one it was built for.
			holder.layout.setOnClickListener(new ItemClickListener(position));
			return convertView;
		}

		final class ItemClickListener implements OnClickListener {
			private int position;

			ItemClickListener(int position) {
				this.position = position;
			}
			
			@Override
			public final void onClick(View v) {
				selectedIndex = position;
				notifyListener(1);
			}
		}
	}
	
	public static PageListView create(Context context, short layout, String[] headers, String title, String moreText,int[] widths){
		// Titled variant with a back button and a page size of 20.
		return new PageListView(context, layout, headers, widths, title, moreText,true,20);
	}
    
    public static PageListView createSimple(Context context, String[] headers, String moreText){
    	// Untitled variant on layout 88 with null widths, so columns split PAGE_WIDTH equally, and
    	// a page size of 10.
    	return new PageListView(context, (short) 88, headers, null, "", moreText,false,10);
    }

	/**
	 * Sets only the layout id; no header, container or list views are built.
	 */
	public PageListView(Context context, short layout) {
		super(context, layout);
	}

	public PageListView(Context context, short layout, String[] headers, int[] widths, String title, String moreText,boolean showTitle, int size) {
		super(context,layout);
		this.headers = headers;
		this.columnWidths = widths;
		this.showTitle = showTitle;
		this.title = title;
		this.moreText = moreText;
		this.pageSize = size;
		if (pageSize==0)pageSize=10;
		this.context = context;

			// 标题头、返回
			if (showTitle) {
				ViewDraw.addBackground(context, this, true);

				// 标题头
				Paint p = new Paint();
		        p.setTextSize(20);
		        // The title is measured at size 20 so it can be centered at x = centerX - width/2.
		        int txtWidth = ViewDraw.getTextWidth(title, p);
		        
				titleView = new BorderTextView(context, 4, 0, 0xffffff);
				titleView.setText(title);
				titleView.setTextSize(20);
				layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.centerX-txtWidth/2, 13);
				addView(titleView, layoutParams);


				// 返回
				backButton = new ImageView(this.context);
				StateListDrawable drawable7 = new StateListDrawable();
				drawable7.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_2));
				drawable7.addState(ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_1));
				backButton.setBackgroundDrawable(drawable7);
				backButton.setOnClickListener(new PageListTabListener(this));
				layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT, 0, 3);
				addView(backButton, layoutParams);
			} else {
				ViewDraw.addBackground(context, this, false);
			}
			
			ImageView topImg = new ImageView(this.context);
			topImg.setImageResource(RClassReader.drawable.list_2_top);
			layoutParams = new AbsoluteLayout.LayoutParams(PAGE_WIDTH, ListView_MMO2.rowHeight, ListView_MMO2.marginLeft, ListView_MMO2.marginTop);
			addView(topImg,layoutParams);
			
			// headers must be non-null here, because its length is read before the null check
			// below.
			columnCount= headers.length;
			if (columnCount>5) columnCount=5;
			
			// Without explicit widths each column gets PAGE_WIDTH/columnCount; with 462 and 3
			// columns, each is 154.
			if (columnWidths==null){
				columnWidths= new int[columnCount];
				for (int i=0;i<columnCount;i++){
					columnWidths[i]=PAGE_WIDTH/columnCount;
				}
			}
			
			int topLeft = ListView_MMO2.marginLeft;
			int topMargin = ListView_MMO2.marginTop;
			int leftMargin = topLeft+ViewDraw.screenWidth*10/320;
			if (headers!=null){
				for (int i=0;i<columnCount;i++){
					TextView tv = new TextView(context);
					tv.setText(Html.fromHtml(Common.toHtml(headers[i])));
					tv.setTextSize(0, ListView_MMO2.textSize);
					tv.setTextColor(0xff000000);
					tv.getPaint().setFakeBoldText(true);
					tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(columnWidths[i], ListView_MMO2.rowHeight-ViewDraw.screenWidth*4/320,leftMargin,topMargin+ViewDraw.screenWidth*2/320);
					addView(tv,lp);
					leftMargin+=columnWidths[i];
				}
			}
			
			listContainer = new AbsoluteLayout(this.context);
			// The list area starts just under the header row (marginTop + rowHeight) and is
			// screenHeight - 90*screenWidth/320 tall.
			layoutParams = new AbsoluteLayout.LayoutParams(PAGE_WIDTH, ViewDraw.screenHeight-90*ViewDraw.screenWidth/320, topLeft, topMargin+ListView_MMO2.rowHeight);
			addView(listContainer, layoutParams);
				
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

    @Override
    public final void draw(Canvas canvas, int x, int y, Paint paint) {
    }
    
    

    public final int getSelectedIndex(){
    	return selectedIndex;
    }
    /**
     * Reapplied with setSelection each time setRows rebuilds the list.
     */
    int scrollPosition = 0;
    public final void setRows(Vector<String[]> rows, boolean reset) {
		if (reset) this.rows.clear();
		int insertList = rows.size();
		// 加入新的内容
		for (int i = 0; i < insertList; i++) {
			this.rows.add(rows.elementAt(i));
		}
		
		// A batch of exactly pageSize rows is taken to mean more may follow. With pageSize 20, a
		// batch of 20 adds the footer and a batch of 7 does not; a final batch of exactly 20 still
		// shows it.
		if (insertList == pageSize)
			hasMore = true;
		else
			hasMore = false;
		
		// The adapter gets its own copy, so later appends to rows do not change the list it
		// already holds.
		ArrayList<String[]> ns = (ArrayList<String[]>)this.rows.clone();
		adapter = new PageListAdapter(context, ns);
		// A new ListView is built on every call; the old one is dropped by removeAllViews below.
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.GRAY);
		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView once an adapter is set.
		if (hasMore) {
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(PRESSED_ENABLED_STATE_SET , getResources().getDrawable(RClassReader.drawable.list_2_3));
			drawable.addState(ENABLED_STATE_SET , getResources().getDrawable(RClassReader.drawable.list_2_1));
			TextView tv = new TextView(context);
			tv.setBackgroundDrawable(drawable);
			tv.setText(moreText+"...");
			tv.setTextColor(0xff000000);
			tv.setTextSize(0, Common.footerTextSize);
			tv.setPadding(ViewDraw.screenWidth*4/320, ViewDraw.screenWidth*4/320, ViewDraw.screenWidth*4/320, ViewDraw.screenWidth*4/320);
			tv.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(new PageListClickListener(this));
			moreView = tv;
			listView.addFooterView(moreView);
		}
		listView.setAdapter(adapter);
		listView.setSelection(scrollPosition);
		listView.setOnScrollListener(new PageListScrollListener(this));
		
		listContainer.removeAllViews();
		AbsoluteLayout.LayoutParams parms = new AbsoluteLayout.LayoutParams(PAGE_WIDTH, ViewDraw.screenHeight-90*ViewDraw.screenWidth/320, 0, 0);
		listContainer.addView(listView, parms);
		
	
	}
    
    public final void appendData(Object[] moreData){
    	// Does nothing while pageData is null or empty, so the first page must be assigned to
    	// pageData directly.
    	if (pageData==null||pageData.length<=0 || moreData==null||moreData.length<=0) return;
    	// The old and new arrays are copied end to end into one new array; 20 existing plus 20
    	// more gives 40.
    	Object[] all = new Object [pageData.length+moreData.length];
    	for (int j=0;j<pageData.length;j++){
    		all[j] = pageData[j];
    	}
    	for (int k=0;k<moreData.length;k++){
    		all[pageData.length+k] = moreData[k];
    	}
    	
    	pageData= all;
    }
    public final void appendItems(String[] moreStrs){
    	// Same rule as appendData: an empty or null pageNames is never extended here.
    	if (pageNames==null||pageNames.length<=0 || moreStrs==null||moreStrs.length<=0) return;
    	String[] allNames = new String [pageNames.length+moreStrs.length];
    	for (int j=0;j<pageNames.length;j++){
    		allNames[j] = pageNames[j];
    	}
    	for (int k=0;k<moreStrs.length;k++){
    		allNames[pageNames.length+k] = moreStrs[k];
    	}
    	
    	pageNames= allNames;
    }
    
    public final String getSelectedItem(){
    	// Returns "" when there are no names at all, but null when the index is out of range.
    	if (pageNames==null) return "";
    	if (selectedIndex>=0 && selectedIndex<pageNames.length){
    		return pageNames[selectedIndex];
    	}
    	return null;
    }
    public final Object getSelectedData(){
    	// Returns null both when there is no data and when the index is out of range.
    	if (pageData==null) return null;
    	if (selectedIndex>=0 && selectedIndex<pageData.length){
    		return pageData[selectedIndex];
    	}
    	return null;
    }
}
