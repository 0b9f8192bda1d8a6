/*
 * Timer task that runs on the timer's thread and posts a GifStartRunnable to the gif view's UI
 * thread.
 */
package game.android.view;

import java.util.TimerTask;

final class GifRefreshTask extends TimerTask {
	
	final GifView_MMO2 gifView;
	
	GifRefreshTask(GifView_MMO2 gifView_MMO2)
	{
		super();
		gifView=gifView_MMO2;
	}
	
	@Override
	public final void run() {
		gifView.post(new GifStartRunnable(this));			
	}

}
