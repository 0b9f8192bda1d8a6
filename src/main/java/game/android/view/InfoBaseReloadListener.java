/*
 * A tap clears the world's pending action when World.hasPending reports one; with nothing pending,
 * the tap has no effect.
 */
package game.android.view;

import android.view.View;

import game.android.main.World;

final class InfoBaseReloadListener implements View.OnClickListener {
	final InfoBase infoBase;
	
	InfoBaseReloadListener(InfoBase instance)
	{
		super();
		infoBase=instance;
	}
	
	@Override
	public final void onClick(View arg0) {
				if(World.hasPending())
					World.clearPending();
	}
}
