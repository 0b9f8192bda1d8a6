/*
 * Static view helpers for the game screens. They scale a 320-wide design size to the screen width,
 * and add a background RelativeLayout whose setup is handed to a BatchUseLayout global layout
 * listener. They also show a message view with a string resource, then post a StateIconRunnable
 * that carries the caller's Callback. ConstumLayoutListener is a base listener whose hook runs
 * once, on the first global layout.
 */
package game.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.MainView;
import game.android.main.ViewDraw;

public class ViewFactory {
	
	/**
	 * The product is truncated toward zero: scaleToScreen(10) gives 15 on a 480-wide screen and 9
	 * (from 9.375) on a 300-wide one.
	 */
	public static int scaleToScreen(int n){
    	// screenWidth is cast to float before dividing by 320. A width of 720 gives a
    	// factor of 2.25, 480 gives 1.5, and widths under 320 give a factor below 1.
    	return (int) ((float) ViewDraw.screenWidth / 320 * n);
	}
	
	/**
	 * The layout is built with the parent's context, while the passed context, position, message
	 * and callback go to the listener that runs once layout happens.
	 */
	public static void addOverlay(Context context, ViewGroup parent, String batchMessage, int pos, int use, Callback onUseCallback){
		RelativeLayout backMesLayout = new RelativeLayout(parent.getContext());	
		int resId = com.ddle.qihoo.R.drawable.batch_use_but_0;
		
		backMesLayout.setBackgroundResource(resId);
		parent.addView(backMesLayout);		
		
		backMesLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new BatchUseLayout(backMesLayout, context, pos, batchMessage, use, onUseCallback));
	}
	
	/**
	 * The message view is shown first, then the runnable that takes the callback is posted to
	 * MainView.messageHandler rather than run inline.
	 */
	private static void showMessageDialog(String message, ViewFactory.Callback callback){
        Context context = MainActivity.mainView.getContext();
        MMO2LayOut messageLayout = MainView.showMessageView("", message);
        MainView.messageHandler.post(new StateIconRunnable(context, messageLayout, callback));
    }
	
	public static void showFirstUseDialog(ViewFactory.Callback callback){
    	String text = MainActivity.mainView.getContext().getResources().getString(R.string.FIRST_USE_HOM_ASK);
    	showMessageDialog(text, callback);
    }
	
	public static void showNoHomDialog(ViewFactory.Callback callback){
		String text = MainActivity.mainView.getContext().getResources().getString(R.string.NO_HOM_ASK);
    	showMessageDialog(text, callback);
	}
	
	public interface Callback {
		public void onResult(Object... parms);
 	}
	
	/** Calls onLayoutView only on the first global layout pass. */
	public static class ConstumLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		boolean firstLayout = true;	
		View view ;

		/**
		 * Hook for subclasses to override; by default it does nothing.
		 */
		public void onLayoutView (View v) {}

		public ConstumLayoutListener(View v){
			super();
			this.view = v;
		}

		@Override
		public void onGlobalLayout() {
			if(this.firstLayout){
				onLayoutView(view);
				// The flag is cleared only after the hook returns, so if onLayoutView throws, the
				// hook runs again on the next layout pass.
				firstLayout = false;
			}
		}	
	}
}
