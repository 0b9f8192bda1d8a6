package game.android.view;

import android.view.View;

final class WorldWarClickListener implements View.OnClickListener {
	WorldWarClickListener(WorldWarView worldWarView) {
		super();
		view = worldWarView;
	}

	@Override
	public final void onClick(View arg0) {
		// Always reports action 2, whichever view was clicked.
		this.view.notifyListener(2);
	}

	final WorldWarView view;
}
