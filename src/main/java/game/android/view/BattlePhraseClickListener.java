package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;
import game.android.main.MainView;

/**
 * The clicked view's id is the phrase index; the phrase list is closed before the phrase goes to
 * the battle chat input (type 91).
 */
final class BattlePhraseClickListener implements View.OnClickListener {

	final BattleLayout layout;

	BattlePhraseClickListener(BattleLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		MainActivity.mainLayout.removeView(MainView.phraseLayout);
		Common.handleTextMenu(id, (short) 91, BattleLayout.chatInput, layout.context);
	}
}
