/*
 * Runs on the gif view's UI thread, as posted by GifRefreshTask, and starts that view's animation.
 */
package game.android.view;

final class GifStartRunnable implements Runnable {
	final GifRefreshTask gifTask;

	GifStartRunnable(GifRefreshTask instance)
	{
		super();
		gifTask=instance;	
	}
	
	@Override
	public final void run() {
				gifTask.gifView.animation.start();		
	}
	

}
