/*
 * Handles a tap on the arena add button by opening a confirmation dialog of type 564, whose tip
 * text embeds the arena player's addTimes count, then moves the mode tabs back to the first tab.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;

final class ArenaAddClickListener implements View.OnClickListener {
    final ArenaView arenaView;

    ArenaAddClickListener(ArenaView arenaView) {
        this.arenaView = arenaView;
    }

    @Override
    public final void onClick(View view) {
        String text = AndroidText.ARENA_ADD_TITLE;
        MessageTableMix mtm = MessageTableMix.createWithTypeText(this.arenaView.context, (short) 564, AndroidText.DIALOG_TITLE, Common.getString(R.string.ARENA_ADD_TIPS, new Object[]{Integer.valueOf(this.arenaView.arenaPlayer.addTimes)}), 0, text);
        // Creation may return null, in which case no dialog is attached, but the tab reset below
        // still runs.
        if (mtm != null) {
            mtm.setListener(MainActivity.mainView);
            MainActivity.mainLayout.addView(mtm, MainActivity.mainLP);
        }
        this.arenaView.modeTabs.setCurrentTab(0);
    }
}
