/*
 * Click handler that opens a message view titled with the arena tips string, with the body tips
 * text followed by three line breaks.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.MainView;

final class ArenaTipsClickListener implements View.OnClickListener {
	ArenaTipsClickListener(ArenaView arenaView) {
		super();
		this.view = arenaView;
	}

	@Override
	public final void onClick(View arg0) {
		MainView.showMessageView(
				Common.getString(R.string.ARENA_TIPS),
				Common.getString(R.string.ARENA_TIPS_1) + "\n\n\n");
	}

	final ArenaView view;
}
