/*
 * Routes a tap on an arena button to the owning arena view's skill choice, using the tapped view's
 * id as the skill selector.
 */
package game.android.view;

import android.view.View;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.Common;
import game.android.main.MainView;

final class ArenaPetListener implements View.OnClickListener {
	final ArenaView owner;

	ArenaPetListener(ArenaView view) {
		owner = view;
	}

	public final void onClick(View view) {
		// Without a main partner there is nothing to apply a skill to, so a tips dialog is shown
		// instead.
		if (owner.mainPartner != null) {
			owner.chooseSkill(view.getId(), owner.mainPartner);
		} else {
			MainView.showMessageView(
					Common.getString(RClassReader.strings.TIPS),
					Common.getString(RClassReader.strings.ARENA_NO_PET_TIPS));
		}
	}
}
