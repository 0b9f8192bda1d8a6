package game.android.view;

import android.view.View;

final class MatchGameHelpCloseListener implements View.OnClickListener {

    final MatchGameHelpView helpView;

    MatchGameHelpCloseListener(MatchGameHelpView helpView) {
        this.helpView = helpView;
    }

    @Override
    public final void onClick(View view) {
        // A null view is ignored. Otherwise the help view closes through goBack.
        if (view != null) {
            helpView.goBack();
        }
    }
}
