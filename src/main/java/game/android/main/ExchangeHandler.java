/*
 * Refreshes the exchange screen after a message arrives, but only while the top view has layoutId
 * 60, the case in which it is cast to ExchangeView. Every accepted message first refreshes the
 * money labels. msg.what then picks the follow-up: a list refresh gated on panel.mode, removing or
 * updating the selected order of the ExchangeListView, or building the order list inside the
 * panel's detail area. That list lives in the shared MainActivity.mainView.exchangeListView field.
 * Codes 63 to 65 either reuse it, appending World.buyOrders, or replace it with a new view.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsoluteLayout;

import com.ddle.qihoo.MainActivity;

import game.android.view.ExchangeListView;
import game.android.view.ExchangeView;
import game.android.view.MMO2LayOut;

final class ExchangeHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		MMO2LayOut layout = MainActivity.mainView.topView();
		// Messages that arrive while any other view is on top are dropped, so a reply that comes
		// after the user left the exchange screen changes nothing.
		if(layout.layoutId != 60) return;
		ExchangeView panel = (ExchangeView)layout;
		panel.refreshMoneyLabels();
	    switch(msg.what) {
	    case 0:
	    	if(panel.mode == 0) {
	    		panel.refreshList();
	    	}
	    	break;
	    case 1:
	    	if(MainActivity.mainView.exchangeListView != null) {
	    		MainActivity.mainView.exchangeListView.removeOrder(MainActivity.mainView.exchangeListView.selectedOrder);
	    	}
	    	break;
	    case 2:
	    case 3:
	    	panel.refreshItemGrid();
	    	panel.removeItem(panel.selectedItem);
	    	break;
	    case 4:
	    	panel.refreshItemGrid();
	    	// The selected order is updated only in mode 1 and only if an order list has been
	    	// built.
	    	if(MainActivity.mainView.exchangeListView != null && panel.mode == 1) {
	    		MainActivity.mainView.exchangeListView.updateOrder(MainActivity.mainView.exchangeListView.selectedOrder);
	    	}
	    	break;
	    case 63:
	    case 64:
	    	if(panel.mode == 1 || panel.mode == 3) {
	    		if(panel.detailPanel != null) {
	    			// The reused exchangeListView is re-added below, and Android rejects addView
	    			// for a view that still has a parent, so the old children are detached first.
	    			if(panel.detailPanel.getChildCount() > 0) panel.detailPanel.removeAllViews();
	            	String title = "";
	            	int price = 0;
	            	short itemCode = -1;
	            	if(msg.what == 63) {
	            		title = AndroidText.exchangeAllTitle;
	            		price = 0;
	            	} else if(msg.what == 64) {
	            		title = AndroidText.exchangeItemTitle;
	            		// With no detail item, this break leaves the whole switch, so the detail
	            		// panel stays empty after the clear above.
	            		if(panel.detailItem == null) break;
	            		price = panel.detailItem.price;
	            		itemCode = panel.detailItem.equipSlot;
	            	}
	            	// With an existing list and a nonzero MainView.retryCount, the shown list is
	            	// kept and World.buyOrders are appended. Otherwise a fresh list is built, with
	            	// msg.what passed as its short id.
	            	if(MainActivity.mainView.exchangeListView != null && MainView.retryCount != 0) {
	                	MainActivity.mainView.exchangeListView.addOrders(World.buyOrders);
	                } else {
	                	MainActivity.mainView.exchangeListView = new ExchangeListView(MainView.appContext, (short)msg.what, title, price);
	                }
	            	MainActivity.mainView.exchangeListView.selectedItem = itemCode;
	                // The list takes the full screen width and a height scaled by 247/320, e.g.
	                // 247 px on a 320 px wide screen and 494 px at 640.
	                AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,ViewDraw.screenWidth*247/320,0,0);
	                panel.detailPanel.addView(MainActivity.mainView.exchangeListView, param);
	    		}
	    	}
	    	break;
	    case 65:
            // Unlike 63 and 64, this path ignores panel.mode. The append branch does not re-add
            // the view, so the list stays where it was first added.
            if(MainActivity.mainView.exchangeListView != null && MainView.retryCount != 0) {
            	MainActivity.mainView.exchangeListView.addOrders(World.buyOrders);
            } else {
            	MainActivity.mainView.exchangeListView = new ExchangeListView(MainView.appContext, (short)msg.what, AndroidText.exchangeListTitle, 0);
            	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,ViewDraw.screenWidth*247/320,0,0);
                panel.detailPanel.addView(MainActivity.mainView.exchangeListView, param);
            }
    		break;
	    case 66:
	    	if(panel.mode == 2) {
	    		panel.refreshList();
	    	}
	    	break;
	    }
	}
}
