/*
 * Updates the shop screen from two messages. Code 0 takes the ShopView from msg.obj, scrolls its
 * tab view to tab 66 and gives its action button the left-arrow image. Code 1 takes a Vector whose
 * element 0 holds option names and element 1 their prices. Missing or empty arrays, or a top view
 * whose layoutId is not 44, show the error text for -3. Otherwise the top ShopView lists the
 * options.
 */
package game.android.main;

import android.os.Handler;
import android.os.Message;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import game.android.view.MMO2LayOut;
import game.android.view.ShopView;

final class ShopHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		int action = msg.what;
		switch (action) {
		case 0: {
			ShopView view = (ShopView)msg.obj;
			view.tabView.scrollToTab(66);
			view.actionButton.setBackgroundDrawable(view.leftArrowDrawable);
		}
		break;
		case 1: {
			Vector v = (Vector)msg.obj;
			String[] names = (String[])v.elementAt(0);
			int[] prices = (int[])v.elementAt(1);
			if(names == null || prices == null || names.length == 0 || prices.length == 0) {
				R.string rString = RClassReader.string; MainView.showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3)); 
				break;
			}
			
			MMO2LayOut layout = MainActivity.mainView.topView();
			if(layout.layoutId != 44) {
				R.string rString = RClassReader.string; MainView.showMessageView(Common.getString(R.string.ERROR), Common.getErrorText(-3)); 
				break;
			}
			
			ShopView panel = (ShopView)layout;
			panel.showOptionList(names, prices);
		}
		break;
		}
	}
}
