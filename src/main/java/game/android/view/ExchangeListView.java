/*
 * Shows a scrollable list of buy orders on an absolutely positioned panel, with a header row, a
 * load-more footer and a tap handler on each row that opens a dialog chosen by layoutId. The
 * constructor lays out the fixed pieces, each scaled from a 320-pixel-wide design by
 * ViewDraw.screenWidth, then fills the list from World.buyOrders through addOrders. addOrders,
 * removeOrder and updateOrder each change the orders field, then build a fresh adapter over a
 * clone of it and post the adapter and footer updates to the ListView. Rows read their data from
 * orders by position, and a row tap stores selectedOrder before any dialog is sent.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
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

import game.android.main.AndroidText;
import game.android.main.BuyOrder;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.PlayerBag;
import game.android.main.ViewDraw;
import game.android.main.World;

public class ExchangeListView extends MMO2LayOut{
	private AbsoluteLayout.LayoutParams p = null;
	public int type = 0;
	/**
	 * Bag item index used when layoutId is 64; while it stays at -1, a row tap in that mode does
	 * nothing.
	 */
	public short selectedItem = -1;
	/**
	 * Quantity that the next updateOrder subtracts from the order's remaining count; updateOrder
	 * sets it back to 0 once it is applied.
	 */
	public int reduceAmount = 0;
	Context context;
	buyOrderListAdapter adapter = null;
	View footerView = null;
	ListView listView = null;
	/**
	 * Order of the row most recently tapped; it is set before the dialog is sent, and that dialog
	 * carries this view as user data.
	 */
	public BuyOrder selectedOrder;
	ExchangeListView self;
	/**
	 * True when the last batch passed to addOrders held at least 15 orders; it decides whether the
	 * load-more footer is shown.
	 */
	private boolean hasMore = false;
	int pageIndex = 0;
	/**
	 * Master list of every order shown. Each adapter built here gets a clone, but getView still
	 * reads row data from this list by position.
	 */
	private ArrayList<BuyOrder> orders = new ArrayList<BuyOrder>();
	public ExchangeListView(Context context, short viewType, String title, int type){
		super(context, viewType);
		this.context = context;
		// Kept so the adapter and its click listeners can read this view's layoutId and pass the
		// view as dialog user data.
		this.self = this;
		this.type = type;
		//ImageView
		if(title == null){
			// A null title is shown as empty text.
			title = "";
		}
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.bg_exchange_list);
		int left = 0;
		int top = 0;
		int width;
		// Panel height is 247/320 of the screen width, for example 494 pixels on a 640-pixel-wide
		// screen; every size and offset below uses the same /320 scaling.
		int height = ViewDraw.screenWidth*247/320;
		p = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, height, left, top);
		addView(img, p);
		
		//ListView title
		BorderTextView tv = new BorderTextView(context, 0x00000003, 0, 0x00ffffff);
		tv.setText(title);
		tv.setTextSize(Common.titleTextSize);
		width = ViewDraw.screenWidth*116/320;
		int gap = 3;
		top = ViewDraw.screenWidth*gap/320;
		// -2 is WRAP_CONTENT, so the title sizes itself to its text and sits 116/320 of the screen
		// width from the left.
		p = new AbsoluteLayout.LayoutParams(-2, -2, width, top);
		addView(tv, p);
		
		//title bg 1
		ImageView imgTitle = new ImageView(context);
		imgTitle.setBackgroundResource(R.drawable.list_2_1);
		// This 36/320 height is reused by the three header cells below, because height is not
		// reassigned until the list itself is placed.
		height = ViewDraw.screenWidth*36/320;
		width = ViewDraw.screenWidth - ViewDraw.screenWidth*8/320;
		left = ViewDraw.screenWidth*4/320;
		top = ViewDraw.screenWidth*25/320;
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(imgTitle, p);
		
		//商品名cell
		TextView textName = new TextView(context);
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Common.listTextSize);
		textName.setTextColor(Color.rgb(45, 39, 15));
		textName.setGravity(Gravity.LEFT);
		// Layout id 64 lists orders by buyer, so the first column is titled for buyers instead of
		// items; getView follows the same rule for the row text.
		if(self.layoutId == 64)
			textName.setText(AndroidText.exchangeBuyerTitle);
		else
		{
			textName.setText(AndroidText.exchangeItemTitle);			
		}
		width = ViewDraw.screenWidth*120/320;
		left = ViewDraw.screenWidth*5/320;
		top = ViewDraw.screenWidth*35/320;
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(textName, p);

		//数量cell
		TextView textNumber = new TextView(context);
		textNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Common.listTextSize);
		textNumber.setTextColor(Color.rgb(45, 39, 15));
		textNumber.setGravity(Gravity.CENTER);
		textNumber.setText(AndroidText.exchangeQuantityTitle);
		width = -2;
		left = ViewDraw.screenWidth*130/320;
		// Unlike the other two header cells, this one sits at 25/320, the top of the header strip,
		// and it centres its text.
		top = ViewDraw.screenWidth*25/320;
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(textNumber, p);
		
		//价格cell
		TextView textPrice = new TextView(context);
		textPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Common.listTextSize);
		textPrice.setTextColor(Color.rgb(45, 39, 15));
		textPrice.setGravity(Gravity.RIGHT);
		textPrice.setText(AndroidText.exchangePriceTitle);
		width = ViewDraw.screenWidth*90/320;
		left = ViewDraw.screenWidth*195/320;
		top = ViewDraw.screenWidth*35/320;
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(textPrice, p);
					
		// The adapter starts empty because orders has not been filled yet; the addOrders call at
		// the end of the constructor replaces it.
		adapter = new buyOrderListAdapter(context, (List<BuyOrder>)orders.clone());
		
		// 加Footer View
		footerView = createFooterView();
		
		// 完整的ListView
		listView = new ListView(context); 
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.GRAY);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		listView.addFooterView(footerView);
		// 如果没有更多就隐藏FooterView
		if (!hasMore)
			footerView.setVisibility(View.INVISIBLE);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener(this));
		width = ViewDraw.screenWidth - ViewDraw.screenWidth*8/320;
		height = ViewDraw.screenWidth*181/320;
		left = ViewDraw.screenWidth*4/320;
		top = ViewDraw.screenWidth*61/320;
		
		p = new AbsoluteLayout.LayoutParams(width, height, left, top);
		addView(listView, p);
		
		// The first fill copies World.buyOrders into orders, which the rows read.
		addOrders(World.buyOrders);
	}
	
	/**
	 * Builds a new adapter over the given list and leaves the ListView update to AdapterRefresher,
	 * which is posted so that it runs on the UI thread.
	 */
	private void updateAdapter(List<BuyOrder> newOrders){
		// 新的数组赋给Adapter
		adapter = new buyOrderListAdapter(context, newOrders);
		listView.post(new AdapterRefresher(this));
	}
	
	/**
	 * 创建列表底部的Footer View
	 */
	final View createFooterView() {
		StateListDrawable myDrawable01 = new StateListDrawable();
		// The footer's background depends on whether the order count is even. In the constructor
		// orders is still empty, so the even branch, using list_2_1, applies there.
		if(orders.size() % 2 == 0)
		{
			myDrawable01.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
			myDrawable01.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_1));
		}else{
			myDrawable01.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
			myDrawable01.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_2));
		}
		
		TextView layout = new TextView(context);
		layout.setBackgroundDrawable(myDrawable01);
		layout.setText(AndroidText.loadMoreText);
		layout.setTextColor(0xff000000);// Color.BLACK;
		layout.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.footerTextSize);
		layout.setGravity(Gravity.CENTER);
		
		layout.setOnClickListener(new FooterClickListener(this));
		return layout;
	}
	
	/**
	 * Empty, because everything on screen is a child view added in the constructor.
	 */
	@Override
	public final void draw(Canvas canvas, int baseX, int baseY, Paint paint) {
	}
	
	/**
	  * 加入最新订单，并刷新UI
	  */
	 public final void addOrders(Vector<BuyOrder> address) {
	  // 新的数据加到原有数据之后
	  for (int i = 0, j = address.size(); i < j; i++) {
	   // Orders are appended in batch order. Nothing checks for duplicates, so an order already in
	   // the list is added again.
	   orders.add(address.get(i));
	  }
	  // 根据返回数据的个数 判断 是否还有更多
	  if (address.size() >= 15) {
	   // A batch of 15 or more means another page may exist. For example, 15 new orders show the
	   // footer and 7 hide it.
	   hasMore = true;
	  } else {
	   hasMore = false;
	  }
	  // 根据是否有更多 更新 FooterView
	  listView.post(new FooterVisibilityUpdater(this, hasMore));
	  // 已经存入list 重新赋值
	  updateAdapter((List<BuyOrder>)orders.clone());
	 }

	 /**
	  * 从UI中移除订单
	  * @param order
	  */
	 public final void removeOrder(BuyOrder order){
		 // A null order changes nothing and posts no refresh.
		 if (orders == null || order== null) {
			 return;
		 }
		 // remove relies on BuyOrder equality and drops only the first match. hasMore is left
		 // unchanged, so the footer keeps its last state.
		 orders.remove(order);
		 listView.post(new FooterVisibilityUpdater(this, hasMore));
		 updateAdapter((List<BuyOrder>)orders.clone());
	 }
	 
	 /**
	  * 更新订单的剩余数量
	  * @param order
	  */
	 public final void updateOrder(BuyOrder order){
		 if(orders == null || order== null){
			 return;
		 }
		// Remaining is clamped at zero. For example, 10 remaining with reduceAmount 4 gives 6, and
		// reduceAmount 12 gives 0.
		int remain = order.remaining - reduceAmount;
		if(remain < 0)
			remain = 0;
		// Only an order found in orders is changed. Otherwise the order object, reduceAmount and
		// the adapter stay as they are, though the footer update is still posted.
		int index = orders.indexOf(order);
		if(index >= 0)
		{
			order.remaining = (short) remain;
			orders.set(index, order);
			reduceAmount = 0; //减小完数量要重0
			updateAdapter((List<BuyOrder>)orders.clone());
		}
		listView.post(new FooterVisibilityUpdater(this, hasMore));
	 }
	
	/**
	 * Nothing to reload; the list changes only through addOrders, removeOrder and updateOrder.
	 */
	@Override
	public final void reload() {
	}

	/**
	 * Holds one row's container and its three text cells in the row's tag, so a recycled row only
	 * needs its text and background reset.
	 */
	static final class ViewHolder {
     TextView nameView;
     TextView quantityView;
     TextView valueView;
     AbsoluteLayout layout;
    }
	
	/**
	 * The list handed to super sets the row count, while row content comes from the enclosing
	 * view's orders list.
	 */
	public class buyOrderListAdapter extends ArrayAdapter<BuyOrder> {

		public buyOrderListAdapter(Context context, List<BuyOrder> orders) {  
            super(context, 0, orders);  
        }  

		public View getView(int position, View convertView, ViewGroup parent) {
			 // Reads the enclosing view's orders list, not the adapter's copy, at the same
			 // position.
			 final BuyOrder order = orders.get(position);
		     ViewHolder holder;
		     // A new row builds its AbsoluteLayout and three cells once; a recycled convertView
		     // reuses them through its tag.
		     if (convertView == null) {
		      holder = new ViewHolder();
		      //创建一个AbsoluteLayout容器, 并对其设置布局
		      AbsoluteLayout itemLayout = new AbsoluteLayout(context);
		      holder.layout = itemLayout;
		      convertView = itemLayout;
		      
		    //商品名cell
		      TextView textName = new TextView(context);
		      textName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Common.listTextSize);
		      textName.setTextColor(Color.rgb(45, 39, 15));
		      textName.setGravity(Gravity.LEFT);
		      if(self.layoutId == 64)
					textName.setText(order.buyerName);
				else
				{
					textName.setText(order.itemName);			
				}
		      int width = ViewDraw.screenWidth*120/320;
		      int height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		      int left = 0;
		      // All three cells share this top offset and the WRAP_CONTENT height.
		      int top = ViewDraw.screenWidth*10/320;
		      itemLayout.addView(textName, new AbsoluteLayout.LayoutParams(width, height, left, top));
		      holder.nameView = textName;

		    //数量cell
		      TextView textNumber = new TextView(context);
		      textNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Common.listTextSize);
		      textNumber.setTextColor(Color.rgb(45, 39, 15));
		      textNumber.setGravity(Gravity.CENTER);
		      width = ViewDraw.screenWidth*60/320;
		      left = ViewDraw.screenWidth*125/320;
		      textNumber.setText(order.remaining + "");
		      itemLayout.addView(textNumber, new AbsoluteLayout.LayoutParams(width, height, left, top));
		      holder.quantityView = textNumber;
		      
		      //价格cell
		      TextView textPrice = new TextView(context);
		      textPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Common.listTextSize);
		      textPrice.setTextColor(Color.rgb(45, 39, 15));
		      textPrice.setGravity(Gravity.RIGHT);
		      width = ViewDraw.screenWidth*120/320;
		      left = ViewDraw.screenWidth*190/320;
		      textPrice.setText(order.getPriceText());
		      itemLayout.addView(textPrice, new AbsoluteLayout.LayoutParams(width, height, left, top));
		      holder.valueView = textPrice;

		      itemLayout.setTag(holder);
		     } else {
		      holder = (ViewHolder) convertView.getTag();
		     }
			// The background is rebuilt on every call because a recycled row may come from the
			// other parity. Even positions use list_2_2, odd ones use list_2_1, and both use
			// list_2_3 while pressed.
			StateListDrawable myDrawable01 = new StateListDrawable();
			if(position % 2 == 0)
			{
				myDrawable01.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
				myDrawable01.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_2));
			}else{
				myDrawable01.addState(PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_3));
				myDrawable01.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.list_2_1));
			}
			holder.layout.setBackgroundDrawable(myDrawable01);
			// Text is set on every call, new rows included, so a recycled row shows the current
			// order. Html.fromHtml makes each value bold and underlined.
			if(self.layoutId == 64)
			{
				holder.nameView.setText(Html.fromHtml("<b><u>" + order.buyerName + "</u></b>"));
			}else
				holder.nameView.setText(Html.fromHtml("<b><u>" + order.itemName + "</u></b>"));
		     holder.quantityView.setText(Html.fromHtml("<b><u>" + order.remaining + "</u></b>"));
		     holder.valueView.setText(Html.fromHtml("<b><u>" + order.getPriceText() + "</u></b>"));
		     // A fresh listener is attached on each call. setPosition stores this row's position
		     // in it and returns the listener, so the chained call can be passed straight to
		     // setOnClickListener.
		     holder.layout.setOnClickListener( new View.OnClickListener() {
		     	private int position;

		     	View.OnClickListener setPosition( int position) {
		     		this.position = position;
		     		return this;
		     	}
		     	public void onClick(View v) {
		     		// The order is looked up again when the row is tapped, so it reflects the
		     		// orders list at that moment, not when the row was drawn.
		     		selectedOrder = orders.get(position);
		     		MessageView m = null;
		     		String title = AndroidText.orderInfoTitle;
		     		// Layout 63 opens a confirm dialog, type 67, showing the order's description.
		     		if(self.layoutId == 63)
		     		{
		     			m = MessageView.newFlaggedMessage(context, (short) 67, title, selectedOrder.getDescription(), AndroidText.orderConfirmText, true, true);
		     		}
		     		else if(self.layoutId == 64)
					{
		     			// Selling needs a chosen bag item; without one the tap is ignored.
		     			if(selectedItem == -1) return;
		     			int num = selectedOrder.remaining;
		     			if(num > 0)
		     			{
		     				PlayerBag bag = World.getPlayerBag();
		     				if(bag == null) return;
		     				// The offered range is capped at the order's remaining count. For
		     				// example, 20 in the bag and 8 remaining gives "1-8", while 3 in the
		     				// bag gives "1-3".
		     				int count = bag.getQuantity(selectedItem);
		     				if(count > num)
		     					count = num;
		     				m = MessageView.newShortCodeDualMessage(context, (short) 68, AndroidText.sellText + AndroidText.quantityText, "", AndroidText.amountHintText, "1-" + count);
		     			}
		     			else
		     				MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.REMAIN) + Common.getString(R.string.NUM) + "0");
					}
		     		else if(self.layoutId == 65)
		     			MainView.showMessageView(title, selectedOrder.getDescription());
		     		// Only the 63 and 64 paths build a dialog here. It is sent to MainView's
		     		// handler as message 12, with MainActivity.mainView as listener and this view
		     		// as user data.
		     		if (m != null)
		     		{
		     			m.setListener(MainActivity.mainView);  		
		     			m.setUserData(self);
		     			Message msg = MainView.messageHandler.obtainMessage(12, m);
		     				MainView.messageHandler.sendMessage(msg);
		     		}
		     	}
		     }.setPosition(position));
			return convertView;
	}

		
		
	 }

	@Override
	public final void onUpdate() {
	}

	@Override
	public final void release() {
	}


}
