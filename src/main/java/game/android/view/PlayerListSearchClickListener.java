/*
 * Starts a name search: the trimmed text of the name input is stored as the list's label and, when
 * non-empty, sent to listeners as event code 13.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class PlayerListSearchClickListener implements View.OnClickListener {
    final PlayerListView playerListView;

    PlayerListSearchClickListener(PlayerListView playerListView) {
        this.playerListView = playerListView;
    }

    @Override
    public final void onClick(View view) {
        this.playerListView.label = this.playerListView.nameInput.getText().toString().trim();
        // Input made only of spaces trims to empty and shows a tip instead, though the label has
        // already been overwritten.
        if (this.playerListView.label.equals("")) {
            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.NAME_EMPTY_TIP);
            return;
        }
        this.playerListView.notifyListener(13);
    }
}
