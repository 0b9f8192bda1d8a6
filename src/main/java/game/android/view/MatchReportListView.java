/*
 * Shows a match report built from a Vector whose elements 1 to 4 hold id, name, value and
 * description arrays; element 0 is not read. The constructor unpacks these only when the Vector
 * has at least five elements. It then adds a background, a centered title and a top button, and
 * calls buildLayout. buildLayout adds a header row from headers and one striped, clickable row per
 * entry inside a ScrollView. getSelectedId maps selectedIndex to an entry in ids.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.ViewDraw;

/**
 * 
 * <b>类：</b>MatchReportListView<br>
 * <b>功能：</b>结算列表
 *
 */
public class MatchReportListView extends MMO2LayOut{
	
	/**
	 * Computed once when the class loads. On a 480-wide screen it is 308*480/320 = 462.
	 */
	public static final int listWidth = 308*ViewDraw.screenWidth/320;
	
	private ImageView topImage=null;
	private AbsoluteLayout.LayoutParams layoutParams = null;		//布局参数
	private BorderTextView titleView = null;
	private ImageView expandButton   = null;
	private ImageView footerImage = null;//下边
	private ScrollView scrollView = null;
	/**
	 * 父级
	 */
	private AbsoluteLayout container=null;
	
	private ImageView[] images = null;
	private TextView titleLabel = null;

	private Vector data = null;
	private Context context = null;
	private String [] headers = null;
	
	public MatchReportListView(Context context,short layoutId,Vector data,String [] headers) {
		super(context, layoutId);
		this.context = context;
		this.data = data;
		this.headers = headers;
		// With fewer than five elements nothing is built and the arrays stay null.
		if(this.data.size()>=5){
			ids          = (int [])data.elementAt(1);
			names        = (String [])data.elementAt(2);
			values       = (int [])data.elementAt(3);
			descriptions = (String [])data.elementAt(4);
			// The row count comes from values. names and descriptions are read at the same
			// indexes, so they must be at least this long.
			count        = values.length;
			
			/**
			 * 初始化标题栏头文字
			 */
			ViewDraw.addBackground(this.context, this);
			Paint mPaint=new Paint();
			mPaint.setTextSize(20);
			// The text is measured at size 20 to center it. With centerX 240 and a width of 100,
			// it is placed at x 190.
			int width=ViewDraw.getTextWidth(AndroidText.matchReportTitle, mPaint);
			titleView = new BorderTextView(this.context,4,0,16777215);
			titleView.setText(AndroidText.matchReportTitle);
			titleView.setTextSize(20);
			layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,ViewDraw.centerX-width/2, 13);
			addView(titleView,layoutParams);

			/**
			 * 顶部按钮
			 */
			expandButton = new ImageView(this.context);
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
			drawable.addState(View.ENABLED_STATE_SET , getResources().getDrawable(R.drawable.but_8_1));
			expandButton.setBackgroundDrawable(drawable);
			expandButton.setOnClickListener(new MatchReportListCount2Listener(this));
			layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0,3);
			addView(expandButton,layoutParams);
			// Runs last, so the table is added after the title and button.
			buildLayout();
		}
	}
	
	private int [] ids ;
	private String [] names ;
	private int [] values;
	private String [] descriptions ;
	private int count ;
	
	/**
	 * 加载布局
	 */
	private void buildLayout() {
		LinearLayout ll=new LinearLayout(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(param);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(ListView_MMO2.marginLeft + 1, ListView_MMO2.marginTop, ListView_MMO2.marginLeft + 1, 0);
		
		LinearLayout headLL = new LinearLayout(context);    //表头
		headLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		headLL.setOrientation(LinearLayout.HORIZONTAL);
		headLL.setBackgroundResource(R.drawable.list_2_top);
		// A null headers array adds nothing further: no header and no rows.
		if(headers != null){
			int size = headers.length;
			// One params object with weight 1 is shared by every header and cell, so each column
			// gets an equal share of the width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			for(int i=0;i<size;i++){
				TextView tv = new TextView(context);
				tv.setText(headers[i]);
				tv.setTextSize(0, ListView_MMO2.textSize);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				params.weight = 1;
				tv.setLayoutParams(params);	
				headLL.addView(tv);
			}
			ll.addView(headLL);
		
			LinearLayout llll=new LinearLayout(context);
			llll.setLayoutParams(param);
			llll.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout[] linearLayouts = new LinearLayout[count];
			/**
			 * 填内容
			 */
			for (int j=0;j<linearLayouts.length;j++) {
				linearLayouts[j]=new LinearLayout(context);
				// The row id equals its index, matching the position of the entry in ids.
				linearLayouts[j].setId(j);
				// The row height is a fixed 30 pixels and is not scaled by screen width.
				linearLayouts[j].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 30));
				linearLayouts[j].setOrientation(LinearLayout.HORIZONTAL);
				StateListDrawable drawable = new StateListDrawable();
				// Even rows use list_y and odd rows list_g. Both use list_w while pressed.
				if(j%2 ==0){
					drawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_w));
					drawable.addState(View.ENABLED_STATE_SET , getResources().getDrawable(R.drawable.list_y));
				}else{
					drawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_w));
					drawable.addState(View.ENABLED_STATE_SET , getResources().getDrawable(R.drawable.list_g));
				}
				linearLayouts[j].setBackgroundDrawable(drawable);
				/**
				 * 点击事件
				 */
				linearLayouts[j].setOnClickListener(new MatchReportListTabSelectListener(this));
				/**
				 * 名称
				 */
				TextView nameText = new TextView(context);
				nameText.setText(names[j]);   //名称显示项

				nameText.setTextSize(16);
				nameText.setTextColor(ViewDraw.toColor(4664850));
				nameText.setGravity(Gravity.CENTER);
				params.weight=1;
				nameText.setLayoutParams(params);
				linearLayouts[j].addView(nameText);
				
				/**
				 * 对阵
				 */
				nameText = new TextView(context);
				// The middle column always shows this fixed text. The values array is not
				// displayed.
				nameText.setText("对阵");

				nameText.setTextSize(16);
				nameText.setTextColor(ViewDraw.toColor(4664850));
				nameText.setGravity(Gravity.CENTER);
				params.weight=1;
				nameText.setLayoutParams(params);
				linearLayouts[j].addView(nameText);
				
				/**
				 * 描述
				 */
				nameText = new TextView(context);
				nameText.setText(descriptions[j]);
				nameText.setTextSize(16);
				nameText.setTextColor(ViewDraw.toColor(4664850));
				nameText.setGravity(Gravity.CENTER);
				params.weight=1;
				nameText.setLayoutParams(params);
				linearLayouts[j].addView(nameText);
				
				llll.addView(linearLayouts[j]);
			}
			
			/**
			 * 列表滚动条
			 */
			scrollView=new ScrollView(context);
			scrollView.addView(llll);
			
			ll.addView(scrollView);
			addView(ll);
		}
		
	}
	
	/**
	 * Starts at 0, so getSelectedId returns ids[0] until the index changes. It throws if the
	 * constructor skipped unpacking.
	 */
	int selectedIndex = 0;
	
	public final int getSelectedId(){
		return ids[selectedIndex];
	}
	/**
	 * Drawing, reload, update and release do nothing on this view.
	 */
	@Override
	public final void draw(Canvas paramCanvas, int paramInt1, int paramInt2, Paint paramPaint){
		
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
