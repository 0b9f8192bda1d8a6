/*
 * When run, scrolls the list's scroll view vertically by scrollTarget pixels, counted from its
 * current position.
 */
package game.android.view;

final class ListLayoutScrollRunnable implements Runnable {
	
	final ListLayout listLayout;
	
	ListLayoutScrollRunnable(ListLayout instance) {
		super();
		listLayout = instance;
	}
	
	@Override
	public final void run() {
				listLayout.scrollView.scrollBy(0,listLayout.scrollTarget);		
	}

}
