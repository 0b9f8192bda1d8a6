/*
 * Builds one page of a nested help screen inside a MatchView: a header strip with a title, a
 * container that later receives a ListView of GameHelp entries, and a bottom bar with a back icon
 * and label. setHelpList fills the list. Clicking a row whose flag is 0 creates another page
 * titled with that entry's text, adds it to the MatchView's contentLayout and calls bindMatchView
 * so its back controls match the stack depth. goBack pops pages using the child count this page
 * recorded. Every page reads and replaces the MatchView's shared contentLayout and childLayout.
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

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.Common;
import game.android.main.GameHelp;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MatchGameHelpView extends MMO2LayOut{
	
	/**
	 * 游戏帮助列表
	 */
	private ArrayList<GameHelp> helpList = new ArrayList<GameHelp>();
	/**
	 * Created in setHelpList over a clone of helpList. getView still reads helpList by position,
	 * so both lists must keep the same order and size.
	 */
	private GameHelpListAdapter adapter = null;
	public ListView listView   = null;
	/**
	 * 布局
	 */
	public AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * 父级
	 */
	private AbsoluteLayout container=null;
	/**
	 * 大布局
	 */
	MatchView matchView = null;
	/**
	 * Rebuilt on every getView call and in bindMatchView, so it only ever holds the drawable built
	 * most recently.
	 */
	private StateListDrawable backgroundDrawable = null;//背景Image
	/**
	 * 返回
	 */
	private TextView backLabel   = null;
	private ImageView backButton = null;
	/**
	 * 当前帮助
	 */
	private GameHelp selectedHelp = null;
	
	private Context context;
	/**
	 * Child count of contentLayout when this page was built or last bound. goBack treats it as
	 * this page's depth in the stack.
	 */
	int childCount;
	public MatchGameHelpView(Context context,MatchView matchView,short layoutId,String halpMSG){
		super(context,layoutId);
		this.context=context;
		this.matchView=matchView;
		// Read before the caller adds this page to contentLayout, so it is one lower than after
		// the add. bindMatchView reads it again once the page is in place.
		childCount=this.matchView.contentLayout.getChildCount();
		ViewDraw.addBackground(context, this, false);
		//头
		ImageView topImage = new ImageView(context);
		topImage.setImageResource(R.drawable.list_2_top);
		// Pixel sizes scale by screenWidth/320. On a 640-pixel-wide screen, 4*640/320 trims 8
		// pixels from the list width.
		layoutParams = new AbsoluteLayout.LayoutParams(ListView_MMO2.listWidth-4*ViewDraw.screenWidth/320,
				ListView_MMO2.rowHeight,
				ListView_MMO2.marginLeft,
				ListView_MMO2.marginTop);
		addView(topImage,layoutParams);

		TextView helpTitle = new TextView(context);
		// A null or empty message falls back to the GAME_HELP string. Nested pages pass the
		// selected entry's text here.
		if(halpMSG!=null&&!"".equals(halpMSG))
			helpTitle.setText(android.text.Html.fromHtml(Common.toHtml(halpMSG)));
		else 
		helpTitle.setText(android.text.Html.fromHtml(Common.toHtml(Common.getString(R.string.GAME_HELP))));
		helpTitle.setTextSize(0, ListView_MMO2.textSize);
		helpTitle.setTextColor(Color.BLACK);
		helpTitle.getPaint().setFakeBoldText(true);
		helpTitle.setGravity(Gravity.CENTER);
		// Sits 2 scaled pixels lower and 4 shorter than the top image, so the title stays inside
		// the header strip.
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,ListView_MMO2.rowHeight-4*ViewDraw.screenWidth/320,ListView_MMO2.marginLeft, ListView_MMO2.marginTop+2*ViewDraw.screenWidth/320);
					addView(helpTitle, layoutParams);

				// 主体部分
				container = new AbsoluteLayout(context);
				// 主体部分布局
				layoutParams = new AbsoluteLayout.LayoutParams(308 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight- 135 * ViewDraw.screenWidth / 320, 6*ViewDraw.screenWidth/320, 80*ViewDraw.screenWidth/320);
				// The container stays empty until setHelpList adds the ListView, so the list only
				// appears after that call.
				addView(container, layoutParams);
	 
				//盒子
				ImageView _17_2_top = new ImageView(context);
				_17_2_top.setBackgroundResource(R.drawable.bg_17_2_top);
				// The three bottom strips stack up from the screen edge. On a 320-wide screen the
				// top strip covers height-45 to height-24, the middle one height-24 to height-18,
				// and the bottom one height-19 to the edge.
				layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 21*ViewDraw.screenWidth/320, 0, ViewDraw.screenHeight- 45*ViewDraw.screenWidth/320);
						addView(_17_2_top, layoutParams);

				ImageView _17_2_butbg_content = new ImageView(context);
				_17_2_butbg_content.setBackgroundResource(R.drawable.bg_17_2_butbg_content);
				layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 6*ViewDraw.screenWidth/320, 0, ViewDraw.screenHeight- 24*ViewDraw.screenWidth/320);
						addView(_17_2_butbg_content, layoutParams);

				ImageView _17_2_bottom = new ImageView(context);
				_17_2_bottom.setBackgroundResource(R.drawable.bg_17_2_bottom);
				layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 19*ViewDraw.screenWidth/320, 0, ViewDraw.screenHeight- 19*ViewDraw.screenWidth/320);
						addView(_17_2_bottom, layoutParams);
				
				//回图标
				backButton=new ImageView(context);
				backButton.setBackgroundResource(R.drawable.icon_back0);
				// Starts disabled with the icon_back0 image. bindMatchView enables it only when
				// more than one page is stacked.
				backButton.setEnabled(false);
				backButton.setOnClickListener(new MatchGameHelpCloseListener(this));
				layoutParams = new AbsoluteLayout.LayoutParams(33*ViewDraw.screenWidth/320, 28*ViewDraw.screenWidth/320, 15*ViewDraw.screenWidth/320, ViewDraw.screenHeight- 37*ViewDraw.screenWidth/320);
						addView(backButton, layoutParams);

				//提示最下面的提示文字
				backLabel=new TextView(context);
				backLabel.setTextColor(Color.GRAY);
				backLabel.setEnabled(false);
				backLabel.setTextSize(0,Common.fontSize);
				backLabel.getPaint().setFakeBoldText(true);
				backLabel.setText(MainActivity.mainActivity.getString(R.string.TO_BACK_HELP));
				// The label gets a different listener class from the icon's close listener.
				backLabel.setOnClickListener(new MatchGameHelpDismissListener(this));
				layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,46*ViewDraw.screenWidth/320,ViewDraw.screenHeight- 34*ViewDraw.screenWidth/320);
				addView(backLabel, layoutParams);

	 
	}

	/**
	 * 返回上一级帮助
	 */
	void goBack() {
		// Removes the last child of contentLayout and makes the one below it the current
		// childLayout. For example, a childCount of 3 removes index 2 and selects index 1. With a
		// single page, the whole MatchView is closed instead.
		if(childCount>1){
			matchView.contentLayout.removeViewAt(childCount-1);
			matchView.childLayout=(MMO2LayOut)matchView.contentLayout.getChildAt(childCount-2);
		}else{
			MainActivity.mainView.closeLayout(matchView);
		}
	}


	/**
	 * 游戏帮助列表
	 * @param helpList
	 */
	public final void setHelpList(Vector<GameHelp> helpList){
		// Copies the Vector entry by entry. Each call builds a new adapter and adds another
		// ListView to the container.
		this.helpList.clear();
		for(int i=0,len=helpList.size();i<len;i++){		
			this.helpList.add(helpList.get(i));
		}
		ArrayList<GameHelp> data=(ArrayList<GameHelp>)this.helpList.clone();
		adapter = new GameHelpListAdapter(context,data);
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.GRAY);
		listView.setAdapter(adapter);
		listView.setSelection(0);
		// The list is 5 scaled pixels shorter than the container's height-135 area.
		layoutParams = new AbsoluteLayout.LayoutParams(308*ViewDraw.screenWidth/320,ViewDraw.screenHeight-140*ViewDraw.screenWidth/320,0,0);
		container.addView(listView,layoutParams);
	}
	
	/**
	 * 游戏帮助列表数据适配类
	 * 
	 */
	public class GameHelpListAdapter extends ArrayAdapter<GameHelp>{
		
		public GameHelpListAdapter(Context context, List<GameHelp> objects) {
			// Resource id 0 is passed because getView builds every row view itself.
			super(context, 0 ,objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the holder stored in the tag. The background, id, listener
			// and text are reset on every call, because a recycled row may show a different
			// position.
			ItemHolder holder = null;
			GameHelp help = MatchGameHelpView.this.helpList.get(position);
			if(convertView == null){
				holder = new ItemHolder();
				AbsoluteLayout gameHelpItem = new AbsoluteLayout(MatchGameHelpView.this.context);
				convertView = gameHelpItem;
				holder.layout = gameHelpItem;
				TextView helpTitle = new TextView(MatchGameHelpView.this.context);
				helpTitle.setSingleLine();
				helpTitle.setTextSize(0,Common.fontSize);
				helpTitle.setTextColor(Color.BLACK);
				helpTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				
				// Writes the outer class's layoutParams field, which the constructor and
				// setHelpList also overwrite.
				layoutParams = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						ViewDraw.screenWidth*36/320,
						3*ViewDraw.screenWidth/320,
						000);
				gameHelpItem.addView(helpTitle,layoutParams);
				holder.titleView = helpTitle;
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}

			backgroundDrawable = new StateListDrawable();
			// Even rows use list_2_2 and odd rows list_2_1. Both use list_2_3 while pressed.
			if(position%2==0){
				backgroundDrawable.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
				backgroundDrawable.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_2));
			}else{
				backgroundDrawable.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
				backgroundDrawable.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_1));
			}
			holder.layout.setBackgroundDrawable(backgroundDrawable);
			holder.layout.setId(help.helpId);
			// The listener captures the position at bind time and re-reads helpList when clicked.
			holder.layout.setOnClickListener(new HelpItemClickListener(position));
			holder.titleView.setText(Html.fromHtml(help.text));
			return convertView;
		}
	}
	
	/**
	 * Drawing is left entirely to the child views.
	 */
	@Override
	public final void draw(Canvas paramCanvas, int paramInt1, int paramInt2, Paint paramPaint){
		
	}
	/**
	 * 
	 * <b>函数：</b>view 的类
	 *
	 */
	static final class ItemHolder {		
		AbsoluteLayout layout;
		TextView titleView;
	}
	
	/**
	 * 
	 * <b>函数：</b>只监听帮助条目控件内部的触摸事件
	 *
	 */
	final class HelpItemClickListener implements View.OnClickListener{
		
		/**
		 * Index into the outer helpList, not into the adapter's cloned copy.
		 */
		private int position;
		
		HelpItemClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {			
			// Does nothing unless World.handleTouch returns true for this view.
			if(World.handleTouch(v, null)){
				MatchGameHelpView.this.selectedHelp = MatchGameHelpView.this.helpList.get(position);
				// Only flag 0 opens a nested page, with layout id 93. Every flag, including 0, is
				// still passed to MainView.handleNpcTouch below.
				if(selectedHelp.flag==0){
					MatchGameHelpView.this.matchView.childLayout=new MatchGameHelpView(MatchGameHelpView.this.context,MatchGameHelpView.this.matchView,(short)93,MatchGameHelpView.this.selectedHelp.text);
					MatchGameHelpView.this.matchView.childLayout.setListener(MainActivity.mainView);
					// The page is added before bindMatchView runs, so the child count it reads
					// includes itself. From one existing page, it reads 2 and enables back.
					MatchGameHelpView.this.matchView.contentLayout.addView(MatchGameHelpView.this.matchView.childLayout);
					((MatchGameHelpView)MatchGameHelpView.this.matchView.childLayout).bindMatchView(MatchGameHelpView.this.matchView);
				}
				MainView.handleNpcTouch(MatchGameHelpView.this.selectedHelp.helpId, MatchGameHelpView.this.selectedHelp.flag);
			}
		}
	}
	
	//绑定比赛视图并刷新返回按钮状态
	public final void bindMatchView(MatchView matchView) {
		this.matchView=matchView;
		childCount=this.matchView.contentLayout.getChildCount();
		// More than one child means there is a page underneath to return to.
		if(childCount>1)
		{
			backgroundDrawable = new StateListDrawable();
			backgroundDrawable.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.icon_back2));
			backgroundDrawable.addState(View.ENABLED_STATE_SET		  , context.getResources().getDrawable(R.drawable.icon_back));
			backButton.setBackgroundDrawable(backgroundDrawable);
			backButton.setEnabled(true);
			backLabel.setTextColor(Color.WHITE);
			backLabel.setEnabled(true);
		}else
		{
			backButton.setBackgroundResource(R.drawable.icon_back0);
			backButton.setEnabled(false);
			backLabel.setTextColor(Color.GRAY);
			backLabel.setEnabled(false);
		}
	}

	
	
	
	/**
	 * Reload, update and release do nothing on this page.
	 */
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
