/*
 * Handles the match screen's close button: it hides the soft keyboard first, then calls
 * showControl on the activity's main view.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class MatchCloseListener implements View.OnClickListener {
    final MatchView matchView;

    MatchCloseListener(MatchView view) {
        this.matchView = view;
    }

    @Override
    public final void onClick(View view) {
        Common.hideSoftKeyboard();
        MainActivity.mainView.showControl();
    }
}
